/*
 * Base for the Robolectric activity tests. Before each test it starts a StubServer fed a config
 * file and videos.json and points AppConfig's config and YouTube URLs at it, so the app's own
 * network code talks to it; after each test the server stops. Helpers swap the config, cut
 * connectivity, pump the main looper while HTTP answers arrive on other threads, and read or press
 * the latest dialog.
 */
package com.evnono.arayannangaludeveedu.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import core.app.common.util.AppConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

/**
 * Runs each test against its own stand-in server from stubs/, serving the config in stubs/data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static final Path CONFIG = Paths.get("stubs/data/config.json");
    StubServer server;

    @Before
    public void startServer() throws Exception {
        serve(CONFIG);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    void serve(Path config) throws Exception {
        // serve may run again inside one test, so the earlier server is stopped first.
        if (server != null)
            server.stop();
        server = new StubServer(config, Paths.get("stubs/data/videos.json"));
        AppConfig.configUrl = server.url("/config.json");
        // Changing youtubeApiUrl makes YoutubeApi rebuild its Retrofit service for this server's
        // address on the next request.
        AppConfig.youtubeApiUrl = server.url("/youtube/v3/");
    }

    void serveConfig(String json) throws Exception {
        Path file = Files.createTempFile("config", ".json");
        file.toFile().deleteOnExit();
        serve(Files.writeString(file, json));
    }

    static String config() throws Exception {
        return Files.readString(CONFIG);
    }

    static void goOffline() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network is what NetworkUtil.isOnline reads as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Runs the main looper, its frames too, until done holds, as answers come in from the server. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 25 ms, about 10 seconds of real time, before the assertion fails;
        // the sleep gives server threads real time, and the idle runs what they posted.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
