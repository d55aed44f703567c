/*
 * Builds a 450 by 450 QR code bitmap for a string and paints an 80 by 80 logo over its centre.
 * createQrCode decodes the logo from a drawable resource and hands it to encodeQrCode.
 * encodeQrCode scales the logo, encodes the text as UTF-8 with the highest error correction level,
 * and fills each pixel from either the logo or the code's modules. Empty text or a WriterException
 * returns null.
 */
package com.lorsarex.pay.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.support.annotation.DrawableRes;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * 二维码生成
 */
public class QrCodeUtils {
    private static int qrWidth = 450;//生成二维码的宽度
    private static int qrHeight = 450;//生成二维码的高度

    /**
     * 生成带logo的二维码图片
     **/
    public static android.graphics.Bitmap createQrCode(Context context, String hash, @DrawableRes int resId) {
        Bitmap logoBm = BitmapFactory.decodeResource(context.getResources(), resId);//码上的logo图片
        return encodeQrCode(hash, logoBm);
    }

    public static Bitmap encodeQrCode(String url, Bitmap mBitmap) {
        if (url == null || "".equals(url) || url.length() < 1) {
            return null;
        }

        Matrix m = new Matrix();
        // These scale factors stretch any logo to 80 by 80, e.g. a 160 by 120 image uses 0.5 and
        // about 0.667.
        float sx = (float) 80 / mBitmap.getWidth();
        float sy = (float) 80 / mBitmap.getHeight();
        m.setScale(sx, sy);//设置缩放信息
        //将logo图片按martix设置的信息缩放
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, false);

        MultiFormatWriter writer = new MultiFormatWriter();
        Hashtable<EncodeHintType, Object> hst = new Hashtable<>();
        hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");//设置字符编码
        // Level H is the most redundant level, which lets scanners read the code even though the
        // logo covers its centre.
        hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        try {
            BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hst);
            // The sizes are read back from the matrix, because the writer may return more than the
            // requested size when the text needs more modules.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int halfW = width / 2;
            int halfH = height / 2;
            // Pixels are stored row by row, so the pixel at (x, y) sits at index y * width + x.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // The strict bounds take x from halfW - 39 to halfW + 39, so logo coordinates
                    // run 1 to 79 and the logo's first row and column are never drawn. With a
                    // width of 450, halfW is 225 and the logo spans x 186 to 264.
                    if (x > halfW - 40 && x < halfW + 40
                            && y > halfH - 40 && y < halfH + 40) {
                        pixels[y * width + x] = mBitmap.getPixel(x - halfW + 40, y - halfH + 40);//设置logo图片
                    } else {
                        if (matrix.get(x, y)) {
                            pixels[y * width + x] = Color.BLACK;//设置二维码是的前景色和背景色
                        } else {
                            pixels[y * width + x] = Color.WHITE;
                        }
                    }
                }
            }
            // RGB_565 stores no alpha, so any transparency in the logo is dropped.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
