/*
 * Loads one grab order by the order id and bid id passed in the launching Intent, then fills the
 * detail screen, the grab-state panel and an auto-scrolling image banner. loadOrderDetail starts a
 * DetailLoadTask, and its onPostExecute stores orderInfo and calls updateGrabState (which ends in
 * showOrderInfo) and then setupBanner. BannerHandler and the page-change listener share the banner
 * position through messages, and onDestroy clears that queue. Grabbing goes through
 * OrderGrabActivity started for result; a RefreshEvent on the bus and the returned store number
 * each switch the panel to the robbed state without reloading.
 */
package com.pritatra.wood.ui.grabwood;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.wood.R;
import com.pritatra.wood.api.OrderApi;
import com.pritatra.wood.data.WoodCodeMapper;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.order.OrderAddressInfo;
import com.pritatra.wood.data.entity.order.OrderGrabDetailInfo;
import com.pritatra.wood.data.entity.order.OrderGrabDetailResponse;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.global.event.RefreshEvent;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.ui.grabwood.adapter.BannerPagerAdapter;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.view.IndicatorView;
import com.pritatra.wood.view.LoadingView;
import com.pritatra.wood.view.TitleLayout;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;

public class GrabWoodDetailActivity extends BaseActivity implements View.OnClickListener {
    private TitleLayout titleLayout;
    private ViewPager bannerPager;
    private IndicatorView indicatorView;
    private BannerHandler bannerHandler;
    private BannerPagerAdapter bannerAdapter;
    private TextView orderIdText;
    private TextView patternText;
    private TextView priceText;
    private TextView dateText;
    private TextView weightText;
    private TextView paperTypeText;
    private TextView numText;
    private TextView deadlineText;
    private TextView areaText;
    private TextView receiverInfoText;
    private TextView detailAddressText;
    private TextView remarkText;

    private ImageView grabSignImage;

    private Button grabButton;

    private Button contactClientButton;

    private LoadingView loadingView;

    private TextView closeText;
    private TextView storeNoText;

    /**
     * Null until a load succeeds, and replaced by each successful load; the grab button click
     * checks it before reading ids from it.
     */
    private OrderGrabDetailInfo orderInfo;

    /**
     * Both ids come from the launching Intent and are written back in onSaveInstanceState under
     * the same keys; both are sent with every detail request.
     */
    private String orderId;
    private String orderBidId;

    /**
     * Set only by onActivityResult from the "store_no" extra, and read by refreshGrabDetail.
     */
    private String storeNo;

    /**
     * Holds the latest detail request so a newer load or onDestroy can cancel it before it posts
     * results.
     */
    private DetailLoadTask loadTask;

    /**
     * Builds a new adapter on each successful load, so the banner always restarts at page 0. It
     * then queues the first auto-advance (message 1) for 3000 ms later, and BannerHandler keeps
     * rescheduling from there.
     */
    private void setupBanner(OrderGrabDetailInfo orderGrabDetailInfo) {
        bannerAdapter = new BannerPagerAdapter(this, getSupportFragmentManager(), orderGrabDetailInfo);
        bannerPager.setAdapter(bannerAdapter);
        // The indicator takes its dot count from the adapter, so both show the same number of
        // pages.
        indicatorView.setTotaCount(bannerAdapter.getCount());
        indicatorView.setSelectedIndex(0);
        bannerPager.setCurrentItem(0);
        bannerHandler.sendEmptyMessageDelayed(1, 3000);
    }

