package com.ralnevel.app.view.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnevel.app.R;
import com.ralnevel.app.view.localdata.bean.SubCityEntity;

import java.util.List;

/**
 * 省份或城市列表，选中的一行显示标记
 */
public class CityListForHpAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<SubCityEntity> list;
    private String selectedId;

    public CityListForHpAdapter(Context context, List<SubCityEntity> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    public void setSelected(String id) {
        this.selectedId = id;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SubCityEntity getItem(int position) {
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
        SubCityEntity entity = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_city)).setText(entity.getCity());
        boolean selected = (entity.getId() + "").equals(selectedId);
        convertView.findViewById(R.id.iv_indicator).setVisibility(selected ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
