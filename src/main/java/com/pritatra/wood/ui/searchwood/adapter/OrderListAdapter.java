/*
 * Fills the order search list. Each row shows a thumbnail, the paper type label, the user's area,
 * the time since the order date and a status icon. Orders come in through setData, which adopts
 * the given list, or addData, which appends to it. Thumbnails are requested at a fixed size: each
 * order's small image URL loses its query, and a resize query computed once in the constructor is
 * appended.
 */
package com.pritatra.wood.ui.searchwood.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.wood.R;
import com.pritatra.wood.data.WoodCodeMapper;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.order.OrderListInfo;
import com.pritatra.wood.global.AppConfig;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.util.DateUtils;
import com.pritatra.wood.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {

    private Context context;
    private String thumbnailSuffix;
    private List<OrderListInfo> orders;
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.list_img_default)
            .showImageOnFail(R.drawable.list_img_default)
            .showImageOnLoading(R.drawable.list_img_default)
            .build();

    public OrderListAdapter(Context context) {
        this.context = context;
        // The 69 by 93 dp size is converted to pixels with the screen density; at density 2.0 the
        // suffix becomes "?imageView2/0/w/138/h/186".
        int width = (int) (AppConfig.density * 69);
        int height = (int) (AppConfig.density * 93);
        thumbnailSuffix = String.format("?imageView2/0/w/%1$d/h/%2$d", width, height);
    }

    @Override
    public int getCount() {
        // A null list, before any setData or addData, counts as empty.
        return orders != null ? orders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_search_order, null);
            OrderViewHolder holder = new OrderViewHolder();
            holder.photoImage = (ImageView) view.findViewById(R.id.ImageView_Order_Photo);
            holder.statusImage = (ImageView) view.findViewById(R.id.ImageView_Order_Status);
            holder.redStatusImage=(ImageView) view.findViewById(R.id.ImageView_Red_Status);
            holder.paperTypeText = (TextView) view.findViewById(R.id.TextView_Paper_Type);
            holder.areaText = (TextView) view.findViewById(R.id.TextView_Area);
            holder.publishDateText = (TextView) view.findViewById(R.id.TextView_Order_Publish_Date);
            view.setTag(holder);
        }

        OrderViewHolder holder = (OrderViewHolder) view.getTag();
        OrderListInfo orderInfo = (OrderListInfo) getItem(position);
        // The area text comes from the logged-in user's province and city, not from the order, so
        // every row shows the same area.
        UserInfo user = UserSession.getInstance().getUserInfo();
        String paperType = orderInfo.getPapertype();
        // A blank paper type clears the text, because a recycled row may still hold an earlier
        // label.
        if(StringUtils.isEmpty(paperType)){
            holder.paperTypeText.setText("");
        }else{
            holder.paperTypeText.setText(WoodCodeMapper.getPaperTypeLabel(orderInfo.getPapertype()));
        }
        holder.areaText.setText(user.getProvince() + " " + user.getCity());
        holder.publishDateText.setText(DateUtils.calcNowToOrderTime(orderInfo.getOrderdate()));
        String orderStatus = orderInfo.getOrderstatus();
        // Statuses "1", "88" and "99" pick the seeking, found and closed icons; any other status
        // sets nothing, so a recycled row keeps the icon it had.
        if ("1".equals(orderStatus)) {
            holder.statusImage.setImageResource(R.drawable.seeking);
        } else if ("88".equals(orderStatus)) {
            holder.statusImage.setImageResource(R.drawable.found);
        } else if ("99".equals(orderStatus)) {
            holder.statusImage.setImageResource(R.drawable.close_corner);
        }
        String imageUrl = orderInfo.getSmallurl();
        // Everything from the first '?' on is dropped before the suffix is appended, so
        // "a.jpg?x=1" becomes "a.jpg" plus the suffix; a URL without '?' is kept whole.
        String baseUrl = imageUrl.split("\\?")[0];
        ImageLoader.getInstance().displayImage(baseUrl + thumbnailSuffix, holder.photoImage, displayOptions);

        return view;
    }

    public void setData(List<OrderListInfo> data) {
        // The caller's list becomes the backing list itself, so later addData calls append into
        // it.
        orders = data;
        notifyDataSetChanged();
    }

    public void addData(List<OrderListInfo> data) {
        // The list is created on first use, and a null argument only triggers a refresh.
        if (orders == null) {
            orders = new ArrayList<>();
        }
        if (data != null) {
            orders.addAll(data);
        }
        notifyDataSetChanged();
    }

    static class OrderViewHolder {
        ImageView photoImage;
        ImageView statusImage;
        ImageView redStatusImage;
        TextView paperTypeText;
        TextView areaText;
        TextView publishDateText;
    }
}
