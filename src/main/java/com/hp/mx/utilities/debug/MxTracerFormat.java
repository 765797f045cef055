package com.hp.mx.utilities.debug;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Lays out the trace lines of one destination: optional time, thread and tracer name, then
 * the text indented by the depth of the enter/exit calls of the writing thread.
 */
public class MxTracerFormat {

    /**
     * What one thread writes to, and how far it is indented.
     */
    private static class ThreadState {
        MxTracerStream myStream;
        int myIndent;

        ThreadState(MxTracerStream stream) {
            myStream = stream;
        }
    }

    private MxStreamFactory myFactory;
    /**
     * true: each thread gets its own stream from the factory; false: all threads write to the
     * one stream the factory gives first.
     */
    private boolean myPerThread;
    private MxTracerStream mySharedStream;
    /**
     * Thread to ThreadState; weak keys, so the entries of ended threads go away.
     */
    private Map myThreads = new WeakHashMap();
    private boolean myTime;
    private boolean myTracer;
    private boolean myThread;
    /**
     * Spaces added after each enter and taken away at each exit.
     */
    private int myIndentDepth;
    /**
     * SimpleDateFormat is not thread-safe and this one is shared by all formats, hence the lock
     * around its use.
     */
    private static DateFormat ourTimeFmt = new SimpleDateFormat("HH:mm:ss.SSS");

    public MxTracerFormat(MxStreamFactory fact, boolean perThread) {
        myFactory = fact;
        myPerThread = perThread;
    }

    public void setTime(boolean flag) {
        myTime = flag;
    }

    public void setTracer(boolean flag) {
        myTracer = flag;
    }

    public void setThread(boolean flag) {
        myThread = flag;
    }

    public void setIndentDepth(int depth) {
        // 0 by default, so nothing is indented until set; a change applies from the next enter or
        // exit.
        myIndentDepth = depth;
    }

    /**
     * Sets the current indent of every thread, e.g. back to 0 after enter/exit calls went out
     * of step.
     */
    public void setCurrentIndentDepth(int indent) {
        synchronized (myThreads) {
            for (Iterator it = myThreads.values().iterator(); it.hasNext();) {
                ((ThreadState) it.next()).myIndent = indent;
            }
        }
    }

    /**
     * Writes one message of the current thread.
     *
     * @param indentChange 1 indents the lines after this one, -1 takes the indent back before
     *                     this line is written, 0 leaves it
     */
    void write(String tracerName, String text, int indentChange) {
        Thread thr = Thread.currentThread();
        ThreadState state;
        synchronized (myThreads) {
            state = (ThreadState) myThreads.get(thr);
            if (state == null) {
                // Under the lock, so the shared stream is made only once, for whichever thread
                // writes first.
                if (!myPerThread && mySharedStream == null) {
                    mySharedStream = myFactory.create(thr);
                }
                state = new ThreadState(myPerThread ? myFactory.create(thr) : mySharedStream);
                myThreads.put(thr, state);
            }
        }
        if (indentChange < 0) {
            // Taken back before writing, so an exit line lines up with its enter; clamped so a
            // surplus exit cannot go below 0.
            state.myIndent = Math.max(0, state.myIndent - myIndentDepth);
        }
        StringBuffer line = new StringBuffer();
        if (myTime) {
            synchronized (ourTimeFmt) {
                line.append(ourTimeFmt.format(new Date()));
            }
            line.append(' ');
        }
        if (myThread) {
            line.append('[').append(thr.getName()).append("] ");
        }
        if (myTracer) {
            line.append(tracerName).append(": ");
        }
        for (int i = 0; i < state.myIndent; i++) {
            line.append(' ');
        }
        line.append(text);
        state.myStream.println(line.toString());
        if (indentChange > 0) {
            // Added after writing, so the enter line stays at the outer indent; with depth 2 the
            // lines after it get 2 more spaces.
            state.myIndent += myIndentDepth;
        }
    }
}
