/*
 * Checks the server for a newer build of this app and, if one exists, offers it in a dialog,
 * downloads the APK and hands it to the system installer. The constructor starts the check at
 * once; the update payload is read from the failure callback when its code is 201, and confirming
 * the dialog calls downloadApk. After the download, isSignedLikeThisApp must accept the file
 * before doInstall launches the install intent. The fields carry the context, the toast switch,
 * the installed version and the progress dialog across these asynchronous callbacks.
 */
package com.gartatec.hngh.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.callback.DialogCallBack;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.view.AppUpdateDialog;

import java.io.File;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpdateUtils {
    private Context context;
    String TAG = "UpdateUtils";
    /**
     * When true, the "no update" message and the network-error message are shown as toasts;
     * otherwise those outcomes are only logged.
     */
    private boolean isShowToast = false;
    /**
     * Installed version, read when the check starts and compared later against the server's
     * version_code.
     */
    private int versionCode;
    /**
     * Created anew for each download and shared by the download callbacks that show, advance and
     * cancel it.
     */
    private ProgressDialog pDialog;

    /**
     * Building the object is what triggers the check, so callers need no further call.
     */
    public UpdateUtils(Context context, boolean isShow) {
        this.context = context;
        isShowToast = isShow;
        checkNewVersion();
    }

    private void checkNewVersion() {
        versionCode = App.getInstance().getVersionCode();
        MyLog.i(TAG, "更新版本数据：当前-versionCode: " + versionCode);
        MyLog.i(TAG, "更新接口：" + Urls.getRequestUrl("/home/validAppVersion"));
        // The request sends the installed versionCode and a type of 0.
        RequestParams params = new RequestParams(Urls.getRequestUrl("/home/validAppVersion"));
        params.addParameter("versionCode", versionCode);
        params.addParameter("type", 0);
        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject object) {
                MyLog.i(TAG, "更新版本数据-服务器数据：" + object.toString());
                try {
                    int code = object.getInt("code");
                    // A code of 200 means no newer version is offered; its message is shown only
                    // when toasts are enabled.
                    if (code == 200) {
                        if (isShowToast)
                            Toast.makeText(context, object.optString("message"), Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailBack(JSONObject object) {
                MyLog.i(TAG, "更新版本数据：onFailBack: " + object.toString());
                try {
                    int code = object.getInt("code");
                    // Only code 201 carries update data; any other code in this callback is
                    // ignored.
                    if (code == 201) {
                        JSONObject jsonObject = object.getJSONObject("data");
                        String description = jsonObject.optString("description");
                        String versionName = jsonObject.optString("version_name");
                        //根据检测到的版本号去判断是否更新
                        int versionObject = jsonObject.getInt("version_code");
                        // The server version must be strictly greater: with 12 installed, a server
                        // value of 12 or 11 returns without showing anything.
                        if (versionObject <= versionCode) {
                            return;
                        }
                        // getBoolean throws if "must" is absent, so the catch below is reached and
                        // no dialog is shown.
                        boolean isMust = jsonObject.getBoolean("must");
                        //判断是强制更新
                        AppUpdateDialog updateDialog = new AppUpdateDialog(context);
                        updateDialog.show();
                        updateDialog.addDialogCallBack(new DialogCallBack() {
                            @Override
                            public void onDialogViewClick(int id, Object obj) {
                                // Id 1 is the confirm button; other ids do nothing here.
                                if (id == 1) {
                                    //点击了确定按钮
                                    downloadApk(jsonObject, versionName);
                                }
                            }
                        }).setContentText(description)
                                .setShowCancelButton(!isMust);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onRequestError(Throwable ex) {
                MyLog.i(TAG, "更新版本数据：onRequestError: " + ex.getMessage());
                if (isShowToast)
                    Toast.makeText(context, "检测失败，请稍后重试", Toast.LENGTH_LONG).show();
            }
        });

    }


    /**
     * Downloads the APK from download_address into the cache folder, shows progress, and verifies
     * the file before installing it.
     */
    private void downloadApk(JSONObject data, String versionName) {
        pDialog = new ProgressDialog(context, R.style.app_custom_progress_dialog);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);/*设置进度条的形式为水平的*/
        pDialog.setTitle("正在下载...");
        pDialog.setProgress(100);
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setProgress(0);
        pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface pdialog) {
                MyLog.i(TAG, "pDialog已经dismiss掉了！ ");
            }
        });

        // Dots are removed from the version name, so "2.1.0" is saved as "210.apk"; with
        // auto-rename off, a file of the same name is written to that same path.
        File apkFile = new File(getCachePath().getAbsolutePath() + "/" + (versionName.replace(".", "") + ".apk"));
        MyLog.i(TAG, "更新版本数据：-保存地址: " + apkFile.getAbsolutePath());
        MyLog.i(TAG, "更新版本数据：-download_address: " + data.optString("download_address"));
        String url = data.optString("download_address");
        RequestParams requestParams = new RequestParams(url);
        requestParams.setAutoRename(false);
        requestParams.setSaveFilePath(apkFile.getAbsolutePath());
        requestParams.setExecutor(new PriorityExecutor(2, true));
        // The user id is sent with the download request.
        requestParams.addBodyParameter("uid", App.getInstance().getUserId_2());
        x.http().get(requestParams, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                // The dialog appears only once the transfer actually starts.
                pDialog.show();
                Toast.makeText(context, "开始下载更新", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (isDownloading) {
                    // 把进度条推到当前下载百分比
                    int increment = (int) (current * 100 / total) - pDialog.getProgress();
                    pDialog.incrementProgressBy(increment);
                }
            }

            @Override
            public void onSuccess(File result) {
                pDialog.cancel();
                MyLog.i(TAG, "更新-onSuccess-doInstall: " + result.getAbsolutePath());
                // An APK that fails the signature check is deleted and never installed.
                if (!isSignedLikeThisApp(result)) {
                    result.delete();
                    Toast.makeText(context, "更新失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(context, "下载更新成功", Toast.LENGTH_SHORT).show();
                doInstall(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MyLog.i(TAG, "更新-onError: " + ex.getMessage());
                pDialog.cancel();
                Toast.makeText(context, "更新失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Returns true only when the downloaded archive parses, declares the same package name as the
     * running app, and carries a signature array equal, in order, to that of the installed app.
     */
    private boolean isSignedLikeThisApp(File apkFile) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // getPackageArchiveInfo yields null for a file it cannot parse, which counts as a
            // failed check.
            if (archive == null || archive.signatures == null || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns the "apks" folder inside the app's external cache directory, creating it if it does
     * not exist yet.
     */
    private File getCachePath() {
        File externalCacheDir = context.getExternalCacheDir();
        File pramas = new File(externalCacheDir, "apks");
        if (!pramas.exists()) {
            pramas.mkdirs();
        }
        return pramas;
    }

    private void doInstall(File apkFile) {
        // A missing file ends the install silently, with no toast.
        if (!apkFile.exists()) {
            return;
        }
        Intent installApkIntent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets startActivity work when the context is not an Activity.
        installApkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(context, "com.gartatec.hngh.fileprovider", apkFile);
            installApkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installApkIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            installApkIntent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
        }
        context.startActivity(installApkIntent);
    }
}
