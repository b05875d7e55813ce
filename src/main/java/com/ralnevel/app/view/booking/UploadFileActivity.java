/*
 * Shows an empty LinearLayout under a header titled 上传病历, with a back arrow that finishes the
 * screen. The shown code reads no extras.
 */
package com.ralnevel.app.view.booking;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dorlator.framework.BaseActivity;
import com.ralnevel.app.R;

/**
 * 上传病历（疾病信息提交后打开，带着疾病信息页的参数）
 */
public class UploadFileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is a bare layout created in code, with no child views.
        setContentView(new LinearLayout(this));
    }

    @Override
    public void initHeaderView() {
        setTopViewBg(R.color.actionbar_bg_color);
        setTitleViewValue("上传病历");
        initBackView(R.drawable.left_back_white_icon, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
