/*
 * Shows each string of a list as one line of text per row. The first call for a row inflates the
 * layout and stores its text view in a holder kept as the view's tag; later calls for a recycled
 * view only reset the text.
 */
package com.lorsarex.pay.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsarex.pay.R;

import java.util.ArrayList;

public class AccountDetailAdapter extends BaseAdapter {
	private ArrayList<String> details ;
	private Activity activity;
	
	public AccountDetailAdapter(Activity activity,ArrayList<String> details){
		this.activity = activity;
		// The list is kept by reference, not copied, so the caller's later edits appear when the
		// list view next asks for rows.
		this.details = details;
	}

	@Override
	public int getCount() {
		return details.size();
	}

	@Override
	public Object getItem(int position) {
		return details.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AccountDetailHolder holder;
		if(convertView==null){
			holder = new AccountDetailHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.account_detail_string_item, null);
			holder.detailView = (TextView) convertView.findViewById(R.id.detail_content_tv);
			convertView.setTag(holder);
		}else{
			holder = (AccountDetailHolder) convertView.getTag();
		}
		// Set on every call because a recycled view still shows the text of the row it last held.
		holder.detailView.setText(details.get(position));
		return convertView;
	}
	class AccountDetailHolder{
		private TextView detailView;
	}

}
