/*
 * Lists DoctorsEntity items, inflating lv_item_doctor only for new rows and binding them through
 * ViewHolder. ViewHolder is public and static, so DoctorDetailsActivity can bind the same layout
 * outside any list.
 */
package com.ralnevel.app.view.doctor.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlator.framework.network.Net;
import com.ralnevel.app.R;
import com.ralnevel.app.view.doctor.bean.DoctorsEntity;

/**
 * 医生列表的适配器（搜索结果）
 */
public class DoctorAdapter extends ArrayAdapter<DoctorsEntity> {

	private LayoutInflater inflater;

	public DoctorAdapter(Context context) {
		// Resource id 0 is never used, because getView is overridden and inflates its own layout.
		// The adapter starts empty and is filled through ArrayAdapter's add methods.
		super(context, 0);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_item_doctor, parent, false);
			// A holder is created only once for each newly inflated row and then found again
			// through the tag.
			convertView.setTag(new ViewHolder(convertView));
		}
		((ViewHolder) convertView.getTag()).show(getItem(position));
		return convertView;
	}

	/** The views of lv_item_doctor (a list row, or the content of DoctorDetailsActivity). */
	public static final class ViewHolder {
		private final ImageView iv_doctor;
		private final TextView tv_doctor_name;
		private final TextView tv_doctor_title;
		private final TextView tv_doctor_dept;
		private final TextView tv_doctor_hospital;

		public ViewHolder(View view) {
			iv_doctor = (ImageView) view.findViewById(R.id.iv_doctor);
			tv_doctor_name = (TextView) view.findViewById(R.id.tv_doctor_name);
			tv_doctor_title = (TextView) view.findViewById(R.id.tv_doctor_title);
			tv_doctor_dept = (TextView) view.findViewById(R.id.tv_doctor_dept);
			tv_doctor_hospital = (TextView) view.findViewById(R.id.tv_doctor_hospital);
		}

		/**
		 * Sets every view from doctor, so a recycled row keeps nothing of the doctor it showed
		 * before. The title comes from getmTitle.
		 */
		public void show(DoctorsEntity doctor) {
			Net.displayRoundImage(doctor.getImageUrl(), iv_doctor, R.drawable.default_doctor);
			tv_doctor_name.setText(doctor.getName());
			tv_doctor_title.setText(doctor.getmTitle());
			tv_doctor_dept.setText(doctor.getHpDeptName());
			tv_doctor_hospital.setText(doctor.getHospitalName());
		}
	}
}
