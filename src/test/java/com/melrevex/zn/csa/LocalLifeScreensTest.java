/*
 * Drives the local-life activities end to end under Robolectric. Each test builds a screen, waits
 * with waitFor until its list or grid holds the expected number of positions, then taps rows and
 * checks the Intent each tap starts. Expected counts and ids come from server().store, through
 * where or find, so they follow the stored data. Paging is driven by calling the screens' inner
 * listener classes directly. Failure paths use withNoAnswer on an API path and then check the
 * toast. closedWhile, leftBeforeItsAnswers and shownAlone cover screens and fragments that close
 * with a request still pending.
 */
package com.melrevex.zn.csa;

import static com.melrevex.zn.csa.TestSupport.closedWhile;
import static com.melrevex.zn.csa.TestSupport.leftBeforeItsAnswers;
import static com.melrevex.zn.csa.TestSupport.server;
import static com.melrevex.zn.csa.TestSupport.settle;
import static com.melrevex.zn.csa.TestSupport.shownAlone;
import static com.melrevex.zn.csa.TestSupport.toast;
import static com.melrevex.zn.csa.TestSupport.waitFor;
import static com.melrevex.zn.csa.TestSupport.withNoAnswer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshHeadGridView;
import com.melrevex.zn.csa.activity.AigoujishiActivity;
import com.melrevex.zn.csa.activity.CSACommunityActivity;
import com.melrevex.zn.csa.activity.CaisonganjiaListActivity;
import com.melrevex.zn.csa.activity.CommunityDetailActivity;
import com.melrevex.zn.csa.activity.GuangailaoquActivity;
import com.melrevex.zn.csa.activity.JinRiYiShouActivity;
import com.melrevex.zn.csa.activity.NongChangHuoDongDetailActivity;
import com.melrevex.zn.csa.activity.SSSYClassShangPinActivity;
import com.melrevex.zn.csa.activity.ShangPinDetailNewActivity;
import com.melrevex.zn.csa.activity.ShangShanshiyiActivity;
import com.melrevex.zn.csa.activity.ShilinghuoshuActivity;
import com.melrevex.zn.csa.activity.TourismActivity;
import com.melrevex.zn.csa.activity.WuGuShanshiActivity;
import com.melrevex.zn.csa.activity.XieyiHtmlActivity;
import com.melrevex.zn.csa.activity.YoujicantingListActivity;
import com.melrevex.zn.csa.activity.ZhiNengLiveAcitvity;
import com.melrevex.zn.csa.fragment.TourismFragment;
import com.melrevex.zn.csa.tool.PullToRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * What the local-life screens do, through those screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalLifeScreensTest {

    @Before
    public void setUp() {
        server();
    }

    @After
    public void tearDown() {
        settle();
    }

    /**
     * Returns -1 while no adapter is set, so a waitFor comparing against a row count keeps waiting
     * instead of throwing on a null adapter. Expected counts are never negative, so -1 never
     * matches them.
     */
    private static int count(AdapterView<?> list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** Taps the row at position and returns the screen it opened. */
    private static Intent tap(Activity activity, AdapterView<?> list, int position) {
        // A null view is passed, so the screen's item listener gets position as both position and
        // id and receives no clicked view.
        list.performItemClick(null, position, position);
        // getNextStartedActivity removes and returns the oldest unread started intent, or null
        // when nothing was started, so each tap's intent must be read before the next tap.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Counts the stored rows whose column equals value; the same store query gives the tests their
     * expected list sizes.
     */
    private static int rows(String table, String column, Object value) {
        return server().store.where(table, column, value).size();
    }

    private static int products(int ptypeid) {
        return rows("product", "ptypeid", ptypeid);
    }

    @Test
    public void theVegetableListPagesAndOpensAProduct() {
        CaisonganjiaListActivity activity = Robolectric.buildActivity(CaisonganjiaListActivity.class).setup().get();
        // Read as a plain AdapterView, so count and tap work the same whether the screen uses a
        // list or a grid.
        AdapterView<?> list = activity.findViewById(R.id.content_view);
        // the banner is the first row
        waitFor(() -> count(list) == 1 + 10);
        assertEquals(activity.getString(R.string.caisonganjia), ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        // Position 1 is the first product because the banner takes position 0; its goods id
        // reaches the detail screen as a String extra.
        Intent detail = tap(activity, list, 1);
        assertEquals(ShangPinDetailNewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("900", detail.getStringExtra("goods_id"));

        PullToRefreshLayout pull = activity.findViewById(R.id.refresh_view);
        // A new listener instance is created for every call, yet successive calls advance the
        // page, so the page counter must live in the activity and not in the listener.
        activity.new CaisonganjiaListener().onLoadMore(pull);
        // After a second page the list holds every stored product with ptypeid 914, plus the
        // banner.
        waitFor(() -> count(list) == 1 + products(914));
        // A load past the last page adds no rows and shows the zanwugengduo toast instead.
        activity.new CaisonganjiaListener().onLoadMore(pull);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.zanwugengduo), toast());
        // a refresh starts again from the first page, in the list the screen shows
        activity.new CaisonganjiaListener().onRefresh(pull);
        waitFor(() -> count(list) == 1 + 10);
        // Position 10 is the tenth product after the banner. Getting id 909 there shows the list
        // went back to the first page instead of keeping the longer list.
        assertEquals("909", tap(activity, list, 10).getStringExtra("goods_id"));
    }

    @Test
    public void theRestaurantListOpensARestaurantPageAndTheVegetableTab() {
        YoujicantingListActivity activity = Robolectric.buildActivity(YoujicantingListActivity.class).setup().get();
        AdapterView<?> list = activity.findViewById(R.id.gv_youjicanting);
        // This list has no banner row, so the first page alone is exactly ten positions.
        waitFor(() -> count(list) == 10);
        // The stored catid 42 rows supply both the expected article id for the first tap and the
        // total count after paging.
        List<Map<String, Object>> restaurants = server().store.where("content", "catid", 42);
        Intent page = tap(activity, list, 0);
        assertEquals(XieyiHtmlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(activity.getString(R.string.cantingxiangqing), page.getStringExtra("name"));
        // The expected link is the url resource, then the Gongyi path, then the first stored row's
        // contentid, so the store order must match the list order.
        assertEquals(activity.getString(R.string.url) + "/H5/Gongyi/index?article_id=" + restaurants.get(0).get("contentid"),
                page.getStringExtra("url"));

        // One load-more is expected to bring in every remaining restaurant, so the total catid 42
        // count must fit in two pages.
        activity.new YoujicantingListener().onLoadMore((PullToRefreshLayout) activity.findViewById(R.id.refresh_view));
        waitFor(() -> count(list) == restaurants.size());

        // the second tab opens the vegetable list and the first tab stays chosen
        RadioGroup tabs = activity.findViewById(R.id.rg_nav_content);
        tabs.getChildAt(1).performClick();
        assertEquals(CaisonganjiaListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, tabs.getCheckedRadioButtonId());
    }

    @Test
    public void theCareForTheElderlyGridOpensAnArticle() {
        GuangailaoquActivity activity = Robolectric.buildActivity(GuangailaoquActivity.class).setup().get();
        AdapterView<?> grid = activity.findViewById(R.id.content_view);
        // The grid has no banner, and every stored catid 19 row arrives in the first load.
        waitFor(() -> count(grid) == rows("content", "catid", 19));
        Intent article = tap(activity, grid, 0);
        assertEquals(ShangShanshiyiActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("930", article.getStringExtra("article_id"));
        assertEquals("1", article.getStringExtra("status"));
        // The article opens with its id, status and title as String extras, the same three that
        // theArticlePageShowsItsLinkedProductsOnlyWhenItHasThem feeds ShangShanshiyiActivity.
        assertEquals(activity.getString(R.string.neirongxiangqing), article.getStringExtra("name"));
    }

    @Test
    public void theSeasonalFruitListOpensAnArticleAndPages() {
        ShilinghuoshuActivity activity = Robolectric.buildActivity(ShilinghuoshuActivity.class).setup().get();
        AdapterView<?> list = activity.findViewById(R.id.content_view);
        waitFor(() -> count(list) == 1 + 10);
        Intent article = tap(activity, list, 1);
        assertEquals(ShangShanshiyiActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("940", article.getStringExtra("article_id"));
        assertEquals("1", article.getStringExtra("status"));
        assertEquals("时令果蔬详情", article.getStringExtra("name"));
        activity.new ShilingguoshuMyListener().onLoadMore((PullToRefreshLayout) activity.findViewById(R.id.refresh_view));
        // After one load-more the list holds every catid 27 article plus the banner row.
        waitFor(() -> count(list) == 1 + rows("content", "catid", 27));
    }

    @Test
    public void theArticlePageShowsItsLinkedProductsOnlyWhenItHasThem() {
        ShangShanshiyiActivity activity = Robolectric.buildActivity(ShangShanshiyiActivity.class, new Intent()
                .putExtra("article_id", "960").putExtra("status", "1").putExtra("name", "商山食议")).setup().get();
        WebView page = activity.findViewById(R.id.wv);
        assertEquals(activity.getString(R.string.url) + "/H5/Gongyi/index?article_id=960", shadowOf(page).getLastLoadedUrl());
        assertEquals("商山食议", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        // The linked-products entry opens SSSYClassShangPinActivity for the same article id.
        activity.findViewById(R.id.tv_guanlianshangpin).performClick();
        Intent linked = shadowOf(activity).getNextStartedActivity();
        assertEquals(SSSYClassShangPinActivity.class.getName(), linked.getComponent().getClassName());
        assertEquals("960", linked.getStringExtra("article_id"));

        ShangShanshiyiActivity plain = Robolectric.buildActivity(ShangShanshiyiActivity.class, new Intent()
                .putExtra("article_id", "931").putExtra("status", "0")).setup().get();
        assertEquals(View.GONE, plain.findViewById(R.id.tv_guanlianshangpin).getVisibility());
    }

    @Test
    public void theFiveGrainPageListsTheArticlesProducts() {
        WuGuShanshiActivity activity = Robolectric.buildActivity(WuGuShanshiActivity.class).setup().get();
        AdapterView<?> list = activity.findViewById(R.id.content_view);
        // The bazaarproduct rows linked to article 247 give the expected count, and the proid
        // column of the first row gives the goods id the first tap should carry.
        List<Map<String, Object>> links = server().store.where("bazaarproduct", "article_id", 247);
        waitFor(() -> count(list) == 1 + links.size());
        assertEquals(String.valueOf(links.get(0).get("proid")), tap(activity, list, 1).getStringExtra("goods_id"));
    }

    @Test
    public void theGridScreensListTheirProductsBelowTheBanner() {
        // 今日义售: the banner row takes both columns
        JinRiYiShouActivity sale = Robolectric.buildActivity(JinRiYiShouActivity.class).setup().get();
        // getRefreshableView unwraps the inner grid, which holds the adapter and receives the item
        // clicks.
        AdapterView<?> saleGrid = ((PullToRefreshHeadGridView) sale.findViewById(R.id.content_view)).getRefreshableView();
        List<Map<String, Object>> links = server().store.where("bazaarproduct", "article_cat_id", 26);
        // The banner counts as two adapter positions because it spans both columns, so the first
        // product sits at position 2 and the total is 2 + links.size().
        waitFor(() -> count(saleGrid) == 2 + links.size());
        assertEquals(String.valueOf(links.get(0).get("proid")), tap(sale, saleGrid, 2).getStringExtra("goods_id"));

        // 智能生活
        ZhiNengLiveAcitvity smart = Robolectric.buildActivity(ZhiNengLiveAcitvity.class).setup().get();
        AdapterView<?> smartGrid = ((PullToRefreshHeadGridView) smart.findViewById(R.id.content_view)).getRefreshableView();
        // Math.min(10, ...) caps the expectation at one page, because only the first page is
        // loaded here.
        waitFor(() -> count(smartGrid) == 2 + Math.min(10, products(910)));
        assertEquals(smart.getString(R.string.zhinenglive), ((TextView) smart.findViewById(R.id.tv_name)).getText().toString());
        // a card shows its price alone, without the love-value extras
        View card = smartGrid.getAdapter().getView(2, null, smartGrid);
        assertEquals(View.GONE, card.findViewById(R.id.tv_jia).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.love).getVisibility());
        assertEquals(ShangPinDetailNewActivity.class.getName(), tap(smart, smartGrid, 2).getComponent().getClassName());

        // 爱购即食: everything but the tours, vegetables, adoptions and fashion, without a banner
        AigoujishiActivity market = Robolectric.buildActivity(AigoujishiActivity.class).setup().get();
        AdapterView<?> marketGrid = ((PullToRefreshHeadGridView) market.findViewById(R.id.gv_aigoushiji)).getRefreshableView();
        // The screen's set of product types is defined by exclusion, so the test only waits for
        // something to load and then checks the first product's type.
        waitFor(() -> count(marketGrid) > 0);
        String first = tap(market, marketGrid, 0).getStringExtra("goods_id");
        // find looks up the stored product by the goods id string taken from the tapped row's
        // Intent.
        Map<String, Object> product = server().store.find("product", "goods_id", first);
        // String.valueOf makes the comparison work whether the store keeps ptypeid as a number or
        // as a string.
        assertFalse(Arrays.asList("1", "914", "918", "910").contains(String.valueOf(product.get("ptypeid"))));
    }

    /** Drags the grid down from its top as a finger does, which refreshes it. */
    private static void pullDown(PullToRefreshHeadGridView pull) {
        // At x 100 the finger goes down at y 20, moves to 220 and lifts at 420: 400 pixels of
        // downward drag over three events.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 20, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 220, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 420, 0));
    }

    @Test
    public void theGridScreensSayWhenALoadFailsAndLetARefreshGoThatEndsAfterTheyClose() {
        // Each grid screen is checked against the API path it loads its products from.
        saysWhenALoadFailsAndLetsARefreshGo(JinRiYiShouActivity.class, "/api/bazaarproduct/lists");
        saysWhenALoadFailsAndLetsARefreshGo(ZhiNengLiveAcitvity.class, "/api/product/lists");
    }

    private static void saysWhenALoadFailsAndLetsARefreshGo(Class<? extends Activity> screen, String path) {
        // Resolved through the application because no activity exists yet.
        String failed = RuntimeEnvironment.getApplication().getString(R.string.qingqiushibai);
        // Toasts are reset first so that a toast from an earlier screen cannot satisfy the check.
        ShadowToast.reset();
        // With the path unanswered, building the screen alone must produce the request-failed
        // toast.
        withNoAnswer(path, () -> Robolectric.buildActivity(screen).setup());
        assertEquals(failed, toast());
        // A second instance, built with the server answering, loads normally. More than two
        // positions means at least one product below the two-position banner.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
        PullToRefreshHeadGridView pull = controller.get().findViewById(R.id.content_view);
        waitFor(() -> count(pull.getRefreshableView()) > 2);
        ShadowToast.reset();
        // The refresh starts from a real touch gesture instead of a listener call, so the view's
        // own pull handling is exercised.
        withNoAnswer(path, () -> pullDown(pull));
        assertEquals(failed, toast());
        // After the failed refresh the loading overlay must be hidden again.
        assertEquals(View.GONE, controller.get().findViewById(R.id.rl_loading).getVisibility());
        // closed while a refresh is on its way
        closedWhile(controller, () -> pullDown(pull));
    }

    @Test
    public void tourismOpensOnTheTappedCategoryAndListsItsTours() {
        TourismActivity activity = Robolectric.buildActivity(TourismActivity.class, new Intent()
                .putExtra("typeid", "12").putExtra("ptypeid", "1").putExtra("title", "田园生活")).setup().get();
        ViewPager pager = activity.findViewById(R.id.mViewPager);
        // Three pages are expected once the categories arrive, with the tapped category on index
        // 1, the page that shows the passed title.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("田园生活", ((TextView) ((RadioGroup) activity.findViewById(R.id.rg_nav_content)).getChildAt(1)).getText().toString());
        // Looks for the fragment whose tour argument is 12. If several match, the last one wins;
        // if none matches, tab stays null and the next line throws.
        TourismFragment tab = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TourismFragment && f.getArguments().getInt("tour") == 12) {
                tab = (TourismFragment) f;
            }
        }
        AdapterView<?> tours = tab.getView().findViewById(R.id.lv_tour);
        List<Map<String, Object>> tab12 = server().store.where("product", "typeid", 12);
        // Keeps only the typeid 12 rows whose ptypeid is 1, because the screen was opened with
        // ptypeid "1".
        tab12.removeIf(p -> !"1".equals(String.valueOf(p.get("ptypeid"))));
        waitFor(() -> count(tours) == tab12.size());
        Intent detail = tap(activity, tours, 0);
        assertEquals(NongChangHuoDongDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tour detail screen receives the goods id under the proid extra.
        assertEquals(String.valueOf(tab12.get(0).get("goods_id")), detail.getStringExtra("proid"));

        // a page left before its request fails lets the failure go
        Bundle tour12 = new Bundle();
        tour12.putInt("tour", 12);
        // A fresh fragment carrying only the tour argument is shown alone and then left while its
        // request goes unanswered. No assertion follows, so the test passes as long as nothing
        // throws.
        withNoAnswer("/api/product/lists", () -> leftBeforeItsAnswers(shownAlone(new TourismFragment(), tour12)));
    }

    @Test
    public void theCommunityListOpensAnArticleAndTheOtherSections() {
        CSACommunityActivity activity = Robolectric.buildActivity(CSACommunityActivity.class).setup().get();
        AdapterView<?> list = activity.findViewById(R.id.gv_youjicanting);
        // Counted by catid_parent 56, so articles from every child category of 56 appear in this
        // one list.
        waitFor(() -> count(list) == rows("content", "catid_parent", 56));
        Intent article = tap(activity, list, 1);
        assertEquals(CommunityDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("901", article.getStringExtra("article_id"));
        // Besides the article id, the detail screen is given type "2".
        assertEquals("2", article.getStringExtra("type"));
        RadioGroup tabs = activity.findViewById(R.id.rg_nav_content);
        tabs.getChildAt(1).performClick();
        // The second tab starts ShilinghuoshuActivity instead of switching the list, and the check
        // that follows expects the first tab to stay checked.
        assertEquals(ShilinghuoshuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, tabs.getCheckedRadioButtonId());
    }
}
