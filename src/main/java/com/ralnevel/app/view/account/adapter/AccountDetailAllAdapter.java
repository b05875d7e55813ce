/*
 * Adapts a list of account records for a ListView. A row layout is inflated only when there is no
 * recycled row, and its DetailHolder is kept in the row's tag. Each row shows titleOf(item), the
 * money and the date. A subclass changes only the first line by overriding titleOf, as
 * AccountDetailTransferAdapter does with the status.
 */
package com.ralnevel.app.view.account.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlator.framework.common.BaseViewHolder;
import com.ralnevel.app.R;
import com.ralnevel.app.view.account.bean.AccountDetailAllBean;

import java.util.List;

/**
 * All account records: what each one was, its amount and its date.
 */
public class AccountDetailAllAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The list is held by reference, not copied, so changes to it show after notifyDataSetChanged.
     * It must not be null, since getCount calls size on it.
     */
    private List<AccountDetailAllBean> mList;

    public AccountDetailAllAdapter(Context context, List<AccountDetailAllBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public AccountDetailAllBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the position, so it does not follow a record that moves within the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailHolder holder;
        // A new row is inflated and given a holder only when there is nothing to recycle.
        // Otherwise the holder stored in the tag is reused, which skips findViewById.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.lv_item_account_detail, null);
            holder = new DetailHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DetailHolder) convertView.getTag();
        }
        holder.populateView(position, getItem(position));
        return convertView;
    }

    /** The row's first line: what the record was. */
    protected String titleOf(AccountDetailAllBean item) {
        return item.getTitle();
    }

    class DetailHolder extends BaseViewHolder<AccountDetailAllBean> {
        private TextView tv_title;
        private TextView tv_money;
        private TextView tv_date;

        public DetailHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_money = (TextView) view.findViewById(R.id.tv_money);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
        }

        @Override
        public void populateView(int position, AccountDetailAllBean item) {
            // titleOf is called on the enclosing adapter, so a subclass override decides this
            // text.
            tv_title.setText(titleOf(item));
            tv_money.setText(item.getMoney());
            tv_date.setText(item.getDate());
        }
    }
}
