/*
 * Asks for a six-character transaction password and checks it with the server before opening
 * MyAccountActivity. A text watcher enables the button only when the field holds exactly six
 * characters, and a click posts the entry together with the stored mobile number and token. A
 * success with flag "0" opens the account screen and closes this one, while a failure clears the
 * field, which sends the button back to its disabled look. The forgot-password link leads to
 * AccountResetActivity instead.
 */
package com.ralnevel.app.view.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorlator.framework.BaseActivity;
import com.dorlator.framework.common.QjResult;
import com.dorlator.framework.widget.LoadingDialog;
import com.google.gson.reflect.TypeToken;
import com.ralnevel.app.R;
import com.ralnevel.app.utls.CommonUtils;
import com.ralnevel.app.utls.Constants;
import com.ralnevel.app.utls.IntentHelper;
import com.ralnevel.app.widget.PwdEditText;

import java.util.HashMap;

/**
 * 输入六位交易密码进行验证
 */

public class AccountInputPwdActivity extends BaseActivity implements View.OnClickListener {

	private PwdEditText mPwd_et;
	private TextView mTv_forgetpwd;
	private Button mBtn_pwd, mBtn_pwd_confirm;
	private String mId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_inputpwd);
		initHeaderView();
		initView();
		initListener();
	}

	@Override
	public void initHeaderView() {
		setTopViewBg(R.color.actionbar_bg_color);
		setTitleViewValue(R.string.myaccount_inputpwd, 0, R.color.white);
		initBackView(R.drawable.left_back_white_icon, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void initView() {
		mPwd_et = (PwdEditText) findViewById(R.id.pwd_et);
		mTv_forgetpwd = (TextView) findViewById(R.id.tv_forgetpwd);
		mBtn_pwd = (Button) findViewById(R.id.btn_pwd);
		mPwd_et.setFocusable(true);
		mPwd_et.setLongClickable(false);
		mPwd_et.setFocusableInTouchMode(true);
		mId = getIntent().getStringExtra("id");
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
				String pwdStr = mPwd_et.getText().toString();

				// Exactly six characters enable the button; any other length, including zero after
				// a cleared field, greys it out and makes it unclickable, so doNet runs only on a
				// full entry.
				if (pwdStr.length() == 6) {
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
		mTv_forgetpwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 重置交易密码
		case R.id.tv_forgetpwd:
			IntentHelper.getInstance(AccountInputPwdActivity.this).gotoActivity(AccountResetActivity.class);
			// Finishing removes this screen from the back stack, so leaving the reset flow does
			// not land back on this entry.
			finish();
			break;
		// 发送交易密码登录
		case R.id.btn_pwd:
			// 调用接口发送交易密码进行登录
			doNet();
			break;
		}
	}

	/**
	 * 发送交易密码登录接口
	 */
	private void doNet() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("username", CommonUtils.getMobile(activity));
		map.put("token", CommonUtils.getToken(activity));
		// userkey carries the six entered characters as typed, and the request is tagged with key
		// "bank".
		map.put("userkey", mPwd_et.getText().toString());
		map.put("key", "bank");
		LoadingDialog.getInstance(activity).show();
		String url = Constants.doBankVerifyKey;
		// Flag "0" is the only flag this screen sends, and onSuccess acts only on it.
		postHttpResult(url, map, "0", new TypeToken<QjResult<HashMap<String, Object>>>() {
		});
	}

	@Override
	public void onSuccess(QjResult result, String flg) {
		super.onSuccess(result, flg);
		if (flg.equals("0")) {
			IntentHelper.getInstance(this).gotoActivity(MyAccountActivity.class);
			finish();
		}
	}

	@Override
	public void onFailure(QjResult result, String flg) {
		super.onFailure(result, flg);
		// The reset is posted through handler rather than done inside the failure callback;
		// clearing the text fires afterTextChanged with length zero, which disables the button
		// again.
		handler.post(new Runnable() {
			@Override
			public void run() {
				mPwd_et.setText("");
			}
		});
	}

	@Override
	public void onCompleted(Exception e, String flg) {
		super.onCompleted(e, flg);
		// Hides the loading dialog shown in doNet after a success or a failure.
		LoadingDialog.getInstance(activity).dismiss();
	}
}
