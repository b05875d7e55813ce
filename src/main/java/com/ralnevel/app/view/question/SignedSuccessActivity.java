/*
 * Shows a doctor's two signed-service settings. On create, and again on every restart, it sends
 * two GET requests tagged "0" and "1" under one shared loading dialog. onSuccess sends each parsed
 * SignedEntity, by its tag, to loadZzView or loadHzView. Each of those fills its own section and
 * shows it only when that section's is_join is "1"; otherwise it shows the section's empty text.
 * The pending counter keeps the dialog open until both requests have completed.
 */
package com.ralnevel.app.view.question;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorlator.framework.BaseActivity;
import com.dorlator.framework.common.QjResult;
import com.dorlator.framework.widget.LoadingDialog;
import com.google.gson.reflect.TypeToken;
import com.ralnevel.app.R;
import com.ralnevel.app.utls.CommonUtils;
import com.ralnevel.app.utls.IntentHelper;
import com.ralnevel.app.view.WebViewActivity2;
import com.ralnevel.app.view.question.bean.SignedEntity;

import java.util.List;

public class SignedSuccessActivity extends BaseActivity{

	private TextView mTv_zhuanzhen_modify;
	private TextView mTv_waidi_modify;
	private View view_need_referral;
	private View view_go_out;
	private TextView mTv_zhuanzhen_empty;
	private TextView mTv_waidi_empty;
	/**
	 * Number of requests still in flight. doNet adds two and onCompleted takes one away per call,
	 * so this relies on exactly one onCompleted for each request sent.
	 */
	private int pending;

