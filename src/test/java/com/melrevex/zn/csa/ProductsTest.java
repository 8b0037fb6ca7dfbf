/*
 * Fetches real answers from the server through Retrofit and feeds each product adapter the same
 * beans its screen would, then inflates rows with getView and checks their texts, visibility,
 * colours and tap callbacks. setUp makes sure the server is running, builds a bare Activity to
 * serve as the inflation context, and creates Calls on the application's Retrofit so requests go
 * wherever the app's own calls go. fetch runs each call synchronously on the test thread, so
 * adapters are built without any looper waiting. tearDown still settles, so that nothing the app
 * started is left for the next test.
 */
package com.melrevex.zn.csa;

import static com.melrevex.zn.csa.TestSupport.server;
import static com.melrevex.zn.csa.TestSupport.settle;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrevex.zn.csa.adapter.ClassGrid1Adapter;
import com.melrevex.zn.csa.adapter.SSSYClassAdapter;
import com.melrevex.zn.csa.adapter.ShangpinMoreAdapter;
import com.melrevex.zn.csa.adapter.ShishangShangpinAdapater;
import com.melrevex.zn.csa.adapter.YonghuPingjiaAdapter;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.ClassificationTypeBean;
import com.melrevex.zn.csa.bean.CommentListBean;
import com.melrevex.zn.csa.bean.SSSYClassContentAllBean;
import com.melrevex.zn.csa.bean.ShangpinmoreclassBean;
import com.melrevex.zn.csa.bean.ShishangProductBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The product adapters, fed by the stand-in server as their screens feed them. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

    /** The calls of the screens that host these adapters. */
    interface Calls {
        @GET("/api/type/lists")
        Call<ClassificationTypeBean> sub(@Query("pid") String pid);

        /**
         * Same path as sub, decoded into a different bean; Retrofit picks the converter from each
         * method's return type, so one endpoint can feed two kinds of screen.
         */
        @GET("/api/type/lists")
        Call<ShangpinmoreclassBean> tabs(@Query("pid") int pid);

        @GET("/api/content/lists")
        Call<SSSYClassContentAllBean> articles(@Query("catid_parent") int catidParent, @Query("page") int page);

        @GET("/api/product/lists")
        Call<ShishangProductBean> fashion(@Query("ptypeid") int ptypeid, @Query("brand_id") int brandId, @Query("page") int page);

        @GET("/api/comment/comment_lists")
        Call<CommentListBean> comments(@Query("proid") int proid, @Query("page") int page);
    }

    private Activity activity;
    /**
     * Created in setUp from BaseApplication's Retrofit, so it shares that instance's base URL and
     * converters.
     */
    private Calls calls;

    @Before
    public void setUp() {
        // The server has to be up before any call is made; server() only starts it on the first
        // use in a run.
        server();
        // setup() takes the Activity through create, start and resume so it can inflate the
        // adapters' layouts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        calls = BaseApplication.getRetrofit().create(Calls.class);
    }

    @After
    public void tearDown() {
        // Waits out any call or looper message the app started, so its answer cannot land in the
        // next test.
        settle();
    }

    /**
     * execute() blocks until the answer arrives; for a non-2xx answer Retrofit returns a null
     * body, so the caller's getData() would then throw. Any I/O or conversion exception is
     * rethrown as an AssertionError so it counts as a test failure.
     */
    static <T> T fetch(Call<T> call) {
        try {
            return call.execute().body();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Throws if the id is missing from the row or is not a TextView, which fails the test as well.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theSubcategoryGridOfOneCategoryShowsItsNames() {
        // Here pid goes out as the string "910", while tabs sends an int; both become the same
        // query text.
        ClassGrid1Adapter adapter = new ClassGrid1Adapter(activity, fetch(calls.sub("910")).getData());
        assertEquals(2, adapter.getCount());
        // A null convertView makes the adapter inflate a fresh row for position 1, the second and
        // last of the two entries.
        assertEquals("彩妆", text(adapter.getView(1, null, new GridView(activity)), R.id.tv_class));
    }

    @Test
    public void theTabChipsHighlightTheChosenTabAndReportATap() {
        List<String> names = new ArrayList<>();
        // The leading entry shifts every server tab up by one, so chip position 2 is the server's
        // second tab.
        names.add("全部");
        for (ShangpinmoreclassBean.DataBean d : fetch(calls.tabs(2)).getData()) {
            names.add(d.getName());
        }
        ShangpinMoreAdapter adapter = new ShangpinMoreAdapter(activity, names, 0);
        // A one-element array lets the lambda write the tapped position, since captured locals
        // must be effectively final.
        int[] tapped = {-1};
        adapter.setListener(lastClick -> tapped[0] = lastClick);
        Button chip = adapter.getView(2, null, new GridView(activity)).findViewById(R.id.btn_class_gv);
        assertEquals("禽蛋肉类", chip.getText().toString());
        // 0xff000000 is opaque black in ARGB, the colour of a chip that is not chosen while the
        // adapter was built with 0.
        assertEquals(0xff000000, chip.getCurrentTextColor());
        chip.performClick();
        // The listener receives the chip's own position, 2, not an index into the server's list.
        assertEquals(2, tapped[0]);
        // After setData(2) a freshly inflated row must show the chosen style, opaque white
        // 0xffffffff.
        adapter.setData(2);
        Button again = adapter.getView(2, null, new GridView(activity)).findViewById(R.id.btn_class_gv);
        assertEquals(0xffffffff, again.getCurrentTextColor());
    }

    @Test
    public void theArticleListShowsTitleAndText() {
        SSSYClassContentAllBean body = fetch(calls.articles(15, 1));
        // The image options and the bitmap come from the application, so rows use the app's own
        // image loading.
        SSSYClassAdapter adapter = new SSSYClassAdapter(activity, body.getData(), BaseApplication.getDisplayOptions(), BaseApplication.getReleaseBitmap());
        assertEquals(4, adapter.getCount());
        View row = adapter.getView(0, null, new ListView(activity));
        assertEquals("小米的营养", text(row, R.id.tv_title));
        assertEquals("小米富含B族维生素，适合熬粥。", text(row, R.id.tv_content));
    }

    @Test
    public void theFashionGridShowsLoveValueOnlyWhereAProductHasSome() {
        // The last constructor argument is null; the rows checked here are inflated without it.
        ShishangShangpinAdapater adapter = new ShishangShangpinAdapater(activity, fetch(calls.fashion(910, 1, 1)).getData(), null);
        assertEquals(3, adapter.getCount());
        View withLove = adapter.getView(0, null, new GridView(activity));
        assertEquals("山茶花补水面霜", text(withLove, R.id.tv_youxuan));
        assertEquals("10", text(withLove, R.id.tv_lovenum));
        // The price is shown after the text of the zongjia1 string resource, so the expected value
        // joins the two.
        assertEquals(activity.getString(R.string.zongjia1) + "128.00", text(withLove, R.id.tv_zongjia));
        View without = adapter.getView(1, null, new GridView(activity));
        // The second product has no love value, so both its love count and its total are hidden
        // with GONE, not left empty.
        assertEquals(View.GONE, without.findViewById(R.id.tv_lovenum).getVisibility());
        assertEquals(View.GONE, without.findViewById(R.id.tv_zongjia).getVisibility());
    }

    @Test
    public void theReviewListShowsTheWriterTimeAndText() {
        CommentListBean body = fetch(calls.comments(16, 1));
        YonghuPingjiaAdapter adapter = new YonghuPingjiaAdapter(activity, body.getData(), BaseApplication.getDisplayOptions(), BaseApplication.getReleaseBitmap());
        // Ten rows, one full first page of comments.
        assertEquals(10, adapter.getCount());
        View row = adapter.getView(0, null, new ListView(activity));
        assertEquals("果园老王", text(row, R.id.tv_tel));
        assertEquals("2026-12-12", text(row, R.id.tv_time));
        assertEquals("会推荐给朋友", text(row, R.id.tv_pingjia));
    }
}
