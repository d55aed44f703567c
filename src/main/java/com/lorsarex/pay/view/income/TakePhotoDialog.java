/*
 * A bottom-sheet dialog offering preview, camera capture, album pick and cancel, built for either
 * an Activity or a support Fragment. Each public constructor first builds the views through a
 * private one. It then creates a TakePhotoHelper bound to the same host and result listener.
 * Camera and album taps configure that helper and start a TakePhoto pick, and every tap closes the
 * dialog. getTakePhotoHelper gives the host access to the helper so it can pass lifecycle and
 * result calls to it.
 */
package com.lorsarex.pay.view.income;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.storage.AppStoragePaths;
import com.lorsarex.pay.util.Logger;
import com.jph.takephoto.app.TakePhoto;

import java.io.File;

public class TakePhotoDialog implements View.OnClickListener {

    private Activity mActivity;
    private Fragment fragment;
    private Context mContext;
    private TextView previewView;
    private TextView cameraView;
    private TextView albumView;
    private Dialog mDialog;
    private PreviewCallback callback;
    private TakePhotoHelper takePhotoHelper;

    /**
     * The private constructors only build the views; the public ones add the helper afterwards.
     */
    private TakePhotoDialog(Activity mActivity) {
        this.mActivity = mActivity;
        this.mContext = mActivity;
        initDialog();
    }

    private TakePhotoDialog(Fragment fragment) {
        this.fragment = fragment;
        // The fragment must be attached here, because its context is used to inflate the dialog.
        this.mContext = fragment.getContext();
        initDialog();
    }

    public TakePhotoDialog(Activity activity, TakePhoto.TakeResultListener resultListener) {
        this(activity);
        takePhotoHelper = new TakePhotoHelper(mActivity, resultListener);
    }

    public TakePhotoDialog(Fragment fragment, TakePhoto.TakeResultListener resultListener) {
        this(fragment);
        takePhotoHelper = new TakePhotoHelper(this.fragment, resultListener);
    }

    public TakePhotoHelper getTakePhotoHelper() {
        return takePhotoHelper;
    }

    public void showDialog() {
        mDialog.show();
    }

    /**
     * The flag controls only the preview row; the callback is stored either way and is called only
     * when it is non-null.
     */
    public void setPreview(boolean visibility, PreviewCallback cb) {
        if (visibility) previewView.setVisibility(View.VISIBLE);
        else previewView.setVisibility(View.GONE);
        callback = cb;
    }

    public void setCameraVisible(boolean visibility) {
        if (visibility) cameraView.setVisibility(View.VISIBLE);
        else cameraView.setVisibility(View.GONE);
    }

    public void setAlbumVisible(boolean visibility) {
        if (visibility) albumView.setVisibility(View.VISIBLE);
        else albumView.setVisibility(View.GONE);
    }

    /**
     * Full width, content height and bottom gravity make the dialog sit as a sheet at the bottom
     * of the screen; every option routes to onClick.
     */
    private void initDialog() {
        mDialog = new Dialog(mContext, R.style.MyDialgoStyle);
        Window window = mDialog.getWindow();
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.take_photo_dialog, null);
        previewView = (TextView) rootView.findViewById(R.id.take_photo_preview_tv);
        previewView.setOnClickListener(this);
        cameraView = (TextView) rootView.findViewById(R.id.take_photo_from_camera_tv);
        cameraView.setOnClickListener(this);
        albumView = (TextView) rootView.findViewById(R.id.take_photo_from_alum_tv);
        albumView.setOnClickListener(this);
        rootView.findViewById(R.id.take_photo_cancle_tv).setOnClickListener(this);
        window.setContentView(rootView);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }


    private void takeFromCamera() {
        // The name comes from the current time in milliseconds, so captures do not overwrite each
        // other unless two happen in the same millisecond.
        File imageFile = new File(AppStoragePaths.cameraDir, System.currentTimeMillis() + ".jpg");
        // Creates the camera directory if it is absent; the result of mkdirs is not checked.
        if (!imageFile.getParentFile().exists()) {
            imageFile.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(imageFile);
        Logger.error("imageUri: " + imageUri);
        // Options and compression are applied again before each pick, so both picks use the
        // own-gallery option and the size cap set in the helper.
        takePhotoHelper.configureOptions();
        takePhotoHelper.configureCompress();
        takePhotoHelper.getTakePhoto().onPickFromCapture(imageUri);
    }


    private void pickFromAlbum() {
        takePhotoHelper.configureOptions();
        takePhotoHelper.configureCompress();
        // Requests a multiple pick with a limit of one, so at most one image comes back.
        takePhotoHelper.getTakePhoto().onPickMultiple(1);
    }


    @Override
    public void onClick(View v) {
        // Every branch closes the dialog after its action; preview does so even when no callback
        // is set.
        switch (v.getId()) {
            case R.id.take_photo_preview_tv:
                if (callback != null) callback.onPreviewClick();
                mDialog.dismiss();
                break;
            case R.id.take_photo_from_camera_tv:
                takeFromCamera();
                mDialog.dismiss();
                break;
            case R.id.take_photo_from_alum_tv:
                pickFromAlbum();
                mDialog.dismiss();
                break;
            case R.id.take_photo_cancle_tv:
                mDialog.dismiss();
                break;
        }
    }

    public interface PreviewCallback {
        void onPreviewClick();
    }
}
