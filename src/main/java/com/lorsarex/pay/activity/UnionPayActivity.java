/*
 * Runs a card payment screen for one order whose serial number, amount, pay API and mode ("type")
 * arrive as intent extras. onCreate builds the views for the chosen mode and prefills the masked
 * profile name and ID number, then fetches saved cards and the bank list in the background. The
 * user either keeps a saved card (selectedBank non-null, only its id is sent) or enters a card by
 * hand (selectedBank null, all typed card fields are sent), and updateCardView switches between
 * those two layouts. Every request path runs validateInput first, then builds a PayParams and
 * hands it to a request object whose ResultCallback updates the UI. SMS code requests share
 * isRequesting, time and the Timer-driven handler countdown, which is stopped on errors and in
 * onDestroy.
 */
package com.lorsarex.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorsarex.pay.R;
import com.lorsarex.pay.storage.PrefsStore;
import com.lorsarex.pay.bean.BankData;
import com.lorsarex.pay.bean.BankDataInfo;
import com.lorsarex.pay.bean.BankName;
import com.lorsarex.pay.bean.GetCodeInfo;
import com.lorsarex.pay.bean.HistoryBank;
import com.lorsarex.pay.bean.LoginData;
import com.lorsarex.pay.bean.PayParams;
import com.lorsarex.pay.bean.StatusInfo;
import com.lorsarex.pay.bean.Top38FeeInfo;
import com.lorsarex.pay.api.BankListPayRequest;
import com.lorsarex.pay.api.YeepaySmsCodeRequest;
import com.lorsarex.pay.api.FdYeepaySubmitRequest;
import com.lorsarex.pay.api.YeepaySubmitRequest;
import com.lorsarex.pay.api.FdYeepaySmsRequest;
import com.lorsarex.pay.api.YeepaySmsRequest;
import com.lorsarex.pay.api.BankCardRequest;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.util.CommonDialog;
import com.lorsarex.pay.util.MaskUtils;
import com.lorsarex.pay.util.NetworkUtil;
import com.lorsarex.pay.util.SelectPopup;
import com.lorsarex.pay.util.UiUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class UnionPayActivity extends BaseActivity implements View.OnClickListener
{

	private TextView headTitle;
	private EditText bankEdit, nameEdit, idCardEdit, expiryEdit, cvvEdit, telEdit, codeEdit;
	/**
	 * Card number actually sent for a hand-entered card; set by the bankEdit watcher, so it stays
	 * null until that field's text changes.
	 */
	private String bank_no;

	private TextView codeButton;
	private TextView submitBtn;
	/**
	 * Seconds left in the SMS countdown; the handler lowers it each tick and resets it to 180 at
	 * zero, so only the first countdown starts from 60.
	 */
	private int time = 60;
	private Timer t;
	private TimerTask tt;

	private String payApi;
	private Context mContext;
	/**
	 * Set while an SMS code request or its countdown is active, so repeated taps on the code
	 * button are ignored until an error, a returned pay URL or the end of the countdown clears it.
	 */
	private Boolean isRequesting = false;

	private CommonDialog loadingDialog;

	private ArrayList<BankDataInfo> bankDataList;
	private TextView bankTv;
	/**
	 * Bank display names in the same order as bankDataList; null until the bank list loads, and
	 * while null a tap on the bank field reloads the list instead of opening the picker.
	 */
	private String[] bankNames;
	private SelectPopup bankPicker;
	private LinearLayout bankLayout;
	private PopupWindow popupWindow;

	// 历史银行卡号码
	private TextView historyCardNumTv;
	private TextView historyBankEdit;
	private TextView useNewCardTv;

	// 无卡共用
	private LinearLayout noCardLayout;

	// 有卡布局
	private LinearLayout hasCardLayout;
	private RelativeLayout cardBgLayout;
	private TextView cardCodeTv;
	private TextView cardNameTv;
	private TextView cardUserTv;
	private ImageView cardIcon;
	/**
	 * The saved card in use; null means the hand-entry form is active, and every submit and code
	 * request picks its parameter set by this check.
	 */
	private HistoryBank.Bank selectedBank;

	// 38页面
	private ScrollView scrollView;
	private LinearLayout feeLayout;
	private TextView feeAmount;
	private TextView feeHint;
	private LinearLayout toAccountLayout;
	private LinearLayout codeLayout;
	private LinearLayout update38TopLayout;

	private TextView orderNoTv;
	private TextView orderAmountTv;
	private TextView toAccountAmount;
	private TextView toAccountHint;
	/**
	 * Screen mode from the intent: 1, 2 and 3 pick different layouts and request and submit paths
	 * in initView and onClick; any other value takes the plain payment path.
	 */
	private int type;
	private String amount;
	private String orderSn;

	private PrefsStore userManager;
	/**
	 * Unmasked profile name and ID number; the edit texts show masked copies, so getRealName and
	 * getRealCardNo return these instead of the shown text.
	 */
	private String realName = "", realCardNo = "";

	/**
	 * Starts empty; while empty, isSupportedBin falls back to the fixed prefix array.
	 */
	private ArrayList<BankName> historyBankNames = new ArrayList<BankName>();

	// 卡段
	private String[] cardBinPrefixes = { "622155", "622157", "622156", "528020", "526855", "531659", "627067", "356868",
			"356869", "622525" };

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unionpay);
		userManager = PrefsStore.getInstance(this);
		mContext = UnionPayActivity.this;
		// getExtras() is read without a null check, so the launching intent must carry "sn",
		// "money" and "type", plus "pay_api" read in initView.
		orderSn = getIntent().getExtras().getString("sn");
		amount = getIntent().getExtras().getString("money");
		type = getIntent().getExtras().getInt("type");

		// initView runs first because bindListeners attaches to the views it finds; the two loads
		// complete later and fill selectedBank and bankNames from their callbacks.
		initView();
		bindListeners();
		fetchHistoryCard();
		loadBankList();
	}

	void initView()
	{
		scrollView = findViewById(R.id.scrollView);

		hasCardLayout = findViewById(R.id.has_card_layout);
		noCardLayout = findViewById(R.id.no_card_layout);
		cardBgLayout = findViewById(R.id.card_bg);

		// 38
		feeLayout = findViewById(R.id.fee_layout);
		toAccountLayout = findViewById(R.id.to_account_layout);
		update38TopLayout = findViewById(R.id.update_38_top_layout);

		// 添加新卡.
		useNewCardTv = findViewById(R.id.useNewCard);
		useNewCardTv.setOnClickListener(this);

		// 设置卡片
		cardCodeTv = findViewById(R.id.card_code);
		cardNameTv = findViewById(R.id.card_name);
		cardUserTv = findViewById(R.id.card_user);
		cardIcon = findViewById(R.id.card_icon);

		// 通用
		headTitle = findViewById(R.id.head_text_title);
		// 38
		toAccountAmount = findViewById(R.id.to_account_amount);
		feeHint = findViewById(R.id.fee_hint);
		feeAmount = findViewById(R.id.fee_amount);
		toAccountHint = findViewById(R.id.to_account_hint);
		codeLayout = findViewById(R.id.code_layout);

		switch (type)
		{
			case 1:
				headTitle.setText("开通快捷封顶通道");
				update38TopLayout.setVisibility(View.VISIBLE);
				break;
			case 2:
				headTitle.setText("现场收款");
				feeLayout.setVisibility(View.VISIBLE);
				toAccountLayout.setVisibility(View.VISIBLE);
				try {
					double todayDouble = Double.valueOf(amount);
					// Mode 2 shows the amount minus a fixed 38 as what reaches the account,
					// floored at 0.00: "100" shows 62.00, "20" shows 0.00. Non-numeric text leaves
					// the field untouched.
					double toAccount = todayDouble - 38;
					if (toAccount <= 0) {
						toAccountAmount.setText("0.00");
					} else {
						toAccountAmount.setText(String.format(Locale.getDefault(), "%.2f", toAccount));
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				headTitle.setText("现场收款");
				feeLayout.setVisibility(View.VISIBLE);
				feeHint.setText("手续费");
				toAccountLayout.setVisibility(View.VISIBLE);
				codeLayout.setVisibility(View.GONE);
				toAccountHint.setText("D0自动结算到银行卡");

				try {
					double amountDouble = Double.valueOf(amount);
					// Mode 3 takes a 0.38 percent fee: for "100" the fee is 0.38 and the account
					// amount 99.62, both formatted to two decimals in the default locale.
					double fee = amountDouble * 0.0038;
					feeAmount.setText(String.format(Locale.getDefault(), "%.2f", fee));
					toAccountAmount.setText(String.format(Locale.getDefault(), "%.2f", (amountDouble - fee)));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				break;
			default:
				headTitle.setText("银联支付");

				break;
		}

		submitBtn = findViewById(R.id.btn);
		codeButton = findViewById(R.id.confirmation_code_tv);

		bankEdit = findViewById(R.id.pay_edit_bank);
		historyCardNumTv = findViewById(R.id.showHistoryCardNum);
		historyBankEdit = findViewById(R.id.history_pay_edit_bank);
		// Starting empty makes the bankEdit watcher send the typed number rather than a history
		// number.
		historyBankEdit.setText("");
		bankLayout = findViewById(R.id.bank_layout);
		bankLayout.setOnClickListener(this);
		bankTv = findViewById(R.id.bank_tv);

		nameEdit = findViewById(R.id.pay_edit_name);
		// 若是认证， 自动填充名字
		if (nameEdit != null) {
			// When the profile has a non-empty name, the field shows it with its first character
			// replaced by "*" ("ABC" becomes "*BC"), the full name goes to realName, and the field
			// is locked.
			if (userManager.getLoginData() != null) {
				if (userManager.getLoginData().getProfile() != null) {
					if (userManager.getLoginData().getProfile().getName() != null
							&& !userManager.getLoginData().getProfile().getName().equals("")) {
						String realName = userManager.getLoginData().getProfile().getName();
						StringBuffer sb = new StringBuffer();
						for (int i = 0; i < realName.length(); i++) {
							if (i != 0) {
								sb.append(realName.charAt(i));
							} else {
								sb.append("*");
							}
						}
						nameEdit.setText(sb.toString());
						this.realName = userManager.getLoginData().getProfile().getName();

						nameEdit.setEnabled(false);
					}
				}
			}
		}

		idCardEdit = findViewById(R.id.pay_edit_idcart);
		if (idCardEdit != null) {
			// Masks ID characters at indices 3 through length-5: an 18-character number keeps its
			// first 3 and last 4 characters with 11 stars between. The full number goes to
			// realCardNo and the field is locked.
			if (userManager.getLoginData() != null) {
				if (userManager.getLoginData().getProfile() != null) {
					if (userManager.getLoginData().getProfile().getCard_no() != null
							&& !userManager.getLoginData().getProfile().getCard_no().equals("")) {
						this.realCardNo = userManager.getLoginData().getProfile().getCard_no();
						String cardno = userManager.getLoginData().getProfile().getCard_no();
						StringBuffer sb = new StringBuffer();
						for (int i = 0; i < cardno.length(); i++) {
							if (i >= 3 && i <= cardno.length() - 5) {
								sb.append("*");
							} else {
								sb.append(cardno.charAt(i));
							}
						}
						idCardEdit.setText(sb.toString());
						idCardEdit.setEnabled(false);
					}
				}
			}
		}

		expiryEdit = findViewById(R.id.pay_edit_time);
		cvvEdit = findViewById(R.id.pay_edit_cvv);
		telEdit = findViewById(R.id.pay_edit_tel);
		codeEdit = findViewById(R.id.confirmation_et);
		// validateInput compares this value with two fixed strings that turn on the name and ID
		// checks for any card prefix.
		payApi = getIntent().getExtras().getString("pay_api");

		orderNoTv = findViewById(R.id.unionpay_order_no_tv);
		orderNoTv.setText(orderSn);

		orderAmountTv = findViewById(R.id.unionpay_order_amount_tv);
		orderAmountTv.setText(amount);
	}

	void bindListeners()
	{
		findViewById(R.id.head_img_left).setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		codeButton.setOnClickListener(this);
		historyCardNumTv.setOnClickListener(this);


		bankEdit.addTextChangedListener(new TextWatcher()
		{
			@Override public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			// Keeps bank_no in step with the field: normally the trimmed text, but when
			// historyBankEdit holds a number and the field shows a masked value containing "*",
			// that history number is used instead.
			@Override public void afterTextChanged(Editable s)
			{
				String cardnum = s.toString().trim();
				String hisCardNum = historyBankEdit.getText().toString().trim();
				bank_no = cardnum;
				// 输入框显示掩码卡号时使用历史卡号
				if(!"".equals(hisCardNum)){
					if(cardnum.contains("*")){
						bank_no = hisCardNum;
					}
				}
			}
		});
	}

	@Override public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.confirmation_code_tv:
				// The flag is set before validation; requestSmsCode and requestUnionCode clear it
				// again when validation fails.
				if (!isRequesting)
				{
					isRequesting = true;
					// Mode 2 asks for its code through requestUnionCode; mode 1, mode 3 and all
					// other modes use requestSmsCode.
					switch (type)
					{
						case 1:
							requestSmsCode();
							break;
						case 2:
							requestUnionCode();
							break;
						default:
							requestSmsCode();
							break;
					}
				}
				break;
			case R.id.head_img_left:
				finish();
				break;

			case R.id.btn:
				// Mode 1 opens the capped channel through submitPay(true), mode 2 uses
				// submitDirect, mode 3 submitTop38, and any other mode submitPay(false).
				switch (type)
				{
					case 1:
						submitPay(true);
						break;
					case 2:
						submitDirect();
						break;
					case 3:
						submitTop38();
						break;
					default:
						submitPay(false);
						break;
				}
				break;

			case R.id.bank_layout:
				// Without a loaded bank list this tap only starts a new load, so the user must tap
				// again after it arrives. With a saved card selected the tap does nothing.
				if (bankNames == null)
				{
					loadBankList();
				}
				else
				{
					if (selectedBank == null)
					{
						bankPicker = new SelectPopup(this, bankNames, new SelectPopup.ItemSelectListener()
						{
							@Override public void onItemSelected(int pos)
							{
								bankTv.setText(bankNames[pos]);
								bankTv.setTextColor(getResources().getColor(R.color.text));
								bankPicker.dismiss();
							}
						});
						popupWindow = bankPicker.getPopupWindow();
						// The dropdown matches the bank field's width, is six field heights tall
						// and opens 5 pixels below it; picking a row writes that name into bankTv,
						// whose text the submit methods send as the bank.
						popupWindow.setWidth(bankTv.getWidth());
						popupWindow.setHeight(bankTv.getHeight() * 6);

						int xPos = 0;
						int yPos = 5;
						popupWindow.showAsDropDown(bankTv, xPos, yPos);
					}
				}
				break;

			case R.id.useNewCard:
				updateCardView(false);
				break;

			case R.id.showHistoryCardNum:
				// Request code 1 is matched in onActivityResult to take the picked card.
				Intent intent = new Intent(UnionPayActivity.this, HistoryBankActivity.class);
				startActivityForResult(intent, 1);
				break;
		}
	}

	private void fetchHistoryCard()
	{
		loadingDialog = new CommonDialog(UnionPayActivity.this);
		// loginData and its profile are dereferenced without checks, so this needs a logged-in
		// user with a profile.
		LoginData loginData = PrefsStore.getInstance(UnionPayActivity.this).getLoginData();
		BankCardRequest request = new BankCardRequest(new ResultCallback()
		{
			@Override public void onSuccess(Object data)
			{
				HistoryBank info = (HistoryBank) data;
				handleHistory(info);
			}

			public void handleHistory(HistoryBank data)
			{
				// The first saved card is preselected; an empty or missing list leaves the
				// hand-entry form. The dialog is dismissed here and in onError because onFinish
				// does nothing.
				if (data.getList() != null && !data.getList().isEmpty())
				{
					// 选择第一个
					selectedBank = data.getList().get(0);
					updateCardView(true);
				}
				loadingDialog.dismiss();
			}

			@Override public void onFinish(boolean success)
			{
			}

			@Override public void onError(String error)
			{
				Toast.makeText(UnionPayActivity.this, error, Toast.LENGTH_LONG).show();
				loadingDialog.dismiss();

			}
		});
		request.loadBankCard(loginData.getProfile().getId());
	}

	private void loadBankList()
	{
		BankListPayRequest bankListRequest = new BankListPayRequest(new ResultCallback()
		{
			@Override public void onSuccess(Object data)
			{
				BankData bankData = (BankData) data;
				handleBankData(bankData);
			}

			public void handleBankData(BankData data)
			{
				// A null list leaves bankNames at its earlier value, so the picker keeps waiting
				// for a later load.
				bankDataList = data.list;
				if (bankDataList != null)
				{
					bankNames = new String[bankDataList.size()];
					for (int i = 0; i < bankDataList.size(); i++)
					{
						bankNames[i] = bankDataList.get(i).getName();
					}
				}
			}

			@Override public void onFinish(boolean success)
			{
			}

			@Override public void onError(String error)
			{
				UiUtils.showToast(mContext, error);
			}
		});
		bankListRequest.loadBankListPay();
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with request code 1 is handled; the returned "bank" extra replaces
		// selectedBank and switches to the saved-card layout.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case 1:
					selectedBank = (HistoryBank.Bank) (data.getSerializableExtra("bank"));
					updateCardView(true);
					break;
			}
		}
	}

	private void updateCardView(boolean hasCard)
	{
		// Passing false, or having no selection, clears selectedBank so later requests send the
		// typed card fields; otherwise the card face shows name, holder, masked number, a
		// Glide-loaded icon and a bank-based color.
		if (selectedBank == null || !hasCard)
		{
			selectedBank = null;
			hasCardLayout.setVisibility(View.GONE);
			noCardLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			hasCardLayout.setVisibility(View.VISIBLE);
			noCardLayout.setVisibility(View.GONE);
			cardNameTv.setText(selectedBank.getName());
			cardUserTv.setText("持卡人：" + selectedBank.getCardholder());
			cardCodeTv.setText(MaskUtils.maskString(selectedBank.getBank_no()));
			Glide.with(UnionPayActivity.this).load(selectedBank.getIcon()).into(cardIcon);
			setBankColor(selectedBank.getName(), cardBgLayout);
		}
		scrollView.setBackgroundResource(R.color.app_bg);
	}

	// 根据银行换背景
	private void setBankColor(String bankName, RelativeLayout cardBg)
	{
		// The background must already be a GradientDrawable or the cast throws; its color is
		// changed in place. Groups are tested in order and the first matching substring wins;
		// names matching no group get the same red as the second group.
		GradientDrawable drawable = (GradientDrawable) cardBg.getBackground();
		if (bankName.contains("交通") || bankName.contains("建设") || bankName.contains("浦发")
				|| bankName.contains("兴业"))
		{
			drawable.setColor(getResources().getColor(R.color.bank_blue));
		}
		else if (bankName.contains("华夏") || bankName.contains("招商") || bankName.contains("工商")
				|| bankName.contains("中信") || bankName.contains("广发") || bankName.contains("中国银行"))
		{
			drawable.setColor(getResources().getColor(R.color.bank_red));
		}
		else if (bankName.contains("平安") || bankName.contains("光大"))
		{
			drawable.setColor(getResources().getColor(R.color.bank_yellow));
		}
		else if (bankName.contains("农业") || bankName.contains("邮政储蓄") || bankName.contains("民生"))
		{
			drawable.setColor(getResources().getColor(R.color.bank_green));
		}
		else
		{
			drawable.setColor(getResources().getColor(R.color.bank_red));
		}
	}

	private void submitPay(final boolean isCapped)
	{
		// The plain and capped paths require the SMS code, so validateInput is called with true.
		if (validateInput(true))
		{
			loadingDialog = new CommonDialog(this);
			ResultCallback callback = new ResultCallback()
			{
				@Override public void onSuccess(Object data)
				{
					StatusInfo info = (StatusInfo) data;
					handleStatus(info);
				}

				public void handleStatus(StatusInfo data)
				{
					// For the capped channel, a successful payment records capped "1" on the
					// stored profile and saves it, so later reads of the login data see the
					// channel as opened.
					if (isCapped)
					{
						// 设置已开通快捷支付
						LoginData loginData = PrefsStore.getInstance(UnionPayActivity.this).getLoginData();
						if (loginData.getProfile() != null)
						{
							loginData.getProfile().setCapped("1");
						}
						PrefsStore.getInstance(UnionPayActivity.this).saveLoginData(loginData);
					}

					// Any success shows the result screen with the order sn and amount and closes
					// this one; the loading dialog is dismissed in onFinish.
					UiUtils.showToast(mContext, getString(R.string.pay_complete));
					Intent intent = new Intent(mContext, Pay_ResultActivity.class);
					intent.putExtra("sn", orderSn);
					intent.putExtra("amount", amount);
					startActivity(intent);
					finish();
				}

				@Override public void onError(String error)
				{
					UiUtils.showToast(mContext, error);
				}

				@Override public void onFinish(boolean success)
				{
					loadingDialog.dismiss();
				}
			};
			YeepaySubmitRequest request = new YeepaySubmitRequest(callback);
			PayParams params = new PayParams();
			params.setOrder_sn(this.getIntent().getExtras().getString("sn"));
			// The sn is read again from the intent, the same value as orderSn; every request built
			// in this class sends order type "2".
			params.setOrder_type("2");
			params.setMobile(telEdit.getText().toString().trim());
			params.setCode(codeEdit.getText().toString().trim());

			if (selectedBank == null)
			{
				// 填写银行卡信息
				params.setCredit_no(bank_no);
				params.setCredit_time(expiryEdit.getText().toString().trim());
				params.setCredit_cvv(cvvEdit.getText().toString().trim());
				params.setBank(bankTv.getText().toString().trim());
				params.setCard_no(getRealCardNo());
				params.setCard_name(getRealName());
				// The boolean tells the request whether params carry a saved card id (true) or
				// typed card fields (false).
				request.submitYeepay(params, false);
			}
			else
			{
				// 使用保存卡信息
				params.setCard_id(selectedBank.getId());
				request.submitYeepay(params, true);
			}
		}
	}

	private void submitTop38()
	{
		// Mode 3 submits without requiring an SMS code, through the request class otherwise named
		// for codes, and still sends whatever is in the code field.
		if (validateInput(false))
		{
			loadingDialog = new CommonDialog(this);
			ResultCallback callback = new ResultCallback()
			{
				@Override public void onSuccess(Object data)
				{
					Top38FeeInfo info = (Top38FeeInfo) data;
					handleTop38(info);
				}

				public void handleTop38(Top38FeeInfo data)
				{
					// A non-empty pay URL opens the web page under the "url" key and closes this
					// screen; the server message is toasted on every success.
					if (!TextUtils.isEmpty(data.getPayUrl()))
					{
						Bundle bundle = new Bundle();
						bundle.putString("url", data.getPayUrl());
						bundle.putString("title", "UnionPay");
						UiUtils.startActivityWithExtras(mContext, MyWebViewActivity.class, bundle);
						finish();
					}
					UiUtils.showToast(mContext, data.getMessage());
				}

				@Override public void onError(String error)
				{
					UiUtils.showToast(mContext, error);
				}

				@Override public void onFinish(boolean success)
				{
					loadingDialog.dismiss();
				}
			};
			YeepaySmsCodeRequest request = new YeepaySmsCodeRequest(callback);
			PayParams params = new PayParams();
			params.setOrder_sn(this.getIntent().getExtras().getString("sn"));
			params.setOrder_type("2");
			params.setMobile(telEdit.getText().toString().trim());
			params.setCode(codeEdit.getText().toString().trim());
			if (selectedBank == null)
			{
				// 填写银行卡信息
				params.setCredit_no(bank_no);
				params.setCredit_time(expiryEdit.getText().toString().trim());
				params.setCredit_cvv(cvvEdit.getText().toString().trim());
				params.setBank(bankTv.getText().toString().trim());
				params.setCard_no(getRealCardNo());
				params.setCard_name(getRealName());
				request.requestSmsCode(params, false);
			}
			else
			{
				// 使用保存卡信息
				params.setCard_id(selectedBank.getId());
				request.requestSmsCode(params, true);
			}
		}
	}

	private void submitDirect()
	{
		// Same parameters and result handling as submitPay, through the mode 2 submit request and
		// without touching the stored profile.
		if (validateInput(true))
		{
			loadingDialog = new CommonDialog(this);
			ResultCallback callback = new ResultCallback()
			{
				@Override public void onSuccess(Object data)
				{
					StatusInfo info = (StatusInfo) data;
					handleStatus(info);
				}

				public void handleStatus(StatusInfo data)
				{
					UiUtils.showToast(mContext, getString(R.string.pay_complete));
					Intent intent = new Intent(mContext, Pay_ResultActivity.class);
					intent.putExtra("sn", orderSn);
					intent.putExtra("amount", amount);
					startActivity(intent);
					finish();
				}

				@Override public void onError(String error)
				{
					UiUtils.showToast(mContext, error);
				}

				@Override public void onFinish(boolean success)
				{
					loadingDialog.dismiss();
				}
			};
			FdYeepaySubmitRequest request = new FdYeepaySubmitRequest(callback);
			PayParams params = new PayParams();
			params.setOrder_sn(this.getIntent().getExtras().getString("sn"));
			params.setOrder_type("2");
			params.setMobile(telEdit.getText().toString().trim());
			params.setCode(codeEdit.getText().toString().trim());
			if (selectedBank == null)
			{
				// 填写银行卡信息
				params.setCredit_no(bank_no);
				params.setCredit_time(expiryEdit.getText().toString().trim());
				params.setCredit_cvv(cvvEdit.getText().toString().trim());
				params.setBank(bankTv.getText().toString().trim());
				params.setCard_no(getRealCardNo());
				params.setCard_name(getRealName());
				request.submitFdYeepay(params, false);
			}
			else
			{
				// 使用保存卡信息
				params.setCard_id(selectedBank.getId());
				request.submitFdYeepay(params, true);
			}
		}
	}

	/*
	* checkRegisterCode 为 true 时同时检验验证码
	*/
	private Boolean validateInput(Boolean checkRegisterCode)
	{
		// Card checks return false at the first failure; the phone, code and network checks below
		// set this flag instead, so each call shows at most one toast.
		Boolean isValidInput = true;

		if (selectedBank == null)
		{
			PrefsStore prefs = PrefsStore.getInstance(this);
			// getRealName() and getRealCardNo() return the stored profile values whenever the
			// profile has them, so these checks can fail only when the user typed the values. A
			// profile without them matches no typed value.
			if (!getRealName().equals(prefs.getLoginData().getProfile().getName()))
			{
				UiUtils.showToast(this, "姓名与注册姓名不符");
				return false;
			}
			if (!getRealCardNo().equals(prefs.getLoginData().getProfile().getCard_no()))
			{
				UiUtils.showToast(this, "身份证号与注册身份证不符");
				return false;
			}

			// This raw-text test runs before bank_no is read: text of 12 or more characters has
			// passed through the watcher, so bank_no is non-null when isSupportedBin uses it.
			if (bankEdit.getText().toString().trim().length() < 12)
			{
				UiUtils.showToast(this, "请输入正确银行卡号");
				return false;
			}

			// For a supported prefix or either listed payApi value, an empty name passes only when
			// prefs already holds this card number through hasBankCard; other cards skip the
			// check.
			if (isSupportedBin(bank_no) || "tftpay::ftf".equals(payApi) || "tftpay::spot".equals(payApi))
			{
				if (getRealName().equals(""))
				{
					if (!prefs.hasBankCard(bank_no))
					{
						UiUtils.showToast(this, "请输入正确姓名");
						return false;
					}
				}
			}

			// The same rule applied to the ID number.
			if (isSupportedBin(bank_no) || "tftpay::ftf".equals(payApi) || "tftpay::spot".equals(payApi))
			{
				if (getRealCardNo().equals(""))
				{
					if (!prefs.hasBankCard(bank_no))
					{
						UiUtils.showToast(this, "请输入正确身份证号");
						return false;
					}
				}
			}

			// Expiry must be exactly four characters after trimming; the empty test is covered by
			// the length test.
			if (expiryEdit.getText().toString().trim().equals("")
					|| expiryEdit.getText().toString().trim().length() != 4)
			{
				UiUtils.showToast(this, "请输入正确有效期");
				return false;
			}

			if ((cvvEdit.getText().toString().trim().equals("")))
			{
				UiUtils.showToast(this, "请输入正确CVV2码");
				return false;
			}
		}

		if ((telEdit.getText().toString().trim().equals("")))
		{
			isValidInput = false;
			UiUtils.showToast(this, "请输入正确手机号");
		}
		else if (checkRegisterCode && (codeEdit.getText().toString().trim().equals("")))
		{
			isValidInput = false;
			UiUtils.showToast(this, "请输入验证码");
		}
		else
		{
			if (!NetworkUtil.isNetworkAvailable(this))
			{
				isValidInput = false;
				UiUtils.showToast(this, "网络没有连接");
			}
		}
		return isValidInput;
	}

	// 判断是否在可支持卡号范围内
	private Boolean isSupportedBin(String bankCardNo)
	{
		// Compares the first six characters of the card number. While historyBankNames is empty it
		// tests cardBinPrefixes, so "6221551234567890" matches through "622155"; otherwise it
		// tests each entry's getName() and ignores the array. Numbers shorter than six characters
		// always return false.
		Boolean isSupported = false;
		int size = historyBankNames.size();
		if (bankCardNo.length() >= 6)
		{
			String bin = bankCardNo.substring(0, 6);
			if (size == 0)
			{
				for (int i = 0; i < cardBinPrefixes.length; i++)
				{
					String cardBinPrefix = cardBinPrefixes[i];
					if (bin.equals(cardBinPrefix))
					{
						isSupported = true;
						return isSupported;
					}
				}
			}
			else
			{
				for (int i = 0; i < size; i++)
				{
					if (bin.equals(historyBankNames.get(i).getName()))
					{
						isSupported = true;
						return isSupported;
					}
				}
			}
		}
		return isSupported;
	}

	private void requestSmsCode()
	{
		// On validation failure the else branch clears isRequesting so the button works again.
		if (validateInput(false))
		{
			loadingDialog = new CommonDialog(this);
			ResultCallback callback = new ResultCallback()
			{
				@Override public void onSuccess(Object data)
				{
					GetCodeInfo info = (GetCodeInfo) data;
					handleCodeInfo(info);
				}

				// Success needs no handling here; the countdown starts from onFinish.
				public void handleCodeInfo(GetCodeInfo data)
				{

				}

				@Override public void onError(String error)
				{
					// An error dismisses the dialog, restores the button text, clears isRequesting
					// and stops any running countdown.
					loadingDialog.dismiss();
					UiUtils.showToast(mContext, error);
					codeButton.setText("获取验证码");
					isRequesting = false;
					stopCountdown();
				}

				@Override public void onFinish(boolean success)
				{
					loadingDialog.dismiss();
					if (success)
					{
						codeButton.setText("短信验证(" + time + "s)");
						startCountdown();
						UiUtils.showToast(mContext, getString(R.string.send_hint));
					}
				}
			};

			YeepaySmsRequest request = new YeepaySmsRequest(callback);
			PayParams params = new PayParams();
			params.setOrder_sn(this.getIntent().getExtras().getString("sn"));
			params.setOrder_type("2");
			params.setMobile(telEdit.getText().toString().trim());
			if (selectedBank == null)
			{
				// 填写银行卡信息
				params.setCredit_no(bank_no);
				params.setCredit_time(expiryEdit.getText().toString().trim());
				params.setCredit_cvv(cvvEdit.getText().toString().trim());
				params.setCard_no(getRealCardNo());
				params.setCard_name(getRealName());

				request.requestYeepaySmsCode(params, false);
			}
			else
			{
				// 使用保存卡信息
				params.setCard_id(selectedBank.getId());
				request.requestYeepaySmsCode(params, true);
			}
		}
		else
		{
			isRequesting = false;
		}
	}

	private void requestUnionCode()
	{
		if (validateInput(false))
		{
			loadingDialog = new CommonDialog(this);
			ResultCallback callback = new ResultCallback()
			{
				@Override public void onSuccess(Object data)
				{
					GetCodeInfo info = (GetCodeInfo) data;
					handleCodeInfo(info);
				}

				// All success handling lives here because onFinish is empty, so the dialog is
				// dismissed here and in onError.
				public void handleCodeInfo(GetCodeInfo data)
				{
					loadingDialog.dismiss();
					// A returned pay URL opens the web page under the "data" key and ends the code
					// cycle at once; without one the SMS countdown starts as in requestSmsCode.
					if (!TextUtils.isEmpty(data.getPayUrl()))
					{
						Bundle bundle = new Bundle();
						bundle.putString("data", data.getPayUrl());
						bundle.putString("title", "UnionPay");
						UiUtils.startActivityWithExtras(mContext, MyWebViewActivity.class, bundle);
						codeButton.setText("获取验证码");
						isRequesting = false;
						stopCountdown();
					}
					else
					{
						codeButton.setText("短信验证(" + time + "s)");
						startCountdown();
						UiUtils.showToast(mContext, getString(R.string.send_hint));
					}
				}

				@Override public void onError(String error)
				{
					loadingDialog.dismiss();
					UiUtils.showToast(mContext, error);
					codeButton.setText("获取验证码");
					isRequesting = false;
					stopCountdown();
				}

				@Override public void onFinish(boolean success)
				{
				}
			};

			FdYeepaySmsRequest request = new FdYeepaySmsRequest(callback);
			PayParams params = new PayParams();
			params.setOrder_sn(this.getIntent().getExtras().getString("sn"));
			params.setOrder_type("2");
			params.setMobile(telEdit.getText().toString().trim());
			if (selectedBank == null)
			{
				// 填写银行卡信息
				params.setCredit_no(bank_no);
				params.setCredit_time(expiryEdit.getText().toString().trim());
				params.setCredit_cvv(cvvEdit.getText().toString().trim());
				params.setCard_no(getRealCardNo());
				params.setCard_name(getRealName());

				request.requestFdSmsCode(params, false);
			}
			else
			{
				// 使用保存卡信息
				params.setCard_id(selectedBank.getId());
				request.requestFdSmsCode(params, true);
			}
		}
		else
		{
			isRequesting = false;
		}
	}

	private void startCountdown()
	{
		// A new Timer thread ticks every second from now; it only posts message 0, because views
		// must be changed on the main thread, where handler runs.
		t = new Timer();
		tt = new TimerTask()
		{
			@Override
			public void run()
			{
				handler.sendEmptyMessage(0);

			}
		};
		t.schedule(tt, 0L, 1000L);
	}

	private void stopCountdown()
	{
		// Cancels and drops both timer and task; with no timer it does nothing, so error paths and
		// onDestroy can call it whether or not a countdown runs.
		if (t != null)
		{
			t.cancel();
			t = null;
			if (tt != null)
			{
				tt.cancel();
				tt = null;
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops the timer thread so it no longer posts ticks once the activity is gone.
		stopCountdown();
	}

	// 每秒刷新验证码倒计时
	private Handler handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			// Each tick lowers time and shows it; at zero the countdown stops, the button shows
			// its idle text, time becomes 180 for the next countdown and isRequesting clears.
			// Returning false lets the Handler's own handleMessage run too.
			time--;
			codeButton.setText("短信验证(" + time + "s)");
			if (time == 0)
			{
				stopCountdown();
				codeButton.setText("获取验证码");
				time = 180;
				isRequesting = false;
			}

			return false;
		}
	});

	private String getRealName()
	{
		// Returns realName when the profile has a non-empty name, because the field then holds a
		// masked copy; otherwise it returns the trimmed typed text.
		if (nameEdit != null)
		{
			if (userManager.getLoginData() != null)
			{
				if (userManager.getLoginData().getProfile() != null)
				{
					if (userManager.getLoginData().getProfile().getName() != null
							&& !userManager.getLoginData().getProfile().getName().equals(""))
					{
						return realName;
					}
				}
			}
		}
		return nameEdit.getText().toString().trim();
	}

	private String getRealCardNo()
	{
		// Returns realCardNo when the profile has a non-empty ID number, because the field then
		// shows the masked form; otherwise it returns the trimmed typed text.
		if (idCardEdit != null)
		{
			if (userManager.getLoginData() != null)
			{
				if (userManager.getLoginData().getProfile() != null)
				{
					if (userManager.getLoginData().getProfile().getCard_no() != null
							&& !userManager.getLoginData().getProfile().getCard_no().equals(""))
					{
						return UnionPayActivity.this.realCardNo;
					}
				}
			}
		}
		return idCardEdit.getText().toString().trim();
	}
}
