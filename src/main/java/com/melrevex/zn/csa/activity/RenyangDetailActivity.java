/*
 * Shows one product's detail screen, fed by two network calls made one after the other. onCreate
 * binds the views and reads the goods id from the intent and the stored user id and token. It then
 * requests the comment list, and only inside that response does it request the product detail. The
 * detail response fills the picture pager and its dots, the texts, the keyword tags and the web
 * page, and it reveals the bottom bar. The favourite checkbox sends add or remove requests, and
 * the buy button fills and shows a popup. EventBus address events update that popup between
 * registration in onCreate and unregistration in onDestroy.
 */
package com.melrevex.zn.csa.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ant.liao.GifView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.YonghuPingjiaAdapter;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.CommentListBean;
import com.melrevex.zn.csa.bean.DefultCallBackBean;
import com.melrevex.zn.csa.bean.RenyangDetailBean;
import com.melrevex.zn.csa.bean.ZitiBean;
import com.melrevex.zn.csa.event.ZitiAddressEvent;
import com.melrevex.zn.csa.inter.CollectAddService;
import com.melrevex.zn.csa.inter.CollectDelService;
import com.melrevex.zn.csa.tool.ObservableScrollView;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.tool.RenyangDetailViewGroup;
import com.melrevex.zn.csa.tool.RenyangdetailWindow;
import com.melrevex.zn.csa.tool.Utility;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.MyUtil;
import com.melrevex.zn.csa.util.StatusBarUtil;
import com.melrevex.zn.csa.util.ToastUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * One activity serves as the click listener for every view wired in setAllClick, and onClick tells
 * them apart by view id.
 */
public class RenyangDetailActivity extends Activity implements View.OnClickListener {



    private RelativeLayout rl_back;//返回
    private RelativeLayout rl_class_shop;
    private TextView tv_name;
    private CheckBox cb_shoucang;//收藏
    private RelativeLayout rl_fenxiang;//分享
    private TextView btn_lijirenyang;//确认购买
    //TODO 标签
    private RenyangDetailViewGroup mygroup;
    private TextView tv_neirong1;
    private TextView tv_neirong2;
    private ImageView iv_down;
    private ImageView iv_up;
    private RelativeLayout rl_chanpinneirong;
    private WebView wView;
    private ObservableScrollView scl_shangpindetail;
    private TextView tv_renyangname;
    private TextView tv_renyangtishi;
    private TextView tv_price;//现价
    private GifView loading;
    private RelativeLayout rl_loading;
    private LinearLayout ll_shangpin_foot;
    private ListView lv_shangpin_pingjia;//评价
    private RelativeLayout rl_pinglunkong;//评论为空
    private LinearLayout all_choice_layout = null;
    private Retrofit retrofit;
    /**
     * Parsed from the "goods_id" intent extra and left at 0 when that extra is absent; the
     * comment, detail and favourite requests and the web page URL all use it.
     */
    private int goods_id;
    /**
     * Read from shared preferences, with 0 as the default when nothing is stored; it is sent with
     * every favourite request.
     */
    private int userid;
    /**
     * Read from shared preferences, with an empty string as the default; it is sent alongside
     * userid.
     */
    private String _token;



    //根据dots.size来动态生成小圆点
    private ArrayList<View> dots;
    //小圆点按钮(被选中的)
    private int oldPosition = 0;
    /**
     * One ImageView per picture, with at most ten, built in the detail response; ViewPagerAdapter
     * reads this list directly for its count and pages.
     */
    private ArrayList<ImageView> images;
    /**
     * The detail payload, which stays null until a detail response with code 200 arrives; the buy,
     * share and content-page handlers read their fields from it.
     */
    private RenyangDetailBean.DataBean data;
    private DisplayImageOptions options;
    /**
     * The full comment list from the server; only its first five entries reach the adapter.
     */
    private List<CommentListBean.DataBean> data_comment;
    private String goods_linkurl;
    private RenyangdetailWindow popWindow;
    private ViewPager mViewPaper;
    private boolean flag_rg_mod;
    private ReleaseBitmap releaseBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int result=StatusBarUtil.StatusBarLightMode(this);
        // The value returned by the first StatusBarUtil call is passed into the second overload.
        StatusBarUtil.StatusBarLightMode(this,result);


        // Registration is what lets onEventMainThread receive ZitiAddressEvent; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);

