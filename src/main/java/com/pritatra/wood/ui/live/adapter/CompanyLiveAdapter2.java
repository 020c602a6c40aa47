/*
 * Fills a RecyclerView with a company's live page. Position 0 is a header built from
 * throughDetailInfo and liveDetail, and the following positions are replay entries taken from
 * items, offset by one. When no list has been set and hasPrem is 2, a single footer row at
 * position 1 lets the user ask for loading. Each view type is the layout resource id itself, so
 * onCreateViewHolder inflates it directly and CompanyLiveViewHolder looks up only that layout's
 * views. The adapter is the click listener for every clickable view it wires: onClick dispatches
 * on view id, either starting an activity or forwarding to the OnLiveItemListener given to
 * setmBtnOnClick.
 */
package com.pritatra.wood.ui.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.wood.R;
import com.pritatra.wood.util.Md5Utils;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.util.UiUtils;
import com.pritatra.wood.util.DateUtils;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.live.CompanyLiveDetail;
import com.pritatra.wood.data.entity.live.CompanyLiveInfo;
import com.pritatra.wood.data.entity.through.ThroughDetailInfo;
import com.pritatra.wood.data.entity.through.ThroughListInfo;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.ui.live.JoinLiveActivity;
import com.pritatra.wood.ui.live.JoinVodActivity;
import com.pritatra.wood.ui.through.ThroughNoticeActivity;
import com.pritatra.wood.ui.through.ThroughNoticeHistoryActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zrq.spanbuilder.SpanBuilder;

import java.util.ArrayList;
import java.util.List;

