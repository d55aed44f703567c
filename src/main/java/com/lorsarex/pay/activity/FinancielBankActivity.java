/*
 * Shows a list of banks parsed from a bundled JSON asset. Tapping a bank swaps in a second list of
 * that bank's query entries and puts the bank's name in the title. The title text doubles as view
 * state: the header back button and the back key compare it with the list title to decide whether
 * to restore the bank list or finish. onCreate runs the steps in order: views are found before the
 * list is built, and the profile bank is loaded before the shortcut row reads it. If the logged-in
 * profile names a bank in the list, a shortcut row for it appears; tapping that row replays a
 * click on the bank's list row.
 */
package com.lorsarex.pay.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsarex.pay.PayResources;
import com.lorsarex.pay.R;
import com.lorsarex.pay.adapter.BankIconAdapter;
import com.lorsarex.pay.adapter.ContactAdapter;
import com.lorsarex.pay.bean.Bank;
import com.lorsarex.pay.bean.Bankfo;
import com.lorsarex.pay.bean.InfoBankfo;
import com.lorsarex.pay.bean.User_profile;
import com.lorsarex.pay.storage.PrefsStore;
import com.lorsarex.pay.util.AssetUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class FinancielBankActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout     bankListLayout, queryLayout, selectedBankLayout;
    private ListView         bankListView, queryListView;
    private BankIconAdapter  bankAdapter;
    private ContactAdapter   queryAdapter;
    private InfoBankfo       bankInfo;
    private ArrayList<Bankfo> banks;
    ArrayList<Bank>          queryItems;
    private User_profile     profile;

    private ImageView        bankImage, selectedBankIcon;
    private TextView         titleText, selectedBankName;
    private Context          mContext;

    private String           userBankName;
    /**
     * Set only when the profile bank matched an entry, so returning to the bank list re-shows the
     * shortcut row only in that case.
     */
    private Boolean          hasSelectedBank = false; 
    /**
     * Position in banks of the profile's bank, read later by the shortcut row's click listener.
     */
    private int selectedIndex;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financial_bank);
        mContext=this;
        initView();
        initBankList();
        loadUserBank();
        showSelectedBank();
    }
    
    /**
     * Compares names exactly in list order; the first match fills the shortcut row and returns, so
     * later duplicates are ignored.
     */
    private void showSelectedBank(){

        if(userBankName!=null&&!userBankName.equals("")){
            for(int i=0;i<banks.size();i++){
                if(banks.get(i).getName().equals(userBankName)){
                    selectedBankLayout.setVisibility(View.VISIBLE);
                    selectedIndex=i;
                    selectedBankName.setText(banks.get(i).getName());
                    // An icon name with no matching resource field yields 0, which is passed
                    // straight to setBackgroundResource.
                    int res=getIconResId(banks.get(i).getIcon());
                    selectedBankIcon.setBackgroundResource(res);
                    hasSelectedBank=true;
                    selectedBankLayout.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            // Routes through the list's own item-click listener so the query list
                            // is built the same way as a direct tap; getChildAt indexes the
                            // currently attached child views.
                            bankListView.performItemClick(bankListView.getChildAt(selectedIndex), 
                                    selectedIndex,bankListView.getItemIdAtPosition(selectedIndex));
                            selectedBankLayout.setVisibility(View.GONE);
                        }
                    });
                    return;
                }
            }
        }else{
            // A null or empty profile bank hides the shortcut row.
            selectedBankLayout.setVisibility(View.GONE);
            hasSelectedBank=false;
        }
        
    }
    
    private void loadUserBank(){
        // Expects PrefsStore to hold login data with a profile at this point.
        profile = PrefsStore.getInstance(mContext).getLoginData().getProfile();
        String bank = profile.getBank();
        // A null bank leaves userBankName null, which showSelectedBank treats as no selection.
        if(bank!=null){
            userBankName = bank;
        }
    }

    private void initBankList() {

        String json = AssetUtils.readAssetFile(this, "bankinfo.json");
        // Gson maps the asset text onto InfoBankfo, and the bank entries are taken from it for the
        // adapter and for lookups by position.
        bankInfo = new Gson().fromJson(json, new TypeToken<InfoBankfo>() {
        }.getType());
        banks = bankInfo.getBank();
        bankAdapter = new BankIconAdapter(mContext, banks);
        bankListView.setAdapter(bankAdapter);
        bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                    final int position, long id) {
                // Replacing the list title with the bank name marks the query view; onClick and
                // onKeyDown test for this.
                titleText.setText(banks.get(position).getName());
                queryItems = banks.get(position).getQuery();
                queryAdapter = new ContactAdapter(mContext, queryItems);
                queryListView.setAdapter(queryAdapter);
                bankListLayout.setVisibility(View.GONE);
                selectedBankLayout.setVisibility(View.GONE);
                queryLayout.setVisibility(View.VISIBLE);
            }
        });

    }

    private void initView() {
        selectedBankIcon=(ImageView) findViewById(R.id.listview_yinghangitem_img_i);
        selectedBankName=(TextView) findViewById(R.id.listview_yinghangitem_tv_i);
        bankListLayout = (LinearLayout) findViewById(R.id.ll_yinhang);
        queryLayout = (LinearLayout) findViewById(R.id.ll_yinhang_content);
        bankListView = (ListView) findViewById(R.id.list_yighang);
        queryListView = (ListView) findViewById(R.id.list_yighang_content);
        bankImage = (ImageView) findViewById(R.id.img_yinhang);
        titleText = (TextView) findViewById(R.id.head_text_title);
        // This exact title string marks the bank-list state for the back handlers.
        titleText.setText("银行服务");
        findViewById(R.id.head_img_left).setOnClickListener(this);
        selectedBankLayout=(LinearLayout) findViewById(R.id.goodswebview_tos_yinhang_ll);

    }

    // 选择不同图标
    public static int getIconResId(String iconName) {
        // Reads a public static field named iconName on PayResources.BankIconRes by reflection and
        // returns its int value; any exception, such as an unknown name or a null name, gives 0.
        try {
            Field field = PayResources.BankIconRes.class.getField(iconName);
            // For a static field, getInt ignores the object argument, so the name passed here has
            // no effect.
            int iv = field.getInt(field.getName());
            return iv;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_left:
                // On the bank list the button leaves the activity; on a query list it restores the
                // bank list and the shortcut row if one was matched.
                if (titleText.getText().toString().trim().equals("银行服务")) {
                    finish();
                } else {
                    titleText.setText("银行服务");
                    bankListLayout.setVisibility(View.VISIBLE);
                    queryLayout.setVisibility(View.GONE);
                    if(hasSelectedBank){
                        selectedBankLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }

    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the header button: from a query list it restores the bank list and returns
        // without calling super, so the key does not close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!titleText.getText().toString().trim().equals("银行服务")) {
                titleText.setText("银行服务");
                bankListLayout.setVisibility(View.VISIBLE);
                queryLayout.setVisibility(View.GONE);
                if(hasSelectedBank){
                    selectedBankLayout.setVisibility(View.VISIBLE);
                }
                return false;
            }else{
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

 

}
