/*
 * Lists the company's past live streams for the signed-in user in a paged, pull-to-refresh list
 * and lets an item be deleted. HistoryLiveTask loads pages of 10 using the page field and the
 * user's direct number id from UserSession. DeleteLiveTask removes one stream behind a progress
 * dialog and, on success, calls refreshList to reload from page 1. Load-more and refresh both go
 * through loadHistory, which cancels the previous load task before starting a new one.
 */
package com.pritatra.wood.ui.live;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import com.hjy.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.wood.R;
import com.pritatra.wood.api.LiveApi;
import com.pritatra.wood.data.entity.BaseHttpResponse;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.live.CompanyLiveInfo;
import com.pritatra.wood.data.entity.live.CompanyLiveResponse;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.ui.live.adapter.CompanyLiveAdapter;
import com.pritatra.wood.util.UiUtils;
import com.pritatra.wood.view.TitleLayout;

import java.util.List;

public class CompanyHistoryLiveActivity extends BaseActivity
{
	private TitleLayout titleLayout;
	private SwipeRefreshLayout swipeRefreshLayout;
	private EndlessRecyclerView recyclerView;
	private CompanyLiveAdapter adapter;
	private HistoryLiveTask historyTask;
	/**
	 * Next page to request. refreshList resets it to 1, and each successful load increments it.
	 */
	private int page = 1;

	private void bindViews()
	{
		titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.SwipteRefreshLayout);
		recyclerView = (EndlessRecyclerView) findViewById(R.id.RecyclerView);
	}

	private void setupViews()
	{
		titleLayout.setTitle("公司历史直播");
		titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener()
		{
			@Override
			public void onTitleClick(int item)
			{
				// Only title item 0 is handled, and it closes the screen.
				if (item == 0)
				{
					finish();
				}
			}
		});
		adapter = new CompanyLiveAdapter(this, false);
		recyclerView.setAdapter(adapter);
		// The adapter reports a liveId and a one-item dialog is shown. Choosing that item starts
		// DeleteLiveTask with the user id, the token and that liveId.
		adapter.setOnLiveItemDeleteListener(new CompanyLiveAdapter.OnLiveItemDeleteListener()
		{
			@Override
			public void deleteItem(final String liveId)
			{
				String items[] = {"删除"};
				AlertDialog dialog = new AlertDialog.Builder(CompanyHistoryLiveActivity.this).setItems(items, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						UserInfo userInfo = UserSession.getInstance().getUserInfo();
						new DeleteLiveTask().execute(userInfo.getUserId(), userInfo.getToken(), liveId);
					}
				}).create();
				dialog.show();
			}
		});

		// The first page is requested only after the adapter and the delete listener are set,
		// because the result handler writes into the adapter.
		loadHistory();

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				refreshList();
			}
		});
		recyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener()
		{
			@Override
			public void onLoadMore()
			{
				loadHistory();
			}
		});
	}

	private void refreshList()
	{
		page = 1;
		recyclerView.resetLoadingState();
		loadHistory();
	}

	private void loadHistory()
	{
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		if (historyTask != null)
		{
			historyTask.cancel(true);
		}
		historyTask = new HistoryLiveTask();
		// The third argument is the direct number id, which selects whose history is listed.
		// doInBackground reads the three params in this order.
		historyTask.execute(userInfo.getUserId(), userInfo.getToken(), userInfo.getDirectNunberId());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_history_live);
		bindViews();
		setupViews();
	}

	class HistoryLiveTask extends AsyncTask<String, Void, CompanyLiveResponse>
	{

		@Override
		protected CompanyLiveResponse doInBackground(String... params)
		{
			String userId = params[0];
			String token = params[1];
			String directNumId = params[2];

			return LiveApi.getDirectHistoryLiveList(userId, token, page, 10, directNumId);
		}

		@Override
		protected void onPostExecute(CompanyLiveResponse response)
		{
			super.onPostExecute(response);
			if (response == null)
			{
				swipeRefreshLayout.setRefreshing(false);
				recyclerView.showLoadingError();
			}
			else
			{
				swipeRefreshLayout.setRefreshing(false);
				if (response.isSuccessful())
				{
					List<CompanyLiveInfo> liveList = response.getResult();
					// Page 1 replaces the list and later pages append. Fewer than 10 results, or
					// none, marks the list complete, so 10 items and then 3 stops after the second
					// page.
					if (page == 1)
					{
						adapter.setData(liveList);
					}
					else
					{
						adapter.addData(liveList);
					}

					page++;

					if (liveList == null || liveList.size() < 10)
					{
						recyclerView.showLoadingComplete();
					}
					else
					{
						recyclerView.loadMoreSuccess();
					}
				}
				else
				{
					// On failure page is not incremented, so a retry asks for the same page.
					recyclerView.showLoadingError();
					toastMessage(response.getMsg());
				}
			}
		}
	}

	class DeleteLiveTask extends AsyncTask<String, Void, BaseHttpResponse>
	{
		private Dialog progressDialog;

		@Override
		protected BaseHttpResponse doInBackground(String... params)
		{
			return LiveApi.deleteDirectLive(params[0], params[1], params[2]);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The dialog is built before the request starts and dismissed in onPostExecute
			// whatever the outcome. The null check covers a build that returned nothing.
			progressDialog = UiUtils.buildProgressDialog(CompanyHistoryLiveActivity.this, null, getString(R.string.submiting_data));
		}

		@Override
		protected void onPostExecute(BaseHttpResponse response)
		{
			super.onPostExecute(response);
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}

			// A null response is reported as a network error. Success reloads from page 1, so the
			// list is fetched again after the delete.
			if (response == null)
			{
				showNetworkError();
			}
			else if (response.isSuccessful())
			{
				toastRes(R.string.data_submit_success);
				refreshList();
			}
			else
			{
				toastMessage(response.getMsg());
			}
		}
	}
}
