/*
 * Shows one recommendation record in one of two modes chosen by the "type" extra. In "taskId"
 * mode, started by the two-argument overload, it shows a list, asks the presenter for that task's
 * history and fills the header and list in LoadSuccess(HistoryTaskInfo). Otherwise it is started
 * with a ReportListInfo, fills a static layout from it and asks the presenter only for the
 * merchant's counts, which arrive in LoadSuccess(DirectCountInfo). Both modes set directId and
 * directName, which the logo and name taps use to open DesignActivity. The status filter flag is
 * static, set by the launcher and carried through the saved state.
 */
package com.pritatra.wood.ui.investment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjy.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.live.ui.base.BasePresenter;
import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.investment.DirectCountInfo;
import com.pritatra.wood.data.entity.investment.HistoryTaskInfo;
import com.pritatra.wood.data.entity.investment.ReportListInfo;
import com.pritatra.wood.data.entity.investment.SourcesBean;
import com.pritatra.wood.ui.BaseActivityMvp;
import com.pritatra.wood.ui.homedesign.DesignActivity;
import com.pritatra.wood.ui.investment.adapter.InvestmentAdapter;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.view.LoadingView;
import com.pritatra.wood.view.TitleLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐历史详情
 */
public class InvestmentListDetailRecordActivity extends BaseActivityMvp implements View.OnClickListener,InvestmentStatContract.StatView{

    private Context context;
    /**
     * Static, so the value from the last taskId launch stays until the next one; the report
     * launcher leaves it unchanged, and only taskId mode reads it.
     */
    private static boolean filterByStatus = false;

    private TitleLayout titleLayout;
    private TextView companyNameView;   //商家名称
    private TextView infoView;          //总数与签约数
    private TextView taskHeaderView;    //标题
    private TextView promptView;        //投诉理由标签
    private TextView contentView;       //投诉内容
    private TextView stateView;         //当前状态
    private ImageView logoView;         //logo
    private EndlessRecyclerView recyclerView;
    private LoadingView loadingView;

    private LinearLayout showLayout;

    /**
     * Only one of taskId and reportInfo is filled, depending on which launcher started the screen.
     */
    private String taskId = null;
    /**
     * Set from reportInfo in report mode or from the history result in taskId mode, then read by
     * onClick.
     */
    private String directId;
    private String directName;
    private String type;

    private InvestmentAdapter adapter;
    private ReportListInfo reportInfo = null;

    private DisplayImageOptions imageOptions;

    /**
     * Report mode: the parcelable record supplies the header text and the merchant id.
     */
    public static void DetailRecord(Context context,ReportListInfo info) {
        Intent intent = new Intent(context,InvestmentListDetailRecordActivity.class);
        intent.putExtra("reportinfo",info);
        intent.putExtra("type","reportinfo");
        context.startActivity(intent);
    }

    /**
     * taskId mode: the filter flag is stored in the static field before the activity starts,
     * because it is not put in the intent.
     */
    public static void DetailRecord(Context context,String taskId,boolean isfilter) {
        filterByStatus = isfilter;
        Intent intent = new Intent(context,InvestmentListDetailRecordActivity.class);
        intent.putExtra("taskId",taskId);
        intent.putExtra("type","taskId");
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        context = this;
        taskId = getIntent().getStringExtra("taskId");
        reportInfo = getIntent().getParcelableExtra("reportinfo");
        type = getIntent().getStringExtra("type");
        // The saved values override the intent, and the filter falls back to the current static
        // value if the key is absent.
        if(savedInstanceState != null){
            taskId = savedInstanceState.getString("taskId");
            reportInfo = savedInstanceState.getParcelable("reportinfo");
            type = savedInstanceState.getString("type");
            filterByStatus = savedInstanceState.getBoolean("filterByStatus", filterByStatus);
        }
        titleLayout = (TitleLayout)findViewById(R.id.TitleLayout_Title);
        companyNameView = (TextView)findViewById(R.id.TextView_Company_Name);
        infoView = (TextView)findViewById(R.id.TextView_Info);
        taskHeaderView = (TextView)findViewById(R.id.TextView_TaskHeader);
        promptView = (TextView)findViewById(R.id.TextView_prompt);
        contentView = (TextView)findViewById(R.id.TextView_content);
        stateView = (TextView)findViewById(R.id.TextView_state);
        logoView = (ImageView)findViewById(R.id.ImageView_Logo);
        recyclerView = (EndlessRecyclerView)findViewById(R.id.RecyclerView);
        showLayout = (LinearLayout)findViewById(R.id.LinearLayout_Show);
        loadingView = (LoadingView)findViewById(R.id.LoadingView);
    }

    @Override
    protected void loadData() {
        titleLayout.setTitle("推荐详情");
        titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {
            @Override
            public void onTitleClick(int position) {
                if(position == 0){
                    finish();
                }
            }
        });

