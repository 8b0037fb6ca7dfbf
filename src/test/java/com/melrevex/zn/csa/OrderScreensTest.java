/*
 * Robolectric tests that drive the shop's cart, checkout, payment, order-list, order-detail and
 * after-sales screens. Each test builds its activities from intents and clicks their views. It
 * waits with waitFor for the asynchronous server answers, then checks both the views and the rows
 * in the test server's store. Helpers write user 1's cart and orders straight into the store
 * before a screen is built. Intents caught with started() are fed into the next screen, so one
 * flow can run from the cart through checkout to payment. setUp snapshots the shared tables and
 * user 1's row, and tearDown writes them back so each test starts from the same data.
 */
package com.melrevex.zn.csa;

import static com.melrevex.zn.csa.TestSupport.closedWhile;
import static com.melrevex.zn.csa.TestSupport.leftBeforeItsAnswers;
import static com.melrevex.zn.csa.TestSupport.login;
import static com.melrevex.zn.csa.TestSupport.queriesTo;
import static com.melrevex.zn.csa.TestSupport.server;
import static com.melrevex.zn.csa.TestSupport.settle;
import static com.melrevex.zn.csa.TestSupport.shownAlone;
import static com.melrevex.zn.csa.TestSupport.toast;
import static com.melrevex.zn.csa.TestSupport.waitFor;
import static com.melrevex.zn.csa.TestSupport.withNoAnswer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.melrevex.zn.csa.activity.AddressListActivity;
import com.melrevex.zn.csa.activity.DingDanDetailActivity;
import com.melrevex.zn.csa.activity.LogisticsDetailActivity;
import com.melrevex.zn.csa.activity.MyCollectionActivity;
import com.melrevex.zn.csa.activity.MyOrderActivity;
import com.melrevex.zn.csa.activity.PaySuccessActivity;
import com.melrevex.zn.csa.activity.QueRenDingDanActivity;
import com.melrevex.zn.csa.activity.ShangPinDetailNewActivity;
import com.melrevex.zn.csa.activity.ShoppingCar1Activity;
import com.melrevex.zn.csa.activity.ShouhoufuwuListActivity;
import com.melrevex.zn.csa.activity.ShouhoufuwuTiJiaoActivity;
import com.melrevex.zn.csa.activity.TianXiePingjiaActivity;
import com.melrevex.zn.csa.alipay.PayDemoActivity;
import com.melrevex.zn.csa.bean.OrderBean;
import com.melrevex.zn.csa.fragment.MyOrderFragment;
import com.melrevex.zn.csa.fragment.ShouhouFragment;
import com.melrevex.zn.csa.util.MyUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the cart, checkout, payment, order and after-sales screens do, through those screens.
 * Each test puts user 1's cart and orders as it needs them and the store's cart, favourites,
 * orders, addresses and user 1's money and love value are put back afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {

    /**
     * Tables whose rows setUp copies and tearDown restores; any table a test writes to must be
     * listed here, or its changes leak into later tests.
     */
    private static final String[] KEPT = {"cart", "collect", "order", "address"};
    /**
     * Per-table copies taken in setUp, keyed in KEPT order; each row is a new map, so later put
     * calls on the store's rows leave these copies untouched.
     */
    private final Map<String, List<Map<String, Object>>> kept = new LinkedHashMap<>();
    /**
     * User 1's field values as they were before the test, written back over the user row in
     * tearDown.
     */
    private final Map<String, Object> userKept = new LinkedHashMap<>();

    /**
     * Copies the tables before logging in, so the snapshot holds only the seeded data and nothing
     * from the test's own session.
     */
    @Before
    public void setUp() {
        for (String table : KEPT) {
            List<Map<String, Object>> rows = new ArrayList<>();
            // Each row is copied shallowly: values such as an order's "sub" list stay shared with
            // the store, so tests replace such values rather than change them in place.
            for (Map<String, Object> row : server().store.table(table)) {
                rows.add(new LinkedHashMap<>(row));
            }
            kept.put(table, rows);
        }
        userKept.putAll(user());
        // Every screen here reads the logged-in user from the application, so the login must come
        // before any activity is built.
        login(RuntimeEnvironment.getApplication());
    }

    /**
     * Restores the snapshot after the test's screens are done, so every test starts from the same
     * rows whatever it changed.
     */
    @After
    public void tearDown() {
        // settle() runs before the tables are cleared, so the restored rows are the last thing
        // this teardown writes.
        settle();
        for (String table : KEPT) {
            server().store.table(table).clear();
            // The tables are cleared and refilled rather than replaced, so the list objects the
            // store hands out stay the same.
            server().store.table(table).addAll(kept.get(table));
        }
        // Only the keys saved in setUp are written back; their values overwrite what the test put
        // there, such as user_money or love_value.
        user().putAll(userKept);
        // Clears any answer a test gave the stubbed PayTask, such as the "9000" set in the alipay
        // test.
        PayTask.answerForTest(null);
    }

    /** A row of user 1 (other tests store the user's id as a number of any kind). */
    private static boolean mine(Map<String, Object> row) {
        // String.valueOf makes 1, 1L and "1" all count as user 1.
        return "1".equals(String.valueOf(row.get("userid")));
    }

    private static Map<String, Object> user() {
        // Looked up on each call, so tests always read and write the live user row that the server
        // changes.
        return server().store.find("user", "userid", 1);
    }

    private static String text(View root, int id) {
        // Throws a ClassCastException if the id is not a TextView, and an NPE if the root lacks
        // it, which fails the test at that line.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searches the whole window, so views inside list headers or footers are found as well.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Empties user 1's cart and fills it with rows of {goods_id, goods_num, selected}. */
    private static List<Map<String, Object>> cart(int[]... rows) {
        // Removes only user 1's rows; other users' cart rows stay, and tearDown restores
        // everything anyway.
        server().store.table("cart").removeIf(OrderScreensTest::mine);
        List<Map<String, Object>> out = new ArrayList<>();
        for (int[] r : rows) {
            Map<String, Object> row = new LinkedHashMap<>();
            // Values are stored as longs, which is what the assertions later compare with, for
            // example 3L for goods_num.
            row.put("userid", 1L);
            row.put("goods_id", (long) r[0]);
            row.put("goods_num", (long) r[1]);
            row.put("selected", (long) r[2]);
            // The tests read the returned rows after the screens act, to see what the server wrote
            // into them.
            out.add(server().store.insert("cart", "cartid", row));
        }
        return out;
    }

    /** A new order of user 1 in the given state, made after seeded order 1 (one 有机小米, 38.00 to pay). */
    private static Map<String, Object> order(int status, String statusName) {
        // Copies seeded order 1, so each new order has its goods list, consignee and 38.00 amount;
        // the copy shares order 1's "sub" list.
        Map<String, Object> row = new LinkedHashMap<>(server().store.find("order", "order_id", 1));
        // nanoTime keeps order_sn unique across the many orders a test makes, since index() and
        // PayTask checks match on it.
        row.put("order_sn", "CSA5" + System.nanoTime());
        row.put("status", (long) status);
        row.put("status_name", statusName);
        // The insert assigns a fresh order_id, while the status code and name passed in keep their
        // pairing, for example 1 with 待付款 or 3 with 待收货.
        return server().store.insert("order", "order_id", row);
    }

    private static Object status(Map<String, Object> order) {
        // Reads the order again by id, so the value reflects what the server wrote after the
        // screen acted rather than the map the test holds.
        return server().store.find("order", "order_id", order.get("order_id")).get("status_name");
    }

    private static Intent started(Activity activity, Class<?> screen) {
        // getNextStartedActivity takes the intent off the queue, so each call checks the next
        // start; tests that must wait without using it up call peekNextStartedActivity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        // The component class name is compared, so an intent to the right screen with the wrong
        // extras still passes here and extras are checked by the caller.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    // ---- cart

    /** The cart's list (in the grid's header, there once the grid has its adapter) holding that many rows. */
    private static ListView cartList(Activity car, int rows) {
        // The list may not exist until the grid has its adapter, so the condition checks for null
        // before reading the count.
        waitFor(() -> {
            ListView goods = car.findViewById(R.id.lv_shopcar);
            return goods != null && goods.getAdapter() != null && goods.getAdapter().getCount() == rows;
        });
        // Looked up again after the wait, since the lambda cannot hand the view out.
        return car.findViewById(R.id.lv_shopcar);
    }

    @Test
    public void theCartTabChangesQuantitiesAndTheSelectionThroughTheServer() {
        // Goods 11 twice and selected, goods 16 once and not selected; rows keeps these maps so
        // the quantities the server writes can be read back.
        List<Map<String, Object>> rows = cart(new int[]{11, 2, 1}, new int[]{16, 1, 0});
        // The flag_car extra selects how this screen opens; the other cart tests build it without
        // that extra.
        ShoppingCar1Activity car = Robolectric.buildActivity(ShoppingCar1Activity.class,
                new Intent().putExtra("flag_car", "flag_car")).setup().get();
        ListView goods = cartList(car, 2);
        View bar = car.findViewById(R.id.rl_shop_bottom);
        // Only the selected row counts: 66.00 is 2 × 28.00 for goods 11 plus 10.00 freight,
        // matching the 56.00 and 10.00 shown at checkout.
        assertEquals("66.00", text(bar, R.id.tv_shop_jiage1));
        View millet = goods.getAdapter().getView(0, null, goods);
        assertEquals("有机小米", text(millet, R.id.tv_shap_shangpin_name));
        assertEquals("2", text(millet, R.id.tv_shangpin_num));
        // One row is unticked, so select-all starts off.
        assertFalse(((CheckBox) car.findViewById(R.id.cb_all)).isChecked());

        // plus sends the next quantity and the cart reloads with the server's sums
        millet.findViewById(R.id.btn_add).performClick();
        // One more unit of goods 11 is 3 × 28.00 + 10.00 = 94.00, and the test waits for the
        // server's recomputed total rather than a local sum.
        waitFor(() -> "94.00".equals(text(bar, R.id.tv_shop_jiage1)));
        // The quantity was written on the server, not only on the screen.
        assertEquals(3L, rows.get(0).get("goods_num"));

        // minus stops at one without asking the server
        View apple = goods.getAdapter().getView(1, null, goods);
        apple.findViewById(R.id.btn_down).performClick();
        // The check happens in the screen with no request, so the toast is there at once and needs
        // no wait.
        assertEquals(car.getString(R.string.zuihao), toast());

        // ticking the second row selects it; everything is selected now
        apple.findViewById(R.id.cb_shop).performClick();
        // Adding goods 16 at 29.00 moves the total from 94.00 to 123.00.
        waitFor(() -> "123.00".equals(text(bar, R.id.tv_shop_jiage1)));
        assertTrue(((CheckBox) car.findViewById(R.id.cb_all)).isChecked());

        // clearing all leaves nothing to settle
        car.findViewById(R.id.cb_all).performClick();
        // Clearing select-all unticks both rows on the server, and the total drops to 0.00.
        waitFor(() -> "0.00".equals(text(bar, R.id.tv_shop_jiage1)));
        assertEquals(0L, rows.get(0).get("selected"));
        // With nothing selected the settle button stops taking clicks.
        assertFalse(car.findViewById(R.id.btn_info).isClickable());
    }

    @Test
    public void theCartMovesTheSelectionToFavouritesAndDeletesIt() {
        // Goods 13 and 21 are selected and goods 11 is not, so the edit actions apply only to the
        // first two rows.
        cart(new int[]{13, 1, 1}, new int[]{21, 1, 1}, new int[]{11, 1, 0});
        ShoppingCar1Activity car = Robolectric.buildActivity(ShoppingCar1Activity.class).setup().get();
        ListView goods = cartList(car, 3);
        // The edit toggle swaps the bottom bar for the edit bar with favourite and delete buttons.
        car.findViewById(R.id.tv_bianji).performClick();
        assertEquals(View.VISIBLE, car.findViewById(R.id.rl_bianji).getVisibility());

        car.findViewById(R.id.btn_collection).performClick();
        waitFor(() -> "收藏成功".equals(toast()));
        List<Object> favourites = new ArrayList<>();
        for (Map<String, Object> c : server().store.where("collect", "userid", 1)) {
            favourites.add(c.get("proid"));
        }
        // Only the two selected goods are checked; favourites already present from the seed may
        // also be in the list.
        assertTrue(favourites.contains(13L) && favourites.contains(21L));

        car.findViewById(R.id.btn_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Deleting asks first; the confirm button on the latest dialog carries out the delete.
        dialog.findViewById(R.id.btn_dialog_queding).performClick();
        waitFor(() -> goods.getAdapter().getCount() == 1 && "删除成功".equals(toast()));
        // Only the unselected goods 11 row remains, and the bar goes back to its normal mode.
        assertEquals(1, server().store.where("cart", "userid", 1).size());
        assertEquals(View.VISIBLE, car.findViewById(R.id.rl_normal).getVisibility());
    }

    @Test
    public void anExperienceInTheCartIsTickedForItsPersons() {
        // Goods 1 is an experience booked per person; quantity 2 is shown as 2人.
        List<Map<String, Object>> rows = cart(new int[]{1, 2, 0});
        ShoppingCar1Activity car = Robolectric.buildActivity(ShoppingCar1Activity.class).setup().get();
        ListView goods = cartList(car, 1);
        View experience = goods.getAdapter().getView(0, null, goods);
        assertEquals("2人", text(experience, R.id.tv_cantuannum));
        // Experience rows have their own checkbox, separate from the goods row's cb_shop.
        experience.findViewById(R.id.cb_shop_nongchang).performClick();
        // Ticking the experience for its two persons brings the total to 176.00.
        waitFor(() -> "176.00".equals(text(car.findViewById(R.id.rl_shop_bottom), R.id.tv_shop_jiage1)));
        // Ticking does not change the number of persons.
        assertEquals(2L, rows.get(0).get("goods_num"));
    }

    @Test
    public void anEmptyCartOffersTheFavouritesOnlyToAUserLoggedIn() {
        // An empty varargs call clears user 1's cart and adds nothing.
        cart();
        ShoppingCar1Activity car = emptyCart();
        car.findViewById(R.id.btn_kanshoucang).performClick();
        started(car, MyCollectionActivity.class);

        // A user id of 0 in the app's shared preferences stands for no login here, and the second
        // cart screen is built after this change.
        MyUtil.getMySp(car).edit().putInt(car.getString(R.string.userid), 0).commit();
        ShoppingCar1Activity out = emptyCart();
        out.findViewById(R.id.btn_kanshoucang).performClick();
        assertEquals(out.getString(R.string.ninweidenglu), toast());
        // Without a login the screen only shows a toast and starts nothing.
        assertNull(shadowOf(out).getNextStartedActivity());
    }

    private static ShoppingCar1Activity emptyCart() {
        ShoppingCar1Activity car = Robolectric.buildActivity(ShoppingCar1Activity.class).setup().get();
        // The bottom bar hides and the empty-cart layout appears once the empty answer arrives;
        // the null check covers the time before that layout exists.
        waitFor(() -> car.findViewById(R.id.rl_shop_bottom).getVisibility() == View.GONE && car.findViewById(R.id.ll_kong_car) != null);
        assertEquals(View.VISIBLE, car.findViewById(R.id.ll_kong_car).getVisibility());
        return car;
    }

    // ---- checkout

    @Test
    public void withoutAnAddressTheOrderAsksForOneAndIsNotPlaced() {
        // One unit of goods 11 selected gives 28.00 + 10.00 = 38.00.
        cart(new int[]{11, 1, 1});
        // Removing user 1's addresses makes the checkout show the prompt to pick one.
        server().store.table("address").removeIf(OrderScreensTest::mine);
        // The order count is taken before the screen opens, so any order placed by the click would
        // show up as a difference.
        int orders = server().store.table("order").size();
        QueRenDingDanActivity activity = Robolectric.buildActivity(QueRenDingDanActivity.class).setup().get();
        waitFor(() -> "38.00".equals(text(activity, R.id.tv_shop_jiage1)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_address).getVisibility());
        activity.findViewById(R.id.btn_info).performClick();
        waitFor(() -> "请选择收货地址".equals(toast()));
        // The screen stays open, so the user can still pick an address.
        assertFalse(activity.isFinishing());
        assertEquals(orders, server().store.table("order").size());
    }

    @Test
    public void settlingTheCartPlacesAnOrderOfTheSelectedGoodsAndOpensThePayment() {
        cart(new int[]{11, 2, 1}, new int[]{16, 1, 0});
        ShoppingCar1Activity car = Robolectric.buildActivity(ShoppingCar1Activity.class).setup().get();
        // The settle button becomes clickable only after the cart's totals have loaded.
        waitFor(() -> car.findViewById(R.id.btn_info).isClickable());
        car.findViewById(R.id.btn_info).performClick();
        Intent confirm = started(car, QueRenDingDanActivity.class);

        // The intent the cart started is used as it is, so the checkout sees the same extras the
        // cart sent.
        QueRenDingDanActivity activity = Robolectric.buildActivity(QueRenDingDanActivity.class, confirm).setup().get();
        waitFor(() -> "66.00".equals(text(activity, R.id.tv_shop_jiage1)));
        // 66.00 splits into 56.00 for the goods and 10.00 freight.
        assertEquals("56.00", text(activity, R.id.tv_danjia));
        assertEquals("10.00", text(activity, R.id.tv_yuefei));
        ListView lines = activity.findViewById(R.id.lv_dingdan);
        // the address header, then the selected goods only
        assertEquals(2, lines.getAdapter().getCount());
        // Kept to check later that the order was placed with the consignee the header showed.
        String consignee = text(lines.getAdapter().getView(0, null, lines), R.id.tv_name);

        // the address can be changed; coming back with 2 reloads the default one
        activity.findViewById(R.id.rl_myaddressaddress).performClick();
        Intent pick = started(activity, AddressListActivity.class);
        // Result code 2 with no data is what the address list returns to make the checkout reload
        // the default address; the wait is for the obs view to show again.
        shadowOf(activity).receiveResult(pick, 2, null);
        waitFor(() -> activity.findViewById(R.id.obs).getVisibility() == View.VISIBLE);

        ((TextView) activity.findViewById(R.id.ed_liuyan)).setText("请周末送");
        activity.findViewById(R.id.btn_info).performClick();
        // Placing the order finishes the checkout and opens the payment screen.
        waitFor(activity::isFinishing);
        Intent pay = started(activity, PayDemoActivity.class);
        // The payment screen is given the same total the checkout showed.
        assertEquals("66.00", pay.getStringExtra("money"));
        Map<String, Object> placed = server().store.find("order", "order_sn", pay.getStringExtra("order_sn"));
        assertEquals("待付款", placed.get("status_name"));
        assertEquals(consignee, placed.get("consignee"));
        assertEquals("请周末送", placed.get("user_note"));
        // the settled row left the cart, the other stays
        assertEquals(1, server().store.where("cart", "userid", 1).size());
        // The checkout records in the app's shared preferences which flow led to payment, and the
        // success screen later reads that value.
        assertEquals(activity.getString(R.string.paytype1),
                MyUtil.getMySp(activity).getString(activity.getString(R.string.paytype), ""));
    }

    @Test
    public void buyingNowPlacesAnOrderOfThatProductAloneWithTheLoveValueSpent() {
        // A selected cart row of another goods is kept, to show that buying now leaves the cart
        // alone.
        List<Map<String, Object>> rows = cart(new int[]{16, 1, 1});
        // The love balance is read from the server before the purchase, so the test works with
        // whatever the seed holds.
        long loves = (Long) user().get("love_value");
        ShangPinDetailNewActivity product = Robolectric.buildActivity(ShangPinDetailNewActivity.class,
                new Intent().putExtra("goods_id", "13")).setup().get();
        // Waits for the product's details to load before tapping buy now.
        waitFor(() -> "高山燕麦".equals(text(product, R.id.tv_shangpin_name)));
        product.findViewById(R.id.btn_goumai).performClick();
        Intent intent = started(product, QueRenDingDanActivity.class);
        // Buy now passes a quantity of one to the checkout.
        assertEquals("1", intent.getStringExtra("num"));
        QueRenDingDanActivity activity = Robolectric.buildActivity(QueRenDingDanActivity.class, intent).setup().get();
        // 45.00 is goods 13 plus freight.
        waitFor(() -> "45.00".equals(text(activity, R.id.tv_shop_jiage1)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_aixin).getVisibility());

        // spending love value: at most one point a yuan of the goods, ten points a yuan off
        ((CheckBox) activity.findViewById(R.id.cb_aixinzhi)).setChecked(true);
        // At most 35 points can be spent on this order; with 50 points, 35 are spent and 45 - 3.5
        // = 41.50 is due, and with 20 points 45 - 2.0 = 43.00.
        long spent = Math.min(loves, 35);
        // The expected total is formatted the way the screen shows it, to two decimals.
        String due = String.format("%.2f", 45 - spent / 10.0);
        waitFor(() -> due.equals(text(activity, R.id.tv_shop_jiage1)));

        activity.findViewById(R.id.btn_info).performClick();
        waitFor(activity::isFinishing);
        Intent pay = started(activity, PayDemoActivity.class);
        assertEquals(due, pay.getStringExtra("money"));
        Map<String, Object> placed = server().store.find("order", "order_sn", pay.getStringExtra("order_sn"));
        assertEquals(1L, placed.get("nums"));
        // The spent points are taken off the user's love value on the server.
        assertEquals(loves - spent, user().get("love_value"));
        // The cart row is untouched: it is still the same map in the cart table.
        assertTrue(server().store.table("cart").contains(rows.get(0)));
    }

    @Test
    public void theAdoptionLoveValueIsOfferedAndSpentAtCheckout() {
        cart(new int[]{11, 1, 1});
        // Puts 20 adoption points on user 1, so the checkout shows that section.
        user().put("reyang_loves", 20L);
        QueRenDingDanActivity activity = Robolectric.buildActivity(QueRenDingDanActivity.class).setup().get();
        waitFor(() -> "38.00".equals(text(activity, R.id.tv_shop_jiage1)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_gongyangaixin).getVisibility());
        assertEquals("20", text(activity, R.id.tv_gongyangaixinzongenum));
        ((CheckBox) activity.findViewById(R.id.cb_gongyangaixinzhi)).setChecked(true);
        // 20 points at ten a yuan take 2.00 off 38.00, giving 36.00.
        waitFor(() -> "36.00".equals(text(activity, R.id.tv_shop_jiage1)));
        activity.findViewById(R.id.btn_info).performClick();
        waitFor(activity::isFinishing);
        assertEquals("36.00", started(activity, PayDemoActivity.class).getStringExtra("money"));
        // All 20 points were spent on this order.
        assertEquals(0L, user().get("reyang_loves"));
    }

    // ---- payment

    private static PayDemoActivity payScreen(Map<String, Object> order) {
        // Marks the payment as coming from the order list, which is also what the list itself
        // sends.
        return payScreen(order, "myorder");
    }

    private static PayDemoActivity payScreen(Map<String, Object> order, String from) {
        // The order's own amount and sn are passed as the screen's extras, so the payment concerns
        // that stored order.
        Intent intent = new Intent().putExtra("money", (String) order.get("order_amount"))
                .putExtra("order_sn", (String) order.get("order_sn")).putExtra("from", from);
        PayDemoActivity activity = Robolectric.buildActivity(PayDemoActivity.class, intent).setup().get();
        // Waits until the balance line has been filled in from the server before the test reads or
        // taps anything.
        waitFor(() -> text(activity, R.id.tv_yue).length() > 1);
        return activity;
    }

    @Test
    public void payingByBalanceTakesTheMoneyAndShowsTheSuccessScreen() {
        // Balance is set as a string with two decimals, which is how the screen shows it and how
        // the server writes it back.
        user().put("user_money", "100.00");
        Map<String, Object> order = order(1, "待付款");
        PayDemoActivity activity = payScreen(order);
        // The balance line shows the currency prefix followed by the balance.
        assertEquals(activity.getString(R.string.danjia) + "100.00", text(activity, R.id.tv_yue));
        // 100.00 covers the 38.00 order, so the shortfall note stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_yuebuzhu).getVisibility());

        activity.findViewById(R.id.ll_yue).performClick();
        waitFor(activity::isFinishing);
        Intent success = started(activity, PaySuccessActivity.class);
        assertEquals("38.00", success.getStringExtra("money"));
        assertEquals("余额支付", success.getStringExtra("type"));
        // Paying by balance moves the order to 待发货 on the server.
        assertEquals("待发货", status(order));
        // 100.00 - 38.00 = 62.00 was taken from the balance.
        assertEquals("62.00", user().get("user_money"));
    }

    @Test
    public void aBalanceTooLowIsShownAndTheServerRefusesThePayment() {
        // 10.00 is less than the 38.00 due.
        user().put("user_money", "10.00");
        Map<String, Object> order = order(1, "待付款");
        PayDemoActivity activity = payScreen(order);
        // The screen flags the shortfall before any tap.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_yuebuzhu).getVisibility());
        activity.findViewById(R.id.ll_yue).performClick();
        // The tap still sends the payment, and the refusal arrives as a toast.
        waitFor(() -> "余额不足".equals(toast()));
        assertFalse(activity.isFinishing());
        assertEquals("待付款", status(order));
        // Neither the order nor the balance changed.
        assertEquals("10.00", user().get("user_money"));
    }

    @Test
    public void alipayLeavesTheOrderUnpaidAndSaysSoUnlessTheClientAnswersPaid() {
        Map<String, Object> order = order(1, "待付款");
        PayDemoActivity activity = payScreen(order);
        activity.findViewById(R.id.ll_zhifubao).performClick();
        // Without a set answer the stubbed PayTask does not report a payment, and the screen says
        // so.
        waitFor(() -> "支付失败".equals(toast()));
        // The order string handed to the client names this order and holds no HTML-escaped
        // ampersands.
        assertTrue(PayTask.lastOrderInfo().contains((String) order.get("order_sn")));
        assertFalse(PayTask.lastOrderInfo().contains("&amp;"));
        assertFalse(activity.isFinishing());
        assertEquals("待付款", status(order));

        // With the answer set to "9000", the same tap completes the payment and opens the success
        // screen.
        PayTask.answerForTest("9000");
        activity.findViewById(R.id.ll_zhifubao).performClick();
        waitFor(activity::isFinishing);
        assertEquals("支付宝支付", started(activity, PaySuccessActivity.class).getStringExtra("type"));
    }

    @Test
    public void weChatPayLeavesTheOrderUnpaidAndSaysSo() {
        Map<String, Object> order = order(1, "待付款");
        PayDemoActivity activity = payScreen(order);
        activity.findViewById(R.id.ll_weixin).performClick();
        // The screen closes even though nothing was paid.
        waitFor(activity::isFinishing);
        assertEquals("未能打开微信，订单未支付", toast());
        PayReq req = (PayReq) WXAPIFactory.lastReq();
        // The request sent to WeChat uses a prepay id of "wx" plus the order sn, with the fixed
        // package value.
        assertEquals("wx" + order.get("order_sn"), req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals("待付款", status(order));
        // No success screen is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void leavingThePaymentOfANewOrderOpensMyOrders() {
        // A null "from" extra marks a payment screen reached from somewhere other than the order
        // list.
        PayDemoActivity activity = payScreen(order(1, "待付款"), null);
        activity.findViewById(R.id.rl_back).performClick();
        started(activity, MyOrderActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePaySuccessScreenGoesHomeOrToTheOrders() {
        Intent intent = new Intent().putExtra("money", "38.00").putExtra("type", "余额支付");
        // Sets the payment flow marker to paytype1, the value the checkout stores, before the
        // success screen reads it.
        MyUtil.getMySp(RuntimeEnvironment.getApplication()).edit()
                .putString(RuntimeEnvironment.getApplication().getString(R.string.paytype), "paytype1").commit();
        PaySuccessActivity success = Robolectric.buildActivity(PaySuccessActivity.class, intent).setup().get();
        assertEquals("38.00", text(success, R.id.tv_shop_jiage1));
        assertEquals("余额支付", text(success, R.id.tv_zhifutype));
        success.findViewById(R.id.btn_dingdan).performClick();
        // The orders button opens my orders and closes the success screen.
        started(success, MyOrderActivity.class);
        assertTrue(success.isFinishing());

        // An activity that is only created, never shown, stands in for a screen below the success
        // screen in the app's stack.
        Activity under = Robolectric.buildActivity(QueRenDingDanActivity.class).create().get();
        PaySuccessActivity again = Robolectric.buildActivity(PaySuccessActivity.class, intent).setup().get();
        again.findViewById(R.id.btn_gohome).performClick();
        // Going home also finishes the activity below, not only the success screen.
        assertTrue(again.isFinishing() && under.isFinishing());
    }

    // ---- my orders

    /** The list of the order screen's tab (0 all, 1 to pay, 2 to ship, 3 to receive, 4 to review). */
    private static ListView tab(FragmentActivity activity, int tab) {
        // A one-slot array because the lambda can only capture effectively final locals.
        ListView[] list = new ListView[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Fragments without the "order" argument read -1, which never matches a tab from 0
                // to 4.
                if (f.getArguments() != null && f.getArguments().getInt("order", -1) == tab && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.content_view);
                }
            }
            // Waits for the adapter, not only the view, so the list holds its first answer before
            // the test reads it.
            return list[0] != null && list[0].getAdapter() != null;
        });
        return list[0];
    }

    /** The position of that order in the list as it shows now, or -1. */
    private static int index(ListView list, Map<String, Object> order) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches on order_sn, which order() keeps unique, because list items carry the
            // server's copy of the order, not the test's map.
            if (order.get("order_sn").equals(((OrderBean.DataBean) list.getAdapter().getItem(i)).getOrder_sn())) {
                return i;
            }
        }
        return -1;
    }

    /** The list's row of that order, as the list shows it now. */
    private static View row(ListView list, Map<String, Object> order) {
        int at = index(list, order);
        // Returns null for an order the list no longer shows; tests use that to wait for a
        // removal.
        return at < 0 ? null : list.getAdapter().getView(at, null, list);
    }

    /** The detail screen that a tap on the order's row in that tab opens. */
    private static DingDanDetailActivity detail(String position, int tab, Map<String, Object> order) {
        // Tests pair position "0" with the list whose order argument is 1, "2" with 3 and "3" with
        // 4.
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("position", position)).setup().get();
        ListView list = tab(orders, tab);
        // The click goes through the list, so the screen's own item listener builds the detail
        // intent.
        list.performItemClick(null, index(list, order), 0);
        Intent intent = started(orders, DingDanDetailActivity.class);
        DingDanDetailActivity detail = Robolectric.buildActivity(DingDanDetailActivity.class, intent).setup().get();
        // The obl view shows once the detail has its answer from the server.
        waitFor(() -> detail.findViewById(R.id.obl).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void myOrdersOpenOnTheTabAskedForWithThatStatusOnly() {
        Map<String, Object> unpaid = order(1, "待付款");
        // The intent opens my orders with position "0", and the checks below read the tab whose
        // order argument is 1.
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("position", "0")).setup().get();
        ListView list = tab(activity, 1);
        // Every item in that tab is unpaid, not only the one just made.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertEquals("待付款", ((OrderBean.DataBean) list.getAdapter().getItem(i)).getStatus_name());
        }
        View row = row(list, unpaid);
        // The row shows one item at 38.00, with cancel and pay-now buttons for an unpaid order.
        assertEquals("共计1件商品", text(row, R.id.tv_zongshu));
        assertEquals("38.00", text(row, R.id.tv_zongjia3));
        assertEquals(activity.getString(R.string.quxiaodingdan), text(row, R.id.btn2));
        assertEquals(activity.getString(R.string.lijizhifu), text(row, R.id.btn3));

        // lists that get no answer say so and show the empty page; a page left before its
        // request fails lets the failure go
        FragmentActivity[] dropped = new FragmentActivity[1];
        // The screen is built while /api/order/lists gets no answer; the array slot lets the
        // lambda hand the activity out.
        withNoAnswer("/api/order/lists", () -> dropped[0] = Robolectric.buildActivity(MyOrderActivity.class).setup().get());
        assertEquals(dropped[0].getString(R.string.qingqiushibai), toast());
        for (Fragment f : dropped[0].getSupportFragmentManager().getFragments()) {
            // Every tab shows its empty page after the failed request.
            assertEquals(View.VISIBLE, f.getView().findViewById(R.id.ll_kong).getVisibility());
        }
        // A list fragment shown on its own and left before the unanswered request ends must not
        // fail when the failure arrives.
        withNoAnswer("/api/order/lists", () -> leftBeforeItsAnswers(shownAlone(new MyOrderFragment(), new Bundle())));
    }

    @Test
    public void theOrderListsActionsChangeTheOrdersOnTheServer() {
        Map<String, Object> unpaid = order(1, "待付款");
        Map<String, Object> paid = order(2, "待发货");
        Map<String, Object> sent = order(3, "待收货");
        Map<String, Object> cancelled = order(7, "交易取消");
        // A zero balance makes the later refund visible as exactly 38.00.
        user().put("user_money", "0.00");
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView list = tab(activity, 0);
        // a row that showed an order to ship, reused for an unpaid one, offers the cancel again
        View reused = list.getAdapter().getView(index(list, unpaid), row(list, paid), list);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.btn2).getVisibility());

        row(list, unpaid).findViewById(R.id.btn2).performClick();
        // Cancelling an unpaid order needs no confirmation: the status changes at once and a toast
        // follows.
        waitFor(() -> "交易取消".equals(status(unpaid)) && "订单已取消".equals(toast()));

        // a refund and a receipt are confirmed first
        row(list, paid).findViewById(R.id.btn3).performClick();
        // The refund goes through a confirmation dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_queding).performClick();
        waitFor(() -> "交易取消".equals(status(paid)));
        // The refunded 38.00 goes back to the balance, which was 0.00.
        assertEquals("38.00", user().get("user_money"));

        row(list, sent).findViewById(R.id.btn3).performClick();
        Dialog receipt = ShadowDialog.getLatestDialog();
        // The receipt dialog shows its own confirmation text.
        assertEquals(activity.getString(R.string.qunrenshoudao), text(receipt.getWindow().getDecorView(), R.id.tv_dialog));
        receipt.findViewById(R.id.btn_dialog_queding).performClick();
        // A confirmed receipt moves the order to 待评价.
        waitFor(() -> "待评价".equals(status(sent)));

        // Records the list requests sent while the cancelled order is deleted, so the reload can
        // be checked.
        List<String> reloads = queriesTo("/api/order/lists", () -> {
            row(list, cancelled).findViewById(R.id.btn2).performClick();
            // The delete removes the order row from the store entirely.
            waitFor(() -> server().store.find("order", "order_id", cancelled.get("order_id")) == null);
            // the list has reloaded without it
            waitFor(() -> row(list, cancelled) == null && row(list, unpaid) != null);
        });
        // as all the orders, not as a status of its own
        assertTrue(reloads.toString(), reloads.stream().anyMatch(query -> !query.contains("status")));
    }

    @Test
    public void theOrderListOpensPaymentReviewTrackingAndBuyingAgain() {
        // The cart is emptied so the buy-again row can be found as the only cart row.
        cart();
        Map<String, Object> unpaid = order(1, "待付款");
        Map<String, Object> sent = order(3, "待收货");
        Map<String, Object> received = order(4, "待评价");
        Map<String, Object> free = order(1, "待付款");
        // Setting the amount to 0.00 on the stored row before the list loads makes this order
        // free.
        free.put("order_amount", "0.00");
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView list = tab(activity, 0);

        // an order that costs nothing is settled without the payment screen
        row(list, free).findViewById(R.id.btn3).performClick();
        waitFor(() -> "支付成功".equals(toast()));
        // A free order goes straight to the success screen with a money extra of "0" and is marked
        // 待发货.
        assertEquals("0", started(activity, PaySuccessActivity.class).getStringExtra("money"));
        assertEquals("待发货", status(free));

        row(list, sent).findViewById(R.id.btn2).performClick();
        Intent track = started(activity, LogisticsDetailActivity.class);
        // Tracking passes the shipment's logistic code from the order.
        assertEquals("SF1000000001", track.getStringExtra("LogisticCode"));

        row(list, received).findViewById(R.id.btn2).performClick();
        Intent review = started(activity, TianXiePingjiaActivity.class);
        // The review screen receives the whole order as a serializable bean.
        assertEquals(received.get("order_sn"), ((OrderBean.DataBean) review.getSerializableExtra("dataBean")).getOrder_sn());

        row(list, received).findViewById(R.id.btn3).performClick();
        // Buy again starts the cart only after the server call, so the test peeks without using up
        // the intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("false", started(activity, ShoppingCar1Activity.class).getStringExtra("flag_car"));
        // The order's goods, goods 11 from order 1, are back in the cart.
        assertEquals(11L, server().store.find("cart", "userid", 1).get("goods_id"));

        // paying opens the payment screen and closes the list
        row(list, unpaid).findViewById(R.id.btn3).performClick();
        Intent pay = started(activity, PayDemoActivity.class);
        assertEquals("38.00", pay.getStringExtra("money"));
        assertEquals("myorder", pay.getStringExtra("from"));
        // Opening payment from the list also closes the list.
        assertTrue(activity.isFinishing());
    }

    /** Pulls the list up past its end as a finger does, which asks for the next page. */
    private static void pullUp(ListView list) {
        // Puts the last item in view so the list counts as scrolled to its end.
        list.setSelection(list.getAdapter().getCount() - 1);
        // Lets pending main-thread work and the selection settle for a second before the touch
        // events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The touches go to the list's parent, the layout that tracks the pull.
        View layout = (View) list.getParent();
        // Down at y 400, then up to y 100, is a 300-pixel upward drag ending at the same point.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    @Test
    public void pullingTheOrderListUpAddsTheNextPage() {
        // Eleven extra orders ensure more than one page of ten, whatever the seed holds.
        for (int i = 0; i < 11; i++) {
            order(3, "待收货");
        }
        // Counts all of user 1's orders, seeded ones included, to bound the second page.
        int mine = server().store.where("order", "userid", 1).size();
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView list = tab(activity, 0);
        // The first page holds ten orders.
        assertEquals(10, list.getAdapter().getCount());
        pullUp(list);
        // After the pull the list grows to twenty orders, or to all of user 1's if there are
        // fewer.
        waitFor(() -> list.getAdapter().getCount() == Math.min(mine, 20));

        // a next page that comes after the screen closed is let go
        ActivityController<MyOrderActivity> closed = Robolectric.buildActivity(MyOrderActivity.class).setup();
        ListView first = tab(closed.get(), 0);
        // The pull is done while closedWhile keeps the screen closed, so the next page arrives
        // after the activity is gone.
        closedWhile(closed, () -> pullUp(first));
    }

    // ---- order detail

    @Test
    public void anOrdersDetailShowsTheServersOrderAndConfirmsItsReceipt() {
        Map<String, Object> sent = order(3, "待收货");
        // Position "2" with tab 3 is the list of orders awaiting receipt.
        DingDanDetailActivity detail = detail("2", 3, sent);
        ListView goods = detail.findViewById(R.id.lv_list);
        // The detail list's first row is the header with the order's sn, state and latest
        // logistics line.
        View head = goods.getAdapter().getView(0, null, goods);
        assertEquals(sent.get("order_sn"), text(head, R.id.tv_dingdanhao));
        assertEquals("待收货", text(head, R.id.tv_dingdanstate));
        assertEquals("西安转运中心 已发出", text(head, R.id.tv_wuliu));
        // The total with freight is 38.00, the stored order amount.
        assertEquals("38.00", text(detail, R.id.tv_hanyunfei));
        // The goods start at the second row, after the header.
        assertEquals("有机小米", text(goods.getAdapter().getView(1, null, goods), R.id.tv_shangpin_name));

        detail.findViewById(R.id.btn2).performClick();
        // The shipper code passed to tracking is "SF".
        assertEquals("SF", started(detail, LogisticsDetailActivity.class).getStringExtra("ShipperCode"));
        detail.findViewById(R.id.btn3).performClick();
        // The detail confirms the receipt without a dialog and closes.
        waitFor(detail::isFinishing);
        assertEquals("待评价", status(sent));
    }

    @Test
    public void anUnpaidOrdersDetailPaysWhatTheServerChargesOrCancelsAfterAsking() {
        Map<String, Object> unpaid = order(1, "待付款");
        // Position "0" with tab 1 is the unpaid list.
        DingDanDetailActivity toPay = detail("0", 1, unpaid);
        toPay.findViewById(R.id.btn3).performClick();
        // the amount with the freight, as the list and the server have it
        assertEquals("38.00", started(toPay, PayDemoActivity.class).getStringExtra("money"));
        // Going to payment also closes the detail.
        assertTrue(toPay.isFinishing());

        // A second detail for the same order, which is still unpaid, since paying did not happen.
        DingDanDetailActivity detail = detail("0", 1, unpaid);
        detail.findViewById(R.id.btn2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling from the detail asks first, unlike the list's cancel.
        dialog.findViewById(R.id.btn_dialog_queding).performClick();
        waitFor(detail::isFinishing);
        assertEquals("交易取消", status(unpaid));
    }

    @Test
    public void aReceivedOrdersDetailOpensTheReviewBuysAgainAndDeletesAfterAsking() {
        // The cart is emptied so the buy-again row is the only cart row.
        cart();
        Map<String, Object> received = order(4, "待评价");
        // Position "3" with tab 4 is the list of orders awaiting review.
        DingDanDetailActivity detail = detail("3", 4, received);
        detail.findViewById(R.id.btn2).performClick();
        Intent review = started(detail, TianXiePingjiaActivity.class);
        assertEquals(received.get("order_sn"), ((OrderBean.DataBean) review.getSerializableExtra("dataBean")).getOrder_sn());

        detail.findViewById(R.id.btn3).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("false", started(detail, ShoppingCar1Activity.class).getStringExtra("flag_car"));
        // Buying again put the order's one goods line into the emptied cart.
        assertEquals(1, server().store.where("cart", "userid", 1).size());

        detail.findViewById(R.id.btn1).performClick();
        // Deleting asks first; confirming removes the order and closes the detail.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_queding).performClick();
        waitFor(detail::isFinishing);
        assertNull(server().store.find("order", "order_id", received.get("order_id")));
    }

    // ---- after-sales

    /** The views of the after-sales tabs (0 the orders open to it, 1 the records), once both lists are filled. */
    private static View[] afterSalesTabs(FragmentActivity activity) {
        // Index 0 is the list of orders open to after-sales and 1 the records, taken from each
        // fragment's "shouhou" argument.
        View[] tabs = new View[2];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // A fragment counts once its list has an adapter, so both lists have an answer
                // before the test goes on.
                if (f.getView() != null && ((ListView) f.getView().findViewById(R.id.content_view)).getAdapter() != null) {
                    tabs[f.getArguments().getInt("shouhou")] = f.getView();
                }
            }
            return tabs[0] != null && tabs[1] != null;
        });
        return tabs;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theAfterSalesListOffersReceivedGoodsAndShowsTheRecords() {
        Map<String, Object> received = order(4, "待评价");
        Map<String, Object> experience = order(6, "已完成");
        // The first goods line is copied and marked as the adult booking, so the order has a
        // per-person line followed by the original goods line.
        Map<String, Object> adult = new LinkedHashMap<>(((List<Map<String, Object>>) experience.get("sub")).get(0));
        adult.put("spec_key_name", "成人");
        // The "sub" list is replaced, not changed in place, since order() shares it with order 1.
        experience.put("sub", List.of(adult, ((List<?>) experience.get("sub")).get(0)));
        ShouhoufuwuListActivity activity = Robolectric.buildActivity(ShouhoufuwuListActivity.class).setup().get();
        View[] tabs = afterSalesTabs(activity);
        ListView[] lists = {tabs[0].findViewById(R.id.content_view), tabs[1].findViewById(R.id.content_view)};
        // an experience booked per person has no after-sales row, the goods beside it have
        ListView both = row(lists[0], experience).findViewById(R.id.lv_myorder);
        // The goods line at position 1 shows the after-sales icon beside the per-person line.
        assertEquals(View.VISIBLE, both.getAdapter().getView(1, null, both).findViewById(R.id.iv_shangpin_car).getVisibility());
        View order = row(lists[0], received);
        ListView goods = order.findViewById(R.id.lv_myorder);
        // Tapping the icon on the received order's goods line opens the request screen for that
        // order.
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.iv_shangpin_car).performClick();
        Intent request = started(activity, ShouhoufuwuTiJiaoActivity.class);
        // The order id is passed as a string, so the stored long is turned into text for the
        // comparison.
        assertEquals("" + received.get("order_id"), request.getStringExtra("orderid"));
        // Goods 11 is the goods of order 1, which the received order was copied from.
        assertEquals("11", request.getStringExtra("goodsid"));

        activity.findViewById(R.id.rb_jilu).performClick();
        // The records tab shows one row for each of user 1's records on the server.
        assertEquals(server().store.where("server_record", "userid", 1).size(), lists[1].getAdapter().getCount());

        // a record list that gets no answer says so and shows the empty view
        FragmentActivity[] dropped = new FragmentActivity[1];
        // The after-sales screen is built while /api/order/serverRecord gets no answer.
        withNoAnswer("/api/order/serverRecord", () -> dropped[0] = Robolectric.buildActivity(ShouhoufuwuListActivity.class).setup().get());
        assertEquals(dropped[0].getString(R.string.qingqiushibai), toast());
        for (Fragment f : dropped[0].getSupportFragmentManager().getFragments()) {
            // Only the records fragment is checked; the orders tab has its own request.
            if (f.getArguments().getInt("shouhou") == 1) {
                assertEquals(View.VISIBLE, f.getView().findViewById(R.id.ll_kong).getVisibility());
            }
        }
        Bundle records = new Bundle();
        records.putInt("shouhou", 1);
        // A records fragment shown alone, with "shouhou" set to 1, then left before the unanswered
        // request fails, must not fail on that late answer.
        withNoAnswer("/api/order/serverRecord", () -> leftBeforeItsAnswers(shownAlone(new ShouhouFragment(), records)));
    }

    @Test
    public void pullingTheAfterSalesListsUpShowsTheNextOrdersAndTheRecordsOnce() {
        Map<String, Object> bare = order(4, "待评价");
        // An order with no goods lines, which the after-sales list leaves out.
        bare.put("sub", new ArrayList<>());
        // Eleven more received orders ensure a second page.
        for (int i = 0; i < 11; i++) {
            order(4, "待评价");
        }
        ShouhoufuwuListActivity activity = Robolectric.buildActivity(ShouhoufuwuListActivity.class).setup().get();
        View[] tabs = afterSalesTabs(activity);
        ListView[] lists = {tabs[0].findViewById(R.id.content_view), tabs[1].findViewById(R.id.content_view)};
        // The first page holds ten orders; the bare one is not among the rows shown.
        assertEquals(10, lists[0].getAdapter().getCount());
        pullUp(lists[0]);
        // The pull adds the next page.
        waitFor(() -> lists[0].getAdapter().getCount() > 10);
        // the next page leaves out an order without goods, as the first does
        assertEquals(-1, index(lists[0], bare));
        ActivityController<ShouhoufuwuListActivity> closed = Robolectric.buildActivity(ShouhoufuwuListActivity.class).setup();
        ListView first = afterSalesTabs(closed.get())[0].findViewById(R.id.content_view);
        // A next page that comes after the screen has closed is dropped without an error.
        closedWhile(closed, () -> pullUp(first));

        activity.findViewById(R.id.rb_jilu).performClick();
        // The record count before the pull; the records are expected to be loaded only once.
        int records = lists[1].getAdapter().getCount();
        pullUp(lists[1]);
        // Waits for the loading indicator to hide, which marks the pull as handled.
        waitFor(() -> tabs[1].findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        // The pull added no rows, so the records are not listed twice.
        assertEquals(records, lists[1].getAdapter().getCount());
    }
}
