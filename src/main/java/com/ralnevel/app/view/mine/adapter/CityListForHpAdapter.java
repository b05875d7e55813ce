/*
 * Lists SubCityEntity rows by city name in lv_item_city. The iv_indicator shows only on the row
 * whose id matches the one given to setSelected.
 */
package com.ralnevel.app.view.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralnevel.app.R;
import com.ralnevel.app.view.localdata.bean.SubCityEntity;

import java.util.List;

/**
 * 省份或城市列表，选中的一行显示标记
 */
public class CityListForHpAdapter extends ArrayAdapter<SubCityEntity> {
    private String selectedId;

    public CityListForHpAdapter(Context context, List<SubCityEntity> list) {
        super(context, R.layout.lv_item_city, R.id.tv_city, list);
    }

    public void setSelected(String id) {
        this.selectedId = id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        SubCityEntity entity = getItem(position);
        ((TextView) view.findViewById(R.id.tv_city)).setText(entity.getCity());
        // The id is turned into text before comparing, so id 12 matches setSelected("12"). While
        // selectedId is null, no row shows the indicator.
        boolean selected = (entity.getId() + "").equals(selectedId);
        view.findViewById(R.id.iv_indicator).setVisibility(selected ? View.VISIBLE : View.GONE);
        return view;
    }
}
