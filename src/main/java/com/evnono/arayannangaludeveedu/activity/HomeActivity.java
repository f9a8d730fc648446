/*
 * Shows the episodes of the config JSON in a list and opens MainActivity for the one tapped. The
 * parsed episodes array is kept in a field so the click handler can map a list position back to
 * its entry. This works because names are added in array order, so adapter position i is element i
 * of the array. A config that fails to parse ends the activity with a toast before any list is set
 * up.
 */
package com.evnono.arayannangaludeveedu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evnono.arayannangaludeveedu.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the episodes of the config JSON given as the "content" extra by name. A tap opens
 * MainActivity for that episode's playlist or channel search, with the same content.
 */
public class HomeActivity extends AppCompatActivity {

    ListView listView;
    String contentJson;
    JSONArray episodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        listView = findViewById(R.id.list);

        contentJson = getIntent().getStringExtra("content");
        List<String> names = new ArrayList<>();
        try {
            // getJSONArray and getString throw on a missing key, so a config without episodes, or
            // an entry without playlist_name, goes to the catch below instead of showing a partial
            // list.
            episodes = new JSONObject(contentJson).getJSONArray("episodes");
            for (int i = 0; i < episodes.length(); i++) {
                names.add(episodes.getJSONObject(i).getString("playlist_name"));
            }
        } catch (JSONException e) {
            Toast.makeText(getApplicationContext(), "Error: Parsing JSON", Toast.LENGTH_SHORT).show();
            finish();
            // Returning here keeps the adapter and listener from being set after a failed parse,
            // when episodes may still be null.
            return;
        }

        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // optString does not throw on a missing key, so of an entry's fields only
                // playlist_name is required, and that check happens in onCreate.
                JSONObject episode = episodes.optJSONObject(position);
                startActivity(new Intent(HomeActivity.this, MainActivity.class)
                        .putExtra("playlistName", episode.optString("playlist_name"))
                        .putExtra("playlistId", episode.optString("playlist_id"))
                        .putExtra("contentType", episode.optString("content_type"))
                        .putExtra("content", contentJson));
            }
        });
    }
}
