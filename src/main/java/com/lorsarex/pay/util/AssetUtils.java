/*
 * Reads a whole asset file into a String, returning null when it cannot be opened or read.
 */
package com.lorsarex.pay.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {

    public static String readAssetFile(Context context, String fileName) {
        String result = null;
        InputStream inStream = null;
        try {
            inStream = context.getAssets().open(fileName);
            if (inStream != null) {
                int size = -1;
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                // Copies the stream in 1024-byte chunks until read reports -1 for end of stream.
                while ((size = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, size);
                }
                inStream.close();
                outStream.close();
                // The bytes are decoded with the platform default charset.
                result = new String(outStream.toByteArray());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // This close covers the exception paths, where the close inside the try was never
            // reached. Closing an already closed stream again is allowed.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
