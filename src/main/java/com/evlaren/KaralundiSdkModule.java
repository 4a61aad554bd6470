/*
 * Bridges the FaceTec face-scan SDK to React Native JavaScript. initialize applies the theme and
 * forces an English locale, loads Config from the JS map, and starts SDK initialization in the
 * chosen environment. Each flow method (liveness, enrollment, authenticate, photoIDMatch) stores
 * its promise in facetecPromise, fetches a session token over HTTP and builds a processor with it.
 * The activity-result listener registered in the constructor reads latestProcessor and settles
 * facetecPromise. Because facetecPromise, latestProcessor and the static Config fields are shared,
 * initialize must run before any flow, and only one call can be pending at a time.
 */
package com.evlaren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facetec.sdk.FaceTecAuditTrailType;
import com.facetec.sdk.FaceTecCancelButtonCustomization;
import com.facetec.sdk.FaceTecCustomization;
import com.facetec.sdk.FaceTecSDK;
import com.evlaren.facetec.processors.AuthenticateProcessor;
import com.evlaren.facetec.processors.Config;
import com.evlaren.facetec.processors.EnrollmentProcessor;
import com.evlaren.facetec.processors.LivenessCheckProcessor;
import com.evlaren.facetec.processors.NetworkingHelpers;
import com.evlaren.facetec.processors.PhotoIDMatchProcessor;
import com.evlaren.facetec.processors.Processor;
import com.evlaren.utils.FaceTecAPI;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class KaralundiSdkModule extends ReactContextBaseJavaModule {
  /**
   * Assigned only inside a session-token callback, so it stays at the previous processor until the
   * token request succeeds. The activity-result listener reads it to build the JS result.
   */
  public Processor latestProcessor;
  /**
   * Holds the single pending promise. Every entry point overwrites it, so if a second call starts
   * before the first finishes, the listener and token errors settle only the newer promise and the
   * older one is never settled.
   */
  public Promise facetecPromise = null;
  /**
   * Reparsed from the processor's data on every activity result. It is null when that data is not
   * valid JSON.
   */
  JSONObject latestServerResult;
  public static final int RESULT_OK = Activity.RESULT_OK;
  private int PICK_IMAGE_REQUEST = 1;
  /**
   * The listener is registered once for the module's lifetime and is shared by every flow.
   */
  KaralundiSdkModule(ReactApplicationContext context) {
    super(context);
    context.addActivityEventListener(new BaseActivityEventListener() {
      @Override
      public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not checked. Once any processor exists, every activity
        // result is reported through the current facetecPromise, including results from activities
        // unrelated to FaceTec.
        if(latestProcessor == null)return;
        WritableMap result = new WritableNativeMap();
        result.putBoolean("success", latestProcessor.isSuccess());
        result.putString("auditTrailImage", latestProcessor.getAuditTrailImage());
        result.putString("response",latestProcessor.getData());
        // If parsing fails, the raw string is still sent under "response" and the promise resolves
        // instead of rejecting.
        try { latestServerResult = new JSONObject(latestProcessor.getData()); } catch (Exception e) { latestServerResult = null; }
        try {
          // Only a non-empty errorMessage rejects. For example, {"errorMessage":"x"} rejects with
          // "x", while {"errorMessage":""} or a body without that key resolves with the full
          // result map.
          if(latestServerResult != null && latestServerResult.has("errorMessage") && !latestServerResult.getString("errorMessage").isEmpty()){
            facetecPromise.reject( "ERROR",latestServerResult.getString("errorMessage"));
            return;
          }
          facetecPromise.resolve(result);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });
  }

  @Override

  public String getName() {
    // React Native exposes the module to JavaScript under this name, as
    // NativeModules.KaralundiSdk.
    return "KaralundiSdk";
  }

  @ReactMethod
  public void initializeInDevelopmentMode(final FaceTecSDK.InitializeCallback callback) {
    // Called by initialize with the callback it builds. The SDK reports success or failure through
    // that callback, not through a promise.
    Config.initializeInDevelopmentMode(getCurrentActivity(), callback);
  }

  @ReactMethod
  public void initializeInProductionMode(final FaceTecSDK.InitializeCallback callback) {
    // The production license text arrives asynchronously. Config.productionKey must be stored
    // before Config.initializeInProductionMode runs, so both steps happen inside the callback.
    FaceTecAPI.getInitString(new FaceTecAPI.TokenCallback() {
      @Override
      public void onTokenReceived(String token) {
        Config.productionKey = token;
        Config.initializeInProductionMode(getCurrentActivity(), callback);
      }

      @Override
      public void onFailure(FaceTecAPI.APIException e) {
        // This rejects facetecPromise, which initialize has already set to its own promise, so a
        // license fetch failure reaches the initialize caller.
        facetecPromise.reject("ERROR", "Failed to obtain licenseText");
      }
    });
  }

  @ReactMethod
  public void initialize(final ReadableMap data, final Promise latestPromise) {
    try {
      // The theme runs first because getKaralundiTheme loads fonts through getCurrentActivity().
      // With no current activity the call throws, and the catch below rejects the promise.
      initializeKaralundiTheme();
      facetecPromise = latestPromise;

      FaceTecSDK.setAuditTrailType(FaceTecAuditTrailType.HEIGHT_640);
      // Config.load fills environment and the other static settings that the lines below and
      // getSessionToken read.
      Config.load(data);

      FaceTecSDK.InitializeCallback initializationCallback = new FaceTecSDK.InitializeCallback() {
        @Override
        public void onCompletion(boolean successful) {
          if (successful) {
            WritableMap values = Arguments.createMap();
            Log.d("FaceTecSDKSampleApp", "Initialization Successful.");
            values.putBoolean("success", true);
            latestPromise.resolve(values);
          } else {
            latestPromise.reject("ERROR", "Error al inicializar");
          }
        }
      };
      
      // The environment string must match exactly. For example, "Production" falls through to the
      // "Invalid environment" rejection, and a null environment throws here and is rejected by the
      // catch.
      if (Config.environment.equals("production")) {
        initializeInProductionMode(initializationCallback);
      } else if (Config.environment.equals("development")) {
        initializeInDevelopmentMode(initializationCallback);
      } else {
        latestPromise.reject("ERROR", "Invalid environment");
      }

      // This runs right after initialization is started, not after it completes. On the production
      // path the SDK initializes later, inside the license callback.
      FaceTecSDK.setCustomization(Config.currentCustomization);
    } catch (Exception e) {
      Log.e("Initialization error", e.getMessage());
      latestPromise.reject("ERROR", e.getMessage());
    }
  }

  @ReactMethod
  public void liveness(Promise latestPromise){
    // Liveness needs no user identifier, so unlike the other flows it does not touch
    // Config.userName.
    this.facetecPromise = latestPromise;
    getSessionToken(new TokenCallback() {
      public void onTokenReceived(String sessionToken) {
        latestProcessor = new LivenessCheckProcessor(sessionToken, getCurrentActivity());
      }
    });
  }

  @ReactMethod
  public void enrollment(ReadableMap data, Promise latestPromise) {
    try {
      this.facetecPromise = latestPromise;
      final String externalID = data.getString("externalDatabaseRefID");
      // A missing deleteEnrollment key defaults to false.
      boolean deleteEnrollment = (data.hasKey("deleteEnrollment"))?data.getBoolean("deleteEnrollment"):false;
      // Both null and "" reject with the same message before any network call is made.
      if (externalID == null || externalID.isEmpty()) {
        latestPromise.reject("ERROR", "Identificador de usuario vacio");
        return;
      }

    // The identifier is stored in shared static Config before the token request starts, so a later
    // flow call overwrites it even while this one is still pending.
    Config.userName = externalID;
    getSessionToken(new TokenCallback() {
      public void onTokenReceived(String sessionToken) {
        latestProcessor = new EnrollmentProcessor(sessionToken, getCurrentActivity(),deleteEnrollment);
      }
    });
    } catch (Exception e) {
      latestPromise.reject("ERROR", "Unknown error");
    }
  }

  @ReactMethod
  public void authenticate(ReadableMap data, Promise latestPromise) {
    // Follows the same steps as enrollment but has no try block, so an exception while reading
    // data is not turned into a rejection here.
    this.facetecPromise = latestPromise;
    final String externalID = data.getString("externalDatabaseRefID");
    if (externalID == null || externalID.isEmpty()) {
      latestPromise.reject("ERROR", "Identificador de usuario vacio");
      return;
    }
    Config.userName = externalID;
    getSessionToken(new TokenCallback() {
      public void onTokenReceived(String sessionToken) {
        latestProcessor = new AuthenticateProcessor(sessionToken, getCurrentActivity());
      }
    });
  }

  @ReactMethod
  public void photoIDMatch(ReadableMap data, Promise latestPromise) {
    // Follows the same pattern as authenticate. Only the processor type constructed in the
    // callback differs.
    this.facetecPromise = latestPromise;
    final String externalID = data.getString("externalDatabaseRefID");
    if (externalID == null || externalID.isEmpty()) {
      latestPromise.reject("ERROR", "Identificador de usuario vacio");
      return;
    }
    Config.userName = externalID;
    getSessionToken(new TokenCallback() {
      public void onTokenReceived(String sessionToken) {
        latestProcessor = new PhotoIDMatchProcessor(sessionToken, getCurrentActivity());
      }
    });
  }

  /**
   * Reads the whole file into memory and returns standard Base64 text, 4 characters for every 3
   * input bytes with padding, so 10 bytes become 16 characters. An IOException returns null
   * instead of throwing.
   */
  private static String encodeFileToBase64Binary(File file) {
    try (FileInputStream fis = new FileInputStream(file)) {
      // The cast limits this to files under 2 GB. readFully keeps reading until the buffer is full.
      byte[] bytes = new byte[(int) file.length()];
      new DataInputStream(fis).readFully(bytes);
      return new String(Base64.getEncoder().encode(bytes), "UTF-8");
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Carries only the success path. Every failure in getSessionToken rejects facetecPromise
   * directly and never calls this.
   */
  interface TokenCallback {void onTokenReceived(String sessionToken);}

  /**
   * This runs on OkHttp's background thread. The callback only fires when the JSON response
   * contains a sessionToken. Any other response, or a failed request that was not cancelled,
   * rejects the stored promise.
   */
  public void getSessionToken(final TokenCallback tokenRequestCallback) {
    // Config.keyId and Config.baseUrl must already be set by Config.load. The path is appended as
    // given, so a baseUrl ending in "/" produces a double slash.
    Request request = new Request.Builder()
    .header("X-Device-Key", Config.keyId)
    .header("X-User-Agent", FaceTecSDK.createFaceTecAPIUserAgentString(""))
    .url(Config.baseUrl + "/session-token")
    .get()
    .build();

    OkHttpClient client = NetworkingHelpers.getApiClient();
    client.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        Log.d("FaceTecSDKSampleApp", "Exception raised while attempting HTTPS call.");

        // A cancelled call is recognised by comparing its exception message, and it returns
        // without rejecting, which leaves the promise pending.
        if (NetworkingHelpers.OK_HTTP_RESPONSE_CANCELED.equals(e.getMessage()))
          return;
        facetecPromise.reject("ERROR", "error al obtener session token");
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        // The HTTP status code is never checked. An error status whose body still holds a
        // sessionToken succeeds, and any body without one rejects.
        String responseString = response.body().string();
        response.body().close();
        try {
          Log.i("FaceTec", "Session token response received");
          JSONObject responseJSON = new JSONObject(responseString);

          if (responseJSON.has("sessionToken")) {
            // The callback, and so the processor constructor, runs on OkHttp's background thread,
            // not on the UI thread.
            tokenRequestCallback.onTokenReceived(responseJSON.getString("sessionToken"));
          } else {
            facetecPromise.reject("ERROR", "error al obtener session token");
          }
        } catch (JSONException e) {
          e.printStackTrace();
          Log.d("FaceTecSDKSampleApp", "Exception raised while attempting to parse JSON result.");
          // Malformed JSON rejects the promise here, as does valid JSON that lacks a sessionToken
          // above.
          facetecPromise.reject("ERROR", "error al obtener session token");
        }
      }
    });
  }

  public static int getStatusBarHeight(Context context) {
      // Looks up the platform's own dimension by name. An identifier of 0 means it was not found,
      // and the method then returns 0 px.
      int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
      return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
  }

  public static int dpToPixel(int dp, Context context) {
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      // Converts dp to pixels against the 160 dpi baseline. For example, 20 dp at 480 dpi gives 20 *
      // 480 / 160 = 60 px. The integer math truncates, so 3 dp at 200 dpi gives 600 / 160 = 3, not
      // 3.75.
      return dp * metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
  }

  public void initializeKaralundiTheme(){
    // The React application context is captured here so overrideLanguage changes that context's
    // resources, not the activity's.
    ReactApplicationContext context = this.getReactApplicationContext();
    // Initialize Customizations.
    Config.currentCustomization = getKaralundiTheme();
    // The same customization object is used for normal, low-light and dynamic-dimming modes, so
    // all three look alike.
    FaceTecSDK.setCustomization(Config.currentCustomization);
    FaceTecSDK.setLowLightCustomization(Config.currentCustomization);
    FaceTecSDK.setDynamicDimmingCustomization(Config.currentCustomization);
    overrideLanguage(context);
  }

  /**
   * Forces English resources on the given context whatever the device locale is. Only resources
   * resolved through this context afterwards are affected.
   */
  public void overrideLanguage(Context context) {
    Locale locale = new Locale("en");
    Configuration configuration = context.getResources().getConfiguration();
    configuration.setLocale(locale);
    context.getResources().updateConfiguration(configuration,context.getResources().getDisplayMetrics());
    context.getResources().updateConfiguration(configuration,
            context.getResources().getDisplayMetrics());
  }

  public FaceTecCustomization getKaralundiTheme(){
    // Builds a new customization object on each call. Nothing is cached between calls.
    FaceTecCustomization currentCustomization = new FaceTecCustomization();
    int karalundiDefaultBlue = Color.parseColor("#00AEC7");
    // A dark grey, used as the text colour on white backgrounds.
    int karalundiDarkGrey = Color.parseColor("#333333");
    // This darker shade is used for pressed (highlight) buttons.
    int karalundiDefaultBlue75 = Color.parseColor("#007D8F");
    // This lighter shade is used for disabled buttons.
    int karalundiDefaultBlue50 = Color.parseColor("#70BFC9");
    // createFromAsset throws if the font file is missing from the app's assets, and initialize's
    // catch turns that into a rejection.
    Typeface montserrat_bold = Typeface.createFromAsset(this.getCurrentActivity().getAssets(),
    "fonts/montserrat_bold.ttf");
    Typeface montserrat_medium = Typeface.createFromAsset(this.getCurrentActivity().getAssets(),
    "fonts/montserrat_medium.ttf");
    Typeface montserrat_regular = Typeface.createFromAsset(this.getCurrentActivity().getAssets(),
    "fonts/montserrat_regular.ttf");

    // Overlay Customization
    currentCustomization.getOverlayCustomization().showBrandingImage = false;

    // Customize the Close Button on the FaceTec UI.
    currentCustomization.getCancelButtonCustomization().setLocation(FaceTecCancelButtonCustomization.ButtonLocation.CUSTOM);
    currentCustomization.getCancelButtonCustomization().setCustomLocation(new Rect(24, 24, 20, 20));

    // Frame Customization
    currentCustomization.getFrameCustomization().borderWidth = 0;

    // Oval Customization
    currentCustomization.getOvalCustomization().strokeColor = karalundiDefaultBlue;
    currentCustomization.getOvalCustomization().progressColor1 = karalundiDefaultBlue;
    currentCustomization.getOvalCustomization().progressColor2 = karalundiDefaultBlue;
    // A stroke width of 4 applies to the oval outline whose colours are set above.
    currentCustomization.getOvalCustomization().strokeWidth = 4;

    // Guidance Customization
    currentCustomization.getGuidanceCustomization().backgroundColors = Color.WHITE;
    // Dark grey text on the white guidance background set just above.
    currentCustomization.getGuidanceCustomization().foregroundColor = karalundiDarkGrey;
    currentCustomization.getGuidanceCustomization().buttonBackgroundNormalColor = karalundiDefaultBlue;
    currentCustomization.getGuidanceCustomization().buttonBackgroundDisabledColor = karalundiDefaultBlue50;
    currentCustomization.getGuidanceCustomization().buttonBackgroundHighlightColor = karalundiDefaultBlue75;
    currentCustomization.getGuidanceCustomization().buttonTextNormalColor = Color.WHITE;
    currentCustomization.getGuidanceCustomization().buttonTextDisabledColor = Color.WHITE;
    currentCustomization.getGuidanceCustomization().buttonTextHighlightColor = Color.WHITE;
    currentCustomization.getGuidanceCustomization().retryScreenImageBorderColor = karalundiDefaultBlue;
    currentCustomization.getGuidanceCustomization().retryScreenOvalStrokeColor = karalundiDefaultBlue;

    // A radius of 25 rounds the guidance buttons, which use the medium font set below.
    currentCustomization.getGuidanceCustomization().buttonCornerRadius = 25;
    currentCustomization.getGuidanceCustomization().buttonFont = montserrat_medium;
    currentCustomization.getGuidanceCustomization().subtextFont = montserrat_regular;
    currentCustomization.getGuidanceCustomization().headerFont = montserrat_bold;
    currentCustomization.getGuidanceCustomization().readyScreenHeaderFont = montserrat_bold;
    currentCustomization.getGuidanceCustomization().readyScreenSubtextFont = montserrat_regular;
    currentCustomization.getGuidanceCustomization().retryScreenHeaderFont = montserrat_bold;
    currentCustomization.getGuidanceCustomization().retryScreenSubtextFont = montserrat_regular;
    // Refers to a drawable in this app's own resources, so the camera_icon image must exist in the
    // app module.
    currentCustomization.getGuidanceCustomization().cameraPermissionsScreenImage = R.drawable.camera_icon;

        // ////////////////////////////////////////////////////////////////////////////////
        // ID Scan Customization
        // ////////////////////////////////////////////////////////////////////////////////
        currentCustomization.getIdScanCustomization().selectionScreenBackgroundColors = Color.WHITE;
        currentCustomization.getIdScanCustomization().selectionScreenForegroundColor = karalundiDarkGrey;
        currentCustomization.getIdScanCustomization().reviewScreenBackgroundColors = Color.WHITE;
        // White review text stays readable because the text background below is blue, even though
        // the screen background is white.
        currentCustomization.getIdScanCustomization().reviewScreenForegroundColor = Color.WHITE;
        currentCustomization.getIdScanCustomization().reviewScreenTextBackgroundColor = karalundiDefaultBlue;
        currentCustomization.getIdScanCustomization().captureScreenForegroundColor = Color.WHITE;
        currentCustomization.getIdScanCustomization().captureScreenTextBackgroundColor = karalundiDefaultBlue;
        currentCustomization.getIdScanCustomization().buttonBackgroundNormalColor = karalundiDefaultBlue;
        currentCustomization.getIdScanCustomization().buttonBackgroundDisabledColor = karalundiDefaultBlue50;
        currentCustomization.getIdScanCustomization().buttonBackgroundHighlightColor = karalundiDefaultBlue75;
        currentCustomization.getIdScanCustomization().buttonTextNormalColor = Color.WHITE;
        currentCustomization.getIdScanCustomization().buttonTextDisabledColor = Color.WHITE;
        currentCustomization.getIdScanCustomization().buttonTextHighlightColor = Color.WHITE;
        currentCustomization.getIdScanCustomization().captureScreenBackgroundColor = Color.WHITE;
        currentCustomization.getIdScanCustomization().captureFrameStrokeColor = karalundiDefaultBlue;
        currentCustomization.getIdScanCustomization().buttonFont = montserrat_medium;
        currentCustomization.getIdScanCustomization().headerFont = montserrat_bold;
        currentCustomization.getIdScanCustomization().subtextFont = montserrat_regular;

        // ////////////////////////////////////////////////////////////////////////////////
        // Result Screen Customization
        // ////////////////////////////////////////////////////////////////////////////////
        currentCustomization.getResultScreenCustomization().backgroundColors = Color.WHITE;
        currentCustomization.getResultScreenCustomization().foregroundColor = karalundiDarkGrey;
        currentCustomization.getResultScreenCustomization().activityIndicatorColor = karalundiDefaultBlue;
        currentCustomization.getResultScreenCustomization().uploadProgressFillColor = karalundiDefaultBlue;
        currentCustomization.getResultScreenCustomization().uploadProgressFillColor = karalundiDefaultBlue;
        currentCustomization.getResultScreenCustomization().uploadProgressTrackColor = karalundiDefaultBlue;
        currentCustomization.getResultScreenCustomization().resultAnimationForegroundColor = Color.WHITE;
        currentCustomization.getResultScreenCustomization().resultAnimationBackgroundColor =karalundiDefaultBlue;
        currentCustomization.getResultScreenCustomization().messageFont = montserrat_regular;

        // ////////////////////////////////////////////////////////////////////////////////
        // OCR Confirmation Screen Customization
        // ////////////////////////////////////////////////////////////////////////////////
        currentCustomization.getOcrConfirmationCustomization().buttonBackgroundNormalColor = karalundiDefaultBlue;
        // Only the button background and two fonts are set for the OCR confirmation screen. Every
        // other value there keeps the SDK default.
        currentCustomization.getOcrConfirmationCustomization().buttonFont = montserrat_bold;
        currentCustomization.getOcrConfirmationCustomization().mainHeaderFont = montserrat_bold;

        // ////////////////////////////////////////////////////////////////////////////////
        // Feedback Customization
        // ////////////////////////////////////////////////////////////////////////////////
        currentCustomization.getFeedbackCustomization().backgroundColors = karalundiDefaultBlue;
        // White text on the blue feedback background set just above.
        currentCustomization.getFeedbackCustomization().textColor = Color.WHITE;
        currentCustomization.getFeedbackCustomization().textFont = montserrat_medium;
        // The caller stores this object in Config.currentCustomization and hands it to the SDK.
        return currentCustomization;
  }
}
