/*
 * Starts or stops the management daemons from the command line: main turns the arguments into a
 * ProcessType or a list of names, and each daemonAction call either appends respawn entries to
 * /etc/inittab or deletes them, then runs execAction. On systems whose os.name contains "window",
 * inittab is usually absent, so the edit steps return at once and execAction runs "net start" or
 * "net stop" on a service instead. Elsewhere execAction runs "/sbin/init q" so that init re-reads
 * the edited file. Every inittab read-modify-write is done while holding the INITTABFILE object as
 * a lock.
 */
package com.hp.mx.config;

import com.hp.mx.utilities.MxFileSecurity;
import com.hp.mx.utilities.MxFileUtil;
import com.hp.mx.utilities.MxManagerInitialization;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.simenum.MxBasicEnum;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;
import java.util.Stack;

/**
 * Program to start and stop the MX daemons.
 *
 * <p>On non-Windows systems the daemons are added to or removed from
 * /etc/inittab and init is told to re-read it. On Windows systems the
 * "HP Systems Insight Manager" service is started or stopped.</p>
 *
 * <p>The following operations are performed:</p>
 * <dl>
 *   <dt>start daemon(s)</dt>
 *     <dd>starts the daemon(s)</dd>
 *   <dt>stop daemon(s)</dt>
 *     <dd>stops the daemon(s)</dd>
 *   <dt>restart</dt>
 *     <dd>stops the running daemon(s), then starts the daemon(s)</dd>
 *   </dl>
 *
 * <p>Notes:</p>
 * <dl>
 *   <dt>Running two or more daemons</dt>
 *     <dd>This program allows users to run two or more daemons.</dd>
 *   <dt>Permissions</dt>
 *     <dd>Only an Administrator/Super User can run this program.</dd>
 *   </dl>
 */
abstract public class MxRC
{
  public static final String TRACER_NAME = "MxRC";
  private static final MxTracer DEBUG = new MxTracer( MxRC.class );
  /**
   * Also the monitor object used by the add and remove methods, so it only serializes inittab
   * edits between threads of this JVM.
   */
  public final static File INITTABFILE = new File( "/etc/inittab" );
  public static final String INITTAB_COMMENT_SYMBOL = "#";
  public static final String RESTART = "restart";
  public static final String START = "start";
  public static final String STOP = "stop";
  
  // List of Daemon Names
  public final static String[]  SERVERDAEMONS = {
      "mxdtf",
      "mxdomainmgr"
  };

  /**
   * Holds the same two names as SERVERDAEMONS, so "server" and "all" currently act on the same
   * daemons.
   */
  public final static String[]  ALLDAEMONS = {
      "mxdtf",
      "mxdomainmgr"
  };
  
  /**
   * Daemons that are no longer used; listed so that they can be stopped.
   */
  public final static String[]  DEPRECATEDDAEMONS = {
      "mxrmi",
      "mxlogmgr",
      "mxagent"
  };
  
  /**
   * Enum-like value that carries the daemon names to act on. CUSTOM is a single shared static
   * whose names main overwrites from the command line.
   */
  public static class ProcessType extends MxBasicEnum {
    private String[] myDaemonNames;
    private ProcessType(String type, String[] names) 
    {
      super(type);
      myDaemonNames = names;
    }
    /**
     * Leaves myDaemonNames null until setDaemonNames is called, which only CUSTOM relies on.
     */
    private ProcessType(String type) 
    {
      super(type);
    }
    public String[] getDaemonNames() {
      return myDaemonNames;
    }
    public void setDaemonNames(String[] names) {
      myDaemonNames = names;
    }
  }
  
  public static final ProcessType SERVER = new ProcessType("server",SERVERDAEMONS);
  public static final ProcessType ALL = new ProcessType("all",ALLDAEMONS);
  public static final ProcessType OLD = new ProcessType("old", DEPRECATEDDAEMONS);
  public static final ProcessType CUSTOM = new ProcessType("custom");

