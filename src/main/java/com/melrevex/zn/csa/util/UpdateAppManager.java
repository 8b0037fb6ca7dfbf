/*
 * Checks the server for a different app version and, if the user agrees, downloads the APK and
 * opens the system installer. checkUpdata sends an asynchronous Retrofit request, and its callback
 * stores the download address in apk_path and shows a custom dialog whose download button calls
 * showDownloadDialog. That method creates progressDialog and starts downloadAsyncTask, which
 * streams the file to FILE_NAME, reports percentages to progressDialog and calls installApp when
 * it finishes. apk_path and progressDialog are the state shared between these steps, so the task
 * may run only after a successful check has set apk_path.
 */
package com.melrevex.zn.csa.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.VersionBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 软件更新
 */
public class UpdateAppManager {

    private static final int INSTALL_TOKEN = 1;
    //更新日志
    private String update_describe;
    //版本号
    private int update_versionCode;

    private static final String TAG = "Update_log";
    /**
     * Fixed location under external storage; each download overwrites CSA.apk there, and
     * installApp reads the same path.
     */
    private static final String FILE_PATH = Environment.getExternalStorageDirectory() + "/csa/";
    private static final String FILE_NAME = FILE_PATH + "CSA.apk";
    private Context context;
    private static VersionBean.DataBean data;
    private String apk_path;
    private ProgressDialog progressDialog;
    private final RelativeLayout layout;
    private final android.app.AlertDialog dialog;
    private static String version;

