/*
 * Stand-in for the FaceTec SDK, a licensed biometric SDK that is not served by any registry:
 * only the members this project calls. See FaceTecSDK for how its licence check stays in force.
 */
package com.facetec.sdk;

/** How a processor tells the SDK what became of an uploaded ID scan. */
public interface FaceTecIDScanResultCallback {
  void cancel();

  void uploadProgress(float uploadedPercent);

  boolean proceedToNextStep(String scanResultBlob);
}
