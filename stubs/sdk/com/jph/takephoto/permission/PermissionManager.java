// Stand-in for the TakePhoto library's PermissionManager (com.jph.takephoto): checks and requests
// the runtime permissions a pick call needs, reads the answer, and replays the held-back call.
package com.jph.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

    /** Request code of the permission request; answers under other codes are not ours. */
    public static final int REQUEST_CODE_PERMISSION = 2203;

    public enum TPermissionType {
        GRANTED, DENIED, WAIT, NOT_NEED, ONLY_CAMERA_DENIED, ONLY_STORAGE_DENIED
    }

    /**
     * Camera capture needs CAMERA (and, up to Android 9, storage for the target file); picking goes
     * through the system picker, whose result carries its own read grant. Missing permissions are
     * requested and WAIT is returned; otherwise GRANTED, or NOT_NEED when the call needs none.
     */
    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        List<String> needed = new ArrayList<>();
        // Gallery picks get NOT_NEED here; the library asks for storage permission for them as
        // well, and asks for it for capture on every Android version.
        if ("onPickFromCapture".equals(method.getName())) {
            needed.add(Manifest.permission.CAMERA);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                needed.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        if (needed.isEmpty()) {
            return TPermissionType.NOT_NEED;
        }
        Activity activity = contextWrap.getActivity();
        List<String> missing = new ArrayList<>();
        for (String permission : needed) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return TPermissionType.GRANTED;
        }
        String[] request = missing.toArray(new String[0]);
        if (contextWrap.getFragment() != null) {
            contextWrap.getFragment().requestPermissions(request, REQUEST_CODE_PERMISSION);
        } else {
            ActivityCompat.requestPermissions(activity, request, REQUEST_CODE_PERMISSION);
        }
        return TPermissionType.WAIT;
    }

    /** Reads the user's answer; NOT_NEED for answers to other requests. */
    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_PERMISSION) {
            return TPermissionType.NOT_NEED;
        }
        boolean cameraDenied = false;
        boolean storageDenied = false;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            if (Manifest.permission.CAMERA.equals(permissions[i])) {
                cameraDenied = true;
            } else {
                storageDenied = true;
            }
        }
        if (permissions.length == 0 || grantResults.length == 0 || (cameraDenied && storageDenied)) {
            return TPermissionType.DENIED;
        }
        if (cameraDenied) {
            return TPermissionType.ONLY_CAMERA_DENIED;
        }
        if (storageDenied) {
            return TPermissionType.ONLY_STORAGE_DENIED;
        }
        return TPermissionType.GRANTED;
    }

    /** GRANTED replays the held-back call; a denial reaches the listener's takeFail. */
    public static void handlePermissionsResult(Activity activity, TPermissionType type, InvokeParam invokeParam,
                                               TakePhoto.TakeResultListener listener) {
        switch (type) {
            case GRANTED:
                if (invokeParam == null) {
                    return;
                }
                try {
                    invokeParam.getMethod().invoke(invokeParam.getTarget(), invokeParam.getArgs());
                } catch (IllegalAccessException e) {
                    listener.takeFail(new TResult(null), e.toString());
                } catch (InvocationTargetException e) {
                    listener.takeFail(new TResult(null), String.valueOf(e.getCause()));
                }
                break;
            case DENIED:
                listener.takeFail(new TResult(null), "没有获取相机和存储权限，操作被取消");
                break;
            case ONLY_CAMERA_DENIED:
                listener.takeFail(new TResult(null), "没有获取相机权限，操作被取消");
                break;
            case ONLY_STORAGE_DENIED:
                listener.takeFail(new TResult(null), "没有获取存储权限，操作被取消");
                break;
            default:
                break;
        }
    }
}
