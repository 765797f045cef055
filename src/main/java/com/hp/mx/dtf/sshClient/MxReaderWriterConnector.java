/*
 * Copies text line by line from a reader to a print stream on a background thread, started by the
 * two-argument constructor, and shares a state object that callers poll or wait on. The copy loop
 * runs while the state is 1. It drops to 2 at end of input or on any exception, after which the
 * thread closes both streams and sets 3, so a wait for 3 means the streams are released. close()
 * sets 3 directly and interrupts the thread.
 */
package com.hp.mx.dtf.sshClient;

import com.hp.mx.utilities.debug.MxTracer;

import java.io.BufferedReader;
import java.io.PrintStream;

public class MxReaderWriterConnector {
    private static final MxTracer DEBUG = new MxTracer(MxReaderWriterConnector.class);
    
    private Thread myThread; 
    private MxReaderWriterConnectorState myState;
    private BufferedReader myReader;
    private PrintStream myWriter;
    
    /** Unstarted instance to be filled in later */    
    public MxReaderWriterConnector() {
        myState = new MxReaderWriterConnectorState();
    }
    
    /** Normal constructor */
    public MxReaderWriterConnector(BufferedReader r, PrintStream w) {
        myReader = r;
        myWriter = w;
        myThread = new Thread(new ConnectorThread());
        myState = new MxReaderWriterConnectorState();
        // state 1: copying
        myState.setValue(1);
        myThread.start();
    }
    
    public MxReaderWriterConnectorState getState() {
        return myState;
    }

    public synchronized void close() {
        final String METHOD_NAME= "close()"; 
        DEBUG.enter(METHOD_NAME);
        // state 3: stopped
        myState.setValue(3);
        // myThread is null for instances built by the no-argument constructor.
        if (myThread != null) {
            // Setting 3 ends the copy loop at its next check, and the thread still runs its stream
            // cleanup.
            myThread.interrupt();
        }
        DEBUG.exit(METHOD_NAME);
    }

    private class ConnectorThread implements Runnable {
        public void run() {
            final String METHOD_NAME = "ConnectorThread.run()";
            DEBUG.enter(METHOD_NAME);
            while (myState.getValue() == 1) {
                try {
                    String line = myReader.readLine();
                    // A null line is end of stream, as when the child process closes its output.
                    if (null == line) {
                        // state 2: input exhausted
                        myState.setValue(2);
                        DEBUG.finest("Received null -- setting state to "+ myState);
                    } else {
                        myWriter.println(line);
                    }
                }catch (Exception e) {
                    DEBUG.exception(e);
                    myState.setValue(2);
                    DEBUG.finest("Caught exception -- setting state to "+ myState);
                }
            }
            try {
                if (myWriter != null) {
                    myWriter.close();
                }
            } catch (Exception e) {
            }
            try {
                if (myReader != null) {
                    myReader.close();
                }
            } catch (Exception e) {
            } finally {
                // Kept in finally so 3 is set even if closing fails, since waiters such as
                // MxLocalToolRunner loop until they see 3.
                myState.setValue(3);
                DEBUG.exit(METHOD_NAME);
            }
        }
    }
}
