/*
 * Lists province entries in lv_item_city rows. ArrayAdapter inflates or recycles each row, and
 * getView then replaces the text of tv_city with the province's state name.
 */
package com.ralnevel.app.view.account.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralnevel.app.R;
import com.ralnevel.app.view.account.bean.LocalDataEntity.CityBean;

import java.util.List;

/**
 * The provinces of the state picker, one lv_item_city row each.
 */
public class CityAdapter extends ArrayAdapter<CityBean> {

    public CityAdapter(Context context, List<CityBean> list) {
        super(context, R.layout.lv_item_city, R.id.tv_city, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super writes each item's toString into tv_city, and the next line overwrites that with
        // getState.
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(R.id.tv_city)).setText(getItem(position).getState());
        return view;
    }
}
