/*
 * Shows one article, with its content blocks, header and paged review list in a single adapter,
 * and lets the user review, reply, delete their own reviews, collect, share and report it.
 * initView reads the article id and an optional review to reply to, and saved state wins over the
 * intent. loadData wires the listeners and starts the first load, and the presenter answers
 * through callbacks such as loadSuccess, LoadReviewSuccess, sendSuccess and operateSuccess. Fields
 * carry state from a user action to its later callback: actionType to operateSuccess,
 * pendingDeletePosition to deleteSuccess, and userName and replyToName to sendSuccess.
 */
package com.pritatra.wood.ui.today;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjy.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.live.dialog.DialogUtils;
import com.pritatra.live.ui.base.BasePresenter;
import com.pritatra.wood.R;
import com.pritatra.wood.data.content.ContentItem;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.general.CommShareInfo;
import com.pritatra.wood.data.entity.today.TodayInfo;
import com.pritatra.wood.data.entity.today.TodayReviewInfo;
import com.pritatra.wood.data.entity.today.TodayReviewListInfo;
import com.pritatra.wood.data.entity.today.TodayReviewNewListInfo;
import com.pritatra.wood.global.AppConfig;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.global.event.DefaultTypeEvent;
import com.pritatra.wood.global.event.MutableTypeEvent;
import com.pritatra.wood.ui.BaseActivityMvp;
import com.pritatra.wood.ui.h5.ShareActivity;
import com.pritatra.wood.ui.today.adapter.TodayDetailAdapter;
import com.pritatra.wood.ui.today.listener.ItemListener;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.util.Logger;
import com.pritatra.wood.util.ScreenUtil;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.view.LoadingView;
import com.pritatra.wood.view.TitleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章详情页面
 */
public class TodayDetailActivity extends BaseActivityMvp implements View.OnClickListener, TodayDetailAdapter.ReviewClickListener, TodayDetailContract.View2 {

    private TodayDetailContract.Presenter presenter;
    private String todayId;
    private EndlessRecyclerView recyclerView;
    private Context context;
    private LoadingView loadingView;
    private TodayDetailAdapter reviewAdapter;
    /**
     * Set by onClick to "collect", "uncollect" or "report", then read by the report dialog and by
     * operateSuccess to choose the request and the toast. It must be set before the presenter call
     * that leads to operateSuccess.
     */
    private String actionType = "";
    /**
     * Set by LoadReviewSuccess. It is true when the last page returned fewer than 10 reviews, so
     * no further page is expected. sendSuccess then appends a newly sent review to the list
     * locally.
     */
    private boolean hasMore = false;
    private LinearLayout contentLayout;
    /**
     * Adapter position of the last tapped review, consumed by deleteSuccess; -1 means no row is
     * waiting for removal.
     */
    private int pendingDeletePosition;
    private TitleLayout titleLayout;
    private ImageButton shareButton;
    private ImageButton collectButton;
    private ImageButton reportButton;
    private TextView reviewText;
    /**
     * Review handed in by the caller so that a reply dialog opens at once; onSaveInstanceState
     * keeps it across recreation.
     */
    private TodayReviewNewListInfo reviewInfo;
    /**
     * Report reason text, filled by the report dialog's result listener and checked for emptiness
     * when the report is confirmed.
     */
    private String reviewInput = "";
    private String userName;
    private String replyToName;
    /**
     * Article content blocks from the last loadSuccess. openImageViewer walks them to find the
     * images, so this is null until the article has loaded.
     */
    List<ContentItem> datas;
    private String authorName;
    private String authorId;
    private String photoUrl;
    private String title;

