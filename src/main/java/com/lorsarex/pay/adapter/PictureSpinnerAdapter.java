/*
 * Shows saved bank card names in a spinner, each row with a delete icon. Tapping the icon removes
 * that name from PrefsStore's bank card history and from the names list, which is the caller's own
 * list object, then redraws. getItem and getItemId return no real data, so callers must read the
 * selected name from their own list.
 */
package com.lorsarex.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.storage.PrefsStore;

import java.util.List;

public class PictureSpinnerAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String> names;
	private Context context;

	public PictureSpinnerAdapter(List<String> names, Context context) {
		inflater = LayoutInflater.from(context);
		this.names = names;
		this.context = context;
	}

	@Override
	public int getCount() {
		return names == null ? 0 : names.size();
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
		final PictureViewHolder holder;
		if (convertView == null) {
			holder = new PictureViewHolder();
			convertView = inflater.inflate(R.layout.spinner_item_picture, null);
			holder.textView = (TextView) convertView
					.findViewById(R.id.spinner_pic_tv);
			holder.deleteView = (ImageView) convertView
					.findViewById(R.id.popDelete);
			convertView.setTag(holder);
		} else {
			holder = (PictureViewHolder) convertView.getTag();
		}

		// bind the delete action to the name currently shown in this row
		final String name = names.get(position);
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PrefsStore.getInstance(context).removeBankCardHistory(name);
				// List.remove(Object) drops only the first equal string, so with duplicate names
				// one copy stays in the list.
				names.remove(name);
				PictureSpinnerAdapter.this.notifyDataSetChanged();
			}
		});

		holder.textView.setText(names.get(position));
		return convertView;
	}

	/**
	 * Only forwards to BaseAdapter; the delete listener calls it through the outer instance to
	 * refresh the spinner.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	private class PictureViewHolder {
		ImageView deleteView;
		TextView textView;
	}
}
