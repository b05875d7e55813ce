/*
 * Lists city entries in lv_item_city rows. ArrayAdapter inflates or recycles each row, and getView
 * then replaces the text of tv_city with getCity.
 */
package com.ralnevel.app.view.account.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralnevel.app.R;
import com.ralnevel.app.view.account.bean.LocalDataEntity.CityBean.SubCityBean;

import java.util.List;

/**
 * The cities of the city picker, one lv_item_city row each.
 */
public class SubCityAdapter extends ArrayAdapter<SubCityBean> {

    public SubCityAdapter(Context context, List<SubCityBean> list) {
        super(context, R.layout.lv_item_city, R.id.tv_city, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super writes each item's toString into tv_city, and the next line overwrites that with
        // the city name.
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(R.id.tv_city)).setText(getItem(position).getCity());
        return view;
    }
}
