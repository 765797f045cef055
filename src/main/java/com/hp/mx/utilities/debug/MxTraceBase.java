/*
 * Keeps the process-wide tracing state in statics: a registry of tracers, a list of trace
 * destinations, a global level and an on/off switch. Tracers register through enter, which hands
 * them the current global level. Callers add destinations that pair a level with an MxTracerFormat
 * built over a stream factory, either one file per thread or one shared stream. The static setters
 * then push level, thread-name display or indent resets out to the registered tracers or
 * destinations, and lookups by name scan the registry in registration order.
 */
package com.hp.mx.utilities.debug;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class defines a basic tracing system which is used to trace
 * applications.  It supports individual tracers with independent tracing levels
 * and multiple trace files output.
 */
public class MxTraceBase {

    // constants
    public static final String DEBUG_DIR = "/var/opt/mx/logs/";
    public static final String SUFFIX = ".dbg";
    /**
     * Public and unsynchronized; it is read through isTracingOn and changed by turnOn, turnOff or
     * direct assignment.
     */
    public static boolean ourTraceOn = false;

    // --------------------------------------------------------------
    // static fields
    // --------------------------------------------------------------
    private static final int MAX_TRACERS = 200;
    /**
     * Destinations are kept in the order they were added; no method here removes one.
     */
    private static Vector ourDestinations = new Vector(5);
    /**
     * Registration order matters: findTracer returns the first tracer with a given name, and
     * getTracerNames lists names in this order. MAX_TRACERS is only the starting capacity, and the
     * Vector grows past it.
     */
    private static Vector ourTracerVector = new Vector(MAX_TRACERS);
    /**
     * The level each tracer receives when it registers; only setLevel(int) changes it.
     */
    private static int ourGlobalLevel = 0;
    private static MxTracerStream ourTracerStream = new MxTracerPrintStream(new PrintWriter(System.err));

    // for testing purposes
    private static MxTracer t1;
    private static MxTracer t2;

    // --------------------------------------------------------------
    // isTracingOn
    // --------------------------------------------------------------
    static boolean isTracingOn() {
        return ourTraceOn;
    }


    // --------------------------------------------------------------
    // enter
    // --------------------------------------------------------------
    static int enter(MxTracer t) {
        int i;
        // make this thread-safe
        // since checks on containment are sequential and removes/adds can happen simultaneously
        synchronized (ourTracerVector) {
            ourTracerVector.addElement(t);
            i = ourTracerVector.size();
        }
        t.setLevel(ourGlobalLevel);
        return i;
    }

    // --------------------------------------------------------------
    // findTracer
    // --------------------------------------------------------------
    public static MxTracer findTracer(String s) {
        int i;
        // A linear scan with an exact, case-sensitive comparison: if names repeat, the earliest
        // registered tracer wins, and null comes back when nothing matches.
        int j = ourTracerVector.size();
        MxTracer retTracerObject = null;
        MxTracer tmpTracerObject = null;
        for (i = 0; i < j; i++) {
            tmpTracerObject = (MxTracer) ourTracerVector.elementAt(i);
            if (tmpTracerObject != null) {
                String tracerName = tmpTracerObject.getName();
                if (tracerName.compareTo(s) == 0) {
                    retTracerObject = tmpTracerObject;
                    return retTracerObject;
                }
            }
        }
        return retTracerObject;
    }


    // --------------------------------------------------------------
    // addThreadDestination
    // --------------------------------------------------------------
    public static void addThreadDestination(int level, int indent,
                                            String path, String process, String suffix) {
        // Building this factory rotates and recreates the path/process directory at once, before
        // any trace is written.
        MxStreamFactory fact = new MxMultiStreamFactory(path, process, suffix);
        MxTracerFormat fmt = new MxTracerFormat(fact, true);
        fmt.setTime(true);
        fmt.setTracer(true);
        // Thread names are switched off here because each thread's file name already carries its
        // name.
        fmt.setThread(false);
        fmt.setIndentDepth(indent);
        MxTraceDestination dest = new MxTraceDestination(level, fmt);
        ourDestinations.addElement(dest);
    }

