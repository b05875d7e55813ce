/*
 * Downloads a patch file from the intent's "download_url" extra on the IntentService worker
 * thread, saves it as files/myzd/apatch.apatch and passes its path to PatchManager.addPatch. The
 * result reaches the handler as message 0 on success, or as message 1 carrying the URL after any
 * exception. The handler records the app version code in CommonUtils preferences and, on success,
 * shows a restart dialog. The handler is a field created along with the service on the main
 * thread, so its messages run there while doDownLoad runs on the worker thread.
 */
package com.ralnevel.app.view.localdata.server;

import android.app.AlertDialog;
import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.euler.andfix.patch.PatchManager;
import com.dorlator.framework.utils.SharedPreferenceUtils;
import com.dorlator.framework.utils.Utils;
import com.ralnevel.app.R;
import com.ralnevel.app.utls.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateIntentService extends IntentService {
    private final static String TAG = "UpdateIntentService";

    public UpdateIntentService() {
        // The name given to super labels the worker thread that runs onHandleIntent.
        super("UpdateIntentService");
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Success: the current version code becomes the applied patch code and both stored
            // failure values are emptied.
            if (msg.what == 0) {
                CommonUtils.setApatchCode(getApplicationContext(), "" + Utils.getAppVersionCode(getApplicationContext()));
                CommonUtils.setFailApatchCode(getApplicationContext(), "");
                CommonUtils.setFailApatchUrl(getApplicationContext(), "");
                showDialog();
            } else if (msg.what == 1) {
                CommonUtils.setFailApatchCode(getApplicationContext(), "" + Utils.getAppVersionCode(getApplicationContext()));
                CommonUtils.setFailApatchUrl(getApplicationContext(), (String) msg.obj);
            }
        }
    };

    private void showDialog() {
        // The dialog is built from the application context, and the TYPE_SYSTEM_ALERT window type
        // lets it show without an activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
        final AlertDialog mDialog = builder.create();
        Window window = mDialog.getWindow();
        int type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT; //系统级别的 dialog
        mDialog.getWindow().setType(type);
        mDialog.show();
        // The content view is set after show(), replacing the layout AlertDialog installs when
        // first shown, so ids are looked up in R.layout.view_dialog.
        window.setContentView(R.layout.view_dialog);
        TextView dialogTitle = (TextView) window.findViewById(R.id.title);
        TextView dialogContent = (TextView) window.findViewById(R.id.content);
        dialogTitle.setText("温馨提示");
        dialogContent.setText("应用更新完成，重启后生效!");
        Button confirm = (Button) window.findViewById(R.id.ok);
        Button cancels = (Button) window.findViewById(R.id.res);
        mDialog.setCanceledOnTouchOutside(false);
        confirm.setText("重启");
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog text says the update takes effect after a restart, so confirming
                // restarts the app before dismissing.
                CommonUtils.restartAPP(getApplicationContext(), 100);
                mDialog.dismiss();
            }
        });
        cancels.setText("取消");
        cancels.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing extra gives null; new URL then throws, and the catch block stores null as the
        // failed URL.
        String urlStr = intent.getStringExtra("download_url");
        doDownLoad(urlStr);
    }

    private void doDownLoad(String urlStr) {
        HttpURLConnection conn = null;
        InputStream input = null;
        OutputStream output = null;
        try {
            final PatchManager mPatchManager = new PatchManager(this);
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            String dir = this.getFilesDir().getAbsolutePath();
            String dirName = dir + File.separator + "myzd";
            // mkdir creates only the last level, which is enough because getFilesDir returns an
            // existing directory.
            File dirFile = new File(dirName);
            if (!(dirFile.exists())) {
                dirFile.mkdir();
            }
            String pathName = dir + File.separator + "myzd" + File.separator + "apatch.apatch";
            File file = new File(pathName);
            // The stream is opened before the old file is deleted, so an unreachable URL leaves
            // the previous patch file in place.
            input = conn.getInputStream();
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            output = new FileOutputStream(file);
            // Copies in 4 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            // Both streams are closed before addPatch so every byte is written to the file before
            // PatchManager reads it.
            if (output != null) {
                output.close();
            }
            if (input != null) {
                input.close();
            }
            mPatchManager.addPatch(pathName);
            // The fixSuccess flag is saved before the handler is signalled.
            SharedPreferenceUtils.getInstance(getApplicationContext(), "fixSuccess").save("fixSuccess", true);
            handler.sendEmptyMessage(0);
        } catch (Exception e) {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = urlStr;
            handler.sendMessage(msg);
        } finally {
            // Also when the download fails partway: the streams and the connection are released.
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
