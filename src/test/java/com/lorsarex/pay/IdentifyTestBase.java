/*
 * Static helpers that act as a user on the verification screens. They sign in an account whose
 * stub profile carries a chosen verification value, open activities, check and run screens started
 * for a result, type, read toasts and dialogs, press back, pick popup rows, turn NumberPicker
 * wheels and play the camera. Most actions end with waitUntil(() -> true), a single idle of the
 * main looper, so posted callbacks are handled before the test checks anything. Helpers that read
 * the latest dialog, popup or started intent rely on the test having just caused it.
 */
package com.lorsarex.pay;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorsarex.pay.bean.LoginData;
import com.lorsarex.pay.server.Store;
import com.lorsarex.pay.storage.PrefsStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What a user does on the verification screens: dialogs, wheels, popups, the camera, screens started for a result. */
public abstract class IdentifyTestBase extends ServerTestBase {

    /** A signed-in account (camera and storage granted) whose stand-in profile names this flow. */
    protected static Store.Account account(String verification) {
        // Grants the permissions first, so that these screens find camera and storage already
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // signIn makes a fresh account; its stub store entry is looked up by mobile so its profile
        // can be edited.
        Store.Account a = server.store.account(signIn("123456").getProfile().getMobile());
        a.profile.put("verification", verification);
        return a;
    }

    /** The stand-in profile's values under these keys, space-separated. */
    protected static String profile(Store.Account a, String... keys) {
        StringBuilder values = new StringBuilder();
        for (String key : keys) {
            // A separator goes only between values: keys a and b give "va vb", and a key with no
            // value adds "null".
            values.append(values.length() == 0 ? "" : " ").append(a.profile.get(key));
        }
        return values.toString();
    }

    /** Stores the stand-in profile (after a test's edits) as a login stores it. */
    protected static void saveLogin(Store.Account a) {
        Gson gson = new Gson();
        // A round trip through JSON turns the stub's login object into the app's LoginData type.
        PrefsStore.getInstance(RuntimeEnvironment.getApplication())
                .saveLoginData(gson.fromJson(gson.toJson(a.loginData()), LoginData.class));
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so it
        // is ready for clicks.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static ShadowActivity.IntentForResult started(Activity from, Class<?> expected) {
        // Takes the next for-result start off the queue, so two calls check two successive starts.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(expected.getName(), next.intent.getComponent().getClassName());
        return next;
    }

    protected static Intent startedPlain(Activity from, Class<?> expected) {
        // Takes the next plain start off the queue, separate from the for-result queue.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Runs the screen `host` started for a result (a scanner stand-in, say) and hands its result back. */
    protected static void runChild(Activity host, Class<? extends Activity> type) {
        // setup() runs the child fully, so whatever result it sets there is ready to hand back.
        ShadowActivity.IntentForResult request = started(host, type);
        returnResult(host, request, open(type, request.intent));
    }

    protected static void returnResult(Activity host, ShadowActivity.IntentForResult request, Activity child) {
        // Delivers the child's result code and intent to the host under the request code the host
        // used.
        shadowOf(host).callOnActivityResult(request.requestCode, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        waitUntil(() -> true);
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    protected static void inDialog(int id) {
        dialog().findViewById(id).performClick();
        waitUntil(() -> true);
    }

    protected static void back(Activity screen) {
        // Calls onKeyDown directly with a back key-down event, so the screen's own back handling
        // runs.
        screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
    }

    /**
     * Clicks the row at position in the list inside the newest popup window, passing a null view
     * and an id equal to the position.
     */
    protected static void popupPick(int listId, int position) {
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(listId)).performItemClick(null, position, position);
        waitUntil(() -> true);
    }

    protected static List<View> find(View root, Predicate<View> match) {
        List<View> found = new ArrayList<>();
        if (match.test(root)) {
            found.add(root);
        }
        // Depth-first, parent before children, so results follow the view tree's order, which
        // pickRegion relies on.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) root).getChildAt(i), match));
        }
        return found;
    }

    /** Turns a wheel as a finger does: the value changes and its listener hears it. */
    protected static void turn(View wheel, int value) {
        NumberPicker picker = (NumberPicker) wheel;
        // setValue alone does not notify the listener, so the listener is called by hand with the
        // old and new values, as a finger's turn would do.
        int old = picker.getValue();
        picker.setValue(value);
        if (shadowOf(picker).getOnValueChangeListener() != null) {
            shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
        }
    }

    /** Turns the three wheels of the latest dialog, then confirms (by id, or the picker's "确定"). */
    protected static void pickRegion(int province, int city, int area, int confirmId) {
        View root = dialog().getWindow().getDecorView();
        List<View> wheels = find(root, v -> v instanceof NumberPicker);
        // Turns the wheels in tree order (province, city, area), because each turn refills the
        // later wheels. A confirmId of 0 clicks the first view showing "确定".
        turn(wheels.get(0), province);
        turn(wheels.get(1), city);
        turn(wheels.get(2), area);
        (confirmId != 0 ? root.findViewById(confirmId) : find(root, v -> v instanceof TextView
                && "确定".equals(((TextView) v).getText().toString())).get(0)).performClick();
        waitUntil(() -> true);
    }

    /** The camera app: writes a real JPEG where the capture intent's EXTRA_OUTPUT asks, answers RESULT_OK. */
    protected static void takePicture(Activity host) throws Exception {
        ShadowActivity.IntentForResult capture = shadowOf(host).getNextStartedActivityForResult();
        // Fails unless the host's next for-result start is an image capture.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // A 64 by 48 picture filled with one opaque colour, so later checks can look for that
        // colour.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        // Writes to the Uri the app asked for through EXTRA_OUTPUT, which is why the result below
        // carries a null intent.
        try (OutputStream out = host.getContentResolver().openOutputStream(
                (Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Matches the request by its intent and delivers RESULT_OK to the host's onActivityResult.
        shadowOf(host).receiveResult(capture.intent, Activity.RESULT_OK, null);
        waitUntil(() -> true);
    }
}
