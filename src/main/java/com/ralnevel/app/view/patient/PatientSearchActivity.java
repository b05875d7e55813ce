/*
 * Searches patients by name and lists the matches. Submitting the search field saves the trimmed
 * keyword and calls doNet, which URL-encodes it into a GET query and sends it through the base
 * class's getHttpResult with flag "0". The base class then calls onSuccess, which reads
 * "patientList" from the result map and has loadView refill the adapter, and onCompleted, which
 * ends the pull-to-refresh and closes the loading dialog. Pulling the list down reruns the last
 * keyword without the dialog, and tapping a row opens PatientDetailActivty with that patient's id
 * and action URL.
 */
package com.ralnevel.app.view.patient;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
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
import com.ralnevel.app.view.patient.adapter.PatientAdapter;
import com.ralnevel.app.view.patient.bean.PatientEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * @类描述：搜索患者页面
 */
public class PatientSearchActivity extends BaseActivity {

    private PatientAdapter adapter;
    private static final int COMPLETE_TYPE = 0;
    private static final int WATTING_TYPE = 1;
    private LinearLayout ll_data_null;
    private boolean isLoading = true;
    private PatientEntity patientEntity;
    private RadioButton rb1;
    private RadioButton rb2;
    private List<PatientEntity> mPatientList;
    private PullToRefreshView lv_refresh;
    private EditText et_patient_search;
    /**
     * Holds the last keyword submitted from the search field. Pull-to-refresh and the empty-view
     * retry reuse it, so a refresh before any search sends the request with no name filter.
     */
    private String mSearchkeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_list);
        initView();
        // Must run after initView, because the listener it installs uses et_patient_search, which
        // initView assigns.
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initHeaderView() {
        initBackView(R.drawable.left_back_white_icon, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleViewValue(0, 0, R.color.white);
        setTitleViewValue("搜索患者");
    }

    private void initView() {
        this.et_patient_search = (EditText) this.findViewById(R.id.et_patient_search);
        this.et_patient_search.setCursorVisible(true);
        this.et_patient_search.setHint("请输入患者姓名");
        lv_refresh = (PullToRefreshView) this.findViewById(R.id.lv_refresh);
        ll_data_null = (LinearLayout) this.findViewById(R.id.ll_data_null);
        adapter = new PatientAdapter(activity);
        ListView listView = (ListView) this.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
        lv_refresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Passes false because the pull gesture shows its own indicator; onCompleted ends
                // that indicator when the request finishes.
                doNet(false);
            }
        });
        // With the footer hidden and not refreshable, the only reload is the header pull, and each
        // response replaces the whole list.
        lv_refresh.setFooterViewVisibility(View.GONE);
        lv_refresh.setFooterRefreshable(false);
        
    }

    private void initListener() {
        this.et_patient_search.setOnEditorActionListener(new  TextView.OnEditorActionListener() {
          
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the keyboard's search action and the hardware search key; event is
                // checked for null because IME actions can arrive without a KeyEvent.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    et_patient_search.clearFocus();
                    mSearchkeyword = et_patient_search.getText().toString().trim();
                    doNet(true);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle bundle = new Bundle();
            // Reads the clicked row's entity from the adapter and passes its id and action URL to
            // the detail screen under the keys "id" and "parm_action_url".
            bundle.putString("id", adapter.getItem(position).getId());
            bundle.putString("parm_action_url", adapter.getItem(position).getActionUrl());
            IntentHelper.getInstance(activity).gotoActivity(PatientDetailActivty.class, bundle);
        }
    };

    private void doNet(boolean showLoading) {
        String param = "";
        if (showLoading) {
            // The dialog opened here is dismissed in onCompleted.
            LoadingDialog.getInstance(activity).show();
        }
        try {
            if (mSearchkeyword != null && !"".equals(mSearchkeyword)) {
                // URLEncoder turns spaces into "+" and other non-ASCII characters into %XX
                // escapes, so "Li Ming" is sent as "name=Li+Ming".
                String encodedKeyword = URLEncoder.encode(mSearchkeyword, "utf-8");
                param = CommonUtils.getGetParm(activity, "name=" + encodedKeyword);
            } else {
                param = CommonUtils.getGetParm(activity, "");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = Constants.doSerachPatients + param;
        // The flag "0" tags this request in the callbacks, and the TypeToken tells the parser to
        // read the results as a map from string to a list of patients.
        this.getHttpResult(url, "0", new TypeToken<QjResult<Map<String, List<PatientEntity>>>>() {
        });
    }

    @Override
    public void onSuccess(QjResult result, String flg) {
        super.onSuccess(result, flg);
        // Picks only the "patientList" entry. If that key is missing, the value is null, loadView
        // is skipped and the list already shown stays as it is.
        this.mPatientList = ((Map<String, List<PatientEntity>>) result.getResults()).get("patientList");
        if (mPatientList != null) {
            loadView();
        }
    }

    @Override
    public void onCompleted(Exception ex, String flg) {
        super.onCompleted(ex, flg);
        // The refresh completion is posted to the handler, while the loading dialog is dismissed
        // right away on the callback's own thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                lv_refresh.onHeaderRefreshComplete();
                lv_refresh.onFooterRefreshComplete();
            }
        });
        LoadingDialog.getInstance(activity).dismiss();
    }

    private void loadView() {
        if (mPatientList == null) {
            ll_data_null.setVisibility(View.VISIBLE);
            ll_data_null.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doNet(true);
                }
            });
        } else {
            // An empty result shows the empty view. Tapping it retries the same keyword, this time
            // with the loading dialog.
            if (mPatientList.size() <= 0) {
                ll_data_null.setVisibility(View.VISIBLE);
                ll_data_null.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doNet(true);
                    }
                });
            } else {
                ll_data_null.setVisibility(View.GONE);
            }
            // Clearing the adapter before adding makes each response replace the old rows instead
            // of being appended to them.
            adapter.clear();
            if (mPatientList == null) {
                adapter.clear();
            } else {
                adapter.addAll(mPatientList);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isLoading = false;
    }
}
