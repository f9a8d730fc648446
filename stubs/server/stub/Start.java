// Start (stubs/): runs the app under Robolectric, its host here, against StubServer.
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import core.app.common.util.AppConfig;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Usage: Start CONFIG_FILE VIDEOS_FILE. Starts the stand-in server with those files, launches the
 * manifest's launcher activity as a fresh install, taps OK on the first-run note as a user would,
 * lets the splash's delay and the config's answer pass, and prints the screen that is then shown.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        System.setProperty("stub.config", args[0]);
        System.setProperty("stub.videos", args[1]);
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        StubServer server = new StubServer(Paths.get(System.getProperty("stub.config")), Paths.get(System.getProperty("stub.videos")));
        AppConfig.configUrl = server.url("/config.json");
        AppConfig.youtubeApiUrl = server.url("/youtube/v3/");
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println(launcher.getSimpleName() + ": " + ((TextView) note.findViewById(android.R.id.message)).getText()
                + " [" + note.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
        note.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent next = null;
        for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            System.out.println(launcher.getSimpleName() + ": " + ShadowToast.getTextOfLatestToast());
        } else {
            Activity shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println(shown.getClass().getSimpleName() + " (" + shown.getTitle() + "):");
            ListView list = shown.findViewById(com.evnono.arayannangaludeveedu.R.id.list);
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++)
                System.out.println("  " + list.getAdapter().getItem(i));
        }
        server.stop();
    }
}
