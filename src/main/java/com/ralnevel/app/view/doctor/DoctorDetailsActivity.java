/*
 * Shows one doctor using the list-row layout lv_item_doctor as the whole screen. It fills that
 * layout through DoctorAdapter.ViewHolder, so the details match a row of the doctor list.
 */
package com.ralnevel.app.view.doctor;

import android.os.Bundle;
import android.view.View;

import com.dorlator.framework.BaseActivity;
import com.ralnevel.app.R;
import com.ralnevel.app.view.doctor.adpter.DoctorAdapter;
import com.ralnevel.app.view.doctor.bean.DoctorsEntity;

/**
 * 专家详情：显示列表传来的医生（"doctorListEntity"）
 */
public class DoctorDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lv_item_doctor);
		// The holder searches the decor view, which contains the layout just set. The
		// doctorListEntity extra must be present, since show reads every field of the doctor.
		new DoctorAdapter.ViewHolder(getWindow().getDecorView())
				.show((DoctorsEntity) getIntent().getSerializableExtra("doctorListEntity"));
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
