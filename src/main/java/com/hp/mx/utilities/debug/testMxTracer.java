/*
 * Exercises three named tracers from main. A static initializer first opens a fixed debug file and
 * writes a creation header, reporting any I/O failure on standard error. Then main sends enter,
 * log and exit calls, including logs on tracers other than the one that entered, plus a level 21
 * message, before waiting for a key press.
 */
package com.hp.mx.utilities.debug;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;

public class testMxTracer {
    private static MxTracer DBGNodeMgr = new MxTracer("NodeManager");
    private static MxTracer DBGToolMgr = new MxTracer("ToolManager");
    private static MxTracer DBGUserMgr = new MxTracer("UserManager");
    private static String ourDebugPath = new String("/var/opt/muxplex/logs/DomainManager.dbg");
    private static FileOutputStream outStr;
    private static PrintWriter pw;

    static {
        try {

            DateFormat df = DateFormat.getDateTimeInstance();
            String t = df.format(new Date());

            // FileOutputStream without an append flag replaces any existing file at this path.
            outStr = new FileOutputStream(ourDebugPath);
            pw = new PrintWriter(outStr);

            pw.println(ourDebugPath + " created " + t);
        } catch (IOException e) {
            System.err.println("Oops I/O Exception: " + e.getMessage());
        }
    }

    public static void main(String[] args) {
        try {

            DBGNodeMgr.enter("proc1");
            DBGNodeMgr.log("A Log trace");
            DBGNodeMgr.exit("proc1");

            DBGNodeMgr.enter("proc1");
            DBGToolMgr.log("A Log trace");
            DBGNodeMgr.exit("proc1");

            DBGNodeMgr.enter("proc1");
            DBGUserMgr.log("A Log trace");
            // The two-argument log passes an explicit level, 21, along with the message.
            DBGUserMgr.log(21, "A level 21 trace");

            DBGNodeMgr.exit("proc1");
            System.out.println("Press a key to quit.");
            // Blocks until a byte arrives on standard input, keeping the process alive until then.
            System.in.read();
        } catch (IOException e) {
            System.out.println("Oops I/O Exception: " + e.getMessage());
        }

    }

}
