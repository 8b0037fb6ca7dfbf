/*
 * Runs a general settings screen. It shows and clears the image loader's memory and disk caches,
 * opens the about and agreement pages in XieyiHtmlActivity, opens feedback, and checks the server
 * for a newer app version. process fetches the version and prepares the confirm dialog, and
 * tapping rl_banben shows that dialog only when the server version differs from the installed one
 * and no download is running. Confirming sets the isloading flag in both the field and shared
 * preferences, then downloads in the background. The handler later clears the flag and either
 * installs CSA.apk after a signature and package check or shows a failure toast.
 */
package com.melrevex.zn.csa.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.VersionBean;
import com.melrevex.zn.csa.multhreaddownload.DownloadProgressListener;
import com.melrevex.zn.csa.multhreaddownload.FileDownloader;
import com.melrevex.zn.csa.util.GetFileSizeUtil;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.MyUtil;
import com.melrevex.zn.csa.util.ToastUtil;
import com.melrevex.zn.csa.util.UpdateService;

import java.io.File;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class TongYongActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes that the download thread sends to handler.
     */
    private static final int DOWN_OK = 1;
    private static final int DOWN_ERROR = 0;

    /**
     * True while a download is in progress; it is mirrored under the isloading key in shared
     * preferences, so a new instance of this screen can tell that a download is running.
     */
    private boolean isloading;

    private RelativeLayout rl_back;
    private TextView tv_name;
    private RelativeLayout rl_class_shop;
    private RelativeLayout rl_shop;
    private RelativeLayout rl_head_bianji;
    private RelativeLayout rl_news;
    private TextView tv_banbenneirong;
    private ImageView iv_new;
    private RelativeLayout rl_banben;
    private RelativeLayout rl_xieyi;
    private RelativeLayout rl_aboutus;
    private RelativeLayout rl_feedback;
    /**
     * Static, so the last server version and its data are shared by all instances and outlive the
     * activity; data supplies the download address.
     */
    private static String version;
    private static VersionBean.DataBean data;
    private TextView tv_size;
    private RelativeLayout rl_qinglihuancun;
    /**
     * Server version with its first character removed; it is compared with version1, the installed
     * versionName, to decide whether an update exists. Both stay null until the check succeeds.
     */
    private String substringversion;
    private String version1;
    private Dialog dialog;
    /**
     * Dialog body inflated in process and placed into the dialog window each time the dialog is
     * shown.
     */
    private RelativeLayout layout;
    private SharedPreferences mySp;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //下载完成，进行安装
                case DOWN_OK:
                    // Both outcomes clear the flag in memory and in preferences, so a later visit
                    // no longer shows the in-progress state; commit writes synchronously before
                    // the install starts.
                    isloading = false;
                    SharedPreferences.Editor edit = mySp.edit();
                    edit.putBoolean("isloading", false);
                    edit.commit();
                    anzhuangapk();
                    break;
                //下载失败
                case DOWN_ERROR:
                    isloading = false;
                    SharedPreferences.Editor edit1 = mySp.edit();
                    edit1.putBoolean("isloading", false);
                    edit1.commit();
                    ToastUtil.myShowToast(TongYongActivity.this, getResources().getString(R.string.xiazaishibai));
                    break;
            }
        }

        ;
    };

    @Override
    protected void setAllClick() {
        rl_back.setOnClickListener(this);
        rl_xieyi.setOnClickListener(this);
        rl_aboutus.setOnClickListener(this);
        rl_feedback.setOnClickListener(this);
        rl_qinglihuancun.setOnClickListener(this);
        rl_banben.setOnClickListener(this);
        // layout is inflated in process, so attaching these listeners requires process to have run
        // before setAllClick.
        layout.findViewById(R.id.btn_dialog_queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_banbenneirong.setText(getResources().getString(R.string.gengxining));
                iv_new.setVisibility(View.GONE);
                // The flag is saved before the download starts, so that process on a later visit
                // reads it as true and shows the in-progress label instead of the new-version
                // badge.
                SharedPreferences.Editor edit = mySp.edit();
                edit.putBoolean("isloading", true);
                edit.commit();
                isloading = true;
                ToastUtil.myShowToast(TongYongActivity.this, "正在下载...");
                new Thread() {
                    public void run() {
                        // data is set here because the dialog only opens after a successful check
                        // has filled it; download starts its own worker thread and returns at
                        // once.
                        download(data.getAppAddress(), Environment.getExternalStorageDirectory());
                    }

                    ;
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

    @Override
    protected void process() {
        tv_name.setText(getResources().getString(R.string.tongyong));
        rl_class_shop.setVisibility(View.GONE);
        rl_shop.setVisibility(View.GONE);
        rl_news.setVisibility(View.GONE);
        rl_head_bianji.setVisibility(View.GONE);
        mySp = MyUtil.getMySp(this);

        //先得到缓存设置
        DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
        //得到缓存文件夹地址
        File file = diskCache.getDirectory();
        //从缓存文件夹地址中获得文件大小
        try {
            // Measures the disk cache folder and shows its formatted size; if anything throws,
            // tv_size keeps the text the layout gave it.
            long fileSize = GetFileSizeUtil.getInstance().getFileSize(file);
            String s = GetFileSizeUtil.getInstance().FormetFileSize(fileSize);
            tv_size.setText(s);
            if (diskCache == null)
                tv_size.setText("0KB");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Retrofit retrofit = BaseApplication.getRetrofit();
        // Queries the update endpoint with argument 1; Retrofit on Android delivers the callback
        // on the main thread, so the views can be updated directly.
        Call<VersionBean> call = retrofit.create(UpdateService.CheckUpdataService.class).getCheckUpdataResult(1);
        call.enqueue(new Callback<VersionBean>() {
            @Override
            public void onResponse(Call<VersionBean> call, Response<VersionBean> response) {
                VersionBean body = response.body();
                if (body != null && body.getCode() == 200) {
                    data = body.getData();
                    version = body.getData().getVersion();
                    // Drops the first character so the value can be matched against versionName,
                    // e.g. a server value of v1.2.0 becomes 1.2.0; version must have at least one
                    // character.
                    substringversion = version.substring(1, version.length());
                    version1 = getVersion();
                    if (!TextUtils.equals(substringversion, version1)) {
                        // Reads the saved flag rather than the field, so a download started by an
                        // earlier instance still hides the badge.
                        isloading = mySp.getBoolean("isloading", false);
                        if (!isloading) {
                            tv_banbenneirong.setText("当前版本:v" + getVersion() + ",发现新版本");
                            iv_new.setVisibility(View.VISIBLE);
                        } else {
                            tv_banbenneirong.setText(getResources().getString(R.string.gengxining));
                            iv_new.setVisibility(View.GONE);
                            ;
                        }
                    } else {
                        tv_banbenneirong.setText("当前版本:v" + getVersion());
                        iv_new.setVisibility(View.GONE);
                    }
                }
            }

            // A failed check leaves the label and badge as the layout defined them, and both
            // version strings stay null.
            @Override
            public void onFailure(Call<VersionBean> call, Throwable t) {
            }
        });

        // The dialog body is inflated once: its text and confirm label are set here, and
        // setAllClick attaches the button handlers.
        layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_dialog_delete, null);
        TextView tv_dialog = (TextView) layout.findViewById(R.id.tv_dialog);
        TextView btn_dialog_queding = (TextView) layout.findViewById(R.id.btn_dialog_queding);
        tv_dialog.setText(getResources().getString(R.string.faxianxinbanben));
        btn_dialog_queding.setText(getResources().getString(R.string.xiazai));

        // Created empty; its content is replaced with layout each time onClick shows it.
        dialog = new AlertDialog.Builder(this).create();
    }

    @Override
    protected void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_class_shop = (RelativeLayout) findViewById(R.id.rl_class_shop);
        rl_shop = (RelativeLayout) findViewById(R.id.rl_shop);
        rl_head_bianji = (RelativeLayout) findViewById(R.id.rl_head_bianji);
        rl_news = (RelativeLayout) findViewById(R.id.rl_news);
        tv_banbenneirong = (TextView) findViewById(R.id.tv_banbenneirong);
        iv_new = (ImageView) findViewById(R.id.iv_new);
        rl_banben = (RelativeLayout) findViewById(R.id.rl_banben);
        rl_xieyi = (RelativeLayout) findViewById(R.id.rl_xieyi);
        rl_aboutus = (RelativeLayout) findViewById(R.id.rl_aboutus);
        rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
        tv_size = (TextView) findViewById(R.id.tv_size);
        rl_qinglihuancun = (RelativeLayout) findViewById(R.id.rl_qinglihuancun);
    }


    /**
     * Returns the installed versionName, or null when the package lookup fails.
     */
    private String getVersion() {
        String versionName = null;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_tongyong);
    }

    @Override
    protected void onDestroy() {
        // Drops the dialog and its inflated body, then requests a collection before the base
        // teardown.
        dialog = null;
        layout = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_aboutus:
                // Both web pages open XieyiHtmlActivity with name and url extras paired by index;
                // the url is the url string resource plus the page path.
                Class<XieyiHtmlActivity> c = XieyiHtmlActivity.class;
                String[] key1 = {"name", "url"};
                String[] value1 = {getResources().getString(R.string.guanyuwomen), getResources().getString(R.string.url) + "/H5/About/index"};
                IntentUtil.showIntent(this, c, key1, value1);
                break;
            case R.id.rl_xieyi:
                Class<XieyiHtmlActivity> xie = XieyiHtmlActivity.class;
                String[] key = {"name", "url"};
                String[] value = {getResources().getString(R.string.shiyongxieyi), getResources().getString(R.string.url) + "/H5/Agreement/index"};
                IntentUtil.showIntent(this, xie, key, value);
                break;
            case R.id.rl_feedback:
                IntentUtil.showIntent(this, FeedBackActivity.class);
                break;
            case R.id.rl_banben:
                // Opens the dialog only when no download is running and the versions differ; the
                // content view is set after show because the dialog window gets its content when
                // first shown.
                if (!isloading && !TextUtils.equals(substringversion, version1)) {
                    dialog.show();
                    dialog.getWindow().setContentView(layout);
                } else {
                    // Before the check returns, both strings are null, and TextUtils.equals treats
                    // them as equal; when a download is running and the versions differ, the tap
                    // does nothing.
                    if (TextUtils.equals(substringversion, version1)) {
                        ToastUtil.myShowToast(this, getResources().getString(R.string.zuixinbanben));
                    }
                }
                break;
            case R.id.rl_qinglihuancun:
                // Clears both caches and sets the label to 0KB directly instead of measuring the
                // folder again.
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();
                ToastUtil.myShowToast(this, getResources().getString(R.string.qingliwancheng));
                tv_size.setText("0KB");
                break;
        }
    }

    public void download(final String pathUrl, final File savedir) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //多线程下载
                FileDownloader loader = new FileDownloader(TongYongActivity.this, pathUrl, savedir, 3);
                // The size is read once before the transfer, and the listener posts DOWN_OK 10
                // seconds after a reported size equals it; if no reported size ever matches,
                // neither message is sent and isloading stays true.
                final int filesize = loader.getFileSize();
                try {
                    loader.download(new DownloadProgressListener() {
                        @Override
                        public void onDownloadSize(int size) {
                            if (size == filesize) {
                                Message msg = new Message();
                                msg.what = DOWN_OK;
                                msg.arg1 = 100;
                                handler.sendMessageDelayed(msg, 10000);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any exception from the transfer reports DOWN_ERROR after 2 seconds.
                    handler.sendEmptyMessageDelayed(DOWN_ERROR, 2000);
                }
            }
        }).start();
    }

    /**
     * 安装apk文件
     */
    private void anzhuangapk() {
        // Looks for CSA.apk in the same external storage root that was passed to download as
        // savedir.
        File apk = new File(Environment.getExternalStorageDirectory(), "CSA.apk");
        if (!isSignedLikeThisApp(apk)) {
            ToastUtil.myShowToast(TongYongActivity.this, getResources().getString(R.string.xiazaishibai));
            return;
        }
        //调用系统的安装方法
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK, together with a file Uri and the package-archive MIME type, hands the file to
        // the system installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Returns true only when the file parses as a package, carries at least one signature, has
     * this app's package name, and has a signature array equal to this app's, element by element
     * and in order; a failed lookup of this app's own package also yields false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, own.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