        // The order matters: the layout must be set before initView can find views, and process
        // needs the bound views (tv_name, wView, all_choice_layout).
        loadView();
        initView();
        process();
        // Listeners are attached last, once popWindow and retrofit exist.
        setAllClick();

    }

    @Subscribe
    public void onEventMainThread(ZitiAddressEvent msg){
        msg.getMsg1();
        ZitiBean.DataBean ziti = msg.getMsg();
        if(ziti!=null){
            popWindow.changeZitiAdress(msg);

        }else{
            popWindow.changeWuliuAdress(msg);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void setAllClick() {
        rl_back.setOnClickListener(this);
        iv_down.setOnClickListener(this);
        iv_up.setOnClickListener(this);
        rl_fenxiang.setOnClickListener(this);
        all_choice_layout.setOnClickListener(this);
        btn_lijirenyang.setOnClickListener(this);
        rl_chanpinneirong.setOnClickListener(this);
        // Checking sends an add request and unchecking sends a remove request, each with userid,
        // _token and goods_id. Both paths handle the answer the same way: a missing body gives the
        // generic failure toast, code 103 gives a fixed message from resources, and any other code
        // shows the server's own msg.
        cb_shoucang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               if(isChecked){
                   //加入收藏
                   CollectAddService collectAddService = retrofit.create(CollectAddService.class);
                   Call<DefultCallBackBean> call= collectAddService.getCollectResult(userid,_token,goods_id);
                   call.enqueue(new Callback<DefultCallBackBean>() {
                       @Override
                       public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
                           DefultCallBackBean body = response.body();
                           if(body==null){
                               ToastUtil.myShowToast(RenyangDetailActivity.this,getResources().getString(R.string.qingqiushibai));
                               return;
                           }
                           // Code 103 is the only code that gets a local message instead of the
                           // server text.
                           if(body.getCode()==103){
                               ToastUtil.myShowToast(RenyangDetailActivity.this,getResources().getString(R.string.dengluhoushoucang));
                           }else{
                               ToastUtil.myShowToast(RenyangDetailActivity.this,body.getMsg());
                           }
                       }

                       @Override
                       public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
                            ToastUtil.myShowToast(RenyangDetailActivity.this,getResources().getString(R.string.qingqiushibai));
                       }
                   });
               }else{
                   //取消收藏
                   CollectDelService collectDelService = retrofit.create(CollectDelService.class);
                   Call<DefultCallBackBean> call= collectDelService.getCollectDelResult(userid,_token,goods_id);
                   call.enqueue(new Callback<DefultCallBackBean>() {
                       @Override
                       public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
                           DefultCallBackBean body = response.body();
                           if(body==null){
                               ToastUtil.myShowToast(RenyangDetailActivity.this,getResources().getString(R.string.qingqiushibai));
                               return;
                           }
                           if(body.getCode()==103){
                               ToastUtil.myShowToast(RenyangDetailActivity.this,getResources().getString(R.string.dengluhoushoucang));
                           }else{
                               ToastUtil.myShowToast(RenyangDetailActivity.this,body.getMsg());
                           }
                       }

                       @Override
                       public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
                            ToastUtil.myShowToast(RenyangDetailActivity.this,getResources().getString(R.string.qingqiushibai));
                       }
                   });
               }
            }
        });

        // dots is filled only in the detail response, but onPageSelected fires only once an
        // adapter is set, and that happens after dots is built. On a move from page 0 to page 2,
        // dot 2 gets list_blak_img, dot 0 gets list_wiht_img, and oldPosition becomes 2.
        mViewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                dots.get(position).setBackgroundResource(R.drawable.list_blak_img);
                dots.get(oldPosition).setBackgroundResource(R.drawable.list_wiht_img);
                oldPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private void process() {

        //读取存储的ID
        String goodsid = getIntent().getStringExtra("goods_id");
        // With no extra, goods_id stays 0. A non-numeric extra makes parseInt throw
        // NumberFormatException.
        if(goodsid!=null)
            goods_id = Integer.parseInt(goodsid);

        BaseApplication application = (BaseApplication) getApplication();
        options = BaseApplication.getDisplayOptions();
        releaseBitmap = BaseApplication.getReleaseBitmap();
        retrofit = BaseApplication.getRetrofit();
        SharedPreferences sp = MyUtil.getMySp(this);
        // Both preference keys are the resource strings, not literal keys.
        userid = sp.getInt(getResources().getString(R.string.userid), 0);
        _token = sp.getString(getResources().getString(R.string._token), "");

        tv_name.setText(getResources().getString(R.string.renyangxiangqing));
        rl_class_shop.setVisibility(View.GONE);

        //购买窗口
        popWindow = new RenyangdetailWindow(this,all_choice_layout);

        //网页
        WebSettings webSettings = wView.getSettings();
        //如果访问的页面中有Javascript，则webview必须设置支持Javascript
        webSettings.setSupportZoom(true);
        // With wide viewport and overview mode, the page is laid out at its own width and scaled
        // to fit. Built-in zoom is on but its on-screen controls are hidden, so zooming is by
        // pinch only.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);


        // Starts the request chain: comments first, then the detail.
        initCommentListView();
    }


    //TODO 商品评论
    private void initCommentListView() {

        // The loading overlay is shown and the bottom bar hidden until initOtherView runs after a
        // successful detail response.
        rl_loading.setVisibility(View.VISIBLE);
        ll_shangpin_foot.setVisibility(View.GONE);//底部导航

        // Reuses the comment service interface nested in ShangPinDetailNewActivity, asking for
        // page 1.
        ShangPinDetailNewActivity.CommentListService commentListService = retrofit.create(ShangPinDetailNewActivity.CommentListService.class);
        Call<CommentListBean> call = commentListService.getCommentListResult(goods_id,1);
        call.enqueue(new Callback<CommentListBean>() {
            @Override
            public void onResponse(Call<CommentListBean> call, Response<CommentListBean> response) {
                CommentListBean body = response.body();
                if(body!=null && body.getCode()==200){
                    rl_pinglunkong.setVisibility(View.GONE);//评论为空
                    data_comment = body.getData();
                    List<CommentListBean.DataBean> data5 = new ArrayList<>();
                    // Copies at most five comments. With 8 comments, the first five are kept; with
                    // 3, all three are kept. Any code-200 answer hides the empty view, whatever
                    // the list size.
                    if(data_comment.size() >= 5){
                        for(int i=0;i<5;i++){
                            data5.add(data_comment.get(i));
                        }
                    }else{
                        for(int i=0;i<data_comment.size();i++){
                            data5.add(data_comment.get(i));
                        }
                    }

                    YonghuPingjiaAdapter adapter = new YonghuPingjiaAdapter(RenyangDetailActivity.this,data5,options,releaseBitmap);
                    lv_shangpin_pingjia.setAdapter(adapter);
                    // Runs after setAdapter so the helper measures the rows just supplied.
                    Utility.sethomeListViewHeightBasedOnChildren(lv_shangpin_pingjia);

                }else{
                    // Any code other than 200, or an answer without a body, is treated as "no
                    // comments", and the empty view is shown instead of the list.
                    rl_pinglunkong.setVisibility(View.VISIBLE);//评论为空
                }
                // The detail request follows every comment response, success or not. A transport
                // failure goes to onFailure instead, which does not call initDetailView.
                initDetailView();
            }

            @Override
            public void onFailure(Call<CommentListBean> call, Throwable t) {
                // Only the overlay is hidden here and a toast shown; the product detail is not
                // requested on this path.
                rl_loading.setVisibility(View.GONE);
                ToastUtil.myShowToast(RenyangDetailActivity.this,getResources().getString(R.string.qingqiushibai));
            }
        });
    }

    //TODO 商品详情
    private void initDetailView() {
        // The overlay is set visible again, since the comment callback did not hide it on the
        // response path.
        rl_loading.setVisibility(View.VISIBLE);
        RenyangDetailService renyangDetailService = retrofit.create(RenyangDetailService.class);
        Call<RenyangDetailBean> renyangDetailResult = renyangDetailService.getRenyangDetailResult(goods_id);
        renyangDetailResult.enqueue(new Callback<RenyangDetailBean>() {
            @Override
            public void onResponse(Call<RenyangDetailBean> call, Response<RenyangDetailBean> response) {
                RenyangDetailBean body = response.body();
                // A missing body hides the overlay and leaves data null.
                if(body==null){
                    rl_loading.setVisibility(View.GONE);
                    ToastUtil.myShowToast(RenyangDetailActivity.this,getResources().getString(R.string.qingqiushibai));
                    return;
                }


                if(body.getCode()==200){
                    data = body.getData();


                    //解析图片
                    List<String> goods_content = data.getPics();
                    String[] img = new String[goods_content.size()];
                    for(int i=0;i<goods_content.size();i++){
                        img[i] = goods_content.get(i);
                    }
                    //dots
                    List<View> dots1 = new ArrayList<View>();
                    // The layout supplies ten fixed dot views, which caps how many pictures get a
                    // page.
                    dots1.add(findViewById(R.id.dot_0));
                    dots1.add(findViewById(R.id.dot_1));
                    dots1.add(findViewById(R.id.dot_2));
                    dots1.add(findViewById(R.id.dot_3));
                    dots1.add(findViewById(R.id.dot_4));
                    dots1.add(findViewById(R.id.dot_5));
                    dots1.add(findViewById(R.id.dot_6));
                    dots1.add(findViewById(R.id.dot_7));
                    dots1.add(findViewById(R.id.dot_8));
                    dots1.add(findViewById(R.id.dot_9));

                    dots = new ArrayList<View>();
                    List<String> pics = data.getPics();

                    images = new ArrayList<ImageView>();
                    // Each picture, up to ten, gets an ImageView loaded through ImageLoader with
                    // the shared options and releaseBitmap, plus the dot at the same index.
                    for(int i=0;i<pics.size() && i<dots1.size();i++){
                        ImageView iv = new ImageView(RenyangDetailActivity.this);
                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        ImageLoader.getInstance().displayImage(pics.get(i),iv,options,releaseBitmap);
                        images.add(iv);
                        dots.add(dots1.get(i));
                    }
                    // Drops the dots now in use from the front of dots1, so only the spare ones
                    // are left. With 4 pictures, dot_0..dot_3 are removed and dot_4..dot_9 remain
                    // and are hidden below. With ten or more pictures, nothing is hidden.
                    for(int i=0;i<dots.size();i++){
                        dots1.remove(0);
                    }
                    for(int i=0;i<dots1.size();i++){
                        dots1.get(i).setVisibility(View.GONE);
                    }

                    //配置头部viewpager
                    ViewPagerAdapter adapter = new ViewPagerAdapter();
                    mViewPaper.setAdapter(adapter);

                    // Fills the rest of the screen before the overlay is hidden.
                    initOtherView(body);
                    rl_loading.setVisibility(View.GONE);
                }else{
                    rl_loading.setVisibility(View.GONE);
                    ToastUtil.myShowToast(RenyangDetailActivity.this,body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<RenyangDetailBean> call, Throwable t) {
                rl_loading.setVisibility(View.GONE);
                ToastUtil.myShowToast(RenyangDetailActivity.this,getResources().getString(R.string.qingqiushibai));
            }
        });
    }

    /**
     * Both description views receive the same comname_desc text; the iv_down and iv_up clicks
     * choose which of the two is visible.
     */
    private void initOtherView(RenyangDetailBean body) {

        tv_renyangname.setText(body.getData().getGoods_name());
        tv_renyangtishi.setText(body.getData().getGoods_remark());
        tv_price.setText(body.getData().getShop_price());
        ArrayList<String> keywords = (ArrayList<String>) body.getData().getKeywords();
        // Keyword tags are handed to the custom view group with the mode string "TEVMODE" as it
        // stands. The list is cast to ArrayList first.
        mygroup.addItemViews(keywords,"TEVMODE");
        tv_neirong1.setText(body.getData().getComname_desc());
        tv_neirong2.setText(body.getData().getComname_desc());
        goods_linkurl = body.getData().getGoods_linkurl();
        // The page URL is the base url resource plus a fixed path and goods_id; for goods_id 12 it
        // ends in /H5/Goodsdetail/index?id=12.
        wView.loadUrl(this.getResources().getString(R.string.url)+"/H5/Goodsdetail/index?id="+goods_id);

        // The bottom bar was hidden in initCommentListView and is shown again only here.
        ll_shangpin_foot.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the layout views; it must run after setContentView.
     */
    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_class_shop = (RelativeLayout) findViewById(R.id.rl_class_shop);
        tv_name = (TextView) findViewById(R.id.tv_name);
        //TODO 底部------------------------------------------------------
        rl_pinglunkong = (RelativeLayout) findViewById(R.id.rl_pinglunkong);
        lv_shangpin_pingjia = (ListView) findViewById(R.id.lv_shangpin_pingjia);
        ll_shangpin_foot = (LinearLayout) findViewById(R.id.ll_shangpin_foot);
        //底部导航栏
        cb_shoucang = (CheckBox) findViewById(R.id.cb_shoucang);
        rl_fenxiang = (RelativeLayout) findViewById(R.id.rl_fenxiang);
        btn_lijirenyang = (TextView) findViewById(R.id.btn_lijirenyang);

        mygroup = (RenyangDetailViewGroup) findViewById(R.id.mygroup);
        tv_neirong1 = (TextView) findViewById(R.id.tv_neirong1);
        tv_neirong2 = (TextView) findViewById(R.id.tv_neirong2);
        iv_down = (ImageView) findViewById(R.id.iv_down);
        iv_up = (ImageView) findViewById(R.id.iv_up);

        wView = (WebView) findViewById(R.id.wb);
        scl_shangpindetail = (ObservableScrollView) findViewById(R.id.scl_shangpindetail);
        tv_renyangname = (TextView) findViewById(R.id.tv_renyangname);
        tv_renyangtishi = (TextView) findViewById(R.id.tv_renyangtishi);
        tv_price = (TextView) findViewById(R.id.tv_price);

        all_choice_layout = (LinearLayout) findViewById(R.id.all_choice_layout);

        //加载动画
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        loading = (GifView) findViewById(R.id.loading);
        // Starts the loading animation shown inside rl_loading.
        loading.setGifImage(R.drawable.loading07);

        //viewpager
        mViewPaper = (ViewPager) findViewById(R.id.vp);
        rl_chanpinneirong = (RelativeLayout) findViewById(R.id.rl_chanpinneirong);
    }

    private void loadView() {
        setContentView(R.layout.activity_renyangdetail);
    }

    //TODO Retrofit接口-----------------------------------------------------------------------
    public interface RenyangDetailService{
        /**
         * The product id goes out as the "proid" query parameter; initDetailView passes goods_id.
         */
        @GET("/api/product/details")
        Call<RenyangDetailBean> getRenyangDetailResult(@Query("proid")int proid);
    }
    //TODO-----------------------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The dim layer sits behind the popup, so a tap on it closes the popup.
            case R.id.all_choice_layout:
                //透明
                popWindow.dissmiss();
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_fenxiang:
                showShare();
                break;
            case R.id.btn_lijirenyang:
                //设置商品id
                popWindow.setproid(data.getGoods_name(),data.getGoods_id(),data.getGoods_remark(),data.getSales_sum(),data.getShop_price(),data.getReturn_price());
                //加载背景隐层
                setBackgroundBlack(all_choice_layout, 0);
                popWindow.showAsDropDown(v);
                break;
            case R.id.rl_chanpinneirong:
                // Skipped while the detail has not loaded yet.
                if(data==null)
                    break;
                //TODO  跳转
                Class<ChanPinNeiRongActivity> c = ChanPinNeiRongActivity.class;
                // Keys and values are parallel arrays, so index 0 pairs "goods_id" with the id as
                // text, for example "12".
                String[] key = {"goods_id"};
                String[] value = {data.getGoods_id()+""};
                IntentUtil.showIntent(RenyangDetailActivity.this,c,key,value);
                break;
            // iv_down hides the first description view and shows the second, swapping which arrow
            // is visible. iv_up undoes exactly that, so the two arrows toggle the same pair of
            // views.
            case R.id.iv_down:
                tv_neirong1.setVisibility(View.GONE);
                tv_neirong2.setVisibility(View.VISIBLE);
                iv_down.setVisibility(View.GONE);
                iv_up.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_up:
                tv_neirong1.setVisibility(View.VISIBLE);
                tv_neirong2.setVisibility(View.GONE);
                iv_down.setVisibility(View.VISIBLE);
                iv_up.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * 加载背景隐层
     *
     * @param bgView
     *            隐层的父布局
     * @param flag
     *            flag=0表示加载，flag=1表示释放
     */
    public void setBackgroundBlack(View bgView, int flag) {
        switch (flag) {
            case 0:
                bgView.setVisibility(View.VISIBLE);
                break;
            case 1:
                bgView.setVisibility(View.GONE);
                break;
        }
    }

    //ViewPager
    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0==arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView(images.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(images.get(position));
            return images.get(position);
        }

    }

    //TODO 分享
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(data.getGoods_name());
        // titleUrl是标题的网络链接
        oks.setTitleUrl(data.getGoods_linkurl());
        // text是分享文本
        oks.setText(data.getComname());
        // 图片的网络地址
        oks.setImageUrl(data.getOriginal_img());
        oks.setImagePath("");
        // url是分享的链接
        oks.setUrl(data.getGoods_linkurl());
        // comment是我对这条分享的评论
        oks.setComment("很好");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(this.getResources().getString(R.string.url));

        // 启动分享GUI
        oks.show(this);
    }
}
