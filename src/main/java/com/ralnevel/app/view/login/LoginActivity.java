/*
 * Signs a user in from the mobile and password fields. The login button runs doLogin, which
 * rejects empty input, shows the loading dialog and posts the form to Constants.doLogin with flag
 * "0" and a TypeToken for a string map. The answer comes back through the onSuccess and
 * onCompleted overrides. onSuccess stores the session and picks the next screen; onCompleted hides
 * the dialog.
 */
package com.ralnevel.app.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dorlator.framework.BaseActivity;
import com.dorlator.framework.common.QjResult;
import com.dorlator.framework.utils.LogUtils;
import com.dorlator.framework.utils.SharedPreferenceUtils;
import com.dorlator.framework.utils.ToastUtil;
import com.dorlator.framework.utils.Utils;
import com.dorlator.framework.widget.LoadingDialog;
import com.google.gson.reflect.TypeToken;
import com.ralnevel.app.R;
import com.ralnevel.app.utls.CommonUtils;
import com.ralnevel.app.utls.Constants;
import com.ralnevel.app.view.MainActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录: mobile and password, checked by the server. Stores mobile, token and name, then opens the
 * "classname" extra when one came, else MainActivity.
 */
public class LoginActivity extends BaseActivity {

	private EditText mEtMobile, mEtPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mEtMobile = (EditText) findViewById(R.id.et_mobile);
		mEtPassword = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doLogin();
			}
		});
	}

	@Override
	public void initHeaderView() {
		setTopViewBg(R.color.actionbar_bg_color);
		setTitleViewValue(R.string.login_title, 0, R.color.white);
	}

	private void doLogin() {
		String mobile = mEtMobile.getText().toString().trim();
		String password = mEtPassword.getText().toString();
		// The mobile is trimmed but the password is sent exactly as typed, so spaces count in a
		// password. If either one is empty, no request is made.
		if (Utils.isStringEmpty(mobile) || Utils.isStringEmpty(password)) {
			ToastUtil.showToast(activity, "请输入手机号和密码");
			return;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("username", mobile);
		map.put("password", password);
		LoadingDialog.getInstance(activity).show();
		postHttpResult(Constants.doLogin, map, "0", new TypeToken<QjResult<Map<String, String>>>() {
		});
	}

	@Override
	public void onSuccess(QjResult result, String flg) {
		super.onSuccess(result, flg);
		// The cast matches the TypeToken given in doLogin. A key missing from the answer makes get
		// return null, and that null is passed to save as it is.
		Map<String, String> user = (Map<String, String>) result.getResults();
		SharedPreferenceUtils prefs = SharedPreferenceUtils.getInstance(activity, CommonUtils.USER_FILE);
		prefs.save(CommonUtils.KEY_MOBILE, user.get("username"));
		prefs.save(CommonUtils.KEY_TOKEN, user.get("token"));
		prefs.save(CommonUtils.KEY_NAME, user.get("name"));
		Intent intent = new Intent(activity, MainActivity.class);
		// When a "classname" extra is present, it names the screen to open instead. If that class
		// does not load, the catch only logs and intent still opens MainActivity.
		String classname = getIntent().getStringExtra("classname");
		if (classname != null) {
			try {
				intent = new Intent(activity, Class.forName(classname));
				Bundle extras = getIntent().getExtras();
				// The chosen screen receives the caller's other extras, but not the "classname"
				// key.
				extras.remove("classname");
				intent.putExtras(extras);
			} catch (ClassNotFoundException e) {
				LogUtils.d("LoginActivity", "no screen " + classname);
			}
		}
		startActivity(intent);
		finish();
	}

	@Override
	public void onCompleted(Exception e, String flg) {
		super.onCompleted(e, flg);
		// Hides the dialog shown in doLogin whatever the outcome, since this override never looks
		// at e.
		LoadingDialog.getInstance(activity).dismiss();
	}
}
