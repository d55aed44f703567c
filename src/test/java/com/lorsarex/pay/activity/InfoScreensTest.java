/*
 * Drives the info screens reached from the main screen's "me" tab against the test server, and
 * checks what each screen shows and what it sends. The helpers chain together: tap clicks a view
 * and takes the intent that click started, screen reads that intent's class name, and open checks
 * the class before building the activity from the same intent. Each screen is therefore built from
 * the real intent the previous one produced. Feedback submissions land in the server's opinion
 * list, which lastOpinion reads from the end.
 */
package com.lorsarex.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.ServerTestBase;
import com.lorsarex.pay.application.CurrentApplication;
import com.lorsarex.pay.bean.LoginData;
import com.lorsarex.pay.server.Store;
import com.lorsarex.pay.server.StubRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static com.lorsarex.pay.activity.LoginActivityTest.tapForToast;
import static com.lorsarex.pay.activity.LoginActivityTest.type;
import static com.lorsarex.pay.activity.NewMainActivityTest.dialog;
import static com.lorsarex.pay.activity.NewMainActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** More services, about us, contact us (calling the service line), feedback, agreements, the web page screen. */
public class InfoScreensTest extends ServerTestBase {
    /**
     * Path the feedback screen posts to. server.lastRequest looks requests up by it, so an
     * unchanged result means no submit went out.
     */
    private static final String OPINION = "api.php/msg/opinionAdd/";

