/*
 * Searches doctors by name and lists the results. When the keyboard's search action fires, the
 * trimmed keyword is URL-encoded and sent as a GET request tagged "0". For that tag, onSuccess
 * replaces the shown results and reveals the add-doctor link, and onCompleted closes the loading
 * dialog. Results are held both in listDoctor and in the adapter; item clicks read listDoctor by
 * position. Tapping a result opens DoctorDetailsActivity, and the add link opens
 * AddDoctorInfoActivity with the incoming extras plus the keyword.
 */
package com.ralnevel.app.view.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlator.framework.BaseActivity;
import com.dorlator.framework.common.QjResult;
import com.dorlator.framework.widget.LoadingDialog;
import com.dorlator.framework.widget.PullToRefreshView;
import com.google.gson.reflect.TypeToken;
import com.ralnevel.app.R;
import com.ralnevel.app.utls.CommonUtils;
import com.ralnevel.app.utls.Constants;
import com.ralnevel.app.utls.IntentHelper;
import com.ralnevel.app.view.doctor.adpter.DoctorAdapter;
import com.ralnevel.app.view.doctor.bean.DoctorsEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 医生搜索页面
 */
public class DoctorSearchActivity extends BaseActivity {
	private ListView mLv_doctor_search;
	private RelativeLayout mCenterView;
	private EditText mDoctor_et_search;
	private PullToRefreshView mLv_refresh;
	private ImageView mOrder_iv_delete;
	private TextView mTv_add_doctor;
	private DoctorAdapter doctorAdapter;
	private Bundle mBundle;
	private List<DoctorsEntity> listDoctor;
	/**
	 * Copied into the bundle of every DoctorDetailsActivity launch.
	 */
	private boolean mIs_from_booking = false; // 判断是不是预约页面过来的

	private String mSearchkeyword; // 搜索关键字
	/**
	 * Keeps its previous value when encoding throws, but UTF-8 is a charset every Java platform
	 * must support.
	 */
	private String mSearchkeywordEncode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_search);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		// Inflated without a parent and handed to initCenterView, which places the search box in
		// the header.
		mCenterView = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.search_center_view, null, false);


		initCenterView(mCenterView);
		mDoctor_et_search = (EditText) mCenterView.findViewById(R.id.et_centerview_search);
		mOrder_iv_delete = (ImageView) mCenterView.findViewById(R.id.order_iv_delete);
		mOrder_iv_delete.setVisibility(View.VISIBLE);
		mDoctor_et_search.setHint("请输入医生姓名");
		mDoctor_et_search.setFocusableInTouchMode(true);
		mLv_doctor_search = (ListView) findViewById(R.id.lv_doctor_search);
		mTv_add_doctor = (TextView) findViewById(R.id.tv_add_doctor);
		mLv_refresh = (PullToRefreshView)findViewById(R.id.lv_refresh);
	}

	private void initData() {
		// The bundle is kept for reuse when opening AddDoctorInfoActivity, and the next line
		// throws if the intent carried no extras.
		mBundle = getIntent().getExtras();
		mIs_from_booking = mBundle.getBoolean("is_come_from_booking", false);
		// In onCreate the adapter is still null, so this branch always creates both the list and
		// the adapter.
		if (doctorAdapter == null || doctorAdapter.isEmpty()) {
			listDoctor = new ArrayList<>();
			doctorAdapter = new DoctorAdapter(this);
		}
		mLv_doctor_search.setAdapter(doctorAdapter);
	}

	private void initListener() {
		mDoctor_et_search.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// For an IME action the event is null, so the null check guards the key-code test.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null
						&& event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
					mDoctor_et_search.clearFocus();
					mSearchkeyword = mDoctor_et_search.getText().toString().trim();
					doNet();
				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs.
				return false;
			}
		});
		mTv_add_doctor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DoctorSearchActivity.this,AddDoctorInfoActivity.class);
				// Writes into the activity's own bundle, so the keyword stays in it for later
				// launches; it is null before any search.
				mBundle.putString("doctor_name",mSearchkeyword);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
		mLv_doctor_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// listDoctor mirrors the adapter after each successful search, so the clicked
				// position indexes the same entry.
				bundle.putSerializable("doctorListEntity", listDoctor.get(position));
				bundle.putBoolean("is_come_from_booking",mIs_from_booking);
				IntentHelper.getInstance(activity).gotoActivity(DoctorDetailsActivity.class, bundle);
			}
		});

		mOrder_iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the text is cleared; the shown results and mSearchkeyword stay as they
				// were.
				mDoctor_et_search.setText("");
			}
		});
	}

	private void doNet() { 
		try {
			// Spaces become '+' and non-ASCII characters become percent-escaped UTF-8 bytes, so "a
			// b" is sent as "a+b".
			mSearchkeywordEncode = URLEncoder.encode(mSearchkeyword, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String urlSearchDoctor = Constants.doSearchDoctor + CommonUtils.getGetParm(activity, "islike=1&name=" + mSearchkeywordEncode);

		LoadingDialog.getInstance(activity).show();
		// The "0" tag routes this response to the matching branches in onSuccess and onCompleted,
		// and the TypeToken carries the generic list type.
		getHttpResult(urlSearchDoctor, "0", new TypeToken<QjResult<List<DoctorsEntity>>>() {
		});
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onSuccess(QjResult result, String flg) {
		super.onSuccess(result, flg);
		if (flg.equals("0")) {
			 List<DoctorsEntity> list = (List<DoctorsEntity>)result.getResults();
			if (list!=null) {
				// An empty result clears both the list and the adapter, so the previous search's
				// rows disappear.
				if (list.size()==0) {
					if (listDoctor!=null&&doctorAdapter!=null) {
						listDoctor.clear();
						doctorAdapter.clear();
						doctorAdapter.notifyDataSetChanged();
					}

				}else{
					if (listDoctor!=null&&doctorAdapter!=null) {
						listDoctor.clear();
						listDoctor.addAll(list);
						doctorAdapter.clear();
						doctorAdapter.addAll(listDoctor);
						doctorAdapter.notifyDataSetChanged();
					}
				}
			}
			// Shown after every response for this tag, including a null or empty list, so the user
			// can add a doctor who was not found.
			mTv_add_doctor.setVisibility(View.VISIBLE);
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onCompleted(Exception e, String flg) {
		super.onCompleted(e, flg);
		if (flg.equals("0")) {
			// Closes the dialog that doNet opened, for the same tag.
			LoadingDialog.getInstance(activity).dismiss();
		}
	}

	@Override
	public void initHeaderView() {

	}
}
