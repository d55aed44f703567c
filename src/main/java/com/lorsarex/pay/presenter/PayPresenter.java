/*
 * Runs the payment flow for one amount. The constructor immediately loads the pay types and shows
 * them in a PayTypeSelector. Choosing a type generates a fresh order number, and then one of four
 * order-creation requests runs, chosen by the fixed flag and the type's remark. Three paths open
 * UnionPayActivity once the profile check passes. The standard path first updates the order and
 * then routes by pay_api, either to UnionPayActivity or to a QR code request that opens
 * QRPayActivity. Each step overwrites the shared orderNo and loadingDialog fields.
 */
package com.lorsarex.pay.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lorsarex.pay.activity.QRPayActivity;
import com.lorsarex.pay.activity.UnionPayActivity;
import com.lorsarex.pay.api.AddFdRequest;
import com.lorsarex.pay.api.AddLowratesRequest;
import com.lorsarex.pay.api.AddNewRequest;
import com.lorsarex.pay.api.CappedUpgradeRequest;
import com.lorsarex.pay.api.OrderUpdateRequest;
import com.lorsarex.pay.api.PayCodeRequest;
import com.lorsarex.pay.api.PayTypeRequest;
import com.lorsarex.pay.bean.OrderStatusInfo;
import com.lorsarex.pay.bean.Pay_typeInfo;
import com.lorsarex.pay.storage.PrefsStore;
import com.lorsarex.pay.util.CommonDialog;
import com.lorsarex.pay.util.Md5Utils;
import com.lorsarex.pay.util.UiUtils;
import com.lorsarex.pay.view.income.PayTypeSelector;

import java.util.ArrayList;

public class PayPresenter {

    private Activity activity;
    private View mView;
    /**
     * The amount the caller entered. Every path sends it except the fixed-fee one, which uses its
     * own figure.
     */
    private String amount;
    private PrefsStore userStore;
    private PayTypeRequest payTypeRequest;
    /**
     * Set by generateOrderNo on each selection, then read by the order-creation requests and the
     * bundles they build.
     */
    private String orderNo;
    private PayTypeSelector payTypeDialog;
    /**
     * Reassigned at the start of each request. Every callback's onFinish dismisses whatever dialog
     * the field holds at that moment, which is the one created most recently.
     */
    private CommonDialog loadingDialog;

    public PayPresenter(Activity activity, View mView, String amount) {
        this.activity = activity;
        this.mView = mView;
        this.amount = amount;
        userStore = PrefsStore.getInstance(activity);
        // Called from the constructor, so building a PayPresenter starts a network request at
        // once.
        loadPayTypes();
    }

