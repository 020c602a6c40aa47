/*
 * Shows a paged list of notices topped by an auto-rotating advertisement banner that is added as a
 * list header. BaseFragment drives createView, initView, initListeners and loadData in its own
 * order. loadData wires the listeners and starts the advert load, and NoticeTask fetches notices
 * when a refresh, load-more or retry listener fires. The shared pageIndex starts at 1 and grows by
 * one on each successful notice response. Page 1 replaces the list contents and later pages append
 * to it. AutoScrollHandler advances the banner through self-reposted SCROLL_NEXT messages, the
 * page listener pauses and resyncs it around user drags, and onDestroy clears its queue.
 */
package com.pritatra.wood.ui.notice;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pritatra.wood.R;
import com.pritatra.wood.api.GeneralApi;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.general.AdvertisementInfo;
import com.pritatra.wood.data.entity.general.AdvertisementResponse;
import com.pritatra.wood.data.entity.general.CommShareInfo;
import com.pritatra.wood.data.entity.general.NoticeInfo;
import com.pritatra.wood.data.entity.general.NoticeInfoResponse;
import com.pritatra.wood.global.AppConfig;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.ui.BaseFragment;
import com.pritatra.wood.ui.h5.ShareH5Activity;
import com.pritatra.wood.ui.notice.adapter.BannerPagerAdapter;
import com.pritatra.wood.ui.notice.adapter.NoticeListAdapter;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.util.Md5Utils;
import com.pritatra.wood.view.IndicatorView;
import com.pritatra.wood.view.LoadingView;
import com.pritatra.wood.view.SlideRefreshLayout;
import com.pritatra.wood.view.TitleLayout;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 通知信息主界面
 *
 */
public class NoticeMainFragment extends BaseFragment
{
	// 广告轮播消息
	private static final int SCROLL_NEXT = 1;
	/**
	 * Message codes handled by AutoScrollHandler.
	 */
	private static final int SCROLL_STOP = 2;
	private static final int SCROLL_RELEASE = 3;
	private static final int SCROLL_SET_INDEX = 4;
	
	/**
	 * Delay in milliseconds between automatic banner moves, so 5 seconds.
	 */
	private static final int SCROLL_INTERVAL = 5000;
	
	// 通知分页大小
	private static final int PAGE_SIZE = 10;
	
	// 页头标题
	private TitleLayout titleLayout;
	
	// 通知列表下拉刷新控件
	private SlideRefreshLayout refreshLayout;
	
	// 加载视图
	private LoadingView loadingView;
	
	// 通知列表
	private ListView noticeListView;
	
	// 轮播广告界面
	private View advertisementView;
	
	// 轮播广告
	private ViewPager bannerPager;
	
	// 广告轮播指示图
	private IndicatorView indicatorView;
	
	// 通知列表适配器
	private NoticeListAdapter noticeAdapter;
	
	// 轮播适配器
	private BannerPagerAdapter bannerAdapter;
	
	// 轮播器
	private AutoScrollHandler scrollHandler;
	
	// 当前页码
	private int pageIndex = 1;
	
	// 获取通知任务
	private NoticeTask noticeTask;

	@Override
	protected View createView(LayoutInflater inflater)
	{
		return inflater.inflate(R.layout.fragment_notice_list, null);
	}

	@Override
	protected void initView()
	{
		titleLayout = (TitleLayout)findViewById(R.id.TitleLayout_Title);
		loadingView = (LoadingView)findViewById(R.id.LoadingView);
		refreshLayout = (SlideRefreshLayout)findViewById(R.id.SwipeRefreshLayout);
		noticeListView = (ListView)findViewById(R.id.ListView_Notice);
		// 广告轮播条布局
		advertisementView = getActivity().getLayoutInflater().inflate(R.layout.layout_advertisement_list, null);
		// 广告轮播
		bannerPager = (ViewPager)advertisementView.findViewById(R.id.ViewPager_Advertisement);
		// 广告宣传条指示图
		indicatorView = (IndicatorView)advertisementView.findViewById(R.id.IndicatorView_Advertisement);
	}

