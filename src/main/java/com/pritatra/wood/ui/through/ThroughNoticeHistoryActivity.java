/*
 * Shows the notice history for one through id as a list that grows upward. The first page loads on
 * open and is scrolled to its last row, and each pull-to-refresh fetches the next page and places
 * it above the current rows. loadNotices starts a NoticeListTask carrying the page number at that
 * moment. The task's result handler fills the adapter and advances the shared page counter only on
 * success. Tapping a row opens ThroughNoticeDetailActivity with share data built from that notice.
 */
package com.pritatra.wood.ui.through;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pritatra.wood.R;
import com.pritatra.wood.api.ThroughApi;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.general.CommShareInfo;
import com.pritatra.wood.data.entity.through.ThroughNoticeInfo;
import com.pritatra.wood.data.entity.through.ThroughNoticeResponse;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.ui.through.adapter.ThroughNoticeAdapter;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.util.Md5Utils;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.view.LoadingView;
import com.pritatra.wood.view.TitleLayout;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ThroughNoticeHistoryActivity extends BaseActivity {

	/**
	 * Read from the "through_id" intent extra, or from saved state after recreation, and sent as
	 * the third task argument with every request.
	 */
	private String throughId;
	/**
	 * Next page to request, starting at 1. It advances only after a successful response, so the
	 * next pull asks for a failed page again. Only the error view's retry resets it to 1.
	 */
	private int page = 1;
	
	private TitleLayout titleLayout;
	private SwipeRefreshLayout refreshLayout;
	private ListView listView;
	private LoadingView loadingView;
	
	private ThroughNoticeAdapter noticeAdapter;
	private NoticeListTask loadTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_through_notice_history);
		
		throughId = this.getIntent().getStringExtra("through_id");
		// Saved state wins over the intent, so a recreated screen keeps the id written in
		// onSaveInstanceState.
		if (savedInstanceState != null) {
			throughId = savedInstanceState.getString("through_id");
		}
		
		initViews();
		initListeners();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("through_id", throughId);
	}
	
	@Override
	protected void onDestroy() {
		// Cancels any fetch still in flight before the screen is torn down.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Prefers the notice's own link. When that is empty it falls back to the notice url with
	 * "&share=share" appended, so url U becomes U&share=share.
	 */
	private String getShareUrl(ThroughNoticeInfo result) {
		if (StringUtils.isEmpty(result.getLinkurl())) {
			return result.getUrl() +"&share=share";
		}
		return result.getLinkurl();
	}
	
	/**
	 * Only a first-page load checks connectivity and drives the loading view: init shows the
	 * spinner, while a refresh hides the view because the swipe indicator already shows progress.
	 * Later pages go straight to the request. Any earlier task is cancelled before the new one is
	 * created.
	 */
	private void loadNotices(boolean init) {
		if (page == 1) {
			if (!DeviceUtils.isNetworkConnected(this)) {
				loadingView.setVisibility(View.VISIBLE);
				loadingView.showNoNetwork();
				refreshLayout.setRefreshing(false);
				return;
			}
			
			if (init) {
				loadingView.setVisibility(View.VISIBLE);
				loadingView.showLoading();
			}
			else {
				loadingView.setVisibility(View.INVISIBLE);
			}
		}
		
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		// The page size of 10 matches the 10 used in the short-page check in onPostExecute.
		loadTask = new NoticeListTask(page, 10);
		loadTask.execute(userInfo.getUserId(), userInfo.getToken(),throughId);
	}
	
	class NoticeListTask extends AsyncTask<String, Void, ThroughNoticeResponse> {
		/**
		 * Copy of the page at creation. The handler reads this copy rather than the activity's
		 * counter, which it increments itself.
		 */
		int page;
		int pageSize;
		
		public NoticeListTask(int page, int pageSize) {
			this.page = page;
			this.pageSize = pageSize;
		}
		
		// background work: fetches one page of notices
		@Override
		protected ThroughNoticeResponse doInBackground(String... params) {
			// The params are user id, token and through id, in the order loadNotices passes them.
			return ThroughApi.getThroughProductList(params[0], params[1], page, pageSize, "12", params[2], null, null);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		// result handling on the UI thread
		@Override
		protected void onPostExecute(ThroughNoticeResponse result) {
			super.onPostExecute(result);
			loadingView.setVisibility(View.INVISIBLE);
			refreshLayout.setRefreshing(false);
			// A null result is treated as a network failure. Only a first-page failure clears the
			// list; rows already shown stay after a later-page failure.
			if (result == null) {
				showNetworkError();
				if (page == 1) {
					noticeAdapter.setData(null);
				}
			}
			else if (result.isSuccessful()) {
				List<ThroughNoticeInfo> notices = result.getResult();
				if (notices != null && notices.size() > 0) {
					// Sorted ascending by id so the highest id sits at the bottom. Page 1 then
					// selects the last row, e.g. 10 notices select index 9.
					Collections.sort(notices, new NoticeIdComparator());
				}
				if (page == 1) {
					noticeAdapter.setData(notices);
					if (notices != null && notices.size() > 0) {
						listView.setSelection(notices.size()-1);
					}
				}
				else {
					// older pages are prepended above the current list
					noticeAdapter.addDataToHead(notices);
				}
				// Advances the activity's counter, not the task's copy, so the next pull asks for
				// the following page.
				ThroughNoticeHistoryActivity.this.page++;
				// Because adapter count is checked too, the empty view shows only when nothing has
				// loaded at all, not when a later page comes back short.
				if ((notices == null || notices.size() < 10) && noticeAdapter.getCount() == 0) {
					loadingView.setVisibility(View.VISIBLE);
					loadingView.showEmptyView(R.drawable.order_empty, getString(R.string.through_product_empty));
				}
			}
			else {
				// Server-side failure: the message is shown as a toast, and as with a null result
				// only page 1 clears the list.
				toastMessage(result.getMsg());
				if (page == 1) {
					noticeAdapter.setData(null);
				}
			}
		}
		
	}
	
	// orders notices by ascending numeric id
	class NoticeIdComparator implements Comparator<ThroughNoticeInfo> {
		@Override
		public int compare(ThroughNoticeInfo lhs, ThroughNoticeInfo rhs) {
			// Ids must be numeric strings, because Long.parseLong throws NumberFormatException
			// otherwise, which aborts the sort in onPostExecute. Comparing the longs directly
			// keeps the sign correct for any pair of ids.
			long id1 = Long.parseLong(lhs.getId());
			long id2 = Long.parseLong(rhs.getId());
			return id1 > id2 ? 1 : (id1 == id2 ? 0 : -1);
		}
	}
	
	private void initViews() {
		titleLayout = (TitleLayout)findViewById(R.id.TitleLayout_Title);
		refreshLayout = (SwipeRefreshLayout)findViewById(R.id.SwipeRefreshLayout);
		listView = (ListView)findViewById(R.id.ListView_History_Product);
		loadingView = (LoadingView)findViewById(R.id.LoadingView);
	}
	
	private void initListeners() {
		titleLayout.setTitle("历史消息");
		titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {
			@Override
			public void onTitleClick(int id) {
				if (id == 0) {
					finish();
				}
			}
		});
		
		noticeAdapter = new ThroughNoticeAdapter(this);
		listView.setAdapter(noticeAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each tap builds a CommShareInfo from the notice. The title fills both the header
				// and the title, directname becomes the description, getShareUrl supplies the link
				// and a sized cover image url is added. It all goes to the detail screen as the
				// "shared_info" extra.
				ThroughNoticeInfo result = (ThroughNoticeInfo)parent.getItemAtPosition(position);
				CommShareInfo sharedInfo = new CommShareInfo();
				sharedInfo.setHeadTitle(result.getTitle());
				sharedInfo.setTitle(result.getTitle());
				sharedInfo.setDesc(result.getDirectname());
				sharedInfo.setUrl(getShareUrl(result));
				sharedInfo.setImgUrl(Md5Utils.getImgUrl(result.getCoverimg(), 318, 170));
				
				Intent intent = new Intent(ThroughNoticeHistoryActivity.this, ThroughNoticeDetailActivity.class);
				intent.putExtra("shared_info", sharedInfo);
				startActivity(intent);
			}
		});
		
		// The first load starts only after the adapter is attached, because onPostExecute writes
		// into noticeAdapter.
		loadNotices(true);
		
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// No page reset here: a pull fetches the next page and prepends it, rather than
				// reloading page 1.
				loadNotices(false);
			}
		});
		
		loadingView.setErrorClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry starts over from page 1, the only path that resets the counter.
				page = 1;
				loadNotices(true);
			}
		});
	}
}
