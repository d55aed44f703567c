/*
 * Lets the user pick images from device storage and returns their paths. scanImages queries
 * MediaStore for JPEG and PNG entries on a background thread. It groups them by parent directory,
 * counts the image files in each, and keeps the fullest directory as the starting folder. The
 * Handler then runs on the main thread: it dismisses the loading dialog, fills the grid from that
 * folder and builds the folder-picker popup. The grid adapter reports selections through
 * updateSelectedCount. The done button copies ImageGridAdapter's static selectedImages into the
 * result intent under "data", with the selection limit taken from the "number" extra.
 */
package com.lorsarex.pay.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsarex.pay.R;
import com.lorsarex.pay.adapter.ImageFolderAdapter;
import com.lorsarex.pay.adapter.ImageGridAdapter;
import com.lorsarex.pay.bean.ImageFloder;
import com.lorsarex.pay.util.Logger;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class GetImageFromMobile extends BaseActivity implements View.OnClickListener{
    private GridView             imageGrid;
    /**
     * Cleared only when the scan found no folder; gates opening the folder popup.
     */
    private boolean              hasImages = true;                                                                                          //是否找到了图片
    /**
     * Directory paths already seen, so each folder is added once; set to null when the scan ends.
     */
    private HashSet<String>      scannedDirs       = new HashSet<String>();
    private ProgressDialog       loadingDialog;
    private List<ImageFloder>    folders           = new ArrayList<ImageFloder>();
    private int                  totalImageCount   = 0;
    /**
     * Highest per-folder image count so far; currentDir always points at the folder that set it.
     */
    private int                  largestFolderCount;
    private File                 currentDir;
    private List<String>         currentFiles;
    private PopupWindow          folderPopup;
    private ImageGridAdapter     imageAdapter;
    private ImageFolderAdapter   folderAdapter;
    private RelativeLayout       bottomLayout;                        //列表弹出的底部布局
    private TextView             folderNameText, doneText;
    private Context              mContext;
    /**
     * Selection limit from the "number" extra, 0 when the extra or the bundle is absent.
     */
    private int maxSelect=0;   
    private TextView titleText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_image_from_mobile);
        mContext = this;
        initViews();
        scanImages();
    }

    

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Lets the grid adapter release its resources before the back key closes the activity.
            if (imageAdapter != null) {
                imageAdapter.release();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // 初始化视图
    private void initViews() {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            maxSelect = data.getInt("number",0);
        }
        titleText=(TextView) findViewById(R.id.head_text_title);
        titleText.setText("选择图片");
        findViewById(R.id.head_img_left).setOnClickListener(this);
        doneText = (TextView) findViewById(R.id.head_right_tv);
        // Counter starts at zero selected out of the limit and is rewritten by
        // updateSelectedCount.
        doneText.setText("完成 " + "0" + "/" + maxSelect);
        doneText.setVisibility(View.VISIBLE);
        doneText.setOnClickListener(this);
        imageGrid = (GridView) findViewById(R.id.show_image_gv);
        folderNameText = (TextView) findViewById(R.id.filename_tv);
        folderNameText.setOnClickListener(this);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_rl);
    }

    // 更新已选中的图片数
    public void updateSelectedCount(int count) {
        // Updates the counter only for counts from 0 up to the limit, e.g. limit 9 and count 3
        // shows 3/9, while count 10 shows the limit toast; with a limit of 0 every call shows the
        // toast.
        if (maxSelect > 0 && count <= maxSelect) {
            doneText.setText("完成 " + count + "/" + maxSelect);
        } else {
            Toast.makeText(mContext,"已经达到图片上限", Toast.LENGTH_SHORT).show();
        }
    }

    private void showCurrentFolderImages() {
        if (null == currentDir) {
            hasImages = false;
            Toast.makeText(mContext, "您的手机中没有一张图片", Toast.LENGTH_SHORT).show();
        } else {
            hasImages = true;
            // Lists bare file names ending in .jpg, .png or .jpeg; the adapter also gets the
            // directory's absolute path to build full paths.
            currentFiles = Arrays.asList(currentDir.list(new FilenameFilter() {
                public boolean accept(File dir, String filename) {
                    return filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg");
                }
            }));
            imageAdapter = new ImageGridAdapter(mContext, currentFiles,currentDir.getAbsolutePath(),maxSelect,GetImageFromMobile.this);
            imageGrid.setAdapter(imageAdapter);
        }
    }

    // 扫描图片图片采用内容提供者的方法
    private void scanImages() {
        // Without mounted external storage no dialog is shown, no scan runs and the handler never
        // fires, so folderPopup stays null.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(mContext, "没有外部存储", Toast.LENGTH_SHORT).show();
            return;
        }
        // Dismissed by mHandler once the worker thread posts its message.
        loadingDialog = ProgressDialog.show(mContext, null, "正在加载...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = getContentResolver();
                // 只查询jpeg和png的图片
                Cursor cursor = mContentResolver.query(imageUri, null,MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",new String[] { "image/jpeg", "image/png" },MediaStore.Images.Media.DATE_MODIFIED);
                String firstImage = null;
                while (cursor != null && cursor.moveToNext()) {
                    // 获取图片的路径
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    if (null == firstImage) {
                        firstImage = path;
                    }
                    File parentFile = new File(path).getParentFile();
                    if (parentFile == null) {
                        continue;
                    }
                    String dirPath = parentFile.getAbsolutePath();
                    ImageFloder imageFloder = null;
                    // Only the first row seen for a directory creates its entry and cover image;
                    // later rows from the same directory are skipped without listing it again.
                    if (scannedDirs.contains(dirPath)) {
                        continue;
                    } else {
                        scannedDirs.add(dirPath);
                        imageFloder = new ImageFloder();
                        imageFloder.setDir(dirPath);
                        imageFloder.setFirstImagePath(path);
                    }
                    int picSize = 0;
                    // The count comes from listing the directory by file name ending, so it can
                    // include files that MediaStore did not return.
                    String[] picList = parentFile.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            if (filename.endsWith(".png") || filename.endsWith("jpg")|| filename.endsWith("jpeg")) {
                                return true;
                            }
                            return false;
                        }
                    });
                    if (picList != null) {
                        picSize = picList.length;
                    }
                    totalImageCount += picSize;
                    imageFloder.setCount(picSize);
                    folders.add(imageFloder);
                    // Strictly greater, so on a tie the folder seen first stays current, e.g.
                    // counts 5, 12, 12 keep the first folder with 12.
                    if (picSize > largestFolderCount) {
                        largestFolderCount = picSize;
                        currentDir = parentFile;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                // After the loop the cursor is closed and the set dropped, then message 0 hands
                // control to the UI thread.
                scannedDirs = null;
                // 扫描完成，显示图片
                mHandler.sendEmptyMessage(0);
            }
        }).start();

    }

    /**
     * Built during construction on the main thread, so handleMessage runs there and may touch
     * views and the dialog.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            loadingDialog.dismiss();
            showCurrentFolderImages();
            if (currentDir != null) {
                folderNameText.setText(currentDir.getName());
            }
            // The popup is built only after the scan, so it sees the complete folders list.
            initFolderPopup();
            return false;
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.head_img_left:
            if (imageAdapter != null) {
                imageAdapter.release();
            }
            finish();  
            break;
        case R.id.filename_tv:
            // Before the scan finishes, or when nothing was found, tapping the folder name only
            // shows a toast.
            if (hasImages && folderPopup != null) {
                folderPopup.showAsDropDown(bottomLayout, 0, 0);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Dims the activity window to 30 percent while the popup is open; onDismiss
                // restores full opacity.
                lp.alpha = 0.30f;
                getWindow().setAttributes(lp);
            } else {
                Toast.makeText(mContext, "未找到您手机中的图片", Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.head_right_tv:
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            ArrayList<String> choosedImages = new ArrayList<String>();
            // Copies the adapter's static selection list into a new ArrayList before it is put in
            // the bundle.
            for (int i = 0; i < ImageGridAdapter.selectedImages.size(); i++) {
                choosedImages.add(ImageGridAdapter.selectedImages.get(i));
            }
            bundle.putStringArrayList("data", choosedImages);
            intent.putExtras(bundle);
            if (imageAdapter != null) {
                imageAdapter.release();
            }
            setResult(RESULT_OK, intent);
            this.finish();
            break;
        }
    }

    private void initFolderPopup() {  
        folderPopup = new PopupWindow(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.listview, null);
        ListView listView = (ListView) view.findViewById(R.id.listview); 
        folderAdapter = new ImageFolderAdapter(folders, mContext,currentDir);
        listView.setBackgroundResource(R.color.black);
        listView.setAdapter(folderAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
                Logger.info("item");
                // Picking a folder makes it current and replaces the grid adapter with one built
                // from that folder's image names.
                ImageFloder imageFloder = folders.get(position);
                folderNameText.setText("" + imageFloder.getName());
                currentDir = new File(imageFloder.getDir());
                // 重新获取文件夹中的图片和重新加载图片
                currentDir = new File(imageFloder.getDir());
                currentFiles = Arrays.asList(currentDir.list(new FilenameFilter() {
                            public boolean accept(File dir, String filename) {
                                if (filename.endsWith(".jpg")||filename.endsWith(".png") ||filename.endsWith(".jpeg"))
                                    return true;
                                return false;
                            }
                        }));
                imageAdapter = new ImageGridAdapter(mContext, currentFiles,currentDir.getAbsolutePath(),maxSelect,GetImageFromMobile.this);
                imageGrid.setAdapter(imageAdapter);
                // Dismissing triggers the listener below, which undims the window.
                folderPopup.dismiss();
            }
        });
        folderPopup.setContentView(view);
        folderPopup.setAnimationStyle(R.style.anim_popup_dir);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Full screen width and 70 percent of the height, e.g. 1344 pixels on a 1920-pixel-tall
        // display.
        folderPopup.setWidth(dm.widthPixels);
        folderPopup.setHeight((int) (dm.heightPixels * 0.7)); // 设置高度
        folderPopup.setFocusable(true);
        folderPopup.setTouchable(true);
        // Focusable with outside touches enabled, so a tap outside the popup can close it.
        folderPopup.setOutsideTouchable(true);
        folderPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1;
                getWindow().setAttributes(lp);
            }
        });
    }
}
