/*
 * Shows the user's bound bank cards. The status of the first card the server returns decides the
 * footer message and the action button. Each resume, new intent or pull-down refresh calls doNet.
 * Its reply arrives in onSuccess with flag "0", which fills the list adapter and caches the first
 * card's number, status and id in fields that the button listener and the delete request read
 * later. A delete request sent by doNetDelCard is tagged "1"; its reply opens the bank-card info
 * page if a change was confirmed, then closes this screen. onCompleted runs after a request to
 * stop the refresh animation and hide the loading dialog.
 */
package com.ralnevel.app.view.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlator.framework.BaseActivity;
import com.dorlator.framework.common.QjResult;
import com.dorlator.framework.utils.AlertDialogs;
import com.dorlator.framework.widget.LoadingDialog;
import com.dorlator.framework.widget.PullToRefreshView;
import com.google.gson.reflect.TypeToken;
import com.ralnevel.app.R;
import com.ralnevel.app.utls.CommonUtils;
import com.ralnevel.app.utls.Constants;
import com.ralnevel.app.utls.IntentHelper;
import com.ralnevel.app.view.account.adapter.CardsListAdapter;
import com.ralnevel.app.view.account.bean.CardsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**绑定银行卡信息
 */
public class BankcardListActivity extends BaseActivity {
    private static final String TAG = "BankcardListActivity";

    private Button mBtn_changebankcard;
    private PullToRefreshView lv_refresh;

