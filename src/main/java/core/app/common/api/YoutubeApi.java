/*
 * Gives callers ready Retrofit Call objects for playlistItems and search through static methods,
 * each taking the API key, part, page size and page token as arguments. The cached Service points
 * at whatever AppConfig.youtubeApiUrl held when it was built, which lets tests aim it at a local
 * server. Gson decodes the bodies into the model classes.
 */
package core.app.common.api;

import android.os.Handler;
import android.os.Looper;

import com.evnono.arayannangaludeveedu.model.YoutubePlaylistResponse;
import com.evnono.arayannangaludeveedu.model.YoutubeSearchResponse;

import core.app.common.util.AppConfig;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The YouTube Data API v3 requests, made against AppConfig.youtubeApiUrl. Callbacks come on the
 * main thread.
 */
public class YoutubeApi {

    public interface Service {
        @GET("playlistItems")
        Call<YoutubePlaylistResponse> playlistItems(@Query("playlistId") String playlistId, @Query("key") String key,
                                                    @Query("part") String part, @Query("maxResults") int maxResults,
                                                    @Query("pageToken") String pageToken);

        @GET("search")
        Call<YoutubeSearchResponse> searchVideos(@Query("q") String q, @Query("channelId") String channelId,
                                                 @Query("type") String type, @Query("order") String order,
                                                 @Query("key") String key, @Query("part") String part,
                                                 @Query("maxResults") int maxResults, @Query("pageToken") String pageToken);
    }

    public static class YoutubeService {

        private static Service service;
        private static String serviceUrl;

        /**
         * Built once, and again only when AppConfig.youtubeApiUrl has changed since.
         */
        static Service service() {
            if (service == null || !AppConfig.youtubeApiUrl.equals(serviceUrl)) {
                // Posting through a main-looper Handler makes Retrofit deliver enqueue callbacks
                // on the UI thread, so they can update views directly.
                final Handler mainHandler = new Handler(Looper.getMainLooper());
                serviceUrl = AppConfig.youtubeApiUrl;
                service = new Retrofit.Builder()
                        .baseUrl(serviceUrl)
                        .addConverterFactory(GsonConverterFactory.create())
                        .callbackExecutor(mainHandler::post)
                        .build()
                        .create(Service.class);
            }
            return service;
        }

        public static Call<YoutubePlaylistResponse> playlistItems(String playlistId, String key, String part, int maxResults, String pageToken) {
            return service().playlistItems(playlistId, key, part, maxResults, pageToken);
        }

        public static Call<YoutubeSearchResponse> searchVideos(String q, String channelId, String type, String order, String key,
                                                               String part, int maxResults, String pageToken) {
            return service().searchVideos(q, channelId, type, order, key, part, maxResults, pageToken);
        }
    }
}