    private void loadPayTypes() {
        loadingDialog = new CommonDialog(activity);
        payTypeRequest = new PayTypeRequest(new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                // The unchecked cast relies on PayTypeRequest delivering an ArrayList of
                // Pay_typeInfo.
                showPayTypes((ArrayList<Pay_typeInfo>) response);
            }

            public void showPayTypes(ArrayList<Pay_typeInfo> dataArr) {
                payTypeDialog = new PayTypeSelector(activity, mView, dataArr);
                payTypeDialog.setListener(new PayTypeSelector.PayTypeListener() {
                    @Override
                    public void onPayTypeChosen(Pay_typeInfo st, boolean isFixed) {
                        // A new order number is made before every attempt, so picking a type again
                        // never reuses the previous one.
                        generateOrderNo();
                        // Priority order: the fixed flag beats the remark. Remark "7" goes to
                        // payViaUnion, "8" to payViaCard, and any other remark, including null, to
                        // payViaStandard.
                        if (isFixed) {
                            payViaFixedFee(st);
                        } else if ("7".equals(st.getRemark())) {
                            payViaUnion(st);
                        } else if ("8".equals(st.getRemark())) {
                            payViaCard(st);
                        } else {
                            payViaStandard(st);
                        }
                    }
                });
            }

            @Override
            public void onError(String msg) {
                UiUtils.showToast(activity, msg);
            }

            @Override
            public void onFinish(boolean status) {
                // Dismissed whether the load succeeded or failed.
                loadingDialog.dismiss();
            }
        });
        payTypeRequest.loadPayTypes();
    }

    public void generateOrderNo() {
        // Example: mobile "12345" and time 1700000000000 ms are joined into "123451700000000000",
        // hashed by md5Short and prefixed with "NO". This needs the login data saved, as
        // LoginPresenter does.
        orderNo = "NO" + Md5Utils.md5Short(
                userStore.getLoginData().getProfile().getMobile() + System.currentTimeMillis());
    }

    private void payViaStandard(Pay_typeInfo st) {
        // Standard path: it creates the order with amount, orderNo and the type id, then passes a
        // bundle to queryOrderStatus instead of opening a screen directly.
        loadingDialog = new CommonDialog(activity);
        AddNewRequest addNewRequest = new AddNewRequest(new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                onOrderCreated((OrderStatusInfo) response);
            }

            public void onOrderCreated(OrderStatusInfo next) {
                // The bundle carries the keys that routeByPayApi and requestQrPay read later:
                // pay_api, sn and itemid.
                Bundle bundle = new Bundle();
                bundle.putString("sn", next.getOrder_sn());
                bundle.putString("money", amount);
                bundle.putString("c_no", orderNo);
                // goodname is always sent empty.
                bundle.putString("goodname", "");
                bundle.putString("pay_api", st.getApi());
                bundle.putString("ptid", st.getId());
                bundle.putString("itemid", st.getItemid());
                bundle.putString("pay_name", st.getName());
                queryOrderStatus(bundle);
            }

            @Override
            public void onError(String msg) {
                UiUtils.showToast(activity, msg);
            }

            @Override
            public void onFinish(boolean status) {
                loadingDialog.dismiss();
            }
        });
        addNewRequest.addNew(amount, orderNo, st.getId());
    }

    private void payViaUnion(Pay_typeInfo st) {
        // Remark "7" path: the same bundle as the standard path plus type 2, opened directly in
        // UnionPayActivity without the order-update step.
        loadingDialog = new CommonDialog(activity);
        AddFdRequest addFdRequest = new AddFdRequest(new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                onOrderCreated((OrderStatusInfo) response);
            }

            public void onOrderCreated(OrderStatusInfo next) {
                Bundle bundle = new Bundle();
                bundle.putString("sn", next.getOrder_sn());
                bundle.putString("money", amount);
                bundle.putString("c_no", orderNo);
                bundle.putString("goodname", "");
                bundle.putString("pay_api", st.getApi());
                bundle.putString("ptid", st.getId());
                bundle.putString("itemid", st.getItemid());
                bundle.putString("pay_name", st.getName());
                bundle.putInt("type", 2);
                // The screen opens only when UiUtils.checkProfileVerified returns true. Otherwise
                // nothing further happens here for the created order.
                if (UiUtils.checkProfileVerified(activity)) {
                    UiUtils.startActivityWithExtras(activity, UnionPayActivity.class, bundle);
                }
            }

            @Override
            public void onError(String msg) {
                UiUtils.showToast(activity, msg);
            }

            @Override
            public void onFinish(boolean status) {
                loadingDialog.dismiss();
            }
        });
        addFdRequest.addFd(amount, orderNo, st.getId());
    }

    private void payViaCard(Pay_typeInfo st) {
        // Remark "8" path: like payViaUnion, but it goes through AddLowratesRequest and puts type
        // 3 in the bundle.
        loadingDialog = new CommonDialog(activity);
        AddLowratesRequest addLowratesRequest = new AddLowratesRequest(new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                onOrderCreated((OrderStatusInfo) response);
            }

            public void onOrderCreated(OrderStatusInfo next) {
                Bundle bundle = new Bundle();
                bundle.putString("sn", next.getOrder_sn());
                bundle.putString("money", amount);
                bundle.putString("c_no", orderNo);
                bundle.putString("goodname", "");
                bundle.putString("pay_api", st.getApi());
                bundle.putString("ptid", st.getId());
                bundle.putString("itemid", st.getItemid());
                bundle.putString("pay_name", st.getName());
                bundle.putInt("type", 3);
                if (UiUtils.checkProfileVerified(activity)) {
                    UiUtils.startActivityWithExtras(activity, UnionPayActivity.class, bundle);
                }
            }

            @Override
            public void onError(String msg) {
                UiUtils.showToast(activity, msg);
            }

            @Override
            public void onFinish(boolean status) {
                loadingDialog.dismiss();
            }
        });
        addLowratesRequest.addLowrates(amount, orderNo, st.getId());
    }

    private void payViaFixedFee(Pay_typeInfo info) {
        // Fixed-fee path: it ignores the entered amount and sends "38.00" with the order number
        // and the type id.
        loadingDialog = new CommonDialog(activity);
        CappedUpgradeRequest cappedUpgradeRequest = new CappedUpgradeRequest(new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                onOrderCreated((OrderStatusInfo) response);
            }

            public void onOrderCreated(OrderStatusInfo next) {
                Bundle bundle = new Bundle();
                // This path reads getSn instead of getOrder_sn. Its bundle carries only sn, money
                // and type 1, with no c_no, pay_api, ptid or itemid.
                bundle.putString("sn", next.getSn());
                bundle.putString("money", "38.00");
                bundle.putInt("type", 1);
                if (UiUtils.checkProfileVerified(activity)) {
                    UiUtils.startActivityWithExtras(activity, UnionPayActivity.class, bundle);
                }
            }

            @Override
            public void onError(String msg) {
                UiUtils.showToast(activity, msg);
            }

            @Override
            public void onFinish(boolean status) {
                loadingDialog.dismiss();
            }
        });
        cappedUpgradeRequest.upgradeCapped("38.00", orderNo, info.getId());
    }

    private void queryOrderStatus(Bundle b) {
        // Updates the order named by the bundle's sn. onSuccess is empty, so routing depends only
        // on onFinish reporting true.
        loadingDialog = new CommonDialog(activity);
        OrderUpdateRequest orderUpdateRequest = new OrderUpdateRequest(new ResultCallback() {
            @Override
            public void onSuccess(Object response) {

            }

            @Override
            public void onError(String msg) {
                UiUtils.showToast(activity, msg);
            }

            @Override
            public void onFinish(boolean status) {
                loadingDialog.dismiss();
                // A false status leaves the user on the current screen once the dialog closes.
                if (status) {
                    routeByPayApi(b);
                }
            }
        });
        orderUpdateRequest.updateOrder(b.getString("sn"));
    }

    private void routeByPayApi(Bundle b) {
        // Switching on a null pay_api string throws NullPointerException, and unknown values fall
        // to default and do nothing.
        switch (b.getString("pay_api")) {
            case "yeepay::ftf":
                if (UiUtils.checkProfileVerified(activity)) {
                    // The bundle goes on without a type key, unlike the union, card and fixed-fee
                    // paths.
                    UiUtils.startActivityWithExtras(activity, UnionPayActivity.class, b);
                }
                break;
            // Both QR variants share requestQrPay.
            case "oneCodePay::request_url":
            case "scanCodePay::request_url":
                requestQrPay(b);
                break;
            default:
                break;
        }
    }

    private void requestQrPay(Bundle b) {
        // Requests a payment code with the bundle's sn and itemid. The returned String is stored
        // in the same bundle under "url" before QRPayActivity opens with it.
        loadingDialog = new CommonDialog(activity);
        PayCodeRequest payCodeRequest = new PayCodeRequest(new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                onUrlReceived((String) response);
            }

            public void onUrlReceived(String qr_url) {
                b.putString("url", qr_url);
                UiUtils.startActivityWithExtras(activity, QRPayActivity.class, b);
            }

            @Override
            public void onError(String msg) {
                UiUtils.showToast(activity, msg);
            }

            @Override
            public void onFinish(boolean status) {
                loadingDialog.dismiss();
            }
        });
        payCodeRequest.submitPayCode(b.getString("sn"), b.getString("itemid"));
    }
}
