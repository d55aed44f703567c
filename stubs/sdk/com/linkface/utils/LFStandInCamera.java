// Part of the LinkFace SDK stand-in (com.linkface): the plain camera frame the stand-in scanners
// return instead of a real camera picture, and the card scanners' shared result hand-back.
package com.linkface.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;

public class LFStandInCamera {

    /** Result code of a card read (the scanners' RESULT_CARD_INFO). */
    public static final int RESULT_CARD_INFO = 1;
    public static final String KEY_SCAN_RESULT = "com.linkface.card.scanResult";
    public static final String KEY_RECTIFIED_IMAGE = "com.linkface.card.rectifiedImage";
    public static final String KEY_IMAGE = "com.linkface.card.image";

    /** A JPEG of a plain picture: a light shape of the given colour on grey, with a caption. */
    public static byte[] frame(int width, int height, int color, boolean oval, String caption) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        RectF shape = new RectF(width * 0.08f, height * 0.1f, width * 0.92f, height * 0.9f);
        if (oval) {
            canvas.drawOval(shape, paint);
        } else {
            canvas.drawRoundRect(shape, width * 0.04f, width * 0.04f, paint);
        }
        paint.setColor(Color.BLACK);
        paint.setTextSize(height / 12f);
        canvas.drawText(caption, width * 0.12f, height * 0.22f, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    /**
     * Hands a card "read" back as the scanners do: the scan result and, when the caller asked for
     * them, the rectified and whole card images (JPEG) through LFIntentTransportData; result code 1.
     */
    public static void finishCardScan(Activity activity, Object scanResult, int color, String caption) {
        LFIntentTransportData store = LFIntentTransportData.getInstance();
        store.putData(KEY_SCAN_RESULT, scanResult);
        if (activity.getIntent().getBooleanExtra(KEY_RECTIFIED_IMAGE, false)) {
            store.putData(KEY_RECTIFIED_IMAGE, frame(856, 540, color, false, caption));
        }
        if (activity.getIntent().getBooleanExtra(KEY_IMAGE, false)) {
            store.putData(KEY_IMAGE, frame(1280, 960, color, false, caption));
        }
        activity.setResult(RESULT_CARD_INFO);
        activity.finish();
    }
}