  /**
   * Removes the uncommented inittab lines that findLinesWith matches for any of the given names.
   * IOExceptions become SecurityException, which main reports as a permissions error.
   */
  private static void removeDaemonsFromInittab( ArrayList daemonNames ) throws SecurityException
  {
    DEBUG.enter( "removeDaemonFromInittab" );
    if ( !INITTABFILE.isFile() ) {
      DEBUG.exit( "removeDaemonFromInittab" );
      return;
    }

    //Code that accesses inittab needs to be synchronized to prevent conflicts.
    synchronized( INITTABFILE ) {
      // The later remove loop deletes these exact strings from the full file, so the entries must
      // come back unmodified and not trimmed.
      Collection grepResult = MxFileUtil.findLinesWith( INITTABFILE, (String[]) daemonNames.toArray(new String[0]) );
      Iterator iter = grepResult.iterator();
      // skip entries that are commented out
      while ( iter.hasNext() ) {
        String line = (String) iter.next();
        if ( line.trim().startsWith( INITTAB_COMMENT_SYMBOL ) ) {
          iter.remove();
        }
      }

      int rmCount = grepResult.size();
      
      DEBUG.log( "Number of entries to remove = " + rmCount );

      if ( rmCount < 1 ) {
        DEBUG.exit( "removeDaemonFromInittab" );
        return;
      }

      DEBUG.log( "Removing daemons from " + INITTABFILE.getAbsolutePath() );
      // Loads the whole file into memory so it can be rewritten without the matched lines.
      ArrayList inittabArray = new ArrayList();
      BufferedReader orig = null;
      try {
        orig = new BufferedReader( new FileReader( INITTABFILE ) );
        for ( String line=orig.readLine(); line!=null; line=orig.readLine() ) {
          DEBUG.log( "entry: " + line );
          inittabArray.add( line );
        }
      } catch ( IOException e ) {
        DEBUG.exit( "removeDaemonFromInittab" );
        throw new SecurityException( "Insufficient access for the operation on file " + e.getMessage() + "." );
      } finally {
        try {
          if ( null != orig ) {
            orig.close();
          }
        } catch ( IOException e1 ) {}
      }

      //Iterate over all of the entries to be removed
      Iterator rmGrep = grepResult.iterator();
      while( rmGrep.hasNext() ) {
        String line = (String) rmGrep.next();
        DEBUG.log( "Removing entry: " + line );
        // ArrayList.remove(Object) drops only the first line equal to the entry, once per matched
        // entry.
        inittabArray.remove( line );
      }

      PrintWriter mod = null;
      try {
        // The old file is renamed to inittab.bak before a new file is created at the original path
        // and written from the in-memory copy.
        File backup = new File( INITTABFILE.getAbsolutePath() + ".bak" );
        INITTABFILE.renameTo( backup );
        MxFileUtil.secureFile(INITTABFILE, MxFileSecurity.ROOTONLY_FILE_DONT_TOUCH_PARENT );
        mod = new PrintWriter( new BufferedWriter( new FileWriter( INITTABFILE ) ) );
        ListIterator listIter = inittabArray.listIterator();
        while ( listIter.hasNext() ) {
          String line = (String) listIter.next();
          DEBUG.log( "Writing line: " + line );
          mod.println( line );
        }
      } catch ( IOException e ) {
        DEBUG.exit( "removeDaemonFromInittab" );
        throw new SecurityException( "Insufficient access for the operation on file " + e.getMessage() + "." );
      } finally {
        if ( null != mod ) {
          mod.close();
        }
      }
    } // end of synch (INITTABFILE)
    DEBUG.exit( "removeDaemonFromInittab" );
  }
  
  /**
   * Builds a stack of the single-digit IDs "1".."9" that are not yet used after the identifier.
   * They are pushed from 9 down to 1, so pop returns the lowest free ID first.
   */
  private static Stack getAvailableInittabIDs( String identifier )
  {
    DEBUG.enter( "getAvailableInittabIDs" );
    Stack availableIDs = new Stack();
    for ( int i=9; i > 0; i-- ) {
      availableIDs.push( String.valueOf( i ) );
    }
    DEBUG.log( "Starting number of available inittab IDs = " + availableIDs.size() );
    String[] idArr = { identifier };
    Collection grepResult = MxFileUtil.findLinesWith( INITTABFILE, idArr );
    Iterator iter = grepResult.iterator();
    while ( iter.hasNext() ) {
      String line = (String)iter.next();
      line = line.trim();
      // Matches such as the identifier appearing later in a line are discarded, so only entry IDs
      // that begin with it count.
      if ( !line.startsWith( identifier ) ) {
        iter.remove();
        continue;
      }
      // Example: "cms3:23456:respawn:..." splits to "cms3", and stripping "cms" leaves "3", which
      // is then removed from the stack.
      String[] token1 = line.split( ":", 2 );
      String usedID = token1[0].substring( identifier.length() );
      DEBUG.log( "Used ID = " + usedID );
      availableIDs.removeElement( usedID );
    }
    DEBUG.exit( "getAvailableInittabIDs" );
    return availableIDs;
  }
  
