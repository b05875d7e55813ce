/*
 * Shows the user's account summary and routes to the account detail, bank card, withdrawal and
 * hotline actions. Each onResume calls doNet. Its response, tagged "0", fills in the three
 * amounts, the update date and a card status label. It also stores mIs_active and mCardbind, which
 * the click listener reads to choose a screen or a prompt. When the server flags an old card, a
 * non-cancelable dialog calls doNetDelCard. That response, tagged "1", writes "0" to the
 * localIsFirst preference so the prompt does not come back. onCompleted closes the loading dialog
 * for both requests.
 */
package com.ralnevel.app.view.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlator.framework.BaseActivity;
import com.dorlator.framework.common.QjResult;
import com.dorlator.framework.utils.AlertDialogs;
import com.dorlator.framework.utils.LogUtils;
import com.dorlator.framework.utils.SharedPreferenceUtils;
import com.dorlator.framework.utils.ToastUtil;
import com.dorlator.framework.widget.LoadingDialog;
import com.google.gson.reflect.TypeToken;
import com.ralnevel.app.R;
import com.ralnevel.app.utls.CommonUtils;
import com.ralnevel.app.utls.Constants;
import com.ralnevel.app.utls.IntentHelper;
import com.ralnevel.app.view.account.bean.AccountBean;

import java.text.NumberFormat;
import java.util.HashMap;

public class MyAccountActivity extends BaseActivity {

	private static final String TAG = "MyAccountActivity";
	private LinearLayout ll_detail;
	private RelativeLayout rl_2, rl_3;
	private TextView mTv_account_total, mTv_account_transfer, mTv_updatetime,
			tv_account_no_transfer;
	private TextView tv_shenhe;
	private AlertDialog mAlertDialog;
	/**
	 * Card review status string from the last account response, null until it arrives. Values 0 to
	 * 4 map to the labels in onSuccess, and the value is forwarded to TransferCashActivity.
	 */
	private String mIs_active;
	/**
	 * Starts at Integer.MAX_VALUE because only 0 and 1 are acted on. Before the first response,
	 * the bank card row therefore does nothing and the withdrawal row shows the add-card toast.
	 */
	private int mCardbind = Integer.MAX_VALUE;
	private TextView tv_kefu;

	@Override
	public void initHeaderView() {

		setTitleViewValue(R.string.myaccount_home, 0, R.color.white);
		setTopViewBg(R.color.actionbar_bg_color);
		initBackView(R.drawable.left_back_white_icon, 0,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaccount);
		initView();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate reloads balances and card status each time the
		// activity comes back to the foreground, for example after the bank card or withdrawal
		// screens.
		doNet();
	}

	private void initView() {
		ll_detail = (LinearLayout) findViewById(R.id.ll_detail);
		rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
		rl_3 = (RelativeLayout) findViewById(R.id.rl_3);
		mTv_account_total = (TextView) findViewById(R.id.tv_account_total);
		mTv_account_transfer = (TextView) findViewById(R.id.tv_account_transfer);
		tv_account_no_transfer = (TextView) findViewById(R.id.tv_account_no_transfer);
		mTv_updatetime = (TextView) findViewById(R.id.tv_updatetime);
		this.tv_shenhe = (TextView) findViewById(R.id.tv_shenhe);
		this.tv_kefu = (TextView) findViewById(R.id.tv_kefu);
	}

