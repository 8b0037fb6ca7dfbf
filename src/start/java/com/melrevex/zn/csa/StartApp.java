/*
 * Runs the app headless under Robolectric, from its launcher entry through to the home tab. main
 * sets two system properties, starts StubServer and runs Launch as a JUnit class, turning the
 * result into the exit code. Launch polls the queue of started activities and opens each new
 * screen until one is a TabActivity, clicking the first visible button after a quiet spell. It
 * then starts the current tab's intent directly, collects the visible texts and draws the window
 * into a PNG.
 */
package com.melrevex.zn.csa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;

import stubserver.StubServer;

/**
 * The start command: starts the stand-in server, then starts the app under Robolectric from the
 * manifest's LAUNCHER activity as Android does, follows each screen it opens (pressing the button of
 * a screen that waits for the user) until the main screen shows its tabs, opens the home tab,
 * prints the screens and the home tab's texts, and saves target/start-home.png.
 */
public class StartApp {

    /**
     * Failures print their traces first. The exit code is 0 only when the run passed.
     */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        StubServer.ensureStarted();
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(f -> System.out.println("start failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics mode lets the decor view really render into the bitmap saved at the end.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {

        @Test
        public void launch() throws Exception {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Asks the package manager for the activity that matches MAIN plus LAUNCHER in this
            // package, as a home screen would.
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
            Activity screen = open(intent);
            // Allows one minute of wall time to reach a TabActivity. Past that, the run fails and
            // names the last screen opened.
            long end = System.currentTimeMillis() + 60000;
            int idle = 0;
            while (!(screen instanceof TabActivity)) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("no screen after " + screen.getClass().getName());
                }
                // Activities that a screen asks to start wait in the application's queue of
                // started activities, and each one is built here in turn.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null) {
                    screen = open(next);
                    // A new screen resets the quiet count, so its own button press waits another
                    // forty rounds.
                    idle = 0;
                } else if (++idle == 40) {
                    // a screen that waits for the user (the first-launch page): press its button
                    Button button = button(screen.getWindow().getDecorView());
                    // If no visible clickable button exists, nothing is pressed. Later rounds only
                    // idle until a screen starts or the deadline passes.
                    if (button != null) {
                        System.out.println("tap: " + button.getText());
                        button.performClick();
                    }
                } else {
                    // Each quiet round advances the main looper's clock by 250ms, so delayed posts
                    // such as screen timers fire. The thirty-nine rounds before the press cover
                    // just under ten simulated seconds.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                    Thread.sleep(50);
                }
            }
            // Robolectric hosts no activity inside a TabHost, so the open tab's screen is started
            // on its own, from the tab's intent, as the TabHost would start it.
            TabHost tabs = ((TabActivity) screen).getTabHost();
            // ShadowTabHost keeps the tab specs. The spec for the current tag holds the intent
            // that the tab was set up with.
            ShadowTabHost.ShadowTabSpec tab = Shadow.extract(((ShadowTabHost) Shadow.extract(tabs)).getSpecByTag(tabs.getCurrentTabTag()));
            System.out.println("open tab: " + tabs.getCurrentTabTag());
            screen = open(tab.getContentAsIntent());
            Set<String> texts = new LinkedHashSet<>();
            // Polls up to 100 times, advancing 100ms each time, until ten different texts show.
            // The set is refilled every round, so it reflects the screen as it is now.
            for (int i = 0; i < 100 && texts.size() < 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
                texts.clear();
                collect(screen.getWindow().getDecorView(), texts);
            }
            System.out.println("home tab shows: " + String.join(" | ", texts));
            View root = screen.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size after setup.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start-home.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved target/start-home.png");
        }

        /**
         * setup drives the activity through create, start, resume and visible. The intent is
         * passed in so the screen sees its extras.
         */
        private static Activity open(Intent intent) throws ClassNotFoundException {
            System.out.println("screen: " + intent.getComponent().getClassName());
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        }

        /**
         * Searches depth first, children in order, and the first visible clickable Button wins. A
         * hidden parent hides its whole subtree.
         */
        private static Button button(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return null;
            }
            if (view instanceof Button && view.isClickable()) {
                return (Button) view;
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = button(((ViewGroup) view).getChildAt(i));
                if (button != null) {
                    return button;
                }
            }
            return null;
        }

        /**
         * Adds the text of each visible, non-empty TextView, depth first, skipping hidden
         * subtrees. Buttons are TextViews, so their labels count too. The LinkedHashSet drops
         * repeats and keeps screen order.
         */
        private static void collect(View view, Set<String> texts) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collect(((ViewGroup) view).getChildAt(i), texts);
                }
            }
        }
    }
}