  /**
   * Returns a clone of daemonNames minus those that already have an inittab entry starting with
   * the identifier. The caller's list is left unchanged.
   */
  private static Collection filterDuplicateInittabEntries( String identifier, ArrayList daemonNames )
  {
    DEBUG.enter( "filterDuplicateInittabEntries" );
    ArrayList addDaemons = (ArrayList) daemonNames.clone();
    Collection grepResult = MxFileUtil.findLinesWith( INITTABFILE, identifier );

    Iterator grepIter = grepResult.iterator();
    while ( grepIter.hasNext() ) {
      String line = (String) grepIter.next();
      line = line.trim();
      if ( !line.startsWith( identifier ) ) {
        grepIter.remove();
      }
    }

    if (grepResult.size() < 1) {
      DEBUG.log( "No entries found in inittab." );
      DEBUG.exit( "filterDuplicateInittabEntries" );
      return addDaemons;
    }
    
    //weed out entries that are already in inittab
    Iterator filter = addDaemons.iterator();
    while ( filter.hasNext() ) {
      String daemonName = (String) filter.next();
      Iterator grep = grepResult.iterator();
      while ( grep.hasNext() ) {
        String entry = (String) grep.next();
        // Compared with endsWith after dropping any trailing " -env LANG=...", so such an entry
        // also counts as already present.
        int envAt = entry.indexOf( " -env LANG=" );
        if ( envAt >= 0 ) {
          entry = entry.substring( 0, envAt );
        }
        // Example: "cms1:23456:respawn:<LBIN>/mxdtf -env LANG=en_US" is cut to ".../mxdtf" and
        // ends with "mxdtf", so mxdtf is dropped from the list.
        if ( entry.endsWith( daemonName ) ) {
          DEBUG.log( "Already in inittab: " + daemonName );
          filter.remove();
          break;
        }
      }
    }

    DEBUG.exit( "filterDuplicateInittabEntries" );
    return addDaemons;
  }
  
  /**
   * Returns the current language
   * @return Either a string representing the current language or null.
   */
  private static String getLang() {
    // Takes LANG from the environment unless it is unset or "POSIX". Otherwise it falls back to
    // RC_LANG from /etc/sysconfig/language.
    String lang = System.getenv( "LANG" );
  
    if ( lang != null && !lang.equals( "POSIX" ) ) 
      return lang;
  
    // Try /etc/sysconfig/language
    Properties props = new Properties();
    // Any failure to open or parse the file, including a missing file, means no language is known.
    try {
      props.load( new FileInputStream( "/etc/sysconfig/language" ) );
    } catch ( Throwable e ) {
      return null;
    }
    lang = props.getProperty( "RC_LANG" );
    if ( lang == null || lang.length() < 2 ) 
      return lang;
    // Values shorter than two characters return above, so stripping a pair of quotes is only tried
    // on values that can hold them; "\"en_US\"" becomes "en_US".
    if ( lang.startsWith( "\"" ) && lang.endsWith( "\"" ) ) 
      lang = lang.substring( 1, lang.length() - 1 );
    return lang;
  }
  
  /**
   * Appends one respawn entry per daemon that is not yet listed and whose executable exists under
   * the LBIN directory. The "cms" prefix plus a free digit forms each entry ID.
   */
  private static void addDaemonsToInittab( ArrayList daemonNames ) throws SecurityException
  {
    String INITTAB_MXIDENTIFIER = "cms";
    File LBIN_DIR = MxPathProperty.getExpandedPath( "LBIN" );
    DEBUG.enter( "addDaemonToInittab" );

    if ( !INITTABFILE.isFile() ) {
      DEBUG.exit( "addDaemonToInittab" );
      return;
    }

    //Code that accesses inittab needs to be synchronized to prevent conflicts.
    synchronized( INITTABFILE ) {
      //weed out entries that are already in inittab
      Collection filteredDaemonNames = filterDuplicateInittabEntries( INITTAB_MXIDENTIFIER, daemonNames );
      
      int requiredSize = filteredDaemonNames.size();
      DEBUG.log( "Number of required inittab IDs  = " +  requiredSize);
      // Returns with no write when every requested daemon is already present or the list is empty.
      if (requiredSize <= 0) {
        DEBUG.exit( "addDaemonToInittab" );
        return;
      }

      Stack availableIDs = getAvailableInittabIDs( INITTAB_MXIDENTIFIER );

      int availableSize = availableIDs.size();
      DEBUG.log( "Number of available inittab IDs = " +  availableSize);
      // Only evaluated when assertions are enabled. Without them, a shortage of IDs surfaces as an
      // EmptyStackException from pop.
      assert availableSize >= requiredSize; // Unable to add daemon

      DEBUG.log( "Adding daemons to " + INITTABFILE.getAbsolutePath() );
      String lang = getLang();
  
      Iterator iter = filteredDaemonNames.iterator();
      PrintWriter out = null;
      try {
        // Opens in append mode, so existing lines are kept and new entries go at the end.
        out = new PrintWriter( new BufferedWriter( new FileWriter( INITTABFILE, true ) ) );
        while ( iter.hasNext() ) {
          String name = (String) iter.next();
          File daemon = new File( LBIN_DIR, name );
          // A missing executable is skipped without consuming an ID.
          if ( !daemon.isFile() )
            continue;
  
          String id = (String) availableIDs.pop();
          // Example: ID "1" for mxdtf gives "cms1:23456:respawn:<LBIN>/mxdtf", plus " -env
          // LANG=en_US" when a language is known. The fields are inittab's id, run levels, action
          // and process.
          String entry = INITTAB_MXIDENTIFIER + id + ":23456:respawn:" + daemon.getAbsolutePath();
          if ( lang != null ) {
            entry += " -env LANG=" + lang;
          }
          DEBUG.log( "Adding entry: " + entry );
          out.println( entry );
        }
      } catch ( IOException e ) {
        throw new SecurityException( "Insufficient access for the operation on file " + e.getMessage() + "." );
      } finally {
        try { out.flush(); out.close(); } catch( Exception e2 ){} 
      }
    }
    DEBUG.exit( "addDaemonToInittab" );
  }

