/*
 * Shows one wood-search order. onCreate takes the order id from the saved state if present, else
 * from the launching intent. OrderDetailTask then fetches the detail in the background, and on
 * success bindOrderStatus fills a list header with the order fields and a status block while
 * MerchantListAdapter lists the matched merchants below it. A banner ViewPager auto-advances every
 * 3000 ms through BannerHandler, which holds the activity weakly, tracks the current page and is
 * fed drag, idle and selection messages by the page-change callbacks. The found button runs
 * submitMatch, whose MatchOrderTask posts the match and on success broadcasts a LogoutEvent and
 * closes the screen.
 */
package com.pritatra.wood.ui.searchwood;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatra.wood.R;
import com.pritatra.wood.api.OrderApi;
import com.pritatra.wood.data.WoodCodeMapper;
import com.pritatra.wood.data.entity.BaseHttpResponse;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.order.MatchedMerchantInfo;
import com.pritatra.wood.data.entity.order.OrderAddressInfo;
import com.pritatra.wood.data.entity.order.OrderDetailInfo;
import com.pritatra.wood.data.entity.order.OrderDetailResponse;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.global.event.LogoutEvent;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.ui.searchwood.adapter.BannerPagerAdapter;
import com.pritatra.wood.ui.searchwood.adapter.MerchantListAdapter;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.util.UiUtils;
import com.pritatra.wood.view.IndicatorView;
import com.pritatra.wood.view.LoadingView;
import com.pritatra.wood.view.TitleLayout;

import java.lang.ref.WeakReference;
import java.util.List;

public class SearchWoodDetailActivity extends BaseActivity implements View.OnClickListener
{
	private TitleLayout titleLayout;
	private LoadingView loadingView;
	private ListView listView;
	
	private View headerView;
	
	private TextView purchaseNoText;
	private TextView specifyText;
	private TextView weightText;
	private TextView paperTypeText;
	private TextView priceText;
	private TextView amountText;
	private TextView publishDateText;
	private TextView sampleDaysText;
	private TextView addressNameText;
	private TextView addressDetailText;
	private TextView remarkText;
	private TextView statusText;
	private TextView notFoundReasonText;
	private Button foundButton;
	private ViewPager bannerPager;
	private IndicatorView bannerIndicator;
	
	/**
	 * Order key sent to OrderApi and MerchantListAdapter; it is written to the bundle in
	 * onSaveInstanceState so it survives recreation.
	 */
	private String orderId;
	private OrderDetailTask orderDetailTask;
	private MerchantListAdapter paperAdapter;
	/**
	 * Created in initListeners, before loadOrderDetail can reach initBanner; onDestroy and
	 * initBanner both dereference it.
	 */
	private BannerHandler bannerHandler;
	private BannerPagerAdapter bannerAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		
		orderId = getIntent().getStringExtra("order_id");
		// A restored bundle overrides the intent extra, so a recreated activity reloads the same
		// order it saved.
		if (savedInstanceState != null)
		{
			orderId = savedInstanceState.getString("order_id");
		}
		
		// Order matters: the views must be bound before listeners are attached, and initListeners
		// creates bannerHandler before loadOrderDetail can schedule banner messages.
		bindViews();
		initTitle();
		initListeners();
		loadOrderDetail();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Dropping every queued message stops the 3000 ms auto-scroll loop from touching the pager
		// after destruction.
		bannerHandler.removeCallbacksAndMessages(null);
		if (orderDetailTask != null)
		{
			orderDetailTask.cancel(true);
		}
		// paperAdapter is created only after a successful load, hence the null check.
		if (paperAdapter != null)
		{
			paperAdapter.destroy();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("order_id", orderId);
	}
	
