package com.evlaren.facetec.processors;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/** The one HTTP client every FaceTec server call goes through. */
public class NetworkingHelpers {
    /** The message OkHttp gives the IOException of a call that was cancelled. */
    public static final String OK_HTTP_RESPONSE_CANCELED = "Canceled";

    private static OkHttpClient apiClient;

    public static synchronized OkHttpClient getApiClient() {
        if (apiClient == null) {
            apiClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return apiClient;
    }

    /** Cancels every queued and running call, so no stale reply settles a later session. */
    public static void cancelPendingRequests() {
        for (Call call : getApiClient().dispatcher().queuedCalls()) call.cancel();
        for (Call call : getApiClient().dispatcher().runningCalls()) call.cancel();
    }
}
