/*
 * Adapts a list of company live sessions to a RecyclerView in one of two modes chosen by isLiving.
 * Live mode shows a live badge, viewer count, elapsed time and distance; replay mode shows view
 * count, session length and start date. Each row's root view carries its CompanyLiveInfo as a tag.
 * The adapter handles all clicks itself, reading that tag to join a live room or a replay, and in
 * replay mode a long press passes the media id to the delete listener. Joining requires a live
 * access token on the session user; without one a toast asks the user to refresh. addData,
 * setData, setIsLiving and clear each redraw the whole list.
 */
package com.pritatra.wood.ui.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.live.CompanyLiveInfo;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.ui.live.JoinLiveActivity;
import com.pritatra.wood.ui.live.JoinVodActivity;
import com.pritatra.wood.util.DateUtils;
import com.pritatra.wood.util.GeoUtils;
import com.pritatra.wood.util.Logger;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.util.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CompanyLiveAdapter extends RecyclerView.Adapter<CompanyLiveAdapter.CompanyLiveViewHolder> implements View.OnClickListener, View.OnLongClickListener
{
	private Context context;
	/**
	 * Set at construction and by setIsLiving; it chooses both the row content and where a click
	 * leads.
	 */
	private boolean isLiving;
	private List<CompanyLiveInfo> liveList;
	/**
	 * Optional; when it is null, long presses in replay mode are consumed and nothing else
	 * happens.
	 */
	private OnLiveItemDeleteListener deleteListener;
	private DisplayImageOptions imageOptions;
	
	public interface OnLiveItemDeleteListener 
	{
		public void deleteItem(String mediaId);
	}
	
	public CompanyLiveAdapter(Context context, boolean isLiving)
	{
		this.context = context;
		this.isLiving = isLiving;
		// photo_bg is shown while loading, for a missing URL and on failure; images are cached in
		// memory and on disk.
		imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.photo_bg).showImageOnFail(R.drawable.photo_bg).showImageOnLoading(R.drawable.photo_bg).cacheInMemory(true).cacheOnDisk(true).build();
	}
	
	/**
	 * Creates the list on first use and appends to it. A null argument adds nothing but still
	 * redraws.
	 */
	public void addData(List<CompanyLiveInfo> liveList)
	{
		if(this.liveList == null)
		{
			this.liveList = new ArrayList<CompanyLiveInfo>();
		}
		if(liveList != null)
		{
			this.liveList.addAll(liveList);
		}
		this.notifyDataSetChanged();
	}
	
	public void clear()
	{
		if(liveList != null)
		{
			liveList.clear();
		}
		this.notifyDataSetChanged();
	}
	
	public void setData(List<CompanyLiveInfo> liveList)
	{
		// Keeps the caller's list by reference, so later addData or clear calls change that same
		// list.
		this.liveList = liveList; 
		this.notifyDataSetChanged();
	}
	
	public void setIsLiving(boolean isLiving)
	{
		this.isLiving = isLiving;
		this.notifyDataSetChanged();
	}
	
	public void setOnLiveItemDeleteListener(OnLiveItemDeleteListener deleteListener)
	{
		this.deleteListener = deleteListener;
	}
	
	@Override
	public int getItemCount()
	{
		return liveList != null ? liveList.size() : 0;
	}
	
	@Override
	public void onBindViewHolder(CompanyLiveViewHolder holder, int position)
	{
		CompanyLiveInfo liveInfo = liveList.get(position);
		ImageLoader.getInstance().displayImage(liveInfo.getDirectPhoto(), holder.coverImage, imageOptions);
		holder.directNameView.setText(liveInfo.getDirectName());
		holder.industryView.setText(liveInfo.getIndustry());
		
		if(isLiving)
		{
			holder.liveStatusImage.setVisibility(View.VISIBLE);
			// The count is placed before a label, so 12 becomes "12" followed by the watching
			// label.
			holder.scanView.setText(String.format("%d正在看", liveInfo.getCount()));
			holder.durationView.setText(DateUtils.formatLivePlayDuration(liveInfo.getStartTime()));
			// The distance text is built from the item's longitude and latitude.
			holder.distanceView.setText(GeoUtils.getDistance(context, liveInfo.getLongitude(), liveInfo.getLatitude()));
		}
		else
		{
			holder.liveStatusImage.setVisibility(View.INVISIBLE);
			holder.scanView.setText(String.format("%d已观看", liveInfo.getCount()));
			holder.durationView.setText(DateUtils.formatDuration(liveInfo.getStartTime(), liveInfo.getEndTime()));
			// In replay mode this view shows the start time, formatted as yyyy-MM-dd HH:mm, and
			// its compound drawables are removed.
			holder.distanceView.setText(DateUtils.format(liveInfo.getStartTime(), "yyyy-MM-dd HH:mm"));
			holder.distanceView.setCompoundDrawables(null, null, null, null);
		}
		holder.titleView.setText(liveInfo.getTitle());
		// The tag is what onClick and onLongClick read to find the item for this row.
		holder.itemRoot.setTag(liveInfo);
	}

	@Override
	public CompanyLiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One adapter instance listens to every row, and the row is identified through the tag set
		// in onBindViewHolder.
		View view = inflater.inflate(R.layout.list_item_company_live, null);
		CompanyLiveViewHolder holder = new CompanyLiveViewHolder(view);
		holder.itemRoot.setOnClickListener(this);
		holder.itemRoot.setOnLongClickListener(this);
		return holder;
	}

	@Override
	public void onClick(View v)
	{
		UserSession session = UserSession.getInstance();
		UserInfo userInfo = session.getUserInfo();
		Logger.e("userInfo","hasLiveAccessToken:"+!StringUtils.isEmpty(userInfo.getLiveAccessToken()));
		// The token is checked on each click, so a user without one gets the refresh toast and
		// never reaches a join screen.
		if(StringUtils.isEmpty(userInfo.getLiveAccessToken()))
		{
			UiUtils.toast(context, true, "请刷新用户信息");
		}
		else
		{
			CompanyLiveInfo liveInfo = (CompanyLiveInfo) v.getTag();
			if(isLiving)
			{
				// Live mode joins by room id only, while replay mode passes the whole item.
				JoinLiveActivity.joinLive(this.context, userInfo.getLiveAccessToken(), liveInfo.getRoomId());
			}
			else
			{
				JoinVodActivity.joinVod(context, userInfo.getLiveAccessToken(), liveInfo);
			}
		}
	}
	
	@Override
	public boolean onLongClick(View v)
	{
		// A long press is consumed only in replay mode, even when no delete listener is set; in
		// live mode it returns false.
		boolean handled = false;
		if(!isLiving)
		{
			CompanyLiveInfo liveInfo = (CompanyLiveInfo) v.getTag();
			if(deleteListener != null)
			{
				deleteListener.deleteItem(liveInfo.getMediaId());
			}
			handled = true;
		}
		return handled;
	}
	
	/**
	 * Looks up each row's views once when the row is inflated, so binding does not search the view
	 * tree again.
	 */
	static class CompanyLiveViewHolder extends RecyclerView.ViewHolder
	{
		private RelativeLayout itemRoot;
		private ImageView coverImage;
		private TextView directNameView;
		private TextView industryView;
		private TextView scanView;
		private TextView titleView;
		private TextView durationView;
		private TextView distanceView;
		private ImageView liveStatusImage;
		
		public CompanyLiveViewHolder(View itemView)
		{
			super(itemView);
			itemRoot = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Root_View);
			coverImage = (ImageView) itemView.findViewById(R.id.ImageView_Cover);
			directNameView = (TextView) itemView.findViewById(R.id.TextView_Direct_Name);
			industryView = (TextView) itemView.findViewById(R.id.TextView_Industry);
			scanView = (TextView) itemView.findViewById(R.id.TextView_Scan);
			titleView = (TextView) itemView.findViewById(R.id.TextView_Title);
			durationView = (TextView) itemView.findViewById(R.id.TextView_Duration);
			distanceView = (TextView) itemView.findViewById(R.id.TextView_Distance);
			liveStatusImage = (ImageView) itemView.findViewById(R.id.ImageView_Live_Status);
		}
	}

}
