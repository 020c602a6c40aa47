/*
 * Shows the drafts stored in the local database and lets the user open one for editing or delete
 * it. loadDrafts is the single reload path. It reads every draft through the DAO, ends the loading
 * and refresh indicators, switches between the empty image and the list, and reports the draft
 * count to a shared listener under type 3. It runs on the first load, on pull-to-refresh, after a
 * successful delete and when a bus event of type 3 arrives. The views from initView and the DAO
 * and adapter from loadData must exist before it runs.
 */
package com.pritatra.wood.ui.today.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.hjy.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.wood.R;
import com.pritatra.wood.data.content.TodayWorks;
import com.pritatra.wood.data.database.TodayWorksDao;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.global.event.MutableTypeEvent;
import com.pritatra.wood.ui.BaseFragment;
import com.pritatra.wood.ui.today.EditWorksActivity;
import com.pritatra.wood.ui.today.adapter.DraftAdapter;
import com.pritatra.wood.ui.today.listener.ItemListener;
import com.pritatra.wood.ui.today.listener.ValueListener;
import com.pritatra.wood.util.Logger;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * 草稿列表
 */
public class TodayDraftFragment extends BaseFragment {

    /**
     * Static, so every instance shares one listener, and each newInstance call replaces it.
     */
    private static ValueListener valueListener;

    private Context context;
    private EndlessRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ImageView emptyView;
    private DraftAdapter adapter;

    private TodayWorksDao dao;

    private List<TodayWorks> works;

    private String todayValue;

    public static TodayDraftFragment newInstance(ValueListener listener) {
        valueListener = listener;
        TodayDraftFragment fragment = new TodayDraftFragment();
        return fragment;
    }

    private void loadDrafts() {
        works = dao.getTodayWorksAll();
        recyclerView.showLoadingComplete();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // A null result and an empty list both count as having no drafts.
        if (works == null || (works != null ? works.size() : 0) == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setImageResource(R.drawable.td_none_cg);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setData(works);
        }
        // Type 3 identifies the draft count; when there are no drafts, 0 is sent.
        if (valueListener != null){
            valueListener.setValue(3, works != null ? works.size():0);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_today, null);
    }

    @Override
    protected void initView() {
        context = getActivity();
        recyclerView = (EndlessRecyclerView) findViewById(R.id.RecyclerView);
        emptyView = (ImageView) findViewById(R.id.ImageView_Empty);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.SwipeRefreshLayout);
    }

    @Override
    protected void initListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDrafts();
            }
        });
    }

    @Override
    protected void loadData() {
        // The DAO and adapter must be created before loadDrafts runs a few lines below.
        dao = new TodayWorksDao(context);
        adapter = new DraftAdapter(context);
        recyclerView.setAdapter(adapter);
        loadDrafts();
        adapter.setOnClickListener(new ItemListener<TodayWorks>() {
            @Override
            public void onItemClickListener(int position, TodayWorks item) {
                Intent intent = new Intent(context, EditWorksActivity.class);
                // The draft ID is passed to the editor under the extra key "flag".
                intent.putExtra("flag", item.getId());
                context.startActivity(intent);
            }

            @Override
            public void onItemLongClickListener(int position, final TodayWorks item) {
                String[] model = {"删除"};
                AlertDialog dialog = new AlertDialog.Builder(context).setItems(model, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A result above zero means a row was deleted; the list is then read again
                        // from the database rather than edited in place.
                        if (dao.deleteById(item) > 0) {
                            loadDrafts();
                        } else {
                            toastMessage("删除失败");
                        }
                    }
                }).create();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets refreshList receive MutableTypeEvent posts; onDestroy unregisters.
        UserSession.getInstance().getBus().register(this);
        if (savedInstanceState != null) {
            todayValue = savedInstanceState.getString("todayValue");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserSession.getInstance().getBus().unregister(this);
        // Clears the shared listener only when the activity is finishing or being recreated for a
        // configuration change.
        if (getActivity() != null && (getActivity().isFinishing() || getActivity().isChangingConfigurations())) {
            valueListener = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // todayValue is kept across recreation under the key "todayValue" and restored in
        // onCreate.
        outState.putString("todayValue", todayValue);
    }

    @Subscribe
    public void refreshList(MutableTypeEvent type) {
        Logger.e("refresh", type.getType() + "----" + refreshLayout.isRefreshing());
        // Does nothing while a refresh is already showing. Otherwise only type 3 turns the spinner
        // on and reloads, and loadDrafts then turns the spinner off again.
        if (!refreshLayout.isRefreshing()) {
            if (type.getType() == 3) {
                refreshLayout.setRefreshing(true);
                loadDrafts();
            }
        }
    }
}
