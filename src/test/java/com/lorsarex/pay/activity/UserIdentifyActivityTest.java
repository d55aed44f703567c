/*
 * Walks the manual review flow end to end against the server's account store. Each child screen is
 * opened from the intent its parent started, driven, and answered with returnResult under the
 * original request, so the parent's labels change; bindCard and uploadPhotos do this for the card
 * and the photos. After submit, profile reads the stored fields back from the server, and the form
 * is reopened as the saved login to check the review state. The second test checks the submit
 * toasts in order and, for each pair of check flags, the question Back asks.
 */
package com.lorsarex.pay.activity;

import android.content.Intent;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

import com.lorsarex.pay.IdentifyTestBase;
import com.lorsarex.pay.R;
import com.lorsarex.pay.server.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Manual review flow "0": name and ID, binding the bank card, the three ID photos, submit; Back asks first. */
public class UserIdentifyActivityTest extends IdentifyTestBase {

    /** Binds the card, meeting each of the bind screen's checks in order on the way. */
    private static void bindCard(UserIdentifyActivity form) {
        form.findViewById(R.id.bank_card_rl).performClick();
        // The pending for-result request; its intent opens the bind screen and it is reused to
        // send the result back.
        ShadowActivity.IntentForResult request = started(form, UserIdentifyBindTheBankActivity.class);
        UserIdentifyBindTheBankActivity bind = open(UserIdentifyBindTheBankActivity.class, request.intent);
        // The loaded bank list fills in a default bank; clearing it afterwards makes the first
        // check fire.
        waitUntil(() -> "工商银行".equals(text(bind, R.id.bank_name_tv)));
        type(bind, R.id.bank_name_tv, ""); // as when the bank list could not be loaded
        // Each toast pairs with the fix at the same index: click save, expect that toast, apply
        // the fix so the next check is reached. Worked through: 15 digits pass the presence check,
        // a confirm differing in the last digit gives the mismatch toast, the matching confirm
        // then fails the correct-number check, and 16 digits typed in both fields pass it.
        String[] toasts = {"请选择银行", "请输入银行卡号", "请填写确认银行卡号", "两次填写的银行卡号不一致",
                "请输入正确的银行卡号", "请输入所属支付,如:湖滨支行", "请选择省市区"};
        Runnable[] fixes = {() -> { bind.findViewById(R.id.bank_name_tv).performClick(); popupPick(R.id.popwindow_view, 5); },
                () -> type(bind, R.id.bank_et, "622588011234567"),
                () -> type(bind, R.id.re_bank_et, "622588011234568"),
                () -> type(bind, R.id.re_bank_et, "622588011234567"),
                () -> { type(bind, R.id.bank_et, "6225880112345678"); type(bind, R.id.re_bank_et, "6225880112345678"); },
                () -> type(bind, R.id.son_et, "科技园支行"),
                () -> { bind.findViewById(R.id.city_ll).performClick(); pickRegion(0, 1, 2, R.id.confirm_tv); }};
        for (int i = 0; i < toasts.length; i++) {
            bind.findViewById(R.id.head_right_tv).performClick();
            assertEquals(toasts[i], toast());
            fixes[i].run();
        }
        // Region indexes 0, 1, 2 picked above give this province, city and district.
        assertEquals("广东省深圳市罗湖区", text(bind, R.id.province_tv) + text(bind, R.id.city_tv) + text(bind, R.id.area_tv));
        bind.findViewById(R.id.head_right_tv).performClick();
        assertTrue(bind.isFinishing());
        returnResult(form, request, bind);
    }

    /** The example screen, then the three photos taken with the camera, previewed, uploaded. */
    private static void uploadPhotos(UserIdentifyActivity form) throws Exception {
        form.findViewById(R.id.identify_rl).performClick();
        ShadowActivity.IntentForResult exampleRequest = started(form, UserIdentifyUploadPhotoExampleActivity.class);
        UserIdentifyUploadPhotoExampleActivity example = open(UserIdentifyUploadPhotoExampleActivity.class, exampleRequest.intent);
        // Next on the example screen leads to the upload screen; the same example opened from the
        // upload screen must hide that button.
        example.findViewById(R.id.upload_photo_example_next_tv).performClick();
        ShadowActivity.IntentForResult uploadRequest = started(example, UserIdentifyUploadPhotoActivity.class);
        UserIdentifyUploadPhotoActivity upload = open(UserIdentifyUploadPhotoActivity.class, uploadRequest.intent);
        upload.findViewById(R.id.real_name_example_ll).performClick();
        assertEquals(View.GONE, open(UserIdentifyUploadPhotoExampleActivity.class, startedPlain(upload,
                UserIdentifyUploadPhotoExampleActivity.class)).findViewById(R.id.upload_photo_example_next_tv).getVisibility());
        upload.findViewById(R.id.head_right_tv).performClick();
        // Submitting before any photo is taken is refused.
        assertEquals("请先拍身份证正面和银行卡正面照片", toast());
        // For each slot: tap, choose the camera in the dialog, supply a picture, then wait until
        // the slot stops showing the add icon.
        for (int slot : new int[]{R.id.real_name_bank_identification_card_iv, R.id.real_name_hand_bank_card_iv,
                R.id.real_name_hand_identification_card_iv}) {
            upload.findViewById(slot).performClick();
            inDialog(R.id.take_photo_from_camera_tv);
            takePicture(upload);
            waitUntil(() -> photoShown(upload, slot));
        }
        // Only the two hand-held slots are previewed; both must open at a horizontal scale of 2/3.
        for (int slot : new int[]{R.id.real_name_hand_bank_card_iv, R.id.real_name_hand_identification_card_iv}) {
            upload.findViewById(slot).performClick();
            inDialog(R.id.take_photo_preview_tv);
            assertTrue(dialog().isShowing());
            assertEquals(2f / 3, previewScale(), 1e-4); // each picture at the same least zoom
            dialog().dismiss();
        }
        upload.findViewById(R.id.head_right_tv).performClick();
        waitUntil(upload::isFinishing);
        assertEquals("证件照片上传成功！", toast());
        // The upload result goes to the example screen first, which finishes and then answers the
        // form; the form only ever sees the example's result.
        returnResult(example, uploadRequest, upload);
        assertTrue(example.isFinishing());
        returnResult(form, exampleRequest, example);
    }

