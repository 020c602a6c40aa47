/*
 * Fills rows for a list of grab orders. getView inflates list_item_search_order only when no row
 * is given for reuse and keeps its views in an OrderViewHolder tag. It then sets the paper type
 * label, the area, the order date text, a status sign and a thumbnail. setData replaces the list
 * and addData appends a page to it, and both refresh the view. The thumbnail URL is the order's
 * small image URL with any query dropped and a size query, built once in the constructor, added.
 */
package com.pritatra.wood.ui.grabwood.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.wood.R;
import com.pritatra.wood.data.WoodCodeMapper;
import com.pritatra.wood.data.entity.order.OrderGrabListInfo;
import com.pritatra.wood.global.AppConfig;
import com.pritatra.wood.util.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the seller's order lists (open orders and grab history), laid out like the buyer's
 * order rows. The area column shows the order's own area, and a bid status picks the grab sign.
 */
public class GrabOrderAdapter extends BaseAdapter {

    private Context context;
    private String thumbnailSuffix;
    private List<OrderGrabListInfo> orders;
    /**
     * Shared by every row: images are cached in memory and on disk, and the default list image
     * shows while loading, on failure and for a null URL.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.list_img_default)
            .showImageOnFail(R.drawable.list_img_default)
            .showImageOnLoading(R.drawable.list_img_default)
            .build();

    public GrabOrderAdapter(Context context) {
        this.context = context;
        // Same 69 x 93 dp thumbnail box as the buyer's list.
        int width = (int) (AppConfig.density * 69);
        int height = (int) (AppConfig.density * 93);
        // Built once and appended to each image URL in getView; at density 2.0, for example, it is
        // ?imageView2/0/w/138/h/186.
        thumbnailSuffix = String.format("?imageView2/0/w/%1$d/h/%2$d", width, height);
    }

    @Override
    public int getCount() {
        return orders != null ? orders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // getCount is 0 while the list is null, so positions asked for here fall within a set
        // list.
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row id is 0.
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
            holder.paperTypeText = (TextView) view.findViewById(R.id.TextView_Paper_Type);
            holder.areaText = (TextView) view.findViewById(R.id.TextView_Area);
            holder.publishDateText = (TextView) view.findViewById(R.id.TextView_Order_Publish_Date);
            // The holder is set only on newly inflated views; a recycled view carries the one set
            // when it was made.
            view.setTag(holder);
        }

        OrderViewHolder holder = (OrderViewHolder) view.getTag();
        OrderGrabListInfo orderInfo = (OrderGrabListInfo) getItem(position);
        // The paper type code is turned into its label by WoodCodeMapper.
        holder.paperTypeText.setText(WoodCodeMapper.getPaperTypeLabel(orderInfo.getPapertype()));
        holder.areaText.setText(orderInfo.getAddressarea());
        holder.publishDateText.setText(DateUtils.calcNowToOrderTime(orderInfo.getOrderdate()));
        // Bid status "1" grabbed, "2" not accepted, "3" grabbed by the system; an order not bid on
        // shows its order status like the buyer's rows.
        String bidStatus = orderInfo.getBidstatus();
        String orderStatus = orderInfo.getOrderstatus();
        // Bid status is checked first, so an order with a bid shows its bid sign whatever its
        // order status; for example, bid "2" with order "88" shows not_accept.
        if ("1".equals(bidStatus)) {
            holder.statusImage.setImageResource(R.drawable.jewel);
        } else if ("2".equals(bidStatus)) {
            holder.statusImage.setImageResource(R.drawable.not_accept);
        } else if ("3".equals(bidStatus)) {
            holder.statusImage.setImageResource(R.drawable.flag);
        } else if ("88".equals(orderStatus)) {
            holder.statusImage.setImageResource(R.drawable.found);
        } else if ("99".equals(orderStatus)) {
            holder.statusImage.setImageResource(R.drawable.close_corner);
        } else {
            // Any other order status, null included, shows seeking.
            holder.statusImage.setImageResource(R.drawable.seeking);
        }
        String imageUrl = orderInfo.getSmallurl();
        // split drops everything from the first '?' on, so "a.jpg?v=1" becomes "a.jpg" plus the
        // size suffix; a null URL stays null and shows the empty-URI image.
        String baseUrl = imageUrl != null ? imageUrl.split("\\?")[0] + thumbnailSuffix : null;
        ImageLoader.getInstance().displayImage(baseUrl, holder.photoImage, displayOptions);

        return view;
    }

    public void setData(List<OrderGrabListInfo> data) {
        // A null list shows no rows.
        orders = data;
        notifyDataSetChanged();
    }

    public void addData(List<OrderGrabListInfo> data) {
        // Starts a new list when none is set, so the first page can come in through either method.
        if (orders == null) {
            orders = new ArrayList<>();
        }
        // A null page adds nothing, but the view is still refreshed.
        if (data != null) {
            // Appends to whatever list setData last stored, which is the caller's own list object,
            // not a copy.
            orders.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Cached view lookups for one row, stored as the row's tag.
     */
    static class OrderViewHolder {
        ImageView photoImage;
        ImageView statusImage;
        TextView paperTypeText;
        TextView areaText;
        TextView publishDateText;
    }
}
