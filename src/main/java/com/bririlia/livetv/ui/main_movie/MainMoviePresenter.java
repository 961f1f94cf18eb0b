/*
 * Runs each request on Retrofit's queue through the NetworkService from NetworkBuilder, with the
 * shared headers from Common. Each JSON answer is unwrapped from its "data" object, turned into
 * model lists with Gson, and handed to the view. On Android, Retrofit delivers these callbacks on
 * the main thread, so the view can update its widgets directly.
 */
package com.bririlia.livetv.ui.main_movie;

import android.util.Log;

import com.bririlia.livetv.Constant;
import com.bririlia.livetv.common.Common;
import com.bririlia.livetv.data.model.Category;
import com.bririlia.livetv.data.model.MovieModel;
import com.bririlia.livetv.data.network.NetworkBuilder;
import com.bririlia.livetv.data.network.NetworkService;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs the movie requests asynchronously with Retrofit. Failures are only logged; the view is
 * called with results only.
 */
public class MainMoviePresenter implements MainMovieContract.Presenter {
    /**
     * The screen that receives the results; it is held for the presenter's whole life.
     */
    MainMovieContract.View view;
    NetworkService networkService;

    public MainMoviePresenter(MainMovieContract.View view) {
        this.view = view;
        this.networkService = NetworkBuilder.getNetworkService();
    }

    /**
     * Asks one page of up to Constant.NUMBER_MOVIE_LIMIT movies. The category is handed back with
     * the result, so the view knows which row it belongs to.
     */
    @Override
    public void getMovie(final Category category, String page, String query) {
        // Every call also carries Common.getHeaders(), and the category's id selects which movies
        // come back.
        networkService.getMovie(Common.getHeaders(), category.getId(), page, Constant.NUMBER_MOVIE_LIMIT, query).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only 2xx answers are parsed; any other status is logged with its code and the
                // view hears nothing.
                if (response.isSuccessful()) {
                    // Expects a body shaped like {"data":{"movies":[...]}}.
                    JsonArray data = response.body().get("data").getAsJsonObject().get("movies").getAsJsonArray();
                    // The anonymous TypeToken subclass keeps the generic type List<MovieModel>, so
                    // Gson builds MovieModel elements rather than plain maps.
                    List<MovieModel> list = new Gson().fromJson(data, new TypeToken<List<MovieModel>>(){}.getType());
                    view.onMovieResponse(category, list);
                } else {
                    Log.d("onResponse code ", response.code() + "");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network errors end here; the row for this category simply stays empty.
                Log.d("onFailure", "" + t.getMessage());
            }
        });
    }

    @Override
    public void getMovieCategory() {
        // Requests the category list. Its result starts one getMovie call per category in the
        // view.
        networkService.getMovieCategory(Common.getHeaders()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    // Expects a body shaped like {"data":{"categories":[...]}}.
                    JsonArray data = response.body().get("data").getAsJsonObject().get("categories").getAsJsonArray();
                    // The categories are built by Gson from the same data; their order in the JSON
                    // array becomes the row order.
                    List<Category> list = new Gson().fromJson(data, new TypeToken<List<Category>>(){}.getType());
                    view.onMovieCategoryResponse(list);
                } else {
                    Log.d("onResponse code ", response.code() + "");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("onFailure", "" + t.getMessage());
            }
        });
    }
}
