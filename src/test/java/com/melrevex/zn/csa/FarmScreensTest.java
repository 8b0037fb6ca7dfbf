/*
 * Drives the farm list, farm detail, farm-activity and adoption screens under Robolectric and
 * checks what they show and start against rows in the store that server() exposes. Each test
 * builds an activity, waits with waitFor until the asynchronous answers reach the views, then
 * compares views, toasts and started intents with queries on store tables such as com, product,
 * rorder, collect and comment. setUp calls server() before every test and tearDown calls settle()
 * after it. Tests that call login expect the signed-in user's rows under userid 1. The helpers
 * text, drag, tab, row, contents and activitiesPulledUpOnce hold the shared lookups, the pull
 * gestures and the polling.
 */
package com.melrevex.zn.csa;

import static com.melrevex.zn.csa.TestSupport.leftBeforeItsAnswers;
import static com.melrevex.zn.csa.TestSupport.login;
import static com.melrevex.zn.csa.TestSupport.next;
import static com.melrevex.zn.csa.TestSupport.server;
import static com.melrevex.zn.csa.TestSupport.settle;
import static com.melrevex.zn.csa.TestSupport.shownAlone;
import static com.melrevex.zn.csa.TestSupport.toast;
import static com.melrevex.zn.csa.TestSupport.waitFor;
import static com.melrevex.zn.csa.TestSupport.withNoAnswer;
import static com.melrevex.zn.csa.TestSupport.withServerError;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.HeaderGridView;
import com.handmark.pulltorefresh.library.PullToRefreshHeadGridView;
import com.melrevex.zn.csa.activity.AddressListActivity;
import com.melrevex.zn.csa.activity.ChanPinNeiRongActivity;
import com.melrevex.zn.csa.activity.CsaRenyangActivity;
import com.melrevex.zn.csa.activity.LogisticsDetailActivity;
import com.melrevex.zn.csa.activity.NongChangDetailActivity;
import com.melrevex.zn.csa.activity.NongChangHuoDongListActivity;
import com.melrevex.zn.csa.activity.NongChangHuoDongDetailActivity;
import com.melrevex.zn.csa.activity.NongChangListActivity;
import com.melrevex.zn.csa.activity.PaySuccessActivity;
import com.melrevex.zn.csa.activity.QueRenDingDanActivity;
import com.melrevex.zn.csa.activity.RenyangDetailActivity;
import com.melrevex.zn.csa.activity.RenyangOrderDetailActivity;
import com.melrevex.zn.csa.activity.RenyangOrderListActivity;
import com.melrevex.zn.csa.activity.ShangPinDetailNewActivity;
import com.melrevex.zn.csa.activity.XieyiHtmlActivity;
import com.melrevex.zn.csa.activity.YonghupingjiaActivity;
import com.melrevex.zn.csa.alipay.PayDemoActivity;
import com.melrevex.zn.csa.bean.AddressListBean;
import com.melrevex.zn.csa.bean.NongChangTypeBean;
import com.melrevex.zn.csa.bean.ProductBean;
import com.melrevex.zn.csa.bean.RenyangOrderListBean;
import com.melrevex.zn.csa.fragment.NongchangchanpinFragment;
import com.melrevex.zn.csa.fragment.NongchangxiangxiFragment;
import com.melrevex.zn.csa.tool.PullToRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** What the farm and adoption screens do, through those screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FarmScreensTest {

    /**
     * Runs before each test, so server() has been called before any activity below is built.
     */
    @Before
    public void setUp() {
        server();
    }

    /**
     * JUnit runs this after every test, including failed ones, so settle() is called whatever the
     * outcome.
     */
    @After
    public void tearDown() {
        settle();
    }

    private static String text(View parent, int id) {
        // The id must name a TextView in the given tree: another view type throws
        // ClassCastException, and a missing id gives null and then a NullPointerException.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A finger drag on the view from one height to another. */
    private static void drag(View view, float from, float to) {
        // Advances the main looper clock by 100 ms and runs what is due, so the gesture starts
        // after work already posted, such as pending layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Every event shares this down time; event times run t, then t+10 to t+100 for the moves,
        // then t+200 for the lift.
        long t = SystemClock.uptimeMillis();
        // The x position stays at 100 and the meta state at 0; only y changes during the drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten evenly spaced moves: drag(view, 400, 0) sends y = 360, 320, …, 40, 0, with the
            // last move landing exactly on the target.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10, 0));
        }
        // The lift comes at the target height, so the gesture ends where the last move left it.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, to, 0));
    }

    /**
     * The first page holds ten farms after the two header positions; one pull-up must load every
     * remaining row of the com table, and a second pull-up must report that nothing more exists.
     */
    @Test
    public void theFarmListPagesThroughTheFarmsUnderTheRecruitBanner() {
        // setup() takes the activity through create, start, resume and visible, so its first
        // request has been sent when get() returns.
        NongChangListActivity farms = Robolectric.buildActivity(NongChangListActivity.class).setup().get();
        PullToRefreshHeadGridView pull = farms.findViewById(R.id.content_view);
        HeaderGridView grid = pull.getRefreshableView();
        // 2 + 10: the header row fills adapter positions 0 and 1, and the first page adds ten
        // farms.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2 + 10);
        // The expected total comes from the table itself, so the test still holds if the store
        // gains or loses farms, as long as they fit in two pages.
        int all = server().store.table("com").size();
        // Scrolling to the last position puts the grid at its end, which is where an upward drag
        // counts as a pull-up instead of a scroll.
        grid.setSelection(grid.getAdapter().getCount() - 1);
        // Drags from 20 px above the bottom edge to 20 px below the top edge, an upward finger
        // movement.
        drag(pull, pull.getHeight() - 20, 20);
        // After this pull-up the adapter holds every farm plus the two header positions.
        waitFor(() -> grid.getAdapter().getCount() == 2 + all);
        // Selects the new last position, 2 + all − 1, so the next drag again starts at the end of
        // the grid.
        grid.setSelection(2 + all - 1);
        // the pull-up ends a second after its answer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The second pull-up has no further page to load.
        drag(pull, pull.getHeight() - 20, 20);
        // The expected toast text is compared exactly, so a change in wording fails this wait.
        waitFor(() -> "没有更多数据了".equals(toast()));

        // the header row takes positions 0 and 1: position 2 is the first farm
        grid.performItemClick(null, 2, 2);
        // Position 2 maps to row 0 of the com table, so the grid order must match the store order;
        // the id is compared as a string because the extra is a string.
        assertEquals("" + server().store.table("com").get(0).get("suppliers_id"),
                next(farms, NongChangDetailActivity.class).getStringExtra("suppliers_id"));
        // The recruit banner opens the HTML screen with a fixed name and url extra.
        farms.findViewById(R.id.iv_zhaomu).performClick();
        Intent recruit = next(farms, XieyiHtmlActivity.class);
        assertEquals("农场招募", recruit.getStringExtra("name"));
        // The url must match exactly, query parameters included.
        assertEquals("http://127.0.0.1:8090/H5/Zhaomu/index?from=app&posid=409", recruit.getStringExtra("url"));
    }

    /**
     * Opens farm 800 and checks its header, its three tabs, the product tab's item routing and its
     * end-of-list toast, the contact tab and the back button, then the product fragment's failure
     * paths.
     */
    @Test
    public void aFarmsDetailShowsItsHeadAndThreeTabsWhoseProductsOpenTheirScreens() {
        // suppliers_id is passed as a string extra, matching what the farm list sends.
        NongChangDetailActivity farm = Robolectric.buildActivity(NongChangDetailActivity.class,
                new Intent().putExtra("suppliers_id", "800")).setup().get();
        // The farm's name appears only after the detail answer is applied, so the wait also keeps
        // the following asserts from running early.
        waitFor(() -> "青山生态农场".equals(text(farm.getWindow().getDecorView(), R.id.tv_nongchangname)));
        // The main products are expected as a single space-separated string.
        assertEquals("茶叶 蔬菜 大米", text(farm.getWindow().getDecorView(), R.id.tv_zhuyingchanpin));
        RadioGroup tabs = farm.findViewById(R.id.rg_nav_content);
        assertEquals(3, tabs.getChildCount());
        // Tab index 1 is the products tab, identified by its string resource.
        assertEquals(farm.getString(R.string.zhudachanpin), ((TextView) tabs.getChildAt(1)).getText().toString());

        // The pager is checked without waiting, so the tab click must move it at once.
        tabs.getChildAt(1).performClick();
        ViewPager pager = farm.findViewById(R.id.mViewPager);
        assertEquals(1, pager.getCurrentItem());
        // A one-element array lets the lambda store a result, since a lambda can only capture
        // effectively final locals.
        Fragment[] products = new Fragment[1];
        waitFor(() -> {
            // Polls the attached fragments until the products fragment has its view; if several
            // match, the last one found is kept.
            for (Fragment f : farm.getSupportFragmentManager().getFragments()) {
                if (f instanceof NongchangchanpinFragment && f.getView() != null) {
                    products[0] = f;
                }
            }
            return products[0] != null;
        });
        // content_view in this fragment is a GridView, unlike the header grid type used on the
        // farm list.
        GridView grid = products[0].getView().findViewById(R.id.content_view);
        waitFor(() -> grid.getAdapter() != null);
        // own counts the product rows of farm 800; the assert below compares it with the adapter
        // count as long values.
        long own = server().store.where("product", "suppliers_id", 800).size();
        assertEquals(own, grid.getAdapter().getCount());
        // Assumes the grid lists farm 800's products in the same order as the store query.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            grid.performItemClick(null, i, i);
            // getNextStartedActivity takes and removes the intent, so each click's intent is read
            // once.
            Intent opened = shadowOf(farm).getNextStartedActivity();
            // The value is read through Number so the comparison works whatever numeric type the
            // store holds.
            int parent = ((Number) server().store.where("product", "suppliers_id", 800).get(i).get("cat_id_parent")).intValue();
            // A cat_id_parent of 1 must open the activity detail; any other value opens the
            // product detail.
            assertEquals((parent == 1 ? NongChangHuoDongDetailActivity.class : ShangPinDetailNewActivity.class).getName(),
                    opened.getComponent().getClassName());
        }
        // all of the farm's products fit one page; the third tab shows the farm's contact
        grid.setSelection((int) own - 1);
        // The drag goes to refresh_view, the layout around the grid, from y=400 up to y=0.
        drag(products[0].getView().findViewById(R.id.refresh_view), 400, 0);
        // Since all products already fit on the first page, the pull-up ends with the zanwugengduo
        // toast.
        waitFor(() -> farm.getString(R.string.zanwugengduo).equals(toast()));
        // The count must be unchanged, so the empty page is not appended.
        assertEquals(own, grid.getAdapter().getCount());
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        // The contact fragment is found by type plus a filled responsible-person field, which
        // waits for its own answer.
        waitFor(() -> farm.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof NongchangxiangxiFragment
                && f.getView() != null && "张三".equals(text(f.getView(), R.id.tv_fuzeren))));
        farm.findViewById(R.id.iv_back).performClick();
        // The back button must finish the activity.
        assertTrue(farm.isFinishing());

        // an error answer takes the loading overlay away for the empty page; a page left before
        // its request fails lets the failure go
        Bundle farm800 = new Bundle();
        // The same suppliers_id is given to fresh fragments through their arguments, without the
        // detail activity around them.
        farm800.putString("suppliers_id", "800");
        NongchangchanpinFragment[] failed = new NongchangchanpinFragment[1];
        // The array carries the fragment out of the lambda that withServerError runs.
        withServerError("/api/product/lists", () -> failed[0] = shownAlone(new NongchangchanpinFragment(), farm800));
        // After the error the loading overlay must be hidden and the empty-state view shown.
        assertEquals(View.GONE, failed[0].getView().findViewById(R.id.rl_loading).getVisibility());
        assertEquals(View.VISIBLE, failed[0].getView().findViewById(R.id.ll_kong).getVisibility());
        withNoAnswer("/api/product/lists", () -> leftBeforeItsAnswers(shownAlone(new NongchangchanpinFragment(), farm800)));
    }

    /**
     * Starts with every ptypeid 1 product loaded, checks the end-of-list toast, then narrows to
     * category 12 and re-sorts by sales within it.
     */
    @Test
    public void theFarmActivitiesPageFilterByCategoryAndSortBySales() {
        NongChangHuoDongListActivity activities = activitiesPulledUpOnce();
        GridView grid = activities.findViewById(R.id.gv_home_huodong);
        PullToRefreshLayout pull = activities.findViewById(R.id.refresh_view);
        // all lists every product with ptypeid 1, which is the full content after
        // activitiesPulledUpOnce.
        List<Map<String, Object>> all = server().store.where("product", "ptypeid", 1);
        // Selecting the last item puts the grid at its end before the further pull-up.
        grid.setSelection(all.size() - 1);
        drag(pull, 400, 0);
        waitFor(() -> activities.getString(R.string.zanwugengduo).equals(toast()));

        // 综合 opens the categories of the activities; a category lists only its activities
        ListView categories = activities.findViewById(R.id.lv_zonghe);
        // Clicking rb_zonghe must show the category list at once; the visibility is asserted
        // without waiting.
        activities.findViewById(R.id.rb_zonghe).performClick();
        assertEquals(View.VISIBLE, categories.getVisibility());
        // The category list must hold every type row with parent_id 1.
        assertEquals(server().store.where("type", "parent_id", 1).size(), categories.getAdapter().getCount());
        // Scans for typeid 12, so the category list must contain it; its row index is not assumed.
        int row = 0;
        while (((NongChangTypeBean.DataBean) categories.getAdapter().getItem(row)).getTypeid() != 12) {
            row++;
        }
        // Picking a category must hide the list again.
        categories.performItemClick(null, row, row);
        assertEquals(View.GONE, categories.getVisibility());
        // kids is the expected content: products of type 12 that also have ptypeid 1.
        List<Map<String, Object>> kids = server().store.where("product", "typeid", 12);
        // String.valueOf lets both numeric and string ptypeid values compare with "1".
        kids.removeIf(p -> !"1".equals(String.valueOf(p.get("ptypeid"))));
        // Checks both the count and the first goods_id, so a stale list of the same length does
        // not pass.
        waitFor(() -> grid.getAdapter().getCount() == kids.size()
                && ((ProductBean.DataBean) grid.getAdapter().getItem(0)).getGoods_id() == ((Number) kids.get(0).get("goods_id")).intValue());

        // 热销 keeps the category and puts the best-selling first
        ((RadioButton) activities.findViewById(R.id.rb_rexiao)).setChecked(true);
        // Sorts by sales_sum, highest first: for sales 5 and 9, compare returns 9 − 5 = 4, so the
        // 9 sorts ahead; List.sort is stable, so ties keep store order.
        kids.sort((a, b) -> ((Number) b.get("sales_sum")).intValue() - ((Number) a.get("sales_sum")).intValue());
        // Item 1 is compared rather than item 0, so the wait only passes once the order has
        // actually changed.
        waitFor(() -> grid.getAdapter().getCount() == kids.size()
                && ((ProductBean.DataBean) grid.getAdapter().getItem(1)).getGoods_id() == ((Number) kids.get(1).get("goods_id")).intValue());
        // Position 1 is the second best-seller within category 12.
        grid.performItemClick(null, 1, 1);
        // The activity detail receives the goods_id as the proid string extra.
        assertEquals("" + kids.get(1).get("goods_id"), next(activities, NongChangHuoDongDetailActivity.class).getStringExtra("proid"));
    }

    /**
     * Signed in as user 1, walks activity 802's detail through reviews, favourite, share, call and
     * the ticket popup, then places the order from the confirmation screen.
     */
    @Test
    public void anActivitysDetailIsFavouritedSharedCalledReviewedAndJoinedToAnOrder() {
        login(RuntimeEnvironment.getApplication());
        // ACTION_CALL needs the CALL_PHONE permission, so it is granted to the application before
        // the call step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        NongChangHuoDongDetailActivity detail = Robolectric.buildActivity(NongChangHuoDongDetailActivity.class,
                new Intent().putExtra("proid", "802")).setup().get();
        View screen = detail.getWindow().getDecorView();
        // The intro text is set from the detail answer, so waiting on it holds back the asserts
        // that follow.
        waitFor(() -> "春茶采摘一日游".equals(text(screen, R.id.tv_jieshao)));
        assertEquals("已有25人报名", text(screen, R.id.tv_baomingrenshu));
        assertEquals("￥99.00", text(screen, R.id.tv_tuangoujia));
        // The review list must hold every comment row for proid 802.
        assertEquals(server().store.where("comment", "proid", 802).size(), ((ListView) detail.findViewById(R.id.lv_pingjia)).getAdapter().getCount());
        detail.findViewById(R.id.pingjia).performClick();
        // The reviews screen receives the same id under the goods_id key.
        assertEquals("802", next(detail, YonghupingjiaActivity.class).getStringExtra("goods_id"));

        CheckBox favourite = detail.findViewById(R.id.cb_shoucang);
        // Checking the box must add a collect row for user 1 with proid 802, and unchecking must
        // remove it; proid is compared as a string.
        favourite.setChecked(true);
        waitFor(() -> server().store.where("collect", "userid", 1).stream().anyMatch(c -> "802".equals(String.valueOf(c.get("proid")))));
        favourite.setChecked(false);
        waitFor(() -> server().store.where("collect", "userid", 1).stream().noneMatch(c -> "802".equals(String.valueOf(c.get("proid")))));

        detail.findViewById(R.id.iv_fenxiang).performClick();
        // Sharing is checked only through the logged share message, which must carry the
        // activity's title.
        assertTrue(ShadowLog.getLogsForTag("OnekeyShare").stream().anyMatch(l -> l.msg.contains("春茶采摘一日游")));
        // On this screen rl_fenxiang brings up the call dialog, not sharing.
        detail.findViewById(R.id.rl_fenxiang).performClick();
        AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is the one that leads to the call.
        call.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the looper so the work posted by the click has run before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // The call goes to the farm's number as a tel: URI.
        assertEquals("tel:13900000800", dial.getDataString());

        // join: the popup over a dimmed screen, the child ticket twice, to the order confirmation
        detail.findViewById(R.id.btn_goumai).performClick();
        // all_choice_layout is the dimming layer, visible while the popup is open.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.all_choice_layout).getVisibility());
        // The popup is taken from the application shadow as the most recently shown PopupWindow.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup tickets = popup.findViewById(R.id.mygroup);
        // The ticket buttons are added after their answer, so the count is awaited.
        waitFor(() -> tickets.getChildCount() == 2);
        tickets.getChildAt(1).performClick();
        // Choosing the second ticket must show its own price.
        assertEquals("49.00", text(popup, R.id.tv_pop_price));
        // One add raises the quantity from 1 to 2, which arrives later as num "2".
        popup.findViewById(R.id.btn_add).performClick();
        popup.findViewById(R.id.btn_lijigoumai).performClick();
        // Closing the popup through buy must also hide the dimming layer.
        assertEquals(View.GONE, detail.findViewById(R.id.all_choice_layout).getVisibility());
        Intent confirm = next(detail, QueRenDingDanActivity.class);
        assertEquals("802", confirm.getStringExtra("good_id"));
        assertEquals("2", confirm.getStringExtra("num"));
        // key carries 801, the value tied to the chosen ticket.
        assertEquals("801", confirm.getStringExtra("key"));

        // The confirmation screen is built from the very intent the detail started.
        QueRenDingDanActivity order = Robolectric.buildActivity(QueRenDingDanActivity.class, confirm).setup().get();
        // 98.00 is the total of 2 tickets at 49.00, shown once the confirmation answer is applied.
        waitFor(() -> "98.00".equals(text(order.getWindow().getDecorView(), R.id.tv_danjia)));
        // orders is the number of user 1's orders before submitting, so get(orders) below is the
        // new one, which relies on the query keeping insertion order.
        int orders = server().store.where("order", "userid", 1).size();
        order.findViewById(R.id.btn_info).performClick();
        // Waiting for any started activity means the order request has been answered.
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        Map<String, Object> placed = server().store.where("order", "userid", 1).get(orders);
        // The placed order's first sub-item must carry the chosen ticket's spec_key_name.
        assertEquals("儿童票", ((Map<?, ?>) ((List<?>) placed.get("sub")).get(0)).get("spec_key_name"));
        // The payment screen receives the new order's order_sn.
        assertEquals(placed.get("order_sn"), next(order, PayDemoActivity.class).getStringExtra("order_sn"));
    }

    /**
     * The adoption screen opens on tab 0 listing every ptypeid 918 product; the rb_renyang2 button
     * moves it to tab 2, which lists the typeid 920 products.
     */
    @Test
    public void theAdoptionTabsStartOnAllAndSwitchToTheFarmsTab() {
        CsaRenyangActivity adoption = Robolectric.buildActivity(CsaRenyangActivity.class).setup().get();
        // The title is compared with the zhuantirenyang string resource.
        assertEquals(adoption.getString(R.string.zhuantirenyang), text(adoption.getWindow().getDecorView(), R.id.tv_name));
        ListView all = tab(adoption, 0).findViewById(R.id.lv_renyang);
        waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == server().store.where("product", "ptypeid", 918).size());
        adoption.findViewById(R.id.rb_renyang2).performClick();
        // The pager is checked without waiting after the click.
        assertEquals(2, ((ViewPager) adoption.findViewById(R.id.vp_renyang)).getCurrentItem());
        ListView farms = tab(adoption, 2).findViewById(R.id.lv_renyang);
        List<Map<String, Object>> type920 = server().store.where("product", "typeid", 920);
        waitFor(() -> farms.getAdapter() != null && farms.getAdapter().getCount() == type920.size());
        farms.performItemClick(null, 0, 0);
        // Row 0 of tab 2 maps to the first typeid 920 product in store order.
        assertEquals("" + type920.get(0).get("goods_id"), next(adoption, RenyangDetailActivity.class).getStringExtra("goods_id"));
    }

    /** The view of the adoption tab at that position, once it is made. */
    private static View tab(CsaRenyangActivity adoption, int position) {
        // The array carries the found view out of the polling lambda.
        View[] view = new View[1];
        waitFor(() -> {
            for (Fragment f : adoption.getSupportFragmentManager().getFragments()) {
                // Every fragment in this manager must carry arguments, or getArguments() returns
                // null and this throws; a missing csarenyang key reads as 0 and matches position
                // 0.
                if (f.getArguments().getInt("csarenyang") == position && f.getView() != null) {
                    view[0] = f.getView();
                }
            }
            return view[0] != null;
        });
        // The view is returned once it exists; the fragment's own data may still be loading.
        return view[0];
    }

    /**
     * Orders two units of adoption 805 on deposit with pick-up, pays the 400.00 deposit and then
     * the 1600.00 remainder from user 1's balance, checking the balance and order state after each
     * payment.
     */
    @Test
    public void anAdoptionOfTwoMuWithADepositForPickUpIsOrderedAndPaidFromTheBalance() {
        login(RuntimeEnvironment.getApplication());
        // user is the store's own row for user 1; the test changes its user_money and the asserts
        // below read the payments' effects back from this map.
        Map<String, Object> user = server().store.find("user", "userid", 1);
        Object balance = user.get("user_money");
        // A known 3000.00 makes the balance arithmetic below exact: 3000 − 400 = 2600, then 2600 −
        // 1600 = 1000.
        user.put("user_money", "3000.00");
        // The finally block puts the earlier balance back even when an assert fails.
        try {
            RenyangDetailActivity detail = Robolectric.buildActivity(RenyangDetailActivity.class,
                    new Intent().putExtra("goods_id", "805")).setup().get();
            View screen = detail.getWindow().getDecorView();
            waitFor(() -> "一亩茶园认养".equals(text(screen, R.id.tv_renyangname)));
            detail.findViewById(R.id.btn_lijirenyang).performClick();
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            // The popup fetches its own data; its loading overlay hides once that answer arrives.
            waitFor(() -> popup.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
            assertEquals("订金", text(popup, R.id.rbtn_dingjin));
            // The deposit for one unit is 200.
            assertEquals("200", text(popup, R.id.tv_shifu));
            popup.findViewById(R.id.btn_add).performClick();
            assertEquals("2", text(popup, R.id.tv_shangpin_num));
            // Two units double the deposit to 400, shown as the double text "400.0".
            assertEquals("400.0", text(popup, R.id.tv_shifu));
            ((RadioButton) popup.findViewById(R.id.rbtn_ziti)).setChecked(true);
            // Choosing pick-up must show the pick-up section at once.
            assertEquals(View.VISIBLE, popup.findViewById(R.id.rl_ziti).getVisibility());
            ((CheckBox) popup.findViewById(R.id.cb_check)).setChecked(true);
            popup.findViewById(R.id.btn_lijizhifu).performClick();
            waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
            Intent pay = next(detail, PayDemoActivity.class);
            // Starting payment must also finish the detail screen.
            assertTrue(detail.isFinishing());
            // money stays in the "400.0" form, and pattern_status "2" marks a deposit payment.
            assertEquals("400.0", pay.getStringExtra("money"));
            assertEquals("2", pay.getStringExtra("pattern_status"));
            // The order is looked up by the order_sn handed to payment.
            Map<String, Object> order = server().store.find("rorder", "order_sn", pay.getStringExtra("order_sn"));
            // distribution "1" is the pick-up order; the full-payment test below expects "0" for
            // delivery.
            assertEquals("1", order.get("distribution"));
            assertEquals("400.00", order.get("order_amount"));
            // yu_money is the remainder: two units at the full price of 1000 make 2000, less the
            // 400 deposit, leaving 1600.00.
            assertEquals("1600.00", order.get("yu_money"));

            PayDemoActivity payment = Robolectric.buildActivity(PayDemoActivity.class, pay).setup().get();
            // ll_yue pays from the balance.
            payment.findViewById(R.id.ll_yue).performClick();
            waitFor(() -> shadowOf(payment).peekNextStartedActivity() != null);
            assertEquals("余额支付", next(payment, PaySuccessActivity.class).getStringExtra("type"));
            assertEquals("2600.00", user.get("user_money"));
            // After the deposit, pattern_status is the number 0, not the string used in the
            // intent.
            assertEquals(0, order.get("pattern_status"));

            // the order's detail then asks for the rest, paid under the order's second number
            RenyangOrderDetailActivity rest = Robolectric.buildActivity(RenyangOrderDetailActivity.class,
                    new Intent().putExtra("orderid", "" + order.get("orderid"))).setup().get();
            // The remainder bar appears only once the order detail has loaded.
            waitFor(() -> rest.findViewById(R.id.rl_weikuan_bottom).getVisibility() == View.VISIBLE);
            assertEquals("1600.00", text(rest.getWindow().getDecorView(), R.id.tv_jine));
            // Paying the remainder hands over final_order_sn, not the first order_sn.
            rest.findViewById(R.id.btn_zhifuweikuan).performClick();
            Intent balance2 = next(rest, PayDemoActivity.class);
            assertEquals(order.get("final_order_sn"), balance2.getStringExtra("order_sn"));
            PayDemoActivity second = Robolectric.buildActivity(PayDemoActivity.class, balance2).setup().get();
            second.findViewById(R.id.ll_yue).performClick();
            waitFor(() -> shadowOf(second).peekNextStartedActivity() != null);
            // The success screen is built from the intent the second payment started.
            PaySuccessActivity paid = Robolectric.buildActivity(PaySuccessActivity.class, next(second, PaySuccessActivity.class)).setup().get();
            // btn_dingdan leads on to the adoption order list.
            paid.findViewById(R.id.btn_dingdan).performClick();
            next(paid, RenyangOrderListActivity.class);
            assertEquals("1000.00", user.get("user_money"));
            // After the remainder, pattern_status becomes 1 and the pattern text shows the order
            // as settled.
            assertEquals(1, order.get("pattern_status"));
            assertEquals("已结清", order.get("pattern"));
        } finally {
            // Restores the balance held before the test, whatever happened above.
            user.put("user_money", balance);
        }
    }

    /**
     * Opens the first unpaid (status "2") adoption order, checks its amount, tries the two payment
     * methods that are expected not to complete, then opens a settled (status "1") order and its
     * harvest-time page.
     */
    @Test
    public void anUnpaidAdoptionOrderIsPaidNowWhereTheStandInsDeclineAndASettledOneShowsTheHarvestTime() {
        login(RuntimeEnvironment.getApplication());
        RenyangOrderListActivity orders = Robolectric.buildActivity(RenyangOrderListActivity.class).setup().get();
        ListView list = orders.findViewById(R.id.lv_renyang);
        // Any loaded row is enough; the rows are then searched by status.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        int unpaid = row(list, "2");
        list.performItemClick(null, unpaid, unpaid);
        // The clicked row's bean gives the orderid and order_sn that the following screens must
        // match.
        RenyangOrderListBean.DataBean chosen = (RenyangOrderListBean.DataBean) list.getAdapter().getItem(unpaid);
        Intent opened = next(orders, RenyangOrderDetailActivity.class);
        assertEquals("" + chosen.getOrderid(), opened.getStringExtra("orderid"));

        Map<String, Object> order = server().store.find("rorder", "orderid", chosen.getOrderid());
        RenyangOrderDetailActivity detail = Robolectric.buildActivity(RenyangOrderDetailActivity.class, opened).setup().get();
        View screen = detail.getWindow().getDecorView();
        // The order number is shown once the detail answer has loaded.
        waitFor(() -> chosen.getOrder_sn().equals(text(screen, R.id.tv_renyangbianhao)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_liji_bottom).getVisibility());
        // anniu_status "1" means the deposit amount is due; otherwise the full price is.
        boolean deposit = "1".equals(order.get("anniu_status"));
        // The amount is compared as stored, string to text.
        assertEquals(order.get(deposit ? "dingjin_price" : "full_price"), text(screen, R.id.tv_zhifujine));
        detail.findViewById(R.id.btn_lijizhifu).performClick();
        Intent pay = next(detail, PayDemoActivity.class);
        assertEquals(chosen.getOrder_sn(), pay.getStringExtra("order_sn"));

        PayDemoActivity payment = Robolectric.buildActivity(PayDemoActivity.class, pay).setup().get();
        payment.findViewById(R.id.ll_zhifubao).performClick();
        // The first payment method must end in the failure toast.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        payment.findViewById(R.id.ll_weixin).performClick();
        // The second payment method must finish the payment screen without starting another one.
        waitFor(payment::isFinishing);
        assertNull(shadowOf(payment).getNextStartedActivity());
        // The order's pattern_status must still be 2, so neither attempt changed it.
        assertEquals(2, ((Number) order.get("pattern_status")).intValue());

        // The list is still the same screen, so its rows are searched again for a settled order.
        int settled = row(list, "1");
        list.performItemClick(null, settled, settled);
        // The detail for that order is built straight from the intent the list started.
        RenyangOrderDetailActivity done = Robolectric.buildActivity(RenyangOrderDetailActivity.class, next(orders, RenyangOrderDetailActivity.class)).setup().get();
        // The harvest-time button appears only for a settled order.
        waitFor(() -> done.findViewById(R.id.btn_chakanshijian).getVisibility() == View.VISIBLE);
        // (the rows of its contents have a tv_state of their own)
        assertEquals(done.getString(R.string.yijieqing), ((TextView) ReflectionHelpers.getField(done, "tv_state")).getText().toString());
        done.findViewById(R.id.btn_chakanshijian).performClick();
        Intent harvest = next(done, XieyiHtmlActivity.class);
        assertEquals(done.getString(R.string.chunchacaishoushijian), harvest.getStringExtra("name"));
        // The harvest page gets a fixed name resource and url.
        assertEquals("http://127.0.0.1:8090/H5/Teatime/index", harvest.getStringExtra("url"));
    }

    /** The first row of the adoption order list in that pattern_status. */
    private static int row(ListView list, String patternStatus) {
        // Returns the first matching position, comparing pattern_status as a string.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (patternStatus.equals(((RenyangOrderListBean.DataBean) list.getAdapter().getItem(i)).getPattern_status())) {
                return i;
            }
        }
        // Throwing AssertionError fails the calling test with the missing state named.
        throw new AssertionError("no order in state " + patternStatus);
    }

    /**
     * Shows that paying in full without the agreement only toasts and creates no order, then that
     * an address picked in the address list is stored with a delivery order paid in full.
     */
    @Test
    public void anAdoptionNeedsTheAgreementAndGoesInFullToTheAddressChosenInTheList() {
        login(RuntimeEnvironment.getApplication());
        RenyangDetailActivity detail = Robolectric.buildActivity(RenyangDetailActivity.class,
                new Intent().putExtra("goods_id", "805")).setup().get();
        waitFor(() -> "一亩茶园认养".equals(text(detail.getWindow().getDecorView(), R.id.tv_renyangname)));
        detail.findViewById(R.id.btn_lijirenyang).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(() -> popup.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        ((RadioButton) popup.findViewById(R.id.rbtn_quane)).setChecked(true);
        assertEquals("1000", text(popup, R.id.tv_shifu));
        // The rorder count before the attempt; it must be the same after it.
        int orders = server().store.table("rorder").size();
        popup.findViewById(R.id.btn_lijizhifu).performClick();
        // Paying without the agreement only shows this toast.
        waitFor(() -> "请阅读并同意认养协议".equals(toast()));
        assertEquals(orders, server().store.table("rorder").size());

        // another address, picked in the address list, comes back to the window
        popup.findViewById(R.id.iv_wuliu_dizhidetail).performClick();
        // The address list is opened with the renyang marker and the current addressid.
        Intent pick = next(detail, AddressListActivity.class);
        assertEquals("renyang", pick.getStringExtra("renyang"));
        AddressListActivity addresses = Robolectric.buildActivity(AddressListActivity.class, pick).setup().get();
        ListView rows = addresses.findViewById(R.id.lv_address);
        waitFor(() -> rows.getAdapter() != null);
        int other = 0;
        // Skips every row whose addressid equals the current one, so the pick differs from it; the
        // list must hold at least one other address.
        while (("" + ((AddressListBean.DataBean) rows.getAdapter().getItem(other)).getAddressid()).equals(pick.getStringExtra("addressid"))) {
            other++;
        }
        AddressListBean.DataBean chosen = (AddressListBean.DataBean) rows.getAdapter().getItem(other);
        // Clicking a row must write the address straight back into the still-open popup.
        rows.performItemClick(null, other, other);
        // The popup shows the address and its detail joined with nothing in between.
        assertEquals(chosen.getAddress() + chosen.getAddress_detail(), text(popup, R.id.tv_wuliuaddress));

        ((CheckBox) popup.findViewById(R.id.cb_check)).setChecked(true);
        popup.findViewById(R.id.btn_lijizhifu).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent pay = next(detail, PayDemoActivity.class);
        // pattern_status "1" marks a full payment.
        assertEquals("1", pay.getStringExtra("pattern_status"));
        Map<String, Object> order = server().store.find("rorder", "order_sn", pay.getStringExtra("order_sn"));
        assertEquals(chosen.getAddress() + chosen.getAddress_detail(), order.get("address"));
        // distribution "0" marks delivery to the address, against "1" for pick-up.
        assertEquals("0", order.get("distribution"));
        assertEquals("待付全款", order.get("pattern"));
    }

    /**
     * Without login, checking favourite on activity 803 only toasts, and the popup's cart button
     * toasts and closes the popup.
     */
    @Test
    public void aGuestCannotFavouriteOrAddAnActivityToTheCart() {
        NongChangHuoDongDetailActivity detail = Robolectric.buildActivity(NongChangHuoDongDetailActivity.class,
                new Intent().putExtra("proid", "803")).setup().get();
        waitFor(() -> "亲子农耕体验".equals(text(detail.getWindow().getDecorView(), R.id.tv_jieshao)));
        ((CheckBox) detail.findViewById(R.id.cb_shoucang)).setChecked(true);
        // The box is checked, but only the dengluhoushoucang toast is expected.
        waitFor(() -> detail.getString(R.string.dengluhoushoucang).equals(toast()));
        detail.findViewById(R.id.btn_gouwuche).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The two ticket buttons show that the popup's data has arrived.
        waitFor(() -> ((ViewGroup) popup.findViewById(R.id.mygroup)).getChildCount() == 2);
        popup.findViewById(R.id.btn_gouwuche).performClick();
        // Read without waiting, so the toast must be shown by the click itself.
        assertEquals(detail.getString(R.string.ninweidenglu), toast());
        // The dimming layer must be hidden again, so the popup has closed.
        assertEquals(View.GONE, detail.findViewById(R.id.all_choice_layout).getVisibility());
    }

    /**
     * Order 800's first item opens a pick-up dialog with the order's address; order 801's second
     * item is not shipped yet, and its first opens parcel tracking.
     */
    @Test
    public void theContentsOfAnAdoptionOrderShowThePickUpOrTheParcel() {
        login(RuntimeEnvironment.getApplication());
        RenyangOrderDetailActivity pickUp = contents("800");
        ListView goods = pickUp.findViewById(R.id.lv_chanpinqingdan);
        goods.performItemClick(null, 0, 0);
        // The dialog may be shown after a delay, so both its presence and showing state are
        // awaited.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Map<String, Object> order = server().store.find("rorder", "orderid", 800);
        // The pick-up address shown must be the order's stored address.
        assertEquals(order.get("address"), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_zitidizhi));

        RenyangOrderDetailActivity parcel = contents("801");
        ListView parcels = parcel.findViewById(R.id.lv_chanpinqingdan);
        // The second item of order 801 has no shipment, so only the zanweifahuo toast appears.
        parcels.performItemClick(null, 1, 1);
        assertEquals(parcel.getString(R.string.zanweifahuo), toast());
        parcels.performItemClick(null, 0, 0);
        Intent track = next(parcel, LogisticsDetailActivity.class);
        // Tracking gets the parcel number and the carrier code as separate extras.
        assertEquals("SF1000801", track.getStringExtra("LogisticCode"));
        assertEquals("SF", track.getStringExtra("ShipperCode"));
    }

    /**
     * Opens the adoption order detail for the given orderid and returns once its contents list has
     * an adapter; the list's rows may still be empty.
     */
    private static RenyangOrderDetailActivity contents(String orderid) {
        RenyangOrderDetailActivity detail = Robolectric.buildActivity(RenyangOrderDetailActivity.class,
                new Intent().putExtra("orderid", orderid)).setup().get();
        ListView goods = detail.findViewById(R.id.lv_chanpinqingdan);
        waitFor(() -> goods.getAdapter() != null);
        return detail;
    }

    /** The farm-activity list after one pull-up has loaded its second (last) page. */
    private static NongChangHuoDongListActivity activitiesPulledUpOnce() {
        NongChangHuoDongListActivity activities = Robolectric.buildActivity(NongChangHuoDongListActivity.class).setup().get();
        GridView grid = activities.findViewById(R.id.gv_home_huodong);
        int all = server().store.where("product", "ptypeid", 1).size();
        // The first page holds exactly ten activities.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
        // Position 9 is the last item of the first page, putting the grid at its end.
        grid.setSelection(9);
        drag(activities.findViewById(R.id.refresh_view), 400, 0);
        // Waits for the full count, so every ptypeid 1 product arrives with this one pull-up.
        waitFor(() -> grid.getAdapter().getCount() == all);
        return activities;
    }

    /**
     * Switching to rb_rexiao reloads from a ten-item first page and one pull-up brings the rest in
     * sales order; switching back to rb_zonghe returns to the first ten in store order.
     */
    @Test
    public void theBestSellingActivitiesPageOnInTheirOrderAndAllReturnsToTheFirstPage() {
        NongChangHuoDongListActivity activities = activitiesPulledUpOnce();
        GridView grid = activities.findViewById(R.id.gv_home_huodong);
        PullToRefreshLayout pull = activities.findViewById(R.id.refresh_view);
        List<Map<String, Object>> all = server().store.where("product", "ptypeid", 1);

        ((RadioButton) activities.findViewById(R.id.rb_rexiao)).setChecked(true);
        // The switch drops the loaded pages and starts again at ten items.
        waitFor(() -> grid.getAdapter().getCount() == 10);
        grid.setSelection(9);
        drag(pull, 400, 0);
        // The wait also ends on any toast, so the order check below runs even if the pull-up ends
        // that way.
        waitFor(() -> grid.getAdapter().getCount() == all.size() || toast() != null);
        // Sorted highest sales first; List.sort is stable, so equal sales keep store order.
        all.sort((a, b) -> ((Number) b.get("sales_sum")).intValue() - ((Number) a.get("sales_sum")).intValue());
        for (int i = 0; i < all.size(); i++) {
            // Every position must hold the product at the same place in the sorted list.
            assertEquals(((Number) all.get(i).get("goods_id")).intValue(), ((ProductBean.DataBean) grid.getAdapter().getItem(i)).getGoods_id());
        }

        ((RadioButton) activities.findViewById(R.id.rb_zonghe)).setChecked(true);
        // Switching back reloads ten items again.
        waitFor(() -> grid.getAdapter().getCount() == 10);
        // The first item must be the first ptypeid 1 product in store order.
        assertEquals(((Number) server().store.where("product", "ptypeid", 1).get(0).get("goods_id")).intValue(),
                ((ProductBean.DataBean) grid.getAdapter().getItem(0)).getGoods_id());
    }

    /**
     * Signed in, checks adoption 805's price, tags and reviews, the text expand and collapse, the
     * contents screen, the favourite toggle and sharing.
     */
    @Test
    public void anAdoptionsDetailShowsItsTagsTextAndReviewsAndIsFavouritedAndShared() {
        login(RuntimeEnvironment.getApplication());
        RenyangDetailActivity detail = Robolectric.buildActivity(RenyangDetailActivity.class,
                new Intent().putExtra("goods_id", "805")).setup().get();
        View screen = detail.getWindow().getDecorView();
        waitFor(() -> "一亩茶园认养".equals(text(screen, R.id.tv_renyangname)));
        Map<String, Object> goods = server().store.find("product", "goods_id", 805);
        // The price text must equal shop_price as stored.
        assertEquals(goods.get("shop_price"), text(screen, R.id.tv_price));
        // One tag view per entry in the product's keywords list.
        assertEquals(((List<?>) goods.get("keywords")).size(), ((ViewGroup) detail.findViewById(R.id.mygroup)).getChildCount());
        assertEquals(server().store.where("comment", "proid", 805).size(),
                ((ListView) detail.findViewById(R.id.lv_shangpin_pingjia)).getAdapter().getCount());
        // iv_down shows the long text and hides the short one; iv_up brings the short one back.
        detail.findViewById(R.id.iv_down).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_neirong2).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_neirong1).getVisibility());
        detail.findViewById(R.id.iv_up).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_neirong1).getVisibility());
        detail.findViewById(R.id.rl_chanpinneirong).performClick();
        // The contents screen receives the goods_id string.
        assertEquals("805", next(detail, ChanPinNeiRongActivity.class).getStringExtra("goods_id"));

        ((CheckBox) detail.findViewById(R.id.cb_shoucang)).setChecked(true);
        // The favourite must appear in, then vanish from, user 1's collect rows.
        waitFor(() -> server().store.where("collect", "userid", 1).stream().anyMatch(c -> "805".equals(String.valueOf(c.get("proid")))));
        ((CheckBox) detail.findViewById(R.id.cb_shoucang)).setChecked(false);
        waitFor(() -> server().store.where("collect", "userid", 1).stream().noneMatch(c -> "805".equals(String.valueOf(c.get("proid")))));
        // On this screen rl_fenxiang shares, and the share log must carry the adoption's name.
        detail.findViewById(R.id.rl_fenxiang).performClick();
        assertTrue(ShadowLog.getLogsForTag("OnekeyShare").stream().anyMatch(l -> l.msg.contains("一亩茶园认养")));
    }

    /**
     * Without login, the adoption popup shows the empty-address area, paying toasts and the order
     * list is empty; after login, another user's order is refused.
     */
    @Test
    public void aGuestsAdoptionAndAnotherUsersOrderGetTheServersRefusal() {
        RenyangDetailActivity guest = Robolectric.buildActivity(RenyangDetailActivity.class,
                new Intent().putExtra("goods_id", "806")).setup().get();
        waitFor(() -> "果树认养".equals(text(guest.getWindow().getDecorView(), R.id.tv_renyangname)));
        guest.findViewById(R.id.btn_lijirenyang).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // rl_kongbai is the empty-address area, shown when the popup has no address to fill in.
        waitFor(() -> popup.findViewById(R.id.rl_kongbai).getVisibility() == View.VISIBLE);
        popup.findViewById(R.id.rl_kongbai).performClick();
        // Tapping it opens the address list with the renyang marker.
        assertEquals("renyang", next(guest, AddressListActivity.class).getStringExtra("renyang"));
        ((CheckBox) popup.findViewById(R.id.cb_check)).setChecked(true);
        popup.findViewById(R.id.btn_lijizhifu).performClick();
        // With the agreement ticked, the request still fails and only this toast is shown.
        waitFor(() -> "请先登录".equals(toast()));
        RenyangOrderListActivity none = Robolectric.buildActivity(RenyangOrderListActivity.class).setup().get();
        // The empty view of the order list must be shown.
        waitFor(() -> none.findViewById(R.id.ll_kong).getVisibility() == View.VISIBLE);

        login(RuntimeEnvironment.getApplication());
        // The first order of user 2, opened while signed in as user 1.
        Map<String, Object> others = server().store.where("rorder", "userid", 2).get(0);
        Robolectric.buildActivity(RenyangOrderDetailActivity.class, new Intent().putExtra("orderid", "" + others.get("orderid"))).setup();
        // The detail screen must show this toast for an order the signed-in user does not own.
        waitFor(() -> "订单不存在".equals(toast()));
    }
}
