/*
 * Checks a server for a newer app version, offers it in a dialog, downloads the package to
 * external storage on a worker thread and opens the installer for it. checkUpdate runs the
 * UpdateDAL lookup and keeps its state code and message, and any state outside the no-update and
 * failure codes shows the notice dialog. Accepting that dialog asks GetDownloadLinkDAL for the
 * address, and the progress dialog then starts downloadApkRunnable. The runnable reports through
 * mhandler, so the progress bar and the install step run on the thread that built this object.
 * Before installing, the downloaded file must carry the running package's name and the same
 * signatures, otherwise it is deleted and the failure dialog is shown.
 */
package com.peltera.NewestGps2013_Baidu_JM.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetDownloadLinkDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.UpdateDAL;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * UpdateManager 更新管理，用来检查最新版本号，并提示下载界面
 * 
 */
public class UpdateManager {

	private Context mContext;
	private UpdateDAL updateDal;
	private GetDownloadLinkDAL getDownloadLinkDAL;
	private int versionNumService;
	/**
	 * Result code of the last version lookup, set by getversionNumService, or -1 when that lookup
	 * threw.
	 */
	private int state;

	private Dialog noticeDialog;
	private Dialog downloadDialog;

	private ProgressBar mProgressBar;
	private Thread downloadApkThread = null;
	/**
	 * Set by the download dialog's cancel button and read by the download loop after each chunk;
	 * once true the loop ends without posting DOWNLOAD_OVER, so no install follows.
	 */
	private Boolean interceptFlag = false;
	private Resources res;

	/**
	 * Default download address, replaced when the download-link lookup returns state 2001.
	 */
	private String apkUrl = "http://203.0.113.10:5648/Android.apk"; // APK下载地址
	private final String savePath = "/sdcard/NewGps2014_android_Baidu/"; // APK保存目录

	private final String saveFileName = "/sdcard/NewGps2014_android_Baidu/NewGps2014_Baidu.apk"; // APK全路径

	private final String TAG = "版本更新";
	/**
	 * Server text from the version lookup, shown as the body of the notice dialog.
	 */
	private String message = "";

	/**
	 * Percentage written by the download thread and read by mhandler when it handles DOWNLOAD_ING.
	 */
	private int progress = 0;
	/**
	 * Message codes sent from the download thread to mhandler: progress update and finished
	 * download.
	 */
	private static final int DOWNLOAD_ING = 1;
	private static final int DOWNLOAD_OVER = 2;

	public UpdateManager(Context context) {
		this.mContext = context;
		this.res = mContext.getResources();
	}

