/*
 * Shared setup and screen helpers for the payment tests. merchant signs in through ServerTestBase,
 * changes the server's account, then copies its login data and the company data into PrefsStore so
 * screens built afterwards read them. unionPay builds the extras the card screen expects, with the
 * pay api looked up by the order's pay type id. payWithNewCard chains the form steps in order:
 * card number, bank popup, expiry, CVV, phone, code request, the code the server issued for the
 * order, then confirm, and ends the SMS countdown. ShadowGallery replaces MediaStore's insertImage
 * with a recorder.
 */
package com.lorsarex.pay.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorsarex.pay.R;
import com.lorsarex.pay.ServerTestBase;
import com.lorsarex.pay.application.CurrentApplication;
import com.lorsarex.pay.bean.CompanyData;
import com.lorsarex.pay.bean.LoginData;
import com.lorsarex.pay.server.Store;
import com.lorsarex.pay.storage.PrefsStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the payment tests share: a logged-in merchant as the start leaves one, and screen helpers. */
public abstract class PayTestBase extends ServerTestBase {
    protected static final String ID_NO = "110101199001011234";
    /**
     * ID_NO is passed by the tests as the profile card_no; CARD is typed as the bank card number
     * in payWithNewCard.
     */
    protected static final String CARD = "6222020000001234";
    private static final Gson GSON = new Gson();

    /** A logged-in merchant with this verified name and ID number and capped flag; company data cached. */
    protected static Store.Account merchant(String name, String cardNo, String capped) {
        // The account is looked up on the server by the mobile the sign-in returned, so the
        // changes below are what the server answers from then on.
        Store.Account a = server.store.account(signIn("123456").getProfile().getMobile());
        a.setStatus("1");
        a.profile.put("name", name);
        a.profile.put("card_no", cardNo);
        a.profile.put("capped", capped);
        PrefsStore prefs = PrefsStore.getInstance(CurrentApplication.appContext);
        // The JSON round trip turns the server store's objects into the app's LoginData and
        // CompanyData beans by their field names.
        prefs.saveLoginData(GSON.fromJson(GSON.toJson(a.loginData()), LoginData.class));
        prefs.saveCompanyData(GSON.fromJson(GSON.toJson(server.store.company), CompanyData.class));
        return a;
    }

    /** The extras PayPresenter hands to UnionPayActivity for an order (type 0 when null). */
    protected static Intent unionPay(Store.Order o, Integer type) {
        Bundle b = new Bundle();
        b.putString("sn", o.sn);
        b.putString("money", o.money);
        b.putString("c_no", o.cOrderSn);
        b.putString("goodname", "");
        // Throws NoSuchElementException when no pay type has the order's ptid.
        b.putString("pay_api", server.pay.payTypes.stream().filter(t -> t.get("id").equals(o.ptid)).findFirst().get().get("api"));
        b.putString("ptid", o.ptid);
        // Leaving the extra out when type is null makes getIntExtra fall back to its default of 0.
        if (type != null) {
            b.putInt("type", type);
        }
        return new Intent(CurrentApplication.appContext, UnionPayActivity.class).putExtras(b);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void waitToast(String text) {
        // Only the latest toast counts, so an earlier toast with the same text never ends the
        // wait.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The pay center's list once the pay types arrived. */
    protected static ListView payTypes(Activity center) {
        ListView list = center.findViewById(R.id.pay_type_lv);
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    private static android.widget.PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks the first bank of the bank list's popup (tapping again until the list has loaded). */
    protected static void pickBank(Activity pay) {
        // Each poll taps again, because until the bank list has loaded the tap opens no popup; the
        // wait ends once the latest popup is showing.
        waitUntil(() -> {
            click(pay, R.id.bank_layout);
            return popup() != null
                    && popup().isShowing();
        });
        ListView banks = popup().getContentView().findViewById(R.id.popwindow_view);
        banks.performItemClick(null, 0, 0);
    }

    /** Fills a new card, asks for the code, pays with the code the stand-in sent; the next screen. */
    protected static Intent payWithNewCard(Activity pay, String sn) {
        type(pay, R.id.pay_edit_bank, CARD);
        pickBank(pay);
        type(pay, R.id.pay_edit_time, "1228");
        type(pay, R.id.pay_edit_cvv, "123");
        type(pay, R.id.pay_edit_tel, "13900000000");
        // The code is requested and its toast awaited before lastCode is read, since the server
        // issues the code in reply to that request.
        click(pay, R.id.confirmation_code_tv);
        waitToast("验证码已发送");
        type(pay, R.id.confirmation_et, server.pay.lastCode(sn));
        click(pay, R.id.btn);
        Intent next = next(pay);
        // Called after next so the started screen is captured first, and the countdown's Timer
        // does not keep running after the test.
        stopCountdown(pay);
        return next;
    }

    /** The device's gallery as a stand-in: under Robolectric, SDK 35's MediaStore cannot decode an image file. */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowGallery {
        /**
         * Static, so names added by earlier tests remain in the list.
         */
        public static final List<String> saved = new ArrayList<>();

        @Implementation
        protected static String insertImage(ContentResolver cr, String path, String name, String description) throws FileNotFoundException {
            // A missing file throws FileNotFoundException; otherwise the name is recorded and the
            // Uri ends with the list size after adding, so the first save gives .../1.
            if (!new File(path).isFile()) {
                throw new FileNotFoundException(path);
            }
            saved.add(name);
            return "content://media/external/images/media/" + saved.size();
        }
    }

    /** The SMS countdown's Timer outlives the screen; a test ends it as the screen's own stop does. */
    protected static void stopCountdown(Activity pay) {
        // Calls the activity's stopCountdown method by name; it throws if the activity class has
        // no such method.
        ReflectionHelpers.callInstanceMethod(pay, "stopCountdown");
    }
}
