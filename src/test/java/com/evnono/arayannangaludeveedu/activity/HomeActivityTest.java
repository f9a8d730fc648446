/*
 * Checks that HomeActivity lists the config's two episodes by name and that tapping the second
 * starts MainActivity with that episode's fields and the config text.
 */
package com.evnono.arayannangaludeveedu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeActivityTest extends AppTestBase {

    @Test
    public void listsEpisodesAndOpensOne() throws Exception {
        Intent intent = new Intent().putExtra("content", config());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        ListView list = home.listView;
        // The count and names are those in stubs/data/config.json, which this test expects to hold
        // exactly two episodes.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("All episodes", list.getAdapter().getItem(0));
        assertEquals("Latest episodes", list.getAdapter().getItem(1));

        shadowOf(list).performItemClick(1);
        Intent main = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("Latest episodes", main.getStringExtra("playlistName"));
        assertEquals("Episode", main.getStringExtra("playlistId"));
        assertEquals("query", main.getStringExtra("contentType"));
        // The content extra is the same string that came in, passed on without being parsed and
        // rewritten.
        assertEquals(config(), main.getStringExtra("content"));
    }
}
