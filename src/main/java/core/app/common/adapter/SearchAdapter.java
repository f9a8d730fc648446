/*
 * Plugs search pages into VideoAdapter by reading each result's title from its snippet.
 */
package core.app.common.adapter;

import com.evnono.arayannangaludeveedu.model.YoutubeSearchResponse;

import java.util.List;

public class SearchAdapter extends VideoAdapter<YoutubeSearchResponse.Item> {

    public SearchAdapter(List<YoutubeSearchResponse.Item> items) {
        super(items);
    }

    @Override
    String getTitle(YoutubeSearchResponse.Item item) {
        return item.getSnippet().getTitle();
    }
}
