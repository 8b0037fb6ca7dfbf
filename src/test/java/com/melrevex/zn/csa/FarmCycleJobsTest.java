package com.melrevex.zn.csa;

import static com.melrevex.zn.csa.TestSupport.login;
import static com.melrevex.zn.csa.TestSupport.server;
import static com.melrevex.zn.csa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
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
import com.melrevex.zn.csa.activity.NongChangDetailActivity;
import com.melrevex.zn.csa.activity.NongChangHuoDongListActivity;
import com.melrevex.zn.csa.activity.NongChangHuoDongDetailActivity;
import com.melrevex.zn.csa.activity.NongChangListActivity;
import com.melrevex.zn.csa.activity.QueRenDingDanActivity;
import com.melrevex.zn.csa.activity.ShangPinDetailNewActivity;
import com.melrevex.zn.csa.activity.XieyiHtmlActivity;
import com.melrevex.zn.csa.activity.YonghupingjiaActivity;
import com.melrevex.zn.csa.alipay.PayDemoActivity;
import com.melrevex.zn.csa.bean.NongChangTypeBean;
import com.melrevex.zn.csa.bean.ProductBean;
import com.melrevex.zn.csa.fragment.NongchangchanpinFragment;
import com.melrevex.zn.csa.tool.PullToRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** The farm and adoption jobs that run through the cycle's screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FarmCycleJobsTest {

    @Before
    public void setUp() {
        server();
    }

    private static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toasttext)).getText().toString();
    }

    private static Intent next(Activity activity, Class<?> expected) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A finger drag on the view from one height to another. */
    private static void drag(View view, float from, float to) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, to, 0));
    }

    @Test
    public void theFarmListPagesThroughTheFarmsUnderTheRecruitBanner() {
        NongChangListActivity farms = Robolectric.buildActivity(NongChangListActivity.class).setup().get();
        PullToRefreshHeadGridView pull = farms.findViewById(R.id.content_view);
        HeaderGridView grid = pull.getRefreshableView();
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2 + 10);
        int all = server().store.table("com").size();
        grid.setSelection(grid.getAdapter().getCount() - 1);
        drag(pull, pull.getHeight() - 20, 20);
        waitFor(() -> grid.getAdapter().getCount() == 2 + all);
        grid.setSelection(2 + all - 1);
        drag(pull, pull.getHeight() - 20, 20);
        waitFor(() -> "没有更多数据了".equals(toast()));

        // the header row takes positions 0 and 1: position 2 is the first farm
        grid.performItemClick(null, 2, 2);
        assertEquals("" + server().store.table("com").get(0).get("suppliers_id"),
                next(farms, NongChangDetailActivity.class).getStringExtra("suppliers_id"));
        farms.findViewById(R.id.iv_zhaomu).performClick();
        Intent recruit = next(farms, XieyiHtmlActivity.class);
        assertEquals("农场招募", recruit.getStringExtra("name"));
        assertEquals("http://127.0.0.1:8090/H5/Zhaomu/index?from=app&posid=409", recruit.getStringExtra("url"));
    }

    @Test
    public void aFarmsDetailShowsItsHeadAndThreeTabsWhoseProductsOpenTheirScreens() {
        NongChangDetailActivity farm = Robolectric.buildActivity(NongChangDetailActivity.class,
                new Intent().putExtra("suppliers_id", "800")).setup().get();
        waitFor(() -> "青山生态农场".equals(text(farm.getWindow().getDecorView(), R.id.tv_nongchangname)));
        assertEquals("茶叶 蔬菜 大米", text(farm.getWindow().getDecorView(), R.id.tv_zhuyingchanpin));
        RadioGroup tabs = farm.findViewById(R.id.rg_nav_content);
        assertEquals(3, tabs.getChildCount());
        assertEquals(farm.getString(R.string.zhudachanpin), ((TextView) tabs.getChildAt(1)).getText().toString());

        tabs.getChildAt(1).performClick();
        ViewPager pager = farm.findViewById(R.id.mViewPager);
        assertEquals(1, pager.getCurrentItem());
        Fragment[] products = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : farm.getSupportFragmentManager().getFragments()) {
                if (f instanceof NongchangchanpinFragment && f.getView() != null) {
                    products[0] = f;
                }
            }
            return products[0] != null;
        });
        GridView grid = products[0].getView().findViewById(R.id.content_view);
        waitFor(() -> grid.getAdapter() != null);
        long own = server().store.where("product", "suppliers_id", 800).size();
        assertEquals(own, grid.getAdapter().getCount());
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            grid.performItemClick(null, i, i);
            Intent opened = shadowOf(farm).getNextStartedActivity();
            int parent = ((Number) server().store.where("product", "suppliers_id", 800).get(i).get("cat_id_parent")).intValue();
            assertEquals((parent == 1 ? NongChangHuoDongDetailActivity.class : ShangPinDetailNewActivity.class).getName(),
                    opened.getComponent().getClassName());
        }
        farm.findViewById(R.id.iv_back).performClick();
        assertTrue(farm.isFinishing());
    }

    @Test
    public void theFarmActivitiesPageFilterByCategoryAndSortBySales() {
        NongChangHuoDongListActivity activities = Robolectric.buildActivity(NongChangHuoDongListActivity.class).setup().get();
        GridView grid = activities.findViewById(R.id.gv_home_huodong);
        PullToRefreshLayout pull = activities.findViewById(R.id.refresh_view);
        List<Map<String, Object>> all = server().store.where("product", "ptypeid", 1);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
        grid.setSelection(9);
        drag(pull, 400, 0);
        waitFor(() -> grid.getAdapter().getCount() == all.size());
        grid.setSelection(all.size() - 1);
        drag(pull, 400, 0);
        waitFor(() -> activities.getString(R.string.zanwugengduo).equals(toast()));

        // 综合 opens the categories of the activities; a category lists only its activities
        ListView categories = activities.findViewById(R.id.lv_zonghe);
        activities.findViewById(R.id.rb_zonghe).performClick();
        assertEquals(View.VISIBLE, categories.getVisibility());
        assertEquals(server().store.where("type", "parent_id", 1).size(), categories.getAdapter().getCount());
        int row = 0;
        while (((NongChangTypeBean.DataBean) categories.getAdapter().getItem(row)).getTypeid() != 13) {
            row++;
        }
        categories.performItemClick(null, row, row);
        assertEquals(View.GONE, categories.getVisibility());
        List<Map<String, Object>> kids = server().store.where("product", "typeid", 13);
        waitFor(() -> grid.getAdapter().getCount() == kids.size()
                && ((ProductBean.DataBean) grid.getAdapter().getItem(0)).getGoods_id() == ((Number) kids.get(0).get("goods_id")).intValue());

        // 热销 keeps the category and puts the best-selling first
        ((RadioButton) activities.findViewById(R.id.rb_rexiao)).setChecked(true);
        kids.sort((a, b) -> ((Number) b.get("sales_sum")).intValue() - ((Number) a.get("sales_sum")).intValue());
        waitFor(() -> grid.getAdapter().getCount() == kids.size()
                && ((ProductBean.DataBean) grid.getAdapter().getItem(0)).getGoods_id() == ((Number) kids.get(0).get("goods_id")).intValue());
        grid.performItemClick(null, 1, 1);
        assertEquals("" + kids.get(1).get("goods_id"), next(activities, NongChangHuoDongDetailActivity.class).getStringExtra("proid"));
    }

    @Test
    public void anActivitysDetailIsFavouritedSharedCalledReviewedAndJoinedToAnOrder() {
        login(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        NongChangHuoDongDetailActivity detail = Robolectric.buildActivity(NongChangHuoDongDetailActivity.class,
                new Intent().putExtra("proid", "802")).setup().get();
        View screen = detail.getWindow().getDecorView();
        waitFor(() -> "春茶采摘一日游".equals(text(screen, R.id.tv_jieshao)));
        assertEquals("已有25人报名", text(screen, R.id.tv_baomingrenshu));
        assertEquals("￥99.00", text(screen, R.id.tv_tuangoujia));
        assertEquals(server().store.where("comment", "proid", 802).size(), ((ListView) detail.findViewById(R.id.lv_pingjia)).getAdapter().getCount());
        detail.findViewById(R.id.pingjia).performClick();
        assertEquals("802", next(detail, YonghupingjiaActivity.class).getStringExtra("goods_id"));

        CheckBox favourite = detail.findViewById(R.id.cb_shoucang);
        favourite.setChecked(true);
        waitFor(() -> server().store.where("collect", "userid", 1).stream().anyMatch(c -> "802".equals(String.valueOf(c.get("proid")))));
        favourite.setChecked(false);
        waitFor(() -> server().store.where("collect", "userid", 1).stream().noneMatch(c -> "802".equals(String.valueOf(c.get("proid")))));

        detail.findViewById(R.id.iv_fenxiang).performClick();
        assertTrue(ShadowLog.getLogsForTag("OnekeyShare").stream().anyMatch(l -> l.msg.contains("春茶采摘一日游")));
        detail.findViewById(R.id.rl_fenxiang).performClick();
        AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
        call.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13900000800", dial.getDataString());

        // join: the popup over a dimmed screen, the child ticket twice, to the order confirmation
        detail.findViewById(R.id.btn_goumai).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.all_choice_layout).getVisibility());
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup tickets = popup.findViewById(R.id.mygroup);
        waitFor(() -> tickets.getChildCount() == 2);
        tickets.getChildAt(1).performClick();
        assertEquals("49.00", text(popup, R.id.tv_pop_price));
        popup.findViewById(R.id.btn_add).performClick();
        popup.findViewById(R.id.btn_lijigoumai).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.all_choice_layout).getVisibility());
        Intent confirm = next(detail, QueRenDingDanActivity.class);
        assertEquals("802", confirm.getStringExtra("good_id"));
        assertEquals("2", confirm.getStringExtra("num"));
        assertEquals("801", confirm.getStringExtra("key"));

        QueRenDingDanActivity order = Robolectric.buildActivity(QueRenDingDanActivity.class, confirm).setup().get();
        waitFor(() -> "98.00".equals(text(order.getWindow().getDecorView(), R.id.tv_danjia)));
        int orders = server().store.where("order", "userid", 1).size();
        order.findViewById(R.id.btn_info).performClick();
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        Map<String, Object> placed = server().store.where("order", "userid", 1).get(orders);
        assertEquals("儿童票", ((Map<?, ?>) ((List<?>) placed.get("sub")).get(0)).get("spec_key_name"));
        assertEquals(placed.get("order_sn"), next(order, PayDemoActivity.class).getStringExtra("order_sn"));
    }
}
