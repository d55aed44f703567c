/*
 * Lists child branches page by page through ChildUserRequest, with this fragment as the request
 * callback; the fragment is also passed to BranchAdapter and receives the split-rate dialog's
 * success. A non-empty first page replaces the list and sends its totals and child-level counts to
 * a BranchTotalsListener. Later pages, requested when scrolling stops at the last row, are
 * appended. The query fields level, keyword and pageNumber feed every request; setQuery changes
 * them, and a split-rate success resets them and reloads from page 1.
 */
package com.lorsarex.pay.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.lorsarex.pay.adapter.BranchAdapter;
import com.lorsarex.pay.api.ChildUserRequest;
import com.lorsarex.pay.bean.ChildBranch;
import com.lorsarex.pay.bean.MyBranchOfficeData;
import com.lorsarex.pay.bean.UserChildLevel;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.util.CommonDialog;
import com.lorsarex.pay.util.SpaceItemDecoration;
import com.lorsarex.pay.util.UiUtils;
import com.lorsarex.pay.view.income.SplitRateDialog;

import java.util.ArrayList;

/**
 * 我的分支列表页面，分页加载子级分支
 */
@SuppressLint("ValidFragment")
public class MyBranchOfficeFragment extends Fragment  implements ResultCallback,SplitRateDialog.SuccessListener{

    private Activity activity;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ArrayList<ChildBranch> branchList = new ArrayList<>();
    private BranchAdapter branchAdapter = null;
    private ChildUserRequest branchPresenter;
    public String status = "0";
    /**
     * The defaults "-1" for level and a single space for keyword are restored by the no-argument
     * onSuccess.
     */
    private String level = "-1";
    private String keyword = " ";
    private int pageNumber = 1;
    private CommonDialog loadingDialog;
    private RelativeLayout noNetworkLayout, noDataLayout;
    private boolean loadingMore = true;

    /**
     * Set by the one-argument constructor, or in onCreate from the host activity, which must then
     * implement BranchTotalsListener or the cast throws.
     */
    private BranchTotalsListener branchListener;

    @Override
    public void onSuccess(Object data) {
        /*更新我的分支数据列表*/
        showBranches((MyBranchOfficeData) data);
    }

    /**
     * Needed when the system re-creates the fragment; the listener is then the host, set in
     * onCreate.
     */
    public MyBranchOfficeFragment() {

    }

    @SuppressLint("ValidFragment")
    public MyBranchOfficeFragment(BranchTotalsListener branchListener) {
        this.branchListener = branchListener;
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
        // The arguments must hold "status" and "page"; the page value is replaced by 1 in
        // onCreateView.
        status = bundle.getString("status");
        pageNumber = bundle.getInt("page");
        branchPresenter = new ChildUserRequest(this);
        // onCreate runs after onAttach, so activity is already set for this cast.
        if (branchListener == null) {
            branchListener = (BranchTotalsListener) activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.status_recycleview, null);
        noNetworkLayout = (RelativeLayout) v.findViewById(R.id.no_network);
        noDataLayout = (RelativeLayout) v.findViewById(R.id.rela_no_data);
        // Each new view starts at page 1 and reloads; level and keyword set earlier through
        // setQuery still apply.
        pageNumber = 1;
        initRecycler(v);
        loadBranches();
        return v;
    }


