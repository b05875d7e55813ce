/*
 * First step of setting a new transaction password: the user enters six characters, and the button
 * hands them to AccountSetPwd2Activity for the second entry. The text watcher keeps mPwdStr equal
 * to the field's current content and makes the button clickable only at exactly six characters. A
 * click therefore passes on a full entry and closes this screen.
 */
package com.ralnevel.app.view.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorlator.framework.BaseActivity;
import com.ralnevel.app.R;
import com.ralnevel.app.utls.IntentHelper;
import com.ralnevel.app.widget.PwdEditText;

/**
 * 1.设置密码时先输入第一次
 */

public class AccountSetPwd1Activity extends BaseActivity implements View.OnClickListener {

	private PwdEditText mPwd_et;
	private TextView mTv_forgetpwd;
	private Button mBtn_pwd, mBtn_pwd_confirm;
	/**
	 * Updated on every text change; it stays null until the first change, and the disabled button
	 * keeps that null from being sent.
	 */
	private String mPwdStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_setpwd1);
		initHeaderView();
		initView();
		initListener();
	}

	@Override
	public void initHeaderView() {
		setTopViewBg(R.color.actionbar_bg_color);
		setTitleViewValue(R.string.myaccount_setpwd, 0, R.color.white);
		initBackView(R.drawable.left_back_white_icon, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void initView() {
		mPwd_et = (PwdEditText) findViewById(R.id.pwd_et);
		mBtn_pwd = (Button) findViewById(R.id.btn_pwd);
		mPwd_et.setFocusable(true);
		mPwd_et.setLongClickable(false);
		mPwd_et.setFocusableInTouchMode(true);
		mBtn_pwd.setClickable(false);
	}

	private void initListener() {

		mPwd_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mPwdStr = mPwd_et.getText().toString();

				// Any length other than six greys the button and makes it unclickable, so
				// shortening the entry after reaching six locks it again.
				if (mPwdStr.length() == 6) {
					mBtn_pwd.setBackgroundResource(R.drawable.btn_pwd_enable);
					mBtn_pwd.setTextColor(getResources().getColor(R.color.btn_text_enable));
					mBtn_pwd.setClickable(true);
				} else {
					mBtn_pwd.setBackgroundResource(R.drawable.btn_pwd_disable);
					mBtn_pwd.setTextColor(getResources().getColor(R.color.graydbdbdb));
					mBtn_pwd.setClickable(false);
				}
			}
		});

		mBtn_pwd.setOnClickListener(this);
		// setOnClickListener makes the view clickable again
		mBtn_pwd.setClickable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 再输入一次
		case R.id.btn_pwd:
			Bundle bundle = new Bundle();
			// Handed on under the key "pwdStr", so the receiving screen must read that same key.
			bundle.putString("pwdStr", mPwdStr);
			IntentHelper.getInstance(this).gotoActivity(AccountSetPwd2Activity.class, bundle);
			// Finishing drops this screen from the back stack, so backing out of the second step
			// does not return to this first entry.
			finish();
			break;
		}
	}
}
