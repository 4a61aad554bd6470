/*
 * Runs a two-phase session in which the constructor launches the SDK with this object as both the
 * face and the ID scan processor. The face phase posts the scan to /enrollment-3d under
 * Config.userName. If the server processed it, the SDK goes on to the ID scan, and that phase
 * posts it to /match-3d-2d-idscan for the same user. Both phases share post, which builds the
 * request, keeps each raw reply in responseFacetec and asks a Step whether to cancel or proceed.
 * The Step's answer becomes success.
 */
package com.evlaren.facetec.processors;

import android.content.Context;
import android.util.Log;

import com.facetec.sdk.FaceTecCustomization;
import com.facetec.sdk.FaceTecFaceScanProcessor;
import com.facetec.sdk.FaceTecFaceScanResultCallback;
import com.facetec.sdk.FaceTecIDScanProcessor;
import com.facetec.sdk.FaceTecIDScanResult;
import com.facetec.sdk.FaceTecIDScanResultCallback;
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
 * Enrolls the face scan under Config.userName, then matches the photo ID scan against that
 * enrollment. Success is the outcome of the ID match.
 */
public class PhotoIDMatchProcessor extends Processor implements FaceTecFaceScanProcessor, FaceTecIDScanProcessor {
    /**
     * Written only by a processed reply; after a face-only run it is false, since the enrollment
     * Step always answers false.
     */
    private boolean success = false;
    /**
     * Overwritten by each reply, so after both phases it holds the ID match reply rather than the
     * enrollment one.
     */
    private String responseFacetec = "";
    private String auditTrailImageFacetec = "";

    /** What the server's reply leaves for the SDK: cancel, or go on with the scanResultBlob. */
    private interface Step {
        /**
         * Hands the failure back to the callback of the phase that posted.
         */
        void cancel();

        /** Goes on to the next step, and returns what this step leaves as the session's success. */
        boolean proceed(String scanResultBlob);
    }

    public PhotoIDMatchProcessor(String sessionToken, Context context) {
        // The same object is passed as both the face scan and the ID scan processor, so the SDK
        // calls both methods below on it.
        FaceTecSessionActivity.createAndLaunchSession(context, this, this, sessionToken);
    }

    @Override
    public void processSessionWhileFaceTecSDKWaits(final FaceTecSessionResult sessionResult, final FaceTecFaceScanResultCallback faceScanResultCallback) {
        // A session that did not complete cancels queued and running calls on the shared client
        // and cancels the face phase, leaving every field unchanged.
        if (sessionResult.getStatus() != FaceTecSessionStatus.SESSION_COMPLETED_SUCCESSFULLY) {
            NetworkingHelpers.cancelPendingRequests();
            faceScanResultCallback.cancel();
            return;
        }
        JSONObject parameters = new JSONObject();
        // Kept before any upload, so the audit image is there even if enrollment fails.
        auditTrailImageFacetec = sessionResult.getAuditTrailCompressedBase64()[0];
        try {
            parameters.put("faceScan", sessionResult.getFaceScanBase64());
            parameters.put("auditTrailImage", sessionResult.getAuditTrailCompressedBase64()[0]);
            parameters.put("lowQualityAuditTrailImage", sessionResult.getLowQualityAuditTrailCompressedBase64()[0]);
            // The ID phase sends this same value, so the server matches the ID scan against the
            // face enrolled here.
            parameters.put("externalDatabaseRefID", Config.userName);
        } catch (JSONException e) {
            Log.d("FaceTecSDKSampleApp", "Exception raised while attempting to create JSON payload for upload.");
        }
        post("/enrollment-3d", parameters, sessionResult.getSessionId(), new Step() {
            @Override
            public void cancel() { faceScanResultCallback.cancel(); }

            @Override
            public boolean proceed(String scanResultBlob) {
                FaceTecCustomization.overrideResultScreenSuccessMessage = "Face Scanned\n3D Liveness Proven";
                // Proceeding here hands the blob back to the SDK so the session can go on to the
                // ID scan.
                faceScanResultCallback.proceedToNextStep(scanResultBlob);
                // Only the ID match below makes the session a success.
                return false;
            }
        }, new ProgressRequestBody.Listener() {
            @Override
            public void onUploadProgressChanged(long bytesWritten, long totalBytes) {
                faceScanResultCallback.uploadProgress((float) bytesWritten / (float) totalBytes);
            }
        });
    }

