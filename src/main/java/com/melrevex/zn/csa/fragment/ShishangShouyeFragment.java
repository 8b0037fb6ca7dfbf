/*
 * A fragment that shows a two-column product grid under a header, loading its content from HTTP
 * endpoints through Retrofit. The header holds an auto-scrolling image pager with indicator dots,
 * four fixed promo images and a horizontal row of brand logos. After onCreateView builds the
 * views, process starts two request chains: the brand list and then the first product page, and
 * the pager banners and then the four promo slots one after another. The callbacks share fields:
 * data is the product list the grid adapter shows and pull-up appends to, page tracks the last
 * page requested, and the pager index fields link the auto-scroll handler, the dots and the banner
 * click. Taps on banners, slots, logos or products open other activities through IntentUtil with
 * string extras.
 */
package com.melrevex.zn.csa.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ant.liao.GifView;
import com.handmark.pulltorefresh.library.HeaderGridView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHeadGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.activity.Home2Activity;
import com.melrevex.zn.csa.activity.ShangPinDetailNewActivity;
import com.melrevex.zn.csa.activity.ShishangListActivity;
import com.melrevex.zn.csa.adapter.ShishangShangpinAdapater;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.AllpinpaiBean;
import com.melrevex.zn.csa.bean.HomeBannerBean;
import com.melrevex.zn.csa.bean.ShishangProductBean;
import com.melrevex.zn.csa.tool.RadianView;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.MyImageView;
import com.melrevex.zn.csa.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class ShishangShouyeFragment extends Fragment implements View.OnClickListener {

    /**
     * Product page last requested. It starts at 1 for the first load and goes up by one per
     * pull-up, or back down if that request fails.
     */
    private int page = 1;
    /**
     * Index of the dot now highlighted, so onPageSelected can reset it when another page is
     * selected.
     */
    private int oldPosition = 0;
    /**
     * Page index the auto-scroll handler shows next. It wraps by the banner count.
     */
    private int currentItem;
    /**
     * Page last selected in the pager. The banner click reads it to choose which banner's name and
     * typeid to send.
     */
    private int currentbanneritem;
    private View view;
    private RelativeLayout rl_loading;
    private LinearLayout ll_xiangce;
    private LinearLayout headview;
    /**
     * Dots in use, one per banner, in banner order. Built in the banner response.
     */
    private ArrayList<View> dots;
    /**
     * Banner views in the same order as the banner data. The pager adapter adds and removes these
     * same view objects.
     */
    private ArrayList<ImageView> images;
    private PullToRefreshHeadGridView gv_shishangshouye;
    private Retrofit retrofit;
    private ShishangShangpinAdapater adapter;
    /**
     * Product list shown by the grid. The first page replaces it, pull-up appends to it, and the
     * grid item click reads it. It stays null until the first page arrives.
     */
    private List<ShishangProductBean.DataBean> data;
    /**
     * Brand list. Logo click handlers index into it in the same order as the logos were added.
     */
    private List<AllpinpaiBean.DataBean> data_pinpai;
    private ViewPagerAdapter adapter1;
    private ViewPager mViewPaper;
    private ReleaseBitmap releaseBitmap;
    private DisplayImageOptions options;
    private ShishangShangpinAdapater shishangShangpinAdapater;
    private ImageView iv_img1;
    private ImageView iv_img2;
    private ImageView iv_img3;
    private ImageView iv_img4;
    /**
     * The name and type id of each of the four promo slots are set as that slot's response
     * arrives, and onClick sends them.
     */
    private String ad_name1;
    private int typeid1;
    private String ad_name2;
    private int typeid2;
    private String ad_name3;
    private int typeid3;
    private String ad_name4;
    private int typeid4;
    private List<HomeBannerBean.DataBean> data4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shishangshouye,null);
        Bundle arguments = getArguments();
        BaseApplication baseApplication = new BaseApplication();
        options = BaseApplication.getDisplayOptions();
        // initView must run first, because process and setAllClick use the views it finds and the
        // request callbacks write into them.
        initView();
        process();
        setAllClick();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the queued autoScroll runnable and any scroll messages, which ends the four-second
        // loop for this view.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void setAllClick() {
        iv_img1.setOnClickListener(this);
        iv_img2.setOnClickListener(this);
        iv_img3.setOnClickListener(this);
        iv_img4.setOnClickListener(this);
        // Moves the highlight to the selected page's dot and records the page for the banner
        // click. Dots exist only once the banner response has built them, and pages can be
        // selected only after that response sets the adapter.
        mViewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                dots.get(position).setBackgroundResource(R.drawable.list_blak_img);
                dots.get(oldPosition).setBackgroundResource(R.drawable.list_wiht_img);
                oldPosition = position;
                currentbanneritem = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        gv_shishangshouye.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                ILoadingLayout endLabels = refreshView.getLoadingLayoutProxy();
                gv_shishangshouye.onRefreshComplete();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Before the first page arrives there is no adapter to append to, so pull-up only
                // ends the refresh.
                if (shishangShangpinAdapater == null) {
                    gv_shishangshouye.onRefreshComplete();
                    return;
                }
                // A one-element array, so the anonymous callback below can assign to it.
                final boolean canLoadMore[] = {true};
                if (canLoadMore[0]) {
                    rl_loading.setVisibility(View.VISIBLE);
                    // The page advances before the request. After the first load page is 1, so the
                    // first pull-up asks for page 2.
                    page++;
                    ShishangtuijianService shishangtuijianService = retrofit.create(ShishangtuijianService.class);
                    // This is the same query as the first load (ptypeid 910, is_recommend 1), and
                    // only the page differs.
                    final Call<ShishangProductBean> shishangtuijianResult = shishangtuijianService.getShishangtuijianResult(910,1,page);
                    shishangtuijianResult.enqueue(new Callback<ShishangProductBean>() {
                        @Override
                        public void onResponse(Call<ShishangProductBean> call, Response<ShishangProductBean> response) {
                            if (getActivity() == null) {
                                return;
                            }
                            ShishangProductBean body = response.body();
                            if (body != null && body.getCode() == 200) {
                                List<ShishangProductBean.DataBean> data1 = body.getData();
                                // Appends to the same list object the adapter was built with in
                                // initTuijain, so notifyDataSetChanged below shows the new items.
                                // A null body or another code appends nothing and shows the server
                                // message if there is one, and page stays advanced.
                                data.addAll(data1);

                            } else {
                                canLoadMore[0] = false;
                                if (body != null) {
                                    ToastUtil.myShowToast(getActivity(), body.getMsg());
                                }
                            }
                            rl_loading.setVisibility(View.GONE);

                            shishangShangpinAdapater.notifyDataSetChanged();
                            // The refresh indicator ends one second after the response, whatever
                            // the result.
                            gv_shishangshouye.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    gv_shishangshouye.onRefreshComplete();
                                }
                            }, 1000);
                        }

                        @Override
                        public void onFailure(Call<ShishangProductBean> call, Throwable t) {
                            rl_loading.setVisibility(View.GONE);
                            gv_shishangshouye.onRefreshComplete();
                            // Undoes the increment so the next pull-up asks for the same page
                            // again.
                            page--;


                        }
                    });
                } else {

                    ToastUtil.myShowToast(getActivity(), getResources().getString(R.string.zanwuchanpin));
                    gv_shishangshouye.onRefreshComplete();

                }


            }
        });
    }

    private void process() {
        // retrofit must be set before the requests below create their services from it.
        retrofit = BaseApplication.getRetrofit();
        releaseBitmap = BaseApplication.getReleaseBitmap();
        // Starts the brand-then-products chain and the banner-then-promo chain side by side. Their
        // responses may arrive in any order.
        initAllPinpai();
        initHeadimgView(431);

    }


    /**
     * Requests the banners for posid, builds one pager page and one dot per banner, and starts
     * auto-scroll. On any response while the activity exists, it then starts the promo-slot chain.
     * It also registers the grid's item click.
     */
    private void initHeadimgView(final int posid) {
        Home2Activity.HomeBannerService bannerService = retrofit.create(Home2Activity.HomeBannerService.class);
        final Call<HomeBannerBean> homeBannerResult = bannerService.getHomeBannerResult(posid);
        homeBannerResult.enqueue(new Callback<HomeBannerBean>() {
            @Override
            public void onResponse(Call<HomeBannerBean> call, Response<HomeBannerBean> response) {
                if (getActivity() == null) {
                    return;
                }
                HomeBannerBean body = response.body();
                if (body != null) {
                    int code = body.getCode();
                    switch (code) {
                        case 104:
                            ToastUtil.myShowToast(getActivity(), body.getMsg());
                            break;
                        case 200:
                            final List<HomeBannerBean.DataBean> bannerdata = body.getData();
                            images = new ArrayList<>();
                            // The header layout has ten dots, and the loop below takes one per
                            // banner, so at most ten banners can be shown.
                            List<View> dots1 = new ArrayList<View>();
                            dots1.add(headview.findViewById(R.id.dot_0));
                            dots1.add(headview.findViewById(R.id.dot_1));
                            dots1.add(headview.findViewById(R.id.dot_2));
                            dots1.add(headview.findViewById(R.id.dot_3));
                            dots1.add(headview.findViewById(R.id.dot_4));
                            dots1.add(headview.findViewById(R.id.dot_5));
                            dots1.add(headview.findViewById(R.id.dot_6));
                            dots1.add(headview.findViewById(R.id.dot_7));
                            dots1.add(headview.findViewById(R.id.dot_8));
                            dots1.add(headview.findViewById(R.id.dot_9));
                            dots = new ArrayList<View>();
                            int i = 0;
                            for (; i < bannerdata.size(); i++) {
                                // Each banner is a RadianView stretched to fit and loaded by
                                // Picasso, with the default banner image shown while loading and
                                // on error.
                                RadianView imageView = new RadianView(getActivity());
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                Picasso.with(getActivity()).load(bannerdata.get(i).getAd_code()).
                                        placeholder(R.drawable.banner_default_img).
                                        error(R.drawable.banner_default_img).
                                        into(imageView);
                                images.add(imageView);
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String keys[] = {"name","typeid"};
                                        String values[] = {bannerdata.get(currentbanneritem).getAd_name(),bannerdata.get(currentbanneritem).getTypeid()+""};
                                        IntentUtil.showIntent(getActivity(),ShishangListActivity.class,keys,values);

                                    }
                                });
                                // Dot i belongs to banner i.
                                dots.add(dots1.get(i));

                            }
                            // Removes the used dots from the front of dots1 and leaves the spare
                            // ones to hide. With 3 banners, dots holds dot_0 to dot_2, three
                            // removals leave dot_3 to dot_9, and those seven are hidden.
                            for (i=0;i<dots.size();i++){
                                dots1.remove(0);
                            }
                            for (i=0;i<dots1.size();i++){
                                dots1.get(i).setVisibility(View.GONE);
                            }

                            // Starts the auto-scroll loop only when there is at least one banner,
                            // because the handler wraps with images.size().
                            if (!images.isEmpty()) {
                                mHandler.post(autoScroll);
                            }
                            // post only queues autoScroll, so its first scroll message is handled
                            // after this callback has set the adapter here.
                            adapter1 = new ViewPagerAdapter();
                            mViewPaper.setAdapter(adapter1);
                            break;
                    }

                }
                // Runs for any response while the activity exists, even with a null body or
                // another code, so the promo slots load even without banners. If the banner
                // request fails, the promo chain never starts.
                initHeadimgView1(432);
            }

            @Override
            public void onFailure(Call<HomeBannerBean> call, Throwable t) {


            }
        });
        gv_shishangshouye.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header row fills the first two positions of the two-column grid, so 2 is
                // subtracted. Position 2 opens data.get(0), position 3 opens data.get(1).
                int gooid = data.get(position - 2).getGoods_id();
                String[] key = {"goods_id"};
                String[] value = {gooid+""};
                IntentUtil.showIntent(getActivity(), ShangPinDetailNewActivity.class,key,value);

            }
        });

    }
    /**
     * Loads one promo slot per posid. On code 200 it fills that slot and requests the next, so
     * 432, 433, 434 and 435 load strictly in turn. A failure or another code stops the chain at
     * that slot. Each case reads only the first data item, so each successful response needs at
     * least one.
     */
    private void initHeadimgView1(final int posid) {
        Home2Activity.HomeBannerService bannerService = retrofit.create(Home2Activity.HomeBannerService.class);
        final Call<HomeBannerBean> homeBannerResult = bannerService.getHomeBannerResult(posid);
        homeBannerResult.enqueue(new Callback<HomeBannerBean>() {
            @Override
            public void onResponse(Call<HomeBannerBean> call, Response<HomeBannerBean> response) {
                if (getActivity() == null) {
                    return;
                }
                HomeBannerBean body = response.body();
                if (body != null) {
                    int code = body.getCode();
                    switch (code) {
                        case 200:
                            switch (posid){
                                case 432:
                                    Picasso.with(getActivity()).load(body.getData().get(0).getAd_code()).into(iv_img1);
                                    ad_name1 = body.getData().get(0).getAd_name();
                                    typeid1 = body.getData().get(0).getTypeid();
                                    initHeadimgView1(433);
                                    break;
                                case 433:
                                    Picasso.with(getActivity()).load(body.getData().get(0).getAd_code()).into(iv_img2);
                                    ad_name2 = body.getData().get(0).getAd_name();
                                    typeid2 = body.getData().get(0).getTypeid();
                                    initHeadimgView1(434);
                                    break;
                                case 434:
                                    Picasso.with(getActivity()).load(body.getData().get(0).getAd_code()).into(iv_img3);
                                    ad_name3 = body.getData().get(0).getAd_name();
                                    typeid3 = body.getData().get(0).getTypeid();
                                    initHeadimgView1(435);
                                    break;
                                case 435:
                                    data4 = body.getData();
                                    ad_name4 = body.getData().get(0).getAd_name();
                                    typeid4 = body.getData().get(0).getTypeid();
                                    Picasso.with(getActivity()).load(body.getData().get(0).getAd_code()).into(iv_img4);
                                    break;

                            }
                            break;

                    }

                }
            }

            @Override
            public void onFailure(Call<HomeBannerBean> call, Throwable t) {


            }
        });
    }





    /**
     * Requests the current page of recommended products. On code 200 it replaces data and puts a
     * new adapter on the grid. It hides the loading overlay on any response, and on failure while
     * the activity exists. Pull-up needs the adapter made here, so page is still 1 when this runs.
     */
    private void initTuijain() {
        ShishangtuijianService shishangtuijianService = retrofit.create(ShishangtuijianService.class);
        final Call<ShishangProductBean> shishangtuijianResult = shishangtuijianService.getShishangtuijianResult(910,1,page);
        shishangtuijianResult.enqueue(new Callback<ShishangProductBean>() {
            @Override
            public void onResponse(Call<ShishangProductBean> call, Response<ShishangProductBean> response) {
                ShishangProductBean body = response.body();
                if(body !=null) {
                    if (body.getCode() == 200) {
                        List<ShishangProductBean.DataBean> data1 = body.getData();
                        data = data1;
                        // The adapter gets this same list object, which pull-up later appends to.
                        shishangShangpinAdapater = new ShishangShangpinAdapater(getActivity(), data, options);
                        gv_shishangshouye.setAdapter(shishangShangpinAdapater);

                    }
                }
                rl_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ShishangProductBean> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                rl_loading.setVisibility(View.GONE);
                ToastUtil.myShowToast(getActivity(),getResources().getString(R.string.qingqiushibai));

            }
        });
    }

    /**
     * Requests the brands for parent category 910, adds their logos to the header row and then
     * starts the first product load.
     */
    private void initAllPinpai() {
        AllpinpaiService pinpaiService = retrofit.create(AllpinpaiService.class);
        Call<AllpinpaiBean> allpinpaiResult = pinpaiService.getAllpinpaiResult(910);
        allpinpaiResult.enqueue(new Callback<AllpinpaiBean>() {
            @Override
            public void onResponse(Call<AllpinpaiBean> call, Response<AllpinpaiBean> response) {
                if (getActivity() == null) {
                    return;
                }
                AllpinpaiBean body = response.body();
                // A null body or a code other than 200 adds no logos and does not call
                // initTuijain, so no products load either.
                if (body != null) {
                    if (body.getCode() == 200) {
                        data_pinpai = body.getData();
                        // URLs are collected in data_pinpai order, so a logo's index in
                        // addImageItem is also its brand's index.
                        ArrayList<String> images = new ArrayList<>();
                        for (int i = 0; i < data_pinpai.size(); i++) {
                            images.add(data_pinpai.get(i).getLogo());
                        }
                        addImageItem(images);
                        // The product grid loads after the brand list returns code 200 or fails.
                        // Until then data and shishangShangpinAdapater stay null.
                        initTuijain();

                    }

                }
            }

            @Override
            public void onFailure(Call<AllpinpaiBean> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                // The product grid does not need the brands: initTuijain requests it and hides
                // the overlay on either outcome.
                initTuijain();


            }
        });
    }

    private void initView() {
        // The header comes from its own layout and is added to the grid as a header view, so the
        // pager, slots and logo row scroll with the products.
        headview = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_head_shishangshouye, null);
        ll_xiangce = (LinearLayout) headview.findViewById(R.id.ll_xiangce);
        mViewPaper = (ViewPager) headview.findViewById(R.id.vp);
        iv_img1 = (ImageView) headview.findViewById(R.id.iv_img1);
        iv_img2 = (ImageView) headview.findViewById(R.id.iv_img2);
        iv_img3 = (ImageView) headview.findViewById(R.id.iv_img3);
        iv_img4 = (ImageView) headview.findViewById(R.id.iv_img4);
        gv_shishangshouye = (PullToRefreshHeadGridView) view.findViewById(R.id.gv_shishangshouye);
        HeaderGridView heagridview = gv_shishangshouye.getRefreshableView();
        // BOTH turns on pull-down and pull-up, which reach the two handlers set in setAllClick.
        gv_shishangshouye.setMode(PullToRefreshBase.Mode.BOTH);
        gv_shishangshouye.setAdapter(null);
        heagridview.setNumColumns(2);
        heagridview.addHeaderView(headview);
        rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        //设置加载动画
        GifView gif = (GifView) view.findViewById(R.id.loading);
        // Animated GIF shown inside the loading overlay.
        gif.setGifImage(R.drawable.loading07);
        initIndicator();
    }


    /**
     * Adds one bordered image per logo URL to the horizontal row, each 500 px wide with a 35 px
     * left gap. The row's padding is set on every pass to the same values. Each click looks up its
     * brand in data_pinpai by position and sends its name and brand_id.
     */
    private void addImageItem(ArrayList<String> imageurl) {
        for (int i = 0; i < imageurl.size(); i++) {
            MyImageView childView = new MyImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(500, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(35, 0, 0, 0);
            childView.setBorderWidth(3);
            childView.setColour(Color.parseColor("#eeeeee"));
            childView.setLayoutParams(params);
            childView.setBackground(getResources().getDrawable(R.drawable.btn_onclick_normal));
            childView.setScaleType(ImageView.ScaleType.FIT_XY);
            Picasso.with(getActivity()).load(imageurl.get(i)).into(childView);
            ll_xiangce.setPadding(0, 35, 35, 35);
            ll_xiangce.addView(childView);
                // A final copy of the loop index for the anonymous listener to capture.
                final int finalI = i;
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = data_pinpai.get(finalI).getId();
                        String[] key2 = {"name","brand_id"};
                        String[] value2 = {data_pinpai.get(finalI).getName(),id+""};
                        IntentUtil.showIntent(getActivity(),ShishangListActivity.class,key2,value2);
                    }
                });

        }
    }


    /**
     * Product list endpoint. The page parameter counts from 1 in this fragment.
     */
    public interface ShishangtuijianService {

        @GET("/api/product/lists")
        Call<ShishangProductBean> getShishangtuijianResult(@Query("ptypeid") int ptypeid, @Query("is_recommend") int is_recommend, @Query("page") int page);

    }

    /**
     * Brand list endpoint, filtered by parent category id.
     */
    public interface AllpinpaiService {
        @GET("/api/brand/lists")
        Call<AllpinpaiBean> getAllpinpaiResult(@Query("ParentCatId") int ParentCatId);
    }




    /**
     * Pages are the banner views themselves. instantiateItem adds the view and returns it as the
     * page key, isViewFromObject compares keys by identity, and destroyItem removes the same view.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            view.removeView(images.get(position));

        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            view.addView(images.get(position));
            return images.get(position);
        }

    }

    /**
     * Handles the scroll messages that autoScroll sends. Callbacks run on the thread that created
     * the handler, which is where the fragment was built.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            // Shows the stored index and then advances it, so the first message shows page 0.
            mViewPaper.setCurrentItem(currentItem);
            currentItem = currentItem + 1;
            // Wraps the next page index. With 3 images the pager shows 0, 1, 2, 0, and so on. The
            // loop only starts with at least one image, so images.size() is never 0 here.
            currentItem = currentItem % images.size();


        }
    };

    /**
     * Each run sends one scroll message and queues itself again, so the pager moves on a fixed
     * period until onDestroyView removes the callbacks.
     */
    Runnable autoScroll = new Runnable() {

        @Override
        public void run() {

            mHandler.sendEmptyMessage(0);

            /* wait 4 sec */
            mHandler.postDelayed(this, 4000);
        }
    };
    /**
     * Sets the pull, refreshing and release texts separately for the pull-down header layout and
     * the pull-up footer layout.
     */
    private void initIndicator() {
        ILoadingLayout startLabels = gv_shishangshouye.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("松手刷新...");

        ILoadingLayout endLabels = gv_shishangshouye.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载...");
        endLabels.setRefreshingLabel("正在加载...");
        endLabels.setReleaseLabel("松手加载...");
    }

    /**
     * Each of the four promo images opens the list activity with its own slot's name and typeid,
     * chosen by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Every slot passes its name and typeid. Before their responses arrive, the name is null
            // and typeid is 0.
            case R.id.iv_img1:
                String[] key1 = {"name","typeid"};
                String[] value1 = {ad_name1,typeid1+""};
                IntentUtil.showIntent(getActivity(),ShishangListActivity.class,key1,value1);
                break;
            case R.id.iv_img2:
                String[] key2 = {"name","typeid"};
                String[] value2 = {ad_name2,typeid2+""};
                IntentUtil.showIntent(getActivity(),ShishangListActivity.class,key2,value2);

                break;
            case R.id.iv_img3:
                String[] key3 = {"name","typeid"};
                String[] value3 = {ad_name3,typeid3+""};
                IntentUtil.showIntent(getActivity(),ShishangListActivity.class,key3,value3);
                break;
            case R.id.iv_img4:
                String[] key4 = {"name","typeid"};
                String[] value4 = {ad_name4,typeid4+""};
                IntentUtil.showIntent(getActivity(),ShishangListActivity.class,key4,value4);

                break;
        }
    }
}
