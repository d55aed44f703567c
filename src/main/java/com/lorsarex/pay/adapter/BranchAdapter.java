/*
 * Lists the current user's child branches in a RecyclerView. Each row shows the child's avatar,
 * name, phone, direct and indirect counts, extra rate as a percentage and an authorization icon.
 * The user's level is read once from the stored login profile when the adapter is built, and it
 * decides whether the rate and authorization buttons act. Row taps open a call dialog, a rate
 * dialog, an authorization confirmation or the child's rate-info screen. A saved rate or an
 * authorization is reported through the success listener the caller passed in, so the caller can
 * reload.
 */
package com.lorsarex.pay.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorsarex.pay.R;
import com.lorsarex.pay.activity.FeeRateInfoActivity;
import com.lorsarex.pay.bean.ChildBranch;
import com.lorsarex.pay.api.AuthorizeLevelRequest;
import com.lorsarex.pay.presenter.ResultCallback;
import com.lorsarex.pay.storage.PrefsStore;
import com.lorsarex.pay.util.CommonDialog;
import com.lorsarex.pay.util.UiUtils;
import com.lorsarex.pay.util.UrlUtil;
import com.lorsarex.pay.view.income.SplitRateDialog;
import com.liji.circleimageview.CircleImageView;

import java.util.ArrayList;

public class BranchAdapter  extends RecyclerView.Adapter{
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<ChildBranch> branches;
	private int level;
	private SplitRateDialog.SuccessListener rateCallback;
	/**
	 * A null list becomes an empty one, so getItemCount and binding never hit a null list.
	 */
	public BranchAdapter(Context context ,ArrayList<ChildBranch> datas,SplitRateDialog.SuccessListener successListener){
		inflater = LayoutInflater.from(context);
		mContext = context;
		rateCallback  = successListener;
		if(datas!=null){
			branches = datas;
		}else{
			branches = new ArrayList<ChildBranch>();
		}
		// The level id must be a numeric string or this throws. It is parsed only here, so a level
		// change after login is seen only by a newly built adapter.
		level = Integer.valueOf(PrefsStore.getInstance(mContext).getLoginData().getProfile().getLevel().getId());
	}
	

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		BranchHolder bHolder = (BranchHolder) holder;
		bindHolder(bHolder,position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder = createHolder(parent,viewType);
		return viewHolder;
	}
	