    @Override
    public void processIDScanWhileFaceTecSDKWaits(final FaceTecIDScanResult idScanResult, final FaceTecIDScanResultCallback idScanResultCallback) {
        // Reset first, so a value left by an earlier run of this phase does not stand while this
        // one's reply is pending or after it fails.
        success = false;
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("externalDatabaseRefID", Config.userName);
            parameters.put("idScan", idScanResult.getIDScanBase64());
            // The front image is optional: with an empty array only the user and the ID scan are
            // sent.
            if (idScanResult.getFrontImagesCompressedBase64().length > 0) {
                parameters.put("idScanFrontImage", idScanResult.getFrontImagesCompressedBase64()[0]);
            }
        } catch (JSONException e) {
            Log.d("FaceTecSDKSampleApp", "Exception raised while attempting to create JSON payload for upload.");
        }
        post("/match-3d-2d-idscan", parameters, idScanResult.getSessionId(), new Step() {
            @Override
            public void cancel() { idScanResultCallback.cancel(); }

            @Override
            public boolean proceed(String scanResultBlob) {
                FaceTecCustomization.overrideResultScreenSuccessMessage = "Your 3D Face\nMatched Your ID";
                // The return value of this call becomes success, so it is true only when the SDK
                // accepts the match blob.
                return idScanResultCallback.proceedToNextStep(scanResultBlob);
            }
        }, new ProgressRequestBody.Listener() {
            @Override
            public void onUploadProgressChanged(long bytesWritten, long totalBytes) {
                idScanResultCallback.uploadProgress((float) bytesWritten / (float) totalBytes);
            }
        });
    }

    /**
     * Shared by both phases. The Step decides which callback is cancelled or advanced and what
     * success becomes, and the listener sends progress to that phase's callback.
     */
    private void post(String path, JSONObject parameters, String sessionId, final Step step, ProgressRequestBody.Listener listener) {
        Request request = new Request.Builder().url(Config.baseUrl + path)
                .header("Content-Type", "application/json")
                .header("X-Device-Key", Config.keyId)
                .header("X-User-Agent", FaceTecSDK.createFaceTecAPIUserAgentString(sessionId))
                .post(new ProgressRequestBody(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), parameters.toString()), listener))
                .build();
        // The reply arrives later on an OkHttp thread, and the SDK waits meanwhile.
        NetworkingHelpers.getApiClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseString = response.body().string();
                // Stored before parsing, so a reply that cannot be parsed still reaches getData.
                responseFacetec = responseString;
                response.body().close();
                try {
                    JSONObject responseJSON = new JSONObject(responseString);
                    // A missing wasProcessed or scanResultBlob, or text that is not JSON, throws
                    // here and ends in step.cancel, leaving success as it was.
                    boolean wasProcessed = responseJSON.getBoolean("wasProcessed");
                    String scanResultBlob = responseJSON.getString("scanResultBlob");
                    if (wasProcessed) {
                        // Only a processed reply writes success. Every cancel path leaves the
                        // previous value, which the ID phase had already reset to false.
                        success = step.proceed(scanResultBlob);
                    } else {
                        step.cancel();
                    }
                } catch (JSONException e) {
                    Log.d("FaceTecSDKSampleApp", "Exception raised while attempting to parse JSON result.");
                    step.cancel();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("FaceTecSDKSampleApp", "Exception raised while attempting HTTPS call.");
                // Transport errors cancel the phase that posted and touch neither responseFacetec
                // nor success.
                step.cancel();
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
