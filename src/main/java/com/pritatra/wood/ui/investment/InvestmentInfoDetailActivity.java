/*
 * Shows one investment task. The task id comes from the launch intent, or from saved state after
 * recreation, and goes to the presenter, which calls back LoadSuccess, LoadFail, LoadComplete and
 * ShareSuccess to fill the header, the counts and two HTML panes. A radio group switches between
 * the info pane and the rules pane. The title bar offers finish and a report dialog, and the
 * header opens the company page or the submission form. The share text opens ShareActivity. The
 * share button opens an inner dialog that posts to WeChat and asks the presenter to record the
 * share; on ShareSuccess it adds the reward to the session user's credit and saves it.
 */
package com.pritatra.wood.ui.investment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.live.dialog.DialogUtils;
import com.pritatra.live.ui.base.BasePresenter;
import com.pritatra.wood.R;
import com.pritatra.wood.data.database.UserInfoDao;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.general.CommShareInfo;
import com.pritatra.wood.data.entity.investment.TaskInfo;
import com.pritatra.wood.global.AppConfig;
import com.pritatra.wood.global.StoragePaths;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.global.event.SyncEvent;
import com.pritatra.wood.ui.BaseActivityMvp;
import com.pritatra.wood.ui.h5.ShareActivity;
import com.pritatra.wood.ui.homedesign.DesignActivity;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.util.Logger;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.view.LoadingView;
import com.pritatra.wood.view.ObservableWebView;
import com.pritatra.wood.view.TitleLayout;
import com.pritatra.wood.wxapi.WXEntryActivity;
import com.pritatra.wood.wxapi.WeixinHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * 招商政策详情页面
 */

public class InvestmentInfoDetailActivity extends BaseActivityMvp implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, InvestmentDetailContract.DetailView{


    private Context context;
    private TitleLayout titleLayout;
    private Button resourcesButton;
    private TextView companyName;
    private TextView infoText;
    private TextView affordCreditText;
    private TextView dealCreditText;
    private ImageView logoImage;
    private RadioGroup tabGroup;
    private ObservableWebView infoWebView;
    private ObservableWebView rulesWebView;
    private LoadingView loadingView;
    private LinearLayout contentLayout;
    private TextView shareText;
    /**
     * Last text reported by the report dialog's ResultListener; the confirm button checks and
     * submits this value, and it persists between openings of the dialog.
     */
    private String inputText="";

    private DisplayImageOptions imageOptions;

    // Investment fields
    private String taskId="";
    /**
     * Filled by LoadSuccess; until then directId, directName and directPhoto are null, so a tap on
     * the logo or name before loading passes nulls to DesignActivity.
     */
    private String directId;
    private String directName;
    private String directPhoto;
    private String affordCredit;
    /**
     * Reward for sharing, copied from the task in LoadSuccess; it decides whether the share button
     * appears and is the amount grantCredit adds to the user's credit.
     */
    private int shareCredit;
    private String shareTitle;
    private String shareDesc;
    /**
     * AppConfig.taskInfoUrl with the task id filled in; both the ShareActivity route and the
     * WeChat share use it.
     */
    private String shareUrl;

    /**
     * Created anew on each share-button click and read by ShareSuccess, so that click must come
     * before the presenter reports a successful share.
     */
    private ShareDialog shareDialog;
    private Button shareButton;

    private InvestmentDetailContract.DetailPresenter presenter;

