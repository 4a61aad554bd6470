/*
 * Runs a face authentication session. The constructor launches the SDK session with this object as
 * the processor, and the SDK hands the finished scan to processSessionWhileFaceTecSDKWaits. That
 * method builds a JSON body from the scan and the static Config values, posts it to the
 * /match-3d-3d endpoint through the client from NetworkingHelpers, and passes upload progress on
 * to the SDK callback. The asynchronous reply decides whether the SDK proceeds or cancels. It also
 * fills the raw reply, the first audit trail image and the success flag, which the getters read
 * afterwards.
 */
package com.evlaren.facetec.processors;

import android.content.Context;
import android.util.Log;

import com.facetec.sdk.FaceTecCustomization;
import com.facetec.sdk.FaceTecFaceScanProcessor;
import com.facetec.sdk.FaceTecFaceScanResultCallback;
import com.facetec.sdk.FaceTecSDK;
import com.facetec.sdk.FaceTecSessionActivity;
import com.facetec.sdk.FaceTecSessionResult;
import com.facetec.sdk.FaceTecSessionStatus;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticateProcessor extends Processor implements FaceTecFaceScanProcessor {
    /**
     * Set only from the return value of proceedToNextStep, so it stays false after a cancel, a
     * network failure or a reply that cannot be parsed.
     */
    private boolean success = false;
    private String responseFacetec = "";
    private String auditTrailImageFacetec  = "";

    public AuthenticateProcessor(String sessionToken, Context context) {
        FaceTecSessionActivity.createAndLaunchSession(context, this, sessionToken);
    }

    @Override
    public void processSessionWhileFaceTecSDKWaits(final FaceTecSessionResult sessionResult, final FaceTecFaceScanResultCallback faceScanResultCallback) {
        // Any status other than a completed session cancels queued network calls and the SDK
        // callback, and no request is made.
        if(sessionResult.getStatus() != FaceTecSessionStatus.SESSION_COMPLETED_SUCCESSFULLY) {
            NetworkingHelpers.cancelPendingRequests();
            faceScanResultCallback.cancel();
            return;
        }

        JSONObject parameters = new JSONObject();
        // Kept in a field so getAuditTrailImage has a value whatever the server replies. Reading
        // index 0 requires the SDK to return at least one image.
        auditTrailImageFacetec = sessionResult.getAuditTrailCompressedBase64()[0];
        try {
            parameters.put("faceScan", sessionResult.getFaceScanBase64());
            parameters.put("auditTrailImage", sessionResult.getAuditTrailCompressedBase64()[0]);
            parameters.put("lowQualityAuditTrailImage", sessionResult.getLowQualityAuditTrailCompressedBase64()[0]);
            // Config.userName is read at this moment, so it must be set before the session ends.
            parameters.put("externalDatabaseRefID", Config.userName);
        }
        catch (JSONException e) {
            e.printStackTrace();
            Log.d("FaceTecSDKSampleApp", "Exception raised while attempting to create JSON payload for upload.");
        }

        Log.i("User-Agent", "" + FaceTecSDK.createFaceTecAPIUserAgentString(sessionResult.getSessionId()));
        Request request = new Request.Builder().url(Config.baseUrl + "/match-3d-3d")
                .header("Content-Type", "application/json")
                .header("X-Device-Key", Config.keyId)
                .header("X-User-Agent", FaceTecSDK.createFaceTecAPIUserAgentString(sessionResult.getSessionId()))
                .post(new ProgressRequestBody(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), parameters.toString()), new ProgressRequestBody.Listener() {
                    @Override
                    public void onUploadProgressChanged(long bytesWritten, long totalBytes) {
                        // Reports a fraction from 0 to 1; for example, 512 of 2048 bytes written
                        // gives 0.25.
                        faceScanResultCallback.uploadProgress((float) bytesWritten / (float) totalBytes);
                    }
                }))
                .build();
        Log.i("Headers Zoom", FaceTecSDK.createFaceTecAPIUserAgentString(sessionResult.getSessionId()));
        NetworkingHelpers.getApiClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept as a string for both getData and
                // parsing, then closed.
                String response_str = response.body().string();
                responseFacetec = response_str;
                response.body().close();
                try {
                    JSONObject responseJSON = new JSONObject(response_str);
                    final boolean wasProcessed = responseJSON.getBoolean("wasProcessed");
                    final String scanResultBlob = responseJSON.getString("scanResultBlob");

                    // The static success message is set before proceeding so the result screen
                    // shows it. Because it is static, it stays set for later sessions.
                    if (wasProcessed) {
                        FaceTecCustomization.overrideResultScreenSuccessMessage = "Authenticated";
                        success = faceScanResultCallback.proceedToNextStep(scanResultBlob);
                    }else {
                        faceScanResultCallback.cancel();
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("FaceTecSDKSampleApp", "Exception raised while attempting to parse JSON result.");
                    faceScanResultCallback.cancel();
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("FaceTecSDKSampleApp", "Exception raised while attempting HTTPS call.");
                faceScanResultCallback.cancel();
            }
        });
    }

    @Override
    public boolean isSuccess() {
        return success;
    }
    @Override
    public String getData() { return responseFacetec; }
    @Override
    public String getAuditTrailImage() { return auditTrailImageFacetec; }

}
