/*
 * Reads this app's own package data from PackageManager and checks whether another package is
 * installed. The version getters look up the package whose name getAppPackageName reports. If that
 * lookup throws NameNotFoundException, they fall back to 1 and "1.0".
 */
package com.lorsarex.pay.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PackageUtils {

    public static int getVersionCode(Context context) {
        int versionCode = 1;
        try {
            // GET_ACTIVITIES also loads the activity list, but only versionCode is read from the
            // result.
            versionCode = context.getPackageManager().getPackageInfo(getAppPackageName(context), PackageManager.GET_ACTIVITIES).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        String versionName = "1.0";
        try {
            versionName = context.getPackageManager().getPackageInfo(getAppPackageName(context), PackageManager.GET_ACTIVITIES).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Asks PackageManager for the context's own package and returns the name it reports.
     */
    public static String getAppPackageName(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.packageName;
    }

    /**
     * 检测某程序是否安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // Gathers every installed package name and checks for an exact, case-sensitive match. A
        // null list from the package manager counts as not installed.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        List<String> packageArrayList = new ArrayList<String>();
        if(pinfo!=null){
            for(int i = 0; i < pinfo.size(); i++){
                String pn = pinfo.get(i).packageName;
                packageArrayList.add(pn);
            }
        }
        return packageArrayList.contains(packageName);
    }
}
