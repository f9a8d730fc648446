/*
 * Lists the videos of either a YouTube search or a playlist in a two-column grid, one page at a
 * time, and opens a tapped video in PlayerActivity. onCreate reads four intent extras, builds the
 * adapter that matches contentType, wires the tap and More handlers and asks loadContent for the
 * first page. nextPageToken is the paging state shared by loadContent and the More button, and a
 * null token from a response disables that button. Taps and More presses first show a ready
 * interstitial ad and run their action only once it is dismissed. Every request gets an API key
 * that pickApiKey draws at random from the content JSON.
 */
package com.evnono.arayannangaludeveedu.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.app.common.adapter.PlaylistAdapter;
import core.app.common.adapter.SearchAdapter;
import core.app.common.api.YoutubeApi;
import core.app.common.util.AppConfig;
import core.app.common.util.NetworkUtil;

import com.evnono.arayannangaludeveedu.R;
import com.evnono.arayannangaludeveedu.model.YoutubePlaylistResponse;
import com.evnono.arayannangaludeveedu.model.YoutubeSearchResponse;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    /**
     * Backing lists handed to the adapters; playItem looks items up in these lists by the tapped
     * position.
     */
    List<YoutubePlaylistResponse.Item> playlistItems = new ArrayList<>();
    List<YoutubeSearchResponse.Item> searchItems = new ArrayList<>();
    PlaylistAdapter playlistAdapter;
    SearchAdapter searchAdapter;
    Button moreButton;
    RelativeLayout progressContainer;
    /**
     * Empty means the first page; each response overwrites it, and null means no page is left.
     */
    String nextPageToken = "";
    /**
     * Playlist id for playlist content; for "query" content it is the first argument of the search
     * request.
     */
    String playlistId;
    /**
     * Exactly "query" selects the search path; any other value selects the playlist path, here and
     * in loadContent and playItem.
     */
    String contentType;
    String playlistName;
    /**
     * Raw JSON from the "content" extra; pickApiKey parses its "app_api_keys" array on every
     * request.
     */
    String contentJson;
    String apiKey;
    /**
     * Retries of the interstitial after a load error, counted up to maxAdLoadAttempts by the
     * listener in setupAds.
     */
    int adLoadAttempts = 0;
    /**
     * Set once an interstitial has loaded; the tap handlers request a fresh ad only when this is
     * true.
     */
    boolean isLoaded = false;
    int maxAdLoadAttempts = 3;
    RelativeLayout bAdContainer;
    AdView bAdView;
    InterstitialAd interstitialAd;

    /**
     * Sends one asynchronous page request through Retrofit using the current nextPageToken and a
     * freshly picked key. The callback hides the spinner, stores the returned token, disables More
     * when it is null, shows a count toast and hands the items to the adapter; a failure only
     * hides the spinner and logs.
     */
    private void loadContent(final String contentType, final boolean append) {
        Call<YoutubePlaylistResponse> pCall = null; //playlist call
        Call<YoutubeSearchResponse> sCall = null; // search call
        // A non-append load starts again from the first page, so a token left from earlier paging
        // is dropped.
        if (!append) {
            nextPageToken = "";
        }

        if (contentType.equals("query")) {
            sCall = YoutubeApi.YoutubeService.searchVideos(
                    playlistId,
                    AppConfig.channelId,
                    "video",
                    "date",
                    pickApiKey(),
                    "snippet",
                    AppConfig.maxResults,
                    nextPageToken);

            sCall.enqueue(new Callback<YoutubeSearchResponse>() {
                @Override
                public void onResponse(Call<YoutubeSearchResponse> call, Response<YoutubeSearchResponse> response) {
                    hideProgress();
                    YoutubeSearchResponse sRes = response.body();
                    Log.e("Success", response.raw().toString());
                    // Retrofit leaves the body null for an error status, so such a response only
                    // hides the spinner.
                    if (sRes != null) {
                        List<YoutubeSearchResponse.Item> items = sRes.getItems();
                        // i is the page size and j the total count; the append toast shows i and
                        // the first-load toast shows j.
                        int i = sRes.getPageInfo().getResultsPerPage();
                        int j = sRes.getPageInfo().getTotalResults();
                        nextPageToken = sRes.getNextPageToken();
                        if (nextPageToken == null)
                            disableMoreButton();
                        // Example: a first load with 57 total results shows "57 results found.",
                        // and a More press with a page size of 20 shows "20 results updated".
                        if (append) {
                            Toast.makeText(getApplicationContext(), String.valueOf(i) + " results updated", Toast.LENGTH_SHORT).show();
                            searchAdapter.setItems(items);
                        } else {
                            Toast.makeText(getApplicationContext(), String.valueOf(j) + " results found.", Toast.LENGTH_SHORT).show();
                            searchAdapter.addItems(items);
                        }
                    }
                }

                @Override
                public void onFailure(Call<YoutubeSearchResponse> call, Throwable t) {
                    hideProgress();
                    Log.e("Failure", t.getMessage());
                }
            });
        } else {
            // Playlist path: the same paging and toast rules as the search path, with playlist
            // items.
            pCall = YoutubeApi.YoutubeService.playlistItems(
                    playlistId,
                    pickApiKey(),
                    "snippet",
                    AppConfig.maxResults,
                    nextPageToken);

            pCall.enqueue(new Callback<YoutubePlaylistResponse>() {
                @Override
                public void onResponse(Call<YoutubePlaylistResponse> call, Response<YoutubePlaylistResponse> response) {
                    hideProgress();
                    YoutubePlaylistResponse pRes = response.body();
                    Log.e("Success", response.raw().toString());
                    if (pRes != null) {
                        List<YoutubePlaylistResponse.Item> items = pRes.getItems();
                        nextPageToken = pRes.getNextPageToken();
                        if (nextPageToken == null) {
                            disableMoreButton();
                        }
                        if (append) {
                            Toast.makeText(getApplicationContext(), String.valueOf(pRes.getPageInfo().getResultsPerPage()) + " results updated", Toast.LENGTH_SHORT).show();
                            playlistAdapter.setItems(items);
                        } else {
                            Toast.makeText(getApplicationContext(), String.valueOf(pRes.getPageInfo().getTotalResults()) + " results found.", Toast.LENGTH_SHORT).show();
                            playlistAdapter.addItems(items);
                        }
                    }
                }

                @Override
                public void onFailure(Call<YoutubePlaylistResponse> call, Throwable t) {
                    hideProgress();
                    Log.e("Failure", t.getMessage());
                }
            });
        }
    }

    /**
     * Builds the player intent from the item at itemIndex, which must be a valid index in the list
     * for the current content type. Search items carry the video id directly under getId(), while
     * playlist items carry it under snippet.resourceId.
     */
    void playItem(int itemIndex) {
        String vTitle, vId;
        Intent playerIntent;

        if (contentType.equals("query")) {
            YoutubeSearchResponse.Item sItem = searchItems.get(itemIndex);
            vTitle = sItem.getSnippet().getTitle();
            vId = sItem.getId().getVideoId();
            playerIntent = new Intent(MainActivity.this, PlayerActivity.class);
        } else {
            YoutubePlaylistResponse.Item pItem = playlistItems.get(itemIndex);
            vTitle = pItem.getSnippet().getTitle();
            vId = pItem.getSnippet().getResourceId().getVideoId();
            playerIntent = new Intent(MainActivity.this, PlayerActivity.class);
        }
        // PlayerActivity needs both the "title" and "videoId" extras, or it finishes at once.
        startActivity(playerIntent.putExtra("title", vTitle).putExtra("videoId", vId));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action-bar up arrow behaves like the back key.
        onBackPressed();
        return true;
    }

    /**
     * The isEnabled check makes repeat calls do nothing; the disabled look comes from swapping in
     * the btn_bg_d background.
     */
    void disableMoreButton() {
        if (moreButton.isEnabled()) {
            moreButton.setEnabled(false);
            moreButton.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_bg_d));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        // All four extras must be present; otherwise the else branch shows a toast and closes the
        // screen.
        if (intent.hasExtra("playlistName") && intent.hasExtra("playlistId") && intent.hasExtra("contentType") && intent.hasExtra("content")) {
            contentJson = getIntent().getStringExtra("content");
            contentType = intent.getExtras().getString("contentType");
            playlistName = intent.getExtras().getString("playlistName");
            playlistId = intent.getExtras().getString("playlistId");

            // The action bar can be null under a theme without one, so it is configured only when
            // present.
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setTitle(playlistName);
            }

            // The layout must be set before setupAds and the findViewById calls, because they look
            // up views in it.
            setContentView(R.layout.activity_main);
            setupAds();

            // Two columns per row.
            layoutManager = new GridLayoutManager(this, 2);

            recyclerView = findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            if (contentType.equals("query")) {
                searchAdapter = new SearchAdapter(searchItems);
                recyclerView.setAdapter(searchAdapter);

                searchAdapter.setOnItemClickListener(new SearchAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(final int position, View v) {
                        if (NetworkUtil.isOnline(MainActivity.this)) {
                            // A loaded, still valid interstitial is shown and playback waits for
                            // its dismissal; the dismissal then requests the next ad and plays the
                            // item.
                            if (interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                                interstitialAd.show();
                                interstitialAd.setAdListener(new AbstractAdListener() {
                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        interstitialAd.loadAd();
                                        playItem(position);
                                        super.onInterstitialDismissed(ad);
                                    }
                                });
                            } else {
                                // With no ad ready, another load is requested only if an earlier
                                // one has succeeded, and the video plays at once.
                                if (isLoaded)
                                    interstitialAd.loadAd();
                                playItem(position);
                            }
                        } else {
                            // Offline: a dialog that cannot be cancelled; Retry recreates the
                            // activity, which runs onCreate again and reloads the first page, and
                            // Exit closes the screen.
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setMessage(getResources().getString(R.string.alert_msg_noconnection));
                            builder.setCancelable(false);
                            builder.setNeutralButton(R.string.alert_btn_retry, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    recreate();
                                }
                            });
                            builder.setNegativeButton(R.string.alert_btn_exit, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                    }
                });

            } else {
                playlistAdapter = new PlaylistAdapter(playlistItems);
                recyclerView.setAdapter(playlistAdapter);

                // Same ad gate and offline dialog as the search branch, for playlist items.
                playlistAdapter.setOnItemClickListener(new PlaylistAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(final int position, View v) {
                        if (NetworkUtil.isOnline(MainActivity.this)) {
                            if (interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                                interstitialAd.show();
                                interstitialAd.setAdListener(new AbstractAdListener() {
                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        interstitialAd.loadAd();
                                        playItem(position);
                                        super.onInterstitialDismissed(ad);
                                    }
                                });
                            } else {
                                if (isLoaded)
                                    interstitialAd.loadAd();
                                playItem(position);
                            }
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setMessage(getResources().getString(R.string.alert_msg_noconnection));
                            builder.setCancelable(false);
                            builder.setNeutralButton(R.string.alert_btn_retry, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    recreate();
                                }
                            });
                            builder.setNegativeButton(R.string.alert_btn_exit, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                    }
                });
            }

            moreButton = findViewById(R.id.btn_more);
            // More follows the same ad gate as item taps, then shows the spinner and loads the
            // next page with append set.
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtil.isOnline(MainActivity.this)) {
                        if (interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                            interstitialAd.show();
                            interstitialAd.setAdListener(new AbstractAdListener() {
                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    interstitialAd.loadAd();
                                    showProgress();
                                    loadContent(contentType, true);
                                    super.onInterstitialDismissed(ad);
                                }
                            });
                        } else {
                            if (isLoaded)
                                interstitialAd.loadAd();
                            showProgress();
                            loadContent(contentType, true);
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setMessage(getResources().getString(R.string.alert_msg_noconnection));
                        builder.setCancelable(false);
                        builder.setNeutralButton(R.string.alert_btn_retry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                recreate();
                            }
                        });
                        builder.setNegativeButton(R.string.alert_btn_exit, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                }
            });

            // Looked up before the first loadContent call, because its callbacks call
            // hideProgress.
            progressContainer = findViewById(R.id.pBarContainer);

            // First page: append is false, so the token is reset to empty.
            loadContent(contentType, false);
        } else {
            Toast.makeText(getApplicationContext(), "Error: No contents found", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Null checks are needed because onCreate finishes without calling setupAds when extras
        // are missing.
        if (bAdView != null) {
            bAdView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    void hideProgress() {
        // Hides with INVISIBLE, the state that showProgress checks for before making the spinner
        // visible again.
        if (progressContainer.getVisibility() == View.VISIBLE)
            progressContainer.setVisibility(View.INVISIBLE);
    }

    void setupAds() {
        bAdContainer = findViewById(R.id.bannerAdContainer);
        // The banner is built in code and added to its container before its first load.
        bAdView = new AdView(MainActivity.this, getResources().getString(R.string.ad_banner), AdSize.BANNER_HEIGHT_50);
        bAdContainer.addView(bAdView);

        bAdView.setAdListener(new AbstractAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                bAdView.loadAd();
            }
        });
        bAdView.loadAd();

        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.ad_interstitial));
        // Listener for loads started here and for retries; it records success and retries after
        // errors.
        interstitialAd.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                isLoaded = true;
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // With maxAdLoadAttempts at 3, a failing interstitial gets the first load plus at
                // most three retries.
                if (adLoadAttempts < maxAdLoadAttempts) {
                    adLoadAttempts++;
                    interstitialAd.loadAd();
                }
            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Parses contentJson on each call and returns the "key" of a randomly chosen "app_api_keys"
     * entry. On a parse error it shows a toast and returns the key from the previous call, or null
     * if none was stored. The array needs at least one entry, because Random.nextInt needs a
     * positive bound; with four keys nextInt(4) picks an index from 0 to 3.
     */
    String pickApiKey() {
        if (contentJson != null) {
            try {
                JSONObject jObject = new JSONObject(contentJson);
                JSONArray jArray = jObject.getJSONArray("app_api_keys");
                int arrIndex = new Random().nextInt(jArray.length());
                apiKey = jArray.getJSONObject(arrIndex).getString("key");
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "Error: Parsing JSON", Toast.LENGTH_SHORT).show();
            }
        }
        return apiKey;
    }

    void showProgress() {
        // Acts only from INVISIBLE, the state hideProgress leaves, so a repeat call changes
        // nothing.
        if (progressContainer.getVisibility() == View.INVISIBLE)
            progressContainer.setVisibility(View.VISIBLE);
    }
}
