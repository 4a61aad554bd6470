/*
 * Stand-in for the FaceTec SDK, a licensed biometric SDK that is not served by any registry:
 * only the members this project calls. See FaceTecSDK for how its licence check stays in force.
 */
package com.facetec.sdk;

/** Receives a finished ID scan and uploads it while the SDK waits. */
public interface FaceTecIDScanProcessor {
  void processIDScanWhileFaceTecSDKWaits(FaceTecIDScanResult idScanResult, FaceTecIDScanResultCallback idScanResultCallback);
}
