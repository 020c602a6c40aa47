/*
 * Adapts a list of area names to rows of the list_item_order_selection layout, each showing one
 * name in its TextView. The list is held by reference and not copied.
 */
package com.pritatra.wood.ui.grabwood.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritatra.wood.R;

import java.util.List;

/**
 * One row per area name in the area filter popup; getItem gives the name itself.
 */
public class AreaSelectionAdapter extends BaseAdapter {
    private Context context;
    private List<String> areas;

    public AreaSelectionAdapter(Context context, List<String> areas) {
        this.context = context;
        this.areas = areas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are asked for.
        return areas != null ? areas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; rows are told apart by position only.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused as it is, and only its text is reset.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_order_selection, null);
        }
        TextView nameText = (TextView) view.findViewById(R.id.TextView_Selection_Name);
        nameText.setText(areas.get(position));
        return view;
    }
}
