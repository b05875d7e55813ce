/*
 * Shows the name of each DiseaseNameEntity in a reused lv_item_city row. It caches the row's
 * TextView as the view tag instead of using a holder class.
 */
package com.ralnevel.app.view.disease.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnevel.app.R;
import com.ralnevel.app.view.disease.bean.DiseaseEntity;

import java.util.List;

/**
 * 搜索到的疾病名称列表
 */
public class DiseaseListAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * Held by reference, so the caller's later changes show after notifyDataSetChanged. It must
     * not be null, since getCount calls size on it.
     */
    private List<DiseaseEntity.DiseaseNameEntity> mDiseaseList;

    public DiseaseListAdapter(Context context, List<DiseaseEntity.DiseaseNameEntity> diseaseList) {
        layoutInflater = LayoutInflater.from(context);
        this.mDiseaseList = diseaseList;
    }

    @Override
    public int getCount() {
        return mDiseaseList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the DiseaseNameEntity as a plain Object, so callers must cast it.
        return mDiseaseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv_name;
        if (convertView == null) {
            // Passing parent with false applies the parent's layout params without attaching the
            // row, because the ListView attaches rows itself.
            convertView = layoutInflater.inflate(R.layout.lv_item_city, parent, false);
            tv_name = (TextView) convertView.findViewById(R.id.tv_city);
            // The TextView itself is the tag, so a recycled row needs no findViewById.
            convertView.setTag(tv_name);
        } else {
            tv_name = (TextView) convertView.getTag();
        }
        tv_name.setText(mDiseaseList.get(position).getName());
        return convertView;
    }
}
