/*
 * Drives the single-form flow: each save click must raise the next check's toast, and the fix at
 * the same index is applied before the next click, so both arrays stay aligned and in the screen's
 * order. Once all checks pass, the server rejects the short card number; Back then asks, and
 * confirm keeps the form open. A longer number is accepted, and the saved login and the server's
 * stored profile are checked.
 */
package com.lorsarex.pay.activity;

import android.content.Intent;

import com.lorsarex.pay.IdentifyTestBase;
import com.lorsarex.pay.R;
import com.lorsarex.pay.application.CurrentApplication;
import com.lorsarex.pay.server.Store;
import com.lorsarex.pay.storage.PrefsStore;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Form flow "1": identity and bank card in one form; each check's toast in order, the server's answer, submit. */
public class UserIdentifyAutoActivityTest extends IdentifyTestBase {

    @Test
    public void fillPastEachCheckAndSubmit() {
        Store.Account a = account("1");
        UserIdentifyAutoActivity form = open(UserIdentifyAutoActivity.class, new Intent());
        waitUntil(() -> !dialog().isShowing()); // the bank list has loaded
        assertEquals(a.mobile, text(form, R.id.phone_num));
        String[] toasts = {"请填写您的姓名", "请填写您的身份证号", "请填写银行卡所属银行", "请填写您的银行卡号",
                "请填写银行卡补充信息", "请填写银行卡支行"};
        Runnable[] fixes = {() -> type(form, R.id.username_et, "李四"),
                () -> type(form, R.id.identify_et, "330106198505050019"),
                () -> { form.findViewById(R.id.bank_name).performClick(); popupPick(R.id.popwindow_view, 1); },
                () -> type(form, R.id.bank_code, "622848001234"),
                () -> { form.findViewById(R.id.province).performClick(); pickRegion(1, 0, 0, R.id.confirm_tv); },
                () -> type(form, R.id.bank_sub, "西湖支行")};
        for (int i = 0; i < toasts.length; i++) {
            form.findViewById(R.id.head_right_tv).performClick();
            assertEquals(toasts[i], toast());
            fixes[i].run();
        }
        assertEquals("浙江省杭州市西湖区", text(form, R.id.province) + text(form, R.id.city) + text(form, R.id.area));
        form.findViewById(R.id.head_right_tv).performClick();
        inDialog(R.id.confirm_tv);
        // The 12-digit number passes the form's own checks, so this toast comes from the server's
        // reply.
        waitUntil(() -> "银行卡号有误".equals(toast()));
        back(form);
        assertEquals("您的身份信息未完善", dialogText(R.id.title_tv));
        inDialog(R.id.confirm_tv);
        assertFalse(form.isFinishing());

        // A 19-digit number, which the server accepts.
        type(form, R.id.bank_code, "6228480012345678901");
        form.findViewById(R.id.head_right_tv).performClick();
        inDialog(R.id.confirm_tv);
        waitUntil(form::isFinishing);
        assertEquals("提交成功", toast());
        // The status is updated in the locally saved login too, not only on the server.
        assertEquals("0", PrefsStore.getInstance(CurrentApplication.appContext).getLoginData().getProfile().getStatus());
        assertEquals("0 李四 330106198505050019 农业银行 西湖支行 6228480012345678901 2 3 7 1 1", profile(a, "status", "name",
                "card_no", "bank", "bank_name", "bank_no", "province_id", "city_id", "area_id", "is_file_check", "is_base_check"));
    }
}