    /** Taps a row and returns the screen it starts. */
    private static Intent tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each tap sees only what its own
        // click started. It gives null when nothing started, and screen then throws.
        return shadowOf(a).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails with the expected and actual class names before any activity is built from a wrong
        // intent.
        assertEquals(type.getName(), screen(intent));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Map<String, String> lastOpinion() {
        // The newest submission is the last element, so this must follow at least one successful
        // send; with none, get(-1) throws.
        return server.main.opinions.get(server.main.opinions.size() - 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void infoScreensFromTheMyTab() {
        Store.Account account = NewMainActivityTest.merchant();
        NewMainActivity home = NewMainActivityTest.logInToMain(account);
        home.findViewById(R.id.me).performClick();
        // The tab's views appear after the click, so the header button is waited for rather than
        // clicked at once.
        waitUntil(() -> shown(home, R.id.head_img_right));
        home.findViewById(R.id.head_img_right).performClick();
        MoreServerActivity more = open(MoreServerActivity.class, next(home));
        assertEquals("1.0", text(more, R.id.more_info_version_tv));
        TextView status = (TextView) more.findViewById(R.id.more_info_account_status_tv);
        assertEquals("正常", status.getText().toString());
        assertEquals(more.getResources().getColor(R.color.green), status.getCurrentTextColor());
        assertEquals("客服电话：400-000-0000", text(more, R.id.more_info_service_tel_tv));
        assertEquals(FeedbackActivity.class.getName(), screen(tap(more, R.id.more_info_feedback_ll)));
        assertEquals(UpdataAppActivity.class.getName(), screen(tap(more, R.id.more_info_check_update_ll)));
        // Password change opens with flag 2; only the intent is checked, and no screen is built.
        assertEquals(2, tap(more, R.id.more_info_change_password_ll).getIntExtra("flag", 0));

        AboutUsActivity about = open(AboutUsActivity.class, tap(more, R.id.more_info_about_us_ll));
        assertEquals("2", tap(about, R.id.register_agreement_rl).getStringExtra("content_id"));
        IntroduceActivity agreement = open(IntroduceActivity.class, tap(about, R.id.lock_up_agreement_rl));
        waitUntil(() -> "服务协议".equals(text(agreement, R.id.head_text_title)));
        // The agreement is content "1" from the server rendered through Html.fromHtml, so the view
        // holds its plain text and not the markup.
        assertEquals(Html.fromHtml(server.accounts.contents.get("1").get("svalue")).toString(), text(agreement, R.id.introduce_tv));

        ContactUsActivity contact = open(ContactUsActivity.class, tap(about, R.id.about_gyzx_rl));
        assertEquals("收款", text(contact, R.id.contact_us_name_tv));
        assertEquals("轻松收款，安全到账", text(contact, R.id.contact_us_slogon_name_tv));
        assertShows(0x00897B, (ImageView) contact.findViewById(R.id.contact_us_logo_iv));
        // The contact text arrives from the server after the screen is up, hence the wait instead
        // of a direct assert.
        waitUntil(() -> server.accounts.contents.get("3").get("svalue").equals(text(contact, R.id.contact_us_content_tv)));
        contact.findViewById(R.id.contact_us_phone).performClick();
        dialog("拨打电话\n400-000-0000").findViewById(R.id.confirm_tv).performClick();
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The dialed number keeps only the digits: "400-000-0000" in the dialog becomes
        // tel:4000000000.
        assertEquals(Uri.parse("tel:4000000000"), call.getData());

        FeedbackActivity feedback = open(FeedbackActivity.class, tap(about, R.id.feedback_rl));
        feedback.findViewById(R.id.feeback_rela_two).performClick();
        type(feedback, R.id.content_et, "收款到账慢");
        type(feedback, R.id.phone_et, "123");
        // With the second type row tapped, the stored type is "3", and the typed phone is sent
        // with it, as the asserts below show.
        tapForToast(feedback, R.id.head_right_tv, "反馈成功");
        assertTrue(feedback.isFinishing());
        assertEquals(account.id, lastOpinion().get("usid"));
        assertEquals("收款到账慢 " + account.mobile + " 3",
                lastOpinion().get("content") + " " + lastOpinion().get("mobile") + " " + lastOpinion().get("type"));

        // Built directly rather than reached by a tap, so the extras (title, HTML data, base url)
        // are exactly what the assertions compare.
        Intent page = new Intent(CurrentApplication.appContext, MyWebViewActivity.class)
                .putExtra("title", "支付协议").putExtra("data", "<p style=\"color:#E53935\">协议</p>").putExtra("url", server.baseUrl() + "web/x");
        MyWebViewActivity web = Robolectric.buildActivity(MyWebViewActivity.class, page).setup().get();
        assertEquals("支付协议", text(web, R.id.head_text_title));
        assertEquals("<p style=\"color:#E53935\">协议</p>", // whole: past the "#" too
                shadowOf((WebView) web.findViewById(R.id.mywebview)).getLastLoadDataWithBaseURL().data);
        assertFalse(((WebView) web.findViewById(R.id.mywebview)).getSettings().getSavePassword()); // passwords typed in a page
    }

    @Test
    public void feedbackChecks() {
        LoginData login = signIn("123456");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Captured before the empty submit, so assertSame can show that no new request was
        // recorded.
        StubRequest before = server.lastRequest(OPINION);
        tapForToast(feedback, R.id.head_right_tv, "反馈内容不能为空");
        // Empty content is refused with a toast only: no progress dialog opens and nothing is
        // posted.
        assertNull(ShadowDialog.getLatestDialog());
        assertSame(before, server.lastRequest(OPINION));

        type(feedback, R.id.content_et, "扫码后未到账");
        type(feedback, R.id.phone_et, "13712345678");
        tapForToast(feedback, R.id.head_right_tv, "反馈成功");
        // With no type row tapped, the stored type is "1", and the typed phone is sent as given.
        assertEquals("13712345678 1", lastOpinion().get("mobile") + " " + lastOpinion().get("type"));

        FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        again.findViewById(R.id.feeback_rela_four).performClick();
        // Choosing the fourth row shows its tick and hides the first row's, so only one type is
        // marked at a time.
        assertEquals(android.view.View.VISIBLE, again.findViewById(R.id.feeback_img_four).getVisibility());
        assertEquals(android.view.View.GONE, again.findViewById(R.id.feeback_img_zero).getVisibility());
        type(again, R.id.content_et, "建议");
        tapForToast(again, R.id.head_right_tv, "反馈成功");
        // With the phone left empty, the login profile's mobile is sent instead, and the fourth
        // row gives type "0".
        assertEquals(login.getProfile().getMobile() + " 0", lastOpinion().get("mobile") + " " + lastOpinion().get("type"));
    }
}
