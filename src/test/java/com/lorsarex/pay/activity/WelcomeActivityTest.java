/*
 * Starts the app as the launcher would: launch resolves the package's launch intent, runs
 * WelcomeActivity with it, waits for the next activity start, and checks that the welcome screen
 * finished and that the company phone from the server was cached in PrefsStore. The tests then
 * follow the returned intent. Without a login it leads through GuidePageActivity to LoginActivity;
 * after signIn it leads through NewYindaoActivity to the main screen.
 */
package com.lorsarex.pay.activity;

import android.app.Activity;
import android.content.Intent;

import com.lorsarex.pay.R;
import com.lorsarex.pay.ServerTestBase;
import com.lorsarex.pay.application.CurrentApplication;
import com.lorsarex.pay.storage.PrefsStore;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the manifest's launcher caches the company data, then opens the guide. */
public class WelcomeActivityTest extends ServerTestBase {

    private Intent launch() {
        // Resolving through the package manager checks the manifest's launcher entry instead of
        // naming the activity directly.
        Intent launch = CurrentApplication.appContext.getPackageManager()
                .getLaunchIntentForPackage(CurrentApplication.appContext.getPackageName());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // A one-element array so the lambda can store the intent it finds.
        Intent[] next = new Intent[1];
        // The next screen starts only after the company data reply, so the start is polled for.
        waitUntil(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
        assertTrue(welcome.isFinishing());
        assertEquals(server.store.company.get("tel"),
                PrefsStore.getInstance(CurrentApplication.appContext).getCompanyData().getTel());
        return next[0];
    }

    @Test
    public void withoutLoginTheGuideLeadsToLogin() {
        assertEquals(WelcomeActivity.class.getName(), CurrentApplication.appContext.getPackageManager()
                .getLaunchIntentForPackage(CurrentApplication.appContext.getPackageName()).getComponent().getClassName());
        Intent guide = launch();
        assertEquals(GuidePageActivity.class.getName(), guide.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(GuidePageActivity.class, guide).setup().get();
        page.findViewById(R.id.guide_confirm_tv).performClick();
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // 0 is the default for a missing extra, so this fails if the guide stops passing flag 200.
        assertEquals(200, login.getIntExtra("flag", 0));
        assertNotNull(Robolectric.buildActivity(LoginActivity.class, login).setup().get());
    }

    @Test
    public void withLoginTheGuideLeadsToTheMainScreen() {
        signIn("123456");
        Intent guide = launch();
        assertEquals(NewYindaoActivity.class.getName(), guide.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(NewYindaoActivity.class, guide).setup().get();
        // The guide shown to a logged-in user opens the main screen directly.
        page.findViewById(R.id.yindao_ll).performClick();
        assertEquals(NewMainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