  private static ArrayList retrieveDaemonNames(ProcessType processType) {
    ArrayList processes = new ArrayList();
    
    // With no type given, the server daemons are chosen only when MX_CONFIGURED_SERVER is "1".
    // Otherwise the list stays empty and the inittab steps do nothing.
    if (null == processType) {
      // Determine processes based on property settings
      MxSetupProperty setupProp = new MxSetupProperty();
      boolean isServerSetup = setupProp.isTrue( MxSetupProperty.SERVER_SETUP );

      if (isServerSetup) {
        List serverList = Arrays.asList (SERVER.getDaemonNames());
        processes.addAll(serverList);
      }
    } else {      
      String[] daemonNames = processType.getDaemonNames();
      List daemonList = Arrays.asList(daemonNames);
      processes.addAll(daemonList);
    }
    return processes;
  }
  
  /**
   * Runs the external command that applies the change and waits for it to finish. Interruptions
   * are ignored, while SecurityException and IOException are wrapped in MxConfigException.
   */
  private static void execAction( String action, Collection daemonNames ) throws MxConfigException
  {
    String command = "/sbin/init q";

    String os = System.getProperty("os.name").toLowerCase();    
    Runtime rt = Runtime.getRuntime();

    // On Windows, only a name equal to "mxdomainmgr" (ignoring case) triggers a "net <action>"
    // call on the service with /y. Other names are passed over.
    if (os.matches(".*window.*")) {
      command = "net " + action;
      Iterator iter = daemonNames.iterator();
      while(iter.hasNext()) {
        try {
          String serviceName = (String) iter.next();
          if (serviceName.equalsIgnoreCase("mxdomainmgr")) {
            String execString = command + " \"HP Systems Insight Manager\"  /y";
            rt.exec(execString).waitFor();        
          }
        } catch (SecurityException se) {
          DEBUG.exception( se );
          throw new MxConfigException( se );
        } catch (java.io.IOException ioe) {
          DEBUG.exception( ioe );
          throw new MxConfigException( ioe );
        } catch (InterruptedException e) {
        }
      }
      
    } else {
      try {
        // init q makes init re-read inittab, so it starts the added respawn entries and stops the
        // removed ones.
        rt.exec(command).waitFor();
        sleep( 1000 ); //Give the inittab time to restart the daemon.
      } catch (SecurityException se) {
        DEBUG.exception( se );
        throw new MxConfigException( se );
      } catch (java.io.IOException ioe) {
        DEBUG.exception( ioe );
        throw new MxConfigException( ioe );
      } catch (InterruptedException e) {
      }
    }
  }

  /**
   * Resolves the names from the type, changes inittab, then runs execAction. The inittab edit must
   * come first so that init reads the new contents.
   */
  public static void daemonAction( String action, ProcessType processType )
    throws MxConfigException {
    
    DEBUG.enter( "daemonAction" );

    ArrayList daemonNames = retrieveDaemonNames(processType);
    
    if (action.equalsIgnoreCase( START )) {
      addDaemonsToInittab( daemonNames );
    } else if (action.equalsIgnoreCase( STOP )) {
      removeDaemonsFromInittab( daemonNames );
    } else {
      // With assertions disabled, any other action skips the inittab edit but still reaches
      // execAction.
      assert false;
    }
    execAction( action, daemonNames );
    DEBUG.exit( "daemonAction" );
  }
  
