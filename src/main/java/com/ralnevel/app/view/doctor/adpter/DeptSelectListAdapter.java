/*
 * Shows DeptDiseaseEntity names in lv_item_city rows, each with an indicator image shown only on
 * the row whose position equals preDeptPosition. getView computes the mark inline for new rows and
 * via handleFuyong for recycled ones, storing it in the entity's showIndicator flag before reading
 * it back for visibility. The marked position can also be changed later through its setter, and a
 * type of "CENTER" centers the name text.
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
import com.ralnevel.app.view.disease.bean.DeptSelectEntity.DeptDiseaseEntity;

import java.util.List;

public class DeptSelectListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private List<DeptDiseaseEntity> deptList;
	/**
	 * Marked row position; Integer.MAX_VALUE marks none. The constructors that don't take it leave
	 * it at 0, so row 0 is marked. A value set through setPreDeptPosition shows only when rows are
	 * bound again.
	 */
	private int preDeptPosition;
	/**
	 * Only the value "CENTER" has an effect; null or any other string keeps the layout's own
	 * gravity.
	 */
	private String type;

	public int getPreDeptPosition() {
		return preDeptPosition;
	}

	public void setPreDeptPosition(int preDeptPosition) {
		this.preDeptPosition = preDeptPosition;
	}

	public DeptSelectListAdapter(Context context, List<DeptDiseaseEntity> list) {
		this.mContext = context;
		this.deptList = list;
		inflater = LayoutInflater.from(mContext);

	}

	public DeptSelectListAdapter(Context context, List<DeptDiseaseEntity> list,
								 int prePosition) {
		this.mContext = context;
		this.deptList = list;
		inflater = LayoutInflater.from(mContext);
		this.preDeptPosition = prePosition;
	}

	public DeptSelectListAdapter(Context context, List<DeptDiseaseEntity> list,
								 String type) {
		this.type = type;
		this.mContext = context;
		this.deptList = list;
		inflater = LayoutInflater.from(mContext);

	}

	public int getCount() {
		// A null list is treated as empty.
		return deptList == null ? 0 : this.deptList.size();
	}

	public Object getItem(int position) {
		return deptList.get(position);
	}

	public long getItemId(int position) {
		// Row ids are positions, not stable item ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		DeptDiseaseEntity deptNewEntity = (DeptDiseaseEntity) getItem(position);
		// New row: inflate it, cache its views in a ViewHolder kept as the row's tag, and apply
		// gravity and the mark here.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_item_city, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tv_city = convertView.findViewById(R.id.tv_city);
			viewHolder.iv_indicator = convertView
					.findViewById(R.id.iv_indicator);
			// Gravity is set only at inflation, but type never changes for an adapter, so recycled
			// rows keep the same alignment.
			if ("CENTER".equals(type)) {
				viewHolder.tv_city.setGravity(Gravity.CENTER);
			}
			// Example: preDeptPosition 3 marks only position 3; Integer.MAX_VALUE clears every
			// freshly inflated row.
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
		viewHolder.tv_city.setText(deptList.get(position).getName());
		return convertView;
	}

	/**
	 * The flag is true only when position equals preDeptPosition.
	 */
	private void handleFuyong(DeptDiseaseEntity deptNewEntity, int position) {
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
