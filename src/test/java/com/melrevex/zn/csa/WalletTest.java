/*
 * Drives the wallet screens (love value, balance details, recharge and withdrawal) against the
 * server, logged in as user 1 through shared preferences before any screen is built. Results are
 * checked in two places: in the views, by rows inflated through adapters and by the latest toast,
 * and in the server's store through user1(), find and where. drag sends a down, move and up
 * sequence to a PullToRefreshLayout, so dragging from 400 to 0 loads the next page and dragging
 * from 0 to 400 refreshes the first. logout clears the same preference keys that login writes, and
 * tearDown settles so no answer reaches the next test.
 */
package com.melrevex.zn.csa;

import static com.melrevex.zn.csa.TestSupport.leftBeforeItsAnswers;
import static com.melrevex.zn.csa.TestSupport.login;
import static com.melrevex.zn.csa.TestSupport.queriesTo;
import static com.melrevex.zn.csa.TestSupport.server;
import static com.melrevex.zn.csa.TestSupport.settle;
import static com.melrevex.zn.csa.TestSupport.shownAlone;
import static com.melrevex.zn.csa.TestSupport.waitFor;
import static com.melrevex.zn.csa.TestSupport.withNoAnswer;
import static com.melrevex.zn.csa.TestSupport.withServerError;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.melrevex.zn.csa.activity.ChongZhiActivity;
import com.melrevex.zn.csa.activity.ChongzhiSuccessActivity;
import com.melrevex.zn.csa.activity.LoveValueAcitivity;
import com.melrevex.zn.csa.activity.MingxiActivity;
import com.melrevex.zn.csa.activity.TixianActivity;
import com.melrevex.zn.csa.activity.TixianSuccessActivity;
import com.melrevex.zn.csa.activity.XieyiHtmlActivity;
import com.melrevex.zn.csa.fragment.LoveValueFragment;
import com.melrevex.zn.csa.tool.PullToRefreshLayout;
import com.melrevex.zn.csa.util.MyUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Before
    public void setUp() {
        server();
        // Screens read the user id and token when they are created, so login must come before any
        // buildActivity.
        login(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        settle();
    }

    private static Map<String, Object> user1() {
        // The live row in the store; reading it after a request shows what the server wrote.
        return server().store.find("user", "userid", 1);
    }

    private static String rowText(ListView list, int position, int id) {
        // Inflating through the adapter with no convertView works for any position, even one that
        // is not on screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Whether the latest toast shows the text (the app's own toasts carry it in their view). */
    static boolean toasted(String text) {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return false;
        }
        View view = toast.getView() == null ? null : toast.getView().findViewById(R.id.toasttext);
        // Toasts with their own toasttext view are read from it, and the others from the plain
        // toast text.
        return text.equals(view != null ? ((TextView) view).getText().toString() : ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loveValueShowsTheTotalTheIncomeAndExpenseTabsAndTheExplanation() {
        LoveValueAcitivity activity = Robolectric.buildActivity(LoveValueAcitivity.class).setup().get();
        TextView total = activity.findViewById(R.id.tv_lovenum);
        // The total arrives with an asynchronous answer, so the test waits for it instead of
        // reading it at once.
        waitFor(() -> "50".equals(total.getText().toString()));

        // Fragment 0 is the income tab, already attached by setup().
        Fragment income = activity.getSupportFragmentManager().getFragments().get(0);
        ListView incomes = income.getView().findViewById(R.id.lv_lovevalue);
        waitFor(() -> incomes.getAdapter() != null && incomes.getAdapter().getCount() == 3);
        assertEquals("参加公益活动", rowText(incomes, 0, R.id.tv_love_from));
        assertEquals("+20", rowText(incomes, 1, R.id.tv_love_biandong));

        // Clicking the view with id 1 adds a second fragment, whose arguments carry loveValue 1.
        activity.findViewById(1).performClick();
        Fragment expense = activity.getSupportFragmentManager().getFragments().get(1);
        assertEquals(1, expense.getArguments().getInt("loveValue"));
        ListView expenses = expense.getView().findViewById(R.id.lv_lovevalue);
        // The expense page loads on its own, so its single row is waited for separately.
        waitFor(() -> expenses.getAdapter() != null && expenses.getAdapter().getCount() == 1);
        assertEquals("-10", rowText(expenses, 0, R.id.tv_love_biandong));
        assertEquals("CSA202611020003", rowText(expenses, 0, R.id.tv_dingdanhao));
        // a page left before its request fails lets the failure go
        withNoAnswer("/api/love/lists", () -> leftBeforeItsAnswers(shownAlone(new LoveValueFragment(), expense.getArguments())));

        // tv_whatlove opens XieyiHtmlActivity with a name and a url extra, and the test checks
        // both.
        activity.findViewById(R.id.tv_whatlove).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(XieyiHtmlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("爱心值说明", page.getStringExtra("name"));
        XieyiHtmlActivity web = Robolectric.buildActivity(XieyiHtmlActivity.class, page).setup().get();
        assertEquals("爱心值说明", ((TextView) web.findViewById(R.id.tv_name)).getText().toString());
        // A real HTTP request to the page's url checks that the address answers with status 200.
        assertEquals(200, status(page.getStringExtra("url")));
    }

    @Test
    public void theLoveValueTabSaysWhenThereIsNoMoreAndWithoutLoginTheServersReason() {
        LoveValueAcitivity activity = Robolectric.buildActivity(LoveValueAcitivity.class).setup().get();
        Fragment income = activity.getSupportFragmentManager().getFragments().get(0);
        ListView incomes = income.getView().findViewById(R.id.lv_lovevalue);
        waitFor(() -> incomes.getAdapter() != null && incomes.getAdapter().getCount() == 3);
        // Selecting the last row puts the list at its bottom, so the upward drag below counts as a
        // pull for more, not a refresh.
        incomes.setSelection(2);
        drag(income.getView().findViewById(R.id.refresh_view), 400, 0);
        waitFor(() -> toasted(activity.getString(R.string.zanwugengduo)));
        // With no further page, the count stays at 3 and only the toast changes.
        assertEquals(3, incomes.getAdapter().getCount());
        // the expense tab's answer also posts the total: it must be in before the next screen opens
        View expense = activity.getSupportFragmentManager().getFragments().get(1).getView();
        waitFor(() -> ((ListView) expense.findViewById(R.id.lv_lovevalue)).getAdapter() != null
                || expense.findViewById(R.id.ll_kong).getVisibility() == View.VISIBLE);
        // a pull-up that gets an error answer or is refused leaves the next one asking for the same page
        View pull = income.getView().findViewById(R.id.refresh_view);
        // The error answer comes back inside withServerError, which settles before the path is put
        // back.
        withServerError("/api/love/lists", () -> drag(pull, 400, 0));
        Object token;
        // The store is locked while the token changes, as the server's threads read the same row;
        // put returns the old token so it can be restored.
        synchronized (server().store) {
            token = user1().put("_token", "token-elsewhere");
        }
        drag(pull, 400, 0);
        // With the token changed, the server refuses the request and the screen shows the server's
        // own message.
        waitFor(() -> toasted("请先登录"));
        synchronized (server().store) {
            user1().put("_token", token);
        }
        List<String> next = queriesTo("/api/love/lists", () -> drag(pull, 400, 0));
        // Exactly one request, still for page 2, shows that neither the error nor the refusal
        // moved the page counter forward.
        assertTrue(next.toString(), next.size() == 1 && next.get(0).contains("page=2"));

        // logout writes userid 0 and an empty token, so the new screen below asks without a valid
        // login.
        logout();
        LoveValueAcitivity loggedOut = Robolectric.buildActivity(LoveValueAcitivity.class).setup().get();
        View tab = loggedOut.getSupportFragmentManager().getFragments().get(0).getView();
        waitFor(() -> toasted("请先登录") && tab.findViewById(R.id.ll_kong).getVisibility() == View.VISIBLE);
        // The total falls back to "0" when the answer is a refusal.
        assertEquals("0", ((TextView) loggedOut.findViewById(R.id.tv_lovenum)).getText().toString());
    }

    @Test
    public void theBalanceDetailsLoadMorePagesAndARefreshStartsAgainFromTheFirst() {
        MingxiActivity activity = Robolectric.buildActivity(MingxiActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.content_view);
        // The first page holds ten rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        // Counts every deposit of user 1 in the store, the number the list must reach once all
        // pages are in.
        int all = server().store.where("deposit", "userid", 1).size();
        View newest = list.getAdapter().getView(0, null, list);
        String money = ((TextView) newest.findViewById(R.id.tv_num)).getText().toString();
        int colour = ((TextView) newest.findViewById(R.id.tv_num)).getCurrentTextColor();
        // Amounts that contain a minus sign are red (#fc0000) and the others green (#3fcd00).
        assertEquals(money.contains("-") ? Color.parseColor("#fc0000") : Color.parseColor("#3fcd00"), colour);

        PullToRefreshLayout pull = activity.findViewById(R.id.refresh_view);
        // The pull for more only starts from the bottom, so the last loaded row is selected first.
        list.setSelection(9);
        drag(pull, 400, 0);
        waitFor(() -> list.getAdapter().getCount() == all);
        // At the end of the full list another pull finds nothing, shows the toast and adds no
        // rows.
        list.setSelection(all - 1);
        drag(pull, 400, 0);
        waitFor(() -> toasted(activity.getString(R.string.zanwugengduo)));
        assertEquals(all, list.getAdapter().getCount());

        // a pull down past the threshold refreshes the first page and closes the header again
        list.setSelection(0);
        // A downward drag of 400 pixels from the top counts as a refresh.
        drag(pull, 0, 400);
        waitFor(() -> list.getAdapter().getCount() == 10);
        // The refresh goes back to ten rows, and a translationY of 0 shows the header has closed
        // again.
        assertEquals(0f, list.getTranslationY(), 0f);
    }

    @Test
    public void aRechargeWithoutAMethodIsRefused() {
        ChongZhiActivity activity = Robolectric.buildActivity(ChongZhiActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_jine)).setText("50");
        // Without a chosen method the refusal toast is shown at once, with no request, so no
        // waiting is needed.
        activity.findViewById(R.id.chongzhi).performClick();
        assertTrue(toasted("请选择充值方式"));
    }

    @Test
    public void aRechargeGoesToTheStandInsWhichDeclineAndTheBalanceStays() {
        // The balance before the attempt; a declined payment must leave it as it was.
        String balance = (String) user1().get("user_money");
        ChongZhiActivity activity = Robolectric.buildActivity(ChongZhiActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_jine)).setText("50");
        activity.findViewById(R.id.ll_zhifubao).performClick();
        activity.findViewById(R.id.chongzhi).performClick();
        waitFor(() -> toasted("支付失败"));
        // The order text handed to PayTask must contain no "&amp;", meaning its ampersands reached
        // it unescaped.
        assertTrue(PayTask.lastOrderInfo() != null && !PayTask.lastOrderInfo().contains("&amp;"));
        assertEquals(balance, user1().get("user_money"));

        activity.findViewById(R.id.ll_weixin).performClick();
        activity.findViewById(R.id.chongzhi).performClick();
        // Choosing ll_weixin sends a PayReq through WXAPIFactory and closes the screen.
        waitFor(activity::isFinishing);
        PayReq sent = (PayReq) WXAPIFactory.lastReq();
        assertEquals("Sign=WXPay", sent.packageValue);
        assertTrue(sent.prepayId != null && !sent.prepayId.isEmpty());
        // Sending the request alone does not change the balance in the store.
        assertEquals(balance, user1().get("user_money"));
    }

    @Test
    public void onlyAnAlipayAnswerOf9000OpensTheSuccessScreen() {
        ChongZhiActivity activity = Robolectric.buildActivity(ChongZhiActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_jine)).setText("10");
        activity.findViewById(R.id.ll_zhifubao).performClick();
        // Makes PayTask answer "9000" for this attempt; the finally resets it so later tests get
        // the default answer again.
        PayTask.answerForTest("9000");
        try {
            activity.findViewById(R.id.chongzhi).performClick();
            waitFor(activity::isFinishing);
        } finally {
            PayTask.answerForTest(null);
        }
        // The success screen opens only after the "9000" answer has closed this screen.
        assertEquals(ChongzhiSuccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWithdrawalIsRecordedTakenFromTheBalanceAndShowsTheSuccessScreen() {
        double before = Double.parseDouble((String) user1().get("user_money"));
        TixianActivity activity = Robolectric.buildActivity(TixianActivity.class,
                new Intent().putExtra("yue", "200.00")).setup().get();
        assertEquals("我的余额：200.00元", ((TextView) activity.findViewById(R.id.tv_wodeyue)).getText().toString());
        fillWithdrawal(activity, "20", "支付宝", "13800000001", "李田");
        activity.findViewById(R.id.btn_tixian).performClick();
        waitFor(activity::isFinishing);
        assertEquals(TixianSuccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The store keeps the balance as text with two decimals, so for example 200.00 before a
        // withdrawal of 20 must become "180.00".
        assertEquals(String.format("%.2f", before - 20), user1().get("user_money"));
        assertEquals("13800000001", server().store.find("withdrawals", "account_name", "李田").get("account_bank"));
        // The withdrawal also adds a deposit row with a negative amount, shown in the balance
        // details.
        assertTrue(server().store.where("deposit", "money", "-20.00").size() > 0);
    }

    @Test
    public void theWithdrawalFormIsCheckedAndTheServersReasonShown() {
        // Without a yue extra the label shows 0.00.
        TixianActivity activity = Robolectric.buildActivity(TixianActivity.class).setup().get();
        assertEquals("我的余额：0.00元", ((TextView) activity.findViewById(R.id.tv_wodeyue)).getText().toString());
        String balance = (String) user1().get("user_money");
        // Each case gives the amount, account type, account, name and the expected toast, with one
        // bad field per case.
        String[][] cases = {
                {"", "支付宝", "a", "b", "请输入正确的提现金额"},
                {"-5", "支付宝", "a", "b", "请输入正确的提现金额"},
                {"99999", "支付宝", "a", "b", "余额不足"},
                {"1", "", "a", "b", "请填写账户类型"},
                {"1", "支付宝", "", "b", "请填写收款账户"},
                {"1", "支付宝", "a", "", "请填写开户姓名"},
        };
        for (String[] c : cases) {
            fillWithdrawal(activity, c[0], c[1], c[2], c[3]);
            activity.findViewById(R.id.btn_tixian).performClick();
            // Waiting for the loading view to go as well keeps the next case from starting while a
            // request is still open.
            waitFor(() -> toasted(c[4]) && activity.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
            // Resetting the toasts keeps a case from passing on the previous case's toast.
            ShadowToast.reset();
        }
        assertEquals(balance, user1().get("user_money"));
        // No case may open the success screen or take money.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // with no login the server refuses with its own message
        logout();
        TixianActivity loggedOut = Robolectric.buildActivity(TixianActivity.class).setup().get();
        fillWithdrawal(loggedOut, "1", "支付宝", "a", "b");
        loggedOut.findViewById(R.id.btn_tixian).performClick();
        waitFor(() -> toasted("请先登录"));
    }

    private static void fillWithdrawal(TixianActivity activity, String money, String type, String account, String name) {
        ((EditText) activity.findViewById(R.id.et_tixianjine)).setText(money);
        ((EditText) activity.findViewById(R.id.et_zhanghuleixing)).setText(type);
        ((EditText) activity.findViewById(R.id.et_shoukuanzhanghu)).setText(account);
        ((EditText) activity.findViewById(R.id.et_kaihuxingming)).setText(name);
    }

    /** Drags a finger over the view from y0 to y1, once the list in it is laid out. */
    static void drag(View view, float y0, float y1) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        // Down at t, move at t+50 and up at t+100, all at x 10; only y changes, from y0 to y1.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y1, 0));
    }

    /**
     * Opens a plain HttpURLConnection and returns its status code; any exception is turned into a
     * test failure.
     */
    private static int status(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try {
                return c.getResponseCode();
            } finally {
                // The connection is closed whether or not reading the status succeeded.
                c.disconnect();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void logout() {
        Context context = RuntimeEnvironment.getApplication();
        MyUtil.getMySp(context).edit()
                .putInt(context.getString(R.string.userid), 0)
                .putString(context.getString(R.string._token), "")
                .commit();
    }
}
