/*
 * Shows DiseaseEntity names in lv_item_city rows, marking the row whose position equals
 * preDeptPosition with an indicator image. getView computes the mark inline for new rows and via
 * handleFuyong for recycled ones, and writes it into the entity's showIndicator flag before
 * reading it back for visibility. A type of "CENTER" centers the name text.
 */
package com.ralnevel.app.view.doctor.adpter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevel.app.R;
import com.ralnevel.app.view.disease.bean.DiseaseEntity;

import java.util.List;

public class RecomendDoctorSelectAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private List<DiseaseEntity> diseaseList;
	/**
	 * Marked position; Integer.MAX_VALUE marks none. The constructors without it leave it at 0, so
	 * row 0 is marked.
	 */
	private int preDeptPosition;
	/**
	 * Only "CENTER" changes anything; null or other values keep the layout's gravity.
	 */
	private String type;

	public RecomendDoctorSelectAdapter(Context context, List<DiseaseEntity> list) {
		this.mContext = context;
		this.diseaseList = list;
		inflater = LayoutInflater.from(mContext);

	}

	public RecomendDoctorSelectAdapter(Context context, List<DiseaseEntity> list,
									   int prePosition) {
		this.mContext = context;
		this.diseaseList = list;
		inflater = LayoutInflater.from(mContext);
		this.preDeptPosition = prePosition;
	}

	public RecomendDoctorSelectAdapter(Context context, List<DiseaseEntity> list,
									   String type) {
		this.type = type;
		this.mContext = context;
		this.diseaseList = list;
		inflater = LayoutInflater.from(mContext);

	}

	public int getCount() {
		// A null list is treated as empty.
		return diseaseList == null ? 0 : this.diseaseList.size();
	}

	public DiseaseEntity getItem(int position) {
		return diseaseList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		DiseaseEntity deptNewEntity = getItem(position);
		// New row: inflate it, cache its views in a ViewHolder stored as the row's tag, and set
		// gravity and the mark once.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_item_city, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tv_city = convertView.findViewById(R.id.tv_city);
			viewHolder.iv_indicator = convertView
					.findViewById(R.id.iv_indicator);
			// Gravity is applied only at inflation; type is fixed for an adapter, so recycled rows
			// stay aligned the same way.
			if ("CENTER".equals(type)) {
				viewHolder.tv_city.setGravity(Gravity.CENTER);
			}
			// Example: preDeptPosition 2 marks only position 2; Integer.MAX_VALUE leaves every new
			// row unmarked.
			if (preDeptPosition != Integer.MAX_VALUE
					&& preDeptPosition == position) {
				deptNewEntity.setShowIndicator(true);
			} else {
				deptNewEntity.setShowIndicator(false);
			}
			convertView.setTag(viewHolder);
			viewHolder.iv_indicator.setTag(deptNewEntity);
		} else {
			// A recycled row last held another position, so handleFuyong recomputes the flag.
			viewHolder = (ViewHolder) convertView.getTag();
			handleFuyong(deptNewEntity, position);
		}
		// INVISIBLE keeps the indicator's space so names line up.
		viewHolder.iv_indicator.setVisibility(deptNewEntity.isShowIndicator() ? View.VISIBLE : View.INVISIBLE);
		viewHolder.tv_city.setText(diseaseList.get(position).getName());
		return convertView;
	}

	/**
	 * The flag is true only when position equals preDeptPosition.
	 */
	private void handleFuyong(DiseaseEntity deptNewEntity, int position) {
		if (preDeptPosition == position) {
			deptNewEntity.setShowIndicator(true);
		} else {
			deptNewEntity.setShowIndicator(false);
		}
	}

	public final class ViewHolder {
		public TextView tv_city = null;
		public ImageView iv_indicator = null;
	}
}
