/*
 * Wraps a TakePhoto instance for either an Activity or a support Fragment host. The instance is
 * created lazily and bound through TakePhotoInvocationHandler, so its calls pass through invoke
 * for a permission check first. When that check returns WAIT, the pending InvokeParam is kept.
 * onRequestPermissionsResult then gives it back to PermissionManager once the user answers. The
 * lifecycle methods forward to the same cached instance.
 */
package com.lorsarex.pay.view.income;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lorsarex.pay.util.Logger;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TakePhotoOptions;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

public class TakePhotoHelper implements InvokeListener {

    private TakePhoto takePhoto;
    /**
     * Each constructor sets exactly one host and nulls the other, so one branch applies
     * throughout.
     */
    private Activity mActivity = null;
    private Fragment fragment = null;
    private InvokeParam invokeParam;
    private TakePhoto.TakeResultListener resultListener;

    public TakePhotoHelper(Activity activity, TakePhoto.TakeResultListener listener) {
        this.mActivity = activity;
        this.resultListener = listener;
        this.fragment = null;
    }

    public TakePhotoHelper(Fragment fragment, TakePhoto.TakeResultListener listener) {
        this.fragment = fragment;
        this.resultListener = listener;
        this.mActivity = null;
    }

    /**
     * Created on the first call and cached; if the host given to the constructor was null, neither
     * branch runs and null is returned.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null && mActivity != null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(mActivity, resultListener));
        } else if (takePhoto == null && fragment != null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(fragment, resultListener));
        }
        return takePhoto;
    }

    public void onCreate(Bundle savedInstanceState) {
        getTakePhoto().onCreate(savedInstanceState);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        getTakePhoto().onActivityResult(requestCode, resultCode, intent);
    }

    public void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission result is parsed once and then handled for whichever host is set;
        // invokeParam is the call saved by invoke, or null if no check has waited yet.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mActivity != null) {
            PermissionManager.handlePermissionsResult(mActivity, type, invokeParam, resultListener);
        }
        if (fragment != null) {
            PermissionManager.handlePermissionsResult(fragment.getActivity(), type, invokeParam, resultListener);
        }
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = null;
        if (mActivity != null) {
            // The checked method comes from the intercepted call, so each TakePhoto action is
            // checked against its own permission needs.
            type = PermissionManager.checkPermission(TContextWrap.of(mActivity), invokeParam.getMethod());
        } else if (fragment != null) {
            type = PermissionManager.checkPermission(TContextWrap.of(fragment), invokeParam.getMethod());
        }
        // Only a WAIT result saves the call, so it can be resumed in onRequestPermissionsResult
        // after the user responds.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        Logger.error("TPermissionType: " + type.toString());
        return type;
    }

    public void configureOptions() {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        // Picks from the library's own gallery screen.
        builder.setWithOwnGallery(true);
        getTakePhoto().setTakePhotoOptions(builder.create());
    }

    public void configureCompress() {
        CompressConfig.Builder builder = new CompressConfig.Builder();
        // Caps compressed output at 1024000 through CompressConfig, applied to every later pick.
        builder.setMaxSize(1024000);
        getTakePhoto().onEnableCompress(builder.create(), false);
    }
}
