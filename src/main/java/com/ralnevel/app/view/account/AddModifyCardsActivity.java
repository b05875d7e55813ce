/*
 * A form for adding a bank card or, when the "cardOperation" extra is "modify", editing or
 * deleting the card named by the "id" extra. Every network call passes a string flag that
 * onSuccess, onFailure and onCompleted use to route the reply: "0" save, "1" load card details,
 * "2" province list, "3" city list, "4" delete. Province and city are picked from popup lists, and
 * each list fetches the same local-data endpoint. The province pick stores its list position in
 * mChechedPosition, which the city reply then uses to take that province's sub-cities. Saving
 * validates the fields first, and back presses need confirmation in a dialog.
 */
package com.ralnevel.app.view.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlator.framework.BaseActivity;
import com.dorlator.framework.common.QjResult;
import com.dorlator.framework.utils.AlertDialogs;
import com.dorlator.framework.utils.ToastUtil;
import com.dorlator.framework.widget.LoadingDialog;
import com.google.gson.reflect.TypeToken;
import com.ralnevel.app.R;
import com.ralnevel.app.utls.CommonUtils;
import com.ralnevel.app.utls.Constants;
import com.ralnevel.app.utls.IntentHelper;
import com.ralnevel.app.view.MYApplication;
import com.ralnevel.app.view.account.adapter.CityAdapter;
import com.ralnevel.app.view.account.adapter.SubCityAdapter;
import com.ralnevel.app.view.account.bean.LocalDataEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加或修改银行卡界面
 */
