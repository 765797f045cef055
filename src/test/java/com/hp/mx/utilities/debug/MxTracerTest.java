/*
 * Tracers are switched by name and level through MxTraceBase, and all of them write to one shared
 * StringWriter registered once for the class. After each test the buffer is emptied and tracing is
 * turned off globally, so every test starts from the same state whatever the order. The tests
 * check which messages reach the writer, and in what format.
 */
package com.hp.mx.utilities.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tracers switched by name through MxTraceBase, as the daemon debug interface (mxdebug) does,
 * writing to a shared destination.
 */
public class MxTracerTest {

    /**
     * Static because the destination is registered only once; every test reads and clears the same
     * buffer.
     */
    private static StringWriter ourOut = new StringWriter();

    @BeforeClass
    public static void addDestination() {
        MxTracerFormat fmt = MxTraceBase.addSharedDestination(100, new PrintWriter(ourOut));
        // Without time stamps, lines can be compared exactly, as in "TracerIndent: enter method".
        fmt.setTime(false);
    }

    @After
    public void clear() {
        // The buffer is emptied in place because the destination keeps writing to this same
        // writer.
        ourOut.getBuffer().setLength(0);
        MxTraceBase.turnOff();
    }

    @Test
    public void tracerSwitchedOnByNameWritesAndOneSwitchedOffDoesNot() {
        // Both tracers are created before findTracer looks them up by these names.
        MxTracer on = new MxTracer("TracerOn");
        MxTracer off = new MxTracer("TracerOff");
        MxTraceBase.turnOn();
        MxTraceBase.findTracer("TracerOn").setLevel(1);
        MxTraceBase.findTracer("TracerOff").setLevel(0);

        on.log("from the tracer that is on");
        off.log("from the tracer that is off");

        String out = ourOut.toString();
        assertTrue(out, out.indexOf("TracerOn: from the tracer that is on") >= 0);
        assertFalse(out, out.indexOf("TracerOff") >= 0);
    }

    @Test
    public void traceOffSilencesTracersThatAreOnButNotPanic() {
        MxTracer t = new MxTracer("TracerGlobal");
        MxTraceBase.setLevel("TracerGlobal", 1);
        // The level stays at 1, but global tracing is off, so only panic output is expected to get
        // through.
        MxTraceBase.turnOff();

        t.error("an error");
        t.panic("a panic");

        String out = ourOut.toString();
        assertFalse(out, out.indexOf("an error") >= 0);
        assertTrue(out, out.indexOf("PANIC: a panic") >= 0);
    }

    @Test
    public void fineNeedsLevel15AndIsFormattedOnlyThen() {
        // The tracer built from the class is then addressed as "MxTracerTest" by setLevel.
        MxTracer t = new MxTracer(MxTracerTest.class);
        MxTraceBase.turnOn();
        t.setLevel(1);
        t.fine("value {0}", "one");
        // An empty buffer shows that level 1 writes nothing for fine.
        assertEquals("", ourOut.toString());

        MxTraceBase.setLevel("MxTracerTest", 15);
        t.fine("value {0}", "two");
        assertTrue(ourOut.toString(), ourOut.toString().indexOf("MxTracerTest: value two") >= 0);
    }

    @Test
    public void linesBetweenEnterAndExitAreIndented() {
        MxTracer t = new MxTracer("TracerIndent");
        MxTraceBase.turnOn();
        t.setLevel(1);

        t.enter("method");
        t.log("inside");
        t.exit("method");

        // Splitting on an optional CR makes the check work with either line separator.
        String[] lines = ourOut.toString().split("\\r?\\n");
        assertEquals("TracerIndent: enter method", lines[0]);
        // Lines between enter and exit get two extra spaces, and "exit" is padded to the width of
        // "enter".
        assertEquals("TracerIndent:   inside", lines[1]);
        assertEquals("TracerIndent: exit  method", lines[2]);
    }
}
