package com.hp.mx.utilities.debug;

/**
 * One place trace messages go to: the messages whose level is not above the destination's
 * level are written through its format.
 */
class MxTraceDestination {

    private int myLevel;
    private MxTracerFormat myFormat;

    MxTraceDestination(int level, MxTracerFormat fmt) {
        myLevel = level;
        myFormat = fmt;
    }

    MxTracerFormat getTracerFormat() {
        return myFormat;
    }

    /**
     * @param indentChange see {@link MxTracerFormat#write}
     */
    void write(int msgLevel, String tracerName, String text, int indentChange) {
        // Lower numbers are more urgent: at level 1 a destination takes entries, exits and
        // warnings but not fine (15) messages.
        if (msgLevel <= myLevel) {
            myFormat.write(tracerName, text, indentChange);
        }
    }
}
