package com.hp.slp;

import java.io.File;
import java.io.FileWriter;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Appends timestamped trace lines to a size-limited log, rolling over to a single backup, plus a
 * separate panic log that is never rotated.
 */
public class Logger
{
    /**
     * Maximum size of log before rollover, currently 1/2 meg
     */
    private static final int	MAX_LOG_SIZE = 500000;

    /**
     * Hex output flag
     */
    private static final boolean HEX_OUT = false;
    
    /**
     * Echo output to console flag
     */
    private static final boolean ECHO_OUT = false;
    
    /**
     * Panic log filename
     */
    private static final String PANIC_LOG = "logs/SlpPanic.log";
    
    /**
     * Traffic output setting
     */
    private boolean	m_traffic = true;

    /**
     * Verbose output setting
     */
    private boolean	m_verbose = true;
    
    /**
     * Output drop setting
     */
    private boolean	m_drops = true;

    /**
     * Output service registration flag
     */
    private boolean	m_traceReg = true;
    
    /**
     * PrintWriter stream open on output log file
     */
    public	PrintWriter	m_logFile = null;

    /**
     * Number of bytes written to current log file
     */
    private long	m_written;

    /**
     * Name of current logging file
     */
    private String	m_filename;
    
    
    /**
     * Open the default log.
     */
    public Logger()
    {
	// --- Load trace settings
	
		resetSettings();

	// --- Open/Append to Log file
	
		File f = new File("logs");
		// The default constructor creates "logs" only in the current directory; panic() also
		// writes there.
		if (!f.exists())
			f.mkdir();
	
	m_filename = "logs/Slp.log";

	m_logFile = openLog(m_filename);
    }


    /**
     * Open log on indicated file.
     */
    public Logger(String filename)
    {
	// --- Some null log file
	
	if (filename == null)
	    return;
	
	// --- Load trace settings
	
	resetSettings();

	// --- Open/Append to Log file
	
	m_filename = filename;
	m_logFile = openLog(filename);
    }

    public void resetSettings()
    {
		String prop;
	// --- Override defaults from system properties
	
		prop = System.getProperty("net.slp.traceDATraffic");
	// A property that is set but not "true", in any case, turns the option off; an unset property
	// keeps the default of on.
	if (prop!=null	) m_traffic = prop.equalsIgnoreCase("true");

		prop = System.getProperty("net.slp.traceMsg");
	if (prop!=null	) m_verbose = prop.equalsIgnoreCase("true");
		
		prop = System.getProperty("net.slp.traceDrop");
	if (prop!=null	) m_drops = prop.equalsIgnoreCase("true");
		
		prop = System.getProperty("net.slp.traceReg");
	if (prop!=null	) m_traceReg = prop.equalsIgnoreCase("true");
    }

    /**
     * Shuts down logger.
     */
    public synchronized void shutdown()
    {
	if (m_logFile == null)
	    return;

	// --- Log time stamped message to logfile
	
	logNewLine();
	// logPrintln adds its own time stamp; the date here is printed again in Date.toString form.
	logPrintln("shutdown - " + (new Date()).toString());
    }
    
    /**
     * Optionally, log packet traffic.
     */
    public synchronized void logTraffic(Packet packet, boolean inbound)
    {
	if (m_logFile == null)
	    return;

	// --- Off is off
	
	if (! m_traffic)
	    return;

	checkRollOver();
	
	// --- Insert blank line
	
	logNewLine();

	// --- Direction and content
	
	if (inbound)
	    logPrintln("(from): " + packet.toFormattedString());
	else
	    logPrintln("(to):   " + packet.toFormattedString());
    }

    /**
     * Optionally, indicate packet dropped.
     */
    public synchronized void logDrop(Packet packet, String reason)
    {
	if (m_logFile == null)
	    return;

	if (! m_drops)
	    return;
	checkRollOver();
	logNewLine();
	logPrintln("Dropping packet, " + reason);
	logPrintln("(drop): " + (packet == null ? "(null packet)" : packet.toFormattedString()));
    }
	
    /**
     * Optionally, indicate hex packet dropped.
     */
    public synchronized void logDrop(String hexString, String reason)
    {
	if (m_logFile == null)
	    return;

	if (! m_drops)
	    return;
	checkRollOver();
	logNewLine();
	logPrintln("Dropping packet, " + reason);
	logPrintln(hexString);
    }
    
    /**
     * Optionally, indicate a new or updated registration.
     */
    public synchronized void logRegistration(Service service, boolean fresh)
    {
	if (m_logFile == null)
	    return;

	if (! m_traceReg)
	    return;
	
	// --- Check for rollover
	
	checkRollOver();

	// --- Ensure on new line and contents
	
	logNewLine();
	if (fresh)
	    logPrintln("logRegistration: New " + service.getURL());
	else
	    logPrintln("logRegistration: Update " + service.getURL());
    }

