/*
 * Backs a ListView of saved bank cards from a list it holds directly. setBanks swaps in a new list
 * and refreshes the view, and getBank lets a click handler read the card at a row. Rows reuse
 * inflated views through a holder stored in each view's tag.
 */
package com.lorsarex.pay.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorsarex.pay.R;
import com.lorsarex.pay.bean.HistoryBank;
import com.lorsarex.pay.util.MaskUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's saved bank cards: bank icon, bank name, masked card number and cardholder.
 */
public class BankHistoryAdapter extends BaseAdapter {
    private List<HistoryBank.Bank> banks;

    public BankHistoryAdapter(List<HistoryBank.Bank> banks) {
        setList(banks);
    }

    /**
     * Typed form of getItem; a position outside the list throws, as List.get does.
     */
    public HistoryBank.Bank getBank(int position) {
        return banks.get(position);
    }

    /**
     * The list is kept as given, not copied, so later changes the caller makes to it appear on the
     * next refresh.
     */
    public void setBanks(List<HistoryBank.Bank> banks) {
        setList(banks);
        notifyDataSetChanged();
    }

    private void setList(List<HistoryBank.Bank> banks) {
        // A null list is replaced by an empty one, so getCount never dereferences null.
        this.banks = banks != null ? banks : new ArrayList<HistoryBank.Bank>();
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
        // Ids are plain positions, so they are not stable across setBanks.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankHolder holder;
        // convertView is null only when there is no recycled row to reuse; the row is then
        // inflated once, and its views are looked up once and kept in the tag.
        if (convertView == null) {
            holder = new BankHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bank_history_item, parent, false);
            holder.iconView = (ImageView) convertView.findViewById(R.id.bank_history_icon_iv);
            holder.nameView = (TextView) convertView.findViewById(R.id.bank_history_name_tv);
            holder.codeView = (TextView) convertView.findViewById(R.id.bank_history_code_tv);
            holder.userView = (TextView) convertView.findViewById(R.id.bank_history_user_tv);
            convertView.setTag(holder);
        } else {
            holder = (BankHolder) convertView.getTag();
        }
        HistoryBank.Bank bank = banks.get(position);
        holder.nameView.setText(bank.getName());
        // The card number goes through MaskUtils.maskString before it is displayed.
        holder.codeView.setText(MaskUtils.maskString(bank.getBank_no()));
        holder.userView.setText("持卡人：" + bank.getCardholder());
        Glide.with(parent.getContext()).load(bank.getIcon()).into(holder.iconView);
        return convertView;
    }

    class BankHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView codeView;
        private TextView userView;
    }
}
