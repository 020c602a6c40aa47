/*
 * Shows a fixed list of ThroughSelectionInfo entries as an icon from a drawable resource id plus a
 * name. A constructor argument picks between two row layouts. Rows are recycled through a
 * ViewHolder kept in the view's tag, and setData swaps the list and refreshes.
 */
package com.pritatra.wood.ui.through.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.through.ThroughSelectionInfo;

import java.util.List;

public class ThroughSelectionAdapter extends BaseAdapter {

	private List<ThroughSelectionInfo> items;
	private Context context;
	/**
	 * 0 selects list_item_today_selection; 1, the default, and any other value select
	 * list_item_through_selection.
	 */
	private int viewType = 1;
	
	public ThroughSelectionAdapter(Context context, List<ThroughSelectionInfo> items) {
		this.context = context;
		this.items = items;
	}
	
	public ThroughSelectionAdapter(Context context, List<ThroughSelectionInfo> items, int viewType) {
		this.context = context;
		this.items = items;
		this.viewType = viewType;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
            // The layout is chosen when a row is first inflated, and both layouts are searched
            // with the same two view ids below.
            convertView = LayoutInflater.from(context).inflate((viewType == 0) ? R.layout.list_item_today_selection : R.layout.list_item_through_selection, null);
			ViewHolder holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.ImageView_Through_Selection);
			holder.text = (TextView) convertView.findViewById(R.id.TextView_Through_Selection);
			convertView.setTag(holder);
        }
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// getImageId is passed to setImageResource, so it is treated as a drawable resource id
		// rather than a URL.
		holder.image.setImageResource(items.get(position).getImageId());
		holder.text.setText(items.get(position).getName());
		
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		TextView text;
	}
	
	public void setData(List<ThroughSelectionInfo> items) {
		this.items = items;
		notifyDataSetChanged();
	}
}
