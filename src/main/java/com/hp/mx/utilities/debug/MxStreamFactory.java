package com.hp.mx.utilities.debug;

/**
 * Gives the trace stream a thread writes to.
 */
public interface MxStreamFactory {

    /**
     * Called for each new writing thread, or only once when the format shares one stream.
     */
    public MxTracerStream create(Thread thr);
}