	private void initListener() {
		ll_detail.setOnClickListener(onClickListener);
		rl_2.setOnClickListener(onClickListener);
		rl_3.setOnClickListener(onClickListener);
		tv_kefu.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.ll_detail:
				IntentHelper.getInstance(activity).gotoActivity(
						AccountDetailActivity.class);
				break;

			case R.id.rl_2:
				// 1 means a card is bound and opens the card list, and 0 opens the card details
				// form. Any other value, including the initial sentinel, does nothing.
				if (mCardbind == 1) {
					IntentHelper.getInstance(activity).gotoActivity(
							BankcardListActivity.class);
				} else if (mCardbind == 0) {
					IntentHelper.getInstance(activity).gotoActivity(
							BankcardInfoActivity.class);
				}
				break;

			case R.id.rl_3:

				// Withdrawal needs a bound card. The failed, incomplete, failed-review and
				// changing states then send the user to the card list instead.
				if (mCardbind != 1) {
					ToastUtil.showToast(activity, "请您先添加银行卡！",
							Toast.LENGTH_SHORT);
				} else if ("0".equals(mIs_active) || "1".equals(mIs_active)
						|| "3".equals(mIs_active) || "4".equals(mIs_active)) {
					// 0绑卡失败/1信息缺失/3审核失败/4更换中
					AlertDialog.Builder builder = new AlertDialog.Builder(activity,
							R.style.UpdateDialogStyle);
					builder.setMessage(R.string.card_fail);
					builder.setPositiveButton("前往银行卡",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									IntentHelper.getInstance(activity)
											.gotoActivity(BankcardListActivity.class);
									builder.create().dismiss();
								}
							});
					builder.create().show();
				} else {
					// Any other status, including 2 or null, reaches the withdrawal screen, and
					// is_active is passed so that screen can check it again on submit.
					Bundle bundle = new Bundle();
					bundle.putString("is_active", mIs_active);
					IntentHelper.getInstance(activity).gotoActivity(
							TransferCashActivity.class, bundle);
				}

				break;
			case R.id.tv_kefu:
				AlertDialogs dlg = AlertDialogs.getAlertDialog(activity);
				dlg.setTitle("提示");
				dlg.showAlertDialog("拨打示例医疗热线电话：400-0000-000",
								new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										// ACTION_CALL places the call directly without the dialer
										// asking first, which on Android needs the CALL_PHONE
										// permission.
										Intent intent = new Intent(Intent.ACTION_CALL,
																   Uri.parse("tel:400-0000-000"));
										startActivity(intent);
									}
								});
				break;
			default:
				break;
			}
		}
	};

	private void doNet() {
		LoadingDialog.getInstance(activity).show();
		// onSuccess matches the "0" tag to treat this response as an AccountBean.
		String url = Constants.doMyAccount + CommonUtils.getGetParm(activity, "");

		getHttpResult(url, "0", new TypeToken<QjResult<AccountBean>>() {
		});
	}

	/**
	 * 删除旧的银行卡信息
	 */
	private void doNetDelCard() {
		LoadingDialog.getInstance(activity).show();
		String url = Constants.doDelete_old_card
				+ CommonUtils.getGetParm(activity, "");
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("username", CommonUtils.getMobile(activity));
		map.put("token", CommonUtils.getToken(activity));
		map.put("key", "user");

		// Tagged "1" so onSuccess records the deletion instead of reading an AccountBean.
		postHttpResult(url, map, "1", new TypeToken<QjResult>() {
		});
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void onSuccess(QjResult result, String flg) {
		super.onSuccess(result, flg);
		if (flg.equals("0")) {
			AccountBean accountBean = (AccountBean) result.getResults();
			String total = accountBean.getTotal();
			String withdraw = accountBean.getWithdraw();
			String date_update = accountBean.getDate_update();
			String isFirst = accountBean.getIsFirst();
			String balance = accountBean.getBalance();

			String localIsFirst = (String) SharedPreferenceUtils.getInstance(activity,
					"localIsFirst").get("localIsFirst");

			mIs_active = accountBean.getIs_active();
			mCardbind = accountBean.getCardbind();

			// Each amount string is parsed as a double and formatted with the device's default
			// currency format, so "1234.5" reads $1,234.50 in a US locale. A null amount leaves
			// the previous text in place.
			if (total != null) {
				mTv_account_total.setText(NumberFormat.getCurrencyInstance()
						.format(Double.parseDouble(total)));
			}
			if (withdraw != null) {
				mTv_account_transfer.setText(NumberFormat
						.getCurrencyInstance()
						.format(Double.parseDouble(withdraw)));
			}
			if (balance != null) {
				tv_account_no_transfer.setText(NumberFormat
						.getCurrencyInstance()
						.format(Double.parseDouble(balance)));
			}
			
			mTv_updatetime.setText("* 更新日期为" + date_update);
			String active_status = "";
			// 0 shows as unbound, 1 shows the label for mIs_active, and any other value, or a bound
			// card without a review status, leaves the status blank.
			if (mCardbind == 0) {
				active_status = "未绑卡";
			} else if (mCardbind == 1 && mIs_active != null) {
				switch (mIs_active) {
				/*
				 * 0绑卡失败/1信息缺失/2审核通过/3审核失败/4更换中
				 */
				case "0":
					active_status = "绑卡失败";
					break;
				case "1":
					active_status = "信息缺失";
					break;
				case "2":
					active_status = "审核通过";
					break;
				case "3":
					active_status = "审核失败";
					break;
				case "4":
					active_status = "更换中";
					break;

				default:
					break;
				}
			}
			tv_shenhe.setText(active_status);
			// The prompt needs three things: the server reports isFirst "0", a card is bound, and
			// this device has not yet saved "0" in localIsFirst after a successful deletion. A
			// null preference value passes the last test.
			if ("0".equals(isFirst) && mCardbind == 1 && !"0".equals(localIsFirst)) {
				// 有旧的银行卡时提示用户，确认后删除旧的银行卡信息

				if (mAlertDialog == null) {
					// The null check stops repeated onResume refreshes from stacking a second
					// dialog while one is open. The button handler sets the field back to null.
					AlertDialog.Builder builder = new AlertDialog.Builder(activity,
							R.style.UpdateDialogStyle);
					builder.setMessage("尊敬的医生，因账户服务优化提升，烦请您再次填写正确的银行卡信息。谢谢您的谅解和支持。");
					// With both cancel paths turned off, the button is the only way to close the
					// dialog, so closing it always sends the deletion request first.
					builder.setCancelable(false);
					builder.setPositiveButton("我知道了",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									doNetDelCard();
									mAlertDialog.dismiss();
									mAlertDialog = null;
								}
							});
					mAlertDialog = builder.create();
					mAlertDialog.setCancelable(false);
					mAlertDialog.setCanceledOnTouchOutside(false);
					mAlertDialog.show();
				}
			}

		} else if (flg.equals("1")) {
			LogUtils.d(TAG, "删除旧的银行卡成功");
			// 将读取记录置“0”
			SharedPreferenceUtils.getInstance(activity, "localIsFirst").save("localIsFirst", "0");
		}
	}

	@Override
	public void onCompleted(Exception e, String flg) {
		super.onCompleted(e, flg);
		// Runs for both tags, closing the loading dialog that doNet and doNetDelCard show.
		LoadingDialog.getInstance(activity).dismiss();
	}

	@Override
	public void onFailure(QjResult result, String flg) {
		super.onFailure(result, flg);
	}

	@Override
	public void onError(Exception ex, Object result, String flg) {
		super.onError(ex, result, flg);
	}

}
