/*
 * Keeps an editable list of chosen disease entries for a patient and submits them with a free-text
 * description. Entries come from the launching bundle's "listCheckItem" and from each result of
 * DiseaseListActivity (request 1009); both paths skip entries whose id is already listed. Once the
 * list reaches three entries the add button is disabled and greyed, and deleting a row below three
 * re-enables it. On submit the description is checked, then names and description are posted under
 * flag "0". A successful post opens UploadFileActivity with the original bundle, while isCompelet
 * blocks a second post until onCompleted runs.
 */
package com.ralnevel.app.view.disease;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlator.framework.BaseActivity;
import com.dorlator.framework.common.QjResult;
import com.dorlator.framework.utils.ToastUtil;
import com.dorlator.framework.utils.Utils;
import com.dorlator.framework.widget.LoadingDialog;
import com.google.gson.reflect.TypeToken;
import com.ralnevel.app.R;
import com.ralnevel.app.utls.CommonUtils;
import com.ralnevel.app.utls.Constants;
import com.ralnevel.app.utls.IntentHelper;
import com.ralnevel.app.view.MYApplication;
import com.ralnevel.app.view.booking.UploadFileActivity;
import com.ralnevel.app.view.disease.bean.DiseaseErJiEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 说明：疾病详情
 */
public class DiseaseInfoActivity extends BaseActivity implements View.OnClickListener {

