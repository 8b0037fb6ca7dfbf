/*
 * Builds the home screen: a two-column product grid under a scrolling header with an auto-rotating
 * banner, a four-entry shortcut grid, up to four farm activity items, six food category tiles and
 * a recommendation grid. initView finds the views and attaches the header. process fills the fixed
 * grids and starts two request chains on the shared Retrofit instance. One runs banner, then farm
 * activities (after a 200 banner reply or a failed banner request), then the first product page
 * and an update check. The other runs four recommendation requests in turn. setAllClick wires
 * navigation, back-to-top and pull-up paging, which appends pages to the shared data list, and
 * onResume reloads the login fields that drive the message icon.
 */
package com.melrevex.zn.csa.activity;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.handmark.pulltorefresh.library.HeaderGridView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshHeadGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.CSAhuodngAdapter;
import com.melrevex.zn.csa.adapter.HomeTopAdapter;
import com.melrevex.zn.csa.adapter.HomeYXAdapater;
import com.melrevex.zn.csa.adapter.ShiPinAdapter;
import com.melrevex.zn.csa.adapter.TuiJianAdapter;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.HomeBannerBean;
import com.melrevex.zn.csa.bean.NewsBean;
import com.melrevex.zn.csa.bean.ProductBean;
import com.melrevex.zn.csa.bean.TuijianBean;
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
 * Also serves as the click listener for the message icon, search icon and more-activities row, all
 * dispatched in onClick.
 */
public class HomeActivity extends BaseActivity implements OnClickListener {

	/**
	 * Pull-to-refresh wrapper around a HeaderGridView; products are its adapter content and
	 * headerView sits above them as a header.
	 */
	private PullToRefreshHeadGridView content_view;
	private ViewPager mViewPaper;
	private ViewPagerAdapter adapter;

	/**
	 * Banner request; posid selects the banner slot, and this screen passes 1.
	 */
	public interface HomeBannerService {
		@GET("/api/banner/lists")
		Call<HomeBannerBean> getHomeBannerResult(@Query("posid") int posid);
	}

	/**
	 * Product page request used both for the first page and for pull-up paging; both callers pass
	 * except=1 and the current page.
	 */
	public interface YouXuanService {
		@GET("/api/product/lists")
		Call<ProductBean> getYouXuanResult(@Query("except") int except, @Query("page") int page);
	}

	/**
	 * Farm activity list, requested here with ptypeid 1 and page 1.
	 */
	public interface NongChangHuoDongService {
		@GET("/api/product/lists")
		Call<ProductBean> getNongChangHuoDongListResult(@Query("ptypeid") int ptypeid, @Query("page") int page);
	}

	/**
	 * Message status for the logged-in user; the reply's isread flag chooses the message icon.
	 */
	public interface NewsService {
		@GET("/api/im/lists")
		Call<NewsBean> getNewsResult(@Query("userid") int id, @Query("_token") String token);
	}

	/**
	 * Recommendation image request; the tuijian chain passes model as either article_cat or
	 * goods_category.
	 */
	public interface TuijianService {
		@GET("/api/img/getimg")
		Call<TuijianBean> getTuijianResult(@Query("pid") int pid, @Query("model") String model);
	}

	/**
	 * Category names for the food grid, index-aligned with imageIdshipin and shipin; filled in
	 * process.
	 */
	private List<String> list_shipin;
	/**
	 * Banner pages, one ImageView per banner item; rebuilt on each 200 banner reply and read by
	 * both the pager adapter and the auto-scroll handler.
	 */
	private List<ImageView> images;
	/**
	 * Indicator dots in use, one per banner, indexed by page position in onPageSelected.
	 */
	private List<View> dots;
	/**
	 * Page whose dot is currently highlighted, so the next selection can reset it.
	 */
	private int oldPosition = 0;
	private LinearLayout headerView;
	private ScrollView scrol;
	private GridView gv_home_top;
	private GridView gv_homehead_huodong;
	private GridView gv_home_shipin;
	private GridView gv_tuijian;
	private GifView loading;
	private RelativeLayout rl_loading,rl_youxuan,rl_huodong;
	private DisplayImageOptions options;
	private ImageView iv_top,iv_home_shopcar;
	private TextView tv_home_csahuodong2,tv_home_csahuodong3;
	private RadioGroup rg_dot;
	private ImageView iv_home_search;
	private List<String> imagetuijian;
	/**
	 * Shortcut icons; the order must match listtop and the position switch in the gv_home_top
	 * click handler.
	 */
	private int[] imageIdtop = new int[] {
			R.drawable.csa_farm_icon,
			R.drawable.care_icon,
			R.drawable.community_icon,
			R.drawable.nurse_icon,
	};

