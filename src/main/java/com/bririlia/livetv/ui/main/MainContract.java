/*
 * Pairs the main screen's view callbacks with the presenter requests that feed them: each
 * presenter call fetches one kind of data and answers through its matching view method, such as
 * getMenu through onMenuResponse.
 */
package com.bririlia.livetv.ui.main;

import com.bririlia.livetv.data.model.App;
import com.bririlia.livetv.data.model.Box;
import com.bririlia.livetv.data.model.ImagesMain;
import com.bririlia.livetv.data.model.Weather;
import com.google.gson.JsonObject;

public interface MainContract {
    interface View
    {
        void onMenuResponse(JsonObject channels);
        void onInfoResponse(Box box);
        void onResultImages(ImagesMain imagesMain);
        void onResultWeather(Weather weather);
        void onUpdateApkReponse(App app);

    }
    interface Presenter
    {
        void getMenu();
        void getInfo();
        void updateApk();
        void getImages();
        void getWeather(String city);


    }
}
