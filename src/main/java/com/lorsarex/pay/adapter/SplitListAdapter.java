/*
 * Lists profit-share entries (分润) from SplitList beans, one row each, in the cash_item layout.
 * Each row shows the level name with the source name, the source mobile, the contributed share,
 * the turnover, and a logo that Glide loads from the full URL UrlUtil builds. A null list gives
 * zero rows.
 */
package com.lorsarex.pay.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorsarex.pay.R;
import com.lorsarex.pay.bean.SplitList;
import com.lorsarex.pay.util.UrlUtil;

import java.util.ArrayList;

/**
 * @ClassName: SplitListAdapter
 * @Description: (分润列表适配器)
 */
public class SplitListAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<SplitList> list;

	public SplitListAdapter(Activity activity, ArrayList<SplitList> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SplitViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new SplitViewHolder();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.cash_item, null);

			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.cash_item_img_content);
			viewHolder.levelNameView = (TextView) convertView
					.findViewById(R.id.cash_item_text_levename);
			viewHolder.telView = (TextView) convertView
					.findViewById(R.id.cash_item_text_tel);
			viewHolder.cashView = (TextView) convertView
					.findViewById(R.id.cash_item_text_cash);
			viewHolder.moneyView = (TextView) convertView
					.findViewById(R.id.cash_item_text_money);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SplitViewHolder) convertView.getTag();
		}

		SplitList splitList = list.get(position);

		// Two spaces separate level name and source name, so a level A and a source B show as "A
		// B".
		viewHolder.levelNameView.setText(splitList.getLf_name() + "  "
				+ splitList.getFrom_name());
		viewHolder.telView.setText(splitList.getFrom_mobile());

		// Html.fromHtml turns the font tag into a colored span, so only the ￥ amount appears in
		// #FF6766 after the plain label; the amount is inserted as given.
		viewHolder.cashView.setText(Html.fromHtml("贡献分润："
				+ "<font color=#FF6766>￥" + splitList.getSplit_money()
				+ "</font>"));

		viewHolder.moneyView.setText(Html.fromHtml("营业额："
				+ "<font color=#FF6766>￥" + splitList.getSplit_order_money()
				+ "</font>"));
		String logo = splitList.getLogo();
		// The placeholder shows until the logo loads; loading into a recycled view replaces the
		// request it had before.
		Glide.with(activity).load(UrlUtil.toFullUrl(logo))
				.placeholder(R.drawable.my_branch_photot)
				.into(viewHolder.imageView);

		return convertView;
	}

	/**
	 * Caches the row's five views in the view tag so a recycled row skips the lookups.
	 */
	class SplitViewHolder {
		public TextView telView;
		public TextView cashView;
		public TextView moneyView;
		public TextView levelNameView;
		public ImageView imageView;
	}
}
