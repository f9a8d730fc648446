/*
 * Plays one YouTube video whose id and title arrive as intent extras, finishing with a toast when
 * either is missing. onCreate inflates the layout and calls initPlayer, which registers the player
 * view as a lifecycle observer and waits for the player's onReady callback. That callback installs
 * the custom controls, hides the spinner and loads the video from the start; onDestroy releases
 * the view.
 */
package com.evnono.arayannangaludeveedu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evnono.arayannangaludeveedu.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.DefaultPlayerUiController;

public class PlayerActivity extends AppCompatActivity {

    YouTubePlayerView playerView;
    String videoId;
    String videoTitle;
    RelativeLayout progressContainer;

    /**
     * Installs the library's default controls with the video title and with the fullscreen and
     * YouTube buttons hidden.
     */
    private void configurePlayerUi(YouTubePlayer player) {
        DefaultPlayerUiController uiController = new DefaultPlayerUiController(playerView, player);
        playerView.setCustomPlayerUi(uiController.getRootView());
        uiController.setVideoTitle(videoTitle);
        uiController.showFullscreenButton(false);
        uiController.showYouTubeButton(false);
    }

    private void initPlayer() {
        // Registering the view as an observer lets it receive this activity's lifecycle events.
        getLifecycle().addObserver(playerView);

        playerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer player) {
                configurePlayerUi(player);
                hideProgress();
                // Starts playback at 0 seconds.
                player.loadVideo(videoId, 0.0F);
            }
        });

    }

    void hideProgress() {
        if (progressContainer.getVisibility() == View.VISIBLE)
            progressContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Both extras are required; MainActivity.playItem supplies them.
        if (intent.hasExtra("videoId") && intent.hasExtra("title")) {
            videoId = intent.getExtras().getString("videoId");
            videoTitle = intent.getExtras().getString("title");
            setContentView(R.layout.activity_player);
            progressContainer = findViewById(R.id.pBarContainer);
            playerView = findViewById(R.id.youtube_player_view);
            initPlayer();
        } else {
            Toast.makeText(getApplicationContext(), "Video ID is not retrieved", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // the player view is not set up when the activity finished without a video
        if (playerView != null) {
            playerView.release();
        }
    }
}
