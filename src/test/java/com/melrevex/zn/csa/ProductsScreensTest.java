/*
 * Robolectric tests of the product list, category, detail, favourite and fashion screens, run
 * against the local server's store. setUp snapshots the cart and collect tables, and tearDown puts
 * them back, so additions made here don't leak into other test classes. Helpers read row text, tap
 * rows, and simulate finger drags. pullUp scrolls to the end before dragging, because only a drag
 * at the list's end asks for the next page. Expected counts are mostly computed from the store
 * itself, so the tests follow its contents rather than fixed numbers. The TestSupport helpers
 * cover screens that are closed or left while their requests are still in flight or failing.
 */
package com.melrevex.zn.csa;

import static com.melrevex.zn.csa.TestSupport.closedWhile;
import static com.melrevex.zn.csa.TestSupport.leftBeforeItsAnswers;
import static com.melrevex.zn.csa.TestSupport.login;
import static com.melrevex.zn.csa.TestSupport.next;
import static com.melrevex.zn.csa.TestSupport.server;
import static com.melrevex.zn.csa.TestSupport.settle;
import static com.melrevex.zn.csa.TestSupport.shownAlone;
import static com.melrevex.zn.csa.TestSupport.waitFor;
import static com.melrevex.zn.csa.TestSupport.withNoAnswer;
import static com.melrevex.zn.csa.TestSupport.withServerError;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.HeaderGridView;
import com.handmark.pulltorefresh.library.PullToRefreshHeadGridView;
import com.melrevex.zn.csa.activity.Classification1Activity;
import com.melrevex.zn.csa.activity.ClassificationActivity;
import com.melrevex.zn.csa.activity.CsaRenyangActivity;
import com.melrevex.zn.csa.activity.MyCollectionActivity;
import com.melrevex.zn.csa.activity.NongChangHuoDongDetailActivity;
import com.melrevex.zn.csa.activity.QingwaShishangActivity;
import com.melrevex.zn.csa.activity.QueRenDingDanActivity;
import com.melrevex.zn.csa.activity.ShiShangShangpinActivity;
import com.melrevex.zn.csa.activity.ShoppingCar1Activity;
import com.melrevex.zn.csa.activity.ShishangListActivity;
import com.melrevex.zn.csa.fragment.SSSYClassFragment;
import com.melrevex.zn.csa.fragment.ShangpinFragment;
import com.melrevex.zn.csa.fragment.ShiShangShangpinFragment;
import com.melrevex.zn.csa.fragment.ShishangShouyeFragment;
import com.melrevex.zn.csa.bean.ShishangProductBean;
import com.melrevex.zn.csa.activity.SSSYClassActivity;
import com.melrevex.zn.csa.activity.SSSYClassShangPinActivity;
import com.melrevex.zn.csa.activity.SearchActivity;
import com.melrevex.zn.csa.activity.ShangShanshiyiActivity;
import com.melrevex.zn.csa.activity.TourismActivity;
import com.melrevex.zn.csa.activity.ShangPinDetailNewActivity;
import com.melrevex.zn.csa.activity.ShangpinActivity;
import com.melrevex.zn.csa.activity.ShangpinMoreClassActivity;
import com.melrevex.zn.csa.activity.YonghupingjiaActivity;
import com.melrevex.zn.csa.bean.ProductBean;
import com.melrevex.zn.csa.tool.GoodsViewGroup;
import com.melrevex.zn.csa.util.MyUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What the product, category, detail, favourite and fashion screens do, through those screens. */
@RunWith(RobolectricTestRunner.class)
public class ProductsScreensTest {

