/*
 * Turns taps on a numeric key grid into an amount string and reports each change, each rejected
 * amount and each confirmation to a KeypadListener. Edits keep amountText as a "¥" prefix followed
 * by the digits. Each edit strips the prefix, changes the digits, trims them to two decimals
 * through trimDecimal, and adds the prefix back before notifying. trimDecimal also enables the
 * point key only while the amount has no point, so only one point can be typed. Key presses call
 * the listener directly, so the three-argument constructor is the one to use.
 */
package com.lorsarex.pay.view.income;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarex.pay.R;

/**
 * 数字键盘控件
 */
public class NumberKeypad implements View.OnClickListener {

    private Context mContext;
    private View mView;
    private TextView pointView;
    private ImageView deleteView;
    private Animation inAnimation;
    private Animation outAnimation;
    /**
     * Holds the "¥"-prefixed amount after any key edit; setAmount stores its value without the
     * prefix.
     */
    private String amountText = "";
    private KeypadListener listener;

    public interface KeypadListener {
        void onAmountChanged(String amount);
        void onInvalid(String msg);
        void onConfirm(String amount);
    }


    /**
     * 按钮
     */
    private TextView keyView;
    /**
     * Length seen by the last appendDigit call, prefix included.
     */
    private int amountLength;

    public NumberKeypad(Context context, View view) {
        this.mContext = context;
        this.mView = view.findViewById(R.id.number_board);
        this.initView();
    }

    public NumberKeypad(Context context, View view, KeypadListener listener) {
        this(context, view);
        this.listener = listener;
    }

    private void initView() {
        keyView = (TextView) mView.findViewById(R.id.tx_one);
        keyView.setOnClickListener(this);
        keyView = (TextView) mView.findViewById(R.id.tx_two);
        keyView.setOnClickListener(this);
        keyView = (TextView) mView.findViewById(R.id.tx_three);
        keyView.setOnClickListener(this);
        keyView = (TextView) mView.findViewById(R.id.tx_four);
        keyView.setOnClickListener(this);
        keyView = (TextView) mView.findViewById(R.id.tx_five);
        keyView.setOnClickListener(this);
        keyView = (TextView) mView.findViewById(R.id.tx_six);
        keyView.setOnClickListener(this);
        keyView = (TextView) mView.findViewById(R.id.tx_seven);
        keyView.setOnClickListener(this);
        keyView = (TextView) mView.findViewById(R.id.tx_eight);
        keyView.setOnClickListener(this);
        keyView = (TextView) mView.findViewById(R.id.tx_nine);
        keyView.setOnClickListener(this);
        keyView = (TextView) mView.findViewById(R.id.tx_zero);
        keyView.setOnClickListener(this);
        keyView = (TextView) mView.findViewById(R.id.tx_double_zero);
        keyView.setOnClickListener(this);
        keyView = (TextView) mView.findViewById(R.id.tx_confirm);
        keyView.setOnClickListener(this);
        pointView = (TextView) mView.findViewById(R.id.tx_point);
        pointView.setOnClickListener(this);
        deleteView = (ImageView) mView.findViewById(R.id.tx_delete);
        deleteView.setOnClickListener(this);
        // The point key starts disabled, so an amount cannot begin with a point until a digit has
        // been entered or setPointEnabled is called.
        pointView.setEnabled(false);
        inAnimation = AnimationUtils.makeInAnimation(mContext, true);
        outAnimation = AnimationUtils.makeOutAnimation(mContext, true);
    }

    /**
     * 限制用户输入小数位数为2位
     */
    private String trimDecimal(String amount) {
        if (amount.contains(".")) {
            // Counts the characters after the point beyond two: "12.345" gives ".345", length 4
            // minus 3 = 1, so one character is cut, giving "12.34". A count of zero or less keeps
            // the string.
            int length = amount.substring(amount.lastIndexOf(".")).length() - 3;
            if (length > 0) {
                amount = amount.substring(0, amount.length() - length);
            }
            // Once a point is present the point key is disabled; deleting the point re-enables it
            // on the next trim.
            pointView.setEnabled(false);
        } else {
            pointView.setEnabled(true);
        }
        return amount;
    }

    public void setPointEnabled(boolean enabled) {
        this.pointView.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_one:
                System.out.println(amountText);
                appendDigit("1");
                break;
            case R.id.tx_two:
                appendDigit("2");
                break;
            case R.id.tx_three:
                appendDigit("3");
                break;
            case R.id.tx_four:
                appendDigit("4");
                break;
            case R.id.tx_five:
                appendDigit("5");
                break;
            case R.id.tx_six:
                appendDigit("6");
                break;
            case R.id.tx_seven:
                appendDigit("7");
                break;
            case R.id.tx_eight:
                appendDigit("8");
                break;
            case R.id.tx_nine:
                appendDigit("9");
                break;
            case R.id.tx_point:
                appendDigit(".");
                break;
            case R.id.tx_zero:
                appendDigit("0");
                break;
            case R.id.tx_double_zero:
                appendDigit("00");
                break;
            case R.id.tx_delete:
                deleteLast();
                break;
            case R.id.tx_confirm:
                String temp = amountText.replaceAll("¥", "");
                // Rejects an empty amount, a trailing point such as "¥12.", and any value of zero
                // or less such as "¥0.00"; only a valid amount reaches onConfirm, still carrying
                // its "¥" prefix.
                if ("".equals(temp) || temp.endsWith(".") || Float.valueOf(temp) <= 0) {
                    this.listener.onInvalid("请输入正确的金额");
                    return;
                }
                listener.onConfirm(amountText);
                break;
        }
    }

    /**
     * 删除最末端的数字
     */
    private void deleteLast() {
        // Stripping the prefix first makes the empty check and the cut act on the digits only;
        // deleting the last digit leaves "¥", and the next delete stops at the empty check.
        amountText = amountText.replaceAll("¥", "");
        if (amountText.equals("")) {
            return;
        }

        amountText = amountText.substring(0, amountText.length() - 1);
        amountText = "¥" + this.trimDecimal(amountText);
        this.listener.onAmountChanged(amountText);
    }


    /**
     * 追加数字
     */
    private void appendDigit(String value) {
        amountLength = amountText.length();
        // The limit counts the "¥" prefix and is checked before the append, so "¥12345678" (9
        // characters) still takes "00" and becomes "¥1234567800"; at 10 characters a key press is
        // ignored.
        if (amountLength < 10) {
            amountText = amountText.replaceAll("¥", "");
            // "00" after a point can run past two decimals, e.g. "12.3" becomes "12.300", which
            // trimDecimal cuts back to "12.30".
            amountText += value;
            amountText = "¥" + this.trimDecimal(amountText);
            this.listener.onAmountChanged(amountText);
        }
    }

    public void setAmount(String amount) {
        // Kept to two decimals, with the point key disabled once the amount holds a point, as after
        // an edit.
        this.amountText = this.trimDecimal(amount);
    }
}
