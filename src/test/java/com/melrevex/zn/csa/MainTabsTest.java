/*
 * Robolectric tests that check which activity the manifest gives Android as the launcher, and that
 * drive the main screen's tabs against the TestSupport server. The data tests call server() and
 * login() before building MainActivity, so the tab screens' requests are answered with a user
 * signed in. tab() rebuilds each tab's activity from the intent its TabHost spec holds, and
 * waitFor polls until a list or text matches the rows the server stores. tearDown runs settle()
 * after every test.
 */
package com.melrevex.zn.csa;

import static com.melrevex.zn.csa.TestSupport.login;
import static com.melrevex.zn.csa.TestSupport.server;
import static com.melrevex.zn.csa.TestSupport.settle;
import static com.melrevex.zn.csa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshHeadGridView;
import com.melrevex.zn.csa.activity.LogisticsInfoActivity;
import com.melrevex.zn.csa.activity.MainActivity;
import com.melrevex.zn.csa.activity.NewsActivity;
import com.melrevex.zn.csa.activity.StartpageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/** The app's entry as Android finds it, and the main screen's tabs with the server's data. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @After
    public void tearDown() {
        settle();
    }

    @Test
    public void theLauncherStartsTheSplash() {
        // Asking the package manager to resolve a MAIN/LAUNCHER intent, limited to this app's own
        // package, gives the activity Android starts from the home screen; it must be the splash
        // screen.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertEquals(StartpageActivity.class.getName(), launcher.activityInfo.name);
    }

    @Test
    public void eachTabOpensWithTheServersData() {
        server();
        login(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume, so the TabHost and its
        // specs exist before tab() reads them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Activity home = tab(main, "home");
        // The home grid is pull-to-refresh, so its adapter sits on the inner refreshable view; the
        // wait ends once that adapter has been set.
        waitFor(() -> ((PullToRefreshHeadGridView) home.findViewById(R.id.gv_aigoushiji)).getRefreshableView().getAdapter() != null);

        Activity classification = tab(main, "classification");
        ListView categories = classification.findViewById(R.id.lv_class);
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() > 0);

        Activity community = tab(main, "community");
        ListView articles = community.findViewById(R.id.lv_gongyi);
        waitFor(() -> articles.getAdapter() != null && articles.getAdapter().getCount() > 0);

        Activity car = tab(main, "car");
        // The expected row count is the number of cart rows the server stores for userid 1.
        int inCart = server().store.where("cart", "userid", 1).size();
        // the cart's list sits in the grid's header, which is attached once the grid's first page is there
        waitFor(() -> {
            // The list is looked up again on every poll rather than once beforehand, because it
            // can only be found after the header has been attached.
            ListView goods = car.findViewById(R.id.lv_shopcar);
            return goods != null && goods.getAdapter() != null && goods.getAdapter().getCount() == inCart;
        });

        Activity person = tab(main, "person");
        TextView money = person.findViewById(R.id.tv_money);
        // Passes once the shown balance equals user_money in userid 1's stored row.
        waitFor(() -> money.getText().toString().equals(server().store.find("user", "userid", 1).get("user_money")));
    }

    @Test
    public void backToTheShopClosesTheScreensOpenedOverTheMainScreen() {
        server();
        login(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both screens are built over the main one in the same test, so a single click on the news
        // screen's shop button can affect all three.
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        LogisticsInfoActivity logistics = Robolectric.buildActivity(LogisticsInfoActivity.class).setup().get();
        news.findViewById(R.id.rl_shop).performClick();
        // The shop button must finish the news screen and also the logistics screen it was not
        // clicked in, while MainActivity keeps running.
        assertTrue(news.isFinishing() && logistics.isFinishing());
        assertFalse(main.isFinishing());
    }

    /** The tab's screen, started from the tab's intent as the TabHost starts it. */
    private static Activity tab(MainActivity main, String tag) {
        // Robolectric's shadow of the TabHost keeps each spec under its tag, and the spec's
        // content intent names the activity the real host would start.
        ShadowTabHost tabs = Shadow.extract(main.getTabHost());
        ShadowTabHost.ShadowTabSpec spec = Shadow.extract(tabs.getSpecByTag(tag));
        Intent intent = spec.getContentAsIntent();
        try {
            // The class name from the intent is loaded and built with that same intent, so the
            // spec's extras reach the screen; an unknown class fails the test as an
            // AssertionError.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
