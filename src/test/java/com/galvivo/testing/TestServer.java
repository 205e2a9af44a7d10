/*
 * Shares one ApiServer across the test run, started lazily by baseUrl, and exposes its recorded
 * requests, statistic events and version entry. pointAppAtServer rewrites the app's domain
 * preferences to that URL, drops the cached GlobalConfig by reflection, reloads the user and
 * reruns the application's start work. It then waits until config, sign-in and background start
 * work are all done. waitFor is the shared polling loop that drives Robolectric's main looper
 * while background threads finish.
 */
package com.galvivo.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvivo.framework.CommonApplication;
import com.galvivo.global.GlobalConfig;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.DefaultSPTools;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

/**
 * The API server replacement, started once for the test run, and the steps that point the running
 * app at it and wait for its asynchronous work.
 */
public final class TestServer {
    /**
     * Null until the first baseUrl call; every access holds the class lock.
     */
    private static ApiServer server;

    private TestServer() {
    }

    public static synchronized String baseUrl() {
        if (server == null) {
            // Started at most once per run; later calls reuse the same server and its recorded
            // history.
            server = ApiServer.start(0);
        }
        return server.baseUrl();
    }

    /** The requests ("GET /path?query") the server has received so far, oldest first. */
    public static synchronized java.util.List<String> requests() {
        // Ensures the server is started before it is read.
        baseUrl();
        return server.requests();
    }

    /** The statistic events ({event, params}) the server has received so far. */
    public static synchronized java.util.List<com.google.gson.JsonObject> statisticEvents() {
        baseUrl();
        return server.statisticEvents();
    }

    /** The live version entry the server answers the version check with (verCode, type, md5, downloadUrl). */
    public static synchronized com.google.gson.JsonObject version() {
        baseUrl();
        return server.version();
    }

    /**
     * Writes the domain preferences the app reads, then runs the app's start work again as a new
     * process would with that setting in place: the remote config is fetched afresh and the guest
     * signs in.
     */
    public static void pointAppAtServer() {
        String url = baseUrl();
        // All four domains point at the same server, so data, statistics, other and resource
        // requests all reach it.
        for (String key : new String[]{"config_domain_data", "config_domain_statistic", "config_domain_other", "config_domain_res"}) {
            DefaultSPTools.getInstance().putString(key, url);
        }
        try {
            // Clearing the static instance makes the next getInstance build a fresh config that
            // reads the preferences just written.
            Field instance = GlobalConfig.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Reads this test's (fresh) preferences, so a user an earlier test left in memory does not
        // satisfy the wait below before this test's guest has signed in.
        UserProvider.getInstance().loadUser();
        ((CommonApplication) RuntimeEnvironment.getApplication()).onAppInit();
        // Done only when the fetched config has a data domain, a user is signed in, and no
        // start-work thread remains; the last check matters because that thread registers the
        // providers again when it ends.
        waitFor(() -> !GlobalConfig.getInstance().getString("config.domain.data", "").isEmpty()
                && UserProvider.getInstance().isLogin() && !startWorkRunning());
    }

    /** Whether a start-work thread still runs: it registers the providers again when it ends. */
    private static boolean startWorkRunning() {
        // Takes a snapshot of every live thread's stack and matches any frame in
        // initBackgroundTasks by method name.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getMethodName().equals("initBackgroundTasks")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // Wall-clock deadline of ten seconds from the call.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            // Idling runs the main-thread work already posted; the short sleep gives background
            // threads time before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Also idles when the condition held on entry, so waitFor(() -> true) runs the main looper
        // once.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
