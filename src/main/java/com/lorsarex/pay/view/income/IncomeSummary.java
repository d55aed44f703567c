/*
 * Fills the income header with three usable balances (split, commission, other) and forwards a
 * click on the split row to a listener supplied by the caller. bindData caches the balances as it
 * shows them, and the click passes on the cached split balance. Both bindData and setListener must
 * therefore run before the row is tapped.
 */
package com.lorsarex.pay.view.income;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.bean.Account_Data;
import com.lorsarex.pay.bean.User_account_totalInfo;
import com.lorsarex.pay.storage.PrefsStore;

public class IncomeSummary implements View.OnClickListener {

    private Context mContext;
    private View mView;
    private PrefsStore dataStore;
    private LinearLayout splittingLayout;
    private TextView splittingView;
    private TextView bonusView;
    private TextView otherView;

    /**
     * Kept from the last bindData so the click handler can pass the split balance without reading
     * it back from the views.
     */
    private String split_usable;
    private String commission;
    private String other_usable;

    public interface Listener {
        void onSplitClick(String accountType, String balance, String creditCardUser);
    }
    private Listener listener;

    public IncomeSummary(Context context, View view) {
        this.mContext = context;
        this.mView = view.findViewById(R.id.income_head_view);
        this.dataStore = PrefsStore.getInstance(context);
        this.initView();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void initView() {
        splittingLayout = (LinearLayout) mView.findViewById(R.id.income_splitting_ll);
        splittingLayout.setOnClickListener(this);
        splittingView = (TextView) mView.findViewById(R.id.income_splitting_amount_tv);
        bonusView = (TextView) mView.findViewById(R.id.income_cash_bonus_amount_tv);
        otherView = (TextView) mView.findViewById(R.id.income_other_amount_tv);
    }

    public void bindData(Account_Data data) {
        User_account_totalInfo total = data.getTotal();
        this.split_usable = total.getSplit_usable();
        this.commission = total.getCommission_usable();
        this.other_usable = total.getOther_usable();
        // Values are shown as returned, with a "¥" prefix and no formatting; e.g. "12.50" shows as
        // ¥12.50.
        splittingView.setText("¥" + split_usable);
        bonusView.setText("¥" + commission);
        otherView.setText("¥"  + other_usable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.income_splitting_ll:
                // Passes the fixed codes "-1" and "2" along with the cached split balance; before
                // any bindData the balance argument is null.
                listener.onSplitClick("-1", split_usable, "2");
                break;
        }
    }
}
