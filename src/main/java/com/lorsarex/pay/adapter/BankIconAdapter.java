/*
 * Backs a ListView of bank directory entries. Each row shows the entry's name and an icon whose id
 * FinancielBankActivity.getIconResId resolves from the entry's icon name. The list is kept by
 * reference and must not be null, since getCount reads its size directly.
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
import com.lorsarex.pay.activity.FinancielBankActivity;
import com.lorsarex.pay.bean.Bankfo;

import java.util.ArrayList;

/**
 * Lists the banks of the bank directory: icon and name.
 */
public class BankIconAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Bankfo> banks;

    public BankIconAdapter(Context context, ArrayList<Bankfo> banks) {
        mContext = context;
        this.banks = banks;
    }

    @Override
    public int getCount() {
        return banks.size();
    }

    @Override
    public Object getItem(int position) {
        return banks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankHolder holder;
        // The first bind of a row inflates it and stores its two views in a holder; later binds of
        // the recycled view read them back from the tag.
        if (convertView == null) {
            holder = new BankHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bank_icon_item, parent, false);
            holder.iconView = (ImageView) convertView.findViewById(R.id.listview_yinghangitem_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.listview_yinghangitem_tv);
            convertView.setTag(holder);
        } else {
            holder = (BankHolder) convertView.getTag();
        }
        Bankfo bank = banks.get(position);
        holder.nameView.setText(bank.getName());
        // The icon is set as the view's background from a resource id rather than as its image
        // content, so it is stretched to fill the view's bounds.
        holder.iconView.setBackgroundResource(FinancielBankActivity.getIconResId(bank.getIcon()));
        return convertView;
    }

    class BankHolder {
        private ImageView iconView;
        private TextView nameView;
    }
}