    private ListView mLv_disease;
    private TextView mEt_disease_add;
    private DiseaseInfoAdapter mDiseaseInfoAdapter;
    private Button btn_disease_commit;
    /**
     * Request-parameter key under which doNet sends the phone number returned by
     * CommonUtils.getMobile.
     */
    public static final String USERNAME = "username";
    private String username;
    private String diseaseName = "";
    private String dsc;
    private String birth;
    private String gender_id;
    private String province_id;
    private String city_id;
    private String phone;
    private String mPatient_id;
    private Bundle mBundle;
    private String monthStr;
    private String yearStr;
    private EditText et_dsc;
    /**
     * Is false while a save request is in flight, so doNet sends nothing until onCompleted sets it
     * back to true.
     */
    private boolean isCompelet = true;
    /**
     * Single list shared by the adapter, the add and delete handlers, the picker launch and
     * checkCommit, so any change to it shows in the ListView after notifyDataSetChanged.
     */
    private ArrayList<DiseaseErJiEntity.ListBean> diseaseInfoList = new ArrayList<>();
    /**
     * Is never reset, so each call of setListViewHeightBasedOnChildren adds to the sum left by the
     * one before.
     */
    private int totalHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diseaseinfo);
        // Must run before initData, which sets the adapter on mLv_disease and may disable
        // mEt_disease_add.
        initView();
        initData();
        initListener();
    }

    /**
     * 方法作用:初始化View
     */
    private void initView() {
        //ListView
        mLv_disease = (ListView) findViewById(R.id.lv_disease);
        mEt_disease_add = (TextView) findViewById(R.id.et_disease_add);
        et_dsc = (EditText) findViewById(R.id.et_dsc);
        btn_disease_commit = (Button) findViewById(R.id.btn_disease_commit);
    }

    /**
     * 方法作用:初始化Adapter
     */
    private void initData() {
        mBundle = getIntent().getExtras();
        /*
         * 适配器
         */
        mDiseaseInfoAdapter = new DiseaseInfoAdapter();
        mLv_disease.setAdapter(mDiseaseInfoAdapter);

        List<DiseaseErJiEntity.ListBean> item_disease;
        // getExtras() must have returned a bundle here; a missing "listCheckItem" gives null and
        // the list stays empty.
        item_disease = (List<DiseaseErJiEntity.ListBean>) mBundle.getSerializable("listCheckItem");

        if (item_disease != null && item_disease.size() > 0) {
            for (int i = 0; i < item_disease.size(); i++) {
                // Entries are matched by id, so a bundle holding ids 5, 7, 5 adds only the first
                // two.
                if (!isContain(item_disease.get(i), diseaseInfoList)) {
                    diseaseInfoList.add(item_disease.get(i));
                }
            }
        }

        // The check runs after all new entries are added, so one batch can take the list past
        // three before the button is disabled.
        if (diseaseInfoList.size() >= 3) {
            mEt_disease_add.setEnabled(false);
            mEt_disease_add.setBackgroundResource(R.drawable.halfcircle_gray_bg);
            mEt_disease_add.setTextColor(getResources().getColor(R.color.gray999999));
        }


        mDiseaseInfoAdapter.notifyDataSetChanged();


    }

    /*
   * 测量ListView子项的宽高总和
   */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        int len = mDiseaseInfoAdapter.getCount();
        for (int i = 0; i < len; i++) {
            // Passing null as convertView makes the adapter inflate a fresh row each time, and
            // each row's root must be a RelativeLayout or this cast fails.
            RelativeLayout listItem = (RelativeLayout) mDiseaseInfoAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight + (listView.getDividerHeight() * (mDiseaseInfoAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }


    /**
     * 方法作用:initListener
     */
    private void initListener() {
        mEt_disease_add.setOnClickListener(this);
        btn_disease_commit.setOnClickListener(this);
    }

    /**
     * 方法作用:初始化头部
     */
    @Override
    public void initHeaderView() {
        setTopViewBg(R.color.actionbar_bg_color);

        setTitleViewValue(R.string.disease_info, 0, R.color.white);

        initBackView(R.drawable.left_back_white_icon, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiseaseInfoActivity.this.finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        List<DiseaseErJiEntity.ListBean> item_disease;
        // Request code 1009 matches the startActivityForResult call in onClick; cancelled or empty
        // results change nothing.
        if (requestCode == 1009 && resultCode == RESULT_OK && data != null) {
            item_disease = (List<DiseaseErJiEntity.ListBean>) data.getSerializableExtra("listCheckItem");

            if (item_disease != null && item_disease.size() > 0) {
                for (int i = 0; i < item_disease.size(); i++) {
                    if (!isContain(item_disease.get(i), diseaseInfoList)) {
                        diseaseInfoList.add(item_disease.get(i));
                    }
                }
            }

            if (diseaseInfoList.size() >= 3) {
                mEt_disease_add.setEnabled(false);
                mEt_disease_add.setBackgroundResource(R.drawable.halfcircle_gray_bg);
                mEt_disease_add.setTextColor(getResources().getColor(R.color.gray999999));
            }

            mDiseaseInfoAdapter.notifyDataSetChanged();



        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_disease_add:
                Intent intent = new Intent(DiseaseInfoActivity.this, DiseaseListActivity.class);
                Bundle bundle = new Bundle();
                // Passes the current selections to DiseaseListActivity under the key
                // "diseaseInfoList".
                bundle.putSerializable("diseaseInfoList", diseaseInfoList);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1009);
                break;
            case R.id.btn_disease_commit:
                //提交疾病详情
                checkCommit();
                break;

        }
    }


    /**
     * 方法作用:疾病详情提交验证
     */
    private void checkCommit() {


        StringBuilder sb = new StringBuilder();
        for (DiseaseErJiEntity.ListBean s : diseaseInfoList) {
            sb.append(s.getDisease_name());
            sb.append(",");
        }

        String names = sb.toString();

        diseaseName = "";
        if (names != null && names.length() > 0) {
            // This drops the trailing comma, so names A and B give "A,B," and then "A,B". With an
            // empty list, diseaseName stays "", not the names of an earlier submit.
            diseaseName = names.substring(0, names.length() - 1);
        }

        dsc = et_dsc.getText().toString().trim();

        // The checks run in order: empty first, then under 10 characters, then over 300, and only
        // one toast shows per submit.
        if (Utils.isStringEmpty(dsc)) {
            et_dsc.setFocusable(true);
            ToastUtil.showToast(activity, getResources().getString(R.string.dcs_error));
        } else if (dsc.length() < 10) {
            et_dsc.setFocusable(true);
            ToastUtil.showToast(activity, "至少10个字！");
        } else if (et_dsc.length() > 300) {
            et_dsc.setFocusable(true);
            ToastUtil.showToast(activity, getResources().getString(R.string.dsc_error_length_300));
        } else {
            doNet(diseaseName, dsc);
        }
    }


    private void doNet(String diseaseName, String dsc) {
        // The dialog is shown even when isCompelet blocks a new request.
        LoadingDialog.getInstance(activity).show();
        if (isCompelet) {
            isCompelet = false;
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put(USERNAME, CommonUtils.getMobile(activity));
            params.put("disease_name", diseaseName);
            params.put("disease_detail", dsc);
            // The patient id is read from the launching intent's "patient_id" extra, not from
            // mPatient_id.
            params.put("id", getIntent().getStringExtra("patient_id"));
            params.put("token", CommonUtils.getToken(activity));
            params.put("key", "patient");
            String url = Constants.doSavePatientDisease;
            // Flag "0" is how onSuccess recognizes this save response; the result type is a map
            // wrapped in QjResult.
            postHttpResult(url, params, "0", new TypeToken<QjResult<HashMap<String, Object>>>() {
            });
        }
    }

    /**
     * 方法作用:onSuccess
     *
     * @param result
     */
    @Override
    public void onSuccess(QjResult result, String flg) {
        super.onSuccess(result, flg);
        if ("0".equals(flg)) {//疾病详情提交
            // Forwards the extras this screen was launched with, including "listCheckItem", to
            // UploadFileActivity.
            IntentHelper.getInstance(activity).gotoActivity(UploadFileActivity.class, mBundle);
            MYApplication.addActivity(this);
            finish();
        }
    }

    /**
     * 方法作用:请求完成
     *
     * @param exception
     * @param flg
     */
    @Override
    public void onCompleted(Exception exception, String flg) {
        super.onCompleted(exception, flg);
        // Runs after a request completes, with or without an exception, so the guard and the
        // loading dialog are always reset.
        isCompelet = true;
        LoadingDialog.getInstance(activity).dismiss();
    }

    /**
     * 自定义Adapter
     */
    class DiseaseInfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return diseaseInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return diseaseInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(activity, R.layout.item_disease_info, null);
                holder.et_disease_name = (TextView) convertView.findViewById(R.id.et_disease_name);
                holder.iv_disease_delete = (ImageView) convertView.findViewById(R.id.iv_disease_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final String item_disease_name = diseaseInfoList.get(position).getDisease_name();
            holder.et_disease_name.setText(item_disease_name);

            // The listener is set again on every bind, so a reused row deletes the position it now
            // shows, not the one it was built for.
            holder.iv_disease_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Removing shifts later entries down by one; notifyDataSetChanged rebinds rows
                    // so their listeners use the new positions.
                    diseaseInfoList.remove(position);
                    notifyDataSetChanged();

                    if (diseaseInfoList.size() < 3) {
                        mEt_disease_add.setEnabled(true);
                        mEt_disease_add.setBackgroundResource(R.drawable.halfcircle_pink_bg);
                        mEt_disease_add.setTextColor(getResources().getColor(R.color.pinkff857e));
                    }
                }
            });
            return convertView;
        }


        class ViewHolder {
            TextView et_disease_name;
            ImageView iv_disease_delete;
        }

    }


    public boolean isContain(DiseaseErJiEntity.ListBean bean, List<DiseaseErJiEntity.ListBean> listCheckItem) {
        for (int i = 0; i < listCheckItem.size(); i++) {
            // Linear scan by id, so getId() must not return null for listed entries. For ids [3,
            // 8] and a bean with id 8 it returns true on the second step.
            if (listCheckItem.get(i).getId().equals(bean.getId())) {
                return true;
            }
        }
        return false;
    }


}
