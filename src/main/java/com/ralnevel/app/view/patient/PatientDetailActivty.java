/*
 * Shows a patient's page in a WebView, with two buttons that open DiseaseInfoActivity and
 * DoctorSelectListActivity. Both pass the patient's "id" extra on as "patient_id". From onCreate
 * until onDestroy, a receiver on the "reciver_flg" action fills tv_doctor with the doctor carried
 * in the broadcast.
 */
package com.ralnevel.app.view.patient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorlator.framework.BaseActivity;
import com.ralnevel.app.R;
import com.ralnevel.app.view.disease.DiseaseInfoActivity;
import com.ralnevel.app.view.doctor.DoctorSelectListActivity;
import com.ralnevel.app.view.doctor.bean.DoctorDetailsEntity;

/**
 * The patient's page (parm_action_url), with the disease details and the recommended doctors of
 * the patient ("id"). While it lives it shows the doctor that AddDoctorInfoActivity broadcasts
 * ("reciver_flg") after the user adds one by hand from the recommended doctors.
 */
public class PatientDetailActivty extends BaseActivity implements View.OnClickListener {

    /**
     * Expects a DoctorDetailsEntity under "return_doctor_details". For name 王, department 心内科 and
     * hospital 人民医院, the line reads "专家：王  心内科  人民医院" with two spaces between parts, and tv_doctor
     * becomes visible.
     */
    private final BroadcastReceiver mDoctorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DoctorDetailsEntity doctor = (DoctorDetailsEntity) intent.getSerializableExtra("return_doctor_details");
            TextView tvDoctor = (TextView) findViewById(R.id.tv_doctor);
            tvDoctor.setText("专家：" + doctor.getName() + "  " + doctor.getHpDeptName() + "  " + doctor.getHospitalName());
            tvDoctor.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_detail);
        WebView webView = (WebView) findViewById(R.id.view_content);
        webView.setWebViewClient(new WebViewClient());
        // The page address comes only from the "parm_action_url" extra. The plain WebViewClient
        // keeps link loads inside this WebView instead of handing them to a browser.
        webView.loadUrl(getIntent().getStringExtra("parm_action_url"));
        findViewById(R.id.btn_disease_info).setOnClickListener(this);
        findViewById(R.id.btn_select_doctor).setOnClickListener(this);
        // The receiver is registered here and removed in onDestroy. The two calls must stay
        // paired, since unregistering a receiver that was never registered throws.
        registerReceiver(mDoctorReceiver, new IntentFilter("reciver_flg"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mDoctorReceiver);
        super.onDestroy();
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
        setTitleViewValue("患者详情");
    }

    @Override
    public void onClick(View view) {
        // Both buttons receive the same extra. A click from any other view falls through the
        // switch and starts nothing.
        Intent intent = new Intent();
        intent.putExtra("patient_id", getIntent().getStringExtra("id"));
        switch (view.getId()) {
            case R.id.btn_disease_info:
                intent.setClass(activity, DiseaseInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_select_doctor:
                intent.setClass(activity, DoctorSelectListActivity.class);
                startActivity(intent);
                break;
        }
    }
}
