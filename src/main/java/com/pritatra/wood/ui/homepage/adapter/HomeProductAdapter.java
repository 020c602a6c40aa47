/*
 * Feeds a list view with home-page product entries, showing each entry's title and a cover image
 * loaded through Universal Image Loader. The constructor builds a resize query suffix from the
 * screen density once, and getView strips any query from each cover URL and appends that suffix,
 * so every cover is requested at one size. Data arrives through setData, which replaces the list,
 * or addData, which appends to it; both refresh the view.
 */
package com.pritatra.wood.ui.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.through.ThroughNoticeInfo;
import com.pritatra.wood.global.AppConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeProductAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ThroughNoticeInfo> items;
    /**
     * Shared by every row: images are cached in memory and on disk, and the same default banner
     * drawable shows while loading, on failure and for an empty URI.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.banner_index_default).showImageOnFail(R.drawable.banner_index_default).showImageOnLoading(
                    R.drawable.banner_index_default).build();

    private String imageSuffix;

    public HomeProductAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // Sizes are 337 by 190 scaled by density; at density 2.0 this gives w=674 and h=380, so
        // the suffix becomes ?imageView2/0/w/674/h/380.
        int w = (int) (AppConfig.density * 337);
        int h = (int) (AppConfig.density * 190);
        imageSuffix = String.format("?imageView2/0/w/%1$d/h/%2$d", w, h);
    }

    public void addData(List<ThroughNoticeInfo> addList) {
        // Created lazily so addData works before setData; once setData has stored a caller's list,
        // new items are appended into that same list.
        if (items == null) {
            items = new ArrayList<ThroughNoticeInfo>();
        }

        if (addList != null) {
            items.addAll(addList);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: the holder is built only for a new view and read back from its tag
        // afterwards, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_home_product, null);
            ViewHolder holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.ImageView_Home_Product);
            holder.titleView = (TextView) convertView.findViewById(R.id.TextView_Home_Product_Name);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        ThroughNoticeInfo info = (ThroughNoticeInfo) getItem(position);
        holder.titleView.setText(info.getTitle());
        // split takes a regex, hence the escaped question mark; element 0 is the URL before the
        // first '?', or the whole string when there is none, so a.jpg?v=1 becomes a.jpg followed
        // by the size suffix.
        String[] imagePath = info.getCoverimg().split("\\?");
        String img = imagePath[0] + imageSuffix;
        ImageLoader.getInstance().displayImage(img.trim(), holder.imageView, displayOptions);

        return convertView;
    }

    public void setData(List<ThroughNoticeInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    static class ViewHolder {

        ImageView imageView;
        TextView titleView;
    }
}
