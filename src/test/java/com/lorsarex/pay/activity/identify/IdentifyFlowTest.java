/*
 * Drives the three-step flow against the server, running the face, ID card and bank card scanner
 * screens through runChild. face and scanAndType are shared steps: face passes liveness and
 * returns the identity screen started next, and scanAndType scans both ID sides, fixes name and
 * number in the edit dialog and presses next. The server's "progress" counts finished steps from 0
 * to 3, and the home screen uses it to choose the step to start and the labels to mark done.
 * Failed checks leave progress at 0 on the server and in the saved login.
 */
package com.lorsarex.pay.activity.identify;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.linkface.bankcard.BankCardActivity;
import com.linkface.idcard.IDCardActivity;
import com.linkface.liveness.ui.LivenessActivity;
import com.linkface.liveness.util.LFReturnResult;
import com.lorsarex.pay.IdentifyTestBase;
import com.lorsarex.pay.R;
import com.lorsarex.pay.application.CurrentApplication;
import com.lorsarex.pay.server.Store;
import com.lorsarex.pay.storage.PrefsStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Three-step flow "2": IdentifyHome, face, identity, bank card; the steps' progress. */
public class IdentifyFlowTest extends IdentifyTestBase {

    /** The face step: the liveness stand-in runs; passes on to the identity step. */
    private static IdentifyIdentityActivity face(IdentifyFaceActivity face) {
        face.findViewById(R.id.identify_btn).performClick();
        runChild(face, LivenessActivity.class);
        // The reply is asynchronous; dialog_hint tells the success dialog apart from any earlier
        // one.
        waitUntil(() -> dialog().isShowing() && dialog().findViewById(R.id.dialog_hint) != null);
        assertEquals("刷脸识别成功", dialogText(R.id.dialog_hint));
        inDialog(R.id.check_btn);
        assertTrue(face.isFinishing());
        // The face screen finishes and starts the identity step with a plain start.
        IdentifyIdentityActivity identity = open(IdentifyIdentityActivity.class, startedPlain(face, IdentifyIdentityActivity.class));
        inDialog(R.id.cancel_btn); // the explanation
        return identity;
    }

    /** The identity step: both sides scanned and uploaded, read as "未识别", name and number typed. */
    private static void scanAndType(IdentifyIdentityActivity identity, String idNumber) {
        identity.findViewById(R.id.left_img).performClick();
        runChild(identity, IDCardActivity.class);
        // The edit link appears once the front side is read; the code shown as "未识别" means no
        // number was read, so it is typed.
        waitUntil(() -> identity.findViewById(R.id.tv_edit).getVisibility() == View.VISIBLE);
        assertEquals("未识别", text(identity, R.id.code));
        identity.findViewById(R.id.tv_edit).performClick();
        ((TextView) dialog().findViewById(R.id.name_edit)).setText("");
        inDialog(R.id.sure_btn);
        assertEquals("请填写完整信息", toast());
        ((TextView) dialog().findViewById(R.id.name_edit)).setText("王五");
        ((TextView) dialog().findViewById(R.id.code_edit)).setText(idNumber);
        inDialog(R.id.sure_btn);
        // Next with only the front scanned is refused; the back is then scanned, and the date
        // appearing marks it as read.
        identity.findViewById(R.id.right_btn).performClick();
        assertEquals("请拍摄身份证正反面", toast());
        identity.findViewById(R.id.right_img).performClick();
        runChild(identity, IDCardActivity.class);
        waitUntil(() -> identity.findViewById(R.id.date).getVisibility() == View.VISIBLE);
        identity.findViewById(R.id.right_btn).performClick();
    }

    @Test
    public void faceIdentityAndCardFromHome() {
        Store.Account a = account("2");
        ActivityController<IdentifyHomeActivity> controller = Robolectric.buildActivity(IdentifyHomeActivity.class, new Intent()).setup();
        IdentifyHomeActivity home = controller.get();
        // The first tap opens an intro dialog whose button starts the face step.
        home.findViewById(R.id.check_btn).performClick();
        inDialog(R.id.check_btn);
        IdentifyIdentityActivity identity = face(open(IdentifyFaceActivity.class, started(home, IdentifyFaceActivity.class).intent));
        // One finished step after the face check.
        assertEquals("1", a.profile.get("progress"));

        // This ID number is accepted; the failing test sends one differing in its last digit.
        scanAndType(identity, "110105199003070017");
        waitUntil(identity::isFinishing);
        assertEquals("2", a.profile.get("progress"));
        IdentifyCardActivity card = open(IdentifyCardActivity.class, startedPlain(identity, IdentifyCardActivity.class));
        // The card screen shows a dialog while the bank list loads.
        waitUntil(() -> !dialog().isShowing());
        card.findViewById(R.id.icon).performClick();
        runChild(card, BankCardActivity.class);
        // The card scanner reads no number: a toast starting with "未识别" and no dialog left open.
        waitUntil(() -> toast().startsWith("未识别"));
        assertFalse(dialog().isShowing());
        card.findViewById(R.id.right_btn).performClick();
        assertEquals("请填写完整信息", toast());
        type(card, R.id.card_code, "6214830012345678");
        card.findViewById(R.id.bank).performClick();
        popupPick(R.id.popwindow_view, 5);
        type(card, R.id.bank_name, "武侯支行");
        type(card, R.id.name, "王五");
        card.findViewById(R.id.bank_address).performClick();
        pickRegion(3, 0, 2, 0);
        assertEquals("四川省成都市武侯区", text(card, R.id.bank_address));
        card.findViewById(R.id.right_btn).performClick();
        waitUntil(() -> dialog().isShowing() && dialog().findViewById(R.id.btn) != null);
        assertEquals("认证成功！", dialogText(R.id.title));
        inDialog(R.id.btn);
        assertTrue(card.isFinishing());

        // After the third step: progress 3, status 1, the card and region ids 4 7 19, and the
        // identity typed earlier.
        assertEquals("3 1 招商银行 6214830012345678 4 7 19 王五 110105199003070017", profile(a, "progress", "status",
                "bank", "bank_no", "province_id", "city_id", "area_id", "name", "card_no"));
        // The bank_front value the card step sent must be one the server knows.
        assertNotNull(server.identify.upload((String) server.lastRequest("api.php/user/user_base_2/").param("bank_front")));
        // Labels are checked after a pause and resume of the home screen.
        controller.pause().resume();
        assertEquals("已完成认证", text(home, R.id.check_btn));
        assertEquals("已完成已完成已完成", text(home, R.id.check_status_face) + text(home, R.id.check_status_identify)
                + text(home, R.id.check_status_card));
    }

