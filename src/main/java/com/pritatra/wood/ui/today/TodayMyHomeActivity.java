/*
 * Shows the user's home page as four radio tabs: published, collected and drafts, each a fragment
 * in a shared frame, and new reviews, a pull-to-refresh list in this activity. The fragments
 * report their counts through setValue, and the review presenter reports the loaded reviews
 * through LoadSuccess, LoadFail and LoadComplete. New reviews are those after the time stamp read
 * when the screen opens. A ReloadEvent on the session bus makes the review list load again. The
 * screen registers on that bus when it builds its views and unregisters in onDestroy.
 */
package com.pritatra.wood.ui.today;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.hjy.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.live.ui.base.BasePresenter;
import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.today.TodayReviewNewListInfo;
import com.pritatra.wood.data.location.CommonPrefs;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.global.event.ReloadEvent;
import com.pritatra.wood.ui.BaseActivityMvp;
import com.pritatra.wood.ui.today.adapter.ReviewAdapter;
import com.pritatra.wood.ui.today.fragment.TodayDraftFragment;
import com.pritatra.wood.ui.today.fragment.TodayReleaseFragment;
import com.pritatra.wood.ui.today.listener.ItemListener;
import com.pritatra.wood.ui.today.listener.ValueListener;
import com.pritatra.wood.view.TitleLayout;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * 我的主页: my published and collected articles, my drafts and the new reviews on my articles, one
 * tab each, with the counts in the tabs.
 */
public class TodayMyHomeActivity extends BaseActivityMvp implements RadioGroup.OnCheckedChangeListener, ValueListener, NewReviewListContract.View2 {

    /**
     * Tab types as ValueListener reports them: 1 published, 2 collected, 3 drafts; 4 is the new
     * reviews tab of this screen.
     */
    private static final int TYPE_REVIEW = 4;