public class AddModifyCardsActivity extends BaseActivity implements
		View.OnClickListener {

	private View mActionbar;
	private TextView mLab_option;
	private EditText mEt_name;
	private EditText mEt_card_no;
	private TextView mTv_state;
	private TextView mTv_city;
	private EditText mEt_bank_name;
	private EditText mEt_bank_name_branch;
	private Button mBtn_save;
	private CheckBox mCb_select;
	/**
	 * These values are filled from the form at save time or from the "1" reply; state_id and
	 * city_id come only from list picks or that reply.
	 */
	private String name, card_no, bank, subbranch, is_default, token,
			stateName, cityName, state_id, city_id, id, username,
			mCardOperation;
	private List<LocalDataEntity.CityBean> stateList = new ArrayList<LocalDataEntity.CityBean>();
	private List<LocalDataEntity.CityBean.SubCityBean> cityList = new ArrayList<LocalDataEntity.CityBean.SubCityBean>();
	private ListView mLv_city;
	private CityAdapter mCityAdapter;
	private SubCityAdapter mSubCityAdapter;
	/**
	 * Cleared when a list request starts and set when its reply is processed; the item click
	 * handlers ignore taps until they are set.
	 */
	private boolean isStateNetFinished = false;
	private boolean isCityNetFinished = false;
	/**
	 * Index of the current province in stateList, used by the "3" reply to choose which sub-city
	 * list to show.
	 */
	private int mChechedPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addmodifycards);
		// initData runs before initHeaderView because the header reads mCardOperation, which
		// initData sets.
		initView();
		initData();
		initHeaderView();
		initListener();

	}

	private void initView() {
		mActionbar = findViewById(R.id.actionbar);
		mLab_option = (TextView) findViewById(R.id.lab_option);
		mEt_name = (EditText) findViewById(R.id.et_name);
		mEt_card_no = (EditText) findViewById(R.id.et_card_no);
		mTv_state = (TextView) findViewById(R.id.tv_state);
		mTv_city = (TextView) findViewById(R.id.tv_city);
		mEt_bank_name = (EditText) findViewById(R.id.et_bank_name);
		mEt_bank_name_branch = (EditText) findViewById(R.id.et_bank_name_branch);
		mCb_select = (CheckBox) findViewById(R.id.cb_select);
		mBtn_save = (Button) findViewById(R.id.btn_save);
	}

	private void initData() {
		Intent intent = getIntent();
		mCardOperation = intent.getStringExtra("cardOperation");
		if (TextUtils.equals(mCardOperation, "modify")) {
			id = intent.getStringExtra("id");
			// In modify mode the card is fetched right away under flag "1" to prefill the form.
			doNetBankCardInfo();
		}
		username = CommonUtils.getMobile(this);
		token = CommonUtils.getToken(this);

	}

	private void doNetBankCardInfo() {
		String url = Constants.doBankCardInfo + "/" + id
				+ CommonUtils.getGetParm(this, "");
		LoadingDialog.getInstance(activity).show();
		getHttpResult(url, "1", new TypeToken<QjResult<Map<String, Object>>>() {
		});
	}

	@Override
	public void initHeaderView() {
		setTopViewBg(R.color.actionbar_bg_color);
		// Any operation other than "add" or "modify" leaves the title unset and the option label
		// as laid out.
		if (TextUtils.equals(mCardOperation, "add")) {
			setTitleViewValue(R.string.bankcard_add, 0, R.color.white);
			mLab_option.setVisibility(View.GONE);
		} else if (TextUtils.equals(mCardOperation, "modify")) {
			setTitleViewValue(R.string.bankcard_modify, 0, R.color.white);
			mLab_option.setText("删除");
			mLab_option.setVisibility(View.VISIBLE);
			// The option label acts as the delete button only in modify mode.
			mLab_option.setOnClickListener(this);
		}
		initBackView(R.drawable.left_back_white_icon, 0,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});

	}

	private void initListener() {
		mBtn_save.setOnClickListener(this);
		mTv_state.setOnClickListener(this);
		mTv_city.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lab_option:
			doNetDelCard();
			break;
		case R.id.tv_city:
			// The request is started before the popup opens; the list shows whatever cityList
			// holds until the "3" reply refreshes its adapter.
			getCityData();
			initCityWindow(v, this);
			break;
		case R.id.tv_state:
			getStateData();
			initStateWindow(v, this);
			break;
		case R.id.btn_save:
			name = mEt_name.getText().toString().trim();
			card_no = mEt_card_no.getText().toString().trim();
			bank = mEt_bank_name.getText().toString().trim();
			subbranch = mEt_bank_name_branch.getText().toString().trim();
			// The checkbox is sent as "1" or "0" in the "is_default" field.
			is_default = mCb_select.isChecked() ? "1" : "0";
			if (checkCommit()) {
				doNetSaveCard();
			}
			break;

		default:
			break;
		}
	}

	private void getStateData() {
		// Reset so that taps on stale rows are ignored until the new reply arrives.
		isStateNetFinished = false;
		String url = Constants.doLocalData;
		LoadingDialog.getInstance(activity).show();
		getHttpResult(url, "2", new TypeToken<QjResult<LocalDataEntity>>() {
		});
	}

	private void getCityData() {
		isCityNetFinished = false;
		String url = Constants.doLocalData;
		LoadingDialog.getInstance(activity).show();
		getHttpResult(url, "3", new TypeToken<QjResult<LocalDataEntity>>() {
		});
	}

	private void initStateWindow(View view, Context context) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the activity window to 0.7 alpha while the popup shows; the dismiss listener
		// restores 1.0.
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);

		View contentView = View.inflate(context, R.layout.pop_city_list, null);
		// Width leaves 50 dp on each side, and height leaves startheight plus 58 dp above and
		// below. For example, with density 2 and widthPixels 1080 the width is 1080 - 200 = 880 px
		// and the x offset is 100 px, so 100 px remain on the right.
		final PopupWindow pop = new PopupWindow(contentView,
				(int) (MYApplication.widthPixels - 100.0f * MYApplication.density),
				(int) (MYApplication.heightPixels - 2
						* (MYApplication.startheight + 58.0f
								* MYApplication.density)));
		mLv_city = (ListView) contentView.findViewById(R.id.lv_city_only);
		mCityAdapter = new CityAdapter(context, stateList);
		mLv_city.setAdapter(mCityAdapter);

		pop.setFocusable(true);
		// A background drawable is set so that touches outside the focusable popup can dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAtLocation(view, Gravity.NO_GRAVITY,
				(int) (50.0f * MYApplication.density), (int) (MYApplication.startheight
						+ 58.0f * MYApplication.density));
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});

		mLv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (isStateNetFinished) {
					mTv_state.setText(stateList.get(position).getState());
					// The chosen position is kept for the city reply, and the earlier city choice
					// is cleared since it belonged to the old province.
					mChechedPosition = position;
					state_id = stateList.get(position).getId() + "";
					mTv_city.setText("选择城市");
					city_id = "";

				}
				if (pop.isShowing()) {
					pop.dismiss();
				}
			}
		});

	}

	private void initCityWindow(View view, Context context) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);

		View contentView = View.inflate(context, R.layout.pop_city_list, null);
		final PopupWindow pop = new PopupWindow(contentView,
				(int) (MYApplication.widthPixels - 100.0f * MYApplication.density),
				(int) (MYApplication.heightPixels - 2
						* (MYApplication.startheight + 58.0f
								* MYApplication.density)));
		ListView lv_city = (ListView) contentView.findViewById(R.id.lv_city_only);
		mSubCityAdapter = new SubCityAdapter(context, cityList);
		lv_city.setAdapter(mSubCityAdapter);

		pop.setFocusable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAtLocation(view, Gravity.NO_GRAVITY,
				(int) (50.0f * MYApplication.density), (int) (MYApplication.startheight
						+ 58.0f * MYApplication.density));
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});

		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// City picks are accepted only after both lists have loaded and while stateName is
				// not the placeholder text.
				if (isStateNetFinished && isCityNetFinished
						&& !TextUtils.equals(stateName, "选择省份")) {
					mTv_city.setText(cityList.get(position).getCity());
					city_id = cityList.get(position).getId() + "";
				}
				if (pop.isShowing()) {
					pop.dismiss();
				}
			}
		});

	}

	/**
	 * Checks run in order and only the first failing field gets a toast. The card number must be
	 * at least 15 characters after trimming, so 14 digits fail.
	 */
	private boolean checkCommit() {
		boolean isPass = false;
		if (TextUtils.isEmpty(mEt_name.getText().toString().trim())) {
			ToastUtil.showToast(this, "持卡人姓名不能为空", Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(mEt_card_no.getText().toString().trim())) {
			ToastUtil.showToast(this, "银行卡卡号不能为空", Toast.LENGTH_SHORT);
		} else if (mEt_card_no.getText().toString().trim().length() < 15) {
			ToastUtil.showToast(this, "银行卡卡号必须至少15位", Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(mTv_state.getText().toString().trim())
				|| TextUtils.equals(mTv_state.getText().toString().trim(),
						"选择省份")) {
			ToastUtil.showToast(this, "省份不能为空", Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(mTv_city.getText().toString().trim())
				|| TextUtils.equals(mTv_city.getText().toString().trim(),
						"选择城市")) {
			ToastUtil.showToast(this, "城市不能为空", Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(mEt_bank_name.getText().toString().trim())) {
			ToastUtil.showToast(this, "开户银行不能为空", Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(mEt_bank_name_branch.getText().toString()
				.trim())) {
			ToastUtil.showToast(this, "支行名称不能为空", Toast.LENGTH_SHORT);
		} else {
			isPass = true;
		}
		return isPass;
	}

	private void doNetSaveCard() {
		String url = Constants.doSaveBankcard;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("username", username);
		map.put("token", token);
		map.put("name", name);// 姓名
		map.put("card_no", card_no);// 银行卡号
		map.put("state_id", state_id);// 省份id
		map.put("city_id", city_id);// 城市id
		map.put("bank", bank);// 开户银行
		map.put("subbranch", subbranch);// 支行名称
		map.put("is_default", is_default);// 是否为默认银行卡，1/0
		// Only edits send "id"; an add request carries no id.
		if (TextUtils.equals(mCardOperation, "modify")) {
			map.put("id", id);// 修改时 添加
		}
		map.put("key", "card");
		LoadingDialog.getInstance(activity).show();
		postHttpResult(url, map, "0",
				new TypeToken<QjResult<HashMap<String, Object>>>() {
				});
	}

	private void doNetDelCard() {
		String url = Constants.doBankDelete + "/" + id
				+ CommonUtils.getGetParm(this, "");
		LoadingDialog.getInstance(activity).show();
		getHttpResult(url, "4", new TypeToken<QjResult<Map<String, Object>>>() {
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(QjResult result, String flg) {
		super.onSuccess(result, flg);
		if (flg.equals("0")) {
			ToastUtil.showToast(this, "保存成功", Toast.LENGTH_SHORT);
			IntentHelper.getInstance(this).gotoActivity(
					BankcardListActivity.class);
			finish();
		} else if (flg.equals("1")) {
			// Card details sit under "card" in the results map, and each value is cast to String.
			Map<String, Object> results = (Map<String, Object>) result
					.getResults();
			Map<String, Object> cardInfo = (Map<String, Object>) results
					.get("card");
			bank = (String) cardInfo.get("bank");
			card_no = (String) cardInfo.get("cardNo");
			name = (String) cardInfo.get("name");
			is_default = (String) cardInfo.get("isDefault");
			stateName = (String) cardInfo.get("stateName");
			state_id = (String) cardInfo.get("stateId");
			cityName = (String) cardInfo.get("cityName");
			city_id = (String) cardInfo.get("cityId");
			subbranch = (String) cardInfo.get("subbranch");// 支行
			mEt_name.setText(name);
			mEt_card_no.setText(card_no);
			mTv_state.setText(stateName);
			mTv_city.setText(cityName);
			mEt_bank_name.setText(bank);
			mEt_bank_name_branch.setText(subbranch);
			if ("1".equals(is_default)) {
				mCb_select.setChecked(true);
			} else {
				mCb_select.setChecked(false);
			}
			mEt_name.setSelection(mEt_name.length());
			// The province index is the id minus one; for example, stateId "5" gives index 4,
			// which the "3" reply reads when no province has been picked yet.
			mChechedPosition = Integer.parseInt(state_id) - 1;
			// Marking province data as ready lets a city pick be accepted after the "3" reply even
			// if the province popup was never opened.
			isStateNetFinished = true;

		} else if (flg.equals("2")) {
			// The list is rebuilt in place so the adapter built on stateList sees the new rows.
			stateList.clear();
			LocalDataEntity localDataEntity = (LocalDataEntity) result
					.getResults();
			List<LocalDataEntity.CityBean> list = localDataEntity.getCity();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					LocalDataEntity.CityBean cityBean = list.get(i);
					stateList.add(cityBean);

				}
				mCityAdapter.notifyDataSetChanged();
				// The ready flag is set only when the reply holds a province list; a null list
				// leaves taps ignored.
				isStateNetFinished = true;
			}
		} else if (flg.equals("3")) {

			cityList.clear();
			LocalDataEntity localDataEntity = (LocalDataEntity) result
					.getResults();
			List<LocalDataEntity.CityBean> list = localDataEntity.getCity();
			if (list != null) {
				// Takes the sub-cities of the province at mChechedPosition from the full
				// local-data reply.
				LocalDataEntity.CityBean cityBean = list.get(mChechedPosition);
				List<LocalDataEntity.CityBean.SubCityBean> subCity = cityBean.getSubCity();

				for (int i = 0; i < subCity.size(); i++) {
					LocalDataEntity.CityBean.SubCityBean subCityBean = subCity.get(i);
					cityList.add(subCityBean);

				}
				mSubCityAdapter.notifyDataSetChanged();
				isCityNetFinished = true;
			}

		} else if (flg.equals("4")) {
			IntentHelper.getInstance(this).gotoActivity(
					BankcardListActivity.class);
			finish();
		}

	}

	@Override
	public void onFailure(QjResult result, String flg) {
		super.onFailure(result, flg);
		if (flg.equals("0")) {
			// Only save and delete failures show a message; failed detail or list loads show none
			// here.
			ToastUtil.showToast(this, "提交失败", Toast.LENGTH_SHORT);
		} else if (flg.equals("4")) {
			ToastUtil.showToast(this, "删除失败", Toast.LENGTH_SHORT);
		}

	}

	@Override
	public void onCompleted(Exception e, String flg) {
		super.onCompleted(e, flg);
		// Closes the loading dialog shown before each request, whatever its flag.
		LoadingDialog.getInstance(activity).dismiss();
	}

	@Override
	public void onBackPressed() {
		// The header back arrow also calls onBackPressed, so both routes ask for confirmation
		// before finishing.
		AlertDialogs.getAlertDialog(this).showAlertDialog(R.string.isCancell,
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}

				});
	}

}
