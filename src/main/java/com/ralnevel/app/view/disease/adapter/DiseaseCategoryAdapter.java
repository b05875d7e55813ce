/*
 * A list adapter that shows each category's name in the city-list row layout. The view holder is
 * kept in the row's tag, so a recycled row skips the lookup and only its text is set again. The
 * adapter shows the caller's list as it stands, without copying it.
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

import java.util.ArrayList;

public class DiseaseCategoryAdapter extends BaseAdapter {

    ArrayList<DiseaseEntity> mDeptYijiList;
    LayoutInflater layoutInflater;

    /**
     * The position argument is not kept; only the context and list are used.
     */
    public DiseaseCategoryAdapter(Context context, ArrayList<DiseaseEntity> content,int position) {
        layoutInflater = LayoutInflater.from(context);
        this.mDeptYijiList=content;
    }

    @Override
    public int getCount() {
        return mDeptYijiList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDeptYijiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Dept1ViewHolder holder;
        if (convertView == null) {


            holder = new Dept1ViewHolder();
            // Each new row is found and stored once; later binds reuse it through the tag.
            convertView = layoutInflater.inflate(R.layout.lv_item_city,parent,false);
            holder.tv_dept1_name = (TextView) convertView.findViewById(R.id.tv_city);
            convertView.setTag(holder);
        } else {
            holder = (Dept1ViewHolder) convertView.getTag();
        }
        holder.tv_dept1_name.setText(mDeptYijiList.get(position).getName());

        return convertView;
    }


    class Dept1ViewHolder {
        TextView tv_dept1_name;

    }
}
