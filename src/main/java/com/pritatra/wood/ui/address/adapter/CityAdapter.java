/*
 * Adapts a list of CityInfo for a ListView, one row per entry showing its name; a null list counts
 * as empty.
 */
package com.pritatra.wood.ui.address.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.address.CityInfo;

import java.util.List;

public class CityAdapter extends BaseAdapter{
	
	private Context context;
	private List<CityInfo> cities;
	
	public CityAdapter(Context context, List<CityInfo> cities) {
		this.context = context;
		this.cities = cities;
	}

	@Override
	public int getCount() {
		return cities == null ? 0 : cities.size();
	}

	@Override
	public Object getItem(int position) {
		// CityListActivity reaches this through getItemAtPosition and casts the result back to
		// CityInfo.
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Reuses convertView when the ListView supplies one and inflates list_item_city only
	 * otherwise; the name text is set only for a non-null item.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_city, null);
		}
		TextView cityNameView = (TextView) convertView.findViewById(R.id.TextView_Address_City);
		CityInfo city = (CityInfo) getItem(position);
		if(city != null){
			cityNameView.setText(city.getName());
		}
		return convertView;
	}
}
