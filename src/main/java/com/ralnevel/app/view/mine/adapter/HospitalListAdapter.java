package com.ralnevel.app.view.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnevel.app.R;
import com.ralnevel.app.view.doctor.bean.HospitalEntity;

import java.util.List;

/**
 * 医院列表
 */
public class HospitalListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<HospitalEntity> list;

    public HospitalListAdapter(Context context, List<HospitalEntity> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public HospitalEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_item_city, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_city)).setText(list.get(position).getName());
        return convertView;
    }
}
