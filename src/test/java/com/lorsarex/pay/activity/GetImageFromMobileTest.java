/*
 * Tests the image picker over images entered in MediaStore. file creates files on external storage
 * and registers the images where the picker queries them. The test grants read permission, mounts
 * storage, opens the picker with a limit of 2, selects and deselects in one folder, switches
 * folder through the popup, and checks the paths returned in the result intent.
 * ImageGridAdapter.selectedImages is static and outlives the picker, so the test checks that it is
 * empty once the picker finishes.
 */
package com.lorsarex.pay.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;

import com.lorsarex.pay.IdentifyTestBase;
import com.lorsarex.pay.R;
import com.lorsarex.pay.adapter.ImageGridAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking images from the phone (GetImageFromMobile, "number" = the limit). Nothing in the app
 * starts it; it is started here as a caller would, over the phone's MediaStore images.
 */
public class GetImageFromMobileTest extends IdentifyTestBase {

    /** A file on the phone's storage; an image is also entered in MediaStore, as the camera does. */
    private static String file(String dir, String name) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), dir + "/" + name);
        f.getParentFile().mkdirs();
        f.createNewFile();
        // Videos and dot files get a file but no MediaStore row, which leaves three images in
        // Camera and one in Shots for the picker.
        if (!name.endsWith("mp4") && !name.startsWith(".")) {
            ContentValues row = new ContentValues();
            // RELATIVE_PATH, with its trailing slash, sets the folder the image is grouped under;
            // the picker shows that folder by its last part, such as Camera.
            row.put(MediaStore.Images.Media.RELATIVE_PATH, dir + "/");
            row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            row.put(MediaStore.Images.Media.MIME_TYPE, name.endsWith("png") ? "image/png" : "image/jpeg");
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        return f.getAbsolutePath();
    }

    private static void tap(GetImageFromMobile picker, int position) {
        GridView grid = (GridView) picker.findViewById(R.id.show_image_gv);
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.image_grid_item_iv).performClick();
    }

    @Test
    public void pickFromTwoFoldersUpToTheLimit() throws Exception {
        // Both are set before the picker opens, so its first load already sees storage that is
        // readable and mounted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        List<String> images = Arrays.asList(file("DCIM/Camera", "a.jpg"), file("DCIM/Camera", "b.jpg"),
                file("DCIM/Camera", "c.jpeg"), file("Pictures/Shots", "s.png"));
        file("DCIM/Camera", "clip.mp4");
        file("DCIM/Camera", ".nomedia");

        GetImageFromMobile picker = open(GetImageFromMobile.class, new Intent().putExtra("number", 2));
        waitUntil(() -> ((GridView) picker.findViewById(R.id.show_image_gv)).getAdapter() != null);
        // The first folder shown is Camera, with its three images; clip.mp4 and .nomedia are not
        // counted.
        assertEquals("Camera", text(picker, R.id.filename_tv));
        assertEquals(3, ((GridView) picker.findViewById(R.id.show_image_gv)).getAdapter().getCount());
        tap(picker, 0);
        tap(picker, 1);
        assertEquals("完成 2/2", text(picker, R.id.head_right_tv));
        // A third pick with 2 already chosen is refused with the limit toast, and the count stays
        // at 2.
        tap(picker, 2);
        assertEquals("已经达到图片上限", toast());
        // Tapping a chosen image again deselects it and frees one place, so 2/2 drops to 1/2.
        tap(picker, 0);
        assertEquals("完成 1/2", text(picker, R.id.head_right_tv));
        // Adapter items are file names, so the full path of the image still chosen is rebuilt from
        // the Camera folder's path.
        String kept = new File(images.get(0)).getParent() + "/" + ((GridView) picker.findViewById(R.id.show_image_gv)).getAdapter().getItem(1);

        picker.findViewById(R.id.filename_tv).performClick();
        // Popup entry 1 is the Shots folder. The choice made in Camera carries over, so picking
        // Shots' one image brings the count back to 2/2.
        popupPick(R.id.listview, 1);
        assertEquals("Shots", text(picker, R.id.filename_tv));
        tap(picker, 0);
        assertEquals("完成 2/2", text(picker, R.id.head_right_tv));
        picker.findViewById(R.id.head_right_tv).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result lists the paths in the order they were chosen, across both folders.
        assertEquals(Arrays.asList(kept, images.get(3)),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("data"));
        assertTrue(ImageGridAdapter.selectedImages.isEmpty());
    }
}
