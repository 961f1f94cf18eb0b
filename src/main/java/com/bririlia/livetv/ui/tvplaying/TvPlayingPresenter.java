/*
 * Serves TvPlayingFragment and its activity with two Retrofit calls that share the headers from
 * Common. The channel list is unwrapped from its "data" object and handed to the view. On a
 * failure the view gets a dialog message and, for a network failure, a null list. Playback logs
 * are sent in the background, and their answers only reach the debug log.
 */
package com.bririlia.livetv.ui.tvplaying;

import android.util.Log;

import com.bririlia.livetv.common.Common;
import com.bririlia.livetv.data.model.LogModel;
import com.bririlia.livetv.data.model.TvChannel;
import com.bririlia.livetv.data.network.NetworkBuilder;
import com.bririlia.livetv.data.network.NetworkService;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the live channel list and sends playback logs with Retrofit. Error paths cast the view to
 * TvPlayingActivity to show the dialog.
 */
public class TvPlayingPresenter implements TvPlayingContract.Presenter {
    /**
     * It must be a TvPlayingActivity, because the error branches cast it to call showDialog.
     */
    TvPlayingContract.View view;
    NetworkService networkService;

    public TvPlayingPresenter(TvPlayingContract.View view) {
        this.view = view;
        this.networkService = NetworkBuilder.getNetworkService();
    }

    @Override
    public void getListChannel() {
        networkService.getListChannel(Common.getHeaders()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The list is passed on in the server's order, and the fragment's zero-based
                // number refers to a position in it.
                if (response.isSuccessful()) {
                    // Expects a body shaped like {"data":{"chanels":[...]}}.
                    JsonArray data = response.body().get("data").getAsJsonObject().get("chanels").getAsJsonArray();
                    List<TvChannel> list = new Gson().fromJson(data, new TypeToken<List<TvChannel>>(){}.getType());
                    view.onListChanelResponse(list);
                } else {
                    // For a non-2xx answer the view gets no list at all, only a dialog with the
                    // server's message.
                    Log.d("onResponse code ", response.code() + "");
                    try {
                        // The error body is expected to hold {"erros":{"message":...}}.
                        JsonObject jsonObject = new Gson().fromJson(response.errorBody().string(), JsonObject.class);
                        String message = jsonObject.get("erros").getAsJsonObject().get("message").getAsString();
                        ((TvPlayingActivity) view).showDialog(message);
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Here the dialog is shown before the null list is delivered, so the view can
                // react to the failure with the dialog already up.
                Log.d("onFailure", t.getMessage());
                ((TvPlayingActivity) view).showDialog(t.getMessage());
                // A null list tells the view the request failed.
                view.onListChanelResponse(null);
            }
        });
    }

    /**
     * The log is sent without waiting for the result, and the outcome is only logged.
     */
    @Override
    public void writeLog(LogModel logModel) {
        // The service answers this call with a JSON array, and its contents are not read.
        networkService.writeLog(Common.getHeaders(), logModel).enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                if (response.isSuccessful()) {
                    Log.d("TvPlayingPresenter", "write log succesful");
                } else {
                    Log.d("TvPlayingPresenter", "write log error" + response.message());
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                Log.d("TvPlayingPresenter", "write log error" + t.getMessage());
            }
        });
    }
}
