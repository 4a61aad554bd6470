package com.evlaren.facetec.processors;

/**
 * A processor that runs one FaceTec session and keeps its outcome for the module to read once the
 * session activity returns.
 */
public abstract class Processor {
    public abstract boolean isSuccess();

    /** The server's raw response text, or "" before one arrives. */
    public abstract String getData();

    public abstract String getAuditTrailImage();
}
