/*
 * Collects a bank card's number, bank name, province and city and a photo of the card, then sends
 * them to the server in two chained requests. checkCommit validates the form and starts the photo
 * upload through UploadUtils; the per-file success callback records the picture with the server
 * (flag "3"), and success there calls doNetSaveCard (flag "0" for a new card, "4" when the screen
 * was opened with isUpdate). Replies reach onSuccess, onError and onFailure and are routed by the
 * flag string given to each request, while flags "1" and "2" fill the city and province lists
 * shown in popups. The province picker (request 1001) and image grid (request 1014) answer through
 * onActivityResult, and state_id, city_id, isStateNetFinished and isCityNetFinished are shared
 * between those results, the popups and the network callbacks.
 */
package com.ralnevel.app.view.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlator.framework.BaseActivity;
import com.dorlator.framework.bitmap.BimpTempHelper;
import com.dorlator.framework.bitmap.BitmapCache;
import com.dorlator.framework.bitmap.ImageGridActivity;
import com.dorlator.framework.bitmap.ImageItem;
import com.dorlator.framework.common.QjResult;
import com.dorlator.framework.network.Net;
import com.dorlator.framework.utils.AlertDialogs;
import com.dorlator.framework.utils.ToastUtil;
import com.dorlator.framework.utils.Utils;
import com.dorlator.framework.widget.LoadingDialog;
import com.google.gson.reflect.TypeToken;
import com.ralnevel.app.R;
import com.ralnevel.app.utls.CommonUtils;
import com.ralnevel.app.utls.Constants;
import com.ralnevel.app.utls.UploadUtils;
import com.ralnevel.app.view.MYApplication;
import com.ralnevel.app.view.account.adapter.CityAdapter;
import com.ralnevel.app.view.account.adapter.SubCityAdapter;
import com.ralnevel.app.view.account.bean.LocalDataEntity;
import com.ralnevel.app.view.account.bean.LocalDataEntity.CityBean;
import com.ralnevel.app.view.account.bean.LocalDataEntity.CityBean.SubCityBean;
import com.ralnevel.app.view.localdata.CitySelectView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 银行卡信息
 */
public class BankcardInfoActivity extends BaseActivity {

	private TextView mTv_username;
	private Button mBtn_cardnum_next;

	private EditText mEt_card_no;
	private EditText mEt_identity_no;
	private EditText mEt_bankname;

	private String mCard_no;
	private String mBankname;

	private ListView mLv_city;
	private CityAdapter mCityAdapter;
	private TextView mTv_card_state;
	private String mCard_city;
	private String mImagePath_card;
	private TextView mTv_card_city;
	private String mCard_state;
	private ImageView mIv_bankcard_front;
	private TextView mTv_add_pic;

	private String username;

	/**
	 * Read from the "isUpdate" extra; selects the update endpoint and flag "4", and skips opening
	 * the card list after success.
	 */
	private boolean mIsUpdate;
	private SubCityAdapter mSubCityAdapter;
	/**
	 * Index of the chosen province in the last list loaded, or -1 when none matches state_id.
	 */
	private int mChechedPosition;
	/**
	 * Shared with CityAdapter; flag "2" clears and refills this same list so the adapter sees the
	 * change after notifyDataSetChanged.
	 */
	private List<CityBean> stateList = new ArrayList<CityBean>();
	/**
	 * Shared with each SubCityAdapter built in initCityWindow; flag "1" refills it in place.
	 */
	private List<SubCityBean> cityList = new ArrayList<CityBean.SubCityBean>();

	private String stateName;
	private String token;
	/**
	 * Gates picks in both popups; set false when a province list request starts and true when it
	 * loads or when the picker returns a location.
	 */
	private boolean isStateNetFinished = false;
	/**
	 * Stays null or "" until a city is chosen; checkCommit refuses to submit while it is empty.
	 */
	private String city_id;

	/**
	 * Set false when a city request starts and true once its response has filled cityList; city
	 * popup picks are ignored until then.
	 */
	private boolean isCityNetFinished = false;

	private BitmapCache cache;
	private ProgressDialog progressDialog;
	private List<ImageItem> dataChoosed = new ArrayList<ImageItem>();
	/**
	 * checkCommit refuses to upload until this is true; set when a photo is picked or when handler
	 * receives message 2.
	 */
	private boolean hasImageBank;
	private String state_id;