    /**
     * 发表评论对话框
     */
    private void showReviewDialog(final String bereplyCommId, String nickname) {
        // Builds a bottom-anchored input dialog as wide as the screen. An empty bereplyCommId
        // means a new top-level review; otherwise the dialog replies to that comment, and its
        // author's name goes into the hint.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_today_review, null);
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(dialogView).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtil.getScreenWidth(context);
        window.setAttributes(params);
        window.setBackgroundDrawableResource(R.color.today_bg_grey);


        Logger.e("showReviewDialog", bereplyCommId + "_bereplyCommId-nickname-" + nickname);
        final EditText editText = (EditText) dialogView.findViewById(R.id.EditText_Content);
        // For example, bereplyCommId "c1" with nickname "nick" gives the hint "回复nick（字数限制140）". A
        // null or empty id uses the today_review_hint string instead.
        String tempString = StringUtils.isEmpty(bereplyCommId) ? getString(R.string.today_review_hint) : "回复" + nickname;
        editText.setHint(tempString + "（字数限制140）");
        View buttonView = dialogView.findViewById(R.id.TextView_send);
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before sending. The text goes out as typed, with bereplyCommId
                // left null for a top-level review. This local reviewInput shadows the
                // report-reason field of the same name.
                dialog.dismiss();
                String reviewInput = editText.getText().toString();
                presenter.sendReview(todayId, reviewInput, bereplyCommId);
            }
        });
    }

    /**
     * 查看大图
     */
    private void openImageViewer(int index) {
        // Converts a position in datas into a position among the image blocks only, because the
        // viewer receives just the image URLs. For datas [TEXT, IMG, TEXT, IMG] and index 3,
        // datas2 holds two URLs and i2 becomes 1. If index points at a non-image block, i2 stays
        // 0.
        ArrayList<String> datas2 = new ArrayList<String>();
        int j = 0;
        int i2 = 0;
        for (ContentItem item : datas) {
            if (item.getType().equals("IMG")) {
                if (j == index)
                    i2 = datas2.size();
                datas2.add(item.getContent());
            }
            j++;
        }
        Logger.e("onSuccess",index+"----index"+datas2.size() );
        Intent intent2 = new Intent(context, SeeLargeActivity.class);
        intent2.putStringArrayListExtra("detail", datas2);
        intent2.putExtra("index", i2);
        context.startActivity(intent2);
    }

    /**
     * 加载文章详情
     */
    private void loadDetail2(boolean useLoadingView) {
        // With useLoadingView, the full-screen loading view covers the hidden content and shows
        // the no-network or error state itself. Without it, as on the load-more path, the same
        // checks end in a toast or a network error and the visible list stays as it is.
        if (useLoadingView) {
            recyclerView.resetLoadingState();
            loadingView.showLoading();
            contentLayout.setVisibility(View.INVISIBLE);
            if (!DeviceUtils.isNetworkConnected(context)) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.showNoNetwork();
                return;
            } else {
                loadingView.setVisibility(View.VISIBLE);
            }
            if (StringUtils.isEmpty(todayId)) {
                loadingView.showErrorView();
                return;
            }
        } else {
            if (!DeviceUtils.isNetworkConnected(context)) {
                showNetworkError();
                return;
            }
            if (StringUtils.isEmpty(todayId)) {
                toastMessage("加载失败");
                return;
            }
        }
        // Reached only with a connection and a non-empty id; the useLoadingView flag is passed on
        // to the presenter.
        presenter.loadDetail(todayId, useLoadingView);
    }

    private void share() {
        // Title and image come from the last loadSuccess, so they are null before the article
        // loads. The link is AppConfig.todayInfoUrl with the article id filled in by
        // String.format.
        CommShareInfo info = new CommShareInfo();
        info.setTitle(title);
        info.setDesc("我在木艺坊Today板块发现了一篇不错的文章，一起来看吧");
        String url = String.format(AppConfig.todayInfoUrl, todayId);
        info.setUrl(url);
        info.setImgUrl(photoUrl);
        Intent intent = new Intent();
        intent.setClass(context, ShareActivity.class);
        intent.putExtra("shared_info", info);
        startActivity(intent);
        overridePendingTransition(R.anim.shared_open, 0);
        Logger.e("onSuccess",photoUrl+"Today、"+title+"\n"+url+"--" );
    }

    private void showReportDialog() {
        // Confirm sends the report only when the reason gathered by the result listener is
        // non-empty. onClick sets actionType to "report" before this dialog opens, and cancel has
        // no listener.
        DialogUtils.showDialog(context,  getString(R.string.report_vod_mk), getString(R.string.report_today_hint_mk), R.string.report_todayandzs_mk,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (StringUtils.isEmpty(reviewInput)) {
                            toastMessage("输入不能为空");
                        } else {
                            presenter.operateToday(todayId, actionType, reviewInput);
                            Logger.e("getResult", "onClick-" + reviewInput);
                        }
                    }
                }, R.string.cancel_mk, null, new DialogUtils.ResultListener() {
                    @Override
                    public void getResult(String tag) {
                        reviewInput = tag;
                    }
                }, R.layout.dialog_msg_report);
    }

    @Override
    public void LoadFail(String error, int tag1) {
        // tag1 chooses how a failure is shown. 1 shows the error view, 2 the empty view, 3 a toast
        // and a closed list footer, 4 a toast only. Any other value shows nothing.
        if (tag1 == 1) {
            loadingView.showErrorView();
        } else if (tag1 == 2) {
            loadingView.showEmptyView();
        } else if (tag1 == 3) {
            toastMessage(error);
            recyclerView.showLoadingComplete();
        } else if (tag1 == 4) {
            toastMessage(error);
        }
    }

    @Override
    public void LoadReviewSuccess(List<TodayReviewListInfo> mData) {
        // Page 1 replaces the review list; later pages append to it.
        if (presenter.getPageNo() == 1) {
            reviewAdapter.setDataReview(mData);
        } else {
            reviewAdapter.addData(mData);
        }
        // A full page of 10 or more reviews keeps load-more active and sets hasMore false. A
        // shorter page ends paging, so 7 reviews, for example, set hasMore true and show the
        // completion footer.
        if (mData != null && mData.size() >= 10) {
            hasMore = false;
            recyclerView.loadMoreSuccess();
        } else {
            hasMore = true;
            recyclerView.showLoadingComplete();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        context = this;
        // The intent supplies the id and the optional review. They are then replaced by saved
        // state, if any, so a recreated activity keeps the same article.
        todayId = getIntent().getStringExtra("todayId");
        reviewInfo = getIntent().getParcelableExtra("today_review");
        if (savedInstanceState != null) {
            todayId = savedInstanceState.getString("todayId");
            reviewInfo = savedInstanceState.getParcelable("today_review");
        }
        titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
        shareButton = (ImageButton) findViewById(R.id.ImageButton_share);
        collectButton = (ImageButton) findViewById(R.id.ImageButton_collect);
        reportButton = (ImageButton) findViewById(R.id.ImageButton_report);
        loadingView = (LoadingView) findViewById(R.id.LoadingView);
        contentLayout = (LinearLayout) findViewById(R.id.LinearLayout_content);
        recyclerView = (EndlessRecyclerView) findViewById(R.id.RecyclerView_content);
        reviewText = (TextView) findViewById(R.id.TextView_review);
    }

    @Override
    protected void loadData() {
        // Sets up the title bar: index 0 closes the page, and index 1 opens the author page with
        // the id and name stored by loadSuccess.
        titleLayout.setBgColor(Color.WHITE);
        titleLayout.setRightLabelColor("#808080");
        titleLayout.setLeftTitleIcon(R.drawable.td_close_ic);
        titleLayout.setRightLabel("作者主页");
        titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {
            @Override
            public void onTitleClick(int index) {
                if (index == 0) {
                    finish();
                } else if (index == 1) {
                    Intent intent = new Intent(context, TodayAuthorActivity.class);
                    intent.putExtra("authorId", authorId);
                    intent.putExtra("authorName", authorName);
                    startActivity(intent);
                }
            }
        });
        shareButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        reviewText.setOnClickListener(this);
        reviewAdapter = new TodayDetailAdapter(context);
        recyclerView.setAdapter(reviewAdapter);
        reviewAdapter.setItemClickListener(new ItemListener<ContentItem>() {

            @Override
            public void onItemLongClickListener(int index, ContentItem item) {

            }

            @Override
            public void onItemClickListener(int index, ContentItem item) {
                openImageViewer(index);
            }
        });
        reviewAdapter.setReviewItemOnclick(this);
        // The first load uses the full-screen loading view; the error view retries it, and
        // scrolling to the end goes through the load-more path.
        loadDetail2(true);
        loadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDetail2(true);
            }
        });
        recyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadDetail2(false);
            }
        });
        // Opens the reply dialog at once when the caller supplied a review to answer.
        if (reviewInfo != null) {
            showReviewDialog(reviewInfo.getId(), reviewInfo.getCommenter());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_today_detail;
    }

    @Override
    public void deleteSuccess() {
        toastMessage("删除评论成功");
        // Removes the row only if a position is pending, then clears it so that a repeated
        // callback cannot remove a second row.
        if (pendingDeletePosition != -1) {
            reviewAdapter.deleteReview(pendingDeletePosition);
            pendingDeletePosition = -1;
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        presenter = new TodayDetailPresenter(context);
        return presenter;
    }

    @Override
    public void loadSuccess(TodayInfo info) {
        // Content is shown even when info is null, but the stored author, title, photo and content
        // then keep their earlier values.
        contentLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        if (info != null) {
            authorName = info.getUserName();
            authorId = info.getUserId();
            datas = info.getDatas();
            photoUrl = info.getUserPhoto();
            title=info.getTitle();
            reviewAdapter.setHeadData(info);
            reviewAdapter.setData(datas);
            Logger.e("httputils",actionType+"--"+info.getIsCollected()+"-loadSuccess-"+collectButton.isSelected());
            // The collect button's selected state mirrors isCollected == 1 and later decides
            // whether a tap sends "collect" or "uncollect".
            collectButton.setSelected(info.getIsCollected()==1 ? true : false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TextView_review:
                // Stores the current user's name for the local copy that sendSuccess may append.
                // The null arguments open a top-level review dialog.
                UserInfo user = UserSession.getInstance().getUserInfo();
                if (user != null) {
                    userName = user.getUsername();
                }
                showReviewDialog(null, null);
                break;
            case R.id.ImageButton_share:
                share();
                break;
            case R.id.ImageButton_collect:
                // The current button state picks the action: a selected button sends "uncollect",
                // otherwise "collect". The button itself flips only in operateSuccess.
                actionType = collectButton.isSelected() ? "uncollect" : "collect";
                presenter.operateToday(todayId, actionType);
                break;
            case R.id.ImageButton_report:
                actionType = "report";
                showReportDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onReviewItemClick(int position, final TodayReviewListInfo reviewInfo) {
        // The position is stored on every tap, not only before a delete, so deleteSuccess acts on
        // the most recently tapped row.
        pendingDeletePosition = position;
        UserInfo user = UserSession.getInstance().getUserInfo();
        replyToName = reviewInfo.getCommenter();
        userName = user != null ? user.getUsername() : "";
        // If the logged-in user's id equals the review's getCommentId, the user is offered
        // deletion. Any other review, or no logged-in user, opens a reply dialog to the commenter.
        // The parameter shadows the reviewInfo field.
        if (user != null && user.getUserId().equals(reviewInfo.getCommentId())) {
            String[] stringItems = {"删除评论", };
            final AlertDialog dialog = new AlertDialog.Builder(context).setItems(stringItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    switch (which) {
                        case 0:
                            // The menu has a single item, so which 0 is the delete choice.
                            presenter.deleteReview(reviewInfo.getId());
                            break;
                    }
                }
            }).create();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

        } else {// 不是用户自己评论
            showReviewDialog(reviewInfo.getId(), reviewInfo.getCommenter());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys that initView reads, so recreation restores the article id and any
        // pending reply.
        outState.putString("todayId", todayId);
        if (reviewInfo != null) {
            outState.putParcelable("today_review", reviewInfo);
        }
    }

    /**
     * 操作成功
     */
    @Override
    public void operateSuccess(String type) {
        String tip = "";
        // Branches on the actionType field rather than on the type argument. For collect or
        // uncollect, the button flips and a MutableTypeEvent(2) is posted on the session bus; a
        // report only shows its toast.
        if (!actionType.equals("report")) {
            collectButton.setSelected(!collectButton.isSelected());
            UserSession.getInstance().getBus().post(new MutableTypeEvent(2));
            tip = actionType.equals("collect") ? "收藏成功" : "取消收藏成功";
        } else {
            tip = "举报成功";
        }
        toastMessage(tip);
    }

    /**
     * 评论成功
     */
    @Override
    public void sendSuccess(TodayReviewInfo reviewNewListInfo) {
        // TodayHomeActivity treats any event type other than 0, this 1 included, as a request to
        // recheck its new-review badge.
        UserSession.getInstance().getBus().post(new DefaultTypeEvent(1));
        // prompt the user to succeed
        toastMessage("评论成功");
        // When no later page is expected, the new review is built locally from the server result
        // plus the stored userName and replyToName, then appended, and both names are cleared.
        // Otherwise only loadMoreSuccess is called on the list.
        if (hasMore) {
            Logger.i("success", userName + "-sendSuccess-" + replyToName);
            List<TodayReviewListInfo> reviewList = new ArrayList<TodayReviewListInfo>();
            reviewList.add(new TodayReviewListInfo(reviewNewListInfo.getId(), reviewNewListInfo.getType(), userName, reviewNewListInfo.getCommentId(), replyToName, reviewNewListInfo
                    .getCreateTime(), reviewNewListInfo.getIsAuthorReply(), reviewNewListInfo.getInfo()));
            reviewAdapter.addData(reviewList);
            recyclerView.showLoadingComplete();
            userName = "";
            replyToName = "";
        } else {
            recyclerView.loadMoreSuccess();
        }
        // 滚动到最后一条, 为最新的评论
        recyclerView.scrollToPosition(reviewAdapter.getItemCount() - 1);
    }
}
