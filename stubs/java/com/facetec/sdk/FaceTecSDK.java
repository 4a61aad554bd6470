/*
 * Stand-in for the FaceTec SDK, a licensed biometric SDK that is not served by any registry:
 * only the members this project calls. See FaceTecSDK for how its licence check stays in force.
 */
package com.facetec.sdk;

import android.content.Context;

/**
 * Entry point of the SDK. Initialization is its licence check: this stand-in holds no licence, so
 * it fails in development and production mode alike, and no session runs a scan.
 */
public final class FaceTecSDK {
  public interface InitializeCallback {
    void onCompletion(boolean successful);
  }

  static FaceTecCustomization customization;
  static FaceTecCustomization lowLightCustomization;
  static FaceTecCustomization dynamicDimmingCustomization;
  static FaceTecAuditTrailType auditTrailType;

  private FaceTecSDK() {
  }

  public static void initializeInDevelopmentMode(Context context, String deviceKeyIdentifier, String publicEncryptionKey, InitializeCallback callback) {
    callback.onCompletion(false);
  }

  public static void initializeInProductionMode(Context context, String productionKeyText, String deviceKeyIdentifier, String publicEncryptionKey, InitializeCallback callback) {
    callback.onCompletion(false);
  }

  public static void setAuditTrailType(FaceTecAuditTrailType type) { auditTrailType = type; }

  public static void setCustomization(FaceTecCustomization value) { customization = value; }

  public static void setLowLightCustomization(FaceTecCustomization value) { lowLightCustomization = value; }

  public static void setDynamicDimmingCustomization(FaceTecCustomization value) { dynamicDimmingCustomization = value; }

  /** The X-User-Agent header value the server reads for a session. */
  public static String createFaceTecAPIUserAgentString(String sessionId) {
    return "facetec|sdk|android|" + android.os.Build.VERSION.RELEASE + "|" + sessionId;
  }
}