    private void bindViews() {
        titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
        bannerPager = (ViewPager) findViewById(R.id.ViewPager_Banner);
        indicatorView = (IndicatorView) findViewById(R.id.IndicatorView_Banner);
        orderIdText = (TextView) findViewById(R.id.TextView_Order_Id);
        patternText = (TextView) findViewById(R.id.TextView_Order_Pattern);
        priceText = (TextView) findViewById(R.id.TextView_Order_Price);
        dateText = (TextView) findViewById(R.id.TextView_Order_Date);
        weightText = (TextView) findViewById(R.id.TextView_Order_Weight);
        paperTypeText = (TextView) findViewById(R.id.TextView_Order_Paper_Type);
        numText = (TextView) findViewById(R.id.TextView_Order_Num);
        deadlineText = (TextView) findViewById(R.id.TextView_Order_DeadLine);
        areaText = (TextView) findViewById(R.id.TextView_Order_Area);
        receiverInfoText = (TextView) findViewById(R.id.TextView_Order_Receiver_Info);
        detailAddressText = (TextView) findViewById(R.id.TextView_Order_Detail_Address);
        remarkText = (TextView) findViewById(R.id.TextView_Order_Remark);

        grabSignImage = (ImageView) findViewById(R.id.ImageView_Grab_Sign);

        grabButton = (Button) findViewById(R.id.Button_Order_Grab);

        contactClientButton = (Button) findViewById(R.id.Button_Contact_Client);

        closeText = (TextView) findViewById(R.id.TextView_Order_Close);
        storeNoText = (TextView) findViewById(R.id.TextView_Order_Store_No);

        loadingView = (LoadingView) findViewById(R.id.LoadingView);
    }

