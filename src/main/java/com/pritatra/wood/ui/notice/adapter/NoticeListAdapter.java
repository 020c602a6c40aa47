/*
 * Binds notice entries to list rows that show a title, a formatted issue time and a cover
 * thumbnail. Data is either replaced through setData or appended through addData, and each change
 * triggers a redraw. Rows reuse their inflated views through a tag holder. Every cover is
 * requested with the same fixed-size query, built once in the constructor.
 */
package com.pritatra.wood.ui.notice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.general.NoticeInfo;
import com.pritatra.wood.global.AppConfig;
import com.pritatra.wood.util.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NoticeListAdapter extends BaseAdapter
{
	private List<NoticeInfo> notices;

	private Context context;

	private DisplayImageOptions imageOptions;

	private String imageSuffix;

	public NoticeListAdapter(Context context)
	{
		// All three placeholder states show the same default drawable, and loaded covers are
		// cached both in memory and on disk.
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.notice_default).showImageOnFail(R.drawable.notice_default)
				.showImageOnLoading(R.drawable.notice_default).build();

		this.context = context;
		// Sizes are scaled by density: at a density of 2.0 the request asks for 136 by 100 pixels.
		int imageWidth = (int) (68 * AppConfig.density);
		int imageHeight = (int) (50 * AppConfig.density);

		imageSuffix = String.format("?imageView2/0/w/%1$d/h/%2$d", imageWidth, imageHeight);
	}

	public void addData(List<NoticeInfo> notices)
	{
		// The list is created lazily so that appending still works after a null setData. A null
		// argument adds nothing but still refreshes the view.
		if (this.notices == null)
		{
			this.notices = new ArrayList<NoticeInfo>();
		}

		if (notices != null)
		{
			this.notices.addAll(notices);
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return notices != null ? notices.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return notices.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_notice, null);

			ViewHolder viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.ImageView_Notice_Photo);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.TextView_Notice_Title);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.TextView_Notice_Time);

			convertView.setTag(viewHolder);
		}

		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		NoticeInfo itemInfo = (NoticeInfo) getItem(position);

		viewHolder.titleView.setText(itemInfo.getTitle());
		viewHolder.timeView.setText(DateUtils.parseNoticeTime(itemInfo.getIssuetime()));

		// Any query already on the cover URL is dropped by keeping only the part before the first
		// '?'. The sized suffix is then the only query: for example, a.jpg?x=1 becomes a.jpg plus
		// the suffix.
		String[] coverImg = itemInfo.getCoverimg().split("\\?");
		ImageLoader.getInstance().displayImage(coverImg[0] + imageSuffix, viewHolder.imageView, imageOptions);

		return convertView;
	}

	public void setData(List<NoticeInfo> notices)
	{
		this.notices = notices;
		notifyDataSetChanged();
	}

	static class ViewHolder
	{
		ImageView imageView;

		TextView titleView;

		TextView timeView;
	}
}
