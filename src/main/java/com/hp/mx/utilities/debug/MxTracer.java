package com.hp.mx.utilities.debug;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Vector;

/**
 * A named tracer; each class keeps one in a static field DEBUG and calls it at the entry and
 * exit of its methods and wherever it has something to report.
 * <p>
 * Every tracer registers itself with {@link MxTraceBase} under its name (the simple class name
 * for the Class constructor), where it can be listed and switched by name, e.g. through the
 * daemon debug interface (mxdebug). A tracer's level runs from 0 (off) to 100: a message is
 * written when tracing is turned on in {@link MxTraceBase}, and its level is not above the
 * tracer's level. The daemon switches a tracer on with level 1, which lets through the
 * method entry/exit, log, exception, error and warning traces; fine (15), finer (20) and
 * finest (40) traces need a higher level. Panic messages are always written.
 * <p>
 * Messages go to every destination of {@link MxTraceBase} whose level admits them; when none
 * has been added, a shared destination on standard error is added at the first message.
 * All the checks come before any text is built, so a tracer that is off costs a field read.
 */
public class MxTracer {

    // message levels
    private static final int LEVEL_PANIC = 0;
    /**
     * Tracers and destinations share this scale: one at level L admits messages of level L and
     * below, so higher numbers are more verbose.
     */
    private static final int LEVEL_ON = 1;
    private static final int LEVEL_FINE = 15;
    private static final int LEVEL_FINER = 20;
    private static final int LEVEL_FINEST = 40;
    private static final int LEVEL_MAX = 100;

    private static final String ENTER = "enter ";
    private static final String EXIT = "exit  ";
    private static final String EXCEPTION = "exception: ";
    private static final String PANIC = "PANIC: ";

    private String myName;
    /**
     * 0 is off; read on every call without locking, so a change from another thread may be seen
     * a little late.
     */
    private volatile int myLevel;

    /**
     * Creates a tracer named after the class without its package, e.g. "MxNodeManager".
     */
    public MxTracer(Class cls) {
        // lastIndexOf gives -1 for a class without a package, so the whole name is kept; a nested
        // class keeps its "Outer$Inner" form.
        this(cls.getName().substring(cls.getName().lastIndexOf('.') + 1));
    }

    /**
     * Creates a tracer with the given name and registers it; it starts at the level
     * {@link MxTraceBase} has for all tracers (0 until changed).
     */
    public MxTracer(String name) {
        myName = name;
        // myName is set before registering, since the tracer is registered and listed under its
        // name.
        MxTraceBase.enter(this);
    }

    public String getName() {
        return myName;
    }

    public int getLevel() {
        return myLevel;
    }

    /**
     * @param level 0 switches the tracer off; 1 to 100, the greater the number, the more
     *              verbose the tracer is
     */
    public void setLevel(int level) {
        // Not range-checked: a negative level acts like 0 and blocks everything but panic.
        myLevel = level;
    }

    /**
     * @return true when a message of the given level would be written
     */
    public boolean check(int msgLevel) {
        // Panic does not come through here, so neither the global switch nor a level of 0 stops
        // it.
        return MxTraceBase.isTracingOn() && msgLevel <= myLevel;
    }

    // ---------------------------------------------------------------------
    // method entry and exit; the traces between them are indented
    // ---------------------------------------------------------------------
    public void enter(String method) {
        if (check(LEVEL_ON)) {
            write(LEVEL_ON, ENTER + method, 1);
        }
    }

    public void exit(String method) {
        if (check(LEVEL_ON)) {
            write(LEVEL_ON, EXIT + method, -1);
        }
    }

    // ---------------------------------------------------------------------
    // messages
    // ---------------------------------------------------------------------
    public void log(String msg) {
        if (check(LEVEL_ON)) {
            write(LEVEL_ON, msg, 0);
        }
    }

    public void log(int level, String msg) {
        if (check(level)) {
            write(level, msg, 0);
        }
    }

