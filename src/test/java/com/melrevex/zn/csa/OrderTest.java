/*
 * Robolectric tests that drive the logistics, after-sales, review and order-goods screens against
 * the local HTTP server that server() provides. Each test checks two things: what the screens
 * show, and the rows the server's store holds afterwards. setUp reaches the server and logs a user
 * in before every test, and tearDown settles outstanding work afterwards. Results that arrive
 * asynchronously are awaited with waitFor on a condition rather than read at once. The helpers
 * read a TextView's text, turn a store row into the app's order bean, and fetch a server path into
 * any bean class with Gson.
 */
package com.melrevex.zn.csa;

import static com.melrevex.zn.csa.TestSupport.closedWhile;
import static com.melrevex.zn.csa.TestSupport.login;
import static com.melrevex.zn.csa.TestSupport.server;
import static com.melrevex.zn.csa.TestSupport.settle;
import static com.melrevex.zn.csa.TestSupport.toast;
import static com.melrevex.zn.csa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melrevex.zn.csa.activity.CommitInfoSuccessActivity;
import com.melrevex.zn.csa.activity.LogisticsDetailActivity;
import com.melrevex.zn.csa.activity.LogisticsInfoActivity;
import com.melrevex.zn.csa.activity.MyPingjiaActivity;
import com.melrevex.zn.csa.activity.PingjiaSuccessActivity;
import com.melrevex.zn.csa.activity.SelectPingzhengActivity;
import com.melrevex.zn.csa.activity.ShenqingSuccessAcivity;
import com.melrevex.zn.csa.activity.ShouhoufuwuTiJiaoActivity;
import com.melrevex.zn.csa.activity.TianXiePingjiaActivity;
import com.melrevex.zn.csa.adapter.DingDanAdapter;
import com.melrevex.zn.csa.adapter.OrderDetailAdapter;
import com.melrevex.zn.csa.adapter.QueRenDingDanAdapter;
import com.melrevex.zn.csa.adapter.QueRenDingDanlijigoumaiAdapter;
import com.melrevex.zn.csa.adapter.ServerRecordAdapter;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.OrderBean;
import com.melrevex.zn.csa.bean.OrderDetailBean;
import com.melrevex.zn.csa.bean.ServerReordBean;
import com.melrevex.zn.csa.bean.ShoppingCarBean;
import com.melrevex.zn.csa.bean.ShoppingCarLijigoumaiBean;
import com.melrevex.zn.csa.util.MyUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    @Before
    public void setUp() {
        // Comes before login, so every test starts with the server up and a logged-in user.
        server();
        login(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Runs after every test, so requests a test started are finished before the next test's
        // setUp.
        settle();
    }

    /**
     * Casts the found view to TextView, so an id that is missing throws NullPointerException and
     * an id of another view type throws ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** An order of the stand-in store as the order list hands it to the review screen. */
    private static OrderBean.DataBean order(int orderid) {
        // The row goes through JSON: the store's Gson writes it, and a plain Gson reads it into
        // the bean by field name. Keys with no matching field are dropped.
        Map<String, Object> row = server().store.find("order", "order_id", orderid);
        return new Gson().fromJson(Store.GSON.toJson(row), OrderBean.DataBean.class);
    }

    /** An answer of the stand-in server read into the app's bean, as the app's Retrofit reads it. */
    private static <T> T get(String path, Class<T> type) throws Exception {
        // The path is appended to the fixed local host and port. Try-with-resources closes the
        // reader even when Gson throws on a malformed body.
        try (InputStreamReader in = new InputStreamReader(new URL("http://127.0.0.1:8090" + path).openStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, type);
        }
    }

    // ---- logistics

    @Test
    public void theLogisticsListShowsTheShipmentsAndOpensATrack() {
        LogisticsInfoActivity activity = Robolectric.buildActivity(LogisticsInfoActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_logistics);
        // The adapter is only set once the list request has answered, so rows can't be read before
        // this.
        waitFor(() -> list.getAdapter() != null);
        // A null convertView makes the adapter inflate a fresh row from the first shipment's data.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("有机小米", text(first, R.id.tv_logistics_name));
        assertEquals("SF1000000001", text(first, R.id.tv_dingdanbianhao));
        assertEquals("已发货", text(first, R.id.tv_state));
        // Only the position matters to the item listener here, which is why a null view is passed.
        // The carrier code and tracking number in the next intent come from that row's data.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogisticsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SF", next.getStringExtra("ShipperCode"));
        assertEquals("SF1000000001", next.getStringExtra("LogisticCode"));
    }

    @Test
    public void aFinishedShipmentIsDeletedAfterConfirmingAndTheListReloads() {
        LogisticsInfoActivity activity = Robolectric.buildActivity(LogisticsInfoActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_logistics);
        waitFor(() -> list.getAdapter() != null);
        // The count before the delete, used afterwards to prove the list reloaded with exactly one
        // row fewer.
        int before = list.getAdapter().getCount();
        View deletable = null;
        // Keeps the last row whose state text is the delete label. A missing one leaves deletable
        // null and fails the next assertion.
        for (int i = 0; i < before; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if ("删除".equals(text(row, R.id.tv_state))) {
                deletable = row;
            }
        }
        assertNotNull(deletable);
        // Tapping the state text opens a confirmation dialog, not the delete itself.
        deletable.findViewById(R.id.tv_state).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("你确定要删除此物流信息吗？", text(dialog.getWindow().getDecorView(), R.id.tv_dialog));
        dialog.findViewById(R.id.btn_dialog_queding).performClick();
        // Waits for two things: the success toast and the reloaded adapter. Either one alone could
        // be seen before the other.
        waitFor(() -> "删除成功".equals(toast()) && list.getAdapter().getCount() == before - 1);
        // The deletable shipment belongs to order 7, so the server must have no logistics row left
        // for it.
        assertTrue(server().store.where("logistics", "order_id", 7).isEmpty());
    }

    @Test
    public void theTrackShowsTheNewestStationFirst() {
        Intent intent = new Intent().putExtra("ShipperCode", "YTO").putExtra("LogisticCode", "YT2000000002")
                .putExtra("img", "http://127.0.0.1:8090/img/goods14.png");
        LogisticsDetailActivity activity = Robolectric.buildActivity(LogisticsDetailActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("已签收", text(activity.getWindow().getDecorView(), R.id.tv_wuliuzhuangtai));
        assertEquals("圆通速递", text(activity.getWindow().getDecorView(), R.id.tv_wuliulaiyun));
        // the list header takes position 0
        assertEquals(3, list.getAdapter().getCount());
        // Position 1 is the first station after the header, so it must be the newest entry.
        View newest = list.getAdapter().getView(1, null, list);
        assertEquals("已签收，签收人：本人", text(newest, R.id.tv_address));
        // 0xFFFF7733 is an opaque ARGB colour, and only the newest row is expected in it.
        assertEquals(0xFFFF7733, ((TextView) newest.findViewById(R.id.tv_time)).getCurrentTextColor());
    }

    // ---- after-sales

    @Test
    public void anAfterSalesRequestWithAPictureIsSentAndConfirmed() throws Exception {
        // Every value, ids and price included, is passed as a String extra.
        Intent intent = new Intent().putExtra("comid", "1").putExtra("original_img", "http://127.0.0.1:8090/img/goods17.png")
                .putExtra("goods_name", "猕猴桃").putExtra("goods_price", "49.00").putExtra("orderid", "6").putExtra("goodsid", "17");
        ShouhoufuwuTiJiaoActivity activity = Robolectric.buildActivity(ShouhoufuwuTiJiaoActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // The phone number arrives from a request made on setup, so seeing it means the service
        // address answer has been applied.
        waitFor(() -> text(root, R.id.tv_mingcheng).equals("0914-2345678"));
        assertTrue(text(root, R.id.tv_dizhi).contains("商山有机农场售后部"));
        assertEquals("￥49.00", text(root, R.id.tv_money));

        // a reason and a picture are both required
        root.findViewById(R.id.btn_tijiao).performClick();
        // The first submit with nothing filled in stops at the reason check, before the picture
        // check.
        assertEquals(activity.getString(R.string.qingtianxieyuanyin), toast());
        ((RadioButton) root.findViewById(R.id.rb_2)).setChecked(true);
        // Choosing the second radio button switches the reason box to another hint.
        assertEquals(activity.getString(R.string.huanhuoyuanyin), ((EditText) root.findViewById(R.id.et_yuanyin)).getHint().toString());
        ((EditText) root.findViewById(R.id.et_yuanyin)).setText("果子磕坏了");
        root.findViewById(R.id.btn_tijiao).performClick();
        assertEquals(activity.getString(R.string.qingshangchuantupian), toast());

        // the album choice asks for the permissions, then opens the picker for up to 5 pictures
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        root.findViewById(R.id.iv_picture).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_xiangce).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectPingzhengActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(5, pick.getIntExtra("intent_max_num", 0));

        // A real 8×8 PNG is written, so the path handed back as the picker's result names a
        // readable image file.
        File picture = File.createTempFile("voucher", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture.getAbsolutePath());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("intent_selected_picture", chosen));
        // One chosen path gives one grid cell.
        assertEquals(1, ((GridView) root.findViewById(R.id.gv_img)).getAdapter().getCount());

        root.findViewById(R.id.btn_tijiao).performClick();
        // A successful upload finishes the form and opens the success screen.
        waitFor(() -> activity.isFinishing());
        assertEquals(ShenqingSuccessAcivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The loop ends holding the last server_record row the store lists for order 6.
        Map<String, Object> record = null;
        for (Map<String, Object> r : server().store.where("server_record", "order_id", 6)) {
            record = r;
        }
        assertNotNull(record);
        assertEquals("换货", record.get("type"));
        assertEquals("果子磕坏了", record.get("reason"));
        // The store keeps numbers as Long, so the expected 1L must be a long; an Integer 1 would
        // not be equal.
        assertEquals(1L, record.get("pictures"));

        // the same goods a second time: the server refuses, and the form stays open
        ShouhoufuwuTiJiaoActivity again = Robolectric.buildActivity(ShouhoufuwuTiJiaoActivity.class, intent).setup().get();
        View form = again.getWindow().getDecorView();
        ((EditText) form.findViewById(R.id.et_yuanyin)).setText("还是坏的");
        form.findViewById(R.id.iv_picture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_xiangce).performClick();
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("intent_selected_picture", chosen));
        form.findViewById(R.id.btn_tijiao).performClick();
        waitFor(() -> "上传失败".equals(toast()));
        // A refused upload leaves the form open, so the user's input stays.
        assertFalse(again.isFinishing());
    }

    @Test
    public void thePickerReturnsTheTickedPicturesUpToItsLimit() {
        ArrayList<String> old = new ArrayList<>();
        old.add("/sdcard/a.png");
        // A limit of 1 with one picture already chosen, so the done button shows 1/1.
        Intent intent = new Intent().putExtra("intent_max_num", 1).putStringArrayListExtra("oldSelectedPicture", old);
        SelectPingzhengActivity activity = Robolectric.buildActivity(SelectPingzhengActivity.class, intent).setup().get();
        assertEquals("完成(1/1)", ((TextView) activity.findViewById(R.id.btn_ok)).getText().toString());
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // With nothing new ticked, the old selection comes back unchanged as the result.
        assertEquals(old, shadowOf(activity).getResultIntent().getSerializableExtra("intent_selected_picture"));
    }

    @Test
    public void theAfterSalesSuccessScreenGoesBack() {
        ShenqingSuccessAcivity activity = Robolectric.buildActivity(ShenqingSuccessAcivity.class).setup().get();
        assertEquals(activity.getString(R.string.shouhoufuwu), ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        activity.findViewById(R.id.rl_back).performClick();
        assertTrue(activity.isFinishing());
    }

    // ---- reviews

    @Test
    public void aReviewOfAnOrderWaitingForItIsSavedAndCompletesTheOrder() {
        // Order 6 is the one waiting for a review. comname is the shop name shown above its goods.
        Intent intent = new Intent().putExtra("dataBean", order(6)).putExtra("comname", "商山有机农场");
        TianXiePingjiaActivity activity = Robolectric.buildActivity(TianXiePingjiaActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.content_view);
        // One editable row per goods line of order 6.
        assertEquals(2, list.getAdapter().getCount());

        // Submitting with every review box empty is refused with a toast.
        activity.findViewById(R.id.btn_tijiaopingjia).performClick();
        assertEquals(activity.getString(R.string.qingtianxiepingjia), toast());

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("猕猴桃", text(row, R.id.tv_shangpin_name));
        ((EditText) row.findViewById(R.id.et_tianxiepingjia)).setText("酸甜可口，\"很新鲜\"");
        activity.findViewById(R.id.btn_tijiaopingjia).performClick();
        waitFor(() -> activity.isFinishing());
        assertEquals(PingjiaSuccessActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A saved review moves the order to a new status name in the store.
        assertEquals("已完成", server().store.find("order", "order_id", 6).get("status_name"));
        List<Map<String, Object>> mine = server().store.where("comment", "order_id", 6);
        assertEquals(1, mine.size());
        assertEquals("酸甜可口，\"很新鲜\"", mine.get(0).get("content"));
    }

    @Test
    public void aReviewOfAnOrderNotWaitingForOneIsRefused() {
        // Order 1 is in another state, so the server refuses the review.
        Intent intent = new Intent().putExtra("dataBean", order(1));
        TianXiePingjiaActivity activity = Robolectric.buildActivity(TianXiePingjiaActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.content_view);
        View row = list.getAdapter().getView(0, null, list);
        ((EditText) row.findViewById(R.id.et_tianxiepingjia)).setText("还没收到");
        activity.findViewById(R.id.btn_tijiaopingjia).performClick();
        // The refusal toast names the order's current state.
        waitFor(() -> toast() != null && toast().contains("待收货"));
        assertTrue(server().store.where("comment", "order_id", 1).isEmpty());
    }

    @Test
    public void theReviewDoneScreenGoesBack() {
        PingjiaSuccessActivity activity = Robolectric.buildActivity(PingjiaSuccessActivity.class).setup().get();
        assertEquals(activity.getString(R.string.pingjiachenggong), ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        activity.findViewById(R.id.rl_back).performClick();
        assertTrue(activity.isFinishing());

        // A second instance, so the back key is tested on a screen that isn't already finishing.
        PingjiaSuccessActivity byKey = Robolectric.buildActivity(PingjiaSuccessActivity.class).setup().get();
        byKey.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(byKey.isFinishing());
    }

    @Test
    public void myReviewsListTheUsersComments() {
        ActivityController<MyPingjiaActivity> screen = Robolectric.buildActivity(MyPingjiaActivity.class).setup();
        MyPingjiaActivity activity = screen.get();
        ListView list = activity.findViewById(R.id.content_view);
        waitFor(() -> list.getAdapter() != null);
        boolean found = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if ("核桃个大饱满，很新鲜".equals(text(row, R.id.tv_pingjiacontent))) {
                found = true;
                assertEquals("田园小李", text(row, R.id.tv_tel));
                assertEquals("核桃", text(row, R.id.tv_shangpin_name));
            }
        }
        assertTrue(found);
        // closed while a refresh is on its way
        closedWhile(screen, () -> activity.new MyPingjiaListener().onRefresh(activity.findViewById(R.id.refresh_view)));
    }

    @Test
    public void myReviewsWithAnExpiredLoginShowTheEmptyView() {
        // The saved token is overwritten before the screen opens, so its first request goes out
        // with it.
        MyUtil.getMySp(RuntimeEnvironment.getApplication()).edit()
                .putString(RuntimeEnvironment.getApplication().getString(R.string._token), "expired").commit();
        MyPingjiaActivity activity = Robolectric.buildActivity(MyPingjiaActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.ll_kong).getVisibility() == View.VISIBLE);
        // The loading overlay must also be hidden once the empty view shows.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_loading).getVisibility());
    }

    @Test
    public void theInfoSubmittedScreenClosesEveryScreenOnTop() {
        CommitInfoSuccessActivity activity = Robolectric.buildActivity(CommitInfoSuccessActivity.class).setup().get();
        assertEquals(activity.getString(R.string.tijiaochenggonghead), ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        activity.findViewById(R.id.rl_back).performClick();
        assertTrue(activity.isFinishing());
    }

    // ---- the goods rows of checkout, order detail and service records

    @Test
    public void orderGoodsRowsShowTheServersGoodsInTheLayoutOfTheirKind() throws Exception {
        // A bare activity, used only as the context the adapters inflate their rows with.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DisplayImageOptions options = BaseApplication.getDisplayOptions();
        // The query parameters that identify user 1 to the server on every request below.
        String me = "userid=1&_token=token-1";

        // select=1 asks for the selected cart lines only.
        ShoppingCarBean preview = get("/api/cart/cartlist?" + me + "&select=1", ShoppingCarBean.class);
        QueRenDingDanAdapter cart = new QueRenDingDanAdapter(host, preview.getData().getSub(), options);
        View goods = cart.getView(0, null, null);
        assertEquals("有机小米", text(goods, R.id.tv_shangpin_name));
        // The quantity label is built as x followed by the goods count.
        assertEquals("x2", text(goods, R.id.iv_shangpin_car));

        // a farm experience (category 1) is booked per person
        ShoppingCarLijigoumaiBean buyNow = get("/api/cart/fastcartlist?" + me + "&proid=1&num=2&addressid=500", ShoppingCarLijigoumaiBean.class);
        QueRenDingDanlijigoumaiAdapter now = new QueRenDingDanlijigoumaiAdapter(host, buyNow.getData().getSub(), options);
        View experience = now.getView(0, null, null);
        assertEquals("有机蔬菜采摘一日游", text(experience, R.id.tv_ly_name));
        assertEquals("2人", text(experience, R.id.tv_cantuannum));
        assertEquals("176.00", buyNow.getData().getTotal_price());

        OrderDetailBean detail = get("/api/order/detail?" + me + "&orderid=1", OrderDetailBean.class);
        // The detail's shop name is passed to the adapter along with the goods.
        View line = new OrderDetailAdapter(host, detail.getData().getSub(), options, detail.getData().getComname()).getView(0, null, null);
        assertEquals("有机小米", text(line, R.id.tv_shangpin_name));
        assertEquals("西安转运中心 已发出", detail.getData().getLogistics_station());

        OrderBean.DataBean listed = order(1);
        // The order list adapter takes the release bitmap as well as the display options.
        View listedLine = new DingDanAdapter(host, listed.getSub(), options, listed.getComname(), BaseApplication.getReleaseBitmap()).getView(0, null, null);
        assertEquals("商山有机农场", text(listedLine, R.id.tv_shangpin_show));

        ServerReordBean records = get("/api/order/serverRecord?" + me, ServerReordBean.class);
        // The service record adapter also takes the user id, token and Retrofit instance.
        ServerRecordAdapter recordAdapter = new ServerRecordAdapter(host, records.getData(), options, 1, "token-1",
                BaseApplication.getRetrofit(), BaseApplication.getReleaseBitmap());
        // The last record the server lists is the one expected to be an accepted exchange.
        View record = recordAdapter.getView(records.getData().size() - 1, null, null);
        assertEquals("换货", text(record, R.id.tv_state));
        assertEquals("已同意", text(record, R.id.tv_shangpin_car));
    }
}
