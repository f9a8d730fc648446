/*
 * Covers SplashScreenActivity against the stub server: the first-run note, the delayed config
 * download that opens HomeActivity, the toast for each config error, the update prompt for a newer
 * version code, and the offline dialog. launch sets the firstRun preference before setup, so each
 * test chooses whether the note appears. launchAndWait idles past the splash delay, then waits
 * until the activity finishes or a dialog shows.
 */
package com.evnono.arayannangaludeveedu.activity;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evnono.arayannangaludeveedu.R;

import core.app.common.util.AppConfig;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SplashScreenActivityTest extends AppTestBase {

    /** Launches the splash; all but the first-run test start after the note was answered. */
    static ActivityController<SplashScreenActivity> launch(boolean firstRun) {
        // commit writes synchronously, so the value is in place when onCreate reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("firstRun", firstRun).commit();
        return Robolectric.buildActivity(SplashScreenActivity.class).setup();
    }

    @Test
    public void firstRunShowsNoteOnce() {
        launch(true);
        AlertDialog note = latestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alert_msg_note), message(note));
        assertFalse(shadowOf(note).isCancelable());
        click(note, BUTTON_POSITIVE);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("firstRun", true));

        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // The same dialog object still being the latest shows the second launch opened no note.
        assertSame(note, latestDialog());
    }

    @Test
    public void loadsConfigAndOpensHome() throws Exception {
        SplashScreenActivity splash = launch(false).get();
        // Back during the wait is expected to do nothing; the lines below check the splash is
        // still running.
        splash.onBackPressed();
        // After 1500 ms of looper time the bar is still gone; the very next queued task shows it,
        // marking where the download starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.GONE, splash.progressBar.getVisibility());
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(View.VISIBLE, splash.progressBar.getVisibility());
        assertFalse(splash.isFinishing());

        waitFor(() -> splash.isFinishing());
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(config(), home.getStringExtra("content"));
        // The splash stores the config's channel in AppConfig for later searches.
        assertEquals("UCstubChannel", AppConfig.channelId);
    }

    static SplashScreenActivity launchAndWait() throws Exception {
        SplashScreenActivity splash = launch(false).get();
        // Two seconds of looper time gets past the splash delay before the wait on the network.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> splash.isFinishing() || latestDialog() != null && latestDialog().isShowing());
        return splash;
    }

    static void assertConfigError(String toast) throws Exception {
        SplashScreenActivity splash = launchAndWait();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void configErrorsToastAndFinish() throws Exception {
        // A path the server does not serve gives the no-response case; each serveConfig after it
        // replaces the server with one serving the given text.
        AppConfig.configUrl = server.url("/missing");
        assertConfigError("Error: No response");
        // Renaming the episodes key keeps the JSON valid but removes a field the splash requires.
        serveConfig(config().replace("\"episodes\"", "\"list\""));
        assertConfigError("Error: Parsing JSON Objects");
        serveConfig("not json");
        assertConfigError("Eoor: Parsing JSON");
        // With the server stopped, the connection itself fails.
        server.stop();
        assertConfigError("Error: Connection to app server");
    }

    @Test
    public void newerVersionAsksForUpdate() throws Exception {
        // Raising app_version_code from 3 to 4 in the config is what makes the splash offer an
        // update.
        serveConfig(config().replace("\"app_version_code\": 3", "\"app_version_code\": 4"));
        // Both buttons finish the splash; only the positive one starts the market intent, and the
        // negative one starts nothing.
        for (int button : new int[]{BUTTON_POSITIVE, BUTTON_NEGATIVE}) {
            SplashScreenActivity splash = launchAndWait();
            AlertDialog update = latestDialog();
            assertEquals("Update available (1.3)", ((TextView) update.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            assertTrue(message(update).startsWith("Please update this application"));
            assertFalse(shadowOf(update).isCancelable());
            click(update, button);
            assertTrue(splash.isFinishing());
            Intent store = shadowOf(splash).getNextStartedActivity();
            assertEquals(button == BUTTON_POSITIVE ? "market://details?id=com.evnono.arayannangaludeveedu" : null,
                    store == null ? null : store.getDataString());
        }
    }

    @Test
    public void offlineOffersRetryAndExit() {
        goOffline();
        ActivityController<SplashScreenActivity> controller = launch(false);
        SplashScreenActivity splash = controller.get();
        AlertDialog offline = latestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alert_msg_noconnection), message(offline));
        assertFalse(shadowOf(offline).isCancelable());

        click(offline, BUTTON_NEUTRAL);
        // Retry recreates the activity, so the controller now holds a new instance, which shows a
        // fresh offline dialog because the network is still down.
        assertNotSame(splash, controller.get());
        assertNotSame(offline, latestDialog());
        click(latestDialog(), BUTTON_NEGATIVE);
        assertTrue(controller.get().isFinishing());
    }
}
