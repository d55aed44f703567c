// Stand-in for the WeChat SDK's bitmap helper, under the short name the app calls
// (com.tencent.mm.sdk.b.c_2.b = bitmap to byte array): the bitmap compressed to PNG bytes,
// recycled afterwards when asked.
package com.tencent.mm.sdk.b;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class c_2 {

    public static byte[] b(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
