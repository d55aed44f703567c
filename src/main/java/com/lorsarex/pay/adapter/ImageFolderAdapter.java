/*
 * Lists image folders for a picker, one row per ImageFloder, showing its name, its image count and
 * a thumbnail of its first image loaded by Glide. A row's select mark is visible only when the
 * folder name equals the name of the currentFile given at construction, so currentFile must not be
 * null. Views are recycled through a FolderViewHolder kept in the row's tag.
 */
package com.lorsarex.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorsarex.pay.R;
import com.lorsarex.pay.bean.ImageFloder;
import com.lorsarex.pay.util.Logger;

import java.io.File;
import java.util.List;

public class ImageFolderAdapter extends BaseAdapter {

	private Context mContext;
	private List<ImageFloder> folders;
	private File currentFile;

	public ImageFolderAdapter(List<ImageFloder> folders, Context context,
			File currentFile) {
		mContext = context;
		this.folders = folders;
		this.currentFile = currentFile;
	}

	@Override
	public int getCount() {
		return folders.size();
	}

	@Override
	public Object getItem(int position) {
		return folders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FolderViewHolder holder;
		if (convertView == null) {
			holder = new FolderViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.selectfile_item, null);

			holder.firstImageView = (ImageView) convertView
					.findViewById(R.id.firstimage_iv);
			holder.selectView = (ImageView) convertView
					.findViewById(R.id.select_iv);
			holder.fileNameView = (TextView) convertView
					.findViewById(R.id.filename_tv);
			holder.countView = (TextView) convertView
					.findViewById(R.id.number_tv);

			convertView.setTag(holder);
		} else {
			holder = (FolderViewHolder) convertView.getTag();
		}

		ImageFloder floder = folders.get(position);

		Logger.info("path=" + floder.getFirstImagePath());

		holder.fileNameView.setText(floder.getName());
		// Appending an empty string makes the value text, so setText receives characters; an int
		// passed alone would be taken as a resource id.
		holder.countView.setText(floder.getCount() + "");

		// Matching is by name only, so two folders with the same name under different paths both
		// show as selected.
		if (floder.getName().equals(currentFile.getName())) {
			holder.selectView.setVisibility(View.VISIBLE);
		} else {
			holder.selectView.setVisibility(View.GONE);
		}

		// The placeholder stands in until the image loads; loading into a recycled view replaces
		// the request it had before.
		Glide.with(mContext).load(floder.getFirstImagePath())
				.placeholder(R.drawable.app_default_img)
				.into(holder.firstImageView);

		return convertView;
	}

	private class FolderViewHolder {
		ImageView firstImageView;
		ImageView selectView;
		TextView fileNameView;
		TextView countView;
	}
}
