/*
 * Runs a two-step picker in one ListView. The province field is the step: a click while it is null
 * loads that province's cities, and a click after that returns the pick and finishes. Both steps
 * refill the shared rows list in place and notify the adapter. Back during the city step returns
 * to the provinces instead of leaving.
 */
package com.ralnevel.app.view.localdata;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlator.framework.BaseActivity;
import com.ralnevel.app.R;
import com.ralnevel.app.view.localdata.bean.SubCityEntity;
import com.ralnevel.app.view.localdata.dao.LocalDataDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a location from the local database: a province, then one of its cities. Returns
 * RESULT_OK with city_name, city_id and province_id (as text).
 */
public class CitySelectView extends BaseActivity {

	private LocalDataDao dao;
	/**
	 * One list serves both steps. It is cleared and refilled, never replaced, so the adapter that
	 * reads it directly always sees the current rows.
	 */
	private final List<SubCityEntity> rows = new ArrayList<SubCityEntity>();
	private CityListAdapter adapter;
	/** The chosen province, null while provinces are listed. */
	private SubCityEntity province;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_select);
		dao = LocalDataDao.newInstance(this);
		ListView listView = (ListView) findViewById(R.id.lv_city_select);
		adapter = new CityListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes rows directly, because the adapter shows rows in order.
				SubCityEntity picked = rows.get(position);
				if (province == null) {
					showCities(picked);
				} else {
					Intent data = new Intent();
					data.putExtra("city_name", picked.getCity());
					// Ids travel as text built with + "", so city id 12 becomes "12".
					data.putExtra("city_id", picked.getId() + "");
					data.putExtra("province_id", province.getId() + "");
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
		// Runs after the adapter is created, since showProvinces notifies it.
		showProvinces();
	}

	@Override
	public void initHeaderView() {
		setTopViewBg(R.color.actionbar_bg_color);
		setTitleViewValue(0, 0, R.color.white);
		initBackView(R.drawable.left_back_white_icon, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routed through onBackPressed so the header arrow also steps back from the cities
				// to the provinces.
				onBackPressed();
			}
		});
	}

	private void showProvinces() {
		province = null;
		setTitleViewValue("选择省份");
		rows.clear();
		rows.addAll(dao.getProvinces());
		adapter.notifyDataSetChanged();
	}

	private void showCities(SubCityEntity picked) {
		province = picked;
		// A province comes as a SubCityEntity, so its name is read with getCity.
		setTitleViewValue(picked.getCity());
		rows.clear();
		// A province with no cities leaves an empty list, and going back is then the only way on.
		rows.addAll(dao.getSubCitys(picked.getId()));
		adapter.notifyDataSetChanged();
	}

	/** Back from the cities shows the provinces again. */
	@Override
	public void onBackPressed() {
		if (province != null) {
			showProvinces();
		} else {
			super.onBackPressed();
		}
	}

	private class CityListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public SubCityEntity getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is the database id, not the position.
			return rows.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// No holder is kept, so tv_city is looked up on every bind.
				convertView = getLayoutInflater().inflate(R.layout.lv_item_city, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tv_city)).setText(rows.get(position).getCity());
			return convertView;
		}
	}
}
