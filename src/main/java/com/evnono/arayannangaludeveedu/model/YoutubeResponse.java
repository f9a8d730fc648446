/*
 * Generic base that Gson fills from a list response, with T the item type picked by the subclass,
 * so playlist and search pages share the paging fields.
 */
package com.evnono.arayannangaludeveedu.model;

import java.util.List;

/**
 * One page of a list response of the YouTube Data API v3: its items, the token of the next page
 * (null on the last page) and the page info.
 */
public class YoutubeResponse<T> {

    private String nextPageToken;
    private PageInfo pageInfo;
    private List<T> items;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * totalResults counts matches across all pages, while resultsPerPage is the size of one page.
     */
    public static class PageInfo {
        private int totalResults;
        private int resultsPerPage;

        public int getTotalResults() {
            return totalResults;
        }

        public int getResultsPerPage() {
            return resultsPerPage;
        }
    }
}
