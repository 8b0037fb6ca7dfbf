/*
 * Shows a topic page filled by two chained Retrofit requests. initshowpic fetches a banner image
 * list with posid 436 and loads its entries by index into thirteen fixed image views. Only after
 * that response arrives does initcontentView fetch the topic for goods 299. Its response sets the
 * fields data and sub, which back the grid, the horizontal gallery built by addImageItem, the
 * adopted-area text and the click handlers. The back button and the hardware back key follow one
 * rule: unless the intent extra "key" is "home", MainActivity is started before this page
 * finishes.
 */
package com.melrevex.zn.csa.activity;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.ZhuantiAdapter;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.ZhuantiPicBean;
import com.melrevex.zn.csa.bean.ZhuantiyeBean;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.tool.Utility;
import com.melrevex.zn.csa.util.IntentUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

//专题页
public class ZhuanTiYeActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout rl_back;
    private TextView tv_name;
    private GridView gv_zhuanti;
    private Retrofit retrofit;
    /**
     * Shared display options from BaseApplication. They are passed to every ImageLoader call and
     * to the grid adapter, together with releaseBitmap.
     */
    private DisplayImageOptions options;
    private ReleaseBitmap releaseBitmap;
    private LinearLayout ll_xiangce;
    private ImageView iv_banner;
    private RelativeLayout rl_class_shop;
    /**
     * Intent extra "key". Only the exact value "home" makes leaving the page just finish. Any
     * other value, including null, starts MainActivity first.
     */
    private String key;
    private TextView muqian;
    private RelativeLayout rl_lijirenyang;
    /**
     * Grid items from the content response. The same list object is handed to the grid adapter, so
     * a tapped grid position indexes straight into it.
     */
    private List<ZhuantiyeBean.DataBean.SubBean> sub;
    private ImageView iv_shipin1;
    private ImageView iv_shipin2;
    private ImageView iv_yuanqi;
    private ImageView iv_xingdong;
    private ImageView iv_renyangyimucha;
    private ImageView iv_mingqian;
    private ImageView iv_yuqian;
    private ImageView iv_yuhoumaofeng;
    private ImageView iv_chabing;
    private ImageView iv_namihongcha;
    private ImageView iv_namilvcha;
    private ImageView iv_jiangbei;
    private ImageView iv_yudingyouli;
    private ImageView iv_canyurenyang;
    private ImageView iv_tuguanhongcha;
    /**
     * Whole topic payload from the content response. It stays null until that response arrives,
     * which the video click cases check before reading getVideos().
     */
    private ZhuantiyeBean.DataBean data;

    @Override
    protected void setAllClick() {
        rl_back.setOnClickListener(this);
        iv_shipin1.setOnClickListener(this);
        iv_shipin2.setOnClickListener(this);
        rl_lijirenyang.setOnClickListener(this);

        gv_zhuanti.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A weight of 0 opens NongChangHuoDongDetailActivity with the extra "proid". Any
                // other weight, for example 3, opens ShangPinDetailNewActivity with "goods_id".
                // Both pass the same id text.
                String goods_id = sub.get(position).getGoods_id();
                int weight = sub.get(position).getWeight();
                if (weight == 0) {
                    String[] key = {"proid"};
                    // Concatenating with "" turns a null id into the text "null" rather than a
                    // null extra.
                    String[] value = {goods_id + ""};
                    IntentUtil.showIntent(ZhuanTiYeActivity.this, NongChangHuoDongDetailActivity.class, key, value);
                } else {
                    String[] key = {"goods_id"};
                    String[] value = {goods_id + ""};
                    IntentUtil.showIntent(ZhuanTiYeActivity.this, ShangPinDetailNewActivity.class, key, value);
                }
            }
        });
    }

    @Override
    protected void process() {
        options = BaseApplication.getDisplayOptions();
        // The Retrofit instance must be set here, before initshowpic creates its service from it.
        retrofit = BaseApplication.getRetrofit();
        releaseBitmap = BaseApplication.getReleaseBitmap();

        rl_class_shop = (RelativeLayout) findViewById(R.id.rl_class_shop);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_name.setText(getResources().getString(R.string.zhuantirenyang));
        rl_class_shop.setVisibility(View.GONE);
        // Read once here; both back paths in onClick and onKeyDown compare against it.
        key = getIntent().getStringExtra("key");
        // Starts the request chain; the content request is only issued from inside this request's
        // response callback.
        initshowpic();
    }

    private void initcontentView() {
        ZhuantiService zhuantiService = retrofit.create(ZhuantiService.class);
        // Goods id 299 is fixed here and again in the rl_lijirenyang click, so the page content
        // and the adopt button refer to the same item.
        Call<ZhuantiyeBean> zhuantiResult = zhuantiService.getZhuantiService(299);
        zhuantiResult.enqueue(new Callback<ZhuantiyeBean>() {
            @Override
            public void onResponse(Call<ZhuantiyeBean> call, Response<ZhuantiyeBean> response) {
                ZhuantiyeBean body = response.body();
                // Only a non-null body with code 200 changes the page. Otherwise data and sub keep
                // their earlier values, which are null on first load.
                if (body != null) {
                    if (body.getCode() == 200) {
                        data = body.getData();
                        sub = body.getData().getSub();
                        ZhuantiAdapter adapter = new ZhuantiAdapter(ZhuanTiYeActivity.this, sub, options, releaseBitmap);
                        gv_zhuanti.setAdapter(adapter);
                        // Called after setAdapter, so the height is computed from the newly
                        // attached items.
                        Utility.setGridViewHeight(gv_zhuanti);
                        // addImageItem takes an ArrayList, so the list from getImages() is cast to
                        // that type.
                        ArrayList<String> images2 = (ArrayList<String>) body.getData().getImages();
                        addImageItem(images2);  //相册
                        // For example, a sales sum of 120 shows the text 目前已认养120亩.
                        muqian.setText("目前已认养" + body.getData().getSales_sum() + "亩");
                    }
                }
            }

            @Override
            public void onFailure(Call<ZhuantiyeBean> call, Throwable t) {

            }
        });
    }


    public interface ZhuantiService {

        /**
         * Because the path starts with "/", Retrofit resolves it against the host of the base URL,
         * replacing any path the base URL has.
         */
        @GET("/api/special/lists")
        Call<ZhuantiyeBean> getZhuantiService(@Query("goodsid") int goodsid);

    }

    //图片部分请求
    private void initshowpic() {
        ZhuantiPicService zhuantiPicService = retrofit.create(ZhuantiPicService.class);
        Call<ZhuantiPicBean> zhuantiPicResult = zhuantiPicService.getZhuantiPicResult(436);
        zhuantiPicResult.enqueue(new Callback<ZhuantiPicBean>() {
            @Override
            public void onResponse(Call<ZhuantiPicBean> call, Response<ZhuantiPicBean> response) {
                ZhuantiPicBean body = response.body();
                if (body != null) {
                    if (body.getCode() == 200) {
                        // Entries map by index to views in page order: 0 fills the banner and 1 to
                        // 12 fill the section images, so the list is read up to index 12.
                        List<String> data = body.getData();
                        ImageLoader.getInstance().displayImage(data.get(0), iv_banner, options, releaseBitmap);
                        ImageLoader.getInstance().displayImage(data.get(1), iv_yuanqi, options, releaseBitmap);
                        ImageLoader.getInstance().displayImage(data.get(2), iv_xingdong, options, releaseBitmap);
                        ImageLoader.getInstance().displayImage(data.get(3), iv_renyangyimucha, options, releaseBitmap);
                        ImageLoader.getInstance().displayImage(data.get(4), iv_mingqian, options, releaseBitmap);
                        ImageLoader.getInstance().displayImage(data.get(5), iv_yuqian, options, releaseBitmap);
                        ImageLoader.getInstance().displayImage(data.get(6), iv_yuhoumaofeng, options, releaseBitmap);
                        ImageLoader.getInstance().displayImage(data.get(7), iv_chabing, options, releaseBitmap);
                        ImageLoader.getInstance().displayImage(data.get(8), iv_tuguanhongcha, options, releaseBitmap);
                        ImageLoader.getInstance().displayImage(data.get(9), iv_namihongcha, options, releaseBitmap);
                        ImageLoader.getInstance().displayImage(data.get(10), iv_namilvcha, options, releaseBitmap);
                        ImageLoader.getInstance().displayImage(data.get(11), iv_yudingyouli, options, releaseBitmap);
                        ImageLoader.getInstance().displayImage(data.get(12), iv_canyurenyang, options, releaseBitmap);

                    }
                }
                // Reached after every HTTP response, including a null body or a non-200 code, so
                // the content still loads when the banners do not. On a transport failure
                // onFailure runs instead and the content request is never made.
                initcontentView();
            }

            @Override
            public void onFailure(Call<ZhuantiPicBean> call, Throwable t) {

            }
        });
    }

    public interface ZhuantiPicService {

        @GET("/api/zbanner/lists")
        Call<ZhuantiPicBean> getZhuantiPicResult(@Query("posid") int posid);

    }

    @Override
    protected void initView() {
        gv_zhuanti = (GridView) findViewById(R.id.gv_zhuanti);
        ll_xiangce = (LinearLayout) findViewById(R.id.ll_xiangce);
        muqian = (TextView) findViewById(R.id.muqian);
        iv_banner = (ImageView) findViewById(R.id.iv_banner);
        // Making the banner focusable in touch mode and requesting focus puts the initial focus on
        // it rather than on another view such as the grid.
        iv_banner.setFocusable(true);
        iv_banner.setFocusableInTouchMode(true);
        iv_banner.requestFocus();
        iv_shipin1 = (ImageView) findViewById(R.id.iv_shipin1);
        iv_shipin2 = (ImageView) findViewById(R.id.iv_shipin2);
        iv_yuanqi = (ImageView) findViewById(R.id.iv_yuanqi);
        iv_xingdong = (ImageView) findViewById(R.id.iv_xingdong);
        iv_renyangyimucha = (ImageView) findViewById(R.id.iv_renyangyimucha);
        iv_mingqian = (ImageView) findViewById(R.id.iv_mingqian);
        iv_yuqian = (ImageView) findViewById(R.id.iv_yuqian);
        iv_yuhoumaofeng = (ImageView) findViewById(R.id.iv_yuhoumaofeng);
        iv_chabing = (ImageView) findViewById(R.id.iv_chabing);
        iv_tuguanhongcha = (ImageView) findViewById(R.id.iv_tuguanhongcha);
        iv_namihongcha = (ImageView) findViewById(R.id.iv_namihongcha);
        iv_namilvcha = (ImageView) findViewById(R.id.iv_namilvcha);
        iv_jiangbei = (ImageView) findViewById(R.id.iv_jiangbei);
        iv_yudingyouli = (ImageView) findViewById(R.id.iv_yudingyouli);
        iv_canyurenyang = (ImageView) findViewById(R.id.iv_canyurenyang);
        rl_lijirenyang = (RelativeLayout) findViewById(R.id.rl_lijirenyang);
    }

    @Override
    protected void loadView() {
        // The findViewById calls in initView and process depend on this layout having been set
        // first.
        setContentView(R.layout.activity_zhuantiye);
    }

    //添加到相册栏过程

    private void addImageItem(ArrayList<String> imageurl) {
        // Appends one ImageView per URL to ll_xiangce without removing existing children. An empty
        // list adds nothing, and each call adds another row of images.
        for (int i = 0; i < imageurl.size(); i++) {
            ImageView childView = new ImageView(ZhuanTiYeActivity.this);
            // Each image is 500 px wide and as tall as the gallery strip. FIT_XY stretches the
            // picture to that box whatever its aspect ratio.
            childView.setLayoutParams(new ViewGroup.LayoutParams(500, ViewGroup.LayoutParams.MATCH_PARENT));
            childView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The 35 px left padding on each child spaces the images apart. The container padding
            // set below gives the strip the same margin on its other sides.
            childView.setPadding(35, 0, 0, 0);
            // farm_default_img is shown while the image loads and stays if loading fails.
            Picasso.with(this).load(imageurl.get(i))
                    .placeholder(R.drawable.farm_default_img).error(R.drawable.farm_default_img)
                    .into(childView);
            ll_xiangce.setPadding(0, 35, 35, 35);
            ll_xiangce.addView(childView);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                // Same rule as the hardware back key in onKeyDown.
                if (!"home".equals(key)) {
                    IntentUtil.showIntent(ZhuanTiYeActivity.this, MainActivity.class);
                }
                finish();
                break;
            case R.id.iv_shipin1:
                // Before the content response sets data, tapping the first video does nothing.
                if (data == null) {
                    break;
                }
                String[] key1 = {"video"};
                String[] value1 = {data.getVideos().get(0)};
                Log.i("TAG", "video = " + data.getVideos().get(0));
                IntentUtil.showIntent(ZhuanTiYeActivity.this, ShiPinActivity.class, key1, value1);
                break;
            case R.id.iv_shipin2:
                // The second video button needs data and at least two entries in the video list.
                if (data == null || data.getVideos().size() < 2) {
                    break;
                }
                String[] key2 = {"video"};
                String[] value2 = {data.getVideos().get(1)};
                IntentUtil.showIntent(ZhuanTiYeActivity.this, ShiPinActivity.class, key2, value2);
                break;
            case R.id.rl_lijirenyang:
                String[] key3 = {"goods_id"};
                // Sends goods id 299 as text, the same id the content request uses.
                String[] value3 = {299 + ""};
                IntentUtil.showIntent(ZhuanTiYeActivity.this, RenyangDetailActivity.class, key3, value3);
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // The page is finished here, and the event still goes on to the superclass, whose
            // result is returned.
            if (!"home".equals(key)) {
                IntentUtil.showIntent(ZhuanTiYeActivity.this, MainActivity.class);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
