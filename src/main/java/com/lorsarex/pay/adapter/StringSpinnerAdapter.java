/*
 * Supplies plain spinner rows from a string array, one row per element, each built from the
 * spinner_item layout with no per-row styling. A null array gives zero rows; getItem and getItemId
 * return null and 0, so callers map a selected position back to the array themselves.
 */
package com.lorsarex.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsarex.pay.R;

public class StringSpinnerAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] items;

	public StringSpinnerAdapter(String[] items, Context context) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final StringViewHolder holder;
		if (convertView == null) {

			holder = new StringViewHolder();
			convertView = inflater.inflate(R.layout.spinner_item, null);
			holder.textView = (TextView) convertView
					.findViewById(R.id.spinner_tv);
			convertView.setTag(holder);
		} else {
			holder = (StringViewHolder) convertView.getTag();
		}

		// The text is rewritten on every bind, so a recycled row keeps none of its earlier text.
		holder.textView.setText(items[position]);
		return convertView;
	}

	private class StringViewHolder {
		TextView textView;

	}
}
