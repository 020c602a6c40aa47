/*
 * Builds the home screen: a pull-to-refresh product list loaded a page at a time, with a header
 * that holds an auto-rotating banner pager and a menu grid. loadData wires the listeners and
 * starts the banner and menu tasks; refresh, retry and update events start product tasks. Each
 * task's result is applied only while the fragment is still attached. A weakly referenced Handler
 * advances the banner every 5 seconds, pausing on drag and resuming when the pager goes idle. Menu
 * taps are routed to other screens by their numeric type.
 */
package com.pritatra.wood.ui.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pritatra.wood.R;
import com.pritatra.wood.api.GeneralApi;
import com.pritatra.wood.api.ThroughApi;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.general.AdvertisementInfo;
import com.pritatra.wood.data.entity.general.AdvertisementResponse;
import com.pritatra.wood.data.entity.through.MainMenuTypeInfo;
import com.pritatra.wood.data.entity.through.MainMenuTypeResponse;
import com.pritatra.wood.data.entity.through.MainMenuTypeWrapper;
import com.pritatra.wood.data.entity.through.ThroughNoticeInfo;
import com.pritatra.wood.data.entity.through.ThroughNoticeResponse;
import com.pritatra.wood.data.entity.through.ThroughTypeInfo;
import com.pritatra.wood.data.location.AccountPrefs;
import com.pritatra.wood.global.AppConfig;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.global.event.OrderEvent;
import com.pritatra.wood.global.event.UpdateEvent;
import com.pritatra.wood.ui.BaseFragment;
import com.pritatra.wood.ui.grabwood.GrabWoodListActivity;
import com.pritatra.wood.ui.h5.SharedAttentH5Activity;
import com.pritatra.wood.ui.homedesign.DesignActivity;
import com.pritatra.wood.ui.homepage.adapter.HomeProductAdapter;
import com.pritatra.wood.ui.homepage.adapter.MainMenuAdapter;
import com.pritatra.wood.ui.investment.InvestmentActivity;
import com.pritatra.wood.ui.live.LiveIndustryActivity;
import com.pritatra.wood.ui.notice.adapter.BannerPagerAdapter;
import com.pritatra.wood.ui.searchwood.SearchWoodListActivity;
import com.pritatra.wood.ui.through.ThroughListActivity;
import com.pritatra.wood.ui.through.ThroughSearchActivity;
import com.pritatra.wood.ui.today.TodayHomeActivity;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.view.IndicatorView;
import com.pritatra.wood.view.LoadingView;
import com.pritatra.wood.view.SlideRefreshLayout;
import com.pritatra.wood.view.TitleLayout;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 首页
 */
public class HomePageFragment extends BaseFragment
{
	/**
	 * Message codes for RefreshHandler. STOP has no action of its own, because every message
	 * handled already clears a queued auto-scroll tick.
	 */
	private final static int MESSAGE_AUTO_SCROLL = 1;
	private final static int MESSAGE_STOP_AUTO_SCROLL = 2;
	private final static int MESSAGE_START_AUTO_SCROLL = 3;
	private final static int MESSAGE_SET_CURRENT_SCROLL = 4;

	/**
	 * Holds the fragment weakly so delayed banner messages do not keep it reachable. Messages that
	 * arrive after it is collected are ignored.
	 */
	private static class RefreshHandler extends Handler
	{
		private WeakReference<HomePageFragment> fragmentRef;
		/**
		 * Index of the banner last shown or selected. It grows by one on each tick, is reduced
		 * modulo the banner count when applied, and showBanners resets it to 0.
		 */
		private int autoScrollCount = 0;
		
