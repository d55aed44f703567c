/*
 * Drives the app's version check against the server: each test publishes a release, opens the
 * screen that checks for it, waits for the update dialog through updateDialog, and then checks the
 * dialog's buttons and the download service start they cause. The @After hook sets the release
 * back to version 1 with no notes, so a later test starts with nothing newer on offer. download
 * takes the next queued service start, so starts must be consumed in the order they happened.
 */
package com.lorsarex.pay.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.ServerTestBase;
import com.lorsarex.pay.server.StubRequest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.shenfan.updateapp.UpdateService;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check: the main screen's silent check on start, and the update screen's check. */
public class UpdateCheckTest extends ServerTestBase {
    /**
     * Endpoint path used to find the last upgrade request the server received.
     */
    private static final String UPGRADE = "api.php/version/upgrade/";

    /**
     * Runs after every test, so a release one test publishes never leaks an update offer into the
     * next.
     */
    @After
    public void noRelease() {
        server.main.release(1, false, "");
    }

    /** The update dialog on top once its text is this. */
    private static Dialog updateDialog(String body) {
        // Polls because the dialog appears only after an asynchronous reply; matching the first
        // line of content_ll keeps an older dialog with other text from being taken for this one.
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            ViewGroup content = d == null ? null : (ViewGroup) d.findViewById(R.id.content_ll);
            return content != null && d.isShowing() && content.getChildCount() > 0
                    && body.equals(((TextView) content.getChildAt(0)).getText().toString());
        });
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("更新", ((TextView) d.findViewById(R.id.title_tv)).getText().toString());
        return d;
    }

    private static Intent download() {
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        return service;
    }

    @Test
    public void theMainScreenOffersAnOptionalUpdateAndConfirmingDownloadsIt() throws Exception {
        // Version 2 is newer than the installed code "1" checked below; the expected dialog text
        // shows each semicolon in the notes turned into a line break.
        server.main.release(2, false, "修复已知问题;优化收款体验");
        NewMainActivityTest.logInToMain(NewMainActivityTest.merchant());
        Dialog update = updateDialog("修复已知问题\n优化收款体验");
        assertEquals("1", server.lastRequest(UPGRADE).param("version_code"));
        assertEquals(View.VISIBLE, update.findViewById(R.id.confirm_and_cancle_rl).getVisibility());
        // Clears earlier toasts so showedToast can only match the one from the confirm click.
        ShadowToast.reset();
        update.findViewById(R.id.confirm_tv).performClick();
        assertTrue(ShadowToast.showedToast("创建成功，正在下载更新"));
        Intent download = download();
        assertEquals(server.baseUrl() + "files/pay-2.apk", download.getStringExtra(UpdateService.EXTRA_URL));
        // Builds the service from the very intent the app sent and starts it, so the download runs
        // against the server's file.
        UpdateService service = Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1).get();
        File saved = new File(service.getExternalFilesDir(null), "update/pay-2.apk");
        // The download finishes off the main thread, so the file is awaited before it is read.
        waitUntil(saved::exists);
        assertArrayEquals(server.files.get("pay-2.apk"), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void noOptionalAndForcedUpdates() {
        signIn("123456");
        // Kept by reference: the wait below compares identity to tell when the main screen's own
        // check has reached the server.
        StubRequest before = server.lastRequest(UPGRADE);
        Robolectric.buildActivity(NewMainActivity.class).setup();
        waitUntil(() -> server.lastRequest(UPGRADE) != before);
        // Drains pending main-looper work so any dialog the reply would post has appeared before
        // asserting there is none.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        UpdataAppActivity screen = Robolectric.buildActivity(UpdataAppActivity.class).setup().get();
        assertEquals("当前版本：1.0", text(screen, R.id.versionname_tv));
        screen.findViewById(R.id.checkupdata_ly).performClick();
        Dialog none = updateDialog("暂无更新");
        none.findViewById(R.id.confirm1_tv).performClick();
        // Dismissing the "no update" dialog must not start a download.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // A forced release: the dialog must show only the single button and refuse cancel.
        server.main.release(3, true, "必须更新");
        screen.findViewById(R.id.checkupdata_ly).performClick();
        Dialog forced = updateDialog("必须更新");
        assertEquals(View.VISIBLE, forced.findViewById(R.id.single_rl).getVisibility());
        assertEquals(View.GONE, forced.findViewById(R.id.confirm_and_cancle_rl).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());
        forced.findViewById(R.id.confirm1_tv).performClick();
        assertEquals(server.baseUrl() + "files/pay-3.apk", download().getStringExtra(UpdateService.EXTRA_URL));
    }
}
