/*
 * Sends the activation request asynchronously through Retrofit and turns each outcome into a call
 * to the view's onTokenReponse. A successful reply gives the token from the "data" object. An
 * error reply is parsed for a server message and its status code picks a dialog or a toast. A
 * transport failure shows a connection dialog. The view is cast to LoginActivity for dialogs,
 * resources and toasts, so it must be that activity.
 */
package com.bririlia.livetv.ui.login;

import android.util.Log;
import android.widget.Toast;

import com.bririlia.livetv.R;
import com.bririlia.livetv.data.model.ActiveAppModel;
import com.bririlia.livetv.data.network.NetworkBuilder;
import com.bririlia.livetv.data.network.NetworkService;
import com.bririlia.livetv.util.Tools;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginPresenter implements LoginContract.Presenter {

    /**
     * Obtained once, when the presenter is constructed, and reused for every request.
     */
    NetworkService networkService = NetworkBuilder.getNetworkService();
    LoginContract.View view;


    public LoginPresenter(LoginContract.View view) {
        this.view = view;
    }

    @Override
    public void activeTvMax(ActiveAppModel model) {
        networkService.activeTvMax(model).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    // Name and address are read from "data.user", but only the token is passed to
                    // the view.
                    JsonObject dataObject = response.body().get("data").getAsJsonObject();
                    String userName = dataObject.getAsJsonObject("user").get("name").getAsString();
                    String userAddress = dataObject.getAsJsonObject("user").get("address").getAsString();
                    String token = dataObject.get("token").getAsString();

                    view.onTokenReponse(token);

                } else {
                    Log.d("onResponse code ", response.code() + "");
                    try {
                        JsonObject jsonObject = new Gson().fromJson(response.errorBody().string(), JsonObject.class);
                        // The message comes from the "message" field inside the error body's
                        // "erros" object.
                        String message = jsonObject.get("erros").getAsJsonObject().get("message").getAsString();
                        int code = response.code();
                        Log.e("Check code", "getcode" + code + message);
                        // Codes 402, 403 and 401 show an activation dialog that includes the MAC
                        // address. They then fall through to onTokenReponse(null) below. Any other
                        // code toasts the server message and returns early. An error body that
                        // cannot be read or parsed also ends with a null token.
                        if (code == 402) {
                            ((LoginActivity) view).showDialogNoActivate(((LoginActivity) view).getResources().getString(R.string.notify_acc_cancel, Tools.getMacAddress()), 1);
                        } else if (code == 403) {
                            ((LoginActivity) view).showDialogNoActivate(((LoginActivity) view).getResources().getString(R.string.notify_no_active, Tools.getMacAddress()), 1);
                        } else if (code == 401) {
                            ((LoginActivity) view).showDialogNoActivate(((LoginActivity) view).getResources().getString(R.string.notify_acc_pause, Tools.getMacAddress()), 1);
                        } else {
                            // The null token is reported before the toast, so the loading overlay
                            // is hidden as the message appears.
                            view.onTokenReponse(null);
                            Toast.makeText((LoginActivity) view, message, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                    }
                    view.onTokenReponse(null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport failures, such as no connection or a timeout, show the
                // connection-problem dialog and then report a null token.
                Log.d("onFailure", String.valueOf(t.getMessage()));
                ((LoginActivity) view).showDialogWithMessage(((LoginActivity) view).getString(R.string.internet_have_problem));
                view.onTokenReponse(null);
            }

        });
    }


}
