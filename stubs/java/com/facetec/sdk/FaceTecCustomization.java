/*
 * Stand-in for the FaceTec SDK, a licensed biometric SDK that is not served by any registry:
 * only the members this project calls. See FaceTecSDK for how its licence check stays in force.
 */
package com.facetec.sdk;

import android.graphics.Typeface;

/** Look of a session: one holder per screen part, with the fields the app sets. */
public class FaceTecCustomization {
  public static String overrideResultScreenSuccessMessage = "";
  /**
   * In this stub each holder only keeps the values set on it and nothing here draws with them,
   * while the FaceTec SDK styles its session screens from such customization.
   */
  private final FaceTecOverlayCustomization overlay = new FaceTecOverlayCustomization();
  private final FaceTecFrameCustomization frame = new FaceTecFrameCustomization();
  private final FaceTecOvalCustomization oval = new FaceTecOvalCustomization();
  private final FaceTecGuidanceCustomization guidance = new FaceTecGuidanceCustomization();
  private final FaceTecIdScanCustomization idScan = new FaceTecIdScanCustomization();
  private final FaceTecResultScreenCustomization resultScreen = new FaceTecResultScreenCustomization();
  private final FaceTecOcrConfirmationCustomization ocrConfirmation = new FaceTecOcrConfirmationCustomization();
  private final FaceTecFeedbackCustomization feedback = new FaceTecFeedbackCustomization();
  private final FaceTecCancelButtonCustomization cancelButton = new FaceTecCancelButtonCustomization();

  public FaceTecOverlayCustomization getOverlayCustomization() { return overlay; }

  public FaceTecFrameCustomization getFrameCustomization() { return frame; }

  public FaceTecOvalCustomization getOvalCustomization() { return oval; }

  public FaceTecGuidanceCustomization getGuidanceCustomization() { return guidance; }

  public FaceTecIdScanCustomization getIdScanCustomization() { return idScan; }

  public FaceTecResultScreenCustomization getResultScreenCustomization() { return resultScreen; }

  public FaceTecOcrConfirmationCustomization getOcrConfirmationCustomization() { return ocrConfirmation; }

  public FaceTecFeedbackCustomization getFeedbackCustomization() { return feedback; }

  public FaceTecCancelButtonCustomization getCancelButtonCustomization() { return cancelButton; }

  public static class FaceTecOverlayCustomization {
    public boolean showBrandingImage;
  }

  public static class FaceTecFrameCustomization {
    public int borderWidth;
  }

  public static class FaceTecOvalCustomization {
    public int strokeColor;
    public int progressColor1;
    public int progressColor2;
    public int strokeWidth;
  }

  public static class FaceTecGuidanceCustomization {
    public int backgroundColors;
    public int foregroundColor;
    public int buttonBackgroundNormalColor;
    public int buttonBackgroundDisabledColor;
    public int buttonBackgroundHighlightColor;
    public int buttonTextNormalColor;
    public int buttonTextDisabledColor;
    public int buttonTextHighlightColor;
    public int retryScreenImageBorderColor;
    public int retryScreenOvalStrokeColor;
    public int buttonCornerRadius;
    public Typeface buttonFont;
    public Typeface subtextFont;
    public Typeface headerFont;
    public Typeface readyScreenHeaderFont;
    public Typeface readyScreenSubtextFont;
    public Typeface retryScreenHeaderFont;
    public Typeface retryScreenSubtextFont;
    public int cameraPermissionsScreenImage;
  }

  public static class FaceTecIdScanCustomization {
    public int selectionScreenBackgroundColors;
    public int selectionScreenForegroundColor;
    public int reviewScreenBackgroundColors;
    public int reviewScreenForegroundColor;
    public int reviewScreenTextBackgroundColor;
    public int captureScreenForegroundColor;
    public int captureScreenTextBackgroundColor;
    public int buttonBackgroundNormalColor;
    public int buttonBackgroundDisabledColor;
    public int buttonBackgroundHighlightColor;
    public int buttonTextNormalColor;
    public int buttonTextDisabledColor;
    public int buttonTextHighlightColor;
    public int captureScreenBackgroundColor;
    public int captureFrameStrokeColor;
    public Typeface buttonFont;
    public Typeface headerFont;
    public Typeface subtextFont;
  }

  public static class FaceTecResultScreenCustomization {
    public int backgroundColors;
    public int foregroundColor;
    public int activityIndicatorColor;
    public int uploadProgressFillColor;
    public int uploadProgressTrackColor;
    public int resultAnimationForegroundColor;
    public int resultAnimationBackgroundColor;
    public Typeface messageFont;
  }

  public static class FaceTecOcrConfirmationCustomization {
    public int buttonBackgroundNormalColor;
    public Typeface buttonFont;
    public Typeface mainHeaderFont;
  }

  public static class FaceTecFeedbackCustomization {
    public int backgroundColors;
    public int textColor;
    public Typeface textFont;
  }
}
