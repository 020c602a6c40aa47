/*
 * Shows the signed-in user's followed live streams in a paged, pull-to-refresh list, and falls
 * back to their followed history when nothing is live. DirectLiveTask and AttentHistoryTask both
 * fetch pages of 10 through the shared page counter and fill the same adapter. attentMode records
 * which of the two the load-more listener should start. A refresh always returns to live mode at
 * page 1, and an empty first live result switches to history mode at page 1. Both loads read the
 * user from UserSession, so one must already be set.
 */
package com.pritatra.wood.ui.live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hjy.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.wood.R;
import com.pritatra.wood.api.LiveApi;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.live.CompanyLiveInfo;
import com.pritatra.wood.data.entity.live.CompanyLiveResponse;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.ui.BaseFragment;
import com.pritatra.wood.ui.live.adapter.CompanyLiveAdapter;

import java.util.List;

public class AttentLiveListFragment extends BaseFragment
{
	private DirectLiveTask directLiveTask;
	private AttentHistoryTask attentHistoryTask;
	private SwipeRefreshLayout swipeRefreshLayout;
	private EndlessRecyclerView recyclerView;
	private TextView descText;
	private TextView emptyText;
	private CompanyLiveAdapter adapter;
	/**
	 * Next page to request, shared by both tasks. It starts at 1, rises with each successful
	 * response, and goes back to 1 on a refresh or a mode switch.
	 */
	private int page = 1;
	/**
	 * True while live streams are listed and false after the switch to history. It decides which
	 * task load-more starts.
	 */
	private boolean attentMode = true;

	public static AttentLiveListFragment newInstance()
	{
		return new AttentLiveListFragment();
	}

	/**
	 * Any earlier live task gets cancel(true) before a new one is created, so the field always
	 * refers to the latest request.
	 */
	private void loadDirectLive()
	{
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		if (directLiveTask != null)
		{
			directLiveTask.cancel(true);
		}
		directLiveTask = new DirectLiveTask();
		directLiveTask.execute(userInfo.getUserId(), userInfo.getToken());
	}

	private void loadAttentHistory()
	{
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		if (attentHistoryTask != null)
		{
			attentHistoryTask.cancel(true);
		}
		attentHistoryTask = new AttentHistoryTask();
		attentHistoryTask.execute(userInfo.getUserId(), userInfo.getToken());
	}

	@Override
	protected View createView(LayoutInflater inflater)
	{
		return inflater.inflate(R.layout.fragment_attent_live_list, null);
	}

	@Override
	protected void initView()
	{
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.SwipteRefreshLayout);
		recyclerView = (EndlessRecyclerView) findViewById(R.id.RecyclerView);
		descText = (TextView) findViewById(R.id.TextView_Desc);
		emptyText = (TextView) findViewById(R.id.TextView_Empty);
	}

	@Override
	protected void initListeners()
	{
		// The tasks' result handlers write into this adapter, so it has to exist before any load
		// returns.
		adapter = new CompanyLiveAdapter(getActivity(), true);
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected void loadData()
	{
		loadDirectLive();

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// Refresh cancels a pending history load, empties the list, and restores live mode
				// at page 1 before loading again.
				if (attentHistoryTask != null)
				{
					attentHistoryTask.cancel(true);
				}
				attentMode = true;
				adapter.clear();
				adapter.setIsLiving(true);
				page = 1;
				recyclerView.resetLoadingState();
				loadDirectLive();
			}
		});

		recyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener()
		{
			@Override
			public void onLoadMore()
			{
				if (attentMode)
				{
					loadDirectLive();
				}
				else
				{
					loadAttentHistory();
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	class DirectLiveTask extends AsyncTask<String, Void, CompanyLiveResponse>
	{

		@Override
		protected CompanyLiveResponse doInBackground(String... params)
		{
			// page is the outer field, read when the request runs. 10 is the page size that
			// onPostExecute checks against.
			return LiveApi.getDirectLiveList(params[0], params[1], page, 10, null,"1",null);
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
					// Page 1 replaces the adapter contents, and later pages append to them.
					if (page == 1)
					{
						adapter.setData(liveList);
					}
					else
					{
						adapter.addData(liveList);
					}

					page++;

					// A short page ends paging. If page 1 returns 10 items, loading continues; if
					// the next page returns 4, the list is shown as complete.
					if (liveList == null || liveList.size() < 10)
					{
						recyclerView.showLoadingComplete();
						// nothing live: switch to the history list instead
						if (adapter.getItemCount() == 0)
						{
							attentMode = false;
							adapter.setIsLiving(false);
							page = 1;
							recyclerView.resetLoadingState();
							loadAttentHistory();
						}
					}
					else
					{
						recyclerView.loadMoreSuccess();
					}
				}
				else
				{
					// A failed response leaves page unchanged, so the next load-more asks for the
					// same page again.
					recyclerView.showLoadingError();
					toastMessage(response.getMsg());
				}
			}
		}
	}

	class AttentHistoryTask extends AsyncTask<String, Void, CompanyLiveResponse>
	{
		@Override
		protected CompanyLiveResponse doInBackground(String... params)
		{
			return LiveApi.getAttentHistoryLiveList(params[0], params[1], page, 10);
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
					if (page == 1)
					{
						adapter.setData(liveList);
						// Only the first history page sets the description and empty-text
						// visibility. An empty result hides the description and shows the empty
						// message.
						if (adapter.getItemCount() == 0)
						{
							descText.setVisibility(View.GONE);
							emptyText.setVisibility(View.VISIBLE);
						}
						else
						{
							descText.setVisibility(View.VISIBLE);
							emptyText.setVisibility(View.GONE);
						}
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
					recyclerView.showLoadingError();
					toastMessage(response.getMsg());
				}
			}
		}
	}
}
