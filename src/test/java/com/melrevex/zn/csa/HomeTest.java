/*
 * Tests home-screen adapters, a few simple screens and the two image caches under Robolectric.
 * setUp calls server() and builds a bare Activity, and settle() runs after each test. Most tests
 * fetch beans synchronously through the application's Retrofit instance, using ProductService or
 * the local SpecialService. They hand those beans to an adapter and read the resulting row views
 * by id. Screen tests start an activity with buildActivity(...).setup() and check its title, its
 * loaded URL or whether it is finishing through Robolectric shadows.
 */
package com.melrevex.zn.csa;

import static com.melrevex.zn.csa.TestSupport.server;
import static com.melrevex.zn.csa.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.melrevex.zn.csa.activity.HealthyNurseActivity;
import com.melrevex.zn.csa.activity.SearchListActivity;
import com.melrevex.zn.csa.activity.ShangchuanShuomingActivity;
import com.melrevex.zn.csa.activity.WindowTestActivity;
import com.melrevex.zn.csa.activity.XieyiHtmlActivity;
import com.melrevex.zn.csa.adapter.CSAhuodngAdapter;
import com.melrevex.zn.csa.adapter.HomeYXAdapater;
import com.melrevex.zn.csa.adapter.ZhuantiAdapter;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.ProductBean;
import com.melrevex.zn.csa.bean.ZhuantiyeBean;
import com.melrevex.zn.csa.inter.ProductService;
import com.melrevex.zn.csa.lrucacheutil.DiskLruCache;
import com.melrevex.zn.csa.lrucacheutil.ImageLruCache;
import com.melrevex.zn.csa.tool.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** The topic page's call, as ZhuanTiYeActivity makes it. */
    interface SpecialService {
        /**
         * Retrofit turns the argument into a query parameter, so special(299) requests
         * /api/special/lists?goodsid=299 and parses the body into a ZhuantiyeBean.
         */
        @GET("/api/special/lists")
        Call<ZhuantiyeBean> special(@Query("goodsid") int goodsid);
    }

    /**
     * A plain host activity, rebuilt for every test; adapters inflate their rows against it, and
     * its getString resolves the expected resource texts.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // server() is called before the activity is built, so anything the activity's creation
        // triggers already finds it in place.
        server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // JUnit runs @After methods even when a test fails, so settle() always follows each test.
        settle();
    }

    /**
     * Runs the call synchronously on the test thread and returns only the parsed body. Any
     * exception is rethrown as an AssertionError with the cause attached, which saves each test a
     * throws clause. A non-2xx response is not an exception: execute() returns it, body() is then
     * null, and the caller's getData() throws a NullPointerException.
     */
    private static <T> T fetch(Call<T> call) {
        try {
            return call.execute().body();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Casts the found view to TextView, so an absent id throws NullPointerException and a view of
     * another type throws ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Linear search by goods id that returns the first match, so with duplicate ids the earliest
     * wins. A missing id fails the test instead of returning null.
     */
    private static ProductBean.DataBean product(List<ProductBean.DataBean> list, int goodsId) {
        for (ProductBean.DataBean p : list) {
            if (p.getGoods_id() == goodsId) {
                return p;
            }
        }
        throw new AssertionError("no product " + goodsId);
    }

    @Test
    public void productCardsShowTheLoveValuePartOnlyForProductsThatHaveOne() {
        // The products are picked by goods id instead of by position, so the test does not depend
        // on the order in which the server returns them.
        List<ProductBean.DataBean> grains = fetch(BaseApplication.getRetrofit().create(ProductService.class).getProductResult(2, 21)).getData();
        List<ProductBean.DataBean> cards = Arrays.asList(product(grains, 11), product(grains, 12));
        HomeYXAdapater adapter = new HomeYXAdapater(activity, cards, BaseApplication.getDisplayOptions(), BaseApplication.getReleaseBitmap());
        GridView grid = new GridView(activity);

        // A null convertView makes the adapter inflate a fresh row, which is then handed back as
        // convertView for position 1.
        View plain = adapter.getView(0, null, grid);
        assertEquals("有机小米", text(plain, R.id.tv_youxuan));
        assertEquals(View.GONE, plain.findViewById(R.id.tv_lovenum).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.tv_zongjia).getVisibility());

        // a recycled row takes the next product's love-value part
        View love = adapter.getView(1, plain, grid);
        assertEquals("黑米", text(love, R.id.tv_youxuan));
        assertEquals("17.00", text(love, R.id.tv_shop_jiage1));
        assertEquals(View.VISIBLE, love.findViewById(R.id.love).getVisibility());
        assertEquals("50", text(love, R.id.tv_lovenum));
        // The expected total is the zongjia1 resource followed by the amount, so rewording that
        // resource does not break the assertion.
        assertEquals(activity.getString(R.string.zongjia1) + "22.00", text(love, R.id.tv_zongjia));
    }

    @Test
    public void theFarmActivityStripShowsNameTypeAndPrice() {
        List<ProductBean.DataBean> farm = fetch(BaseApplication.getRetrofit().create(ProductService.class).getProductResult(1, 0)).getData();
        CSAhuodngAdapter adapter = new CSAhuodngAdapter(activity, Arrays.asList(product(farm, 1)), BaseApplication.getDisplayOptions(), BaseApplication.getReleaseBitmap());
        // Only the first farm product, goods id 1, is given to the adapter, so position 0 is that
        // product.
        View cell = adapter.getView(0, null, new GridView(activity));
        assertEquals("有机蔬菜采摘一日游", text(cell, R.id.tv_huodong_show));
        assertEquals("农事体验", text(cell, R.id.tv_huodong_type));
        assertEquals("88.00", text(cell, R.id.tv_huodong_people));
    }

    @Test
    public void theTopicGridShowsTheSubProductsAndTakesTheFullHeightOfItsRows() {
        // getData() yields a single topic, and its getSub() list holds the items the grid shows.
        ZhuantiyeBean.DataBean topic = fetch(BaseApplication.getRetrofit().create(SpecialService.class).special(299)).getData();
        List<ZhuantiyeBean.DataBean.SubBean> sub = topic.getSub();

        GridView grid = new GridView(activity);
        // Two columns fix how many rows the three sub-products fill, and that row count drives the
        // height check below.
        grid.setNumColumns(2);
        // The grid is put in the content view and given its adapter so it can be laid out as it is
        // on the topic page.
        activity.setContentView(grid);
        ZhuantiAdapter adapter = new ZhuantiAdapter(activity, sub, BaseApplication.getDisplayOptions(), BaseApplication.getReleaseBitmap());
        grid.setAdapter(adapter);
        // The cell is asked for directly at position 1 instead of being read from the laid-out
        // children, so the asserted texts belong to the second sub-product.
        View cell = adapter.getView(1, null, grid);
        assertEquals("明前绿茶", text(cell, R.id.tv_zhuanti));
        assertEquals("128.00", text(cell, R.id.tv_zhuanti_jiage));

        // as in the topic page, the grid has been laid out before its height is set
        shadowOf(Looper.getMainLooper()).idle();
        Utility.setGridViewHeight(grid);
        // Measuring with UNSPECIFIED in both directions gives the cell's natural height, the unit
        // the grid height is compared against.
        cell.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // three sub-products in two columns: two rows
        assertEquals(2 * cell.getMeasuredHeight(), grid.getLayoutParams().height);
    }

    @Test
    public void theUploadRulesPageShowsItsTitleAndClosesOnBack() {
        // setup() takes the activity through create, start and resume, so its title and views are
        // bound before the assertions.
        ShangchuanShuomingActivity page = Robolectric.buildActivity(ShangchuanShuomingActivity.class).setup().get();
        assertEquals(page.getString(R.string.shagnchuangguifan), text(page.getWindow().getDecorView(), R.id.tv_name));
        assertEquals(View.GONE, page.findViewById(R.id.rl_class_shop).getVisibility());
        // Clicking rl_back must call finish(); Robolectric reports that through isFinishing
        // without destroying the activity.
        page.findViewById(R.id.rl_back).performClick();
        assertTrue(page.isFinishing());

        // the test and search-list screens only open
        assertNotNull(Robolectric.buildActivity(WindowTestActivity.class).setup().get().findViewById(android.R.id.content));
        assertTrue(!Robolectric.buildActivity(SearchListActivity.class).setup().get().isFinishing());
    }

    @Test
    public void theWebPageShowsTheGivenTitleAndAddress() {
        String url = activity.getString(R.string.url) + "/H5/Gongyi/index?article_id=1";
        // The page reads both extras: name becomes the title text and url is loaded into wv_xieyi.
        XieyiHtmlActivity page = Robolectric.buildActivity(XieyiHtmlActivity.class,
                new Intent().putExtra("name", "餐厅详情").putExtra("url", url)).setup().get();
        assertEquals("餐厅详情", text(page.getWindow().getDecorView(), R.id.tv_name));
        // The WebView shadow records loadUrl calls without fetching anything, so getLastLoadedUrl
        // returns exactly the string passed in.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv_xieyi)).getLastLoadedUrl());
        page.findViewById(R.id.rl_back).performClick();
        assertTrue(page.isFinishing());

        HealthyNurseActivity nurse = Robolectric.buildActivity(HealthyNurseActivity.class).setup().get();
        assertEquals(nurse.getString(R.string.nurse), text(nurse.getWindow().getDecorView(), R.id.tv_name));
    }

    @Test
    public void theImageCacheKeepsBitmapsInMemoryAndOnDisk() {
        // Only the pixel data matters here: 8 * 8 pixels at 4 bytes each is 256 bytes, and its
        // contents are never checked.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ImageLruCache cache = ImageLruCache.getInstance();
        cache.putImageCache("http://127.0.0.1:8090/img/a.png", bitmap);
        assertEquals(bitmap, cache.getImageCache("http://127.0.0.1:8090/img/a.png"));
        cache.clearCache("http://127.0.0.1:8090/img/a.png");
        // After clearCache the same key still returns a bitmap, which is the behaviour this
        // assertion holds in place.
        assertNotNull(cache.getImageCache("http://127.0.0.1:8090/img/a.png"));

        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "disk");
        // openCache takes a directory and a size limit; 1024 * 1024 is 1 MiB, far above the
        // bitmap's 256 raw bytes.
        DiskLruCache disk = DiskLruCache.openCache(dir, 1024 * 1024);
        disk.put("b", bitmap);
        assertNotNull(disk.get("b"));
        // A key that was never put returns null instead of throwing.
        assertNull(disk.get("c"));
        // a cache with no room keeps nothing
        DiskLruCache full = DiskLruCache.openCache(new File(dir, "none"), 0);
        full.put("b", bitmap);
        assertNull(full.get("b"));
    }
}
