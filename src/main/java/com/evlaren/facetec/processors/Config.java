/*
 * Holds process-wide static settings that the processors share. load copies server and key values
 * from a React Native map, the initialize methods pass those keys to the SDK, and the processors
 * read baseUrl, keyId and userName when they build requests. Every field is static and mutable, so
 * load must run before initialization and before any session.
 */
package com.evlaren.facetec.processors;

import android.content.Context;

import com.facebook.react.bridge.ReadableMap;
import com.facetec.sdk.FaceTecCustomization;
import com.facetec.sdk.FaceTecSDK;

public class Config {
    public static int minimumScore = 8;
    public static String baseUrl = "";
    public static String keyId = "";
    public static String privateKey = "";
    public static String productionKey = "";
    public static String environment = "";

    /**
     * Each constant carries the map key that load looks up.
     */
    public enum Keys {
        minimumScore("minimumScore"),
        keyId( "keyId"),
        baseUrl("baseUrl"),
        privateKey("privateKey"),
        productionKey("productionKey"),
        environment("environment");

        private String value;

        Keys(String value)
        {
            this.value = value;
        }

        public String getValue()
        {
            return value;
        }
    }

    public static void load(ReadableMap body)
    {
        try {
            // Missing keys fall back to empty strings, 10 for minimumScore and "development" for
            // environment, and these replace the initial values.
            baseUrl = body.hasKey(Keys.baseUrl.getValue()) ? body.getString(Keys.baseUrl.getValue()) : "";
            keyId = body.hasKey(Keys.keyId.getValue()) ? body.getString(Keys.keyId.getValue()) : "";
            privateKey = body.hasKey(Keys.privateKey.getValue()) ? body.getString(Keys.privateKey.getValue()) : "";
            minimumScore = body.hasKey(Keys.minimumScore.getValue()) ? body.getInt(Keys.minimumScore.getValue()) : 10;
            productionKey = body.hasKey(Keys.productionKey.getValue()) ? body.getString(Keys.productionKey.getValue()) : "";
            environment = body.hasKey(Keys.environment.getValue()) ? body.getString(Keys.environment.getValue()) : "development";
        } catch (Exception e) { }
    }

    public static String groupName = "";
    public static String userName = "";
    public static String base64image_1 = "";
    public static String base64image_2 = "";
    public static boolean wasSDKConfiguredWithConfigWizard = false;
    /**
     * Built when the class is first used, from a default FaceTecCustomization.
     */
    public static FaceTecCustomization currentCustomization = retrieveConfigurationWizardCustomization();


    public static void initializeInDevelopmentMode(Context context, FaceTecSDK.InitializeCallback callback) {
        FaceTecSDK.initializeInDevelopmentMode(context, keyId, privateKey, callback);
    }

    /**
     * Reads the three key fields at call time, so values loaded later have no effect on an SDK
     * that is already initialized.
     */
    public static void initializeInProductionMode(Context context, FaceTecSDK.InitializeCallback callback) {
        FaceTecSDK.initializeInProductionMode(context, productionKey, keyId, privateKey, callback);
    }

    public static FaceTecCustomization retrieveConfigurationWizardCustomization() {
        FaceTecCustomization currentCustomization = new FaceTecCustomization();
        return currentCustomization;
    }
}