    private Context context;
    private TitleLayout titleLayout;
    private RadioGroup tabGroup;
    /**
     * Tab i matches type i + 1 in setValue. Tabs 0 to 2 also match fragments[i].
     */
    private RadioButton[] tabs;
    private SwipeRefreshLayout reviewRefreshLayout;
    private EndlessRecyclerView reviewRecyclerView;
    private View contentLayout;
    private ReviewAdapter reviewAdapter;
    /**
     * Only three fragments; the fourth tab is the review list in this activity, not a fragment.
     */
    private Fragment[] fragments;
    private NewReviewListContract.Presenter presenter;
    /** The stored time stamp when this screen opened: the reviews after it are the unseen ones. */
    private long timeStamp;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_today_myhome;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        context = this;
        // Must stay paired with the unregister in onDestroy, or the bus keeps a reference to this
        // finished activity.
        UserSession.getInstance().getBus().register(this);
        titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
        tabGroup = (RadioGroup) findViewById(R.id.RadioGroup_Tab);
        tabs = new RadioButton[]{(RadioButton) findViewById(R.id.RadioButton_Release),
                (RadioButton) findViewById(R.id.RadioButton_Collect),
                (RadioButton) findViewById(R.id.RadioButton_Draft),
                (RadioButton) findViewById(R.id.RadioButton_Review)};
        contentLayout = findViewById(R.id.FrameLayout_Content);
        reviewRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.SwipeRefreshLayout_Review);
        reviewRecyclerView = (EndlessRecyclerView) findViewById(R.id.RecyclerView_Review);
    }

    @Override
    protected BasePresenter createPresenter() {
        presenter = new NewReviewListPresenter(this);
        return presenter;
    }

    @Override
    protected void loadData() {
        titleLayout.setTitle(R.string.today_my_home);
        titleLayout.setBgColor(Color.WHITE);
        titleLayout.setLeftTitleIcon(R.drawable.td_back_hs);
        titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {
            @Override
            public void onTitleClick(int index) {
                if (index == 0) {
                    finish();
                }
            }
        });
        // Types 1 to 4 each get a label with a count of 0 until the fragments or the review load
        // report real counts.
        for (int i = 1; i <= tabs.length; i++) {
            setValue(i, 0);
        }

        // Fragments kept by the fragment manager after a recreation are reused, not added again.
        FragmentManager fm = getSupportFragmentManager();
        fragments = new Fragment[3];
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = fm.findFragmentByTag("today_tab" + i);
        }
        // Only the first tag is checked: if it was restored, all three are taken as restored, so
        // none is added twice.
        if (fragments[0] == null) {
            // Each fragment gets this screen as its ValueListener, so it can update its own tab
            // count.
            fragments[0] = TodayReleaseFragment.newInstance(1, this);
            fragments[1] = TodayReleaseFragment.newInstance(2, this);
            fragments[2] = TodayDraftFragment.newInstance(this);
            FragmentTransaction ft = fm.beginTransaction();
            for (int i = 0; i < fragments.length; i++) {
                ft.add(R.id.FrameLayout_Content, fragments[i], "today_tab" + i);
            }
            ft.commit();
        }

        reviewAdapter = new ReviewAdapter(context);
        reviewRecyclerView.setAdapter(reviewAdapter);
        reviewAdapter.setItemClickListener(new ItemListener<TodayReviewNewListInfo>() {
            @Override
            public void onItemClickListener(int position, TodayReviewNewListInfo item) {
                // Opens the article with the reply dialog for this review.
                Intent intent = new Intent(context, TodayDetailActivity.class);
                intent.putExtra("todayId", item.getTodayId());
                intent.putExtra("today_review", item);
                startActivity(intent);
            }

            @Override
            public void onItemLongClickListener(int position, TodayReviewNewListInfo item) {
            }
        });
        reviewRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadReviews();
            }
        });
        tabGroup.setOnCheckedChangeListener(this);
        // Tab 0 is shown first; showTab's transaction runs after the add transaction above.
        showTab(0);
        // The time stamp is read once, so pull-to-refresh and reload events all ask for reviews
        // after the same moment.
        timeStamp = CommonPrefs.getTodayTimeStamp(context);
        loadReviews();
    }

    /**
     * Loads the reviews newer than the time stamp read at opening, as many as the last check
     * counted (at most 10), or a full page when it counted none.
     */
    private void loadReviews() {
        // For example, a stored count of 3 asks for 3 reviews; a count of 0 asks for the
        // presenter's page size.
        int count = CommonPrefs.getTodayReviewCount(context);
        presenter.loadNewReviewListTask(timeStamp,
                count > 0 ? count : presenter.getPageSize());
    }

    /**
     * For index 0 to 2, that fragment is shown and the others hidden, and the frame stays visible.
     * Index 3 hides all three fragments, hides the frame and shows the review list.
     */
    private void showTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                ft.show(fragments[i]);
            } else {
                ft.hide(fragments[i]);
            }
        }
        ft.commit();
        contentLayout.setVisibility(index < fragments.length ? View.VISIBLE : View.GONE);
        reviewRefreshLayout.setVisibility(index < fragments.length ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked button's id back to its position in tabs, which is the showTab index.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i].getId() == checkedId) {
                showTab(i);
            }
        }
    }

    @Override
    public void setValue(int type, int count) {
        // Each label string takes the count as a format argument. For example, setValue(3, 5)
        // writes the draft label with 5 into tabs[2]. Types outside 1 to 4 are ignored.
        int[] labels = {R.string.today_tab_release, R.string.today_tab_collect,
                R.string.today_tab_draft, R.string.today_tab_review};
        if (type >= 1 && type <= tabs.length) {
            tabs[type - 1].setText(getString(labels[type - 1], count));
        }
    }

    @Override
    public void LoadSuccess(List<TodayReviewNewListInfo> result) {
        reviewAdapter.setData(result);
        reviewRecyclerView.showLoadingComplete();
        // The reviews tab shows how many reviews this load returned; a null result counts as 0.
        setValue(TYPE_REVIEW, result != null ? result.size() : 0);
    }

    @Override
    public void LoadFail(String msg, int errCode) {
        // Error code 2 shows the server's message. Any other code shows the network error.
        if (errCode == 2) {
            toastMessage(msg);
        } else {
            showNetworkError();
        }
        reviewRecyclerView.showLoadingError();
    }

    @Override
    public void LoadComplete() {
        // Clears the pull-to-refresh spinner only when a refresh started it.
        if (reviewRefreshLayout.isRefreshing()) {
            reviewRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * The feed's review check found new reviews: load them.
     */
    @Subscribe
    public void reloadReviews(ReloadEvent event) {
        // Loads again with the stored count, which the check that posted the event has just
        // updated.
        loadReviews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserSession.getInstance().getBus().unregister(this);
    }
}
