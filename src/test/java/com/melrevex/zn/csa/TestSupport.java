package com.melrevex.zn.csa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.util.MyUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.UnaryOperator;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import stubserver.StubServer;

/** What the tests share: the stand-in server, waiting for the app's calls, logging in, toasts and started screens. */
public final class TestSupport {

    /** The clients of the app that the tests so far have made. */
    private static final Set<Dispatcher> CLIENTS = new LinkedHashSet<>();

    private TestSupport() {
    }

    /** The stand-in server on 127.0.0.1:8090, started once for the whole run. */
    public static StubServer server() {
        try {
            return StubServer.ensureStarted();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (the app's calls answer on it); fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits until none of the app's clients has a call running or queued and the main looper has run
     * every answer, the calls those answers start included, so that no answer is left for the next
     * test. Each test's application makes its own client, and a screen left from an earlier test
     * (an order list still registered for the app's events) calls through the one it was given.
     */
    public static void settle() {
        CLIENTS.add(((OkHttpClient) BaseApplication.getRetrofit().callFactory()).dispatcher());
        waitFor(() -> {
            for (Dispatcher calls : CLIENTS) {
                if (calls.runningCallsCount() + calls.queuedCallsCount() > 0) {
                    return false;
                }
            }
            return shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    /** Runs the steps while the server answers the path with HTTP 500, lets their calls end, then puts the path back. */
    public static void withServerError(String path, Runnable steps) {
        withEndpoint(path, kept -> req -> {
            throw new IllegalStateException("server error");
        }, steps);
    }

    /** Runs the steps while the server drops the path's requests unanswered, lets their calls end, then puts the path back. */
    public static void withNoAnswer(String path, Runnable steps) {
        withEndpoint(path, kept -> req -> {
            req.exchange.close();
            throw new IOException("dropped");
        }, steps);
    }

    /** The query strings of the requests that the steps send to the path. */
    public static List<String> queriesTo(String path, Runnable steps) {
        List<String> queries = new CopyOnWriteArrayList<>();
        withEndpoint(path, kept -> req -> {
            queries.add(String.valueOf(req.exchange.getRequestURI().getRawQuery()));
            return kept.handle(req);
        }, steps);
        return queries;
    }

    /** Runs the steps while the path's endpoint is the one made from it, lets their calls end, then puts it back. */
    private static void withEndpoint(String path, UnaryOperator<StubServer.Endpoint> instead, Runnable steps) {
        StubServer.Endpoint kept = server().endpoint(path);
        server().replace(path, instead.apply(kept));
        try {
            steps.run();
            settle();
        } finally {
            server().replace(path, kept);
        }
    }

    /** Shows the page alone in a bare screen, with the arguments that its own screen gives it. */
    public static <T extends Fragment> T shownAlone(T page, Bundle arguments) {
        page.setArguments(arguments);
        Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager()
                .beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    /** Takes the page away from its screen at once, before any of its answers, then lets them come. */
    public static void leftBeforeItsAnswers(Fragment page) {
        page.getFragmentManager().beginTransaction().remove(page).commitNow();
        settle();
    }

    /** Stops the screen, runs the steps that send its request, and destroys it before the answer; then lets it come. */
    public static void closedWhile(ActivityController<?> screen, Runnable request) {
        screen.pause().stop();
        request.run();
        screen.destroy();
        settle();
    }

    /** Logs in as the seeded user 1 the way LoginActivity stores it. */
    public static void login(Context context) {
        MyUtil.getMySp(context).edit()
                .putInt(context.getString(R.string.userid), 1)
                .putString(context.getString(R.string._token), "token-1")
                .commit();
    }

    /** The latest toast: the app's own toast view, or the text of a plain one. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View own = toast.getView() == null ? null : toast.getView().findViewById(R.id.toasttext);
        return own != null ? ((TextView) own).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The screen the activity started last, which must be of the expected class. */
    public static Intent next(Activity activity, Class<?> expected) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }
}
