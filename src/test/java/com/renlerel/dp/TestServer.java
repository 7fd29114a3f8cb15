package com.renlerel.dp;

import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Starts the stub server once per JVM on a free port and points the app at it through the
 * dp.server.url setting that the native url() reads. Call start() from a @BeforeClass, which
 * Robolectric runs before it creates the application.
 */
public final class TestServer {

    private TestServer() {
    }

    public static synchronized String start() {
        String url = System.getProperty("dp.server.url");
        if (url == null) {
            url = StubServer.start(0).getBaseUrl();
            System.setProperty("dp.server.url", url);
        }
        return url;
    }

    /** Runs pending main-looper work once. */
    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds (network replies arrive on it), 10 s at most. */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                ShadowLooper.idleMainLooper();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in 10 s");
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
     * FileProvider keeps its roots in a static cache, but each test has its own storage folder:
     * call this from a @Before of every test class that shares a file.
     */
    public static void resetFileProvider() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Pulls a list down: runs the refresh listener of its SwipeRefreshLayout. */
    public static void pullToRefresh(View layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
