/*
 * Shows a list of ThroughListInfo rows, each with a name, an industry and a thumbnail loaded
 * through Universal Image Loader. The list is replaced with setData or extended with addData, and
 * both refresh the bound view. getView reuses recycled rows through a ViewHolder kept in the
 * view's tag. It also rewrites each photo URL to request a thumbnail sized for the screen.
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
import com.pritatra.wood.data.entity.through.ThroughListInfo;
import com.pritatra.wood.global.AppConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ThroughListAdapter extends BaseAdapter {

	private List<ThroughListInfo> items;
	private LayoutInflater inflater;
	private DisplayImageOptions displayOptions;
	private String imageSizeParam;
	
	public ThroughListAdapter(Context context) {
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.photo_bg)
				.showImageOnFail(R.drawable.photo_bg)
				.showImageOnLoading(R.drawable.photo_bg)
				.build();
		inflater = LayoutInflater.from(context);
		int w = (int) (AppConfig.density * 50);
		int h = (int) (AppConfig.density * 50);
		// The thumbnail is 50 by 50 scaled by AppConfig.density and truncated to int; at density
		// 2.0 this gives "?imageView2/0/w/100/h/100".
		imageSizeParam = String.format("?imageView2/0/w/%1$d/h/%2$d", w, h);
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}
	
	/**
	 * Appends to the current list, creating it on first use, so calling it before setData starts a
	 * fresh list; a null argument only triggers a refresh.
	 */
	public void addData(List<ThroughListInfo> data) {
		if(items == null) {
			items = new ArrayList<ThroughListInfo>();
		}
		if(data != null) {
			items.addAll(data);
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
            convertView = inflater.inflate(R.layout.list_item_through, null);
			ViewHolder holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.ImageView_Through_Info);
			holder.name = (TextView) convertView.findViewById(R.id.TextView_Through_Name);
			holder.industry = (TextView) convertView.findViewById(R.id.TextView_Through_Industry);
			convertView.setTag(holder);
        }
		
		// Rows created above and recycled rows both carry their ViewHolder in the tag, so the
		// casts here hold for every row this adapter inflated.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		ThroughListInfo info = (ThroughListInfo) getItem(position);
		holder.name.setText(info.getName());
		holder.industry.setText(info.getIndustry());
		String url = info.getPhoto();
		// Splitting on a literal "?" keeps only the text before the first query, so "a/b.jpg?v=1"
		// becomes "a/b.jpg" plus the size query rather than getting two query strings.
		String[] parts = url.split("\\?");
		ImageLoader.getInstance().displayImage(parts[0] + imageSizeParam, holder.image, displayOptions);
		
		return convertView;
	}
	
	/**
	 * Takes the caller's list by reference, so later addData calls add to that same list object.
	 */
	public void setData(List<ThroughListInfo> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		ImageView image;
		TextView name;
		TextView industry;
	}
}
