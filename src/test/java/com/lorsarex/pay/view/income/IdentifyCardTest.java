/*
 * Logs account "0" in through stored credentials, opens NewMainActivity's My tab and checks that
 * the badge starts as 未实名认证. Each row of flows then sets the profile's verification value and the
 * account status, and pauses and resumes the same activity so the tab reads the changed account.
 * It then checks the badge text and the activity a badge tap starts.
 */
package com.lorsarex.pay.view.income;

import android.content.Intent;

import com.lorsarex.pay.IdentifyTestBase;
import com.lorsarex.pay.R;
import com.lorsarex.pay.activity.NewMainActivity;
import com.lorsarex.pay.activity.UserIdentifyActivity;
import com.lorsarex.pay.activity.UserIdentifyAutoActivity;
import com.lorsarex.pay.activity.identify.IdentifyHomeActivity;
import com.lorsarex.pay.application.CurrentApplication;
import com.lorsarex.pay.server.Store;
import com.lorsarex.pay.storage.PrefsStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The My tab's verification badge: a re-login shows the state, a tap opens the flow `verification` names. */
public class IdentifyCardTest extends IdentifyTestBase {

    @Test
    public void badgeShowsTheStateAndOpensTheFlow() throws Exception {
        Store.Account a = account("0");
        PrefsStore.getInstance(CurrentApplication.appContext).saveAccount(a.mobile, a.password, "6");
        ActivityController<NewMainActivity> main = Robolectric.buildActivity(NewMainActivity.class, new Intent()).setup();
        NewMainActivity activity = main.get();
        activity.findViewById(R.id.me).performClick();
        settle();
        assertEquals("未实名认证", text(activity, R.id.my_identify_tv));

        // Each row holds the verification value, the account status, the expected badge text and
        // the activity a tap must start. For example, "1" with status "0" expects 待审核 and
        // UserIdentifyAutoActivity.
        Object[][] flows = {{"0", "1", "已实名认证", UserIdentifyActivity.class},
                {"1", "0", "待审核", UserIdentifyAutoActivity.class},
                {"2", "-1", "冻结", IdentifyHomeActivity.class}};
        for (Object[] flow : flows) {
            a.profile.put("verification", flow[0]);
            a.setStatus((String) flow[1]);
            main.pause().resume();
            settle();
            assertEquals(flow[2], text(activity, R.id.my_identify_tv));
            activity.findViewById(R.id.my_identify_ll).performClick();
            // Robolectric's getNextStartedActivity removes the intent it returns, so each pass
            // sees only the start caused by its own tap.
            assertEquals(((Class<?>) flow[3]).getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
