/*
 * Drives the login, register, settings and me-tab screens under Robolectric against the server
 * from TestSupport. It checks both what the screens show and what the server's store holds
 * afterwards. Each test builds its screens with Robolectric.buildActivity, types into fields and
 * clicks views. It then uses waitFor until a toast, a finishing screen or a changed view shows
 * that the asynchronous request is done. Tests that change shared user rows put the old values
 * back in finally blocks, since other tests read the same users. Logged-in state lives in the
 * app's preferences file and is written by loginAs or TestSupport.login.
 */
package com.melrevex.zn.csa;

import static com.melrevex.zn.csa.TestSupport.login;
import static com.melrevex.zn.csa.TestSupport.queriesTo;
import static com.melrevex.zn.csa.TestSupport.server;
import static com.melrevex.zn.csa.TestSupport.settle;
import static com.melrevex.zn.csa.TestSupport.toast;
import static com.melrevex.zn.csa.TestSupport.waitFor;
import static com.melrevex.zn.csa.TestSupport.withServerError;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.melrevex.zn.csa.activity.ChangeNickNameActivity;
import com.melrevex.zn.csa.activity.ChangePasswordActivity;
import com.melrevex.zn.csa.activity.LoginActivity;
import com.melrevex.zn.csa.activity.MyCanyuActivity;
import com.melrevex.zn.csa.activity.MyCollectionActivity;
import com.melrevex.zn.csa.activity.MyOrderActivity;
import com.melrevex.zn.csa.activity.MyPingjiaActivity;
import com.melrevex.zn.csa.activity.MyWenlvActivity;
import com.melrevex.zn.csa.activity.MyYueActivity;
import com.melrevex.zn.csa.activity.Person1Activity;
import com.melrevex.zn.csa.activity.PingZhengListActivity;
import com.melrevex.zn.csa.activity.RegisterActivity;
import com.melrevex.zn.csa.activity.RenyangOrderListActivity;
import com.melrevex.zn.csa.activity.SelectPictureForHeadActivity;
import com.melrevex.zn.csa.activity.SettingActivity;
import com.melrevex.zn.csa.activity.ShangShanshiyiActivity;
import com.melrevex.zn.csa.util.MyUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * What the account screens do (login, register, settings, the me tab), through those screens
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * The application context, read again in setUp for each test.
     */
    private Context app;
    /**
     * The app's preferences file, where the screens keep the userid, the token, the nickname and
     * the flags that the tests assert on.
     */
    private SharedPreferences sp;

    @Before
    public void setUp() {
        // The shared server is reached before any screen is built.
        server();
        app = RuntimeEnvironment.getApplication();
        sp = MyUtil.getMySp(app);
    }

    @After
    public void tearDown() {
        settle();
    }

    /**
     * Sets the text and also makes the field the activity's current focus.
     */
    private static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.setText(text);
        shadowOf(activity).setCurrentFocus(field);
    }

    /**
     * 0 is the logged-out value, the default when no userid is stored.
     */
    private int userid() {
        return sp.getInt(app.getString(R.string.userid), 0);
    }

    /** Asks for an SMS code on the register screen and reads it where the stand-in gateway keeps it. */
    private static String smsCode(RegisterActivity activity, String mobile) {
        type(activity, R.id.et_username, mobile);
        activity.findViewById(R.id.btn_getyanzhengma).performClick();
        // Waits for both the stored smscode row and the expected toast, so the request has
        // finished before the code is read.
        waitFor(() -> server().store.find("smscode", "mobile", mobile) != null && "验证码已发送".equals(toast()));
        // The code is read back from the server's smscode row for that mobile, so the test never
        // needs an SMS.
        return String.valueOf(server().store.find("smscode", "mobile", mobile).get("code"));
    }

    /**
     * extras are key, value pairs: register("forget", "true") puts forget=true. The count must be
     * even, or extras[i + 1] runs past the array.
     */
    private static RegisterActivity register(String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    /**
     * Logs in by writing only the userid and a token of the form token-<id> into preferences,
     * skipping the login screen. User 2 gets token-2, the same form that inserted rows receive as
     * _token.
     */
    private void loginAs(int userid) {
        sp.edit().putInt(app.getString(R.string.userid), userid)
                .putString(app.getString(R.string._token), "token-" + userid).commit();
    }

    @Test
    public void logInWithMobileAndPasswordStoresTheUser() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.et_username, "13800000001");
        type(activity, R.id.et_password, "123456");
        // cb_sign is clicked so that the login is remembered, which the second screen at the end
        // relies on.
        activity.findViewById(R.id.cb_sign).performClick();
        // the password goes in the request's body, not in its address
        assertEquals("[null]", queriesTo("/api/login/index", () -> {
            activity.findViewById(R.id.btn_login).performClick();
            // The screen finishing marks the end of the login round trip.
            waitFor(activity::isFinishing);
        }).toString());
        // Result code 2 is what a successful login hands back to the screen that opened it.
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals(1, userid());
        assertEquals("token-1", sp.getString(app.getString(R.string._token), ""));
        // The nickname is kept under the user id prefixed to the nickname key, here "1" + key.
        assertEquals("田园小李", sp.getString("1" + app.getString(R.string.nickname), ""));
        assertEquals("13800000001", sp.getString(app.getString(R.string.account), ""));
        assertEquals("登录成功", toast());

        // remembered: the next login screen starts filled in
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("123456", ((EditText) again.findViewById(R.id.et_password)).getText().toString());
    }

    @Test
    public void aWrongPasswordOrEmptyFieldsAreRefused() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.btn_login).performClick();
        // Any toast ends the wait, and its text is checked next.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请输入手机号和密码", toast());
        type(activity, R.id.et_username, "13800000001");
        type(activity, R.id.et_password, "1234567");
        activity.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "密码错误".equals(toast()));
        // After the refusal the screen stays open, the loading overlay is hidden again, and no
        // user is stored.
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_loading).getVisibility());
        assertEquals(0, userid());
    }

    @Test
    public void qqAndWeChatSignInReachTheirStandInsAndTheAppStaysLoggedOut() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each button answers with a toast at once, so its text is checked without waiting.
        activity.findViewById(R.id.ib_qq).performClick();
        assertEquals(app.getString(R.string.login_shibai), toast());
        activity.findViewById(R.id.ib_weixin).performClick();
        assertEquals(app.getString(R.string.noweixn), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(0, userid());
    }

    @Test
    public void registerWithAnSmsCodeThenLogIn() {
        RegisterActivity activity = register();
        // a code that starts with 0 goes as it was typed
        String code = "0" + smsCode(activity, "13700000011").substring(1);
        // The altered code is written back to the store, so the server expects exactly the code
        // the screen will send.
        server().store.find("smscode", "mobile", "13700000011").put("code", code);
        type(activity, R.id.et_yanzhengma, code);
        type(activity, R.id.et_shemima, "mypass1");
        // With code and password typed, the register button is clickable.
        assertTrue(activity.findViewById(R.id.btn_register).isClickable());
        // As for login, the one request to the path must carry nothing in its address.
        assertEquals("[null]", queriesTo("/api/reg/index", () -> {
            activity.findViewById(R.id.btn_register).performClick();
            waitFor(activity::isFinishing);
        }).toString());
        assertEquals("注册成功", toast());
        // A finished registration goes on to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The user row is read by mobile, and its stored password is compared with the typed one.
        assertEquals("mypass1", server().store.find("user", "mobile", "13700000011").get("password"));
    }

    @Test
    public void registerRefusesAWrongCodeAndATakenNumber() {
        RegisterActivity activity = register();
        String code = smsCode(activity, "13700000012");
        // Picks a code that surely differs from the one sent: 888888 if the real code happens to
        // be 999999.
        type(activity, R.id.et_yanzhengma, code.equals("999999") ? "888888" : "999999");
        type(activity, R.id.et_shemima, "mypass1");
        activity.findViewById(R.id.btn_register).performClick();
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(activity.isFinishing());
        // A refused code creates no user row for the number.
        assertNull(server().store.find("user", "mobile", "13700000012"));

        // A fresh screen tries user 1's number. No code was requested for it, and the expected
        // toast is the taken-number refusal.
        RegisterActivity taken = register();
        type(taken, R.id.et_username, "13800000001");
        type(taken, R.id.et_yanzhengma, "123456");
        type(taken, R.id.et_shemima, "mypass1");
        taken.findViewById(R.id.btn_register).performClick();
        waitFor(() -> "该手机号已注册".equals(toast()));
    }

    @Test
    public void resetAForgottenPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The forgot-password link starts RegisterActivity in reset mode, where its title changes
        // and the agreement row is hidden.
        login.findViewById(R.id.tv_forget_mima).performClick();
        Intent forget = shadowOf(login).getNextStartedActivity();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, forget).setup().get();
        assertEquals(app.getString(R.string.chongzhimima), ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_xieyi).getVisibility());
        // This is the live map from the store, so after the reset its password field shows the new
        // value directly. The finally block restores 654321 for later tests.
        Map<String, Object> user = server().store.find("user", "userid", 2);
        try {
            String code = smsCode(activity, "13800000002");
            type(activity, R.id.et_yanzhengma, code);
            type(activity, R.id.et_shemima, "fresh123");
            assertEquals("[null]", queriesTo("/api/password/forgetpwd", () -> {
                activity.findViewById(R.id.btn_register).performClick();
                waitFor(activity::isFinishing);
            }).toString());
            assertEquals("密码重置成功", toast());
            assertEquals("fresh123", user.get("password"));
        } finally {
            user.put("password", "654321");
        }
    }

    @Test
    public void changeThePhoneFromSettingsLogsOut() {
        loginAs(2);
        Map<String, Object> user = server().store.find("user", "userid", 2);
        try {
            SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
            // Changing the number also goes through RegisterActivity, opened by settings in its
            // change-phone mode.
            setting.findViewById(R.id.rl_changetel).performClick();
            Intent started = shadowOf(setting).getNextStartedActivity();
            RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, started).setup().get();
            assertEquals(app.getString(R.string.xiugaishoujihao), ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
            String code = smsCode(activity, "13700000013");
            type(activity, R.id.et_yanzhengma, code);
            type(activity, R.id.et_shemima, "654321");
            // The click only opens a confirm dialog. The request to update_mobile goes out when
            // the dialog's confirm button is pressed.
            activity.findViewById(R.id.btn_register).performClick();
            assertEquals("[null]", queriesTo("/api/user/update_mobile", () -> {
                ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_queding).performClick();
                waitFor(activity::isFinishing);
            }).toString());
            // Result 1 tells settings that the number changed.
            assertEquals(1, shadowOf(activity).getResultCode());
            assertEquals("13700000013", user.get("mobile"));

            // Handing that result to settings makes it finish with result 2 and clear the stored
            // userid, so the user must log in again.
            shadowOf(setting).receiveResult(started, 1, shadowOf(activity).getResultIntent());
            assertTrue(setting.isFinishing());
            assertEquals(2, shadowOf(setting).getResultCode());
            assertEquals(0, userid());
        } finally {
            // Puts user 2's number back for other tests.
            user.put("mobile", "13800000002");
        }
    }

    @Test
    public void bindAPhoneToAQqAccount() {
        // A new user row with mobile "0" and an empty password. insert puts the assigned userid
        // into the same map, which the next lines read.
        Map<String, Object> user = new java.util.LinkedHashMap<>();
        user.put("mobile", "0");
        user.put("password", "");
        server().store.insert("user", "userid", user);
        // Gives the row the token that loginAs will store, so requests from this login match it.
        user.put("_token", "token-" + user.get("userid"));
        loginAs(((Number) user.get("userid")).intValue());
        // forget=true, with changetel set to the complete-phone title, puts the screen in binding
        // mode.
        RegisterActivity activity = register("forget", "true", "changetel", app.getString(R.string.wanshanshoujihao));
        String code = smsCode(activity, "13700000014");
        type(activity, R.id.et_yanzhengma, code);
        type(activity, R.id.et_shemima, "bindme1");
        assertEquals("[null]", queriesTo("/api/binding/index", () -> {
            activity.findViewById(R.id.btn_register).performClick();
            waitFor(activity::isFinishing);
        }).toString());
        assertEquals("绑定成功", toast());
        assertEquals("13700000014", user.get("mobile"));
        // The flag is read with default true, so the check proves it was written as false.
        assertFalse(sp.getBoolean("bubangding", true));
    }

    @Test
    public void leavingThePhoneBindingAsksForALogout() {
        loginAs(1);
        RegisterActivity activity = register("forget", "true", "changetel", app.getString(R.string.wanshanshoujihao));
        // Backing out of binding finishes the screen and sets bubangding. The flag is read with
        // default false, so it must have been written.
        activity.findViewById(R.id.rl_back).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(sp.getBoolean("bubangding", false));
    }

    @Test
    public void settingsShowTheProfileAndChangeNicknameAndSex() {
        loginAs(2);
        Map<String, Object> user = server().store.find("user", "userid", 2);
        try {
            SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
            TextView nickname = activity.findViewById(R.id.tv_nickname);
            // The profile arrives asynchronously. The nickname text changing marks its arrival,
            // and the sex and phone fields are then checked as already filled.
            waitFor(() -> "果园老王".equals(nickname.getText().toString()));
            assertEquals("女", ((TextView) activity.findViewById(R.id.tv_sex)).getText().toString());
            assertEquals("13800000002", ((TextView) activity.findViewById(R.id.tv_tel)).getText().toString());

            // Sex is picked in a dialog. Choosing ll_nan sets the server's sex to 1, and finally
            // resets it to 2.
            activity.findViewById(R.id.rl_sex).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.ll_nan).performClick();
            waitFor(() -> "男".equals(((TextView) activity.findViewById(R.id.tv_sex)).getText().toString()));
            // Compared as a long, so an Integer or Long in the store both pass.
            assertEquals(1L, ((Number) user.get("sex")).longValue());

            activity.findViewById(R.id.rl_name).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            ChangeNickNameActivity change = Robolectric.buildActivity(ChangeNickNameActivity.class, started).setup().get();
            type(change, R.id.et_changenickname, "老王果园");
            change.findViewById(R.id.btn_baocun).performClick();
            waitFor(change::isFinishing);
            assertEquals("老王果园", user.get("nickname"));
            assertEquals("老王果园", sp.getString("2" + app.getString(R.string.nickname), ""));
            // Passing the nickname screen's result back to settings updates the shown nickname
            // without reloading the profile.
            shadowOf(activity).receiveResult(started, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
            assertEquals("老王果园", nickname.getText().toString());
        } finally {
            user.put("nickname", "果园老王");
            user.put("sex", 2L);
        }
    }

    @Test
    public void anUnboundPhoneShowsAsNotBound() {
        // A user whose mobile is "0" is shown in settings as not bound, in both phone fields.
        Map<String, Object> user = new java.util.LinkedHashMap<>();
        user.put("mobile", "0");
        server().store.insert("user", "userid", user);
        user.put("_token", "token-" + user.get("userid"));
        loginAs(((Number) user.get("userid")).intValue());
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView tel = activity.findViewById(R.id.tv_tel);
        waitFor(() -> app.getString(R.string.weibangdingshoujihao).equals(tel.getText().toString()));
        assertEquals(app.getString(R.string.weibangding), ((TextView) activity.findViewById(R.id.tv_showshoujihao)).getText().toString());
    }

    @Test
    public void aPickedPictureBecomesTheAvatar() throws Exception {
        loginAs(2);
        Map<String, Object> user = server().store.find("user", "userid", 2);
        Object before = user.get("head_pic");
        File picture = new File(app.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Eight bytes: the first four bytes of the PNG signature followed by four filler
            // bytes.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
        }
        // Granted ahead of time, so any permission check in the avatar flow passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        try {
            SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
            activity.findViewById(R.id.rl_head).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.ll_xiangce).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(SelectPictureForHeadActivity.class.getName(), chooser.getComponent().getClassName());
            ArrayList<String> picked = new ArrayList<>();
            picked.add(picture.getPath());
            // Simulates the chooser answering RESULT_OK with the picked paths under
            // intent_selected_picture.
            shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("intent_selected_picture", picked));
            waitFor(() -> "修改成功".equals(toast()));
            // The local avatar path is stored under the user id followed by localheadurl.
            assertEquals(picture.getPath(), sp.getString("2localheadurl", ""));
            assertFalse(before.equals(user.get("head_pic")));

            // an upload that the server refuses, here for a stale login, is not taken as done
            sp.edit().putString(app.getString(R.string._token), "stale").commit();
            SettingActivity stale = Robolectric.buildActivity(SettingActivity.class).setup().get();
            stale.findViewById(R.id.rl_head).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.ll_xiangce).performClick();
            // A second file, so the refused upload has a different path than the saved one. The
            // stored path staying unchanged then proves the upload was not taken.
            File other = new File(app.getCacheDir(), "other.png");
            java.nio.file.Files.copy(picture.toPath(), other.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            picked.set(0, other.getPath());
            shadowOf(stale).receiveResult(shadowOf(stale).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("intent_selected_picture", picked));
            waitFor(() -> "修改失败".equals(toast()));
            assertEquals(picture.getPath(), sp.getString("2localheadurl", ""));
        } finally {
            user.put("head_pic", before);
        }
    }

    @Test
    public void logOutAndChangePasswordBothClearTheLogin() {
        // TestSupport.login logs a user in, and the checks below expect the userid to drop back to
        // 0.
        login(app);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.rl_changmima).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), started.getComponent().getClassName());
        // Result 1 from the change-password screen makes settings finish with 2 and forget the
        // login.
        shadowOf(activity).receiveResult(started, 1, new Intent());
        assertTrue(activity.isFinishing());
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals(0, userid());

        login(app);
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        again.findViewById(R.id.btn_exit).performClick();
        assertTrue(again.isFinishing());
        assertEquals(2, shadowOf(again).getResultCode());
        assertEquals(0, userid());
        // The token is cleared to an empty string, not removed, since a missing key would return
        // the default "x".
        assertEquals("", sp.getString(app.getString(R.string._token), "x"));
    }

    /** The orders of user 1 in the given state, as the stand-in server keeps them. */
    private static int orders(int status) {
        // Statuses are compared as strings, so a stored 1 and a stored "1" both count.
        int n = 0;
        for (Map<String, Object> order : server().store.where("order", "userid", 1)) {
            if (String.valueOf(order.get("status")).equals(String.valueOf(status))) {
                n++;
            }
        }
        return n;
    }

    /**
     * A tile's badge is hidden at count 0. Otherwise it shows the count, so 3 shows "3".
     */
    private static void assertBadge(Activity activity, int tile, int count) {
        TextView badge = activity.findViewById(tile).findViewById(R.id.red_num_info);
        assertEquals(count == 0 ? View.GONE : View.VISIBLE, badge.getVisibility());
        if (count != 0) {
            assertEquals(String.valueOf(count), badge.getText().toString());
        }
    }

    @Test
    public void theMeTabShowsTheProfileBalanceLoveValueAndOrderCounts() {
        login(app);
        // Seeds the cached nickname that the tab reads for user 1.
        sp.edit().putString("1" + app.getString(R.string.nickname), "田园小李").commit();
        Person1Activity activity = Robolectric.buildActivity(Person1Activity.class).setup().get();
        assertEquals("田园小李", ((TextView) activity.findViewById(R.id.tv_person_tel)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_denglu_false).getVisibility());
        TextView money = activity.findViewById(R.id.tv_money);
        TextView love = activity.findViewById(R.id.tv_anxinzhi);
        // Waits for the balance, the love value and the logistics line together, because each one
        // fills in separately.
        waitFor(() -> balance().equals(money.getText().toString()) && !"0".equals(love.getText().toString())
                && activity.findViewById(R.id.tv_wuliu_info).getVisibility() == View.VISIBLE);
        assertEquals("您的订单已发货，请注意查收", ((TextView) activity.findViewById(R.id.tv_wuliu_info)).getText().toString());
        // The badges fill in later. The wait ends when the first badge shows, or at once if user 1
        // has no status-1 orders.
        waitFor(() -> orders(1) == 0 || activity.findViewById(R.id.wuliu1).findViewById(R.id.red_num_info).getVisibility() == View.VISIBLE);
        assertBadge(activity, R.id.wuliu1, orders(1));
        assertBadge(activity, R.id.wuliu2, orders(2));
        assertBadge(activity, R.id.wuliu3, orders(3));
        assertEquals(app.getString(R.string.daifukuan), ((TextView) activity.findViewById(R.id.wuliu1).findViewById(R.id.tv_wuliu)).getText().toString());
        // a love value or logistics entry that the server answers with an error leaves the tab open
        withServerError("/api/love/lists", () -> withServerError("/api/im/lists", () -> Robolectric.buildActivity(Person1Activity.class).setup()));
    }

    @Test
    public void theMeTabsEntriesOpenTheirScreens() {
        login(app);
        Person1Activity activity = Robolectric.buildActivity(Person1Activity.class).setup().get();
        TextView money = activity.findViewById(R.id.tv_money);
        // The balance is awaited first, because the yue extra carries the balance text shown.
        waitFor(() -> balance().equals(money.getText().toString()));
        activity.findViewById(R.id.rl_yue).performClick();
        Intent yue = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyYueActivity.class.getName(), yue.getComponent().getClassName());
        assertEquals(balance(), yue.getStringExtra("yue"));
        activity.findViewById(R.id.wuliu2).performClick();
        Intent orders = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), orders.getComponent().getClassName());
        // The second order tile opens the order list at position "1", counting from 0.
        assertEquals("1", orders.getStringExtra("position"));
        activity.findViewById(R.id.iv_set_up).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        GridView grid = activity.findViewById(R.id.gv_person);
        // Eight entries. Each is clicked in order and must start the screen at the same index.
        assertEquals(8, grid.getAdapter().getCount());
        Class<?>[] screens = {MyOrderActivity.class, RenyangOrderListActivity.class, MyWenlvActivity.class, MyCollectionActivity.class,
                MyPingjiaActivity.class, MyCanyuActivity.class, PingZhengListActivity.class, ShangShanshiyiActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Passes a null view, with the index as both position and id.
            grid.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void loggedOutTheMeTabAsksForALogin() {
        Person1Activity activity = Robolectric.buildActivity(Person1Activity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_denglu_false).getVisibility());
        // Logged out, the balance shows 0, and the yue entry answers with a toast and starts
        // nothing.
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_money)).getText().toString());
        activity.findViewById(R.id.rl_yue).performClick();
        assertEquals(app.getString(R.string.ninweidenglu), toast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((GridView) activity.findViewById(R.id.gv_person)).performItemClick(null, 7, 7);
        // The last grid entry opens even when logged out, with article_id 23.
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShangShanshiyiActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("23", help.getStringExtra("article_id"));

        activity.findViewById(R.id.btn_person_login).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // a QQ or WeChat account without a phone is sent on to bind one
        shadowOf(activity).receiveResult(login, 3, new Intent().putExtra("mobile", "0"));
        // Result 3 with mobile "0" from the login screen sends the tab on to RegisterActivity in
        // binding mode.
        Intent bind = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(app.getString(R.string.wanshanshoujihao), bind.getStringExtra("changetel"));
    }

    /** User 1's balance as the server holds it now (other tests pay and withdraw). */
    private static String balance() {
        // Read live from the store, so the comparisons follow the current balance.
        return (String) server().store.find("user", "userid", 1).get("user_money");
    }
}
