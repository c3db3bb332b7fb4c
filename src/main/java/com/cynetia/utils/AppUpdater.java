/*
 * Checks the server for a newer build and, if one is offered, downloads the APK and opens it for
 * installation. startCheck posts the channel and the installed version code. parseResponse stores
 * the reply in fields that the dialogs and the download thread read later. The update button opens
 * a progress dialog and starts DownloadThread, which writes the file to the app's external
 * download folder and posts messages to handler. handler runs on the thread that built this
 * object; it moves the bar and launches the installer once the stream ends. When offline, the
 * check is retried after a delay.
 */
package com.cynetia.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.cynetia.R;
import com.cynetia.bean.UserInfo;
import com.cynetia.constant.AppConfig;
import com.cynetia.fragment.HomePageFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

public class AppUpdater {

    /**
     * Created together with the object, so it binds to that thread's Looper. Build AppUpdater on
     * the main thread so that handleMessage may touch progressBar and start activities.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    // progress holds the percentage last computed by DownloadThread; it is read
                    // from the field, not carried in the message.
                    progressBar.setProgress(progress);
                    break;
                case MSG_DOWNLOAD_DONE:
                    installDownloadedApk();
                    break;
            }
        }
    };
    private static final int MSG_UPDATE_PROGRESS = 0x01;
    private static final int MSG_DOWNLOAD_DONE = 0x02;

    private Context context;
    private String downloadDir;
    private Dialog progressDialog;
    private ProgressBar progressBar;
    /**
     * Percentage from 0 to 100, written by the download thread and read by handler.
     */
    private int progress;
    /**
     * Checked after each chunk in DownloadThread; once true, the loop ends without posting the
     * done message.
     */
    private boolean cancelled = false;
    // Offline, the check is tried again after a pause, at most this many times.
    private static final int MAX_RETRIES = 3;
    private static final long RETRY_DELAY_MILLIS = 5000;
    /**
     * Counts offline retries for this instance and is never reset, so the limit spans every call
     * to startCheck.
     */
    private int retries = 0;

