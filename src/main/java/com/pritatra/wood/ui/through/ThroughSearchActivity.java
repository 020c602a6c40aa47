/*
 * Searches companies by keyword in pages of 10 and lists them; choosing a result opens
 * CompanyLiveListActivity with that entry as the "through_info" extra. The keyboard's search
 * action, pull-to-refresh and the error view's retry all reset the page counter to 1 and call
 * loadThroughs. The list's load-more listener calls it with the counter as it stands. Each call
 * starts a SearchListTask, whose handler replaces or appends rows, advances the counter on success
 * and marks loading complete on a short page.
 */
package com.pritatra.wood.ui.through;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatra.wood.R;
import com.pritatra.wood.api.ThroughApi;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.through.ThroughListInfo;
import com.pritatra.wood.data.entity.through.ThroughListResponse;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.ui.live.CompanyLiveListActivity;
import com.pritatra.wood.ui.through.adapter.ThroughListAdapter;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.view.LoadingView;
import com.pritatra.wood.view.SlideRefreshLayout;
import com.pritatra.wood.view.TitleLayout;

import java.util.List;

public class ThroughSearchActivity extends BaseActivity {

	/**
	 * Next page to fetch. It is incremented only after a successful response.
	 */
	private int page = 1;
	/**
	 * Null until the first search action, so a refresh or retry before that sends a null keyword.
	 * The task reads this field when it runs, not when it is created.
	 */
	private String keyword;
	
	private TitleLayout titleLayout;
	private EditText keywordInput;
	private SlideRefreshLayout refreshLayout;
	private ListView listView;
	private LoadingView loadingView;
	
	private ThroughListAdapter searchAdapter;
	private SearchListTask loadTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_through_search);
		initViews();
		initListeners();
	}
	
	private void loadThroughs(boolean init) {
		// Page-1 loads check connectivity and hide the list until results arrive. Load-more calls
		// skip both, so their init argument has no effect.
		if (page == 1) {
			if (!DeviceUtils.isNetworkConnected(this)) {
				loadingView.setVisibility(View.VISIBLE);
				loadingView.showNoNetwork();
				refreshLayout.setRefreshing(false);
				refreshLayout.setVisibility(View.INVISIBLE);
				return;
			}
			
			if (init) {
				loadingView.setVisibility(View.VISIBLE);
				loadingView.showLoading();
			}
			else {
				loadingView.setVisibility(View.INVISIBLE);
			}
			
			refreshLayout.setVisibility(View.INVISIBLE);
		}
		
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		loadTask = new SearchListTask(page, 10);
		// Only user id and token are passed; the keyword comes from the activity field.
		loadTask.execute(userInfo.getUserId(), userInfo.getToken());
	}
	
	class SearchListTask extends AsyncTask<String, Void, ThroughListResponse> {
		/**
		 * Page captured at creation and used to choose between replacing and appending rows.
		 */
		int page;
		int pageSize;
		
		public SearchListTask(int page, int pageSize) {
			this.page = page;
			this.pageSize = pageSize;
		}
		
		// background work: fetches one page of search results
		@Override
		protected ThroughListResponse doInBackground(String... params) {
			return ThroughApi.getThroughList(params[0], params[1], page, pageSize, keyword, null, null, null);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		// result handling on the UI thread
		@Override
		protected void onPostExecute(ThroughListResponse result) {
			super.onPostExecute(result);
			// The handler first restores the list, its footer state and the hidden loading view
			// whatever the outcome, then branches on null, success or server failure.
			if (refreshLayout.isRefreshing()) {
				refreshLayout.setRefreshing(false);
			}
			refreshLayout.setVisibility(View.VISIBLE);
			refreshLayout.initLoadingState();
			loadingView.setVisibility(View.INVISIBLE);
			// Null means the request failed. The error goes to the list footer, and only a
			// first-page failure clears the previous results.
			if (result == null) {
				refreshLayout.setLoading(false);
				refreshLayout.showLoadingErrorInfo(getString(R.string.network_err_info));
				if (page == 1) {
					searchAdapter.setData(null);
				}
			}
			else if (result.isSuccessful()) {
				List<ThroughListInfo> throughs = result.getResult();
				if (page == 1) {
					searchAdapter.setData(throughs);
				}
				else {
					// Later pages are appended below the current rows, unlike notice history,
					// which prepends them.
					searchAdapter.addData(throughs);
				}
				ThroughSearchActivity.this.page++;
				// Fewer than 10 rows means the last page was reached, e.g. 7 rows on page 3 calls
				// setLoadComplete.
				if (throughs == null || throughs.size() < 10) {
					refreshLayout.setLoadComplete();
					// Uses the task's page, so the empty message appears only for a first page
					// with no rows; an empty later page just ends loading.
					if (page == 1 && (throughs == null || throughs.isEmpty())) {
						if (page == 1) {
							loadingView.setVisibility(View.VISIBLE);
							loadingView.showEmptyView(R.drawable.ic_through_empty, "啊哦，没有搜索到对应公司，\n换个关键词试试吧。");
						}
					}
				}
			}
			else {
				// Server-side failure: its message goes to the footer, with the same page-1
				// clearing as a null result.
				refreshLayout.setLoading(false);
				refreshLayout.showLoadingErrorInfo(result.getMsg());
				if (page == 1) {
					searchAdapter.setData(null);
				}
			}
		}
	}
	
	private void initViews() {
		titleLayout = (TitleLayout)findViewById(R.id.TitleLayout_Title);
		keywordInput = (EditText)findViewById(R.id.EditText_Through_Name);
		refreshLayout = (SlideRefreshLayout)findViewById(R.id.SwipeRefreshLayout);
		listView = (ListView)findViewById(R.id.ListView_Through);
		loadingView = (LoadingView)findViewById(R.id.LoadingView);
	}
	
	private void initListeners() {
		titleLayout.setTitle("搜索公司");
		titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {
			@Override
			public void onTitleClick(int id) {
				if (id == 0) {
					finish();
				}
			}
		});
		
		keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Each search stores the current text as the keyword and restarts from page 1.
					keyword = keywordInput.getText().toString();
					page = 1;
					loadThroughs(true);
				}
				// Returning false leaves the event unconsumed, so the editor's default handling
				// still runs.
				return false;
			}
		});
	
		searchAdapter = new ThroughListAdapter(this);
		listView.setAdapter(searchAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ThroughListInfo info = (ThroughListInfo)parent.getItemAtPosition(position);
				Intent intent = new Intent(ThroughSearchActivity.this, CompanyLiveListActivity.class);
				intent.putExtra("through_info", info);
				startActivity(intent);
			}
		});
		
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts from page 1 with the current keyword and hides the
				// loading view instead of showing the spinner.
				page = 1;
				refreshLayout.initLoadingState();
				loadThroughs(false);
			}
		});
		refreshLayout.setOnLoadListener(new SlideRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// Load-more keeps the counter, so this fetches the next page and appends it.
				loadThroughs(true);
			}
		});
		
		loadingView.setErrorClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry restarts from page 1 with the current keyword.
				page = 1;
				loadThroughs(true);
			}
		});
	}
	
}
