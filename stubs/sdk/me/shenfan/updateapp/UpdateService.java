// Stand-in for the update-download library's UpdateService (me.shenfan.updateapp), with its
// Builder: create(url), then build(context) starts the download. A Service that downloads the
// URL on a background thread into the app's own storage (<external files dir or files
// dir>/update/<file name of the URL>); what Android does with the APK after that is the
// device's part. Declared in the manifest.
package me.shenfan.updateapp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {

    /** Intent extra holding the URL to download. */
    public static final String EXTRA_URL = "me.shenfan.updateapp.URL";
    private static final String TAG = "UpdateService";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String url = intent == null ? null : intent.getStringExtra(EXTRA_URL);
        if (url == null || url.length() == 0) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = download(url, targetFile(url));
                    Log.i(TAG, "downloaded " + url + " to " + file);
                } catch (IOException e) {
                    Log.e(TAG, "download of " + url + " failed", e);
                } finally {
                    stopSelf(startId);
                }
            }
        }, TAG).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private File targetFile(String url) {
        File root = getExternalFilesDir(null);
        if (root == null) {
            root = getFilesDir();
        }
        String name = url.replaceAll("[?#].*$", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        if (name.length() == 0) {
            name = "update.apk";
        }
        return new File(new File(root, "update"), name);
    }

    /** Writes the response body to a temporary file, renamed to target when complete. */
    private static File download(String url, File target) throws IOException {
        target.getParentFile().mkdirs();
        File part = new File(target.getPath() + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(60000);
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        if (target.exists() && !target.delete() || !part.renameTo(target)) {
            throw new IOException("cannot write " + target);
        }
        return target;
    }

    /** Builder: create(url) makes it, build(context) starts the download service. */
    public static class Builder {
        private final String url;

        private Builder(String url) {
            this.url = url;
        }

        public static Builder create(String url) {
            return new Builder(url);
        }

        public Builder build(Context context) {
            context.startService(new Intent(context, UpdateService.class).putExtra(EXTRA_URL, url));
            return this;
        }
    }
}
