/*
 * Drives the message-center list. Each row shows a message's title or content, its time, a
 * selection icon in select mode and, in one list type, unread styling. Selection is a flag on each
 * PushMessage bean, toggled by the row icon. delete and markSelectedRead scan the list for that
 * flag, write the result through PrefsStore and then tell MessageCenterActivity to refresh its
 * unread dot. setData and setSelectMode replace the list or the mode and redraw.
 */
package com.lorsarex.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsarex.pay.R;
import com.lorsarex.pay.activity.MessageCenterActivity;
import com.lorsarex.pay.bean.PushMessage;
import com.lorsarex.pay.storage.PrefsStore;
import com.lorsarex.pay.util.DateUtils;
import com.lorsarex.pay.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	
	private List<PushMessage> messages;
	private LayoutInflater inflater;
	private boolean selectMode=false;
	/**
	 * Only type 0 shows read and unread styling. Other types are drawn as read.
	 */
	private int listType;
	/**
	 * Collects ids for delete. It is cleared after a delete that removed something.
	 */
	private ArrayList<Integer> selectedIds;
	private ArrayList<Integer> selectedPositions;
	private Context mContext;
	private MessageCenterActivity activity;
	
	public MessageAdapter(Context context,List<PushMessage> data,int type,boolean isSelectMode,MessageCenterActivity mActivity){
		messages = data;
		inflater = LayoutInflater.from(context);
		selectMode = isSelectMode;
		listType = type;
		selectedIds = new ArrayList<Integer>();
		selectedPositions = new ArrayList<Integer>();
		mContext = context;
		activity = mActivity;
	}
	
	@Override
	public int getCount() {
		// Logs the size on every call, and the list view calls this often.
		Logger.info("size:"+messages.size());
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageHolder holder;
		if(convertView==null){
			holder = new MessageHolder();
			convertView = inflater.inflate(R.layout.message_center_item, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.item_tv);
			holder.timeView = (TextView) convertView.findViewById(R.id.time_tv);
			holder.selectIcon = (ImageView) convertView.findViewById(R.id.select_iv);
			holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.message_content_rl);
			convertView.setTag(holder);
		} else{
			holder = (MessageHolder) convertView.getTag();
		}
		final PushMessage message = messages.get(position);
		final int type = message.getType();
		// Type 3 messages show their content on the title line. All other types show their title.
		if(type == 3){
			holder.titleView.setText(message.getContent());
		}else{
			holder.titleView.setText(message.getTitle());
		}
		// Select mode only shows or hides the icon; selection flags stay on the messages when the
		// mode is turned off.
		if(selectMode ){
			holder.selectIcon.setVisibility(View.VISIBLE);
		}else{
			holder.selectIcon.setVisibility(View.GONE);
			
		}
		Logger.info("type:"+type+",content:"+message.getContent()+",title:"+message.getTitle());
		// In list type 0, unread rows get the colored background and fake bold, and read rows get
		// white and plain. Each branch sets both properties because a recycled row keeps the
		// previous message's styling.
		if(listType == 0){
			Logger.info("isread:"+message.isRead());
			if(message.isRead()){
				holder.contentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				holder.titleView.getPaint().setFakeBoldText(false);
			}else{
				holder.contentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.lanse));
				holder.titleView.getPaint().setFakeBoldText(true);
			}
		}else{
			holder.contentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			holder.titleView.getPaint().setFakeBoldText(false);
		}
		
		
		final ImageView icon = holder.selectIcon;
		
		// Drawn from the message's flag so a recycled row shows this message's selection, not the
		// last one's.
		if(message.isSelect()){
			icon.setImageResource(R.drawable.xx_icon_yx);
		}else{
			icon.setImageResource(R.drawable.xx_icon_wx);
		}
		
		// Flips the bean's flag and the icon directly without notifying the adapter. delete and
		// markSelectedRead read this flag later.
		holder.selectIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(message.isSelect()){
					icon.setImageResource(R.drawable.xx_icon_wx);
					message.setSelect(false);
				}else{
					icon.setImageResource(R.drawable.xx_icon_yx);
					message.setSelect(true);
				}
			}
		});
		holder.timeView.setText(DateUtils.formatTimestamp(message.getAddtime()));
		return convertView;
	}
	/**
	 * Replaces the list reference and the list type. Any selection flags already on the new beans
	 * are kept.
	 */
	public void setData(List<PushMessage> data,int type){
		messages = data;
		listType = type;
		this.notifyDataSetChanged();
	}
	public void setSelectMode(boolean isSelectMode){
		selectMode = isSelectMode;
		this.notifyDataSetChanged();
	}
	class MessageHolder{
		TextView titleView;
		TextView timeView;
		ImageView selectIcon;
		RelativeLayout contentLayout;
	}
	/**
	 * Scans once for selected messages. Each selected id must parse as an int, or
	 * NumberFormatException stops the scan. If any are selected, their ids are removed from
	 * storage and their beans from the list, then the list redraws and the unread dot updates. If
	 * none are selected, only a prompt toast shows. For example, with the first and third of three
	 * messages selected, both ids go to the store and the list keeps only the second.
	 */
	public void delete(){
		
		int count = 0;
		ArrayList<PushMessage> removedMessages = new ArrayList<PushMessage>();
		for(int i=0;i<messages.size();i++){
			PushMessage temp = messages.get(i);
			if(temp.isSelect()){
				count++;
				selectedIds.add(Integer.parseInt(temp.getId()));
				selectedPositions.add(i);
				removedMessages.add(temp);
			}
		}
		if(count!=0){
			PrefsStore.getInstance(mContext.getApplicationContext()).removeMessages(selectedIds);
			// Removes by object rather than by index, so earlier removals cannot shift which items
			// go.
			messages.removeAll(removedMessages);
			this.notifyDataSetChanged();
			selectedPositions.clear();
			selectedIds.clear();
			activity.updateUnreadDot();
			Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(mContext, "请选择要删除的消息", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Marks one message read and saves the whole list, because the store is given the full list.
	 */
	public void markRead(int position){
		PushMessage message = messages.get(position);
		message.setRead(true);
		PrefsStore.getInstance(mContext.getApplicationContext()).saveMessages(messages);
		this.notifyDataSetChanged();
	}
	/**
	 * Same scan as delete but only sets the read flag. The selection flags stay set afterward.
	 */
	public void markSelectedRead(){
		int count=0;
		for(int i=0;i<messages.size();i++){
			if(messages.get(i).isSelect()){
				count++;
				messages.get(i).setRead(true);
			}
		}
		if(count!=0){
			PrefsStore.getInstance(mContext.getApplicationContext()).saveMessages(messages);
			this.notifyDataSetChanged();
			activity.updateUnreadDot();
			Toast.makeText(mContext, "标记成功", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(mContext, "请选择要标记的消息", Toast.LENGTH_SHORT).show();
		}
	}
}
