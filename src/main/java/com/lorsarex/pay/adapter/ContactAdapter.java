/*
 * Backs a ListView with one bank's service contacts. Each row shows the contact's name and
 * telephone number, and rows reuse inflated views through a holder kept in the view's tag.
 */
package com.lorsarex.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.bean.Bank;

import java.util.ArrayList;

/**
 * Lists one bank's service numbers: what the number is for and the number.
 */
public class ContactAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Bank> contacts;

    /**
     * The list is kept by reference and must not be null, since getCount reads its size.
     */
    public ContactAdapter(Context context, ArrayList<Bank> contacts) {
        mContext = context;
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactHolder holder;
        if (convertView == null) {
            holder = new ContactHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_item, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.contact_item_name_tv);
            holder.telView = (TextView) convertView.findViewById(R.id.contact_item_tel_tv);
            convertView.setTag(holder);
        } else {
            holder = (ContactHolder) convertView.getTag();
        }
        Bank contact = contacts.get(position);
        holder.nameView.setText(contact.getName());
        // The tel value is shown as given, with no formatting; a null value shows as empty text.
        holder.telView.setText(contact.getTel());
        return convertView;
    }

    class ContactHolder {
        private TextView nameView;
        private TextView telView;
    }
}
