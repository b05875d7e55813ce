/*
 * Verifies the user with an SMS code sent to the stored mobile number before opening
 * AccountSetPwd1Activity. The get-code button starts a sixty-second TimeCount and posts a send
 * request with flag "0", and the next button posts the entered code with flag "1". onSuccess and
 * onFailure branch on these flags: a sent code shows a toast, a failed send stops the countdown
 * and restores the button, and an accepted code moves on to the password screen and finishes this
 * one. TimeCount is an inner class so it can change the get-code button directly.
 */
package com.ralnevel.app.view.account;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlator.framework.BaseActivity;
import com.dorlator.framework.common.QjResult;
import com.dorlator.framework.utils.ToastUtil;
import com.dorlator.framework.utils.Utils;
import com.dorlator.framework.widget.LoadingDialog;
import com.google.gson.reflect.TypeToken;
import com.ralnevel.app.R;
import com.ralnevel.app.utls.CommonUtils;
import com.ralnevel.app.utls.Constants;
import com.ralnevel.app.utls.IntentHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 输入手机验证码的
 */

public class AccountResetActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTv_phonenum, mBtn_getsmscode;
	private EditText mEt_phonecode;
	private Button mBtn_next;
	private TimeCount timeCount;
	private String mToken, mPhoneStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_reset);
		initHeaderView();
		initView();
		initListener();
	}

	@Override
	public void initHeaderView() {
		setTopViewBg(R.color.actionbar_bg_color);
		setTitleViewValue(R.string.myaccount_resetpwd, 0, R.color.white);
		initBackView(R.drawable.left_back_white_icon, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void initView() {
		mTv_phonenum = (TextView) findViewById(R.id.tv_phonenum);
		mEt_phonecode = (EditText) findViewById(R.id.et_phonecode);
		mBtn_getsmscode = (TextView) findViewById(R.id.btn_getsmscode);
		mBtn_next = (Button) findViewById(R.id.btn_next);
		// 60000 ms counted in 1000 ms steps gives about sixty one-second ticks before onFinish
		// unlocks the button.
		timeCount = new TimeCount(60000, 1000);

		mPhoneStr = CommonUtils.getMobile(this);
		// Masks the middle digits: for 12345678901 the text becomes 123****8901. The number needs
		// at least seven characters, or substring throws.
		mTv_phonenum.setText(mPhoneStr.substring(0, 3) + "****" + mPhoneStr.substring(7, mPhoneStr.length()));
		mToken = CommonUtils.getToken(this);

	}

	private void initListener() {
		mBtn_getsmscode.setOnClickListener(this);
		mBtn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getsmscode:
			// The countdown starts before the request so the button locks at once; the flag "0"
			// branch of onFailure cancels it if the send fails.
			timeCount.start();
			// 发送验证码
			Map params = new HashMap();
			params.put("mobile", mPhoneStr);
			params.put("action_type", 300);
			params.put("key", "smsVerifyCode");
			LoadingDialog.getInstance(activity).show();
			String url = CommonUtils.getSmsverifycode(activity);
			postHttpResult(url, params, "0", new TypeToken<QjResult<Map<String, Object>>>() {
			});
			break;
		case R.id.btn_next:
			String codeStr = mEt_phonecode.getText().toString().trim();
			// A code that is empty after trimming stops here with a toast, and no request is sent.
			if (Utils.isStringEmpty(codeStr)) {
				ToastUtil.showToast(activity, "请输入手机验证码");
				return;
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("username", mPhoneStr.trim());
			map.put("token", mToken);
			map.put("code", codeStr);
			map.put("key", "bank");
			LoadingDialog.getInstance(activity).show();
			String url_next = Constants.doBankVerifyCode;
			postHttpResult(url_next, map, "1", new TypeToken<QjResult<Map<String, Object>>>() {
			});
			break;
		}
	}

	@Override
	public void onSuccess(QjResult result, String flg) {
		super.onSuccess(result, flg);
		if (flg.equals("0")) {
			Toast.makeText(activity, "验证码已发送，注意查收！", Toast.LENGTH_SHORT).show();
		} else if (flg.equals("1")) {
			// Only an accepted code, flag "1", leads on to entering the new password.
			IntentHelper.getInstance(this).gotoActivity(AccountSetPwd1Activity.class);
			finish();
		}
	}

	@Override
	public void onFailure(QjResult result, String flg) {
		super.onFailure(result, flg);
		// Only a failed send is handled here; a rejected code gets nothing beyond what the base
		// class does.
		if (flg.equals("0")) {
			Toast.makeText(activity, "验证码发送失败！", Toast.LENGTH_SHORT).show();
			timeCount.cancel();
			mBtn_getsmscode.setText("获取验证码");
			mBtn_getsmscode.setTextColor(getResources().getColor(R.color.actionbar_bg_color));
			mBtn_getsmscode.setClickable(true);
			// These four settings match onFinish, so a failed send leaves the button as if the
			// countdown had run out.
			mBtn_getsmscode.setBackgroundColor(getResources().getColor(R.color.white));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown must not keep running for a closed screen.
		timeCount.cancel();
	}

	@Override
	public void onCompleted(Exception e, String flg) {
		super.onCompleted(e, flg);
		LoadingDialog.getInstance(activity).dismiss();
	}

	/**
	 * Drives the get-code button's lock: onTick disables it and shows the seconds left, and
	 * onFinish restores the original text, colours and clickability.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mBtn_getsmscode.setText("获取验证码");
			mBtn_getsmscode.setTextColor(getResources().getColor(R.color.actionbar_bg_color));
			mBtn_getsmscode.setClickable(true);
			mBtn_getsmscode.setBackgroundColor(getResources().getColor(R.color.white));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Disabling on every tick keeps the button locked through the whole countdown;
			// CountDownTimer calls onTick right after start, so the lock is immediate.
			mBtn_getsmscode.setClickable(false);
			mBtn_getsmscode.setTextColor(Color.parseColor("#999999"));
			// Whole seconds left, rounded down: 59000 ms shows "59", and the last ticks count down
			// toward 1.
			mBtn_getsmscode.setText(millisUntilFinished / 1000 + "秒后重发");
			mBtn_getsmscode.setBackgroundColor(getResources().getColor(R.color.actionbar_bg_color));
		}
	}
}
