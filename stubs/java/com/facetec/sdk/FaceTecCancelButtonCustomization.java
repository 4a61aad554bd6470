/*
 * Stand-in for the FaceTec SDK, a licensed biometric SDK that is not served by any registry:
 * only the members this project calls. See FaceTecSDK for how its licence check stays in force.
 */
package com.facetec.sdk;

import android.graphics.Rect;

/** Where the session's cancel button sits. */
public class FaceTecCancelButtonCustomization {
  public enum ButtonLocation { TOP_LEFT, CUSTOM }

  private ButtonLocation location = ButtonLocation.TOP_LEFT;
  private Rect customLocation;

  public void setLocation(ButtonLocation location) { this.location = location; }

  public void setCustomLocation(Rect customLocation) { this.customLocation = customLocation; }
}
