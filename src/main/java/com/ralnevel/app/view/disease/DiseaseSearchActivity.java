/*
 * Lets the user search diseases by name and return the choice to the calling screen as an activity
 * result. Pressing search on the keyboard runs doNet, which sends the keyword to the server.
 * onSuccess puts the matches into the list or shows the empty layout. Tapping a match, or the
 * underlined line that offers the typed text, sets name (and disease_id for a match) and calls
 * handleJump2. handleJump2 writes them into the extras this screen was started with and finishes.
 * The loading dialog shown in doNet is closed in onCompleted.
 */
package com.ralnevel.app.view.disease;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlator.framework.BaseActivity;
import com.dorlator.framework.common.QjResult;
import com.dorlator.framework.utils.LogUtils;
import com.dorlator.framework.widget.LoadingDialog;
import com.google.gson.reflect.TypeToken;
import com.ralnevel.app.R;
import com.ralnevel.app.utls.CommonUtils;
import com.ralnevel.app.utls.Constants;
import com.ralnevel.app.view.disease.adapter.DiseaseListAdapter;
import com.ralnevel.app.view.disease.bean.DiseaseEntity;
import com.ralnevel.app.view.disease.bean.DiseaseErJiEntity;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class DiseaseSearchActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "DiseaseSearchActivity";
    private ListView mLv_search_disease;
    private TextView mTv_reason;
    private EditText mDisease_et_search;
    private RelativeLayout mCenterView;
    private String mSearchkeyword;
    private View.OnClickListener onListener;
    private LinearLayout ll_data_null;
    private List<DiseaseEntity.DiseaseNameEntity> mDiseaseList; //查询到的疾病列表
    private DiseaseListAdapter mDiseaseListAdapter;
    /**
     * URL-encoded form of mSearchkeyword, built in doNet for the query string.
     */
    private String mSearchkeywordEncode;
    private TextView mTv_use_disease_name;
    /**
     * The caller's own extras; the chosen disease is added to this same bundle and sent back, so
     * the caller gets its original keys plus the new ones.
     */
    private Bundle mBundle;
    private String disease_id = "0"; //选择的疾病的id
    /**
     * Disease name to return; set by a list tap or taken from the search box.
     */
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disease_search);
        // initView must run first, because initListener attaches listeners to the search box and
        // reason text found there.
        initView();
        initListener();
    }

    @Override
    public void initHeaderView() {
    }

    @Override
    public void initCenterView(View view) {
        super.initCenterView(view);
    }

    private void initView() {
        // The search box lives in a separate header layout handed to the base class, so it is
        // looked up on mCenterView rather than on the activity's content view.
        mCenterView = (RelativeLayout) getLayoutInflater()
                .inflate(R.layout.search_center_view, null, false);
        initCenterView(mCenterView);

        mDisease_et_search = (EditText) mCenterView.findViewById(R.id.et_centerview_search);
        mDisease_et_search.setHint("请输入疾病名称");
        mDisease_et_search.setFocusableInTouchMode(true);//设置可获得焦点

        mLv_search_disease = (ListView) findViewById(R.id.lv_search_disease);
        mDiseaseList = new ArrayList<>();
        // The adapter keeps this list instance, so onSuccess changes it in place and then notifies
        // the adapter instead of replacing it.
        mDiseaseListAdapter=new DiseaseListAdapter(activity,mDiseaseList);
        mLv_search_disease.setAdapter(mDiseaseListAdapter);
        mBundle = getIntent().getExtras();

        mTv_reason = (TextView) findViewById(R.id.tv_reason); //未搜索到结果，使用“***”为您想要的疾病名称
        mTv_reason.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //添加下划线

        ll_data_null = (LinearLayout) findViewById(R.id.ll_data_null);

        ll_data_null.setVisibility(View.GONE);
        mTv_reason.setVisibility(View.GONE);
    }

    private void addLvEmptyView() {
    }

    private void initListener() {
        onListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
        // The header's option button reads as cancel and simply goes back.
        initOptionView(0, R.string.page_cancel, onListener);

        mDisease_et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the soft keyboard's search action or a hardware search key event;
                // other editor actions fall through and return false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    //search operation
                    mSearchkeyword = mDisease_et_search.getText().toString().trim();
                    // Both result views are hidden before the request so that an old empty message
                    // does not stay on screen while loading.
                    ll_data_null.setVisibility(View.GONE);
                    mTv_reason.setVisibility(View.GONE);
                    doNet();

                    // Returning true consumes the action, so the keyboard does not handle it
                    // again.
                    return true;
                }
                return false;
            }
        });

        mTv_reason.setOnClickListener(this);

    }

    private void doNet() {
        try {
            // UTF-8 encoding keeps non-ASCII names and separators legal in the URL; for example "a
            // b&c" becomes "a+b%26c".
            mSearchkeywordEncode = URLEncoder.encode(mSearchkeyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // islike=1 is sent with every search next to the encoded name, and CommonUtils.getGetParm
        // builds the final query from both.
        String url = Constants.doSearchDisease + CommonUtils.getGetParm(activity, "name=" + mSearchkeywordEncode + "&islike=1");
        LogUtils.d(TAG, "url=" + url);

        LoadingDialog.getInstance(activity).show();
        // The anonymous TypeToken subclass keeps the generic list type at runtime, so the parsed
        // result can be cast to a disease list in onSuccess; "0" is the request flag passed back
        // to the callbacks.
        getHttpResult(url, "0", new TypeToken<QjResult<List<DiseaseEntity.DiseaseNameEntity>>>() {

        });

    }

    @Override
    public void onSuccess(QjResult result, String flg) {
        super.onSuccess(result, flg);
        LogUtils.d(TAG, "QJResult = " + result + "flg=" + flg);
        // Unchecked cast that relies on the TypeToken given in doNet.
        List<DiseaseEntity.DiseaseNameEntity> list = (List<DiseaseEntity.DiseaseNameEntity>) result.getResults();
        LogUtils.d(TAG, "list=" + list);
        // A null or empty result clears the earlier hits, shows the empty layout and offers the
        // typed keyword as the disease name.
        if (list != null && !list.isEmpty()) {
            mDiseaseList.clear();
            mDiseaseList.addAll(list);
            mDiseaseListAdapter.notifyDataSetChanged();
            // The listener is set again on each successful search and reads mDiseaseList when
            // tapped, so it always sees the current hits.
            mLv_search_disease.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The name is trimmed before use; handleJump2 rejects it if that leaves it
                    // empty.
                    name = mDiseaseList.get(position).getName().trim();
                    disease_id = mDiseaseList.get(position).getId();
                    handleJump2();

                }
            });
            mTv_reason.setVisibility(View.VISIBLE);
        } else {
            mDiseaseList.clear();
            mDiseaseListAdapter.notifyDataSetChanged();
            ll_data_null.setVisibility(View.VISIBLE);
            mTv_reason.setVisibility(View.VISIBLE);
            mTv_reason.setText("使用“" + mSearchkeyword + "”为您想要的疾病名称");

        }

    }

    private void handleJump() {
        // Puts the same extras as handleJump2 but opens DiseaseInfoActivity directly and closes
        // this screen, instead of returning a result.
        Intent intent = new Intent(activity, DiseaseInfoActivity.class);

        /**
         * 单选、多选需要，
         * */
        DiseaseErJiEntity.ListBean temp = new DiseaseErJiEntity.ListBean();
        temp.setId(disease_id);
        temp.setDisease_name(name);
        List<DiseaseErJiEntity.ListBean> listCheckItem = new ArrayList<>();
        listCheckItem.add(temp);

        mBundle.putSerializable("listCheckItem", (Serializable) listCheckItem);
        mBundle.putString("disease_id", disease_id);
        mBundle.putString("diseaseName", name);
        mBundle.putBoolean("isFromDiseaseSearch", true); //设置 是否是 从疾病搜索页面来的
        intent.putExtras(mBundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //如果Task栈中有这个Activity的实例，则将其切换到栈顶并调用它的 onNewIntent（）方法。
        startActivity(intent);
        finish();
    }

    @Override
    public void onCompleted(Exception e, String flg) {
        super.onCompleted(e, flg);
        // Runs after both success and failure, so the dialog shown in doNet is always closed here.
        LoadingDialog.getInstance(activity).dismiss();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reason:
                // The box is read again at tap time, so any text typed after the last search is
                // what gets returned.
                mSearchkeyword = mDisease_et_search.getText().toString().trim();
                // disease_id is not changed here, so a typed name is returned with the current id,
                // which starts at "0".
                name = mSearchkeyword;
                handleJump2();
                break;
            default:
                break;
        }

    }

    /**
     * 把选中的疾病作为结果返回给上一页面
     */
    private void handleJump2() {

        // A null or empty name shows a toast and keeps the screen open; for example, tapping the
        // offer with a blank box returns nothing.
        if(name!=null && name.length()>0){
            Intent intent = new Intent();
            /**
             * 单选、多选需要，
             * */
            DiseaseErJiEntity.ListBean temp = new DiseaseErJiEntity.ListBean();
            temp.setId(disease_id);
            temp.setDisease_name(name);
            List<DiseaseErJiEntity.ListBean> listCheckItem = new ArrayList<>();
            listCheckItem.add(temp);
            // The caller reads the choice as a one-item list under "listCheckItem", and also as
            // plain id and name strings.
            mBundle.putSerializable("listCheckItem", (Serializable) listCheckItem);

            mBundle.putString("disease_id", disease_id);
            mBundle.putString("diseaseName", name);
            mBundle.putBoolean("isFromDiseaseSearch", true); //设置 是否是 从疾病搜索页面来的
            intent.putExtras(mBundle);

            // RESULT_OK with the bundle goes to the activity that started this one for a result,
            // and finish then returns to it.
            setResult(RESULT_OK,intent);
            finish();

        }else{
            Toast.makeText(activity,"请输入搜索内容！",Toast.LENGTH_SHORT).show();
        }

    }
}