    /**
     * @param fmt a java.text.MessageFormat pattern, filled in only when the message is written
     */
    public void log(int level, String fmt, Object... values) {
        if (check(level)) {
            // The check comes first, so a tracer that is off never runs MessageFormat or calls its
            // arguments' toString.
            write(level, format(fmt, values), 0);
        }
    }

    public void exception(Throwable ex) {
        if (check(LEVEL_ON)) {
            StringWriter text = new StringWriter();
            ex.printStackTrace(new PrintWriter(text));
            // trim drops the line break printStackTrace ends with, so the message is not followed
            // by an empty line.
            write(LEVEL_ON, EXCEPTION + text.toString().trim(), 0);
        }
    }

    public void exception(String msg) {
        if (check(LEVEL_ON)) {
            write(LEVEL_ON, EXCEPTION + msg, 0);
        }
    }

    public void severe(String msg) {
        // severe, error, warning and important all write at level 1 with no prefix, so their lines
        // look alike.
        log(LEVEL_ON, msg);
    }

    public void severe(String fmt, Object... values) {
        log(LEVEL_ON, fmt, values);
    }

    public void error(String msg) {
        log(LEVEL_ON, msg);
    }

    public void error(String fmt, Object... values) {
        log(LEVEL_ON, fmt, values);
    }

    public void warning(String msg) {
        log(LEVEL_ON, msg);
    }

    public void warning(String fmt, Object... values) {
        log(LEVEL_ON, fmt, values);
    }

    public void important(String msg) {
        log(LEVEL_ON, msg);
    }

    public void important(String fmt, Object... values) {
        log(LEVEL_ON, fmt, values);
    }

    public void fine(String msg) {
        log(LEVEL_FINE, msg);
    }

    public void fine(String fmt, Object... values) {
        log(LEVEL_FINE, fmt, values);
    }

    public void finer(String msg) {
        log(LEVEL_FINER, msg);
    }

    public void finer(String fmt, Object... values) {
        log(LEVEL_FINER, fmt, values);
    }

    public void finest(String msg) {
        log(LEVEL_FINEST, msg);
    }

    public void finest(String fmt, Object... values) {
        log(LEVEL_FINEST, fmt, values);
    }

    /**
     * Written whatever the tracer's level and the global switch are.
     */
    public void panic(String msg) {
        // Level 0 passes every destination whose level is 0 or more, even when the tracer is off.
        write(LEVEL_PANIC, PANIC + msg, 0);
    }

    public void panic(String fmt, Object... values) {
        write(LEVEL_PANIC, PANIC + format(fmt, values), 0);
    }

    public void panic(Throwable ex) {
        StringWriter text = new StringWriter();
        ex.printStackTrace(new PrintWriter(text));
        write(LEVEL_PANIC, PANIC + text.toString().trim(), 0);
    }

    // ---------------------------------------------------------------------
    // helpers
    // ---------------------------------------------------------------------

    /**
     * A pattern without values is written as given, so braces and quotes in plain text stay.
     */
    private static String format(String fmt, Object[] values) {
        if (values == null || values.length == 0) {
            // Without values MessageFormat is skipped, so the quote in "can't" is kept instead of
            // being taken as a quoting mark.
            return fmt;
        }
        try {
            return MessageFormat.format(fmt, values);
        } catch (IllegalArgumentException e) {
            // A bad pattern, e.g. an unclosed "{", is written raw rather than making the trace
            // call throw.
            return fmt;
        }
    }

    /**
     * Hands the message to every destination; indentChange is 1 after an entry, -1 before an
     * exit and 0 otherwise.
     */
    private void write(int level, String text, int indentChange) {
        Vector dests = MxTraceBase.getDestinations();
        synchronized (dests) {
            // Check and add happen under the vector's lock, so two threads writing first add only
            // one default destination.
            if (dests.isEmpty()) {
                MxTraceBase.addSharedDestination(LEVEL_MAX, (PrintWriter) null);
            }
        }
        // The loop runs without the lock; a destination added after n is read misses this message.
        int n = dests.size();
        for (int i = 0; i < n; i++) {
            ((MxTraceDestination) dests.elementAt(i)).write(level, myName, text, indentChange);
        }
    }
}
