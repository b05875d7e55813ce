/*
 * Second step of setting the account payment password: the user re-enters a six-digit code, which
 * is compared with the code passed in from the first step under the "pwdStr" extra. The confirm
 * button is styled and made clickable only while exactly six characters are entered. A click with
 * a matching code posts it under request flag "0", and a success reply opens MyAccountActivity and
 * closes this screen. The loading dialog shown before the request is dismissed in onCompleted.
 */
package com.ralnevel.app.view.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dorlator.framework.BaseActivity;
import com.dorlator.framework.common.QjResult;
import com.dorlator.framework.utils.ToastUtil;
import com.dorlator.framework.widget.LoadingDialog;
import com.google.gson.reflect.TypeToken;
import com.ralnevel.app.R;
import com.ralnevel.app.utls.CommonUtils;
import com.ralnevel.app.utls.Constants;
import com.ralnevel.app.utls.IntentHelper;
import com.ralnevel.app.widget.PwdEditText;

import java.util.HashMap;

/**
 * 设置账户支付密码(确认)
 */
public class AccountSetPwd2Activity extends BaseActivity implements View.OnClickListener {

	private PwdEditText mPwd_et;
	private Button mBtn_pwd_confirm;
	/**
	 * Code entered on the previous screen; null if the launching intent carried no "pwdStr" extra.
	 */
	private String mPwdStr;
	/**
	 * Refreshed on every text change, so it always mirrors the current content of the field.
	 */
	private String mPwdStrConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_setpwd2);
		initHeaderView();
		initView();
		initListener();

	}

	@Override
	public void initHeaderView() {
		setTopViewBg(R.color.actionbar_bg_color);
		setTitleViewValue(R.string.myaccount_setpwd, 0, R.color.white);
		initBackView(R.drawable.left_back_white_icon, 0,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});

	}

	private void initView() {
		mPwd_et = (PwdEditText) findViewById(R.id.pwd_et);
		mBtn_pwd_confirm = (Button) findViewById(R.id.btn_pwd_confirm);
		mPwd_et.setFocusable(true);
		// Long-click is turned off on the code field, which blocks the long-press text menu.
		mPwd_et.setLongClickable(false);
		mPwd_et.setFocusableInTouchMode(true);

		mPwdStr = getIntent().getStringExtra("pwdStr");
		mBtn_pwd_confirm.setClickable(false);
	}

	private void initListener() {

		mPwd_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mPwdStrConfirm = mPwd_et.getText().toString();

				// Only exactly six characters enable the button; five or seven both leave it
				// disabled and grey.
				if (mPwdStrConfirm.length() == 6) {
					mBtn_pwd_confirm
							.setBackgroundResource(R.drawable.btn_pwd_enable);
					mBtn_pwd_confirm.setTextColor(getResources().getColor(R.color.btn_text_enable));
					mBtn_pwd_confirm.setClickable(true);
				} else {
					mBtn_pwd_confirm
							.setBackgroundResource(R.drawable.btn_pwd_disable);
					mBtn_pwd_confirm.setTextColor(getResources().getColor(R.color.graydbdbdb));
					mBtn_pwd_confirm.setClickable(false);
				}

			}
		});

		mBtn_pwd_confirm.setOnClickListener(this);
		// setOnClickListener makes the view clickable again
		mBtn_pwd_confirm.setClickable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pwd_confirm:
			// TextUtils.equals treats two nulls as equal and null versus a string as different, so
			// a missing first code never matches a six-character entry.
			boolean equals = TextUtils.equals(mPwdStr, mPwdStrConfirm);
			if (equals) {
				doNet();
			} else {
				ToastUtil.showToast(this, "两次输入的密码必须一致", Toast.LENGTH_SHORT);
			}
			break;

		default:
			break;
		}

	}

	private void doNet() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("username", CommonUtils.getMobile(activity));
		map.put("token", CommonUtils.getToken(activity));
		// Sends the confirmed entry as "userkey", with "key" set to "bank".
		map.put("userkey", mPwdStrConfirm);
		map.put("key", "bank");
		LoadingDialog.getInstance(activity).show();
		String url = Constants.doBankSetkey;
		postHttpResult(url, map, "0",
				new TypeToken<QjResult<HashMap<String, Object>>>() {
				});
	}

	@Override
	public void onSuccess(QjResult result, String flg) {
		super.onSuccess(result, flg);
		// "0" is the flag passed to postHttpResult in doNet.
		if (flg.equals("0")) {
			ToastUtil.showToast(this, "密码设置成功", Toast.LENGTH_SHORT);
			IntentHelper.getInstance(this).gotoActivity(MyAccountActivity.class);
			finish();
		}
	}

	@Override
	public void onCompleted(Exception e, String flg) {
		super.onCompleted(e, flg);
		// Closes the loading dialog opened in doNet once the request reports completion.
		LoadingDialog.getInstance(activity).dismiss();
	}
	

}