    /**
     * The store tables the tests change. Index i of before holds the snapshot of WRITTEN[i].
     */
    private static final String[] WRITTEN = {"cart", "collect"};
    private final List<List<Map<String, Object>>> before = new ArrayList<>();
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        for (String table : WRITTEN) {
            List<Map<String, Object>> rows = new ArrayList<>();
            // Each row map is copied, so later edits to a live row don't change the snapshot.
            server().store.table(table).forEach(row -> rows.add(new LinkedHashMap<>(row)));
            before.add(rows);
        }
    }

    /** The carts and favourites these tests fill go back to what they were, for the tests of other areas. */
    @After
    public void tearDown() {
        settle();
        for (int i = 0; i < WRITTEN.length; i++) {
            // The live list is cleared and refilled instead of replaced, because table() hands out
            // the list the store itself keeps.
            server().store.table(WRITTEN[i]).clear();
            server().store.table(WRITTEN[i]).addAll(before.get(i));
        }
    }

    /**
     * Returns false when no toast has been shown. Toasts with a custom view are read through its
     * toasttext view, and others through Robolectric's recorded text.
     */
    private static boolean toasted(String text) {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return false;
        }
        View view = toast.getView() == null ? null : toast.getView().findViewById(R.id.toasttext);
        return text.equals(view != null ? ((TextView) view).getText().toString() : ShadowToast.getTextOfLatestToast());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Builds a fresh row for the position with a null convertView, so the text comes from the
     * adapter's current data.
     */
    private static String rowText(AdapterView<?> list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    private static void tapRow(AdapterView<?> list, int position) {
        // Passes the built row as the clicked view and the position as the id as well.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** A finger drag on the view from one height to another. */
    private static void drag(View view, float from, float to) {
        // Sends one down, ten moves evenly spaced in distance and 10 ms apart, and an up at 200
        // ms. For from 400 to 0, the moves land at 360, 320 … 0.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, to, 0));
    }

    /** Scrolls the list to its end and drags it up there, as a finger asks for the next page. */
    private static void pullUp(AdapterView<?> list, View pull) {
        // Selecting the last row scrolls it into view. The wait lets layout catch up before the
        // drag, otherwise the pull would not start at the list's end.
        list.setSelection(count(list) - 1);
        waitFor(() -> list.getLastVisiblePosition() == count(list) - 1);
        drag(pull, 400, 0);
    }

    private static int count(AdapterView<?> list) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        // -1 while the list has no adapter, so a wait for any real count stays false until the
        // adapter is set.
        return adapter == null ? -1 : adapter.getCount();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The user's cart rows of the product (and spec key, or none). */
    private static long inCart(int goodsId, Object key) {
        // Adds up goods_num across user 1's cart rows for the goods id. A null key becomes the
        // string "null" through String.valueOf and is compared to Api.text of the row's key.
        long n = 0;
        for (Map<String, Object> c : server().store.where("cart", "userid", 1)) {
            if (stubserver.Store.same(c.get("goods_id"), goodsId) && stubserver.Api.text(c.get("key")).equals(String.valueOf(key))) {
                n += stubserver.Api.longOf(c.get("goods_num"));
            }
        }
        return n;
    }

    /**
     * Opens the product list for one category, and the activity runs setup, which starts its first
     * load.
     */
    private static ShangpinActivity category(String ptypeid, String typeid, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShangpinActivity.class)
                .putExtra("ptypeid", ptypeid).putExtra("typeid", typeid).putExtra("title", title);
        return Robolectric.buildActivity(ShangpinActivity.class, intent).setup().get();
    }

    @Test
    public void aCategoryListSortsBySalesPriceAndNewestAndOpensTheTappedProduct() {
        ShangpinActivity activity = category("2", "21", "五谷杂粮");
        ListView list = activity.findViewById(R.id.content_view);
        assertEquals("五谷杂粮", text(activity, R.id.tv_name));
        // Category 21 holds 6 products, all of them on the first page.
        waitFor(() -> count(list) == 6);
        assertEquals("有机小米", rowText(list, 0, R.id.tv_shangpin_name));
        // a product without love value shows its shop price
        assertEquals("28.00", rowText(list, 0, R.id.tv_shangpin_danjia));

        RadioButton price = activity.findViewById(R.id.rb_jiage);
        // the first tap on price asks for the rising order twice (its checked and its click listener)
        price.performClick();
        // Settled rather than awaited, because two identical requests are outstanding. Afterwards
        // the first row is the cheapest.
        settle();
        assertEquals("黑米", rowText(list, 0, R.id.tv_shangpin_name));
        // The second tap flips the order, so the most expensive product comes first.
        price.performClick();
        waitFor(() -> "高山有机绿茶".equals(rowText(list, 0, R.id.tv_shangpin_name)));
        ((RadioButton) activity.findViewById(R.id.rb_zuixin)).performClick();
        waitFor(() -> "有机小米礼盒".equals(rowText(list, 1, R.id.tv_shangpin_name)));

        tapRow(list, 1);
        // Tapping row 1 opens the detail with the row's goods id as a String.
        assertEquals("409", next(activity, ShangPinDetailNewActivity.class).getStringExtra("goods_id"));

        // closed while a refresh is on its way
        ActivityController<ShangpinActivity> closed = Robolectric.buildActivity(ShangpinActivity.class, activity.getIntent()).setup();
        waitFor(() -> count((ListView) closed.get().findViewById(R.id.content_view)) == 6);
        closedWhile(closed, () -> closed.get().new MyShangpinListener().onRefresh(closed.get().findViewById(R.id.refresh_view)));
    }

    @Test
    public void aSearchListsTheMatchesAndPullingUpLoadsTheNextPageUntilThereIsNoMore() {
        // An empty search text matches every product the search covers.
        Intent intent = new Intent(app, ShangpinActivity.class).putExtra("search", "search").putExtra("text", "");
        ShangpinActivity activity = Robolectric.buildActivity(ShangpinActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.content_view);
        waitFor(() -> count(list) == 10);
        // The search doesn't return products of top category 1, so they are left out of the
        // expected total.
        long all = server().store.table("product").stream().filter(p -> stubserver.Api.longOf(p.get("ptypeid")) != 1).count();
        View pull = activity.findViewById(R.id.refresh_view);
        // (all + 9) / 10 is the page count rounded up. With 23 products that is 3 pages: page 2
        // shows 20 rows, page 3 shows 23.
        for (int page = 2; page <= (all + 9) / 10; page++) {
            int shown = Math.min(page * 10, (int) all);
            pullUp(list, pull);
            waitFor(() -> count(list) == shown);
        }
        // One more pull after the last page loads nothing and shows the no-more toast; the count
        // stays at all.
        pullUp(list, pull);
        waitFor(() -> toasted(activity.getString(R.string.zanwugengduo)));
        assertEquals(all, count(list));
    }

    @Test
    public void aListRowsCartButtonAddsAProductWithoutSpecsAndAsksToLogInFirst() {
        ShangpinActivity loggedOut = category("2", "21", "五谷杂粮");
        ListView rows = loggedOut.findViewById(R.id.content_view);
        waitFor(() -> count(rows) == 6);
        // With no login the cart button only toasts, and nothing is sent.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_shangpin_car).performClick();
        assertTrue(toasted(app.getString(R.string.ninweidenglu)));

        login(app);
        // Goods 13 has no specs, so its cart row carries no key.
        long before = inCart(13, null);
        ShangpinActivity activity = category("2", "21", "五谷杂粮");
        ListView list = activity.findViewById(R.id.content_view);
        waitFor(() -> count(list) == 6);
        int oats = -1;
        for (int i = 0; i < 6; i++) {
            // Keeps the index of the last row named 高山燕麦. It stays -1 if none is named that.
            oats = "高山燕麦".equals(rowText(list, i, R.id.tv_shangpin_name)) ? i : oats;
        }
        // A goods without specs is added directly from its row, with no popup.
        list.getAdapter().getView(oats, null, list).findViewById(R.id.iv_shangpin_car).performClick();
        waitFor(() -> toasted("加入购物车成功"));
        assertEquals(before + 1, inCart(13, null));
    }

    @Test
    public void theSpecPopupOfAListRowAddsTheChosenSpecAndQuantityToTheCart() {
        login(app);
        ShangpinActivity activity = category("2", "21", "五谷杂粮");
        ListView list = activity.findViewById(R.id.content_view);
        waitFor(() -> count(list) == 6);
        int black = -1;
        for (int i = 0; i < 6; i++) {
            black = "黑米".equals(rowText(list, i, R.id.tv_shangpin_name)) ? i : black;
        }
        list.getAdapter().getView(black, null, list).findViewById(R.id.iv_shangpin_car).performClick();
        // Goods 12 has specs, so its cart button opens the popup instead of adding to the cart.
        PopupWindow window = popup();
        View sheet = window.getContentView();
        assertTrue(window.isShowing());
        // A dimming layer is shown behind the popup while it is open.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.all_choice_layout).getVisibility());
        // The popup opened from a list row offers only the cart, not buying now.
        assertEquals(View.GONE, sheet.findViewById(R.id.btn_lijigoumai).getVisibility());
        GoodsViewGroup<?> specs = sheet.findViewById(R.id.mygroup);
        // The spec buttons are added once the spec request answers.
        waitFor(() -> specs.getChildCount() == 2);
        assertEquals("黑米", text(sheet, R.id.tv_pop_name));
        assertEquals("28.00", text(sheet, R.id.tv_pop_price));
        // The second spec has its own price and stock, and the popup updates both.
        specs.getChildAt(1).performClick();
        assertEquals("50.40", text(sheet, R.id.tv_pop_price));
        assertEquals("库存30件", text(sheet, R.id.tv_store_count));

        // The count can't go below 1, so the down button at 1 leaves it there.
        sheet.findViewById(R.id.btn_down).performClick();
        assertEquals("1", text(sheet, R.id.tv_shangpin_num));
        sheet.findViewById(R.id.btn_add).performClick();
        sheet.findViewById(R.id.btn_add).performClick();
        // Two taps on add from 1 give 3. The second spec's key is "2", which is why the cart is
        // read with that key.
        long before = inCart(12, "2");
        sheet.findViewById(R.id.btn_gouwuche).performClick();
        // Adding to the cart closes the popup and hides the dimming layer before the answer
        // arrives.
        assertFalse(window.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.all_choice_layout).getVisibility());
        waitFor(() -> toasted("加入购物车成功"));
        assertEquals(before + 3, inCart(12, "2"));
    }

    private static ShangPinDetailNewActivity detail(int goodsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShangPinDetailNewActivity.class).putExtra("goods_id", goodsId + "");
        ShangPinDetailNewActivity activity = Robolectric.buildActivity(ShangPinDetailNewActivity.class, intent).setup().get();
        // The buy bar only becomes visible once the detail has loaded, so returning after this
        // means the screen is filled.
        waitFor(() -> activity.findViewById(R.id.ll_shangpin_foot).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void theDetailShowsTheProductItsPicturesAndCommentsAndSharesIt() {
        ShangPinDetailNewActivity activity = detail(16);
        assertEquals("红富士苹果", text(activity, R.id.tv_shangpin_name));
        assertEquals("39.00", text(activity, R.id.tv_jiage));
        ViewPager pictures = activity.findViewById(R.id.vp);
        assertEquals(1, pictures.getAdapter().getCount());
        // With a single picture the page dots are hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.dot_1).getVisibility());
        ListView comments = activity.findViewById(R.id.lv_shangpin_pingjia);
        assertEquals(5, count(comments));
        // the tabs scroll the page to the details and back to the top
        ScrollView page = activity.findViewById(R.id.scl_shangpindetail);
        ((RadioGroup) activity.findViewById(R.id.rg_nav_content)).getChildAt(2).performClick();
        // Idles the main looper 300 ms of virtual time, so the smooth scroll started by the tab
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(page.getScrollY() > 0);
        ((RadioGroup) activity.findViewById(R.id.rg_nav_content)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, page.getScrollY());

        // Cleared so that only log lines from this share tap are searched.
        ShadowLog.clear();
        activity.findViewById(R.id.rl_fenxiang).performClick();
        boolean shared = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OnekeyShare")) {
            // The share is checked through the log, which must carry both the goods name and its
            // H5 detail path.
            shared |= item.msg.contains("红富士苹果") && item.msg.contains("/H5/Goodsdetail/index?id=16");
        }
        assertTrue(shared);

        activity.findViewById(R.id.tv_more_pingjia).performClick();
        Intent more = next(activity, YonghupingjiaActivity.class);
        ActivityController<YonghupingjiaActivity> screen = Robolectric.buildActivity(YonghupingjiaActivity.class, more).setup();
        YonghupingjiaActivity all = screen.get();
        ListView rows = all.findViewById(R.id.content_view);
        // The first page holds 10 of the goods' comments, and a pull at the end loads the rest.
        waitFor(() -> count(rows) == 10);
        pullUp(rows, all.findViewById(R.id.refresh_view));
        int total = server().store.where("comment", "proid", 16).size();
        waitFor(() -> count(rows) == total);
        // closed while a refresh is on its way
        closedWhile(screen, () -> all.new PingjiaListener().onRefresh(all.findViewById(R.id.refresh_view)));
    }

    @Test
    public void theDetailsFavouriteBoxAddsAndRemovesTheFavourite() {
        login(app);
        ShangPinDetailNewActivity activity = detail(17);
        CheckBox favourite = activity.findViewById(R.id.cb_shoucang);
        // The first tap adds the favourite and the second removes it, each confirmed by its own
        // toast and by the collect rows.
        favourite.performClick();
        waitFor(() -> toasted("收藏成功"));
        assertTrue(server().store.where("collect", "userid", 1).stream().anyMatch(c -> stubserver.Store.same(c.get("proid"), 17)));
        favourite.performClick();
        waitFor(() -> toasted("已取消收藏"));
        assertFalse(server().store.where("collect", "userid", 1).stream().anyMatch(c -> stubserver.Store.same(c.get("proid"), 17)));
    }

    @Test
    public void theDetailAddsToTheCartAndBuysNowWithOrWithoutSpecs() {
        login(app);
        ShangPinDetailNewActivity plain = detail(13);
        long before = inCart(13, null);
        plain.findViewById(R.id.btn_gouwuche).performClick();
        waitFor(() -> toasted("加入购物车成功"));
        assertEquals(before + 1, inCart(13, null));
        // Buying now without specs opens the order confirmation directly, with count 1 and no key
        // extra.
        plain.findViewById(R.id.btn_goumai).performClick();
        Intent buy = next(plain, QueRenDingDanActivity.class);
        assertEquals("13", buy.getStringExtra("good_id"));
        assertEquals("1", buy.getStringExtra("num"));
        assertNull(buy.getStringExtra("key"));

        ShangPinDetailNewActivity withSpecs = detail(12);
        // With specs, buy now opens the spec popup first. Its first spec is preselected, so the
        // key is "1".
        withSpecs.findViewById(R.id.btn_goumai).performClick();
        View sheet = popup().getContentView();
        assertTrue(popup().isShowing());
        GoodsViewGroup<?> specs = sheet.findViewById(R.id.mygroup);
        waitFor(() -> specs.getChildCount() == 2);
        // One tap on add from 1 makes the quantity 2.
        sheet.findViewById(R.id.btn_add).performClick();
        sheet.findViewById(R.id.btn_lijigoumai).performClick();
        Intent spec = next(withSpecs, QueRenDingDanActivity.class);
        assertEquals("12", spec.getStringExtra("good_id"));
        assertEquals("2", spec.getStringExtra("num"));
        assertEquals("1", spec.getStringExtra("key"));
    }

    @Test
    public void theSubcategoryTabsShowAllOfTheCategoryThenEachSubcategoryChosenFromTheChipPanel() {
        Intent intent = new Intent(app, ShangpinMoreClassActivity.class).putExtra("pid", "2").putExtra("name", "五谷杂粮");
        ShangpinMoreClassActivity activity = Robolectric.buildActivity(ShangpinMoreClassActivity.class, intent).setup().get();
        assertEquals("五谷杂粮", text(activity, R.id.tv_name));
        RadioGroup tabs = activity.findViewById(R.id.rg_nav_content);
        // Tab 0 shows the whole category, and the other two are its subcategories.
        waitFor(() -> tabs.getChildCount() == 3);
        assertEquals("禽蛋肉类", ((RadioButton) tabs.getChildAt(2)).getText().toString());
        // Every product of top category 2. They all fit on the first page, so the pull below finds
        // nothing more.
        int all = server().store.where("product", "ptypeid", 2).size();
        waitFor(() -> page(activity, 0) != null);
        ListView first = page(activity, 0).findViewById(R.id.content_view);
        waitFor(() -> count(first) == all);
        pullUp(first, page(activity, 0).findViewById(R.id.refresh_view));
        waitFor(() -> toasted(activity.getString(R.string.zanwugengduo)));
        assertEquals(all, count(first));

        // Opens the chip panel of subcategories. Tapping chip 2 closes the panel and moves the
        // pager to page 2.
        activity.findViewById(R.id.iv_down_more).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_class).getVisibility());
        GridView chips = activity.findViewById(R.id.nsc_class);
        chips.getAdapter().getView(2, null, chips).findViewById(R.id.btn_class_gv).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_class).getVisibility());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.mViewPager)).getCurrentItem());
        waitFor(() -> page(activity, 2) != null);
        ListView eggs = page(activity, 2).findViewById(R.id.content_view);
        // Counts the products whose typeid is one of the types with parent 22.
        waitFor(() -> count(eggs) == server().store.table("product").stream().filter(p -> server().store.where("type", "parent_id", 22)
                .stream().anyMatch(t -> stubserver.Store.same(t.get("typeid"), p.get("typeid")))).count());
        tapRow(eggs, 0);
        // Tapping the first row opens the detail with that row's goods id.
        assertEquals(((ProductBean.DataBean) eggs.getAdapter().getItem(0)).getGoods_id() + "",
                next(activity, ShangPinDetailNewActivity.class).getStringExtra("goods_id"));

        // a page left before its request fails lets the failure go
        Bundle grains = new Bundle();
        // The page fragment's argument for top category 2, given to fragments shown on their own,
        // outside the pager.
        grains.putInt("shangpinptypeid", 2);
        withNoAnswer("/api/product/lists", () -> leftBeforeItsAnswers(shownAlone(new ShangpinFragment(), grains)));
        // and one left while a refresh is on its way lets the new list go
        ShangpinFragment refreshed = shownAlone(new ShangpinFragment(), grains);
        waitFor(() -> count(refreshed.getView().findViewById(R.id.content_view)) == all);
        // Starts a refresh through the fragment's listener, then leaves the page before the answer
        // arrives.
        refreshed.new ShangpinListener().onRefresh(refreshed.getView().findViewById(R.id.refresh_view));
        leftBeforeItsAnswers(refreshed);
    }

    @Test
    public void aCategoryWithOneSubcategoryHasTwoTabsThatStillScrollTheStrip() {
        Intent fruit = new Intent(app, ShangpinMoreClassActivity.class).putExtra("pid", "3").putExtra("name", "新鲜水果");
        ActivityController<ShangpinMoreClassActivity> screen = Robolectric.buildActivity(ShangpinMoreClassActivity.class, fruit).setup();
        RadioGroup two = screen.get().findViewById(R.id.rg_nav_content);
        waitFor(() -> two.getChildCount() == 2);
        // RadioGroup.check takes a view id, not an index, so this checks the button whose id is 1.
        two.check(1);
        settle();
        // the tab lists are shared by every such screen: this one goes before the next test opens another
        screen.pause().stop().destroy();
    }

    /** The view of the tab's page, once the pager has made it. */
    private static View page(ShangpinMoreClassActivity activity, int position) {
        // The support FragmentPagerAdapter tags each page as android:switcher:<pager
        // id>:<position>, so the page is found by that tag. null means it isn't made yet.
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + position);
        return page == null ? null : page.getView();
    }

    @Test
    public void theCategoryTabListsEachCategoryAndATappedSubcategoryOpensItsScreen() {
        ClassificationActivity activity = Robolectric.buildActivity(ClassificationActivity.class).setup().get();
        RadioGroup tabs = activity.findViewById(R.id.rg_nav_content);
        ListView sections = activity.findViewById(R.id.lv_class);
        // The number of top-level categories; each one gets a tab and a section in the list.
        int tops = server().store.where("type", "parent_id", 0).size();
        waitFor(() -> tabs.getChildCount() == tops && count(sections) == tops);
        assertEquals("五谷杂粮", ((RadioButton) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(2).performClick();
        // Runs the scroll the tab tap posted, so the first visible position is read after it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, sections.getFirstVisiblePosition());

        // Section 1 is category 2. Its grid item 1 opens the product list for subcategory 22.
        GridView grains = sections.getAdapter().getView(1, null, sections).findViewById(R.id.nsc_class);
        tapRow(grains, 1);
        Intent list = next(activity, ShangpinActivity.class);
        assertEquals("22", list.getStringExtra("typeid"));
        assertEquals("2", list.getStringExtra("ptypeid"));
        assertEquals("禽蛋肉类", list.getStringExtra("title"));
        // Section 0's first item opens the tourism screen instead of a product list.
        tapRow((GridView) sections.getAdapter().getView(0, null, sections).findViewById(R.id.nsc_class), 0);
        assertEquals("长征红旅", next(activity, TourismActivity.class).getStringExtra("title"));
        // Looks for the adoption tab by label, so its section index follows the store's contents.
        int adoption = -1;
        for (int i = 0; i < tops; i++) {
            adoption = "认养".equals(((RadioButton) tabs.getChildAt(i)).getText().toString()) ? i : adoption;
        }
        tapRow((GridView) sections.getAdapter().getView(adoption, null, sections).findViewById(R.id.nsc_class), 0);
        assertEquals("919", next(activity, CsaRenyangActivity.class).getStringExtra("typeid"));

        activity.findViewById(R.id.rl_class_search).performClick();
        next(activity, SearchActivity.class);
        // Clears the finishing flag Robolectric recorded, so the checks below see only what the
        // back presses do.
        shadowOf(activity).resetIsFinishing();
        // The first back press only shows the exit toast, and the second finishes the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(toasted(activity.getString(R.string.exit)));
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());

        // a shop with only two categories shows their two tabs
        List<Map<String, Object>> types = server().store.table("type");
        List<Map<String, Object>> all = new ArrayList<>(types);
        // Removes every top-level type except 1 and 2 while holding the store's monitor, as the
        // restore does, so code that locks the store sees the list either before or after the
        // change.
        synchronized (server().store) {
            types.removeIf(t -> stubserver.Store.same(t.get("parent_id"), 0) && !stubserver.Store.same(t.get("typeid"), 1)
                    && !stubserver.Store.same(t.get("typeid"), 2));
        }
        try {
            RadioGroup two = Robolectric.buildActivity(ClassificationActivity.class).setup().get().findViewById(R.id.rg_nav_content);
            waitFor(() -> two.getChildCount() == 2);
            two.getChildAt(1).performClick();
            settle();
        } finally {
            synchronized (server().store) {
                types.clear();
                types.addAll(all);
            }
        }

        // a failed category request says so and takes the loading overlay away
        ClassificationActivity[] failed = new ClassificationActivity[1];
        // A one-element array, because the lambda can only assign to an effectively final
        // variable.
        withServerError("/api/type/lists", () -> failed[0] = Robolectric.buildActivity(ClassificationActivity.class).setup().get());
        assertTrue(toasted(app.getString(R.string.qingqiushibai)));
        assertEquals(View.GONE, failed[0].findViewById(R.id.rl_loading).getVisibility());
    }

    @Test
    public void theTwoPaneBrowserShowsTheFirstCategorysSubcategoriesThenThoseOfTheTappedOne() {
        Classification1Activity activity = Robolectric.buildActivity(Classification1Activity.class).setup().get();
        ListView categories = activity.findViewById(R.id.lv_list1);
        waitFor(() -> count(categories) == server().store.where("type", "parent_id", 0).size());
        // Before any tap, the grid shows the subcategories of top category 1.
        waitFor(() -> count((GridView) activity.findViewById(R.id.nav_class)) == server().store.where("type", "parent_id", 1).size());
        GridView farm = activity.findViewById(R.id.nav_class);
        tapRow(farm, 1);
        assertEquals("田园生活", next(activity, TourismActivity.class).getStringExtra("title"));

        tapRow(categories, 1);
        // The grid is looked up again on every check and must also show the right second item, so
        // an old list of the same size doesn't count.
        waitFor(() -> {
            GridView grid = activity.findViewById(R.id.nav_class);
            return count(grid) == 2 && "禽蛋肉类".equals(rowText(grid, 1, R.id.tv_class));
        });
        tapRow((GridView) activity.findViewById(R.id.nav_class), 1);
        Intent list = next(activity, ShangpinActivity.class);
        assertEquals("22", list.getStringExtra("typeid"));
        assertEquals("2", list.getStringExtra("ptypeid"));

        activity.findViewById(R.id.rl_search).performClick();
        next(activity, SearchActivity.class);
    }

    @Test
    public void theArticleTabsListTheArticlesUnderTheBannerAndAnArticlesProductsOpenTheirDetail() {
        SSSYClassActivity activity = Robolectric.buildActivity(SSSYClassActivity.class).setup().get();
        RadioGroup tabs = activity.findViewById(R.id.rg_nav_content);
        waitFor(() -> tabs.getChildCount() == 3);
        assertEquals("综合", ((RadioButton) tabs.getChildAt(0)).getText().toString());
        assertEquals("养生食谱", ((RadioButton) tabs.getChildAt(2)).getText().toString());
        waitFor(() -> sssyPage(activity, 0) != null);
        ListView all = sssyPage(activity, 0).findViewById(R.id.content_view);
        // the banner is the list's first row
        waitFor(() -> count(all) == 1 + server().store.where("content", "catid_parent", 15).size());
        tabs.getChildAt(2).performClick();
        waitFor(() -> sssyPage(activity, 2) != null);
        ListView recipes = sssyPage(activity, 2).findViewById(R.id.content_view);
        // Tab 2 lists the articles of category 17, and row 1 is the first article.
        waitFor(() -> count(recipes) == 1 + server().store.where("content", "catid", 17).size());
        assertEquals("小米南瓜粥", rowText(recipes, 1, R.id.tv_title));
        tapRow(recipes, 1);
        Intent article = next(activity, ShangShanshiyiActivity.class);
        assertEquals("402", article.getStringExtra("article_id"));
        // The article screen gets its id and a status of "1" as String extras.
        assertEquals("1", article.getStringExtra("status"));

        Intent linked = new Intent(app, SSSYClassShangPinActivity.class).putExtra("article_id", "402");
        SSSYClassShangPinActivity products = Robolectric.buildActivity(SSSYClassShangPinActivity.class, linked).setup().get();
        assertEquals(app.getString(R.string.guanlianshangpin), text(products, R.id.tv_name));
        GridView grid = products.findViewById(R.id.content_view);
        // Article 402 is linked to two goods.
        waitFor(() -> count(grid) == 2);
        assertEquals("有机小米礼盒", rowText(grid, 0, R.id.tv_youxuan));
        tapRow(grid, 0);
        assertEquals("409", next(products, ShangPinDetailNewActivity.class).getStringExtra("goods_id"));

        // a page left before its request fails lets the failure go
        Bundle articles = new Bundle();
        articles.putInt("sssyclass", 15);
        withNoAnswer("/api/content/lists", () -> leftBeforeItsAnswers(shownAlone(new SSSYClassFragment(), articles)));
    }

    private static View sssyPage(SSSYClassActivity activity, int position) {
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + position);
        return page == null ? null : page.getView();
    }

    @Test
    public void theFashionHomeShowsBannersBrandsAndRecommendedProductsThatOpenTheirLists() {
        QingwaShishangActivity activity = Robolectric.buildActivity(QingwaShishangActivity.class).setup().get();
        // Waits for the brand strip, which appears only after the fragment's view has been made.
        waitFor(() -> activity.findViewById(R.id.ll_xiangce) != null);
        LinearLayout brands = activity.findViewById(R.id.ll_xiangce);
        PullToRefreshHeadGridView products = activity.findViewById(R.id.gv_shishangshouye);
        HeaderGridView grid = products.getRefreshableView();
        ViewPager banners = activity.findViewById(R.id.vp);
        long recommended = server().store.where("product", "ptypeid", 910).stream()
                .filter(p -> stubserver.Api.longOf(p.get("is_recommend")) == 1).count();
        // The grid's adapter has two positions before the products; getItem(2) below is the first
        // recommended one.
        waitFor(() -> brands.getChildCount() == 3 && grid.getAdapter() != null && grid.getAdapter().getCount() == 2 + recommended
                && banners.getAdapter() != null);
        assertEquals(2, banners.getAdapter().getCount());
        // With two banners the third dot is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.dot_2).getVisibility());

        brands.getChildAt(1).performClick();
        Intent brand = next(activity, ShishangListActivity.class);
        assertEquals("秦岭本草", brand.getStringExtra("name"));
        assertEquals("2", brand.getStringExtra("brand_id"));
        ShishangProductBean.DataBean first = (ShishangProductBean.DataBean) grid.getAdapter().getItem(2);
        grid.performItemClick(null, 2, 2);
        assertEquals(first.getGoods_id() + "", next(activity, ShangPinDetailNewActivity.class).getStringExtra("goods_id"));
        banners.getChildAt(0).performClick();
        Intent banner = next(activity, ShishangListActivity.class);
        assertEquals("秋冬护肤", banner.getStringExtra("name"));
        assertEquals("911", banner.getStringExtra("typeid"));
        // the four picture slots open the list of their category
        waitFor(() -> {
            activity.findViewById(R.id.iv_img4).performClick();
            Intent slot = shadowOf(activity).getNextStartedActivity();
            return "时尚推荐4".equals(slot.getStringExtra("name")) && "912".equals(slot.getStringExtra("typeid"));
        });
        activity.findViewById(R.id.iv_img1).performClick();
        Intent slot = next(activity, ShishangListActivity.class);
        assertEquals("时尚推荐1", slot.getStringExtra("name"));
        assertEquals("911", slot.getStringExtra("typeid"));

        // a page left before its requests end lets their answers go
        withNoAnswer("/api/product/lists", () -> leftBeforeItsAnswers(shownAlone(new ShishangShouyeFragment(), new Bundle())));
    }

    @Test
    public void theFashionListOfABrandFiltersByTheEfficacyTabs() {
        Intent intent = new Intent(app, ShishangListActivity.class).putExtra("name", "商山花草").putExtra("brand_id", "1");
        ShishangListActivity activity = Robolectric.buildActivity(ShishangListActivity.class, intent).setup().get();
        assertEquals("商山花草", text(activity, R.id.tv_name));
        RadioGroup tabs = activity.findViewById(R.id.rg_nav_content);
        GridView grid = activity.findViewById(R.id.gv_shishang);
        // Four tabs, the first taking any efficacy, with the grid filled by all of brand 1's
        // fashion goods.
        waitFor(() -> tabs.getChildCount() == 4 && count(grid) == fashion(1, 0));
        assertEquals("补水", ((RadioButton) tabs.getChildAt(1)).getText().toString());
        // Tab 2 filters to efficacy 2, which the store row of the first product shown must have.
        tabs.getChildAt(2).performClick();
        waitFor(() -> count(grid) == fashion(1, 2));
        ShishangProductBean.DataBean whitening = (ShishangProductBean.DataBean) grid.getAdapter().getItem(0);
        assertEquals(2, stubserver.Api.longOf(server().store.find("product", "goods_id", whitening.getGoods_id()).get("efficacy_id")));
        tapRow(grid, 0);
        assertEquals(whitening.getGoods_id() + "", next(activity, ShangPinDetailNewActivity.class).getStringExtra("goods_id"));
        // a pull down reloads the tab that is chosen
        drag(activity.findViewById(R.id.refresh_view), 0, 400);
        waitFor(() -> activity.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        assertEquals(fashion(1, 2), count(grid));
        activity.findViewById(R.id.iv_search).performClick();
        next(activity, SearchActivity.class);
    }

    /** The fashion products (top category 910) of the brand and efficacy (0: any). */
    private static int fashion(int brand, int efficacy) {
        // brand and efficacy are compared to the store values through Api.longOf. An efficacy of 0
        // skips the efficacy filter.
        return (int) server().store.where("product", "ptypeid", 910).stream()
                .filter(p -> stubserver.Api.longOf(p.get("brand_id")) == brand
                        && (efficacy == 0 || stubserver.Api.longOf(p.get("efficacy_id")) == efficacy)).count();
    }

    @Test
    public void theFashionTabActivityOpensAndItsTabPageFiltersByEfficacy() {
        ShiShangShangpinActivity activity = Robolectric.buildActivity(ShiShangShangpinActivity.class).setup().get();
        // The activity alone sets no pager adapter, so its tab page is tested as a fragment shown
        // on its own.
        assertNull(((ViewPager) activity.findViewById(R.id.mViewPager)).getAdapter());

        Bundle args = new Bundle();
        args.putInt("shangpinTypeid", 911);
        Fragment page = shownAlone(new ShiShangShangpinFragment(), args);
        FragmentActivity host = page.getActivity();
        RadioGroup tabs = page.getView().findViewById(R.id.rg_nav_content);
        GridView grid = page.getView().findViewById(R.id.gv_shishang);
        int skin = server().store.where("product", "typeid", 911).size();
        // The page's efficacy tabs and all of type 911's products show first.
        waitFor(() -> tabs.getChildCount() == 4 && count(grid) == skin);
        // Tab 3 leaves a single product, whose tap opens goods 404.
        tabs.getChildAt(3).performClick();
        waitFor(() -> count(grid) == 1);
        assertEquals("野玫瑰紧致眼霜", rowText(grid, 0, R.id.tv_youxuan));
        tapRow(grid, 0);
        assertEquals("404", next(host, ShangPinDetailNewActivity.class).getStringExtra("goods_id"));

        // a failed efficacy request says so and takes the loading overlay away
        Fragment[] failed = new Fragment[1];
        withServerError("/api/effect/lists", () -> failed[0] = shownAlone(new ShiShangShangpinFragment(), args));
        assertTrue(toasted(app.getString(R.string.qingqiushibai)));
        assertEquals(View.GONE, failed[0].getView().findViewById(R.id.rl_loading).getVisibility());

        // a page left before its efficacies arrive lets them go
        leftBeforeItsAnswers(shownAlone(new ShiShangShangpinFragment(), args));
    }

    @Test
    public void myFavouritesListGoodsAndActivitiesOpenThemAndDeleteTheCheckedOnes() {
        // Switches the saved login to user 2. Its favourites are then rebuilt, so the counts below
        // don't depend on earlier tests.
        MyUtil.getMySp(app).edit().putInt(app.getString(R.string.userid), 2).putString(app.getString(R.string._token), "token-2").commit();
        server().store.table("collect").removeIf(c -> stubserver.Store.same(c.get("userid"), 2));
        // Goods 17 and 19 appear in the goods tab, and 2 in the activity tab.
        for (int proid : new int[]{17, 19, 2}) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userid", 2L);
            row.put("proid", (long) proid);
            server().store.insert("collect", "collect_id", row);
        }
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.content_view);
        waitFor(() -> count(list) == 2);
        assertEquals("香菇干", rowText(list, 0, R.id.tv_shangpin_name));
        tapRow(list, 1);
        assertEquals("17", next(activity, ShangPinDetailNewActivity.class).getStringExtra("goods_id"));

        RadioGroup tabs = activity.findViewById(R.id.rg_nav_content);
        tabs.getChildAt(1).performClick();
        waitFor(() -> count(list) == 1 && "亲子插秧体验".equals(rowText(list, 0, R.id.tv_ly_name)));
        tapRow(list, 0);
        assertEquals("2", next(activity, NongChangHuoDongDetailActivity.class).getStringExtra("proid"));
        tabs.getChildAt(0).performClick();
        waitFor(() -> count(list) == 2);

        CheckBox edit = activity.findViewById(R.id.cb_bianji);
        // Edit mode shows the delete bar and disables the other tab.
        edit.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_bianji).getVisibility());
        assertFalse(tabs.getChildAt(1).isEnabled());
        // Deleting with nothing checked only shows a toast.
        activity.findViewById(R.id.btn_delcollection).performClick();
        assertTrue(toasted(app.getString(R.string.qingxuanze)));
        ((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.cb_shop)).performClick();
        activity.findViewById(R.id.btn_delcollection).performClick();
        waitFor(() -> toasted("已取消收藏") && count(list) == 1);
        // the delete reloads the list twice: the second answer is shown before going on
        settle();
        assertEquals("猕猴桃", rowText(list, 0, R.id.tv_shangpin_name));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_bianji).getVisibility());
        // Two of the three rows are left: the unchecked goods and the activity.
        assertEquals(2, server().store.where("collect", "userid", 2).size());

        edit.performClick();
        ((CheckBox) activity.findViewById(R.id.cb_all)).performClick();
        activity.findViewById(R.id.btn_delcollection).performClick();
        waitFor(() -> activity.findViewById(R.id.ll_kong).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, edit.getVisibility());
    }

    private static View openSpecs(ShangpinActivity activity, String name) {
        ListView list = activity.findViewById(R.id.content_view);
        for (int i = 0; i < count(list); i++) {
            // Taps the cart button of each row with the name. Then it waits until the popup shows
            // that name, since its data arrives by request.
            if (name.equals(rowText(list, i, R.id.tv_shangpin_name))) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.iv_shangpin_car).performClick();
            }
        }
        View sheet = popup().getContentView();
        waitFor(() -> name.equals(text(sheet, R.id.tv_pop_name)));
        return sheet;
    }

    @Test
    public void theSpecPopupKeepsOneAtLeastForgetsTheSpecOfTheLastProductAndAsksGuestsToLogIn() {
        ShangpinActivity guest = category("2", "21", "五谷杂粮");
        waitFor(() -> count((ListView) guest.findViewById(R.id.content_view)) == 6);
        View sheet = openSpecs(guest, "黑米");
        sheet.findViewById(R.id.btn_down).performClick();
        // Going below 1 is refused with a toast as well.
        assertEquals(app.getString(R.string.zuihao), ShadowToast.getTextOfLatestToast());
        sheet.findViewById(R.id.btn_gouwuche).performClick();
        // A guest's cart tap in the popup closes it and asks for a login.
        assertTrue(toasted(app.getString(R.string.ninweidenglu)));
        assertFalse(popup().isShowing());

        login(app);
        ShangpinActivity activity = category("2", "21", "五谷杂粮");
        waitFor(() -> count((ListView) activity.findViewById(R.id.content_view)) == 6);
        View rice = openSpecs(activity, "黑米");
        ((GoodsViewGroup<?>) rice.findViewById(R.id.mygroup)).getChildAt(1).performClick();
        rice.findViewById(R.id.iv_cancel).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.all_choice_layout).getVisibility());
        // the next product's sheet starts again from its own first spec
        View oil = openSpecs(activity, "小磨香油");
        // Key "11" is the spec the oil's popup starts on, so the add must land there rather than
        // on the spec picked for the rice.
        long before = inCart(22, "11");
        oil.findViewById(R.id.btn_gouwuche).performClick();
        waitFor(() -> toasted("加入购物车成功"));
        assertEquals(before + 1, inCart(22, "11"));
    }

    @Test
    public void theDetailAsksGuestsToLogInAndShowsWhenAProductHasNoComments() {
        ShangPinDetailNewActivity activity = detail(13);
        // Goods 13 has no comments: the empty view shows, and the more button opens nothing.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_pinglunkong).getVisibility());
        activity.findViewById(R.id.tv_more_pingjia).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The detail's web view loads the H5 page for the goods, built from R.string.url.
        assertEquals(app.getString(R.string.url) + "/H5/Goodsdetail/index?id=13",
                shadowOf((android.webkit.WebView) activity.findViewById(R.id.wv)).getLastLoadedUrl());
        activity.findViewById(R.id.btn_gouwuche).performClick();
        assertTrue(toasted(app.getString(R.string.ninweidenglu)));
        activity.findViewById(R.id.btn_goumai).performClick();
        assertTrue(toasted(app.getString(R.string.ninweidenglu)));
        ((CheckBox) activity.findViewById(R.id.cb_shoucang)).performClick();
        // For a guest the favourite box only shows a toast, which comes asynchronously.
        waitFor(() -> toasted(app.getString(R.string.dengluhoushoucang)));

        activity.findViewById(R.id.rl_class_shop).performClick();
        // The cart icon opens the cart screen with flag_car set to its own name.
        assertEquals("flag_car", next(activity, ShoppingCar1Activity.class).getStringExtra("flag_car"));

        // a detail that the server answers with an error says so, without the buy bar or the loading overlay
        ShangPinDetailNewActivity[] failed = new ShangPinDetailNewActivity[1];
        withServerError("/api/product/details", () -> failed[0] = Robolectric.buildActivity(ShangPinDetailNewActivity.class,
                new Intent(app, ShangPinDetailNewActivity.class).putExtra("goods_id", "13")).setup().get());
        assertTrue(toasted(app.getString(R.string.qingqiushibai)));
        // A failed detail never shows the buy bar, and the loading overlay goes away.
        assertEquals(View.GONE, failed[0].findViewById(R.id.ll_shangpin_foot).getVisibility());
        assertEquals(View.GONE, failed[0].findViewById(R.id.rl_loading).getVisibility());
    }

    @Test
    public void buyingNowAProductOutOfStockIsRefused() {
        login(app);
        Map<String, Object> eyeCream = server().store.find("product", "goods_id", 404);
        // The old stock is kept, so the finally block can put it back whatever the test outcome.
        Object stock = eyeCream.get("store_count");
        eyeCream.put("store_count", 0L);
        try {
            ShangPinDetailNewActivity activity = detail(404);
            // Goods 404 has no specs, so buy now checks the stock directly and refuses with a
            // toast.
            activity.findViewById(R.id.btn_goumai).performClick();
            assertTrue(toasted(app.getString(R.string.kucunbuzu)));
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            eyeCream.put("store_count", stock);
        }
    }

    @Test
    public void aGuestsFavouritesShowTheEmptyPageAndASearchWithoutMatchesToo() {
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.ll_kong).getVisibility() == View.VISIBLE);
        // A guest's favourites screen hides the edit box along with showing the empty view.
        assertEquals(View.GONE, activity.findViewById(R.id.cb_bianji).getVisibility());

        Intent intent = new Intent(app, ShangpinActivity.class).putExtra("search", "search").putExtra("text", "没有这种商品");
        ShangpinActivity search = Robolectric.buildActivity(ShangpinActivity.class, intent).setup().get();
        assertEquals("没有这种商品", text(search, R.id.tv_search_content));
        waitFor(() -> search.findViewById(R.id.ll_kong).getVisibility() == View.VISIBLE);
        // A search with no matches hides the list and shows the empty view.
        assertEquals(View.GONE, search.findViewById(R.id.refresh_view).getVisibility());
        search.findViewById(R.id.rl_class_search).performClick();
        next(search, SearchActivity.class);
        // The search button opens the search screen and also finishes this one.
        assertTrue(search.isFinishing());
    }

    @Test
    public void aPullDownReloadsTheFirstPageInTheChosenSort() {
        // Subcategory 915 has more than 10 products, so the full list needs a second page.
        int all = server().store.where("product", "typeid", 915).size();
        ShangpinActivity activity = category("914", "915", "蔬菜");
        ListView list = activity.findViewById(R.id.content_view);
        waitFor(() -> count(list) == 10);
        RadioButton price = activity.findViewById(R.id.rb_jiage);
        // As in the first test, the first tap settles on rising prices, and the second waits for
        // falling prices.
        price.performClick();
        settle();
        assertEquals("有机西红柿", rowText(list, 0, R.id.tv_shangpin_name));
        price.performClick();
        waitFor(() -> "甜玉米".equals(rowText(list, 0, R.id.tv_shangpin_name)));
        pullUp(list, activity.findViewById(R.id.refresh_view));
        waitFor(() -> count(list) == all);
        // After the second page the falling order ends with the cheapest product.
        assertEquals("有机西红柿", rowText(list, all - 1, R.id.tv_shangpin_name));
        list.setSelection(0);
        waitFor(() -> list.getFirstVisiblePosition() == 0);
        // A pull down from the top reloads only the first page, and keeps the falling order.
        drag(activity.findViewById(R.id.refresh_view), 0, 400);
        waitFor(() -> count(list) == 10);
        assertEquals("甜玉米", rowText(list, 0, R.id.tv_shangpin_name));
        tapRow(list, 0);
        assertEquals("910", next(activity, ShangPinDetailNewActivity.class).getStringExtra("goods_id"));
    }
}