	private int[] imageIdshipin = new int[] {
			R.drawable.famer_food_img_01, R.drawable.famer_food_img_02,
			R.drawable.famer_food_img_03, R.drawable.famer_food_img_04,
			R.drawable.famer_food_img_05,R.drawable.famer_food_img_06,
	};
	private List<String> listtop;
	/**
	 * Category ids sent as pid when a food tile is tapped; entry i belongs to tile i, so the first
	 * tile sends "2".
	 */
	private String[] shipin = new String[] { "2", "3", "8", "4","10","9" };
	private Retrofit retrofit;
	private Thread autoPlayThread;
	private SharedPreferences mySp;
	private int userid;
	private String _token;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * data is the product list in the main grid, grown by paging; datahuodong holds at most four
	 * farm activity items for the header.
	 */
	private List<ProductBean.DataBean> data,datahuodong;
	/**
	 * Last product page requested; raised before each pull-up request and lowered again only on a
	 * transport failure.
	 */
	private int page = 1;//1开始
	private boolean flag = true;
	private HomeYXAdapater homeYXAdapater;
	private ReleaseBitmap releaseBitmap;
	/**
	 * Next banner page the handler will show; synced to the selected page on every swipe.
	 */
	private int currentItem;
	/**
	 * Time of the last back press that showed the exit hint.
	 */
	private long mkeyTime;
	/**
	 * Selected banner page, read when a banner image is tapped to choose the target screen.
	 */
	private int currentbanneritem;







