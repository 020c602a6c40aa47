/*
 * Activity that lists grabbable orders, filtered by area and paper type chosen from two drop-down
 * popups, with pull-to-refresh and load-more paging. Users whose auth flag is "0" see a prompt
 * with a dial link instead of the list. Every refresh path resets pageIndex and calls loadOrders,
 * which starts a GrabOrderTask. The task fetches order counts, then one page of orders, and
 * onPostExecute fills the adapter, advances pageIndex and picks the empty message. The activity
 * listens on the session bus from onCreate to onDestroy, so a RefreshEvent reloads the first page.
 */
package com.pritatra.wood.ui.grabwood;

import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.wood.R;
import com.pritatra.wood.api.OrderApi;
import com.pritatra.wood.data.WoodCodeMapper;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.order.OrderCountInfo;
import com.pritatra.wood.data.entity.order.OrderCountResponse;
import com.pritatra.wood.data.entity.order.OrderGrabListInfo;
import com.pritatra.wood.data.entity.order.OrderGrabListResponse;
import com.pritatra.wood.data.location.AccountPrefs;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.global.event.OrderEvent;
import com.pritatra.wood.global.event.RefreshEvent;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.ui.grabwood.adapter.AreaSelectionAdapter;
import com.pritatra.wood.ui.grabwood.adapter.GrabOrderAdapter;
import com.pritatra.wood.ui.grabwood.adapter.OrderTypeAdapter;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.view.LoadingView;
import com.pritatra.wood.view.SlideRefreshLayout;
import com.pritatra.wood.view.TitleLayout;
import com.squareup.otto.Subscribe;

import java.util.Arrays;
import java.util.List;

public class GrabWoodListActivity extends BaseActivity implements View.OnClickListener {
	private TitleLayout titleLayout;
	private SlideRefreshLayout refreshLayout;
	private ListView orderListView;
	private GrabOrderAdapter orderAdapter;
	private LoadingView loadingView;

	private PopupWindow areaPopup;
	private PopupWindow typePopup;
	private View selectionLayout;
	private TextView areaTextView;
	private TextView typeTextView;

	private LinearLayout noAuthLayout;  //未认证提示
	private RelativeLayout contentLayout;
	private TextView telTextView; // 客服电话