  /**
   * Same sequence as the ProcessType overload, but for a caller-supplied list of names.
   */
  public static void daemonAction( String action, ArrayList daemonNames )
    throws MxConfigException {
    
    DEBUG.enter( "daemonAction" );

    if (action.equalsIgnoreCase( START )) {
      addDaemonsToInittab( daemonNames );
    } else if (action.equalsIgnoreCase( STOP )) {
      removeDaemonsFromInittab( daemonNames );
    } else {
      assert false;
    }
    execAction( action, daemonNames );
    DEBUG.exit( "daemonAction" );
  }
  /**
   * Synchronized on the MxRC class, so concurrent callers sleep one after another. An interruption
   * simply ends the wait early.
   */
  public synchronized static void sleep( long millis ) {
    try {
      Thread.sleep( millis );
    } catch ( InterruptedException e ) {}
  }

  
  /**
   * Command-line entry point: an action followed by an optional process type
   * or list of daemon names.
   */
  public static void main( String[] args )
  {
    try {
      final String USAGE = "hpsim (start | stop | restart | start_msg | stop_msg)  [ " + SERVER + " | " + ALL  + "]";
      String option;
      DEBUG.enter( "main" );
      int argc = args.length;
      // Every other path below also ends in System.exit, with code 1 on failure.
      if ( argc <= 0 )
      {
        System.err.println( "ERROR:   Incorrect number of arguments" );
        System.err.println( USAGE );
        DEBUG.exit( "main" );
        System.exit( 1 );
      }
      MxManagerInitialization.initDebug( "hpsim" );
      // Obtain which processes
      ProcessType processType = null;
      // Only args[1] is compared with "server", "all" and "old". Example: "start mxdtf mxfoo"
      // matches none, so CUSTOM gets ["mxdtf", "mxfoo"], while "start server mxdtf" ignores the
      // extra name.
      if ( argc > 1 ) {
        String value = args[1];
          
        if ( value.equalsIgnoreCase( SERVER.toString() ) ) {
          processType = SERVER;
        } else if ( value.equalsIgnoreCase( ALL.toString() ) ) {
          processType = ALL;
        } else if ( value.equalsIgnoreCase( OLD.toString() ) ) {
          processType = OLD;
        } else {
          processType = CUSTOM;
          String[] daemons = new String[argc-1];
          System.arraycopy(args,1,daemons,0,argc-1);
          DEBUG.log("custom string of daemons: "+Arrays.toString(daemons));
          processType.setDaemonNames(daemons);
        }
      }
      option = args[0];
    if ( option.equalsIgnoreCase( START ) ) {
      daemonAction( option, processType );
    } else if ( option.equalsIgnoreCase( STOP ) ) {
      daemonAction( option, processType );
    } else if ( option.equalsIgnoreCase( RESTART ) ) {
      // Restart is a stop followed by a start on the same type, which removes and re-adds the
      // entries and runs the init or net command twice.
      daemonAction( STOP, processType );
      daemonAction( START, processType );
    } else if ( option.equalsIgnoreCase( "start_msg" ) ) {
      System.out.println( "Starting HP Systems Insight Manager daemons" );
      DEBUG.exit( "main" );
      System.exit( 0 );
    } else if ( option.equalsIgnoreCase( "stop_msg" ) ) {
      System.out.println( "Stopping HP Systems Insight Manager daemons" );
      DEBUG.exit( "main" );
      System.exit( 0 );
    } else {
     	System.err.println( "ERROR:   Invalid option requested: " + option );
     	System.err.println( USAGE );
        DEBUG.log( "Invalid option: " + option );
        DEBUG.exit( "main" );
      	System.exit( 1 );
        }
      } catch ( SecurityException e ) {
          System.err.println( "ERROR:   " + e.getMessage() );
          System.err.println( "         Only administrator can run this command." );
          DEBUG.exception( e );
          DEBUG.exit( "main" );
          System.exit( 1 );
      } catch ( Exception e ) {
          System.err.println( "ERROR:   Unexpected Exception: " + e.getMessage() );
          System.err.println( "         Only administrator can run this command." );
          DEBUG.exception( e );
          DEBUG.exit( "main" );
          System.exit( 1 );
      } catch ( Throwable e ) {
          System.err.println( "ERROR:   Unexpected Exception: " + e.getMessage() );
          System.err.println( "         Only administrator can run this command." );
          DEBUG.log( e.getMessage() );
          DEBUG.exit( "main" );
          System.exit( 1 );
      }
      DEBUG.exit( "main" );
  }
}
