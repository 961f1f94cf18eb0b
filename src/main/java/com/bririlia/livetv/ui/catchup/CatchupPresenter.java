/*
 * Fetches catch-up data over Retrofit and reports it to the view. Channel and schedule requests
 * are enqueued asynchronously with the common headers; on success the returned array is turned
 * into model lists with Gson and passed to the view callbacks. The error paths show a dialog by
 * casting the view to CatchupActivity, so the playing screen, which is also a view, uses only
 * writeLog. Play logs are sent, and their result is only written to the log. getLast15Days is
 * computed locally with no network call.
 */
package com.bririlia.livetv.ui.catchup;

import android.util.Log;

import com.bririlia.livetv.common.Common;
import com.bririlia.livetv.data.model.Broadcast;
import com.bririlia.livetv.data.model.LogModel;
import com.bririlia.livetv.data.model.TvChannel;
import com.bririlia.livetv.data.network.NetworkBuilder;
import com.bririlia.livetv.data.network.NetworkService;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CatchupPresenter implements CatchupContract.Presenter {
    CatchupContract.View view;
    NetworkService networkService;

    public CatchupPresenter(CatchupContract.View view) {
        this.view = view;
        this.networkService = NetworkBuilder.getNetworkService() ;
    }

    @Override
    public void getListChannel() {
        networkService.getListChannel(Common.getHeaders()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.isSuccessful()) {
                    // The channel array sits at data.chanels in the response body, and Gson maps
                    // each element to a TvChannel by field name.
                    JsonArray data = response.body().get("data").getAsJsonObject().get("chanels").getAsJsonArray();
                    List<TvChannel> list = new Gson().fromJson(data, new TypeToken<List<TvChannel>>(){}.getType());
                    view.onListChanelResponse(list);
                }else{
                    Log.d("onResponse code ",response.code()+"");
                    try {
                        // The error body is read as JSON and its erros.message is shown; if
                        // reading or parsing throws, the exception is caught, no dialog appears,
                        // and the view gets no callback on this path.
                        JsonObject jsonObject = new Gson().fromJson(response.errorBody().string(),JsonObject.class);
                        String message = jsonObject.get("erros").getAsJsonObject().get("message").getAsString();
                        ((CatchupActivity)view).showDialog(message);
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("onFailure",t.getMessage());
                ((CatchupActivity)view).showDialog(t.getMessage());
                // The dialog is shown first, then the null list reaches the view, which returns
                // early on null.
                view.onListChanelResponse(null);
            }
        });
    }

    @Override
    public List<Date> getLast15Days(){
        List<Date> result = new ArrayList<>();
        Date currentDate = Calendar.getInstance().getTime();
        // Index 0 is today and index 14 is fourteen days back, newest first; every entry keeps the
        // current time of day, so at 18:30 each one is at 18:30.
        for (int i = 0; i < 15; i++) {
            result.add(getDate(currentDate, -i));
        }
        return result;
    }


    @Override
    public void getBroadcastSchedule(String channelId, String date) {
        networkService.getBroadcast(Common.getHeaders(),channelId,date).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.isSuccessful()){
                    // Schedules come from data.broads and are mapped to Broadcast objects the same
                    // way as channels.
                    JsonArray data = response.body().get("data").getAsJsonObject().get("broads").getAsJsonArray();
                    List<Broadcast> list = new Gson().fromJson(data, new TypeToken<List<Broadcast>>(){}.getType());
                    view.onBroadcastScheduleReponse(list);
                }else{
                    Log.d("onResponse code ",response.code()+"");
                    // Error replies and failures both send null first and then show a dialog with
                    // an empty message.
                    view.onBroadcastScheduleReponse(null);
                    ((CatchupActivity)view).showDialog("");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("onFailure",t.getMessage());
                view.onBroadcastScheduleReponse(null);
                ((CatchupActivity)view).showDialog("");
            }
        });
    }

    @Override
    public void writeLog(LogModel mLogModel) {
        // Nothing reaches the view here; success and failure are only written to the log.
        networkService.writeLog(Common.getHeaders(),mLogModel).enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                if(response.isSuccessful()){
                    Log.d("binh","write log succesful");
                }else{
                    Log.d("binh","write log error"+ response.message());
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                Log.d("binh","write log error"+ t.getMessage());
            }
        });
    }

    /**
     * Shifts the date by the given number of days, keeping the time of day. For example, -3 gives
     * three days earlier. It returns null if the calendar throws.
     */
    public Date getDate(Date date, int days) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DAY_OF_YEAR, days);
            return calendar.getTime();
        } catch (Exception e) {
            return null;
        }
    }


}
