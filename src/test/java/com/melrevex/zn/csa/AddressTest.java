/*
 * Robolectric tests drive the shipping-address list, the add/edit address form with its four-level
 * area picker, and the pick-up point list against the server that TestSupport.server() returns,
 * checking both what the screens show and what ends up in server().store. Each test that needs a
 * row inserts its own with newAddress, opens AddressListActivity, waits in loadedList until the
 * adapter holds as many rows as the store has for user 1, and then finds its row by addressid with
 * positionOf instead of by a fixed position. The maps the store returns are the rows the server
 * later changes, so tests assert on them directly after a save. setUp starts the server and logs
 * in before every test, and tearDown calls settle after it.
 */
package com.melrevex.zn.csa;

import static com.melrevex.zn.csa.TestSupport.login;
import static com.melrevex.zn.csa.TestSupport.server;
import static com.melrevex.zn.csa.TestSupport.settle;
import static com.melrevex.zn.csa.TestSupport.waitFor;
import static com.melrevex.zn.csa.TestSupport.withNoAnswer;
import static com.melrevex.zn.csa.WalletTest.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrevex.zn.csa.activity.AddressListActivity;
import com.melrevex.zn.csa.activity.TianjiaAdressActivity;
import com.melrevex.zn.csa.activity.ZitiAddressListActivity;
import com.melrevex.zn.csa.bean.AddressListBean;
import com.melrevex.zn.csa.event.ZitiAddressEvent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Before
    public void setUp() {
        // server() comes first so the server is in place before login and before any activity
        // built by a test sends a request.
        server();
        login(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        settle();
    }

    /** A fresh address of user 1 that only the calling test uses. */
    private static Map<String, Object> newAddress(String username) {
        // The keys are the address table's columns; the four area levels 1, 11, 112 and 1121 form
        // the chain that the edit test expects to survive a save (areaid_4 stays 1121), and status
        // 0 means the row is not the default.
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userid", 1);
        row.put("username", username);
        row.put("mobile", "13700000000");
        row.put("areaid_1", 1);
        row.put("areaid_2", 11);
        row.put("areaid_3", 112);
        row.put("areaid_4", 1121);
        row.put("address", "陕西省西安市碑林区南院门街道");
        row.put("address_detail", "书院门1号");
        row.put("status", 0);
        // The insert runs under the store's lock and fills in addressid, which the tests read back
        // as address.get("addressid"); the returned map is the row the server edits later.
        synchronized (server().store) {
            return server().store.insert("address", "addressid", row);
        }
    }

    private static ListView loadedList(AddressListActivity activity) {
        // Counting the rows from the store rather than using a fixed number keeps the wait correct
        // when other tests have left addresses of user 1 behind.
        ListView list = activity.findViewById(R.id.lv_address);
        int mine = server().store.where("address", "userid", 1).size();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == mine
                && list.getVisibility() == View.VISIBLE);
        return list;
    }

    private static int positionOf(ListView list, Object addressid) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Both ids go through String.valueOf because the store's value and the bean's
            // getAddressid need not share a type; a missing row ends in an AssertionError so the
            // test fails there.
            if (String.valueOf(addressid).equals(String.valueOf(((AddressListBean.DataBean) list.getAdapter().getItem(i)).getAddressid()))) {
                return i;
            }
        }
        throw new AssertionError("no row for address " + addressid);
    }

    private static long status(Map<String, Object> address) {
        synchronized (server().store) {
            // Reading through Number lets an Integer or a Long status compare the same way, and
            // the long result makes assertEquals(0, status(...)) use the long overload.
            return ((Number) address.get("status")).longValue();
        }
    }

    @Test
    public void theListShowsTheAddressesAndMakesAnotherOneTheDefault() {
        // The address starts with status 0, so its row should offer the set-as-default label
        // before any click.
        Map<String, Object> address = newAddress("默认测试");
        AddressListActivity activity = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        ListView list = loadedList(activity);
        int position = positionOf(list, address.get("addressid"));
        // Passing a null convertView builds a fresh row from the adapter's current data each time,
        // so the assertions never see a recycled view.
        View row = list.getAdapter().getView(position, null, list);
        // The row text is the address column followed directly by address_detail, with no
        // separator.
        assertEquals("陕西省西安市碑林区南院门街道书院门1号", ((TextView) row.findViewById(R.id.tv_myaddress)).getText().toString());
        CheckBox moren = row.findViewById(R.id.cb_moren);
        assertEquals(activity.getString(R.string.sheweimoren), moren.getText().toString());

        // a request that gets no answer says so and shows the list again
        CheckBox unanswered = list.getAdapter().getView(position, null, list).findViewById(R.id.cb_moren);
        // While the lambda runs, /api/address/update gets no answer; the screen must show the
        // request-failed toast, show the list again, and leave the stored status at 0.
        withNoAnswer("/api/address/update", () -> unanswered.setChecked(true));
        assertTrue(toasted(activity.getString(R.string.qingqiushibai)));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(0, status(address));

        moren.setChecked(true);
        waitFor(() -> toasted("设置成功") && list.getVisibility() == View.VISIBLE);
        assertEquals(1, status(address));
        // Only the chosen row has status 1 and every other row of user 1 has 0; the rows are told
        // apart by identity (other == address) because the store hands out the same maps.
        for (Map<String, Object> other : server().store.where("address", "userid", 1)) {
            assertEquals(other == address ? 1 : 0, status(other));
        }
        // The position is looked up again because the list reloads after the change and the row
        // may have moved.
        View shown = list.getAdapter().getView(positionOf(list, address.get("addressid")), null, list);
        assertEquals(activity.getString(R.string.yimoren), ((CheckBox) shown.findViewById(R.id.cb_moren)).getText().toString());

        // leaving answers 2, on which the order screen reloads its default address
        activity.findViewById(R.id.rl_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(2, shadowOf(activity).getResultCode());
    }

    @Test
    public void anAddressIsDeletedOnlyAfterTheConfirmation() {
        Map<String, Object> address = newAddress("删除测试");
        AddressListActivity activity = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        ListView list = loadedList(activity);
        View row = list.getAdapter().getView(positionOf(list, address.get("addressid")), null, list);

        // The first tap only opens the confirmation dialog; cancelling it must leave the row in
        // the store.
        row.findViewById(R.id.tv_delete).performClick();
        TextView question = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog);
        assertEquals(activity.getString(R.string.shanchudizhima), question.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_quxiao).performClick();
        assertTrue(server().store.table("address").contains(address));

        row.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_queding).performClick();
        waitFor(() -> toasted("删除成功") && list.getVisibility() == View.VISIBLE);
        assertFalse(server().store.table("address").contains(address));
        // After the confirmed delete, the reloaded list has exactly the rows left for user 1.
        assertEquals(server().store.where("address", "userid", 1).size(), list.getAdapter().getCount());
    }

    @Test
    public void anEditedAddressKeepsItsAreaWhenTheAreaIsNotPickedAgain() {
        Map<String, Object> address = newAddress("编辑测试");
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        ListView lv = loadedList(list);
        // The edit link starts TianjiaAdressActivity, and the test reuses that very intent to
        // build the form, so the form gets the same extras a real launch would pass.
        lv.getAdapter().getView(positionOf(lv, address.get("addressid")), null, lv).findViewById(R.id.tv_bianji).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(TianjiaAdressActivity.class.getName(), edit.getComponent().getClassName());

        TianjiaAdressActivity activity = Robolectric.buildActivity(TianjiaAdressActivity.class, edit).setup().get();
        EditText name = activity.findViewById(R.id.et_shuru);
        assertEquals("编辑测试", name.getText().toString());
        // The form comes prefilled from the row, with the area text taken from its address column.
        assertEquals("陕西省西安市碑林区南院门街道", ((TextView) activity.findViewById(R.id.et_lianxiaddress)).getText().toString());
        name.setText("编辑之后");
        ((EditText) activity.findViewById(R.id.et_detailaddress)).setText("书院门2号");
        // Saving hides the keyboard of the focused view, so a field must hold the focus before the
        // click.
        focus(activity, name);
        activity.findViewById(R.id.btn_baocundizhi).performClick();
        waitFor(activity::isFinishing);
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals("编辑之后", address.get("username"));
        assertEquals("书院门2号", address.get("address_detail"));
        // The area was not picked again, so areaid_4 keeps the row's original 1121.
        assertEquals(1121L, ((Number) address.get("areaid_4")).longValue());

        // the list reloads when the edit screen answers 2
        shadowOf(list).receiveResult(edit, 2, new Intent());
        waitFor(() -> "编辑之后".equals(((AddressListBean.DataBean) lv.getAdapter().getItem(positionOf(lv, address.get("addressid")))).getUsername()));
    }

    @Test
    public void anEditWithANewlyPickedAreaSendsTheNewArea() {
        Map<String, Object> address = newAddress("改区测试");
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        ListView lv = loadedList(list);
        lv.getAdapter().getView(positionOf(lv, address.get("addressid")), null, lv).findViewById(R.id.tv_bianji).performClick();
        TianjiaAdressActivity activity = Robolectric.buildActivity(TianjiaAdressActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.rl_address).performClick();
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The first level offers two entries and the second one is picked; each later level offers
        // one entry. The saved row gets areaid_4 2111 and the picked names as its address, while
        // the name keeps its old value.
        pick(window, R.id.lv_address1, 2, 1);
        pick(window, R.id.lv_address2, 1, 0);
        pick(window, R.id.lv_address3, 1, 0);
        pick(window, R.id.lv_address4, 1, 0);
        focus(activity, activity.findViewById(R.id.et_shuru));
        activity.findViewById(R.id.btn_baocundizhi).performClick();
        waitFor(activity::isFinishing);
        assertEquals("北京市北京市朝阳区望京街道", address.get("address"));
        assertEquals(2111L, ((Number) address.get("areaid_4")).longValue());
        assertEquals("改区测试", address.get("username"));
    }

    @Test
    public void aNewAddressTakesItsAreaFromTheFourLevelPicker() {
        TianjiaAdressActivity activity = Robolectric.buildActivity(TianjiaAdressActivity.class).setup().get();
        activity.findViewById(R.id.rl_address).performClick();
        // Tapping the area row shows both all_choice_layout and a popup window that holds the four
        // level lists.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.all_choice_layout).getVisibility());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View window = popup.getContentView();
        // Every level offers two entries, and the picks 0, 0, 0, 1 lead to area 1112; picking on
        // the fourth level closes the popup and hides the layout again.
        pick(window, R.id.lv_address1, 2, 0);
        pick(window, R.id.lv_address2, 2, 0);
        pick(window, R.id.lv_address3, 2, 0);
        pick(window, R.id.lv_address4, 2, 1);
        assertFalse(popup.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.all_choice_layout).getVisibility());
        assertEquals("陕西省西安市雁塔区电子城街道", ((TextView) activity.findViewById(R.id.et_lianxiaddress)).getText().toString());

        EditText name = activity.findViewById(R.id.et_shuru);
        name.setText("新增测试");
        ((EditText) activity.findViewById(R.id.et_lianxitel)).setText("13600000000");
        ((EditText) activity.findViewById(R.id.et_detailaddress)).setText("科技路1号");
        focus(activity, name);
        activity.findViewById(R.id.btn_baocundizhi).performClick();
        waitFor(activity::isFinishing);
        assertEquals(2, shadowOf(activity).getResultCode());
        // The new row is found by its unique name; it gets status 0, so adding an address does not
        // make it the default.
        Map<String, Object> added = server().store.find("address", "username", "新增测试");
        assertEquals("陕西省西安市雁塔区电子城街道", added.get("address"));
        assertEquals(1112, ((Number) added.get("areaid_4")).intValue());
        assertEquals(0, ((Number) added.get("status")).intValue());
    }

    /** Gives the field the focus, as typing into it does (saving hides the keyboard of the focused view). */
    private static void focus(TianjiaAdressActivity activity, View field) {
        field.requestFocus();
        // The shadow's setCurrentFocus makes the activity report the field as focused, which is
        // the view whose keyboard the save path hides.
        shadowOf(activity).setCurrentFocus(field);
    }

    private static void pick(View window, int listId, int count, int position) {
        ListView level = window.findViewById(listId);
        // Each level loads only after a pick on the level above, so the wait also needs the
        // expected entry count, which confirms that the level was filled for the right parent
        // before the click.
        waitFor(() -> level.getVisibility() == View.VISIBLE && level.getAdapter() != null && level.getAdapter().getCount() == count);
        // performItemClick gets a null view and uses the position as the item id.
        level.performItemClick(null, position, position);
    }

    @Test
    public void theAddressFormIsCheckedAndClosingThePickerKeepsTheArea() {
        TianjiaAdressActivity activity = Robolectric.buildActivity(TianjiaAdressActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.et_shuru);
        EditText tel = activity.findViewById(R.id.et_lianxitel);
        int before = server().store.table("address").size();
        // Each case fills in just enough to get past the checks before it: first an empty name,
        // then a phone number of seven digits, then a form with no area. Each case expects its own
        // toast.
        String[][] cases = {
                {"", "13600000000", "请填写收货人姓名"},
                {"张三", "1360000", "请输入正确的手机号码"},
                {"张三", "13600000000", "请选择所在地区"},
        };
        for (String[] c : cases) {
            name.setText(c[0]);
            tel.setText(c[1]);
            focus(activity, name);
            activity.findViewById(R.id.btn_baocundizhi).performClick();
            waitFor(() -> toasted(c[2]));
        }
        // None of the failed saves closes the form or adds a row.
        assertFalse(activity.isFinishing());
        assertEquals(before, server().store.table("address").size());

        activity.findViewById(R.id.rl_address).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Closing the picker with iv_close, without picking, hides the popup and leaves the area
        // text empty.
        popup.getContentView().findViewById(R.id.iv_close).performClick();
        assertFalse(popup.isShowing());
        assertEquals("", ((TextView) activity.findViewById(R.id.et_lianxiaddress)).getText().toString());
    }

    @Test
    public void aPickUpPointOrAShippingAddressGoesBackToTheScreenThatAsked() {
        Catcher catcher = new Catcher();
        // The catcher is registered on the default EventBus and removed in finally, so it does not
        // stay subscribed for later tests.
        EventBus.getDefault().register(catcher);
        try {
            ZitiAddressListActivity ziti = Robolectric.buildActivity(ZitiAddressListActivity.class,
                    new Intent().putExtra("pickupid", "2")).setup().get();
            ListView points = ziti.findViewById(R.id.lv_zitiaddress);
            waitFor(() -> points.getAdapter() != null && points.getAdapter().getCount() == 3);
            // The pickupid extra "2" marks the row at position 1 as the selected one, and the
            // other rows stay INVISIBLE.
            assertEquals(View.VISIBLE, points.getAdapter().getView(1, null, points).findViewById(R.id.iv_xuanzhong).getVisibility());
            assertEquals(View.INVISIBLE, points.getAdapter().getView(0, null, points).findViewById(R.id.iv_xuanzhong).getVisibility());
            // Tapping a pick-up point finishes the list and posts one event that carries the point
            // (pickupid 3 for position 2) as getMsg, with getMsg1 null.
            points.performItemClick(null, 2, 2);
            assertTrue(ziti.isFinishing());
            assertEquals(3, catcher.events.get(0).getMsg().getPickupid());
            assertNull(catcher.events.get(0).getMsg1());

            AddressListActivity shipping = Robolectric.buildActivity(AddressListActivity.class,
                    new Intent().putExtra("renyang", "renyang")).setup().get();
            ListView list = loadedList(shipping);
            list.performItemClick(null, 0, 0);
            assertTrue(shipping.isFinishing());
            assertNull(catcher.events.get(1).getMsg());
            assertEquals(list.getAdapter().getItem(0), catcher.events.get(1).getMsg1());
        } finally {
            EventBus.getDefault().unregister(catcher);
        }
    }

    /**
     * Catcher is public and static so EventBus can call onEventMainThread, which keeps the events
     * in the order they arrive, so events.get(0) is the pick-up event and events.get(1) the
     * address event.
     */
    public static class Catcher {
        final List<ZitiAddressEvent> events = new ArrayList<>();

        @Subscribe
        public void onEventMainThread(ZitiAddressEvent event) {
            events.add(event);
        }
    }
}
