/*
 * Tests the login screen along the path the app takes from the launcher: welcome, then guide, then
 * login with flag 200, each screen built from the intent the one before it started. The static
 * helpers are shared with the other activity tests. type feeds a field one character at a time so
 * the screen's text watcher sees each key, tapForToast waits for a named toast, and logIn combines
 * them and returns the main screen's intent. Remembered passwords live in the PrefsStore singleton
 * returned by prefs, so what one built login screen stores is read back by the next one in the
 * same test.
 */
package com.lorsarex.pay.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.ServerTestBase;
import com.lorsarex.pay.application.CurrentApplication;
import com.lorsarex.pay.server.Store;
import com.lorsarex.pay.storage.PrefsStore;

import org.junit.Test;

import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, remember password (from the guide), the password field's placeholder rule, log out. */
public class LoginActivityTest extends ServerTestBase {

    static PrefsStore prefs() {
        // Returns the same instance on every call, so tests can both seed and read what the
        // screens store.
        return PrefsStore.getInstance(CurrentApplication.appContext);
    }

    /** A run from the launcher with no stored login: welcome (caches the company data), the guide's start button, login (flag 200). */
    static ActivityController<LoginActivity> launch() {
        Intent launcher = CurrentApplication.appContext.getPackageManager()
                .getLaunchIntentForPackage(CurrentApplication.appContext.getPackageName());
        // With nothing stored, WelcomeActivity must lead straight to the guide; the assert guards
        // the chain before the guide is built.
        Intent toGuide = next(Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get());
        assertEquals("GuidePageActivity", screen(toGuide));
        Activity guide = Robolectric.buildActivity(GuidePageActivity.class, toGuide).setup().get();
        guide.findViewById(R.id.guide_confirm_tv).performClick();
        // Returns the controller rather than the activity, so tests can pause, resume or stop the
        // login screen later.
        return Robolectric.buildActivity(LoginActivity.class, next(guide)).setup();
    }

    static String screen(Intent intent) {
        // getShortClassName drops the package prefix, giving ".activity.NewMainActivity"; removing
        // ".activity." leaves "NewMainActivity".
        return intent.getComponent().getShortClassName().replace(".activity.", "");
    }

    /** Types into a field as a user does: clears it, then one key at a time. */
    static void type(Activity a, int id, String text) {
        TextView field = (TextView) a.findViewById(id);
        // Clearing first replaces any placeholder instead of appending to it. The per-character
        // append is what the placeholder test below relies on.
        field.setText("");
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    /** Taps a view and waits for its toast (toasts of loads behind the screen may come between). */
    static void tapForToast(Activity a, int id, String expected) {
        // Reset so that a toast shown before this click cannot satisfy the wait.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        try {
            waitUntil(() -> ShadowToast.showedToast(expected));
        } catch (AssertionError timedOut) {
            // On a timeout this turns the failure into an expected-versus-actual message about the
            // latest toast. If that toast happens to match, the timeout is rethrown.
            assertEquals(expected, ShadowToast.getTextOfLatestToast());
            throw timedOut;
        }
    }

    /** Logs in on the login screen; returns the main screen's intent. */
    static Intent logIn(Activity login, String phone, String password) {
        ((TextView) login.findViewById(R.id.loging_text_tel)).setText(phone);
        type(login, R.id.loging_text_pwd, password);
        tapForToast(login, R.id.login_btn_ok_, "登录成功");
        // The main screen is started only after the success toast, so its intent is read after the
        // wait.
        return next(login);
    }

    static int image(Activity a, int id) {
        // Reads the resource the background drawable was created from, which tells the ticked and
        // unticked remember-password images apart.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void logIn() {
        Store.Account account = server.store.addAccount(newPhone(), "123456");
        LoginActivity login = launch().get();
        // Inputs are checked in order: empty phone, then empty password, then a wrong password,
        // each refused with its own toast.
        tapForToast(login, R.id.login_btn_ok_, "请输入账号");
        ((TextView) login.findViewById(R.id.loging_text_tel)).setText(account.mobile);
        tapForToast(login, R.id.login_btn_ok_, "请输入密码");
        type(login, R.id.loging_text_pwd, "654321");
        tapForToast(login, R.id.login_btn_ok_, "密码错误");

        assertEquals("NewMainActivity", screen(logIn(login, account.mobile, "123456")));
        assertEquals(account.token, prefs().getLoginData().getAccess_token());
        assertEquals(account.mobile, prefs().getAccount().get("username"));
        // The rate list for "1" is fetched and cached at login; only its size is compared.
        assertEquals(((List<?>) server.accounts.rates("1").get("list")).size(), prefs().getRateData().getList().size());
    }

