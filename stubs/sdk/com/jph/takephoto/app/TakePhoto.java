// Stand-in for the TakePhoto library's TakePhoto interface (com.jph.takephoto), written from the
// app's calls: take a photo with the camera or pick one, optionally compressed, result to a listener.
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

/**
 * Only part of the library's interface is declared; the library also has gallery, document and
 * crop calls such as onPickFromGallery and onCrop.
 */
public interface TakePhoto {

    /** Camera capture written to outPutUri. */
    void onPickFromCapture(Uri outPutUri);

    /** Pick from the gallery; the result holds the first picked image. */
    void onPickMultiple(int limit);

    void setTakePhotoOptions(TakePhotoOptions options);

    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
