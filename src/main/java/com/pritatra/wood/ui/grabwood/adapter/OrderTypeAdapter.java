package com.pritatra.wood.ui.grabwood.adapter;

import android.content.Context;

import java.util.List;

/**
 * One row per paper type label in the type filter popup; getItem gives the label itself. The rows
 * are those of the area filter.
 */
public class OrderTypeAdapter extends AreaSelectionAdapter {

    public OrderTypeAdapter(Context context, List<String> types) {
        super(context, types);
    }
}
