/*
 * Home screen that shows a banner carousel above a header of product, activity and content
 * sections, with a paged two-column product grid below that loads more items on pull-up. process()
 * starts two independent request paths. One loads the recommendation images. The other is a strict
 * chain where each Retrofit callback starts the next request: banner, farm activities, main
 * product grid, today's sold goods, smart-life goods, delivery list and restaurant articles. A
 * Handler-driven Runnable advances the banner every four seconds. onResume refreshes the
 * unread-message icon when a stored user id exists. Closing the activity ends the whole process.
 */
package com.melrevex.zn.csa.activity;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.melrevex.zn.csa.adapter.CaisonganjiaAdapter;
import com.melrevex.zn.csa.adapter.HomeTopAdapter;
import com.melrevex.zn.csa.adapter.HomeYXAdapater;
import com.melrevex.zn.csa.adapter.JinRiYiShouAdapter;
import com.melrevex.zn.csa.adapter.TuiJianAdapter;
import com.melrevex.zn.csa.adapter.YoujicantingAdapter;
import com.melrevex.zn.csa.adapter.ZhinengLiveAdapter;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.CaisonganjiaBean;
import com.melrevex.zn.csa.bean.HomeBannerBean;
import com.melrevex.zn.csa.bean.NewsBean;
import com.melrevex.zn.csa.bean.ProductBean;
import com.melrevex.zn.csa.bean.TuijianBean;
import com.melrevex.zn.csa.bean.YoujicantingBean;
import com.melrevex.zn.csa.bean.ZhinengLiveBean;
import com.melrevex.zn.csa.tool.RadianView;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.MyUtil;
import com.melrevex.zn.csa.util.ToastUtil;
import com.melrevex.zn.csa.util.UpdateService;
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

/**
 * Extends BaseActivity, whose hooks loadView, initView, setAllClick and process are overridden
 * here; initView must run before setAllClick and process because both use the views it looks up.
 */
public class Home1Activity extends BaseActivity implements View.OnClickListener{

	/**
	 * Pull-to-refresh wrapper around a HeaderGridView; its header row holds every section except
	 * the paged product list, which is its own adapter.
	 */
	private PullToRefreshHeadGridView gv_aigoushiji;
	private RadioGroup rg_dot;
	private ImageView iv_home_shopcar,iv_home_search;

	private GridView gv_home_top,gv_jinriyishou,gv_zhinengshenghuo,gv_youjicanting,gv_homehead_huodong,gv_tuijian;
	private RelativeLayout rl_loading,rl_youxuan,rl_huodong;
	private GifView loading;
	private ViewPagerAdapter adapter;
	private ViewPager mViewPaper;
	private ScrollView scrol;
	private LinearLayout headerView;
	private DisplayImageOptions options;
	private SharedPreferences mySp;
	private ReleaseBitmap releaseBitmap;
	private Thread autoPlayThread;
	private ScheduledExecutorService scheduledExecutorService;
	private List<YoujicantingBean.DataBean> data_youjicanting;
	/**
	 * data_aigoushiji is the same list object handed to homeYXAdapater, so appending to it and
	 * calling notifyDataSetChanged shows the next page without a new adapter.
	 */
	private List<ProductBean.DataBean> data_aigoushiji,data,list_shipin;
	private List<ProductBean.DataBean> datahuodong;
	private List<CaisonganjiaBean.DataBean> data_caisonganjia;
	private ArrayList<ZhinengLiveBean.DataBean> datazhineng;
	private List<String> listtop;
	private List<String> imagetuijian ;
	/**
	 * Icons for the four top shortcuts; index order must match the labels added to listtop in
	 * process() and the switch in the gv_home_top click handler.
	 */
	private int[] imageIdtop = {R.drawable.csa_farm_icon,R.drawable.songcaianjia,R.drawable.youjicanting,R.drawable.qingwagongyi};
	private String[] shipin = {"2","3","8","4","10","9"};
	private TextView tv_home_csahuodong2,tv_home_csahuodong3;
	private TextView tv_chakangengduo_caisonganjia,tv_chakangengduo_youjicanting;
	private HomeYXAdapater homeYXAdapater;
	/**
	 * Page number for the paged product grid; pull-up increments it before a request and the
	 * failure callback decrements it again so a failed page can be retried.
	 */
	private int page=1;
	private ListView lv_caisonganjia;
	/**
	 * Indicator dots for the banner, one per banner image, filled in initHomeBanner;
	 * onPageSelected indexes into it with ViewPager positions.
	 */
	private List<View> dots ;
	private Retrofit retrofit;