    /**
     * Optionally, log message with date and time.
     */
    public synchronized void trace(String msg)
    {
	if (m_logFile == null)
	    return;

	if (! m_verbose)
	    return;
	
	checkRollOver();
	
	// --- Insert blank line
	
	logNewLine();
	
	// --- Time stamp and message
	
	logPrintln(msg);
    }


    /**
     * Non-optional log with guard against excessively large log.
     */
    public void panic(String msg, Throwable t)
    {
	panic(msg, t, null);
    }

    /**
     * Non-optional log with guard against excessively large log.
     */
    public synchronized void panic(String msg, Throwable t, String packet)
    {
	// --- Always append to a separate panic file for preservation
	try {
	    // Opened and closed on each call, so panic entries reach disk even if the main log is
	    // stdout or null.
	    PrintWriter out = new PrintWriter(new FileWriter(PANIC_LOG, true));
	    
	    // --- Time stamp and message
	    
	    String header = new String(formatTime(new Date()));
	    
	    // --- MM-DD-YY HH:MM:SS Panic - message, [stack trace]
	    
	    out.println("=========================================");
	    out.println(header + " Panic - " + msg);
	    if (t != null)
		t.printStackTrace(out);

		if (packet != null)
			out.println("\n" + packet);

	    out.close();
    
	}
	catch (Exception e){ }
	
	if (m_logFile == null)
	    return;

	
	// --- Check for rollover
	
	checkRollOver();
	
	// --- Insert blank line
	
	logNewLine();
	
	// --- Time stamp buffer adjust
	
	logPrintln("=================================================\n" + "Panic - " + msg + (t != null ? ", " + t : ""));
	// The second null check is always true here, since the method returned earlier when m_logFile
	// was null.
	if (t != null && m_logFile != null)
	    t.printStackTrace(m_logFile);
    
	logPrintln("=================================================");
    }


    /**
     * Roll over to new log when old is full.
     * <p>
     * Check if logging space is used up and recycle log file.
     */
    private synchronized void checkRollOver()
    {
	// --- Guard against lack of log file
	
	if (m_logFile == null)
	    return;
	
	// --- Still within quota, return

	if (m_written < MAX_LOG_SIZE)
	    return;

	// --- Roll the current log over to a backup file
	
	m_logFile.close();
	File f = new File(m_filename);
	
	// --- Get basename
	
	String basename = m_filename.substring(0, m_filename.length()-4);

	// --- Replace any previous backup
	
	File now = new File(basename + "-01" + ".log");
	// Only one backup is kept; the previous one is deleted first because renameTo may fail if the
	// target exists.
	if (now.exists())
	    now.delete();

	
	f.renameTo(now);
	m_logFile = openLog(m_filename);
    }


    /**
     * Format a time stamp.
     *
     */
    private String formatTime(Date d)
    {
	SimpleDateFormat formatter;
	formatter = new SimpleDateFormat("MM-dd-yy HH:mm:ss");
	return formatter.format(d);
    }

    /**
     * Open log for append and set quota emasure.
     *
     */
    private PrintWriter openLog(String filename)
    {
	PrintWriter log;
	
	// Size starts from the existing file length, so an append session keeps counting toward
	// rollover.
	m_written = 0;
	
	// --- Open log, falling back to stdout
	
	try {
	    File f = new File(filename);
	    if (f.exists())
		m_written = f.length();
	
	    log = new PrintWriter(new FileWriter(f, true), true);

	}
	catch (IOException e) {
	    // On open failure, logging goes to stdout, and m_written still counts toward a rollover
	    // that then renames nothing.
	    log = new PrintWriter(new FilterOutputStream(System.out) {
		public void close() throws IOException { flush(); }
	    });
	}

	// --- Print newline to the beginning of the file
	
	log.println();
	return (log);
    }

    /**
     * Print newline, possible to stdout.
     *
     */
    private void logNewLine()
    {
	if (ECHO_OUT)
	    System.out.println();
	
	m_logFile.println();
	m_written++;
    }
    
    /**
     * Print to stdout and log out a message with time stamp
     * maintaining alignment after the first line.
     */
    private void logPrintln(String msg)
    {
	StringTokenizer t = new StringTokenizer(msg, "\n");
	String header = formatTime(new Date());

	while (t.hasMoreTokens()) {
	    String s = t.nextToken();
	    if (ECHO_OUT)
		System.out.println(header + " " + s);
	    
	    m_logFile.println(header + " " + s);
	    m_written += header.length() + 1 + s.length();
	    // Lines after the first get blank padding of the time stamp's width in place of the time,
	    // so multi-line messages stay aligned.
	    header = "        ";
	}

	// The stdout fallback writer has no autoflush, so this flush is what makes output appear.
	m_logFile.flush();
    }
}
