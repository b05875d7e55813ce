/*
 * Lists second-level disease entries (ListBean) by disease name in lv_item_city rows, with an
 * indicator image shown only on the row at prePosition. getView stores the mark in each bean's
 * showIndicator flag, inline for freshly inflated rows and through handleFuyong for recycled ones.
 * It then reads that flag back to set the indicator's visibility. Long names are ellipsized at the
 * end.
 */
package com.ralnevel.app.view.doctor.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevel.app.R;
import com.ralnevel.app.view.disease.bean.DiseaseErJiEntity.ListBean;

import java.util.List;

/**
 * 二级疾病的适配器
 *
 */
public class DiseaseSelectAdapter2 extends ArrayAdapter<ListBean> {
	/**
	 * Second-level disease rows come from diseaseList, not from ArrayAdapter's own store, because
	 * getItem, getCount and getView are all overridden.
	 */
	private LayoutInflater inflater;
	private Context mContext;

	private List<ListBean> diseaseList;
	private boolean isShowIndicator;

	public boolean isShowIndicator() {
		return isShowIndicator;
	}

	public void setShowIndicator(boolean isShowIndicator) {
		this.isShowIndicator = isShowIndicator;
	}

	public DiseaseSelectAdapter2(Context context, List<ListBean> diseaseList) {
		// super receives simple_list_item_1, but rows are inflated from lv_item_city in getView.
		super(context, android.R.layout.simple_list_item_1);
		this.diseaseList = diseaseList;
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Marked row position; Integer.MAX_VALUE marks none. The two-argument constructor leaves it at
	 * 0, so the first row is marked.
	 */
	private int prePosition;

	public DiseaseSelectAdapter2(Context context, List<ListBean> diseaseList,
								 int prePosition) {
		super(context, android.R.layout.simple_list_item_1);
		this.diseaseList = diseaseList;
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.prePosition = prePosition;
	}

	@Override
	public ListBean getItem(int position) {
		return diseaseList.get(position);
	}

	@Override
	public int getCount() {
		// A null diseaseList is treated as empty, so no rows are requested.
		return diseaseList == null ? 0 : diseaseList.size();
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions and do not follow an item if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		ListBean diseaseEntity = getItem(position);
		// New row: inflate it, store a ViewHolder of its two views as the row's tag, and decide
		// the mark here.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_item_city, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tv_city = (TextView) convertView
					.findViewById(R.id.tv_city);
			viewHolder.iv_indicator = (ImageView) convertView
					.findViewById(R.id.iv_indicator);
			// Example: prePosition 4 sets the flag only for position 4; Integer.MAX_VALUE clears
			// it on every new row.
			if (prePosition != Integer.MAX_VALUE && prePosition == position) {
				diseaseEntity.setShowIndicator(true);
			} else {
				diseaseEntity.setShowIndicator(false);
			}
			convertView.setTag(viewHolder);
			// At inflation the indicator is tagged with this row's ListBean.
			viewHolder.iv_indicator.setTag(diseaseEntity);
		} else {
			// A recycled view shows a different position now, so handleFuyong recomputes the flag.
			viewHolder = (ViewHolder) convertView.getTag();
			handleFuyong(diseaseEntity, position);
		}
		// INVISIBLE keeps the indicator's space so names line up.
		viewHolder.iv_indicator.setVisibility(diseaseEntity.isShowIndicator() ? View.VISIBLE : View.INVISIBLE);
		viewHolder.tv_city.setText(diseaseList.get(position).getDisease_name());
		// Overflowing names end in an ellipsis; unlike the hospital adapters, no ems cap is set,
		// so the cutoff follows the text view's own width.
		viewHolder.tv_city.setEllipsize(TextUtils.TruncateAt.END);
		return convertView;
	}

	/**
	 * The flag is true only when position equals prePosition.
	 */
	private void handleFuyong(ListBean diseaseEntity, int position) {
		if (prePosition == position) {
			diseaseEntity.setShowIndicator(true);
		} else {
			diseaseEntity.setShowIndicator(false);
		}
	}

	public final class ViewHolder {
		public TextView tv_city = null;
		public ImageView iv_indicator = null;
	}

}
