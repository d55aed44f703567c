/*
 * Lists income per payment type. Each row shows the type's name, the amount after a yuan sign and
 * an icon loaded from the server. Row views are recycled through a holder stored as the view's
 * tag.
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
import com.lorsarex.pay.bean.User_account_paytypeInfo;
import com.lorsarex.pay.util.UrlUtil;

import java.util.List;

public class IncomeAdapter extends BaseAdapter {
	private LayoutInflater  inflater;
    private  List<User_account_paytypeInfo> incomes;
    private Context mContext;
    public IncomeAdapter(Context context,List<User_account_paytypeInfo> data){
    	mContext = context;
    	inflater = LayoutInflater.from(mContext);
    	incomes = data;
    }
    
	@Override
	public int getCount() {
		// The list must not be null, since its size is read directly.
		return incomes.size();
	}

	@Override
	public Object getItem(int position) {
		return incomes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IncomeHolder holder;
		if(convertView==null){
			holder = new IncomeHolder();
			
			convertView = inflater.inflate(R.layout.income_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.income_item_name);
			holder.amountView = (TextView) convertView.findViewById(R.id.income_item_amount);
			holder.iconView = (ImageView) convertView.findViewById(R.id.income_item_icon);
			convertView.setTag(holder);
		}else{
			holder = (IncomeHolder) convertView.getTag();
		}
		User_account_paytypeInfo item = incomes.get(position);
		// Joining with "" turns a null name into the text "null" instead of throwing.
		holder.nameView.setText(item.getPt_name()+"");
		// For example a money value of "12.50" shows as "¥12.50".
		holder.amountView.setText("¥"+item.getMoney());
		String iconUrl = UrlUtil.toFullUrl(item.getIcon());
		// The icon path is made into a full URL, and loading into a reused view replaces the
		// previous row's icon.
		Glide.with(mContext).load(iconUrl).into(holder.iconView);
		
		return convertView;
	}
	class IncomeHolder{
		private TextView nameView;
		private TextView amountView;
		private ImageView iconView;
	}

}
