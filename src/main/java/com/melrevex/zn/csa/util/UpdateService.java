/*
 * Checks the server version, then downloads the new APK with FileDownloader while DownloadService
 * shows progress, and opens the installer. checkUpdata either prompts with a custom dialog or,
 * when the "isloading" preference is still true from an unfinished earlier attempt, restarts the
 * download without asking. Progress and results travel from the worker thread to handler as
 * messages; handler updates the static loading_process, which DownloadService reads, and clears
 * "isloading" on success or error. The static context and data fields are set by the constructor
 * and by checkUpdata and read by the other methods, so an instance must exist and a check must
 * have succeeded before a download starts.
 */
package com.melrevex.zn.csa.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.VersionBean;
import com.melrevex.zn.csa.multhreaddownload.DownloadProgressListener;
import com.melrevex.zn.csa.multhreaddownload.FileDownloader;
import com.melrevex.zn.csa.tool.DownloadService;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class UpdateService {

    private static final int DOWN_ERROR = 0;
    private static final int DOWN_OK = 1;
    //下载完成后延迟安装的时间
    private static final int TIMEOUT = 10 * 1000;
    private static String down_url;
    public static final String Install_Apk = "Install_Apk";
    protected static final int UPDOWLOAD = 8;


    private static VersionBean.DataBean data;
    private Dialog dialog;
    private static Context context;
    private static final int down_step_custom = 3;
    /**
     * Progress from 0 to 100 for the notification, or 101 after an error; written by handler and
     * reset at the start of download.
     */
    public static int loading_process = 0;
    private SharedPreferences mySp;
    private RelativeLayout layout;


    public UpdateService(Context context) {
        UpdateService.context = context;
        mySp = MyUtil.getMySp(context);
        layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_dialog_delete, null);
        TextView tv_dialog = (TextView) layout.findViewById(R.id.tv_dialog);
        TextView btn_dialog_queding = (TextView) layout.findViewById(R.id.btn_dialog_queding);
        tv_dialog.setText(context.getResources().getString(R.string.faxianxinbanben));
        btn_dialog_queding.setText(context.getResources().getString(R.string.xiazai));
        dialog = new AlertDialog.Builder(context).create();
        layout.findViewById(R.id.btn_dialog_queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is committed before the download starts, so if the app is closed
                // mid-download, the next checkUpdata resumes the download without prompting, as
                // long as the versions still differ.
                SharedPreferences.Editor edit = mySp.edit();
                edit.putBoolean("isloading", true);
                edit.commit();
                ToastUtil.myShowToast(context, "正在下载...");
                new Thread() {
                    public void run() {
                        download(data.getAppAddress(), Environment.getExternalStorageDirectory());
                    }
                }.start();
                dialog.dismiss();
            }
        });
        layout.findViewById(R.id.btn_dialog_quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that constructs UpdateService.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDOWLOAD:
                    // Keeps the value from decreasing, so a smaller percentage that arrives later
                    // cannot move the progress back.
                    if (msg.arg1 > loading_process) {
                        loading_process = msg.arg1;
                    }
                    break;
                case DOWN_ERROR:
                    // 101 clears the progress notification.
                    loading_process = 101;
                    SharedPreferences mySp = MyUtil.getMySp(context);
                    SharedPreferences.Editor edit = mySp.edit();
                    edit.putBoolean("isloading", false);
                    edit.commit();
                    ToastUtil.myShowToast(context, context.getResources().getString(R.string.xiazaishibai));
                    break;
                case DOWN_OK:
                    SharedPreferences mySp1 = MyUtil.getMySp(context);
                    SharedPreferences.Editor edit1 = mySp1.edit();
                    edit1.putBoolean("isloading", false);
                    edit1.commit();
                    // Arrives TIMEOUT milliseconds after the last byte, as sent by download.
                    anzhuangapk();
                    break;
                default:
                    break;
            }
        }
    };

    private static String version;

    private void anzhuangapk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Expects CSA.apk at the external storage root, the directory both callers pass to
        // download as savedir; FLAG_ACTIVITY_NEW_TASK lets the stored context start the activity
        // even when that context is not an activity.
        intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "CSA.apk")),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 检测版本更新
     */
    public void checkUpdata() {
        Call<VersionBean> call = BaseApplication.getRetrofit().create(CheckUpdataService.class).getCheckUpdataResult(1);
        call.enqueue(new Callback<VersionBean>() {
            @Override
            public void onResponse(Call<VersionBean> call, Response<VersionBean> response) {
                VersionBean versionBean = response.body();
                if (versionBean != null && versionBean.getCode() == 200) {
                    data = versionBean.getData();
                    version = versionBean.getData().getVersion();
                    // Drops the first character of the server version before the equality check
                    // against getVersion, so any difference, not only a newer version, counts as
                    // an update.
                    String substring = version.substring(1, version.length());
                    if (!TextUtils.equals(substring, getVersion())) {
                        // Defaults to false, so with no stored flag the user is asked first.
                        boolean isloading = mySp.getBoolean("isloading", false);
                        if (!isloading) {
                            //显示更新对话框
                            dialog.show();
                            dialog.getWindow().setContentView(layout);
                        } else {
                            //继续更新
                            new Thread() {
                                public void run() {
                                    download(data.getAppAddress(), Environment.getExternalStorageDirectory());
                                }
                            }.start();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<VersionBean> call, Throwable t) {

            }
        });
    }

    public void download(String pathUrl, final File savedir) {
        // download returns at once and does its work on a thread of its own, even though both
        // callers already call it from a new thread.
        new Thread(new Runnable() {
            public void run() {
                // down_step_custom (3) is handed to FileDownloader along with the URL and the
                // target directory.
                FileDownloader loader = new FileDownloader(context, pathUrl, savedir, down_step_custom);
                // The size is read before the service starts and is the divisor for every progress
                // value below.
                final int filesize = loader.getFileSize();
                // DownloadService shows loading_process in the notification while the parts arrive.
                loading_process = 0;
                context.startService(new Intent(context, DownloadService.class));
                try {
                    loader.download(new DownloadProgressListener() {
                        public void onDownloadSize(int size) {
                            //可以通过size修改进度条
                            handler.obtainMessage(UPDOWLOAD, (int) (size * 100L / filesize), 0).sendToTarget();
                            // Success is detected when the reported size reaches filesize; the
                            // install message is delayed by TIMEOUT, which is 10 seconds.
                            if (size == filesize) {
                                Message msg = new Message();
                                msg.what = DOWN_OK;
                                msg.arg1 = 100;
                                handler.sendMessageDelayed(msg, TIMEOUT);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any exception from the download reaches handler after 2 seconds, which
                    // resets "isloading" and shows the failure toast.
                    handler.sendEmptyMessageDelayed(DOWN_ERROR, 2000);
                }
            }
        }).start();
    }


    /**
     * @return 当前程序版本名
     */
    public static String getVersion() {
        // Static, and uses the static context set by the constructor; returns null if the package
        // lookup fails, which checkUpdata then treats as a different version.
        String versionName = null;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public interface CheckUpdataService {
        @GET("/api/version/lists")
        Call<VersionBean> getCheckUpdataResult(@Query("type") int type);
    }
}