    /**
     * Launch helper; initView reads the taskId extra back from this intent.
     */
    public static void InvestmentInfoDetail(Context context, String taskId, String title) {
        Intent intent = new Intent(context, InvestmentInfoDetailActivity.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("title",title);
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        context = InvestmentInfoDetailActivity.this;
        taskId = getIntent().getStringExtra("taskId");
        // After recreation the saved id replaces the intent extra; onSaveInstanceState writes it
        // under the same key.
        if (savedInstanceState != null) {
            taskId = savedInstanceState.getString("taskId");
        }

        titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
        resourcesButton = (Button) findViewById(R.id.Button_Reasources);
        companyName = (TextView) findViewById(R.id.TextView_Company_Name);
        infoText = (TextView) findViewById(R.id.TextView_Info);
        affordCreditText = (TextView) findViewById(R.id.TextView_AffordCredit);
        dealCreditText = (TextView) findViewById(R.id.TextView_DealCredit);
        logoImage = (ImageView) findViewById(R.id.ImageView_Logo);
        tabGroup = (RadioGroup) findViewById(R.id.RadioGroup_Tab);
        infoWebView = (ObservableWebView) findViewById(R.id.WebView_Info);
        rulesWebView = (ObservableWebView) findViewById(R.id.WebView_Rules);
        loadingView = (LoadingView) findViewById(R.id.LoadingView);
        contentLayout = (LinearLayout) findViewById(R.id.LinearLayout_Content);
        shareText = (TextView) findViewById(R.id.TextView_Share);
        shareButton = (Button) findViewById(R.id.Button_Share);
    }

    /**
     * Gives both panes the same setup: smaller text, and a scroll callback that dims the floating
     * share button to 60% opacity in onDown and restores full opacity in onUp.
     */
    private void setupWebView(ObservableWebView webView) {
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings settings = webView.getSettings();
        settings.setTextSize(WebSettings.TextSize.SMALLER);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load tapped links itself instead of handing
                // them to another app.
                return false;
            }
        });

        webView.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
            @Override
            public void onDown() {
                shareButton.setAlpha(0.6f);
            }

            @Override
            public void onUp() {
                shareButton.setAlpha(1f);
            }
        });
    }

    @Override
    protected void loadData() {
        titleLayout.setTitle("详情");
        titleLayout.setRightTitleIcon(R.drawable.zs_jubao);
        titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {
            @Override
            public void onTitleClick(int position) {
                if (position == 0){
                    finish();
                }else if (position == 1){
                    // Report flow: the dialog's ResultListener stores the typed text in inputText,
                    // and the confirm click either submits it with the task id or shows a toast
                    // when it is empty.
                    DialogUtils.showDialog(context,
                            getString(R.string.submit_info_report_hint_title),
                            getString(R.string.submit_info_report_hint_content),
                            R.string.report_todayandzs_mk, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (StringUtils.isEmpty(inputText)) {
                                        toastMessage("输入不能为空");
                                    } else {
                                        presenter.loadReport(taskId, inputText);
                                        Logger.e("getResult","onClick-" + inputText);
                                    }
                                }
                            },R.string.cancel_mk,null,new DialogUtils.ResultListener() {
                                @Override
                                public void getResult(String result) {
                                    inputText = result;
                                }
                            }, R.layout.dialog_msg_report);
                }
            }
        });

        shareText.setOnClickListener(this);
        logoImage.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        companyName.setOnClickListener(this);
        tabGroup.setOnCheckedChangeListener(this);
        resourcesButton.setOnClickListener(this);

        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.photo_bg)
                .showImageOnFail(R.drawable.photo_bg)
                .showImageOnLoading(R.drawable.photo_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // LoadSuccess passes imageOptions to ImageLoader, so the options are built before the load
        // starts.
        loadTaskInfo();

    }

    /**
     * Hides the content behind the loading view; without a network it only shows the no-network
     * state and makes no presenter call.
     */
    private void loadTaskInfo(){
        loadingView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        if (!DeviceUtils.isNetworkConnected(this)) {
            loadingView.showNoNetwork();
        } else {
            loadingView.showLoading();
            presenter.loadInfoTask(taskId);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_investment_info_detail;
    }

    @Override
    protected BasePresenter createPresenter() {
        // Keeps the typed reference for calls such as loadInfoTask, loadReport and loadShareTask;
        // the base class receives the same object as a BasePresenter.
        presenter = new InvestmentDetailPresenter(this);
        return presenter;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("taskId", taskId);
    }

    @Override
    public void LoadComplete() {
        // INVISIBLE rather than GONE keeps the loading view's space in the layout.
        loadingView.setVisibility(View.INVISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void LoadFail(String msg, int code) {
        // LoadComplete has already shown the (empty) content, so the error view is brought back
        // over it. Only code 2 shows the server's message.
        loadingView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        loadingView.showErrorView();
        if (code == 2)
            loadingView.setErrorInfo(msg);
    }

    @Override
    public void LoadSuccess(TaskInfo taskInfo) {
        directId = taskInfo.getDirectId();
        directName = taskInfo.getDirectName();
        directPhoto = taskInfo.getDirectPhoto();
        // Kept as a string because it is both displayed and forwarded to the submission page.
        affordCredit = String.valueOf(taskInfo.getAffordCredit());
        shareCredit = taskInfo.getShareCredit();

        companyName.setText(directName);
        shareTitle = directName + "招商政策";
        shareDesc = "我在家居元APP发现了一条不错的招商信息。快来一起参与吧。";
        shareUrl = String.format(AppConfig.taskInfoUrl, taskId);

        // The share button appears only for a task not yet shared (isShare 0) that carries a
        // positive reward; otherwise this method leaves the button as it is.
        if (taskInfo.getIsShare() == 0 && taskInfo.getShareCredit() > 0) {
            shareButton.setVisibility(View.VISIBLE);
        }

        String allText = String.valueOf(taskInfo.getTotalNum());
        String successText = String.valueOf(taskInfo.getSignNum());
        // For totalNum 12 and signNum 3 the line reads 共发布12条  |  成功签约3家, with a color call
        // chained after each count segment.
        com.zrq.spanbuilder.Spans infoBuilder = com.zrq.spanbuilder.Spans.builder()
                .text("共发布").text(allText).color(Color.parseColor("#7cbe36"))
                .text("条  |  成功签约").text(successText).color(Color.parseColor("#ff0000"))
                .text("家").build();
        infoText.setText(infoBuilder);

        affordCreditText.setText(affordCredit);
        dealCreditText.setText(String.valueOf(taskInfo.getDealCredit()));

        ImageLoader.getInstance().displayImage(directPhoto, logoImage, imageOptions);

        // A null base URL with text/html and UTF-8 renders the server's HTML fragments directly
        // into the two panes the tab group switches between.
        infoWebView.loadDataWithBaseURL(null, taskInfo.getInfo(), "text/html", "utf-8", null);
        rulesWebView.loadDataWithBaseURL(null, taskInfo.getRules(), "text/html", "utf-8", null);

        setupWebView(infoWebView);
        setupWebView(rulesWebView);
    }

    @Override
    public void ShareSuccess() {
        // Reached after the presenter records a share that the dialog's send button started.
        shareDialog.grantCredit();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        // Any other checked id leaves both panes as they are.
        if (checkId == R.id.RadioButton_Contracting_Investment){
            infoWebView.setVisibility(View.VISIBLE);
            rulesWebView.setVisibility(View.GONE);
        }else if (R.id.RadioButton_Recommended_Information == checkId){
            infoWebView.setVisibility(View.GONE);
            rulesWebView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ImageView_Logo:
            case R.id.TextView_Company_Name:
                DesignActivity.openDirect(context, directId, directName);
                break;
            case R.id.Button_Share:
                // Hidden while the dialog is up; ShareDialog.dismiss either brings it back or
                // removes it once the reward is granted.
                shareButton.setVisibility(View.INVISIBLE);
                // The dialog's constructor shows it, so no separate show call is needed here.
                shareDialog = new ShareDialog(context);
                break;
            case R.id.Button_Reasources:
                // Passes the reward string set in LoadSuccess, which is still null if the button
                // is tapped before loading.
                InvestmentInfoSubmitActivity.InvestmentInfoSubmit(context,taskId,affordCredit);
                break;
            case R.id.TextView_Share:
                share();
                break;
            default:
                break;
        }
    }

    /**
     * Packs title, description, URL and the company photo into a CommShareInfo and hands it to
     * ShareActivity under the shared_info key, with a custom enter animation and none for the
     * exit.
     */
    private void share() {
        CommShareInfo shareInfo = new CommShareInfo();
        shareInfo.setTitle(shareTitle);
        shareInfo.setDesc(shareDesc);
        shareInfo.setUrl(shareUrl);
        shareInfo.setImgUrl(directPhoto);

        Intent intent = new Intent();
        intent.setClass(context, ShareActivity.class);
        intent.putExtra("shared_info", shareInfo);
        startActivity(intent);
        overridePendingTransition(R.anim.shared_open, 0);

        Logger.e("InvestmentActivity",directName+"招商政策" + "\n" + String.format(AppConfig.taskInfoUrl, taskId)+"--");
    }


    /**
     * Reward dialog: shows the share credit, sends the share to WeChat and, once the presenter
     * confirms it, switches to the granted state.
     */
    private class ShareDialog extends Dialog implements View.OnClickListener {

        private RelativeLayout rootLayout;
        private ImageView bgImage;
        private TextView regardText;
        private TextView shareHint;
        private Button closeButton;
        private Button sendButton;

        /**
         * Set by grantCredit; it blocks a second loadShareTask call and makes dismiss remove the
         * share button instead of restoring it.
         */
        private boolean shared = false;

        private ShareDialog(Context context) {
            super(context, R.style.Custom_Dialog);
            // Dialog.show runs onCreate the first time, so the views are bound before the
            // constructor returns; with setCancelable(false) the close and send buttons are the
            // only ways out.
            show();
            setCancelable(false);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_investment_share);
            rootLayout = (RelativeLayout) findViewById(R.id.Dialog_Root);
            bgImage = (ImageView) findViewById(R.id.ImageView_bg);
            regardText = (TextView) findViewById(R.id.TextView_Regard);
            shareHint = (TextView) findViewById(R.id.TextView_Share_Hint);
            closeButton = (Button) findViewById(R.id.Button_Close);
            sendButton = (Button) findViewById(R.id.Button_Send);

            String credit = String.valueOf(shareCredit);
            // Amounts of six or more digits drop the last four digits and add 万: 123456 becomes
            // 12万, while 99999 stays as it is.
            if (credit.length() > 5) {
                credit = credit.substring(0, credit.length() - 4) + "万";
            }

            regardText.setText(credit);
            shareHint.setText(getString(R.string.investment_share_text, credit));
            ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
            // Stretches the dialog's root to the display width stored in AppConfig.
            params.width = AppConfig.displayWidth;
            rootLayout.setLayoutParams(params);

            closeButton.setOnClickListener(this);
            sendButton.setOnClickListener(this);
        }

        private void grantCredit() {
            // The send click dismisses the dialog before WeChat answers, so the dialog is shown
            // again to display the granted state.
            if (!isShowing()) {
                show();
            }
            shared = true;
            bgImage.setImageResource(R.drawable.zs_huode);
            sendButton.setVisibility(View.INVISIBLE);
            shareHint.setVisibility(View.INVISIBLE);
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            // Raises the credit locally, notifies listeners on the session bus with a SyncEvent,
            // and writes the updated user to the database.
            userInfo.setCredit(userInfo.getCredit() + shareCredit);
            UserSession.getInstance().getBus().post(new SyncEvent());
            new UserInfoDao(getApplicationContext()).updateUserInfoByUserId(userInfo);
        }

        @Override
        public void dismiss() {
            super.dismiss();
            if (shared) {
                shareButton.setVisibility(View.GONE);
            } else {
                // Restores only a button this dialog hid; a GONE or VISIBLE button is left
                // unchanged.
                if (shareButton.getVisibility() == View.INVISIBLE)
                    shareButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.Button_Send) {
                Bitmap bitmap = null;
                try {
                    if (!TextUtils.isEmpty(directPhoto)) {
                        // Looks for the cached image file named by the photo URL's hash code; if
                        // decoding yields null or throws, the launcher icon is used instead.
                        String imageName = String.valueOf(directPhoto.hashCode());
                        bitmap = BitmapFactory.decodeFile(StorageUtils.getOwnCacheDirectory(context, StoragePaths.IMAGE_DIR)
                                + File.separator + imageName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bitmap = null;
                }
                if (bitmap == null){
                    bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                }
                WeixinHelper.shareToWeixin(context, shareUrl, shareTitle, shareDesc, bitmap, true);

                // The listener is handed to WXEntryActivity for the WeChat response; only a
                // success while the reward is not yet granted asks the presenter to record the
                // share.
                WXEntryActivity.getRespResult(new WXEntryActivity.AuthResultListener() {
                    @Override
                    public void isSuccessful(boolean isSuccess) {
                        if (isSuccess) {
                            if (!shared) {
                                presenter.loadShareTask(taskId);
                            }
                        }
                    }

                });
            }
            // Both close and send end here, so the dialog is already dismissed when the WeChat
            // result arrives.
            dismiss();
        }
    }
}
