/*
 * Shows a paged list of income and withdrawal records fetched through AccountListRequest, with
 * this fragment as the request's callback. onCreate reads the status and page arguments and builds
 * the request; onCreateView resets to page 1, sets up the list and asks for the first page. Each
 * response goes through onSuccess to showBills, which replaces the list for page 1 or appends
 * later pages. onFinish clears the loadingMore guard that the scroll listener checks before asking
 * for the next page, so pageNumber and loadingMore are shared between the scroll listener and the
 * callbacks.
 */
package com.lorsarex.pay.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorsarex.pay.R;
import com.lorsarex.pay.activity.MyBillDetailActivity;
import com.lorsarex.pay.adapter.BillDetailAdapter;
import com.lorsarex.pay.api.AccountListRequest;
import com.lorsarex.pay.bean.BillData;
import com.lorsarex.pay.bean.BillDetailData;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.util.CommonDialog;
import com.lorsarex.pay.util.SpaceItemDecoration;
import com.lorsarex.pay.util.UiUtils;

import java.util.ArrayList;

/*********************
 * 我的收支页面数据
 **********************/
public class BillFragment extends Fragment  implements ResultCallback {
    private Activity activity;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ArrayList<BillDetailData> billDetails = new ArrayList<>();
    private BillDetailAdapter billAdapter = null;
    private  AccountListRequest billPresenter;
    /**
     * Filter sent with every request; the "0" default is replaced in onCreate by the "status"
     * argument.
     */
    public  String  status="0";//初始化为全部
    private  CommonDialog loadingDialog;
    private  RelativeLayout noNetworkLayout,noDataLayout;
    /**
     * Starts true, so scrolling asks for no page until the first onFinish clears it; it is set
     * again before each further page, so the scroll listener starts no second page while one is
     * pending.
     */
    private boolean loadingMore=true;
    private  int pageNumber =1;

    @Override
    public void onSuccess(Object data) {
              /*更新收支数据列表*/
        showBills((BillData) data);
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments must hold "status" and "page"; with no arguments, bundle is null and these
        // calls throw.
        status = bundle.getString("status");
        pageNumber = bundle.getInt("page");
        billPresenter= new AccountListRequest(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.status_recycleview, null);
        mRecyclerView =(RecyclerView) v.findViewById(R.id.recyclevie_with_status);
        noNetworkLayout = (RelativeLayout)v.findViewById(R.id.no_network);
        noDataLayout = (RelativeLayout)v.findViewById(R.id.rela_no_data);
        // Each new view starts from page 1, whatever the "page" argument held.
        pageNumber=1;
        initRecycler(v);
        loadData();
        return v;
    }

    private  void loadData(){
        // A new dialog per request replaces the field, and onFinish dismisses whichever dialog the
        // field holds at that point.
        loadingDialog =new CommonDialog(getActivity());
        billPresenter.loadAccountList(status,pageNumber+"");
    }

    private void initRecycler(View view) {
        //定义解析类型
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclevie_with_status);
        //纵向列表显示
        mLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(activity,0));

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Stays -1 while the list is still moving, so the end-of-list check below matches
                // only once scrolling stops, except with no items, where getItemCount() - 1 is
                // also -1.
                int lastVisibleItem=-1;

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastVisibleItem = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                }

                // Matches when the last visible row is the last item, e.g. with 20 items, when row
                // 19 is visible.
                if (lastVisibleItem == recyclerView.getLayoutManager()
                        .getItemCount()-1 ) {
                    if (!loadingMore){
                        loadingMore=true;
                        // E.g. after page 1 is shown, reaching its last row requests page 2.
                        pageNumber=pageNumber+1;     /*每次多加一页数据*/
                        loadData();   /*再次加载数据到记录表*/
                    }
                }

            }
        });
    }

    /**
     * Chooses between first page and later page by pageNumber, not by anything in the response.
     */
    public  void  showBills(BillData bill){
                   /*初次请求*/
         if (pageNumber==1) {
             if (null!=bill &&null!=bill.getList() && !bill.getList().isEmpty()) {
                 // The first page replaces the list object itself; later pages are appended to
                 // this same list.
                 billDetails =bill.getList();
                 noDataLayout.setVisibility(View.GONE);
                 noNetworkLayout.setVisibility(View.GONE);
                 // A new adapter is built for each first page; the click handler reads billDetails
                 // at click time, so it also sees rows appended later.
                 billAdapter = new BillDetailAdapter(getActivity(), billDetails, new BillDetailAdapter.OnItemClickListener() {
             @Override
                 public void onItemClick(int position) {
                     Intent intent = new Intent();
              // Order types "1" and "2" open the detail with the income title; every other type
              // gets the withdrawal title.
              if(billDetails.get(position).getOrder_type().equals("1") || billDetails.get(position).getOrder_type().equals("2") ) {
                  intent.putExtra("title", "收入详情");
              }else{
                  intent.putExtra("title", "提现详情");
              }
                    // The tapped row's goods list is passed on as a string list extra for the
                    // detail page.
                    intent.putStringArrayListExtra("detail_datas",billDetails.get(position).getGoods());
                    intent.setClass(getActivity(), MyBillDetailActivity.class);   //涉及到购买的商品信息
                    startActivity(intent);
                  }
                });
                mRecyclerView.setAdapter(billAdapter);
             }else
                 noDataLayout.setVisibility(View.VISIBLE);
        }  else {  /*翻页获取数据*/
              // An empty or null later page removes all scroll listeners, so this view asks for no
              // further pages.
              if (null!=bill &&null!=bill.getList() && !bill.getList().isEmpty()) {
                  billDetails.addAll(bill.getList());
                  billAdapter.notifyDataSetChanged();
                  noNetworkLayout.setVisibility(View.GONE);
              }else
                  mRecyclerView.clearOnScrollListeners();
         }
    }

    @Override
    public void onError(String errorMessage) {
        UiUtils.showToast(activity, errorMessage);
        // The no-network layout is hidden again only by a non-empty result.
        noNetworkLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish(boolean success) {
        // Clears the paging guard and closes the dialog created in loadData; a page that failed is
        // asked for again on the next scroll to the end.
        if (!success) {
            // E.g. a failed request for page 3 leaves pageNumber at 2; a failed page 1 leaves 0,
            // which the next increment turns back into 1.
            pageNumber = pageNumber - 1;
        }
        loadingMore =false;
        loadingDialog.dismiss();
    }
}
