/*
 * Shows a list of CardsBean items as rows inflated from lv_item_bankcard. getView reuses recycled
 * rows by keeping a CardsHolder in each row's tag, so the three TextView lookups run once per
 * inflated row. populateView then writes the bank, card number and a status label for the item at
 * that position.
 */
package com.ralnevel.app.view.account.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorlator.framework.common.BaseViewHolder;
import com.ralnevel.app.R;
import com.ralnevel.app.view.account.bean.CardsBean;

public class CardsListAdapter extends ArrayAdapter<CardsBean> {

    private Context mContext;

    public CardsListAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
        this.mContext = context;

    }

    /**
     * A null convertView means there is no recycled row to reuse. A recycled row is cast straight
     * to CardsHolder, which relies on every row inflated here having been tagged with its holder.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardsHolder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(),
                    R.layout.lv_item_bankcard, null);
            holder = new CardsHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CardsHolder) convertView.getTag();
        }
        holder.populateView(position, getItem(position));

        return convertView;
    }

    class CardsHolder extends BaseViewHolder<CardsBean> {
        private TextView tv_bank;
        private TextView tv_card_no;
        private TextView tv_active_status;

        public CardsHolder(View view) {
            super(view);
            tv_bank = (TextView) view.findViewById(R.id.tv_bank);
            tv_card_no = (TextView) view.findViewById(R.id.tv_card_no);
            tv_active_status = (TextView) view.findViewById(R.id.tv_active_status);
        }

        @Override
        public void populateView(int position, CardsBean item) {
            tv_bank.setText(item.getBank());
            tv_card_no.setText(item.getCardNo());
            String isActive = item.getIs_active();
            String active_status = "";
            // Codes "0" through "4" each map to a fixed label. Any other code leaves the label
            // empty, and a null code throws NullPointerException because a String switch
            // dereferences its value.
            switch (isActive) {
                case "0":
                    active_status = "绑卡失败";
                    break;
                case "1":
                    active_status = "信息缺失";
                    break;
                case "2":
                    active_status = "审核通过";
                    break;
                case "3":
                    active_status = "审核失败";
                    break;
                case "4":
                    active_status = "更换中";
                    break;
            }
            tv_active_status.setText(active_status);
        }
    }

}
