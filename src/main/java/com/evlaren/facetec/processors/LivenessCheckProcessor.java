/*
 * Runs one face-scan liveness check against the server. The constructor starts the SDK session at
 * once, with this object as its processor. The SDK then hands the finished scan to
 * processSessionWhileFaceTecSDKWaits. That method posts the scan and its first audit images as
 * JSON to /liveness-3d and passes upload progress to the SDK. On the reply it either lets the SDK
 * go on with the returned scanResultBlob or cancels. The reply text, the first audit image and the
 * success flag are kept in fields, which the three getters return as they stand.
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

/**
 * Runs one liveness check of a face scan, tied to no stored user. Callers read the outcome
 * afterwards through isSuccess, getData and getAuditTrailImage.
 */
public class LivenessCheckProcessor extends Processor implements FaceTecFaceScanProcessor {
    /**
     * Stays false unless the server marks the scan processed and the SDK's proceedToNextStep
     * returns true.
     */
    private boolean success = false;
    private String responseFacetec = "";
    private String auditTrailImageFacetec = "";

    public LivenessCheckProcessor(String sessionToken, Context context) {
        // Building the processor is what starts the scan; every later step arrives through the SDK
        // callback below.
        FaceTecSessionActivity.createAndLaunchSession(context, this, sessionToken);
    }

    @Override
    public void processSessionWhileFaceTecSDKWaits(final FaceTecSessionResult sessionResult, final FaceTecFaceScanResultCallback faceScanResultCallback) {
        // Any other status uploads nothing: queued and running calls on the shared client are
        // cancelled and the SDK is told to cancel, leaving every field as it was.
        if (sessionResult.getStatus() != FaceTecSessionStatus.SESSION_COMPLETED_SUCCESSFULLY) {
            NetworkingHelpers.cancelPendingRequests();
            faceScanResultCallback.cancel();
            return;
        }

        JSONObject parameters = new JSONObject();
        // Kept before the upload, so getAuditTrailImage has it even when the server call fails or
        // is rejected.
        auditTrailImageFacetec = sessionResult.getAuditTrailCompressedBase64()[0];
        try {
            parameters.put("faceScan", sessionResult.getFaceScanBase64());
            parameters.put("auditTrailImage", sessionResult.getAuditTrailCompressedBase64()[0]);
            parameters.put("lowQualityAuditTrailImage", sessionResult.getLowQualityAuditTrailCompressedBase64()[0]);
        } catch (JSONException e) {
            Log.d("FaceTecSDKSampleApp", "Exception raised while attempting to create JSON payload for upload.");
        }

        // Config.baseUrl and Config.keyId are read when the request is built, so they must be set
        // before the SDK reaches this step.
        Request request = new Request.Builder().url(Config.baseUrl + "/liveness-3d")
                .header("Content-Type", "application/json")
                .header("X-Device-Key", Config.keyId)
                .header("X-User-Agent", FaceTecSDK.createFaceTecAPIUserAgentString(sessionResult.getSessionId()))
                .post(new ProgressRequestBody(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), parameters.toString()), new ProgressRequestBody.Listener() {
                    @Override
                    public void onUploadProgressChanged(long bytesWritten, long totalBytes) {
                        // Progress reaches the SDK as a fraction of the body; for example, 1,024
                        // of 4,096 bytes written gives 0.25.
                        faceScanResultCallback.uploadProgress((float) bytesWritten / (float) totalBytes);
                    }
                }))
                .build();
        NetworkingHelpers.getApiClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read into one string and closed. The string is stored before
                // parsing, so getData returns it even for a reply that is not JSON.
                String responseString = response.body().string();
                responseFacetec = responseString;
                response.body().close();
                try {
                    JSONObject responseJSON = new JSONObject(responseString);
                    // A reply without wasProcessed or scanResultBlob throws JSONException here and
                    // ends in the cancel branch below.
                    boolean wasProcessed = responseJSON.getBoolean("wasProcessed");
                    String scanResultBlob = responseJSON.getString("scanResultBlob");
                    if (wasProcessed) {
                        FaceTecCustomization.overrideResultScreenSuccessMessage = "Liveness Confirmed";
                        // success takes proceedToNextStep's return value, so it is true only when
                        // the SDK accepts the blob.
                        success = faceScanResultCallback.proceedToNextStep(scanResultBlob);
                    } else {
                        faceScanResultCallback.cancel();
                    }
                } catch (JSONException e) {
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
