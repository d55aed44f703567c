/*
 * Shared setup and waiting tools for Robolectric tests that talk to the shared StubServer. Before
 * each test, resetStatics checks that ApiClient points at the stub server, clears or repoints the
 * app's static state, and sets the external storage root. Tests create accounts through signIn,
 * drive screens, and synchronise with waitUntil, which idles the main looper in 20 ms steps; next,
 * assertShows, settle and Calls.await are all built on it. Calls records a request's callbacks as
 * strings, so a test can check their order.
 */
package com.lorsarex.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.Gson;
import com.lorsarex.pay.activity.NewMainActivity;
import com.lorsarex.pay.application.CurrentApplication;
import com.lorsarex.pay.bean.LoginData;
import com.lorsarex.pay.net.ApiClient;
import com.lorsarex.pay.net.AuthInterceptor;
import com.lorsarex.pay.net.RequestManager;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.server.Store;
import com.lorsarex.pay.server.StubServer;
import com.lorsarex.pay.storage.PrefsStore;
import com.lorsarex.pay.util.ActivityStack;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of tests that reach the server stand-in. One StubServer per JVM (per Robolectric sandbox),
 * started before ApiClient loads, so ApiClient's pay.baseUrl setting points at it. Robolectric makes
 * a fresh Application per test, but PrefsStore.instance and the AuthInterceptor inside ApiClient's
 * client keep the first test's Context, so the stored login of an earlier test would leak into the
 * next one: resetStatics() points them at this test's Application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    /**
     * Static, so every test in the JVM uses the same server; newPhone keeps each test's accounts
     * apart.
     */
    protected static final StubServer server = StubServer.shared();
    /**
     * Counts across all tests in the JVM, so phone numbers never repeat within a run.
     */
    private static final AtomicInteger phones = new AtomicInteger();
    /**
     * Created on first use and then reused by every later test.
     */
    private static Path storage;

    @Before
    public void resetStatics() throws Exception {
        // Fails fast with a message if ApiClient picked up a different base URL.
        assertEquals("ApiClient loaded before pay.baseUrl was set", server.baseUrl(), field(ApiClient.class, "baseUrl").get(null));
        // Clears the kept instance, so the getInstance call below is made with this test's
        // Application.
        field(PrefsStore.class, "instance").set(null, null);
        Object auth = field(ApiClient.class, "headerInterceptor").get(null);
        // Changed in place, because the interceptor object itself stays inside ApiClient's client.
        field(AuthInterceptor.class, "mContext").set(auth, CurrentApplication.appContext);
        field(AuthInterceptor.class, "userStore").set(auth, PrefsStore.getInstance(CurrentApplication.appContext));
        // Screens of an earlier test stay on the static stack; the main screen's static and the
        // requests of an earlier test (settle() waits for this test's own) too.
        field(ActivityStack.class, "activityStack").set(null, new Stack<Activity>());
        NewMainActivity.currentActivity = null;
        // settle() locks on this field, so it can only be called once the field is non-null again.
        RequestManager.subscriptions = null;
        // The phone's storage keeps one root for the run, as on a device: AppStoragePaths (and with
        // it Glide's cache and the camera's FileProvider paths) keep the root they first see.
        if (storage == null) {
            storage = Files.createTempDirectory("phone-storage");
        }
        // Applied before every test, always with the same directory.
        ShadowEnvironment.setExternalStorageDirectory(storage);
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        // getDeclaredField finds only fields declared on that exact class, private ones included;
        // setAccessible lets tests read and write them.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** A phone number no other test has used. */
    protected static String newPhone() {
        // Example: the third call gives "13900000003"; padding to eight digits keeps every number
        // 11 characters long, up to 99999999 calls.
        return String.format("139%08d", phones.incrementAndGet());
    }

    /** A new account on the stand-in, logged in there, its LoginData stored as LoginPresenter stores it. */
    protected static LoginData signIn(String password) {
        Store.Account a = server.store.addAccount(newPhone(), password);
        // Issues a token for the account before its login data is read, so the stored login
        // includes it.
        server.store.newToken(a);
        Gson gson = new Gson();
        // A JSON round trip converts the stub's login object into the app's LoginData.
        LoginData data = gson.fromJson(gson.toJson(a.loginData()), LoginData.class);
        // Saved under this test's Application context, which resetStatics has set.
        PrefsStore.getInstance(CurrentApplication.appContext).saveLoginData(data);
        return data;
    }

    /** The screen the activity starts next, waited for. */
    protected static Intent next(Activity from) {
        Intent[] started = new Intent[1];
        // Polls because the start may only happen after pending looper work; each call consumes
        // one started intent.
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Asserts that the picture Glide puts into the view, waited for, is of this colour (0xRRGGBB; Glide decodes to RGB 565). */
    protected static void assertShows(int rgb, ImageView view) {
        Bitmap[] shown = new Bitmap[1];
        waitUntil(() -> {
            Drawable d = view.getDrawable();
            // During Glide's cross-fade the drawable is a transition, and layer 1 holds the new
            // picture.
            if (d instanceof TransitionDrawable) {
                d = ((TransitionDrawable) d).getDrawable(1);
            }
            // A square picture in a laid-out square view comes wrapped (Glide's SquaringDrawable).
            d = d == null ? null : d.getCurrent();
            // Keeps the bitmap as a side effect, so the assertion below can read it.
            return d instanceof GlideBitmapDrawable && (shown[0] = ((GlideBitmapDrawable) d).getBitmap()) != null;
        });
        // Samples the centre pixel.
        int shownRgb = shown[0].getPixel(shown[0].getWidth() / 2, shown[0].getHeight() / 2);
        // The mask keeps the 5, 6 and 5 high bits of red, green and blue that RGB 565 preserves,
        // and drops alpha: 0x3366CC becomes 3064c8 on both sides.
        assertEquals(Integer.toHexString(rgb & 0xF8FCF8), Integer.toHexString(shownRgb & 0xF8FCF8));
    }

    /** Idles the main looper until done holds; fails after 10 s. */
    protected static void waitUntil(BooleanSupplier done) {
        // The deadline is in wall time and includes the time spent idling and sleeping.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Runs all due main-thread work first, so the condition sees its effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that is already true never times out.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The short pause gives background threads, such as the server's replies, time to
                // progress.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrown unchecked, because waitUntil declares no checked exceptions.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Waits until every request of this test has been answered and handled: the My tab logs in
     * again on each show, and a late answer would overwrite a newer one.
     */
    @SuppressWarnings("unchecked")
    protected static void settle() throws Exception {
        // Reads the composite's private set by reflection, since it exposes no list of its
        // members.
        Field set = CompositeSubscription.class.getDeclaredField("subscriptions");
        set.setAccessible(true);
        waitUntil(() -> {
            // Holds the composite's lock while streaming its set.
            synchronized (RequestManager.subscriptions) {
                try {
                    // An empty set also counts as settled.
                    return ((Set<Subscription>) set.get(RequestManager.subscriptions)).stream().allMatch(Subscription::isUnsubscribed);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    /** A callback that records what the request pipeline calls, in order. */
    public static class Calls<T> implements ResultCallback<T> {
        /**
         * Public, so a test can assert the exact sequence, e.g. [success, finish:true].
         */
        public final List<String> events = new ArrayList<>();
        public T data;

        /**
         * Keeps the response for the test before recording the event.
         */
        @Override public void onSuccess(T response) { data = response; events.add("success"); }
        @Override public void onFinish(boolean status) { events.add("finish:" + status); }
        @Override public void onError(String msg) { events.add("error:" + msg); }

        /** onFinish comes with every outcome, last or next to last in the same main-thread call. */
        public boolean finished() {
            // Either status counts; the order relative to success or error is left for the test to
            // check in events.
            return events.contains("finish:true") || events.contains("finish:false");
        }

        /** Waits for the outcome. */
        public Calls<T> await() {
            // Waits through waitUntil, so it fails after 10 s if no finish arrives.
            waitUntil(this::finished);
            return this;
        }
    }
}
