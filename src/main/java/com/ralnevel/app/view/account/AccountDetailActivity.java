/*
 * Shows two lists of account fund records, all records and transfer records, switched by two radio
 * buttons that each show one panel and hide the other. initView builds both lists with footers and
 * adapters over lists the activity owns. onCreate fetches the all-records list at once, and each
 * later check of a button fetches that tab's data again. Both requests go through the base
 * activity's getHttpResult with a flag, "0" for all records and "1" for transfers, and onSuccess
 * uses that flag to pick which list to refill, while onCompleted hides the loading dialog shown
 * before each request.
 */
package com.ralnevel.app.view.account;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorlator.framework.BaseActivity;
import com.dorlator.framework.common.QjResult;
import com.dorlator.framework.widget.LoadingDialog;
import com.google.gson.reflect.TypeToken;
import com.ralnevel.app.R;
import com.ralnevel.app.utls.CommonUtils;
import com.ralnevel.app.utls.Constants;
import com.ralnevel.app.view.account.adapter.AccountDetailAllAdapter;
import com.ralnevel.app.view.account.adapter.AccountDetailTransferAdapter;
import com.ralnevel.app.view.account.bean.AccountDetailAllBean;

import java.util.ArrayList;
import java.util.List;

public class AccountDetailActivity extends BaseActivity {

	// 账户明细设置
	private RadioButton mRb_detail_all, mRb_detail_transfer;
	private LinearLayout mLl_detail_all, mLl_detail_trasnsfer;
	private ListView mLv_detail_all, mLv_detail_transfer;

	// 账户资金明细列表
	private List<AccountDetailAllBean> mAccountDetailAllList;
	/**
	 * The adapter holds the list object created in initView, so a refresh works by clearing and
	 * refilling that same list and then calling notifyDataSetChanged, not by assigning a new list.
	 */
	private AccountDetailAllAdapter mAccountDetailAllAdapter;

	// 转账帐户资金明细列表
	private List<AccountDetailAllBean> mAccountDetailTransferList;
	private AccountDetailTransferAdapter mAccountDetailTransferAdapter;

	@Override
	public void initHeaderView() {
		setTitleViewValue(R.string.myaccount_detail, 0, R.color.white);
		setTopViewBg(R.color.actionbar_bg_color);
		initBackView(R.drawable.left_back_white_icon, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_detail);
		initView();
		// The first load is started here directly, because the checked-change listener is attached
		// only afterwards and so only fetches on later tab switches.
		doNetGetAll();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		mRb_detail_all = (RadioButton) findViewById(R.id.rb_detail_all);
		mRb_detail_transfer = (RadioButton) findViewById(R.id.rb_detail_transfer);
		// 所有记录
		mLl_detail_all = (LinearLayout) findViewById(R.id.rl_detail_all);
		mLv_detail_all = (ListView) findViewById(R.id.lv_detail_all);

		// 转账所有记录
		mLl_detail_trasnsfer = (LinearLayout) findViewById(R.id.rl_detail_trasnsfer);
		mLv_detail_transfer = (ListView) findViewById(R.id.lv_detail_transfer);

		// 所有记录列表尾布局
		LinearLayout footerParentAll = new LinearLayout(activity);
		TextView footViewAll = new TextView(activity);
		footViewAll.setText("账户信息从2016年9月开始计算");
		footViewAll.setTextColor(getResources().getColor(R.color.gray7d7d7d));
		footViewAll.setTextSize(13);
		footViewAll.setPadding(15, 15, 15, 15);
		footerParentAll.setGravity(Gravity.CENTER);
		footerParentAll.addView(footViewAll);
		footViewAll.setVisibility(View.VISIBLE);
		// The footer is added before setAdapter, which older ListView versions need for a footer
		// to show; the LinearLayout wrapper centres the hint text.
		mLv_detail_all.addFooterView(footerParentAll);

		// 所有记录数据，适配器
		mAccountDetailAllList = new ArrayList<AccountDetailAllBean>();
		mAccountDetailAllAdapter = new AccountDetailAllAdapter(activity, mAccountDetailAllList);
		mLv_detail_all.setAdapter(mAccountDetailAllAdapter);

		// 转账帐户列表尾布局
		LinearLayout footerParentTransfer = new LinearLayout(activity);
		TextView footViewTransfer = new TextView(activity);
		footViewTransfer.setText("温馨提示：\n具体到账时间请以易宝为准，通常需要一个工作日，请您留意银行卡到账信息");
		footViewTransfer.setLineSpacing(0, 1.0f);// 设置行间距
		footViewTransfer.setTextColor(getResources().getColor(R.color.gray7d7d7d));
		footViewTransfer.setTextSize(13);
		footViewTransfer.setPadding(15, 15, 15, 15);
		footerParentTransfer.addView(footViewTransfer);
		// As with the all-records list, the footer goes in before the adapter is set on the next
		// lines.
		mLv_detail_transfer.addFooterView(footerParentTransfer);
		footViewTransfer.setVisibility(View.VISIBLE);

		// 转账记录数据，适配器
		mAccountDetailTransferList = new ArrayList<AccountDetailAllBean>();
		mAccountDetailTransferAdapter = new AccountDetailTransferAdapter(activity, mAccountDetailTransferList);
		mLv_detail_transfer.setAdapter(mAccountDetailTransferAdapter);

		// 默认选择“所有记录”，转账账户隐藏
		mLl_detail_trasnsfer.setVisibility(View.GONE);
	}

