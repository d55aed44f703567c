/*
 * Mutable summary of one image folder: its path, first image path and image count, each set after
 * construction.
 */
package com.lorsarex.pay.bean;

public class ImageFloder {
    private String dir;
    private String firstImagePath;
    private int count;

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * 目录名：dir 的最后一段
     */
    public String getName() {
        // For dir "/sdcard/DCIM/Camera" this returns "Camera". A dir with no slash is returned
        // whole because lastIndexOf gives -1, a trailing slash gives an empty name, and a null dir
        // throws.
        return dir.substring(dir.lastIndexOf("/") + 1);
    }
}
