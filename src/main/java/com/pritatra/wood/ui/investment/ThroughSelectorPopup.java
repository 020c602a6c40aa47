/*
 * Shows a drop-down PopupWindow for picking a city, a through type, or an entry from a fixed
 * string list, chosen by currentType. Cities come from the local city table, through types from a
 * background request, and string lists are built in place. Each list is loaded once into the
 * single adapter, whose methods all switch on currentType. A click highlights the row, records its
 * position per type, sets selectedName and dismisses; dismissal then reports the name and position
 * through the callback.
 */
package com.pritatra.wood.ui.investment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pritatra.wood.R;
import com.pritatra.wood.api.ThroughApi;
import com.pritatra.wood.util.DensityUtils;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.util.UiUtils;
import com.pritatra.wood.data.database.CityInfoDao;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.address.CityInfo;
import com.pritatra.wood.data.entity.through.ThroughTypeInfo;
import com.pritatra.wood.data.entity.through.ThroughTypeResponse;
import com.pritatra.wood.global.AppConfig;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThroughSelectorPopup {
	/**
	 * Maps each type to its last clicked position and is shared by every popup instance;
	 * showAsDropDown uses it to restore the highlight.
	 */
	private static HashMap<Integer, Integer> positionMap = new HashMap<>();
	
	private PopupWindow popupWindow = null;
	private ListView listView;
	
	private SelectorAdapter adapter;
	private CityInfoDao cityInfoDao;
	private SelectionCallback callback;

	private Activity activity;
	private String selectedName;
	private String selectedAddrId = null;
	private String selectedCityName;
	private int selectedPosition = 0;
	private int currentType = 0; // 弹出框类型：0：地市/1：行业/2：排序
	
	public ThroughSelectorPopup(Activity activity, int type) {
		if (popupWindow == null) {
			// A width of -1 is MATCH_PARENT; the height is 215dp converted to pixels for the
			// device.
			popupWindow = new PopupWindow(-1, DensityUtils.dip2px(activity, 215f));
		}
		View root = activity.getLayoutInflater().inflate(R.layout.popup_window_through, null);
		popupWindow.setContentView(root);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		listView = (ListView) root.findViewById(R.id.ListView_Through_selection);
		adapter = new SelectorAdapter();
		
		// Runs on every close, so a pick through dismiss() yields getResult followed by exit,
		// while an outside touch yields only exit.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (callback != null) {
					callback.exit();
				}
			}
		});
		// Creating a popup resets the remembered position for its type to the first row.
		positionMap.put(type, 0);
		this.activity = activity;
		// activity must be assigned before setType, because loading cities builds the CityInfoDao
		// from it.
		setType(type);
		bindListeners();
	}
	
	private void fillList(int level, ListView listView, SelectorAdapter adapter) {
		Map<String, Object> conditions = new HashMap<>();
		conditions.put("level", level);
		// Level 2 queries are narrowed to the children of the chosen address id; a query failure
		// is printed and leaves the adapter's data untouched.
		if (level == 2 && !StringUtils.isEmpty(selectedAddrId)) {
			conditions.put("parentAddrId", selectedAddrId);
		}
		try {
			adapter.setData(cityInfoDao.query(conditions),null);
			if (adapter.getCount() > 0) {
				selectPosition(listView, adapter, 0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	private void selectPosition(ListView listView, SelectorAdapter adapter, int position) {
		adapter.selectItem(position);
		listView.setSelection(position);
	}
	
	private void bindListeners() {
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectPosition(listView, adapter, position);
				// Stored both for this instance and in the static map, so reopening this type
				// highlights the same row.
				positionMap.put(currentType, position);
				selectedPosition = position;
				if (currentType == 0) {
					CityInfo entity = (CityInfo) parent.getItemAtPosition(position);
					// A city pick also records the address id and name; a null row leaves the
					// popup open.
					if (entity != null) {
						selectedAddrId = entity.getAddrId();
						selectedCityName = entity.getName();
						selectedName = selectedCityName;
						dismiss();
					}
				} else if (currentType == 1) {
					ThroughTypeInfo entity = (ThroughTypeInfo) parent.getItemAtPosition(position);
					selectedName = entity != null ? entity.getName() : "";
					dismiss();
				} else {
					selectedName = (String) parent.getItemAtPosition(position);
					dismiss();
				}
			}
		});
	}
	
	private void loadForType() {
		// Each branch loads only when its list is still null, so switching back to a type reuses
		// what was loaded before.
		if (currentType == 0) {
			if (adapter.cityList == null) {
				cityInfoDao = new CityInfoDao(activity);
				if (!StringUtils.isEmpty(selectedCityName)) {
					// A city name chosen earlier is turned back into its address id before the
					// list is filled.
					selectedAddrId = cityInfoDao.queryAddrId(selectedCityName);
				}
				fillList(1, listView, adapter);
			}
		} else {
			if (currentType == 1) {
				if (adapter.throughTypeList == null) {
					loadThroughTypes();
					// Through types arrive later in ThroughTypeTask, which fills the adapter.
					return;
				}
			} else if (adapter.nameList == null) {
				List<String> data = new ArrayList<>();
				if (currentType == 2) {
					data.add(0, "全部");
					data.add(1, "赏金高低");
					data.add(2, "发布时间");
				} else {
					data.add(0, "全部行业");
					data.add(1, "提现");
					data.add(2, "哈蜜招商");
				}
				adapter.setData(data);
			}
		}
	}
	
	private ThroughTypeTask throughTypeTask;
	private void loadThroughTypes() {
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		
		if (throughTypeTask != null) {
			throughTypeTask.cancel(true);
		}
		throughTypeTask = new ThroughTypeTask();
		throughTypeTask.execute(userInfo.getUserId(), userInfo.getToken());
	}
	
	class ThroughTypeTask extends AsyncTask<String, Void, ThroughTypeResponse> {

		@Override
		protected ThroughTypeResponse doInBackground(String... params) {
			String userId = params[0];
			String token = params[1];
			return ThroughApi.getThroughType(userId, token, 4);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ThroughTypeResponse response) {
			super.onPostExecute(response);
			// On a missing or failed response the popup closes, which also reports the current
			// selection through getResult.
			if (response == null) {
				UiUtils.toast(activity, false, R.string.network_err_info);
				dismiss();
			} else if (response.isSuccessful()) {
				List<ThroughTypeInfo> list = response.getResult();
				// The null city argument routes the list into the through-type branch of setData.
				adapter.setData(null, list);
			} else {
				dismiss();
				UiUtils.toast(activity, false, response.getMsg());
			}
		}
	}
	
	/**
	 * Reports the current selection before closing; the dismiss listener then calls exit.
	 */
	public void dismiss() {
		if (callback != null) {
			callback.getResult(selectedName, selectedPosition);
		}
		popupWindow.dismiss();
	}
	
	public void setSelected(SelectionCallback callback) {
		this.callback = callback;
	}
	
	public void setType(int type) {
		currentType = type;
		loadForType();
	}
	
	public void showAsDropDown(View view, int type) {
		setType(type);
		// A type with no remembered position starts at row 0.
		selectPosition(listView, adapter, positionMap.get(type) == null ? 0 : positionMap.get(type));
		if (!popupWindow.isShowing()) {
			// Offsets are one density unit in pixels; at density 2.0 the popup sits 2 pixels right
			// of and below the anchor.
			popupWindow.showAsDropDown(view, (int)(1 * AppConfig.density), (int)(1 * AppConfig.density));
		}
	}
	
	static class ItemViewHolder {
		private TextView nameText;
		private ImageView iconImage;
		private LinearLayout rootLayout;
	}
	
	/**
	 * Keeps one list per kind and serves whichever one currentType selects; selectionFlags holds
	 * one highlight flag per row.
	 */
	private class SelectorAdapter extends BaseAdapter {

		private List<CityInfo> cityList;
		private List<ThroughTypeInfo> throughTypeList;
		private List<String> nameList;
		private boolean[] selectionFlags;
		
		private void resetSelection(int count) {
			// Example: count 3 gives [true, false, false], highlighting the first row; count 0
			// gives an empty array.
			selectionFlags = new boolean[count];
			for (int i = 0; i < count; i++) {
				selectionFlags[i] = i == 0 ? true : false;
			}
			notifyDataSetChanged();
		}
		
		/**
		 * Sizes the flags to the list now shown, since one popup serves several lists.
		 */
		private void selectItem(int position) {
			// Example: with 3 rows and position 1 the flags become [false, true, false]; an empty
			// list with position 0 still gets one slot.
			selectionFlags = new boolean[Math.max(getCount(), position + 1)];
			selectionFlags[position] = true;
			notifyDataSetChanged();
		}
		
		public void clear() {
			// Empties only the list for the current type.
			if (currentType == 0) {
				if (cityList != null) {
					cityList.clear();
				}
			} else if (currentType == 1) {
				if (throughTypeList != null) {
					throughTypeList.clear();
				}
			} else {
				if (nameList != null) {
					nameList.clear();
				}
			}
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			int count = 0;
			if (currentType == 0) {
				if (cityList != null) {
					count = cityList.size();
				}
			} else if (currentType == 1) {
				if (throughTypeList != null) {
					count = throughTypeList.size();
				}
			} else {
				if (nameList != null) {
					count = nameList.size();
				}
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Callers must pass a position below getCount(), and the list for currentType must
			// already be loaded.
			return currentType == 0 ? cityList.get(position) 
					: (currentType == 1 ? throughTypeList.get(position) : nameList.get(position));
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder;
			if (convertView == null) {
				LayoutInflater.from(activity).inflate(R.layout.list_item_window, null);
				convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_window,null);
				holder = new ItemViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.TextView_tv);
				holder.iconImage = (ImageView) convertView.findViewById(R.id.ImageView_img);
				holder.rootLayout= (LinearLayout) convertView.findViewById(R.id.LinearLayout_Root_View);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			// selectionFlags must cover this position; the highlighted row gets a white
			// background, a visible icon and accent text.
			if (selectionFlags[position]) {
				holder.rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
				holder.iconImage.setVisibility(View.VISIBLE);
				holder.nameText.setTextColor(Color.parseColor("#a85800"));
			} else {
				holder.rootLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
				holder.nameText.setTextColor(Color.parseColor("#333333"));
				holder.iconImage.setVisibility(View.GONE);
			}
			String name = "";
			if (currentType == 0) {
				CityInfo entity = (CityInfo) getItem(position);
				name = entity != null ? entity.getName() : "";
			} else if (currentType == 1) {
				ThroughTypeInfo entity = (ThroughTypeInfo) getItem(position);
				name = entity != null ? entity.getName() : "";
			} else {
				name = (String) getItem(position);
			}
			holder.nameText.setText(name);
			return convertView;
		}

		public void setData(List<String> data) {
			nameList = data;
			resetSelection(getCount());
		}
		
		/**
		 * A non-null city list takes precedence. For type 0, a name-only entry is inserted at
		 * index 0 of the list passed in. Otherwise the through-type list gets its own name-only
		 * first entry.
		 */
		public void setData(List<CityInfo> city, List<ThroughTypeInfo> through) {
			if(city!=null){
				cityList = city;
				if (currentType == 0) {
					CityInfo firstItem = new CityInfo();
					firstItem.setName("全国范围");
					cityList.add(0, firstItem);
				}
			}else{
				throughTypeList = through;
				ThroughTypeInfo firstTip = new ThroughTypeInfo();
				firstTip.setName("全部行业");
				throughTypeList.add(0, firstTip);
			}
			resetSelection(getCount());
		}
	}
	
	/**
	 * getResult fires whenever dismiss() is called, and exit fires on every close of the popup.
	 */
	public interface SelectionCallback {
		void getResult(String name, int position);
		void exit();
	}
}