    public UpdateAppManager(final Context context) {
        //初始化context
        this.context = context;
        // One dialog layout for the whole manager; its text and confirm label are set once here,
        // and it becomes the dialog content each time checkUpdata finds a different version.
        layout =(RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_dialog_delete,null);
        TextView tv_dialog = (TextView) layout.findViewById(R.id.tv_dialog);
        TextView btn_dialog_queding = (TextView) layout.findViewById(R.id.btn_dialog_queding);
        tv_dialog.setText(context.getResources().getString(R.string.faxianxinbanben));
        btn_dialog_queding.setText(context.getResources().getString(R.string.xiazai));
        dialog =new AlertDialog.Builder(context).create();
        layout.findViewById(R.id.btn_dialog_queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the download before closing the prompt; the progress dialog is a separate
                // dialog, so closing this one does not affect it.
                showDownloadDialog();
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
     * 获取当前版本名，出错时返回null
     */
    private String getCurrentVersion() {
        String currentVersionName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // versionName stays null if the package lookup throws, and checkUpdata then treats the
            // versions as different.
            currentVersionName = packInfo.versionName;
            Log.e(TAG, "当前版本名和版本号" + packInfo.versionName + "--" + packInfo.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "获取当前版本号出错");
        }
        return currentVersionName;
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
                // Only a body with code 200 is handled; a null body or another code leaves the app
                // silent, and onFailure does nothing.
                if (versionBean != null && versionBean.getCode() == 200) {
                        data = versionBean.getData();
                        version = versionBean.getData().getVersion();
                        // Drops the first character of the server version before comparing, e.g. a
                        // server value of "V1.0.3" is compared as "1.0.3" with the installed
                        // versionName.
                        String substring = version.substring(1, version.length());
                        //后台版本号与当前版本号进行比较
                        if (!TextUtils.equals(substring, getCurrentVersion())) {
                            Log.e(TAG, "提示更新！");
                            apk_path = data. getAppAddress();// 获取下载路径
                            dialog.show();
                            // The custom layout is installed after show(), once the dialog's
                            // window exists, and replaces the default AlertDialog content.
                            dialog.getWindow().setContentView(layout);
                        } else {
                            Log.e(TAG, "已是最新版本！");
                        }
                }
            }
            @Override
            public void onFailure(Call<VersionBean> call, Throwable t) {

            }
        });
    }


    /**
     * 显示软件更新对话框
     */
    private void showNoticeDialog() {
        new AlertDialog.Builder(context).setTitle("检测到新版本！").setMessage(update_describe)
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showDownloadDialog();
                    }
                }).setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * 下载APP
     */
    public void showDownloadDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("正在下载...");
        // An outside touch only hides the progress dialog; the AsyncTask keeps downloading.
        progressDialog.setCanceledOnTouchOutside(true);
        // 设置进度条水平样式
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        new downloadAsyncTask().execute();
    }

    /**
     * 安装应用
     */
    private void installApp() {
        File appFile = new File(FILE_NAME);
        // Nothing happens if no file was written, as when the download failed before FILE_NAME was
        // created.
        if (!appFile.exists()) {
            return;
        }
        // 跳转到新版本应用安装页面
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + appFile.toString()), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    //异步下载
    private class downloadAsyncTask extends AsyncTask<Void, Integer, Integer> {

        /**
         * 在执行实际的后台操作前，被UI 线程调用。
         * 这里显示进度条。
         */
        @Override
        protected void onPreExecute() {
            Log.e(TAG, "执行至--onPreExecute");
            progressDialog.show();
        }

        /**
         * 在后台线程中下载安装包，
         * 并通过publishProgress方法更新下载进度。
         */
        @Override
        protected Integer doInBackground(Void... voids) {
            Log.e(TAG, "执行至--doInBackground");
            HttpURLConnection conn = null;
            InputStream in = null;
            FileOutputStream out = null;
            try {
                // 获取文件大小
                URL url = new URL(apk_path);
                conn = (HttpURLConnection) url.openConnection();
                in = conn.getInputStream();
                // getContentLength returns -1 when the server sends no length; the progress values
                // then come out negative (1024 bytes read gives 1024 / -1 * 100 = -102400), while
                // the loop still reads to the end of the stream.
                long fileLength = conn.getContentLength();
                File file_path = new File(FILE_PATH);
                if (!file_path.exists()) {
                    // mkdir creates only the last folder, csa, inside the external storage
                    // directory.
                    file_path.mkdir();
                }
                out = new FileOutputStream(new File(FILE_NAME));
                byte[] buffer = new byte[1024 * 1024];
                int len;
                // 当前下载进度
                long readLength = 0;
                Log.e(TAG, "执行至--readLength = 0");
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    readLength += len;
                    // Percentage of bytes received so far, e.g. 524288 of 2097152 bytes gives 0.25
                    // * 100 = 25; the float cast keeps the division from being truncated to 0.
                    int curProgress = (int) (((float) readLength / fileLength) * 100);
                    // 更新进度条
                    Log.e(TAG, "当前下载进度：" + curProgress);
                    publishProgress(curProgress);
                    // 文件长度未知时读到流结束为止
                    if (fileLength > 0 && readLength >= fileLength) {
                        Log.e(TAG, "执行至--readLength >= fileLength");
                        break;
                    }
                }
                out.flush();
                return INSTALL_TOKEN;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The output is closed, then the input, then the connection is released, whether
                // or not the download succeeded; a failure while closing is only logged.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return null;
        }


        /**
         * 当后台操作结束时，
         * 此方法将会被调用，
         * 关闭进度条并安装应用。
         *
         * @param result A result, defined by the subclass of this task.
         * @see #onPreExecute()
         */
        @Override
        protected void onPostExecute(Integer result) {
            // Runs for both success and failure results; installApp itself checks that the file
            // exists.
            progressDialog.dismiss();
            installApp();
        }

        /**
         * 在publishProgress方法被调用后，UI 线程将调用这个方法，通过进度条展示下载进度。
         *
         * @param values The values indicating progress.
         * @see #publishProgress
         * @see #doInBackground
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            Log.e(TAG, "异步更新进度接收到的值：" + values[0]);
            progressDialog.setProgress(values[0]);
        }
    }

    /**
     * 此接口用于Retrofit获取版本号以及下载地址
     */
    public interface CheckUpdataService {
        /**
         * Resolved against the base URL of the Retrofit instance from BaseApplication; checkUpdata
         * passes type 1.
         */
        @GET("/api/version/lists")
        Call<VersionBean> getCheckUpdataResult(@Query("type") int type);
    }

}
