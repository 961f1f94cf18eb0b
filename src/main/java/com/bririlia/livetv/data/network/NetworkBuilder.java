/*
 * Creates one NetworkService on the first request and returns that same instance afterwards;
 * synchronized keeps two threads from building two. Retrofit parses JSON with Gson and posts every
 * callback to the main looper, so activity callbacks can update views directly.
 */
package com.bririlia.livetv.data.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit service. Callbacks run on the main thread.
 */
public class NetworkBuilder {
    /**
     * The backend's base address: the system property livetv.base_url, else the stand-in on this
     * machine.
     */
    public static final String BASE_URL = System.getProperty("livetv.base_url", "http://localhost:8089/api/");

    private static NetworkService networkService;

    public static synchronized NetworkService getNetworkService() {
        if (networkService == null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // Relative endpoint paths such as "types" resolve under BASE_URL only because it ends
            // in a slash, which Retrofit requires.
            networkService = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build()
                    .create(NetworkService.class);
        }
        return networkService;
    }
}