		protected RefreshHandler(WeakReference<HomePageFragment> fragmentRef)
		{
			this.fragmentRef = fragmentRef;
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			HomePageFragment owner = fragmentRef.get();
			if(owner != null)
			{
				// Any incoming message first removes a queued auto-scroll, so a tick queued
				// earlier never runs after a later message is handled. A STOP or SET_CURRENT
				// message therefore halts rotation until something schedules it again, such as the
				// pager going idle.
				if(owner.refreshHandler.hasMessages(MESSAGE_AUTO_SCROLL))
				{
					owner.refreshHandler.removeMessages(MESSAGE_AUTO_SCROLL);
				}
				switch (msg.what)
				{
				case MESSAGE_AUTO_SCROLL:
					autoScrollCount++;
					// With 3 banners and autoScrollCount at 2, the next tick shows item 3 % 3 = 0
					// and wraps to the first. An empty adapter uses Integer.MAX_VALUE so the
					// modulo never divides by zero.
					int count = owner.bannerAdapter.getCount();
					int totalCount = count == 0 ? Integer.MAX_VALUE : count;
					owner.bannerPager.setCurrentItem(autoScrollCount % totalCount);
					owner.refreshHandler.sendEmptyMessageDelayed(MESSAGE_AUTO_SCROLL, 5000);
					break;
				case MESSAGE_STOP_AUTO_SCROLL:
					break;
				case MESSAGE_START_AUTO_SCROLL:
					owner.refreshHandler.sendEmptyMessageDelayed(MESSAGE_AUTO_SCROLL, 5000);
					break;
				case MESSAGE_SET_CURRENT_SCROLL:
					// Synced from onPageSelected, so the next tick continues from the page the
					// user swiped to.
					autoScrollCount = msg.arg1;
					break;
				default:
					break;
				}
			}
		}
		
	}
	
	/**
	 * Next page to request, starting at 1. It advances only after a successful product load, and
	 * refresh, retry and update events reset it to 1.
	 */
	private int pageIndex = 1;
	private HomeProductAdapter productAdapter;
	private BannerPagerAdapter bannerAdapter;
	private MainMenuTypeWrapper menuWrapper;
	private MainMenuAdapter menuAdapter;

	private RefreshHandler refreshHandler;
	private ProductListTask productTask;
	private AdvertTask advertTask;
	private MainMenuTask menuTask;
	
	private TitleLayout titleLayout;
	private SlideRefreshLayout refreshLayout;
	private ListView productList;
	private LoadingView loadingView;
	private View topView;
	private ViewPager bannerPager;
	private IndicatorView bannerIndicator;
	private GridView menuGrid;
	
	@Override
	protected View createView(LayoutInflater inflater)
	{
		View view = inflater.inflate(R.layout.fragment_home_page, null);
		return view;
	}

	@Override
	protected void initView()
	{
		titleLayout = (TitleLayout)findViewById(R.id.TitleLayout_Title);
		refreshLayout = (SlideRefreshLayout)findViewById(R.id.SwipeRefreshLayout);
		productList = (ListView)findViewById(R.id.ListView_HomePage_Product);
		// The header layout is inflated on its own and later added to the product list, so the
		// banner and menu grid scroll together with the products.
		topView = getActivity().getLayoutInflater().inflate(R.layout.layout_homepage_top, null);
		bannerPager = (ViewPager)topView.findViewById(R.id.ViewPager_Banner);
		bannerIndicator = (IndicatorView)topView.findViewById(R.id.IndicatorView_Banner);
		menuGrid = (GridView)topView.findViewById(R.id.GridView_Main_Menu);
		loadingView = (LoadingView)findViewById(R.id.LoadingView);
	}

