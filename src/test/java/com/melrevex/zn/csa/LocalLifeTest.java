/*
 * Checks that the list adapters and two detail screens show the server's data. The Lists interface
 * gives typed Retrofit calls on the same paths the screens use. Tests fetch beans synchronously
 * with it, build each adapter by hand against a bare ListView parent and read the text of single
 * rows. Other tests start ChanPinNeiRongActivity and ShiPinActivity and check what they bind, what
 * they show on failure and when they finish. Expected values are either literals or read from
 * server().store rows.
 */
package com.melrevex.zn.csa;

import static com.melrevex.zn.csa.TestSupport.server;
import static com.melrevex.zn.csa.TestSupport.settle;
import static com.melrevex.zn.csa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrevex.zn.csa.activity.ChanPinNeiRongActivity;
import com.melrevex.zn.csa.activity.ShiPinActivity;
import com.melrevex.zn.csa.adapter.CaisonganjiaAdapter;
import com.melrevex.zn.csa.adapter.GuanailaoquAdapter;
import com.melrevex.zn.csa.adapter.JinRiYiShou2Adapter;
import com.melrevex.zn.csa.adapter.JinRiYiShouAdapter;
import com.melrevex.zn.csa.adapter.ShilingguoshuAdapter;
import com.melrevex.zn.csa.adapter.TouristAdapter;
import com.melrevex.zn.csa.adapter.YoujicantingAdapter;
import com.melrevex.zn.csa.adapter.ZhinengLiveAdapter;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.CaisonganjiaBean;
import com.melrevex.zn.csa.bean.ProductBean;
import com.melrevex.zn.csa.bean.SSSYClassContentAllBean;
import com.melrevex.zn.csa.bean.ShiLingGuoshuBean;
import com.melrevex.zn.csa.bean.YoujicantingBean;
import com.melrevex.zn.csa.bean.ZhinengLiveBean;
import com.melrevex.zn.csa.tool.CustomVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** Community articles, local-life lists, tourism, videos and product contents. */
@RunWith(RobolectricTestRunner.class)
public class LocalLifeTest {

    /** The calls the list screens send, for feeding their adapters here. */
    interface Lists {
        /**
         * Several methods share a path but declare different beans, because each screen's adapter
         * takes its own bean type; Retrofit parses the response into whatever type the method
         * declares.
         */
        @GET("/api/product/lists")
        Call<CaisonganjiaBean> caisong(@Query("ptypeid") String ptypeid, @Query("page") int page);

        @GET("/api/product/lists")
        Call<ZhinengLiveBean> zhineng(@Query("ptypeid") int ptypeid, @Query("page") int page);

        /**
         * Every argument becomes a query parameter, so tour(1, 11, 0, 0, 1) requests
         * ptypeid=1&typeid=11&is_hot=0&is_new=0&page=1.
         */
        @GET("/api/product/lists")
        Call<ProductBean> tour(@Query("ptypeid") int ptypeid, @Query("typeid") int typeid, @Query("is_hot") int isHot, @Query("is_new") int isNew, @Query("page") int page);

        @GET("/api/bazaarproduct/lists")
        Call<ProductBean> yishou(@Query("article_cat_id") int articleCatId, @Query("page") int page);

        @GET("/api/content/lists")
        Call<YoujicantingBean> canting(@Query("catid") int catid, @Query("page") int page);

        @GET("/api/content/lists")
        Call<ShiLingGuoshuBean> guoshu(@Query("catid") int catid, @Query("page") int page);

        /**
         * No page parameter is sent, so laoqu gets whatever the server returns for the category
         * without one.
         */
        @GET("/api/content/lists")
        Call<SSSYClassContentAllBean> laoqu(@Query("catid") int catid);
    }

    @Before
    public void setUp() {
        server();
    }

    @After
    public void tearDown() {
        settle();
    }

    /**
     * The generic findViewById is inferred as TextView here, so a view of another type throws
     * ClassCastException on return.
     */
    private static TextView text(View row, int id) {
        return row.findViewById(id);
    }

