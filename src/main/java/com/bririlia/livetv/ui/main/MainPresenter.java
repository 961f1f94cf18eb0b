/*
 * Connects the main screen's view to the network service. Each presenter method enqueues one
 * asynchronous request, unwraps the JSON "data" envelope, maps the part it needs with Gson and
 * hands the result to the matching view callback. Unsuccessful HTTP codes 401 to 404 open an
 * activation dialog with the device MAC address in the message. Other codes open a no-internet
 * dialog. On transport failure, getMenu passes null to the view, getInfo shows a dialog and passes
 * null, and the other methods only show a dialog. Error paths cast the view to MainActivity, so
 * the view must be that activity for those paths to work.
 */
package com.bririlia.livetv.ui.main;

import android.util.Log;

import com.bririlia.livetv.R;
import com.bririlia.livetv.common.Common;
import com.bririlia.livetv.data.model.App;
import com.bririlia.livetv.data.model.Box;
import com.bririlia.livetv.data.model.ImagesMain;
import com.bririlia.livetv.data.model.Weather;
import com.bririlia.livetv.data.network.NetworkBuilder;
import com.bririlia.livetv.data.network.NetworkService;
import com.bririlia.livetv.util.Tools;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainPresenter implements MainContract.Presenter {
    /**
     * Receives every result and is cast to MainActivity whenever a dialog must be shown, so
     * passing any other View implementation throws ClassCastException on the first error.
     */
    MainContract.View view;
    /**
     * Service taken once from NetworkBuilder in the constructor and reused for every request.
     */
    NetworkService networkService;

    public MainPresenter(MainContract.View view) {
       this.networkService = NetworkBuilder.getNetworkService();
       this.view = view;
    }

    @Override
    public void getMenu() {
        // Returns at once; the result arrives later in onResponse or onFailure. The headers are
        // read from Common.getHeaders when the call is built.
        networkService.getType(Common.getHeaders()).enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    // Unwraps the envelope, so {"data":{"types":{...}}} yields the inner types
                    // object, which goes to the view as raw JSON without mapping to a model.
                    JsonObject jsonObject = response.body().get("data").getAsJsonObject()
                            .get("types").getAsJsonObject();

                    view.onMenuResponse(jsonObject);
                }
                else
                {
                    Log.d("onResponse code ", response.code()+"");
                    // Codes 401, 402, 403 and 404 each open the activation dialog with a message
                    // that has the MAC address formatted in, and 402 and 404 use the same message.
                    // Any other unsuccessful code, such as 500, falls through to the no-internet
                    // dialog.
                    switch (response.code()){
                        case 402:
                            ((MainActivity)view).showDialogNoActivate(((MainActivity)view).getResources().getString(R.string.notify_acc_cancel, Tools.getMacAddress()), 3);
                            break;
                        case 403:
                            ((MainActivity)view).showDialogNoActivate(((MainActivity)view).getResources().getString(R.string.notify_no_active, Tools.getMacAddress()), 3);
                            break;
                        case 401:
                            ((MainActivity)view).showDialogNoActivate(((MainActivity)view).getResources().getString(R.string.notify_acc_pause, Tools.getMacAddress()), 3);
                            break;
                        case 404:
                            ((MainActivity)view).showDialogNoActivate(((MainActivity)view).getResources().getString(R.string.notify_acc_cancel, Tools.getMacAddress()), 3);
                            break;
                        default:
                            Log.e("Check view", "getInfo");
                            ((MainActivity)view).showDialog(((MainActivity)view).getString(R.string.no_internet));
                            break;
                    }
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("onFailure", t.getMessage());
                // No dialog is shown on this path; the view receives null and decides what to
                // show.
                view.onMenuResponse(null);
            }
        });
    }


    @Override
    public void getInfo() {
        networkService.getInfo(Common.getHeaders()).enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    // Takes data.box and lets Gson fill a Box from its keys; JSON keys that match
                    // no Box field are ignored.
                    JsonObject data = response.body().get("data").getAsJsonObject()
                            .get("box").getAsJsonObject();
                    Box box = new Gson().fromJson(data, Box.class);
                    view.onInfoResponse(box);
                    // Logs the box's end value only; it does not change what the view received.
                    Log.e("Check view", "getInfo  "  + data.get("end"));
                    response.body().get("data").getAsJsonObject()
                            .get("mes").getAsJsonArray();
                }
                else
                {
                    Log.d("onResponse code ", response.code()+"");
                    // Same status-to-dialog mapping as in getMenu.
                    switch (response.code()){
                        case 402:
                            ((MainActivity)view).showDialogNoActivate(((MainActivity)view).getResources().getString(R.string.notify_acc_cancel, Tools.getMacAddress()), 3);
                            break;
                        case 403:
                            ((MainActivity)view).showDialogNoActivate(((MainActivity)view).getResources().getString(R.string.notify_no_active, Tools.getMacAddress()), 3);
                            break;
                        case 401:
                            ((MainActivity)view).showDialogNoActivate(((MainActivity)view).getResources().getString(R.string.notify_acc_pause, Tools.getMacAddress()), 3);
                            break;
                        case 404:
                            ((MainActivity)view).showDialogNoActivate(((MainActivity)view).getResources().getString(R.string.notify_acc_cancel, Tools.getMacAddress()), 3);
                            break;
                        default:
                            Log.e("Check view", "getInfo");
                            ((MainActivity)view).showDialog(((MainActivity)view).getString(R.string.no_internet));
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("onFailure", t.getMessage());
                ((MainActivity)view).showDialog(((MainActivity)view).getString(R.string.no_internet_client));
                view.onInfoResponse(null);
            }
        });
    }


    @Override
    public void updateApk() {

        networkService.getUpdateApp(Common.getHeaders()).enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {

                    // When app is a JSON null, this request ends without calling the view.
                    JsonElement jsonElement = response.body().get("data").getAsJsonObject().get("app");
                    if (!jsonElement.isJsonNull()) {
                        // Re-reads the same path, now known not to be JSON null, and maps it onto
                        // App.
                        JsonObject data = response.body().get("data").getAsJsonObject().get("app").getAsJsonObject();
                        App app = new Gson().fromJson(data, App.class);
                        view.onUpdateApkReponse(app);
                    }
                }
                else
                {
                    Log.d("onResponse code ", response.code()+"");
                    // Same status-to-dialog mapping as in getMenu.
                    switch (response.code()){
                        case 402:
                            ((MainActivity)view).showDialogNoActivate(((MainActivity)view).getResources().getString(R.string.notify_acc_cancel, Tools.getMacAddress()), 3);
                            break;
                        case 403:
                            ((MainActivity)view).showDialogNoActivate(((MainActivity)view).getResources().getString(R.string.notify_no_active, Tools.getMacAddress()), 3);
                            break;
                        case 401:
                            ((MainActivity)view).showDialogNoActivate(((MainActivity)view).getResources().getString(R.string.notify_acc_pause, Tools.getMacAddress()), 3);
                            break;
                        case 404:
                            ((MainActivity)view).showDialogNoActivate(((MainActivity)view).getResources().getString(R.string.notify_acc_cancel, Tools.getMacAddress()), 3);
                            break;
                        default:
                            Log.e("Check view", "getInfo");
                            ((MainActivity)view).showDialog(((MainActivity)view).getString(R.string.no_internet));
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ((MainActivity)view).showDialog(((MainActivity)view).getString(R.string.no_internet_client));
            }
        });
    }

    @Override
    public void getImages() {

        networkService.getImages(Common.getHeaders()).enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    // Same null guard as in updateApk: a JSON null files value means the view gets
                    // no callback.
                    JsonElement jsonElement = response.body().get("data").getAsJsonObject().get("files");
                    if (!jsonElement.isJsonNull()) {
                        JsonObject data = response.body().get("data").getAsJsonObject().get("files").getAsJsonObject();
                        // Gson fills ImagesMain from the files object.
                        ImagesMain imagesMain = new Gson().fromJson(data, ImagesMain.class);
                        view.onResultImages(imagesMain);
                    }
                }
                else
                {
                    Log.d("onResponse code ", response.code()+"");
                    // Same status-to-dialog mapping as in getMenu.
                    switch (response.code()){
                        case 402:
                            ((MainActivity)view).showDialogNoActivate(((MainActivity)view).getResources().getString(R.string.notify_acc_cancel, Tools.getMacAddress()), 3);
                            break;
                        case 403:
                            ((MainActivity)view).showDialogNoActivate(((MainActivity)view).getResources().getString(R.string.notify_no_active, Tools.getMacAddress()), 3);
                            break;
                        case 401:
                            ((MainActivity)view).showDialogNoActivate(((MainActivity)view).getResources().getString(R.string.notify_acc_pause, Tools.getMacAddress()), 3);
                            break;
                        case 404:
                            ((MainActivity)view).showDialogNoActivate(((MainActivity)view).getResources().getString(R.string.notify_acc_cancel, Tools.getMacAddress()), 3);
                            break;
                        default:
                            Log.e("Check view", "getInfo");
                            ((MainActivity)view).showDialog(((MainActivity)view).getString(R.string.no_internet));
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ((MainActivity)view).showDialog(((MainActivity)view).getString(R.string.no_internet_client));
            }
        });
    }

    @Override
    public void getWeather(String city) {
        // This is the only request built without Common headers; the city string goes to the
        // service as given.
        networkService.getWeather(city).enqueue(new Callback<Weather>() {

            @Override
            public void onResponse(Call<Weather> call, Response<Weather> response) {
                if (response.isSuccessful()) {
                    // The body arrives already converted to Weather by the service, so there is no
                    // "data" envelope to unwrap here.
                    Weather weather = response.body();
                    view.onResultWeather(weather);
                }
                else
                {
                    // Unsuccessful codes are only logged; the view gets no callback and no dialog
                    // opens.
                    Log.e("Check view", "updateApk");
                }
            }

            @Override
            public void onFailure(Call<Weather> call, Throwable t) {
                ((MainActivity)view).showDialog(((MainActivity)view).getString(R.string.no_internet_client));
            }
        });
    }
}