	private void initListener() {
		mRb_detail_all.setOnCheckedChangeListener(onCheckedChangeListener);
		mRb_detail_transfer.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	/**
	 * Shared by both radio buttons and told apart by view id. When one button is unchecked and the
	 * other checked, the isChecked guard lets only the newly checked one switch panels and start a
	 * request, so each switch fetches that tab once, again on every switch.
	 */
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.rb_detail_all:
				if (isChecked) {
					mLl_detail_all.setVisibility(View.VISIBLE);
					mLl_detail_trasnsfer.setVisibility(View.GONE);
					doNetGetAll();
				}
				break;
			case R.id.rb_detail_transfer:
				if (isChecked) {
					mLl_detail_all.setVisibility(View.GONE);
					mLl_detail_trasnsfer.setVisibility(View.VISIBLE);
					doNetGetTransfer();
				}
				break;
			}
		}
	};

	/**
	 * 帐户所有记录接口获取
	 */
	private void doNetGetAll() {
		// net_params
		String url = Constants.doAccountDetailTotal;
		// Appends the common GET parameters, including api=10, to the endpoint URL.
		String getParm = CommonUtils.getGetParm(activity, "&api=10");
		url += getParm;

		LoadingDialog.getInstance(activity).show();
		// Flag "0" routes the response to the all-records branch of onSuccess, and the TypeToken
		// has the base class parse the results as a list of AccountDetailAllBean.
		getHttpResult(url, "0", new TypeToken<QjResult<List<AccountDetailAllBean>>>() {
		});
	}

	/**
	 * 账户转账记录接口获取
	 */
	private void doNetGetTransfer() {
		// net_params
		String url = Constants.doAccountDetailWithdraw;
		String getParm = CommonUtils.getGetParm(activity, "&api=10");
		url += getParm;
		LoadingDialog.getInstance(activity).show();
		// Flag "1" routes the response to the transfer branch; both tabs parse into the same bean
		// type and differ only in endpoint and adapter.
		getHttpResult(url, "1", new TypeToken<QjResult<List<AccountDetailAllBean>>>() {
		});
	}

	@Override
	public void onSuccess(QjResult result, String flg) {
		super.onSuccess(result, flg);
		if (flg.equals("0")) {
			List<AccountDetailAllBean> list = (List<AccountDetailAllBean>) result.getResults();
			// A null or empty result returns early, so the list keeps whatever it showed before
			// instead of being cleared; switching back to a tab whose new fetch is empty still
			// shows the earlier records.
			if (list == null || list.isEmpty()) {
				return;
			} else {
				mAccountDetailAllList.clear();
				mAccountDetailAllList.addAll(list);
				mAccountDetailAllAdapter.notifyDataSetChanged();
			}
		} else if (flg.equals("1")) {
			List<AccountDetailAllBean> list = (List<AccountDetailAllBean>) result.getResults();
			if (list == null || list.isEmpty()) {
				return;
			} else {
				mAccountDetailTransferList.clear();
				mAccountDetailTransferList.addAll(list);
				mAccountDetailTransferAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onCompleted(Exception e, String flg) {
		super.onCompleted(e, flg);
		// Checks no flag, so it hides the dialog shown before a request of either tab, whatever
		// the outcome.
		LoadingDialog.getInstance(activity).dismiss();
	}
}