	@Override
	public void initHeaderView() {
		setTopViewBg(R.color.actionbar_bg_color);
		setTitleViewValue(R.string.card_info, 0, R.color.white);
		initBackView(R.drawable.left_back_white_icon, 0, new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankcardinfo);
		initView();
		initData();
		initListener();
	}

	// -------------------初始化视图开始-----------------------------------
	/**
	 * 初始化视图
	 * 
	 */
	private void initView() {
		mTv_username = (TextView) findViewById(R.id.tv_username);
		mEt_card_no = (EditText) findViewById(R.id.et_card_no);
		mEt_identity_no = (EditText) findViewById(R.id.et_identity_no);
		mEt_bankname = (EditText) findViewById(R.id.et_bankname);
		mTv_card_state = (TextView) findViewById(R.id.tv_card_state);
		mTv_card_city = (TextView) findViewById(R.id.tv_card_city);
		mBtn_cardnum_next = (Button) findViewById(R.id.btn_cardinfo_next);
		mIv_bankcard_front = (ImageView) findViewById(R.id.iv_bankcard_front);
		mTv_add_pic = (TextView) findViewById(R.id.tv_add_pic);
		mTv_add_pic.setOnClickListener(onClickListener);

	}

	// -------------------初始化视图结束-------------------------------------

	// -------------------初始化数据开始-------------------------------------

	private void initData() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("上传中...");
		// The cache displays local photos for showImage and is handed the handler.
		cache = new BitmapCache(this, 250);
		// The mobile number is sent as "username" in the card save request.
		username = CommonUtils.getMobile(this);
		token = CommonUtils.getToken(this);

		Bundle bundle = getIntent().getExtras();
		// With no extras the screen stays in new-card mode.
		if (bundle != null) {
			mIsUpdate = bundle.getBoolean("isUpdate", false);
		}

