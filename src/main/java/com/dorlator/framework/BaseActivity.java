package com.dorlator.framework;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlator.framework.common.QJNetUICallback;
import com.dorlator.framework.common.QjResult;
import com.dorlator.framework.network.Net;
import com.dorlator.framework.utils.ToastUtil;
import com.google.gson.reflect.TypeToken;
import com.ralnevel.app.view.MYApplication;

import java.util.ArrayList;
import java.util.Map;

/**
 * Base of the app's screens: puts the header (actionbar_layout) above the content view, calls
 * initHeaderView() once the content view is set, keeps the open-screen list of MYApplication and
 * answers the requests it sends through Net.
 */
public abstract class BaseActivity extends Activity implements QJNetUICallback {

	protected Activity activity = this;
	protected Handler handler = new Handler(Looper.getMainLooper());

	private View actionbar;
	private View backView;
	private ImageView imgBack;
	private TextView labBack;
	private TextView labTitle;
	private FrameLayout selView;
	private View optionView;
	private TextView labOption;
	private ImageView imgOption;

	/** Fills the header: title, back and option views. */
	public abstract void initHeaderView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MYApplication.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		MYApplication.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void setContentView(int layoutResID) {
		LinearLayout root = wrapper();
		getLayoutInflater().inflate(layoutResID, root, true);
		install(root);
	}

	@Override
	public void setContentView(View view) {
		LinearLayout root = wrapper();
		root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		install(root);
	}

	/** A vertical layout holding the header; the content goes below it. */
	private LinearLayout wrapper() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		getLayoutInflater().inflate(R.layout.actionbar_layout, root, true);
		actionbar = root.findViewById(R.id.actionbar);
		backView = root.findViewById(R.id.back_view);
		imgBack = (ImageView) root.findViewById(R.id.img_back);
		labBack = (TextView) root.findViewById(R.id.lab_back);
		labTitle = (TextView) root.findViewById(R.id.lab_title);
		selView = (FrameLayout) root.findViewById(R.id.sel_view);
		optionView = root.findViewById(R.id.option_view);
		labOption = (TextView) root.findViewById(R.id.lab_option);
		imgOption = (ImageView) root.findViewById(R.id.img_option);
		return root;
	}

	private void install(LinearLayout root) {
		super.setContentView(root);
		initHeaderView();
	}

	/** Sets the title text, a drawable right of it and its colour; 0 keeps the current one. */
	public void setTitleViewValue(int titleRes, int drawableRes, int colorRes) {
		if (titleRes != 0) {
			labTitle.setText(titleRes);
		}
		if (drawableRes != 0) {
			labTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
		}
		if (colorRes != 0) {
			labTitle.setTextColor(getResources().getColor(colorRes));
		}
		showTitle();
	}

	public void setTitleViewValue(String title) {
		labTitle.setText(title);
		showTitle();
	}

	private void showTitle() {
		labTitle.setVisibility(View.VISIBLE);
		selView.setVisibility(View.GONE);
		showHeader();
	}

	/** The header stays hidden (actionbar_layout) until a screen puts something in it. */
	private void showHeader() {
		actionbar.setVisibility(View.VISIBLE);
	}

	public void setTopViewBg(int colorRes) {
		actionbar.setBackgroundColor(getResources().getColor(colorRes));
	}

	/** Shows the back view with an icon and/or a text (0 = none); listener handles its clicks. */
	public void initBackView(int drawableRes, int textRes, OnClickListener listener) {
		setImage(imgBack, drawableRes);
		setText(labBack, textRes);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(listener);
		showHeader();
	}

	/** Shows the option view with an icon and/or a text (0 = none); listener handles its clicks. */
	public void initOptionView(int drawableRes, int textRes, OnClickListener listener) {
		setImage(imgOption, drawableRes);
		setText(labOption, textRes);
		optionView.setVisibility(View.VISIBLE);
		optionView.setOnClickListener(listener);
		showHeader();
	}

	/** Changes the option icon only. */
	public void initOptionView(int drawableRes) {
		setImage(imgOption, drawableRes);
	}

	/** Puts view in the title's place. */
	public void initCenterView(View view) {
		selView.removeAllViews();
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		selView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
		selView.setVisibility(View.VISIBLE);
		labTitle.setVisibility(View.GONE);
		showHeader();
	}

	/** Shows text in colorRes at the header's right side. */
	public void setRightText(String text, int colorRes) {
		labOption.setText(text);
		if (colorRes != 0) {
			labOption.setTextColor(getResources().getColor(colorRes));
		}
		labOption.setVisibility(View.VISIBLE);
		optionView.setVisibility(View.VISIBLE);
		showHeader();
	}

	public void setRightText(String text, int colorRes, OnClickListener listener) {
		setRightText(text, colorRes);
		optionView.setOnClickListener(listener);
	}

	private static void setImage(ImageView view, int drawableRes) {
		if (drawableRes != 0) {
			view.setImageResource(drawableRes);
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	private static void setText(TextView view, int textRes) {
		if (textRes != 0) {
			view.setText(textRes);
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/** Finishes every open screen whose class has this simple name. */
	public void closeActivity(String simpleName) {
		for (Activity open : new ArrayList<Activity>(MYApplication.getActivities())) {
			if (open.getClass().getSimpleName().equals(simpleName) && !open.isFinishing()) {
				open.finish();
			}
		}
	}

	/** GET url; the answer comes to this screen's callbacks with flg. */
	public void getHttpResult(String url, String flg, TypeToken type) {
		Net.fetch(this, url, null, type, this, flg);
	}

	/** POST map as a form to url; the answer comes to this screen's callbacks with flg. */
	public void postHttpResult(String url, Map<String, ?> map, String flg, TypeToken type) {
		Net.fetch(this, url, map, type, this, flg);
	}

	@Override
	public void onSuccess(QjResult result, String flg) {
	}

	@Override
	public void onFailure(QjResult result, String flg) {
		onFailure(result);
	}

	/** Toasts the server's message. */
	public void onFailure(QjResult result) {
		String msg = result == null ? null : result.getErrorMsg();
		ToastUtil.showToast(this, msg == null || msg.length() == 0 ? "请求失败" : msg);
	}

	@Override
	public void onError(Exception ex, Object result, String flg) {
		onError(ex, result);
	}

	public void onError(Exception ex, Object result) {
		ToastUtil.showToast(this, "网络错误");
	}

	@Override
	public void onHttpError(int code) {
		ToastUtil.showToast(this, "网络错误(" + code + ")");
	}

	@Override
	public void onCompleted(Exception exception, String flg) {
	}
}