    private void checkUpdate() {
        RequestParams params = null;
        params = new RequestParams(AppConfig.BASE_URL + "/app/appver_androidChannelUpdate.action");
        params.addBodyParameter("channel", UserInfo.getInstance().getChannel());
        params.addBodyParameter("versionCode", getVersionCode(context) + "");
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onNoNetwork() {
                DialogHelper.dismissDialog();
                // The post-increment compares the old value, so retries of 0, 1 and 2 each
                // schedule another check. With MAX_RETRIES at 3 that gives at most four attempts
                // in all.
                if (retries++ < MAX_RETRIES) {
                    // Runs checkUpdate again on handler's thread after RETRY_DELAY_MILLIS, which
                    // is 5 seconds.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkUpdate();
                        }
                    }, RETRY_DELAY_MILLIS);
                }
            }

            @Override
            public void onSuccess2(JSONObject responseJson) {
                parseResponse(responseJson);
            }

            @Override
            public void onError2(HttpException e) {

            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onFinished2() {

            }
        });
    }

    /**
     * Filled by parseResponse. message is the dialog text, path is appended to AppConfig.BASE_URL
     * to form the download URL, and forceUpdate decides whether "later" exits the app. Only the
     * exact text "true" counts.
     */
    String needUpdate;
    String message;
    String path;
    String forceUpdate;
    HashMap<String, String> extras;

    /**
     * Acts only when "success" is the string "true". optString yields an empty string for a
     * missing key, so a missing flag means no dialog.
     */
    protected void parseResponse(JSONObject jsonObject) {
        String success = jsonObject.optString("success");
        if (success.equals("true")) {
            // Set on every successful reply, whether or not an update is offered.
            HomePageFragment.sLoaded = true;
            needUpdate = jsonObject.optString("needUpdate");
            message = jsonObject.optString("msg");
            path = jsonObject.optString("path");
            forceUpdate = jsonObject.optString("force");

            if (needUpdate.equals("true")) {
                showUpdateDialog();
            }
        }
    }

    /**
     * Constructor.
     */
    public AppUpdater(Context context) {
        this.context = context;
    }

    /**
     * 开始检查更新信息
     */
    public void startCheck() {
        checkUpdate();
    }

    /**
     * Returns the installed versionCode, or 0 if the package lookup fails; in that case the server
     * is sent version 0.
     */
    private int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            //Ignore
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 显示更新的对话框
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("");
        builder.setMessage(message);
        builder.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                showProgressDialog();
            }
        });
        builder.setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                // With a forced update, declining ends the whole process via System.exit(0);
                // otherwise the dialog just closes.
                if (forceUpdate.equals("true")) {
                    System.exit(0);
                } else {
                    dialog.dismiss();
                }
            }
        });

        Dialog dialog = builder.create();
        dialog.setCancelable(false);//点空白处返回按钮不让dialog消失
        dialog.setCanceledOnTouchOutside(false);//点屏幕时，dialog不消失
        dialog.show();
    }


    private void showProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.soft_updating);

        View v = LayoutInflater.from(context).inflate(R.layout.softupdate_progress, null);
        progressBar = (ProgressBar) v.findViewById(R.id.update_progress);

        builder.setView(v);

        progressDialog = builder.create();
        progressDialog.setCanceledOnTouchOutside(false);//点空白处不让progress消失
        progressDialog.setCancelable(false);//点空白处返回按钮不让progress消失
        progressDialog.show();
        // The download starts only after the dialog is shown, so progressBar is already assigned
        // when the first progress message arrives.
        startDownload();
    }

    private void startDownload() {
        new DownloadThread().start();
    }

    /**
     * Network and file I/O block, so they run on this separate thread, which reports back only
     * through handler and the shared progress field.
     */
    private class DownloadThread extends Thread {
        @Override
        public void run() {
            try {
                // When external storage is not mounted, nothing is downloaded and the thread just
                // dismisses the dialog.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String dir = context.getExternalFilesDir("/download").getAbsolutePath();
                    downloadDir = dir;
                    URL url = new URL(AppConfig.BASE_URL + path);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    int filesize = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    // Creates the folder if it is missing; mkdir makes only the last path level.
                    File file = new File(downloadDir);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    // The APK is always written under this fixed name, which installDownloadedApk
                    // reopens, and a new download overwrites the previous file.
                    File outFile = new File(downloadDir, "tiantianlicai");
                    FileOutputStream fos = new FileOutputStream(outFile);
                    byte[] buffer = new byte[1024];
                    int total = 0;
                    do {
                        int c = is.read(buffer);
                        total += c;
                        // Percentage of the reported content length: 512000 of 1024000 bytes gives
                        // (int)(0.5 * 100) = 50.
                        progress = (int) (((float) total / filesize) * 100);
                        handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                        // read returns -1 at end of stream. The done message is sent and the loop
                        // left before writing, so only positive counts reach fos.write.
                        if (c <= 0) {
                            handler.sendEmptyMessage(MSG_DOWNLOAD_DONE);
                            break;
                        }
                        fos.write(buffer, 0, c);
                    } while (!cancelled);
                    fos.close();
                    is.close();

                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached after a completed, cancelled, skipped or I/O-failed download, so the
            // progress dialog closes in each of these cases.
            progressDialog.dismiss();
        }
    }

    /**
     * Runs on handler's thread after MSG_DOWNLOAD_DONE and does nothing if the file is absent.
     */
    private void installDownloadedApk() {
        File file = new File(downloadDir, "tiantianlicai");
        if (file.exists()) {
            Intent install = new Intent();
            install.setAction(Intent.ACTION_VIEW);
            install.addCategory(Intent.CATEGORY_DEFAULT);
            // NEW_TASK is needed because startActivity from a non-Activity context requires it.
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.setDataAndType(Uri.parse("file://" + file.toString()),
                    "application/vnd.android.package-archive");
            context.startActivity(install);
            handler.sendEmptyMessage(3);

        }
    }

    /**
     * Opens another installed app through the launch intent its package declares. The flags start
     * it in its own task and clear any activities above an existing instance.
     */
    private void launchApp(String packageName) {
        Intent intent = new Intent();
        intent = context.getPackageManager()
                .getLaunchIntentForPackage(packageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);// 通过Intent启动另外一个应用程序
    }

    /**
     * Makes the same install request as installDownloadedApk, but for any given file, using
     * Uri.fromFile and without NEW_TASK.
     */
    private void installApkFile(File file) {
        Intent install = new Intent();
        install.setAction(Intent.ACTION_VIEW);
        install.addCategory(Intent.CATEGORY_DEFAULT);
        //设置安装文件的类型
        install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(install);
    }


}
