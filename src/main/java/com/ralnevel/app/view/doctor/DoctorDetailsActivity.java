package com.ralnevel.app.view.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlator.framework.BaseActivity;
import com.dorlator.framework.network.Net;
import com.ralnevel.app.R;
import com.ralnevel.app.view.doctor.bean.DoctorsEntity;

/**
 * 专家详情：显示列表传来的医生（"doctorListEntity"）
 */
public class DoctorDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_details);

		DoctorsEntity doctor = (DoctorsEntity) getIntent().getSerializableExtra("doctorListEntity");
		Net.displayRoundImage(doctor.getImageUrl(), (ImageView) findViewById(R.id.iv_doctor), R.drawable.default_doctor);
		((TextView) findViewById(R.id.tv_doctor_name)).setText(doctor.getName());
		((TextView) findViewById(R.id.tv_doctor_title)).setText(doctor.getmTitle());
		((TextView) findViewById(R.id.tv_doctor_dept)).setText(doctor.getHpDeptName());
		((TextView) findViewById(R.id.tv_doctor_hospital)).setText(doctor.getHospitalName());
	}

	@Override
	public void initHeaderView() {
		setTopViewBg(R.color.actionbar_bg_color);
		setTitleViewValue(0, 0, R.color.white);
		setTitleViewValue("专家详情");
		initBackView(R.drawable.left_back_white_icon, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
