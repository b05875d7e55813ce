/*
 * Shows the user's saved answers to a two-part questionnaire, 转诊 (the zhuanzhen_* widgets) and 会诊
 * (the out_*, waidi and huizhen widgets), lets them be changed and submits them. onCreate builds
 * the header views and sends a GET tagged with flag 2, and onSuccess passes its result to
 * loadView, which marks each joined part as accepted, builds that part's widgets and checks the
 * boxes that match the saved codes. Each part's accept or decline choice, made in a popup or set
 * by loadView, lives in zhuanzhen_ischecked and out_ischecked. One shared checked-change listener
 * turns box ticks into the sets and strings that onCommit checks. onCommit posts each accepted
 * part with flag 0 or 1, and onSuccess records each save and messages the handler, which posts a
 * decline for a part set to not accept and opens SignedSuccessActivity once every accepted part
 * has saved.
 */
package com.ralnevel.app.view.question;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorlator.framework.BaseActivity;
import com.dorlator.framework.common.QjResult;
import com.dorlator.framework.utils.LogUtils;
import com.dorlator.framework.utils.ToastUtil;
import com.dorlator.framework.utils.Utils;
import com.dorlator.framework.widget.LoadingDialog;
import com.google.gson.reflect.TypeToken;
import com.ralnevel.app.R;
import com.ralnevel.app.utls.CommonUtils;
import com.ralnevel.app.view.MYApplication;
import com.ralnevel.app.view.question.bean.SignedEntity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 问卷调查 已经设置的内容的展示
 */
public class SignedShowActivity extends BaseActivity {

    /**
     * Log tag, used in onSuccess when the reply to the decline request (flag 3) arrives.
     */
    private static final String TAG = "SignedShowActivity";

    /**
     * mLl_zhuanzhen_check is the view the 转诊 accept/decline popup drops down from.
     */
    private LinearLayout mLl_zhuanzhen_all, mLl_zhuanzhen_check;
    /**
     * The view the 会诊 accept/decline popup drops down from.
     */
    private LinearLayout mLl_out_check;
    //转诊是否接受 说明
    private TextView mTv_shuoming;
    //转诊是否接受 切换
    private LinearLayout mLl_zhuanzhen_title;
    /**
     * Tapping either label opens its popup, and the label then shows the chosen answer, 会接受 or
     * 暂不接受.
     */
    private TextView mTv_zhuanzhen;
    private TextView mTv_waidi;
    /**
     * Each arrow points up while its popup is open and is set back to down by the popup's dismiss
     * listener.
     */
    private ImageView mIv_arrow_zhuanzhen, mIv_arrow_waidi;
    /**
     * Section bodies holding each part's questions: made visible when the part is accepted and
     * hidden when it is declined.
     */
    private View mLayout_zhuanzhen, mLayout_waidi;

    /**
     * Holds the tag of the checked 转诊 fee box. The exclusivity loop in the listener unchecks the
     * others, and each uncheck removes its tag, so at most one tag remains.
     */
    private Set<String> zhuanzhenfee = new HashSet<String>();
    private EditText destination_req;
    private EditText freq_destination;
    private EditText fee_max;
    private EditText fee_min;
    private EditText out_edt_number;
    private EditText patients_prefer;
    private EditText zhuanzhen_edt_number;
    private EditText zhuanzhen_preferred_patient;
    private Set<String> zhuanzhen_prep_days = new HashSet<String>();
    /**
     * 0 means the 转诊 part has not been answered on this screen, 1 means accepted and 2 means
     * declined. Only 1 makes onCommit validate and post the part, and the zhuanzhen_* widgets are
     * looked up only when it becomes 1, so code that touches them first checks for 1.
     */
    private int zhuanzhen_ischecked = 0;

    /**
     * Tags of the checked weekday boxes. onCommit joins them with commas into week_days.
     */
    private Set<String> out_week_days = new HashSet<String>();
    private Set<String> travel_duration = new HashSet<String>();
    /**
     * Tag of the checked surgery-count box, kept to at most one by the same exclusivity loop as
     * the fee boxes. onCommit refuses to submit while it is empty.
     */
    private Set<String> huizhen = new HashSet<String>();
    /**
     * Same three states as zhuanzhen_ischecked, for the 会诊 part and the out_* widgets.
     */
    private int out_ischecked = 0;

    private CheckBox out_chek41;
    private CheckBox out_chek42;
    private CheckBox out_chek43;
    private CheckBox out_chek44;
    private CheckBox out_chek45;
    private CheckBox out_chek46;
    private CheckBox out_chek47;
    private CheckBox out_check31;
    private CheckBox out_check32;
    private CheckBox out_check33;
    private CheckBox out_check34;
    private CheckBox out_check35;
    private CheckBox out_rb11;
    private CheckBox out_rb12;
    private CheckBox out_rb13;
    private CheckBox out_rb14;
    /**
     * The four surgery-count boxes in tag order. The box whose tag is n must sit at index n-1,
     * because the listener unchecks every index except tag minus one.
     */
    private CheckBox[] radioButtons;
    private CheckBox zhuanzhen_check31;
    private CheckBox zhuanzhen_check32;
    private CheckBox zhuanzhen_check33;
    private CheckBox zhuanzhen_check34;

    /**
     * Fee sent for 转诊. The listener sets 0, 500 or 1000 from the preset boxes, or empty for the
     * custom box, in which case onCommit reads the amount from zhuanzhen_edt_number.
     */
    private String fee;
    /**
     * Surgery count sent for 会诊. It is the checked preset box's tag, or, with out_rb14 checked,
     * the text onCommit reads from out_edt_number.
     */
    private String min_no_surgery;
    /**
     * Holds the Chinese label read by loadView until a box is checked. After that the listener
     * replaces it with the short code (3d, 1w, 2w or 3w) that is posted.
     */
    private String prep_days;

