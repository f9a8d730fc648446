/*
 * Startup screen that fetches the app's remote configuration before it opens the home screen. On
 * first run it shows a one-time note and records the "firstRun" flag in the default shared
 * preferences. Next it checks connectivity, waits 2 seconds and fetches the config JSON with
 * OkHttp from AppConfig.configUrl. A valid config stores the channel id in AppConfig, then either
 * shows an update dialog or starts HomeActivity with the raw JSON as the "content" extra. The back
 * key is ignored, and onDestroy cancels any pending delayed start or request.
 */
package com.evnono.arayannangaludeveedu.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import core.app.common.util.AppConfig;
import core.app.common.util.NetworkUtil;

import com.evnono.arayannangaludeveedu.R;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends AppCompatActivity {

    ProgressBar progressBar;
    /**
     * Raw response body, passed on to HomeActivity as the "content" extra.
     */
    String configJson;
    Handler handler;
    String appName;
    String appVersionName;
    int appVersionCode;
    OkHttpClient httpClient;
    Request request;
    Call call;
    SharedPreferences prefs;
    boolean firstRun;

    /**
     * Compares the server's app_version_code with 3: for example 4 shows the update dialog, while
     * 3 or lower opens HomeActivity. Both dialog buttons end by finishing this screen.
     */
    private void checkVersionAndProceed() {
        if (appVersionCode > 3) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenActivity.this);
            builder.setTitle("Update available (" + appVersionName + ")");
            builder.setMessage("Please update this application to newer version to continue.\n\nClick on UPDATE button will redirect you to google play store");
            builder.setCancelable(false);
            builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    NetworkUtil.openPlayStore(SplashScreenActivity.this);
                    finish();
                }
            });
            builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    finish();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            // Finishing here keeps the splash off the back stack behind the home screen.
            startActivity(new Intent(SplashScreenActivity.this, HomeActivity.class).putExtra("content", configJson));
            finish();
        }
    }

    /**
     * OkHttp runs the callbacks on a background thread, so every UI step below is posted with
     * runOnUiThread. The call is kept in a field so that onDestroy can cancel it.
     */
    private void fetchAppConfig() throws IOException {
        httpClient = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.url(AppConfig.configUrl);
        request = builder.build();
        call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A call cancelled by onDestroy also ends here; returning early skips the UI work
                // for a screen that is already gone.
                if (call.isCanceled())
                    return;
                call.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        Toast.makeText(getApplicationContext(), "Error: Connection to app server", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check, on the background thread; string()
                // consumes the body, so it is read only this once.
                configJson = response.body().string();
                if (response.isSuccessful()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            JSONObject jObject = null;
                            try {
                                jObject = new JSONObject(configJson);
                                // All six keys must be present, although only four of them are
                                // read here.
                                if (jObject.has("app_name") && jObject.has("app_version_name") && jObject.has("app_version_code") &&
                                        jObject.has("channel_id") && jObject.has("app_api_keys") && jObject.has("episodes")) {
                                    appName = jObject.getString("app_name");
                                    appVersionName = jObject.getString("app_version_name");
                                    appVersionCode = jObject.getInt("app_version_code");
                                    // Stored in static config; MainActivity passes it to its
                                    // search request.
                                    AppConfig.channelId = jObject.getString("channel_id");

                                    checkVersionAndProceed();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Error: Parsing JSON Objects", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            } catch (JSONException e) {
                                Toast.makeText(getApplicationContext(), "Eoor: Parsing JSON", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Error: No response", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Online: after a 2000 ms delay on the main-thread Handler, it shows the spinner and starts
     * the fetch. The Handler is kept in a field so that onDestroy can drop the delayed run.
     */
    private void checkConnectionAndStart() {
        if (NetworkUtil.isOnline(this)) {
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        showProgress();
                        fetchAppConfig();
                    } catch (IOException e) {
                        Toast.makeText(getApplicationContext(), "Error: Running check task", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }, 2000);
        } else {
            // Offline: Retry recreates the activity, which runs onCreate again; Exit closes the
            // app screen.
            AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenActivity.this);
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

    /**
     * Left empty so the back key cannot leave the splash while the config loads.
     */
    @Override
    public void onBackPressed() {
    }

    void hideProgress() {
        // Uses GONE, the state that showProgress checks for before showing the bar again.
        if (progressBar.getVisibility() == View.VISIBLE)
            progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        progressBar = findViewById(R.id.pBar);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A missing flag means first run, since the default is true.
        firstRun = prefs.getBoolean("firstRun", true);

        if (firstRun) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenActivity.this);
            builder.setMessage(getResources().getString(R.string.alert_msg_note));
            builder.setCancelable(false);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    // The flag is saved only after the user confirms the note, so a run that
                    // closes earlier shows the note again next time.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("firstRun", false);
                    editor.apply();
                    checkConnectionAndStart();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            checkConnectionAndStart();
        }
    }

    /**
     * A splash that is gone starts nothing more: the delayed fetch is dropped and the request in
     * flight is cancelled.
     */
    @Override
    protected void onDestroy() {
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (call != null)
            call.cancel();
        super.onDestroy();
    }

    void showProgress() {
        if (progressBar.getVisibility() == View.GONE)
            progressBar.setVisibility(View.VISIBLE);
    }
}
