/*
 * Mutable static fields read at call time, so values changed later, as tests do, apply to later
 * requests; maxResults is the page size of the listings.
 */
package core.app.common.util;

/**
 * The app's settings. configUrl is where the splash downloads the config JSON; youtubeApiUrl is the
 * base address of the YouTube Data API v3. channelId is set from the config for the searches.
 */
public class AppConfig {

    public static String configUrl = "http://127.0.0.1:8080/config.json";
    public static String youtubeApiUrl = "https://www.googleapis.com/youtube/v3/";
    public static String channelId;
    public static int maxResults = 10;
}