    @Test
    public void theProductContentPageListsWhatTheAdoptionBrings() {
        ChanPinNeiRongActivity activity = Robolectric.buildActivity(ChanPinNeiRongActivity.class,
                new Intent().putExtra("goods_id", "805")).setup().get();
        ListView list = activity.findViewById(R.id.lv_chanpinqingdan);
        // The adapter is set only after the contents arrive, so waiting for it waits for the whole
        // response.
        waitFor(() -> list.getAdapter() != null);
        View screen = activity.getWindow().getDecorView();
        assertEquals(activity.getString(R.string.chanpinneirong), text(screen, R.id.tv_name).getText().toString());
        assertEquals("1500.00", text(screen, R.id.tv_huibaochanzhiyue).getText().toString());
        assertEquals("1000.00", text(screen, R.id.tv_renyangjiage).getText().toString());
        assertEquals("500.00", text(screen, R.id.tv_youhuijia).getText().toString());
        // A successful load hides the loading overlay.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_loading).getVisibility());
        assertEquals(3, list.getAdapter().getCount());
        // a culture-tourism item with its party size
        View tour = list.getAdapter().getView(0, null, list);
        // The list mixes row layouts: the tour row reports view type 1 and the love-value row
        // reports 0.
        assertEquals(1, list.getAdapter().getItemViewType(0));
        assertEquals("茶园参观一日游", text(tour, R.id.tv_ly_name).getText().toString());
        // The party size is shown as the count followed by 人, so 2 becomes "2人".
        assertEquals("2人", text(tour, R.id.tv_cantuan).getText().toString());
        // love value
        View love = list.getAdapter().getView(1, null, list);
        assertEquals(0, list.getAdapter().getItemViewType(1));
        assertEquals("100", text(love, R.id.tv_aixinzhi).getText().toString());
        // a product: its count, and no price when it costs nothing extra
        View goods = list.getAdapter().getView(2, null, list);
        assertEquals("明前春茶", text(goods, R.id.tv_shangpin_name).getText().toString());
        // The quantity is written into iv_shangpin_car as text with an x prefix, so 2 becomes
        // "x2".
        assertEquals("x2", text(goods, R.id.iv_shangpin_car).getText().toString());
        assertEquals(View.GONE, goods.findViewById(R.id.tv_shangpin_danjia).getVisibility());
    }

