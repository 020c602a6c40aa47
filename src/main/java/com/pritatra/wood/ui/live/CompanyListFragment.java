/*
 * Shows a paged list of companies for one type passed in through the fragment arguments, and opens
 * a company's live list when a row is tapped. Pages are fetched in the background by
 * ThroughListTask through ThroughApi. For one specific type name, a province/city picker backed by
 * the local city database also appears, and choosing a city reloads page one filtered by that
 * city. pageIndex is shared between loadList and the task's onPostExecute, which advances it after
 * each successful page. initCityPicker must run before any picker tap, because it creates cityDao
 * and cityAdapter, which loadCityList uses.
 */
package com.pritatra.wood.ui.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.wood.R;
import com.pritatra.wood.api.ThroughApi;
import com.pritatra.wood.data.database.CityInfoDao;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.address.CityInfo;
import com.pritatra.wood.data.entity.through.ThroughListInfo;
import com.pritatra.wood.data.entity.through.ThroughListResponse;
import com.pritatra.wood.data.entity.through.ThroughTypeInfo;
import com.pritatra.wood.data.location.CommonPrefs;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.ui.BaseFragment;
import com.pritatra.wood.ui.live.adapter.CityAdapter;
import com.pritatra.wood.ui.through.adapter.ThroughListAdapter;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.view.LoadingView;
import com.pritatra.wood.view.SlideRefreshLayout;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompanyListFragment extends BaseFragment implements View.OnClickListener {
	
	private SlideRefreshLayout refreshLayout;
	private ListView throughListView;
	private LoadingView loadingView;
	private LinearLayout citySelectionLayout;
	private RelativeLayout provinceLayout;
	private TextView provinceText;
	private RelativeLayout cityLayout;
	private TextView cityText;
	private ListView cityListView;
	
	/**
	 * Next page to request, starting at 1. Refresh and error retry reset it to 1, and only a
	 * successful response increments it, so a failed load-more asks for the same page again.
	 */
	private int pageIndex = 1;
	
	/**
	 * Filled from the arguments and then from saved state when present. loadData and the task read
	 * its name without a null check.
	 */
	private ThroughTypeInfo throughType;
	
	private ThroughListAdapter throughAdapter;
	
	private CityAdapter cityAdapter;
	/**
	 * 1 while the picker lists provinces, 2 while it lists the cities under parentAddrId. It
	 * selects both the query in loadCityList and how a tapped row is handled.
	 */
	private int cityLevel = 1;
	private String selectedProvince;
	private String selectedCity;
	private CityInfoDao cityDao;
	private ThroughListTask listTask;
	/**
	 * Address id of the selected province. It is first looked up from the located province and
	 * replaced when the user taps a province.
	 */
	private String parentAddrId = null;
	
	public static CompanyListFragment newInstance(ThroughTypeInfo throughType) {
		CompanyListFragment fragment = new CompanyListFragment();
		Bundle args = new Bundle();
		// Uses the same "industry" key that onCreate and onSaveInstanceState read and write.
		args.putParcelable("industry", throughType);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	protected View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.activity_company_list, null);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			throughType = bundle.getParcelable("industry");
		}
		// Saved state is read after the arguments, so a restored value replaces the argument
		// value.
		if (savedInstanceState != null) {
			this.throughType = savedInstanceState.getParcelable("industry");
		}
	}
	
	@Override
	protected void initView() {
		refreshLayout = (SlideRefreshLayout) findViewById(R.id.SwipeRefreshLayout);
		throughListView = (ListView) findViewById(R.id.ListView_Through);
		loadingView = (LoadingView) findViewById(R.id.LoadingView);
		citySelectionLayout = (LinearLayout) findViewById(R.id.LinearLayout_City_Selection);
		provinceLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_Province);
		provinceText = (TextView) findViewById(R.id.TextView_Province);
		cityLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_City);
		cityText = (TextView) findViewById(R.id.TextView_City);
		cityListView = (ListView) findViewById(R.id.ListView_City_List);
	}
	
	@Override
	protected void initListeners() {
		throughAdapter = new ThroughListAdapter(getActivity());
		throughListView.setAdapter(throughAdapter);
		throughListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ThroughListInfo info = (ThroughListInfo) parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(),CompanyLiveListActivity.class);
				intent.putExtra("through_info", info);
				startActivity(intent);
			}
		});
		provinceLayout.setOnClickListener(this);
		cityLayout.setOnClickListener(this);
	}
	
	@Override
	protected void loadData() {
		// Only this type name gets the city picker and city filtering. If the located city is
		// empty, it shows a toast and returns before the refresh, load and retry listeners are
		// set.
		if ("同城导购".equals(throughType.getName())) {
			selectedProvince = CommonPrefs.getLocProvince(getActivity());
			selectedCity = CommonPrefs.getLocCity(getActivity());
			if (StringUtils.isEmpty(selectedCity)) {
				this.toastRes(R.string.locate_fail);
				return;
			}
			citySelectionLayout.setVisibility(View.VISIBLE);
			provinceText.setText(selectedProvince);
			cityText.setText(selectedCity);
			initCityPicker();
		}else{
			citySelectionLayout.setVisibility(View.GONE);
		}
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshList();
			}
		});
		refreshLayout.setOnLoadListener(new SlideRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// Load-more requests the current pageIndex, which after a successful page already
				// points at the next one.
				loadList(true);
			}
		});
		loadingView.setErrorClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry from the error view restarts at page 1 and shows the full-screen loader.
				pageIndex = 1;
				loadList(true);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.RelativeLayout_Province) {
			cityLevel = 1;
		} else if (v.getId() == R.id.RelativeLayout_City) {
			// Municipalities have no separate city level to choose from
			if (selectedProvince.equals("北京市") || selectedProvince.equals("天津市")
					|| selectedProvince.equals("上海市") || selectedProvince.equals("重庆市")) {
				return;
			}
			cityLevel = 2;
		}
		// loadCityList toggles the list's visibility, so tapping the same row twice opens and then
		// hides the picker.
		loadCityList();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("industry",this.throughType);
	}
	
	@Override
	public void onDestroy() {
		if (listTask != null) {
			// Cancelling stops a late onPostExecute from touching this fragment's views after it
			// is destroyed.
			listTask.cancel(true);
		}
		super.onDestroy();
	}
	
	private void loadList(boolean loading) {
		// Only the first page checks the network and swaps the list for the loading view. Later
		// pages keep the list visible. loading picks between the spinner and a hidden loader, as
		// with pull-to-refresh.
		if (pageIndex == 1) {
			if (!DeviceUtils.isNetworkConnected(getActivity())) {
				loadingView.setVisibility(View.VISIBLE);
				loadingView.showNoNetwork();
				refreshLayout.setRefreshing(false);
				refreshLayout.setVisibility(View.INVISIBLE);
				return;
			}
			if (loading) {
				loadingView.setVisibility(View.VISIBLE);
				loadingView.showLoading();
			} else {
				loadingView.setVisibility(View.INVISIBLE);
			}
			refreshLayout.setVisibility(View.INVISIBLE);
		}
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		// Only one request runs at a time. The new task captures pageIndex when it is built, so
		// onPostExecute compares against its own page, not the field.
		if(listTask != null) {
			listTask.cancel(true);
		}
		// The page size of 10 matches the "< 10" test in onPostExecute that marks the last page.
		listTask = new ThroughListTask(pageIndex, 10);
		listTask.execute(userInfo.getUserId(),userInfo.getToken());
	}
	
	private void refreshList() {
		pageIndex = 1;
		refreshLayout.initLoadingState();
		loadList(false);
	}
	
	private void loadCityList() {
		// A GONE list is shown and a VISIBLE one is hidden. The query below still runs in both
		// cases.
		if (cityListView.getVisibility() == View.GONE) {
			cityListView.setVisibility(View.VISIBLE);
		} else if (cityListView.getVisibility() == View.VISIBLE) {
			cityListView.setVisibility(View.GONE);
		}
		Map<String, Object> condition = new HashMap<String,Object>();
		condition.put("level", cityLevel);
		// The level-2 query is narrowed to one province only when its id is known; otherwise it
		// has no parent filter.
		if (cityLevel == 2 && !StringUtils.isEmpty(parentAddrId)) {
			condition.put("parentAddrId", parentAddrId);
		}
		try {
			List<CityInfo> cities = cityDao.query(condition);
			cityAdapter.setData(cities);
			if (cityAdapter.getCount() > 0) {
				cityListView.setSelection(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	private void initCityPicker() {
		cityDao = new CityInfoDao(getActivity());
		// Seeding the parent id from the located province lets the city list work before any
		// province is tapped.
		parentAddrId = cityDao.queryAddrId(selectedProvince);
		cityAdapter = new CityAdapter(getActivity());
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CityInfo city = (CityInfo) parent.getItemAtPosition(position);
				if (city != null) {
					// A province tap stores its id and name. A municipality doubles as its own
					// city and reloads at once. Otherwise the city is cleared and nothing reloads
					// until a city is picked at level 2.
					if (cityLevel == 1) {
						parentAddrId = city.getAddrId();
						provinceText.setText(city.getName());
						selectedProvince = city.getName();
						if (selectedProvince.equals("北京市") || selectedProvince.equals("天津市")
								|| selectedProvince.equals("上海市") || selectedProvince.equals("重庆市")) {
							cityText.setText(city.getName());
							selectedCity = city.getName();
							refreshList();
						} else {
							cityText.setText("");
						}
					} else if (cityLevel == 2) {
						cityText.setText(city.getName());
						selectedCity = city.getName();
						refreshList();
					}
				}
				// The picker closes after every tap, even when the row yields no item.
				if (cityListView.getVisibility() == View.VISIBLE) {
					cityListView.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Fetches one page in the background. It receives user id and token as params[0] and
	 * params[1], and its page and size are fixed at construction.
	 */
	class ThroughListTask extends AsyncTask<String,Void,ThroughListResponse> {
		
		int page,pageSize;
		
		public ThroughListTask(int page,int pageSize) {
			this.page = page;
			this.pageSize = pageSize;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected ThroughListResponse doInBackground(String... params) {
			String userId = params[0];
			String token = params[1];
			// Only the city-filtered type passes selectedCity as the last argument; the other type
			// passes null there.
			if ("同城导购".equals(throughType.getName())) {
				return ThroughApi.getThroughList(userId,token,page,pageSize,null,throughType.getValue(),null,selectedCity);
			}else{
				return ThroughApi.getThroughList(userId,token,page,pageSize,null,throughType.getValue(),null,null);
			}
		}
		
		@Override
		protected void onPostExecute(ThroughListResponse response) {
			super.onPostExecute(response);
			// Every outcome stops the refresh spinner, shows the list, resets the footer state and
			// hides the loader before branching.
			if (refreshLayout.isRefreshing()) {
				refreshLayout.setRefreshing(false);
			}
			refreshLayout.setVisibility(View.VISIBLE);
			refreshLayout.initLoadingState();
			loadingView.setVisibility(View.INVISIBLE);
			// A null response is treated as a network error, and the list is cleared only when
			// this was page 1.
			if (response == null) {
				refreshLayout.setLoading(false);
				refreshLayout.showLoadingErrorInfo(getString(R.string.network_err_info));
				if (page == 1) {
					throughAdapter.setData(null);
				}
			} else if (response.isSuccessful()) {
				List<ThroughListInfo> temp = response.getResult();
				if (page == 1) {
					throughAdapter.setData(temp);
				} else {
					throughAdapter.addData(temp);
				}
				// For example, page 1 returns 10 items, so pageIndex becomes 2 and the next
				// load-more fetches page 2. If page 2 returns 7 items, setLoadComplete stops
				// further load-more.
				pageIndex++;
				if (temp == null || temp.size() < 10) {
					refreshLayout.setLoadComplete();
					// An empty first page replaces the list with the empty view.
					if (page == 1 && (temp == null || temp.isEmpty()) && page == 1) {
						loadingView.setVisibility(View.VISIBLE);
						loadingView.showEmptyView(R.drawable.ic_through_empty, "啊哦，没有搜索到公司，\n切换城市试试吧。");
					}
				}
			} else {
				// On a server failure, the footer shows the response's own message instead of the
				// network error text.
				refreshLayout.setLoading(false);
				refreshLayout.showLoadingErrorInfo(response.getMsg());
				if (page == 1) {
					throughAdapter.setData(null);
				}
			}
		}
	}
}
