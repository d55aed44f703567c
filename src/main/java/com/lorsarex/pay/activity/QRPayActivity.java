/*
 * Displays a payment QR code for an order and polls for its result. initView reads ptid, sn, the
 * title, money and url from the extras, shows a deadline 20 minutes ahead, builds the QR bitmap
 * and starts PayPollThread. orderQuery is created in onCreate only after that, which works because
 * the thread sleeps 5 seconds before its first query. The thread queries every 5 seconds until
 * paymentDone is set, and results come back through onSuccess or onError into handleResult.
 */
package com.lorsarex.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.bean.QR_QueryResult;
import com.lorsarex.pay.api.QrQueryResultRequest;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.util.CommonDialog;
import com.lorsarex.pay.util.ImageSaver;
import com.lorsarex.pay.util.QrCodeUtils;
import com.lorsarex.pay.util.ScreenUtils;
import com.lorsarex.pay.util.UiUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QRPayActivity extends com.lorsarex.pay.activity.BaseActivity implements View.OnClickListener, ResultCallback {
    private ImageView qrImageView;
    private TextView saveButton;
    private TextView orderNumberView;
    private TextView orderMoneyView;
    private TextView payTipView;
    /**
     * Read by the poll loop and written from handleResult and onDestroy. Once it is true, the loop
     * exits at its next check.
     */
    private boolean paymentDone = false; //是否结束查询
    public Context mContext;
    private QrQueryResultRequest orderQuery;
    private String ptid = "";
    private String orderSn = "";
    private PayPollThread pollThread; //定时查询支付结果的线程（每5秒查询一次）

    @Override
    public void onSuccess(Object result) {
        // The request is expected to deliver a QR_QueryResult; any other type would fail this
        // cast.
        handleResult((QR_QueryResult) result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_qr_pay);
        initView();
        orderQuery = new QrQueryResultRequest(this);
    }

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        ptid = bundle.getString("ptid", "");
        orderSn = bundle.getString("sn", "");
        ((TextView) findViewById(R.id.head_text_title)).setText(bundle.getString("pay_name", getString(R.string.order_title_qrpay)));
        findViewById(R.id.head_img_left).setOnClickListener(this);

        orderMoneyView = (TextView) findViewById(R.id.order_money_tv);
        orderMoneyView.setText("¥" + bundle.getString("money") + "元");


        orderNumberView = (TextView) findViewById(R.id.order_number_tv);
        orderNumberView.setText(orderSn);

        payTipView = (TextView) findViewById(R.id.order_qr_paytip1);
        // "h" is the 12-hour hour without am/pm, so at 13:50 the deadline 14:10 shows as 2点10分.
        String format = "h点mm分";
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date curDate = new Date(System.currentTimeMillis() + 20 * 60 * 1000);//20分钟后的时间
        String str = formatter.format(curDate);
        payTipView.setText(getString(R.string.order_qr_paytip1) + str + getString(R.string.order_qr_paytip2));

        saveButton = (TextView) findViewById(R.id.head_right_tv);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText(getString(R.string.save_qr_img));
        saveButton.setOnClickListener(this);

        qrImageView = (ImageView) findViewById(R.id.order_qrimg_iv);
        //设置二维码
        Bitmap qrBitmap = QrCodeUtils.createQrCode(this, bundle.getString("url"), R.drawable.ic_launcher);
        qrImageView.setImageBitmap(qrBitmap);
        //开启线程查询订单状态
        startPolling();

    }

    // 开启定时查询线程，每5秒查询一次
    private void startPolling() {
        pollThread = new PayPollThread();
        pollThread.start();
    }

    private void showDialog(String message, int check_result) {

        // confirm finishes the activity and cancel leaves it open, so polling goes on.
        new CommonDialog(this, message, check_result, new CommonDialog.DialogCallback() {
            @Override
            public void confirm() {
                finish();

            }

            @Override
            public void cancel() {
            }
        });
    }


    private void saveQrToAlbum() {
        // The saved file is named after the same "sn" extra that orderSn holds.
        boolean saved = ImageSaver.saveImageToGallery(ScreenUtils.captureScreen(this), getIntent().getExtras().getString("sn"), mContext, true);
        if (saved)
            UiUtils.showToast(this, "保存二维码到相册成功！");
        else
            UiUtils.showToast(this, "保存二维码到相册失败！");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_left: //弹出提示
                // Leaving asks for confirmation first, for both the back icon and the back key.
                showDialog(getString(R.string.order_qr_forgive), 2);
                break;
            case R.id.head_right_tv: //保存到相册
                saveQrToAlbum();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog(getString(R.string.order_qr_forgive), 2);
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    class PayPollThread extends Thread {

        public PayPollThread() {

        }

        @Override
        public void run() {

            // The condition is checked before each sleep, so a flag set during a sleep still lets
            // one more query run unless the sleep is interrupted.
            while (!paymentDone && !Thread.currentThread().isInterrupted()) {

                try {

                    Thread.sleep(1000 * 5);
                    // Runs on this background thread; the answer arrives later through onSuccess
                    // or onError.
                    orderQuery.queryResult(ptid, orderSn);
                } catch (InterruptedException e) {
                    e.printStackTrace();

                }

            }

        }

    }

    public void handleResult(QR_QueryResult result) {
        // Status "0" is ignored so polling continues, and any value other than "1" or "2" is
        // ignored as well.
        if (!result.getPayStatus().equals("0")) {
            // The !paymentDone checks keep a late second "1" or "2" (the round after the answer)
            // from acting twice.
            if (result.getPayStatus().equals("1") && !paymentDone) {
                //跳转到提交成功的界面,并finish当前界面
                Intent intent = new Intent(mContext, Pay_ResultActivity.class);
                intent.putExtra("sn", result.getTradeSnOri());
                intent.putExtra("amount", result.getPayAmount());
                startActivity(intent);
                finish();
                // Besides blocking a repeat, this ends the poll loop at its next check.
                paymentDone = true;
                //用户已支付

            } else if (result.getPayStatus().equals("2") && !paymentDone) {
                showDialog(result.getPayError(), 1);
                paymentDone = true;

            }
        }

    }

    @Override
    public void onError(String errorMsg) {
        // "waiting" is silent; any other message is toasted on every polling round it recurs.
        if (!errorMsg.equals("waiting"))
            UiUtils.showToast(mContext, errorMsg);
    }

    @Override
    public void onFinish(boolean isBack) {
    }

    public void setPaymentDone(boolean paymentDone) {
        this.paymentDone = paymentDone;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting paymentDone and waking the thread from its sleep ends it before another query.
        if (pollThread != null && !pollThread.isInterrupted() && pollThread.isAlive()) {
            try {
                setPaymentDone(true);
                pollThread.interrupt();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
