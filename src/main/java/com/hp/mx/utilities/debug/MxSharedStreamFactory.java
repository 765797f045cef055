package com.hp.mx.utilities.debug;

import java.io.PrintWriter;

/**
 * Stream factory that gives every thread the same stream.
 */
class MxSharedStreamFactory implements MxStreamFactory {

    private MxTracerStream myStream;

    /**
     * The writer is shared by all threads, so its lines are written under a lock.
     */
    MxSharedStreamFactory(PrintWriter writer) {
        myStream = new MxSyncPrintStream(writer);
    }

    /**
     * The given stream is shared as it is, so it must cope with calls from several threads.
     */
    MxSharedStreamFactory(MxTracerStream stream) {
        myStream = stream;
    }

    /**
     * thr is ignored. Every thread gets this one stream, so all trace output goes to the same
     * place.
     */
    public MxTracerStream create(Thread thr) {
        return myStream;
    }
}
