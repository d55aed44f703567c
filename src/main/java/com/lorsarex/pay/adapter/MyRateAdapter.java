/*
 * Shows fee rates grouped into rows by payment type: the constructor consumes the given
 * fee_rateInfo list, pairing entries that share a ptid into RatePair objects, one row per pair.
 * The entry whose ctid is "1" becomes the pair's second half and fills the t1 views; another entry
 * with that ptid fills the first half and the t0 views, including the logo and payment name.
 * Entries whose ptid parses to zero or less are dropped without making a row.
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
import com.lorsarex.pay.bean.fee_rateInfo;
import com.lorsarex.pay.util.Logger;
import com.lorsarex.pay.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

public class MyRateAdapter extends BaseAdapter {

	private String currentPtid;
	private ArrayList<RatePair> datas = new ArrayList<>();
	private Context mContext;

	/**
	 * The list passed in is modified, since splitIntoPairs removes elements from it as pairs are
	 * formed. It must hold at least one entry, because the first ptid is read before any check.
	 */
	public MyRateAdapter(Context ctx, List<fee_rateInfo> datas) {
		mContext = ctx;
		splitIntoPairs(datas);
	}

	@Override
	public int getCount() {
		Logger.error("size:" + datas.size());
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RateViewHolder holder = null;
		if (convertView == null) {
			holder = new RateViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.my_rate_item, null);

			holder.logoView = (ImageView) convertView
					.findViewById(R.id.my_rate_pay_channel_iv);
			holder.payNameView = (TextView) convertView
					.findViewById(R.id.my_rate_paytype_name_tv);
			holder.t1NameView = (TextView) convertView
					.findViewById(R.id.my_rate_paytype_t1_name_tv);
			holder.t0NameView = (TextView) convertView
					.findViewById(R.id.my_rate_paytype_t0_name_tv);
			holder.t1RateView = (TextView) convertView
					.findViewById(R.id.my_rate_paytype_t1_rate_tv);
			holder.t0RateView = (TextView) convertView
					.findViewById(R.id.my_rate_paytype_t0_rate_tv);
			convertView.setTag(holder);
		} else {
			holder = (RateViewHolder) convertView.getTag();
		}

		RatePair pair = datas.get(position);
		fee_rateInfo first = pair.getFirst();
		if (first != null) {
			Glide.with(mContext).load(UrlUtil.toFullUrl(first.getLogo()))
					.into(holder.logoView);
			holder.payNameView.setText(first.getPt_name());
			holder.t0NameView.setText(first.getCt_name());

			// fee_rate is read as a fraction, so "0.0038" becomes 0.38 and is shown as 费率：0.38%; a
			// string Float can't parse throws NumberFormatException.
			float t0Rate = Float.valueOf(first.getFee_rate()) * 100;
			holder.t0RateView.setText("费率："
					+ String.format("%.2f", t0Rate) + "%");
		} else {
			// A recycled row keeps nothing of the pair it showed before.
			Glide.clear(holder.logoView);
			holder.payNameView.setText("");
			holder.t0NameView.setText("");
			holder.t0RateView.setText("");
		}
		if (pair.getSecond() != null) {
			holder.t1NameView.setText(pair.getSecond().getCt_name());
			float t1Rate = Float.valueOf(pair.getSecond().getFee_rate()) * 100;
			holder.t1RateView.setText("费率："
					+ String.format("%.2f", t1Rate) + "%");
		} else {
			holder.t1NameView.setText("");
			holder.t1RateView.setText("");
		}
		return convertView;
	}


	/**
	 * 将源数据按照ptid分成一对一对
	 * 
	 * @param datas
	 *            --源数据
	 */
	private void splitIntoPairs(List<fee_rateInfo> datas) {
		currentPtid = datas.get(0).getPtid();
		// Each call handles one ptid and returns the shrinking source list; the loop ends once
		// that list is empty.
		while (!buildNextPair(datas).isEmpty()) {

		}

	}

	private List<fee_rateInfo> buildNextPair(List<fee_rateInfo> datas) {

		// currentPtid must parse as an integer; a non-numeric ptid throws NumberFormatException
		// here.
		if (Integer.valueOf(currentPtid) <= 0) {
			for (int i = 0; i < datas.size(); i++) {
				if (currentPtid.equals(datas.get(i).getPtid())) {
					datas.remove(i);
				}
			}
			if (!datas.isEmpty()) {
				currentPtid = datas.get(0).getPtid();
			}

		} else {
			RatePair pair = new RatePair();
			for (fee_rateInfo data : datas) {
				if (currentPtid.equals(data.getPtid())) {
					// Within the current ptid, a later entry of the same kind overwrites an
					// earlier one in the pair.
					if ("1".equals(data.getCtid())) {
						pair.setSecond(data);
					} else {
						pair.setFirst(data);
					}
				}
			}

			// The pair is kept even when one half is null; getView then blanks that half of the
			// row.
			this.datas.add(pair);

			// Removal goes by equals and takes the first match for each half.
			datas.remove(pair.getFirst());
			datas.remove(pair.getSecond());

			Logger.error("mDatas: " + this.datas.toString());
			// 必须要在移除当前currentPtid所有的元素后，再进行判断
			if (!datas.isEmpty()) {
				currentPtid = datas.get(0).getPtid();
			}

		}

		return datas;
	}

	/**
	 * One row's data: first is the entry whose ctid is not "1", second the entry whose ctid is
	 * "1"; either may be null.
	 */
	class RatePair {
		private fee_rateInfo first;
		private fee_rateInfo second;

		public fee_rateInfo getFirst() {
			return first;
		}

		public void setFirst(fee_rateInfo first) {
			this.first = first;
		}

		public fee_rateInfo getSecond() {
			return second;
		}

		public void setSecond(fee_rateInfo second) {
			this.second = second;
		}

	}

	class RateViewHolder {
		ImageView logoView;
		TextView payNameView;
		TextView t0NameView;
		TextView t1NameView;
		TextView t0RateView;
		TextView t1RateView;
	}

}
