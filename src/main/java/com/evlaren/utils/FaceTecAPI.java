/*
 * Sends JSON HTTP requests to a face-verification backend and hands the parsed result back
 * asynchronously through callback interfaces. The createRequest overloads build each request: they
 * prefix Config.baseUrl, set a JSON content type, and add device-key and user-agent headers when
 * those are present. sendRequest then enqueues the request on the client from NetworkingHelpers.
 * parseResponse requires a "success" flag in the reply and turns any failure into an APIException.
 * Transport errors and parse errors both reach the caller's onFailure.
 */
package com.evlaren.utils;

import com.evlaren.facetec.processors.Config;
import com.evlaren.facetec.processors.NetworkingHelpers;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class FaceTecAPI {

    /**
     * Fallback message, used when a reply has no "success" flag or no usable "meta" message, and
     * by the no-argument APIException.
     */
    private static String unexpectedMessage = "An unexpected issue during the face verification API call";

    private FaceTecAPI() {
    }

    /**
     * A null argument throws NullPointerException on toString().
     */
    public static RequestBody jsonStringify(JSONObject json) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String jsonStr = json.toString();
        return RequestBody.create(JSON, jsonStr);
    }

    public static void enroll(RequestBody requestBody, String userAgent, APICallback requestCallback) {
        // rootData is true, so the callback gets the whole reply object rather than its "data"
        // member.
        Request request = createRequest("/enrollment-3d", "post", requestBody, userAgent);
        sendRequest(request, true, requestCallback);
    }

    public static void deleteEnroll(String externalDatabaseRefID, APICallback requestCallback) {
        JSONObject requestJSON = new JSONObject();

        // Errors from building the JSON body or the request go to onFailure instead of reaching
        // the caller.
        try {
            requestJSON.put("externalDatabaseRefID", externalDatabaseRefID);
            Request request = createRequest("/enrollment-3d-delete", "post", requestJSON);
            sendRequest(request, true, requestCallback);
        } catch (Exception e) {
            requestCallback.onFailure(new APIException(e, null));
            return;
        }
    }

    public static void getInitString(TokenCallback tokenCallback) {
        Request request = createRequest("/getInitString", "get");
        // The two-argument sendRequest sets rootData to false, so response is the "data" object.
        // For example, {"success":true,"data":{"licenseText":"abc"}} leads to
        // onTokenReceived("abc").
        sendRequest(request, new APICallback() {
            public void onSuccess(JSONObject response) {
                try {
                    if (response != null && response.has("licenseText")) {
                        String initString = response.getString("licenseText");
                        if (!initString.isEmpty()) {
                            tokenCallback.onTokenReceived(initString);
                            return;
                        }
                    }
                    // A null response, a missing licenseText or an empty licenseText all produce a
                    // generic APIException with the fallback message.
                    tokenCallback.onFailure(new APIException());
                } catch (Exception e) {
                    tokenCallback.onFailure(new APIException(e, null));
                }

            }

            public void onFailure(APIException e) {
                tokenCallback.onFailure(e);
            }
        });
    }

    private static Request createRequest(String path, String method, RequestBody requestBody, String userAgent) {
        Request.Builder builder = new Request.Builder()
            .url(Config.baseUrl + path)
            .header("Content-Type", "application/json");

        // The device-key header is added only when keyId is non-null and non-empty.
        if (Config.keyId != null && !Config.keyId.isEmpty()) {
            builder.addHeader("X-Device-Key", Config.keyId);
        }

        if (userAgent != null) {
            builder.addHeader("X-User-Agent", userAgent);
        }

        // "get" and any unrecognised method leave the builder at OkHttp's default GET and ignore
        // requestBody. Only "put" and "post" attach the body.
        switch(method) {
            case "get":
            default:
                break;
            case "put":
                builder.put(requestBody);
                break;
            case "post":
                builder.post(requestBody);
                break;
        }

        return builder.build();
    }

    private static Request createRequest(String path, String method, JSONObject requestJSON) {
        // A null JSON object becomes a null body, which is what the GET path through the
        // two-argument overload relies on.
        return createRequest(path, method, requestJSON != null ? jsonStringify(requestJSON) : null, null);
    }

    private static Request createRequest(String path, String method, JSONObject requestJSON, String userAgent) {
        return createRequest(path, method, jsonStringify(requestJSON), userAgent);
    }

    private static Request createRequest(String path, String method) {
        return createRequest(path, method, null);
    }

    private static void sendRequest(Request request, boolean rootData, APICallback requestCallback) {
        OkHttpClient client = NetworkingHelpers.getApiClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read into a string and closed before parsing, so the connection
                    // is released even if parsing then throws. The HTTP status code is never
                    // checked; the outcome depends only on the body's JSON.
                    String responseString = response.body().string();
                    response.body().close();
                    JSONObject responseJSON = FaceTecAPI.parseResponse(responseString, rootData);
                    requestCallback.onSuccess(responseJSON);

                } catch (APIException e) {
                    requestCallback.onFailure(e);
                } catch (Exception e) {
                    requestCallback.onFailure(new APIException(e, null));
                }

            }

            public void onFailure(Call call, IOException e) {
                requestCallback.onFailure(new APIException(e, null));
            }
        });
    }

    private static void sendRequest(Request request, APICallback requestCallback) {
        sendRequest(request, false, requestCallback);
    }

    /**
     * Some traced cases: {"success":false,"meta":{"message":"x"}} throws with message "x". A reply
     * with no "success" key throws the fallback message with the whole JSON attached.
     * {"success":true} with rootData false throws a JSONException, because "data" is missing.
     */
    private static JSONObject parseResponse(String responseString, boolean rootData) throws Exception {
        JSONObject responseJSON = new JSONObject(responseString);
        if (!responseJSON.has("success")) {
            throw new APIException(unexpectedMessage, responseJSON);
        } else if (!responseJSON.getBoolean("success")) {
            if (responseJSON.has("meta")) {
                throw new APIException(responseJSON.getJSONObject("meta"));
            } else {
                throw new APIException(unexpectedMessage, responseJSON);
            }
        } else {
            return rootData ? responseJSON : responseJSON.getJSONObject("data");
        }
    }

    /**
     * Shared base, so both callback kinds receive failures through one onFailure signature.
     */
    interface CallbackBase {
        void onFailure(APIException e);
    }

    public interface APICallback extends CallbackBase {
        void onSuccess(JSONObject response);
    }

    public interface TokenCallback extends CallbackBase {
        void onTokenReceived(String token);
    }

    public static class APIException extends IOException {
        JSONObject response;

        APIException() {
            super(FaceTecAPI.unexpectedMessage);
            this.response = null;
        }

        APIException(JSONObject response) {
            // The message comes from meta's "message" or falls back to the default text. The meta
            // object itself is not kept.
            super(APIException.getMessage(response));
            this.response = null;
        }

        APIException(String message, JSONObject response) {
            super(message);
            this.response = response;
        }

        APIException(Throwable cause, JSONObject response) {
            super(cause);
            this.response = response;
        }

        public JSONObject getResponse() {
            return this.response;
        }

        /**
         * Returns "message" when it is present and readable. Any exception while reading it falls
         * back to the default text.
         */
        private static String getMessage(JSONObject response) {
            String message = FaceTecAPI.unexpectedMessage;

            if (response != null) {
                try {
                    if (response.has("message")) {
                        return response.getString("message");
                    }
                } catch (Exception e) {
                }
            }

            return message;
        }
    }
}
