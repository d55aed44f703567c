/*
 * Shows a list of strings as checkboxes. Each box's checked state comes from a position-keyed map
 * shared with the caller. The adapter only reads the map, so the caller must update it and redraw
 * for a change to stay after the row is recycled.
 */
package com.lorsarex.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.lorsarex.pay.R;

import java.util.List;
import java.util.Map;

public class SelectTypeAdapter extends BaseAdapter {
	private List<String> list;
	private Map<Integer,Boolean> selectedStates;
	private Context mContext;
	public SelectTypeAdapter(Context context,List<String> data,Map<Integer,Boolean> states){
		list = data;
		mContext = context;
		// Kept by reference, so the caller's later map updates appear on the next redraw.
		selectedStates = states;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectTypeHolder holder;
		if(convertView==null){
			holder = new SelectTypeHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.selecttypeitem, null);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.select_box);
			convertView.setTag(holder);
		}else{
			holder = (SelectTypeHolder) convertView.getTag();
		}
		
	    // The map needs an entry for every position, since the Boolean it returns is unboxed here
	    // and a missing key throws NullPointerException. Set on every call because a recycled
	    // checkbox keeps its last state.
	    holder.checkBox.setChecked(selectedStates.get(position));
		holder.checkBox.setText(list.get(position));
		return convertView;
	}
	class SelectTypeHolder{
		public CheckBox checkBox;
	}
}
