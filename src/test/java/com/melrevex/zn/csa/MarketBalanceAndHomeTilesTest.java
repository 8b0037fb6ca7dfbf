/*
 * Robolectric tests that open the balance screen, the home tab's banners and tiles, the market,
 * the tourism tabs, the help centre and the search results, and compare what they show with the
 * rows in server().store. setUp starts the server and keeps the application context before each
 * test, and tearDown runs settle() after it. next() yields the intent a screen started for an
 * expected class, which lets a test check the extras or build that next screen itself. count() and
 * pullUpToTheEnd() measure and page the grids, tourismTab() finds the page behind a tab, and
 * firstRow() reads which product a list's first row opens.
 */
package com.melrevex.zn.csa;

import static com.melrevex.zn.csa.TestSupport.login;
import static com.melrevex.zn.csa.TestSupport.next;
import static com.melrevex.zn.csa.TestSupport.server;
import static com.melrevex.zn.csa.TestSupport.settle;
import static com.melrevex.zn.csa.TestSupport.toast;
import static com.melrevex.zn.csa.TestSupport.waitFor;
import static com.melrevex.zn.csa.TestSupport.withServerError;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.HeaderGridView;
import com.handmark.pulltorefresh.library.PullToRefreshHeadGridView;
import com.melrevex.zn.csa.activity.AigoujishiActivity;
import com.melrevex.zn.csa.activity.ChongZhiActivity;
import com.melrevex.zn.csa.activity.CsaActivity;
import com.melrevex.zn.csa.activity.Home2Activity;
import com.melrevex.zn.csa.activity.MingxiActivity;
import com.melrevex.zn.csa.activity.MyYueActivity;
import com.melrevex.zn.csa.activity.NongChangHuoDongListActivity;
import com.melrevex.zn.csa.activity.NongChangListActivity;
import com.melrevex.zn.csa.activity.Person1Activity;
import com.melrevex.zn.csa.activity.QingwaShishangActivity;
import com.melrevex.zn.csa.activity.SSSYClassActivity;
import com.melrevex.zn.csa.activity.ShangPinDetailNewActivity;
import com.melrevex.zn.csa.activity.ShangShanshiyiActivity;
import com.melrevex.zn.csa.activity.ShangpinActivity;
import com.melrevex.zn.csa.activity.ShangpinMoreClassActivity;
import com.melrevex.zn.csa.activity.ShilinghuoshuActivity;
import com.melrevex.zn.csa.activity.ShoppingCar1Activity;
import com.melrevex.zn.csa.activity.TixianActivity;
import com.melrevex.zn.csa.activity.TourismActivity;
import com.melrevex.zn.csa.activity.XieyiHtmlActivity;
import com.melrevex.zn.csa.activity.YoujicantingListActivity;
import com.melrevex.zn.csa.bean.ProductBean;
import com.melrevex.zn.csa.fragment.TourismFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The balance screen, the home tab's other banners and tiles, the market's paging, the tourism
 * tabs, the help centre and sorted search results, through their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketBalanceAndHomeTilesTest {

    /**
     * Application context, set in setUp, used for login() and for reading string resources.
     */
    private Context app;

    @Before
    public void setUp() {
        // The server is started before every test, so each screen's first request has something to
        // answer it.
        server();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        settle();
    }

    private static int count(AdapterView<?> list) {
        // A list that has no adapter yet counts as 0, so polls can call this before the screen has
        // set one.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Pulls the grid up from its last row until the screen stops growing it; returns the count. */
    private static int pullUpToTheEnd(PullToRefreshHeadGridView pull) {
        HeaderGridView grid = pull.getRefreshableView();
        // Starting at -1 makes the loop run at least once, even on an empty grid; it stops after
        // the first pull that adds no rows.
        int before = -1;
        while (before != count(grid)) {
            before = count(grid);
            // Moving the selection to the last row puts the grid at its end, where dragging
            // upwards turns into a pull-up instead of a scroll.
            grid.setSelection(before - 1);
            // the pull-up ends a second after its answer
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            long t = SystemClock.uptimeMillis();
            // The drag starts 20 px above the bottom edge and moves in ten even steps to y = 20;
            // for a height of 800 it starts at 780 and is at 780 + (20 - 780) * 5 / 10 = 400 after
            // the fifth step.
            float from = pull.getHeight() - 20;
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
            for (int i = 1; i <= 10; i++) {
                pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + (20 - from) * i / 10, 0));
            }
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 20, 0));
            // Copied into its own local so the lambda can read the count as it was before this
            // pull.
            int n = before;
            // Passes when the pull added rows, or when a toast appeared because the screen had
            // nothing more to add; in that case the count stays the same and the loop ends.
            waitFor(() -> count(grid) > n || toast() != null);
        }
        // Returns the count that the last pull did not change, which is the full number of rows
        // the screen will list.
        return before;
    }

    // ---- the balance screen

    @Test
    public void theBalanceScreenShowsTheServersBalanceAndOpensDetailsRechargeAndWithdrawal() {
        login(app);
        String balance = (String) server().store.find("user", "userid", 1).get("user_money");
        // The screen is started with 0.01 as its balance, and the wait below looks for the
        // server's stored value in its place.
        MyYueActivity yue = Robolectric.buildActivity(MyYueActivity.class, new Intent().putExtra("yue", "0.01")).setup().get();
        TextView shown = yue.findViewById(R.id.tv_yue);
        waitFor(() -> balance.equals(shown.getText().toString()));
        yue.findViewById(R.id.tv_mingxi).performClick();
        next(yue, MingxiActivity.class);
        yue.findViewById(R.id.btn_chongzhi).performClick();
        next(yue, ChongZhiActivity.class);
        yue.findViewById(R.id.btn_tixian).performClick();
        // The withdrawal screen receives the balance the screen now shows, passed as its "yue"
        // extra.
        assertEquals(balance, next(yue, TixianActivity.class).getStringExtra("yue"));
        yue.findViewById(R.id.rl_back).performClick();
        assertTrue(yue.isFinishing());
    }

    @Test
    public void loggedOutTheBalanceScreenKeepsTheBalanceItWasGiven() {
        // nobody is logged in
        MyYueActivity yue = Robolectric.buildActivity(MyYueActivity.class, new Intent().putExtra("yue", "0")).setup().get();
        // the server refuses (code 103) once the call is done and its answer handed to the screen
        settle();
        // With no one logged in, the text still shows the "0" the screen was given.
        assertEquals("0", ((TextView) yue.findViewById(R.id.tv_yue)).getText().toString());
        yue.findViewById(R.id.btn_tixian).performClick();
        // The withdrawal screen is handed that given value as well.
        assertEquals("0", next(yue, TixianActivity.class).getStringExtra("yue"));
    }

    // ---- the home tab's banners and tiles not yet tapped

    @Test
    public void theHomeBannersTurnAndEachTileAndLinkOpensItsScreen() {
        Home2Activity home = Robolectric.buildActivity(Home2Activity.class).setup().get();
        // headerView is read by reflection, and every tile and banner below is looked up inside
        // it.
        View header = ReflectionHelpers.getField(home, "headerView");
        GridView food = header.findViewById(R.id.gv_nongchangchanpin);
        android.support.v4.view.ViewPager banners = header.findViewById(R.id.vp);
        // the pager lays out its pages once the header is in the grid, after the grid's first page
        waitFor(() -> food.getAdapter() != null && banners.getAdapter() != null && banners.getChildCount() > 0);

        // every 4 s the next banner shows; a tap opens the one showing: 64 fashion, 1 and 2 a web page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Four seconds after the first page has loaded, the pager has moved to item 1.
        assertEquals(1, banners.getCurrentItem());
        banners.getChildAt(0).performClick();
        next(home, QingwaShishangActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        banners.getChildAt(0).performClick();
        // The next turn shows a banner whose web page opens with the banner's name and address as
        // extras.
        Intent page = next(home, XieyiHtmlActivity.class);
        assertEquals("有机好物", page.getStringExtra("name"));
        assertEquals("http://127.0.0.1:8090/H5/Gongyi/index?article_id=1&from=banner", page.getStringExtra("url"));

        GridView top = header.findViewById(R.id.gv_home_top);
        // The four top tiles, at positions 0 to 3, each open their own list screen in this order;
        // performItemClick takes the row's position and id, with no view.
        Class<?>[] tiles = {NongChangListActivity.class, com.melrevex.zn.csa.activity.CaisonganjiaListActivity.class, YoujicantingListActivity.class, CsaActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            top.performItemClick(null, i, i);
            next(home, tiles[i]);
        }
        GridView columns = header.findViewById(R.id.gv_tuijian);
        // In the recommended columns, position 0 opens the class screen, 1 opens
        // ShilinghuoshuActivity and 3 opens the fashion screen.
        columns.performItemClick(null, 0, 0);
        next(home, SSSYClassActivity.class);
        columns.performItemClick(null, 1, 1);
        next(home, ShilinghuoshuActivity.class);
        columns.performItemClick(null, 3, 3);
        next(home, QingwaShishangActivity.class);
        header.findViewById(R.id.iv_youjicanting).performClick();
        next(home, YoujicantingListActivity.class);
        header.findViewById(R.id.tv_gengduo).performClick();
        next(home, NongChangHuoDongListActivity.class);

        // a food-category tile lists the products of its category, all and by its subcategories' tabs
        food.performItemClick(null, 0, 0);
        Intent category = next(home, ShangpinMoreClassActivity.class);
        // The category tile passes its type id as "pid", and the "name" extra must equal that
        // type's stored name.
        Map<String, Object> type = server().store.find("type", "typeid", category.getStringExtra("pid"));
        assertEquals(String.valueOf(type.get("name")), category.getStringExtra("name"));
        ShangpinMoreClassActivity products = Robolectric.buildActivity(ShangpinMoreClassActivity.class, category).setup().get();
        // The nav group should hold one "all" tab plus one tab for each stored type whose
        // parent_id is this category.
        int subcategories = server().store.where("type", "parent_id", type.get("typeid")).size();
        assertTrue(subcategories > 0);
        waitFor(() -> ((RadioGroup) products.findViewById(R.id.rg_nav_content)).getChildCount() == subcategories + 1);
        waitFor(() -> {
            // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
            // position 0 is the "all" page; the wait ends once its list has rows.
            Fragment all = products.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0");
            return all != null && all.getView() != null && count((AdapterView<?>) all.getView().findViewById(R.id.content_view)) > 0;
        });
    }

    @Test
    public void theHomeTabOffersANewerVersionOnceItsProductsHaveLoaded() {
        login(app);
        Home2Activity home = Robolectric.buildActivity(Home2Activity.class).setup().get();
        // The wait ends once the home tab has shown its version dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's text must be the faxianxinbanben string resource.
        assertEquals(home.getString(R.string.faxianxinbanben), ((TextView) offer.findViewById(R.id.tv_dialog)).getText().toString());
        // The cancel button must dismiss the dialog.
        offer.findViewById(R.id.btn_dialog_quxiao).performClick();
        assertTrue(!offer.isShowing());
    }

    // ---- the market

    @Test
    public void theEmptyCartOpensTheMarketWhichPagesUpToItsLastProductAndThenSaysThereIsNoMore() {
        // This test does not call login(), and the cart's header is expected to show its empty
        // view.
        ShoppingCar1Activity cart = Robolectric.buildActivity(ShoppingCar1Activity.class).setup().get();
        View empty = ReflectionHelpers.getField(cart, "headerView");
        waitFor(() -> empty.findViewById(R.id.rl_kong_car).getVisibility() == View.VISIBLE);
        empty.findViewById(R.id.btn_quguangguang).performClick();
        // The market is built from the intent the cart's button started, so it opens as a real tap
        // would open it.
        AigoujishiActivity market = Robolectric.buildActivity(AigoujishiActivity.class, next(cart, AigoujishiActivity.class)).setup().get();
        PullToRefreshHeadGridView pull = market.findViewById(R.id.gv_aigoushiji);
        // The market's first page holds 10 products.
        waitFor(() -> count(pull.getRefreshableView()) == 10);
        assertEquals(app.getString(R.string.aigoujishi), ((TextView) market.findViewById(R.id.tv_name)).getText().toString());
        // The expected total counts every stored product whose ptypeid is none of the four listed
        // values.
        long all = server().store.table("product").stream()
                .filter(p -> !Arrays.asList("1", "914", "918", "910").contains(String.valueOf(p.get("ptypeid")))).count();
        assertEquals(all, pullUpToTheEnd(pull));
        // Paging stops with this toast once no products are left.
        assertEquals("没有更多数据了", toast());

        // after a failed first load, pulling up starts from the first page
        AigoujishiActivity[] failed = new AigoujishiActivity[1];
        // withServerError makes the product list endpoint fail while the market is built; the
        // loading view must still end up hidden.
        withServerError("/api/product/lists", () -> failed[0] = Robolectric.buildActivity(AigoujishiActivity.class).setup().get());
        assertEquals(View.GONE, failed[0].findViewById(R.id.rl_loading).getVisibility());
        // The end-of-list toast from the first market would otherwise satisfy the wait in
        // pullUpToTheEnd straight away, before any rows arrive.
        ShadowToast.reset();
        // Even after the failed first load, pulling up still reaches the full product count.
        assertEquals(all, pullUpToTheEnd(failed[0].findViewById(R.id.gv_aigoushiji)));
    }

    /** The page of the tourism tab with this title, once the pager shows it. */
    private static View tourismTab(TourismActivity tourism, RadioGroup tabs, int position) {
        // A tap on the tab must move the pager to the same position.
        tabs.getChildAt(position).performClick();
        assertEquals(position, ((android.support.v4.view.ViewPager) tourism.findViewById(R.id.mViewPager)).getCurrentItem());
        // The tab's label is matched with a stored type name to get the type id that the tab's
        // page was created for.
        Object typeid = server().store.find("type", "name", ((TextView) tabs.getChildAt(position)).getText().toString()).get("typeid");
        for (Fragment f : tourism.getSupportFragmentManager().getFragments()) {
            // The page's "tour" int argument is compared as text with the stored typeid, so a
            // typeid stored as a string still matches.
            if (f instanceof TourismFragment && String.valueOf(typeid).equals("" + f.getArguments().getInt("tour"))) {
                return f.getView();
            }
        }
        // Fails the test when no tourism page carries this type id.
        throw new AssertionError("no page for " + typeid);
    }

    @Test
    public void otherTourismTabsListTheirCategorysToursOrSayThereAreNone() {
        TourismActivity tourism = Robolectric.buildActivity(TourismActivity.class, new Intent()
                .putExtra("typeid", "12").putExtra("ptypeid", "1").putExtra("title", "田园生活")).setup().get();
        RadioGroup tabs = tourism.findViewById(R.id.rg_nav_content);
        // The wait ends once more than two tabs have arrived from the server.
        waitFor(() -> tabs.getChildCount() > 2);
        AdapterView<?> first = tourismTab(tourism, tabs, 0).findViewById(R.id.lv_tour);
        Object typeid = server().store.find("type", "name", ((TextView) tabs.getChildAt(0)).getText().toString()).get("typeid");
        List<Map<String, Object>> tours = server().store.where("product", "typeid", typeid);
        // Only products with ptypeid "1" in this category count as its tours.
        tours.removeIf(p -> !"1".equals(String.valueOf(p.get("ptypeid"))));
        // The first page holds at most 10 tours: 13 stored tours show 10 rows, 4 show 4.
        waitFor(() -> count(first) == Math.min(10, tours.size()));
        // each row shows its tour's category and region
        for (int i = 0; i < count(first); i++) {
            // Passing null as the view to reuse makes the adapter build each row afresh.
            View row = first.getAdapter().getView(i, null, first);
            Map<String, Object> tour = server().store.find("product", "goods_id", ((ProductBean.DataBean) first.getAdapter().getItem(i)).getGoods_id());
            assertEquals(tour.get("typename"), ((TextView) row.findViewById(R.id.tv_typename)).getText().toString());
            assertEquals(tour.get("com_region"), ((TextView) row.findViewById(R.id.tv_staraddress1)).getText().toString());
        }
        first.performItemClick(null, 0, 0);
        // The first row's tap passes the first stored tour's goods_id as "proid", so the list
        // keeps the store's order.
        assertEquals(String.valueOf(tours.get(0).get("goods_id")),
                next(tourism, com.melrevex.zn.csa.activity.NongChangHuoDongDetailActivity.class).getStringExtra("proid"));
        // the last category has no tours yet
        View empty = tourismTab(tourism, tabs, tabs.getChildCount() - 1);
        // The empty category's page must show its empty-state view.
        waitFor(() -> empty.findViewById(R.id.ll_kong).getVisibility() == View.VISIBLE);
    }

    // ---- the 商山食议 article page as the Me tab's help centre

    @Test
    public void theHelpCentreOpensItsArticleInTheArticlePage() throws Exception {
        Person1Activity me = Robolectric.buildActivity(Person1Activity.class).setup().get();
        ((GridView) me.findViewById(R.id.gv_person)).performItemClick(null, 7, 7);
        ShangShanshiyiActivity help = Robolectric.buildActivity(ShangShanshiyiActivity.class,
                next(me, ShangShanshiyiActivity.class)).setup().get();
        assertEquals(app.getString(R.string.bangzhuzhongxin), ((TextView) help.findViewById(R.id.tv_name)).getText().toString());
        // The help centre hides the link to related products.
        assertEquals(View.GONE, help.findViewById(R.id.tv_guanlianshangpin).getVisibility());
        // the page the web view loads is there
        String url = shadowOf((WebView) help.findViewById(R.id.wv)).getLastLoadedUrl();
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        try {
            assertEquals(200, page.getResponseCode());
        } finally {
            // The connection is closed in finally, so it is released even when the assertion
            // fails.
            page.disconnect();
        }
    }

    // ---- search results

    /** The goods id that a tap on the list's first row opens. */
    private static String firstRow(Activity activity, AdapterView<?> list) {
        // Each call taps the first row again and returns the goods_id extra of the detail screen
        // that tap started.
        list.performItemClick(null, 0, 0);
        return next(activity, ShangPinDetailNewActivity.class).getStringExtra("goods_id");
    }

    @Test
    public void sortingTheSearchResultsKeepsToTheSearchWords() {
        ShangpinActivity results = Robolectric.buildActivity(ShangpinActivity.class,
                new Intent().putExtra("search", "search").putExtra("text", "小米")).setup().get();
        AdapterView<?> list = results.findViewById(R.id.content_view);
        List<Map<String, Object>> matches = new ArrayList<>();
        for (Map<String, Object> p : server().store.table("product")) {
            // Expected results are the stored products whose name contains the search text and
            // whose ptypeid is not "1".
            if (String.valueOf(p.get("goods_name")).contains("小米") && !"1".equals(String.valueOf(p.get("ptypeid")))) {
                matches.add(p);
            }
        }
        waitFor(() -> count(list) == matches.size());
        // Sorted by price, parsed as a double, cheapest first.
        matches.sort(Comparator.comparingDouble(p -> Double.parseDouble(String.valueOf(p.get("shop_price")))));
        // price: the first tap sorts upwards, the next downwards; the first asks twice (its checked
        // and its click listener), and both answers are in before the next tap
        results.findViewById(R.id.rb_jiage).performClick();
        settle();
        // firstRow runs inside the poll, so each check taps the row again until the cheapest match
        // comes first.
        waitFor(() -> String.valueOf(matches.get(0).get("goods_id")).equals(firstRow(results, list)));
        results.findViewById(R.id.rb_jiage).performClick();
        // A second tap sorts downwards, so the last product in the upward list must now come
        // first.
        waitFor(() -> String.valueOf(matches.get(matches.size() - 1).get("goods_id")).equals(firstRow(results, list)));
        // Sorting must keep the same matches, with none added or dropped.
        assertEquals(matches.size(), count(list));
        // newest first
        matches.sort(Comparator.comparingLong(p -> -Long.parseLong(String.valueOf(p.get("goods_id")))));
        results.findViewById(R.id.rb_zuixin).performClick();
        waitFor(() -> String.valueOf(matches.get(0).get("goods_id")).equals(firstRow(results, list)));
        // The newest-first order must also keep to the same matches.
        assertEquals(matches.size(), count(list));
    }
}