	@Override
	public void initHeaderView() {
		initBackView(R.drawable.left_back_white_icon, 0, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		setTitleViewValue(0, 0, R.color.white);
		setTitleViewValue("签约成功");
		// The right-hand header text opens WebViewActivity2 on a bundled asset page, passing
		// isAgree as true in the extra bundle.
		setRightText("服务协议", R.color.white, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle ctBundle = new Bundle();
				ctBundle.putBoolean("isAgree", true);
				IntentHelper.getInstance(activity).gotoActivityWithURLAndTitleAndBundle(WebViewActivity2.class, "专家签约协议", "file:///android_asset/agreement.html", ctBundle);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signed_success);
		
		initView();
		doNet();
	}
	
	private void initView() {
		view_go_out = findViewById(R.id.view_go_out);
		view_need_referral = findViewById(R.id.view_need_referral);
		mTv_waidi_modify = (TextView) findViewById(R.id.tv_waidi_modify);
		mTv_zhuanzhen_modify = (TextView) findViewById(R.id.tv_zhuanzhen_modify);
		mTv_zhuanzhen_empty = (TextView) findViewById(R.id.tv_zhuanzhen_empty);
		mTv_waidi_empty = (TextView) findViewById(R.id.tv_waidi_empty);
	}
	
	
	/**
	 * The first case has no break, so it falls through. Both modify ids therefore open
	 * SignedShowActivity, and any other id does nothing.
	 */
	public void onModifyClicked(View v) {
		switch (v.getId()) {
		case R.id.tv_zhuanzhen_modify:
			
		case R.id.tv_waidi_modify:
			IntentHelper.getInstance(activity).gotoActivity(SignedShowActivity.class);
			break;
		default:
			break;
		}
	}

	private void doNet() {
		// One loading dialog covers both requests. It is dismissed in onCompleted once both are done.
		LoadingDialog.getInstance(activity).show();
		// Adds rather than assigns, so a restart that overlaps an earlier load does not lose count
		// of requests that are still running.
		pending += 2;
		// The URL is the endpoint base plus the shared GET parameters built with an empty extra
		// argument. The TypeToken tells the base class to parse the response as
		// QjResult<SignedEntity>, which is why onSuccess can cast the result.
		String actionUrl_zz = CommonUtils.getDoctorzzview(activity) + CommonUtils.getGetParm(activity,"");
		getHttpResult(actionUrl_zz, "0", new TypeToken<QjResult<SignedEntity>>() {});
		
		String actionUrl_hz = CommonUtils.getDoctorhzview(activity) + CommonUtils.getGetParm(activity,"");
		getHttpResult(actionUrl_hz, "1", new TypeToken<QjResult<SignedEntity>>() {});
	}
	
	@Override
	public void onSuccess(QjResult result, String actionFlag) {
		super.onSuccess(result, actionFlag);
		// The tag given to getHttpResult picks the loader: "0" goes with the zz request and "1"
		// with the hz request. A null result leaves that section as it was.
		if (actionFlag.equals("0")) {
			SignedEntity signedEntity = (SignedEntity) result.getResults();
			if (signedEntity != null) {
				loadZzView(signedEntity);
			}
		}			
		else if (actionFlag.equals("1")) {
			SignedEntity signedEntity = (SignedEntity) result.getResults();
			if (signedEntity != null) {
				loadHzView(signedEntity);
			}
		}
	
	}

	@Override
	public void onCompleted(Exception e, String actionFlag) {
		super.onCompleted(e, actionFlag);
		if (--pending == 0) {
			LoadingDialog.getInstance(activity).dismiss();
		}
	}

	private void loadHzView(SignedEntity signedEntity) {
		// The section is filled only when the hz record exists and is_join is exactly "1".
		// Otherwise it is hidden and the empty text is shown.
		if (signedEntity != null && signedEntity.getUserDoctorHz() != null && "1".equals(signedEntity.getUserDoctorHz().getIs_join())) {
			TextView min_no_surgery = (TextView) findViewById(R.id.min_no_surgery);
			TextView travel_duration = (TextView) findViewById(R.id.travel_duration);
			TextView week_days = (TextView) findViewById(R.id.week_days);
			TextView patients_prefer = (TextView) findViewById(R.id.patients_prefer);
			TextView fee = (TextView) findViewById(R.id.fee);
			TextView freq_destination = (TextView) findViewById(R.id.freq_destination);
			TextView destination_req = (TextView) findViewById(R.id.destination_req);
			List<String> travel = signedEntity.getUserDoctorHz().getTravel_duration();
			StringBuffer buf=new StringBuffer("");
			String xingqi = "";
			// Each travel code becomes a label, and every label except the last is followed by
			// "、". For example, ["train3h","none"] becomes "高铁3小时内、无".
			for (int i = 0; i < travel.size(); i++) {
				if ("train3h".equals(travel.get(i))) {
					xingqi = "高铁3小时内";
				}
				else if ("train5h".equals(travel.get(i))) {
					xingqi = "高铁5小时内";
				}
				else if ("plane2h".equals(travel.get(i))) {
					xingqi = "飞机2小时内";
				}
				else if ("plane3h".equals(travel.get(i))) {
					xingqi = "飞机3小时内";
				}
				else if ("none".equals(travel.get(i))) {
					xingqi = "无";
				}
				buf.append(xingqi);
				if (i!=travel.size()-1) {
					buf.append("、");
					
				}
			}
			travel_duration.setText(buf.toString());
			List<String> weeks = signedEntity.getUserDoctorHz().getWeek_days();
			StringBuffer buffer=new StringBuffer("");
			// The same join applies to day codes "1" to "7". For example, ["1","3"] becomes
			// "周一、周三".
			for (int i = 0; i < weeks.size(); i++) {
				if ("1".equals(weeks.get(i))) {
					xingqi = "周一";
				}
				else if ("2".equals(weeks.get(i))) {
					xingqi = "周二";
				}
				else if ("3".equals(weeks.get(i))) {
					xingqi = "周三";
				}
				else if ("4".equals(weeks.get(i))) {
					xingqi = "周四";
				}
				else if ("5".equals(weeks.get(i))) {
					xingqi = "周五";
				}
				else if ("6".equals(weeks.get(i))) {
					xingqi = "周六";
				}
				else if ("7".equals(weeks.get(i))) {
					xingqi = "周日";
				}
				buffer.append(xingqi);
				if (i!=weeks.size()-1) {
					buffer.append("、");
				}
			}
			min_no_surgery.setText(signedEntity.getUserDoctorHz().getMin_no_surgery());
			week_days.setText(buffer.toString());
			patients_prefer.setText(signedEntity.getUserDoctorHz().getPatients_prefer());
			// The fee is shown as a range with spaced dashes. For example, min 100 and max 300
			// become "100  -  300".
			fee.setText(signedEntity.getUserDoctorHz().getFee_min() + "  -  " + signedEntity.getUserDoctorHz().getFee_max());
			freq_destination.setText(signedEntity.getUserDoctorHz().getFreq_destination());
			destination_req.setText(signedEntity.getUserDoctorHz().getDestination_req());
			view_go_out.setVisibility(View.VISIBLE);
			mTv_waidi_empty.setVisibility(View.GONE);
		}else{
			view_go_out.setVisibility(View.GONE);
			mTv_waidi_empty.setVisibility(View.VISIBLE);
		}
		
	}

	private void loadZzView(SignedEntity signedEntity) {
		// Uses the same gating as loadHzView, but reads the zz record and toggles the referral
		// section and its empty text.
		if (signedEntity != null && signedEntity.getUserDoctorZz() != null && "1".equals(signedEntity.getUserDoctorZz().getIs_join())) {
			TextView referral_fees = (TextView) findViewById(R.id.referral_fees);
			TextView lasttime = (TextView) findViewById(R.id.lasttime);
			TextView referral_request = (TextView) findViewById(R.id.referral_request);
			
			referral_fees.setText(signedEntity.getUserDoctorZz().getFee());
			lasttime.setText(signedEntity.getUserDoctorZz().getPrep_days());
			referral_request.setText(signedEntity.getUserDoctorZz().getPreferredPatient());
			view_need_referral.setVisibility(View.VISIBLE);
			mTv_zhuanzhen_empty.setVisibility(View.GONE);
		}else{
			view_need_referral.setVisibility(View.GONE);
			mTv_zhuanzhen_empty.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads both sections whenever the activity comes back into view, so changes made in
		// SignedShowActivity show up here.
		doNet();
	}
}
