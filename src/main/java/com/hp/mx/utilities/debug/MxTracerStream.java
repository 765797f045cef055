package com.hp.mx.utilities.debug;

/**
 * A stream that trace lines are written to, one whole line per call.
 */
public interface MxTracerStream {

    /**
     * Writes one trace line and flushes it, so nothing is lost when the process stops.
     */
    public void println(String line);
}
