/*
 * Lets the user enter a hospital and department for a doctor whose name arrives from the previous
 * screen. On save it builds a DoctorDetailsEntity from the name and the two trimmed fields. It
 * then broadcasts that entity under the action "reciver_flg", closes the doctor search and select
 * list screens by class name, and finishes itself. The result therefore reaches the caller through
 * the broadcast, not through an activity result.
 */
package com.ralnevel.app.view.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlator.framework.BaseActivity;
import com.ralnevel.app.R;
import com.ralnevel.app.view.doctor.bean.DoctorDetailsEntity;

/**
 * 手动添加专家信息
 */
public class AddDoctorInfoActivity extends BaseActivity{

    private EditText mEt_hospital_name;
    private EditText mEt_doctor_dept;
    private TextView mTv_doctor_name;
    private Button mBtn_doctor_save;

    private String mDoctor_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_doctor_info);
        // initView must run first, because initData writes into the name view that initView looks
        // up.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mEt_hospital_name = (EditText) findViewById(R.id.et_hospital_name);
        mEt_doctor_dept = (EditText) findViewById(R.id.et_doctor_dept);
        mTv_doctor_name = (TextView) findViewById(R.id.tv_doctor_name);
        mBtn_doctor_save = (Button) findViewById(R.id.btn_doctor_save);
    }

    private void initData() {
        // getExtras() is null when the intent has no extras, and this line then throws.
        // DoctorSearchActivity puts its last search keyword here, which is null if no search has
        // run yet.
        mDoctor_name = (String)getIntent().getExtras().get("doctor_name");
        mTv_doctor_name.setText(mDoctor_name);
    }

    private void initListener() {
        mBtn_doctor_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are only trimmed; an empty field is stored as an empty string.
                String hospital_name = mEt_hospital_name.getText().toString().trim();
                String doctor_dept = mEt_doctor_dept.getText().toString().trim();
                Intent intent = new Intent();
                DoctorDetailsEntity doctorDetailsEntity = new DoctorDetailsEntity();

                doctorDetailsEntity.setName(mDoctor_name);
                doctorDetailsEntity.setHpDeptName(doctor_dept);
                doctorDetailsEntity.setHospitalName(hospital_name);

                // putExtra only accepts this entity because DoctorDetailsEntity is Serializable or
                // Parcelable.
                intent.putExtra("return_doctor_details",doctorDetailsEntity);
                // 指定 BroadcastReceiver 的 action 标识符
                intent.setAction("reciver_flg");
                // 发送广播消息
                sendBroadcast(intent);
                // Closing both earlier screens means that after finish() the user goes back past
                // the whole search flow.
                closeActivity(DoctorSelectListActivity.class.getSimpleName());
                closeActivity(DoctorSearchActivity.class.getSimpleName());
                finish();
            }
        });
    }

    @Override
    public void initHeaderView() {
        // The title view is given the colour white, on the action bar background set below.
        setTitleViewValue("填写专家信息");
        setTitleViewValue(0, 0, R.color.white);
        setTopViewBg(R.color.actionbar_bg_color);
        //left
        initBackView(R.drawable.left_back_white_icon, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
