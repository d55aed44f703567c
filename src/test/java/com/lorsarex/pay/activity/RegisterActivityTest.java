/*
 * Tests RegisterActivity in its three modes, which the flag extra tells apart: 0 registers from
 * the login screen, 1 resets a forgotten password from the login screen, and 2 changes the
 * password from the more-services screen. Each flow fills the form, takes the SMS code the server
 * recorded for the phone, and submits. It then checks the account held by the server's store and
 * makes a real login with the new password. A separate test opens the registration agreement, and
 * the last test walks the input checks in the order the screen applies them, one toast each.
 */
package com.lorsarex.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.ServerTestBase;
import com.lorsarex.pay.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.lorsarex.pay.activity.LoginActivityTest.image;
import static com.lorsarex.pay.activity.LoginActivityTest.launch;
import static com.lorsarex.pay.activity.LoginActivityTest.logIn;
import static com.lorsarex.pay.activity.LoginActivityTest.screen;
import static com.lorsarex.pay.activity.LoginActivityTest.tapForToast;
import static com.lorsarex.pay.activity.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** RegisterActivity's three modes from their callers, the agreement, and each input check. */
public class RegisterActivityTest extends ServerTestBase {

    /** Opens the screen the tapped view starts. */
    private static <T extends Activity> ActivityController<T> open(Activity from, int id, Class<T> type, int flag) {
        // Taps the view, then checks the started intent's target and flag. -1 is getIntExtra's
        // default, so it stands for an intent with no flag extra.
        from.findViewById(id).performClick();
        Intent intent = next(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(flag, intent.getIntExtra("flag", -1));
        // The screen is built from the very intent the tap started, so it sees the extras its
        // caller put in.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Passwords, then the SMS code the tap on "获取验证码" brings (sent by the stand-in). */
    private static void passwordAndCode(Activity screen, String password, String purpose) {
        type(screen, R.id.password_et, password);
        type(screen, R.id.repassword_et_, password);
        // Both passwords are typed first because the code button checks that they match before it
        // sends.
        tapForToast(screen, R.id.confirmation_code_tv, "验证码已发送");
        // Once a code is sent, the button's text turns into a countdown.
        assertTrue(text(screen, R.id.confirmation_code_tv).startsWith("短信验证("));
        // The code is looked up by purpose and by the phone in username_et, so it must be the
        // phone the screen sent to.
        type(screen, R.id.confirmation_et, server.accounts.lastSmsCode(purpose, text(screen, R.id.username_et)));
    }

    @Test
    public void register() {
        // The inviter must be an existing account, and its mobile is typed as the share phone.
        String inviter = server.store.addAccount(newPhone(), "x").mobile;
        String phone = newPhone();
        LoginActivity login = launch().get();
        ActivityController<RegisterActivity> register = open(login, R.id.login_register, RegisterActivity.class, 0);
        RegisterActivity screen = register.get();
        assertEquals("注册", text(screen, R.id.head_text_title));
        type(screen, R.id.username_et, phone);
        passwordAndCode(screen, "abc123", "reg");
        type(screen, R.id.edit_share_tel, inviter);
        tapForToast(screen, R.id.next_bt, "注册成功");
        assertTrue(screen.isFinishing());
        register.destroy();

        Store.Account account = server.store.account(phone);
        // The store keeps the salted form, so equality with Store.salted shows that the typed
        // password was saved.
        assertEquals(Store.salted("abc123"), account.password);
        // The share phone is resolved to the inviter's account id.
        assertEquals(server.store.account(inviter).id, account.inviterId);
        // The new account logs in from the login screen, which is still open, and lands on
        // NewMainActivity.
        assertEquals("NewMainActivity", screen(logIn(login, phone, "abc123")));
    }

    @Test
    public void resetForgottenPassword() {
        Store.Account account = server.store.addAccount(newPhone(), "old111");
        ActivityController<LoginActivity> login = launch();
        ((TextView) login.get().findViewById(R.id.loging_text_tel)).setText(account.mobile);
        type(login.get(), R.id.loging_text_pwd, "old000");
        tapForToast(login.get(), R.id.login_btn_ok_, "密码错误");

        ActivityController<RegisterActivity> reset = open(login.get(), R.id.loging_text_forget_, RegisterActivity.class, 1);
        RegisterActivity screen = reset.get();
        assertEquals("忘记密码", text(screen, R.id.head_text_title));
        assertEquals(View.GONE, screen.findViewById(R.id.edit_share_rl).getVisibility());
        assertEquals(account.mobile, text(screen, R.id.username_et));
        // The reset code is kept under the purpose reset, and the change flow below uses the same
        // purpose.
        passwordAndCode(screen, "new222", "reset");
        tapForToast(screen, R.id.next_bt, "重置密码成功");
        assertTrue(screen.isFinishing());
        reset.destroy();
        onlyTheNewPasswordLogsIn(login, account);
    }

    /** The stand-in holds the new password: the old one fails on the login screen, the new one logs in. */
    private static void onlyTheNewPasswordLogsIn(ActivityController<LoginActivity> login, Store.Account account) {
        // account is the store's own record, so it already holds the new salted password.
        assertEquals(Store.salted("new222"), account.password);
        // Pausing and resuming the login screen stands for coming back to it after the other
        // screens finish.
        login.pause().resume();
        // The old password is refused with 密码错误 before the new one is tried.
        type(login.get(), R.id.loging_text_pwd, "old111");
        tapForToast(login.get(), R.id.login_btn_ok_, "密码错误");
        assertEquals("NewMainActivity", screen(logIn(login.get(), account.mobile, "new222")));
    }

    @Test
    public void changePasswordEndsOnTheLoginScreen() {
        Store.Account account = server.store.addAccount(newPhone(), "old111");
        ActivityController<LoginActivity> login = launch();
        NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class,
                logIn(login.get(), account.mobile, "old111")).setup().get();
        home.findViewById(R.id.me).performClick();
        // The me tab's views come up later, so the test waits for the right header icon before
        // tapping it.
        waitUntil(() -> home.findViewById(R.id.head_img_right) != null);
        // Opening MoreServerActivity sets no flag, hence -1.
        MoreServerActivity more = open(home, R.id.head_img_right, MoreServerActivity.class, -1).get();
        ActivityController<RegisterActivity> change = open(more, R.id.more_info_change_password_ll, RegisterActivity.class, 2);
        RegisterActivity screen = change.get();
        assertEquals("修改密码", text(screen, R.id.head_text_title));
        assertEquals(account.mobile, text(screen, R.id.username_et));
        passwordAndCode(screen, "new222", "reset");
        tapForToast(screen, R.id.next_bt, "修改密码成功");
        // A successful change finishes the change screen, the more-services screen and the home
        // screen, which leaves only the login screen.
        assertTrue(screen.isFinishing() && more.isFinishing() && home.isFinishing());
        assertFalse(login.get().isFinishing());
        change.destroy();
        onlyTheNewPasswordLogsIn(login, account);
    }

    @Test
    public void theRegisterScreenShowsTheAgreement() {
        RegisterActivity register = open(launch().get(), R.id.login_register, RegisterActivity.class, 0).get();
        register.findViewById(R.id.registeractivity_select_text).performClick();
        Intent intent = next(register);
        // The agreement is asked for by content id 2, and the same id is sent as the id parameter
        // of the content request.
        assertEquals("2", intent.getStringExtra("content_id"));
        Activity agreement = Robolectric.buildActivity(IntroduceActivity.class, intent).setup().get();
        // The title comes with the content answer, so it stays empty until that answer is shown.
        waitUntil(() -> text(agreement, R.id.head_text_title).length() > 0);
        assertEquals("注册协议", text(agreement, R.id.head_text_title));
        assertEquals("注册即表示您同意提供真实资料并妥善保管账号和密码。", text(agreement, R.id.introduce_tv).trim());
        assertEquals("2", server.lastRequest("api.php/index/content/").param("id"));
    }

    @Test
    public void eachCheckStopsWithItsToast() {
        // Built straight from an intent with flag 0, with no login screen behind it.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("flag", 0)).setup().get();
        type(register, R.id.password_et, "a");
        type(register, R.id.repassword_et_, "b");
        // The code button checks the password pair before the phone, so a mismatch is reported
        // even though no phone is typed.
        tapForToast(register, R.id.confirmation_code_tv, "两次输入的密码不一致，请重写密码");
        type(register, R.id.repassword_et_, "a");
        tapForToast(register, R.id.confirmation_code_tv, "请输入您的手机号");
        // The password is cleared so that the empty-password check can be reached after the code
        // is filled in.
        type(register, R.id.password_et, "");
        // Each row sets one field and expects the next check to fail. The rows follow the order of
        // the checks, and each row's value clears the check before it. For example, 1390000 has
        // seven digits and fails the phone format, and a new phone then lets the code check come
        // next.
        Object[][] steps = {
                {"请输入手机号", R.id.username_et, ""},
                {"请输入正确的手机号", R.id.username_et, "1390000"},
                {"请输入验证码", R.id.username_et, newPhone()},
                {"密码不能为空", R.id.confirmation_et, "123456"},
                {"请输入推荐人手机号", R.id.password_et, "a"},
                {"请输入正确的推荐人手机号", R.id.edit_share_tel, "1390000"},
        };
        for (Object[] step : steps) {
            type(register, (Integer) step[1], (String) step[2]);
            tapForToast(register, R.id.next_bt, (String) step[0]);
        }
        // A real account's mobile as the share phone passes the last check in the table.
        type(register, R.id.edit_share_tel, server.store.addAccount(newPhone(), "x").mobile);
        // The first tap on the agreement box takes the agreement away. The image turns to
        // R.drawable.select, the text turns black, and submitting is refused.
        register.findViewById(R.id.registeractivity_select_img).performClick();
        assertEquals(R.drawable.select, image(register, R.id.registeractivity_select_img));
        assertEquals(register.getResources().getColor(R.color.black),
                ((TextView) register.findViewById(R.id.registeractivity_select_text)).getCurrentTextColor());
        tapForToast(register, R.id.next_bt, "请先同意注册协议");
        register.findViewById(R.id.registeractivity_select_img).performClick();
        // With the agreement given back, the only failing input left is the code, which was never
        // sent for this phone.
        tapForToast(register, R.id.next_bt, "验证码错误");

        // In flag 1 the password checks come after the phone and code, and the mismatch toast is
        // shorter than the code button's toast in register mode.
        RegisterActivity reset = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("flag", 1)).setup().get();
        type(reset, R.id.username_et, newPhone());
        type(reset, R.id.confirmation_et, "123456");
        type(reset, R.id.password_et, "a");
        tapForToast(reset, R.id.next_bt, "请再次输入密码");
        type(reset, R.id.repassword_et_, "b");
        tapForToast(reset, R.id.next_bt, "两次输入的密码不一致");
    }
}
