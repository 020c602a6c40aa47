/*
 * Shows one level of a region hierarchy read through CityInfoDao and chains copies of itself so
 * the user picks a province, then a city, then a district. The "type" extra sets the level and
 * "addr_id" names the parent whose children are listed. Levels 1 and 2 start the next level for a
 * result, and level 3 returns all three picks. Each level passes a successful result up and
 * finishes, so one pick at the deepest level closes every copy and reaches the original caller.
 */
package com.pritatra.wood.ui.address;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pritatra.wood.R;
import com.pritatra.wood.data.database.CityInfoDao;
import com.pritatra.wood.data.entity.address.CityInfo;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.ui.address.adapter.CityAdapter;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.view.TitleLayout;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityListActivity extends BaseActivity {

	private TitleLayout titleLayout;
	private ListView cityListView;
	/**
	 * Level being listed: 1 province, 2 city, 3 district; onCreate replaces it with the "type"
	 * extra.
	 */
	private int level = 1;
	private String parentAddrId = null;

	private void initViews() {
		titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
		cityListView = (ListView) findViewById(R.id.ListView_City_List);
	}

	private void initTitle() {
		titleLayout.setTitle("我的地址");
		titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {

			@Override
			public void onTitleClick(int position) {
				if (position == 0) {
					finish();
				}
			}
		});
	}

	/**
	 * The DAO query is filtered by level, plus the parent id when one was passed; a level 1 screen
	 * gets no "addr_id", so every province is listed. On SQLException the trace is printed and the
	 * list gets no adapter.
	 */
	private void loadCities() {
		CityInfoDao dao = new CityInfoDao(this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("level", level);
		if(!StringUtils.isEmpty(parentAddrId)){
			params.put("parentAddrId", parentAddrId);
		}
		try {
			List<CityInfo> cities = dao.query(params);
			CityAdapter adapter = new CityAdapter(this, cities);
			cityListView.setAdapter(adapter);
			cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView,
						View view, int position, long id) {
					CityInfo city = (CityInfo) adapterView.getItemAtPosition(position);
					if(city != null){
						if(level == 1){
							Intent intent = new Intent(CityListActivity.this, CityListActivity.class);
							intent.putExtra("type", 2);
							intent.putExtra("addr_id", city.getAddrId());
							intent.putExtra("province", city);
							startActivityForResult(intent, 88);
						}else if(level == 2){
							Intent intent = new Intent(CityListActivity.this, CityListActivity.class);
							intent.putExtra("type", 3);
							intent.putExtra("addr_id", city.getAddrId());
							// The level 2 screen holds only the province it received, so it copies
							// that forward along with the chosen city.
							intent.putExtra("province", (Parcelable)getIntent().getParcelableExtra("province"));
							intent.putExtra("city", city);
							startActivityForResult(intent, 88);
						}else{
							Intent intent = new Intent();
							intent.putExtra("province", (Parcelable)getIntent().getParcelableExtra("province"));
							intent.putExtra("city", (Parcelable)getIntent().getParcelableExtra("city"));
							intent.putExtra("district", city);
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the next level is passed up; a cancelled child leaves this level
		// open for another pick.
		if(requestCode == 88 && resultCode == RESULT_OK){
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_list);
		Intent intent = getIntent();
		level = intent.getIntExtra("type", 0);
		parentAddrId = intent.getStringExtra("addr_id");
		// Without a "type" extra the level defaults to 0 and the screen closes before any view is
		// set up.
		if(level == 0){
			finish();
		}else{
			initViews();
			initTitle();
			loadCities();
		}
	}
}