	@Override
	protected void setAllClick() {
		content_view.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Shows the back-to-top button once the first visible grid position is anything
				// but 0, that is, once the header has scrolled away.
				if (firstVisibleItem != 0) {
					iv_top.setVisibility(View.VISIBLE);
				} else {
					iv_top.setVisibility(View.GONE);
				}
			}
		});

		iv_top.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Setting a fresh adapter over the same data makes the grid start again from its
				// first position, which is how this button returns to the top.
				homeYXAdapater = new HomeYXAdapater(HomeActivity.this, data, options, releaseBitmap);
				content_view.setAdapter(homeYXAdapater);
			}
		});
		content_view.setOnRefreshListener(new OnRefreshListener2<HeaderGridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
				refreshView.getLoadingLayoutProxy();
				// Pull-down reloads nothing; it only ends the refresh animation so the header
				// snaps back.
				content_view.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {

				final boolean[] canLoadMore = {true};

				if (canLoadMore[0] == true) {
					// data is assigned only by a 200 first-page reply, so a null list means no
					// product adapter exists yet and there is nothing to append to.
					if (data == null) {
						content_view.onRefreshComplete();
						return;
					}
					rl_loading.setVisibility(View.VISIBLE);
					// Raised before the request so the call asks for the next page, e.g. from 1 to
					// 2 after the first load.
					page++;
					YouXuanService youXuanService = retrofit.create(YouXuanService.class);
					Call<ProductBean> call = youXuanService.getYouXuanResult(1, page);
					call.enqueue(new Callback<ProductBean>() {
						@Override
						public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
							ProductBean body = response.body();
							if (body != null && body.getCode() == 200) {
								List<ProductBean.DataBean> data1 = body.getData();
								// New items go into the same list the adapter holds, so
								// notifyDataSetChanged below is enough to show them.
								data.addAll(data1);
							} else {
								canLoadMore[0] = false;
								// On a non-200 or empty reply, page keeps its raised value and the
								// server's message, or a generic failure text when there is no
								// body, is shown.
								ToastUtil.myShowToast(HomeActivity.this, body != null ? body.getMsg() : getResources().getString(R.string.qingqiushibai));
							}
							rl_loading.setVisibility(View.GONE);
							homeYXAdapater.notifyDataSetChanged();
							content_view.onRefreshComplete();
						}

						@Override
						public void onFailure(Call<ProductBean> call, Throwable t) {
							// A transport failure undoes the increment, so the next pull-up asks
							// for the same page again.
							page--;
							rl_loading.setVisibility(View.GONE);
							content_view.onRefreshComplete();
						}
					});

				} else {
					ToastUtil.myShowToast(HomeActivity.this, "暂无产品");
					content_view.onRefreshComplete();
				}
			}
		});

		iv_home_shopcar.setOnClickListener(this);
		rl_huodong.setOnClickListener(this);
		iv_home_search.setOnClickListener(this);
		mViewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Highlights the new page's dot, then resets the previous one; oldPosition starts
				// at 0 to match the first page.
				dots.get(position).setBackgroundResource(R.drawable.list_blak_img);

				dots.get(oldPosition).setBackgroundResource(R.drawable.list_wiht_img);

				oldPosition = position;
				// Syncing currentItem makes auto-scroll continue from the swiped-to page: after a
				// swipe to page 2 the next tick shows page 2 again and the one after moves to page
				// 3.
				currentItem = position;
				currentbanneritem = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});


		gv_home_top.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions follow imageIdtop and listtop; the community entry also passes the
				// extra dongliang=true.
				switch (position) {
					case 0:
						// 农场
						IntentUtil.showIntent(HomeActivity.this, NongChangListActivity.class);

						break;
					case 1:
						IntentUtil.showIntent(HomeActivity.this, GuangailaoquActivity.class);

						break;
					case 2:
						// 社区
						IntentUtil.showIntent(HomeActivity.this, CsaActivity.class, new String[]{"dongliang"}, new String[]{"true"});

						break;
					case 3:
						// 健康护士
						IntentUtil.showIntent(HomeActivity.this, HealthyNurseActivity.class);

						break;

				}
			}
		});



		gv_homehead_huodong.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//点击某个农场活动
				int goods_id = datahuodong.get(position).getGoods_id();

				String[] key = {"proid"};
				String[] value = {goods_id + ""};
				IntentUtil.showIntent(HomeActivity.this, NongChangHuoDongDetailActivity.class, key, value);
			}
		});

		gv_home_shipin.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String[] key = new String[]{"pid", "name"};
				// Category id and display name come from the same index, e.g. the first tile sends
				// pid "2" with the first name in list_shipin.
				String[] value = new String[]{shipin[position], list_shipin.get(position)};
				IntentUtil.showIntent(HomeActivity.this, ShangpinMoreClassActivity.class, key, value);
			}
		});

		content_view.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 前两个位置是头部视图所占的位置
				int goods_id = data.get(position - 2).getGoods_id();

				String[] key = {"goods_id"};
				String[] value = {goods_id + ""};
				IntentUtil.showIntent(HomeActivity.this, ShangPinDetailNewActivity.class, key, value);

			}
		});

		gv_tuijian.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions map to four fixed screens, independent of the images shown in the
				// recommendation grid.
				switch (position) {
					case 0:
						IntentUtil.showIntent(HomeActivity.this, SSSYClassActivity.class);

						break;
					case 1:
						IntentUtil.showIntent(HomeActivity.this, ShilinghuoshuActivity.class);

						break;
					case 2:
						IntentUtil.showIntent(HomeActivity.this, ZhiNengLiveAcitvity.class);

						break;
					case 3:
						IntentUtil.showIntent(HomeActivity.this, JinRiYiShouActivity.class);

						break;

				}
			}
		});
	}

	@Override
	protected void process() {
		options = BaseApplication.getDisplayOptions();
		releaseBitmap = BaseApplication.getReleaseBitmap();
		mySp = MyUtil.getMySp(this);
		// The loading overlay is hidden again by the callbacks of the first product page request
		// in initHeadGridView.
		rl_loading.setVisibility(View.VISIBLE);
		tv_home_csahuodong2.setText(getResources().getString(R.string.xiuxianwenlv));
		tv_home_csahuodong3.setText(getResources().getString(R.string.nongchangshipin));
		// retrofit has to be assigned before initHomeBanner and tuijian1, since both create their
		// services from it, and options and releaseBitmap above are read by every adapter the
		// callbacks build.
		retrofit = BaseApplication.getRetrofit();
		initHomeBanner();//轮播图


		// Shortcut labels, in the same order as imageIdtop.
		listtop = new ArrayList<String>();
		listtop.add(getResources().getString(R.string.csanongchang));
		listtop.add(getResources().getString(R.string.guanailaoqu));
		listtop.add(getResources().getString(R.string.csashequ));
		listtop.add(getResources().getString(R.string.nurse));

		HomeTopAdapter adaptertop = new HomeTopAdapter(HomeActivity.this, imageIdtop, listtop);
		gv_home_top.setAdapter(adaptertop);

		list_shipin = new ArrayList<String>();
		list_shipin.add(getResources().getString(R.string.jiankangshiliang));
		list_shipin.add(getResources().getString(R.string.youjiguoshu));
		list_shipin.add(getResources().getString(R.string.techanshanzhen));
		list_shipin.add(getResources().getString(R.string.gongnengshipin));
		list_shipin.add(getResources().getString(R.string.tiaoweizhenpin));
		list_shipin.add(getResources().getString(R.string.xiuxianxiaoshi));
		ShiPinAdapter adatershipin = new ShiPinAdapter(HomeActivity.this, imageIdshipin, list_shipin);
		gv_home_shipin.setAdapter(adatershipin);


		// List handed to the recommendation adapter at the end of the tuijian chain.
		imagetuijian = new ArrayList<>();
		// Starts the recommendation chain with pid 15.
		tuijian1(15);


	}

	/**
	 * First of four recommendation requests run one after another: pids 15, 27 and 26 with
	 * article_cat, and 910 with goods_category. Each step calls the next on a 200 reply, on any
	 * other reply and on failure alike, so the chain reaches tuijian4 either way.
	 */
	private void tuijian1(int page) {
		TuijianService tuijianService = retrofit.create(TuijianService.class);
		Call<TuijianBean> call = tuijianService.getTuijianResult(page, "article_cat");
		call.enqueue(new Callback<TuijianBean>() {
			@Override
			public void onResponse(Call<TuijianBean> call, Response<TuijianBean> response) {
				TuijianBean body = response.body();
				// A missing body counts as code 0, so the comparison never dereferences null.
				int code = body != null ? body.getCode() : 0;

				if (200 == code) {
				}

				tuijian2(27);
			}

			@Override
			public void onFailure(Call<TuijianBean> call, Throwable throwable) {
				tuijian2(27);
			}
		});
	}
	private void tuijian2(int pid) {
		TuijianService tuijianService = retrofit.create(TuijianService.class);
		Call<TuijianBean> call = tuijianService.getTuijianResult(pid, "article_cat");
		call.enqueue(new Callback<TuijianBean>() {
			@Override
			public void onResponse(Call<TuijianBean> call, Response<TuijianBean> response) {
				TuijianBean body = response.body();
				int code = body != null ? body.getCode() : 0;

				if (200 == code) {
				}

				tuijian3(910);
			}

			@Override
			public void onFailure(Call<TuijianBean> call, Throwable throwable) {
				tuijian3(910);
			}
		});
	}


	private void tuijian3(int pid) {
		TuijianService tuijianService = retrofit.create(TuijianService.class);
		Call<TuijianBean> call = tuijianService.getTuijianResult(pid, "goods_category");
		call.enqueue(new Callback<TuijianBean>() {
			@Override
			public void onResponse(Call<TuijianBean> call, Response<TuijianBean> response) {
				TuijianBean body = response.body();
				int code = body != null ? body.getCode() : 0;

				if (200 == code) {
				}

				tuijian4(26);
			}

			@Override
			public void onFailure(Call<TuijianBean> call, Throwable throwable) {
				tuijian4(26);
			}
		});
	}
	private void tuijian4(int pid) {
		TuijianService tuijianService = retrofit.create(TuijianService.class);
		Call<TuijianBean> call = tuijianService.getTuijianResult(pid, "article_cat");
		call.enqueue(new Callback<TuijianBean>() {
			@Override
			public void onResponse(Call<TuijianBean> call, Response<TuijianBean> response) {
				TuijianBean body = response.body();
				int code = body != null ? body.getCode() : 0;

				if (200 == code) {
				}

				// Logs each collected entry before the grid is bound.
				for (int i = 0; i < imagetuijian.size(); i++) {
					Log.i("TAG","imagetuijian"+i+"="+imagetuijian.get(i));
				}
				// The grid is bound only here, after the last request, on both the response and
				// the failure path.
				TuiJianAdapter adaptertuijian = new TuiJianAdapter(HomeActivity.this, imagetuijian,options);
				gv_tuijian.setAdapter(adaptertuijian);
			}

			@Override
			public void onFailure(Call<TuijianBean> call, Throwable throwable) {
				TuiJianAdapter adaptertuijian = new TuiJianAdapter(HomeActivity.this, imagetuijian,options);
				gv_tuijian.setAdapter(adaptertuijian);
			}
		});
	}

	/**
	 * Uses userid and _token as loaded in onResume.
	 */
	private void initNewsView() {
		NewsService newsService = retrofit.create(NewsService.class);
		Call<NewsBean> newsResult = newsService.getNewsResult(userid, _token);
		newsResult.enqueue(new Callback<NewsBean>() {
			@Override
			public void onResponse(Call<NewsBean> call, Response<NewsBean> response) {
				NewsBean body = response.body();
				if (body != null) {
					if (body.getCode() == 200) {
						// isread 0 selects the news_true_img icon and any other value the plain
						// icon; a failed or non-200 reply leaves the icon as it was.
						if (body.getData().getIsread() == 0) {
							iv_home_shopcar.setImageResource(R.drawable.news_true_img);
						} else {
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

	@Override
	protected void onResume() {
		super.onResume();
		// Login state is re-read on every resume, so returning from a login screen updates both
		// the icon request and the check in onClick; 0 means no stored user.
		userid = mySp.getInt(getResources().getString(R.string.userid), 0);
		_token = mySp.getString(getResources().getString(R.string._token), "");
		if (userid != 0) {
			initNewsView();//用户暂未登录则不需要更改消息icon
		}
	}

	/**
	 * Loads the current page (1 on the first call) into a new adapter, replacing whatever data
	 * held, then hides the loading overlay.
	 */
	private void initHeadGridView() {
		YouXuanService youXuanService = retrofit.create(YouXuanService.class);
		final Call<ProductBean> call = youXuanService.getYouXuanResult(1, page);
		call.enqueue(new Callback<ProductBean>() {
			@Override
			public void onResponse(Call<ProductBean> call, Response<ProductBean> response) {
				ProductBean body = response.body();
				if (body != null && body.getCode() == 200) {
					List<ProductBean.DataBean> data1 = body.getData();
					// The reply's list becomes the shared data list that paging later appends to.
					data = data1;

					homeYXAdapater = new HomeYXAdapater(HomeActivity.this, data, options, releaseBitmap);
					content_view.setAdapter(homeYXAdapater);
					rl_loading.setVisibility(View.GONE);
				} else {
					rl_loading.setVisibility(View.GONE);
					ToastUtil.myShowToast(HomeActivity.this, getResources().getString(R.string.qingqiushibai));
				}
				// The update check runs after any reply, 200 or not, but not after a transport
				// failure.
				UpdateService updateService = new UpdateService(HomeActivity.this);
				updateService.checkUpdata();
			}

			@Override
			public void onFailure(Call<ProductBean> call, Throwable t) {
				rl_loading.setVisibility(View.GONE);
				ToastUtil.myShowToast(HomeActivity.this, getResources().getString(R.string.qingqiushibai));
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

						datahuodong = new ArrayList<ProductBean.DataBean>();
						// Keeps at most four items: a reply with seven gives four, one with two
						// gives two.
						for (int i = 0; i < 4 && i < body.getData().size(); i++) {
							datahuodong.add(body.getData().get(i));
						}
						CSAhuodngAdapter adaptercsa = new CSAhuodngAdapter(HomeActivity.this, datahuodong, options, releaseBitmap);
						gv_homehead_huodong.setAdapter(adaptercsa);
					}
				}
				// Runs after any response from the farm activity request, including a non-200 one,
				// and also after a transport failure.
				initHeadGridView();
			}

			@Override
			public void onFailure(Call<ProductBean> call, Throwable throwable) {
				initHeadGridView();

			}
		});
	}


	/**
	 * Pages are the banner ImageViews themselves, so isViewFromObject compares by identity and
	 * destroyItem just removes the view at that position.
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		public int getCount() {

			return images.size();
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(images.get(position));
		}

		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(images.get(position));

			return images.get(position);
		}

	}

	/**
	 * 初始化轮播图
	 */
	private void initHomeBanner() {
		HomeBannerService homeBannerService = retrofit.create(HomeBannerService.class);
		Call<HomeBannerBean> call = homeBannerService.getHomeBannerResult(1);
		call.enqueue(new Callback<HomeBannerBean>() {
			@Override
			public void onResponse(Call<HomeBannerBean> call, Response<HomeBannerBean> response) {
				final HomeBannerBean body = response.body();
				if (body != null) {
					switch (body.getCode()) {
						case 200:
							final List<HomeBannerBean.DataBean> bannerdata = body.getData();

							// A fresh images list is built on each 200 reply and read by the
							// adapter set below.
							images = new ArrayList<ImageView>();

							// All ten indicator dots from the header layout; banner i uses dot i,
							// so ten banners is the most this loop can pair.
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

							int i = 0;
							for (i = 0; i < bannerdata.size(); i++) {
								ImageView imageView = new ImageView(HomeActivity.this);
								imageView.setScaleType(ImageView.ScaleType.FIT_XY);
								// Picasso loads each item's ad code as the image source, showing
								// the default banner while loading and on error.
								Picasso.with(HomeActivity.this)
										.load(bannerdata.get(i).getAd_code())
										.placeholder(R.drawable.banner_default_img)
										.error(R.drawable.banner_default_img)
										.into(imageView);
								images.add(imageView);
								// The listener reads currentbanneritem instead of the loop index,
								// so it acts on the selected page: page 0 opens one screen, page 1
								// opens the HTML screen with that banner's link, others do
								// nothing.
								imageView.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										switch (currentbanneritem) {
											case 0:
												IntentUtil.showIntent(HomeActivity.this, WuGuShanshiActivity.class);
												break;
											case 1:
												String[] csaproductkey = {"name", "url"};
												String[] csaproductvalue = {"CSA中农联盟", bannerdata.get(currentbanneritem).getAd_link()};

												IntentUtil.showIntent(HomeActivity.this, XieyiHtmlActivity.class, csaproductkey, csaproductvalue);

												break;

											default:
												break;
										}
									}
								});
								// Pairs banner i with dot i.
								dots.add(dots1.get(i));
							}

							// 去掉已使用的指示点，隐藏其余的
							for (int j = 0; j < dots.size(); j++) {
								// Drops the used dots from the front of dots1 so only spare ones
								// remain: with three banners, dot_0 to dot_2 go and dot_3 to dot_9
								// are hidden below.
								dots1.remove(0);
							}
							for (int j = 0; j < dots1.size(); j++) {
								dots1.get(j).setVisibility(View.GONE);
							}
							// 启动轮播，自动播放图片
							if (!images.isEmpty()) {
								// The timer starts only with at least one image, which keeps the
								// modulo in handleMessage away from zero.
								mHandler.post(autoScroll);
							}

							adapter = new ViewPagerAdapter();
							mViewPaper.setAdapter(adapter);

							// The farm activities, then the product grid, then the update check
							// load after a 200 banner response or a failed banner request. A 104
							// response leaves all of them unloaded.
							initHomeNongChangHuoDong();
							break;
						// Code 104 only shows the server's message.
						case 104:
							ToastUtil.myShowToast(HomeActivity.this, body.getMsg());
							break;
					}
				}
			}

			@Override
			public void onFailure(Call<HomeBannerBean> call, Throwable t) {
				initHomeNongChangHuoDong();

			}
		});
	}

	/**
	 * Sends one tick, then reschedules itself 4000 ms later; removed again in onDestroy.
	 */
	Runnable autoScroll = new Runnable() {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(0);
			mHandler.postDelayed(autoScroll, 4000);
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Shows currentItem, then advances it cyclically: with three banners it runs 0, 1, 2,
			// 0.
			mViewPaper.setCurrentItem(currentItem);
			currentItem = (currentItem + 1) % images.size();

		}
	};


	@Override
	protected void initView() {
		content_view = (PullToRefreshHeadGridView) findViewById(R.id.content_view);
		HeaderGridView refreshableView = content_view.getRefreshableView();

		iv_home_shopcar = (ImageView) findViewById(R.id.iv_home_shopcar);
		iv_home_search = (ImageView) findViewById(R.id.iv_home_search);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		loading = (GifView) findViewById(R.id.loading);
		loading.setGifImage(R.drawable.loading07);
		iv_top = (ImageView) findViewById(R.id.iv_top);

		// Inflated without a parent, then added to the grid as its header view.
		headerView = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_home_head, null);
		mViewPaper = (ViewPager) headerView.findViewById(R.id.vp);

		gv_home_top = (GridView) headerView.findViewById(R.id.gv_home_top);
		gv_homehead_huodong = (GridView) headerView.findViewById(R.id.gv_homehead_huodong);
		gv_home_shipin = (GridView) headerView.findViewById(R.id.gv_home_shipin);


		// Several header sections reuse the same child ids, so each lookup goes through its
		// section container (rl_huodong, rl_shipin, rl_csayouxuan) to reach the right instance.
		tv_home_csahuodong2 = (TextView) headerView.findViewById(R.id.rl_huodong).findViewById(R.id.tv_home_csahuodong);
		tv_home_csahuodong3 = (TextView) headerView.findViewById(R.id.rl_shipin).findViewById(R.id.tv_home_csahuodong);
		ImageView iv_more_huodong3 = (ImageView) headerView.findViewById(R.id.rl_shipin).findViewById(R.id.iv_more_huodong);
		TextView tv_chakangengduo_huodong3 = (TextView) headerView.findViewById(R.id.rl_shipin).findViewById(R.id.tv_chakangengduo_huodong);

		TextView tv_chakangengduo_huodong1 = (TextView) headerView.findViewById(R.id.rl_csayouxuan).findViewById(R.id.tv_chakangengduo_huodong);
		TextView tv_home_csahuodong1 = (TextView) headerView.findViewById(R.id.rl_csayouxuan).findViewById(R.id.tv_home_csahuodong);
		ImageView iv_more_youxuan = (ImageView) headerView.findViewById(R.id.rl_csayouxuan).findViewById(R.id.iv_more_huodong);
		rl_huodong = (RelativeLayout) headerView.findViewById(R.id.rl_huodong);
		iv_more_huodong3.setVisibility(View.GONE);
		tv_chakangengduo_huodong3.setVisibility(View.GONE);
		tv_chakangengduo_huodong1.setVisibility(View.GONE);
		tv_home_csahuodong1.setText("CSA优选");
		iv_more_youxuan.setVisibility(View.GONE);
		gv_tuijian = (GridView) headerView.findViewById(R.id.gv_tuijian);

		// BOTH enables pull-down and pull-up; each is handled by the refresh listener in
		// setAllClick.
		content_view.setMode(Mode.BOTH);
		content_view.setAdapter(null);
		refreshableView.setNumColumns(2);
		// Added once here; the product adapter set later in initHeadGridView fills the grid below
		// it.
		refreshableView.addHeaderView(headerView);

		initIndicator();
	}


	private void initIndicator() {
		// (true, false) targets the pull-down header labels and (false, true) the pull-up footer
		// labels.
		ILoadingLayout startLabels = content_view.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在刷新...");
		startLabels.setReleaseLabel("松手刷新...");
		ILoadingLayout endLabels = content_view.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载...");
		endLabels.setRefreshingLabel("正在加载...");
		endLabels.setReleaseLabel("松手加载...");

	}

	@Override
	protected void loadView() {
		setContentView(R.layout.activity_home);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_home_shopcar:
				//查看是否有消息
				if (userid == 0) {
					ToastUtil.myShowToast(HomeActivity.this, getResources().getString(R.string.ninweidenglu));
				} else {
					IntentUtil.showIntent(HomeActivity.this, NewsActivity.class);
				}
				break;
			case R.id.iv_home_search:
				//搜索
				IntentUtil.showIntent(HomeActivity.this, SearchActivity.class);
				break;
			case R.id.rl_huodong:
				//更多农场活动
				IntentUtil.showIntent(HomeActivity.this, NongChangHuoDongListActivity.class);
				break;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Swaps in an empty layout, clears the memory and disk image caches and releases tracked
		// bitmaps before the base teardown.
		setContentView(R.layout.activity_null);
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		releaseBitmap.cleanBitmapList();
		releaseBitmap = null;
		loading = null;
		adapter = null;
		homeYXAdapater = null;

		super.onDestroy();
		flag = false;
		// Stops the banner timer; System.exit then ends the whole process, not just this screen.
		mHandler.removeCallbacks(autoScroll);
		System.exit(0);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Presses more than 2000 ms apart only show the hint and restart the timer; presses at
			// 0 and 1500 ms exit, presses at 0 and 2500 ms show the hint twice.
			if ((System.currentTimeMillis() - mkeyTime) > 2000) {
				mkeyTime = System.currentTimeMillis();
				ToastUtil.myShowToast(HomeActivity.this, "再按一次退出程序");
			} else {
				finish();
			}
			// Returning true consumes the back key so the default handling does not also finish
			// the screen.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
