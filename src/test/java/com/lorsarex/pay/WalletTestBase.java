/*
 * Builds the logged-in state that the wallet screen tests start from, and drives those screens.
 * merchant signs in through the test server and edits the server's account into a verified one
 * with a card and a level. It then writes that account's login data and its level's rates into
 * PrefsStore, which the screens read; member adds accounts that name it as referrer. start, loaded
 * and the drag helpers then open a screen, wait for its requests and page its lists, all through
 * the static server and the app context.
 */
package com.lorsarex.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.lorsarex.pay.api.RateRequest;
import com.lorsarex.pay.application.CurrentApplication;
import com.lorsarex.pay.bean.LoginData;
import com.lorsarex.pay.bean.RateData;
import com.lorsarex.pay.server.Store;
import com.lorsarex.pay.storage.PrefsStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;


/** Base of the wallet screens' tests: a verified merchant logged in as LoginPresenter leaves it. */
public abstract class WalletTestBase extends ServerTestBase {

    /** A verified merchant with a bank card at this level: its login data and its level's rates stored. */
    protected static Store.Account merchant(String level) {
        LoginData login = signIn("123456");
        Store.Account a = server.store.account(login.getProfile().getMobile());
        // Status "1" is the verified state the doc comment promises; member passes its own status
        // argument into the same setter.
        a.setStatus("1");
        a.profile.put("name", "王五");
        a.profile.put("bank", "工商银行");
        a.profile.put("bank_no", "6222020200112233");
        Map<String, Object> lv = new LinkedHashMap<>();
        lv.put("id", level);
        lv.put("name", server.store.levels.get(level));
        a.profile.put("level", lv);
        Gson gson = new Gson();
        // Serialising the account's login data and parsing it back gives a LoginData bean built
        // from the profile edited above, level included, which is what prefs store.
        prefs().saveLoginData(gson.fromJson(gson.toJson(a.loginData()), LoginData.class));
        Calls<RateData> rates = new Calls<>();
        new RateRequest(rates).loadRate(level);
        // Blocks until the rate request is answered, so the level's rates are in prefs before any
        // screen starts and reads them.
        prefs().saveRateData(rates.await().data);
        return a;
    }

    /** An account registered with this one's phone as referrer. */
    protected static Store.Account member(Store.Account of, String name, String status) {
        Store.Account m = server.store.create(newPhone(), Store.salted("1"), "1", of.id);
        m.profile.put("name", name);
        m.setStatus(status);
        return m;
    }

    protected static PrefsStore prefs() {
        return PrefsStore.getInstance(CurrentApplication.appContext);
    }

    /** Starts a screen as UiUtils.startActivity does (no extras), or with the intent its caller made. */
    protected static <T extends Activity> T start(Class<T> type, Intent... intent) {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // first requests are sent when this returns; only the first intent passed is used.
        return Robolectric.buildActivity(type, intent.length > 0 ? intent[0]
                : new Intent(CurrentApplication.appContext, type)).setup().get();
    }

    /** Waits until no loading dialog shows: the requests the screen made are answered. */
    protected static void loaded() {
        // Any dialog still showing counts as loading, so a screen that keeps some other dialog
        // open makes this wait on it.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /** A finger drag from the middle of the list far upwards, then lifted slowly (no fling): the list rests at its end. */
    protected static void dragToEnd(View list) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            // Twenty moves of 1000 px each, 100 ms apart, carry the finger 20000 px up by t+2000.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - i * 1000, 0));
        }
        // The lift comes 3000 ms after the last move, at the same point, so the measured speed is
        // near zero and the list stops where the drag left it instead of flinging.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, x, y - 20000, 0));
        waitUntil(() -> true);
    }

    /** Drags to the end while the account's token is stale (the page request fails), then again with it back. */
    protected static void dragToEndFailingOnce(Store.Account me, View list) {
        String token = me.token;
        // A new server token makes the one the app holds stale, so the page request sent by the
        // first drag fails; the saved token is restored afterwards for the second drag.
        server.store.newToken(me);
        dragToEnd(list);
        // The failed request must finish before the old token comes back, or it could be answered
        // with the restored token and succeed.
        loaded();
        me.token = token;
        dragToEnd(list);
    }
}
