/*
 * Shows an ad gallery above a grid of financial service providers. onCreateView finds the views
 * and sets the ad click handler; each onResume requests the ad list and the home index again, each
 * through its own anonymous ResultCallback. The ad response fills adList, which the click handler
 * later reads by position, and the home index response sizes and fills the grid. Both callbacks
 * give focus to the gallery when their request finishes.
 */
package com.lorsarex.pay.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsarex.pay.R;
import com.lorsarex.pay.activity.MyWebViewActivity;
import com.lorsarex.pay.adapter.FinancialAdapter;
import com.lorsarex.pay.api.AdListRequest;
import com.lorsarex.pay.api.HomeIndexRequest;
import com.lorsarex.pay.bean.AD_Data;
import com.lorsarex.pay.bean.AD_DataInfo;
import com.lorsarex.pay.bean.Main_Index_DateList;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.util.ScreenUtils;
import com.lorsarex.pay.util.UiUtils;
import com.lorsarex.pay.view.MyAdGallery;

import java.util.ArrayList;

/*******************
 *金融服务加载页面
*******************/
public class FinancialFragment extends Fragment {

    private TextView  titleText;
    private LinearLayout adLayout;
    /**
     * Kept from onAttach for the adapter, the gallery setup, toasts and starting the web view.
     */
    private Activity activity;
    private MyAdGallery adGallery;
    private GridView financeGrid;
    private FinancialAdapter financeAdapter;
    private ImageView defaultAdImage;
    /**
     * Replaced by each ad response, even with null, and read by position when an ad is tapped.
     */
    private   ArrayList<AD_DataInfo> adList;

     public FinancialFragment() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are found here, before onResume starts both loads, so the callbacks find their
        // fields set.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_financial, null);
        initView(v);
        bindAdGallery(v);
        return v;
    }


    /*************************************
     * 获取金融服务提供商信息显示
     *************************************/
    private void  loadFinancialList(){
        // This callback is handed to HomeIndexRequest.fetchHomeIndex below and works on the
        // provider list in the response.
        ResultCallback presenter =new ResultCallback(){
            @Override
            public void onSuccess(Object data) {
                  /*更新金融服务提供商列表*/
                bindFinancials((Main_Index_DateList) data);
             }

            private void bindFinancials(Main_Index_DateList dateList) {

                  // Height is 100 dp per row of three that the providers fill, e.g. 7 providers
                  // give 3 rows, 300 dp; an empty list gives 0.
                  financeGrid.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ScreenUtils.dip2px(activity,(dateList.getFinancial().size()+2)/3*100)));
                  // A new adapter replaces the old one each time a resume's request returns.
                  financeAdapter = new FinancialAdapter(activity, dateList.getFinancial());
                  financeGrid.setAdapter(financeAdapter);
            }

            @Override
            public void onError(String errorMessage) {
                UiUtils.showToast(activity,errorMessage);
            }

            @Override
            public void onFinish(boolean success) {
                // Focus moves to the gallery after this request ends, whether it succeeded or
                // failed.
                adGallery.requestFocus();
            }
        };
        (new HomeIndexRequest(presenter)).fetchHomeIndex();
    }


    /*************************************
     * 显示广告条
     *************************************/

    private void loadAds() {

        ResultCallback cb =new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                showAds((AD_Data)data);
            }

            private void showAds(AD_Data ads) {
                // A null list leaves the gallery and the default image as they were.
                adList = ads.getList();
                if(adList!=null){
                    // The list is passed to the gallery together with adLayout and the on and off
                    // drawables.
                    adGallery.setupGallery(activity, adList, 3000,
                            adLayout, R.drawable.ad_gallery_on,
                            R.drawable.ad_gallery_off);
                    // The default image stays visible until a non-null ad list arrives.
                    defaultAdImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String errorMessage) {
                UiUtils.showToast(activity, errorMessage);
            }

            @Override
            public void onFinish(boolean success) {

                adGallery.requestFocus();
            }
        };
        (new AdListRequest(cb)).loadAdList("4");
    }

    private void bindAdGallery(View v) {
        adLayout =(LinearLayout)v.findViewById(R.id.linear_ad);
        adGallery = (MyAdGallery) v.findViewById(R.id.gallery_ad);
        defaultAdImage = (ImageView) v.findViewById(R.id.img_top_default);
        adGallery.setMyOnItemClickListener(new MyAdGallery.OnAdClickListener() {
            @Override
            public void onAdClicked(int position) {
                // Ads whose trimmed URL is empty open nothing; the others open MyWebViewActivity
                // with the trimmed URL and a fixed title.
                if(!adList.get(position).getUrl().trim().equals("")){
                    Bundle bundle=new Bundle();
                    bundle.putString("url", adList.get(position).getUrl().trim());
                    bundle.putString("title", "详情");
                    UiUtils.startActivityWithExtras(activity, MyWebViewActivity.class, bundle);
                }
            }
        });
    }

    private void initView(View view) {

        titleText = (TextView)view.findViewById(R.id.head_text_title);
        titleText.setText("金融");
        (view.findViewById(R.id.head_img_left)).setVisibility(View.GONE);
        financeGrid = (GridView) view.findViewById(R.id.main_finance_gv);
                                        }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests run again on every resume, so returning to this screen reloads ads and
        // providers.
        loadAds();
        loadFinancialList();
    }

}
