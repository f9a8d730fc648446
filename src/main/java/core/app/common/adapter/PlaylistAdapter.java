/*
 * Plugs playlist pages into VideoAdapter, which needs only a way to read a title from a playlist
 * entry.
 */
package core.app.common.adapter;

import com.evnono.arayannangaludeveedu.model.YoutubePlaylistResponse;

import java.util.List;

public class PlaylistAdapter extends VideoAdapter<YoutubePlaylistResponse.Item> {

    public PlaylistAdapter(List<YoutubePlaylistResponse.Item> items) {
        super(items);
    }

    @Override
    String getTitle(YoutubePlaylistResponse.Item item) {
        return item.getSnippet().getTitle();
    }
}