    /*银行卡列表*/
    private ListView mLv_banklist;
    private List<CardsBean> cardsList;
    private LinearLayout mLl_data_null;
    /**
     * Set once the footer has been inflated, so repeated refreshes reuse the same footer instead
     * of adding another one below the list.
     */
    private boolean hasFooterView = false;
    private TextView mTv_dsc_one;
    private TextView mTv_dsc_two;
    private TextView mTv_dsc_three;
    private CardsListAdapter mCardsListAdapter;
    private String mCardNo;     //银行卡号
    private String mIs_active;  //银行卡绑定状态 0银行卡绑定失败, 1银行卡信息丢失 ,4银行卡审核中 3银行卡审核失败 2银行卡绑定成功
    /**
     * Id of the first returned card, sent as card_ids by the delete request.
     */
    private String id;
    private boolean mIsChangeCard;  //是否更改过监行卡,用于判断是否跳转更改银行卡信息页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankcart_list);
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means returning from the add/modify or info screens shows the
        // card's current status.
        doNet();
    }

    private void initView() {

        lv_refresh = (PullToRefreshView) findViewById(R.id.lv_refresh);
        mLv_banklist = (ListView) findViewById(R.id.lv_banklist);
        mBtn_changebankcard = (Button) findViewById(R.id.btn_changebankcard);
        mLl_data_null = (LinearLayout) findViewById(R.id.ll_data_null);
        cardsList = new ArrayList<CardsBean>();
        mCardsListAdapter = new CardsListAdapter(this);
        // Only the header pull triggers a reload; footer pulling is hidden and disabled.
        lv_refresh.setFooterViewVisibility(View.GONE);
        lv_refresh.setFooterRefreshable(false);
    }

    /**
     * Inflates the given layout, keeps its three text views for onSuccess to fill, and appends it
     * below the cards; callers guard it with hasFooterView so it runs at most once. A tap on the
     * third text view asks for confirmation, then starts an ACTION_CALL intent, which Android
     * allows only with the call-phone permission.
     */
    private void addFootView(int footViewId) {
        View footView = View.inflate(activity, footViewId, null);
        mTv_dsc_one = (TextView) footView.findViewById(R.id.tv_dsc_one);
        mTv_dsc_two = (TextView) footView.findViewById(R.id.tv_dsc_two);
        mTv_dsc_three = (TextView) footView.findViewById(R.id.tv_dsc_three);
        mLv_banklist.addFooterView(footView);
        footView.setVisibility(View.VISIBLE);
        if (!"".equals(mTv_dsc_three)) {
            mTv_dsc_three.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AlertDialogs.getAlertDialog(activity).showAlertDialog("确定拨打电话: " + "4000000000" + " 吗?", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "400-0000-000"));
                            startActivity(intent);
                        }
                    });
                }
            });
        }
    }

    /**
     * Posts the username, token, cached card id and key "card"; the reply comes back through
     * onSuccess with flag "1".
     */
    private void doNetDelCard() {
        String url = Constants.doBankDelete;
        LoadingDialog.getInstance(activity).show();
        Map<String, String> msp = new HashMap<String, String>();
        msp.put("username", CommonUtils.getMobile(activity));
        msp.put("token", CommonUtils.getToken(activity));
        msp.put("card_ids", id);
        msp.put("key", "card");
        postHttpResult(url,msp, "1", new TypeToken<QjResult<Map<String, Object>>>() {});
    }

    private void doNet() {
        // The GET parameters come from CommonUtils.getGetParm, and the reply is parsed as a map of
        // card lists and returned with flag "0".
        String url = Constants.doBankCardList + CommonUtils.getGetParm(BankcardListActivity.this,"");
        LoadingDialog.getInstance(BankcardListActivity.this).show();
        getHttpResult(url,"0", new TypeToken<QjResult<Map<String,List<CardsBean>>>>(){});

    }

    @Override
    public void onSuccess(QjResult result, String flg) {
        super.onSuccess(result, flg);
        if (TextUtils.equals(flg, "0")) {
            // The results must be a map whose "cards" key holds the card list; the cast is
            // unchecked.
            Map<String, List<CardsBean>> data = (Map<String, List<CardsBean>>) result.getResults();
            List<CardsBean> cards = data.get("cards");

            if (cards != null && cards.size() > 0) {
                cardsList.clear();
                mCardsListAdapter.clear();
                // Only the first card sets the cached number, status and id. For cards [A with
                // status "2", B with status "0"], the button reads the change-card text because
                // A's status is used.
                mCardNo = cards.get(0).getCardNo();
                mIs_active = cards.get(0).getIs_active();
                id = cards.get(0).getId();
                mLl_data_null.setVisibility(View.GONE);
                cardsList.clear();
                mCardsListAdapter.clear();
                cardsList.addAll(cards);
                mCardsListAdapter.addAll(cardsList);

                // Statuses "0", "1", "3" and "4" ensure the footer exists and set its text; "2"
                // only shows the change button; any other value leaves footer and button as they
                // were. For example, status "1" sets info-missing plus the dial prompt and phone
                // text, and hides the button.
                if (mIs_active.equals("0")) {
                    if (!hasFooterView) {
                        addFootView(R.layout.layout_info_bottom);
                        hasFooterView = true;
                    }
                    mTv_dsc_one.setText(R.string.bankcard_bind_fail);
                    mTv_dsc_two.setText("");
                    mTv_dsc_three.setText("");
                    mBtn_changebankcard.setVisibility(View.VISIBLE);
                    mBtn_changebankcard.setText("再次填写");
                } else if (mIs_active.equals("1")) {
                    if (!hasFooterView) {
                        addFootView(R.layout.layout_info_bottom);
                        hasFooterView = true;
                    }
                    mTv_dsc_one.setText(R.string.bankcard_info_miss);
                    mTv_dsc_two.setText(R.string.dial_imme);
                    mTv_dsc_three.setText(R.string.company_phone);
                    mBtn_changebankcard.setVisibility(View.GONE);
                } else if (mIs_active.equals("3")) {
                    if (!hasFooterView) {
                        addFootView(R.layout.layout_info_bottom);
                        hasFooterView = true;
                    }
                    mTv_dsc_one.setText(R.string.bankcard_check_fail);
                    mTv_dsc_two.setText(R.string.dial_imme);
                    mTv_dsc_three.setText(R.string.company_phone);
                    mBtn_changebankcard.setVisibility(View.GONE);
                } else if (mIs_active.equals("2")) {
                    mBtn_changebankcard.setVisibility(View.VISIBLE);
                    mBtn_changebankcard.setText("更换银行卡");
                } else if (mIs_active.equals("4")) {
                    if (!hasFooterView) {
                        addFootView(R.layout.layout_info_bottom);
                        hasFooterView = true;
                    }
                    mBtn_changebankcard.setVisibility(View.GONE);
                    mTv_dsc_one.setText(R.string.bankcard_info_changing);
                    mTv_dsc_two.setText("");
                    mTv_dsc_three.setText("");
                }
                // On the first reply the footer is added before the adapter is set; older Android
                // versions accept footers only before the first setAdapter call.
                mLv_banklist.setAdapter(mCardsListAdapter);
                // The same listener instance is attached on every non-empty reply, and it reads
                // mIs_active at click time.
                mBtn_changebankcard.setOnClickListener(mOnClickListener);

            } else {
                // 没有银行卡了（如已删除）：清掉旧的卡和按钮，显示无数据
                cardsList.clear();
                mCardsListAdapter.clear();
                mLl_data_null.setVisibility(View.VISIBLE);
                mBtn_changebankcard.setVisibility(View.GONE);
            }
        } else if (flg.equals("1")) {
            if (mIsChangeCard) {   //如果更改过银行卡,跳转到添加银行卡页面,反之,直接销毁当前页面
                Bundle bundle = new Bundle();
                // The card number is put under "cardno" only when it is non-empty.
                if (mCardNo != null && !"".equals(mCardNo)) {
                    bundle.putString("cardno",mCardNo);
                }
                IntentHelper.getInstance(activity).gotoActivity(BankcardInfoActivity.class, bundle);
            }
            // The screen closes after a delete reply whether or not the info page was opened.
            finish();
        }
    }

    @Override
    public void onCompleted(Exception e, String flg) {
        super.onCompleted(e, flg);
        // Ending the header refresh is posted through the base class handler, so it runs in that
        // handler's message queue; the dialog is dismissed directly.
        handler.post(new Runnable() {
            @Override
            public void run() {
                lv_refresh.onHeaderRefreshComplete();
            }
        });

        LoadingDialog.getInstance(activity).dismiss();
    }

    private void initListener() {
        lv_refresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                doNet();
            }
        });
        // A tap on a card opens it for modify (or delete); the footer below the cards is no card.
        mLv_banklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // The footer row's position equals cardsList.size(). With two cards, positions 0
                // and 1 open a card and position 2 is ignored.
                if (position < cardsList.size()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("cardOperation", "modify");
                    bundle.putString("id", cardsList.get(position).getId());
                    IntentHelper.getInstance(activity).gotoActivity(AddModifyCardsActivity.class, bundle);
                }
            }
        });
    }

    /**
     * Acts on the status cached from the last list reply. Status "0" opens the info page directly.
     * Status "2" first asks for confirmation, then marks mIsChangeCard and opens the info page
     * with isUpdate set. Other statuses do nothing here.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_changebankcard:
                    if ("0".equals(mIs_active)) { //银行卡校验失败,再次填写银行卡信息
                        IntentHelper.getInstance(activity).gotoActivity(BankcardInfoActivity.class);
                    } else if ("2".equals(mIs_active)) {  //更换新的银行卡
                        AlertDialogs adl = AlertDialogs.getAlertDialog(activity);
                        adl.setOk("确认更换");
                        adl.setCancel("关闭弹框");
                        adl.showAlertDialog("将要删除您目前绑定的银行卡信息，确认更换银行卡?", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mIsChangeCard = true;  //更改过银行卡
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isUpdate", true);   //判断是跟新银行卡
                                IntentHelper.getInstance(activity).gotoActivity(BankcardInfoActivity.class, bundle);
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    };



    @Override
    public void initHeaderView() {
        setTopViewBg(R.color.actionbar_bg_color);
        setTitleViewValue(R.string.myaccount_bankcard,0,R.color.white);
        initBackView(R.drawable.left_back_white_icon, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        doNet();
    }
}
