/*
 * Typed page of playlist entries: each Item has a snippet with the video's title and, nested under
 * resourceId, its video id, the shape Gson fills from the playlistItems JSON by field name.
 */
package com.evnono.arayannangaludeveedu.model;

/**
 * One page of a playlistItems response of the YouTube Data API v3.
 */
public class YoutubePlaylistResponse extends YoutubeResponse<YoutubePlaylistResponse.Item> {

    public static class Item {
        private Snippet snippet;

        public Snippet getSnippet() {
            return snippet;
        }
    }

    public static class Snippet {
        private String title;
        private ResourceId resourceId;

        public String getTitle() {
            return title;
        }

        public ResourceId getResourceId() {
            return resourceId;
        }
    }

    public static class ResourceId {
        private String videoId;

        public String getVideoId() {
            return videoId;
        }
    }
}
