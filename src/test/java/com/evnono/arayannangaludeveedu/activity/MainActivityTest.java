/*
 * Drives MainActivity against the stub server with intents shaped as HomeActivity sends them. It
 * covers the first playlist page, channel search, paging with More, the interstitial before the
 * player, the ads' lifecycle and the API key choice. Each opened activity is awaited until its
 * progress container turns invisible, the sign that the first page has arrived.
 */
package com.evnono.arayannangaludeveedu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.evnono.arayannangaludeveedu.R;
import com.facebook.ads.AdView;

import core.app.common.util.AppConfig;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

    /** The extras HomeActivity gives for the stand-in config's playlist, or for its search. */
    static Intent episode(boolean search) throws Exception {
        return new Intent().putExtra("playlistName", search ? "Latest episodes" : "All episodes")
                .putExtra("playlistId", search ? "Episode" : "PLallEpisodes")
                .putExtra("contentType", search ? "query" : "playlist").putExtra("content", config());
    }

    static ActivityController<MainActivity> open(Intent intent) throws Exception {
        // setup runs create through resume; the wait after it covers the asynchronous first
        // request.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        waitFor(() -> controller.get().progressContainer.getVisibility() == View.INVISIBLE);
        return controller;
    }

    static View item(MainActivity main, int position) {
        // findViewByPosition gives null for rows not laid out, so only positions on screen can be
        // read or tapped.
        return main.recyclerView.getLayoutManager().findViewByPosition(position);
    }

    static Intent tap(MainActivity main, int position) {
        item(main, position).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void listsPlaylistFirstPage() throws Exception {
        MainActivity main = open(episode(false)).get();
        assertEquals("All episodes", main.getSupportActionBar().getTitle());
        assertTrue((main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(2, main.layoutManager.getSpanCount());
        assertEquals(AppConfig.maxResults, main.playlistAdapter.getItemCount());
        assertEquals("Episode 1", ((TextView) item(main, 0)).getText().toString());
        // 12 is the total the server reports, while the first page shows only maxResults, 10,
        // items.
        assertEquals("12 results found.", ShadowToast.getTextOfLatestToast());

        assertTrue(main.onSupportNavigateUp());
        assertTrue(main.isFinishing());
    }

    @Test
    public void searchesChannelNewestFirst() throws Exception {
        // MainActivity reads the channel from AppConfig, not from the intent, so it has to be set
        // before open.
        AppConfig.channelId = "UCstubChannel"; // as the splash sets it from the config
        MainActivity main = open(episode(true)).get();
        assertEquals("12 results found.", ShadowToast.getTextOfLatestToast());
        // Newest first puts the highest-numbered episode at the top, the reverse of the playlist
        // order.
        assertEquals("Episode 12", ((TextView) item(main, 0)).getText().toString());

        // Destroying the interstitial first lets the tap start the player at once, as the end of
        // interstitialShowsBeforePlayer also relies on.
        main.interstitialAd.destroy();
        Intent player = tap(main, 1);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("Episode 11", player.getStringExtra("title"));
        assertEquals("ep11", player.getStringExtra("videoId"));
    }

    @Test
    public void moreShowsNextPageUntilLast() throws Exception {
        MainActivity main = open(episode(false)).get();
        main.moreButton.performClick();
        // Waits for the toast shown when the second page arrives, then checks that the list grew
        // from 10 to all 12.
        waitFor(() -> "10 results updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, main.playlistAdapter.getItemCount());
        assertEquals("Episode 1", main.playlistItems.get(0).getSnippet().getTitle());
        assertEquals("Episode 11", main.playlistItems.get(10).getSnippet().getTitle());
        // With no next page left, the button is disabled and given its disabled background.
        assertFalse(main.moreButton.isEnabled());
        assertEquals(R.drawable.btn_bg_d, shadowOf(main.moreButton.getBackground()).getCreatedFromResId());
    }

    @Test
    public void interstitialShowsBeforePlayer() throws Exception {
        MainActivity main = open(episode(false)).get();
        assertTrue(main.interstitialAd.isAdLoaded());
        // The first tap only shows the loaded interstitial; the player starts once the looper runs
        // what that posted.
        assertNull(tap(main, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals("Episode 1", player.getStringExtra("title"));
        assertEquals("ep01", player.getStringExtra("videoId"));

        main.interstitialAd.destroy();
        assertEquals("ep02", tap(main, 1).getStringExtra("videoId"));
    }

    @Test
    public void offlineMoreOffersExit() throws Exception {
        MainActivity main = open(episode(false)).get();
        goOffline();
        main.moreButton.performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alert_msg_noconnection), message(latestDialog()));
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void adsLoadAndAreDestroyed() throws Exception {
        ActivityController<MainActivity> controller = open(episode(false));
        MainActivity main = controller.get();
        AdView banner = (AdView) main.bAdContainer.getChildAt(0);
        // The banner is 50 dp in pixels: at density 1 that is 50 px, at 2.625 it is 131.25,
        // rounded to 131.
        assertEquals(Math.round(50 * main.getResources().getDisplayMetrics().density), banner.getHeight());
        assertNotNull(banner.getBackground());
        assertTrue(main.interstitialAd.isAdLoaded());

        controller.pause().stop().destroy();
        // The test takes a cleared background and an invalidated interstitial as the signs that
        // destroying the activity destroyed both ads.
        assertNull(banner.getBackground());
        assertTrue(main.interstitialAd.isAdInvalidated());
    }

    @Test
    public void apiKeysPickedFromConfig() throws Exception {
        MainActivity main = open(episode(false)).get();
        Set<String> keys = new HashSet<>();
        // If picks are uniform, the chance that a given one of three keys is never drawn in 60
        // tries is (2/3)^60, about 3e-11.
        for (int i = 0; i < 60; i++)
            keys.add(main.pickApiKey());
        assertEquals(Set.of("stub-key-1", "stub-key-2", "stub-key-3"), keys);

        open(episode(false).putExtra("content", "not json"));
        assertEquals("Error: Parsing JSON", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingExtrasFinish() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("playlistId", "PLallEpisodes")).setup().get();
        assertEquals("Error: No contents found", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }
}
