package mx.com.bradanex.bn3.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "mx.com.bradanex.bn3.app";
  public static final String BUILD_TYPE = "ci";
  public static final String FLAVOR = "bn3Prod";
  public static final int VERSION_CODE = 526;
  public static final String VERSION_NAME = "2.40.1";
  public static final String ENV = "prod";
  public static final String AMPLITUDE_KEY = "YOUR_AMPLITUDE_KEY";
  public static final String CREDIT_DISABLED = "true";
  public static final String NOTIFICATIONS_DISABLED = "true";
  public static final String PPR_DISABLED = "false";
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = Boolean.parseBoolean("false");
  public static final boolean IS_HERMES_ENABLED = Boolean.parseBoolean("true");
  public static final boolean IS_EDGE_TO_EDGE_ENABLED = Boolean.parseBoolean("true");
}