    @Test
    public void aProductWithoutContentsShowsTheServersMessage() {
        ChanPinNeiRongActivity activity = Robolectric.buildActivity(ChanPinNeiRongActivity.class,
                new Intent().putExtra("goods_id", "999999")).setup().get();
        waitFor(() -> activity.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        assertEquals("商品不存在", text(ShadowToast.getLatestToast().getView(), R.id.toasttext).getText().toString());
        // No adapter is set when the server reports an error.
        assertEquals(null, ((ListView) activity.findViewById(R.id.lv_chanpinqingdan)).getAdapter());

        // a product that brings nothing
        ChanPinNeiRongActivity plain = Robolectric.buildActivity(ChanPinNeiRongActivity.class,
                new Intent().putExtra("goods_id", "900")).setup().get();
        waitFor(() -> plain.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        assertEquals("暂无产品内容", text(ShadowToast.getLatestToast().getView(), R.id.toasttext).getText().toString());
    }

    @Test
    public void theVideoPlaysFullScreenInLandscapeAndClosesAtTheEnd() {
        ShiPinActivity activity = Robolectric.buildActivity(ShiPinActivity.class,
                new Intent().putExtra("video", "http://127.0.0.1:8090/video/farm.mp4")).setup().get();
        CustomVideoView video = activity.findViewById(R.id.videoView);
        // The activity requests landscape itself, which is already visible right after setup.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals("http://127.0.0.1:8090/video/farm.mp4", shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying() || shadowOf(video).getCurrentVideoState() == 1);
        // The video view is sized to the full display width.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, video.getLayoutParams().width);
        // Calling the registered completion listener with a null MediaPlayer simulates the end of
        // playback, and it must finish the activity; the listener therefore must not use its
        // argument.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theArticleListsShowTheServersRows() throws Exception {
        // Built on the application's Retrofit instance, so the calls go to the same base URL the
        // screens use.
        Lists lists = BaseApplication.getRetrofit().create(Lists.class);
        Context ctx = RuntimeEnvironment.getApplication();
        ListView parent = new ListView(ctx);

        // 轻复合餐厅, ten to a page
        List<Map<String, Object>> restaurants = server().store.where("content", "catid", 42);
        // Page 2 holds everything after the first ten rows. With 14 stored rows, for example, it
        // returns 4, and its first row is stored index 10.
        List<YoujicantingBean.DataBean> canting = lists.canting(42, 2).execute().body().getData();
        assertEquals(restaurants.size() - 10, canting.size());
        // Display options and bitmap are null; only text is read, and getView is expected to cope
        // without them.
        View restaurant = new YoujicantingAdapter(ctx, canting, null, null).getView(0, null, parent);
        assertEquals(restaurants.get(10).get("title"), text(restaurant, R.id.tv_cantingname).getText().toString());
        assertEquals(restaurants.get(10).get("pdescription"), text(restaurant, R.id.tv_comme).getText().toString());

        // 关爱老区
        List<SSSYClassContentAllBean.DataBean> laoqu = lists.laoqu(19).execute().body().getData();
        assertEquals(3, laoqu.size());
        // Position 1 is the second of the three articles.
        View care = new GuanailaoquAdapter(ctx, laoqu, BaseApplication.getDisplayOptions(), BaseApplication.getReleaseBitmap()).getView(1, null, parent);
        assertEquals("老区红米", text(care, R.id.tv_name).getText().toString());
        assertEquals("老区梯田种的红米", text(care, R.id.tv_content).getText().toString());

        // 时令果蔬
        List<ShiLingGuoshuBean.DataBean> guoshu = lists.guoshu(27, 1).execute().body().getData();
        View fruit = new ShilingguoshuAdapter(ctx, guoshu, BaseApplication.getDisplayOptions(), BaseApplication.getReleaseBitmap()).getView(0, null, parent);
        assertEquals("时令冬枣", text(fruit, R.id.tv_guoshu_title).getText().toString());
        assertEquals("冬枣正当季，营养又新鲜", text(fruit, R.id.tv_guoshu_content).getText().toString());
    }

    @Test
    public void theProductListsShowTheServersRows() throws Exception {
        Lists lists = BaseApplication.getRetrofit().create(Lists.class);
        Context ctx = RuntimeEnvironment.getApplication();
        ListView parent = new ListView(ctx);

        // 送菜安家: the love price is shown, and the love value only where there is one
        List<CaisonganjiaBean.DataBean> veg = lists.caisong("914", 1).execute().body().getData();
        // This adapter takes the bitmap before the display options, the reverse of the other
        // adapters built here.
        CaisonganjiaAdapter caisong = new CaisonganjiaAdapter(ctx, veg, BaseApplication.getReleaseBitmap(), BaseApplication.getDisplayOptions());
        View first = caisong.getView(0, null, parent);
        assertEquals("有机西红柿", text(first, R.id.tv_shangpin_name).getText().toString());
        assertEquals("10.00", text(first, R.id.tv_shangpin_danjia).getText().toString());
        assertEquals("5", text(first, R.id.tv_lovenum).getText().toString());
        // Passing the first row back as convertView checks that a product without a love value
        // hides the views the recycled row had shown.
        View second = caisong.getView(1, first, parent);
        assertEquals(View.GONE, second.findViewById(R.id.tv_lovenum).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.love).getVisibility());

        // 智能生活
        List<ZhinengLiveBean.DataBean> smart = lists.zhineng(910, 1).execute().body().getData();
        View device = new ZhinengLiveAdapter(ctx, smart, null, null).getView(0, null, parent);
        assertEquals(smart.get(0).getGoods_name(), text(device, R.id.tv_youxuan).getText().toString());
        // The price is compared as the bean holds it, so the adapter must set it unchanged.
        assertEquals(smart.get(0).getShop_price(), text(device, R.id.tv_shop_jiage1).getText().toString());

        // 今日义售, in both cells: the shop price, or the sale price with the love value
        List<ProductBean.DataBean> sale = lists.yishou(26, 1).execute().body().getData();
        View cell = new JinRiYiShouAdapter(ctx, sale, null, null).getView(0, null, parent);
        assertEquals(sale.get(0).getShop_price(), text(cell, R.id.tv_shop_jiage1).getText().toString());
        View cell2 = new JinRiYiShou2Adapter(ctx, sale, null, null).getView(0, null, parent);
        assertEquals(sale.get(0).getYishou_price(), text(cell2, R.id.tv_yishou).getText().toString());
        // The love view is visible exactly when exchange_integral is non-zero.
        assertEquals(sale.get(0).getExchange_integral() != 0 ? View.VISIBLE : View.GONE, cell2.findViewById(R.id.love).getVisibility());

        // 复合式精品旅游: a tab's tours with their region and price
        List<ProductBean.DataBean> tours = lists.tour(1, 11, 0, 0, 1).execute().body().getData();
        View tour = new TouristAdapter(ctx, tours, null, null).getView(0, null, parent);
        assertEquals(tours.get(0).getGoods_name(), text(tour, R.id.tv_tour).getText().toString());
        // A null com_region must be shown as an empty string.
        assertEquals(tours.get(0).getCom_region() == null ? "" : tours.get(0).getCom_region(), text(tour, R.id.tv_staraddress1).getText().toString());
        // The tour price is the bean's shop price shown unchanged.
        assertEquals(tours.get(0).getShop_price(), text(tour, R.id.tv_pirce).getText().toString());
    }
}
