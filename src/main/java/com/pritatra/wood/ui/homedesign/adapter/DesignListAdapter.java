/*
 * Binds home design entries to list rows that show a cover image, a second photo and a name, and
 * reports taps on that photo to a registered listener with the row's position. Data comes in
 * through setData, which replaces the backing list, or addData, which appends to it; both refresh
 * the attached list. Images load through the shared Universal Image Loader instance with one set
 * of options built in the constructor.
 */
package com.pritatra.wood.ui.homedesign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.homedesign.HomeDesignListInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DesignListAdapter extends BaseAdapter
{
	private Context context;
	private List<HomeDesignListInfo> data;
	private DisplayImageOptions imageOptions; //图片加载参数
	private OnHomeClickListener listener;
	
	public static interface OnHomeClickListener
	{
		void openHome(int position);
	}
	
	public DesignListAdapter(Context context)
	{
		this.context = context;
		// Images are cached in memory and on disk, and the same default drawable is shown while
		// loading, on failure and when the URL is empty.
		this.imageOptions = new DisplayImageOptions.Builder()
		        .cacheInMemory(true)
		        .cacheOnDisk(true)
		        .showImageForEmptyUri(R.drawable.detail_max_image_default)
		        .showImageOnFail(R.drawable.detail_max_image_default)
		        .showImageOnLoading(R.drawable.detail_max_image_default)
		        .build();
	}
	
	/**
	 * Creates the backing list on first use, so appending works even before setData. A null
	 * argument adds nothing but still triggers a refresh.
	 */
	public void addData(List<HomeDesignListInfo> data)
	{
		if(this.data == null)
		{
			this.data = new ArrayList<HomeDesignListInfo>();
		}
		if(data != null)
		{
			this.data.addAll(data);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		// A null backing list counts as zero rows, so the list shows nothing until data arrives.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return data.get(position);
	}

	/**
	 * Keeps the caller's list object itself, so a later addData appends into that same list.
	 * Passing null empties the view through getCount.
	 */
	public void setData(List<HomeDesignListInfo> data)
	{
		this.data = data;
		notifyDataSetChanged();
	}
	
	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Only new rows are inflated and given a holder; recycled rows reuse the holder stored in
		// their tag.
		if(convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_home_design, null);
			ViewHolder holder = new ViewHolder();
			holder.title = (TextView)convertView.findViewById(R.id.TextView_Design_Title);
			holder.productImage = (ImageView)convertView.findViewById(R.id.ImageView_Design_Product);
			holder.logoImage = (ImageView)convertView.findViewById(R.id.ImageView_Design_Logo);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder)convertView.getTag();
		HomeDesignListInfo product = (HomeDesignListInfo)getItem(position);
		
		ImageLoader.getInstance().displayImage(product.getCoverImg(), holder.productImage, imageOptions);
		ImageLoader.getInstance().displayImage(product.getDirectPhoto(), holder.logoImage, imageOptions);
		holder.title.setText(product.getDirectName());
		// A new listener is set on every bind, so a recycled row reports its current position. The
		// adapter's listener field is read at click time, so a listener registered later still
		// receives taps.
		holder.logoImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(listener != null)
				{
					listener.openHome(position);
				}
			}
		});
		return convertView;
	}
	
	public void getonClick(OnHomeClickListener listener)
	{
		this.listener = listener;
	}

	static class ViewHolder
	{
		TextView title;
		ImageView productImage;
		ImageView logoImage;
	}

}
