/*
 * Binds a list of CityEntity objects to lv_item_city rows, each showing a city name and an
 * indicator image that appears only on the row whose position equals prePosition. getView decides
 * the mark inline for freshly inflated rows and through handleFuyong for recycled rows. In both
 * cases it writes the result into the entity's showIndicator flag, then reads that flag back to
 * set the indicator's visibility.
 */
package com.ralnevel.app.view.doctor.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevel.app.R;
import com.ralnevel.app.view.doctor.bean.CityEntity;

import java.util.List;

public class CityListNetAdapter extends BaseAdapter {
	private static final String TAG = "CityListNetAdapter";

	private LayoutInflater inflater;
	private Context mContext;
	private List<CityEntity> cityList;
	/**
	 * Position of the marked row; Integer.MAX_VALUE marks none. The two-argument constructor
	 * leaves it at 0, so row 0 is marked.
	 */
	private int prePosition;

	public CityListNetAdapter(Context context, List<CityEntity> list) {
		this.mContext = context;
		this.cityList = list;
		inflater = LayoutInflater.from(mContext);

	}

	public CityListNetAdapter(Context context, List<CityEntity> list,
							  int prePosition) {
		this.mContext = context;
		this.cityList = list;
		inflater = LayoutInflater.from(mContext);
		this.prePosition = prePosition;
	}

	public int getCount() {
		// A null list counts as empty, so the list asks for no rows and getItem is not reached.
		return cityList == null ? 0 : this.cityList.size();
	}

	public Object getItem(int position) {
		return cityList.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so ids do not follow an item if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		CityEntity cityEntity = (CityEntity) getItem(position);
		// A null convertView means a new row: inflate it, cache both child views in a ViewHolder
		// stored as the row's tag, and decide the mark here.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_item_city, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tv_city = (TextView) convertView
					.findViewById(R.id.tv_city);
			viewHolder.iv_indicator = (ImageView) convertView
					.findViewById(R.id.iv_indicator);
			// Example: prePosition 2 sets the flag only for position 2; with Integer.MAX_VALUE
			// every freshly inflated row is cleared.
			if (prePosition != Integer.MAX_VALUE && prePosition == position) {
				cityEntity.setShowIndicator(true);
			} else {
				cityEntity.setShowIndicator(false);
			}
			convertView.setTag(viewHolder);
			viewHolder.iv_indicator.setTag(cityEntity);
		} else {
			// A recycled row last showed another position, so handleFuyong recomputes the flag for
			// this one.
			viewHolder = (ViewHolder) convertView.getTag();
			handleFuyong(cityEntity, position);
		}
		// The hidden indicator still takes up its space, so the text stays
		// aligned with the marked row.
		viewHolder.iv_indicator.setVisibility(cityEntity.isShowIndicator() ? View.VISIBLE : View.INVISIBLE);
		viewHolder.tv_city.setText(cityList.get(position).getCity());
		return convertView;
	}

	/**
	 * Sets the flag true only when position equals prePosition; a real row position does not reach
	 * Integer.MAX_VALUE, so that value still marks nothing here.
	 */
	private void handleFuyong(CityEntity cityEntity, int position) {
		if (prePosition == position) {
			cityEntity.setShowIndicator(true);
		} else {
			cityEntity.setShowIndicator(false);
		}
	}

	/**
	 * Holds the row's text and indicator views so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public TextView tv_city = null;
		public ImageView iv_indicator = null;
	}
}
