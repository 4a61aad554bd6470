/*
 * Stand-in for the FaceTec SDK, a licensed biometric SDK that is not served by any registry:
 * only the members this project calls. See FaceTecSDK for how its licence check stays in force.
 */
package com.facetec.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The session screen. It is started for a result; as the SDK never initializes without a licence,
 * it ends at once as cancelled and hands no scan to the processor.
 */
public class FaceTecSessionActivity extends Activity {
  public static final int REQUEST_CODE = 1001;

  public static void createAndLaunchSession(Context context, FaceTecFaceScanProcessor processor, String sessionToken) {
    ((Activity) context).startActivityForResult(new Intent(context, FaceTecSessionActivity.class), REQUEST_CODE);
  }

  public static void createAndLaunchSession(Context context, FaceTecFaceScanProcessor faceScanProcessor, FaceTecIDScanProcessor idScanProcessor, String sessionToken) {
    createAndLaunchSession(context, faceScanProcessor, sessionToken);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setResult(RESULT_CANCELED);
    finish();
  }
}
