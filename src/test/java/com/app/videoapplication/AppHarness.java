package com.app.videoapplication;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.app.romantic.quotes.R;
import com.app.videoapplication.api.RetrofitClient;
import com.app.videoapplication.help.JsonCipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

/**
 * Plays the device, the companion rewards app and, where a test needs another answer, the API
 * server; the API server stand-in itself runs in this JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected Context context;
    protected SharedPreferences prefs;
    private HttpServer other;
    /** What answerAll's server answers, encrypted; null: it fails with HTTP 500. */
    protected String answer;

    @Before
    public void startServer() {
        ApiServer.start();
        context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences("myprefadmob", 0);
    }

    @After
    public void restoreApi() throws Exception {
        setRetrofit(null);
        if (other != null) {
            other.stop(0);
        }
    }

    /** The companion app installed, registered as regId (0: not registered). */
    protected void companion(int regId) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.mmoney.giftcards";
        shadowOf(context.getPackageManager()).installPackage(info);
        prefs.edit().putInt("RegisterId", regId).putString("UniqueId", "u" + regId).commit();
    }

    /** Runs the main looper until the condition holds, giving the network time. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String message() {
        Dialog dialog = dialog();
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Clicks the only button of the latest dialog. */
    protected static void okay() {
        Dialog dialog = dialog();
        Button button = dialog instanceof android.app.AlertDialog
                ? ((android.app.AlertDialog) dialog).getButton(Dialog.BUTTON_NEGATIVE)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Points the app's API at another base URL. */
    protected static void pointApiAt(String url) throws Exception {
        setRetrofit(null);
        RetrofitClient.createRetrofit(url);
    }

    /** Points the app's API at a server that answers every call with json, encrypted. */
    protected void answerAll(String json) throws Exception {
        answer = json;
        pointApiAt(serve(new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                if (answer == null) {
                    exchange.sendResponseHeaders(500, -1);
                    exchange.close();
                    return;
                }
                try {
                    byte[] body = ("\"" + JsonCipher.encrypt(context, answer) + "\"").getBytes("UTF-8");
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                } catch (Exception e) {
                    throw new java.io.IOException(e);
                }
                exchange.close();
            }
        }));
    }

    /** Points the app's API at a server that drops each call after 300 ms. */
    protected void answerLate() throws Exception {
        pointApiAt(serve(exchange -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.close();
        }));
    }

    /** Runs the main looper for ms of real time. */
    protected static void waitMillis(long ms) throws Exception {
        final long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Starts a server on loopback that answers with handler, in place of the last; returns its base URL. */
    protected String serve(HttpHandler handler) throws Exception {
        if (other != null) {
            other.stop(0);
        }
        other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", handler);
        other.start();
        return "http://127.0.0.1:" + other.getAddress().getPort() + "/";
    }

    private static void setRetrofit(Object value) throws Exception {
        Field field = RetrofitClient.class.getDeclaredField("retrofit");
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts MainActivity as the launcher does and waits for the grid's first page. */
    protected Activity launchMain() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(context, MainActivity.class);
        final Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> grid(activity).getAdapter() != null && grid(activity).getAdapter().getItemCount() > 0);
        return activity;
    }

    protected static RecyclerView grid(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }
}