	/**
	 * 检查更新
	 * 
	 * @return 是否更新
	 */
	public boolean checkUpdate(String version) {
		// 服务端版本获取
		try {
			// Runs the lookup on the calling thread and fills state and message before the check
			// below.
			getversionNumService(version);
			// Codes 1001 and 1002 mean no update is offered, and 100 (no answer) and -1 mark a
			// failed lookup; any other state shows the notice dialog and returns true.
			if (state == 1001 || state == 1002 || state == 100 || state == -1) {
				return false;
			} else {
				showNoticeDialog();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 获取服务端最新版本描述
	 */
	private void getversionNumService(String versionNo) {
		try {
			updateDal = new UpdateDAL();
			updateDal.getVersionData(mContext, versionNo);
			state = updateDal.returnState();
			message = updateDal.returnMessage();
			Log.i("versionNumService",
					String.valueOf(versionNumService));

		} catch (Exception e) {
			// Marks a failed lookup; checkUpdate then shows no notice dialog and returns false.
			state = -1;
			e.printStackTrace();
		}
	}

	/**
	 * 更新信息提示界面
	 */
	private void showNoticeDialog() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle((String) res.getText(R.string.app_update_version));
			builder.setMessage(this.message);
			builder.setPositiveButton((String) res
					.getText(R.string.app_update),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							noticeDialog.dismiss();
							try {
								getDownloadLinkDAL = new GetDownloadLinkDAL();
								getDownloadLinkDAL
										.getDownloadLink(mContext);
								if (getDownloadLinkDAL.returnState() == 2001) {
									apkUrl = "http://"
											+ getDownloadLinkDAL
													.returnMessage();
									showDownloadDialog();
								} else {
									showFailDialog();
								}
							} catch (Exception e) {
								showFailDialog();
							}
						}
					});
			builder.setNegativeButton((String)res
					.getText(R.string.app_nexttime),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							noticeDialog.dismiss();
						}
					});
			noticeDialog = builder.create();
			noticeDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores its dialog in the noticeDialog field, so its button dismisses this dialog; it is
	 * shown after a failed link lookup and after a rejected download.
	 */
	private void showFailDialog() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle((String) res.getText(R.string.app_update_version));
			builder.setMessage("下载链接失效，请联系管理员！");
			builder.setNegativeButton((String)res
					.getText(R.string.app_nexttime),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							noticeDialog.dismiss();
						}
					});
			noticeDialog = builder.create();
			noticeDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示下载进度界面
	 */
	private void showDownloadDialog() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle((String) res.getText(R.string.app_update_version));
			final LayoutInflater inflater = LayoutInflater
					.from(mContext);
			View v = inflater.inflate(R.layout.progress, null);
			mProgressBar = (ProgressBar) v.findViewById(R.id.updateProgress);
			builder.setView(v);
			builder.setNegativeButton((String)res
					.getText(R.string.app_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							downloadDialog.dismiss();
							// Stops the download loop after its current chunk; the dialog itself
							// is closed here, not by mhandler.
							interceptFlag = true;
						}
					});
			downloadDialog = builder.create();
			downloadDialog.show();
			// Started only after downloadDialog exists, because the DOWNLOAD_OVER handling
			// dismisses it.
			downloadLatestVersionApk();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void downloadLatestVersionApk() {
		downloadApkThread = new Thread(downloadApkRunnable);
		downloadApkThread.start();
	}

	/**
	 * 下载最新的APK文件
	 */
	private Runnable downloadApkRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				URL url = new URL(apkUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				Log.e(TAG, "总字节数:" + length);
				InputStream is = conn.getInputStream();

				File file = new File(savePath);
				if (!file.exists()) {
					// mkdir creates only this last directory level, so the parent storage path
					// must already exist.
					file.mkdir();
				}
				File apkFile = new File(saveFileName);
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				byte buf[] = new byte[1024];
				do {
					int numRead = is.read(buf);
					count += numRead;
					// count totals the bytes read and progress is its share of the Content-Length,
					// e.g. 51200 of 204800 bytes gives 25.
					progress = (int) (((float) count / length) * 100);
					Log.e(TAG, "下载进度" + progress);
					// 更新进度
					mhandler.sendEmptyMessage(DOWNLOAD_ING);
					// A read of zero or fewer bytes is taken as the end of the stream: the
					// completion message goes to mhandler and nothing more is written.
					if (numRead <= 0) {
						// 下载完成通知安装
						mhandler.sendEmptyMessage(DOWNLOAD_OVER);
						break;
					}
					fos.write(buf, 0, numRead);
				} while (!interceptFlag);// 点击取消就停止下载.

				is.close();
				fos.close();

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * 安装APK文件
	 */
	private void installApk() {
		try {
			File apkfile = new File(saveFileName);
			if (!apkfile.exists()) {
				return;
			}
			// An archive whose package name or signature set differs from the running app is
			// deleted and reported through the failure dialog instead of installed.
			if (!isSignedLikeInstalledApp(apkfile)) {
				apkfile.delete();
				showFailDialog();
				return;
			}
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			mContext.startActivity(i);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isSignedLikeInstalledApp(File apkFile) {
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo archiveInfo = pm.getPackageArchiveInfo(
					apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			// Missing or empty signature data, or a package name other than the running app's,
			// rejects the archive.
			if (archiveInfo == null || archiveInfo.signatures == null
					|| archiveInfo.signatures.length == 0
					|| !mContext.getPackageName().equals(archiveInfo.packageName)) {
				return false;
			}
			PackageInfo installedInfo = pm.getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			// The counts must match and each archive signature must equal one installed signature;
			// e.g. installed {A} with archive {A} passes, archive {B} fails in the loop and
			// archive {A, B} fails on the count.
			if (installedInfo.signatures == null
					|| installedInfo.signatures.length != archiveInfo.signatures.length) {
				return false;
			}
			for (Signature archiveSig : archiveInfo.signatures) {
				boolean found = false;
				for (Signature installedSig : installedInfo.signatures) {
					if (installedSig.equals(archiveSig)) {
						found = true;
						break;
					}
				}
				if (!found) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while reading either package counts as a mismatch.
			return false;
		}
	}

	/**
	 * Created without a Looper argument, so messages are handled on the thread that constructed
	 * this UpdateManager, where the progress bar and dialogs are touched.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				switch (msg.what) {
				case DOWNLOAD_ING:
					mProgressBar.setProgress(progress);
					break;
				case DOWNLOAD_OVER:
					downloadDialog.dismiss();
					// The finished file goes to installApk for the signature check and the system
					// installer.
					installApk();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

}
