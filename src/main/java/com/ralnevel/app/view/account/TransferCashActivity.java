/*
 * Lets the user withdraw part or all of the available balance to the bound bank card. onCreate
 * reads the card review status passed in, and doNet loads the card text and the withdrawable
 * amount under tag "0". Until the card text arrives, the text watcher keeps the confirm button
 * disabled. On confirm, the entered amount is truncated to cents, checked against the withdrawable
 * amount and posted by doNetCommit under tag "1". A "1" success finishes the screen, and a failure
 * with code 175004 shows the card dialog through the handler. onCompleted restores the button so
 * the user can retry.
 */
package com.ralnevel.app.view.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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
import com.ralnevel.app.view.account.bean.AccountTransferBean;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class TransferCashActivity extends BaseActivity {

    private TextView mTv_transfer_card, mTv_enable_money, mTv_all_transfer;
    private EditText mEt_money_amount;
    private Button mBtn_confirm_transfer;
    /**
     * Card text from the detail response. It stays null until that response loads, and the watcher
     * treats a non-null value as the sign that submitting is allowed.
     */
    private String mBankinfo;
    /**
     * Withdrawable amount as the server's decimal string. The all button copies it into the field,
     * and confirm uses it as the upper bound.
     */
    private String mEnable_money = null;
    private String mIs_active;

    /**
     * Built on the main thread with the no-argument constructor, so messages run on the UI looper.
     * Message 1, sent from onFailure, shows the card dialog.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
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
                                // Closes this form behind the card list it just opened.
                                finish();
                            }

                        });
                builder.create().show();
            }
        }

    };

    @Override
    public void initHeaderView() {
        setTitleViewValue(R.string.myaccount_transfer_cash, 0, R.color.white);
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
        setContentView(R.layout.activity_account_transfercash);
        initView();
        doNet();
        initListener();
    }

    private void initView() {
        mTv_transfer_card = (TextView) findViewById(R.id.tv_transfer_card);
        mEt_money_amount = (EditText) findViewById(R.id.et_money_amount);
        mTv_enable_money = (TextView) findViewById(R.id.tv_enable_money);
        mTv_all_transfer = (TextView) findViewById(R.id.tv_all_transfer);
        mBtn_confirm_transfer = (Button) findViewById(R.id.btn_confirm_transfer);

        Bundle extras = getIntent().getExtras();
        // getExtras is used without a null check, so the activity must be started with a bundle
        // holding is_active, as MyAccountActivity does.
        mIs_active = extras.getString("is_active");

    }

    private void initListener() {

        mTv_all_transfer.setOnClickListener(onClickListener);
        mBtn_confirm_transfer.setOnClickListener(onClickListener);

        mEt_money_amount.addTextChangedListener(new TextWatcher() {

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

                // The watcher only checks that card info has loaded and the trimmed text is
                // non-empty. Whether the text is a valid amount is checked on confirm.
                if (mBankinfo != null
                        && !TextUtils.isEmpty(mEt_money_amount.getText()
                        .toString().trim())) {

                    Drawable drawable = getResources().getDrawable(
                            R.drawable.radius_green_bg);
                    mBtn_confirm_transfer.setBackgroundDrawable(drawable);
                    mBtn_confirm_transfer.setTextColor(getResources().getColor(
                            R.color.white));
                    mBtn_confirm_transfer.setEnabled(true);
                } else {
                    Drawable drawable = getResources().getDrawable(
                            R.drawable.radius_grayc4c4c4_border_bg);
                    mBtn_confirm_transfer.setBackgroundDrawable(drawable);
                    mBtn_confirm_transfer.setTextColor(getResources().getColor(
                            R.color.gray999999));
                    mBtn_confirm_transfer.setEnabled(false);
                }

            }
        });
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_all_transfer:
                    if (mEnable_money != null) {
                        mEt_money_amount.setText(mEnable_money);
                        // Puts the cursor after the inserted amount.
                        mEt_money_amount.setSelection(mEnable_money.length());
                    }
                    break;
                case R.id.btn_confirm_transfer:
                    // Status 3 shows the same card dialog as the account screen and sends no
                    // request.
                    if ("3".equals(mIs_active)) {
                        // 3审核失败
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
                        String transMoney = mEt_money_amount.getText().toString();
                        BigDecimal bigDecimal;
                        try {
                            // The BigDecimal string constructor throws NumberFormatException for
                            // text such as an empty string or "1.2.3".
                            bigDecimal = new BigDecimal(transMoney);
                        } catch (NumberFormatException e) {
                            // Text that is no amount, such as a lone ".", is refused like zero.
                            ToastUtil.showToast(activity, "提现金额必须大于0元",
                                    Toast.LENGTH_SHORT);
                            break;
                        }
                        // ROUND_DOWN truncates toward zero, so 12.349 becomes 12.34 and 5 becomes
                        // 5.00. The field is rewritten with this value, and doNetCommit later
                        // sends it.
                        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_DOWN);
                        // setText runs the watcher, which may re-enable the button. The disable
                        // for a submitted request must therefore come after this line, as it does
                        // below.
                        mEt_money_amount.setText(String.valueOf(bigDecimal));
                        mEt_money_amount.setSelection(String.valueOf(bigDecimal).length());

                        // Amounts above the withdrawable total show a toast; positive amounts are
                        // submitted; zero and negative amounts show the must-be-above-0 toast. The
                        // amounts are compared exactly, to the cent.
                        if(bigDecimal.compareTo(new BigDecimal(mEnable_money)) > 0){
                            // With 100.00 withdrawable, 100.01 ends up here, while 100.009 was
                            // truncated to 100.00, compares equal and is submitted.
                            ToastUtil.showToast(activity, "不能超过可提现总数",
                                    Toast.LENGTH_SHORT);
                        }
                        else if(bigDecimal.signum() > 0) {
                            doNetCommit();
                            // Keeps a second tap from sending another request while this one is
                            // pending. onCompleted enables the button again.
                            mBtn_confirm_transfer.setEnabled(false);
                            mBtn_confirm_transfer.setText("正在提交，请等待...");
                        }
                        else {
                            ToastUtil.showToast(activity, "提现金额必须大于0元",
                                    Toast.LENGTH_SHORT);
                        }
                    }
                    break;
            }
        }
    };

    private void doNet() {
        // Both this detail request and the withdrawal post carry api=10 in their query string.
        String url = Constants.doWithdrawDetail
                + CommonUtils.getGetParm(activity, "&api=10");
        LoadingDialog.getInstance(activity).show();
        getHttpResult(url, "0", new TypeToken<QjResult<AccountTransferBean>>() {
        });
    }

    private void doNetCommit() {
        String url = Constants.doWithdraw + "?api=10";
        LoadingDialog dlg = LoadingDialog.getInstance(activity);
        // Not cancelable, so the back button cannot close the loading dialog while the withdrawal
        // is pending. onCompleted closes it.
        dlg.setCancelable(false);
        dlg.show();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("username", CommonUtils.getMobile(activity));
        map.put("token", CommonUtils.getToken(activity));
        // The field text was already normalized to two decimals by the confirm handler.
        map.put("money",
                mEt_money_amount.getText().toString()
                        .trim());
        map.put("key", "withdraw");

        postHttpResult(url, map, "1", new TypeToken<QjResult<Map<String, Object>>>() {
        });
    }

    @Override
    public void onSuccess(QjResult result, String flg) {
        super.onSuccess(result, flg);
        if (flg.equals("0")) {
            AccountTransferBean accountTransferBean = (AccountTransferBean) result
                    .getResults();
            // A null result leaves mBankinfo null, so the confirm button stays disabled.
            if (accountTransferBean != null) {
                mBankinfo = accountTransferBean.getBankinfo();
                mEnable_money = accountTransferBean.getEnable_money();

                mTv_transfer_card.setText(mBankinfo);
                // The pattern "#,##0.00" groups thousands and keeps two decimals, so "1234.5"
                // shows as 1,234.50.
                mTv_enable_money.setText("您的账户目前共有"
                        + new DecimalFormat("#,##0.00").format(
                        Double.parseDouble(mEnable_money)) + "元");
            }
        } else if (flg.equals("1")) {
            ToastUtil.showToast(activity, "申请成功", Toast.LENGTH_LONG);
            // When opened from MyAccountActivity, finishing returns there, and its onResume
            // reloads the balances.
            finish();
        }

    }

    @Override
    public void onFailure(QjResult result, String flg) {
        super.onFailure(result, flg);
        if (flg.equals("1")) {
            // Only the withdrawal request, tagged "1", with error code 175004 brings up the card
            // dialog, which is shown through the handler.
            if (result != null && result.errorCode().equals("175004")) {

                handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void onError(Exception ex, Object result, String flg) {
        super.onError(ex, result, flg);
    }
    @Override
    public void onCompleted(Exception e, String flg) {

        super.onCompleted(e, flg);

        LoadingDialog.getInstance(activity).dismiss();
        // After any withdrawal attempt, success or failure, the button gets its enabled state and
        // label back. On success the screen is already finishing.
        if (flg.equals("1")) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mBtn_confirm_transfer.setEnabled(true);
                    mBtn_confirm_transfer.setText("确认提交");
                }
            });
        }
    }
}
