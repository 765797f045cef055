package com.hp.mx.core.protocol.snmp.mibmgr;

import com.hp.mx.utilities.MxPathProperty;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class MibLogFile {
    String logfileName;
    String dirPath;
    boolean  logfileEnabled = false;      // when true, write to log file
    BufferedWriter logfile = null;

    private FileWriter getFile(String filename) throws IOException {
        // An existing file of this name is deleted, so every run starts a fresh log.
        File myFile = new File (getLogDir()+filename);
        if (myFile.exists()) {
            myFile.delete(); // remove old file, create new one
            myFile = new File (getLogDir()+filename);  // recreate after delete
        }
        return new FileWriter (getLogDir()+filename);
    }

    private String getLogDir() {
        // The log directory of the install (LOG), with a trailing separator.
        return MxPathProperty.getExpandedPath("LOG") + File.separator;
    }

    private void openLogfile (String log)  {
        try {
              logfile = new BufferedWriter(getFile(log));
        } catch (IOException e) {
            System.out.println("Ex in Log: "+e.toString());
        }
    }

    /**
     * Constructor: open a logfile.
     * @param logfile - name of file to open
     */
    public MibLogFile(String logfile)  {
        openLogfile (logfile);
    }

    public void writeLogEntry (String entry) {
        try {
            // Null entries are skipped; write errors are swallowed so logging never stops the
            // caller.
            if ((logfile != null) && (entry != null)) {
                logfile.write(entry, 0, entry.length());
                logfile.newLine();
            }
        } catch (IOException e) {
        }
    }

    public void closeLogfile () {
        try {
            // Does nothing if the file never opened or was already closed.
            if (logfile == null) {
                return;
            }
            logfile.flush();
	    logfile.close();
            logfile = null;
        } catch (IOException e) {
        }
    }


    public static void main ( String[] args ) {
        String logfile = "Compile.txt";
        MibLogFile mibLogFile = new MibLogFile(logfile);
        mibLogFile.invokedStandalone = true;
        mibLogFile.writeLogEntry("First line");
        mibLogFile.writeLogEntry("Second line");
        mibLogFile.closeLogfile();
    }

     //***** PRIVATE INSTANCE VARIABLES *****
    private boolean invokedStandalone = false;
}