		String userName = CommonUtils.getUserName(activity);
		mTv_username.setText(userName);

	}

	// -------------------初始化数据结束-------------------------------------

	// -------------------初始化监听开始-----------------------------

	private void initListener() {
		mBtn_cardnum_next.setOnClickListener(onClickListener);
		mTv_card_state.setOnClickListener(onClickListener);
		mTv_card_city.setOnClickListener(onClickListener);
	}

	// -------------------初始化监听结束------------------------------

	// ---------------------重写onActivityResult()开始-----------------------
	/***
	 * 获取选中数据
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The helper singleton is read on every result, but the image branch applies only to
		// request 1014 with RESULT_OK and at least one item, and it keeps just the first item.
		dataChoosed = BimpTempHelper.getInstance().getImageItemsChoosend();
		if (resultCode == RESULT_OK && dataChoosed != null
				&& dataChoosed.size() > 0 && requestCode == (1000 + 14)) {
			mImagePath_card = dataChoosed.get(0).imagePath;

			showImage(mImagePath_card, mIv_bankcard_front,
					R.drawable.bankcard_info);

			mTv_add_pic.setText("重新上传");
			hasImageBank = true;
		}

		// The location picker returns the city name together with the province and city ids. Its
		// name is shown in the province field. The province is then settled, so the city popup
		// takes picks among its cities.
		if (requestCode == 1001 && data != null) {
			String city_name = data.getStringExtra("city_name");
			mTv_card_state.setText(city_name);

			city_id = data.getStringExtra("city_id");
			state_id = data.getStringExtra("province_id");
			// The picker also supplies city_id, which is what checkCommit's city check reads.
			isStateNetFinished = true;

		}
	}

	// ---------------------重写onActivityResult()结束-----------------------

	/**
	 * 开始进行上传
	 * 
	 * @param imagePath
	 */

	private void upQiniu(String imagePath) {

		progressDialog.show();

		// One file is uploaded; the index passed back to onLoadSuccess selects it from this list.
		List<File> files = new ArrayList<File>();
		files.add(new File(imagePath));

		String phone = CommonUtils.getMobile(activity);
		// Only the last four characters of the phone go into the upload prefix, e.g. "13800001234"
		// gives "doc_1234"; a shorter phone is used whole, and a null one yields "doc_null" by
		// string concatenation.
		if (null != phone && phone.length() >= 4) {
			phone = phone.substring(phone.length() - 4, phone.length());
		}
		UploadUtils uploadUtils = new UploadUtils("doc_" + phone);
		uploadUtils.uploadFiles(activity, UploadUtils.PATIENT_QN_TOKEN, files,
				new UploadUtils.OnLoadListener() {

					@Override
					public void onLoadSuccess(String remoteDomain, String key,
							String str, int index) {
						// The progress dialog stays open here; it closes when the flag "3" or a
						// later save request ends.
						doNetSaveFile(remoteDomain, files.get(index), index, key);
					}

					@Override
					public void onLoadSuccess(String remoteDomain, String key,
							String str) {
						// This overload only closes the loading dialog and posts nothing.
						LoadingDialog.getInstance(activity).dismiss();
					}

					@Override
					public void onLoadFail() {
						progressDialog.dismiss();

						LoadingDialog.getInstance(activity).dismiss();
						Toast.makeText(activity, "上传失败！", Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * 保存到服务器上
	 * 
	 */
	private void doNetSaveFile(String remoteDomain, File authFile, int i, String key) {
		Map<String, Object> dataMap = new HashMap<String, Object>();

		Map<String, Object> map = new HashMap<String, Object>();
		// Size is whole kilobytes by integer division, e.g. 2500 bytes gives "2".
		map.put("file_size", authFile.length() / 1024 + "");
		// Only a ".png" suffix is told apart; every other name is labelled jpg.
		if (authFile.getName().endsWith(".png")) {
			map.put("file_ext", "png");
		} else {
			map.put("file_ext", "jpg");
		}
		String fileName = authFile.getName();
		// Names over 40 characters keep their last 40, e.g. a 45-character name loses its first 5.
		if (fileName.length() > 40) {
			fileName = fileName.substring(fileName.length() - 40, fileName.length());
			map.put("file_name", fileName);
		} else {
			map.put("file_name", fileName);
		}

		// file_url carries the full, untrimmed file name.
		map.put("file_url", authFile.getName());

		map.put("remote_domain", remoteDomain);

		map.put("remote_file_key", key);

		// 认证类型，4：银行卡
		map.put("cert_type", 4);

		// The record is built by hand as a JSON object in which every value is written as a quoted
		// string, so cert_type 4 becomes "4"; key order follows HashMap iteration.
		StringBuffer sb = new StringBuffer("{");
		Set<Entry<String, Object>> entrys = map.entrySet();
		for (Entry<String, Object> entry : entrys) {
			sb.append("\"");
			sb.append(entry.getKey());
			sb.append("\":\"");
			sb.append(entry.getValue() + "\"");
			sb.append(",");
		}

		// Drops the trailing comma; the map always has entries, so the result is never a bare "{".
		String auth_file_value = sb.substring(0, sb.length() - 1) + "}";

		dataMap.put("token", CommonUtils.getToken(activity));
		dataMap.put("username", CommonUtils.getMobile(activity));

		dataMap.put("file", auth_file_value);
		dataMap.put("key", "file");

		String url = Constants.doSaveCardPic;
		// Flag "3" routes the reply to onSuccess, where it triggers doNetSaveCard.
		postHttpResult(url, dataMap, "3",
				new TypeToken<QjResult<HashMap<String, Object>>>() {
				});
	}

	// 获取省列表
	private void getStateData() {
		// Province picks are ignored until this request's flag "2" reply fills stateList.
		isStateNetFinished = false;
		String url = Constants.doLocalData;
		LoadingDialog.getInstance(activity).show();
		getHttpResult(url, "2", new TypeToken<QjResult<LocalDataEntity>>() {
		});
	}

	// 获取城市列表
	private void getCityData() {
		// Flag "1" replies rebuild cityList for the currently chosen state_id.
		isCityNetFinished = false;
		String url = Constants.doLocalData;
		LoadingDialog.getInstance(activity).show();
		getHttpResult(url, "1", new TypeToken<QjResult<LocalDataEntity>>() {
		});
	}

	/**
	 * 提交银行卡信息
	 */

	private void doNetSaveCard() {
		// mCard_no and mBankname are the trimmed values checkCommit stored just before the upload
		// began.
		LoadingDialog.getInstance(activity).show();
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("username", username);
		dataMap.put("token", token);

		dataMap.put("card_no", mCard_no);
		dataMap.put("state_id", state_id);
		dataMap.put("city_id", city_id);
		dataMap.put("bank", mBankname);

		// Update sends key "account_info" with flag "4"; a new card is marked default, sends key
		// "card" and uses flag "0".
		if (mIsUpdate) {
			dataMap.put("key", "account_info");

			final String url = Constants.doBankUpdate + "?api=10";

			postHttpResult(url, dataMap, "4",
					new TypeToken<QjResult<HashMap<String, Object>>>() {
					});
		} else {

			dataMap.put("is_default", 1);
			dataMap.put("key", "card");

			final String url = Constants.doSaveBankcard;

			postHttpResult(url, dataMap, "0",
					new TypeToken<QjResult<HashMap<String, Object>>>() {
					});
		}

	}

	@Override
	public void onSuccess(QjResult result, String flg) {
		super.onSuccess(result, flg);
		// Both save flags close the progress dialog and post message 2, and both finish the
		// screen; only a new card also opens the card list with the trimmed card number.
		if (flg.equals("0") || flg.equals("4")) {
			progressDialog.dismiss();
			ToastUtil.showToast(activity, "上传成功", Toast.LENGTH_SHORT);
			handler.sendEmptyMessage(2);

			if (!mIsUpdate) {

				Bundle bundle = new Bundle();
				Intent intent = new Intent(activity,
						BankcardListActivity.class);
				bundle.putString("cardno", mEt_card_no.getText().toString()
						.trim());
				intent.putExtras(bundle);
				startActivity(intent);
			}
			
			finish();
		} else if (flg.equals("1")) {
			cityList.clear();
			LocalDataEntity localDataEntity = (LocalDataEntity) result
					.getResults();
			List<CityBean> list = localDataEntity.getCity();

			if (list != null) {

				// mChechedPosition is the place of the chosen province (state_id) in the list just
				// returned, or -1 when none is chosen: then the popup lists no city.
				mChechedPosition = -1;
				// Province ids are compared as strings, e.g. state_id "12" matches an item whose
				// getId() is 12; if several match, the last one wins.
				for (int i = 0; i < list.size(); i++) {
					if ((list.get(i).getId() + "").equals(state_id)) {
						mChechedPosition = i;
					}
				}

				CityBean cityBean = mChechedPosition >= 0 ? list.get(mChechedPosition) : null;

				List<SubCityBean> subCity = cityBean == null ? new ArrayList<SubCityBean>()
						: cityBean.getSubCity();

				for (int i = 0; i < subCity.size(); i++) {
					SubCityBean subCityBean = subCity.get(i);
					cityList.add(subCityBean);

				}

				mSubCityAdapter.notifyDataSetChanged();

				isCityNetFinished = true;
			}

		} else if (flg.equals("2")) {
			stateList.clear();
			LocalDataEntity localDataEntity = (LocalDataEntity) result
					.getResults();
			List<CityBean> list = localDataEntity.getCity();

			if (list != null) {

				// The whole returned list becomes the province list.
				for (int i = 0; i < list.size(); i++) {
					CityBean cityBean = list.get(i);
					stateList.add(cityBean);

				}

				mCityAdapter.notifyDataSetChanged();

				isStateNetFinished = true;
			}

		} else if (flg.equals("3")) {
			// The picture record is stored, so the card details are submitted next.
			doNetSaveCard();
		}
	}

	@Override
	public void onError(Exception ex, Object result, String flg) {
		super.onError(ex, result, flg);
		// Only the save and picture-record flags close the progress dialog and show a toast; list
		// requests just end their loading dialog in onCompleted.
		if ("0".equals(flg) || "4".equals(flg)) {
			progressDialog.dismiss();
			ToastUtil.showToast(activity, "银行卡信息提交失败,请重新提交", Toast.LENGTH_LONG);
		}

		if ("3".equals(flg)) {
			progressDialog.dismiss();
			ToastUtil.showToast(activity, "照片上传失败,请重新提交", Toast.LENGTH_LONG);
		}

	}

	@Override
	public void onFailure(QjResult result, String flg) {
		super.onFailure(result, flg);
		// A refused picture record ("3") ends the upload too; the server's message is shown above.
		if ("0".equals(flg) || "4".equals(flg) || "3".equals(flg)) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onCompleted(Exception e, String flg) {
		super.onCompleted(e, flg);
		// Runs after every request whatever its flag, so the loading dialog opened by list or save
		// requests always closes here.
		LoadingDialog.getInstance(activity).dismiss();
	}

	public void showImage(String imagePath, ImageView imageView, int resPic) {
		if (imagePath.contains("http://")) {
			Net.displayRoundImage(imagePath, imageView, resPic);
		} else {
			cache.displayBmp(imageView, imagePath, handler);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Message 1 shows a failed-photo toast; message 2 marks a photo as present and is
			// posted by onSuccess after a save.
			if (msg.what == 1) {
				ToastUtil.showToast(activity, "一张照片上传失败！");
			}
			if (msg.what == 2)
				hasImageBank = true;
		}
	};

	/**
	 * 重写按钮回退操作
	 */
	@Override
	public void onBackPressed() {

		// Back, both the header button and the system key, asks for confirmation first and
		// finishes the screen only when it is confirmed.
		AlertDialogs alertDialog = AlertDialogs.getAlertDialog(this);
		AlertDialogs.cleartext();
		alertDialog.showAlertDialog(R.string.isCancell,
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();// 退出当前activity
					}
				});

	}

	private void checkCommit() {
		// Fields are read fresh on each tap; checks run in order and only the first failing one
		// shows a toast.
		mCard_no = mEt_card_no.getText().toString().trim();
		mBankname = mEt_bankname.getText().toString().trim();

		mCard_state = mTv_card_state.getText().toString().trim();
		mCard_city = mTv_card_city.getText().toString().trim();

		if (Utils.isStringEmpty(mCard_no)) {
			ToastUtil.showToast(activity, "请填写银行卡号");
		} else if (mCard_no.length() > 22 || mCard_no.length() < 15) {
			ToastUtil.showToast(activity, "银行卡位数必须为15到22位");
		} else if (Utils.isStringEmpty(mBankname)) {
			ToastUtil.showToast(activity, "请填写开户行名称");
		} else if (Utils.isStringEmpty(city_id)) {
			ToastUtil.showToast(activity, "选择开户行所在的省市");
		} else if (Utils.isStringEmpty(mCard_state)
				|| "选择开户行所在的省市".equals(mCard_state)) {
			ToastUtil.showToast(activity, "选择开户行所在的省市");
		} else if (!hasImageBank) {
			ToastUtil.showToast(activity, "您尚未上传银行卡照片");
		} else {
			// Every check passed, so the upload begins and the save chain follows from its
			// callbacks.
			upQiniu(mImagePath_card);
		}
	}

	private void initStateWindow(View v, Context mContext) {

		// 获取窗口属性
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// 设置背景颜色变暗
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		// Width is the screen minus 100dp and x is 50dp, and height is the screen minus twice
		// (startheight + 58dp) with y at startheight + 58dp, so the popup has equal margins on
		// each side; e.g. density 2 and width 1080 give width 880 at x 100, leaving 100 on the
		// right.
		View mView = View.inflate(mContext, R.layout.pop_city_list, null);
		// 创建弹出窗体
		final PopupWindow mPop = new PopupWindow(mView,
				(int) (MYApplication.widthPixels - 100
						* MYApplication.density),
				(int) (MYApplication.heightPixels - 2 * (MYApplication.startheight + 58
						* MYApplication.density)));

		mLv_city = (ListView) mView.findViewById(R.id.lv_city_only);
		mCityAdapter = new CityAdapter(mContext, stateList);
		mLv_city.setAdapter(mCityAdapter);

		// A focusable popup with a background drawable closes on Back or an outside touch, which
		// fires the dismiss listener.
		mPop.setFocusable(true);
		mPop.setBackgroundDrawable(new BitmapDrawable());

		// 显示弹出窗体
		mPop.showAtLocation(v, Gravity.NO_GRAVITY, (int) (MYApplication.density * 50),
				(int) (MYApplication.startheight + 58 * MYApplication.density));

		mPop.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// 获取窗口属性
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				// 恢复背景亮度
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

		mLv_city.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Picks before the province list loads only close the popup.
				if (isStateNetFinished) {
					mTv_card_state.setText(stateList.get(position).getState());
					mChechedPosition = position;

					// 所选省份的ID
					state_id = stateList.get(position).getId() + "";
					// A new province clears the city text and city_id, so checkCommit asks for a
					// city again until one is chosen.
					mTv_card_city.setText("选择城市");
					city_id = "";

				}

				if (mPop.isShowing()) {
					mPop.dismiss();
				}
			}
		});
	}

	private void initCityWindow(final View v, Context mContext) {

		// 获取窗口属性
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// 设置背景颜色变暗
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		View mView = View.inflate(mContext, R.layout.pop_city_list, null);
		// 创建弹出窗体
		final PopupWindow mPop = new PopupWindow(mView,
				(int) (MYApplication.widthPixels - 100
						* MYApplication.density),
				(int) (MYApplication.heightPixels - 2 * (MYApplication.startheight + 58
						* MYApplication.density)));

		// This local list view stands apart from the mLv_city field used by the province popup.
		ListView mLv_city = (ListView) mView.findViewById(R.id.lv_city_only);
		// A new adapter over the shared cityList is made for each opening; the flag "1" reply
		// notifies the most recent one.
		mSubCityAdapter = new SubCityAdapter(mContext, cityList);
		mLv_city.setAdapter(mSubCityAdapter);

		mPop.setFocusable(true);
		mPop.setBackgroundDrawable(new BitmapDrawable());

		// 显示弹出窗体
		mPop.showAtLocation(v, Gravity.NO_GRAVITY, (int) (MYApplication.density * 50),
				(int) (MYApplication.startheight + 58 * MYApplication.density));

		mPop.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// 获取窗口属性
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				// 恢复背景亮度
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

		mLv_city.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// City picks count only after the province is chosen and the city list has loaded.
				if (isStateNetFinished && isCityNetFinished) {
					// TextUtils.equals treats null as not equal to the prompt, so while stateName
					// is null the pick is applied.
					if (!TextUtils.equals(stateName, "选择省份")) {
						mTv_card_city.setText(cityList.get(position).getCity());

						// 所选城市的ID
						city_id = cityList.get(position).getId() + "";
					}

				}

				if (mPop.isShowing()) {
					mPop.dismiss();
				}
			}
		});
	}

	TextWatcher watcher = new TextWatcher() {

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
			// The next button is enabled and styled green only when the trimmed text is non-empty;
			// otherwise it is disabled and greyed.
			if (!TextUtils.isEmpty(s.toString().trim())) {
				mBtn_cardnum_next.setEnabled(true);

				mBtn_cardnum_next.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.radius_green_bg));
				mBtn_cardnum_next.setTextColor(getResources().getColor(
						R.color.white));
			} else {
				mBtn_cardnum_next.setEnabled(false);

				mBtn_cardnum_next.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.btn_pwd_disable));
				mBtn_cardnum_next.setTextColor(getResources().getColor(
						R.color.graydbdbdb));
			}
		}
	};

	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) { // 分支判断，分别对不同的资源id作不同的处理
			case R.id.tv_card_state:
				// Province and city ids come back from this picker through onActivityResult with
				// request 1001.
				Intent intentCity = new Intent(activity, CitySelectView.class);
				startActivityForResult(intentCity, 1001);
				break;

			case R.id.tv_card_city:
				// The request is sent and the popup opens straight away; picks stay ignored until
				// the reply sets isCityNetFinished.
				getCityData();
				initCityWindow(v, BankcardInfoActivity.this);
				break;

			case R.id.tv_add_pic:
				Intent intent = new Intent(activity, ImageGridActivity.class);
				// Asks the grid for one photo and clears the previous choice; request code 1014
				// matches the check in onActivityResult.
				intent.putExtra("phone_need_sum", 1);
				dataChoosed.clear();
				startActivityForResult(intent, (1000 + 14));
				break;

			case R.id.btn_cardinfo_next:
				checkCommit();
				break;
			}

		}

	};

}
