/*
 * Shows a paged list of live broadcasts from LiveApi.getDirectLiveList, ten per page, with
 * pull-to-refresh and endless scrolling. liveType selects the query: type 1 is unfiltered and also
 * refreshes the user record to show or hide the start-live button. Type 3 filters by typeInfo's
 * value and, for the local-guide category, by the located city. The fields page and city are read
 * by LiveListTask in the background and updated on the UI thread. loadList asks any running task
 * to cancel before it starts the next one. onPostExecute moves the list between its
 * loading-complete, loading-error and empty states.
 */
package com.pritatra.wood.ui.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjy.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.wood.R;
import com.pritatra.wood.api.AccountApi;
import com.pritatra.wood.api.LiveApi;
import com.pritatra.wood.data.database.UserInfoDao;
import com.pritatra.wood.data.entity.account.AccountResponse;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.live.CompanyLiveInfo;
import com.pritatra.wood.data.entity.live.CompanyLiveResponse;
import com.pritatra.wood.data.entity.through.ThroughTypeInfo;
import com.pritatra.wood.data.location.CommonPrefs;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.ui.BaseFragment;
import com.pritatra.wood.ui.live.adapter.CompanyLiveAdapter;
import com.pritatra.wood.util.StringUtils;

import java.util.List;

public class LiveListFragment extends BaseFragment {

    private SwipeRefreshLayout refreshLayout;
    private EndlessRecyclerView recyclerView;
    private CompanyLiveAdapter adapter;
    private TextView descView;
    private TextView emptyView;
    private ImageView startLiveButton;

    private LiveListTask listTask;

    /**
     * The next page to request, counting from 1. It is reset to 1 on refresh and advanced after
     * each successful response.
     */
    private int page = 1;
    /**
     * Only 1 and 3 are handled. Any other value makes doInBackground return null, which shows a
     * loading error.
     */
    private int liveType;
    private ThroughTypeInfo typeInfo;
    /**
     * Set only by locate for the local-guide category. Otherwise it is passed to the API as null.
     */
    private String city;

    public LiveListFragment() {
    }

