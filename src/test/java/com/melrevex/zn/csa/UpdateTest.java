/*
 * Checks the two update checkers, UpdateAppManager and UpdateService, against the server's version
 * row with type 1. In each flow checkUpdata asks for the version list, shows a dialog when the
 * server's version differs, and after confirmation downloads the apk and starts an ACTION_VIEW
 * install intent. assertInstalls compares that intent and the bytes on disk with HomeApi.apk().
 * setUp keeps the row's version and appAddress, which the tests overwrite, and tearDown settles
 * before restoring them. DownloadService is driven only through the static
 * UpdateService.loading_process.
 */
package com.melrevex.zn.csa;

import static com.melrevex.zn.csa.TestSupport.server;
import static com.melrevex.zn.csa.TestSupport.settle;
import static com.melrevex.zn.csa.TestSupport.waitFor;
import static com.melrevex.zn.csa.TestSupport.withServerError;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.melrevex.zn.csa.tool.DownloadService;
import com.melrevex.zn.csa.util.MyUtil;
import com.melrevex.zn.csa.util.UpdateAppManager;
import com.melrevex.zn.csa.util.UpdateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import stubserver.HomeApi;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private Activity activity;
    /**
     * The live map held in the server's store, so a put on it changes what the server answers
     * next.
     */
    private Map<String, Object> version;
    private Object oldVersion;
    private Object oldAddress;

    @Before
    public void setUp() {
        version = server().store.find("version", "type", 1);
        oldVersion = version.get("version");
        oldAddress = version.get("appAddress");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Settling first lets pending calls finish against this test's values before the row is
        // put back.
        settle();
        version.put("version", oldVersion);
        version.put("appAddress", oldAddress);
    }

    /** Runs the main looper a second further, so delayed messages (the install after 10 s) come due. */
    private static boolean tick() {
        // Moves the looper's clock a simulated second ahead on each call; returning true lets it
        // lead an && condition in waitFor, so every polling pass also advances time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return true;
    }

    /**
     * The latest dialog may be one that was already dismissed, so only a dialog still showing
     * counts.
     */
    private static AlertDialog shownDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void assertInstalls(File apk) throws Exception {
        // get rather than peek consumes the intent, so it cannot be seen again by a later check.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        // An identical byte array shows the whole apk was written, not just that the file exists.
        assertArrayEquals(HomeApi.apk(), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void aNewerVersionIsOfferedAndItsApkDownloadedWithProgressThenInstalled() throws Exception {
        new UpdateAppManager(activity).checkUpdata();
        // The check answers asynchronously on the main looper, so the dialog only appears once
        // waitFor has run it.
        waitFor(() -> shownDialog() != null);
        AlertDialog offer = shownDialog();
        assertEquals(activity.getString(R.string.faxianxinbanben), ((TextView) offer.findViewById(R.id.tv_dialog)).getText().toString());
        offer.findViewById(R.id.btn_dialog_queding).performClick();
        assertFalse(offer.isShowing());
        // peek leaves the intent in place for assertInstalls to take.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // the path is fixed when the class is first used (by an earlier test's home screen, maybe)
        assertInstalls(new File((String) ReflectionHelpers.getStaticField(UpdateAppManager.class, "FILE_NAME")));
    }

    @Test
    public void theSameVersionOffersNoUpdate() {
        // With the server's version equal to the one the app reports, neither checker should offer
        // anything.
        version.put("version", "V1.0");
        new UpdateAppManager(activity).checkUpdata();
        new UpdateService(activity).checkUpdata();
        // both answers arrive well within this time
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(shownDialog());
        // nor does a version list that the server answers with an error
        withServerError("/api/version/lists", () -> {
            // withServerError settles inside, so both error answers have arrived before the next
            // assert.
            new UpdateAppManager(activity).checkUpdata();
            new UpdateService(activity).checkUpdata();
        });
        assertNull(shownDialog());
    }

    @Test
    public void theUpdateServiceDownloadsInPartsWithANotificationAndInstallsTenSecondsLater() throws Exception {
        new UpdateService(activity).checkUpdata();
        waitFor(() -> shownDialog() != null);
        shownDialog().findViewById(R.id.btn_dialog_queding).performClick();
        // The flag is written as soon as the download is confirmed, before any bytes arrive.
        assertTrue(MyUtil.getMySp(activity).getBoolean("isloading", false));
        // loading_process is a static percentage, and 100 means the whole file has been read.
        waitFor(() -> UpdateService.loading_process == 100);
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        // A complete download alone does not install; nothing has been started yet at this point.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // Each pass adds a simulated second, so the delayed install comes due after about ten
        // passes.
        waitFor(() -> tick() && shadowOf(activity).peekNextStartedActivity() != null);
        // The flag is cleared once the install has started, so the next check asks again.
        assertFalse(MyUtil.getMySp(activity).getBoolean("isloading", true));
        assertInstalls(new File(Environment.getExternalStorageDirectory(), "CSA.apk"));
    }

    @Test
    public void anInterruptedDownloadGoesOnWithoutAskingAndAFailedOneSaysSo() {
        // A leftover true flag stands for a download cut short, so checkUpdata resumes it without
        // a dialog.
        MyUtil.getMySp(activity).edit().putBoolean("isloading", true).commit();
        new UpdateService(activity).checkUpdata();
        waitFor(() -> tick() && shadowOf(activity).peekNextStartedActivity() != null);
        assertNull(shownDialog());
        // Consumes the resumed download's install intent, so the final null check only concerns
        // the failed download below.
        shadowOf(activity).getNextStartedActivity();

        // Points the download at a path on the same server that yields no apk, so the download
        // fails.
        version.put("appAddress", "http://127.0.0.1:8090/nothing/CSA.apk");
        new UpdateService(activity).checkUpdata();
        waitFor(() -> shownDialog() != null);
        shownDialog().findViewById(R.id.btn_dialog_queding).performClick();
        // The flag drops back to false when the download fails, which marks the failure as
        // handled.
        waitFor(() -> tick() && !MyUtil.getMySp(activity).getBoolean("isloading", true));
        // The app's toast carries its text in its own view, not in the plain toast text.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toasttext);
        assertEquals(activity.getString(R.string.xiazaishibai), toast.getText().toString());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void theDownloadNotificationFollowsTheProgressAndGoesAwayAtTheEnd() {
        // The static progress is set before create so the first notification is built from a
        // running download.
        UpdateService.loading_process = 30;
        ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class).create();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(0);
        assertNotNull(shown.contentView);
        // FLAG_ONGOING_EVENT keeps the notification from being swiped away while the download
        // runs.
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        UpdateService.loading_process = 100;
        // One simulated second lets the service notice progress 100, cancel notification 0 and
        // stop itself.
        tick();
        assertNull(shadowOf(manager).getNotification(0));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
