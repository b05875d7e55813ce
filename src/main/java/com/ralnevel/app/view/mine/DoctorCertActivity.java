/*
 * Shows the certificate image stored on the server and lets the user pick one replacement image
 * and submit it. onCreate loads the latest stored file through doNetGetImg. The commit button's
 * text acts as the state: "上传照片" or "修改" opens ImageGridActivity with request 1013,
 * onActivityResult shows the pick and sets "提交", and "提交" runs upQiNiu. upQiNiu uploads the file,
 * doNetSaveFile registers the remote key with the server, and the handler's message 2 posts a
 * reminder request whose flag "2" success finishes the activity. The BimpTempHelper singleton's
 * chosen-image list is shared with the picker and is cleared before each pick.
 */
package com.ralnevel.app.view.mine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorlator.framework.BaseActivity;
import com.dorlator.framework.bitmap.BimpTempHelper;
import com.dorlator.framework.bitmap.BitmapCache;
import com.dorlator.framework.bitmap.ImageGridActivity;
import com.dorlator.framework.bitmap.ImageItem;
import com.dorlator.framework.bitmap.PhotoActivity;
import com.dorlator.framework.common.QJNetUICallback2;
import com.dorlator.framework.common.QjResult;
import com.dorlator.framework.network.Net;
import com.dorlator.framework.network2.NetOld;
import com.dorlator.framework.utils.ToastUtil;
import com.dorlator.framework.widget.LoadingDialog;
import com.google.gson.reflect.TypeToken;
import com.ralnevel.app.R;
import com.ralnevel.app.utls.CommonUtils;
import com.ralnevel.app.utls.Constants;
import com.ralnevel.app.utls.IntentHelper;
import com.ralnevel.app.utls.UploadUtils;
import com.ralnevel.app.view.MainActivity;
import com.ralnevel.app.view.mine.bean.ImgQiNiuEntity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 医生执业证书
 *
 */
