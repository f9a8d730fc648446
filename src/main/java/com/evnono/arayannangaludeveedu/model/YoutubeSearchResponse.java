/*
 * Search results hold the video id directly under id, not under snippet.resourceId as playlist
 * entries do, so the two item types differ and each adapter reads titles from its own Snippet.
 */
package com.evnono.arayannangaludeveedu.model;

/**
 * One page of a search response of the YouTube Data API v3.
 */
public class YoutubeSearchResponse extends YoutubeResponse<YoutubeSearchResponse.Item> {

    public static class Item {
        private Id id;
        private Snippet snippet;

        public Id getId() {
            return id;
        }

        public Snippet getSnippet() {
            return snippet;
        }
    }

    public static class Id {
        private String videoId;

        public String getVideoId() {
            return videoId;
        }
    }

    public static class Snippet {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
