/*
 * Checks that PlayerActivity loads the given video once the embedded YouTube player reports ready,
 * shows its title, hides the progress view and destroys the player's WebView with the activity,
 * and that a missing videoId ends it with a toast.
 */
package com.evnono.arayannangaludeveedu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PlayerActivityTest extends AppTestBase {

    static WebView findWebView(View view) {
        // Follows each container's first child down to the WebView; a ViewGroup with no children
        // would give null here and end in a NullPointerException.
        while (!(view instanceof WebView))
            view = ((ViewGroup) view).getChildAt(0);
        return (WebView) view;
    }

    @Test
    public void playsVideoWhenReady() {
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class,
                new Intent().putExtra("videoId", "ep01").putExtra("title", "Episode 1")).setup();
        PlayerActivity player = controller.get();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // The player page's part: its JavaScript never runs here.
        WebView webView = findWebView(player.playerView);
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(webView).getJavascriptInterface("YouTubePlayerBridge");
        // Calling the bridge by hand sends the two callbacks the iframe page would, in its order:
        // API ready, then player ready.
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        shadowOf(Looper.getMainLooper()).idle();

        // The start time of 0.0 means playback begins at the start of the video.
        assertEquals("javascript:loadVideo('ep01', 0.0)", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, player.progressContainer.getVisibility());
        TextView title = player.playerView.findViewById(com.pierfrancescosoffritti.androidyoutubeplayer.R.id.video_title);
        assertEquals("Episode 1", title.getText().toString());

        // Taking the lifecycle through destroy has to release the WebView, which wasDestroyCalled
        // confirms.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    @Test
    public void missingExtrasFinish() {
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, new Intent().putExtra("title", "Episode 1")).setup().get();
        assertEquals("Video ID is not retrieved", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }
}
