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
		super(context, 0);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_item_doctor, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.iv_doctor = (ImageView) convertView.findViewById(R.id.iv_doctor);
			viewHolder.tv_doctor_name = (TextView) convertView.findViewById(R.id.tv_doctor_name);
			viewHolder.tv_doctor_title = (TextView) convertView.findViewById(R.id.tv_doctor_title);
			viewHolder.tv_doctor_dept = (TextView) convertView.findViewById(R.id.tv_doctor_dept);
			viewHolder.tv_doctor_hospital = (TextView) convertView.findViewById(R.id.tv_doctor_hospital);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		DoctorsEntity doctor = getItem(position);
		Net.displayRoundImage(doctor.getImageUrl(), viewHolder.iv_doctor, R.drawable.default_doctor);
		viewHolder.tv_doctor_name.setText(doctor.getName());
		viewHolder.tv_doctor_title.setText(doctor.getmTitle());
		viewHolder.tv_doctor_dept.setText(doctor.getHpDeptName());
		viewHolder.tv_doctor_hospital.setText(doctor.getHospitalName());
		return convertView;
	}

	public final class ViewHolder {
		public ImageView iv_doctor = null;
		public TextView tv_doctor_name = null;
		public TextView tv_doctor_title = null;
		public TextView tv_doctor_dept = null;
		public TextView tv_doctor_hospital = null;
	}
}
