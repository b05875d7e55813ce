/*
 * Lists HospitalEntity names in lv_item_city rows, with an indicator image shown only on the row
 * at prePosition. It extends ArrayAdapter but gives the superclass no items. Instead, getItem,
 * getCount and getView all read from hpList. getView writes the mark into each entity's
 * showIndicator flag, inline for new rows and via handleFuyong for recycled ones, then sets the
 * indicator's visibility from it. Names are capped at four ems and truncated at the end.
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
import com.ralnevel.app.view.doctor.bean.HospitalEntity;

import java.util.List;

/**
 * 医院的适配器
 *
 */
public class DiseaseSelectAdapter extends ArrayAdapter<HospitalEntity> {
	private LayoutInflater inflater;
	private Context mContext;

	private List<HospitalEntity> hpList;
	private boolean isShowIndicator;

	public boolean isShowIndicator() {
		return isShowIndicator;
	}

	public void setShowIndicator(boolean isShowIndicator) {
		this.isShowIndicator = isShowIndicator;
	}

	public DiseaseSelectAdapter(Context context, List<HospitalEntity> hplist) {
		// The simple_list_item_1 resource passed to super is not used for rows, since getView
		// inflates lv_item_city itself.
		super(context, android.R.layout.simple_list_item_1);
		this.hpList = hplist;
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Marked row position; Integer.MAX_VALUE marks none. The two-argument constructor leaves it at
	 * 0, so row 0 is marked.
	 */
	private int prePosition;

	public DiseaseSelectAdapter(Context context, List<HospitalEntity> hplist,
								int prePosition) {
		super(context, android.R.layout.simple_list_item_1);
		this.hpList = hplist;
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.prePosition = prePosition;
	}

	@Override
	public HospitalEntity getItem(int position) {
		return hpList.get(position);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return hpList == null ? 0 : hpList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		HospitalEntity hospitalEntity = getItem(position);
		// New row: inflate it, cache its views in a ViewHolder set as the row's tag, then decide
		// the mark.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_item_city, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tv_city = convertView.findViewById(R.id.tv_city);
			viewHolder.iv_indicator = convertView
					.findViewById(R.id.iv_indicator);
			// Example: prePosition 1 shows the indicator only on position 1.
			if (prePosition != Integer.MAX_VALUE && prePosition == position) {
				hospitalEntity.setShowIndicator(true);
			} else {
				hospitalEntity.setShowIndicator(false);
			}
			convertView.setTag(viewHolder);
			// When a row is first inflated, its indicator is tagged with that row's
			// HospitalEntity.
			viewHolder.iv_indicator.setTag(hospitalEntity);
		} else {
			// Recycled rows recompute the flag via handleFuyong, since the view last held another
			// position.
			viewHolder = (ViewHolder) convertView.getTag();
			handleFuyong(hospitalEntity, position);
		}
		// The hidden indicator keeps its space, so names stay aligned.
		viewHolder.iv_indicator.setVisibility(hospitalEntity.isShowIndicator() ? View.VISIBLE : View.INVISIBLE);
		viewHolder.tv_city.setText(hpList.get(position).getName());
		// Width is capped at four ems and overflow ends in an ellipsis; both are reapplied on
		// every bind.
		viewHolder.tv_city.setMaxEms(4);
		viewHolder.tv_city.setEllipsize(TextUtils.TruncateAt.END);
		return convertView;
	}

	/**
	 * The flag is true only when position equals prePosition.
	 */
	private void handleFuyong(HospitalEntity hospitalEntity, int position) {
		if (prePosition == position) {
			hospitalEntity.setShowIndicator(true);
		} else {
			hospitalEntity.setShowIndicator(false);
		}
	}

	public final class ViewHolder {
		public TextView tv_city = null;
		public ImageView iv_indicator = null;
	}

}
