/*
 * Turns PatientEntity items into lv_item_patient rows that show the patient's name. A
 * PatientHolder is kept in each row's tag, so recycled rows skip the view lookup.
 */
package com.ralnevel.app.view.patient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorlator.framework.common.BaseViewHolder;
import com.ralnevel.app.R;
import com.ralnevel.app.view.patient.bean.PatientEntity;

/**
 * Rows of the patient search: the patient's name.
 */
public class PatientAdapter extends ArrayAdapter<PatientEntity> {

    /**
     * Starts with no items; callers add them through ArrayAdapter's add or addAll.
     */
    public PatientAdapter(Context context) {
        super(context, R.layout.lv_item_patient);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatientHolder holder;
        // convertView is null only for a row not yet inflated. In that case a holder is built and
        // stored; otherwise the stored holder is reused and refilled.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.lv_item_patient, null);
            holder = new PatientHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PatientHolder) convertView.getTag();
        }
        holder.populateView(position, getItem(position));
        return convertView;
    }

    /**
     * populateView ignores position and sets only the name text.
     */
    class PatientHolder extends BaseViewHolder<PatientEntity> {
        private TextView tv_patient_name;

        public PatientHolder(View view) {
            super(view);
            tv_patient_name = (TextView) view.findViewById(R.id.tv_patient_name);
        }

        @Override
        public void populateView(int position, PatientEntity item) {
            tv_patient_name.setText(item.getName());
        }
    }
}