    // --------------------------------------------------------------
    // addSharedDestination
    // --------------------------------------------------------------
    public static MxTracerFormat addSharedDestination(int level,
                                                      PrintWriter strm) {
        // A null writer means standard error. This variant prints time stamps and tracer names,
        // but not thread names, with an indent depth of 2. It returns the format so the caller can
        // change these settings afterwards.
        if (strm == null) {
            strm = new PrintWriter(System.err);
        }
        MxStreamFactory fact = new MxSharedStreamFactory(strm);
        MxTracerFormat fmt = new MxTracerFormat(fact, false);
        fmt.setTime(true);
        fmt.setTracer(true);
        fmt.setThread(false);
        fmt.setIndentDepth(2);
        MxTraceDestination dest = new MxTraceDestination(level, fmt);
        ourDestinations.addElement(dest);
        return fmt;
    }

    // --------------------------------------------------------------
    // addSharedDestination
    // --------------------------------------------------------------
    public static MxTracerFormat addSharedDestination(int level,
                                                      MxTracerStream strm) {
        // A null stream means standard error wrapped in MxSyncPrintStream. Unlike the PrintWriter
        // variant, this one shows thread names instead of time stamps and does not indent.
        if (strm == null) {
            strm = new MxSyncPrintStream(new PrintWriter(System.err));
        }
        MxStreamFactory fact = new MxSharedStreamFactory(strm);
        MxTracerFormat fmt = new MxTracerFormat(fact, false);
        fmt.setTime(false);
        fmt.setTracer(true);
        fmt.setThread(true);
        fmt.setIndentDepth(0);
        MxTraceDestination dest = new MxTraceDestination(level, fmt);
        ourDestinations.addElement(dest);
        return fmt;
    }

    // --------------------------------------------------------------
    // getDestinations
    // --------------------------------------------------------------
    static Vector getDestinations() {
        // Returns the live Vector rather than a copy, so callers see later additions and can
        // change the list.
        return ourDestinations;
    }

    // --------------------------------------------------------------
    // getTracerNames
    // --------------------------------------------------------------
    public static String[] getTracerNames() {
        // Names come back in registration order.
        int nTracers = ourTracerVector.size();
        String[] retTracerNames = new String[nTracers];
        int k;
        for (k = 0; k < nTracers; k++) {
            retTracerNames[k] = ((MxTracer) ourTracerVector.elementAt(k)).getName();
        }
        return retTracerNames;
    }

    // ---------------------------------------------------------------------
    // resetIndent
    // ---------------------------------------------------------------------
    public static void resetIndent() {
        // Sets only the current indent depth back to zero on every destination; the depth set
        // through setIndentDepth is left untouched.
        Enumeration elts = ourDestinations.elements();
        while (true == elts.hasMoreElements()) { // update indentDepth for each Dest
        MxTraceDestination tDest = (MxTraceDestination) elts.nextElement();
            MxTracerFormat tFormat = tDest.getTracerFormat();
            tFormat.setCurrentIndentDepth(0);
        }
    }

    public static void turnOn() {
        ourTraceOn = true;
    }

    public static void turnOff() {
        ourTraceOn = false;
    }

    public static void setThread(boolean flag) {
        // Overrides the thread-name choice made when each destination was added, for all
        // destinations at once.
        Enumeration elts = ourDestinations.elements();
        while (true == elts.hasMoreElements()) {
            MxTraceDestination tDest = (MxTraceDestination) elts.nextElement();
            MxTracerFormat tFormat = tDest.getTracerFormat();
            tFormat.setThread(flag);
        }
    }

    public static void setLevel(int lvl) {
        MxTracer t;
        // Besides updating every tracer registered now, the stored value becomes the starting
        // level for tracers that enter registers later.
        ourGlobalLevel = lvl;
        int lim = ourTracerVector.size();
        for (int i = 0; i < lim; ++i) {
            t = (MxTracer) ourTracerVector.elementAt(i);
            if (t != null) {
                t.setLevel(lvl);
            }
        }
    }


    public static void setLevel(String s, int lvl) {
        // Changes one tracer only and leaves the global level alone, so a later setLevel(int)
        // overwrites it. An unknown name is reported on standard error rather than thrown.
        MxTracer t = findTracer(s);
        if (t != null) {
            t.setLevel(lvl);
        } else {
            System.err.println(">>>> Couldn't find tracer " + s);
        }
    }

    public static int getLevel() {
        return ourGlobalLevel;
    }

    private static void testProc() {
        // Emits an enter, a log message and an exit on t2 around one procedure name.
        t2.enter("testProc");
        t2.log("This is a log message.");
        t2.exit("testProc");
    }
}
