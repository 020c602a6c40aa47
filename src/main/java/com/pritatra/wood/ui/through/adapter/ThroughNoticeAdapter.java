/*
 * Shows notice rows with a title, a 16-character issue date and a cover image loaded through
 * Universal Image Loader. setData replaces the list. addDataToHead puts newer entries in front of
 * the ones already shown, and both refresh the view. Rows are recycled through a ViewHolder stored
 * in the view's tag. Each cover URL has its query swapped for a size request matching the layout's
 * banner size.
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
import com.pritatra.wood.data.entity.through.ThroughNoticeInfo;
import com.pritatra.wood.global.AppConfig;
import com.pritatra.wood.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ThroughNoticeAdapter extends BaseAdapter {

	private List<ThroughNoticeInfo> items;
	private LayoutInflater inflater;
	private DisplayImageOptions displayOptions;
	private String imageSizeParam;
	
	public ThroughNoticeAdapter(Context context) {
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.banner)
				.showImageOnFail(R.drawable.banner)
				.showImageOnLoading(R.drawable.banner)
				.build();
		inflater = LayoutInflater.from(context);
		int w = (int) (AppConfig.density * 318);
		int h = (int) (AppConfig.density * 170);
		// The cover is 318 by 170 scaled by AppConfig.density and truncated; at density 1.5 this
		// gives "?imageView2/0/w/477/h/255".
		imageSizeParam = String.format("?imageView2/0/w/%1$d/h/%2$d", w, h);
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}
	
	/**
	 * Prepends the whole batch in its given order; with items [A, B] and data [C, D] the list
	 * becomes [C, D, A, B]. The list is created if missing, and a null batch only refreshes.
	 */
	public void addDataToHead(List<ThroughNoticeInfo> data) {
		if(items == null) {
			items = new ArrayList<ThroughNoticeInfo>();
		}
		if(data != null) {
			items.addAll(0,data);
		}
		
		notifyDataSetChanged();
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
            convertView = inflater.inflate(R.layout.list_item_through_notice, null);
			ViewHolder holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.ImageView_Through_Product);
			holder.title = (TextView) convertView.findViewById(R.id.TextView_Through_Title);
			holder.date = (TextView) convertView.findViewById(R.id.TextView_Date);
			convertView.setTag(holder);
        }
		
		// The holder comes from the tag set when the row was first inflated, so recycled rows skip
		// the findViewById lookups.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		ThroughNoticeInfo info = (ThroughNoticeInfo) getItem(position);
		holder.title.setText(info.getTitle());
		// Shows only the first 16 characters of the issue date. An empty or shorter value clears
		// the date text.
		if(!StringUtils.isEmpty(info.getIssuedata()) && info.getIssuedata().length() >= 16){
			holder.date.setText(info.getIssuedata().substring(0, 16));
		} else {
			holder.date.setText("");
		}
		String url = info.getCoverimg();
		// Only the part before the first "?" is kept, so any existing query on the cover URL is
		// dropped before the size query is added.
		String[] parts = url.split("\\?");
		ImageLoader.getInstance().displayImage(parts[0] + imageSizeParam, holder.image, displayOptions);
		
		return convertView;
	}
	
	/**
	 * Stores the given list itself, so a later addDataToHead inserts into the caller's list.
	 */
	public void setData(List<ThroughNoticeInfo> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		ImageView image;
		TextView title;
		TextView date;
	}
}
