/*
 * Fills a list of merchants matched to one order. Each row has buttons to dial the merchant, send
 * the user's address, open the evaluation screen and open the merchant's image page. Rows reuse
 * their views, and each clickable view carries the bound merchant as its tag, so the single
 * onClick handler knows which row was tapped. A map keyed by bid id remembers which addresses were
 * sent from this screen: SendAddressTask sets entries after a successful request, and getView
 * reads them. The adapter registers on the session bus in its constructor to receive evaluation
 * events, and destroy must be called to unregister it.
 */
package com.pritatra.wood.ui.searchwood.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.wood.R;
import com.pritatra.wood.api.OrderApi;
import com.pritatra.wood.data.entity.BaseHttpResponse;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.order.MatchedMerchantInfo;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.global.event.BidIdEvent;
import com.pritatra.wood.ui.searchwood.EvaluateSearchWoodActivity;
import com.pritatra.wood.ui.searchwood.WoodPageActivity;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.util.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MerchantListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    /**
     * Backing list for the rows; addData and setData only append to it, and neither removes
     * entries.
     */
    private List<MatchedMerchantInfo> merchants = new ArrayList<MatchedMerchantInfo>();
    /**
     * Maps a bid id to whether the address was sent from this screen. Each merchant added through
     * addData or setData gets a false entry, and merchants sharing a bid id share one entry.
     */
    private Map<String, Boolean> addressSentMap = new HashMap<String, Boolean>();
    private DisplayImageOptions displayOptions;
    private String orderId;

    public MerchantListAdapter(Context context, String orderId) {
        this.context = context;
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.transparent_drawable)
                .showImageOnFail(R.drawable.transparent_drawable)
                .showImageForEmptyUri(R.drawable.transparent_drawable)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        this.orderId = orderId;
        // Pairs with destroy; refreshInfo receives events only while the adapter is registered.
        UserSession.getInstance().getBus().register(this);
    }

    public void addData(List<MatchedMerchantInfo> data) {
        // Only merchants appended by this call get a false entry, and earlier flags are kept; with
        // 5 rows and 3 new ones, indices 5 to 7 are set.
        int curSize = merchants.size();
        if (data != null && data.size() > 0) {
            for (MatchedMerchantInfo merchant : data) {
                merchants.add(merchant);
            }
        }
        if (merchants.size() > curSize) {
            for (int i = curSize; i < merchants.size(); i++) {
                addressSentMap.put(merchants.get(i).getBidid(), false);
            }
        }
        notifyDataSetChanged();
    }

    public void destroy() {
        UserSession.getInstance().getBus().unregister(this);
    }

    @Override
    public int getCount() {
        return merchants == null ? 0 : merchants.size();
    }

    @Override
    public Object getItem(int position) {
        return merchants.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Listeners are attached once per inflated view, with this adapter handling all clicks;
        // each later bind only updates the tags.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_order_found_result, null);
            MerchantViewHolder holder = new MerchantViewHolder();
            holder.merchantPhoto = (ImageView) view.findViewById(R.id.ImageView_Order_Merchant_Photo);
            holder.merchantPhoto.setOnClickListener(this);
            holder.paperCodeText = (TextView) view.findViewById(R.id.TextView_Order_Merchant_No);
            holder.userNameText = (TextView) view.findViewById(R.id.TextView_Order_Merchant_Name);
            holder.companyNameText = (TextView) view.findViewById(R.id.TextView_Order_Merchant_Company);
            holder.companyAddressText = (TextView) view.findViewById(R.id.TextView_Order_Merchant_Addr);
            holder.contactButton = (ImageView) view.findViewById(R.id.ImageView_Order_Contract);
            holder.contactButton.setOnClickListener(this);
            holder.sendAddressButton = (ImageView) view.findViewById(R.id.ImageView_order_Send_Address);
            holder.sendAddressButton.setOnClickListener(this);
            holder.assessButton = (ImageView) view.findViewById(R.id.ImageView_Order_Merchant_Assesss);
            holder.assessButton.setOnClickListener(this);
            view.setTag(holder);
        }

        MerchantViewHolder holder = (MerchantViewHolder) view.getTag();
        MatchedMerchantInfo merchant = (MatchedMerchantInfo) getItem(position);
        /**
         * 评价控制逻辑
         */
        if("0".equals(merchant.getIscomment())){
            holder.assessButton.setImageResource(R.drawable.assess);
        }else{
            holder.assessButton.setImageResource(R.drawable.assessed);
        }

        // A server flag of "1" disables sending outright; otherwise the local map decides.
        if ("1".equals(merchant.getIssendaddress())) {
            holder.sendAddressButton.setEnabled(false);
        } else {
            // Unboxing the map value requires every shown merchant's bid id to have been added
            // through addData or setData.
            boolean sent = addressSentMap.get(merchant.getBidid());
            if (sent) {
                holder.sendAddressButton.setEnabled(false);
            } else {
                holder.sendAddressButton.setEnabled(true);
            }
        }

        holder.paperCodeText.setText(merchant.getPapercode());
        holder.userNameText.setText(merchant.getUsername());
        holder.companyNameText.setText(merchant.getCompanyname());
        holder.companyAddressText.setText(merchant.getCompanyaddress());
        ImageLoader.getInstance().displayImage(merchant.getPaperurl(), holder.merchantPhoto, displayOptions);

        // Tags are refreshed on every bind because a recycled view may now show a different
        // merchant.
        holder.contactButton.setTag(merchant);
        holder.sendAddressButton.setTag(merchant);
        holder.assessButton.setTag(merchant);
        holder.merchantPhoto.setTag(merchant);

        return view;
    }

    @Override
    public void onClick(View v) {
        MatchedMerchantInfo info = (MatchedMerchantInfo) v.getTag();
        // The adapter's order id is written into the merchant before it goes out, so the screens
        // started below receive it in the parcel.
        info.setOrderId(orderId);
        if (v.getId() == R.id.ImageView_Order_Contract) {
            DeviceUtils.launchDial(context, info.getPhone());
        } else if (v.getId() == R.id.ImageView_order_Send_Address) {
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            // Arguments go in the order userId, token, bidId, matching how doInBackground reads
            // them.
            new SendAddressTask().execute(userInfo.getUserId(), userInfo.getToken(), info.getBidid());
        } else if (v.getId() == R.id.ImageView_Order_Merchant_Assesss) {
            /**
             * 跳转逻辑
             */
            Intent intent = new Intent();
            intent.setClass(context, EvaluateSearchWoodActivity.class);
            intent.putExtra("merchant", info);
            /**
             * 评价控制逻辑
             */
            if("1".equals(info.getIscomment())){
                intent.putExtra("comment", true);
            }
            context.startActivity(intent);

        } else if (v.getId() == R.id.ImageView_Order_Merchant_Photo) {
            if (info != null) {
                Intent intent = new Intent();
                intent.setClass(context, WoodPageActivity.class);
                intent.putExtra("store_info", info);
                context.startActivity(intent);
            }
        }
    }

    @Subscribe
    public void refreshInfo(BidIdEvent event) {
        String bidId = event.getBidId();
        if (merchants != null) {
            for(MatchedMerchantInfo info:merchants){
                if(info.getBidid().equals(bidId)){
                    info.setIscomment("1");
                    break;
                }
            }
        }
        notifyDataSetChanged();

    }

    public void setData(List<MatchedMerchantInfo> data) {
        // setData also appends rather than replacing the list, then resets every merchant's flag
        // to false, including earlier ones.
        if (data != null && data.size() > 0) {
            for (MatchedMerchantInfo merchant : data) {
                merchants.add(merchant);
            }
        }
        if (merchants.size() > 0) {
            for (int i = 0; i < merchants.size(); i++) {
                addressSentMap.put(merchants.get(i).getBidid(), false);
            }
        }
        notifyDataSetChanged();
    }

    static class MerchantViewHolder {
        public ImageView merchantPhoto;
        public TextView paperCodeText;
        public TextView userNameText;
        public TextView companyNameText;
        public TextView companyAddressText;
        public ImageView assessButton;
        public ImageView contactButton;
        public ImageView sendAddressButton;
    }

    /**
     * Sends the user's address for one bid and updates addressSentMap with the outcome.
     */
    class SendAddressTask extends AsyncTask<String, Void, BaseHttpResponse> {
        private Dialog progressDialog;
        private String bidId;

        @Override
        protected BaseHttpResponse doInBackground(String... strings) {
            String userId = strings[0];
            String token = strings[1];
            // bidId is kept in the task so onPostExecute can find the entry to mark.
            bidId = strings[2];
            return OrderApi.sendAddress(userId, token, bidId);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is built before the request and dismissed in onPostExecute
            // whatever the result.
            progressDialog = UiUtils.buildProgressDialog(context, null, context.getString(R.string.submiting_data));
        }

        @Override
        protected void onPostExecute(BaseHttpResponse baseHttpResponse) {
            super.onPostExecute(baseHttpResponse);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // A null response counts as a network error; a response that is not successful shows
            // the server's message instead.
            if (baseHttpResponse == null) {
                UiUtils.toast(context, false, R.string.network_err_info);
            } else {
                if (baseHttpResponse.isSuccessful()) {
                    UiUtils.toast(context, false, R.string.order_address_sent_success);
                    Set<Map.Entry<String, Boolean>> entries = addressSentMap.entrySet();
                    Iterator<Map.Entry<String, Boolean>> iterator = entries.iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, Boolean> entry = iterator.next();
                        String bid = entry.getKey();
                        Boolean sent = entry.getValue();
                        // Only the entry for the sent bid id becomes true; replacing the value of
                        // an existing key during iteration leaves the map's structure unchanged.
                        if (bidId.equals(bid)) {
                            addressSentMap.put(bid, true);
                        }
                    }
                    // Rebinds the rows so the send button for that bid becomes disabled.
                    notifyDataSetChanged();
                } else {
                    UiUtils.toast(context, false, baseHttpResponse.getMsg());
                }
            }
        }
    }
}