	public BranchHolder createHolder(ViewGroup parent, int viewType) {
		// Inflated against the parent but not attached, so the row gets the RecyclerView's layout
		// params and the RecyclerView adds it itself.
		BranchHolder bHolder = new BranchHolder(inflater.inflate(R.layout.my_branch_office_item, parent, false));
		return bHolder;
	}
	public void bindHolder(BranchHolder holder,int position){
		ChildBranch child = branches.get(position);
		String headUrl = UrlUtil.toFullUrl(child.getHeadpic());
		// The stored path is made into a full URL first, and the placeholder shows while the image
		// loads or if it fails.
		Glide.with(mContext).load(headUrl).placeholder(R.drawable.my_branch_photot).into(holder.photoView);
		holder.nameView.setText(child.getChild_name());
		
		holder.phoneView.setText(child.getChild_mobile());
		
		holder.directNumView.setText(child.getZ_child());
		holder.indirectNumView.setText(child.getJ_child());
		// The increment fee is a fraction stored as text. For example "0.0015" times 100 gives
		// 0.15, which shows as "+0.15%". A non-numeric value throws here.
		float temp = Float.valueOf(child.getIncrement_fee())*100;
		String rate = "+"+String.format("%.2f",temp)+"%";
		holder.splitView.setText(rate);
		// Authorized "1" shows the mark; any other value the default icon (holders are recycled).
		if("1".equals(child.getAuthorized())){
			// Set in both branches because a recycled holder keeps the icon of the child it showed
			// before.
			holder.authorizeIcon.setImageResource(R.drawable.my_branch_authorize);
		}else{
			holder.authorizeIcon.setImageResource(R.color.my_branch_unauthorized);
		}
		// Listeners are rebound on every bind so each one captures the child now shown in this
		// row.
		bindActions(holder,child);
	}
	@Override
	public int getItemCount() {
		return branches.size();
	}
	/**
	 * Looks up all child views once per inflated row, so later binds only set values.
	 */
	class BranchHolder extends RecyclerView.ViewHolder{
		CircleImageView photoView;
		TextView nameView;
		TextView directNumView;
		TextView indirectNumView;
		TextView splitView;
		TextView phoneView;
		ImageView authorizeIcon;
		ImageView splitIcon;
		LinearLayout phoneLayout;
		public BranchHolder(View itemView) {
			super(itemView);
			photoView = (CircleImageView) itemView.findViewById(R.id.my_branch_photo_iv);
			nameView = (TextView) itemView.findViewById(R.id.my_branch_name_tv);
			directNumView = (TextView) itemView.findViewById(R.id.my_branch_direct_num_tv);
			indirectNumView = (TextView) itemView.findViewById(R.id.my_branch_indirect_num_tv);
			splitView = (TextView) itemView.findViewById(R.id.my_branch_split_tv);
			phoneView = (TextView) itemView.findViewById(R.id.my_branch_phone_tv);
			authorizeIcon = (ImageView) itemView.findViewById(R.id.my_branch_authorize_iv);
			splitIcon = (ImageView) itemView.findViewById(R.id.my_branch_split_iv);
			phoneLayout = (LinearLayout) itemView.findViewById(R.id.my_branch_phone_ll);
		}
		
	}
	private void bindActions(BranchHolder holder,final ChildBranch child){
		holder.phoneLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only constructs the dialog with the child's phone number; the reference is not
				// kept.
				@SuppressWarnings("unused")
				CommonDialog callDialog = new CommonDialog(mContext, child.getChild_mobile());
			}
		});
		holder.splitIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Users below level 2 get a toast and nothing else. The same check guards
				// authorization below.
				if(level<2){
					UiUtils.showToast(mContext, "当前等级没有设置费率权限");
					return;
				}
				showRateDialog(child);
			}
		});
		holder.authorizeIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(level<2){
					UiUtils.showToast(mContext, "当前等级没有授权权限");
					return;
				}
				String status = child.getAuthorized();
				// Only the status "0" starts authorization. Any other value gets the
				// already-authorized toast, including values other than "1" that the row shows
				// with the unauthorized icon.
				if("0".equals(status)){
					authorize(child);
				}else{
					UiUtils.showToast(mContext, "该下级已授权");
				}
				
			}
		});
		holder.photoView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the rate-info screen with flag 2 and the child's id, name and level name
				// as extras.
				Intent intent = new Intent(mContext,FeeRateInfoActivity.class);
				intent.putExtra("rateinfo_flag",2);
				intent.putExtra("child_id", child.getId());
				intent.putExtra("child_name", child.getChild_name());
				intent.putExtra("child_level_name", child.getLf_name());
				mContext.startActivity(intent);
			}
		});
	}
	
	
	/**
	 * Asks for confirmation first, and only a confirm sends the request for this child's id.
	 * Errors are shown as a toast with the returned message. Only an onFinish that reports success
	 * shows the success toast and calls the shared listener, so the caller reloads only after a
	 * real authorization.
	 */
	private void authorize(final ChildBranch child){
		CommonDialog dialog = new CommonDialog(mContext, "是否授权用户 "+child.getChild_name()+" 为合伙人", 2, new CommonDialog.DialogCallback() {
			
			@Override
			public void confirm() {
				new AuthorizeLevelRequest(new ResultCallback(){
					@Override
					public void onSuccess(Object obj) {
					}
	
					@Override
					public void onError(String msg) {
						UiUtils.showToast(mContext , msg);						
					}
	
					@Override
					public void onFinish(boolean authorizePass) {
						if(authorizePass){
							UiUtils.showToast(mContext, "授权成功");
							rateCallback.onSuccess();
						}
					}	
				}).authorizeLevel(child.getId());
			}
			
			@Override
			public void cancel() {
				
			}
		});
	}
	/**
	 * Passes the child's id and current fee to the dialog along with the shared listener, which it
	 * uses to report a saved change.
	 */
	private void showRateDialog(final  ChildBranch child){
		@SuppressWarnings("unused")
		SplitRateDialog dialog = new SplitRateDialog(mContext , child.getId(),child.getIncrement_fee(),rateCallback);
	}
}