public class DoctorCertActivity extends BaseActivity{
    /**
     * Step-four layout, visible only when the activity is opened from registration.
     */
    private LinearLayout mLl_step4;
    private Button mBtn_doctorcert_commit;
    /**
     * iv_cert_cancel reopens the picker; it becomes visible only after a pick.
     */
    private ImageView mIv_docter_cert,iv_cert_cancel;
    /**
     * Receives the item built from the server's latest file in doNetGetImg.
     */
    private List<ImageItem> dataChoosed = new ArrayList<ImageItem>();
    private ProgressDialog progressDialog;
    /**
     * Displays local file paths in showImage; network URLs bypass it.
     */
    private BitmapCache mCache;
    /**
     * Single-item list handed to PhotoActivity for the full-size view; every load or pick clears
     * it before adding, so it never holds more than one item.
     */
    private List<ImageItem> showPhotoBig = new ArrayList<ImageItem>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // initView runs first because initListener attaches to the views it finds, and doNetGetImg
        // runs last because its callback writes into those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_cert);
        initView();
        initListener();
        doNetGetImg();
    }

    @Override
    public void initHeaderView() {
        initBackView(R.drawable.left_back_white_icon, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitleViewValue(0, 0, R.color.white);
    }

    private void initView() {
        mLl_step4 = (LinearLayout) findViewById(R.id.ll_step4);
        mBtn_doctorcert_commit = (Button) findViewById(R.id.btn_doctorcert_commit);
        mIv_docter_cert = (ImageView) findViewById(R.id.iv_docter_cert);
        iv_cert_cancel = (ImageView) findViewById(R.id.iv_cert_cancel);
        mCache = new BitmapCache(this, 250);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("上传中...");

        // The same extra is read again in onSuccess to decide where to go after submitting.
        final boolean isFromRegister = getIntent().getBooleanExtra("isFromRegister", false);
        if (isFromRegister) {
            mLl_step4.setVisibility(View.VISIBLE);
            setTitleViewValue("医师执业证书");
            // The option lets registration skip the upload: it opens MainActivity on the "mine"
            // tab and finishes this screen.
            initOptionView(0, R.string.add_later, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showToast(activity, "感谢注册！请记得上传照片以完成认证。", 3000);
                    Bundle bundle = new Bundle();
                    bundle.putString("checkedFragment", "mine");
                    IntentHelper.getInstance(activity).gotoActivity(MainActivity.class, bundle);
                    DoctorCertActivity.this.finish();
                }
            });
        } else {
            mLl_step4.setVisibility(View.GONE);
            setTitleViewValue("医师资格认证");
        }
    }

    private void initListener() {
        mBtn_doctorcert_commit.setOnClickListener(onClickListener);
        mIv_docter_cert.setOnClickListener(onClickListener);
        iv_cert_cancel.setOnClickListener(onClickListener);
    }

    /**
     * One listener for all three views, dispatched by view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_docter_cert:
                    if (null != mIv_docter_cert) {
                        Bundle bundle = new Bundle();
                        // The preview opens only when showPhotoBig has an item, so before any load
                        // or pick a tap does nothing.
                        if (null != showPhotoBig && showPhotoBig.size() > 0) {
                            bundle.putSerializable("dataChoosed", (Serializable) showPhotoBig);
                            Intent intent = new Intent(activity, PhotoActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                    break;
                case R.id.iv_cert_cancel:
                    // The shared list is cleared so that after the picker returns, index 0 is the
                    // new choice; "phone_need_sum" 1 asks for a single image.
                    BimpTempHelper.getInstance().getImageItemsChoosend().clear();
                    Intent intent2 = new Intent(DoctorCertActivity.this, ImageGridActivity.class);
                    intent2.putExtra("phone_need_sum", 1);
                    startActivityForResult(intent2, 1013);
                    break;
                case R.id.btn_doctorcert_commit:
                    // The button's label decides the action: before a pick it opens the picker,
                    // after a pick it reads "提交" and submits.
                    if ("上传照片".equals(mBtn_doctorcert_commit.getText()) || "修改".equals(mBtn_doctorcert_commit.getText())) {
                        BimpTempHelper.getInstance().getImageItemsChoosend().clear();
                        Intent intent1 = new Intent(DoctorCertActivity.this, ImageGridActivity.class);
                        intent1.putExtra("phone_need_sum", 1);
                        startActivityForResult(intent1, 1013);
                        break;
                    } else if ("提交".equals(mBtn_doctorcert_commit.getText())) {
                        upQiNiu();
                    }
                    break;
            }
        }
    };
    private void doNetGetImg() {
        LoadingDialog.getInstance(activity).show();
        // The token parameter is appended to the file-list URL.
        String url = UploadUtils.PATIENTAPP_FILE_CER_URL + CommonUtils.getTokenParam(activity);
        QJNetUICallback2<QjResult<HashMap<String, List<ImgQiNiuEntity>>>> callback = new QJNetUICallback2<QjResult<HashMap<String, List<ImgQiNiuEntity>>>>(activity) {
            @Override
            public void onSuccess(QjResult<HashMap<String, List<ImgQiNiuEntity>>> result) {
                if (result != null && result.getResults() != null) {
                    // Only the last entry of "files" is used: with three files, index 2 supplies
                    // the thumbnail shown and the full URL kept in upImagePath.
                    List<ImgQiNiuEntity> list = result.getResults().get("files");
                    if (list != null && list.size() > 0) {
                        ImageItem item = new ImageItem();
                        item.imagePath = list.get(list.size() - 1).getThumbnailUrl();
                        item.upImagePath = list.get(list.size() - 1).getAbsFileUrl();
                        dataChoosed.add(item);
                        showImage(item.imagePath, mIv_docter_cert, 0);
                        showPhotoBig.clear();
                        showPhotoBig.add(item);
                        BimpTempHelper.getInstance().getImageItemsChoosend().clear();
                        mBtn_doctorcert_commit.setText("修改");
                    }
                    // The button is enabled whenever results arrive, even if the list is empty, so
                    // a first upload stays possible.
                    mBtn_doctorcert_commit.setEnabled(true);
                }
            }

            @Override
            public void onError(Exception ex, QjResult<HashMap<String, List<ImgQiNiuEntity>>> result) {
                super.onError(ex, result);
                ToastUtil.showToast(activity, "获取失败！", Toast.LENGTH_LONG);
            }

            @Override
            public void onCompleted(Exception ex, QjResult<HashMap<String, List<ImgQiNiuEntity>>> result) {
                super.onCompleted(ex, result);
                // The loading dialog opened at the start of doNetGetImg is dismissed here for both
                // outcomes.
                LoadingDialog.getInstance(activity).dismiss();
            }
        };
        NetOld.with(activity)
                .fetch(url, null, new TypeToken<QjResult<HashMap<String, List<ImgQiNiuEntity>>>>() {
                }, callback);
    }


    /**
     * Set only by onActivityResult; the button reads "提交" only after that, so upQiNiu normally
     * finds it set.
     */
    private String mChoosedImagePath;
    /**
     * Every message dismisses both dialogs; 1 shows the upload-failure toast and 2 shows success
     * and posts the reminder. The same handler is also passed to mCache.displayBmp.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressDialog.dismiss();
            LoadingDialog.getInstance(activity).dismiss();
            if (msg.what == 1) {
                ToastUtil.showToast(activity, "一张照片上传失败！");
            }
            if (msg.what == 2) {
                ToastUtil.showToast(activity, "提交成功", Toast.LENGTH_SHORT);
                final String url = Constants.do_send_remind;
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("username", CommonUtils.getMobile(activity));
                map.put("token", CommonUtils.getToken(activity));
                map.put("key", "remind_info");
                LoadingDialog.getInstance(activity).show();
                // Flag "2" routes this request's response to onSuccess and onError below.
                postHttpResult(url, map, "2", new TypeToken<QjResult<Map<String, String>>>() {
                });
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1013 with RESULT_OK is handled; a cancelled pick leaves the image, button
        // text and showPhotoBig unchanged. get(0) relies on the picker having filled the shared
        // list.
        if (requestCode == 1013 && resultCode == RESULT_OK) {
            final List<ImageItem> imageItemsChoosend = BimpTempHelper.getInstance().getImageItemsChoosend();
            mChoosedImagePath = imageItemsChoosend.get(0).imagePath;
            showImage(mChoosedImagePath, mIv_docter_cert, 0);
            ImageItem item = new ImageItem();
            item.imagePath = mChoosedImagePath;
            showPhotoBig.clear();
            showPhotoBig.add(item);
            mBtn_doctorcert_commit.setText("提交");
            iv_cert_cancel.setVisibility(View.VISIBLE);
        }
    }

    private void showImage(String imagePath, ImageView imageView, int defaultIamge) {
        if(imagePath.contains("http://")){
            Net.displayRoundImage(imagePath, imageView, 0);
        } else {
            mCache.displayBmp(imageView, imagePath, handler);
        }
    }

    private void upQiNiu() {
        progressDialog.show();
        // With no chosen path the list stays empty and nothing is sent for registration.
        final List<File> files = new ArrayList<File>();
        if(mChoosedImagePath != null && !"".equals(mChoosedImagePath)) {
            files.add(new File(mChoosedImagePath));
        }
        String phone = CommonUtils.getMobile(activity);
        // Only the last four digits of the phone form the key prefix: "13800001234" gives
        // "doc_1234"; shorter numbers are used whole, and null gives "doc_null".
        if (phone != null && phone.length() >= 4) {
            phone = phone.substring(phone.length() - 4, phone.length());
        }
        UploadUtils uploadUtils = new UploadUtils("doc_" + phone);
        uploadUtils.uploadFiles(activity, UploadUtils.PATIENT_QN_TOKEN, files, new UploadUtils.OnLoadListener() {
            @Override
            public void onLoadSuccess(String remoteDomain, String key, String fileName, int index) {
                // index maps the per-file callback back to the local File, whose size and name
                // doNetSaveFile needs.
                doNetSaveFile(remoteDomain, files.get(index), index, key);
            }

            @Override
            public void onLoadSuccess(String remoteMomain, String key, String fileNames) {
                // The all-files callback only dismisses the loading dialog; progressDialog stays
                // up until the handler receives message 1 or 2.
                LoadingDialog.getInstance(activity).dismiss();
            }

            @Override
            public void onLoadFail() {
                progressDialog.dismiss();
                LoadingDialog.getInstance(activity).dismiss();
                Toast.makeText(activity, "上传失败！", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void doNetSaveFile(String remoteDomain, File file, int index, String key) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appFile[token]", CommonUtils.getToken(activity));
        map.put("appFile[username]", CommonUtils.getMobile(activity));
        // Size is sent in whole kilobytes by integer division: 5000 bytes gives "4".
        map.put("appFile[size]", file.length() / 1024 + "");
        // The check is case-sensitive, so only a lowercase ".png" suffix gives "png"; every other
        // name is sent as "jpg".
        if (file.getName().endsWith(".png")) {
            map.put("appFile[type]", "png");
        } else {
            map.put("appFile[type]", "jpg");
        }
        map.put("appFile[remoteDomain]", remoteDomain);
        map.put("appFile[remoteKey]", key);
        QJNetUICallback2<QjResult<HashMap<String, Object>>> callback = new QJNetUICallback2<QjResult<HashMap<String, Object>>>(activity) {
            @Override
            public void onSuccess(QjResult<HashMap<String, Object>> result) {
                // A null result counts as failure and shows the failure toast through message 1.
                if (result != null) {
                    handler.sendEmptyMessage(2);
                } else {
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onError(Exception ex, QjResult<HashMap<String, Object>> result) {
                super.onError(ex, result);
                ToastUtil.showToast(activity, "提交自己服务器失败！", Toast.LENGTH_LONG);
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onCompleted(Exception ex, QjResult<HashMap<String, Object>> result) {
                super.onCompleted(ex, result);
            }
        };
        NetOld.with(activity).fetch(UploadUtils.PATIENT_SAVE_APP_CER_FILE, map, new TypeToken<QjResult<HashMap<String, Object>>>() {
        }, callback);
    }

    @Override
    public void onSuccess(QjResult result, String flg) {
        super.onSuccess(result, flg);
        // Only the reminder request (flag "2") ends the screen; it finishes in both cases, after
        // first opening MainActivity when started from registration.
        if (flg.equals("2")) {
            final boolean isFromRegister = getIntent().getBooleanExtra("isFromRegister", false);
            if (isFromRegister) {
                Bundle bundle = new Bundle();
                bundle.putString("checkedFragment", "home");
                IntentHelper.getInstance(activity).gotoActivity(MainActivity.class);
            }
            DoctorCertActivity.this.finish();
        }
    }
    @Override
    public void onError(Exception ex, Object result, String flg) {
        super.onError(ex, result, flg);
        // Only flag "1" errors become the failure message; errors for the flag "2" reminder
        // request are left to the base class.
        if ("1".equals(flg)) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onFailure(QjResult result, String flg) {
        super.onFailure(result, flg);
    }
}
