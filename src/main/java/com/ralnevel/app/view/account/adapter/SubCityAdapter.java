package com.ralnevel.app.view.account.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnevel.app.R;
import com.ralnevel.app.view.account.bean.LocalDataEntity.CityBean.SubCityBean;

import java.util.List;

/**
 * The cities of the city picker, one lv_item_city row each.
 */
public class SubCityAdapter extends BaseAdapter {

    private Context mContext;
    private List<SubCityBean> mList;

    public SubCityAdapter(Context context, List<SubCityBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public SubCityBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.lv_item_city, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_city)).setText(getItem(position).getCity());
        return convertView;
    }
}
