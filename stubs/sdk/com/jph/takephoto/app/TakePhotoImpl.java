// Stand-in for the TakePhoto library's TakePhotoImpl (com.jph.takephoto): camera capture through
// ACTION_IMAGE_CAPTURE into the given file, picking through ACTION_PICK / ACTION_GET_CONTENT copied
// into a file, then compression to the configured byte limit into a new file; the outcome goes to
// the TakeResultListener.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {

    static final int REQUEST_CAPTURE = 2201;
    static final int REQUEST_PICK = 2202;
    private static final String KEY_CAPTURE_URI = "takephoto.captureUri";
    private static final String KEY_MAX_SIZE = "takephoto.maxSize";
    /** Longest side decoded before compressing, to bound memory. */
    private static final int MAX_SIDE = 2048;

    private final TContextWrap contextWrap;
    private final TakeResultListener listener;
    private TakePhotoOptions options = new TakePhotoOptions.Builder().create();
    private CompressConfig compressConfig;
    private Uri captureUri;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(activity);
        this.listener = listener;
    }

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(fragment);
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        String uri = savedInstanceState.getString(KEY_CAPTURE_URI);
        if (uri != null) {
            captureUri = Uri.parse(uri);
        }
        int maxSize = savedInstanceState.getInt(KEY_MAX_SIZE, -1);
        if (maxSize >= 0) {
            compressConfig = new CompressConfig.Builder().setMaxSize(maxSize).create();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (captureUri != null) {
            outState.putString(KEY_CAPTURE_URI, captureUri.toString());
        }
        if (compressConfig != null) {
            outState.putInt(KEY_MAX_SIZE, compressConfig.getMaxSize());
        }
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        this.options = options;
    }

    /**
     * showCompressDialog is ignored here; in the library, true shows a progress dialog while the
     * image is being compressed.
     */
    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // Compression runs at once in onActivityResult, so there is no wait to show a dialog for.
        this.compressConfig = config;
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        captureUri = outPutUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri shared = shareableUri(outPutUri);
        if (shared != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, shared);
            intent.setClipData(ClipData.newRawUri("output", shared));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Without a shareable Uri the camera returns a small bitmap in the "data" extra, which
        // onActivityResult writes to the target file.
        start(intent, REQUEST_CAPTURE, "没有可用的相机");
    }

    /**
     * limit is ignored here and at most one image comes back, while the library opens its own
     * multi-select album and returns up to limit images in the result.
     */
    @Override
    public void onPickMultiple(int limit) {
        Intent intent;
        if (options.isWithOwnGallery()) {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        }
        try {
            startForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            start(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE),
                    REQUEST_PICK, "没有可用的相册");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.takeCancel();
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeFail(new TResult(null), "操作失败");
            return;
        }
        try {
            File original = requestCode == REQUEST_CAPTURE ? capturedFile(data) : pickedFile(data);
            if (original == null || !original.exists() || original.length() == 0) {
                listener.takeFail(new TResult(null), requestCode == REQUEST_CAPTURE ? "拍照失败" : "选择图片失败");
                return;
            }
            String path = original.getAbsolutePath();
            if (compressConfig != null) {
                File compressed = compress(original, compressConfig.getMaxSize());
                if (compressed == null) {
                    listener.takeFail(new TResult(null), "图片压缩失败");
                    return;
                }
                path = compressed.getAbsolutePath();
            }
            listener.takeSuccess(new TResult(new TImage(path)));
        } catch (IOException e) {
            listener.takeFail(new TResult(null), e.getMessage());
        }
    }

    private void start(Intent intent, int requestCode, String failMessage) {
        try {
            startForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(new TResult(null), failMessage);
        }
    }

    private void startForResult(Intent intent, int requestCode) {
        if (contextWrap.getFragment() != null) {
            contextWrap.getFragment().startActivityForResult(intent, requestCode);
        } else {
            contextWrap.getActivity().startActivityForResult(intent, requestCode);
        }
    }

    /**
     * A Uri the camera app may write to: a file Uri becomes a content Uri of the app's FileProvider
     * on Android 7+ (file Uris may not leave the app there); null when there is none.
     */
    private Uri shareableUri(Uri uri) {
        if (!"file".equals(uri.getScheme()) || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return uri;
        }
        Context context = contextWrap.getActivity();
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            if (info.providers == null) {
                return null;
            }
            for (ProviderInfo provider : info.providers) {
                if (FileProvider.class.isAssignableFrom(Class.forName(provider.name))) {
                    return FileProvider.getUriForFile(context, provider.authority.split(";")[0], new File(uri.getPath()));
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException | IllegalArgumentException e) {
            // No provider, or the file lies outside its paths: fall back to the returned bitmap.
        }
        return null;
    }

    private File capturedFile(Intent data) throws IOException {
        if (captureUri == null) {
            return null;
        }
        File target = "file".equals(captureUri.getScheme()) ? new File(captureUri.getPath()) : newFile("capture");
        if (!"file".equals(captureUri.getScheme())) {
            copy(captureUri, target);
        }
        if ((!target.exists() || target.length() == 0) && data != null && data.getExtras() != null
                && data.getExtras().get("data") instanceof Bitmap) {
            Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
            target.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(target);
            try {
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
        }
        return target;
    }

    private File pickedFile(Intent data) throws IOException {
        Uri uri = data == null ? null : data.getData();
        if (uri == null && data != null && data.getClipData() != null && data.getClipData().getItemCount() > 0) {
            uri = data.getClipData().getItemAt(0).getUri();
        }
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        File target = newFile("pick");
        copy(uri, target);
        return target;
    }

    private void copy(Uri from, File to) throws IOException {
        InputStream in = contextWrap.getActivity().getContentResolver().openInputStream(from);
        if (in == null) {
            return;
        }
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    private File newFile(String prefix) {
        File dir = new File(contextWrap.getActivity().getCacheDir(), "takephoto");
        dir.mkdirs();
        return new File(dir, prefix + "_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Decodes the image (upright by its EXIF orientation), then JPEG-encodes it with falling
     * quality, and shrinks it when even the lowest quality is over maxSize. Null if not an image.
     */
    private File compress(File original, int maxSize) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(original.getAbsolutePath(), bounds);
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / decode.inSampleSize > MAX_SIDE) {
            decode.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(original.getAbsolutePath(), decode);
        if (bitmap == null) {
            return null;
        }
        bitmap = rotate(bitmap, orientation(original));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (maxSize > 0 && bytes.size() > maxSize && (quality > 10 || bitmap.getWidth() > 1 || bitmap.getHeight() > 1)) {
            if (quality > 10) {
                quality -= 10;
            } else {
                Bitmap smaller = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * 4 / 5),
                        Math.max(1, bitmap.getHeight() * 4 / 5), true);
                bitmap.recycle();
                bitmap = smaller;
            }
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        bitmap.recycle();
        File target = newFile("compress");
        OutputStream out = new FileOutputStream(target);
        try {
            bytes.writeTo(out);
        } finally {
            out.close();
        }
        return target;
    }

    private static int orientation(File file) {
        try {
            switch (new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