public class CompanyLiveAdapter2 extends RecyclerView.Adapter<CompanyLiveAdapter2.CompanyLiveViewHolder>
		implements View.OnClickListener {
	
	private Context context;
	/**
	 * Supplies hasPrem, hasLive and roomId; getItemCount and getItemViewType read it on every
	 * layout pass, so it must be non-null.
	 */
	private CompanyLiveDetail liveDetail;
	private ThroughListInfo throughInfo;
	/**
	 * Null until setData or addData is called, and null differs from empty: a null list with
	 * hasPrem 2 gives header plus footer, while an empty list gives the header alone.
	 */
	private List<CompanyLiveInfo> items;
	private ThroughDetailInfo throughDetailInfo;
	private OnLiveItemListener listener;
	private DisplayImageOptions imageOptions;

	public CompanyLiveAdapter2(Context context, CompanyLiveDetail liveDetail,
			ThroughDetailInfo throughDetailInfo,ThroughListInfo info) {
		this.context = context;
		this.liveDetail = liveDetail;
		throughInfo = info;
		this.throughDetailInfo = throughDetailInfo;
		imageOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.photo_bg)
		.showImageOnFail(R.drawable.photo_bg)
		.showImageOnLoading(R.drawable.photo_bg)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
	}

	@Override
	public CompanyLiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(viewType,null);
		CompanyLiveViewHolder holder = new CompanyLiveViewHolder(view,viewType);
		// Only the views present in each layout are wired: the header's five controls, an item's
		// root row, or the footer's LoadingView.
		if(viewType == R.layout.layout_company_live_header) {
			holder.historyLayout.setOnClickListener(this);
			holder.addrLayout.setOnClickListener(this);
			holder.attentButton.setOnClickListener(this);
			holder.entryButton.setOnClickListener(this);
			holder.livingButton.setOnClickListener(this);
		} else if(viewType == R.layout.list_item_company_live_through) {
			holder.rootView.setOnClickListener(this);
		} else if(viewType == R.layout.layout_company_live_foot) {
			// The holder keeps no field for the footer, so its view is looked up here, and nothing
			// is registered if the layout lacks it.
			View loadingView = view.findViewById(R.id.LoadingView);
			if(loadingView != null)
				loadingView.setOnClickListener(this);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(CompanyLiveViewHolder holder, int position) {
		if(position == 0) {
			bindHeader(holder);
		}else {
			// The footer row also arrives here as position 1 while items is null; this check keeps
			// it from indexing, and the footer has nothing to bind.
			if(items != null) {
				// Subtracts one for the header, e.g. with three items the count is 4 and positions
				// 1..3 read items 0..2.
				CompanyLiveInfo liveInfo = items.get(position - 1);
				
				// The view count and its label are two spans with their own colour and size,
				// joined into one text.
				SpannableStringBuilder builder = new SpannableStringBuilder();
				
				SpanBuilder scanSpan = new SpanBuilder("" + liveInfo.getCount());
				scanSpan.setTextColor(Color.parseColor("#da6c30"));
				scanSpan.setTextSize(17);
				
				SpanBuilder scanFlagSpan = new SpanBuilder("看过");
				scanFlagSpan.setTextColor(Color.parseColor("#999999"));
				scanFlagSpan.setTextSize(13);
				
				builder.append(scanSpan);
				builder.append(scanFlagSpan);
				
				holder.scanText.setText(builder);
				holder.titleText.setText(liveInfo.getTitle());
				holder.durationText.setText("时长：" + DateUtils.formatDuration(liveInfo.getStartTime(), liveInfo.getEndTime()));
				// distanceText is reused to show the start time, and its compound drawables are
				// cleared so only the date appears.
				holder.distanceText.setText(DateUtils.format(liveInfo.getStartTime(), "yyyy-MM-dd HH:mm"));
				holder.distanceText.setCompoundDrawables(null, null, null, null);
				// onClick reads this tag back to know which replay was tapped.
				holder.rootView.setTag(liveInfo);
			}
		}
	}

	
	@Override
	public int getItemViewType(int position) {
		if(position == 0) {
			return R.layout.layout_company_live_header;
		} else if(getItemCount() == 2 && items == null && liveDetail.getHasPrem() == 2) {
			return R.layout.layout_company_live_foot;
		} else {
			return R.layout.list_item_company_live_through;
		}
		
	}

	@Override
	public int getItemCount() {
		// Size plus one for the header; with no list, hasPrem 2 adds a footer row and any other
		// value shows the header only.
		if(items != null) {
			return items.size() + 1;
		} else {
			if(liveDetail.getHasPrem() != 2)
				return 1;
		}
		return 2;
	}

	
	
	/**
	 * 头部绑定数据
	 */
	private void bindHeader(CompanyLiveViewHolder holder) {
		holder.throughName.setText(throughDetailInfo.getName());
		holder.industry.setText(throughDetailInfo.getIndustry());
		String description = throughDetailInfo.getDescription();
		// An empty or null description is replaced by a fixed placeholder text.
		holder.descText.setText(StringUtils.isEmpty(description) ? "直通号正在维护中" : description);
		holder.addrText.setText(throughDetailInfo.getAddress());
		holder.telText.setText(throughDetailInfo.getPhone());
		//正在直播
		int hasPrem = liveDetail.getHasPrem();
		int hasLive = liveDetail.getHasLive();
		// The live button is enabled only when hasPrem and hasLive are both 1; otherwise it is
		// disabled and its text explains why.
		if(hasPrem == 1) {
			if(hasLive == 1) {
				holder.livingButton.setEnabled(true);
			} else {
				holder.livingButton.setEnabled(false);
				holder.livingButton.setText("该公司目前没有直播");
			}
		} else {
			holder.livingButton.setEnabled(false);
			holder.livingButton.setText("该公司还未开通直播功能哦!");
		}
		//关注
		if("88".equals(throughDetailInfo.getType())) {
			holder.attentButton.setVisibility(View.GONE);
		} else if("1".equals(throughDetailInfo.getIsattented())) {
			//关注
			holder.attentButton.setVisibility(View.GONE);
		} else {
			//未关注
			holder.attentButton.setVisibility(View.VISIBLE);
		}
		
		// 头像
		String photoUrl = Md5Utils.getImgUrl(throughDetailInfo.getPhoto(),69,69);
		// The photo is requested at 69x69, and the constructor's options show photo_bg while
		// loading, on failure or for an empty URL.
		ImageLoader.getInstance().displayImage(photoUrl, holder.thumbImage, imageOptions);
	}
	
	@Override
	public void onClick(View v) {
		// Joining live or a replay both need the session's live access token; when it is empty a
		// toast asks for a refresh and nothing is started.
		if(v.getId() == R.id.Button_Living) {
			UserInfo userInfo = UserSession.getInstance().getUserInfo();
			if(StringUtils.isEmpty(userInfo.getLiveAccessToken())) {
				UiUtils.toast(context, true, "请刷新用户信息");
			} else {
				JoinLiveActivity.joinLive(context, userInfo.getLiveAccessToken(), liveDetail.getRoomId());
			}
		}else if(v.getId() == R.id.RelativeLayout_Root_View) {
			//回放列表item跳转
				UserInfo userInfo = UserSession.getInstance().getUserInfo();
				if(StringUtils.isEmpty(userInfo.getLiveAccessToken())) {
					UiUtils.toast(context, true, "请刷新用户信息");
				} else {
					// The CompanyLiveInfo stored as the row's tag in onBindViewHolder.
					CompanyLiveInfo info = (CompanyLiveInfo) v.getTag();
					JoinVodActivity.joinVod(context, userInfo.getLiveAccessToken(), info);
				}
		}else if(v.getId() == R.id.RelativeLayout_History_News) {
			Intent intent = new Intent(context, ThroughNoticeHistoryActivity.class);
			intent.putExtra("through_id", throughInfo.getId());
			context.startActivity(intent);
		} else if(v.getId() == R.id.Button_Attent) {
			// Listener callbacks are skipped while no listener is set; OnAttent always receives
			// true.
			if(listener != null) {
				listener.OnAttent(true);
			}
		} else if(v.getId() == R.id.LoadingView) {
			if(listener != null)
				listener.OnLoad();
		} else if(v.getId() == R.id.Button_Entry_Ascend) {
			Intent intent = new Intent(context, ThroughNoticeActivity.class);
			intent.putExtra("through_info", throughInfo);
			context.startActivity(intent);
		} else if(v.getId() == R.id.LinearLayout_Addr) {
			if(listener != null)
				listener.OnOpenMap();
		}
	}
	
	
	/**
	 * Keeps the caller's list itself, so later addData and clear change that same list.
	 */
	public void setData(List<CompanyLiveInfo> items){
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * Empties the list but keeps it non-null, so the count drops to 1 and the footer does not
	 * return.
	 */
	public void clear() {
		if(items != null)
			items.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Creates the list on first use; a null batch still triggers a full redraw.
	 */
	public void addData(List<CompanyLiveInfo> data){
		if(items == null){
			items = new ArrayList<CompanyLiveInfo>();
		}
		
		if(data != null){
			items.addAll(data);
		}
		
		notifyDataSetChanged();
	}

	public void setmBtnOnClick(OnLiveItemListener listener) {
		this.listener = listener;
	}
	
	public interface OnLiveItemListener{
		public void OnAttent(boolean flag);
		public void OnLoad();
		public void OnOpenMap();
	}
	
	/**
	 * Fields belonging to the other layout stay null, and a footer holder fills none of them.
	 */
	static class CompanyLiveViewHolder extends RecyclerView.ViewHolder{
		
		/**头部控件**/
		private RelativeLayout historyLayout;
		private ImageView thumbImage;
		private TextView throughName;
		private TextView industry;
		private Button attentButton;
		private Button entryButton;
		private LinearLayout addrLayout;
		private TextView descText;
		private TextView addrText;
		private TextView telText;
		private Button livingButton;
		
		/**item控件**/
		private RelativeLayout rootView;
		private TextView scanText;
		private TextView titleText;
		private TextView durationText;
		private TextView distanceText;

		public CompanyLiveViewHolder(View itemView,int type) {
			super(itemView);
			if(type == R.layout.layout_company_live_header) {
				thumbImage = (ImageView) itemView.findViewById(R.id.ImageView_Through_Info);
				throughName = (TextView) itemView.findViewById(R.id.TextView_Through_Name);
				industry = (TextView) itemView.findViewById(R.id.TextView_Through_Industry);
				descText = (TextView) itemView.findViewById(R.id.Text_Desc);
				addrText = (TextView) itemView.findViewById(R.id.Text_Addr);
				telText = (TextView) itemView.findViewById(R.id.Text_Tel);
				attentButton = (Button) itemView.findViewById(R.id.Button_Attent);
				entryButton = (Button) itemView.findViewById(R.id.Button_Entry_Ascend);
				historyLayout = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_History_News);
				addrLayout = (LinearLayout) itemView.findViewById(R.id.LinearLayout_Addr);
				livingButton = (Button) itemView.findViewById(R.id.Button_Living);
			} else if(type == R.layout.list_item_company_live_through) {
				rootView = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Root_View);
				scanText = (TextView) itemView.findViewById(R.id.TextView_Scan);
				titleText = (TextView) itemView.findViewById(R.id.TextView_Title);
				durationText = (TextView) itemView.findViewById(R.id.TextView_Duration);
				distanceText = (TextView) itemView.findViewById(R.id.TextView_Distance);
			} 
		}
		
	}
}
