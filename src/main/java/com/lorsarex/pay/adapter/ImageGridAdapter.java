/*
 * Shows one folder's images in a grid and toggles each image's membership in a static list of
 * selected full paths. Every change to the count is reported to the host. Because the list is
 * shared by all instances, the host must call release when picking ends. A path is built from
 * dirPath plus "/" plus the file name, so the same file matches even when it is selected through
 * different adapters.
 */
package com.lorsarex.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorsarex.pay.R;
import com.lorsarex.pay.activity.GetImageFromMobile;

import java.util.ArrayList;
import java.util.List;

/**
 * Image grid of one folder. A tap selects or unselects an image, up to maxSelect; the selection
 * is static, so it is kept when another folder's adapter replaces this one, until release().
 */
public class ImageGridAdapter extends BaseAdapter {
    /**
     * Holds full paths, not file names; being static, it outlives every adapter, and the host can
     * read it after selection.
     */
    public static List<String> selectedImages = new ArrayList<String>();

    private Context mContext;
    private List<String> fileNames;
    private String dirPath;
    /**
     * Upper bound on the size of selectedImages; with 0, no image can ever be added.
     */
    private int maxSelect;
    private GetImageFromMobile host;

    public ImageGridAdapter(Context context, List<String> fileNames, String dirAbsolutePath, int maxSelect,
            GetImageFromMobile host) {
        mContext = context;
        this.fileNames = fileNames;
        dirPath = dirAbsolutePath;
        this.maxSelect = maxSelect;
        this.host = host;
    }

    /**
     * Clears the shared selection for every adapter, not just this one.
     */
    public void release() {
        selectedImages.clear();
    }

    @Override
    public int getCount() {
        return fileNames.size();
    }

    @Override
    public Object getItem(int position) {
        return fileNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ImageHolder holder;
        if (convertView == null) {
            holder = new ImageHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.image_grid_item, parent, false);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_grid_item_iv);
            holder.selectView = (ImageView) convertView.findViewById(R.id.image_grid_item_select_iv);
            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }
        // For dirPath "/sdcard/DCIM" and file "a.jpg" the path is "/sdcard/DCIM/a.jpg"; contains
        // and remove compare by this exact string.
        final String path = dirPath + "/" + fileNames.get(position);
        Glide.with(mContext).load(path).placeholder(R.drawable.app_default_img).into(holder.imageView);
        // The mark is set on every bind because a recycled row may still show the mark of the
        // image it held before.
        showMark(holder.selectView, selectedImages.contains(path));
        // The listener captures this row's path and holder and is replaced on each bind, so a
        // recycled row acts only on its current image.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedImages.contains(path)) {
                    selectedImages.remove(path);
                    showMark(holder.selectView, false);
                    host.updateSelectedCount(selectedImages.size());
                } else if (selectedImages.size() < maxSelect) {
                    // Adding is allowed only below maxSelect: with maxSelect 3 and 3 already
                    // selected, a tap on a fourth image reports 4 to the host and the list stays
                    // at 3.
                    selectedImages.add(path);
                    showMark(holder.selectView, true);
                    host.updateSelectedCount(selectedImages.size());
                } else {
                    // Not added: the count past the limit makes the host show its limit toast.
                    host.updateSelectedCount(selectedImages.size() + 1);
                }
            }
        });
        return convertView;
    }

    private void showMark(ImageView selectView, boolean selected) {
        selectView.setImageResource(selected ? R.drawable.xx_icon_yx : R.drawable.xx_icon_wx);
    }

    class ImageHolder {
        private ImageView imageView;
        private ImageView selectView;
    }
}