	/**
	 * Latest list request; loadOrders cancels it before starting a replacement so only one task is
	 * current.
	 */
	private GrabOrderTask orderTask;
	/**
	 * 1-based page to request next; reset to 1 by every refresh path and incremented only after a
	 * successful response.
	 */
	private int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grab_wood);
		// Registration lets refreshGrabList receive RefreshEvent; onDestroy unregisters to match.
		UserSession.getInstance().getBus().register(this);
		initViews();
		setupViews();
	}

	private void initViews() {
		titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
		refreshLayout = (SlideRefreshLayout) findViewById(R.id.SwipeRefreshLayout);
		orderListView = (ListView) findViewById(R.id.ListView_Order_List);
		loadingView = (LoadingView) findViewById(R.id.LoadingView);
		areaTextView = (TextView) findViewById(R.id.TextView_Selection_Area);
		typeTextView = (TextView) findViewById(R.id.TextView_Selection_Type);
		selectionLayout = findViewById(R.id.LinearLayout_Order_Selection);

		contentLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_Content);
		noAuthLayout = (LinearLayout) findViewById(R.id.LinearLayout_No_Auth);
		telTextView = (TextView) findViewById(R.id.TextView_Tel);

	}

	private void setupViews() {
		titleLayout.setTitle("抢花色");
		titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {

			@Override
			public void onTitleClick(int position) {
				if (position == 0) {
					finish();
				}
			}
		});

		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		String auth = userInfo.getIsauth();

		// The string compare is null-safe, so a null or any other auth value shows the order list.
		if("0".equals(auth)){//未认证
			contentLayout.setVisibility(View.GONE);
			noAuthLayout.setVisibility(View.VISIBLE);

			// 设置电话文本，号码部分高亮
			SpannableString sp =new SpannableString("赶快拨打400-123-4567联系客服进行认证吧！");
			// Indices 4 to 16 colour the 12 characters of the phone number after the
			// four-character prefix; change them if the text changes.
			sp.setSpan(new ForegroundColorSpan(0xFF0176FF),4,16,0);
			telTextView.setText(sp);
			telTextView.setOnClickListener(this);

		}else {


		// The adapter, popups and click listeners are set up only in this branch, so for an
		// unverified user orderAdapter stays null.
		contentLayout.setVisibility(View.VISIBLE);
		noAuthLayout.setVisibility(View.GONE);

		orderAdapter = new GrabOrderAdapter(this);
		orderListView.setAdapter(orderAdapter);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OrderGrabListInfo orderInfo = (OrderGrabListInfo) parent.getItemAtPosition(position);
				Intent intent = new Intent(GrabWoodListActivity.this, GrabWoodDetailActivity.class);
				intent.putExtra("order_id", orderInfo.getOrderid());
				intent.putExtra("order_bid_id", orderInfo.getBidid());
				startActivity(intent);
			}
		});

		setupRefreshListeners();

		initAreaPopup();

		initTypePopup();

		// append=true on page 1 only makes loadOrders show the spinner; whether data is replaced
		// or added is decided later from the task's page number.
		loadingView.setErrorClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pageIndex = 1;
				loadOrders(true);
			}
		});

		findViewById(R.id.Button_Wood_History).setOnClickListener(this);
		findViewById(R.id.LinearLayout_Selection_Area).setOnClickListener(this);
		findViewById(R.id.LinearLayout_Selection_Type).setOnClickListener(this);
	}
	}

	private void initAreaPopup() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View popupView = inflater.inflate(R.layout.popup_window_order, null);
		// Full-screen popup with a translucent grey background; focusable plus outside-touchable
		// lets a tap outside or Back close it.
		areaPopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		areaPopup.setBackgroundDrawable(new PaintDrawable(0x66606060));
		areaPopup.setOutsideTouchable(true);
		areaPopup.setFocusable(true);

		ListView areaListView = (ListView) popupView.findViewById(R.id.ListView_Order_selection);
		AreaSelectionAdapter adapter = new AreaSelectionAdapter(this, areaOptions());
		areaListView.setAdapter(adapter);
		areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String area = (String) parent.getItemAtPosition(position);
				// The label text is the only store of the chosen area; loadOrders reads it back as
				// the filter.
				areaTextView.setText(area);
				areaPopup.dismiss();
				pageIndex = 1;
				loadOrders(false);
			}
		});
	}

	private void initTypePopup() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View popupView = inflater.inflate(R.layout.popup_window_order, null);
		typePopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		typePopup.setBackgroundDrawable(new PaintDrawable(0x66606060));
		typePopup.setOutsideTouchable(true);
		typePopup.setFocusable(true);

		ListView typeListView = (ListView) popupView.findViewById(R.id.ListView_Order_selection);
		// The same popup layout is inflated a second time, so each popup owns its own list view.
		OrderTypeAdapter adapter = new OrderTypeAdapter(this, typeOptions());
		typeListView.setAdapter(adapter);
		typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String type = (String) parent.getItemAtPosition(position);
				// The displayed type label is later mapped to a request code by
				// WoodCodeMapper.getPaperTypeValue in loadOrders.
				typeTextView.setText(type);
				typePopup.dismiss();
				pageIndex = 1;
				loadOrders(false);
			}
		});
	}

	private List<String> areaOptions() {
		String[] array = getResources().getStringArray(R.array.business_provice);
		// Arrays.asList returns a fixed-size list backed by the resource array.
		return Arrays.asList(array);
	}

	private List<String> typeOptions() {
		String[] array = getResources().getStringArray(R.array.order_paper_type);
		return Arrays.asList(array);
	}

	private void setupRefreshListeners() {
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				pageIndex = 1;
				// append=false keeps the loading view hidden, since the swipe indicator already
				// shows progress.
				refreshLayout.initLoadingState();
				loadOrders(false);
			}
		});

		refreshLayout.setOnLoadListener(new SlideRefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				// pageIndex is not reset, so this requests the page after the last successful one;
				// with pageIndex above 1 loadOrders skips the network check and visibility
				// changes.
				loadOrders(true);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UserSession.getInstance().getBus().unregister(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.Button_Wood_History) {
			Intent intent = new Intent();
			intent.setClass(this, GrabWoodHistoryListActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.LinearLayout_Selection_Area) {
			// Each selector toggles its popup, anchored directly below the selection bar.
			if (!areaPopup.isShowing()) {
				areaPopup.showAsDropDown(selectionLayout, 0, 0);
			} else {
				areaPopup.dismiss();
			}
		} else if (v.getId() == R.id.LinearLayout_Selection_Type) {
			if (!typePopup.isShowing()) {
				typePopup.showAsDropDown(selectionLayout, 0, 0);
			} else {
				typePopup.dismiss();
			}
		} else if (v.getId() == R.id.TextView_Tel) {
			// Reachable only when the unverified prompt is shown, since only that branch gives the
			// phone text a listener.
			DeviceUtils.launchDial(this, "400-123-4567");
		}

	}

	private void loadOrders(final boolean append) {
		// Only a first-page load checks connectivity: offline, it shows the no-network view, hides
		// the list and sends no request.
		if (pageIndex == 1) {
			if (!DeviceUtils.isNetworkConnected(this)) {
				loadingView.setVisibility(View.VISIBLE);
				loadingView.showNoNetwork();
				refreshLayout.setRefreshing(false);
				refreshLayout.setVisibility(View.INVISIBLE);
				return;
			}

			if (append) {
				loadingView.setVisibility(View.VISIBLE);
				loadingView.showLoading();
			} else {
				loadingView.setVisibility(View.INVISIBLE);
			}
			// The list stays hidden during a first-page load until onPostExecute shows it again.
			refreshLayout.setVisibility(View.INVISIBLE);
		}

		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		String userId = userInfo.getUserId();
		String token = userInfo.getToken();
		String area = areaTextView.getText().toString();
		String papertype = WoodCodeMapper.getPaperTypeValue(typeTextView.getText().toString());
		if (orderTask != null) {
			orderTask.cancel(true);
		}
		// Page size 10 matches the check in onPostExecute: a page with fewer than 10 results marks
		// loading complete.
		orderTask = new GrabOrderTask(10, pageIndex, 10);
		// For the "全部区域" entry, null is sent instead of the label, which also makes the task
		// choose a non-area empty message.
		if ("全部区域".equals(area)) {
			orderTask.execute(userId, token, null, papertype);
		} else {
			orderTask.execute(userId, token, area, papertype);
		}

	}

	@Subscribe
	public void refreshGrabList(RefreshEvent event) {
		// A null adapter means the unverified layout is showing, so the event is ignored.
		if (orderAdapter == null) {
			return;
		}
		pageIndex = 1;
		loadOrders(false);
	}

	/**
	 * Takes parameters in the order userId, token, area, paper type, and runs the count request
	 * and then the list request on the background thread.
	 */
	class GrabOrderTask extends AsyncTask<String, Void, OrderGrabListResponse> {
		int rows;
		/**
		 * Snapshot of the page this task requested, shadowing the activity field; onPostExecute
		 * uses it to choose between replacing and adding data.
		 */
		int pageIndex;
		int pageSize;
		/**
		 * orderCount and bidCount stay 0 if the count request fails or returns no result.
		 */
		int orderCount;
		int bidCount;
		String areaName;

		public GrabOrderTask(int rows, int pageIndex, int pageSize) {
			super();
			this.rows = rows;
			this.pageIndex = pageIndex;
			this.pageSize = pageSize;
		}

		@Override
		protected OrderGrabListResponse doInBackground(String... params) {
			String userId = params[0];
			String userToken = params[1];
			areaName = params[2];
			String papertype = params[3];

			// A failed count request is ignored, so the order list is still fetched.
			OrderCountResponse countResponse = OrderApi.getOrderCount(userId, userToken, "1");
			if (countResponse != null && countResponse.isSuccessful()) {
				OrderCountInfo countInfo = countResponse.getResult();
				if (countInfo != null) {
					orderCount = countInfo.getOrdercount();
					bidCount = countInfo.getBidcount();
				}
			}

			return OrderApi.getGrabOrderList(userId, userToken, rows, areaName, papertype, pageIndex, pageSize);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(OrderGrabListResponse response) {
			super.onPostExecute(response);
			// Whatever the outcome, this resets the swipe and load-more state and shows the list
			// again.
			if (refreshLayout.isRefreshing()) {
				refreshLayout.setRefreshing(false);
			}
			refreshLayout.setVisibility(View.VISIBLE);
			refreshLayout.initLoadingState();
			loadingView.setVisibility(View.INVISIBLE);
			// A null response is treated as a network error; on page 1 the stale list is cleared.
			if (response == null) {
				refreshLayout.setLoading(false);
				refreshLayout.showLoadingErrorInfo(getString(R.string.network_err_info));
				if (pageIndex == 1) {
					orderAdapter.setData(null);
				}
			} else if (response.isSuccessful()) {
				// Success clears the new-order flag and posts OrderEvent so other listeners can
				// update.
				AccountPrefs.setNewOrderFlag(GrabWoodListActivity.this, false);
				UserSession.getInstance().getBus().post(new OrderEvent());
				List<OrderGrabListInfo> result = response.getResult();
				if (pageIndex == 1) {
					orderAdapter.setData(result);
				} else {
					orderAdapter.addData(result);
				}
				// The outer counter advances even on a short page. For example, page 1 returns 10
				// rows and the next load-more asks for page 2; if that returns 4, loading is
				// marked complete.
				GrabWoodListActivity.this.pageIndex++;
				if (result == null || result.size() < 10) {
					refreshLayout.setLoadComplete();
					// The empty view is used only for an empty first page. With an area filter the
					// message names the area; otherwise it shows orderCount alone when bidCount is
					// 0, or both counts.
					if ((result == null || result.isEmpty()) && pageIndex == 1) {
						loadingView.setVisibility(View.VISIBLE);
						if (!StringUtils.isEmpty(areaName)) {
							loadingView.showEmptyView(R.drawable.order_empty, getString(
									R.string.order_data_area_empty, areaName));
						} else {
							if (bidCount == 0) {
								loadingView.showEmptyView(R.drawable.order_empty, getString(
										R.string.order_data_zero_grab, orderCount));
							} else {
								loadingView.showEmptyView(R.drawable.order_empty, getString(
										R.string.order_data_all_empty, orderCount, bidCount));
							}
						}
					}
				}
			} else {
				refreshLayout.setLoading(false);
				// A failed response shows the server's own message and, on page 1, clears the list
				// like a network error.
				refreshLayout.showLoadingErrorInfo(response.getMsg());
				if (pageIndex == 1) {
					orderAdapter.setData(null);
				}
			}
		}
	}
}
