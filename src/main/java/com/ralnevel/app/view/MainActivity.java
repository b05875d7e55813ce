/*
 * Decides between login and the entry screen. A user who is not signed in is sent to
 * LoginActivity, and this screen closes at once. Otherwise it appends one button per target screen
 * to main_entries, each opening its screen with a fixed bundle through IntentHelper, and then
 * starts a version check. The hospital button alone starts its screen for a result, and
 * onActivityResult writes that result into main_hospital.
 */
package com.ralnevel.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlator.framework.BaseActivity;
import com.dorlator.framework.config.SystemConfig;
import com.dorlator.framework.utils.UpdateUtils;
import com.ralnevel.app.R;
import com.ralnevel.app.utls.CommonUtils;
import com.ralnevel.app.utls.IntentHelper;
import com.ralnevel.app.view.account.AccountInputPwdActivity;
import com.ralnevel.app.view.account.AddModifyCardsActivity;
import com.ralnevel.app.view.account.BindCardWebViewActivity;
import com.ralnevel.app.view.doctor.DoctorSearchActivity;
import com.ralnevel.app.view.login.LoginActivity;
import com.ralnevel.app.view.mine.DoctorCertActivity;
import com.ralnevel.app.view.mine.PersonalSelectHospitalActivity;
import com.ralnevel.app.view.order.OrderSearchActivity;
import com.ralnevel.app.view.patient.PatientSearchActivity;
import com.ralnevel.app.view.question.SignedShowActivity;
import com.ralnevel.app.view.question.SignedSuccessActivity;

/**
 * The start: sends a user who is not signed in to LoginActivity, checks for an update and offers
 * one entry for each screen that no other screen opens.
 */
public class MainActivity extends BaseActivity {

	/**
	 * The request code for the hospital picker, matched again in onActivityResult.
	 */
	private static final int REQUEST_HOSPITAL = 1;

	private LinearLayout mEntries;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The return after finish stops a closing screen from setting its layout and building its
		// buttons.
		if (!CommonUtils.isLogin(this)) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_main);
		mEntries = (LinearLayout) findViewById(R.id.main_entries);
		addEntry("我的账户", AccountInputPwdActivity.class, null);
		// Extras are packed by putting them on a throwaway Intent and taking its Bundle, here
		// cardOperation set to "add".
		addEntry("添加银行卡", AddModifyCardsActivity.class, new Intent().putExtra("cardOperation", "add").getExtras());
		// The page address is SystemConfig.staticDomain followed by a fixed path, passed under
		// PARM_ACTION_URL.
		addEntry("账户网页", BindCardWebViewActivity.class, new Intent().putExtra(IntentHelper.PARM_ACTION_URL, SystemConfig.staticDomain + "mobiledoctor/userbank/myAccount/addBackBtn/1").getExtras());
		addEntry("患者搜索", PatientSearchActivity.class, null);
		addEntry("订单搜索", OrderSearchActivity.class, new Intent().putExtra("searchkeyword", "").getExtras());
		addEntry("签约问卷", SignedShowActivity.class, null);
		addEntry("签约条款", SignedSuccessActivity.class, null);
		addEntry("搜索医生", DoctorSearchActivity.class, new Bundle());
		addEntry("医师认证", DoctorCertActivity.class, null);
		// The hospital picker hands its pick back (hpName), which the main screen shows.
		addEntry("选择医院", PersonalSelectHospitalActivity.class, null).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(activity, PersonalSelectHospitalActivity.class), REQUEST_HOSPITAL);
			}
		});
		UpdateUtils.getInstance(this).checkVersion();
	}

	@Override
	public void initHeaderView() {
		setTopViewBg(R.color.actionbar_bg_color);
		// The header title is the signed-in user's name.
		setTitleViewValue(CommonUtils.getUserName(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a missing data Intent leaves the label hidden.
		if (requestCode == REQUEST_HOSPITAL && resultCode == RESULT_OK && data != null) {
			TextView hospital = (TextView) findViewById(R.id.main_hospital);
			// For example, hpName "A" and cityName "B" show as 已选医院：A（B）.
			hospital.setText("已选医院：" + data.getStringExtra("hpName") + "（" + data.getStringExtra("cityName") + "）");
			hospital.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Needs mEntries, so it can run only after setContentView. Buttons appear in call order, and
	 * each click reuses the clazz and bundle captured here. The button is returned so a caller can
	 * change it.
	 */
	private Button addEntry(String label, final Class<?> clazz, final Bundle bundle) {
		Button button = new Button(this);
		button.setText(label);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentHelper.getInstance(activity).gotoActivity(clazz, bundle);
			}
		});
		mEntries.addView(button);
		return button;
	}
}
