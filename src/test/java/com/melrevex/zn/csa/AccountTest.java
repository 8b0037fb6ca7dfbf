package com.melrevex.zn.csa;

import static com.melrevex.zn.csa.TestSupport.login;
import static com.melrevex.zn.csa.TestSupport.queriesTo;
import static com.melrevex.zn.csa.TestSupport.server;
import static com.melrevex.zn.csa.TestSupport.settle;
import static com.melrevex.zn.csa.TestSupport.toast;
import static com.melrevex.zn.csa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melrevex.zn.csa.activity.ChangePasswordActivity;
import com.melrevex.zn.csa.activity.CommitInfoSuccessActivity;
import com.melrevex.zn.csa.activity.FeedBackActivity;
import com.melrevex.zn.csa.activity.MyCanyuActivity;
import com.melrevex.zn.csa.activity.SelectPictureForHeadActivity;
import com.melrevex.zn.csa.activity.TongYongActivity;
import com.melrevex.zn.csa.activity.WanShanInfoActivity;
import com.melrevex.zn.csa.activity.XieyiHtmlActivity;
import com.melrevex.zn.csa.util.MyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Application context, fetched again in every setUp; used for string resources, preferences
     * and the media content resolver.
     */
    private Context app;

    @Before
    public void setUp() {
        // Called first so the server is listening before any activity sends a request; tests later
        // read what it stored through server().store.
        server();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        settle();
    }

    /** Logs in as the seeded user 2, whose rows the tests that write may change. */
    private void loginUser2() {
        // Both keys are string resources; commit() writes synchronously, so an activity built
        // right after already sees user 2 and its token.
        MyUtil.getMySp(app).edit().putInt(app.getString(R.string.userid), 2)
                .putString(app.getString(R.string._token), "token-2").commit();
    }

    /**
     * Throws ClassCastException if the id names a view that is not an EditText.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void theEnrolmentFormSignsTheUserUpAndOpensTheSuccessScreen() {
        login(app);
        // The article_id extra is what the form submits; the stored row must carry the same value,
        // the string "5".
        WanShanInfoActivity activity = Robolectric.buildActivity(WanShanInfoActivity.class,
                new Intent().putExtra("article_id", "5")).setup().get();
        assertEquals(app.getString(R.string.wanshanxinxi), ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        type(activity, R.id.et_shuru, "李明");
        type(activity, R.id.et_shoujihaoma, "13900000005");
        type(activity, R.id.et_congshizhiye, "教师");
        type(activity, R.id.et_lianxidizhi, "城南路8号");
        type(activity, R.id.et_liuyanbeizhu, "两人参加");
        activity.findViewById(R.id.btn_tijiaoxinxi).performClick();
        // peekNextStartedActivity does not consume the queued intent, so getNextStartedActivity
        // below can still take it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(CommitInfoSuccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The row is located by the mobile number typed above; numeric columns come back as some
        // Number, hence the longValue comparisons.
        Map<String, Object> row = server().store.find("enroll", "mobile", "13900000005");
        assertEquals("5", row.get("articleid"));
        assertEquals("李明", row.get("username"));
        assertEquals(1L, ((Number) row.get("userid")).longValue());

        // the new row under 我的参与's events tab shows the day of the sign-up
        MyCanyuActivity mine = Robolectric.buildActivity(MyCanyuActivity.class).setup().get();
        // The existing note names this the events tab; its list lives in the fragment at index 1
        // and gets its adapter only once its data has loaded, hence the waitFor.
        mine.findViewById(1).performClick();
        ListView events = mine.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.content_view);
        waitFor(() -> events.getAdapter() != null);
        // The last adapter position holds the newest row, the sign-up just made; getView with a
        // null convertView inflates a fresh row.
        View signedUp = events.getAdapter().getView(events.getAdapter().getCount() - 1, null, events);
        assertEquals("有机蔬菜采摘节", ((TextView) signedUp.findViewById(R.id.tv_canyu_title)).getText().toString());
        // LocalDate.toString gives yyyy-MM-dd, so the screen must show the date in that form.
        assertEquals(LocalDate.now().toString(), ((TextView) signedUp.findViewById(R.id.tv_canyu_time)).getText().toString());
    }

    @Test
    public void theEnrolmentFormShowsTheServersReasonWhenItIsRefused() {
        // Robolectric gives each test fresh preferences, so with no login(app) call no user is
        // stored and the server refuses.
        WanShanInfoActivity loggedOut = Robolectric.buildActivity(WanShanInfoActivity.class,
                new Intent().putExtra("article_id", "5")).setup().get();
        loggedOut.findViewById(R.id.btn_tijiaoxinxi).performClick();
        // The button becoming clickable again is taken as the end of the request, after which the
        // toast can be read.
        waitFor(() -> loggedOut.findViewById(R.id.btn_tijiaoxinxi).isClickable());
        assertEquals("请先登录", toast());

        login(app);
        WanShanInfoActivity activity = Robolectric.buildActivity(WanShanInfoActivity.class,
                new Intent().putExtra("article_id", "5")).setup().get();
        type(activity, R.id.et_shuru, "李明");
        // A five-digit mobile number; the toast checked next must be the server's refusal text,
        // shown verbatim.
        type(activity, R.id.et_shoujihaoma, "12345");
        activity.findViewById(R.id.btn_tijiaoxinxi).performClick();
        waitFor(() -> activity.findViewById(R.id.btn_tijiaoxinxi).isClickable());
        assertEquals("请填写正确的手机号码", toast());
        // After a refusal the loading overlay must be hidden again and no next screen queued.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_loading).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void feedbackIsSentWithTheTypeOfTheCheckedTab() {
        login(app);
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        RadioGroup tabs = activity.findViewById(R.id.rg_nav_content);
        // The tabs are added only after loading, so the test waits for all four before touching
        // them.
        waitFor(() -> tabs.getChildCount() == 4);
        assertEquals("使用问题", ((RadioButton) tabs.getChildAt(0)).getText().toString());
        EditText content = activity.findViewById(R.id.tv_feedback_content);
        assertEquals(app.getString(R.string.feedcontent0), content.getHint().toString());
        ((RadioButton) tabs.getChildAt(2)).setChecked(true);
        assertEquals(app.getString(R.string.feedcontent2), content.getHint().toString());
        content.setText("希望增加更多时令蔬菜");
        activity.findViewById(R.id.btn_tijoao).performClick();
        // On success the activity finishes itself; waiting on isFinishing covers the asynchronous
        // send.
        waitFor(activity::isFinishing);
        assertEquals("提交成功，感谢您的反馈", toast());
        Map<String, Object> row = server().store.find("feedback", "content", "希望增加更多时令蔬菜");
        assertEquals(3L, ((Number) row.get("type")).longValue());
    }

    @Test
    public void feedbackWithoutContentOrLoginIsRefused() {
        login(app);
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        RadioGroup tabs = activity.findViewById(R.id.rg_nav_content);
        waitFor(() -> tabs.getChildCount() == 4);
        activity.findViewById(R.id.btn_tijoao).performClick();
        waitFor(() -> activity.findViewById(R.id.btn_tijoao).isClickable());
        assertEquals("请填写反馈内容", toast());
        assertFalse(activity.isFinishing());

        // A user id of 0 counts as logged out even though the token stays in place.
        MyUtil.getMySp(app).edit().putInt(app.getString(R.string.userid), 0).commit();
        FeedBackActivity loggedOut = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        RadioGroup tabs2 = loggedOut.findViewById(R.id.rg_nav_content);
        waitFor(() -> tabs2.getChildCount() == 4);
        ((EditText) loggedOut.findViewById(R.id.tv_feedback_content)).setText("内容");
        loggedOut.findViewById(R.id.btn_tijoao).performClick();
        waitFor(() -> loggedOut.findViewById(R.id.btn_tijoao).isClickable());
        assertEquals("请先登录", toast());
        assertFalse(loggedOut.isFinishing());
    }

    @Test
    public void generalSettingsMeasureAndClearTheCacheAndOpenTheirPages() throws Exception {
        // The image loader's disk cache; a 2048-byte file makes the reported size at least 2048 /
        // 1024 = 2.00KB.
        File cacheDir = ImageLoader.getInstance().getDiskCache().getDirectory();
        cacheDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cacheDir, "picture"))) {
            out.write(new byte[2048]);
        }
        // Read from the server before the screen is built, so the expected version text can be
        // worked out independently.
        String version = newestVersion();
        TongYongActivity activity = Robolectric.buildActivity(TongYongActivity.class).setup().get();
        TextView size = activity.findViewById(R.id.tv_size);
        // other screens' pictures may still be arriving in the cache: the size counts at least ours
        String shown = size.getText().toString();
        assertTrue(shown, shown.matches("\\d+\\.\\d\\dKB") && Double.parseDouble(shown.replace("KB", "")) >= 2.0);
        TextView current = activity.findViewById(R.id.tv_banbenneirong);
        waitFor(() -> current.getText().length() > 0);
        // substring(1) drops the leading "v": "v1.1" gives "1.1", which differs from "1.0", so the
        // screen must announce a new version and show iv_new.
        boolean newer = !version.substring(1).equals("1.0");
        assertEquals(newer ? "当前版本:v1.0,发现新版本" : "当前版本:v1.0", current.getText().toString());
        assertEquals(newer, activity.findViewById(R.id.iv_new).getVisibility() == View.VISIBLE);
        // Clearing is synchronous: the label reads "0KB" and the file is gone straight after the
        // click.
        activity.findViewById(R.id.rl_qinglihuancun).performClick();
        assertEquals("0KB", size.getText().toString());
        assertEquals(app.getString(R.string.qingliwancheng), toast());
        assertFalse(new File(cacheDir, "picture").exists());

        activity.findViewById(R.id.rl_aboutus).performClick();
        // Each click queues one intent and getNextStartedActivity consumes them in order, so each
        // check reads the intent of the click just made.
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(XieyiHtmlActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(app.getString(R.string.guanyuwomen), about.getStringExtra("name"));
        // The page addresses are expected on the same host and port as the server.
        assertEquals("http://127.0.0.1:8090/H5/About/index", about.getStringExtra("url"));
        activity.findViewById(R.id.rl_xieyi).performClick();
        assertEquals("http://127.0.0.1:8090/H5/Agreement/index", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        activity.findViewById(R.id.rl_feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The version the stand-in server offers, or null while it has no /api/version/lists. */
    private static String newestVersion() throws Exception {
        // The response is expected as JSON whose data object carries a version string.
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:8090/api/version/lists?type=1").openConnection();
        try {
            if (conn.getResponseCode() != 200) {
                return null;
            }
            try (InputStreamReader in = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("data").get("version").getAsString();
            }
        } finally {
            // Runs on both the early null return and the parsed return.
            conn.disconnect();
        }
    }

    @Test
    public void aWebPageShowsItsNameAndLoadsItsUrl() {
        XieyiHtmlActivity activity = Robolectric.buildActivity(XieyiHtmlActivity.class, new Intent()
                .putExtra("name", "使用协议").putExtra("url", "http://127.0.0.1:8090/H5/Agreement/index")).setup().get();
        assertEquals("使用协议", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        WebView web = activity.findViewById(R.id.wv_xieyi);
        // Robolectric's WebView shadow only records the URL passed to loadUrl; no page is fetched.
        assertEquals("http://127.0.0.1:8090/H5/Agreement/index", shadowOf(web).getLastLoadedUrl());
        activity.findViewById(R.id.rl_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changingThePasswordReturnsResultOneAndTheNewPasswordHolds() {
        loginUser2();
        // Both the password assertion and the restore in finally act on this map.
        Map<String, Object> user = server().store.find("user", "userid", 2);
        try {
            ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
            type(activity, R.id.et_oldpassword, "654321");
            type(activity, R.id.et_newpassword, "abc12345");
            // the passwords go in the request's body, not in its address
            assertEquals("[null]", queriesTo("/api/password/editpwd", () -> {
                activity.findViewById(R.id.btn_queding).performClick();
                waitFor(activity::isFinishing);
            }).toString());
            // The screen reports a successful change with result code 1 rather than RESULT_OK.
            assertEquals(1, shadowOf(activity).getResultCode());
            assertEquals("abc12345", user.get("password"));
        } finally {
            // Puts the seeded password back so later tests that use "654321" for user 2 still
            // pass, even if an assertion above failed.
            user.put("password", "654321");
        }
    }

    @Test
    public void aWrongOldOrTooShortNewPasswordIsRefused() {
        loginUser2();
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(activity, R.id.et_oldpassword, "000000");
        type(activity, R.id.et_newpassword, "abc12345");
        activity.findViewById(R.id.btn_queding).performClick();
        // Any toast marks the end of the first attempt, since none has been shown yet in this
        // test.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("原密码错误", toast());
        type(activity, R.id.et_oldpassword, "654321");
        type(activity, R.id.et_newpassword, "abc");
        activity.findViewById(R.id.btn_queding).performClick();
        // A toast already exists from the first attempt, so the wait must match this specific text
        // instead.
        waitFor(() -> "密码至少6位".equals(toast()));
        assertFalse(activity.isFinishing());
        // Neither refused attempt may have changed the stored password.
        assertEquals("654321", server().store.find("user", "userid", 2).get("password"));
    }

    @Test
    public void thePictureChooserReturnsThePickedPicture() {
        // Inserts two image rows into Robolectric's media provider; their DATA column is read back
        // below as the paths the grid should offer.
        for (String name : new String[]{"a.png", "b.png"}) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        List<String> paths = new ArrayList<>();
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        SelectPictureForHeadActivity activity = Robolectric.buildActivity(SelectPictureForHeadActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gv_picture);
        // Exactly the two inserted pictures must be listed, each adapter item being a path string.
        assertEquals(2, grid.getAdapter().getCount());
        String second = (String) grid.getAdapter().getItem(1);
        assertTrue(paths.contains(second));
        // Clicks position 1 with a null view; the activity must then finish with RESULT_OK and a
        // serializable ArrayList holding only that path.
        grid.performItemClick(null, 1, 1);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<?> picked = (ArrayList<?>) shadowOf(activity).getResultIntent().getSerializableExtra("intent_selected_picture");
        assertEquals(1, picked.size());
        assertEquals(second, picked.get(0));
    }
}