    /**
     * Fee boxes in tag order, so the box whose tag is n sits at index n-1.
     */
    private CheckBox[] zhuanzhen_radioButtons;
    private CheckBox zhuanzhen_rb11;
    private CheckBox zhuanzhen_rb12;
    private CheckBox zhuanzhen_rb13;
    private CheckBox zhuanzhen_rb14;
    /**
     * Preparation-time boxes in tag order, used for the same one-of-four exclusivity.
     */
    private CheckBox[] zhuanzhen_radioButtons3;

    /**
     * Set by onSuccess when the flag 0 or flag 1 save succeeds. Reset by onCommit before posting,
     * and read by the handler and onCompleted.
     */
    private boolean postZzSuccess = false;
    private boolean postHzSuccess = false;


    /**
     * Created with no Looper argument, so messages run on the thread that built the activity.
     * onSuccess sends 0 or 1 here, and the check below runs after onSuccess has returned.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Both saves go through the same path. A part that was not posted (state not 1) counts
            // as done, so a single accepted part is enough to move on.
            switch (msg.what) {
                case 0://post 转诊
                case 1://post 会诊

                    // Only one part can be 2 at this point, because onCommit refuses when neither
                    // part is 1. The decline is posted on each handled message, just before the
                    // screen moves on.
                    if (zhuanzhen_ischecked == 2 || out_ischecked == 2) {
                        cancelZzOrHz();
                    }

                    // Both replies may set their flags before either message is handled, so the
                    // screen leads on only while it is not already finishing.
                    if (!isFinishing() && (postZzSuccess || zhuanzhen_ischecked != 1) && (postHzSuccess || out_ischecked != 1)) {
                        ToastUtil.showToast(activity, "提交成功！");
                        Intent intent = new Intent(activity, SignedSuccessActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                    break;

            }
        }
    };

    /**
     * Posts the decline for whichever part is set to 2, with the stored mobile number and token as
     * credentials, and reports back as flag 3.
     */
    private void cancelZzOrHz() {
        LoadingDialog.getInstance(activity).show();
        String actionUrl = "";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("username", CommonUtils.getMobile(activity));
        map.put("token", CommonUtils.getToken(activity));
        // The 转诊 decline is checked first. Since onCommit never lets both parts be 2, the else
        // branch covers the 会诊 case.
        if (zhuanzhen_ischecked == 2) {
            map.put("key", "notjoinzz");
            actionUrl = CommonUtils.getNotjoinzz(activity);
        } else if (out_ischecked == 2) {
            map.put("key", "notjoinhz");
            actionUrl = CommonUtils.getNotjoinhz(activity);
        }
        // Flag 3 makes onSuccess only log the reply and onCompleted dismiss the loading dialog.
        postHttpResult(actionUrl, map, "3", new TypeToken<QjResult<Object>>() {
        });
    }

    /**
     * The header views and click listeners are set up before the fetch, so the labels exist when
     * loadView writes to them. The loading dialog stays up until onCompleted sees flag 2.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_question_result);
        initView();
        initListener();
        LoadingDialog.getInstance(activity).show();
        doNet();
    }

    /**
     * Only the section containers and header views are looked up here. The checkboxes and edit
     * boxes inside each section are bound later by initZhuanzhenView or initWaidiView, once that
     * part is accepted.
     */
    private void initView() {
        mLl_zhuanzhen_all = (LinearLayout) findViewById(R.id.ll_zhuanzhen_all);
        mLl_zhuanzhen_check = (LinearLayout) findViewById(R.id.ll_zhuanzhen_check);

        mLl_out_check = (LinearLayout) findViewById(R.id.ll_out_check);

        mTv_shuoming = (TextView) findViewById(R.id.tv_shuoming);
        mLl_zhuanzhen_title = (LinearLayout) findViewById(R.id.ll_zhuanzhen_title);

        mLayout_zhuanzhen = findViewById(R.id.layout_zhuanzhen);
        mLayout_waidi = findViewById(R.id.layout_waidi);

        mTv_zhuanzhen = (TextView) findViewById(R.id.tv_zhuanzhen);
        mTv_waidi = (TextView) findViewById(R.id.tv_waidi);
        mIv_arrow_zhuanzhen = (ImageView) findViewById(R.id.iv_arrow_zhuanzhen);
        mIv_arrow_waidi = (ImageView) findViewById(R.id.iv_arrow_waidi);
    }

    /**
     * Only the two answer labels get click handlers. The checkboxes get theirs when their section
     * is built.
     */
    private void initListener() {
        mTv_zhuanzhen.setOnClickListener(onClickListener);
        mTv_waidi.setOnClickListener(onClickListener);
    }

