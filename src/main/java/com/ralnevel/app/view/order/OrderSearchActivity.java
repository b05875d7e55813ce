/*
 * Shows order search results. The keyword passed in through the intent fills the search box and is
 * queried at once from onCreate. Pressing the keyboard search action queries again with the box's
 * trimmed text. doNet sends a GET request tagged "0" and shows the loading dialog, and the base
 * class reports back through onSuccess, onCompleted and onHttpError. onSuccess reads the
 * "bookingList" entry of the result map into listOrder and the adapter, and tapping a row opens
 * the order details with that row's status and action URL.
 */
package com.ralnevel.app.view.order;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlator.framework.BaseActivity;
import com.dorlator.framework.common.QjResult;
import com.dorlator.framework.utils.LogUtils;
import com.dorlator.framework.utils.ToastUtil;
import com.dorlator.framework.widget.LoadingDialog;
import com.google.gson.reflect.TypeToken;
import com.ralnevel.app.R;
import com.ralnevel.app.utls.CommonUtils;
import com.ralnevel.app.utls.Constants;
import com.ralnevel.app.utls.IntentHelper;
import com.ralnevel.app.view.order.adapter.OrderItemAdpter;
import com.ralnevel.app.view.order.bean.BookingListBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderSearchActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "OrderSearchActivity";

    private ListView mListview_detail;
    private LinearLayout mLl_data_null_detail;
    private ImageView mOrder_iv_back;
    private EditText mOrder_et_search_detail;
    private ImageView mOrder_iv_delete;
    /**
     * Holds the keyword for the next request; doNet overwrites it with its URL-encoded form, so
     * after a search it no longer matches the box's raw text.
     */
    private String mSearchkeyword;
    private OrderItemAdpter mOrderItemAdpter;
    /**
     * Backing copy of the results, cleared and refilled on each non-empty response before being
     * copied into the adapter.
     */
    private List<BookingListBean> listOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_search);
        initView();
        initListener();
        // Runs after initView because the request uses the keyword read there, and onSuccess
        // writes into the adapter and list created there.
        doNet();
    }

    @Override
    public void initHeaderView() {

    }

    private void initView() {
        mListview_detail = (ListView) findViewById(R.id.listview_detail);
        mLl_data_null_detail = (LinearLayout) findViewById(R.id.ll_data_null_detail);
        mOrder_iv_back = (ImageView) findViewById(R.id.order_iv_back);
        mOrder_et_search_detail = (EditText) findViewById(R.id.order_et_search_detail);
        mOrder_iv_delete = (ImageView) findViewById(R.id.order_iv_delete);

        listOrder = new ArrayList<>();

        mOrderItemAdpter = new OrderItemAdpter(this);
        // listOrder is still empty here, so the list shows no rows until the first response
        // arrives.
        mOrderItemAdpter.addAll(listOrder);
        mListview_detail.setAdapter(mOrderItemAdpter);

        mSearchkeyword = getIntent().getStringExtra("searchkeyword");
        mOrder_et_search_detail.setText(mSearchkeyword);
        mOrder_et_search_detail.clearFocus();
        // Puts the cursor after the last character so further typing appends to the passed
        // keyword.
        mOrder_et_search_detail.setSelection(mOrder_et_search_detail.length());

        mListview_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击列表跳转
                Bundle bundle = new Bundle();
                // The position indexes adapter rows, which mirror listOrder after onSuccess.
                bundle.putString("state", mOrderItemAdpter.getItem(position).getStatus());
                bundle.putString("parm_action_url", mOrderItemAdpter.getItem(position).getActionUrl());
                IntentHelper.getInstance(activity).gotoActivity(OrderDetailsActivity.class, bundle);
            }
        });
    }

    private void initListener() {
        mOrder_iv_back.setOnClickListener(this);
        mOrder_iv_delete.setOnClickListener(this);

        mOrder_et_search_detail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean b = false;
                // Accepts either the IME search action or a hardware search key; event is null for
                // plain IME actions, hence the null check before reading its key code.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    mOrder_et_search_detail.clearFocus();
                    mSearchkeyword = mOrder_et_search_detail.getText().toString().trim();
                    doNet();
                    // Returning true consumes the search action; any other action returns false
                    // and gets the default handling.
                    b = true;
                }
                return b;
            }
        });
    }

    private void doNet() {
        try {
            // Encodes in place, so "a b" becomes "a+b"; if encoding throws, the keyword is sent
            // unchanged.
            mSearchkeyword = URLEncoder.encode(mSearchkeyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Builds the search URL from the booking search endpoint plus the parameter string made
        // from name=<encoded keyword>.
        String url = Constants.doSearchBooking + CommonUtils.getGetParm(activity, "name=" + mSearchkeyword);
        LogUtils.d(TAG, "url=" + url);
        LoadingDialog.getInstance(activity).show();
        // The flag "0" comes back as flg in the callbacks, and the TypeToken makes the results
        // parse as a map from string to a list of bookings.
        getHttpResult(url, "0", new TypeToken<QjResult<Map<String, List<BookingListBean>>>>() {
        });
    }

    @Override
    public void onSuccess(QjResult result, String flg) {
        super.onSuccess(result, flg);
        LogUtils.d(TAG, "result = " + result + "flg=" + flg);
        // This unchecked cast relies on the TypeToken given in doNet.
        Map<String, List<BookingListBean>> map = (Map<String, List<BookingListBean>>) result.getResults();
        LogUtils.d(TAG, "map=" + map);
        List<BookingListBean> list = map.get("bookingList");
        LogUtils.d(TAG, "list=" + list);
        // An absent or empty bookingList clears the adapter so rows from an earlier search are not
        // left on screen.
        if (list == null || list.isEmpty()) {
            ToastUtil.showToast(activity, "未搜索到结果", Toast.LENGTH_SHORT);
            mOrderItemAdpter.clear();
            mOrderItemAdpter.notifyDataSetChanged();
        } else {
            listOrder.clear();
            mOrderItemAdpter.clear();
            if ((list == null) || ((list != null) && (list.size() <= 0)))//没数据
            {
                mLl_data_null_detail.setVisibility(View.VISIBLE);
                mLl_data_null_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {//重新加载数据
                        doNet();
                    }
                });
            } else {
                mLl_data_null_detail.setVisibility(View.GONE);
                // listOrder was cleared above, so each response replaces the rows rather than
                // appending to them.
                listOrder.addAll(list);
                mOrderItemAdpter.addAll(listOrder);
                mOrderItemAdpter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onCompleted(Exception e, String flg) {
        super.onCompleted(e, flg);
        // Hides the loading dialog that doNet showed.
        LoadingDialog.getInstance(activity).dismiss();
    }

    @Override
    public void onHttpError(int error) {
        super.onHttpError(error);
        // Only a toast is shown; whatever rows the list already holds stay as they were.
        ToastUtil.showToast(activity, "请求网络失败", Toast.LENGTH_SHORT);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.order_iv_back:
                finish();
                break;

            case R.id.order_iv_delete:
                // Clears only the box text; the shown results and mSearchkeyword stay until the
                // next search.
                mOrder_et_search_detail.setText("");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
