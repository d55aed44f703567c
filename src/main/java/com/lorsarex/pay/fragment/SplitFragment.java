/*
 * Shows a paged list of split records of one type, filtered by the text of a search box. loadData
 * fetches page 1 and replaces the list and adapter; scrolling to the end calls loadMore, which
 * appends the next page to the same list. The loading flag gates scroll loads: it is set before
 * each request and cleared only when a page with rows arrives, so an empty or failed page stops
 * paging until loadData runs again. The type and a starting page come from the fragment arguments,
 * and the search box is passed in by the host or replaced with a blank one.
 */
package com.lorsarex.pay.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorsarex.pay.R;
import com.lorsarex.pay.activity.SplitFragmentActivity;
import com.lorsarex.pay.adapter.SplitListAdapter;
import com.lorsarex.pay.api.SplitDetailRequest;
import com.lorsarex.pay.bean.SplitData;
import com.lorsarex.pay.bean.SplitList;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.util.CommonDialog;

import java.util.ArrayList;

public class SplitFragment extends Fragment {

    private Activity activity;
    private ListView listView;
    private RelativeLayout noNetworkLayout;
    private RelativeLayout noDataLayout;
    private SplitData splitData;
    private ArrayList<SplitList> splitList = new ArrayList<SplitList>();
    private SplitListAdapter splitAdapter = null;
	private CommonDialog progressDialog;
    /**
     * True blocks scroll loads; an empty or failed response leaves it true.
     */
    private boolean loading = true;  // 判断是否加载结束
    /**
     * Read from the arguments and parsed as an int for the host's totals, so it must hold a
     * number.
     */
    public String type = "-1";
    /**
     * Next page number for loadMore; 1 means no rows have loaded yet, which the error handlers use
     * to pick the empty view.
     */
    private int page = 1;
    private EditText searchText;
    private View footerView;

    /**
     * Used when the framework re-creates the fragment; searchText is then null and onCreate
     * supplies a blank box.
     */
    public SplitFragment(){

    }

    /**
     * The host's search box; its text is read afresh at each request.
     */
    public SplitFragment(EditText editText){
        searchText = editText;
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Arguments must be set, since getString and getInt are called on them without a check;
        // the "page" value read here is reset to 1 in onCreateView.
        Bundle arguments = getArguments();
        type = arguments.getString("type");
        page = arguments.getInt("page");

        // A blank box makes every request search with an empty string.
        if (searchText == null) {
            searchText = new EditText(activity);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_splitlistview, null);
        listView = (ListView) view.findViewById(R.id.split_list);
        noNetworkLayout = (RelativeLayout) view.findViewById(R.id.no_network);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.rela_no_data);

        footerView = inflater.inflate(R.layout.load_foot, null);
        // The footer is shown while loadMore runs and hidden when any request finishes.
        listView.addFooterView(footerView);

        page = 1;
        loadData();
        setScrollListener();

        return view;
    }

    public void loadData(){
        // Each load closes its own dialog: a page that the pager has just built loads again once
        // its tab is selected, while its first load may still be under way. Scroll loading waits
        // for this first page, so no later page of the previous list or word is appended to it.
        loading = true;
        final CommonDialog loadingDialog = new CommonDialog(activity);
        new SplitDetailRequest(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                handleSplitData((SplitData) data);
            }

            public void handleSplitData(SplitData jsonData){

                splitData = jsonData;
                splitList = jsonData.getList();

                if (splitList != null && splitList.size() > 0){
                    listView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    splitAdapter = new SplitListAdapter(getActivity(), splitList);
                    listView.setAdapter(splitAdapter);
                    // The first scroll load will ask for page 2.
                    page = 2;
                    loading = false;
                }else{
                    listView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }

                // The tab shown (the pager's primary page) calls back into the host, which must be a
                // SplitFragmentActivity; its tab index equals its type.
                if (getUserVisibleHint()) {
                    ((SplitFragmentActivity) activity).updateTotals(Integer.parseInt(type));
                }

                noNetworkLayout.setVisibility(View.GONE);

            }

            @Override
            public void onError(String msg) {
                // Only this exact message shows the no-network view. Other errors show the no-data
                // view only while page is 1; with three pages loaded page is 4, so the list stays
                // and the no-data view is hidden.
                if (msg!=null && msg.equals("无法连接服务器")) {
                    noNetworkLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    if (page == 1) {
                        noDataLayout.setVisibility(View.VISIBLE);
                    }else{
                        noDataLayout.setVisibility(View.GONE);
                    }
                    noNetworkLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish(boolean success) {
                loadingDialog.dismiss();
                footerView.setVisibility(View.GONE);
            }
        }).loadSplitDetail(type,searchText.getText().toString().trim(),"1");
    }

    /**
     * Relies on splitAdapter already existing: loading is cleared only by a page with rows, and
     * loadData creates the adapter in that same step.
     */
    private void loadMore(){
        footerView.setVisibility(View.VISIBLE);
        progressDialog = new CommonDialog(activity);
        new SplitDetailRequest(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                handleSplitData((SplitData) data);
            }

            public void handleSplitData(SplitData jsonData){

                //加载更多的数据
                ArrayList<SplitList> newSplitList = jsonData.getList();

                if (newSplitList!=null && newSplitList.size()>0){
                    // splitList is the list given to the adapter in loadData, so appending to it
                    // and notifying is enough to show the new rows.
                    splitList.addAll(newSplitList);
                    listView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    splitAdapter.notifyDataSetChanged();
                    page++;
                    loading = false;
                }else if (page == 1){
                    listView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }

                noNetworkLayout.setVisibility(View.GONE);

            }

            @Override
            public void onError(String msg) {
                if (msg!=null && msg.equals("无法连接服务器")) {
                    noNetworkLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    if (page == 1) {
                        noDataLayout.setVisibility(View.VISIBLE);
                    }else{
                        noDataLayout.setVisibility(View.GONE);
                    }
                    noNetworkLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish(boolean success) {
                // Dismisses whichever dialog the field holds at this moment.
                progressDialog.dismiss();
                footerView.setVisibility(View.GONE);
            }
        }).loadSplitDetail(type,searchText.getText().toString().trim(),page+"");
    }

    void setScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // 判断是否为最后一行
                if (!loading
                        && (firstVisibleItem + visibleItemCount >= totalItemCount || visibleItemCount >= totalItemCount)) {
                    // Set before the request so the many onScroll calls during one load start no
                    // more requests.
                    loading = true;
                    loadMore();
                }
            }
        });
    }


    /**
     * Last page-1 response, or null before the first success; loadMore does not change it.
     */
    public SplitData getSplitData() {
        return splitData;
    }
}
