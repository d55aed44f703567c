/*
 * Tests both ways into the invitation share sheet, and the QR screen reached from the promotion
 * screen. share opens a sheet from a view, checks that its save-QR row is hidden, taps one target
 * and checks that the sheet closed. The test runs it from the pay center's pay-type dialog and
 * from the promotion screen, then follows the QR link into QRImageActivity and saves the image.
 * Each share target is checked by the toast or the ACTION_SEND intent it leaves, with the
 * account's invite_reg_url as the text sent.
 */
package com.lorsarex.pay.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.application.CurrentApplication;
import com.lorsarex.pay.server.Store;
import com.lorsarex.pay.storage.AppStoragePaths;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing the invitation: the share sheets of the promotion screen and the pay center's 38 dialog, and the invitation QR. */
@Config(shadows = PayTestBase.ShadowGallery.class)
public class AddBusicessPhoneActivityTest extends PayTestBase {

    /** Taps one entry of the share sheet the tap on opener showed. */
    private static void share(View opener, int entry) {
        opener.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // INVISIBLE rather than GONE: the save-QR row keeps its space in these sheets but cannot
        // be seen.
        assertEquals(View.INVISIBLE, sheet.findViewById(R.id.save_qr_ll).getVisibility());
        sheet.findViewById(entry).performClick();
        // Each tap must also dismiss the sheet, so the next share call opens a fresh one and
        // getLatestDialog returns it.
        assertFalse(sheet.isShowing());
    }

    @Test
    public void invitationIsSharedAndItsQrSaved() {
        Store.Account a = merchant("张三", ID_NO, "0");
        String url = (String) a.profile.get("invite_reg_url");
        PayCenterActivity pc = start(PayCenterActivity.class,
                new Intent(CurrentApplication.appContext, PayCenterActivity.class).putExtra("amount", "¥100"));
        // Pay-type item 2 shows the dialog whose check_left view opens the share sheet.
        payTypes(pc).performItemClick(null, 2, 2);
        View invite = ShadowDialog.getLatestDialog().findViewById(R.id.check_left);
        share(invite, R.id.qq_share_ll);
        // The QQ share ends in the failure toast. The SMS share below instead starts an
        // ACTION_SEND activity carrying the invite URL and a fixed subject.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        share(invite, R.id.phone_share_ll);
        Intent sms = shadowOf(pc).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sms.getAction());
        assertEquals(url, sms.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("注册即可开通收款", sms.getStringExtra(Intent.EXTRA_SUBJECT));

        // An empty Intent is enough for the promotion screen; the URL it shares still equals the
        // account's invite_reg_url.
        AddBusicessPhoneActivity promo = start(AddBusicessPhoneActivity.class, new Intent());
        View open = promo.findViewById(R.id.promotion_confirm_tv);
        share(open, R.id.weixin_share_ll);
        assertEquals("未安装微信,请先安装微信", ShadowToast.getTextOfLatestToast());
        share(open, R.id.qq_share_ll);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        share(open, R.id.sina_space_share_ll);
        // The sina entry only has to fail with a message that begins with "Auth exception"; the
        // rest of that text is not checked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Auth exception"));
        share(open, R.id.phone_share_ll);
        assertEquals(url, shadowOf(promo).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        // The QR link starts QRImageActivity through an intent, which is replayed here to build
        // that screen.
        click(promo, R.id.promotion_qr_share_tv);
        QRImageActivity qr = start(QRImageActivity.class, shadowOf(promo).getNextStartedActivity());
        assertEquals("邀请二维码", text(qr, R.id.head_text_title));
        assertEquals("张三", text(qr, R.id.myName_tv));
        assertEquals("手机号：" + a.mobile, text(qr, R.id.myphoneNumber_tv));
        assertEquals("轻松收款，安全到账", text(qr, R.id.qrimg_slogon_tv));
        assertNotNull(((ImageView) qr.findViewById(R.id.qr_iv)).getDrawable());
        // Registers 10000 blocks for external storage, all of them free and available, so the save
        // finds room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        click(qr, R.id.head_right_tv);
        assertEquals("保存到相册成功", ShadowToast.getTextOfLatestToast());
        // The image is written under AppStoragePaths.rootDir as a JPEG named after the title, and
        // PayTestBase.ShadowGallery records that same name as saved to the gallery.
        assertTrue(new File(AppStoragePaths.rootDir, "邀请二维码.jpg").exists());
        assertTrue(ShadowGallery.saved.contains("邀请二维码"));
    }
}