	private void bindViews()
	{
		titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
		loadingView = (LoadingView) findViewById(R.id.LoadingView);
		listView = (ListView) findViewById(R.id.ListView_Order_Detail);
		
		// Inflated without a parent because bindOrderStatus attaches it as the ListView header;
		// every order field is therefore looked up on this view, not on the activity.
		headerView = getLayoutInflater().inflate(R.layout.layout_order_detail_info, null);
		bannerPager = (ViewPager) headerView.findViewById(R.id.ViewPager_Banner);
		bannerIndicator = (IndicatorView) headerView.findViewById(R.id.IndicatorView_Banner);
		
		purchaseNoText = (TextView) headerView.findViewById(R.id.TextView_Order_Purchase_No);
		specifyText = (TextView) headerView.findViewById(R.id.TextView_Order_Specify);
		weightText = (TextView) headerView.findViewById(R.id.TextView_Order_Weight);
		paperTypeText = (TextView) headerView.findViewById(R.id.TextView_Order_Paper_Type);
		priceText = (TextView) headerView.findViewById(R.id.TextView_Order_Price);
		amountText = (TextView) headerView.findViewById(R.id.TextView_Order_Amount);
		publishDateText = (TextView) headerView.findViewById(R.id.TextView_Order_Publish_Date);
		sampleDaysText = (TextView) headerView.findViewById(R.id.TextView_Order_Sample_Days);
		addressNameText = (TextView) headerView.findViewById(R.id.TextView_Order_Address_Name);
		addressDetailText = (TextView) headerView.findViewById(R.id.TextView_Order_Address_Detail);
		remarkText = (TextView) headerView.findViewById(R.id.TextView_Order_Remark);
		statusText = (TextView) headerView.findViewById(R.id.TextView_Order_Status);
		notFoundReasonText = (TextView) headerView.findViewById(R.id.TextView_Order_Not_Found_Reason);
		foundButton = (Button) headerView.findViewById(R.id.Button_Order_Found);
	}
	
