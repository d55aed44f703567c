/*
 * Shows finance entries as icon-and-title rows, and a tap opens either a web page or the bank
 * screen. Rows with a link get black text. Rows without one get gray text and are hidden when the
 * logged-in profile has one particular name. Rows marked "bank" are always visible and black,
 * whatever their link.
 */
package com.lorsarex.pay.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorsarex.pay.R;
import com.lorsarex.pay.activity.FinancielBankActivity;
import com.lorsarex.pay.activity.MyWebViewActivity;
import com.lorsarex.pay.bean.Main_Index_FinancialData;
import com.lorsarex.pay.storage.PrefsStore;
import com.lorsarex.pay.util.UiUtils;
import com.lorsarex.pay.util.UrlUtil;

import java.util.ArrayList;

public class FinancialAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private ArrayList<Main_Index_FinancialData> financials;
	

	public FinancialAdapter(Context context,ArrayList<Main_Index_FinancialData> data){
		inflater = LayoutInflater.from(context);
		mContext = context;
		financials = data;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, but getView still expects a list when the count is above
		// zero.
		return financials==null?0:financials.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Read before the view is set up so the click listener can capture it as a final local.
		final Main_Index_FinancialData financial = financials.get(position);
		FinancialHolder holder;
		if(convertView==null){
			holder = new FinancialHolder();
			convertView = inflater.inflate(R.layout.newfinancial_item, parent,false);
			holder.imageView = (ImageView) convertView.findViewById(R.id.newfinancial_item_img);
			holder.titleView = (TextView) convertView.findViewById(R.id.newfinancial_item_tv);
			convertView.setTag(holder);
		}else{
			holder = (FinancialHolder) convertView.getTag();
		}
		// Rebound on every call so a recycled view opens its current item
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-empty URL wins: it opens the web view with the URL and the entry's name as
				// title. Without one, only the "bank" mark opens the bank screen, and any other
				// entry does nothing.
				if(financial.getUrl()!=null&&!financial.getUrl().equals("")){
					Bundle bundle = new Bundle();
					bundle.putString("url", financial.getUrl());
					bundle.putString("title", financial.getName());
					UiUtils.startActivityWithExtras(mContext, MyWebViewActivity.class,bundle);
				}else if(financial.getMark().equals("bank")){
					UiUtils.startActivity(mContext, FinancielBankActivity.class);
				}
			}
		});
		// Reset to visible first because a recycled view may have been hidden for an earlier
		// entry.
		convertView.setVisibility(View.VISIBLE);
		if(financial.getUrl()==null||financial.getUrl().equals("")){
			String name = PrefsStore.getInstance(mContext).getLoginData().getProfile().getName();
			// Hides link-less entries only when the stored profile name equals this exact literal.
			if(name.equals("测试")){
				convertView.setVisibility(View.GONE);
			}
			holder.titleView.setTextColor(mContext.getResources().getColor(R.color.gray));
		}else{
			holder.titleView.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		// Comes after the link check so a bank entry with no URL is still shown, and in black,
		// which undoes the hiding and gray above.
		if(financial.getMark().equals("bank")){
			convertView.setVisibility(View.VISIBLE);
			holder.titleView.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		
		String iconUrl = UrlUtil.toFullUrl(financial.getIcon());
		// Reloading on every call replaces the image a recycled view still shows from its earlier
		// entry.
		Glide.with(mContext).load(iconUrl).into(holder.imageView);
		holder.titleView.setText(financials.get(position).getName());
		return convertView;
	}
	
	class FinancialHolder{
		private ImageView imageView;
		private TextView titleView;
	}
}
