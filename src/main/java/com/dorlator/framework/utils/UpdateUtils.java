/*
 * Checks a server for a newer app version, offers an update dialog, downloads the new apk to
 * external storage, verifies it and launches the installer. checkVersion runs the request and
 * parseJson on a worker thread; parseJson posts a message to mHandler, which shows the forced or
 * optional dialog on the thread that built the instance. Pressing update shows the progress dialog
 * and starts downApk, another worker thread that streams the file and posts progress, success or
 * failure back to the handler. Success leads to installNewApk, failure to a new checkVersion. The
 * static flags isNeedUpdate, isDownLoading and isNotForce are shared by every instance and decide
 * whether checkVersion does anything.
 */
package com.dorlator.framework.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import com.dorlator.framework.R;
import com.dorlator.framework.network.URLHandler;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUtils {

	/**
	 * Created without a Looper argument, so it is bound to the constructing thread's Looper; the
	 * constructor must therefore run on a thread that has one, normally the main thread, where all
	 * dialogs and toasts are then shown.
	 */
	private Handler mHandler;
	//服务器用来取appVersion用的URL
	private final String URL = Constants.baseURL + "appversion?";
	//URL的参数,此处为客户端系统即android
	private final String PARAM_OS ="os";
	//URL的参数,此处为客户端系统版本，如"4.2"
	private final String PARAM_OS_VERSION ="os_version";
	//URL的参数,此处为客户端设备名和版本，如'ＨＴＣ＋ｚｔｅ７８６'
	private final String PARAM_DEVICE ="device";
	//URL的参数,此处为客户端APP版本
	private final String PARAM_APP_VERSION ="app_version";
	//URL的参数,此处为APP名字
	private final String PARAM_APP_NAME ="app_name=md";
	//解析返回数据时的编码方式
	private String ENCODING = "UTF-8";
	
	private String CurAPPDLURL;					//最新版本Apk的下载URL
	private String mDownloadVersion;			//与oldVersion比较的当前最新版本
	private String mDownloadVersionName;		//最新版本名字
	/**
	 * Change log text from the server, with literal "\n" sequences already turned into real line
	 * breaks by parseJson.
	 */
	private String mChange_log;
	private AlertDialog updateAlertDlg;			//强制和非强制更新时的提示Dialog
	private ProgressDialog dlApkProgressDlg;	//下载apk时的进度条dialog
	//需要更新存在sdcard根目录的下载apk的名字
	private final String UPDATE_SERVERAPK = "MYZD.apk";
	//提示升级dialog
	private final int SHOW_FORCE_UPDATE_DLG = 0x65;
	/**
	 * Message codes handled by mHandler; SHOW_FORCE_UPDATE_DLG and SHOW_NEED_UPDATE_DLG come from
	 * parseJson, the download codes from downApk.
	 */
	private final int SHOW_NEED_UPDATE_DLG = 0x66;
	//服务器apk，net：-->sdcard
	private final int DOWNLOAD_APK_PROGRESS = 0x67;
	/**
	 * Also sent without downloading when a file of the expected length already exists.
	 */
	private final int DOWNLOAD_SUCCESS = 0x68;
	private final int DOWNLOAD_FAIL = 0x69;

	/**
	 * Set by callers when the host screen is closing; while true, the handler skips showing either
	 * update dialog.
	 */
	public boolean isActivityFinishing = false;
	private Context activity;
	/**
	 * Content length reported by the response; HttpEntity gives a negative value when it is
	 * unknown.
	 */
	private long mFileLength;
	/**
	 * Percentage from 0 to 100, written by the download thread and read by the handler when a
	 * progress message runs.
	 */
	private int mDownloadApkProgress = 0;
	/**
	 * Static, so one instance's result is seen by every later one; once it is 2 no further check
	 * runs.
	 */
	private static int isNeedUpdate = 0;			//1 需要更新 ，0 未检测 ,2 不需要更新
	/**
	 * Set in initDlProgressDlg and cleared by the handler on success or failure, only when the
	 * progress dialog still exists.
	 */
	private static boolean isDownLoading = false;			//是否正在下载中
	/**
	 * Set once an optional update has been offered; nothing in this class clears it, so later
	 * checkVersion calls only log.
	 */
	private static boolean isNotForce = false;

	/**
	 * Private; instances come from getInstance, which must be called on a thread with a Looper
	 * because of the Handler created here.
	 */
	private UpdateUtils(Context activity) {
		this.activity = activity;
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SHOW_FORCE_UPDATE_DLG:
					// A closing screen gets no dialog; the message is dropped and nothing retries
					// it.
					if (!isActivityFinishing) {
						showForceUpdateDlg();
					}
					break;

				case SHOW_NEED_UPDATE_DLG:
					if (!isActivityFinishing) {
						showUpdateDlg();
					}
					break;
					
				case DOWNLOAD_APK_PROGRESS:
					if (dlApkProgressDlg != null) {
						dlApkProgressDlg.setProgress(mDownloadApkProgress);
					}
					break;

				// The progress dialog closes before installNewApk starts, which runs on the
				// handler thread and may start the installer activity.
				case DOWNLOAD_SUCCESS:
					Toast.makeText(UpdateUtils.this.activity, "Download apk success", Toast.LENGTH_SHORT).show();
					if (dlApkProgressDlg != null) {
						dlApkProgressDlg.dismiss();
						isDownLoading = false;
						dlApkProgressDlg = null;
					}
					installNewApk();
					break;
				// After a failure the version is checked again; since isNeedUpdate is 1 and
				// isNotForce is only true for optional updates, a forced update shows its dialog
				// again.
				case DOWNLOAD_FAIL:
					Toast.makeText(UpdateUtils.this.activity, "Download apk fail", Toast.LENGTH_SHORT).show();
					if (dlApkProgressDlg != null) {
						dlApkProgressDlg.dismiss();
						isDownLoading = false;
						dlApkProgressDlg = null;
					}
					checkVersion();
					break;
				}
			}
		};
	}
	
	/**
	 * Each call returns a new instance with its own handler and dialogs; only the static flags
	 * carry over between instances.
	 */
	public static UpdateUtils getInstance(Context activity) {
		return new UpdateUtils(activity);
	}
	
	/**
	 * Runs only when no download is in progress, the app has not been found up to date, and no
	 * optional update has been offered; otherwise the three flags are logged.
	 */
	public void checkVersion() {
		if (!isDownLoading && isNeedUpdate != 2 && !isNotForce) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String osv = Build.VERSION.RELEASE;
					String device = Build.MANUFACTURER
							+ Build.MODEL;
					String appv = getCurAPPV();

					// Device is manufacturer and model joined with no separator, and only spaces
					// are escaped; for example model "Pixel 7" gives
					// "...device=GooglePixel%207&...".
					String url = (URL + "os=android&os_version=" + osv
							+ "&device=" + device + "&app_version=" + appv
							+ "&app_name=md").replaceAll(" ", "%20");

					// A network or protocol error gives a null response, which parseJson ignores,
					// leaving isNeedUpdate at 0 so a later call can retry.
					String respone = doHttpGet(URLHandler.getEncryptUrl(url));

					parseJson(respone);
				}
			}).start();
		}else {
			LogUtils.d("UpdateUtils", "isDownLoading= " + isDownLoading +  "isNeedUpdate= " + isNeedUpdate + "isNotForce = " + isNotForce);
		}
	}

	/**
	 * 获取当前App的版本号
	 */
	private String getCurAPPV() {
		// Reports the integer versionCode, not the version name; if the package lookup fails the
		// method returns null and the URL carries "null".
		PackageManager pm = activity.getPackageManager();
		String appVersion = null;
		try {
			appVersion = String.valueOf(pm.getPackageInfo(
					activity.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appVersion;
	}

	/**
	 * Returns the decoded body, or null on any ClientProtocolException or IOException, which are
	 * caught without further handling.
	 */
	private String doHttpGet(String url) {
		// 1首先要一个HttpClient
		HttpClient client = new DefaultHttpClient();
		// 2使用GET方式 参数写在URL里
		HttpGet get = new HttpGet(url);
		// 3设置HttpResponse来接收返回
		HttpResponse respone;
		String res = null;
		try {
			respone = client.execute(get);
			res = getContent(respone);
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		return res;
	}

	/**
	 * 把HttpResponse转成字符串返回
	 * 
	 * @param response
	 * @return
	 */
	private String getContent(HttpResponse response) {
		/*
		 * getEntity就可以得到服务器端返回的数据。getContent返回的是InputString对象
		 * JSON通常返回是字符串。
		 */
		HttpEntity entity = response.getEntity();
		String content = null;
		try {
			// The whole body is read into memory before decoding with ENCODING.
			byte[] bytes = EntityUtils.toByteArray(entity);
			content = new String(bytes, ENCODING);
			entity.consumeContent();
		} catch (IOException e) {
		}
		return content;
	}

	/**
	 * 解析服务器返回的Json字符串 进行更新Ui
	 */
	private void parseJson(String json) {
		// Null or empty input changes no state, so the check can run again later.
		if (json == null || json.isEmpty()) {
			return;
		}
		JSONObject job;
		try {
			job = new JSONObject(json);
			JSONObject appversionObj = job.getJSONObject("appversion");
			String appv = appversionObj.getString("app_version");		//app曾经的版本号，可能与能Appversion相同
			mDownloadVersion = appversionObj.getString("cur_app_version");//现有最新版本的版本号
			mDownloadVersionName = appversionObj.getString("cur_app_version_name");//现有最新版本的版本名称
			mChange_log = appversionObj.getString("change_log");
			// Turns the two characters backslash and n into a line break for display in the
			// dialog.
			mChange_log = mChange_log.replace("\\n", "\n");
			int appversion = Integer.parseInt(appv);
			int downLoadVersion = Integer.parseInt(mDownloadVersion);
			// For example app_version "12" and cur_app_version "15" continue toward a prompt,
			// while "15" and "15" mark the app up to date and stop all later checks.
			if (appversion >= downLoadVersion) {		///app现有版本等于或者高于最新的版本，则不进行更新
				isNeedUpdate = 2;
				return;
			}
			CurAPPDLURL = appversionObj.getString("cur_app_dl_url");
			// 0 means optional update, 1 forced; any other value, or the forced 2 for an empty
			// download URL, returns without a prompt and leaves isNeedUpdate at 0.
			int force = appversionObj.getInt("force_update");
			//下载地址为空时不提示更新
			if (TextUtils.isEmpty(CurAPPDLURL)) {
				force = 2;
			}
			if (force == 0) {
				//非强制更新
				isNotForce = true;
				mHandler.sendEmptyMessage(SHOW_NEED_UPDATE_DLG);
				isNeedUpdate = 1;
			} else if (force == 1) {
				//强制更新
				mHandler.sendEmptyMessage(SHOW_FORCE_UPDATE_DLG);
				isNeedUpdate = 1;
			} else {
				return;
			}
		} catch (JSONException e) {
		}
	}
	
	/**
	 * Horizontal, non-cancellable progress dialog with the default maximum of 100, matching
	 * mDownloadApkProgress; the TYPE_SYSTEM_ALERT window type lets it appear above other windows
	 * when the app holds the overlay permission.
	 */
	private void initDlProgressDlg() {
		dlApkProgressDlg = new ProgressDialog(activity,R.style.UpdateDialogStyle);
		dlApkProgressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dlApkProgressDlg.setIcon(R.drawable.ic_launcher);
		dlApkProgressDlg.setTitle("软件下载");
		dlApkProgressDlg.setMessage("正在下载，请稍候...");
		dlApkProgressDlg.setCancelable(false);
		dlApkProgressDlg.getWindow().setType(LayoutParams.TYPE_SYSTEM_ALERT);
		dlApkProgressDlg.show();
		// Prevent multiple downloads
		isDownLoading = true;
	}

	// 强制更新提示窗
	private void showForceUpdateDlg() {
		// The null check keeps at most one update dialog per instance; with no negative button and
		// cancelling disabled, the only way out is to update.
		if (updateAlertDlg == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.UpdateDialogStyle)
					.setTitle("发现新版本:" + mDownloadVersionName)
					.setIcon(R.drawable.ic_launcher)
					.setMessage("更新内容:\n" + mChange_log)
					.setPositiveButton("立即更新",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Toast.makeText(UpdateUtils.this.activity,
											"正在下载", Toast.LENGTH_SHORT).show();
									// The progress dialog is shown, and isDownLoading set, before
									// the download thread starts.
									initDlProgressDlg();
									downApk();
									updateAlertDlg.dismiss();
									updateAlertDlg = null;
								}
							});
			updateAlertDlg = builder.create();
			updateAlertDlg.setCanceledOnTouchOutside(false);
			updateAlertDlg.setCancelable(false);
			updateAlertDlg.getWindow().setType(LayoutParams.TYPE_SYSTEM_ALERT);
			updateAlertDlg.show();
		}
	}

	/**
	 * 从服务器上下载应用 并放到SDCard中
	 */
	public void downApk() {
		// Without a download URL nothing starts and no handler message is sent.
		if (CurAPPDLURL == null || CurAPPDLURL.isEmpty()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 1首先要一个HttpClient
				HttpClient client = new DefaultHttpClient();
				// 2使用GET方式 参数写在URL里
				HttpGet get = new HttpGet(URLHandler.getEncryptUrl(CurAPPDLURL));
				// 3设置HttpResponse来接收返回
				HttpResponse response;
				FileOutputStream fileOutputStream = null;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					mFileLength = entity.getContentLength();
					InputStream is = entity.getContent();
					if (is != null) {
						File file = new File(
								Environment.getExternalStorageDirectory(),
								UPDATE_SERVERAPK);

						// Determine the file to download had been download or not
						if (file.exists() && file.length() == mFileLength) {
							mHandler.sendEmptyMessage(DOWNLOAD_SUCCESS);
							return ;
						}
						
						//加入网络类型判断
						checkNetType();
						
						// Opening the stream truncates any older file with the same name.
						fileOutputStream = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
							// The message is sent before the percentage is updated, so the handler
							// shows whatever value is current when it runs, usually the previous
							// chunk's.
							mHandler.sendEmptyMessage(DOWNLOAD_APK_PROGRESS);
							// For example, 512000 of 1024000 bytes gives 0.5, shown as 50. Without a
							// content length (-1) the share is unknown and the progress stays as it is.
							if (mFileLength > 0) {
								float percent = (float) count / mFileLength;
								mDownloadApkProgress = (int) (percent * 100);
							}
						}
					}

					if (fileOutputStream != null) {
						fileOutputStream.flush();
						fileOutputStream.close();
					}
					// Reached even when the entity had no content stream; then no new file was
					// written, and installNewApk checks whatever file is present.
					mHandler.sendEmptyMessage(DOWNLOAD_SUCCESS);
				} catch (Exception e) {
					// Any exception here, including write errors, is reported as a failure, which
					// leads to a new version check.
					mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
				} finally {
					// Also after a failure or the early return: the file is closed, and shutting the
					// client down closes the connection that the response stream reads from (closing
					// that stream instead would first read the rest of the apk).
					try {
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
					} catch (IOException e) {
					}
					client.getConnectionManager().shutdown();
				}
			}
		}).start();
	}
	
	/**
	 * check current internet type then show tip
	 */
	private void checkNetType() {
		// Shows a data-usage toast only when the active, connected network is mobile with one of
		// the listed 2G, 3G or LTE subtypes; wifi, other subtypes or no connection show nothing.
		ConnectivityManager conn = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn == null) {
			return;
		}

		// Only the network in use counts: a mobile radio that is not carrying the download is
		// no reason for the toast.
		NetworkInfo activeInfo = conn.getActiveNetworkInfo();
		NetworkInfo[] netWorkInfo = activeInfo == null || !activeInfo.isConnected() ? null
				: new NetworkInfo[] { activeInfo };
		if (netWorkInfo == null) {
			return;
		}

		String typeResult = null;
		// The network in use is examined. A mobile one of a listed 2G/3G/4G subtype triggers the
		// toast.
		for (int i = 0; i < netWorkInfo.length; i++) {
			int type = netWorkInfo[i].getType();
			if (ConnectivityManager.TYPE_WIFI == type) {
				typeResult = "wifi";
			} else if (ConnectivityManager.TYPE_MOBILE == type) {
				// Here is three mobile network type
				int subNetWorkType = netWorkInfo[i].getSubtype();
				if (TelephonyManager.NETWORK_TYPE_CDMA == subNetWorkType || TelephonyManager.NETWORK_TYPE_GPRS == subNetWorkType || TelephonyManager.NETWORK_TYPE_EDGE == subNetWorkType) {
					typeResult = "2g";
				} else if (TelephonyManager.NETWORK_TYPE_UMTS == subNetWorkType || TelephonyManager.NETWORK_TYPE_HSDPA == subNetWorkType || TelephonyManager.NETWORK_TYPE_EVDO_A == subNetWorkType
						|| TelephonyManager.NETWORK_TYPE_EVDO_0 == subNetWorkType || TelephonyManager.NETWORK_TYPE_EVDO_B == subNetWorkType) {
					typeResult = "3g";
				} else if (TelephonyManager.NETWORK_TYPE_LTE == subNetWorkType) {
					typeResult = "4g";
				}

				// change tip type according to network state
				if (typeResult != null && (typeResult.equals("2g") || typeResult.equals("3g") || typeResult.equals("4g"))) {
					// called from the download thread, so the toast is shown on the handler's thread
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity , "您当前在2G/3G/4G网络下下载，请注意流量", Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}
	}

	// 更新提示窗
	private void showUpdateDlg() {
		// Same as the forced dialog plus a later button; setCancelable is not called, so the back
		// key can also close it, which leaves updateAlertDlg set.
		if (updateAlertDlg == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.UpdateDialogStyle)
					.setTitle("发现新版本:" + mDownloadVersionName)
					.setIcon(R.drawable.ic_launcher)
					.setMessage("更新内容:\n" + mChange_log)
					.setPositiveButton("立即更新",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Toast.makeText(UpdateUtils.this.activity,
											"正在下载", Toast.LENGTH_SHORT).show();
									initDlProgressDlg();
									downApk();
									updateAlertDlg.dismiss();
									updateAlertDlg = null;
								}
							})
					.setNegativeButton("稍后更新",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Just closes the dialog; since isNotForce is already true,
									// checkVersion will not offer the update again.
									updateAlertDlg.dismiss();
									updateAlertDlg = null;
								}
							});
			updateAlertDlg = builder.create();
			updateAlertDlg.setCanceledOnTouchOutside(false);
			updateAlertDlg.getWindow().setType(LayoutParams.TYPE_SYSTEM_ALERT);
			updateAlertDlg.show();
		}
	}

	/**
	 * 安装新应用
	 */
	public void installNewApk() {

		// The file is the one downApk writes, looked up again by name in external storage.
		File apkFile = new File(Environment.getExternalStorageDirectory(), UPDATE_SERVERAPK);
		// A file that fails the check is deleted so a later download cannot reuse it by matching
		// length.
		if (!isSignedAsCurrentApp(apkFile)) {
			apkFile.delete();
			Toast.makeText(activity, "Download apk fail", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// 执行动作
		intent.setDataAndType(
				Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		// 执行的数据类型
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		activity.startActivity(intent);// 启动安装

	}

	/**
	 * 校验apk的包名和签名与当前App一致
	 */
	private boolean isSignedAsCurrentApp(File apkFile) {
		// True only if the archive parses, its package name equals the running app's, it carries
		// at least one signature, and the signature arrays match; any exception gives false.
		if (apkFile == null || !apkFile.exists()) {
			return false;
		}
		PackageManager pm = activity.getPackageManager();
		try {
			PackageInfo archiveInfo = pm.getPackageArchiveInfo(
					apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo currentInfo = pm.getPackageInfo(
					activity.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archiveInfo == null || currentInfo == null
					|| !activity.getPackageName().equals(archiveInfo.packageName)
					|| archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
				return false;
			}
			// Arrays.equals needs the same count and order of signatures, compared one by one with
			// Signature.equals.
			return Arrays.equals(archiveInfo.signatures, currentInfo.signatures);
		} catch (Exception e) {
			return false;
		}
	}
}
