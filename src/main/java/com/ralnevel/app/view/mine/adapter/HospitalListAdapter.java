/*
 * Lists HospitalEntity rows by name, reusing the city row layout lv_item_city and its tv_city
 * text.
 */
package com.ralnevel.app.view.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralnevel.app.R;
import com.ralnevel.app.view.doctor.bean.HospitalEntity;

import java.util.List;

/**
 * 医院列表
 */
public class HospitalListAdapter extends ArrayAdapter<HospitalEntity> {

    public HospitalListAdapter(Context context, List<HospitalEntity> list) {
        super(context, R.layout.lv_item_city, R.id.tv_city, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView inflates or reuses the row and first fills tv_city with the item's
        // toString. The hospital name then replaces that text.
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(R.id.tv_city)).setText(getItem(position).getName());
        return view;
    }
}