    @Test
    public void homeStartsTheStepAfterTheDoneOnes() {
        Store.Account a = account("2");
        // Indexed by progress: at 0 the intro dialog shows instead of a start, at 3 nothing starts
        // and no dialog opens.
        Class<?>[] next = {null, IdentifyIdentityActivity.class, IdentifyCardActivity.class, null};
        for (int progress = 0; progress < 4; progress++) {
            a.profile.put("progress", String.valueOf(progress));
            saveLogin(a);
            IdentifyHomeActivity home = open(IdentifyHomeActivity.class, new Intent());
            // Counts "已完成": split with limit -1 keeps trailing empty parts, so n occurrences give
            // n+1 parts; labels "已完成已完成" plus one more give 3 parts, hence 2.
            assertEquals(progress, (text(home, R.id.check_status_face) + text(home, R.id.check_status_identify)
                    + text(home, R.id.check_status_card)).split("已完成", -1).length - 1);
            home.findViewById(R.id.check_btn).performClick();
            ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
            if (next[progress] != null) {
                assertEquals(next[progress].getName(), started.intent.getComponent().getClassName());
                // The request code is progress + 1: 2 for the identity step, 3 for the card step.
                assertEquals(progress + 1, started.requestCode);
            } else {
                assertNull(started);
                assertEquals(progress == 0, dialog().isShowing()); // the intro, whose button opens the face step
                inDialog(R.id.cancel_btn);
            }
        }
    }

    @Test
    public void failedChecksSendTheUserBack() throws Exception {
        Store.Account a = account("2");
        IdentifyFaceActivity face = open(IdentifyFaceActivity.class, new Intent());
        face.findViewById(R.id.identify_btn).performClick();
        ShadowActivity.IntentForResult request = started(face, LivenessActivity.class);
        LivenessActivity camera = open(LivenessActivity.class, request.intent);
        // The liveness result carries the path of its recorded video; truncating that file before
        // returning the result makes the detection fail.
        LFReturnResult clip = (LFReturnResult) shadowOf(camera).getResultIntent().getSerializableExtra("key_detect_image_result");
        new FileOutputStream(clip.getVideoResultPath()).close(); // it recorded nothing
        returnResult(face, request, camera);
        waitUntil(() -> dialog().isShowing() && dialog().findViewById(R.id.check_right) != null);
        assertEquals("活体检测未通过", toast());
        // The failed liveness check leaves progress at 0.
        assertEquals("0", a.profile.get("progress"));
        inDialog(R.id.check_right);

        // The face step is retried on the same screen and this time passes.
        IdentifyIdentityActivity identity = face(face);
        scanAndType(identity, "110105199003070018");
        waitUntil(() -> dialog().isShowing() && dialog().findViewById(R.id.btn) != null);
        assertEquals("认证不通过，请重新认证", dialogText(R.id.title));
        assertEquals("身份证号码有误", toast());
        assertEquals("0", a.profile.get("progress"));
        // The rejection is written to the saved login as well as the server.
        assertEquals("0", PrefsStore.getInstance(CurrentApplication.appContext).getLoginData().getProfile().getProgress());
        inDialog(R.id.btn);
        assertTrue(identity.isFinishing());
    }

    /** A camera request that the system cuts off answers with no results: the step says it was refused. */
    @Test
    public void anInterruptedCameraRequestIsARefusal() {
        account("2");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        IdentifyIdentityActivity identity = open(IdentifyIdentityActivity.class, new Intent());
        inDialog(R.id.cancel_btn);
        identity.findViewById(R.id.left_img).performClick();
        // Empty permission and result arrays, as after an interrupted request; the screen must
        // treat them as a refusal.
        identity.onRequestPermissionsResult(shadowOf(identity).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertEquals("Camera 权限被拒绝, 不能启动检测.", toast());
    }
}