    /**
     * Back arrow that finishes the screen, and the title 问卷调查 in white.
     */
    @Override
    public void initHeaderView() {
        initBackView(R.drawable.left_back_white_icon, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleViewValue(0, 0, R.color.white);
        setTitleViewValue("问卷调查");
    }

    /**
     * GETs the saved answers and tags the request with flag 2. onSuccess passes the parsed
     * SignedEntity to loadView, and onCompleted dismisses the loading dialog.
     */
    private void doNet() {
        String actionUrl = CommonUtils.getDoctordr(activity) + CommonUtils.getGetParm(activity, "");
        getHttpResult(actionUrl, "2", new TypeToken<QjResult<SignedEntity>>() {
        });
    }

    /**
     * Both labels flip their arrow up and open their popup. The popup's dismiss listener flips the
     * arrow back down.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.tv_zhuanzhen://显示是否接受的选择列表
                    mIv_arrow_zhuanzhen.setImageResource(R.drawable.arrow_small_up);
                    initZhuanzhenPop();
                    break;

                case R.id.tv_waidi://显示是否接受的选择列表
                    mIv_arrow_waidi.setImageResource(R.drawable.arrow_small_up);
                    initWaidiPop();
                    break;
            }
        }
    };

    /**
     * Builds a fresh popup on each tap, preselects the current answer and attaches the listener.
     * Picking accept sets state 1, shows the section and binds its widgets; picking decline sets
     * state 2 and hides it. Either pick closes the popup.
     */
    private void initZhuanzhenPop() {
        View contentView = View.inflate(activity, R.layout.pop_wenjuan, null);
        final RadioGroup rg_wenjuan = (RadioGroup) contentView.findViewById(R.id.rg_wenjuan);
        final RadioButton rb_wenjuan_1 = (RadioButton) contentView.findViewById(R.id.rb_wenjuan_1);
        final RadioButton rb_wenjuan_2 = (RadioButton) contentView.findViewById(R.id.rb_wenjuan_2);

        final PopupWindow pop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup with a background set can be closed by a touch outside it, which fires
        // the dismiss listener below.
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        // The preselection runs before the change listener is attached, so restoring the current
        // answer does not rerun the accept or decline code. State 0 leaves both buttons unchecked.
        if (zhuanzhen_ischecked == 1) {
            rb_wenjuan_1.setChecked(true);
            rb_wenjuan_2.setChecked(false);
        } else if (zhuanzhen_ischecked == 2) {
            rb_wenjuan_1.setChecked(false);
            rb_wenjuan_2.setChecked(true);
        }
        pop.showAsDropDown(mLl_zhuanzhen_check, 0, 0);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mIv_arrow_zhuanzhen.setImageResource(R.drawable.arrow_small_down);
            }
        });
        rg_wenjuan.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Accepting sets the state before initZhuanzhenView binds the widgets. Already
                // entered values stay in those widgets, because the views are looked up again
                // rather than recreated.
                if (rb_wenjuan_1.getId() == checkedId) {
                    mLayout_zhuanzhen.setVisibility(View.VISIBLE);
                    mTv_zhuanzhen.setText("会接受");

                    zhuanzhen_ischecked = 1;
                    initZhuanzhenView();

                    pop.dismiss();
                } else if (rb_wenjuan_2.getId() == checkedId) {
                    // Declining only hides the section. Its widgets and fields keep their values,
                    // but onCommit skips a part whose state is 2.
                    mLayout_zhuanzhen.setVisibility(View.GONE);
                    mTv_zhuanzhen.setText("暂不接受");

                    zhuanzhen_ischecked = 2;

                    pop.dismiss();

                }
            }
        });
    }

    /**
     * Mirrors initZhuanzhenPop for the 会诊 part, using out_ischecked, mLayout_waidi and
     * initWaidiView.
     */
    private void initWaidiPop() {
        View contentView = View.inflate(activity, R.layout.pop_wenjuan, null);
        final RadioGroup rg_wenjuan = (RadioGroup) contentView.findViewById(R.id.rg_wenjuan);
        final RadioButton rb_wenjuan_1 = (RadioButton) contentView.findViewById(R.id.rb_wenjuan_1);
        final RadioButton rb_wenjuan_2 = (RadioButton) contentView.findViewById(R.id.rb_wenjuan_2);

        final PopupWindow pop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        if (out_ischecked == 1) {
            rb_wenjuan_1.setChecked(true);
            rb_wenjuan_2.setChecked(false);
        } else if (out_ischecked == 2) {
            rb_wenjuan_1.setChecked(false);
            rb_wenjuan_2.setChecked(true);
        }

        pop.showAsDropDown(mLl_out_check, 0, 0);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mIv_arrow_waidi.setImageResource(R.drawable.arrow_small_down);
            }
        });
        rg_wenjuan.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Sets state 1, shows the section and binds its widgets before closing, so
                // onCommit can read them.
                if (rb_wenjuan_1.getId() == checkedId) {
                    mLayout_waidi.setVisibility(View.VISIBLE);
                    out_ischecked = 1;
                    mTv_waidi.setText("会接受");

                    initWaidiView();
                    pop.dismiss();
                } else if (rb_wenjuan_2.getId() == checkedId) {
                    // State 2 hides the section, and after the next successful save the handler
                    // posts the 会诊 decline.
                    mLayout_waidi.setVisibility(View.GONE);

                    out_ischecked = 2;
                    mTv_waidi.setText("暂不接受");

                    pop.dismiss();
                }
            }
        });
    }

    /**
     * Fills the screen from the saved answers. A part is filled only when its is_join is "1", and
     * then it is marked accepted and its widgets are bound before any box is checked. Each
     * setChecked here fires the shared listener, which updates the sets and value fields just as a
     * tap would. This method only checks boxes and never unchecks one, so boxes already checked on
     * screen stay checked alongside the loaded ones.
     */
    private void loadView(SignedEntity signedEntity) {
        // A part whose is_join is anything other than "1" keeps state 0. Its popup then opens with
        // neither answer selected, and onCommit neither posts nor declines it.
        if (signedEntity != null && signedEntity.getUserDoctorZz() != null && "1".equals(signedEntity.getUserDoctorZz().getIs_join())) {

            mLayout_zhuanzhen.setVisibility(View.VISIBLE);
            mTv_zhuanzhen.setText("会接受");

            zhuanzhen_ischecked = 1;
            initZhuanzhenView();

            // Example: a saved fee of 800 matches no preset, so 800 goes into the text box and
            // rb14 is checked. The listener then sets fee to empty, and onCommit reads 800 back
            // from the box.
            fee = signedEntity.getUserDoctorZz().getFee();
            if ("0".equals(fee)) {
                zhuanzhen_rb11.setChecked(true);
            } else if ("500".equals(fee)) {
                zhuanzhen_rb12.setChecked(true);
            } else if ("1000".equals(fee)) {
                zhuanzhen_rb13.setChecked(true);
            } else {
                zhuanzhen_edt_number.setText(fee);
                zhuanzhen_rb14.setChecked(true);
            }
            if (signedEntity != null && signedEntity.getUserDoctorZz() != null) {
                // The label read here, such as 一周内, is replaced by its code as soon as the
                // matching box is checked below.
                prep_days = signedEntity.getUserDoctorZz().getPrep_days();
                zhuanzhen_preferred_patient.setText(signedEntity.getUserDoctorZz().getPreferredPatient());
                zhuanzhen_preferred_patient.setSelection(zhuanzhen_preferred_patient.length());
                zhuanzhen_preferred_patient.clearFocus();
            }
            // A value other than these four checks no box, which leaves zhuanzhen_prep_days empty,
            // so submit is refused until a box is picked.
            if ("三天内".equals(prep_days)) {
                zhuanzhen_check31.setChecked(true);
            } else if ("一周内".equals(prep_days)) {
                zhuanzhen_check32.setChecked(true);
            } else if ("两周内".equals(prep_days)) {
                zhuanzhen_check33.setChecked(true);
            } else if ("三周内".equals(prep_days)) {
                zhuanzhen_check34.setChecked(true);
            }
        }

        if (signedEntity != null && signedEntity.getUserDoctorHz() != null && "1".equals(signedEntity.getUserDoctorHz().getIs_join())) {

            mLayout_waidi.setVisibility(View.VISIBLE);
            mTv_waidi.setText("会接受");

            out_ischecked = 1;
            initWaidiView();

            // Values 1 to 3 check the matching preset, whose listener copies its tag into
            // min_no_surgery. Any other value checks the custom box and goes into out_edt_number.
            // The box is checked before the text is set, and the listener leaves the text alone
            // when it checks out_rb14.
            min_no_surgery = signedEntity.getUserDoctorHz().getMin_no_surgery();
            if ("1".equals(min_no_surgery)) {
                out_rb11.setChecked(true);
            } else if ("2".equals(min_no_surgery)) {
                out_rb12.setChecked(true);
            } else if ("3".equals(min_no_surgery)) {
                out_rb13.setChecked(true);
            } else {
                out_rb14.setChecked(true);
                out_edt_number.setText(min_no_surgery);
                out_edt_number.setSelection(out_edt_number.length());
                out_edt_number.clearFocus();
            }

            // Cursors are moved to the end of the filled text so that editing continues after it.
            fee_min.setText(signedEntity.getUserDoctorHz().getFee_min());
            fee_max.setText(signedEntity.getUserDoctorHz().getFee_max());
            fee_min.setSelection(fee_min.length());
            fee_max.setSelection(fee_max.length());

            // Checking a box runs the listener's exclusivity rules, so a later code can undo an
            // earlier one. Example: train3h then train5h leaves only train5h checked, and none
            // then plane2h leaves only plane2h.
            List<String> travel = signedEntity.getUserDoctorHz().getTravel_duration();
            for (String code : travel) {

                if ("train3h".equals(code)) {
                    out_check31.setChecked(true);
                } else if ("train5h".equals(code)) {
                    out_check32.setChecked(true);
                } else if ("plane2h".equals(code)) {
                    out_check33.setChecked(true);
                } else if ("plane3h".equals(code)) {
                    out_check34.setChecked(true);
                } else if ("none".equals(code)) {
                    out_check35.setChecked(true);
                }
            }

            // Weekday codes 1 to 7 check their boxes independently, and unknown codes are ignored.
            List<String> weeks = signedEntity.getUserDoctorHz().getWeek_days();
            for (String code : weeks) {
                if ("1".equals(code)) {
                    out_chek41.setChecked(true);
                } else if ("2".equals(code)) {
                    out_chek42.setChecked(true);
                } else if ("3".equals(code)) {
                    out_chek43.setChecked(true);
                } else if ("4".equals(code)) {
                    out_chek44.setChecked(true);
                } else if ("5".equals(code)) {
                    out_chek45.setChecked(true);
                } else if ("6".equals(code)) {
                    out_chek46.setChecked(true);
                } else if ("7".equals(code)) {
                    out_chek47.setChecked(true);
                }
            }

            // Free-text answers are filled without validation; onCommit checks them when the form
            // is submitted.
            patients_prefer.setText(signedEntity.getUserDoctorHz().getPatients_prefer());
            freq_destination.setText(signedEntity.getUserDoctorHz().getFreq_destination());
            destination_req.setText(signedEntity.getUserDoctorHz().getDestination_req());
        }
    }

    /**
     * Shows the dialog and refetches whenever the screen comes back to the foreground, so loadView
     * runs again on top of the current widget state.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        LoadingDialog.getInstance(activity).show();
        doNet();
    }

    /**
     * Binds the 转诊 widgets and attaches the shared listener. It must run before any zhuanzhen_*
     * widget is used, and it runs again on each accept and each load. Registering a listener does
     * not fire it, so binding the edit boxes after the listeners leaves no gap.
     */
    private void initZhuanzhenView() {
        zhuanzhen_rb11 = (CheckBox) findViewById(R.id.referral_rb11);
        zhuanzhen_rb12 = (CheckBox) findViewById(R.id.referral_rb12);
        zhuanzhen_rb13 = (CheckBox) findViewById(R.id.referral_rb13);
        zhuanzhen_rb14 = (CheckBox) findViewById(R.id.referral_rb14);
        zhuanzhen_radioButtons = new CheckBox[]{zhuanzhen_rb11, zhuanzhen_rb12, zhuanzhen_rb13, zhuanzhen_rb14};

        zhuanzhen_check31 = (CheckBox) findViewById(R.id.referral_check31);
        zhuanzhen_check32 = (CheckBox) findViewById(R.id.referral_check32);
        zhuanzhen_check33 = (CheckBox) findViewById(R.id.referral_check33);
        zhuanzhen_check34 = (CheckBox) findViewById(R.id.referral_check34);
        // On API level 16 or lower, sets padding in pixels from density. Example: at density 2.0
        // the 20 and 5 give 40 px left and right and 10 px top and bottom.
        if (CommonUtils.getAPIVersion() <= Build.VERSION_CODES.JELLY_BEAN) {
            zhuanzhen_rb11.setPadding((int) (20 * MYApplication.density), (int) (5 * MYApplication.density), (int) (20 * MYApplication.density), (int) (5 * MYApplication.density));
            zhuanzhen_rb12.setPadding((int) (20 * MYApplication.density), (int) (5 * MYApplication.density), (int) (20 * MYApplication.density), (int) (5 * MYApplication.density));
            zhuanzhen_rb13.setPadding((int) (20 * MYApplication.density), (int) (5 * MYApplication.density), (int) (20 * MYApplication.density), (int) (5 * MYApplication.density));
            zhuanzhen_rb14.setPadding((int) (20 * MYApplication.density), (int) (5 * MYApplication.density), (int) (20 * MYApplication.density), (int) (5 * MYApplication.density));
            zhuanzhen_check31.setPadding((int) (20 * MYApplication.density), (int) (5 * MYApplication.density), (int) (20 * MYApplication.density), (int) (5 * MYApplication.density));
            zhuanzhen_check32.setPadding((int) (20 * MYApplication.density), (int) (5 * MYApplication.density), (int) (20 * MYApplication.density), (int) (5 * MYApplication.density));
            zhuanzhen_check33.setPadding((int) (20 * MYApplication.density), (int) (5 * MYApplication.density), (int) (20 * MYApplication.density), (int) (5 * MYApplication.density));
            zhuanzhen_check34.setPadding((int) (20 * MYApplication.density), (int) (5 * MYApplication.density), (int) (20 * MYApplication.density), (int) (5 * MYApplication.density));
        }
        zhuanzhen_radioButtons3 = new CheckBox[]{zhuanzhen_check31, zhuanzhen_check32, zhuanzhen_check33, zhuanzhen_check34};

        zhuanzhen_rb11.setOnCheckedChangeListener(onCheckedChangeListener);
        zhuanzhen_rb12.setOnCheckedChangeListener(onCheckedChangeListener);
        zhuanzhen_rb13.setOnCheckedChangeListener(onCheckedChangeListener);
        zhuanzhen_rb14.setOnCheckedChangeListener(onCheckedChangeListener);

        zhuanzhen_check31.setOnCheckedChangeListener(onCheckedChangeListener);
        zhuanzhen_check32.setOnCheckedChangeListener(onCheckedChangeListener);
        zhuanzhen_check33.setOnCheckedChangeListener(onCheckedChangeListener);
        zhuanzhen_check34.setOnCheckedChangeListener(onCheckedChangeListener);

        zhuanzhen_edt_number = (EditText) findViewById(R.id.zhuanzhen_edt_number);
        zhuanzhen_preferred_patient = (EditText) findViewById(R.id.preferred_patient);

        // The custom fee box is unfocusable while a preset is chosen, but it still gets clicks.
        // Tapping it checks rb14, and the listener then makes the box focusable and focuses it.
        zhuanzhen_edt_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zhuanzhen_rb11.setChecked(false);
                zhuanzhen_rb12.setChecked(false);
                zhuanzhen_rb13.setChecked(false);
                zhuanzhen_rb14.setChecked(true);
            }
        });
    }

    /**
     * Binds every 会诊 widget and attaches the shared listener. It must run before loadView,
     * onCommit or the listener touches out_* fields, which state 1 guarantees.
     */
    private void initWaidiView() {
        out_rb11 = (CheckBox) findViewById(R.id.out_rb11);
        out_rb12 = (CheckBox) findViewById(R.id.out_rb12);
        out_rb13 = (CheckBox) findViewById(R.id.out_rb13);
        out_rb14 = (CheckBox) findViewById(R.id.out_rb14);
        radioButtons = new CheckBox[]{out_rb11, out_rb12, out_rb13, out_rb14};

        out_check31 = (CheckBox) findViewById(R.id.out_check31);
        out_check32 = (CheckBox) findViewById(R.id.out_check32);
        out_check33 = (CheckBox) findViewById(R.id.out_check33);
        out_check34 = (CheckBox) findViewById(R.id.out_check34);
        out_check35 = (CheckBox) findViewById(R.id.out_check35);
        out_chek41 = (CheckBox) findViewById(R.id.out_chek41);
        out_chek42 = (CheckBox) findViewById(R.id.out_chek42);
        out_chek43 = (CheckBox) findViewById(R.id.out_chek43);
        out_chek44 = (CheckBox) findViewById(R.id.out_chek44);
        out_chek45 = (CheckBox) findViewById(R.id.out_chek45);
        out_chek46 = (CheckBox) findViewById(R.id.out_chek46);
        out_chek47 = (CheckBox) findViewById(R.id.out_chek47);

        out_edt_number = (EditText) findViewById(R.id.out_edt_number);
        fee_min = (EditText) findViewById(R.id.fee_min);
        fee_max = (EditText) findViewById(R.id.fee_max);
        patients_prefer = (EditText) findViewById(R.id.patients_prefer);
        freq_destination = (EditText) findViewById(R.id.freq_destination);
        destination_req = (EditText) findViewById(R.id.destination_req);
        // Same old-platform padding with different sizes. At density 1.5 the 2.5 becomes 3.75, and
        // the int cast truncates it to 3 px.
        if (CommonUtils.getAPIVersion() <= Build.VERSION_CODES.JELLY_BEAN) {
            out_rb11.setPadding((int) (20 * MYApplication.density), (int) (2.5 * MYApplication.density), (int) (10 * MYApplication.density), (int) (2.5 * MYApplication.density));
            out_rb12.setPadding((int) (20 * MYApplication.density), (int) (2.5 * MYApplication.density), (int) (10 * MYApplication.density), (int) (2.5 * MYApplication.density));
            out_rb13.setPadding((int) (20 * MYApplication.density), (int) (2.5 * MYApplication.density), (int) (10 * MYApplication.density), (int) (2.5 * MYApplication.density));
            out_rb14.setPadding((int) (20 * MYApplication.density), (int) (2.5 * MYApplication.density), (int) (10 * MYApplication.density), (int) (2.5 * MYApplication.density));
            out_check31.setPadding((int) (20 * MYApplication.density), (int) (2.5 * MYApplication.density), (int) (10 * MYApplication.density), (int) (2.5 * MYApplication.density));
            out_check32.setPadding((int) (20 * MYApplication.density), (int) (2.5 * MYApplication.density), (int) (10 * MYApplication.density), (int) (2.5 * MYApplication.density));
            out_check33.setPadding((int) (20 * MYApplication.density), (int) (2.5 * MYApplication.density), (int) (10 * MYApplication.density), (int) (2.5 * MYApplication.density));
            out_check34.setPadding((int) (20 * MYApplication.density), (int) (2.5 * MYApplication.density), (int) (10 * MYApplication.density), (int) (2.5 * MYApplication.density));
            out_check35.setPadding((int) (20 * MYApplication.density), (int) (2.5 * MYApplication.density), (int) (10 * MYApplication.density), (int) (2.5 * MYApplication.density));
            out_chek41.setPadding((int) (20 * MYApplication.density), (int) (2.5 * MYApplication.density), (int) (10 * MYApplication.density), (int) (2.5 * MYApplication.density));
            out_chek42.setPadding((int) (20 * MYApplication.density), (int) (2.5 * MYApplication.density), (int) (10 * MYApplication.density), (int) (2.5 * MYApplication.density));
            out_chek43.setPadding((int) (20 * MYApplication.density), (int) (2.5 * MYApplication.density), (int) (10 * MYApplication.density), (int) (2.5 * MYApplication.density));
            out_chek44.setPadding((int) (20 * MYApplication.density), (int) (2.5 * MYApplication.density), (int) (10 * MYApplication.density), (int) (2.5 * MYApplication.density));
            out_chek45.setPadding((int) (20 * MYApplication.density), (int) (2.5 * MYApplication.density), (int) (10 * MYApplication.density), (int) (2.5 * MYApplication.density));
            out_chek46.setPadding((int) (20 * MYApplication.density), (int) (2.5 * MYApplication.density), (int) (10 * MYApplication.density), (int) (2.5 * MYApplication.density));
            out_chek47.setPadding((int) (20 * MYApplication.density), (int) (2.5 * MYApplication.density), (int) (10 * MYApplication.density), (int) (2.5 * MYApplication.density));
        }
        out_rb11.setOnCheckedChangeListener(onCheckedChangeListener);
        out_rb12.setOnCheckedChangeListener(onCheckedChangeListener);
        out_rb13.setOnCheckedChangeListener(onCheckedChangeListener);
        out_rb14.setOnCheckedChangeListener(onCheckedChangeListener);

        out_check31.setOnCheckedChangeListener(onCheckedChangeListener);
        out_check32.setOnCheckedChangeListener(onCheckedChangeListener);
        out_check33.setOnCheckedChangeListener(onCheckedChangeListener);
        out_check34.setOnCheckedChangeListener(onCheckedChangeListener);
        out_check35.setOnCheckedChangeListener(onCheckedChangeListener);

        out_chek41.setOnCheckedChangeListener(onCheckedChangeListener);
        out_chek42.setOnCheckedChangeListener(onCheckedChangeListener);
        out_chek43.setOnCheckedChangeListener(onCheckedChangeListener);
        out_chek44.setOnCheckedChangeListener(onCheckedChangeListener);
        out_chek45.setOnCheckedChangeListener(onCheckedChangeListener);
        out_chek46.setOnCheckedChangeListener(onCheckedChangeListener);
        out_chek47.setOnCheckedChangeListener(onCheckedChangeListener);

        // Tapping the custom count box checks out_rb14, whose listener makes the box focusable and
        // focuses it.
        out_edt_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                out_rb11.setChecked(false);
                out_rb12.setChecked(false);
                out_rb13.setChecked(false);
                out_rb14.setChecked(true);
            }
        });
    }

    /**
     * One listener for every checkbox. It finds the group by view id and reads the box's tag as
     * its value, turning each check into a set entry and a value field. Unchecking a box from
     * inside this listener fires it again for that box, which is how the sets lose tags when a
     * group stays exclusive.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Concatenating with "" turns the tag into a String. The exclusive groups parse it as
            // an int, so their tags must be numeric strings from 1 to the group size.
            String value = buttonView.getTag() + "";
            int id = buttonView.getId();
            switch (id) {
                case R.id.referral_rb11:
                case R.id.referral_rb12:
                case R.id.referral_rb13:
                case R.id.referral_rb14://自定
                    if (isChecked) {
                        // 单选：取消同组其他选项
                        int length = zhuanzhen_radioButtons.length;
                        for (int i = 0; i < length; i++) {
                            // Example: checking referral_rb13 with tag 3 gives index 2, so boxes
                            // 0, 1 and 3 are unchecked, each firing this listener with isChecked
                            // false.
                            int index = Integer.parseInt(value) - 1;
                            if (index != i) {
                                zhuanzhen_radioButtons[i].setChecked(false);
                            }
                        }
                        // Preset fees clear and lock the custom box. Tag 4 sets fee to empty so
                        // that onCommit takes the typed amount instead.
                        if ("1".equals(value)) {
                            fee = "0";
                            zhuanzhen_edt_number.setText("");
                            zhuanzhen_edt_number.setFocusable(false);
                        } else if ("2".equals(value)) {
                            fee = "500";
                            zhuanzhen_edt_number.setText("");
                            zhuanzhen_edt_number.setFocusable(false);
                        } else if ("3".equals(value)) {
                            fee = "1000";
                            zhuanzhen_edt_number.setText("");
                            zhuanzhen_edt_number.setFocusable(false);
                        } else if ("4".equals(value)) {
                            fee = "";
                            zhuanzhen_edt_number.setFocusable(true);
                            zhuanzhen_edt_number.setFocusableInTouchMode(true);
                            zhuanzhen_edt_number.requestFocus();
                            zhuanzhen_edt_number.setSelection(zhuanzhen_edt_number.length());
                        }
                        zhuanzhenfee.add(value);
                    } else {
                        zhuanzhenfee.remove(value);
                        if (!zhuanzhen_rb14.isChecked()) {//服务费 自定 框
                            zhuanzhen_edt_number.setText("");
                            zhuanzhen_edt_number.setFocusable(false);
                        }
                    }
                    break;
                case R.id.out_rb11:
                case R.id.out_rb12:
                case R.id.out_rb13:
                case R.id.out_rb14://自定
                    if (isChecked) {
                        // 单选：取消同组其他选项
                        int length = radioButtons.length;
                        for (int i = 0; i < length; i++) {
                            int index = Integer.parseInt(value) - 1;
                            if (index != i) {
                                radioButtons[i].setChecked(false);
                            }
                        }
                        // Presets store their tag as the count. The custom box leaves
                        // min_no_surgery untouched, and onCommit overwrites it with the typed
                        // count.
                        if (id != R.id.out_rb14) {
                            min_no_surgery = value;
                            out_edt_number.setText("");
                            out_edt_number.setFocusable(false);
                        } else {
                            out_edt_number.setFocusable(true);
                            out_edt_number.setFocusableInTouchMode(true);
                            out_edt_number.requestFocus();
                            out_edt_number.setSelection(out_edt_number.length());
                        }
                        huizhen.add(value);
                    } else {
                        // Unchecking out_rb14, for example because a preset was checked, clears
                        // and locks the custom count box.
                        huizhen.remove(value);
                        if (!out_rb14.isChecked()) {//手术台数 自定 框
                            out_edt_number.setText("");
                            out_edt_number.setFocusable(false);
                        }
                    }
                    break;
                case R.id.out_check31:
                case R.id.out_check32:
                case R.id.out_check33:
                case R.id.out_check34:
                case R.id.out_check35:
                    // The two train options exclude each other, the two plane options exclude each
                    // other, and the last option excludes all four. The set therefore holds at
                    // most one train tag and one plane tag, or only the last tag. The values sent
                    // are these tags, the same codes loadView matches.
                    if (isChecked) {
                        if (id == R.id.out_check31) {
                            out_check32.setChecked(false);
                            out_check35.setChecked(false);
                        } else if (id == R.id.out_check32) {
                            out_check31.setChecked(false);
                            out_check35.setChecked(false);
                        } else if (id == R.id.out_check33) {
                            out_check34.setChecked(false);
                            out_check35.setChecked(false);
                        } else if (id == R.id.out_check34) {
                            out_check33.setChecked(false);
                            out_check35.setChecked(false);
                        } else if (id == R.id.out_check35) {
                            out_check31.setChecked(false);
                            out_check32.setChecked(false);
                            out_check33.setChecked(false);
                            out_check34.setChecked(false);
                        }

                        travel_duration.add(value);
                    } else {
                        travel_duration.remove(value);
                    }
                    break;
                case R.id.out_chek41:
                case R.id.out_chek42:
                case R.id.out_chek43:
                case R.id.out_chek44:
                case R.id.out_chek45:
                case R.id.out_chek46:
                case R.id.out_chek47:
                    // Weekdays are not exclusive. Each box just adds or removes its own tag.
                    if (isChecked) {
                        out_week_days.add(value);
                    } else {
                        out_week_days.remove(value);
                    }
                    break;
                case R.id.referral_check31:
                case R.id.referral_check32:
                case R.id.referral_check33:
                case R.id.referral_check34:
                    if (isChecked) {
                        // 单选：取消同组其他选项
                        int length = zhuanzhen_radioButtons3.length;
                        for (int i = 0; i < length; i++) {
                            int index = Integer.parseInt(value) - 1;
                            if (index != i) {
                                zhuanzhen_radioButtons3[i].setChecked(false);
                            }
                        }
                        // Tag 1 to 4 maps to the code posted as prep_days. Example: tag 2 gives
                        // 1w.
                        if ("1".equals(value)) {
                            prep_days = "3d";
                        } else if ("2".equals(value)) {
                            prep_days = "1w";
                        } else if ("3".equals(value)) {
                            prep_days = "2w";
                        } else if ("4".equals(value)) {
                            prep_days = "3w";
                        }
                        // zhuanzhen_prep_days holds the tag of the checked preparation-time box;
                        // onCommit only tests it for emptiness.
                        zhuanzhen_prep_days.add(value);
                    } else {
                        zhuanzhen_prep_days.remove(value);
                    }
                    break;
            }
        }
    };

    /**
     * 提交问卷调查结果
     *
     * @param view
     */
    public void onCommit(View view) {
        // Validates in a fixed order and stops at the first failure with one toast, so nothing is
        // posted unless every check for every accepted part passes. At least one part must be
        // accepted.
        if (zhuanzhen_ischecked != 1 && out_ischecked != 1) {
            ToastUtil.showToast(activity, "请至少选择转诊或会诊中的一个");
            return;
        }
        String preferred = "";
        String fee_min = "";
        String fee_max = "";
        String patients = "";
        String freq = "";
        String destination = "";
        String week = "";
        String duration = "";
        // 转诊 needs the case-requirement text, a fee and a preparation time.
        if (zhuanzhen_ischecked == 1) {
            preferred = zhuanzhen_preferred_patient.getText().toString();
            if (TextUtils.isEmpty(preferred)) {
                ToastUtil.showToast(activity, "请填写对转诊病例的要求!");
                return;
            }

            // With the custom option checked (or no fee chosen), the amount comes from the text
            // box on every submit, so a changed amount replaces the one read before.
            if (TextUtils.isEmpty(fee) || zhuanzhen_rb14.isChecked()) {
                fee = zhuanzhen_edt_number.getText().toString();
                if (TextUtils.isEmpty(fee)) {
                    ToastUtil.showToast(activity, "请选择或填写正确的转诊费!");
                    return;
                }
            }

            // Only emptiness is tested here. The value posted is prep_days, which the listener
            // keeps in step with the checked box.
            if (zhuanzhen_prep_days.isEmpty()) {
                ToastUtil.showToast(activity, "请选择最快安排床位时间!");
                return;
            }
        }
        if (out_ischecked == 1) {
            // A non-empty huizhen means some count box is checked. With the custom box checked,
            // the typed text replaces min_no_surgery, and it must not be empty.
            if (huizhen.isEmpty()) {
                ToastUtil.showToast(activity, "请选择或填写对手术台数要求!");
                return;
            } else if (out_rb14.isChecked()) {
                min_no_surgery = out_edt_number.getText().toString();
            }
            if (TextUtils.isEmpty(min_no_surgery)) {
                ToastUtil.showToast(activity, "请填写对手术台数要求!");
                return;
            }

            // These locals hide the fee_min and fee_max EditText fields and are read fresh from
            // the same views by id.
            fee_min = ((TextView) findViewById(R.id.fee_min)).getText().toString();
            fee_max = ((TextView) findViewById(R.id.fee_max)).getText().toString();
            if (Utils.isStringEmpty(fee_min)) {
                ToastUtil.showToast(activity, "请填写最低额!");
                return;
            } else if (Utils.isStringEmpty(fee_max)) {
                ToastUtil.showToast(activity, "请填写最高额!");
                return;
            } else if (Double.parseDouble(fee_max) <= Double.parseDouble(fee_min)) {
                ToastUtil.showToast(activity, "最高额必须大于最低额!");
                return;
            }
            if (travel_duration.isEmpty()) {
                ToastUtil.showToast(activity, "请选择时间成本要求!");
                return;
            }
            if (out_week_days.isEmpty()) {
                ToastUtil.showToast(activity, "请选择方便会诊的时间!");
                return;
            }

            patients = patients_prefer.getText().toString();
            freq = freq_destination.getText().toString();
            destination = destination_req.getText().toString();
            if (TextUtils.isEmpty(patients)) {
                ToastUtil.showToast(activity, "请填写希望会诊什么样的病人!");
                return;
            } else if (TextUtils.isEmpty(freq)) {
                ToastUtil.showToast(activity, "请填写常去会诊的地方或医院!");
                return;
            } else if (Utils.isStringEmpty(destination)) {
                ToastUtil.showToast(activity, "请填写对手术地点条件的要求!");
                return;
            }

            // Joins the tags with commas and then drops the last comma. Example: {1, 3} gives
            // "1,3," and then "1,3". The order follows HashSet iteration, not box order. The
            // emptiness check above keeps the substring in range.
            Iterator<String> iter = out_week_days.iterator();
            while (iter.hasNext()) {
                String value = iter.next();
                week += value + ",";
            }
            week = week.substring(0, week.length() - 1);

            iter = travel_duration.iterator();
            while (iter.hasNext()) {
                String value = iter.next();
                duration += value + ",";
            }
            duration = duration.substring(0, duration.length() - 1);
        }
        // A new submit starts with neither save counted, so the handler waits for this round's.
        postZzSuccess = false;
        postHzSuccess = false;
        LoadingDialog.getInstance(activity).show();
        // Posted with flag 0. onSuccess sets postZzSuccess and messages the handler.
        if (zhuanzhen_ischecked == 1) {
            Map<String, Object> map_zz = new HashMap<String, Object>();
            map_zz.put("username", CommonUtils.getMobile(activity));
            map_zz.put("token", CommonUtils.getToken(activity));
            map_zz.put("preferred_patient", preferred);
            map_zz.put("fee", fee);
            map_zz.put("prep_days", prep_days);
            map_zz.put("is_join", "1");
            map_zz.put("key", "doctorzz");
            String actionUrl_zz = CommonUtils.getSavedoctorzz(activity);
            postHttpResult(actionUrl_zz, map_zz, "0", new TypeToken<QjResult<Object>>() {
            });
        }

        // Posted with flag 1 and sent with the joined week and duration strings. When both parts
        // are accepted, the two posts go out together, and the handler waits until both have
        // succeeded.
        if (out_ischecked == 1) {
            Map<String, Object> map_hz = new HashMap<String, Object>();
            map_hz.put("username", CommonUtils.getMobile(activity));
            map_hz.put("token", CommonUtils.getToken(activity));
            map_hz.put("min_no_surgery", min_no_surgery);
            map_hz.put("travel_duration", duration);
            map_hz.put("fee_min", fee_min);
            map_hz.put("fee_max", fee_max);
            map_hz.put("week_days", week);
            map_hz.put("patients_prefer", patients);
            map_hz.put("freq_destination", freq);
            map_hz.put("destination_req", destination);
            map_hz.put("is_join", 1);
            map_hz.put("key", "doctorhz");
            String actionUrl_hz = CommonUtils.getSavedoctorhz(activity);
            postHttpResult(actionUrl_hz, map_hz, "1", new TypeToken<QjResult<Object>>() {
            });
        }
    }

    /**
     * The flag identifies which request replied: 0 and 1 are the saves, which are recorded and
     * passed to the handler; 2 is the fetch, whose SignedEntity fills the screen unless it is
     * null; 3 is the decline, which is only logged.
     */
    @Override
    public void onSuccess(QjResult result, String flg) {
        super.onSuccess(result, flg);
        if (flg.equals("0")) {
            postZzSuccess = true;
            handler.sendEmptyMessage(0);
        } else if (flg.equals("1")) {
            postHzSuccess = true;
            handler.sendEmptyMessage(1);
        } else if (flg.equals("2")) {
            SignedEntity signedEntity = (SignedEntity) result.getResults();
            if (signedEntity != null) {
                loadView(signedEntity);
            }
        } else if (flg.equals("3")) {
            LogUtils.d(TAG, "修改成功");
        }
    }

    /**
     * Dismisses the dialog when a request ends, unless the other save has already succeeded, since
     * the handler is then moving off this screen.
     */
    @Override
    public void onCompleted(Exception e, String flg) {
        super.onCompleted(e, flg);
        // && binds tighter than ||. Example: with both parts posted and the 会诊 save already done,
        // the end of flag 0 keeps the dialog, while with only 转诊 posted postHzSuccess stays false
        // and the dialog closes.
        if (flg.equals("0") && !postHzSuccess || flg.equals("1") && !postZzSuccess) {
            LoadingDialog.getInstance(activity).dismiss();
        }
        // The fetch and the decline each close the dialog opened for them.
        if (flg.equals("2") || flg.equals("3")) {
            LoadingDialog.getInstance(activity).dismiss();
        }
    }

}
