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
 * One row per paper type label in the type filter popup; getItem gives the label itself.
 */
public class OrderTypeAdapter extends BaseAdapter {
    private Context context;
    private List<String> types;

    public OrderTypeAdapter(Context context, List<String> types) {
        this.context = context;
        this.types = types;
    }

    @Override
    public int getCount() {
        return types != null ? types.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_order_selection, null);
        }
        TextView nameText = (TextView) view.findViewById(R.id.TextView_Selection_Name);
        nameText.setText(types.get(position));
        return view;
    }
}
