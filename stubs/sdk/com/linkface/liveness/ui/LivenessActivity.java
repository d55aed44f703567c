// Stand-in for the LinkFace SDK's liveness (face) check screen
// (com.linkface.liveness.ui.LivenessActivity). Plain stand-in, no camera: returns at once with
// RESULT_OK, a plain generated selfie JPEG in the app's files (extra "filePath") and, under
// "key_detect_image_result", an LFReturnResult whose video path is a clip file holding one plain
// JPEG frame per motion of "com.linkface.liveness.motionSequence" (when "key_detect_video_result"
// asks for it). Whether the face is live is the server's decision.
package com.linkface.liveness.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.linkface.liveness.util.LFReturnResult;
import com.linkface.utils.LFStandInCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LivenessActivity extends Activity {

    /** Result code of an internal failure (files could not be written). */
    private static final int RESULT_INTERNAL_ERROR = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            File dir = new File(getFilesDir(), "linkface");
            dir.mkdirs();
            long now = System.currentTimeMillis();
            File selfie = new File(dir, "selfie_" + now + ".jpg");
            write(selfie, LFStandInCamera.frame(480, 640, Color.rgb(0xFF, 0xE0, 0xB2), true, "FACE"));
            String videoPath = null;
            if (getIntent().getBooleanExtra("key_detect_video_result", false)) {
                File video = new File(dir, "liveness_" + now + ".mjpeg");
                String sequence = getIntent().getStringExtra("com.linkface.liveness.motionSequence");
                FileOutputStream out = new FileOutputStream(video);
                try {
                    for (String motion : (sequence == null ? "" : sequence).trim().split("\\s+")) {
                        out.write(LFStandInCamera.frame(480, 640, Color.rgb(0xFF, 0xE0, 0xB2), true, motion));
                    }
                } finally {
                    out.close();
                }
                videoPath = video.getAbsolutePath();
            }
            Intent result = new Intent();
            result.putExtra("filePath", selfie.getAbsolutePath());
            result.putExtra("key_detect_image_result", new LFReturnResult(videoPath));
            setResult(RESULT_OK, result);
        } catch (IOException e) {
            setResult(RESULT_INTERNAL_ERROR);
        }
        finish();
    }

    private static void write(File file, byte[] bytes) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }
}