        // The same placeholder image is shown while loading, for an empty URI and on failure.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.photo_bg)
                .showImageOnFail(R.drawable.photo_bg)
                .showImageOnLoading(R.drawable.photo_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        logoView.setOnClickListener(this);
        companyNameView.setOnClickListener(this);
        setupContent();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_investment_list_detail_record;
    }

    @Override
    protected BasePresenter createPresenter() {
        // setupContent calls statPresenter directly, so it has to be assigned here as well as
        // returned.
        statPresenter = new InvestmentInfoPresenter(this);
        return statPresenter;
    }

    private void setupContent(){
        if("taskId".equals(type)){
            recyclerView.setVisibility(View.VISIBLE);
            showLayout.setVisibility(View.GONE);
            // The adapter is created only in this mode, and the list callbacks (LoadFail with
            // fromClass 1, LoadSuccess(HistoryTaskInfo)) depend on it.
            adapter = new InvestmentAdapter<>(context,4);
            recyclerView.setAdapter(adapter);
            // When offline it shows the no-network state and sends no request.
            if(!DeviceUtils.isNetworkConnected(this)){
                loadingView.setVisibility(View.VISIBLE);
                loadingView.showNoNetwork();
            } else {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.showLoading();
                statPresenter.loadHistoryInfo(taskId);
            }
        }else{
            recyclerView.setVisibility(View.GONE);
            showLayout.setVisibility(View.VISIBLE);
            // Report mode needs a non-null reportInfo; the header text comes from it at once, and
            // only the counts are fetched.
            directId = reportInfo.getDirectId();
            directName = reportInfo.getDirectName();
            statPresenter.loadDirectCount(directId);
            companyNameView.setText(directName);
            taskHeaderView.setText(reportInfo.getTaskTitle());
            stateView.setText(String.format("当前状态：%s",reportInfo.getStatus()));
            // Type 1 labels the text as the reason the user complained about the merchant; any
            // other value labels it as the reason the user was complained about.
            promptView.setText(reportInfo.getType() == 1?"投诉商家理由：":"您被投诉理由：");
            contentView.setText(reportInfo.getInfo());
        }
    }

    private InvestmentStatContract.StatPresenter statPresenter;


    /**
     * Nothing to finish here: each success callback hides the loading view itself.
     */
    @Override
    public void LoadComplete() {

    }

    @Override
    public void LoadFail(String msg, int fromClass) {
        // A fromClass 1 failure clears the list only in taskId mode, while a fromClass 2 failure
        // shows the empty view in either mode.
        if("taskId".equals(type)){
            if(fromClass == 1){
                recyclerView.showLoadingError();
                adapter.setData(null);
            }
        }

        if(fromClass == 2){
            loadingView.showEmptyView();
        }
    }

    @Override
    public void LoadSuccess(DirectCountInfo info) {
        // Fills in the counts and logo; the merchant name was already set from reportInfo.
        loadingView.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(info.getPhoto(), logoView, imageOptions);
        // investment_info_detail is formatted with the total count first and the signed count
        // second.
        infoView.setText(getString(R.string.investment_info_detail,info.getTotalNum(),info.getSignNum()));
    }

    @Override
    public void LoadSuccess(HistoryTaskInfo info) {
        loadingView.setVisibility(View.GONE);
        directId = info.getDirectId();
        directName = info.getDirectName();
        companyNameView.setText(directName);
        taskHeaderView.setText(info.getTaskTitle());
        infoView.setText(getString(R.string.investment_info_detail,info.getTotalNum(),info.getSignNum()));
        ImageLoader.getInstance().displayImage(info.getDirectPhoto(),logoView,imageOptions);
        List<SourcesBean> srcList = new ArrayList<>();
        // With the filter on, only sources with status 8 are kept, so statuses [8, 3, 8] give two
        // rows; with it off, the list is passed as is, even if null.
        if(filterByStatus && info.getSources() != null && info.getSources().size()>0){
            for(SourcesBean bean : info.getSources()){
                if(bean.getStatus() == 8){
                    srcList.add(bean);
                }
            }
        } else{
            srcList = info.getSources();
        }
        adapter.setData(srcList);
        recyclerView.showLoadingComplete();
    }

    @Override
    public void onClick(View v) {
        // The logo and the name share one handler; in taskId mode directId stays null until the
        // history result arrives.
        if(v.getId() == R.id.TextView_Company_Name || v.getId() == R.id.ImageView_Logo){
            //商家
            DesignActivity.openDirect(context,directId,directName);
        }
    }

    /**
     * These keys mirror the ones initView reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("taskId",taskId);
        outState.putParcelable("reportinfo",reportInfo);
        outState.putString("type",type);
        outState.putBoolean("filterByStatus",filterByStatus);
    }
}
