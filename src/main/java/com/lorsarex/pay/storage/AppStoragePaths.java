/*
 * Computes folder paths once at class load, nesting Camera under the root and img under Camera.
 */
package com.lorsarex.pay.storage;

import android.os.Environment;

public class AppStoragePaths {

	public static final String rootDir;
	public static final String cameraDir;
	public static final String imageDir;
	static{
		rootDir = Environment.getExternalStorageDirectory().toString()
				+ "/shoulem";
		cameraDir = rootDir + "/Camera/";
		imageDir = cameraDir + "/img";
	}
}
