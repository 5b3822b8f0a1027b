package com.hpplay.sdk.sink;

import android.app.Application;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.hpplay.sdk.sink.business.player.PlayerActivity;
import com.hpplay.sdk.sink.feature.CustomSetting;
import com.hpplay.sdk.sink.service.ServerBusiness;
import com.hpplay.sdk.sink.store.Session;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import cloudserver.CloudServer;
import imserver.ImServer;

/** The start as the README's example does it: stand-ins, then the host's part and the auth. */
public final class TestSink {
    public static CloudServer cloud;

    public static void startStandIns() throws Exception {
        startStandIns(null);
    }

    /** With the cloud stand-in answering from the given data file content (null: its own file). */
    public static void startStandIns(String cloudData) throws Exception {
        if (cloudData != null) {
            File data = File.createTempFile("cloud-data", ".properties");
            Files.writeString(data.toPath(), cloudData);
            System.setProperty("cloud.data", data.getPath());
        }
        cloud = CloudServer.start(0);
        System.clearProperty("cloud.data");
        int imPort = ImServer.start(0);
        System.setProperty("sink.cloud.root", "http://127.0.0.1:" + cloud.getPort());
        System.setProperty("sink.im.host", "127.0.0.1");
        System.setProperty("sink.im.port", String.valueOf(imPort));
    }

    public static void stopStandIns() {
        cloud.stop();
        ImServer.stop();
    }

    /** The stand-ins around one test class (a class rule). */
    public static ExternalResource standIns() {
        return standIns(null);
    }

    public static ExternalResource standIns(String cloudData) {
        return new ExternalResource() {
            @Override
            protected void before() throws Throwable {
                startStandIns(cloudData);
            }

            @Override
            protected void after() {
                stopStandIns();
            }
        };
    }

    /** Session with app id and secret, then the auth; returns once the condition holds. */
    public static Session startAuth(String appId, BooleanSupplier until) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Session session = Session.getInstance(app);
        session.appId = appId;
        session.appSecret = "test-secret";
        session.setCustomSetting(new CustomSetting());
        session.getAuthSDK().startAuth();
        waitFor(until);
        return session;
    }

    /** Starts the sink up to its running service. */
    public static ServerBusiness start() throws Exception {
        startAuth("10000", () -> ServerBusiness.getInstance() != null);
        return ServerBusiness.getInstance();
    }

    /** The device is on Wi-Fi (Robolectric's default network has no type name). */
    public static void onWifi(Application app) {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    /** Runs the main looper until the condition holds, 20 s at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The Activity the sink has just started (waiting for it). */
    public static Intent nextStartedActivity(Application app) throws InterruptedException {
        waitFor(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    /** The player Activity the sink has just started, created and shown. */
    public static PlayerActivity openStartedPlayer(Application app) throws InterruptedException {
        return Robolectric.buildActivity(PlayerActivity.class, nextStartedActivity(app)).setup().get();
    }

    /** A step of a test that may throw. */
    public interface Step {
        void run() throws Exception;
    }

    /** What the sink and the stand-ins print while the step runs and until the check holds (20 s at most). */
    public static String printedUntil(Step step, Predicate<String> check) throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            step.run();
            waitFor(() -> check.test(captured.toString(StandardCharsets.UTF_8)));
        } finally {
            System.setOut(console);
        }
        return captured.toString(StandardCharsets.UTF_8);
    }

    /** Status code and body of a GET. */
    public static String[] get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        int code = connection.getResponseCode();
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            in.transferTo(out);
        }
        return new String[]{String.valueOf(code), out.toString(StandardCharsets.UTF_8)};
    }
}
