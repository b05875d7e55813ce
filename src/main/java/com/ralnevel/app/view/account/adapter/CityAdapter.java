package com.ralnevel.app.view.account.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnevel.app.R;
import com.ralnevel.app.view.account.bean.LocalDataEntity.CityBean;

import java.util.List;

/**
 * The provinces of the state picker, one lv_item_city row each.
 */
public class CityAdapter extends BaseAdapter {

    private Context mContext;
    private List<CityBean> mList;

    public CityAdapter(Context context, List<CityBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CityBean getItem(int position) {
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
        ((TextView) convertView.findViewById(R.id.tv_city)).setText(getItem(position).getState());
        return convertView;
    }
}
