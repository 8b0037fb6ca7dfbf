/*
 * Drives the voucher list, voucher form, participation, culture-tourism order and farm tab screens
 * under Robolectric by clicking their views, then reads back both the rendered rows and the rows
 * in server().store. Expected values are mostly taken from the same store tables ("pz", "content",
 * "enroll"), so the checks follow the data rather than fixed counts. Screens load their data
 * asynchronously, so each test polls with waitFor before it reads an adapter or a field. A session
 * is written with login(...) or straight into the MyUtil preferences before the screen is built,
 * and each test ends with settle().
 */
package com.melrevex.zn.csa;

import static com.melrevex.zn.csa.TestSupport.leftBeforeItsAnswers;
import static com.melrevex.zn.csa.TestSupport.login;
import static com.melrevex.zn.csa.TestSupport.server;
import static com.melrevex.zn.csa.TestSupport.settle;
import static com.melrevex.zn.csa.TestSupport.shownAlone;
import static com.melrevex.zn.csa.TestSupport.toast;
import static com.melrevex.zn.csa.TestSupport.waitFor;
import static com.melrevex.zn.csa.TestSupport.withNoAnswer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrevex.zn.csa.activity.CommunityDetailActivity;
import com.melrevex.zn.csa.activity.MyCanyuActivity;
import com.melrevex.zn.csa.activity.MyWenlvActivity;
import com.melrevex.zn.csa.activity.PingZhengListActivity;
import com.melrevex.zn.csa.activity.TianjiaPingZhengActivity;
import com.melrevex.zn.csa.fragment.NongchangJianjieFragment;
import com.melrevex.zn.csa.fragment.NongchangxiangxiFragment;
import com.melrevex.zn.csa.fragment.WodeCanyuFragment;
import com.melrevex.zn.csa.util.MyUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The farm, voucher and participation screens that are in the build, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FarmTest {

    /**
     * Runs before every test and before any activity is built, so the later server().store reads
     * and the screens' requests use the same server object.
     */
    @Before
    public void setUp() {
        server();
    }

    /**
     * Runs settle() after each test, once its assertions are done.
     */
    @After
    public void tearDown() {
        settle();
    }

    /**
     * The generic findViewById infers TextView at each call site, and the row is returned
     * unchanged when it has no view with that id.
     */
    private static TextView text(View row, int id) {
        return row.findViewById(id);
    }

    @Test
    public void theVoucherListShowsTheUsersVouchersAndDeletesOneAfterConfirming() {
        login(RuntimeEnvironment.getApplication());
        // The logged-in user is taken to be userid 1. Their voucher count is read before the
        // screen loads so that the wait below can tell when the whole list has arrived.
        int mine = server().store.where("pz", "userid", 1).size();
        PingZhengListActivity activity = Robolectric.buildActivity(PingZhengListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.content_view);
        // The adapter stays null until the first answer is handled, so both conditions are needed
        // to avoid a NullPointerException.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == mine);
        // The test expects list position 0 to show the last row of the store's query, so the
        // newest voucher comes first. With 3 rows, store index 2 is compared with position 0.
        Map<String, Object> newest = server().store.where("pz", "userid", 1).get(mine - 1);
        // Building the row with a null convertView makes a fresh view that reflects the adapter's
        // state at this moment.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(newest.get("xiangm"), text(row, R.id.tv_gongyixiangmu).getText().toString());
        // The amount is shown as the stored money value with "元" appended, so 30.00 becomes
        // "30.00元".
        assertEquals(newest.get("money") + "元", text(row, R.id.tv_jine).getText().toString());
        // The picture count comes from the size of the row's imgs list. Two images give "共2张".
        assertEquals("共" + ((List<?>) newest.get("imgs")).size() + "张", text(row, R.id.tv_zhaopiannum).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.btn_deletepingzheng).getVisibility());

        CheckBox edit = activity.findViewById(R.id.tv_bianji);
        // Checking the switch turns on edit mode. The add area becomes INVISIBLE, which keeps its
        // space, and each row's delete button is shown.
        edit.setChecked(true);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_addpingzheng).getVisibility());
        // The row built earlier is stale after the mode change, so it is built again before the
        // delete button is read.
        row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_deletepingzheng).getVisibility());
        row.findViewById(R.id.btn_deletepingzheng).performClick();
        // Deleting only asks for confirmation. The confirm button lives in the latest dialog's
        // decor view, not in the activity.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.btn_dialog_queding).performClick();
        // The list shrinks only after the server answers. The removed row is then looked up again
        // by its commonweal_id, which must no longer be found.
        waitFor(() -> list.getAdapter().getCount() == mine - 1);
        assertNull(server().store.find("pz", "commonweal_id", newest.get("commonweal_id")));
        assertEquals("删除成功", toast());
    }

    @Test
    public void theVoucherStatusColourAndTheEmptyList() {
        login(RuntimeEnvironment.getApplication());
        PingZhengListActivity activity = Robolectric.buildActivity(PingZhengListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.content_view);
        waitFor(() -> list.getAdapter() != null);
        // Every row's status colour is checked. "已通过" must be #3fcd00 and any other status
        // #fc0000. With no rows, the loop checks nothing.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView status = text(list.getAdapter().getView(i, null, list), R.id.tv_shenhe);
            int colour = "已通过".equals(status.getText().toString()) ? Color.parseColor("#3fcd00") : Color.parseColor("#fc0000");
            assertEquals(colour, status.getCurrentTextColor());
        }

        // a user without vouchers sees the empty view and no edit switch
        MyUtil.getMySp(activity).edit().putInt(activity.getString(R.string.userid), 2)
                .putString(activity.getString(R.string._token), "token-2").commit();
        // With the session switched to user 2 through the preferences, all of that user's voucher
        // rows are removed so the screen gets an empty answer. The userid values are read as
        // Number and compared through intValue, so whichever Number type the store holds still
        // matches.
        server().store.table("pz").removeIf(row -> Integer.valueOf(2).equals(((Number) row.get("userid")).intValue()));
        PingZhengListActivity empty = Robolectric.buildActivity(PingZhengListActivity.class).setup().get();
        // The loading view going away marks the answer as handled, even though no adapter rows
        // arrive to wait for.
        waitFor(() -> empty.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.rl_emp_pingzheng).getVisibility());
        // With nothing to edit, the edit switch is GONE.
        assertEquals(View.GONE, empty.findViewById(R.id.tv_bianji).getVisibility());
    }

    @Test
    public void addingAVoucherSendsTheProjectNumberAmountAndPictures() throws Exception {
        login(RuntimeEnvironment.getApplication());
        PingZhengListActivity listScreen = Robolectric.buildActivity(PingZhengListActivity.class).setup().get();
        // The tap only records the start of the form screen. The form is then built directly below
        // instead of being launched from that intent.
        listScreen.findViewById(R.id.rl_addpingzheng).performClick();
        assertEquals(TianjiaPingZhengActivity.class.getName(),
                shadowOf(listScreen).getNextStartedActivity().getComponent().getClassName());

        TianjiaPingZhengActivity activity = Robolectric.buildActivity(TianjiaPingZhengActivity.class).setup().get();
        // Tapping the project row shows a popup together with all_choice_layout. The popup is
        // reached through the application shadow because it is not part of the activity's views.
        activity.findViewById(R.id.rl_xiangmu).performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.all_choice_layout).getVisibility());
        ListView projects = window.getContentView().findViewById(R.id.lv_gongcheng);
        // The projects offered are the content rows with catid_parent 110, and the popup list must
        // hold exactly that many.
        List<Map<String, Object>> welfare = server().store.where("content", "catid_parent", 110);
        waitFor(() -> projects.getAdapter() != null && projects.getAdapter().getCount() == welfare.size());
        // Picking position 1 must put welfare.get(1)'s title into the field, so the list keeps the
        // store's order. A pick also closes the popup and hides all_choice_layout.
        projects.performItemClick(null, 1, 1);
        String project = (String) welfare.get(1).get("title");
        assertFalse(window.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.all_choice_layout).getVisibility());
        assertEquals(project, ((TextView) activity.findViewById(R.id.tv_xiangmu)).getText().toString());

        activity.findViewById(R.id.iv_addpic).performClick();
        // The add-picture tap starts a picker for a result, with at most 5 pictures allowed.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.melrevex.zn.csa.activity.SelectPingzhengActivity", pick.intent.getComponent().getClassName());
        assertEquals(5, pick.intent.getIntExtra("intent_max_num", 0));
        // A real four-byte file is written so that the path handed back through the result names
        // an existing file.
        File picture = File.createTempFile("voucher", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4});
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture.getPath());
        // The result is delivered as an Intent carrying the path list under
        // "intent_selected_picture". One path gives one thumbnail in ll_pics.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("intent_selected_picture", chosen));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ll_pics)).getChildCount());

        ((EditText) activity.findViewById(R.id.et_bianhao)).setText("GY2026120009");
        ((EditText) activity.findViewById(R.id.et_jine)).setText("30");
        // The new voucher is expected to be appended, so it is read at the old size as its index.
        int before = server().store.table("pz").size();
        activity.findViewById(R.id.btn_tijiao).performClick();
        // A successful submit finishes the form, and the finish comes only after the answer
        // arrives.
        waitFor(activity::isFinishing);
        assertEquals("提交成功，请等待审核", toast());
        Map<String, Object> added = server().store.table("pz").get(before);
        assertEquals(project, added.get("xiangm"));
        // The amount typed as "30" is stored as "30.00", and a new voucher starts in the status
        // "待审核".
        assertEquals("30.00", added.get("money"));
        assertEquals("待审核", added.get("status"));
        assertEquals(1, ((List<?>) added.get("imgs")).size());
    }

    @Test
    public void aVoucherIsRefusedWithoutAProjectOrPicturesOrLogin() {
        // No session is written yet, so a submit must be refused with the login toast.
        TianjiaPingZhengActivity activity = Robolectric.buildActivity(TianjiaPingZhengActivity.class).setup().get();
        activity.findViewById(R.id.btn_tijiao).performClick();
        waitFor(() -> "请先登录".equals(toast()));

        // The session is written first, and a new form is built only after that.
        login(activity);
        TianjiaPingZhengActivity noProject = Robolectric.buildActivity(TianjiaPingZhengActivity.class).setup().get();
        noProject.findViewById(R.id.btn_tijiao).performClick();
        // With a session but no project chosen, the refusal comes first and the form stays open.
        waitFor(() -> "请选择公益项目".equals(toast()));
        assertFalse(noProject.isFinishing());

        // closing the project window without a pick keeps the field empty
        noProject.findViewById(R.id.rl_xiangmu).performClick();
        // The popup shown by the tap is fetched through the application shadow.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The close button dismisses the popup and leaves the project field as the empty string.
        window.getContentView().findViewById(R.id.iv_close).performClick();
        assertEquals("", ((TextView) noProject.findViewById(R.id.tv_xiangmu)).getText().toString());
        // The list inside the closed popup's content is still used to pick the first project, so
        // the next refusal can only come from the pictures.
        ListView projects = window.getContentView().findViewById(R.id.lv_gongcheng);
        waitFor(() -> projects.getAdapter() != null);
        projects.performItemClick(null, 0, 0);
        ((EditText) noProject.findViewById(R.id.et_bianhao)).setText("GY1");
        ((EditText) noProject.findViewById(R.id.et_jine)).setText("10");
        noProject.findViewById(R.id.btn_tijiao).performClick();
        // Project, number and amount are all set but no picture was added, so the picture check
        // refuses and the form stays open. The order of checks seen here is login, then project,
        // then pictures.
        waitFor(() -> "请上传图片".equals(toast()));
        assertFalse(noProject.isFinishing());
    }

    @Test
    public void myParticipationListsTheSignedUpArticlesOfEachTab() {
        login(RuntimeEnvironment.getApplication());
        MyCanyuActivity activity = Robolectric.buildActivity(MyCanyuActivity.class).setup().get();
        // The title bar shows the wodecanyu string.
        assertEquals(activity.getString(R.string.wodecanyu), ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        // The fragment at index 0 is the first tab, and its list is read once its adapter is set.
        Fragment first = activity.getSupportFragmentManager().getFragments().get(0);
        ListView welfare = first.getView().findViewById(R.id.content_view);
        waitFor(() -> welfare.getAdapter() != null);
        // The row is found by its title, so the test does not depend on the list order.
        int row = indexOfTitle(welfare, "留守儿童助学计划");
        welfare.performItemClick(null, row, row);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommunityDetailActivity.class.getName(), next.getComponent().getClassName());
        // Tapping that row opens the community detail with article_id "1" and type "800" as string
        // extras.
        assertEquals("1", next.getStringExtra("article_id"));
        assertEquals("800", next.getStringExtra("type"));

        // Clicking the view whose id is 1 must move the pager to page 1.
        activity.findViewById(1).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.mViewPager)).getCurrentItem());
        // The second tab must hold the event title and not the first tab's title, so each tab
        // lists only its own kind of entry.
        Fragment second = activity.getSupportFragmentManager().getFragments().get(1);
        ListView events = second.getView().findViewById(R.id.content_view);
        waitFor(() -> events.getAdapter() != null);
        assertTrue(indexOfTitle(events, "有机蔬菜采摘节") >= 0);
        assertEquals(-1, indexOfTitle(events, "留守儿童助学计划"));

        // a page left before its request fails lets the failure go
        withNoAnswer("/api/enroll/lists", () -> leftBeforeItsAnswers(shownAlone(new WodeCanyuFragment(), second.getArguments())));
    }

    /**
     * Scans the rows in order, building each one, and returns the first position whose
     * tv_canyu_title equals the title, or -1 when none does.
     */
    private static int indexOfTitle(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(text(list.getAdapter().getView(i, null, list), R.id.tv_canyu_title).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void participationWithoutEntriesOrWithoutLoginShowsTheEmptyView() {
        // With no session written, the first tab still finishes loading. It then shows ll_kong and
        // hides refresh_view.
        MyCanyuActivity stranger = Robolectric.buildActivity(MyCanyuActivity.class).setup().get();
        View page = stranger.getSupportFragmentManager().getFragments().get(0).getView();
        waitFor(() -> page.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_kong).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.refresh_view).getVisibility());

        // The session is switched to user 2 through the preferences, and all of user 2's enroll
        // rows are removed so that the logged-in case also gets an empty answer.
        MyUtil.getMySp(stranger).edit().putInt(stranger.getString(R.string.userid), 2)
                .putString(stranger.getString(R.string._token), "token-2").commit();
        server().store.table("enroll").removeIf(row -> Integer.valueOf(2).equals(((Number) row.get("userid")).intValue()));
        MyCanyuActivity nothing = Robolectric.buildActivity(MyCanyuActivity.class).setup().get();
        View empty = nothing.getSupportFragmentManager().getFragments().get(0).getView();
        waitFor(() -> empty.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_kong).getVisibility());
    }

    @Test
    public void myCultureTourismOrdersShowTheEmptyViewOnBothTabs() {
        login(RuntimeEnvironment.getApplication());
        MyWenlvActivity activity = Robolectric.buildActivity(MyWenlvActivity.class).setup().get();
        assertEquals(activity.getString(R.string.wenlvdingdan), ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        // The second tab is selected before the loop walks every fragment.
        activity.findViewById(1).performClick();
        // These checks use no waitFor, so every tab must show the empty view and no loading view
        // straight after setup and the tab switch.
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.ll_kong).getVisibility());
            assertEquals(View.GONE, tab.getView().findViewById(R.id.rl_loading).getVisibility());
        }
        // The back area finishes the screen.
        activity.findViewById(R.id.rl_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theFarmIntroductionAndDetailTabsShowTheFarm() {
        // A plain FragmentActivity hosts both farm fragments, so they are tested without their
        // usual screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment info = farmTab(new NongchangxiangxiFragment(), "800");
        Fragment intro = farmTab(new NongchangJianjieFragment(), "800");
        // commitNow attaches the fragments synchronously, so getView() is not null on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, info).add(android.R.id.content, intro).commitNow();
        TextView contact = info.getView().findViewById(R.id.tv_fuzeren);
        // The contact name arriving marks the detail answer as handled. The phone, the four
        // mygroup children, the first mygroup1 label and the three album images then come from
        // that same answer.
        waitFor(() -> "张三".equals(contact.getText().toString()));
        assertEquals("13900000800", ((TextView) info.getView().findViewById(R.id.tv_lianxifangshi)).getText().toString());
        assertEquals(4, ((ViewGroup) info.getView().findViewById(R.id.mygroup)).getChildCount());
        assertEquals("有机认证", ((TextView) ((ViewGroup) info.getView().findViewById(R.id.mygroup1)).getChildAt(0)).getText().toString());
        assertEquals(3, ((ViewGroup) info.getView().findViewById(R.id.ll_xiangce)).getChildCount());
        TextView text = intro.getView().findViewById(R.id.tv_jianjie);
        // The introduction fragment makes its own request, so it gets its own wait.
        waitFor(() -> "高山云雾中的有机茶园与菜地".equals(text.getText().toString()));
    }

    /**
     * Puts suppliers_id into the fragment's arguments. This has to happen before the fragment is
     * added, since it is the fragments' only input here.
     */
    private static Fragment farmTab(Fragment fragment, String suppliersId) {
        Bundle args = new Bundle();
        args.putString("suppliers_id", suppliersId);
        fragment.setArguments(args);
        return fragment;
    }
}
