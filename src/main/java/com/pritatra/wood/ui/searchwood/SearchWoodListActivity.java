/*
 * Lists the user's wood-search orders page by page. Pull-to-refresh and the error view reset
 * pageIndex to 1, while the slide layout's load callback asks for the next page. Each request runs
 * in an OrderListTask that fetches ten orders for the session user; page 1 replaces the adapter
 * data, later pages append, and a short page ends load-more. Tapping a row opens
 * SearchWoodDetailActivity with its order id, and a LogoutEvent on the session bus, which that
 * screen posts after a successful match, reloads from page 1.
 */
package com.pritatra.wood.ui.searchwood;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pritatra.wood.R;
import com.pritatra.wood.api.OrderApi;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.order.OrderListInfo;
import com.pritatra.wood.data.entity.order.OrderListResponse;
import com.pritatra.wood.data.location.AccountPrefs;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.global.event.LogoutEvent;
import com.pritatra.wood.global.event.OrderEvent;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.ui.photo.SelectPictureActivity;
import com.pritatra.wood.ui.searchwood.adapter.OrderListAdapter;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.view.LoadingView;
import com.pritatra.wood.view.SlideRefreshLayout;
import com.pritatra.wood.view.TitleLayout;
import com.squareup.otto.Subscribe;

import java.util.List;

public class SearchWoodListActivity extends BaseActivity
{
	private TitleLayout titleLayout;
	private SlideRefreshLayout refreshLayout;
	private ListView listView;
	private LoadingView loadingView;
	
	/**
	 * Next page to request, counting from 1; reset to 1 before a fresh load and incremented after
	 * every non-null response.
	 */
	private int pageIndex = 1;
	private OrderListAdapter orderListAdapter;
	private OrderListTask orderListTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_wood);
		
		// Paired with unregister in onDestroy, so the bus stops delivering LogoutEvent once the
		// screen is destroyed.
		UserSession.getInstance().getBus().register(this);
		bindViews();
		initTitle();
		initListeners();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		UserSession.getInstance().getBus().unregister(this);
	}
	
	private void bindViews()
	{
		titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
		refreshLayout = (SlideRefreshLayout) findViewById(R.id.SwipeRefreshLayout);
		listView = (ListView) findViewById(R.id.ListView_Order);
		loadingView = (LoadingView) findViewById(R.id.LoadingView);
	}

	private void initTitle()
	{
		titleLayout.setTitle(R.string.order_title);
		titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener()
		{
			@Override
			public void onTitleClick(int index)
			{
				if (index == 0)
				{
					finish();
				}
			}
		});
		
		findViewById(R.id.Button_Find_Wood).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(SearchWoodListActivity.this, SelectPictureActivity.class);
				intent.putExtra("from", 1);
				startActivity(intent);
			}
		});
	}

	private void initListeners()
	{
		orderListAdapter = new OrderListAdapter(this);
		listView.setAdapter(orderListAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The row's OrderListInfo supplies the id under the "order_id" extra that the
				// detail screen reads in onCreate.
				OrderListInfo order = (OrderListInfo) parent.getItemAtPosition(position);
				Intent intent = new Intent(SearchWoodListActivity.this, SearchWoodDetailActivity.class);
				intent.putExtra("order_id", order.getOrderid());
				startActivity(intent);
			}
		});
		
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// Refresh restarts at page 1 and passes false, so the full-screen loading view
				// stays hidden behind the swipe indicator.
				pageIndex = 1;
				refreshLayout.initLoadingState();
				loadOrders(false);
			}
		});
		
		refreshLayout.setOnLoadListener(new SlideRefreshLayout.OnLoadListener()
		{
			@Override
			public void onLoad()
			{
				loadOrders(true);
			}
		});
		
		loadingView.setErrorClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A retry from the error view also restarts at page 1 but passes true, so the
				// full-screen loading spinner shows.
				pageIndex = 1;
				loadOrders(true);
			}
		});
	}
	
	private void loadOrders(boolean isLoadMore)
	{
		// The network check and the visibility changes apply only to first-page loads; load-more
		// requests go straight to the fetch.
		if (pageIndex == 1)
		{
			if (!DeviceUtils.isNetworkConnected(this))
			{
				loadingView.setVisibility(View.VISIBLE);
				loadingView.showNoNetwork();
				refreshLayout.setRefreshing(false);
				// The list area stays hidden until OrderListTask.onPostExecute makes it visible
				// again.
				refreshLayout.setVisibility(View.INVISIBLE);
				return;
			}
			
			if (isLoadMore)
			{
				loadingView.setVisibility(View.VISIBLE);
				loadingView.showLoading();
			}
			else
			{
				loadingView.setVisibility(View.INVISIBLE);
			}
			
			refreshLayout.setVisibility(View.INVISIBLE);
		}
		
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		String userId = userInfo.getUserId();
		String token = userInfo.getToken();
		if (orderListTask != null)
		{
			// Cancelling the earlier task lets a refresh started during a load-more take its
			// place.
			orderListTask.cancel(true);
		}
		
		// The page number is captured at construction, so the result is applied to the page that
		// was asked for even if pageIndex changes meanwhile; page size is fixed at 10.
		orderListTask = new OrderListTask(pageIndex, 10);
		orderListTask.execute(userId, token);
	}
	
	@Subscribe
	public void refreshSearchList(LogoutEvent event)
	{
		pageIndex = 1;
		loadOrders(false);
	}
	
	class OrderListTask extends AsyncTask<String, Void, OrderListResponse>
	{
		int pageNumber;
		int pageSize;
		
		public OrderListTask(int pageNumber, int pageSize)
		{
			this.pageNumber = pageNumber;
			this.pageSize = pageSize;
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
		
		@Override
		protected OrderListResponse doInBackground(String... params)
		{
			return OrderApi.getOrderList(params[0], params[1], pageNumber, pageSize);
		}
		
		@Override
		protected void onPostExecute(OrderListResponse result)
		{
			super.onPostExecute(result);
			if (refreshLayout.isRefreshing())
			{
				refreshLayout.setRefreshing(false);
			}
			// Every completion resets the loading state and reveals the list, whatever the
			// outcome.
			refreshLayout.initLoadingState();
			refreshLayout.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.INVISIBLE);
			
			if (result == null)
			{
				refreshLayout.setLoading(false);
				refreshLayout.showLoadingErrorInfo(getString(R.string.network_err_info));
			}
			else if (result != null)
			{
				// A non-null response clears the stored new-order flag and posts OrderEvent on the
				// session bus for its subscribers.
				AccountPrefs.setNewOrderFlag(SearchWoodListActivity.this, false);
				UserSession.getInstance().getBus().post(new OrderEvent());
				List<OrderListInfo> orderList = result.getResult();
				if (pageNumber == 1)
				{
					orderListAdapter.setData(orderList);
				}
				else
				{
					orderListAdapter.addData(orderList);
				}
				// pageIndex advances even after a short or empty page.
				pageIndex++;
				// A page smaller than pageSize means no more data; with 10 per page, 7 results
				// stop further load-more.
				if (orderList == null || orderList.size() < pageSize)
				{
					refreshLayout.setLoadComplete();
					// Only an empty first page swaps in the empty-state view; an empty later page
					// just ends loading.
					if ((orderList == null || orderList.isEmpty()) && pageNumber == 1)
					{
						loadingView.setVisibility(View.VISIBLE);
						loadingView.showEmptyView(R.drawable.order_empty, R.string.order_data_empty);
					}
				}
			}
			else
			{
				refreshLayout.setLoading(false);
				refreshLayout.showLoadingErrorInfo("");
			}
		}
	}
}
