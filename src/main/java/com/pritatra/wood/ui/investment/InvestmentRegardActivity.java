/*
 * Shows the user's credit balance and withdrawn amount above a paged credit-record list that can
 * be filtered. loadData fills the header from the session's UserInfo, attaches the adapter, loads
 * the first page and wires pull-to-refresh, load-more, the filter popup and the withdraw button.
 * CreditPresenter holds the page number and filter type and reports back through the View2
 * callbacks. Refresh and filter changes go through reloadList, which resets to page 1, and the
 * list callback replaces the data on page 1 and appends it on later pages. Coming back from the
 * withdraw screen reloads both the list and the balance, and the new balance is written to the
 * session, the database and the header.
 */
package com.pritatra.wood.ui.investment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hjy.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.live.ui.base.BasePresenter;
import com.pritatra.wood.R;
import com.pritatra.wood.data.database.UserInfoDao;
import com.pritatra.wood.data.entity.account.CreditDetailResponse;
import com.pritatra.wood.data.entity.account.CreditListResponse;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.global.event.SyncEvent;
import com.pritatra.wood.ui.BaseActivityMvp;
import com.pritatra.wood.ui.investment.adapter.InvestmentAdapter;
import com.pritatra.wood.util.DensityUtils;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.util.UiUtils;
import com.pritatra.wood.view.CircleAvatarView;
import com.pritatra.wood.view.SlideRefreshLayout;
import com.pritatra.wood.view.TitleLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class InvestmentRegardActivity extends BaseActivityMvp implements CreditContract.View2 {
    private Context context;

    private CheckBox filterCheckBox;
    private TitleLayout titleLayout;
    private EndlessRecyclerView recyclerView;
    private SlideRefreshLayout refreshLayout;
    private InvestmentAdapter adapter;
    /**
     * Created in createPresenter; it keeps the page number and type that LoadSuccess and LoadFail
     * read back.
     */
    private CreditContract.Presenter creditPresenter;

    private CircleAvatarView avatarView;
    private TextView totalIntegralView;
    private TextView withdrawView;
    private ThroughSelectorPopup filterPopup;

    private UserInfoDao userInfoDao;
    /**
     * The id from the last popup selection, sent to the presenter on every reload; it starts at 0.
     */
    private int filterType = 0;

    /**
     * Called once from loadData with the session's values; later balances arrive through
     * LoadSuccess(CreditDetailResponse.CreditDetialInfo).
     */
    private void showUserInfo(UserInfo userInfo) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.head_default)
                .showImageOnFail(R.drawable.head_default)
                .showImageOnLoading(R.drawable.head_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(userInfo.getPhoto(), avatarView, options);
        totalIntegralView.setText(String.valueOf(userInfo.getCredit()));
        withdrawView.setText(String.valueOf(userInfo.getCreditTake()));
    }

    /**
     * Page and type are set before the load state is reset and the request is made, so the request
     * asks for page 1 with the current filter.
     */
    private void reloadList() {
        creditPresenter.setPageNo(1);
        creditPresenter.setType(filterType);
        recyclerView.resetLoadingState();
        LoadList();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        context = this;
        filterCheckBox = (CheckBox) findViewById(R.id.CheckBox_Fileter);
        titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
        recyclerView = (EndlessRecyclerView) findViewById(R.id.RecyclerView);
        refreshLayout = (SlideRefreshLayout) findViewById(R.id.SwipeRefreshLayout);
        avatarView = (CircleAvatarView) findViewById(R.id.CircleAvatarView_More);
        withdrawView = (TextView) findViewById(R.id.TextView_Withdraw_Execute);
        totalIntegralView = (TextView) findViewById(R.id.TextView_Total_Integral);
    }

    @Override
    protected void loadData() {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        titleLayout.setTitle("积分明细");
        titleLayout.setRightTitleIcon2(R.drawable.zs_withdraw);
        titleLayout.setRightLabel2("提现");
        titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {
            @Override
            public void onTitleClick(int position) {
                if (position == 0) {
                    finish();
                } else if (position == 2) {
                    Intent intent = new Intent(context, InvestmentRegardWithdrawActivity.class);
                    // Request code 1001 is matched in onActivityResult to refresh after a
                    // withdrawal.
                    startActivityForResult(intent, 1001);
                }
            }
        });
        //初始化 筛选 按钮
        Drawable leftDrawable = getResources().getDrawable(R.drawable.tv_investment_filter);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here to 10 by
        // 5 dp.
        leftDrawable.setBounds(0, 0, DensityUtils.dip2px(context, 10.0F), DensityUtils.dip2px(context, 5.0F));
        // The arrow goes in the right-hand drawable position of the checkbox.
        filterCheckBox.setCompoundDrawables(null, null, leftDrawable, null);

        showUserInfo(userInfo);
        userInfoDao = new UserInfoDao(getApplicationContext());
        adapter = new InvestmentAdapter<>(context, 2);
        recyclerView.setAdapter(adapter);
        // The first load uses the presenter's current page and type, because setType is only
        // called in reloadList.
        LoadList();

        //下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadList();
            }
        });
        //上拉加载
        recyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                LoadList();
            }
        });

        //筛选
        filterCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // filterPopup is assigned further down in loadData, before any click can reach
                // this listener.
                filterPopup.showAsDropDown(filterCheckBox, 3);
            }
        });
        filterPopup = new ThroughSelectorPopup(this, 3);
        filterPopup.setSelected(new ThroughSelectorPopup.SelectionCallback() {
            @Override
            public void exit() {
                // Closing the popup unchecks the box, so the arrow state follows the popup.
                filterCheckBox.setChecked(false);
            }

            @Override
            public void getResult(String item, int id) {
                // A selection shows its label, stores its id and reloads from page 1.
                filterCheckBox.setText(item);
                filterType = id;
                reloadList();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_investment_regard;
    }

    @Override
    protected BasePresenter createPresenter() {
        creditPresenter = new CreditPresenter(this);
        return creditPresenter;
    }

    /**
     * 加载结束
     */
    @Override
    public void LoadComplete() {
        // Runs after every load, so the pull-to-refresh spinner stops on success and on failure
        // alike.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 加载失败，
     */
    @Override
    public void LoadFail(String msg, int fromClass) {
        // Load-more shows an error; the list is emptied only when page 1 failed, so pages already
        // shown stay when a later page fails.
        recyclerView.showLoadingError();
        if (creditPresenter.getPageNo() == 1) {
            adapter.setData(null);
        }
        // Only fromClass 2 failures show the message as a toast.
        if(fromClass == 2){
            toastMessage(msg);
        }
    }

    /**
     * 加载列表，分页加载
     */
    public void LoadList() {
        if (!DeviceUtils.isNetworkConnected(this)) {
            // When offline, the refresh spinner stops and load-more shows an error instead of
            // requesting.
            refreshLayout.setRefreshing(false);
            recyclerView.showLoadingError();
            return;
        } else {
            // The request goes out only when a network is present; its results arrive in the
            // LoadSuccess and LoadFail callbacks.
            refreshLayout.setVisibility(View.VISIBLE);
            creditPresenter.loadCreditList();
        }
    }

    /**
     * 详情加载成功，显示数据
     *
     * @param creditDetialInfo
     */
    @Override
    public void LoadSuccess(CreditDetailResponse.CreditDetialInfo creditDetialInfo) {
        //本地更新
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // The session user is changed first, then SyncEvent tells other listeners, then the
        // database copy is saved, and last the header is updated.
        userInfo.setCredit(creditDetialInfo.getCredit());
        userInfo.setCreditTake(creditDetialInfo.getCreditTake());
        UserSession.getInstance().getBus().post(new SyncEvent());
        userInfoDao.updateUserInfoByUserId(userInfo);
        totalIntegralView.setText(String.valueOf(creditDetialInfo.getCredit()));
        withdrawView.setText(String.valueOf(creditDetialInfo.getCreditTake()));
    }

    /**
     * 列表加载成功
     *
     * @param creditListInfos
     */
    @Override
    public void LoadSuccess(List<CreditListResponse.CreditListInfo> creditListInfos) {
        // Page 1 replaces the adapter's data and later pages append to it.
        if (creditPresenter.getPageNo() == 1) {
            adapter.setData(creditListInfos);
        } else{
            adapter.addData(creditListInfos);
        }
        // A batch of 10 or more keeps load-more open, while fewer, for example 7, or a null list
        // marks the end.
        if (creditListInfos != null && creditListInfos.size() >= 10) {
            recyclerView.loadMoreSuccess();
        } else {
            recyclerView.showLoadingComplete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for request code 1001 whatever the result code, so cancelling the withdrawal also
        // refreshes.
        if (requestCode == 1001) {
            if (!DeviceUtils.isNetworkConnected(this)) {
                UiUtils.toast(context, false, R.string.network_error_hint1);
            } else {
                // Both the list and the balance are reloaded, and the balance reply is handled by
                // LoadSuccess(CreditDetailResponse.CreditDetialInfo).
                reloadList();
                creditPresenter.loadCreditInfo();
            }
        }
    }
}