	@Override
	protected void initListeners()
	{
		titleLayout.hideLeftTitleIcon();
		titleLayout.setTitle(R.string.app_name);
		titleLayout.setRightTitleIcon(R.drawable.ic_search);
		titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener()
		{
			@Override
			public void onTitleClick(int buttonId)
			{
				if(buttonId == 1)
				{
					Intent intent = new Intent(getActivity(), ThroughSearchActivity.class);
					startActivity(intent);
				}
			}
		});
		// Added as a non-selectable header, so taps on it are not delivered to the product item
		// listener.
		productList.addHeaderView(topView,null, false);
		int width = AppConfig.displayWidth;
		// Keeps the banner at a 720:232 aspect ratio of the screen width. For example, a
		// 1080-pixel-wide display gives 1080 / 720 × 232 = 348 pixels.
		int height = (int) (width / 720.0f * 232);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		bannerPager.setLayoutParams(params);
		loadingView.showLoading();
	}

	@Override
	protected void loadData()
	{
		//初始化菜单按钮列表
		menuAdapter = new MainMenuAdapter(getActivity());
		menuGrid.setAdapter(menuAdapter);
		menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id)
			{
				MainMenuTypeInfo menu = (MainMenuTypeInfo)parent.getItemAtPosition(position);
				handleMenuClick(menu);
			}
		});
		checkNewOrder();
		initProductList();
		productList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// getItemAtPosition accounts for the header, so the position resolves to the
				// matching product row.
				ThroughNoticeInfo product = (ThroughNoticeInfo)parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), SharedAttentH5Activity.class);
				intent.putExtra("product_info", product);
				startActivity(intent);
			}
		});
		bannerPager.setOnPageChangeListener(pageChangeListener);
		// Must exist before any banner result arrives, because showBanners and the page listener
		// post to it; it is created here, ahead of loadAdverts.
		refreshHandler = new RefreshHandler(new WeakReference<HomePageFragment>(this));
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// Pull-to-refresh reloads banners and menus too, and restarts products from page 1
				// without the full-screen loading view.
				loadAdverts();
				loadMenus();
				pageIndex = 1;
				refreshLayout.initLoadingState();
				loadProducts(false);
			}
		});
		refreshLayout.setOnLoadListener(new SlideRefreshLayout.OnLoadListener()
		{
			@Override
			public void onLoad()
			{
				// Requests the current pageIndex, and the result is appended. The isload flag only
				// matters on page 1.
				loadProducts(true);
			}
		});
		loadingView.setErrorClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick( View v)
			{
				// The retry button restarts from page 1 and shows the full-screen loading view.
				pageIndex = 1;
				loadProducts(true);
			}
		});
		loadAdverts();
		loadMenus();
	}
	
	/**
	 * Starts a product request for pageIndex. On page 1 it first checks connectivity; when offline
	 * it shows the no-network view and returns without a request. With isload true it shows the
	 * full-screen loading view, and with false it hides that view and leaves the list to its own
	 * refresh indicator. Later pages skip these checks.
	 */
	private void loadProducts(boolean isload)
	{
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
			
			if(isload)
			{
				loadingView.showLoading();
				loadingView.setVisibility(View.VISIBLE);
				refreshLayout.setVisibility(View.INVISIBLE);
			}
			else{
				loadingView.setVisibility(View.INVISIBLE);
			}
		}
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		// Any earlier product task is asked to cancel first. The new task captures pageIndex now,
		// so later changes to the field do not change which page it fetches.
		if(productTask != null)
		{
			productTask.cancel(true);
		}
		// The page size of 10 here matches the 10 that onPostExecute uses to detect the last page.
		productTask = new ProductListTask(pageIndex, 10);
		productTask.execute(userInfo.getUserId(), userInfo.getToken(), "1");
	}

	private void initProductList()
	{
		//初始化产品列表对象
		productAdapter = new HomeProductAdapter(getActivity());
		productList.setAdapter(productAdapter);
	}
	
	private void checkNewOrder()
	{
		AccountPrefs.hasNewOrder(getActivity());
	}
	
	/**
	 * 页码改变监听回调类
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
	{
		@Override
		public void onPageSelected(int position)
		{
			bannerIndicator.setSelectedIndex(position);
			// Passes the new position as arg1 so the handler's counter follows manual swipes.
			refreshHandler.sendMessage(Message.obtain(refreshHandler, MESSAGE_SET_CURRENT_SCROLL, position, 0));
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
			switch (state)
			{
			case ViewPager.SCROLL_STATE_DRAGGING:
				// Dragging posts STOP, which only clears the queued tick; going idle schedules a
				// new tick 5 seconds later.
				refreshHandler.sendEmptyMessage(MESSAGE_STOP_AUTO_SCROLL);
				break;
			case ViewPager.SCROLL_STATE_IDLE:
				refreshHandler.sendEmptyMessageDelayed(MESSAGE_AUTO_SCROLL, 5000);
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}
	};
	
	/**
	 * 填充轮播图
	 */
	private void showBanners(List<AdvertisementInfo> data)
	{
		// Replaces the adapter on every successful banner load and restarts rotation from the
		// first page. It resets the handler's counter directly and queues a tick 5 seconds out.
		bannerAdapter = new BannerPagerAdapter(getActivity(), getChildFragmentManager() , data);
		bannerPager.setAdapter(bannerAdapter);
		bannerIndicator.setTotaCount(bannerAdapter.getCount());
		bannerIndicator.setSelectedIndex(0);
		bannerPager.setCurrentItem(0);
		refreshHandler.autoScrollCount = 0;
		refreshHandler.sendEmptyMessageDelayed(MESSAGE_AUTO_SCROLL, 5000);
	}
	
	private void loadAdverts()
	{
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		if(advertTask != null)
		{
			advertTask.cancel(true);
		}
		advertTask = new AdvertTask();
		advertTask.execute(userInfo.getUserId(), userInfo.getToken());
	}

	private void loadMenus()
	{
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		if(menuTask != null)
		{
			menuTask.cancel(true);
		}
		menuTask = new MainMenuTask();
		menuTask.execute(userInfo.getUserId(), userInfo.getToken());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registration here pairs with unregistering in onDestroy, so bus events reach the
		// fragment for its whole lifetime.
		UserSession.getInstance().getBus().register(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		UserSession.getInstance().getBus().unregister(this);
		// Clears queued banner ticks so rotation stops once the fragment is destroyed.
		refreshHandler.removeCallbacksAndMessages(null);
	}

	@Subscribe
	public void refreshBestProductList(UpdateEvent event)
	{
		// An update event reloads the first page without the full-screen loading view; on success
		// the list is replaced.
		pageIndex = 1;
		loadProducts(false);
	}
	
	@Subscribe
	public void refreshReddotStatus(OrderEvent event)
	{
		checkNewOrder();
	}

	/**
	 * Routes a menu tap by its numeric type. Types 1 to 5, 10 and 11 open fixed screens, with 3
	 * and 4 sharing one screen under different titles. Types 6 and 7 open the industry screen and
	 * 8 opens the design screen, each with the menu's name and value copied into a
	 * ThroughTypeInfo. Type 9 opens the full menu only after menus have loaded. Other types do
	 * nothing.
	 */
	private void handleMenuClick(final MainMenuTypeInfo menu)
	{
		int type = menu.getType();
		if(type == 1)
		{
			startActivity(new Intent(getActivity(), SearchWoodListActivity.class));
		}
		else if(type == 2)
		{
			startActivity(new Intent(getActivity(), GrabWoodListActivity.class));
		}
		else if(type == 3)
		{
			Intent intent = new Intent(getActivity(), NewestWoodActivity.class);
			intent.putExtra("title", "最新花色");
			startActivity(intent);
		}
		else if(type == 4)
		{
			Intent intent = new Intent(getActivity(), NewestWoodActivity.class);
			intent.putExtra("title", "经典花色");
			startActivity(intent);
		}
		else if(type == 5)
		{
			startActivity(new Intent(getActivity(), ThroughListActivity.class));
		}
		else if(type == 6 || type == 7)
		{
			ThroughTypeInfo info = new ThroughTypeInfo();
			info.setName(menu.getName());
			info.setValue(menu.getValue());
			Intent intent = new Intent(getActivity(), LiveIndustryActivity.class);
			intent.putExtra("industry", info);
			startActivity(intent);
		}
		else if(type == 8)
		{
			ThroughTypeInfo info = new ThroughTypeInfo();
			info.setName(menu.getName());
			info.setValue(menu.getValue());
			Intent intent = new Intent(getActivity(), DesignActivity.class);
			intent.putExtra("design", info);
			startActivity(intent);
		}
		else if(type == 9)
		{
			if(menuWrapper != null)
			{
				Intent intent = new Intent(getActivity(), MoreMenuActivity.class);
				intent.putExtra("menu_wrapper", menuWrapper);
				startActivity(intent);
			}
		}
		else if(type == 10)
		{
			Intent intent = new Intent(getActivity(), InvestmentActivity.class);
			intent.putExtra("title", "优木招商");
			startActivity(intent);
		}
		else if(type == 11)
		{
			startActivity(new Intent(getActivity(), TodayHomeActivity.class));
		}
	}
	
	/**
	 * 加载在售产品信息
	 */
	class ProductListTask extends AsyncTask<String, Void, ThroughNoticeResponse>
	{
		/**
		 * The page number being fetched: 1 replaces the list and any other value appends to it.
		 */
		int pageType;
		int pageSize;
		
		public ProductListTask(int pageType, int pageSize)
		{
			this.pageType = pageType;
			this.pageSize = pageSize;
		}

		@Override
		protected ThroughNoticeResponse doInBackground(String... args)
		{
			String userId = args[0];
			String token = args[1];
			String hasProduct = args[2];
			ThroughNoticeResponse response = ThroughApi.getThroughProductList(userId, token, pageType, pageSize, null, null, null, hasProduct);
			return response;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ThroughNoticeResponse response)
		{
			super.onPostExecute(response);
			// A null activity means the fragment is detached, so no views are touched.
			if(getActivity() == null)
			{
				return;
			}
			if(refreshLayout.isRefreshing())
			{
				refreshLayout.setRefreshing(false);
			}
			refreshLayout.initLoadingState();
			refreshLayout.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.INVISIBLE);
			// A null response is shown as a network error. An unsuccessful one shows the server
			// message both as a toast and in the list footer.
			if(response == null)
			{
				refreshLayout.setLoading(false);
				refreshLayout.showLoadingErrorInfo(getString(R.string.network_err_info));
			}
			else if(response.isSuccessful())
			{
				List<ThroughNoticeInfo> prlist = response.getResult();
				if(pageType == 1)
				{
					productAdapter.setData(prlist);
				}
				else{
					productAdapter.addData(prlist);
				}
				// Advances only on success, so a failed page is requested again with the same
				// number.
				pageIndex++;
				// Fewer than 10 items, or none, marks the end of the list. Example: page 1 returns
				// 10 items, pageIndex becomes 2 and more loading is offered; page 2 returns 4, so
				// loading is marked complete.
				if(prlist == null || prlist.size() < 10)
				{
					refreshLayout.setLoadComplete();
					// The empty notice appears only when the first page has no items; an empty
					// later page keeps it hidden because earlier items remain.
					if(prlist == null || prlist.isEmpty())
					{
						if(pageType == 1)
						{
							View notice = findViewById(R.id.TextView_Home_Page_Data_Empty);
							notice.setVisibility(View.VISIBLE);
						}
						else{
							View notice = findViewById(R.id.TextView_Home_Page_Data_Empty);
							notice.setVisibility(View.GONE);
						}
					}
					else{
						View notice = findViewById(R.id.TextView_Home_Page_Data_Empty);
						notice.setVisibility(View.GONE);
					}
				}
				else{
					View notice = findViewById(R.id.TextView_Home_Page_Data_Empty);
					notice.setVisibility(View.GONE);
				}
			}
			else{
				toastMessage(response.getMsg());
				refreshLayout.setLoading(false);
				refreshLayout.showLoadingErrorInfo(response.getMsg());
			}
		}
	}

	/**
	 * 加载轮播图
	 */
	class AdvertTask extends AsyncTask<String, Void, AdvertisementResponse>
	{

		@Override
		protected AdvertisementResponse doInBackground(String... args)
		{
			String userId = args[0];
			String token = args[1];
			AdvertisementResponse response = GeneralApi.getAdvertList(userId, token, "MAINPAGE_ADVERT_001");
			return response;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(AdvertisementResponse response)
		{
			super.onPostExecute(response);
			if(getActivity() == null)
			{
				return;
			}
			// On a null or failed response the existing banners stay as they were.
			if(response != null && response.isSuccessful())
			{
				List<AdvertisementInfo> advList = response.getResult();
				showBanners(advList);
			}
		}
	}
	
	class MainMenuTask extends AsyncTask<String, Void, MainMenuTypeResponse>
	{
		@Override
		protected MainMenuTypeResponse doInBackground(String... args)
		{
			String userId = args[0];
			String token = args[1];
			MainMenuTypeResponse response = ThroughApi.getMenuType(userId, token);
			return response;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(MainMenuTypeResponse response)
		{
			super.onPostExecute(response);
			if(getActivity() == null)
			{
				return;
			}
			if(response != null && response.isSuccessful())
			{
				// The whole wrapper is kept for the type 9 menu, which hands it to
				// MoreMenuActivity; the grid here shows only the index menus.
				menuWrapper = response.getResult();
				List<MainMenuTypeInfo> data = menuWrapper.getIndexMenus();
				menuAdapter.setData(data);
			}
		}
	}
}