    @Test
    public void fillBindUploadAndSubmit() throws Exception {
        Store.Account a = account("0");
        UserIdentifyActivity form = open(UserIdentifyActivity.class, new Intent());
        // A fresh account: the phone number shown, with nothing filled in and nothing uploaded.
        assertEquals(a.mobile + " 未填写 未上传", text(form, R.id.account_et) + " " + text(form, R.id.bank_card_tv)
                + " " + text(form, R.id.identify_tv));
        back(form);
        assertEquals("您的身份信息未完善", dialogText(R.id.title_tv));
        // Confirming the question keeps the user on the form.
        inDialog(R.id.confirm_tv);
        assertFalse(form.isFinishing());
        type(form, R.id.username_et, "张三");
        type(form, R.id.identify_et, "440301199001010012");
        bindCard(form);
        assertEquals("已填写", text(form, R.id.bank_card_tv));
        uploadPhotos(form);
        assertEquals("已上传", text(form, R.id.identify_tv));

        form.findViewById(R.id.head_right_tv).performClick();
        inDialog(R.id.confirm_tv);
        waitUntil(form::isFinishing);
        assertEquals("提交成功", toast());
        // The stored profile fields joined by spaces: status 0, the bank picked at index 5 with
        // its branch and number, region ids 1 2 6, and both check flags set to 1.
        assertEquals("0 张三 440301199001010012 招商银行 科技园支行 6225880112345678 1 2 6 1 1", profile(a, "status", "name",
                "card_no", "bank", "bank_name", "bank_no", "province_id", "city_id", "area_id", "is_file_check", "is_base_check"));

        saveLogin(a); // the next login: under review, the photos shown from the stand-in's URLs
        UserIdentifyActivity review = open(UserIdentifyActivity.class, new Intent());
        assertEquals("已完善 待审核", text(review, R.id.bank_card_tv) + " " + text(review, R.id.identify_tv));
        review.findViewById(R.id.identify_rl).performClick();
        UserIdentifyUploadPhotoActivity shown = open(UserIdentifyUploadPhotoActivity.class,
                started(review, UserIdentifyUploadPhotoActivity.class).intent);
        // Under review the submit button is hidden.
        assertEquals(View.GONE, shown.findViewById(R.id.head_right_tv).getVisibility());
        waitUntil(() -> photoShown(shown, R.id.real_name_hand_identification_card_iv));
    }

    private static float previewScale() {
        ImageView preview = dialog().findViewById(R.id.preview_iv);
        waitUntil(() -> preview.getDrawable() != null);
        float[] values = new float[9];
        // getValues fills the 3x3 matrix row by row; MSCALE_X picks the horizontal scale.
        preview.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private static boolean photoShown(UserIdentifyUploadPhotoActivity screen, int slot) {
        // Compares constant states because two drawables loaded from one resource are distinct
        // objects; a slot still on icon_add holds no photo.
        return !((ImageView) screen.findViewById(slot)).getDrawable().getConstantState()
                .equals(screen.getResources().getDrawable(R.drawable.icon_add).getConstantState());
    }

    @Test
    public void submitAndBackSayWhatIsMissing() {
        Store.Account a = account("0");
        UserIdentifyActivity form = open(UserIdentifyActivity.class, new Intent());
        String[] toasts = {"请填写您的姓名", "请填写您的身份证号", "请填写您的银行卡信息"};
        // 0 marks the bank card step, which has no field to type, so the loop stops at its toast;
        // typing the ID number into the name field shows the name check only needs some text.
        int[] fields = {R.id.username_et, R.id.identify_et, 0};
        for (int i = 0; i < toasts.length; i++) {
            form.findViewById(R.id.head_right_tv).performClick();
            assertEquals(toasts[i], toast());
            if (fields[i] != 0) {
                type(form, fields[i], "440301199001010012");
            }
        }
        // With {is_file_check, is_base_check} on file, what Back asks; "下次再说" leaves.
        int[][] onFile = {{0, 1}, {1, 0}, {1, 1}};
        String[] asks = {"您的身份信息未完善", "您的银行信息未完善", "您的资料尚未提交"};
        for (int i = 0; i < onFile.length; i++) {
            // The flags are written to the stored profile and saved as the login, so the reopened
            // form reads them.
            a.profile.put("is_file_check", onFile[i][0]);
            a.profile.put("is_base_check", onFile[i][1]);
            saveLogin(a);
            form = open(UserIdentifyActivity.class, new Intent());
            // Only in the first case are name and ID typed, showing that submit then asks for the
            // photos.
            if (i == 0) {
                type(form, R.id.username_et, "张三");
                type(form, R.id.identify_et, "440301199001010012");
                form.findViewById(R.id.head_right_tv).performClick();
                assertEquals("请上传您的证件认证", toast());
            }
            back(form);
            assertEquals(asks[i], dialogText(R.id.title_tv));
            // The cancel button leaves the form in every case.
            inDialog(R.id.cancle_tv);
            assertTrue(form.isFinishing());
        }
    }
}