    private void initRecycler(View v) {
        //定义解析类型
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclevie_with_status);
        //纵向列表显示
        mLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(activity, 0));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Stays -1 unless scrolling has stopped; with no items, getItemCount() - 1 is also
                // -1, and the check below matches in any state.
                int lastVisibleItem = -1;

                    /*其中recyclerView.SCROLL_STATE_IDLE 表示停止滚动， SCROLL_STATE_DRAGGING 表示正在被外部拖拽，
                         一般为用户正在用手指滚动 ，SCROLL_STATE_SETTLING 自动滚动，即手指拖动滚动到某个位置后手指离开，RecyclerView 还在继续滚动*/
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    /*首先判断是否已经停止的状态，再去获取RecyclerView滚动的最后一个Item的Position*/
                    lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                }

                /*加载更多的数据*/
                if (lastVisibleItem == recyclerView.getLayoutManager()
                        .getItemCount() - 1) {
                    // Only one scroll-started page at a time: the guard is set here and cleared by
                    // onFinish or onError.
                    if (!loadingMore) {
                        loadingMore = true;
                        // E.g. with page 2 shown, reaching the last row requests page 3.
                        pageNumber = pageNumber + 1;     /*每次多加一页数据*/
                        loadBranches();   /*再次加载数据到记录表*/
                    }
                }
            }
        });
    }


    public void loadBranches() {
        // The first load creates the dialog; later loads show that same dialog again, and onFinish
        // and onError dismiss it.
        if (loadingDialog == null) {
            loadingDialog = new CommonDialog(getActivity());
        } else
            loadingDialog.show();

        // Sends the current status, level, keyword and page, with the page as a string.
        branchPresenter.loadChildUsers(status, level, keyword, pageNumber + "");
    }

    /**
     * Only stores the query; the caller must then call loadBranches to fetch with it, as
     * onSuccess() does.
     */
    public void setQuery(String level, String keyword, int pageNumber) {
        this.level = level;
        this.keyword = keyword;
        this.pageNumber = pageNumber;
    }

    public void showBranches(MyBranchOfficeData branch) {
        // First page versus later page is decided by pageNumber, not by the response.
        if (pageNumber == 1) {
            if (null != branch && null != branch.getList() && !branch.getList().isEmpty()) {
                // The first page replaces the list object; later pages are appended to it.
                branchList = branch.getList();
                noDataLayout.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.GONE);
                /****************************
                 *获得了我的分支列表参数，显示子级分支相关信息
                 ****************************/
                branchAdapter = new BranchAdapter(getActivity(), branchList, this);
                // The totals and child-level counts below reach the listener only from a non-empty
                // first page; empty pages and later pages send none.
                mRecyclerView.setAdapter(branchAdapter);
                /*回传统计数据*/
                branchListener.onTotals(branch.getChild_z_total(), branch.getChild_j_total(), branch.getChild_z_j_total());
                branchListener.onChildLevels(branch.getLf_total());
            } else {
                // An empty first page shows the no-data layout; any adapter set by an earlier load
                // stays in place.
                noDataLayout.setVisibility(View.VISIBLE);
            }
        } else {  /*翻页获取数据*/
            // An empty later page ends paging until the next load (onFinish clears the guard).
            if (null != branch && null != branch.getList() && !branch.getList().isEmpty()) {
                // Appended rows reach the existing adapter through notifyDataSetChanged.
                branchList.addAll(branch.getList());
                branchAdapter.notifyDataSetChanged();
                noNetworkLayout.setVisibility(View.GONE);
            } else
                loadingMore = true;
        }
    }


    public interface BranchTotalsListener {
        /**
         * Receives, in order, getChild_z_total, getChild_j_total and getChild_z_j_total of a first
         * page.
         */
        void onTotals(int myTotal, int buddyTotal, int teamTotal);
        /**
         * Receives getLf_total of a first page.
         */
        void onChildLevels(ArrayList<UserChildLevel> levelTotal);
    }

    @Override
    public void onError(String errorMessage) {
        UiUtils.showToast(activity, errorMessage);
        // Shown on any error and hidden again only when a non-empty page arrives; the guard and
        // dialog are cleared here just as in onFinish.
        noNetworkLayout.setVisibility(View.VISIBLE);
        loadingMore = false;
        loadingDialog.dismiss();
    }

    @Override
    public void onFinish(boolean success) {
        // A page that failed is asked for again on the next scroll to the end.
        if (!success) {
            // E.g. a failed page 3 leaves pageNumber at 2; a failed first page leaves 0, which the
            // next increment turns back into 1.
            pageNumber = pageNumber - 1;
        }
        loadingMore = false;
        loadingDialog.dismiss();
    }


    /**
     * Called when the split-rate dialog reports success: the filters return to their defaults and
     * the list reloads from page 1, so showBranches rebuilds the adapter and sends the totals
     * again.
     */
    @Override
    public void onSuccess() {
        /* 重置查询条件并刷新列表 */
        setQuery("-1", " ",1);
        loadBranches();
    }
}
