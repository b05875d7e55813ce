/*
 * A list adapter that shows third-level diseases as checkboxes, with each item's checked state
 * stored on the item itself. Each bind puts the row's item into the checkbox tag and sets the box
 * from that item's flag. Each user change updates the flag and sends a broadcast with action
 * "intent_disease_select", carrying the disease name and "add" or "remove". Whoever listens for
 * that action can keep the chosen set in step. The adapter keeps the caller's list without copying
 * it, and DeptErjiAdapter refills that list in place.
 */
package com.ralnevel.app.view.disease.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ralnevel.app.R;
import com.ralnevel.app.view.disease.bean.DiseaseErJiEntity;

import java.util.ArrayList;

public class DiseaseSanjiAdapter extends BaseAdapter {
    /**
     * The backing list is shared, so changes the caller makes there show on the next redraw.
     */
    private ArrayList<DiseaseErJiEntity.ListBean> mDiseaseSanjiList;
    private LayoutInflater layoutInflater;
    /**
     * Used to send the selection broadcasts.
     */
    private Context context;

    public DiseaseSanjiAdapter(Context context, ArrayList<DiseaseErJiEntity.ListBean> diseaseSanjiList) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.mDiseaseSanjiList = diseaseSanjiList;
    }

    @Override
    public int getCount() {
        return mDiseaseSanjiList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDiseaseSanjiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Disease3ViewHolder disease3ViewHolder;
        if (convertView == null) {
            disease3ViewHolder = new Disease3ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_disease3, parent, false);
            disease3ViewHolder.cb_disease3 = (CheckBox) convertView.findViewById(R.id.cb_disease3);
            convertView.setTag(disease3ViewHolder);
            //每次都要设置tag为当前项
            disease3ViewHolder.cb_disease3.setTag(getItem(position));
        } else {
            disease3ViewHolder = (Disease3ViewHolder) convertView.getTag();
            //每次都要设置tag为当前项
            disease3ViewHolder.cb_disease3.setTag(getItem(position));
        }
        // The label is read from the list at this position, which is the same item that was just
        // put into the tag.
        disease3ViewHolder.cb_disease3.setText(mDiseaseSanjiList.get(position).getDisease_name());

        /**
         * 根据tag绑定正确的isChecked
         * */
        final DiseaseErJiEntity.ListBean item =
                (DiseaseErJiEntity.ListBean) disease3ViewHolder.cb_disease3.getTag();
        // The checked state comes from the item's own flag, so a recycled row shows the state of
        // the item it now holds. The previous item's listener is dropped first, so setting it does
        // not toggle that item.
        disease3ViewHolder.cb_disease3.setOnCheckedChangeListener(null);
        disease3ViewHolder.cb_disease3.setChecked(item.isNeedCheck());
        disease3ViewHolder.cb_disease3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The action string is what receivers must register for; the extra "add_or_remove"
                // is either "add" or "remove".
                Intent intent = new Intent("intent_disease_select");
                if (isChecked) {
                    item.setNeedCheck(true);
                    // The name is that of the item this row is bound to.
                    intent.putExtra("disease_name", item.getDisease_name());
                    intent.putExtra("add_or_remove", "add");
                } else {
                    item.setNeedCheck(false);
                    intent.putExtra("disease_name", item.getDisease_name());
                    intent.putExtra("add_or_remove", "remove");
                }
                // Sent for each user toggle only, because binding sets the state while the
                // listener is cleared.
                context.sendBroadcast(intent);
            }
        });
        return convertView;
    }

    private class Disease3ViewHolder {
        private CheckBox cb_disease3;
    }
}
