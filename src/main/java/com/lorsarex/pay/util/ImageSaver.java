/*
 * Saves bitmaps as image files under AppStoragePaths.rootDir. saveImageToGallery draws the bitmap
 * onto a taller RGB_565 copy, checks that external storage has enough free space, and writes the
 * copy as a JPEG. It then registers the image with MediaStore and broadcasts a media scan request
 * for the file path. saveBitmapAsPng writes a PNG to the same root directory and returns the file,
 * but unlike the gallery method it never creates that directory.
 */
package com.lorsarex.pay.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;

import com.lorsarex.pay.storage.AppStoragePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {
	/**
	 * 返回外部存储当前可用的大小（MB）
	 */
	private static int getAvailableSpaceMb() {
		final File path = Environment.getExternalStorageDirectory();
		final StatFs stats = new StatFs(path.getPath());
		final double sdFreeMb = (double) stats.getAvailableBlocks()
				* (double) stats.getBlockSize() / (1024.0 * 1024.0);
		return (int) sdFreeMb;
	}
	
	public static Boolean saveImageToGallery(Bitmap bitmap, String picName,
			Context context,boolean isCover) {
		if (null == bitmap) {
			return false;
		}
		// The copy is 50 pixels taller than the source, and the source is drawn at its top-left,
		// so the extra rows lie below the picture; RGB_565 also drops any transparency.
		Bitmap isBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight()+50, Bitmap.Config.RGB_565);
		Paint textPaint = new Paint();
		textPaint.setColor(context.getResources().getColor(android.R.color.white));
		textPaint.setTextSize(20);  // 设置字体大小
		Canvas canvas = new Canvas(isBitmap);
		canvas.drawBitmap(bitmap, 0, 0, null);

		final int MB_THRESHHOLD = 10;
		// With fewer than 10 MB free, the method returns false before any directory or file is
		// touched.
		if (MB_THRESHHOLD > getAvailableSpaceMb()) {
			return false;
		}

		File appDir = new File(AppStoragePaths.rootDir);
		if (!appDir.exists()) {
			appDir.mkdirs();
		}
		File file = new File(appDir, picName + ".jpg");
		// An existing file with the same name is overwritten only when isCover is true; otherwise
		// nothing is written and the method returns false.
		if (!file.exists() || isCover) {
			try {
				FileOutputStream fos = new FileOutputStream(file);
				isBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
				// 保存图片后发送广播通知更新数据库
				try {
					Logger.info("path:"+file.getAbsolutePath());
					// The MediaStore entry and the scan broadcast make the image visible to
					// gallery apps. An insertImage FileNotFoundException is only printed, so false
					// is returned even though the JPEG was already written.
					MediaStore.Images.Media.insertImage(
							context.getContentResolver(), file.getAbsolutePath(),
							picName, null);
					context.sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
									.parse("file://" + file.getAbsolutePath())));
					return true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				Logger.warn("ImageFileCache:FileNotFoundException");
			} catch (IOException e) {
				Logger.warn("ImageFileCache: IOException");
			}
		}

		return false;
	}
	
	public static File saveBitmapAsPng(String fileName, Bitmap bmp) {
		 
	    // The root directory is not created here, so if it is missing the stream fails to open and
	    // null is returned. With a null bitmap the file is still opened, truncated and closed, and
	    // null is returned.
	    File file = new File(AppStoragePaths.rootDir + "/" + fileName);
	    
	    FileOutputStream out = null;
	    try {
	        out = new FileOutputStream(file);
	        if (bmp != null) {
	            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
	            return file;
	        }
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } finally {
	        try {
	            if (out != null) {
	                out.close();
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	 
	    return null;
	}	
}
