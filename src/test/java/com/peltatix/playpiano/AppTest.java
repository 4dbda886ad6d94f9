package com.peltatix.playpiano;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.peltatix.playpiano.activities.LocalMusicDeatail;
import com.peltatix.playpiano.fragments.HomeFragment;
import com.peltatix.playpiano.kinds.DataBase.DbManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stub server on the port the host setting names, mounts storage and connects Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;

    @Before
    public void setUpApp() throws Exception {
        if (server == null) {
            String host = System.getProperty("playpiano.host");
            server = StubServer.start(Integer.parseInt(host.substring(host.indexOf(':') + 1)), null);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        network(ConnectivityManager.TYPE_WIFI);
        HomeFragment.PAGE = 0;
        LocalMusicDeatail.ISDOWNLODA = 0;
    }

    @After
    public void tearDownApp() throws Exception {
        java.lang.reflect.Field f = DbManager.class.getDeclaredField("manager");
        f.setAccessible(true);
        f.set(null, null);
        OpenHelperManager.releaseHelper();
    }

    /** Gives the device one connected network of the type, or none for -1. */
    protected static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int t : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            boolean on = t == type;
            NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, t, 0, true, on);
            shadowOf(cm).setNetworkInfo(t, info);
            if (on) shadowOf(cm).setActiveNetworkInfo(info);
        }
        if (type < 0) shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until the condition holds (server replies and download threads post to it). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The text of a TextView on the screen, or null when the screen has no such view. */
    protected static String text(Activity a, int id) {
        View v = a.findViewById(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    protected static File external(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /**
     * A server on 127.0.0.1 that answers one request with the first 16 bytes of a longer reply and
     * drops the connection once the app has written them to target, as a network that fails midway.
     * It closes itself then.
     */
    protected static ServerSocket dropping(File target) throws IOException {
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try (ServerSocket s = socket; Socket c = s.accept()) {
                c.getInputStream().read(new byte[8192]);
                c.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n10\r\n0123456789abcdef\r\n".getBytes());
                long end = System.currentTimeMillis() + 15000;
                while (target.length() < 16 && System.currentTimeMillis() < end) Thread.sleep(20);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        return socket;
    }
}
