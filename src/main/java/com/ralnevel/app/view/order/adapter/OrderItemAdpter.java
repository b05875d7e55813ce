/*
 * Turns BookingListBean items into lv_item_order rows that show the patient name and the booking
 * number. getView inflates each row once, keeps an OrderHolder in its tag and refills that holder
 * for every item the row displays.
 */
package com.ralnevel.app.view.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorlator.framework.common.BaseViewHolder;
import com.ralnevel.app.R;
import com.ralnevel.app.view.order.bean.BookingListBean;

/**
 * Rows of the booking search: patient name and booking number.
 */
public class OrderItemAdpter extends ArrayAdapter<BookingListBean> {

    /**
     * No list is passed, so the adapter starts empty and callers fill it through ArrayAdapter's
     * add or addAll.
     */
    public OrderItemAdpter(Context context) {
        super(context, R.layout.lv_item_order);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderHolder holder;
        // A recycled row already carries its OrderHolder in the tag, so the two findViewById
        // lookups run only when a row is first inflated.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.lv_item_order, null);
            holder = new OrderHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OrderHolder) convertView.getTag();
        }
        holder.populateView(position, getItem(position));
        return convertView;
    }

    class OrderHolder extends BaseViewHolder<BookingListBean> {
        private TextView tv_order_patient;
        private TextView tv_order_ref_no;

        public OrderHolder(View view) {
            super(view);
            tv_order_patient = (TextView) view.findViewById(R.id.tv_order_patient);
            tv_order_ref_no = (TextView) view.findViewById(R.id.tv_order_ref_no);
        }

        @Override
        public void populateView(int position, BookingListBean item) {
            tv_order_patient.setText(item.getPatientName());
            tv_order_ref_no.setText(item.getRefNo());
        }
    }
}