    /**
     * The argument keys match those read in onCreate and written in onSaveInstanceState.
     */
    public static LiveListFragment newInstance(int liveType, ThroughTypeInfo liveValue) {
        LiveListFragment fragment = new LiveListFragment();
        Bundle args = new Bundle();
        args.putInt("liveType", liveType);
        args.putParcelable("liveValue", liveValue);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_live_list, null);
    }

    @Override
    protected void initView() {
        descView = (TextView) findViewById(R.id.TextView_Desc);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.SwipteRefreshLayout);
        recyclerView = (EndlessRecyclerView) findViewById(R.id.RecyclerView);
        emptyView = (TextView) findViewById(R.id.TextView_Empty);
        startLiveButton = (ImageView) findViewById(R.id.ImageView_Live);
    }

    @Override
    protected void initListeners() {
        adapter = new CompanyLiveAdapter(getActivity(), true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The local-guide category needs the located city: it is read again here, and without one the
     * user is told and false is returned.
     */
    private boolean locate() {
        if (typeInfo != null && "同城导购".equals(typeInfo.getName())) {
            city = CommonPrefs.getLocCity(getActivity());
            if (StringUtils.isEmpty(city)) {
                toastRes(R.string.locate_fail);
                return false;
            }
        }
        return true;
    }

    @Override
    protected void loadData() {
        // If locating fails, nothing loads now, but the listeners below are still installed. A
        // pull to refresh then tries locating again.
        if (locate()) {
            loadList();
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!locate()) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                // A refresh starts over at page 1 and resets the endless-scroll state, so the
                // response replaces the adapter data instead of adding to it.
                page = 1;
                recyclerView.resetLoadingState();
                loadList();
            }
        });
        recyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more keeps the current page number, so the result is appended.
                loadList();
            }
        });
        // Only type 1 fetches the user record. In other tabs the start-live button keeps whatever
        // visibility the layout gives it.
        if (liveType == 1) {
            loadUserInfo();
        }
        startLiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StartLiveActivity.class);
                startActivity(intent);
            }
        });
    }

    private void loadList() {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        if(listTask != null) {
            listTask.cancel(true);
        }
        listTask = new LiveListTask();
        // The parameter order, user id then token, matches the indexes read in doInBackground.
        listTask.execute(userInfo.getUserId(), userInfo.getToken());
    }

    private void loadUserInfo() {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        new UserInfoTask().execute(userInfo.getUserId(), userInfo.getToken());
    }

    private void updateLivePermission() {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // A permission flag of 1 shows the button; any other value hides it.
        if (1 == userInfo.getHasLivePerm()) {
            startLiveButton.setVisibility(View.VISIBLE);
        } else {
            startLiveButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null) {
            liveType = args.getInt("liveType");
            typeInfo = args.getParcelable("liveValue");
        }
        // Saved state overrides the arguments when the fragment is recreated.
        if(savedInstanceState != null) {
            liveType = savedInstanceState.getInt("liveType");
            typeInfo = savedInstanceState.getParcelable("liveValue");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("liveType", liveType);
        outState.putParcelable("liveValue", typeInfo);
    }

    class LiveListTask extends AsyncTask<String, Void, CompanyLiveResponse> {

        @Override
        protected CompanyLiveResponse doInBackground(String... params) {
            String userId = params[0];
            String token = params[1];
            CompanyLiveResponse response = null;
            if (liveType == 1) {
                response = LiveApi.getDirectLiveList(userId, token, page, 10, null, null, null);
            } else if (liveType == 3) {
                // Type 3 needs a non-null typeInfo.
                response = LiveApi.getDirectLiveList(userId, token, page, 10, typeInfo.getValue(), null, city);
            }
            return response;
        }

        @Override
        protected void onPostExecute(CompanyLiveResponse response) {
            super.onPostExecute(response);
            // A null response, which includes an unhandled liveType, stops the spinner and shows a
            // loading error without touching page.
            if(response == null) {
                refreshLayout.setRefreshing(false);
                recyclerView.showLoadingError();
                return;
            }
            refreshLayout.setRefreshing(false);
            if (response.isSuccessful()) {
                List<CompanyLiveInfo> data = response.getResult();
                if (page == 1) {
                    adapter.setData(data);
                } else {
                    adapter.addData(data);
                }
                // page advances before the size check. Example: page 1 returns 10 items, so page
                // becomes 2 and the next load-more asks for page 2. If page 1 returned 7 items,
                // the list is marked complete instead.
                page++;
                // A page shorter than 10 items means there is nothing more to load
                if (data == null || data.size() < 10) {
                    recyclerView.showLoadingComplete();
                    // This checks the adapter's total, not this page's size. After a short later
                    // page, the earlier items still keep the empty view hidden.
                    if (adapter.getItemCount() > 0) {
                        emptyView.setVisibility(View.GONE);
                        if (typeInfo != null && "同城导购".equals(typeInfo.getName())) {
                            descView.setVisibility(View.VISIBLE);
                            // The located city fills the %s in the header shown above the
                            // local-guide list.
                            descView.setText(String.format("系统定位到您在%s，您周围的同城导购直播有：", city));
                        } else {
                            descView.setVisibility(View.GONE);
                        }
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        descView.setVisibility(View.GONE);
                    }
                } else {
                    // A full page of 10 means more may exist, so endless loading stays active.
                    emptyView.setVisibility(View.GONE);
                    recyclerView.loadMoreSuccess();
                }
            } else {
                // A rejected request leaves page unchanged, so a retry asks for the same page
                // again.
                recyclerView.showLoadingError();
                toastMessage(response.getMsg());
            }
        }
    }

    class UserInfoTask extends AsyncTask<String, Void, AccountResponse> {
        @Override
        protected AccountResponse doInBackground(String... params) {
            String userId = params[0];
            String token = params[1];
            return AccountApi.getUserInfo(userId, token);
        }

        @Override
        protected void onPostExecute(AccountResponse accountResponse) {
            super.onPostExecute(accountResponse);
            if(accountResponse != null && accountResponse.isSuccessful()) {
                // The refreshed record is written to the database and the session before the
                // button visibility is recomputed from the session.
                UserInfoDao udao = new UserInfoDao(getActivity());
                int update = udao.updateUserInfoByUserId(accountResponse.getResult());
                Log.d("More", "update = " + update);
                UserSession.getInstance().setUserInfo(accountResponse.getResult());
                updateLivePermission();
            }
        }

    }
}
