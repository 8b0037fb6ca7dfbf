/*
 * Tests check that the adapters of the farm and adoption screens render the data the server
 * returns. The Calls interface is created from BaseApplication's Retrofit, so each answer is
 * parsed into the same bean classes the screens use, and each adapter is built from those lists.
 * body() runs a call synchronously and turns any exception into an AssertionError, and text()
 * builds a fresh row under a FrameLayout parent to read one TextView. setUp starts the server
 * before creating Calls, and tearDown calls settle after each test.
 */
package com.melrevex.zn.csa;

import static com.melrevex.zn.csa.TestSupport.server;
import static com.melrevex.zn.csa.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrevex.zn.csa.adapter.CsaRenyangAdapter;
import com.melrevex.zn.csa.adapter.NongChangAdapter;
import com.melrevex.zn.csa.adapter.NongChangHDDetailAdapter;
import com.melrevex.zn.csa.adapter.NongchangchanpinAdapter;
import com.melrevex.zn.csa.adapter.NongchangshangpinAdapter;
import com.melrevex.zn.csa.adapter.RenyangOrderAdapter;
import com.melrevex.zn.csa.adapter.RenyangneirongAdapter;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.JPNongChangListBean;
import com.melrevex.zn.csa.bean.ProductBean;
import com.melrevex.zn.csa.bean.RenyangBean;
import com.melrevex.zn.csa.bean.RenyangOrderListBean;
import com.melrevex.zn.csa.bean.RenyangdingdanDetailBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The adapters of the farm and adoption screens, fed with what the stand-in server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class FarmAdapterTest {

    /** The calls the farm and adoption screens make, as they make them. */
    interface Calls {
        /**
         * The query parameters mirror the screens' requests, so the server answers exactly as it
         * would answer the app.
         */
        @GET("/api/com/lists")
        Call<JPNongChangListBean> farms(@Query("page") int page);

        @GET("/api/rorder/lists")
        Call<RenyangOrderListBean> orders(@Query("userid") int userid, @Query("_token") String token, @Query("page") int page);

        @GET("/api/rorder/details")
        Call<RenyangdingdanDetailBean> order(@Query("orderid") String orderid, @Query("userid") String userid, @Query("_token") String token);

        @GET("/api/product/lists")
        Call<RenyangBean> adoptions(@Query("page") int page, @Query("ptypeid") int ptypeid);

        /**
         * This uses the same path as adoptions but filters by suppliers_id and parses the answer
         * into ProductBean.
         */
        @GET("/api/product/lists")
        Call<ProductBean> farmProducts(@Query("suppliers_id") String suppliersId, @Query("page") int page);
    }

    private Context context;
    private Calls calls;
    private ViewGroup parent;

    @Before
    public void setUp() {
        server();
        context = RuntimeEnvironment.getApplication();
        // Calls is created only after server() has run, from the application's own Retrofit.
        calls = BaseApplication.getRetrofit().create(Calls.class);
        parent = new FrameLayout(context);
    }

    @After
    public void tearDown() {
        settle();
    }

    private static <T> T body(Call<T> call) {
        try {
            // execute() blocks the test thread until the answer arrives; body() is the parsed
            // bean.
            return call.execute().body();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private TextView text(BaseAdapter adapter, int position, int id) {
        return adapter.getView(position, null, parent).findViewById(id);
    }

    @Test
    public void theFarmGridPagesThroughTheFarms() {
        // Pages hold ten farms: page 1 gives 10 and page 2 the rest, so the farm table must hold
        // between 11 and 20 rows. With 15 farms, size / 10 + 2 is page 3, which lies past the last
        // page and answers code 104.
        List<Map<String, Object>> farms = server().store.table("com");
        JPNongChangListBean first = body(calls.farms(1));
        assertEquals(10, first.getData().size());
        assertEquals(farms.size() - 10, body(calls.farms(2)).getData().size());
        assertEquals(104, body(calls.farms(farms.size() / 10 + 2)).getCode());
        NongChangAdapter adapter = new NongChangAdapter(context, first.getData(), BaseApplication.getDisplayOptions(), BaseApplication.getReleaseBitmap());
        assertEquals(farms.get(0).get("suppliers_name"), text(adapter, 0, R.id.tv_nongchang_name).getText().toString());
        assertEquals(farms.get(0).get("suppliers_desc"), text(adapter, 0, R.id.tv_nongchang_content).getText().toString());
    }

    @Test
    public void adoptionOrderRowsShowTheirStateGreenOnlyWhenSettled() {
        List<RenyangOrderListBean.DataBean> orders = body(calls.orders(1, "token-1", 1)).getData();
        RenyangOrderAdapter adapter = new RenyangOrderAdapter(context, orders, BaseApplication.getDisplayOptions(), BaseApplication.getReleaseBitmap());
        for (int i = 0; i < orders.size(); i++) {
            View row = adapter.getView(i, null, parent);
            TextView pattern = row.findViewById(R.id.tv_zhifu);
            boolean settled = "已结清".equals(orders.get(i).getPattern());
            // The status text is green only when the pattern equals the settled literal and red
            // otherwise; the unit text is getNum() followed by its suffix.
            assertEquals(settled ? Color.parseColor("#4bb936") : Color.parseColor("#fc0000"), pattern.getCurrentTextColor());
            assertEquals(orders.get(i).getNum() + "亩/年", ((TextView) row.findViewById(R.id.tv_danwei)).getText().toString());
        }
        assertTrue(orders.stream().allMatch(o -> !o.getGoods_name().equals("果树认养")));
    }

    @Test
    public void anAdoptionOrdersContentsTakeOneRowKindPerGoodsType() {
        // Order 800 of user 1 has four sub-items, and the adapter gives them view types 1, 2, 3
        // and 3, one type per kind of goods.
        RenyangdingdanDetailBean.DataBean order = body(calls.order("800", "1", "token-1")).getData();
        RenyangneirongAdapter adapter = new RenyangneirongAdapter(context, order.getSub(), BaseApplication.getDisplayOptions());
        assertEquals(Arrays.asList(1, 2, 3, 3), Arrays.asList(adapter.getItemViewType(0), adapter.getItemViewType(1),
                adapter.getItemViewType(2), adapter.getItemViewType(3)));
        assertEquals("2人", text(adapter, 0, R.id.tv_cantuan).getText().toString());
        assertEquals("100", text(adapter, 1, R.id.tv_aixinzhi).getText().toString());
        View goods = adapter.getView(2, null, parent);
        // The goods row shows the quantity as "x" followed by the count.
        assertEquals("x2", ((TextView) goods.findViewById(R.id.iv_shangpin_car)).getText().toString());
        // a price of "0" hides the price and its sign
        assertEquals(View.GONE, goods.findViewById(R.id.tv_shangpin_danjia).getVisibility());
        assertEquals("已发货", ((TextView) goods.findViewById(R.id.tv_state)).getText().toString());
    }

    @Test
    public void adoptionItemsShowAtMostThreeTags() {
        List<RenyangBean.DataBean> items = body(calls.adoptions(1, 918)).getData();
        CsaRenyangAdapter adapter = new CsaRenyangAdapter(context, items, BaseApplication.getDisplayOptions());
        for (int i = 0; i < items.size(); i++) {
            View row = adapter.getView(i, null, parent);
            // The tag group holds min(3, keywords) children: an item with five keywords shows
            // three tags and one with two shows two.
            assertEquals(Math.min(3, items.get(i).getKeywords().size()), ((ViewGroup) row.findViewById(R.id.mygroup)).getChildCount());
            assertEquals(items.get(i).getShop_price(), ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
        }
    }

    @Test
    public void aFarmsProductsShowTheLoveBlockOnlyWithPoints() {
        List<ProductBean.DataBean> products = body(calls.farmProducts("800", 1)).getData();
        NongchangshangpinAdapter adapter = new NongchangshangpinAdapter(context, products, BaseApplication.getDisplayOptions(), BaseApplication.getReleaseBitmap());
        for (int i = 0; i < products.size(); i++) {
            View row = adapter.getView(i, null, parent);
            // A non-zero exchange_integral shows tv_lovenum; only then is the total label checked,
            // which is the zongjia1 string followed by shop_price.
            boolean points = products.get(i).getExchange_integral() != 0;
            assertEquals(points ? View.VISIBLE : View.GONE, row.findViewById(R.id.tv_lovenum).getVisibility());
            if (points) {
                assertEquals(context.getString(R.string.zongjia1) + products.get(i).getShop_price(),
                        ((TextView) row.findViewById(R.id.tv_zongjia)).getText().toString());
            }
        }
    }

    @Test
    public void thePictureListsShowOneRowPerPicture() {
        NongChangHDDetailAdapter pictures = new NongChangHDDetailAdapter(context, Arrays.asList("http://127.0.0.1:8090/img/a.png"),
                BaseApplication.getDisplayOptions(), BaseApplication.getReleaseBitmap());
        assertEquals(1, pictures.getCount());
        // This row is only built, which checks that rendering an image row does not throw.
        pictures.getView(0, null, parent);
        NongchangchanpinAdapter named = new NongchangchanpinAdapter(context, new ArrayList<>(Arrays.asList("茶叶", "大米")),
                new ArrayList<>(Arrays.asList("http://127.0.0.1:8090/img/a.png", "http://127.0.0.1:8090/img/b.png")));
        // The names list and the URL list are matched by position, so row 1 shows the second name.
        assertEquals("大米", text(named, 1, R.id.tv_gv_home).getText().toString());
    }
}
