/*
 * Supplies spinner rows from a fixed string array, one row per element, each inflated from the
 * spinner_item layout with its text view cached in a SpinnerViewHolder stored as the row's tag.
 * Callers swap the whole array with setItems, which makes the attached spinner redraw its rows
 * from the new array.
 */
package com.lorsarex.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsarex.pay.R;

/**
 * Holds the row's text view so a recycled row skips the findViewById lookup.
 */
class SpinnerViewHolder {
	TextView textView;
}

public class ArraySpinnerAdapter extends BaseAdapter {
	private Context context;
	private String[] items;

	public ArraySpinnerAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpinnerViewHolder holder = null;
		if (convertView == null) {
			// Inflated with no parent, so the layout attributes on the row's root are not applied
			// by the spinner.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.spinner_item, null);

			holder = new SpinnerViewHolder();
			holder.textView = (TextView) convertView
					.findViewById(R.id.spinner_tv);

			convertView.setTag(holder);
		} else {
			holder = (SpinnerViewHolder) convertView.getTag();
		}

		holder.textView.setText(items[position]);
		// Row 0 gets the bisque text color, every other row the layout's (views are recycled).
		if (position == 0) {
			holder.textView.setTextColor(context.getResources().getColor(
					R.color.bisque));
		} else {
			holder.textView.setTextColor(context.getResources().getColor(
					R.color.text));
		}

		return convertView;
	}

	public void setItems(String[] items) {
		this.items = items;
		notifyDataSetChanged();
	}

}
