package com.melrevex.zn.csa.activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.handmark.pulltorefresh.library.HeaderGridView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHeadGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.CSAhuodngAdapter;
import com.melrevex.zn.csa.adapter.HomeTopAdapter;
import com.melrevex.zn.csa.adapter.HomeYXAdapater;
import com.melrevex.zn.csa.adapter.NongchangchanpinAdapter;
import com.melrevex.zn.csa.adapter.TuiJianAdapter;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.CaisonganjiaBean;
import com.melrevex.zn.csa.bean.GuanggaoBean;
import com.melrevex.zn.csa.bean.HomeBannerBean;
import com.melrevex.zn.csa.bean.NewsBean;
import com.melrevex.zn.csa.bean.ProductBean;
import com.melrevex.zn.csa.bean.TuijianBean;
import com.melrevex.zn.csa.bean.TypeBean;
import com.melrevex.zn.csa.bean.YoujicantingBean;
import com.melrevex.zn.csa.bean.ZhinengLiveBean;
import com.melrevex.zn.csa.tool.RadianView;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.MyUtil;
import com.melrevex.zn.csa.util.ToastUtil;
import com.melrevex.zn.csa.util.UpdateAppManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class Home2Activity extends BaseActivity implements View.OnClickListener{
    private PullToRefreshHeadGridView gv_aigoushiji;
    private ImageView iv_home_shopcar;
    private ImageView iv_home_search;
    private GifView loading;
	private RelativeLayout rl_loading;
    private ImageView iv_top;
    private LinearLayout headerView;
    private ViewPager mViewPaper;
    private int currentItem;
    private int currentbanneritem;
    private int oldPosition = 0;
    private List<ImageView> images;
    private List<View> dots;
    private GridView gv_home_top,gv_homehead_huodong;
    private GridView gv_tuijian;
    private SharedPreferences mySp;
	private HomeYXAdapater homeYXAdapater;
	private List<ProductBean.DataBean> data;
	private List<ProductBean.DataBean> data_aigoushiji;
	private List<ProductBean.DataBean> datahuodong;
	private List<ProductBean.DataBean> list_shipin;
	private ArrayList<ZhinengLiveBean.DataBean> datazhineng;
	private RadioGroup rg_dot;
	private ImageView iv_more_huodong;
	private DisplayImageOptions options;
	private ViewPagerAdapter adapter;
	private Retrofit retrofit;
	private ReleaseBitmap releaseBitmap;
	private ScheduledExecutorService scheduledExecutorService;
	private ScrollView scrol;
	public static String aigoujishicanshu = "1,914,918,910";
	private int userid;
	private String _token;
	private TextView tv_home_csahuodong2;
	private TextView tv_home_csahuodong3;
	private GridView gv_zhinengshenghuo;
	private TextView tv_gengduo;
	private RelativeLayout rl_huodong;
	private RelativeLayout rl_home_all;
	private RelativeLayout rl_youxuan;
	@Override
	protected void setAllClick() {
		iv_home_shopcar.setOnClickListener(this);
		iv_home_search.setOnClickListener(this);
		iv_more_huodong.setOnClickListener(this);
		tv_gengduo.setOnClickListener(this);
		iv_caisonganjia.setOnClickListener(this);
		iv_youjicanting.setOnClickListener(this);
		mViewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// 改变点
				dots.get(position).setBackgroundResource(R.drawable.list_blak_img);
				// The new dot is darkened before the old one is lightened. oldPosition starts at 0
				// to match dot_0 on the first page.
				dots.get(oldPosition).setBackgroundResource(R.drawable.list_wiht_img);
				// 记录上一次的位置
				oldPosition = position;
				currentbanneritem = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		gv_aigoushiji.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The back-to-top icon shows whenever more than two grid items are visible.
				if (visibleItemCount > 2) {
					iv_top.setVisibility(View.VISIBLE);
				} else {
					iv_top.setVisibility(View.GONE);
				}
			}
		});
		iv_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting the adapter again rebuilds the grid from its first row, and that is how
				// the top button scrolls back.
				gv_aigoushiji.setAdapter(homeYXAdapater);
			}
		});
		gv_aigoushiji.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				ILoadingLayout label  = refreshView.getLoadingLayoutProxy();
				gv_aigoushiji.onRefreshComplete();
			}
			/**
			 * 上拉加载
			 * @param refreshView
			 */
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				final boolean[] canLoadMore = {true};//判断加载更多是否结束
				if (canLoadMore[0]) {
					rl_loading.setVisibility(View.VISIBLE);
					// page starts at 1 and initHeadGridView loads page 1, so the first pull-up
					// asks for page 2.
					page++;
					YouXuanService youXuanService = retrofit.create(YouXuanService.class);
					// The same except value as initHeadGridView must be sent, or later pages would
					// not continue the first page's listing.
					Call<ProductBean> call = youXuanService.getYouXuanResult(aigoujishicanshu, page);
					call.enqueue(new Callback<ProductBean>() {
						@Override
						public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
							ProductBean body = response.body();
							if (body == null) {
								onFailure(call, null);
								return;
							}
							if (body.getCode() == 200) {
								List<ProductBean.DataBean> data = body.getData();
								// Appends to data_aigoushiji, the list initHeadGridView handed to
								// HomeYXAdapater, and then notifies that adapter so the new items
								// appear.
								data_aigoushiji.addAll(data);
							} else {
								canLoadMore[0] = false;
								ToastUtil.myShowToast(Home2Activity.this, body.getMsg());
							}
							rl_loading.setVisibility(View.GONE);
							homeYXAdapater.notifyDataSetChanged();
							gv_aigoushiji.postDelayed(new Runnable() {
								@Override
								public void run() {
									gv_aigoushiji.onRefreshComplete();
								}
							}, 1000);
						}

						@Override
						public void onFailure(Call<ProductBean> call, Throwable t) {
							page--;
							rl_loading.setVisibility(View.GONE);
							ToastUtil.myShowToast(Home2Activity.this, getResources().getString(R.string.qingqiushibai));
							gv_aigoushiji.onRefreshComplete();
						}
					});
				}else {
					ToastUtil.myShowToast(Home2Activity.this, getResources().getString(R.string.zanwuchanpin));
					gv_aigoushiji.onRefreshComplete();
				}
			}
		});

		gv_tuijian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The positions follow the fixed order of the four column images.
				switch (position) {
					case 0:
						IntentUtil.showIntent(Home2Activity.this, SSSYClassActivity.class);
						break;
					case 1:
						IntentUtil.showIntent(Home2Activity.this, ShilinghuoshuActivity.class);
						break;
					case 2:
						IntentUtil.showIntent(Home2Activity.this, CsaRenyangActivity.class);
						break;
					case 3:
						IntentUtil.showIntent(Home2Activity.this, QingwaShishangActivity.class);
						break;
					default:
						break;
				}

			}
		});

		gv_home_top.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The positions follow the order of listtop and imageIdtop built in process.
				switch (position){
					case 0://农场
						IntentUtil.showIntent(Home2Activity.this, NongChangListActivity.class);
						break;
					case 1:
						IntentUtil.showIntent(Home2Activity.this, CaisonganjiaListActivity.class);
						break;
					case 2:
						IntentUtil.showIntent(Home2Activity.this, YoujicantingListActivity.class);
						break;
					case 3:
						IntentUtil.showIntent(Home2Activity.this, CsaActivity.class,new String[]{"dongliang"},new String[]{"true"});
						break;
				}
			}
		});

		gv_homehead_huodong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This grid has no header, so position indexes datahuodong directly.
				int goods_id = datahuodong.get(position).getGoods_id();
				String[] key = {"proid"};
				String[] value = {""+goods_id};
				IntentUtil.showIntent(Home2Activity.this, NongChangHuoDongDetailActivity.class, key, value);
			}
		});
		gv_aigoushiji.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (data_aigoushiji != null) {
					// The header row of a HeaderGridView takes as many positions as there are
					// columns, and the grid has two columns, so product index = position - 2. For
					// example, position 3 is data_aigoushiji.get(1), and positions 0 and 1 are the
					// header. If the column count changes, this offset must change with it.
					if (position-2 >= 0) {
						if (data_aigoushiji.get(position-2) != null) {
							int goods_id = data_aigoushiji.get(position - 2).getGoods_id();
							String[] key = {"goods_id"};
							String[] value = {"" + goods_id};
							IntentUtil.showIntent(Home2Activity.this, ShangPinDetailNewActivity.class, key, value);
						}
					}
				}
			}
		});
		gv_nongchangchanpin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String[] key = {"pid","name"};
				String[] value = {""+nongchangshipin.get(position),list_nongchangchanpinName.get(position)};
				IntentUtil.showIntent(Home2Activity.this, ShangpinMoreClassActivity.class, key, value);
			}
		});

	}

	@Override
	protected void process() {
		options = BaseApplication.getDisplayOptions();
		releaseBitmap = BaseApplication.getReleaseBitmap();
		mySp = MyUtil.getMySp(this);
		retrofit = BaseApplication.getRetrofit();
		rl_loading.setVisibility(View.VISIBLE);
		initHomeBanner();

		listtop = new ArrayList<>();
		listtop.add(getResources().getString(R.string.csanongchang));
		listtop.add(getResources().getString(R.string.caisonganjia));
		listtop.add(getResources().getString(R.string.youjicanting));
		listtop.add(getResources().getString(R.string.qingwagongyi));
		HomeTopAdapter adaptertop = new HomeTopAdapter(this,imageIdtop,listtop);
		gv_home_top.setAdapter(adaptertop);

		tuijian4();
	}
	public interface TuijianService {
		@GET("/api/columnimg")
		Call<TuijianBean> getTuijianResult();
	}
	/**
	 * Starts with an empty list, so the adapter is still set when the response code is not 200.
	 */
	private void tuijian4() {		imagetuijian = new ArrayList<>();
		TuijianService tuijianService = retrofit.create(TuijianService.class);
		Call<TuijianBean> call = tuijianService.getTuijianResult();
		call.enqueue(new Callback<TuijianBean>() {
			@Override
			public void onResponse(Call<TuijianBean> call, Response<TuijianBean> response) {
				TuijianBean body = response.body();
				if(body != null && 200 == body.getCode()){
					imagetuijian = body.getData();
				}
				TuiJianAdapter tuijianAdapter = new TuiJianAdapter(Home2Activity.this, imagetuijian, options );
				gv_tuijian.setAdapter(tuijianAdapter);

				// The ad request starts whether or not the column images loaded.
				initGuanggaoView();
			}

			@Override
			public void onFailure(Call<TuijianBean> call, Throwable t) {
			}
		});
	}
	public interface GuanggaoService {
		@GET("/api/img/getimg")
		Call<GuanggaoBean> getGuanggaoResult(@Query("model") String model);
	}
	public interface YoujicantingService {
		@GET("/api/content/lists")
		Call<YoujicantingBean> getYoujicantingResult(@Query("catid") int catid, @Query("page") int page);
	}

	private void initGuanggaoView() {
		GuanggaoService guanggaoService = retrofit.create(GuanggaoService.class);
		Call<GuanggaoBean> ad = guanggaoService.getGuanggaoResult("ad");
		ad.enqueue(new Callback<GuanggaoBean>() {
			@Override
			public void onResponse(Call<GuanggaoBean> call, Response<GuanggaoBean> response) {
				GuanggaoBean guanggaoBean = response.body();
				if(guanggaoBean != null && guanggaoBean.getCode() == 200){
					// Data index 0 feeds the iv_caisonganjia image and index 1 feeds
					// iv_youjicanting.
					Picasso.with(Home2Activity.this).load(guanggaoBean.getData().get(0)).placeholder(R.drawable.cai_banner).error(R.drawable.cai_banner).into(iv_caisonganjia);
					Picasso.with(Home2Activity.this).load(guanggaoBean.getData().get(1)).placeholder(R.drawable.canting_banner).error(R.drawable.canting_banner).into(iv_youjicanting);
				}
				initTypeView();
			}

			@Override
			public void onFailure(Call<GuanggaoBean> call, Throwable t) {

			}
		});
	}

	public interface TypeService {
		@GET("/api/type/lists")
		Call<TypeBean> getTypeResult(@Query("all") String all, @Query("pid") String pid);
	}

	private List<String> listtop;
	private int[] imageIdtop = { R.drawable.csa_farm_icon,R.drawable.songcaianjia, R.drawable.youjicanting,R.drawable.qingwagongyi}; // 图片id
	private int[] image_nongchangchanpin = { R.drawable.famer_pic_01,R.drawable.famer_pic_02, R.drawable.famer_pic_03,R.drawable.famer_pic_04}; // 图片id
	private List<String> imagetuijian;
	private TextView tv_chakangengduo_caisonganjia;
	private ImageView iv_youjicanting;
	private ListView lv_caisonganjia;
	private ImageView iv_caisonganjia;
	private List<CaisonganjiaBean.DataBean> data_caisonganjia;
	private List<YoujicantingBean.DataBean> data_youjicanting;
	private TextView tv_chakangengduo_youjicanting;
	private GridView gv_youjicanting;
	private GridView gv_jinriyishou;
	private GridView gv_nongchangchanpin;
	private List<Integer> nongchangshipin = new ArrayList<>();
	private int page = 1;
	private ArrayList<String> list_nongchangchanpinName = new ArrayList<>();
	private ArrayList<String> list_nongchangchanpinImg = new ArrayList<>();
	private void initTypeView() {
		TypeService typeService = retrofit.create(TypeService.class);
		final Call<TypeBean> all = typeService.getTypeResult("recommend", "2");
		all.enqueue(new Callback<TypeBean>() {
			@Override
			public void onResponse(Call<TypeBean> call, Response<TypeBean> response) {
				TypeBean body = response.body();
				if (body!=null && body.getCode()==200) {
					// The ids, names and images are added together so that one index refers to the
					// same type in all three lists. The nongchangchanpin click handler reads ids
					// and names by that index. Integer.valueOf throws if a typeid is not numeric.
					for (int i = 0; i < body.getData().size(); i++) {
						nongchangshipin.add(Integer.valueOf(body.getData().get(i).getTypeid()));
						list_nongchangchanpinName.add(body.getData().get(i).getName());
						list_nongchangchanpinImg.add(body.getData().get(i).getImage());
					}
					NongchangchanpinAdapter nongchangchanpinAdapter = new NongchangchanpinAdapter(Home2Activity.this, list_nongchangchanpinName, list_nongchangchanpinImg);
					gv_nongchangchanpin.setAdapter(nongchangchanpinAdapter);
				}

				// userid is the value onResume last read, and it defaults to 0 when nothing is
				// stored. With 0, the login prompt opens once the 2100 ms countdown ends. The 1000
				// ms ticks do nothing.
				if(userid == 0){
					//登陆注册提示框
					MyCountDownTimer myCountDownTimer = new MyCountDownTimer(2100,1000);
					myCountDownTimer.start();
				}
			}

			@Override
			public void onFailure(Call<TypeBean> call, Throwable t) {

			}
		});
	}
	private void initHomeNongChangHuoDong() {
		NongChangHuoDongService nongChangHuoDongService = retrofit.create(NongChangHuoDongService.class);
		Call<ProductBean> call = nongChangHuoDongService.getNongChangHuoDongListResult(1, 1);
		call.enqueue(new Callback<ProductBean>() {
			@Override
			public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
				ProductBean body = response.body();
				if (body != null) {
					if (200 == body.getCode()) {
						datahuodong = new ArrayList<>();
						// Shows the first four activity products, or as many as the response holds.
						for (int i = 0; i < 4 && i < body.getData().size(); i++) {
							datahuodong.add(body.getData().get(i));
						}
						CSAhuodngAdapter adaptercsa = new CSAhuodngAdapter(Home2Activity.this, datahuodong,options,releaseBitmap);
						gv_homehead_huodong.setAdapter(adaptercsa);
					}
				}
				// The product grid loads even when the activity products did not.
				initHeadGridView();
			}
			@Override
			public void onFailure(Call<ProductBean> call, Throwable throwable) {
				initHeadGridView();
			}
		});
	}
	public interface HomeBannerService {
		@GET("/api/banner/lists")
		Call<HomeBannerBean> getHomeBannerResult(@Query("posid") int posid);
	}
	private void initHomeBanner() {
		HomeBannerService homeBannerService = retrofit.create(HomeBannerService.class);
		Call<HomeBannerBean> call = homeBannerService.getHomeBannerResult(1);
		call.enqueue(new Callback<HomeBannerBean>() {
			@Override
			public void onResponse(Call<HomeBannerBean> call, Response<HomeBannerBean> response) {
				HomeBannerBean homeBannerBean = response.body();
				if(homeBannerBean != null){
					switch (homeBannerBean.getCode()){
						case 200://加载轮播图数据
							final List<HomeBannerBean.DataBean> bannerdata = homeBannerBean.getData();
							images = new ArrayList<ImageView>();
							// The header has ten dot views. Banner i takes dot_i, so dots1.get(i)
							// can serve at most ten banners.
							List<View> dots1 = new ArrayList<View>();
							dots1.add(headerView.findViewById(R.id.dot_0));
							dots1.add(headerView.findViewById(R.id.dot_1));
							dots1.add(headerView.findViewById(R.id.dot_2));
							dots1.add(headerView.findViewById(R.id.dot_3));
							dots1.add(headerView.findViewById(R.id.dot_4));
							dots1.add(headerView.findViewById(R.id.dot_5));
							dots1.add(headerView.findViewById(R.id.dot_6));
							dots1.add(headerView.findViewById(R.id.dot_7));
							dots1.add(headerView.findViewById(R.id.dot_8));
							dots1.add(headerView.findViewById(R.id.dot_9));
							dots = new ArrayList<View>();
							for (int i = 0; i < bannerdata.size(); i++) {
								RadianView imageView = new RadianView(Home2Activity.this);
								imageView.setScaleType(ImageView.ScaleType.FIT_XY);
								Picasso.with(Home2Activity.this).load(bannerdata.get(i).getAd_code()).placeholder(R.drawable.banner_default_img).error(R.drawable.banner_default_img).into(imageView);
								images.add(imageView);//添加到图片集合
								imageView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// This reads currentbanneritem, which onPageSelected keeps
										// in step with the visible page, and not the loop index.
										// The banner that opens is the one showing when it is
										// tapped.
										int ad_id = bannerdata.get(currentbanneritem).getAd_id();
										// Only ad ids 44, 64, 1 and 2 open anything. Ids 1 and 2
										// both open the ad link in XieyiHtmlActivity. Any other id
										// does nothing.
										switch (ad_id) {
											case 44:
												String[] key = {"key"};
												String[] value = {"home"};
												IntentUtil.showIntent(Home2Activity.this, ZhuanTiYeActivity.class, key, value);
												break;
											case 64:
												IntentUtil.showIntent(Home2Activity.this, QingwaShishangActivity.class);
												break;
											case 1:
												String ad_link1 = bannerdata.get(currentbanneritem).getAd_link();
												String ad_name1 = bannerdata.get(currentbanneritem).getAd_name();
												if (!TextUtils.isEmpty(ad_link1)) {
													// The link can arrive with "&amp;" in place of "&".
													// Restoring it keeps the query parameters apart, so
													// "p?a=1&amp;b=2" becomes "p?a=1&b=2". An empty link
													// opens nothing.
													if (ad_link1.contains("&amp;")) {
														ad_link1 = ad_link1.replace("&amp;", "&");
													}
													String[] key1 = {"name", "url"};
													String[] value1 = {ad_name1, ad_link1};
													IntentUtil.showIntent(Home2Activity.this, XieyiHtmlActivity.class, key1, value1);
												}
												break;
											case 2:
												String ad_link = bannerdata.get(currentbanneritem).getAd_link();
												String ad_name = bannerdata.get(currentbanneritem).getAd_name();
												if (!TextUtils.isEmpty(ad_link)) {
													if (ad_link.contains("&amp;")) {
														ad_link = ad_link.replace("&amp;", "&");
													}
													String[] key2 = {"name", "url"};
													String[] value2 = {ad_name, ad_link};
													IntentUtil.showIntent(Home2Activity.this, XieyiHtmlActivity.class, key2, value2);
												}
												break;
											default:
												break;
										}
									}
								});
								//添加小圆点到集合
								dots.add(dots1.get(i));
							}
							// Drops the dots already handed to banners from the front of dots1, so
							// only the unused ones are hidden. With 3 banners, dot_0 to dot_2 stay
							// and dot_3 to dot_9 are hidden.
							for (int i = 0; i < dots.size(); i++) {
								dots1.remove(0);
							}
							for (int i = 0; i < dots1.size(); i++) {
								dots1.get(i).setVisibility(View.GONE);
							}
							//有轮播图时才启动轮播图
							if (!images.isEmpty()) {
								mHandler.post(autoScroll);
							}
							//填充轮播图数据
							adapter = new ViewPagerAdapter();
							mViewPaper.setAdapter(adapter);

							initHomeNongChangHuoDong();									break;
						case 104:

							ToastUtil.myShowToast(Home2Activity.this,homeBannerBean.getMsg());

							break;
						default:

							break;
					}
				}
			}

			@Override
			public void onFailure(Call<HomeBannerBean> call, Throwable t) {
				rl_loading.setVisibility(View.GONE);
				initHomeNongChangHuoDong();
			}
		});
	}

	public interface NongChangHuoDongService {
		@GET("/api/product/lists")
		Call<ProductBean> getNongChangHuoDongListResult(@Query("ptypeid") int ptypeid, @Query("page") int page);
	}
	public interface YouXuanService {
		@GET("/api/product/lists")
		Call<ProductBean> getYouXuanResult(@Query("except") String except, @Query("page") int page);
	}
	private void initHeadGridView() {
		YouXuanService youXuanService = retrofit.create(YouXuanService.class);
		Call<ProductBean> call = youXuanService.getYouXuanResult(aigoujishicanshu, page);
		call.enqueue(new Callback<ProductBean>() {
			@Override
			public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
				final ProductBean body = response.body();
				if (body != null && body.getCode() == 200) {
					List<ProductBean.DataBean> data = body.getData();
					data_aigoushiji = data;
					homeYXAdapater = new HomeYXAdapater(Home2Activity.this,data_aigoushiji, options, releaseBitmap);
					gv_aigoushiji.setAdapter(homeYXAdapater);
					rl_loading.setVisibility(View.GONE);
				} else {
					rl_loading.setVisibility(View.GONE);
					ToastUtil.myShowToast(Home2Activity.this, getResources().getString(R.string.qingqiushibai));
				}

				//检查更新
				UpdateAppManager manager=new UpdateAppManager(Home2Activity.this);
				manager.checkUpdata();
			}

			@Override
			public void onFailure(Call<ProductBean> call, Throwable t) {
				rl_loading.setVisibility(View.GONE);
				ToastUtil.myShowToast(Home2Activity.this, getResources().getString(R.string.qingqiushibai));
			}
		});
	}

	@Override
	protected void initView() {

		gv_aigoushiji = (PullToRefreshHeadGridView) findViewById(R.id.gv_aigoushiji);
		HeaderGridView refreshableView = gv_aigoushiji.getRefreshableView();
		iv_home_shopcar = (ImageView) findViewById(R.id.iv_home_shopcar);
		iv_home_search = (ImageView) findViewById(R.id.iv_home_search);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		loading = (GifView)findViewById(R.id.loading);
		loading.setGifImage(R.drawable.loading07);
		iv_top = (ImageView) findViewById(R.id.iv_top);
		headerView = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_home2_head,null);
		gv_aigoushiji.setMode(PullToRefreshBase.Mode.BOTH);
		gv_aigoushiji.setAdapter(null);
		// The two columns here set the header offset of 2 used by the product click handler.
		refreshableView.setNumColumns(2);//设置gridview的列
		refreshableView.addHeaderView(headerView);

		// Needs gv_aigoushiji, which is assigned above.
		initIndicator();

		// These views live in the inflated header layout, so they are looked up through headerView
		// and not the activity layout.
		mViewPaper = (ViewPager)headerView.findViewById(R.id.vp);
		gv_home_top = (GridView) headerView.findViewById(R.id.gv_home_top);
		gv_tuijian = (GridView) headerView.findViewById(R.id.gv_tuijian);
		gv_nongchangchanpin = (GridView) headerView.findViewById(R.id.gv_nongchangchanpin);
		iv_caisonganjia = (ImageView) headerView.findViewById(R.id.iv_caisonganjia);
		iv_youjicanting = (ImageView) headerView.findViewById(R.id.iv_youjicanting);
		gv_homehead_huodong = (GridView) headerView.findViewById(R.id.gv_homehead_huodong);
		iv_more_huodong = (ImageView) headerView.findViewById(R.id.iv_more_huodong);
		tv_gengduo = (TextView) headerView.findViewById(R.id.tv_gengduo);
		rl_home_all = (RelativeLayout) findViewById(R.id.rl_home_all);


	}
	@Override
	protected void onResume() {

		super.onResume();
		// The user id and token are read again on every resume, so a login made elsewhere shows up
		// on return. Unread news is checked only for a stored user.
		userid = mySp.getInt(getResources().getString(R.string.userid), 0);
		_token = mySp.getString(getResources().getString(R.string._token), "");
		if (userid != 0) {
			initNewsView();
		}
	}
	public interface NewsService {
		@GET("/api/im/lists")
		Call<NewsBean> getNewsResult(@Query("userid") int userid, @Query("_token") String _token);
	}
	private void initNewsView() {
		NewsService newsService = retrofit.create(NewsService.class);
		final Call<NewsBean> newsResult = newsService.getNewsResult(userid, _token);
		newsResult.enqueue(new Callback<NewsBean>() {
			@Override
			public void onResponse(Call<NewsBean> call, Response<NewsBean> response) {
				NewsBean newsBean = response.body();
				if (newsBean != null) {
					if (newsBean.getCode() == 200) {
						int isread = newsBean.getData().getIsread();
						// isread 0 switches the icon to the unread-news image.
						if(isread == 0){
							iv_home_shopcar.setImageResource(R.drawable.news_true_img);
						}else {
							iv_home_shopcar.setImageResource(R.drawable.news_icon);
						}
					}
				}


			}
			@Override
			public void onFailure(Call<NewsBean> call, Throwable t) {
			}
		});
	}

	/**
	 * 初始化指示器
	 */
	private void initIndicator() {
		ILoadingLayout startLabels = gv_aigoushiji
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新...");// 刷新时
		startLabels.setReleaseLabel("松手刷新...");// 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = gv_aigoushiji
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载...");// 加载时
		endLabels.setReleaseLabel("松手加载...");// 上拉达到一定距离时，显示的提示
	}

	@Override
	protected void loadView() {
		setContentView(R.layout.activity_home1);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_home_shopcar:
				// A user id of 0 counts as not logged in, so the news page stays closed.
				if (userid == 0) {
					ToastUtil.myShowToast(Home2Activity.this, getResources().getString(R.string.ninweidenglu));
					return;
				}
				IntentUtil.showIntent(Home2Activity.this, NewsActivity.class);
				break;
			case R.id.iv_home_search:
				IntentUtil.showIntent(Home2Activity.this, SearchActivity.class);
				break;
			case R.id.iv_caisonganjia:
				IntentUtil.showIntent(Home2Activity.this, CaisonganjiaListActivity.class);
				break;
			case R.id.iv_youjicanting:
				IntentUtil.showIntent(Home2Activity.this, YoujicantingListActivity.class);
				break;
			case R.id.tv_gengduo:
				IntentUtil.showIntent(Home2Activity.this, NongChangHuoDongListActivity.class);
				break;
			case R.id.iv_more_huodong:
				IntentUtil.showIntent(Home2Activity.this, NongChangHuoDongListActivity.class);
				break;
			default:
				break;
		}
	}
	/**
	 * Each page object is the ImageView itself, so isViewFromObject compares identity.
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
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(images.get(position));
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(images.get(position));
			return images.get(position);
		}
	}
	Runnable autoScroll = new Runnable() {
		public void run() {
			mHandler.sendEmptyMessage(0);
			mHandler.postDelayed(autoScroll, 4000);
		}

	};
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mViewPaper.setCurrentItem(currentItem);
			// currentItem is the page the next tick will show. With 3 banners the ticks show 0, 1,
			// 2, 0, and so on. It is kept apart from currentbanneritem, which follows the page
			// actually selected.
			currentItem = (currentItem + 1) % images.size();
		}
	};
	private long mkeyTime;
	class MyCountDownTimer extends CountDownTimer {
		/**
		 * millisInFuture:表示以毫秒为单位,从开始到结束的时间
		 * countDownInterval：表示间隔时间
		 * @param millisInFuture
		 * @param countDownInterval
		 */
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			showLoginPrompt();
		}
	}

	/** * 登陆注册提示对话框*/
	private void showLoginPrompt() {
		// The custom layout is set after show(), once the dialog window has been set up, so the
		// dialog's own content setup does not overwrite it.
		final AlertDialog dlg = new AlertDialog.Builder(this, R.style.AlertDialogStyle).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面,pop_love_window.xml文件中定义view内容
		window.setContentView(R.layout.pop_love_window);
		// 为注册按钮添加事件,跳转到登录页面
		ImageView iv_zhuce = (ImageView) window.findViewById(R.id.iv_zhuce);
		ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);
		iv_zhuce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.showIntent(Home2Activity.this, LoginActivity.class);
				dlg.dismiss();
			}
		});
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		setContentView(R.layout.activity_null);
		// 清空这些图片占用的内存空间，防止内存泄露
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		releaseBitmap.cleanBitmapList();
		releaseBitmap = null;
		loading = null;
		adapter = null;
		homeYXAdapater = null;
		super.onDestroy();
		mHandler.removeCallbacks(autoScroll);
		// Ends the whole process, so the home screen closing also closes the app.
		System.exit(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
			// 捕获返回键的按键事件
			case KeyEvent.KEYCODE_BACK:
				// mkeyTime starts at 0, so the first back press always only records the time and
				// shows the hint. A second press within 2000 ms finishes the activity. The key is
				// consumed either way.
				if ((System.currentTimeMillis() - mkeyTime) > 2000) {
					// 如果两次按下的时间差大于2秒，则不退出
					// 并将时间令为当前时间
					mkeyTime = System.currentTimeMillis();
					ToastUtil.myShowToast(Home2Activity.this,getResources().getString(R.string.exit));
				} else {
					// 否则退出程序
					finish();
				}
				result = true;
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}
}
