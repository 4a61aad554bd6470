/*
 * Runs an enrollment session. The constructor records whether to delete an existing enrollment,
 * then launches the SDK session with this object as the processor. When the SDK delivers a
 * completed scan, the optional delete call runs first, and sendEnrollment runs from its callbacks,
 * so the upload starts only once deleteEnroll reports success or failure. sendEnrollment builds
 * the JSON body, wraps it to report upload progress, and hands it to FaceTecAPI.enroll. The reply
 * decides whether the SDK proceeds or cancels, and it fills the fields the getters return.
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
import com.evlaren.utils.FaceTecAPI;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class EnrollmentProcessor extends Processor implements FaceTecFaceScanProcessor {
    private boolean success = false;
    /**
     * Stays null unless the server reports the scan as processed, so getData returns null after
     * any cancel or failure.
     */
    private String responseFacetec = null;
    private String auditTrailImageFacetec = "";
    /**
     * Fixed at construction. When true, each completed session first calls deleteEnroll for
     * Config.userName.
     */
    private boolean shouldDeleteEnrollment;


    public EnrollmentProcessor(String sessionToken, Context context, boolean shouldDeleteEnroll) {
        this.shouldDeleteEnrollment = shouldDeleteEnroll;
        FaceTecSessionActivity.createAndLaunchSession(context, this, sessionToken);
    }

    @Override
    public void processSessionWhileFaceTecSDKWaits(final FaceTecSessionResult sessionResult, final FaceTecFaceScanResultCallback faceScanResultCallback) {
        // Any other status cancels queued network calls and the SDK callback, without deleting or
        // uploading.
        if(sessionResult.getStatus() != FaceTecSessionStatus.SESSION_COMPLETED_SUCCESSFULLY) {
            NetworkingHelpers.cancelPendingRequests();
            faceScanResultCallback.cancel();
            return;
        }

        // Remove the existing enrollment first; enrollment proceeds whether or not the deletion succeeds
        if(this.shouldDeleteEnrollment) {
            FaceTecAPI.deleteEnroll(Config.userName, new FaceTecAPI.APICallback() {
                @Override
                public void onSuccess(JSONObject responseJSON) {
                    sendEnrollment(sessionResult, faceScanResultCallback);
                }

                @Override
                public void onFailure(FaceTecAPI.APIException error) {
                    sendEnrollment(sessionResult, faceScanResultCallback);
                }
            });
        }else{
            sendEnrollment(sessionResult, faceScanResultCallback);
        }
    }

    /**
     * The callback passed in must belong to the same session, because upload progress and the
     * final proceed or cancel both go to it.
     */
    public void sendEnrollment(final FaceTecSessionResult sessionResult, final FaceTecFaceScanResultCallback faceScanResultCallback) {
        JSONObject parameters = new JSONObject();
        auditTrailImageFacetec = sessionResult.getAuditTrailCompressedBase64()[0];
        try {
            parameters.put("faceScan", sessionResult.getFaceScanBase64());
            parameters.put("auditTrailImage", sessionResult.getAuditTrailCompressedBase64()[0]);
            // Newlines are removed from the low-quality image string before it goes into the JSON,
            // unlike the other two image fields.
            parameters.put("lowQualityAuditTrailImage", sessionResult.getLowQualityAuditTrailCompressedBase64()[0].replace("\n", ""));
            parameters.put("externalDatabaseRefID", Config.userName);
        }
        catch (JSONException e) {
            e.printStackTrace();
            Log.d("FaceTecSDKSampleApp", "Exception raised while attempting to create JSON payload for upload.");
        }

        RequestBody payload = new ProgressRequestBody(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), parameters.toString()), new ProgressRequestBody.Listener() {
            @Override
            public void onUploadProgressChanged(long bytesWritten, long totalBytes) {
                faceScanResultCallback.uploadProgress((float) bytesWritten / (float) totalBytes);
            }
        });

        FaceTecAPI.enroll(payload, FaceTecSDK.createFaceTecAPIUserAgentString(sessionResult.getSessionId()), new FaceTecAPI.APICallback() {
            @Override
            public void onSuccess(JSONObject responseJSON) {
                try {
                    // getBoolean and getString throw when a key is missing or has the wrong type,
                    // and the catch below turns that into a cancel.
                    final boolean wasProcessed = responseJSON.getBoolean("wasProcessed");
                    final String scanResultBlob = responseJSON.getString("scanResultBlob");

                    if (wasProcessed) {
                        // Set before proceeding so the result screen shows it. Because the field
                        // is static, the value stays set for later sessions.
                        FaceTecCustomization.overrideResultScreenSuccessMessage = "Biométricos\ncapturados";
                        responseFacetec = responseJSON.toString();
                        success = faceScanResultCallback.proceedToNextStep(scanResultBlob);
                    }else {
                        faceScanResultCallback.cancel();
                    }

                }catch(Exception e) {
                    faceScanResultCallback.cancel();
                }
            }

            @Override
            public void onFailure(FaceTecAPI.APIException error) {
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