    private void setupTitleBar() {
        titleLayout.setTitle(R.string.order_detail_title);
        titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {
            @Override
            public void onTitleClick(int index) {
                if (index == 0) {
                    finish();
                }
            }
        });
    }

    private void bindListeners() {
        loadingView.setOnClickListener(this);

        grabButton.setOnClickListener(this);
        contactClientButton.setOnClickListener(this);
        bannerPager.setOnPageChangeListener(pageChangeListener);
        // Created here rather than in a field initializer because it needs the Activity. The weak
        // reference lets a destroyed Activity be collected while messages are still queued.
        bannerHandler = new BannerHandler(new WeakReference<>(this));
    }

    // Auto-scrolls the banner: 1 advances a page, 3 resumes scrolling, 4 syncs the current index.
    // Any incoming message cancels a pending advance first.
    private static class BannerHandler extends Handler {
        /**
         * Counts auto-advances and is reduced modulo the page count when used. For example, with 3
         * pages it goes 1, 2, 3, giving items 1, 2 and 0. Message 4 overwrites it with the page
         * the user selected.
         */
        private int pageIndex = 0;
        private WeakReference<GrabWoodDetailActivity> activityRef;

        protected BannerHandler(WeakReference<GrabWoodDetailActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GrabWoodDetailActivity activity = activityRef.get();
            if (activity != null) {
                // Removing message 1 before every message keeps at most one advance pending.
                // Message 2 has no case below, so the cancel is its only effect.
                if (activity.bannerHandler.hasMessages(1)) {
                    activity.bannerHandler.removeMessages(1);
                }
                switch (msg.what) {
                    case 1:
                        pageIndex++;
                        int pageCount = activity.bannerAdapter.getCount();
                        // Avoids a modulo by zero before the adapter has pages. With MAX_VALUE,
                        // pageIndex % pageCount is just pageIndex.
                        if (pageCount == 0) {
                            pageCount = Integer.MAX_VALUE;
                        }
                        activity.bannerPager.setCurrentItem(pageIndex % pageCount);
                        activity.bannerHandler.sendEmptyMessageDelayed(1, 3000);
                        break;
                    case 3:
                        activity.bannerHandler.sendEmptyMessageDelayed(1, 3000);
                        break;
                    case 4:
                        pageIndex = msg.arg1;
                        break;
                }
            }
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int i) {
            indicatorView.setSelectedIndex(i);
            // Sends message 4 so the next auto-advance continues from the page the user landed on
            // instead of the handler's old count.
            bannerHandler.sendMessage(Message.obtain(bannerHandler, 4, i, 0));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    // Auto-scrolling resumes 3000 ms after any scroll settles, whether the user
                    // dragged or the handler advanced.
                    bannerHandler.sendEmptyMessageDelayed(1, 3000);
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    // A drag stops auto-scrolling, because the handler drops the pending advance
                    // when any message arrives.
                    bannerHandler.sendEmptyMessage(2);
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grab_wood_detail);
        // Registers for bus events such as RefreshEvent; onDestroy unregisters.
        UserSession.getInstance().getBus().register(this);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("order_id");
        orderBidId = intent.getStringExtra("order_bid_id");
        if (savedInstanceState != null) {
            orderId = savedInstanceState.getString("order_id");
            orderBidId = intent.getStringExtra("order_bid_id");
        }
        // Views must be bound before bindListeners attaches to them and before loadOrderDetail
        // touches the loading view.
        bindViews();
        setupTitleBar();
        bindListeners();
        loadOrderDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserSession.getInstance().getBus().unregister(this);
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        // Drops every queued banner message so no advance runs after the Activity is gone.
        bannerHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("order_id", orderId);
        outState.putString("order_bid_id", orderBidId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 88 is the request code used when starting OrderGrabActivity in onClick. The returned
        // store number is shown by refreshGrabDetail, which the RefreshEvent ran before it arrived.
        if (requestCode == 88 && resultCode == Activity.RESULT_OK) {
            storeNo = data.getStringExtra("store_no");
            refreshGrabDetail(null);
        }
    }

    @Override
    public void onClick(View v) {
        // The loading view is clickable so a no-network or error state can retry the load.
        if (v.getId() == R.id.LoadingView) {
            loadOrderDetail();
        } else if (v.getId() == R.id.Button_Order_Grab && orderInfo != null) {
            Intent i = new Intent();
            i.setClass(this, OrderGrabActivity.class);
            i.putExtra("order_id", orderInfo.getOrderid());
            i.putExtra("order_bid_id", orderInfo.getBidid());
            startActivityForResult(i, 88);
        } else if (v.getId() == R.id.Button_Contact_Client) {
            // Dials the receiver phone only when it is non-empty. updateContactVisibility shows
            // this button only when such a phone exists.
            String phone = orderInfo.getMailaddress().getReceiverphone();
            if (!StringUtils.isEmpty(phone)) {
                DeviceUtils.launchDial(this, phone);
            }
        }
    }

    /**
     * Picks one panel layout from the order state. An empty orderBidId means no bid yet: a grab
     * button, disabled when the user's isauth is "0". Otherwise bidstatus "1", "2" and "3" each
     * choose a sign image, a close text and a store-number line, and "2" also offers the grab
     * button again with the order_re_grab text. Any other status leaves the panels as they are.
     * Every branch ends in showOrderInfo.
     */
    private void updateGrabState() {
        String status = orderInfo.getBidstatus();
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        if (StringUtils.isEmpty(orderBidId)) {
            findViewById(R.id.LinearLayout_Order_Grab).setVisibility(View.GONE);
            grabButton.setVisibility(View.VISIBLE);
            contactClientButton.setVisibility(View.GONE);
            if ("0".equals(userInfo.getIsauth())) {
                grabButton.setBackgroundResource(R.drawable.btn_un_isauth_grab);
                grabButton.setEnabled(false);
                findViewById(R.id.LinearLayout_Order_Store_No).setVisibility(View.VISIBLE);
                storeNoText.setText(R.string.order_un_auth);
            } else {
                findViewById(R.id.LinearLayout_Order_Store_No).setVisibility(View.GONE);
            }
        } else if ("1".equals(status)) {
            grabButton.setVisibility(View.GONE);
            findViewById(R.id.LinearLayout_Order_Grab).setVisibility(View.VISIBLE);
            findViewById(R.id.LinearLayout_Order_Store_No).setVisibility(View.VISIBLE);
            // The store-number line keeps its earlier text when papercode is empty.
            if (!StringUtils.isEmpty(orderInfo.getPapercode())) {
                storeNoText.setText(getString(R.string.order_robbed_store_no, orderInfo.getPapercode()));
            }
            grabSignImage.setImageResource(R.drawable.jewel);
            closeText.setText(R.string.order_robbed);
            updateContactVisibility();
        } else if ("2".equals(status)) {
            findViewById(R.id.LinearLayout_Order_Grab).setVisibility(View.VISIBLE);
            findViewById(R.id.LinearLayout_Order_Store_No).setVisibility(View.VISIBLE);
            grabSignImage.setImageResource(R.drawable.not_accept);
            closeText.setText(R.string.order_no_accept);
            contactClientButton.setVisibility(View.GONE);
            grabButton.setVisibility(View.VISIBLE);
            grabButton.setText(R.string.order_re_grab);
            if ("0".equals(userInfo.getIsauth())) {
                grabButton.setBackgroundResource(R.drawable.btn_un_isauth_grab);
                grabButton.setEnabled(false);
                storeNoText.setText(R.string.order_un_auth);
            } else {
                storeNoText.setText(orderInfo.getDealdesc());
            }
        } else if ("3".equals(status)) {
            grabButton.setVisibility(View.GONE);
            findViewById(R.id.LinearLayout_Order_Grab).setVisibility(View.VISIBLE);
            findViewById(R.id.LinearLayout_Order_Store_No).setVisibility(View.VISIBLE);
            grabSignImage.setImageResource(R.drawable.flag);
            closeText.setText(R.string.order_system_robbed);
            storeNoText.setText(getString(R.string.order_robbed_store_no, orderInfo.getPapercode()));
            updateContactVisibility();
        }
        showOrderInfo();
    }

    /**
     * Shows the contact button only when a mail address with a non-empty receiver phone exists.
     */
    private void updateContactVisibility() {
        if (orderInfo.getMailaddress() != null) {
            if (!StringUtils.isEmpty(orderInfo.getMailaddress().getReceiverphone())) {
                contactClientButton.setVisibility(View.VISIBLE);
            } else {
                contactClientButton.setVisibility(View.GONE);
            }
        } else {
            contactClientButton.setVisibility(View.GONE);
        }
    }

    /**
     * Each numeric field shows " - " when its value is not positive. Weight and quantity are
     * truncated to int first, so a weight of 0.5 becomes 0 and shows " - ", and 2.7 shows "2".
     */
    private void showOrderInfo() {
        Resources res = getResources();
        // The indicator is hidden for zero or one image, since there is nothing to page through.
        if (orderInfo.getImages().size() <= 1) {
            indicatorView.setVisibility(View.GONE);
        } else {
            indicatorView.setVisibility(View.VISIBLE);
        }
        orderIdText.setText(orderInfo.getOrderid());
        patternText.setText(res.getString(R.string.order_specify_value, "" + (int) orderInfo.getSpecifications()));
        paperTypeText.setText(WoodCodeMapper.getPaperTypeLabel(orderInfo.getPapertype()));
        float price = orderInfo.getPrice();
        if (price > 0) {
            priceText.setText(res.getString(R.string.order_price_value, "" + orderInfo.getPrice()));
        } else {
            priceText.setText(" - ");
        }
        // Shows only the first 14 characters of the order date string.
        dateText.setText(orderInfo.getOrderdate().substring(0, 14));
        int weight = (int) orderInfo.getWeight();
        if (weight > 0) {
            weightText.setText(res.getString(R.string.order_weight_value, "" + weight));
        } else {
            weightText.setText(" - ");
        }
        int num = (int) orderInfo.getPrequantity();
        if (num > 0) {
            numText.setText(res.getString(R.string.order_amount_value, "" + num));
        } else {
            numText.setText(" - ");
        }
        if (orderInfo.getLimitday() != 0) {
            deadlineText.setText(res.getString(R.string.order_sample_days_value, "" + orderInfo.getLimitday()));
        } else {
            deadlineText.setText(" - ");
        }
        areaText.setText(orderInfo.getAddressarea());
        OrderAddressInfo orderAddressInfo = orderInfo.getMailaddress();
        // A non-empty detailed address replaces the area row with receiver name, phone and address
        // rows. Otherwise only the area row shows.
        if (orderAddressInfo != null) {
            if (!StringUtils.isEmpty(orderAddressInfo.getAddress())) {
                findViewById(R.id.LinearLayout_Order_Area).setVisibility(View.GONE);
                findViewById(R.id.LinearLayout_Order_Receive_Info).setVisibility(View.VISIBLE);
                findViewById(R.id.LinearLayout_Order_Detail_Address).setVisibility(View.VISIBLE);
                receiverInfoText.setText(orderAddressInfo.getReceivername() + " " + orderAddressInfo.getReceiverphone());
                detailAddressText.setText(orderAddressInfo.getAddress());
            } else {
                findViewById(R.id.LinearLayout_Order_Area).setVisibility(View.VISIBLE);
                findViewById(R.id.LinearLayout_Order_Receive_Info).setVisibility(View.GONE);
                findViewById(R.id.LinearLayout_Order_Detail_Address).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.LinearLayout_Order_Area).setVisibility(View.VISIBLE);
            findViewById(R.id.LinearLayout_Order_Receive_Info).setVisibility(View.GONE);
            findViewById(R.id.LinearLayout_Order_Detail_Address).setVisibility(View.GONE);
        }
        remarkText.setText(orderInfo.getRemarks());
        if (StringUtils.isEmpty(orderInfo.getRemarks())) {
            findViewById(R.id.LinearLayout_Oreder_Remark).setVisibility(View.GONE);
        } else {
            findViewById(R.id.LinearLayout_Oreder_Remark).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without a network the detail area is hidden and the loading view shows the no-network state,
     * which can be clicked to retry. Otherwise any running task is cancelled so only the newest
     * response fills the screen.
     */
    private void loadOrderDetail() {
        if (!DeviceUtils.isNetworkConnected(this)) {
            findViewById(R.id.LinearLayout_Order_Detail_Info).setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showNoNetwork();
        } else {
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            loadTask = new DetailLoadTask();
            // Parameters are positional: user id, token, order id, bid id, matching the indexes
            // read in doInBackground.
            loadTask.execute(userInfo.getUserId(), userInfo.getToken(), orderId, orderBidId);
        }
    }

    /**
     * Switches the panel to the robbed state without reloading. The store number appears once
     * onActivityResult has set storeNo; until then the earlier text stays.
     */
    @Subscribe
    public void refreshGrabDetail(RefreshEvent event) {
        // Unlike updateGrabState, this does not change the contact button or the order fields.
        grabButton.setVisibility(View.GONE);
        findViewById(R.id.LinearLayout_Order_Grab).setVisibility(View.VISIBLE);
        findViewById(R.id.LinearLayout_Order_Store_No).setVisibility(View.VISIBLE);
        grabSignImage.setImageResource(R.drawable.jewel);
        closeText.setText(R.string.order_robbed);
        if (!StringUtils.isEmpty(storeNo)) {
            storeNoText.setText(getString(R.string.order_robbed_store_no, storeNo));
        }
    }

    class DetailLoadTask extends AsyncTask<String, Void, OrderGrabDetailResponse> {

        @Override
        protected OrderGrabDetailResponse doInBackground(String... params) {
            String uid = params[0];
            String token = params[1];
            String orderId = params[2];
            String orderBidId = params[3];
            // Runs off the main thread. A null return is treated in onPostExecute as a server
            // connection error.
            return OrderApi.getGrabOrderDetailInfo(uid, token, orderId, orderBidId);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingView.setVisibility(View.VISIBLE);
            findViewById(R.id.LinearLayout_Order_Detail_Info).setVisibility(View.INVISIBLE);
            loadingView.showLoading();
        }

        @Override
        protected void onPostExecute(OrderGrabDetailResponse response) {
            super.onPostExecute(response);
            if (response == null) {
                loadingView.showErrorView();
                loadingView.showServerConnectError();
            } else if (response.isSuccessful()) {
                findViewById(R.id.LinearLayout_Order_Detail_Info).setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.INVISIBLE);
                orderInfo = response.getResult();
                if (orderInfo != null) {
                    updateGrabState();
                    setupBanner(orderInfo);
                }
            } else {
                loadingView.showDataError(response.getMsg());
            }
        }
    }
}
