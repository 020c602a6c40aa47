/*
 * Backs a list view of city names taken from a CityInfo list. setData replaces the list by
 * reference and clear empties it in place; both redraw the list, and each row is a reusable
 * list_item_company_city view.
 */
package com.pritatra.wood.ui.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.address.CityInfo;

import java.util.List;

public class CityAdapter extends BaseAdapter
{
	private Context context;
	private List<CityInfo> cities;
	public CityAdapter(Context context)
	{
		this.context = context;
	}
	
	public void clear()
	{
		if(cities != null)
		{
			cities.clear();
		}
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		// A list that has never been set counts as empty.
		return cities == null ? 0 : cities.size();
	}

	@Override
	public Object getItem(int position)
	{
		return cities.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView == null)
		{
			// Inflates only when no recycled row is offered; a recycled row is simply refilled.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_company_city, null);
		}
		TextView cityNameView = (TextView) convertView.findViewById(R.id.TextView_Company_City);
		CityInfo cityInfo = (CityInfo) getItem(position);
		// A null entry leaves the row's previous text in place.
		if(cityInfo != null)
		{
			cityNameView.setText(cityInfo.getName());
		}
		return convertView;
	}
	
	public void setData(List<CityInfo> cities)
	{
		// The list is kept by reference, so a later clear() empties the caller's list too.
		this.cities = cities;
		this.notifyDataSetChanged();
	}

}
