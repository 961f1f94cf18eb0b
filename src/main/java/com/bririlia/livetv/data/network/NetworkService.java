/*
 * Declares the backend endpoints as Retrofit calls that the activities enqueue through
 * NetworkBuilder's single instance. Most return a raw JsonObject that callers walk by hand down to
 * the array they need. getWeather and getGuide instead let the Gson converter build typed models.
 * Header maps are passed on each call, so the token must be in Common's map before a content call
 * is enqueued.
 */
package com.bririlia.livetv.data.network;

import com.bririlia.livetv.data.model.ActiveAppModel;
import com.bririlia.livetv.data.model.Guide;
import com.bririlia.livetv.data.model.LogModel;
import com.bririlia.livetv.data.model.Weather;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The backend's calls. Each content call carries the "token" header from Common.getHeaders();
 * answers are wrapped as {"data":{...}}.
 */
public interface NetworkService {
    /**
     * Takes no header map, unlike the content calls, so only the body is sent.
     */
    @POST("active")
    Call<JsonObject> activeTvMax(@Body ActiveAppModel model);

    /** {"data":{"types":{"live":..,"catch":..,"music":..}}} */
    @GET("types")
    Call<JsonObject> getType(@HeaderMap Map<String, String> headers);

    /** {"data":{"box":{...},"mes":[...]}} */
    @GET("info")
    Call<JsonObject> getInfo(@HeaderMap Map<String, String> headers);

    /** {"data":{"app":{"versionCode":..,"link":..}}}, app may be null */
    @GET("app")
    Call<JsonObject> getUpdateApp(@HeaderMap Map<String, String> headers);

    /** {"data":{"files":{"sliders":[..],"logo":..}}}, files may be null */
    @GET("files")
    Call<JsonObject> getImages(@HeaderMap Map<String, String> headers);

    /**
     * Also sends no headers; Retrofit leaves the city query out when city is null.
     */
    @GET("weather")
    Call<Weather> getWeather(@Query("city") String city);

    /** {"data":{"chanels":[...]}} */
    @GET("chanels")
    Call<JsonObject> getListChannel(@HeaderMap Map<String, String> headers);

    /** {"data":{"broads":[...]}} for one channel on one date (yyyy-MM-dd) */
    @GET("broadcasts")
    Call<JsonObject> getBroadcast(@HeaderMap Map<String, String> headers,
                                  @Query("chanel_id") String channelId, @Query("date") String date);

    /**
     * Gson writes the LogModel fields as the request body, and the reply is read as a JsonArray.
     */
    @POST("logs")
    Call<JsonArray> writeLog(@HeaderMap Map<String, String> headers, @Body LogModel logModel);

    @GET("guide")
    Call<Guide> getGuide(@HeaderMap Map<String, String> headers);

    /** {"data":{"categories":[...]}} */
    @GET("categories")
    Call<JsonObject> getMovieCategory(@HeaderMap Map<String, String> headers);

    /** {"data":{"movies":[...]}}; a null category id or query leaves that filter out */
    @GET("movies")
    Call<JsonObject> getMovie(@HeaderMap Map<String, String> headers, @Query("category_id") String categoryId,
                              @Query("page") String page, @Query("limit") String limit, @Query("query") String query);

    /** {"data":{"musics":[...]}} */
    @GET("musics")
    Call<JsonObject> getMusic(@HeaderMap Map<String, String> headers);
}
