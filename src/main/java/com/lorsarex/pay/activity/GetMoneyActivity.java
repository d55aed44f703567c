/*
 * Runs the withdrawal screen: it reads the intent extras, keeps the stored rate entries whose ptid
 * matches, and keeps their fields in parallel lists that share one index per channel. initView
 * picks the channel that matches settlement_type and stores its index in position, which then
 * selects min/max limits, fee rates and ctid from those lists. Each edit of the amount field
 * recomputes the fee and received amount, using either the discounted formula (after
 * loadPreference succeeds) or the rate formula. submit checks those amounts against the limits and
 * balance, then posts the request and opens CashResultActivity on success.
 */
package com.lorsarex.pay.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.adapter.SelectTypeAdapter;
import com.lorsarex.pay.api.CustomRequest;
import com.lorsarex.pay.api.ReduceLevelRequest;
import com.lorsarex.pay.bean.PreferenceInfo;
import com.lorsarex.pay.bean.fee_rateInfo;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.storage.PrefsStore;
import com.lorsarex.pay.util.CommonDialog;
import com.lorsarex.pay.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetMoneyActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView levelNameView;
	private TextView staticMaxView, staticMinView;
	private TextView moneyView, feeView, getMoneyView;
	private TextView feeText;

	private TextView bankNameView,bankNumView;
	private EditText moneyInput;
	private Button okButton;

	private Context context;

	private TextView titleView;
	private TextView limitView;

	private PrefsStore dataManager;

	private SelectTypeAdapter adapter;
	/**
	 * Full rate list from PrefsStore; only entries whose ptid equals the ptid extra are copied
	 * into the parallel lists below.
	 */
	private ArrayList<fee_rateInfo> rateList;
	/**
	 * channelNames, ctids, feeRates, feeStaticRates, staticMaxes, staticMins, maxes and mins are
	 * filled together in initView, so index i refers to the same rate entry in all of them.
	 */
	private List<String> channelNames=new ArrayList<String>();

	/**
	 * Row index to checked flag, handed to SelectTypeAdapter for drawing the channel list.
	 */
	private Map<Integer, Boolean> checkedMap;
	private ProgressDialog progressDialog;
	private CommonDialog dialog;
	private CommonDialog loadingDialog;

	private String ptid;
    private String type;
	private LinearLayout rightLayout,youhuiLayout;
	private LinearLayout youhuiExplainLayout;
	private TextView explainToggleView,youhuiExplainView;
	private TextView youhuiLevelNameView,youhuiFeeView;
	private List<String> ctids = new ArrayList<String>();
	private List<String> feeRates=new ArrayList<String>();
	private List<String> feeStaticRates = new ArrayList<String>();

	private List<String> staticMaxes=new ArrayList<String>();
	private List<String> staticMins=new ArrayList<String>();

	private List<String> maxes =new ArrayList<String>();
	private List<String> mins=new ArrayList<String>();

	/**
	 * Index into the parallel lists for the active channel; checkSettlement sets it, and it stays
	 * 0 when no channel matches.
	 */
	private int position = 0;
	private String feeStaticRate;
	/**
	 * Last computed received amount, formatted into the result screen after a successful submit.
	 */
	private Float receiveAmount = 0.0f;
	/**
	 * Amount parsed by updateReceiveAmount on every edit; submit validates this value rather than
	 * re-reading the field.
	 */
	private Float inputAmount = 0.0f;
    private Float usableAmount = 0.0f;
    private String settlementType;
	private String surplusMoney;
	private String money;
	/**
	 * Sent with the request; updateReceiveAmount sets it to "1" when the discounted formula was
	 * used and to "0" for the rate formula.
	 */
	private String doRight = "0";
	/**
	 * Taken from the "own" extra in initView; "1" makes onCreate load preference data and show the
	 * discount and limit panels.
	 */
	private String ownFlag = "0";
	private boolean explainExpanded = false;
	private boolean youhuiExpanded = false;
    /**
     * Both limits stay 0 until updateLimits runs for a matched channel.
     */
    private float minAmount=0;
	private float maxAmount=0;
	/**
	 * Becomes true only in loadPreference's success callback; while false, updateReceiveAmount
	 * always uses the rate formula.
	 */
	private Boolean hasPreference = false;

	private TextView headRightText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash);
		context = this;
		dataManager = PrefsStore.getInstance(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在提交,请稍候...");
		progressDialog.setCancelable(false);
		// initView must run first: it sets headRightText, ownFlag and position, which the next
		// calls read.
		initView();
		bindListeners();
		updateDetailVisibility();
		// loadPreference needs ctids and position, so it can only run after initView has filled
		// them.
		if(ownFlag.equals("1")) {
			loadPreference();
			youhuiLayout.setVisibility(View.VISIBLE);
			rightLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The type extra defaults to "1" here; every other type shows the header detail link that
	 * onClick handles.
	 */
	private void updateDetailVisibility() {
		String typeStr = getIntent().getExtras()
				.getString("type", "1");

		if (!typeStr.equals("1")) {
			headRightText.setVisibility(View.VISIBLE);
		} else {
			headRightText.setVisibility(View.GONE);
		}
	}

	/**
	 * With a match, the active channel is switched and the limits and received amount are
	 * refreshed from the current field text. Without one, a dialog closes the screen on confirm.
	 */
	private void checkSettlement() {//用于检查是否有普通或即时结算选项
		if(findSettlementIndex()!= -1){
			String ss = "";
			position = findSettlementIndex();
			if("1".equals(settlementType)){//如果是普通结算
				ss = "普通结算";
			}else if("2".equals(settlementType)){//如果是即时结算
				ss = "即时结算";
			}

			settlementTypeView.setText(ss);
			updateLimits();
			updateReceiveAmount(moneyInput.getText().toString().trim());
		}else{
			dialog =new CommonDialog(this,
				"没有该结算类型!\n请选择另一种结算类型。",
				1,new CommonDialog.DialogCallback() {
					
					@Override
					public void confirm() {
						finish();
					}
					
					@Override
					public void cancel() {
					}
				});
		}
	}

	private TextView settlementTypeView;
	/**
	 * Returns the first index whose name equals the literal label for settlement_type "1" or "2".
	 * Any other or missing settlement_type, or no matching name, gives -1.
	 */
	private Integer findSettlementIndex(){
		Integer index = -1;
		for (int i = 0; i < channelNames.size(); i++) {
			Log.e("test", "ct_name.get(i)=="
					+ channelNames.get(i));
		}
		if("1".equals(settlementType)){//如果是普通结算
			for(int i = 0;i<channelNames.size();i++){
				if("普通结算".equals(channelNames.get(i))){
					index = i;
					break;
				}
			}
		}else if("2".equals(settlementType)){//如果是即时结算
			for(int i = 0;i<channelNames.size();i++){
				if("即时结算".equals(channelNames.get(i))){
					index = i;
					break;
				}
			}
		}
		return index;
	}
	
	/**
	 * Float.parseFloat throws if the "usable" extra is missing or not a number, so callers must
	 * pass it as a numeric string.
	 */
	public void initView() {
		checkedMap = new HashMap<Integer, Boolean>();
		headRightText = (TextView) this.findViewById(R.id.head_right_tv);
		headRightText.setText("详情");
		headRightText.setOnClickListener(this);

		ptid = getIntent().getExtras().getString("ptid", "0");
        type = getIntent().getExtras().getString("type");
		settlementType = getIntent().getExtras().getString("settlement_type");
		okButton = (Button) findViewById(R.id.getmoney_btn_ok);
		moneyInput = (EditText) findViewById(R.id.cash_money);
		titleView = (TextView) findViewById(R.id.head_text_title);
		titleView.setText(getResources().getString(R.string.tixian_title));
		caseList = (ListView) findViewById(R.id.case_list);
		feeView = (TextView) findViewById(R.id.cash_text_fei);
		moneyView = (TextView) findViewById(R.id.cash_text_money);
		getMoneyView = (TextView) findViewById(R.id.cash_text_getmoney);
		settlementTypeView = (TextView) findViewById(R.id.cash_tv_settlement_type);
		usableAmount = Float.parseFloat(this.getIntent().getStringExtra(
				"usable"));
		moneyView.setText(this.getIntent().getStringExtra("usable"));
		getMoneyView.setText(Html
				.fromHtml("实际到账<font color=#FF6766>0.0</font>元"));
		feeText = (TextView) this.findViewById(R.id.level_fee_tv);
		levelNameView = (TextView) this.findViewById(R.id.level_name_tv);
		staticMaxView = (TextView) this.findViewById(R.id.level_staticmax_tv);
		staticMinView = (TextView) this.findViewById(R.id.level_staticmin_tv);
		limitView=(TextView)this.findViewById(R.id.getmoney_right_limit_o);
		rightLayout=(LinearLayout)findViewById(R.id.getmoney_right_ll_o);
		youhuiLayout=(LinearLayout)findViewById(R.id.youhui_ll);
		youhuiExplainLayout=(LinearLayout)findViewById(R.id.youhuishuoming_ll);
		explainToggleView=(TextView)findViewById(R.id.getmoney_explain_ctv);
		explainToggleView.setOnClickListener(this);
		youhuiLevelNameView=(TextView)findViewById(R.id.level_name_tv_youhui);
		youhuiFeeView=(TextView)findViewById(R.id.level_fee_tv_youhui);
		youhuiExplainView = (TextView)findViewById(R.id.youhuishuoming_tv);
		youhuiExplainView.setOnClickListener(this);
		levelNameView.setText(dataManager.getLoginData().getProfile().getLevel()
				.getName());
		ownFlag = this.getIntent().getExtras().getString("own", "0");
		Log.e("test", "own===" +ownFlag);

		bankNameView=(TextView)this.findViewById(R.id.cash_bank_name_tv);
		bankNumView=(TextView)this.findViewById(R.id.cash_bank_num_tv);

		// Bank details appear when the profile has a non-empty bank number. At most the last four
		// characters are shown: "6222001234" has length 10, so substring(6) gives "1234", while
		// "12" keeps len 2 and shows "12".
		if(dataManager.getLoginData()!=null&&(!dataManager.getLoginData().getProfile().getBank_no().equals("")||dataManager.getLoginData().getProfile().getBank_no().length()>4)){
			bankNameView.setText(dataManager.getLoginData().getProfile().getBank());
			int len=dataManager.getLoginData().getProfile().getBank_no().length();
			if(len>4){
				len=4;
			}
			bankNumView.setText("尾号为"+dataManager.getLoginData().getProfile().getBank_no().substring(dataManager.getLoginData().getProfile().getBank_no().length()-len));
		}



		rateList = (ArrayList<fee_rateInfo>) dataManager.getRateData()
				.getList();

		// Rate entries whose ptid differs from this screen's ptid are skipped, so the lists may
		// end up empty.
		if (rateList != null && rateList.size() > 0) {//获取ct_name
			for (int i = 0; i < rateList.size(); i++) {
				// 匹配ptid
				if (ptid.equals(rateList.get(i).getPtid())) {
					channelNames.add(rateList.get(i).getCt_name());
					Log.e("test", "rlist.get(i).getCt_name()=="+rateList.get(i).getCt_name());
					ctids.add(rateList.get(i).getCtid());
					feeRates.add(rateList.get(i).getFee_rate());
					feeStaticRates.add(rateList.get(i).getFee_static_rate());

					staticMaxes.add(rateList.get(i).getFee_static_max());
					staticMins.add(rateList.get(i).getFee_static_min());

					maxes.add(rateList.get(i).getMax());
					mins.add(rateList.get(i).getMin());
				}
			}
		}

		// If any list is empty, no adapter is set and checkSettlement never runs, so position,
		// minAmount and maxAmount stay 0.
		if ( ctids.isEmpty() || feeRates.isEmpty() || staticMaxes.isEmpty()
				|| staticMins.isEmpty() || maxes.isEmpty() || mins.isEmpty()) {
			dialog =new CommonDialog(this,
					"未获取到提现汇率",
					1,new CommonDialog.DialogCallback() {
						
						@Override
						public void confirm() {
							finish();
						}
						
						@Override
						public void cancel() {
						}
					});
			
		} else {
			// Only the settlement channel (the one charged) starts checked.
			for (int i = 0; i < channelNames.size(); i++) {
				if (i == findSettlementIndex()) {
					checkedMap.put(i, true);
				} else {
					checkedMap.put(i, false);
				}
			}
	
			adapter = new SelectTypeAdapter(this, channelNames, checkedMap);
			caseList.setAdapter(adapter);
			// Single choice matches checkedMap, where at most one row is true.
			caseList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			
			checkSettlement();
		}
	}
	/**
	 * Parses the limits for position. For types "1" to "5", a min of 0 or below becomes 10. A max
	 * of 0 or below, or one under the min, becomes 30000. Both branches of each inner test assign
	 * the same value, so the channel name does not change the result. Example: min "0" and max "5"
	 * give min 10, and then 5 < 10 gives max 30000. Any other type keeps the raw values.
	 */
	private void updateLimits() {
		maxAmount=Float.valueOf(maxes.get(position));
		minAmount=Float.valueOf(mins.get(position));
		if(type.equals("2")) {
			if(minAmount<=0) {
				if(channelNames.get(position).equals("即时结算"))
					minAmount=10;
				else
					minAmount=10;
            }
            if(maxAmount<=0 || maxAmount<minAmount) {
				if(channelNames.get(position).equals("即时结算"))
					maxAmount=30000;
				else
					maxAmount=30000;
            }
		}
		else if(type.equals("3")) {
	    	if(minAmount<=0) {
				if(channelNames.get(position).equals("即时结算"))
					minAmount=10;
				else
					minAmount=10;
	    	}
			if(maxAmount<=0 || maxAmount<minAmount) {
				if(channelNames.get(position).equals("即时结算"))
					maxAmount=30000;
				else
					maxAmount=30000;
			}
		}
		else if(type.equals("1")) {
			if(minAmount<=0) {
				if(channelNames.get(position).equals("即时结算"))
					minAmount=10;
				else
					minAmount=10;
			}
			if(maxAmount<=0 || maxAmount<minAmount) {
				if(channelNames.get(position).equals("即时结算"))
					maxAmount=30000;
				else
					maxAmount=30000;
			}
        }
		else if(type.equals("4")) {
			if(minAmount<=0) {
				if(channelNames.get(position).equals("即时结算"))
					minAmount=10;
				else
					minAmount=10;
			}
			if(maxAmount<=0 || maxAmount<minAmount) {
				if(channelNames.get(position).equals("即时结算"))
					maxAmount=30000;
				else
					maxAmount=30000;
			}
		}
		else if(type.equals("5")) {
			if(minAmount<=0) {
				if(channelNames.get(position).equals("即时结算"))
				    minAmount=10;
				else
					minAmount=10;
			}
			if(maxAmount<=0 || maxAmount<minAmount) {
				if(channelNames.get(position).equals("即时结算"))
					maxAmount=30000;
				else
					maxAmount=30000;
			}
		}

		// The outside rate from the profile is added only when its outside flag is "1".
		float user_rate = 0;

		if ("1".equals(dataManager.getLoginData().getProfile().getOutside())) {
			user_rate = Float.valueOf(dataManager.getLoginData().getProfile().getOutside_rate());//获取外部结算费率
		} else {
			user_rate = 0;
		}

		// Shown as a percentage: fee_rate 0.006 plus outside rate 0.001 gives 0.007 * 100,
		// displayed as "0.70".
		feeText.setText(String.format("%.2f",
				(Float.parseFloat(feeRates.get(position)) + user_rate) * 100));
		staticMaxView.setText(staticMaxes.get(position)+"元");
		staticMinView.setText(staticMins.get(position)+"元");
		moneyInput.setHint("请输入金额 ");
	}

	private ListView caseList;

	void bindListeners() {
		findViewById(R.id.head_img_left).setOnClickListener(this);

		okButton.setOnClickListener(this);
		// Every keystroke recomputes the fee and received amount, so inputAmount always follows
		// the field.
		moneyInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				updateReceiveAmount(s.toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getmoney_btn_ok:
			submit();
			break;
		case R.id.getmoney_explain_ctv:
			// Each tap flips the explanation panel and swaps the arrow icon to match the new
			// state.
			if(!explainExpanded){
				findViewById(R.id.getmoney_explain).setVisibility(View.VISIBLE);
				explainExpanded=true;
				explainToggleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_bottom), null);
			}else{
				findViewById(R.id.getmoney_explain).setVisibility(View.GONE);
				explainExpanded=false;
				explainToggleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_in1), null);
			}
			break;
		case R.id.youhuishuoming_tv:
			if(!youhuiExpanded){
				youhuiExpanded=true;
				youhuiExplainView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_bottom), null);
				youhuiExplainLayout.setVisibility(View.VISIBLE);
			}else{
				youhuiExpanded=false;
				youhuiExplainLayout.setVisibility(View.GONE);
				youhuiExplainView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_in1), null);
			}
			break;
		case R.id.head_img_left:
			finish();
			break;
		// Only type "2" navigates, to SplitFragmentActivity; other types do nothing on tap.
		case R.id.head_right_tv:
			Log.e("test", "type_btn:"+type);
			if(type.equals("2")){
				UiUtils.startActivity(GetMoneyActivity.this,
						SplitFragmentActivity.class);
			}else if(type.equals("5")){
			}
			break;
		}
	}

	/**
	 * Requests discount data for ptid and the active channel's ctid, or "1" when there is none.
	 * Results apply from the next amount edit, because nothing here recomputes the received
	 * amount.
	 */
	private void loadPreference() {
		loadingDialog = new CommonDialog(context);
		String currency="1";
		if(ctids == null || ctids.size() <= 0){
			currency = "1";
		}else{
			currency = ctids.get(position);
		}
		new ReduceLevelRequest(new ResultCallback() {
			@Override
			public void onSuccess(Object result) {
				PreferenceInfo info = (PreferenceInfo) result;
				hasPreference = true;
				surplusMoney = info.getSurplus_money();
				money = info.getMoney();
				feeStaticRate= info.getFee_static_rate();

				limitView.setText(surplusMoney);
				youhuiLevelNameView.setText(money);
				// Shows money minus surplus_money: 500 and 300 give "200.00".
				Float fee=Float.parseFloat(money)-Float.parseFloat(surplusMoney);
				youhuiFeeView.setText(String.format("%.2f", fee));
			}
			
			@Override
			public void onError(String msg) {
				hasPreference = false;
				loadingDialog.dismiss();
			}
			
			@Override
			public void onFinish(boolean ok) {
				loadingDialog.dismiss();
			}
		}).reduceLevel(ptid, currency);

	}

	/**
	 * When the amount is at or above minAmount, it picks the discounted formula if preference data
	 * exists and the amount fits within surplusMoney; otherwise it uses the rate formula. Below
	 * minAmount only the received text resets, and feeView and doRight keep their previous values.
	 */
	void updateReceiveAmount(String amount) {
			// Empty input or a lone "." counts as 0, so what is shown and submitted follows the field.
			inputAmount = amount.equals("") || amount.equals(".") ? 0f : Float.parseFloat(amount);
			if (inputAmount >= minAmount) {// 如果输入金额大于最小提现金额
				if (hasPreference && inputAmount <= Float.parseFloat(surplusMoney)) {// 如果提现金额小于等于剩余优惠金额
					doRight = "1";
					// Discounted formula: fee = amount * preference fee_static_rate, floored at 2.
					// For example, 100 * 0.005 = 0.5 is raised to 2, so 98.00 is received.
					float fee = inputAmount
							* Float.parseFloat(feeStaticRate);
						fee = fee <= 2 ? 2 : fee;

					String fee_str = String.format("%.2f", fee);
					receiveAmount = inputAmount - fee;
					feeView.setText("" + fee_str);

					getMoneyView.setText(Html.fromHtml("实际到账<font color=#FF6766>"
							+ String.format("%.2f", receiveAmount) + "</font>元"));
					if (explainExpanded) {
					}
				} else {
					doRight = "0";
					//计算手续费
					Float feeRate_static = (feeStaticRates!=null  &&  feeStaticRates.size()>0) ? Float.parseFloat(feeStaticRates.get(position)) : Float.parseFloat("0");
					// Rate formula: the fixed part is amount * fee_static_rate, clamped to
					// [fee_static_min, fee_static_max]. For example, 1000 * 0.001 = 1 is raised to
					// a min of 2 and stays under a max of 5.
					float fee = inputAmount * feeRate_static;

					// 手续费限制在定额上下限之间
					float minFee = Float.parseFloat(staticMins.get(position));
                    if(fee<minFee) {
                       fee = minFee ;
                    }
                    float maxFee = Float.parseFloat(staticMaxes.get(position));
                    if(fee>maxFee) {
                    	fee = maxFee ;
					}

					Float feeRate = (feeRates!=null  &&  feeRates.size()>0) ? Float.parseFloat(feeRates.get(position)) : Float.parseFloat("0");
					// The displayed fee adds the proportional part: 2 + 1000 * 0.006 = 8.00.
					feeView.setText(String.format("%.2f", fee +(inputAmount * feeRate)));

					// Received equals amount minus both fee parts: 1000 * 0.994 - 2 = 992.00.
					receiveAmount = inputAmount * (1 - feeRate) - fee;
					String temp = String.format("%.2f", receiveAmount);
					getMoneyView.setText(Html.fromHtml("实际到账<font color=#FF6766>"
							+ temp + "</font>元"));
					}
				} else {
				getMoneyView.setText(Html
						.fromHtml("实际到账<font color=#FF6766>0.0</font>元"));
			}

	}

	/**
	 * Checks run in order min, max, then usable balance, and only the first failure is reported;
	 * the request is sent only when all three pass.
	 */
	void submit() {
		if (inputAmount < minAmount) { // 如果输入金额小于最小提现金额
			UiUtils.showToast(this,"结算金额必须大于" + minAmount + "元");
		} else if (inputAmount > maxAmount) {
			UiUtils.showToast(this,"单笔结算金额上限" + maxAmount + "元");
		} else if (inputAmount > usableAmount) {// 如果输入金额大于可提现金额
			UiUtils.showToast(this,"结算金额超过可结算金额");
		} else {
			progressDialog.show();

			String currency="1";

			if(ctids == null || ctids.size() <= 0){
				currency = "1";
			}else{
				currency = ctids.get(position);
			}
			// Types other than "1", "2" and "5" keep the default cash endpoint. Type "5" sends an
			// empty url.
			String url = "api.php/account/cash/";

            if (type.equals("1")) {
				url= "api.php/account/cash/";
			}else if (type.equals("2")) {
				// Clearing hasPreference only affects later recomputes; doRight and receiveAmount
				// keep the values from the last edit.
				hasPreference = false;
				url= "api.php/account/splitCash/";
			}else if(type.equals("5")){
				hasPreference = false;
				url = "";
			}

			new CustomRequest(new ResultCallback() {
				@Override
				public void onFinish(boolean ok) {
					// On success the result screen gets the received amount with two decimals and
					// the raw input amount; the progress dialog is dismissed whether or not the
					// request succeeded.
					if (ok) {
						Bundle b = new Bundle();
						b.putString("money",String.format("%.2f", receiveAmount));
						b.putString("getmoney",String.valueOf(inputAmount) + "");
						UiUtils.startActivityWithExtras(GetMoneyActivity.this,
								CashResultActivity.class, b);
						finish();
					}
					progressDialog.dismiss();
				}

				@Override
				public void onSuccess(Object result) {
				}
				
				@Override
				public void onError(String msg) {
					UiUtils.showToast(GetMoneyActivity.this, msg);
				}
			}).submitCustom(url, ptid, currency, inputAmount.toString(), doRight);
		}
	}

}
