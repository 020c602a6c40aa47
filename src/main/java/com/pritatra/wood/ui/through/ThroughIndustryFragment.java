/*
 * Fetches the ThroughTypeInfo entries once and shows them in a vertical RecyclerView; tapping a
 * row opens LiveIndustryActivity with that entry and a through flag set to true. loadData wires
 * the item click and then starts the request, and both steps use the adapter created in
 * initListeners, so initListeners must run first. Results come back through ThroughTypeTask, which
 * fills the adapter on success and otherwise shows a network error or the server's message.
 */
package com.pritatra.wood.ui.through;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritatra.wood.R;
import com.pritatra.wood.api.ThroughApi;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.through.ThroughTypeInfo;
import com.pritatra.wood.data.entity.through.ThroughTypeResponse;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.ui.BaseFragment;
import com.pritatra.wood.ui.live.LiveIndustryActivity;
import com.pritatra.wood.ui.through.adapter.ThroughTypeAdapter;
import com.pritatra.wood.util.DeviceUtils;

import java.util.List;

public class ThroughIndustryFragment extends BaseFragment {

    private RecyclerView recyclerView;

    private ThroughTypeAdapter adapter;

    private ThroughTypeTask typeTask;

    public static ThroughIndustryFragment newInstance() {
        return new ThroughIndustryFragment();
    }

    /**
     * Long presses are ignored; only a plain click navigates.
     */
    private void setupListeners() {
        adapter.setOnItemClickListener(new ThroughTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The entry is read from the adapter by position, not from the clicked view.
                ThroughTypeInfo info = adapter.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), LiveIndustryActivity.class);
                intent.putExtra("through", true);
                intent.putExtra("industry", info);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    private void loadTypes() {
        // With no network nothing is requested and the list keeps what it showed; the user only
        // gets a toast.
        if (!DeviceUtils.isNetworkConnected(getActivity())) {
            toastRes(R.string.network_error_hint2);
            return;
        }
        UserInfo info = UserSession.getInstance().getUserInfo();
        if (typeTask != null) {
            typeTask.cancel(true);
        }
        typeTask = new ThroughTypeTask();
        // User id and token become params[0] and params[1]; a logged-in session is assumed, since
        // getUserInfo's result is used without a null check.
        typeTask.execute(info.getUserId(), info.getToken());
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_through_type, null);
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.Recyclerview_Through_Type);
    }

    @Override
    protected void initListeners() {
        adapter = new ThroughTypeAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        setupListeners();
        loadTypes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    class ThroughTypeTask extends AsyncTask<String, Void, ThroughTypeResponse> {

        @Override
        protected ThroughTypeResponse doInBackground(String... params) {
            return ThroughApi.getThroughType(params[0], params[1], 1);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ThroughTypeResponse response) {
            super.onPostExecute(response);
            // Null means the request failed; a successful response replaces the adapter's data,
            // while a failed one leaves the list as it was and toasts the server's message.
            if (response == null) {
                showNetworkError();
            } else if (response.isSuccessful()) {
                List<ThroughTypeInfo> list = response.getResult();
                adapter.setData(list);
            } else {
                toastMessage(response.getMsg());
            }
        }
    }
}