    @Test
    public void rememberedPasswordLogsInAtOnceFromTheGuide() {
        Store.Account account = server.store.addAccount(newPhone(), "123456");
        ActivityController<GuidePageActivity> guide = Robolectric.buildActivity(GuidePageActivity.class).setup();
        View start = guide.get().findViewById(R.id.guide_confirm_tv);
        assertEquals(View.VISIBLE, start.getVisibility());
        // One child in the dot row means a single guide page, so the start button is visible at
        // once.
        assertEquals(1, ((ViewGroup) guide.get().findViewById(R.id.guide_point_ll)).getChildCount());
        start.performClick();
        assertTrue(guide.get().isFinishing());
        Intent fromGuide = next(guide.get());
        // Flag 200 marks a login reached from the guide. The same intent is reused below for the
        // second login screen.
        assertEquals(200, fromGuide.getIntExtra("flag", 0));

        LoginActivity first = Robolectric.buildActivity(LoginActivity.class, fromGuide).setup().get();
        assertEquals(R.drawable.select, image(first, R.id.loging_img_select));
        first.findViewById(R.id.keep_password).performClick();
        assertEquals(R.drawable.select_up, image(first, R.id.loging_img_select));
        assertTrue(prefs().isKeepPassword());
        logIn(first, account.mobile, "123456");

        ActivityController<LoginActivity> again = Robolectric.buildActivity(LoginActivity.class, fromGuide).setup();
        // The stored password is never shown: the field holds the six-star placeholder, and the
        // screen logs in by itself.
        assertEquals("******", text(again.get(), R.id.loging_text_pwd));
        assertEquals("NewMainActivity", screen(next(again.get())));
        // The automatic login sends the stored salted value, not the placeholder.
        assertEquals(Store.salted("123456"), server.lastRequest("api.php/user/login/").param("password"));

        again.get().findViewById(R.id.keep_password).performClick();
        assertEquals(R.drawable.select, image(again.get(), R.id.loging_img_select));
        assertFalse(prefs().isKeepPassword());
        // Unticking takes effect on the next resume, which empties the field and blanks the stored
        // password.
        again.pause().resume();
        assertEquals("", text(again.get(), R.id.loging_text_pwd));
        assertEquals("", prefs().getAccount().get("password"));
    }

    @Test
    public void theFirstEditReplacesThePlaceholderAndTypedTextOutlastsAReturn() {
        Store.Account account = server.store.addAccount(newPhone(), "123456");
        prefs().setKeepPassword(true);
        // Seeds a remembered login the way a prior success leaves it: the keep flag on and the
        // salted password saved with the account.
        prefs().saveAccount(account.mobile, Store.salted("123456"), "6");
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(CurrentApplication.appContext, LoginActivity.class).putExtra("flag", 200)).setup();
        // Takes the automatic login's main-screen intent, so the steps below work on the login
        // screen alone.
        next(login.get());
        TextView pwd = (TextView) login.get().findViewById(R.id.loging_text_pwd);
        pwd.append("7");
        // The first key replaces the placeholder outright: "******" plus "7" reads "7", not
        // "******7".
        assertEquals("7", pwd.getText().toString());
        pwd.append("8");
        assertEquals("78", pwd.getText().toString());
        tapForToast(login.get(), R.id.login_btn_ok_, "密码错误");
        // The typed text, not the stored value, is salted and sent.
        assertEquals(Store.salted("78"), server.lastRequest("api.php/user/login/").param("password"));

        // A pause and resume must not bring the placeholder back over typed text, so "9" extends
        // "78".
        login.pause().resume();
        pwd.append("9");
        assertEquals("789", pwd.getText().toString());
        tapForToast(login.get(), R.id.login_btn_ok_, "密码错误");
        assertEquals(Store.salted("789"), server.lastRequest("api.php/user/login/").param("password"));
    }

    /** Log out ends the stored login: the next start asks for it, and a remembered password logs the same account in. */
    @Test
    public void logOut() throws Exception {
        ActivityController<LoginActivity> login = launch();
        login.get().findViewById(R.id.keep_password).performClick();
        String phone = signUp();
        Intent main = logIn(login.get(), phone, "123456");
        // Stopped as it would be behind the main screen but left alive, so the assert below can
        // show that log out does not finish it.
        login.pause().stop();
        NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class, main).setup().get();
        home.findViewById(R.id.me).performClick();
        waitUntil(() -> home.findViewById(R.id.my_logout_tv) != null);
        settle();
        home.findViewById(R.id.my_logout_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("退出当前账号", ((TextView) dialog.findViewById(R.id.title_tv)).getText().toString());
        dialog.findViewById(R.id.confirm_tv).performClick();
        assertTrue(home.isFinishing());
        // Log out also clears NewMainActivity's static reference to the running screen.
        assertNull(NewMainActivity.currentActivity);
        assertFalse(login.get().isFinishing());

        ActivityController<LoginActivity> again = launch();
        // Remember was ticked before this login, so the password outlives the log out and the next
        // launch logs in by itself.
        assertEquals("******", text(again.get(), R.id.loging_text_pwd));
        assertEquals("NewMainActivity", screen(next(again.get())));
        // The automatic login after log out sends the same phone, so the same account comes back.
        assertEquals(phone, server.lastRequest("api.php/user/login/").param("mobile"));
    }

    private static String signUp() {
        // Uses the same password that the tests log in with.
        return server.store.addAccount(newPhone(), "123456").mobile;
    }
}