	@Override
	protected void initListeners()
	{
		titleLayout.hideLeftTitle();
		titleLayout.setTitle(R.string.notice_fragment_name);
		// 初始化广告轮播条
		noticeListView.addHeaderView(advertisementView, null, false);
		// Keeps the banner at a 720:407 aspect ratio. For example, a display width of 1080 gives
		// 1080 / 720 * 407 = 610.5, truncated to 610 px.
		int height = (int)(AppConfig.displayWidth / 720.0f * 407.0f);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		bannerPager.setLayoutParams(layoutParams);
	}


	@Override
	protected void loadData()
	{
		// 初始化通知列表适配器
		noticeAdapter = new NoticeListAdapter(getActivity());
		noticeListView.setAdapter(noticeAdapter);
		noticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The list holds a non-selectable header, so getItemAtPosition goes through the
				// header-wrapping adapter, which maps the position past the header to the matching
				// notice.
				NoticeInfo noticeInfo = (NoticeInfo)parent.getItemAtPosition(position);

				// The notice id is appended directly to AppConfig.infoUrl, followed by a
				// share=share parameter.
				String infoUrl =  AppConfig.infoUrl + noticeInfo.getInfoid()+"&share=share";
				CommShareInfo shareInfo = new CommShareInfo();
				shareInfo.setHeadTitle(getString(R.string.notice_detail));
				shareInfo.setTitle(noticeInfo.getTitle());
				shareInfo.setDesc(noticeInfo.getDescription());
				shareInfo.setUrl(infoUrl);
				shareInfo.setImgUrl(Md5Utils.getImgUrl(noticeInfo.getCoverimg(),68,50));
				Intent intent=new Intent(getActivity(), ShareH5Activity.class);
				intent.putExtra("shared_info",shareInfo);
				startActivity(intent);

			}
		});
		
		// 轮播监听
		bannerPager.addOnPageChangeListener(pageChangeListener);
		// 初始化轮播
		scrollHandler = new AutoScrollHandler(new WeakReference<NoticeMainFragment>(this));
		// A pull refresh reloads the adverts and restarts at page 1. It passes false because the
		// refresh spinner already shows progress.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			
			@Override
			public void onRefresh()
			{
				loadAdverts();
				pageIndex = 1;
				refreshLayout.initLoadingState();
				loadNotices(false);
			}
		});
		// 设置刷新控件滚动监听
		refreshLayout.setOnLoadListener(new SlideRefreshLayout.OnLoadListener()
		{
			
			@Override
			public void onLoad()
			{
				// Load-more requests the current pageIndex, which the last successful response has
				// already advanced.
				loadNotices(true);
			}
		});
		// 点击重试
		loadingView.setErrorClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Retry restarts from the first page and shows the loading view.
				pageIndex = 1;
				loadNotices(true);
			}
		});
		// Only the adverts are requested here.
		loadAdverts();
	}
	
	/**
	 * 显示广告轮播信息
	 */
	private void showBanners(List<AdvertisementInfo> adverts)
	{
		// A new adapter is built for each advert response. The position restarts at 0 and the
		// first automatic move is queued 5 s later.
		bannerAdapter = new BannerPagerAdapter(getActivity(), getChildFragmentManager(), adverts);
		bannerPager.setAdapter(bannerAdapter);
		indicatorView.setTotaCount(bannerAdapter.getCount());
		indicatorView.setSelectedIndex(0);
		bannerPager.setCurrentItem(0);
		scrollHandler.currentPosition = 0;
		scrollHandler.sendEmptyMessageDelayed(SCROLL_NEXT, SCROLL_INTERVAL);
	}
	
	/**
	 * 加载通知列表信息
	 * 
	 * @param showLoading 展示加载图标
	 */
	private void loadNotices(boolean showLoading)
	{
		// The network check and loading-view handling apply only to the first page. Later pages
		// report through the refresh layout.
		if(pageIndex == 1)
		{
			if(!DeviceUtils.isNetworkConnected(getActivity()))
			{
				loadingView.setVisibility(View.VISIBLE);
				loadingView.showNoNetwork();
				refreshLayout.setRefreshing(false);
				refreshLayout.setVisibility(View.INVISIBLE);
				return;
			}
			// 请求第一页时控制加载图标显示
			if(showLoading)
			{
				loadingView.setVisibility(View.VISIBLE);
				loadingView.showLoading();
			}
			else
			{
				loadingView.setVisibility(View.INVISIBLE);
			}
			// 刷新控件不可见
			refreshLayout.setVisibility(View.INVISIBLE);
		}
		// The session's user id and token are passed as task parameters in that order.
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		String userId = userInfo.getUserId();
		String token = userInfo.getToken();
		// 停止上一个获取通知任务
		if(noticeTask != null)
		{
			// Cancels any in-flight notice request before starting one for the current pageIndex.
			noticeTask.cancel(true);
		}
		noticeTask = new NoticeTask(pageIndex, PAGE_SIZE);
		noticeTask.execute(userId, token);
	}
	
	/**
	 * 加载广告信息
	 */
	private void loadAdverts()
	{
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		// Advert tasks are not kept, so successive refreshes each start their own request.
		AdvertTask advertTask = new AdvertTask();
		advertTask.execute(userInfo.getUserId(), userInfo.getToken());
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Drops every queued scroll message so the banner stops moving once the fragment is
		// destroyed.
		scrollHandler.removeCallbacksAndMessages(null);
	}
	
	// 定时轮播消息处理器
	private static class AutoScrollHandler extends Handler
	{
		/**
		 * Held weakly so queued messages do not keep the fragment alive. handleMessage returns
		 * early once it is collected.
		 */
		private WeakReference<NoticeMainFragment> fragmentRef;
		
		/**
		 * Counts up without wrapping. The modulo is applied only when the page is set, so with 3
		 * banners a value of 5 shows item 2.
		 */
		private int currentPosition = 0;
		
		protected AutoScrollHandler(WeakReference<NoticeMainFragment> fragRef)
		{
			this.fragmentRef = fragRef;
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			NoticeMainFragment fragment = fragmentRef.get();
			if(fragment == null)
			{
				return;
			}
			// Every message first clears any queued SCROLL_NEXT. This is what makes SCROLL_STOP
			// and SCROLL_SET_INDEX halt the timer, and it leaves at most one SCROLL_NEXT queued
			// after NEXT or RELEASE.
			if(fragment.scrollHandler.hasMessages(SCROLL_NEXT))
			{
				fragment.scrollHandler.removeMessages(SCROLL_NEXT);
			}
			switch (msg.what)
			{
			case SCROLL_NEXT:
				// 定时跳转到下一页
				currentPosition++;
				int totalCount = fragment.bannerAdapter.getCount();
				// 防止除数为0
				if(totalCount == 0)
				{
					// With no banners, a modulo by Integer.MAX_VALUE leaves currentPosition
					// unchanged instead of dividing by zero.
					totalCount = Integer.MAX_VALUE;
				}
				fragment.bannerPager.setCurrentItem(currentPosition % totalCount);
				// 继续下一次轮播
				fragment.scrollHandler.sendEmptyMessageDelayed(SCROLL_NEXT, SCROLL_INTERVAL);
				break;
			// Nothing more is needed because the pending SCROLL_NEXT was already removed above.
			case SCROLL_STOP:
				// 停止轮播
				break;
			case SCROLL_RELEASE:
				fragment.scrollHandler.sendEmptyMessageDelayed(SCROLL_NEXT, SCROLL_INTERVAL);
				break;
			case SCROLL_SET_INDEX:
				// Syncs the counter with the page the user landed on, so the next automatic move
				// continues from there.
				currentPosition = msg.arg1;
				break;
			}
		}
	}
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
	{
		
		@Override
		public void onPageSelected(int index)
		{
			indicatorView.setSelectedIndex(index);
			// The index travels as arg1 through the handler. Because handling it also clears the
			// queued SCROLL_NEXT, the timer resumes only when the pager goes idle.
			Message msg = Message.obtain(scrollHandler, SCROLL_SET_INDEX, index, 0);
			scrollHandler.sendMessage(msg);
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}
		
		@Override
		public void onPageScrollStateChanged(int state)
		{
			switch(state)
			{
			// Each time the pager settles, a fresh 5-second timer is queued.
			case ViewPager.SCROLL_STATE_IDLE:
				// 停止滚动，重新开始轮播
				scrollHandler.sendEmptyMessageDelayed(SCROLL_NEXT, SCROLL_INTERVAL);
				break;
			// Dragging clears the queued move so the banner does not jump under the user's finger.
			case ViewPager.SCROLL_STATE_DRAGGING:
				// 滑动广告，停止轮播
				scrollHandler.sendEmptyMessage(SCROLL_STOP);
				break;
			}
		}
	};
	
	/**
	 * 获取广告信息任务
	 *
	 */
	class AdvertTask extends AsyncTask<String, Void, AdvertisementResponse>
	{
		@Override
		protected AdvertisementResponse doInBackground(String... params) 
		{
			// params are the user id and token in the order loadAdverts passes them.
			return GeneralApi.getAdvertList(params[0], params[1], "INFORMATION_ADVERT_003");
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(AdvertisementResponse result)
		{
			super.onPostExecute(result);
			// Skips detached fragments and failed or missing responses, leaving any banners
			// already shown in place.
			if(getActivity() == null || result == null || !result.isSuccessful())
			{
				return;
			}
			List<AdvertisementInfo> advertisements = result.getResult();
			showBanners(advertisements);
		}
	}
	
	/**
	 * 获取通知列表任务
	 *
	 */
	class NoticeTask extends AsyncTask<String, Void, NoticeInfoResponse>
	{
		// 分页页码
		int page;
		
		// 分页大小
		int pageSize;
		
		/**
		 * The requested page is captured here so the response can tell whether it answers page 1,
		 * even if pageIndex has since changed.
		 */
		public NoticeTask(int page, int pageSize)
		{
			super();
			this.page = page;
			this.pageSize = pageSize;
		}
		
		@Override
		protected NoticeInfoResponse doInBackground(String... params)
		{
			return GeneralApi.getNoticeList(params[0], params[1], page, pageSize);
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(NoticeInfoResponse result)
		{
			super.onPostExecute(result);
			// The fragment may have been detached while the request ran.
			if(getActivity() == null)
			{
				return;
			}
			if(refreshLayout.isRefreshing())
			{
				refreshLayout.setRefreshing(false);
			}
			// Every response resets the refresh layout and swaps the loading view back for the
			// list.
			refreshLayout.initLoadingState();
			refreshLayout.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.INVISIBLE);
			// A null response is reported as a network error.
			if(result == null)
			{
				refreshLayout.setLoading(false);
				refreshLayout.showLoadingErrorInfo(getString(R.string.network_err_info));
			}
			else
			{
				if(result.isSuccessful())
				{
					List<NoticeInfo> data = result.getResult();
					if(page == 1)
					{
						noticeAdapter.setData(data);
					}
					else
					{
						noticeAdapter.addData(data);
					}
					// Advances after every successful page, even an empty one.
					pageIndex++;
					// 判断是否最后一页
					if(data == null || data.size() < PAGE_SIZE)
					{
						// Fewer than PAGE_SIZE items marks the last page. For example, 7 items
						// stops further load-more.
						refreshLayout.setLoadComplete();
						// 判断通知是否为空
						if((data == null || data.isEmpty()) && page == 1)
						{
							// The empty view appears only when the first page returns nothing.
							loadingView.setVisibility(View.VISIBLE);
							loadingView.showEmptyView(R.drawable.order_empty, R.string.notice_empty);
						}
					}
				}
				else
				{
					// A response that is not successful shows the server's message in the list
					// footer.
					refreshLayout.setLoading(false);
					refreshLayout.showLoadingErrorInfo(result.getMsg());
				}
			}
		}
	}
}
