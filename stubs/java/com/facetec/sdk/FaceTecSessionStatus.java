/*
 * Stand-in for the FaceTec SDK, a licensed biometric SDK that is not served by any registry:
 * only the members this project calls. See FaceTecSDK for how its licence check stays in force.
 */
package com.facetec.sdk;

/** Outcome of a session. */
public enum FaceTecSessionStatus { SESSION_COMPLETED_SUCCESSFULLY, USER_CANCELLED }
