/*
 * Declares the backend HTTP endpoints as a Retrofit service interface; RetrofitNetwork turns it
 * into a callable proxy. Relative paths resolve against HOST, and the Gson converter parses each
 * response into the typed entity shown in its Call. Every GET passes its parameters as a query
 * map, and the feedback POST sends its map as a JSON body.
 */
package com.norvenor.live.wallpapers.network;

import com.google.gson.JsonElement;
import com.norvenor.live.wallpapers.network.entity.ConfigBean;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.network.entity.GrayItem;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.ListResponse;
import com.norvenor.live.wallpapers.network.entity.LocalPushConfig;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface LaunRequest {

    /**
     * Base URL given to Retrofit; the relative endpoint paths below are resolved against it.
     */
    String HOST = "http://api.backend.example/";

    /**
     * An absolute URL overrides HOST, so this call goes to a separate configuration server.
     */
    @GET("http://switch.config.example/ipo/api/gray/status")
    Call<GrayItem> getSwitchConfig(@QueryMap Map<String, String> params);


    @GET("client/v3/wallpaper_4d/wallpaperList.json")
    Call<ThreeDWallpaperItem> get4DWallpaper(@QueryMap Map<String, String> params);


    @GET("client/v3/wallpaper_video/wallpaperList.json")
    Call<LightingWallpaperItem> getLightingWallpaper(@QueryMap Map<String, String> params);

    /**
     * The leading slash resolves this path from the host root rather than the base path, and the
     * query-map entries are appended after the "?".
     */
    @GET("/client/v2/resource/config.json?")
    Call<ConfigBean> getConfigRequest(@QueryMap Map<String, String> params);

    @GET("client/v3/wallpaper_4k/wallpaperList.json")
    Call<FourKWallpaperItem> get4KWallpaper(@QueryMap Map<String, String> params);

    @GET("client/v3/wallpaper_reco/refer.json")
    Call<FourKWallpaperItem> getDeepLinkRequest(@QueryMap Map<String, String> params);

    @GET("client/v3/push/push_regularly.json")
    Call<LocalPushConfig> getLocalPushConfigRequest(@QueryMap Map<String, String> params);


    /**
     * The Gson converter serializes the map as a JSON object body, and the reply is left as an
     * untyped JsonElement.
     */
    @POST("client/v3/user/feedback.json")
    Call<JsonElement> postFeedBack(@Body Map<String, String> params);


    @GET("client/v3/game_reco/games_today.json")
    Call<ListResponse<GameListBean>> listGamePushCategory(@QueryMap Map<String, String> params);

    @GET("client/v3/wallpaper_reco/category_list.json")
    Call<ListResponse<GameListBean>> listGameCategory(@QueryMap Map<String, String> params);

    @GET("client/v3/wallpaper_reco/category_summary.json")
    Call<ListResponse<GameBean>> listGameWallpaper(@QueryMap Map<String, String> params);

}
