/*
 * Wraps a PopupWindow around a ListView inflated from popwindow_view, filled from the label array
 * passed to the constructor. A tap on a row reports its position through ItemSelectListener. The
 * constructor builds the whole window, so getPopupWindow is usable right after construction;
 * showing the window is left to the caller.
 */
package com.lorsarex.pay.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lorsarex.pay.R;
import com.lorsarex.pay.adapter.PictureSpinnerAdapter;
import com.lorsarex.pay.adapter.StringSpinnerAdapter;

import java.util.List;

public class SelectPopup {
	private String[] labels;
	private List<String> items;
	private Context mContext;
	private PopupWindow popupWindow;
	private View contentView;
	private ListView listView;
	private BaseAdapter adapter; 
	private ItemSelectListener listener;
	
	/**
	 * Nothing in this class sets this to true, so initPopup takes the StringSpinnerAdapter branch
	 * over labels and items stays null.
	 */
	private boolean useListAdapter=false;//是否启用列表适配器；
	
	public static interface ItemSelectListener{
		public void onItemSelected(int pos);
	}
	
	public SelectPopup(Context context,String[] labels,ItemSelectListener listener){
		this.mContext = context;
		this.labels = labels;
		this.listener = listener;
		initPopup();
	}
	
	public PopupWindow getPopupWindow(){
		return popupWindow;
	}
	
	public void dismiss(){
		popupWindow.dismiss();
	}
	
	private void initPopup(){
		popupWindow = new PopupWindow(mContext);
		contentView = LayoutInflater.from(mContext).inflate(R.layout.popwindow_view, null);
		listView = (ListView) contentView.findViewById(R.id.popwindow_view);
		if(useListAdapter){
			adapter = new PictureSpinnerAdapter(items,mContext);
		}else {
			adapter = new StringSpinnerAdapter(labels,mContext);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// pos is the tapped row's index in labels; listener is called without a null
				// check, so it must be supplied.
				listener.onItemSelected(pos);
			}
		});
		// Fixed height of 300 pixels. Focusable plus outside-touchable, together with the white
		// background drawable, lets the window take key focus and close on a tap outside it.
		popupWindow.setHeight(300);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true); 
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.rgb(255, 255, 255)));
		popupWindow.setContentView(contentView);
	}
}
