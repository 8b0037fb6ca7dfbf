/*
 * Robolectric tests cover the community screens: the tabbed CsaActivity with its article lists,
 * liking an article in CommunityDetailActivity, and the first message in NewsActivity. Each test
 * builds its activity and then waits with waitFor until the server's answers have filled the
 * adapters or text views. setUp only starts the server and logs no one in, so only the tests that
 * call login themselves run as a user, and aLikeWithoutLoginIsTakenBack relies on staying logged
 * out.
 */
package com.melrevex.zn.csa;

import static com.melrevex.zn.csa.TestSupport.login;
import static com.melrevex.zn.csa.TestSupport.server;
import static com.melrevex.zn.csa.TestSupport.settle;
import static com.melrevex.zn.csa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.melrevex.zn.csa.activity.CommunityDetailActivity;
import com.melrevex.zn.csa.activity.CsaActivity;
import com.melrevex.zn.csa.activity.NewsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    @Before
    public void setUp() {
        server();
    }

    @After
    public void tearDown() {
        settle();
    }

    @Test
    public void csaTabsShowTheServersArticlesAndATapOpensTheArticle() {
        CsaActivity activity = Robolectric.buildActivity(CsaActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_gongyi);
        // The first tab lists four articles, and on this top-level screen the back button is GONE.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_back).getVisibility());
        // Tapping position 1 opens the detail screen with string extras: article_id "2" and type
        // "1".
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommunityDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("article_id"));
        assertEquals("1", next.getStringExtra("type"));

        // the second tab lists the interactive events (catid_parent 60)
        activity.findViewById(1).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.mViewPager)).getCurrentItem());
        // The fragment at index 1 belongs to the second page, and its "csa" argument of 1 is what
        // selects the events list.
        Fragment second = activity.getSupportFragmentManager().getFragments().get(1);
        assertEquals(1, second.getArguments().getInt("csa"));
        ListView events = second.getView().findViewById(R.id.gv_huodong);
        waitFor(() -> events.getAdapter() != null && events.getAdapter().getCount() == 4);
    }

    @Test
    public void aLoggedInUserLikesAndUnlikesAnArticle() {
        login(RuntimeEnvironment.getApplication());
        CommunityDetailActivity activity = Robolectric.buildActivity(CommunityDetailActivity.class,
                new Intent().putExtra("article_id", "3").putExtra("type", "2")).setup().get();
        TextView count = activity.findViewById(R.id.tv_dianzannum);
        // Article 3 starts with three likes; checking the box raises the count to 4 and switches
        // the label, and unchecking brings it back to 3, which the store also holds as the Long 3.
        waitFor(() -> "3".equals(count.getText().toString()));
        CheckBox like = activity.findViewById(R.id.cb_dianzan);
        like.setChecked(true);
        waitFor(() -> "4".equals(count.getText().toString()));
        assertEquals(activity.getString(R.string.yizan), like.getText().toString());
        like.setChecked(false);
        waitFor(() -> "3".equals(count.getText().toString()));
        assertEquals(3L, server().store.find("content", "contentid", 3).get("like_count"));
    }

    @Test
    public void aLikeWithoutLoginIsTakenBack() {
        // With no login, checking the like box is undone at once and a toast is shown; for type
        // "9" the sign-up button is also GONE.
        CommunityDetailActivity activity = Robolectric.buildActivity(CommunityDetailActivity.class,
                new Intent().putExtra("article_id", "1").putExtra("type", "9")).setup().get();
        CheckBox like = activity.findViewById(R.id.cb_dianzan);
        like.setChecked(true);
        assertFalse(like.isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_baoming).getVisibility());
        assertTrue(ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void theNewsScreenShowsTheNewestMessage() {
        login(RuntimeEnvironment.getApplication());
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.id_listview);
        // Only the first row is checked, so the wait needs no count: it must show the newest
        // message with its red unread mark VISIBLE.
        waitFor(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("您的订单已发货，请注意查收", ((TextView) row.findViewById(R.id.tv_news_content)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_news_red).getVisibility());
    }
}
