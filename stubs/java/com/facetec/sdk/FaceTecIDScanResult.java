/*
 * Stand-in for the FaceTec SDK, a licensed biometric SDK that is not served by any registry:
 * only the members this project calls. See FaceTecSDK for how its licence check stays in force.
 */
package com.facetec.sdk;

/** What an ID scan produced. */
public class FaceTecIDScanResult {
  private final String idScanBase64;
  private final String[] frontImagesCompressedBase64;
  private final String sessionId;

  public FaceTecIDScanResult(String idScanBase64, String[] frontImagesCompressedBase64, String sessionId) {
    this.idScanBase64 = idScanBase64;
    this.frontImagesCompressedBase64 = frontImagesCompressedBase64;
    this.sessionId = sessionId;
  }

  public String getIDScanBase64() { return idScanBase64; }

  public String[] getFrontImagesCompressedBase64() { return frontImagesCompressedBase64; }

  public String getSessionId() { return sessionId; }
}