	private void initTitle()
	{
		titleLayout.setTitle(R.string.order_detail_title);
		titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener()
		{
			@Override
			public void onTitleClick(int position)
			{
				// Position 0 acts as the back action; other positions are ignored.
				if (position == 0)
				{
					finish();
				}
			}
		});
	}
	
	private void initListeners()
	{
		loadingView.setOnClickListener(this);
		foundButton.setOnClickListener(this);
		
		bannerPager.setOnPageChangeListener(pageChangeListener);
		bannerHandler = new BannerHandler(new WeakReference<>(this));
	}

	@Override
	public void onClick(View v)
	{
		// The LoadingView click retries the fetch after a no-network, connection or data error.
		if (v.getId() == R.id.LoadingView)
		{
			loadOrderDetail();
		}
		else if (v.getId() == R.id.Button_Order_Found)
		{
			submitMatch();
		}
	}
	
	/**
	 * 获取订单详情
	 */
	private void loadOrderDetail()
	{
		// Without a connection no request starts and the loading view shows the offline state
		// instead.
		if (!DeviceUtils.isNetworkConnected(this))
		{
			loadingView.showNoNetwork();
		}
		else
		{
			UserInfo userInfo = UserSession.getInstance().getUserInfo();
			// Cancelling the earlier task keeps a retry from racing a previous request for the
			// same screen.
			if (orderDetailTask != null)
			{
				orderDetailTask.cancel(true);
			}
			orderDetailTask = new OrderDetailTask();
			// Params go in the order userId, token, orderId, matching params[0..2] in
			// doInBackground.
			orderDetailTask.execute(userInfo.getUserId(), userInfo.getToken(), orderId);
		}
	}
	
	/**
	 * Set only by a successful OrderDetailTask; submitMatch and the bind methods read it, so they
	 * rely on a completed load.
	 */
	private OrderDetailInfo orderDetail;
	
	/**
	 * 加载订单详情数据
	 */
	class OrderDetailTask extends AsyncTask<String, Void, OrderDetailResponse>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The list stays INVISIBLE, still laid out, while the loading view covers it.
			loadingView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);
			loadingView.showLoading();
		}
		
		@Override
		protected OrderDetailResponse doInBackground(String... params)
		{
			return OrderApi.getOrderDetailInfo(params[0], params[1], params[2]);
		}
		
		@Override
		protected void onPostExecute(OrderDetailResponse result)
		{
			super.onPostExecute(result);
			// A null response is treated as a connection failure; a non-successful one shows the
			// server's message.
			if (result == null)
			{
				loadingView.showServerConnectError();
			}
			else if (result.isSuccessful())
			{
				listView.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.INVISIBLE);
				
				orderDetail = result.getResult();
				// If a successful response carries no body, the list is revealed but nothing is
				// bound and no banner starts.
				if (orderDetail != null)
				{
					bindOrderStatus();
					initBanner(orderDetail);
				}
			}
			else
			{
				loadingView.showDataError(result.getMsg());
			}
		}
	}
	
	class MatchOrderTask extends AsyncTask<String, Void, BaseHttpResponse>
	{
		private Dialog progressDialog;
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The dialog is kept in a field so onPostExecute can dismiss it whatever the outcome.
			progressDialog = UiUtils.buildProgressDialog(SearchWoodDetailActivity.this, null, getString(R.string.order_submiting_data));
		}
		
		@Override
		protected BaseHttpResponse doInBackground(String... params)
		{
			// Six params in order: userId, token, orderId, bid id, then the "0" and null supplied
			// by submitMatch.
			return OrderApi.matchOrder(params[0], params[1], params[2], params[3], params[4], params[5]);
		}
		
		@Override
		protected void onPostExecute(BaseHttpResponse result)
		{
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (result == null)
			{
				showNetworkError();
			}
			else if (result.isSuccessful())
			{
				toastRes(R.string.data_submiting_success);
				// SearchWoodListActivity subscribes to LogoutEvent and reloads its first page, so
				// posting it here refreshes the order list before this screen finishes.
				UserSession.getInstance().getBus().post(new LogoutEvent());
				finish();
			}
			else
			{
				toastMessage(result.getMsg());
			}
		}
	}
	
	private void submitMatch()
	{
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		// Reads orderDetail directly; the found button sits in the header, which is attached only
		// after a successful load.
		List<MatchedMerchantInfo> paperList = orderDetail.getPapers();
		if (paperList == null || paperList.size() == 0)
		{
			toastRes(R.string.order_data_error);
		}
		else
		{
			String author = "";
			// When several papers have ismatch "0" or "1", the last one in list order supplies the
			// bid id; for example, ismatch values [1, 2, 0] pick the third paper's bidid.
			for (MatchedMerchantInfo paper : paperList)
			{
				if ("0".equals(paper.getIsmatch()) || "1".equals(paper.getIsmatch()))
				{
					author = paper.getBidid();
				}
			}
			
			// No qualifying paper, or one with an empty bid id, leaves author empty and is
			// reported as an order data error.
			if (StringUtils.isEmpty(author))
			{
				toastRes(R.string.order_data_error);
			}
			else
			{
				new MatchOrderTask().execute(userInfo.getUserId(), userInfo.getToken(), orderDetail.getOrderid(), author, "0", null);
			}
		}
	}
	
	private void bindOrderStatus()
	{
		// The header is added before setAdapter below, since ListView on older platform versions
		// rejects addHeaderView after an adapter is set.
		listView.addHeaderView(headerView, null, false);
		String status = orderDetail.getOrderstatus();
		final List<MatchedMerchantInfo> paperList = orderDetail.getPapers();
		
		// Status 88 shows the found panel and adds a footer with an unfold image; the remaining
		// papers are listed only after that image is tapped.
		if("88".equals(status))		//已找到，只展示第一条
		{
			headerView.findViewById(R.id.Linearlayout_Order_Not_Found_Desc).setVisibility(View.GONE);
			headerView.findViewById(R.id.Linearlayout_Order_Found_Desc).setVisibility(View.VISIBLE);
			
			statusText.setText("已找到");
			Drawable statusDrawable = getResources().getDrawable(R.drawable.detail_found);
			// setCompoundDrawables draws nothing without bounds, so each branch first sizes the
			// drawable to its minimum width and height.
			statusDrawable.setBounds(0, 0, statusDrawable.getMinimumWidth(), statusDrawable.getMinimumHeight());
			statusText.setCompoundDrawables(statusDrawable, null, null, null);
			
			final View footerView = getLayoutInflater().inflate(R.layout.layout_order_found, null);
			ImageView unfoldImage = (ImageView) footerView.findViewById(R.id.ImageView_Order_Detail_Unfold);
			unfoldImage.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The footer removes itself, so unfolding happens once; with 4 papers the
					// first is already shown and subList(1, 4) appends the other 3.
					listView.removeFooterView(footerView);
					if (paperList.size() > 1)
					{
						List<MatchedMerchantInfo> list = paperList.subList(1, paperList.size());
						paperAdapter.addData(list);
					}
				}
			});
			listView.addFooterView(footerView, null, false);
		}
		else if("1".equals(status))	//寻找中
		{
			headerView.findViewById(R.id.Linearlayout_Order_Not_Found_Desc).setVisibility(View.GONE);
			headerView.findViewById(R.id.Linearlayout_Order_Found_Desc).setVisibility(View.GONE);
			
			statusText.setText("寻找中");
			Drawable statusDrawable = getResources().getDrawable(R.drawable.detail_searching);
			statusDrawable.setBounds(0, 0, statusDrawable.getMinimumWidth(), statusDrawable.getMinimumHeight());
			statusText.setCompoundDrawables(statusDrawable, null, null, null);
		}
		else if("99".equals(status))	//关闭
		{
			
			headerView.findViewById(R.id.Linearlayout_Order_Not_Found_Desc).setVisibility(View.VISIBLE);
			headerView.findViewById(R.id.Linearlayout_Order_Found_Desc).setVisibility(View.GONE);
			// Closed orders show the close reason from getDealdesc in the not-found panel.
			notFoundReasonText.setText(orderDetail.getDealdesc());
			
			statusText.setText("已关闭");
			Drawable statusDrawable = getResources().getDrawable(R.drawable.detail_closed);
			statusDrawable.setBounds(0, 0, statusDrawable.getMinimumWidth(), statusDrawable.getMinimumHeight());
			statusText.setCompoundDrawables(statusDrawable, null, null, null);
		}
		
		// Statuses other than 88, 1 and 99 leave both description panels and the status label as
		// the layout defines them.
		bindOrderInfo();
		
		// A new adapter is built for orderId on each bind; a null or empty paper list is passed on
		// as null data.
		paperAdapter = new MerchantListAdapter(this, orderId);
		if (paperList != null && paperList.size() > 0)
		{
			if("88".equals(status))
			{
				final List<MatchedMerchantInfo> list = paperList.subList(0, 1);
				paperAdapter.setData(list);
			}
			else
			{
				paperAdapter.setData(paperList);
			}
		}
		else
		{
			paperAdapter.setData(null);
		}
		listView.setAdapter(paperAdapter);
	}
	
	private void bindOrderInfo()
	{
		Resources res = getResources();
		// The page indicator is hidden for zero or one image, since there is nothing to page
		// between.
		if (orderDetail.getImages().size() <= 1)
		{
			bannerIndicator.setVisibility(View.GONE);
		}
		else
		{
			bannerIndicator.setVisibility(View.VISIBLE);
		}
		
		purchaseNoText.setText(orderDetail.getOrderid());
		// Specifications are truncated to int before formatting, so 12.9 shows as 12.
		specifyText.setText(res.getString(R.string.order_specify_value, "" + (int) orderDetail.getSpecifications()));
		// Casting truncates, so any weight below 1 becomes 0 and shows the placeholder; for
		// example 0.6 gives 0 and then " - ".
		int weight = (int) orderDetail.getWeight();
		if (weight == 0)
		{
			weightText.setText(" - ");
		}
		else
		{
			weightText.setText(res.getString(R.string.order_weight_value, "" + weight));
		}
		paperTypeText.setText(WoodCodeMapper.getPaperTypeLabel(orderDetail.getPapertype()));
		float price = orderDetail.getPrice();
		// Price keeps its float value when shown; exactly 0 is displayed as the placeholder.
		if (price == 0)
		{
			priceText.setText(" - ");
		}
		else
		{
			priceText.setText(res.getString(R.string.order_price_value, "" + price));
		}
		int amount = (int)orderDetail.getPrequantity();
		if (amount == 0)
		{
			amountText.setText(" - ");
		}
		else
		{
			amountText.setText(res.getString(R.string.order_amount_value, "" + amount));
		}
		// Requires an order date of at least 14 characters; only that prefix is displayed.
		publishDateText.setText(orderDetail.getOrderdate().substring(0, 14));
		if (orderDetail.getLimitday() == 0)
		{
			sampleDaysText.setText(" - ");
		}
		else
		{
			sampleDaysText.setText(res.getString(R.string.order_sample_days_value, "" + orderDetail.getLimitday()));
		}
		remarkText.setText(orderDetail.getRemarks());
		// The remark row is collapsed entirely when the remark is empty, instead of showing a
		// blank line.
		if (StringUtils.isEmpty(orderDetail.getRemarks()))
		{
			headerView.findViewById(R.id.LinearLayout_Oreder_Remark).setVisibility(View.GONE);
		}
		else
		{
			headerView.findViewById(R.id.LinearLayout_Oreder_Remark).setVisibility(View.VISIBLE);
		}
		OrderAddressInfo address = orderDetail.getMailaddress();
		// A missing mail address clears both lines so no text from the layout remains.
		if (address != null)
		{
			addressNameText.setText(address.getReceivername() + " " + address.getReceiverphone());
			addressDetailText.setText(address.getAddress());
		}
		else
		{
			addressNameText.setText("");
			addressDetailText.setText("");
		}
	}
	
	private void initBanner(OrderDetailInfo order)
	{
		// The adapter derives its pages from the order; the indicator count and both selections
		// are reset to page 0 to match it.
		bannerAdapter = new BannerPagerAdapter(this, getSupportFragmentManager(), order);
		bannerPager.setAdapter(bannerAdapter);
		bannerIndicator.setTotaCount(bannerAdapter.getCount());
		bannerIndicator.setSelectedIndex(0);
		bannerPager.setCurrentItem(0);
		// Message code 1 is BANNER_INDEX_CHANGE, which starts the auto-advance loop after 3000 ms.
		bannerHandler.sendEmptyMessageDelayed(1, 3000);
	}
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
	{
		@Override
		public void onPageSelected(int index)
		{
			bannerIndicator.setSelectedIndex(index);
			// Reporting the selected index keeps the handler's currentIndex in step with manual
			// swipes, so the next auto-advance continues from the page the user left.
			bannerHandler.sendMessage(Message.obtain(bannerHandler, BannerHandler.BANNER_INDEX_CHANGED, index, 0));
		}
		
		@Override
		public void onPageScrolled(int index, float offset, int offsetPxiels)
		{
			
		}
		
		@Override
		public void onPageScrollStateChanged(int state)
		{
			switch (state)
			{
				case ViewPager.SCROLL_STATE_DRAGGING:
					
					// The handler's switch has no case for this code; its effect is the removal at
					// the top of handleMessage, which pauses auto-scroll while the user drags.
					bannerHandler.sendEmptyMessage(BannerHandler.BANNER_INDEX_DRAG);
					break;
				case ViewPager.SCROLL_STATE_IDLE:
					
					// Once the pager settles, auto-advance resumes after another 3000 ms.
					bannerHandler.sendEmptyMessageDelayed(BannerHandler.BANNER_INDEX_CHANGE, 3000);
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Static and holding the activity through a WeakReference, so queued messages don't keep a
	 * finished activity reachable; built with the no-argument constructor, it runs on the looper
	 * of the thread that creates it in initListeners.
	 */
	private static class BannerHandler extends Handler 
	{
		public final static int BANNER_INDEX_CHANGE = 0X01;
		public final static int BANNER_INDEX_DRAG = 0X02;
		/**
		 * Re-arms auto-advance after 3000 ms without moving the page.
		 */
		public final static int BANNER_INDEX_FROCE_CHANGE = 0x03;
		public final static int BANNER_INDEX_CHANGED = 0X04;
		
		private WeakReference<SearchWoodDetailActivity> activityRef;
		
		/**
		 * Unbounded counter of the page to show next; it is reduced modulo the page count when
		 * applied.
		 */
		private int currentIndex = 0;

		protected BannerHandler(WeakReference<SearchWoodDetailActivity> activityRef)
		{
			super();
			this.activityRef = activityRef;
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			SearchWoodDetailActivity activity = activityRef.get();
			if (activity != null)
			{
				// any message cancels the pending auto-scroll
				if (activity.bannerHandler.hasMessages(BANNER_INDEX_CHANGE))
				{
					// Removing the pending change before the switch keeps at most one auto-advance
					// queued, because the CHANGE and FROCE_CHANGE branches each enqueue a fresh
					// one.
					activity.bannerHandler.removeMessages(BANNER_INDEX_CHANGE);
				}
				switch (msg.what)
				{
					case BANNER_INDEX_CHANGE:
						currentIndex++;
						int count = activity.bannerAdapter.getCount();
						if (count == 0)
						{
							// A zero count is swapped for Integer.MAX_VALUE to avoid dividing by
							// zero; currentIndex % MAX_VALUE then equals currentIndex.
							count = Integer.MAX_VALUE;
						}
						// With 3 pages, currentIndex goes from 2 to 3 and 3 % 3 = 0 wraps to the
						// first page; setCurrentItem then fires onPageSelected, which resets
						// currentIndex to the page actually shown.
						activity.bannerPager.setCurrentItem(currentIndex % count);
						activity.bannerHandler.sendEmptyMessageDelayed(BANNER_INDEX_CHANGE, 3000);
						break;
					case BANNER_INDEX_FROCE_CHANGE:
						activity.bannerHandler.sendEmptyMessageDelayed(BANNER_INDEX_CHANGE, 3000);
						break;
					case BANNER_INDEX_CHANGED:
						currentIndex = msg.arg1;
						break;
					default:
						break;
				}
			}
		}
	};
	
	
}
