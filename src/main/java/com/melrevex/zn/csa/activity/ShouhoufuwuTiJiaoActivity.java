/*
 * Collects an after-sales request for one order item and uploads it with photo evidence. process
 * reads the user id and token from preferences and the product fields from the launching intent,
 * shows the product, and asynchronously fetches the shop's address and phone. The photo button
 * opens a dialog whose two entries ask for permissions and then launch a picker or the camera.
 * onActivityResult updates selectedPicture, starts MyThread to Base64-encode every picture into
 * encodedPictures at matching indexes, and refreshes the grid, while tapping a grid item removes a
 * picture from both. The submit button validates the form and posts the fields and picture files
 * as a multipart request, opening a success screen when the server answers with code 200.
 */
package com.melrevex.zn.csa.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.CominfoBean;
import com.melrevex.zn.csa.bean.DefultCallBackBean;
import com.melrevex.zn.csa.tool.Acp;
import com.melrevex.zn.csa.tool.AcpListener;
import com.melrevex.zn.csa.tool.AcpOptions;
import com.melrevex.zn.csa.tool.AddPictures;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.MyUtil;
import com.melrevex.zn.csa.util.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class ShouhoufuwuTiJiaoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * the picker result from the camera result.
     */
    private static final int REQUEST_PICK =10;
    private static final int TAKE_PICTURE =11;
    private int userid;
    private String orderid;
    private String _token;
    private String goodsid;
    private String goods_price;
    private String goods_name;
    private String original_img;
    private String comid;
    private Retrofit retrofit;
    /**
     * Set in onClick from the radio buttons just before upload: 0 when rb_1 is checked, 1 when
     * rb_2 is checked. If neither is checked it keeps its previous value, which starts at 0.
     */
    private int status;
    private MyThread myThread;
    /**
     * Parallel to selectedPicture: entry i holds the quoted Base64 of picture i. It is reallocated
     * with the new size on every picker or camera result and shrunk by deldialog.
     */
    private String[] encodedPictures;
    /**
     * Absolute path of the file the camera was told to write. It is set as a side effect of
     * getOutputMediaFileUri and read in onActivityResult.
     */
    private String cameraPath;
    private GifView loading;
    private RelativeLayout rl_loading;

    /**
     * Wires every listener. The two dialog entries and the grid are looked up on layout, which
     * process creates, so layout must exist before this runs.
     */
    @Override
    protected void setAllClick() {
        rl_back.setOnClickListener(this);
        iv_picture.setOnClickListener(this);
        btn_tijiao.setOnClickListener(this);
        // Only the hint of the reason box changes with the selected radio button; text already
        // typed is kept.
        rg_tuihuanuho.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rb_1.isChecked()) {
                    et_yuanyin.setHint(getResources().getString(R.string.tuihunyuanyin));
                }
                if (rb_2.isChecked()) {
                    et_yuanyin.setHint(getResources().getString(R.string.huanhuoyuanyin));
                }
            }
        });
        // Both dialog entries go through intentTopaizhao. false selects the gallery path and true
        // the camera, and the dialog is dismissed right after the permission request is made.
        layout.findViewById(R.id.ll_xiangce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentTopaizhao(ShouhoufuwuTiJiaoActivity.this, false);
                dialog.dismiss();
            }
        });
        layout.findViewById(R.id.ll_paizhao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentTopaizhao(ShouhoufuwuTiJiaoActivity.this, true);
                dialog.dismiss();
            }
        });
        // Any tap on a thumbnail asks whether to remove that picture; position is the index into
        // selectedPicture.
        gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                deldialog(position);
            }
        });
    }

    /**
     * 启动相册
     */
    public boolean intentToxiangce(final Context context) {
        // Opens SelectPingzhengActivity once read-storage permission is granted, capped at 5
        // pictures and seeded with the current selection. Nothing happens on denial, and the
        // method returns true whatever the outcome.
        Acp.getInstance(context).request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .build()
                , new AcpListener() {
                    @Override
                    public void onGranted() {		//所有权限申请成功的回调
                        Intent mIntent = new Intent(ShouhoufuwuTiJiaoActivity.this, SelectPingzhengActivity.class);
                        mIntent.putExtra("intent_max_num", 5);
                        mIntent.putStringArrayListExtra("oldSelectedPicture",
                                selectedPicture);

                        startActivityForResult(mIntent, REQUEST_PICK);
                    }

                    @Override
                    public void onDenied(List<String> permissions) {	// 权限申请失败的回调

                    }
                });

        return true;
    }

    /**
     * 启动拍照单独抽取方法
     */
    public boolean intentTopaizhao(final Context context, final boolean type) {
        // Always asks for camera permission first, even for the gallery. The gallery path
        // therefore needs both camera and storage permission before the picker opens.
        Acp.getInstance(context).request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.CAMERA)
                        .build()
                , new AcpListener() {
                    @Override
                    public void onGranted() {		//所有权限申请成功的回调
                        // cameraPath is cleared first, so a stale path from an earlier shot cannot
                        // be added if no new output file could be prepared.
                        if(type){
                            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            cameraPath = null;
                            // Can be null if the folder cannot be created, in which case
                            // cameraPath stays null.
                            Uri imageUri = getOutputMediaFileUri();
                            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            startActivityForResult(openCameraIntent, TAKE_PICTURE);
                        }else{
                            // Chains into the storage-permission request, which starts the picker
                            // only after its own grant.
                            intentToxiangce(context);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions) {	// 权限申请失败的回调

                    }
                });

        return true;
    }

    /**
     * Builds a path under the public Pictures directory in a "Night" folder and creates the folder
     * when missing. It records the path in cameraPath and returns its file Uri. When mkdirs fails,
     * both cameraPath and the result stay as they were (null on the camera path).
     */
    protected Uri getOutputMediaFileUri() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Night");
        Uri fileUri = null;
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {

            } else {
                // The name has one-second resolution, so two shots within the same second map to
                // the same file name.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                File mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                        "IMG_" + timeStamp + ".png");
                cameraPath = mediaFile.getAbsolutePath();
                fileUri = Uri.fromFile(mediaFile);
            }
        } else {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            File mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "IMG_" + timeStamp + ".png");
            cameraPath = mediaFile.getAbsolutePath();
            fileUri = Uri.fromFile(mediaFile);
        }
        return fileUri;
    }

    /**
     * Runs setup from stored login data and intent extras. A missing userid becomes 0 and a
     * missing token becomes "", and they are sent as-is on upload.
     */
    @Override
    protected void process() {
        tv_name.setText(getResources().getString(R.string.shouhoufuwu));
        rl_shop.setVisibility(View.GONE);

        SharedPreferences mySp=MyUtil.getMySp(this);
        userid=mySp.getInt(getResources().getString(R.string.userid),0);
        _token=mySp.getString(getResources().getString(R.string._token),"");
        new BaseApplication();
        options=BaseApplication.getDisplayOptions();
        retrofit=BaseApplication.getRetrofit();
        Intent intent=getIntent();
        comid=intent.getStringExtra("comid");
        original_img=intent.getStringExtra("original_img");
        goods_name=intent.getStringExtra("goods_name");
        goods_price=intent.getStringExtra("goods_price");
        orderid=intent.getStringExtra("orderid");
        goodsid=intent.getStringExtra("goodsid");
        Log.i("TAG","comid = "+comid);
        Log.i("TAG","original_img = "+original_img);
        Log.i("TAG","goods_name = "+goods_name);
        Log.i("TAG","goods_price = "+goods_price);
        Log.i("TAG","orderid = "+orderid);
        Log.i("TAG","goodsid = "+goodsid);
        ImageLoader.getInstance().displayImage(original_img,iv_img,options);
        tv_good_name.setText(goods_name);
        tv_money.setText("￥"+goods_price);
        // The shop lookup is asynchronous and only fills the address and phone views when the body
        // parses and its code is 200. Failures leave those views untouched.
        CominfoService cominfoService = retrofit.create(CominfoService.class);
        Call<CominfoBean> cominfoResult = cominfoService.getCominfoResult(comid);
        cominfoResult.enqueue(new Callback<CominfoBean>() {
            @Override
            public void onResponse(Call<CominfoBean> call, Response<CominfoBean> response) {
                CominfoBean body = response.body();
                if(body!=null&&body.getCode()==200){
                    tv_dizhi.setText(body.getData().getAddress());
                    tv_mingcheng.setText(body.getData().getPhone());
                }
            }

            @Override
            public void onFailure(Call<CominfoBean> call, Throwable t) {
            }
        });

        // The dialog is created empty here; its content view is set to this layout each time it is
        // shown in onClick.
        layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_dialog_changehead, null);
        TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.shangchuanpingzheng1));
        dialog = new AlertDialog.Builder(this).create();

        //九宫格设置适配器
        adapter = new GridAdapter();
        gv_img.setAdapter(adapter);
    }
    @Override
    protected void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_shop = (RelativeLayout) findViewById(R.id.rl_shop);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        tv_good_name = (TextView) findViewById(R.id.tv_good_name);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_dizhi = (TextView) findViewById(R.id.tv_dizhi);
        tv_mingcheng = (TextView) findViewById(R.id.tv_mingcheng);
        iv_picture = (ImageView) findViewById(R.id.iv_picture);
        rg_tuihuanuho = (RadioGroup) findViewById(R.id.rg_tuihuanuho);
        rb_2 = (RadioButton) findViewById(R.id.rb_2);
        rb_1 = (RadioButton) findViewById(R.id.rb_1);
        et_yuanyin = (EditText) findViewById(R.id.et_yuanyin);
        gv_img = (GridView) findViewById(R.id.gv_img);
        btn_tijiao = (Button) findViewById(R.id.btn_tijiao);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        loading = (GifView) findViewById(R.id.loading);
        loading.setGifImage(R.drawable.loading07);
    }

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_shouhoutijiao);
    }

    /**
     * Retrofit interface resolved against the base URL of BaseApplication's Retrofit instance;
     * comid is sent as a query parameter.
     */
    public interface CominfoService{
        @GET("/api/com/info")
        Call<CominfoBean> getCominfoResult(@Query("comid") String comid);
    }

    private RelativeLayout rl_back ,rl_shop;
    private TextView tv_name,tv_good_name,tv_money,tv_mingcheng,tv_dizhi;
    private RadioGroup rg_tuihuanuho;
    private RadioButton rb_2 ,rb_1;
    private Button btn_tijiao;
    private ImageView iv_img,iv_picture;
    private EditText et_yuanyin;
    private GridView gv_img;
    private DisplayImageOptions options;
    private LinearLayout layout;
    private Dialog dialog;
    private GridAdapter adapter;
    /**
     * Holds local file paths. It is replaced as a whole by the picker result, appended to by the
     * camera, and it drives both the grid and the upload.
     */
    private ArrayList<String> selectedPicture = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_picture:
                // The content view is set after show, so the shared layout fills the dialog window
                // each time it opens.
                dialog.show();
                dialog.getWindow().setContentView(layout);
                break;
            case R.id.btn_tijiao:
                // Disabled before validation so repeated taps cannot send duplicate requests. It
                // is re-enabled by isFormComplete on invalid input and in onFailure. On success the
                // activity finishes instead.
                btn_tijiao.setClickable(false);
                if(isFormComplete()) {
                    rl_loading.setVisibility(View.VISIBLE);
                    String reason = et_yuanyin.getText().toString();
                    // The checks are independent, not else-if; a radio group allows at most one
                    // checked button, so at most one of them applies.
                    if (rb_1.isChecked()) {
                        status = 0;
                    }
                    if (rb_2.isChecked()) {
                        status = 1;
                    }
                    // The upload sends the original files by path, one File per selected entry in
                    // the same order.
                    File[] file = new File[selectedPicture.size()];
                    for (int i = 0; i < selectedPicture.size(); i++) {
                        file[i] = new File(selectedPicture.get(i));
                    }
                    AsyncHttpClient client = new AsyncHttpClient();
                    RequestParams params = new RequestParams();
                    try {
                        params.put("userid", userid);
                        params.put("_token", _token);
                        params.put("orderid", orderid);
                        params.put("goodsid", goodsid);
                        params.put("status", status);
                        params.put("reason", reason);
                        // RequestParams.put with files can throw FileNotFoundException when a path
                        // no longer exists; that is why this block sits in the try.
                        params.put("img", file);
                        client.post(getResources().getString(R.string.url) + "/api/order/returngoods", params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                // A reply whose code is not 200 is routed through onFailure with a
                                // null error, so it gets the same reset as a network failure: hide
                                // loading, re-enable the button, show the toast.
                                DefultCallBackBean body = new Gson().fromJson(new String(responseBody), DefultCallBackBean.class);
                                if (body == null || body.getCode() != 200) {
                                    onFailure(statusCode, headers, responseBody, null);
                                    return;
                                }
                                rl_loading.setVisibility(View.GONE);
                                IntentUtil.showIntent(ShouhoufuwuTiJiaoActivity.this,ShenqingSuccessAcivity.class);
                                finish();
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                rl_loading.setVisibility(View.GONE);
                                btn_tijiao.setClickable(true);
                                ToastUtil.myShowToast(ShouhoufuwuTiJiaoActivity.this, "上传失败");
                            }
                        });
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    //点击删除图片 确定删除
    private void deldialog(final int position) {
        // Shows a confirm dialog. Only the positive button changes state; cancel just closes. Grid
        // items exist only after onActivityResult added pictures, and that always starts myThread,
        // so it is set by the time this runs.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认移除已添加图片吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    // Wait for the encoding thread to finish before shifting encodedPictures, so it is
                    // not writing entries by the old indexes while they move.
                    myThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Removing index position shifts later paths down by one. The loop below copies
                // encodedPictures the same way: with 3 pictures and position 1, strs becomes
                // {encodedPictures[0], encodedPictures[2]}.
                selectedPicture.remove(position);
                //进行数组操作 删除选定的位置的base64图片
                String[] strs=new String[selectedPicture.size()];
                for (int i = 0; i < selectedPicture.size(); i++) {
                    if(i<position){
                        strs[i]=encodedPictures[i];
                    }else {
                        strs[i]=encodedPictures[i+1];
                    }
                }
                encodedPictures=strs;
                //判断是否为空  隐藏GV
                if(selectedPicture.size()==0){
                    gv_img.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Both branches reallocate encodedPictures at the new size and re-encode every picture, not
     * only the new one. Example: two pictures plus a camera shot gives a length of 3, and all 3
     * are encoded again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker was given the current selection as "oldSelectedPicture", so its result
        // replaces the whole list rather than being appended. Entries in encodedPictures share
        // indexes with selectedPicture and are filled by MyThread.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PICK) {
            selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
            encodedPictures=new String[selectedPicture.size()];
            //开始解析图片
            parsePictures();
            gv_img.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
        // A camera result is ignored when cameraPath is null, meaning no output file was prepared.
        if(resultCode == Activity.RESULT_OK && requestCode == TAKE_PICTURE && cameraPath != null){
            selectedPicture.add(cameraPath);
            encodedPictures=new String[selectedPicture.size()];
            //开始解析图片
            parsePictures();
            gv_img.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    //开启子线程  解析为Base64
    private void parsePictures(){
        // Each call starts a new thread and overwrites myThread, so deldialog's join waits only
        // for the most recent one.
        myThread = new MyThread();
        myThread.start();
    }

    /**
     * Encodes every selected picture in order into encodedPictures as a Base64 JPEG wrapped in
     * double quotes. It reads selectedPicture and encodedPictures while the UI thread may change
     * them.
     */
    class MyThread extends Thread{

        @Override
        public void run() {
            super.run();
            // The size is read on each pass, so the count follows selectedPicture as it is at that
            // moment.
            for (int i = 0; i < selectedPicture.size(); i++) {
                Bitmap loacalBitmap = getLoacalBitmap(selectedPicture.get(i));
                Bitmap compressBitmap = compressImage(loacalBitmap);
                String temp=bitmapToBase64(compressBitmap);
                // If decoding fails, compressImage returns null and bitmapToBase64 returns "", so
                // that entry becomes two quote characters.
                encodedPictures[i]="\""+temp+"\"";
            }
        }
    }

    /**
     * Thumbnail grid backed directly by selectedPicture. Callers must call notifyDataSetChanged
     * after changing that list.
     */
    class GridAdapter extends BaseAdapter{

        AbsListView.LayoutParams params=new AbsListView.LayoutParams(150,150);

        @Override
        public int getCount() {
            return selectedPicture.size();
        }

        @Override
        public Object getItem(int position) {
            return selectedPicture.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if(convertView==null){
                viewHolder=new ViewHolder();
                convertView=LayoutInflater.from(ShouhoufuwuTiJiaoActivity.this).inflate(R.layout.item_send_shouhou,null);
                viewHolder.mImageView= (ImageView) convertView.findViewById(R.id.iv_gridview_pic);
                viewHolder.iv_delete= (ImageView) convertView.findViewById(R.id.iv_delete);
                convertView.setTag(viewHolder);
            }else{
                viewHolder= (ViewHolder) convertView.getTag();
            }
            ImageLoader.getInstance().displayImage("file://"+selectedPicture.get(position), viewHolder.mImageView);
            if(selectedPicture.size()==0){
                viewHolder.iv_delete.setVisibility(View.GONE);
            }else {
                viewHolder.iv_delete.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
        class ViewHolder{
            ImageView mImageView,iv_delete;
        }
    }

    /**
     * 图片质量压缩在内存占用空间
     * @param image
     * @return
     */
    private Bitmap compressImage(Bitmap image) {
        // Re-encodes as JPEG until the output is at most 300 KB and then decodes it back. A null
        // input gives null.
        if (image == null) {
            return null;
        }
        // These options apply only to decoding the compressed bytes back: RGB_565 uses 2 bytes per
        // pixel instead of 4.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // The first pass in the loop reuses quality 100 and only then starts stepping down by 10.
        // Example: a 500 KB first encode is redone at 100, then at 90, 80 and so on, until it fits
        // under 300 KB.
        while ( baos.toByteArray().length / 1024>300) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // Decoding from the in-memory JPEG gives a bitmap carrying the lossy compression, though
        // its pixel size is unchanged.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, opt);
        return bitmap;    }

    /**
     * Encodes at JPEG quality 70. Returns "" for a null bitmap or when any exception is caught.
     * Base64.DEFAULT inserts line breaks into long output.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = "";
        ByteArrayOutputStream bos = null;
        try {
            if (bitmap != null) {
                bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);//压缩位图
                bos.flush();//输出
                bos.close();
                // toByteArray still works after close, because closing a ByteArrayOutputStream has
                // no effect on its buffer.
                result = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 本地图片转bitmap
     * @param url
     * @return
     */
    public static Bitmap getLoacalBitmap(String url) {
        // Returns null when decoding throws, which callers pass on to compressImage's null check.
        Bitmap bitmap=null;
        try {
            bitmap = BitmapFactory.decodeByteArray(AddPictures.decodeBitmap(url), 0, AddPictures.decodeBitmap(url).length);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 判断内容是否为空
     * @return
     */
    private boolean isFormComplete() {
        // Checks in order and reports only the first problem: a reason made only of spaces counts
        // as empty, and at least one picture is required. Each failure re-enables the submit
        // button that onClick disabled.
        boolean complete = false;
        if (TextUtils.isEmpty(et_yuanyin.getEditableText().toString().trim())) {
            ToastUtil.myShowToast(this, getResources().getString(R.string.qingtianxieyuanyin));
            btn_tijiao.setClickable(true);
        } else if (selectedPicture.size() == 0) {
            ToastUtil.myShowToast(this, getResources().getString(R.string.qingshangchuantupian));
            btn_tijiao.setClickable(true);
        } else {
            complete = true;
        }
        return complete;
    }
}
