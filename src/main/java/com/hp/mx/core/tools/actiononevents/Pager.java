package com.hp.mx.core.tools.actiononevents;

import com.hp.mx.core.taskmanager.CommandToolParameters;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;

import java.io.IOException;
import java.util.ListIterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * <P>Utility class that uses paging.exe to send paging notifications.</p>
 */
public class Pager implements Runnable  {

    /** 
     * The debug subsystem used by this class.<br> 
     */
    protected static final DebugSubsystem myDebug = new DebugSubsystem( Pager.class);
    /**
     * Lazily created by getDefaultPager; the check there is unsynchronized, so concurrent first
     * calls can each construct a Pager.
     */
    private static Pager thePager = null;
    
    /**
     * Shared by sendPage, the periodic cleanup and the shutdown hook; Vector's own locking guards
     * single calls but not iteration.
     */
    private static Vector pagerProcList = new Vector(5);
    private static final String PAGING_EXE = "paging.exe";
    
    /**
     * Protected constructor to enforce singleton pattern.
     */
    protected Pager() {
        // The Pager itself runs as the shutdown hook, destroying any paging.exe processes still
        // listed when the JVM exits.
        Runtime.getRuntime().addShutdownHook( new Thread( this));
        Timer t = new Timer();
        // Check every 3 minutes for any completed paging.exe procs and remove them
        // from our system to avoid leaking objects.
        t.schedule( new CheckProcs(), 180 * 1000, 180 * 1000);
    }
    
    /**
     * Periodic sweep: a process whose exitValue returns has finished, so it is dropped from the
     * list and destroyed to free its resources.
     */
    class CheckProcs extends TimerTask {
        public void run() {

			ListIterator iter = null;
			ListIterator completedProcsIter = null;
            Vector completedProcs = new Vector(5);
            iter = pagerProcList.listIterator();
            Process p = null;
            
			while ( iter.hasNext() ) {
				try {
                    p = (Process) iter.next();
                    // Throws IllegalThreadStateException while the process is still running; that
                    // case skips to the next process.
                    p.exitValue();
                    completedProcs.add(p);
				} catch ( Exception ex ) {
				    if (ex instanceof IllegalThreadStateException)
				        continue;
					else {
					    myDebug.exception( ex );
					    break;
					}
				}
			}
	
			// Removal happens in a second pass because removing while iterating pagerProcList
			// would break the iterator.
			completedProcsIter = completedProcs.listIterator();
            while (completedProcsIter.hasNext()) {
                p = (Process) completedProcsIter.next();
                pagerProcList.remove( p);
                p.destroy();
            }
        }
    }

	/**
	 * Shutdown hook body: destroys every tracked process and stops at the first failure, reporting
	 * incomplete shutdown.
	 */
	public void run() {
		ListIterator iter = null;
        boolean done = true;
        System.out.println("Shutting down Pager process...");
		iter = pagerProcList.listIterator();
		while ( iter.hasNext() ) {
			try {
                ((Process)iter.next()).destroy();
			} catch ( Exception ex ) {
				System.out.println("Could not shutdown pager process : " + ex.getLocalizedMessage() );
                done = false;
				break;
			}
		}
        if (done)
            System.out.println("Pager process shutdown completed.");
	}
    
    /**
     * Returns the default pager object.
     * @return a Pager object that can send pages.
     */
    public static Pager getDefaultPager() {
        if (thePager == null) {
            thePager = new Pager();
        }
        return thePager;
    }
    
    /**
     * <p>Creates the paging.exe command string and invokes the command.</p>
     * 
     * @param params
     *            command parameters for paging.exe (user to be paged, subject,
     *            etc...)
     * @return true if paging.exe could be launched, else false
     */
    public static boolean sendPage( CommandToolParameters params) {
        // command is only a readable copy for the debug log; the process is started from args, so
        // values are never re-split by spaces.
        StringBuffer command = new StringBuffer(1024);
        Vector args = new Vector(20);
        try {
            String exePath = MxPathProperty.getExpandedFilePath(
                    "LBIN", PAGING_EXE).getAbsolutePath();
            command.append( exePath);
            args.add( exePath);
            // CommandToolParameter argument index=1 for page number
            command.append(" -p ");
            command.append( params.getArgumentValue(1));
            // The -p flag is always passed even if the number is empty, since addOption adds the
            // flag unconditionally and omits only the value.
            addOption( args, "-p", params.getArgumentValue(1));

            // CommandToolParameter argument index=2 for pagerID
            if (!params.getArgumentValue(2).trim().equals("")) {
                command.append(" -i ");
                command.append( params.getArgumentValue(2));
                addOption( args, "-i", params.getArgumentValue(2));
            }

            // CommandToolParameter argument index=3 for Snormal
            command.append(" -c ");
            command.append( params.getArgumentValue(3));
            addOption( args, "-c", params.getArgumentValue(3));

            // CommandToolParameter argument index=4 for Ssmall
            command.append(" -b ");
            command.append( params.getArgumentValue(4));
            addOption( args, "-b", params.getArgumentValue(4));

            // CommandToolParameter argument index=5 for Slarge
            command.append(" -d ");
            command.append( params.getArgumentValue(5));
            addOption( args, "-d", params.getArgumentValue(5));

            // CommandToolParameter argument index=6 for Atimeout
            command.append(" -j ");
            command.append( params.getArgumentValue(6));
            addOption( args, "-j", params.getArgumentValue(6));

            // CommandToolParameter argument index=7 for Country
            command.append(" -n ");
            command.append( params.getArgumentValue(7));
            addOption( args, "-n", params.getArgumentValue(7));

            // CommandToolParameter argument index=8 for message
            command.append(" \"");
            command.append( params.getArgumentValue(8));
            command.append("\"");
            // The message goes in as one final argument without quotes; the quotes in command are
            // for the log only.
            args.add( params.getArgumentValue(8));
            
            Process p = Runtime.getRuntime().exec(
                    (String[]) args.toArray( new String[args.size()]));
            
            // The PagerStatusLogger records the status lines of paging.exe
            // as task results.
            PagerStatusLogger errHandler = new PagerStatusLogger( 
                    p.getErrorStream(), true);
            // Both streams are drained on their own threads so the child process cannot block on a
            // full output pipe.
            PagerStatusLogger outHandler = new PagerStatusLogger( 
                    p.getInputStream(), false);
            errHandler.start();
            outHandler.start();
            // Tracked so CheckProcs can reap it and the shutdown hook can destroy it.
            pagerProcList.add( p);
            myDebug.log( 15, 
                    "launched " + command.toString());
            return true;
        } catch (IOException ex) {
            myDebug.exception( ex);
            myDebug.log( 15, 
                    "could not launch " + command.toString());
            return false;
        }
    }

    /**
     * Adds an option and its value as separate arguments; an empty value
     * is left out.
     */
    private static void addOption( Vector args, String option, String value) {
        args.add( option);
        if (value != null && !value.trim().equals("")) {
            args.add( value.trim());
        }
    }
    
}
