/*
 * Starts the app from its launcher intent under Robolectric and walks its first screens as a user
 * would. start adds a demo account to the shared stub server, opens the launch activity, and loops
 * on follow. follow clicks the guide's confirm button, or fills in and submits the log-in form,
 * then waits for the next started activity and opens it through open. The welcome screen is only
 * waited past; any other screen ends the loop with null. open builds each activity fully, draws
 * its decor view into a PNG numbered by the shown counter, and prints where the file went.
 */
package com.lorsarex.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.lorsarex.pay.application.CurrentApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): the app as Android starts it, CurrentApplication and then the launcher
 * activity that the manifest names, under Robolectric against the server stand-in on this machine.
 * It follows the screens the app opens (the guide's start button, then a log-in with a demo account
 * it adds to the stand-in), prints each screen it reaches and saves a screenshot of each under
 * target/screens/. Not part of the tests: run it with  mvn -B test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends ServerTestBase {
    private static final String DEMO_PHONE = "13800000000";
    private static final String DEMO_PASSWORD = "123456";
    /**
     * Counts the screens opened, giving each screenshot a unique increasing file number.
     */
    private int shown;

    @Test
    public void start() throws Exception {
        // The stub server must know this account before the log-in form is submitted.
        server.store.addAccount(DEMO_PHONE, DEMO_PASSWORD);
        Intent launch = CurrentApplication.appContext.getPackageManager()
                .getLaunchIntentForPackage(CurrentApplication.appContext.getPackageName());
        Activity screen = open(launch);
        while (screen != null) {
            screen = follow(screen);
        }
    }

    /** Acts on a screen as a user would, then opens the screen it starts (null: the run ends). */
    private Activity follow(Activity screen) throws Exception {
        if (screen.findViewById(R.id.guide_confirm_tv) != null) {
            screen.findViewById(R.id.guide_confirm_tv).performClick();
        } else if (screen.findViewById(R.id.login_btn_ok_) != null) {
            ((TextView) screen.findViewById(R.id.loging_text_tel)).setText(DEMO_PHONE);
            // The password goes in one character at a time through append, as typing delivers it.
            for (char c : DEMO_PASSWORD.toCharArray()) {
                ((TextView) screen.findViewById(R.id.loging_text_pwd)).append(String.valueOf(c));
            }
            screen.findViewById(R.id.login_btn_ok_).performClick();
        } else if (!(screen instanceof com.lorsarex.pay.activity.WelcomeActivity)) {
            // Any screen other than the guide, log-in or welcome ends the run; the welcome screen
            // gets no action and is only waited on for the screen it starts.
            return null;
        }
        final Activity from = screen;
        final Intent[] started = new Intent[1];
        // Idles the main looper until this screen has started another activity; fails after
        // waitUntil's time limit.
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return open(started[0]);
    }

    private Activity open(Intent intent) throws Exception {
        // The started intent names its target class, so loading it by name lets the loop open any
        // screen.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // One idle pass lets posted work run before the picture is taken.
        waitUntil(() -> true);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The pre-increment numbers files from 1 in the order they are opened, e.g. "1-" then "2-"
        // before the class name.
        File file = new File("target/screens", (++shown) + "-" + type.getSimpleName() + ".png");
        // Creates target/screens on first use; later calls find it already there.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + shown + ": " + type.getSimpleName() + "  (" + file + ")");
        return activity;
    }
}
