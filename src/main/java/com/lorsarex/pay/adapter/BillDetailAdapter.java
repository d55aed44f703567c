/*
 * Binds bill records to RecyclerView rows and reports taps to the listener given at construction
 * as adapter positions. The money text gets a sign from the order type, and addtime is shown after
 * DateUtils.formatTimestamp formats it. The caller keeps ownership of the list.
 */
package com.lorsarex.pay.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.bean.BillDetailData;
import com.lorsarex.pay.util.DateUtils;

import java.util.ArrayList;

/**
 * Lists bills: title, amount (income "+", withdrawal "-"), state text and time. The list is the
 * caller's own, so rows it appends show after notifyDataSetChanged.
 */
public class BillDetailAdapter extends RecyclerView.Adapter<BillDetailAdapter.BillHolder> {
    private LayoutInflater inflater;
    private ArrayList<BillDetailData> bills;
    /**
     * Must not be null, because every row tap calls it.
     */
    private OnItemClickListener itemClickListener;

    public BillDetailAdapter(Context context, ArrayList<BillDetailData> bills, OnItemClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.bills = bills;
        itemClickListener = listener;
    }

    @Override
    public BillHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BillHolder(inflater.inflate(R.layout.bill_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final BillHolder holder, int position) {
        BillDetailData bill = bills.get(position);
        holder.titleView.setText(bill.getTitle());
        // Order types "1" and "2" are income, as BillFragment titles their details.
        String sign = "1".equals(bill.getOrder_type()) || "2".equals(bill.getOrder_type()) ? "+" : "-";
        holder.moneyView.setText(sign + bill.getMoney());
        holder.statusView.setText(bill.getStatus_desc());
        holder.timeView.setText(DateUtils.formatTimestamp(bill.getAddtime()));
        // A new listener is set on every bind, and it reads getAdapterPosition at tap time rather
        // than the bound position, so the index stays right after inserts or removals that skip a
        // rebind; during a removal it can be RecyclerView.NO_POSITION, which is passed on as it
        // is.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return bills.size();
    }

    class BillHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView moneyView;
        TextView statusView;
        TextView timeView;

        public BillHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.bill_item_title_tv);
            moneyView = (TextView) itemView.findViewById(R.id.bill_item_money_tv);
            statusView = (TextView) itemView.findViewById(R.id.bill_item_status_tv);
            timeView = (TextView) itemView.findViewById(R.id.bill_item_time_tv);
        }
    }

    /**
     * Receives the adapter position of the tapped row, which is an index into the caller's list.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
