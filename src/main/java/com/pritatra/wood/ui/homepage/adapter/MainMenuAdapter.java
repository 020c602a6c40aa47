/*
 * Feeds a grid with main-menu entries, each shown as a name and an icon loaded through Universal
 * Image Loader. It uses the same recycled-row pattern as the home product list, but loads each
 * icon URL as given apart from trimming whitespace. Its data is only ever replaced, through
 * setData.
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
import com.pritatra.wood.data.entity.through.MainMenuTypeInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MainMenuAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * Icons are cached in memory and on disk, and the small default head drawable shows while
     * loading, on failure and for an empty URI.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.head_min_default)
            .showImageOnFail(R.drawable.head_min_default)
            .showImageOnLoading(R.drawable.head_min_default)
            .build();
    private List<MainMenuTypeInfo> items;

    public MainMenuAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list reports zero cells, so the grid shows nothing until setData supplies a list.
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
        // A new holder is made only when no recycled view is given; recycled views carry theirs in
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_item_main_menu, null);
            ViewHolder holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.ImageView_Icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.TextView_Name);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        MainMenuTypeInfo info = (MainMenuTypeInfo) getItem(position);
        holder.nameView.setText(info.getName());
        // trim drops stray whitespace around the icon URL before it is loaded.
        ImageLoader.getInstance().displayImage(info.getIcon().trim(), holder.iconView, displayOptions);

        return convertView;
    }

    public void setData(List<MainMenuTypeInfo> items) {
        // Stores the caller's list itself, so later changes to that list appear once the grid
        // redraws.
        this.items = items;
        notifyDataSetChanged();
    }

    static class ViewHolder {

        ImageView iconView;
        TextView nameView;
    }
}
