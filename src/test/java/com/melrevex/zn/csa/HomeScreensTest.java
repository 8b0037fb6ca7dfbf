/*
 * Walks the start flow (splash, ad, first-launch screen), the main tab host, the home tab, search,
 * the topic page, adoption and the fashion page under Robolectric. Navigation is checked through
 * next(activity, Class), which returns the intent that was started so its extras can be read.
 * Timed behaviour such as the ad countdown, delayed dialogs and the end of a pull-up is driven by
 * advancing the main looper's clock with advance(). Pull-to-refresh is triggered by synthetic
 * touch events from drag(). The preferences opened in setUp are both written to set up a case,
 * such as the stored version, and read back, such as the search history.
 */
package com.melrevex.zn.csa;

import static com.melrevex.zn.csa.TestSupport.login;
import static com.melrevex.zn.csa.TestSupport.next;
import static com.melrevex.zn.csa.TestSupport.server;
import static com.melrevex.zn.csa.TestSupport.settle;
import static com.melrevex.zn.csa.TestSupport.toast;
import static com.melrevex.zn.csa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.HeaderGridView;
import com.handmark.pulltorefresh.library.PullToRefreshHeadGridView;
import com.melrevex.zn.csa.activity.CaisonganjiaListActivity;
import com.melrevex.zn.csa.activity.CsaActivity;
import com.melrevex.zn.csa.activity.CsaRenyangActivity;
import com.melrevex.zn.csa.activity.FirstLogInActivity;
import com.melrevex.zn.csa.activity.GuanggaoActivity;
import com.melrevex.zn.csa.activity.Home2Activity;
import com.melrevex.zn.csa.activity.LoginActivity;
import com.melrevex.zn.csa.activity.MainActivity;
import com.melrevex.zn.csa.activity.NewsActivity;
import com.melrevex.zn.csa.activity.NongChangHuoDongDetailActivity;
import com.melrevex.zn.csa.activity.Person1Activity;
import com.melrevex.zn.csa.activity.QingwaShishangActivity;
import com.melrevex.zn.csa.activity.RenyangDetailActivity;
import com.melrevex.zn.csa.activity.SearchActivity;
import com.melrevex.zn.csa.activity.ShangPinDetailNewActivity;
import com.melrevex.zn.csa.activity.ShangpinActivity;
import com.melrevex.zn.csa.activity.ShiPinActivity;
import com.melrevex.zn.csa.activity.StartpageActivity;
import com.melrevex.zn.csa.activity.ZhuanTiYeActivity;
import com.melrevex.zn.csa.bean.ProductBean;
import com.melrevex.zn.csa.util.MyUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * What the start, the home tab, search and the topic page do, through their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    /**
     * The application context, used for login(...) and for reading string resources.
     */
    private Context app;
    /**
     * The same preferences that MyUtil.getMySp gives the screens, so values written here are what
     * the screens read.
     */
    private SharedPreferences sp;

    @Before
    public void setUp() {
        server();
        app = RuntimeEnvironment.getApplication();
        sp = MyUtil.getMySp(app);
    }

    @After
    public void tearDown() {
        settle();
    }

    /**
     * Idles the main looper over the given number of seconds of simulated time, running every
     * delayed post that falls due. For example, advance(6) carries a 5-second countdown to its
     * end.
     */
    private static void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** A finger drag on the view from one height to another. */
    private static void drag(View view, float from, float to) {
        // All events share one down time, t, and their event times are offsets from it.
        long t = SystemClock.uptimeMillis();
        // The finger goes down at x 100 and the given height, and x stays the same throughout.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        // Ten moves, 10 ms apart, each covering one tenth of the distance. Dragging from 1000 to
        // 20, the first move is at 1000 + (−980)·1/10 = 902 and the tenth is at 20.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10, 0));
        }
        // The finger lifts at the target height, 200 ms after going down.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, to, 0));
    }

    @Test
    public void theSplashOpensTheAdWhichCountsDownToTheMainScreen() {
        // A stored version of "1.0" counts as already launched, so the ad leads to the main screen
        // rather than the first-launch screen.
        sp.edit().putString("version", "1.0").commit();
        StartpageActivity start = Robolectric.buildActivity(StartpageActivity.class).setup().get();
        // The splash starts the ad only after a delay, so the test waits for an intent to be
        // queued.
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        next(start, GuanggaoActivity.class);

        GuanggaoActivity ad = Robolectric.buildActivity(GuanggaoActivity.class).setup().get();
        // The skip button starts at 5 seconds. Six seconds of simulated time run past the end of
        // the countdown.
        assertEquals(ad.getString(R.string.tiaoguo) + " 5s", ((Button) ad.findViewById(R.id.btn_time)).getText().toString());
        advance(6);
        next(ad, MainActivity.class);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void aNewVersionShowsTheFirstLaunchScreenOnceWhichGoesOnToMain() {
        // No version is stored here, so the countdown opens the first-launch screen and stores
        // "1.0", which makes this a one-time path.
        GuanggaoActivity ad = Robolectric.buildActivity(GuanggaoActivity.class).setup().get();
        advance(6);
        next(ad, FirstLogInActivity.class);
        assertEquals("1.0", sp.getString("version", ""));

        FirstLogInActivity first = Robolectric.buildActivity(FirstLogInActivity.class).setup().get();
        first.findViewById(R.id.btn_start).performClick();
        next(first, MainActivity.class);
        assertTrue(first.isFinishing());
    }

    @Test
    public void skipOpensMainAndATapOnTheAdOpensTheScreenOfItsType() {
        GuanggaoActivity skipped = Robolectric.buildActivity(GuanggaoActivity.class).setup().get();
        // Skipping goes straight to the main screen without waiting for the countdown.
        skipped.findViewById(R.id.btn_time).performClick();
        next(skipped, MainActivity.class);

        GuanggaoActivity ad = Robolectric.buildActivity(GuanggaoActivity.class).setup().get();
        // The ad's private data field is set only once the ad's answer has arrived. Tapping before
        // that would have nothing to open.
        waitFor(() -> ReflectionHelpers.getField(ad, "data") != null);
        ad.findViewById(R.id.iv_guanggao).performClick();
        // the splash ad (posid 419) is of type 910: the fashion page, whose back opens main
        assertEquals("advertising", next(ad, QingwaShishangActivity.class).getStringExtra("advertising"));
        // After the tap, the countdown must not start another screen, even when it is run past its
        // end.
        advance(6);
        assertNull(shadowOf(ad).getNextStartedActivity());
    }

    @Test
    public void theMainScreenHasTheFiveTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab host's shadow gives access to each tab's content intent.
        ShadowTabHost tabs = Shadow.extract(main.getTabHost());
        String[] tags = {"home", "classification", "community", "car", "person"};
        String[] screens = {Home2Activity.class.getName(), "com.melrevex.zn.csa.activity.ClassificationActivity",
                CsaActivity.class.getName(), "com.melrevex.zn.csa.activity.ShoppingCar1Activity", Person1Activity.class.getName()};
        // Each tag, in order, must open the screen at the same index.
        for (int i = 0; i < tags.length; i++) {
            TabHost.TabSpec spec = tabs.getSpecByTag(tags[i]);
            ShadowTabHost.ShadowTabSpec shadowSpec = Shadow.extract(spec);
            assertEquals(screens[i], shadowSpec.getContentAsIntent().getComponent().getClassName());
        }
    }

    @Test
    public void theHomeTabShowsBannersTilesFarmActivitiesAndProducts() {
        Home2Activity home = Robolectric.buildActivity(Home2Activity.class).setup().get();
        PullToRefreshHeadGridView products = home.findViewById(R.id.gv_aigoushiji);
        HeaderGridView grid = products.getRefreshableView();
        // The wait needs more than 2 items because the header fills the first two positions, so at
        // least one product has to have arrived.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 2);
        // The header view is a private field of the activity and is read by reflection.
        View header = ReflectionHelpers.getField(home, "headerView");

        // four banners: four dots, the rest hidden; the first banner (ad 44) opens the topic page
        assertEquals(View.VISIBLE, header.findViewById(R.id.dot_3).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.dot_4).getVisibility());
        // Clicking the first page child of the banner pager opens the topic page with key "home".
        ViewPager banners = header.findViewById(R.id.vp);
        banners.getChildAt(0).performClick();
        assertEquals("home", next(home, ZhuanTiYeActivity.class).getStringExtra("key"));

        GridView top = header.findViewById(R.id.gv_home_top);
        // The top grid has four tiles, and the fourth one is labelled qingwagongyi and opens
        // CsaActivity with dongliang "true".
        assertEquals(4, top.getAdapter().getCount());
        assertEquals(home.getString(R.string.qingwagongyi), ((TextView) top.getAdapter().getView(3, null, top).findViewById(R.id.tv_gv_home)).getText().toString());
        top.performItemClick(null, 3, 3);
        assertEquals("true", next(home, CsaActivity.class).getStringExtra("dongliang"));

        GridView farm = header.findViewById(R.id.gv_homehead_huodong);
        waitFor(() -> farm.getAdapter() != null);
        // The farm-activity grid shows four items, and the first one opens the farm activity
        // detail.
        assertEquals(4, farm.getAdapter().getCount());
        farm.performItemClick(null, 0, 0);
        next(home, NongChangHuoDongDetailActivity.class);

        GridView columns = header.findViewById(R.id.gv_tuijian);
        // The column grid must reach four items. The third opens adoption, and the separate image
        // below it opens the list screen.
        waitFor(() -> columns.getAdapter() != null && columns.getAdapter().getCount() == 4);
        columns.performItemClick(null, 2, 2);
        next(home, CsaRenyangActivity.class);
        header.findViewById(R.id.iv_caisonganjia).performClick();
        next(home, CaisonganjiaListActivity.class);

        GridView food = header.findViewById(R.id.gv_nongchangchanpin);
        waitFor(() -> food.getAdapter() != null);
        // The expected count is the number of type rows under parent_id 2 that are marked
        // recommend. String.valueOf lets both a stored number 1 and the string "1" match.
        long recommended = server().store.where("type", "parent_id", 2).stream().filter(t -> "1".equals(String.valueOf(t.get("recommend")))).count();
        assertEquals(recommended, food.getAdapter().getCount());

        // the header takes the first two positions of the two-column grid
        ProductBean.DataBean first = (ProductBean.DataBean) grid.getAdapter().getItem(2);
        grid.performItemClick(null, 2, 2);
        assertEquals("" + first.getGoods_id(), next(home, ShangPinDetailNewActivity.class).getStringExtra("goods_id"));

        home.findViewById(R.id.iv_home_search).performClick();
        next(home, SearchActivity.class);
    }

    @Test
    public void pullingUpTheProductGridLoadsPageAfterPageUntilThereAreNoMore() {
        Home2Activity home = Robolectric.buildActivity(Home2Activity.class).setup().get();
        PullToRefreshHeadGridView products = home.findViewById(R.id.gv_aigoushiji);
        HeaderGridView grid = products.getRefreshableView();
        // The first page holds 10 products, so the grid reaches 2 header positions + 10 = 12.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2 + 10);
        // before starts at 0, so the loop runs at least once. It stops when a pull adds no rows.
        int before = 0;
        while (before != grid.getAdapter().getCount()) {
            before = grid.getAdapter().getCount();
            // Selecting the last position scrolls the grid to its end, where an upward drag pulls
            // for the next page.
            grid.setSelection(before - 1);
            // the pull-up ends a second after its answer
            advance(1);
            // The drag runs from 20 px above the bottom to 20 px below the top, so the finger
            // moves up the grid.
            drag(products, products.getHeight() - 20, 20);
            // A copy of before is taken because the lambda needs a variable that is effectively
            // final.
            int count = before;
            // The wait ends when rows grow, a failure toast shows, or the no-more toast shows.
            // Only growth makes the loop go round again.
            waitFor(() -> grid.getAdapter().getCount() > count || home.getString(R.string.qingqiushibai).equals(toast())
                    || "没有更多数据了".equals(toast()));
        }
        // The last pull must end with the no-more toast and not the failure toast. More than 12
        // items means at least one later page was loaded.
        assertEquals("没有更多数据了", toast());
        assertTrue(before > 12);
    }

    @Test
    public void aGuestIsAskedToLogInAndAUserSeesUnreadMessages() {
        Home2Activity guest = Robolectric.buildActivity(Home2Activity.class).setup().get();
        // Without a session, the icon shows the not-logged-in toast.
        guest.findViewById(R.id.iv_home_shopcar).performClick();
        assertEquals(guest.getString(R.string.ninweidenglu), toast());
        // A one-element array lets the lambda hand the dialog it finds back to the test.
        Dialog[] prompt = new Dialog[1];
        waitFor(() -> {
            // The login prompt shows only after a delay, so each poll advances one second and then
            // scans every shown dialog for one that holds iv_zhuce.
            advance(1);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(R.id.iv_zhuce) != null) {
                    prompt[0] = dialog;
                }
            }
            return prompt[0] != null;
        });
        // Tapping iv_zhuce closes the prompt and opens the login screen.
        prompt[0].findViewById(R.id.iv_zhuce).performClick();
        assertTrue(!prompt[0].isShowing());
        next(guest, LoginActivity.class);

        login(app);
        Home2Activity user = Robolectric.buildActivity(Home2Activity.class).setup().get();
        ImageView news = user.findViewById(R.id.iv_home_shopcar);
        // Once logged in, the icon switches to news_true_img when the unread answer arrives. It is
        // compared by the resource id the drawable was created from.
        waitFor(() -> shadowOf(news.getDrawable()).getCreatedFromResId() == R.drawable.news_true_img);
        news.performClick();
        next(user, NewsActivity.class);
    }

    @Test
    public void theHomeTabEndsTheAppOnASecondBackPress() {
        Home2Activity home = Robolectric.buildActivity(Home2Activity.class).setup().get();
        // The first back press only shows the exit toast. The second one, with no time advanced in
        // between, finishes the screen.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(home.getString(R.string.exit), toast());
        assertTrue(!home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void searchKeepsItsHistoryWhichOpensAgainAndClears() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText query = search.findViewById(R.id.et_search);
        // the user types into the field (Robolectric keeps an activity's focus itself)
        shadowOf(search).setCurrentFocus(query);
        // The IME search action opens the product list with search "search" and the typed text,
        // and stores the text as the search history.
        query.setText("小米");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = next(search, ShangpinActivity.class);
        assertEquals("search", results.getStringExtra("search"));
        assertEquals("小米", results.getStringExtra("text"));
        assertEquals("小米", sp.getString(app.getString(R.string.user_search), ""));

        // A new search screen rebuilds its history chips from the preferences, giving one chip for
        // one stored search.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        android.view.ViewGroup history = again.findViewById(R.id.viewGroup);
        assertEquals(1, history.getChildCount());
        shadowOf(again).setCurrentFocus(again.findViewById(R.id.et_search));
        // Focus is set again so that tapping the chip runs that search just like typing it.
        history.getChildAt(0).performClick();
        assertEquals("小米", next(again, ShangpinActivity.class).getStringExtra("text"));

        SearchActivity cleared = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Clearing removes every chip and stores the empty string. The default "x" shows that the
        // key is present and empty, not absent.
        cleared.findViewById(R.id.tv_clear).performClick();
        assertEquals(0, ((android.view.ViewGroup) cleared.findViewById(R.id.viewGroup)).getChildCount());
        assertEquals("", sp.getString(app.getString(R.string.user_search), "x"));
    }

    @Test
    public void theTopicPageShowsItsProductsAndAlbumAndOpensThem() {
        ZhuanTiYeActivity topic = Robolectric.buildActivity(ZhuanTiYeActivity.class,
                new Intent().putExtra("key", "home")).setup().get();
        TextView adopted = topic.findViewById(R.id.muqian);
        // The adopted-area text marks the topic answer as handled. The album and product grid are
        // then checked without waiting.
        waitFor(() -> "目前已认养12亩".equals(adopted.getText().toString()));
        assertEquals(3, ((LinearLayout) topic.findViewById(R.id.ll_xiangce)).getChildCount());
        GridView grid = topic.findViewById(R.id.gv_zhuanti);
        assertEquals(3, grid.getAdapter().getCount());
        // weight 0 is a farm activity, any other weight a product
        grid.performItemClick(null, 0, 0);
        // The first grid item opens the farm activity with proid "5", and the second opens the
        // product with goods_id "300".
        assertEquals("5", next(topic, NongChangHuoDongDetailActivity.class).getStringExtra("proid"));
        grid.performItemClick(null, 1, 1);
        assertEquals("300", next(topic, ShangPinDetailNewActivity.class).getStringExtra("goods_id"));
        topic.findViewById(R.id.iv_shipin2).performClick();
        // The video image passes the video URL from the answer to the player screen.
        assertEquals("http://127.0.0.1:8090/video/chayuan2.mp4", next(topic, ShiPinActivity.class).getStringExtra("video"));
        topic.findViewById(R.id.rl_lijirenyang).performClick();
        // The adopt button opens the adoption detail for goods 299.
        assertEquals("299", next(topic, RenyangDetailActivity.class).getStringExtra("goods_id"));

        // opened from home, back only closes it; opened from the splash ad, back opens main
        topic.findViewById(R.id.rl_back).performClick();
        // With key "home", back starts no other screen.
        assertNull(shadowOf(topic).getNextStartedActivity());
        // Built without a key, the topic page acts as if opened from the splash ad, and back leads
        // to the main screen.
        ZhuanTiYeActivity fromAd = Robolectric.buildActivity(ZhuanTiYeActivity.class).setup().get();
        fromAd.findViewById(R.id.rl_back).performClick();
        next(fromAd, MainActivity.class);
    }

    @Test
    public void theAdoptionTabsOpenOnTheTypeAskedForAndListItsProducts() {
        CsaRenyangActivity adoption = Robolectric.buildActivity(CsaRenyangActivity.class, new Intent()
                .putExtra("typeid", "919").putExtra("ptypeid", "918").putExtra("title", "茶园认养")).setup().get();
        assertEquals("茶园认养", ((TextView) adoption.findViewById(R.id.tv_name)).getText().toString());
        // With typeid 919 and ptypeid 918, the pager opens on page 1 instead of the first page,
        // and the title comes from the extra.
        assertEquals(1, ((ViewPager) adoption.findViewById(R.id.vp_renyang)).getCurrentItem());
        android.support.v4.app.Fragment[] tab = new android.support.v4.app.Fragment[1];
        // The fragment for page 1 is found by its csarenyang argument and only once its view
        // exists, because the pager creates pages on its own schedule.
        waitFor(() -> {
            for (android.support.v4.app.Fragment f : adoption.getSupportFragmentManager().getFragments()) {
                if (f.getArguments().getInt("csarenyang") == 1 && f.getView() != null) {
                    tab[0] = f;
                }
            }
            return tab[0] != null;
        });
        android.widget.ListView list = tab[0].getView().findViewById(R.id.lv_renyang);
        // The list is read after at least one product has arrived, and its first row opens the
        // adoption detail.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        next(adoption, RenyangDetailActivity.class);
    }

    @Test
    public void theFashionPageOpenedFromTheAdGoesOnToMainOnBack() {
        QingwaShishangActivity fromAd = Robolectric.buildActivity(QingwaShishangActivity.class,
                new Intent().putExtra("advertising", "advertising")).setup().get();
        // Opened from the ad, the page hosts exactly one fragment, and back goes on to the main
        // screen and finishes.
        assertEquals(1, fromAd.getSupportFragmentManager().getFragments().size());
        fromAd.findViewById(R.id.rl_back).performClick();
        next(fromAd, MainActivity.class);
        assertTrue(fromAd.isFinishing());

        QingwaShishangActivity fromHome = Robolectric.buildActivity(QingwaShishangActivity.class).setup().get();
        // Without the advertising extra, the back key only finishes the page and starts nothing.
        fromHome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(shadowOf(fromHome).getNextStartedActivity());
        assertTrue(fromHome.isFinishing());
    }
}