	private ImageView iv_top;
	/**
	 * The layout must be set here, before initView runs its findViewById lookups against it.
	 */
	@Override
	protected void loadView() {
		setContentView(R.layout.activity_home1);
	}
	/**
	 * Wires scrolling, refresh, navigation and banner-page listeners; it reads views from
	 * initView, and several handlers read lists that only exist after the matching network
	 * response arrives.
	 */
	@Override
	protected void setAllClick() {
		gv_aigoushiji.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The back-to-top button appears once more than two grid cells are on screen; for
				// example, visibleItemCount 6 shows it and 2 hides it.
				if (visibleItemCount>2){
					iv_top.setVisibility(View.VISIBLE);
				}else {
					iv_top.setVisibility(View.GONE);
				}

			}
		});
		iv_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting the adapter again rebuilds the grid from its first item, which returns
				// the list to the top.
				gv_aigoushiji.setAdapter(homeYXAdapater);
			}
		});
		// OnRefreshListener2 gives separate callbacks for the two ends, matching Mode.BOTH set in
		// initView.
		gv_aigoushiji.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				refreshView.getLoadingLayoutProxy();
				// Pull-down reloads nothing; it only closes the refresh header so the spinner does
				// not stay visible.
				gv_aigoushiji.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up relies on initHeadGridView having created the first page and its
				// adapter; before that there is nothing to append to, so the gesture is just
				// closed.
				if (data_aigoushiji == null || homeYXAdapater == null) {
					gv_aigoushiji.onRefreshComplete();
					return;
				}
				final boolean[] canLoadMore = {true};
				if (canLoadMore[0]){
					rl_loading.setVisibility(View.VISIBLE);
					page++;
					YouXuanService youXuanService = retrofit.create(YouXuanService.class);
					// Same query as initHeadGridView with the advanced page; for example, after
					// the first page loads, the first pull-up requests page 2.
					Call<ProductBean> call = youXuanService.getYouXuanResult("1,914", page);
					call.enqueue(new Callback<ProductBean>() {
						@Override
						public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
							ProductBean body = response.body();
							if (body!=null&&body.getCode()==200){
								List<ProductBean.DataBean> data1 = body.getData();
								// New items are appended to the list shared with homeYXAdapater; a
								// non-200 code or empty body adds nothing and shows the server
								// message or a generic failure text.
								data_aigoushiji.addAll(data1);
							}else {
								canLoadMore[0] =false;
								ToastUtil.myShowToast(Home1Activity.this,body!=null?body.getMsg():getResources().getString(R.string.qingqiushibai));
							}
							rl_loading.setVisibility(View.GONE);
							homeYXAdapater.notifyDataSetChanged();
							// The refresh footer closes one second after the grid is notified, so
							// the newly appended rows are laid out before the footer disappears.
							gv_aigoushiji.postDelayed(new Runnable() {
								@Override
								public void run() {
									gv_aigoushiji.onRefreshComplete();
								}
							}, 1000);
						}

						@Override
						public void onFailure(Call<ProductBean> call, Throwable t) {
							// Rolls the page counter back so the next pull-up asks for the same
							// page again.
							page--;
							rl_loading.setVisibility(View.GONE);
							gv_aigoushiji.onRefreshComplete();
						}
					});

				}else {
					ToastUtil.myShowToast(Home1Activity.this,getResources().getString(R.string.zanwuchanpin));
					gv_aigoushiji.onRefreshComplete();
				}
			}
		});

		iv_home_shopcar.setOnClickListener(this);
		rl_huodong.setOnClickListener(this);
		iv_home_search.setOnClickListener(this);
		tv_chakangengduo_caisonganjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.showIntent(Home1Activity.this,CaisonganjiaListActivity.class);
			}
		});
		tv_chakangengduo_youjicanting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.showIntent(Home1Activity.this,YoujicantingListActivity.class);
			}
		});
		mViewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Highlights the new page's dot and resets the previous one; oldPosition starts at
				// 0, matching the first banner page.
				dots.get(position).setBackgroundResource(R.drawable.list_blak_img);
				dots.get(oldPosition).setBackgroundResource(R.drawable.list_wiht_img);
				oldPosition = position;
				// currentItem is also the auto-scroll cursor, so after a manual swipe the timer
				// continues from the swiped page instead of its old position.
				currentItem = position;
				// currentbanneritem is what the banner click handlers read to find which ad was
				// tapped.
				currentbanneritem=position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		gv_home_top.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions follow the order of listtop and imageIdtop set in process().
				switch (position){
					case 0:
						IntentUtil.showIntent(Home1Activity.this,NongChangListActivity.class);
						break;
					case 1:
						IntentUtil.showIntent(Home1Activity.this,CaisonganjiaListActivity.class);
						break;
					case 2:
						IntentUtil.showIntent(Home1Activity.this,YoujicantingListActivity.class);
						break;
					case 3:
						// The farm-activity screen is opened with an extra "dongliang" key set to
						// "true".
						IntentUtil.showIntent(Home1Activity.this,CsaActivity.class, new String[]{"dongliang"}, new String[]{"true"});
						break;
				}

			}
		});
		gv_jinriyishou.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// data is filled by inityishoushangpinView; items are only clickable after that
				// grid has an adapter, so the list exists by then.
				int goods_id = data.get(position).getGoods_id();
				String[] key = {"goods_id"};
				String[] value = {goods_id+""};
				IntentUtil.showIntent(Home1Activity.this,ShangPinDetailNewActivity.class, key, value);
			}
		});
		gv_aigoushiji.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header view takes the first row of the two-column grid, which counts as two
				// adapter positions, so subtracting 2 turns the grid position into an index in
				// data_aigoushiji; for example, grid position 5 maps to list item 3.
				int goods_id = data_aigoushiji.get(position-2).getGoods_id();
				String[] key = {"goods_id"};
				String[] value = {goods_id+""};
				IntentUtil.showIntent(Home1Activity.this,ShangPinDetailNewActivity.class, key, value);
			}
		});
		gv_homehead_huodong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int goods_id = datahuodong.get(position).getGoods_id();
				// Unlike the other product grids, the farm-activity detail screen receives the id
				// under the key "proid".
				String[] key = {"proid"};
				String[] value = {goods_id+""};
				IntentUtil.showIntent(Home1Activity.this,NongChangHuoDongDetailActivity.class, key, value);
			}
		});
		gv_zhinengshenghuo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int goods_id = datazhineng.get(position).getGoods_id();
				String[] key = {"goods_id"};
				String[] value = {goods_id+""};
				IntentUtil.showIntent(Home1Activity.this,ShangPinDetailNewActivity.class, key, value);
			}
		});
		gv_tuijian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Fixed shortcut order for the recommendation grid; the images come from tuijian4
				// but the targets are decided only by position.
				switch (position){
					case 0:
						IntentUtil.showIntent(Home1Activity.this,SSSYClassActivity.class);
						break;
					case 1:
						IntentUtil.showIntent(Home1Activity.this,ShilinghuoshuActivity.class);
						break;
					case 2:
						IntentUtil.showIntent(Home1Activity.this,ZhiNengLiveAcitvity.class);
						break;
					case 3:
						IntentUtil.showIntent(Home1Activity.this,JinRiYiShouActivity.class);
						break;
				}

			}
		});
		lv_caisonganjia.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int goods_id = data_caisonganjia.get(position).getGoods_id();
				String[] key = {"goods_id"};
				String[] value = {goods_id+""};
				IntentUtil.showIntent(Home1Activity.this,ShangPinDetailNewActivity.class, key, value);
			}
		});
		gv_youjicanting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Restaurant items open an in-app web page whose address is the base URL string
				// resource plus a path carrying the article's contentid.
				int contentid = data_youjicanting.get(position).getContentid();
				String[] key = {"name","url"};
				String[] value = {getResources().getString(R.string.cantingxiangqing),
						getResources().getString(R.string.url)+"/H5/Gongyi/index?article_id="+contentid};
				IntentUtil.showIntent(Home1Activity.this,XieyiHtmlActivity.class,key,value);
			}
		});

	}

	/**
	 * Runs after initView and setAllClick; shows the loading overlay, then starts the banner
	 * request chain and the recommendation request, which run independently.
	 */
	@Override
	protected void process() {
		options = BaseApplication.getDisplayOptions();
		releaseBitmap = BaseApplication.getReleaseBitmap();
		mySp = MyUtil.getMySp(this);
		rl_loading.setVisibility(View.VISIBLE);
		tv_home_csahuodong2.setText(getResources().getString(R.string.tianyuanshenghuo));
		tv_home_csahuodong3.setText(getResources().getString(R.string.aigoujishi));

		retrofit = BaseApplication.getRetrofit();
		//首先加载Banner
		initHomeBanner();
		listtop = new ArrayList<>();
		listtop.add(getResources().getString(R.string.csanongchang));
		listtop.add(getResources().getString(R.string.caisonganjia));
		listtop.add(getResources().getString(R.string.youjicanting));
		listtop.add(getResources().getString(R.string.qingwagongyi));
		// The top shortcut grid needs no network data: four fixed labels from resources paired
		// with imageIdtop.
		HomeTopAdapter adaptertop = new HomeTopAdapter(this,imageIdtop,listtop);
		gv_home_top.setAdapter(adaptertop);
		// Starts with an empty list so tuijian4 can build an adapter even when its response
		// carries no usable data.
		imagetuijian = new ArrayList<>();
		tuijian4();

	}

	/**
	 * Serves the banner ImageViews built in initHomeBanner; each page is the view itself, which is
	 * why isViewFromObject compares by identity.
	 */
	private class ViewPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			// images is only assigned in the banner success path, and this adapter is only created
			// after that assignment.
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view that ViewPager is discarding; the ImageView stays in images so
			// it can be added again later.
			container.removeView(images.get(position));
		}

		/**
		 * 初始化对应位置的ui对象
		 */
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Adds the prebuilt ImageView for this position to the pager and returns it as the
			// page's key object.
			container.addView(images.get(position));
			return images.get(position);
		}
	}

	private int currentItem;
	private int currentbanneritem;
	private int oldPosition = 0;
	/**
	 * Each tick sends a message to mHandler and schedules itself again in 4000 ms; the first tick
	 * is posted without delay from initHomeBanner, and onDestroy removes the pending callback.
	 */
	Runnable autoScroll = new Runnable() {

		@Override
		public void run() {
			//每4秒向handler发送一次切换轮播图的消息
			mHandler.sendEmptyMessage(0);
			mHandler.postDelayed(autoScroll, 4000);
		}
	};
	private boolean flag = true;
	private List<ImageView> images;

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Created on the main thread, so messages and posted Runnables run on the UI thread where the
	 * ViewPager can be changed.
	 */
	private Handler mHandler = new Handler(){
		// 切换到下一张轮播图
		@Override
		public void handleMessage(Message msg) {
				// An empty banner list would make the modulo below divide by zero, so the tick
				// does nothing when there are no images.
				if (images.isEmpty()){
					return;
				}
				// Shows currentItem, then advances the cursor with wrap-around; with 3 images the
				// cursor moves 0, 1, 2, 0.
				mViewPaper.setCurrentItem(currentItem);
				currentItem = (currentItem+1)%images.size();
		};
	};

	/**
	 * Loads the recommendation image grid independently of the main request chain; a failed call
	 * leaves the grid without an adapter.
	 */
	private void tuijian4() {
		TuijianService tuijianService = retrofit.create(TuijianService.class);
		Call<TuijianBean> call = tuijianService.getTuijianResult();
		call.enqueue(new Callback<TuijianBean>() {
			@Override
			public void onResponse(Call<TuijianBean> call, Response<TuijianBean> response) {
				TuijianBean body = response.body();
				if (body != null && 200 == body.getCode()) {
					// Only a 200 response replaces the empty list created in process(); otherwise
					// the adapter below is built on that empty list.
					imagetuijian = body.getData();
				}
				TuiJianAdapter tuiJianAdapter = new TuiJianAdapter(Home1Activity.this, imagetuijian, options);
				gv_tuijian.setAdapter(tuiJianAdapter);

			}

			@Override
			public void onFailure(Call<TuijianBean> call, Throwable t) {

			}
		});

	}

	/**
	 * Fourth link of the chain, started by initHeadGridView after the product grid loads; it
	 * continues to initZhinengLiveView on success and on network failure, but not on a non-200
	 * response.
	 */
	private void inityishoushangpinView() {
		JinRiYiShouActivity.JinriyishouService jinriyishouService = retrofit.create(JinRiYiShouActivity.JinriyishouService.class);
		// Passes the shared page counter, so the request uses whatever page the product grid has
		// reached when it runs.
		Call<ProductBean> call  = jinriyishouService.getJinriyishouResult(26, page);
		call.enqueue(new Callback<ProductBean>() {
			@Override
			public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
				ProductBean body = response.body();
				if (body != null && body.getCode() == 200) {
					data = body.getData();
					JinRiYiShouAdapter adapter = new JinRiYiShouAdapter(Home1Activity.this, data, options, releaseBitmap);
					gv_jinriyishou.setAdapter(adapter);
					gv_jinriyishou.setVisibility(View.VISIBLE);
					initZhinengLiveView();

				} else {
					ToastUtil.myShowToast(Home1Activity.this, body != null ? body.getMsg() : getResources().getString(R.string.qingqiushibai));
				}
				// Hides the loading overlay again after this response, whatever its outcome.
				rl_loading.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Call<ProductBean> call, Throwable t) {
				rl_loading.setVisibility(View.GONE);
				ToastUtil.myShowToast(Home1Activity.this,getResources().getString(R.string.qingqiushibai));
				initZhinengLiveView();
			}
		});

	}

	/**
	 * Fifth link; any HTTP response, successful or not, moves on to initCaisonganjiaView, while a
	 * network failure ends the chain here.
	 */
	private void initZhinengLiveView() {
		ZhiNengLiveAcitvity.ZhinengLiveService zhinengLiveService = retrofit.create(ZhiNengLiveAcitvity.ZhinengLiveService.class);
		Call<ZhinengLiveBean> call = zhinengLiveService.getZhinengLiveResult(910, page);
		call.enqueue(new Callback<ZhinengLiveBean>() {
			@Override
			public void onResponse(Call<ZhinengLiveBean> call, Response<ZhinengLiveBean> response) {
				ZhinengLiveBean body = response.body();
				if (body != null && body.getCode() == 200){
					datazhineng = new ArrayList<>();
					// Takes at most the first six items; for example, 10 returned items fill six
					// cells and 4 items fill four.
					for (int i = 0 ;i<Math.min(6, body.getData().size());i++){
						datazhineng.add(body.getData().get(i));
					}
					ZhinengLiveAdapter adapter = new ZhinengLiveAdapter(Home1Activity.this, datazhineng, options, releaseBitmap);
					gv_zhinengshenghuo.setAdapter(adapter);
				}else{
					ToastUtil.myShowToast(Home1Activity.this,body!=null?body.getMsg():getResources().getString(R.string.qingqiushibai));
				}
				initCaisonganjiaView();
			}

			@Override
			public void onFailure(Call<ZhinengLiveBean> call, Throwable t) {

			}
		});


	}

	/**
	 * Sixth link; any response moves on to initYoujicantingView, and a network failure only shows
	 * a toast and ends the chain.
	 */
	private void initCaisonganjiaView() {
		CaisonganjiaListActivity.CaisonganjiaService caisonganjiaService = retrofit.create(CaisonganjiaListActivity.CaisonganjiaService.class);
		Call<CaisonganjiaBean> caisonganjiaResult = caisonganjiaService.getCaisonganjiaResult("914", 1);
		caisonganjiaResult.enqueue(new Callback<CaisonganjiaBean>() {
			@Override
			public void onResponse(Call<CaisonganjiaBean> call, Response<CaisonganjiaBean> response) {
				CaisonganjiaBean body = response.body();
				if (body != null && body.getCode() == 200) {
					data_caisonganjia = new ArrayList<>();
					// Keeps at most five entries: fewer than five are copied as they are,
					// otherwise exactly the first five are taken.
					if (body.getData().size()<5){
						data_caisonganjia.addAll(body.getData());
					}else {
						for (int i = 0; i < 5; i++) {
							data_caisonganjia.add(body.getData().get(i));
						}
					}
					CaisonganjiaAdapter adapter = new CaisonganjiaAdapter(Home1Activity.this, data_caisonganjia, releaseBitmap, options);
					lv_caisonganjia.setAdapter(adapter);
				}
				initYoujicantingView();
			}

			@Override
			public void onFailure(Call<CaisonganjiaBean> call, Throwable t) {
				ToastUtil.myShowToast(Home1Activity.this,getResources().getString(R.string.qingqiushibai));
			}
		});

	}
	/**
	 * Last link of the chain; it hides the loading overlay on any response, while a network
	 * failure only shows a toast.
	 */
	private void initYoujicantingView(){
		YoujicantingService youjicantingService = retrofit.create(YoujicantingService.class);
		Call<YoujicantingBean> call = youjicantingService.getYoujicantingResult(42, 1);
		call.enqueue(new Callback<YoujicantingBean>() {
			@Override
			public void onResponse(Call<YoujicantingBean> call, Response<YoujicantingBean> response) {
				YoujicantingBean body = response.body();
				if (body != null && body.getCode() == 200) {
					data_youjicanting = new ArrayList<>();
					// Keeps at most two articles, following the same pattern as the five-item
					// delivery list.
					if (body.getData().size()<2){
						data_youjicanting.addAll(body.getData());
					}else {
						for (int i = 0; i < 2; i++) {
							data_youjicanting.add(body.getData().get(i));
						}
					}
					YoujicantingAdapter adaptercanting = new YoujicantingAdapter(Home1Activity.this, data_youjicanting, options, releaseBitmap);
					gv_youjicanting.setAdapter(adaptercanting);

				}
				rl_loading.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Call<YoujicantingBean> call, Throwable t) {
				ToastUtil.myShowToast(Home1Activity.this,getResources().getString(R.string.qingqiushibai));
			}
		});


	}


	/**
	 * Looks up the root views, inflates the grid header with every section, relabels the reused
	 * section title bars and attaches the header to the pull-to-refresh grid.
	 */
	@Override
	protected void initView() {
		gv_aigoushiji = (PullToRefreshHeadGridView)findViewById(R.id.gv_aigoushiji);
		HeaderGridView refreshableView = gv_aigoushiji.getRefreshableView();
		iv_home_shopcar = (ImageView)findViewById(R.id.iv_home_shopcar);
		iv_home_search = (ImageView)findViewById(R.id.iv_home_search);
		rl_loading = (RelativeLayout)findViewById(R.id.rl_loading);
		loading = (GifView)findViewById(R.id.loading);
		loading.setGifImage(R.drawable.loading07);
		iv_top = (ImageView) findViewById(R.id.iv_top);
		//加载GridView的HeaderView
		headerView = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_home1_head, null);
		mViewPaper = (ViewPager) headerView.findViewById(R.id.vp);
		gv_home_top = (GridView)headerView.findViewById(R.id.gv_home_top);
		gv_jinriyishou = (GridView)headerView.findViewById(R.id.gv_jinriyishou);
		gv_youjicanting = (GridView)headerView.findViewById(R.id.gv_youjicanting);
		gv_zhinengshenghuo = (GridView)headerView.findViewById(R.id.gv_zhinengshenghuo);//智能生活
		gv_homehead_huodong = (GridView)headerView.findViewById(R.id.gv_homehead_huodong);
		lv_caisonganjia = (ListView) headerView.findViewById(R.id.lv_caisonganjia);
		// The sections reuse one title-bar layout with the same child ids, so each lookup first
		// finds the section container and then the shared child inside it.
		tv_home_csahuodong2 = (TextView) headerView.findViewById(R.id.rl_huodong).findViewById(R.id.tv_home_csahuodong);
		tv_home_csahuodong3 = (TextView) headerView.findViewById(R.id.rl_shipin).findViewById(R.id.tv_home_csahuodong);
		ImageView iv_more_huodong3 = (ImageView)headerView.findViewById(R.id.rl_shipin).findViewById(R.id.iv_more_huodong);
		TextView tv_chakangengduo_huodong3 = (TextView)headerView.findViewById(R.id.rl_shipin).findViewById(R.id.tv_chakangengduo_huodong);
		TextView tv_chakangengduo_yishou = (TextView)headerView.findViewById(R.id.rl_csayouxuan).findViewById(R.id.tv_chakangengduo_huodong);
		TextView tv_caisonganjia = (TextView) headerView.findViewById(R.id.rl_caisonganjia).findViewById(R.id.tv_home_csahuodong);
		tv_chakangengduo_caisonganjia =(TextView)headerView.findViewById(R.id.rl_caisonganjia).findViewById(R.id.tv_chakangengduo_huodong);
		TextView tv_youjicanting = (TextView) headerView.findViewById(R.id.rl_youjicanting).findViewById(R.id.tv_home_csahuodong);
		tv_chakangengduo_youjicanting =(TextView)headerView.findViewById(R.id.rl_youjicanting).findViewById(R.id.tv_chakangengduo_huodong);
		TextView tv_zhinengshenghuo = (TextView) headerView.findViewById(R.id.rl_zhinengshenghuo).findViewById(R.id.tv_home_csahuodong);
		TextView tv_chakangengduo_shishangshenghuo = (TextView)headerView.findViewById(R.id.rl_zhinengshenghuo).findViewById(R.id.tv_chakangengduo_huodong);
		ImageView iv_more_zhinengshenghuo = (ImageView)headerView.findViewById(R.id.rl_zhinengshenghuo).findViewById(R.id.iv_more_huodong);
		TextView tv_home_csahuodong1 = (TextView)headerView.findViewById(R.id.rl_csayouxuan).findViewById(R.id.tv_home_csahuodong);
		ImageView iv_more_youxuan = (ImageView)headerView.findViewById(R.id.rl_csayouxuan).findViewById(R.id.iv_more_huodong);
		rl_huodong = (RelativeLayout)headerView.findViewById(R.id.rl_huodong);
		// Hides the "more" links and arrows for sections that offer no list screen from here; the
		// delivery and restaurant "more" links stay visible and get click handlers in setAllClick.
		iv_more_huodong3.setVisibility(View.GONE);
		tv_chakangengduo_shishangshenghuo.setVisibility(View.GONE);
		tv_chakangengduo_huodong3.setVisibility(View.GONE);
		tv_chakangengduo_yishou.setVisibility(View.GONE);
		iv_more_youxuan.setVisibility(View.GONE);
		iv_more_zhinengshenghuo.setVisibility(View.GONE);
		tv_home_csahuodong1.setText(getResources().getString(R.string.yishoushangpin));
		tv_caisonganjia.setText(getResources().getString(R.string.caisonganjia));
		tv_youjicanting.setText(getResources().getString(R.string.youjicanting));
		tv_zhinengshenghuo.setText(getResources().getString(R.string.zhinenglive));
		gv_tuijian = (GridView) headerView.findViewById(R.id.gv_tuijian);
		// Mode.BOTH enables both pull-down and pull-up, which OnRefreshListener2 in setAllClick
		// handles separately.
		gv_aigoushiji.setMode(PullToRefreshBase.Mode.BOTH);
		gv_aigoushiji.setAdapter(null);
		// Two columns is what makes the header row occupy two adapter positions, which the item
		// click handler corrects by subtracting 2.
		refreshableView.setNumColumns(2);
		refreshableView.addHeaderView(headerView);

		initIndicator();
	}

	/**
	 * Sets the texts shown by the top (pull-down) and bottom (pull-up) loading layouts; the
	 * boolean pair selects which end's proxy is returned.
	 */
	private void initIndicator(){
		ILoadingLayout startLabels = gv_aigoushiji
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新...");// 刷新时
		startLabels.setReleaseLabel("松手刷新...");// 下拉达到一定距离时，显示的提示

		ILoadingLayout endLabels = gv_aigoushiji
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载...");// 加载时
		endLabels.setReleaseLabel("松手加载...");// 上拉达到一定距离时，显示的提示
	}

	/**
	 * First link of the chain; every HTTP response continues to initHomeNongChangHuoDong, while a
	 * network failure only hides the loading overlay and stops the chain.
	 */
	private void initHomeBanner(){

		HomeBannerService homeBannerService = retrofit.create(HomeBannerService.class);
		final Call<HomeBannerBean> call = homeBannerService.getHomeBannerResult(1);
		call.enqueue(new Callback<HomeBannerBean>() {
			@Override
			public void onResponse(Call<HomeBannerBean> call, Response<HomeBannerBean> response) {
				HomeBannerBean body = response.body();
				if (body!=null){
					switch (body.getCode()){
						case 200:
							final List<HomeBannerBean.DataBean> bannerdata = body.getData();

							images = new ArrayList<>();
							// All ten indicator dots declared in the header layout; the loop keeps
							// one per banner and the rest are hidden afterwards.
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
							dots = new ArrayList<>();
							for (int i=0;i<bannerdata.size();i++){

								// One rounded image view per banner; Picasso loads the ad image,
								// using the default banner image while loading and on error.
								RadianView imageView = new RadianView(Home1Activity.this);
								imageView.setScaleType(ImageView.ScaleType.FIT_XY);
								Picasso.with(Home1Activity.this).load(bannerdata.get(i).getAd_code()).placeholder(R.drawable.banner_default_img)
										.error(R.drawable.banner_default_img).into(imageView);
								images.add(imageView);
								imageView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										// The click reads the pager's current page, not the loop
										// index, and only pages 0 and 1 open a link; a tap on any
										// later page does nothing.
										switch (currentbanneritem) {
											case 0:
											case 1:
												String ad_link = bannerdata.get(currentbanneritem).getAd_link();
												String ad_name = bannerdata.get(currentbanneritem).getAd_name();
												if (!TextUtils.isEmpty(ad_link)) {
													// Links come with HTML-escaped ampersands, so they
													// are turned back into plain '&' before being used
													// as a URL.
													if (ad_link.contains("&amp;")) {
														ad_link = ad_link.replace("&amp;", "&");
													}
													String[] key1 = {"name", "url"};
													String[] value1 = {ad_name, ad_link};
													IntentUtil.showIntent(Home1Activity.this, XieyiHtmlActivity.class, key1, value1);
												}
												break;
										}

									}
								});
								// The dot with the same index as the banner becomes its indicator;
								// for example, banner 2 uses dot_2.
								dots.add(dots1.get(i));
							}
							// 隐藏多余的指示点
							for (int i=0;i<dots.size();i++){
								// Removing the first dots.size() entries leaves only the unused
								// dots; with 3 banners, dot_3 to dot_9 remain and are hidden
								// below.
								dots1.remove(0);
							}
							for (int i=0;i<dots1.size();i++){
								dots1.get(i).setVisibility(View.GONE);
							}
							// Starts auto-scrolling only now, because images and dots are filled
							// at this point.
							mHandler.post(autoScroll);
							adapter = new ViewPagerAdapter();
							mViewPaper.setAdapter(adapter);
							initHomeNongChangHuoDong();
							break;
						// Code 104 and any other non-200 code show the server message and continue
						// the chain without a carousel.
						case 104:
						default:
							ToastUtil.myShowToast(Home1Activity.this,body.getMsg());
							initHomeNongChangHuoDong();
							break;
					}
				}else {
					initHomeNongChangHuoDong();
				}
			}

			@Override
			public void onFailure(Call<HomeBannerBean> call, Throwable t) {
				rl_loading.setVisibility(View.GONE);
			}
		});

	}
	/**
	 * Second link; loads up to four farm activities into their header grid, then moves on to
	 * initHeadGridView on any HTTP response, while a network failure stops the chain silently.
	 */
	private void initHomeNongChangHuoDong() {
		NongChangHuoDongService nongChangHuoDongService = retrofit.create(NongChangHuoDongService.class);
		Call<ProductBean> call = nongChangHuoDongService.getNongChangHuoDongListResult(1, 1);
		call.enqueue(new Callback<ProductBean>() {
			@Override
			public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
				ProductBean body = response.body();
				if (body!=null&&200==body.getCode()){
					datahuodong = new ArrayList<ProductBean.DataBean>();
					for (int i=0;i<Math.min(4, body.getData().size());i++){
						datahuodong.add(body.getData().get(i));
					}
					CSAhuodngAdapter adaptercsa = new CSAhuodngAdapter(Home1Activity.this,datahuodong,options,releaseBitmap);
					gv_homehead_huodong.setAdapter(adaptercsa);
				}
				initHeadGridView();
			}

			@Override
			public void onFailure(Call<ProductBean> call, Throwable throwable) {

			}
		});

	}

	/**
	 * Third link; loads the first page of the paged product grid and creates the adapter that
	 * pull-up appends to, and only on success does it continue to inityishoushangpinView.
	 */
	private void initHeadGridView() {


		YouXuanService youXuanService = retrofit.create(YouXuanService.class);
		Call<ProductBean> call = youXuanService.getYouXuanResult("1,914", page);
		call.enqueue(new Callback<ProductBean>() {
			@Override
			public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
				ProductBean body = response.body();
				if (body!=null&&body.getCode()==200){
					List<ProductBean.DataBean> data1 = body.getData();
					// The response list itself becomes data_aigoushiji and is shared with the
					// adapter, so later pages added to it appear after notifyDataSetChanged.
					data_aigoushiji = data1;
					homeYXAdapater = new HomeYXAdapater(Home1Activity.this, data_aigoushiji, options, releaseBitmap);
					gv_aigoushiji.setAdapter(homeYXAdapater);
					rl_loading.setVisibility(View.GONE);
					inityishoushangpinView();

				}else {
					rl_loading.setVisibility(View.GONE);
					ToastUtil.myShowToast(Home1Activity.this,getResources().getString(R.string.qingqiushibai));
				}
				// The update check runs after any HTTP response from this request, but not after a
				// network failure.
				UpdateService updateService = new UpdateService(Home1Activity.this);
				updateService.checkUpdata();
			}

			@Override
			public void onFailure(Call<ProductBean> call, Throwable t) {
				rl_loading.setVisibility(View.GONE);
				ToastUtil.myShowToast(Home1Activity.this,getResources().getString(R.string.qingqiushibai));
			}
		});

	}
	/**
	 * Retrofit endpoint definitions used by this screen; paths are resolved against the base URL
	 * of BaseApplication's Retrofit instance.
	 */
	public interface HomeBannerService{
		@GET("/api/banner/lists") Call<HomeBannerBean> getHomeBannerResult(@Query("posid")int posid);
	}
	public interface NongChangHuoDongService{
		@GET("/api/product/lists") Call<ProductBean> getNongChangHuoDongListResult
				(@Query("ptypeid") int ptypeid,@Query("page")int page);
	}
	/**
	 * Used both for the first product page and for each pull-up page; the except value and page
	 * are passed as query parameters.
	 */
	public interface YouXuanService{
		@GET("/api/product/lists") Call<ProductBean> getYouXuanResult
				(@Query("except")String except, @Query("page") int page);
	}
	public interface TuijianService{
		@GET("/api/columnimg") Call<TuijianBean>getTuijianResult();
	}
	public interface YoujicantingService{
		@GET("/api/content/lists") Call<YoujicantingBean>getYoujicantingResult(@Query("catid") int catid, @Query("page") int page);
	}
	public interface NewsService{
		@GET("/api/im/lists") Call<NewsBean> getNewsResult(@Query("userid")int userid,@Query("_token") String _token);
	}
	/**
	 * Filled in onResume from shared preferences; 0 means no logged-in user and is also checked by
	 * the message button in onClick.
	 */
	private int userid;
	private String _token;

	/**
	 * Runs on every return to the screen, so a login made on another screen is picked up here and
	 * the unread state is refreshed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// mySp is assigned in process(), which runs before the first onResume.
		userid = mySp.getInt(getResources().getString(R.string.userid), 0);
		_token= mySp.getString(getResources().getString(R.string._token),"");
		if (userid!=0){
			initNewsView();
		}
	}

	/**
	 * Swaps the message icon by read state: isread 0 shows the unread icon, any other value shows
	 * the normal one; failures leave the icon unchanged.
	 */
	private void initNewsView() {
		NewsService newsService = retrofit.create(NewsService.class);
		Call<NewsBean> newsResult = newsService.getNewsResult(userid, _token);
		newsResult.enqueue(new Callback<NewsBean>() {
			@Override
			public void onResponse(Call<NewsBean> call, Response<NewsBean> response) {
				NewsBean body = response.body();
				if (body != null && body.getCode()==200){
					if (body.getData().getIsread()==0){
						iv_home_shopcar.setImageResource(R.drawable.news_true_img);
					}else{
						iv_home_shopcar.setImageResource(R.drawable.news_icon);

					}
				}
			}

			@Override
			public void onFailure(Call<NewsBean> call, Throwable t) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Without a stored user id the message screen is not opened; a toast asks the user to
			// log in instead.
			case R.id.iv_home_shopcar:
				if (userid==0){
					ToastUtil.myShowToast(Home1Activity.this,getResources().getString(R.string.ninweidenglu));
				}else {
					IntentUtil.showIntent(this, NewsActivity.class);
				}
				break;
			case R.id.iv_home_search:
				IntentUtil.showIntent(this,SearchActivity.class);
				break;
			case R.id.rl_huodong:
				IntentUtil.showIntent(this,NongChangHuoDongListActivity.class);
				break;
		}
	}

	/**
	 * Swaps in an empty layout, clears the image loader's memory and disk caches, releases tracked
	 * bitmaps, removes the auto-scroll callback and then ends the whole app process.
	 */
	@Override
	protected void onDestroy() {
		setContentView(R.layout.activity_null);
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		releaseBitmap.cleanBitmapList();
		releaseBitmap = null;
		loading = null;
		adapter = null;
		homeYXAdapater= null;
		super.onDestroy();
		flag = false;
		// Removing the pending autoScroll stops the Runnable from rescheduling itself every four
		// seconds.
		mHandler.removeCallbacks(autoScroll);
		System.exit(0);
	}

	private long mkeyTime;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back must be pressed twice within 2000 ms to close; for example, a press at 10000 ms
		// after the last one only shows the toast, and a second press 1500 ms later finishes the
		// activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if ((System.currentTimeMillis() - mkeyTime) > 2000) {
				mkeyTime = System.currentTimeMillis();
				ToastUtil.myShowToast(Home1Activity.this,"再按一次退出程序");
			} else {
				this.finish();
			}
			// Returning true consumes every back press, so the default handling never runs;
			// closing happens only through finish() above.
			return true; // 消费掉
		}
		return super.onKeyDown(keyCode, event);
	}
}
