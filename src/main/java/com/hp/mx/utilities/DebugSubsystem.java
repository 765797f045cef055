package com.hp.mx.utilities;

import com.hp.mx.exceptions.MxException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Locale;

/**
 *  This class describes a contiguous section of code to be debugged and controls the debug properties 
 *  for that code section during system runtime. Normally this is on a per class basis, but it does not
 *  have to be. <p>
 *  
 *  The debug properties of a subsystem are maintained in an instance of DebugLevelState. It is 
 *  possible to read, write and query all of the debug properties through its methods.<p>
 *  The constructors look up the shared instance for the given name and package by
 *  calling the {@link DebugOutput#getDebugSubsystem(String, String, String)} method and adopt
 *  its state, so that all instances with the same name and package share one set of
 *  debug properties.<p>
 *  
 *  Included in this class are methods to create log entries at various levels in the HP Virtual Connect
 *  debug system.
 */
public class DebugSubsystem {
    private String myName; 
    private DebugLevelState myLevelObject = null; 
    
    private static DebugSubsystem panicLogger = null;
    
    /** debug level Panic */
    public static final int DEBUG_LEVEL_PANIC = 0;
    /** debug level Severe */
    public static final int DEBUG_LEVEL_SEVERE = 3;

    /** debug level Error */
    public static final int DEBUG_LEVEL_ERROR = 5; 

    /** debug level Exception */
    public static final int DEBUG_EXCEPTION = 8; 

    /** debug level Warning */
    public static final int DEBUG_LEVEL_WARNING = 9; 

    /** debug level Important */
    public static final int DEBUG_LEVEL_IMPORTANT = 10; 

    /** debug level Fine */
    public static final int DEBUG_LEVEL_FINE = 15; 
    
    /** debug level used for method entry and exit tracing */
    public static final int DEBUG_METHOD_ENTRY_LOGGING = 20;

    /** debug level Finer */
    public static final int DEBUG_LEVEL_FINER = 20; 

    /** debug level Finest */
    public static final int DEBUG_LEVEL_FINEST = 40; 
    
    private static final String ENTERING = "ENTERING: ";
    private static final String LEAVING = "LEAVING: ";
    
    /**
     * Runs at class load, so getPanicDebugSystem never returns null and panic output never depends
     * on a subsystem being configured.
     */
    static 
    {
        // Set up a debug subsystem for 'panic' level output. This is to be used
        // by the core VC code as the top level regular debug subsystem.
        panicLogger = new DebugSubsystem("Panic Logger");
        // Enabled at level PANIC, so this logger passes check only for level 0 messages, unless
        // the global switch admits more.
        panicLogger.setEnabled(true);
    }
    
    /**
     * Constructs an instance of this module with the given name.
     * @param name a name to identify this module to the user
     */
    public DebugSubsystem(String name) {
        this(name, "", "");
    }
    
    /**
     * Constructs an instance of this module with the given name and package
     * @param name a name to identify this module to the user
     * @param packageName name of the package that this module belongs to
     */
    public DebugSubsystem(String name, String packageName) {
        this(name, packageName, "");
    }
    
    /**
     * Returns the description of this subsystem.
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return myLevelObject.getDescription();
    }
    
    /**
     * Constructs an instance of this module with a name and package taken from the supplied
     * class reference and default description field.
     * @param classObject a reference to the class whose package name you want to retrieve
     */
    public DebugSubsystem(Class classObject) {
        // The simple class name is the text after the last dot; for "a.b.Foo" this gives "Foo",
        // and for a class with no package lastIndexOf gives -1, so the whole name is kept. The
        // full class name, not the package, is passed as packageName.
        this(classObject.getName().substring(classObject.getName().lastIndexOf('.') + 1), classObject.getName(), "");
    }
    
    /**
     * Constructs an instance of this module with a name and package taken from the supplied
     * class reference and description supplied by the caller
     * @param classObject a reference to the class whose package name you want to retrieve
     * @param description a user friendly detailed description of this module.
     */
    public DebugSubsystem(Class classObject, String description) {
        this(classObject.getName().substring(classObject.getName().lastIndexOf('.') + 1), classObject.getName(), description);
    }
    
    /**
     * Constructs an instance of this module with a name, a package and a detailed description
     * 
     * @param name a name to identify this module to the user
     * @param packageName name of the package that this module belongs to
     * @param description a user friendly detailed description of this module.
     */
    protected DebugSubsystem(String name, String packageName, String description) {
        // Builds a private state first, so the object is usable even when no shared instance is
        // found.
        this(name, packageName, description, DebugSubsystem.DEBUG_LEVEL_PANIC, false);
        
        // Look up the shared instance for this module and adopt its state,
        // filling in its description and package name if they are still empty.
        DebugSubsystem tmp = DebugOutput.getDebugSubsystem(name, packageName, description);
        if (tmp == null){
            System.out.println("here");
        } else {
            // Adopting the shared DebugLevelState makes level, enabled flag, description and
            // package common to every instance with the same name and package; a later setLevel on
            // any one affects all of them.
            setLevelState(tmp.getLevelState());        
            // The shared instance is updated only while its field is still empty, so the first
            // non-empty description or package supplied wins and later constructors cannot
            // overwrite it.
            if ( (tmp.getDescription().length() == 0) && (description != null) ) 
                 tmp.setDescription(description);
            if ( (tmp.getPackageName().length() == 0) && (packageName != null) ) 
                tmp.setPackageName(packageName);
        }
    }
    
    /**
     * Do not allow any old body to call this constructor. This, theoretically can only happen 
     * internally in the initialization process.
     * 
     * @param name a name to identify this module to the user
     * @param packageName name of the package that this module belongs to
     * @param description a user friendly detailed description of this module.
     * @param levelInt the initial debug level of this module
     * @param isEnabled is the module enabled for diagnostics by default
     */
    protected DebugSubsystem(String name, String packageName, String description, int levelInt, boolean isEnabled) {
        myName = name; 
        if (null == name)
            myName = "";
        if (myName.equals(""))
            myName = "";
        else 
            myName = name;
            
        // The result of intern is discarded, so myName keeps the reference assigned above.
        myName.intern();
        
        // A new subsystem starts from the given level and enabled flag; the shared-state
        // constructor replaces this state afterwards.
        myLevelObject = new DebugLevelState(levelInt, isEnabled, packageName, description);
    }
    
    /**
     * get a reference to a DebugSubsystem instance for use in panic level logging. The
     * reference is provided as instances of this object are initialized at class load time.
     * @return a DebugSubsystem instance that is used only for panic level logging.
     */
    public static DebugSubsystem getPanicDebugSystem()
    {
        return panicLogger;
    }
    
    /**
     * For all logging calls, check this to see if we want to pass any data into the debug subsystem
     * @param msgLevel the level of debuggness (how detailed) the message is
     * @return true is it's o.k. to make the entry, false if the logging should be skipped
     */
    public final boolean check(int msgLevel) {
        // A message passes if the subsystem itself admits it, or if the global switch is enabled
        // and its level admits it; the global switch can widen output but never suppress it. Lower
        // numbers are more serious: with the level at FINE (15), WARNING (9) passes and FINER (20)
        // does not.
        if ((myLevelObject.getEnabledState() == true) && (msgLevel <= myLevelObject.getLevel())) {
            return true;
        } else if ((DebugOutput.GLOBAL_ENABLE_DBG != null) && (DebugOutput.GLOBAL_ENABLE_DBG.getEnabled())
                && (msgLevel <= DebugOutput.GLOBAL_ENABLE_DBG.getLevel())) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * get the name of this debug subsystem
     * @return a string that is the name of this subsystem
     */
    public final String getName() {
        return myName;
    }
    
    /**
     * get a detailed user friendly description of this debug subsystem
     * @return a string that describes this subsystem
     */
    public final String getDescription() {
        return myLevelObject.getDescription();
    }
    
    /**
     * Set a user friendly detailed description of this debug subsystem
     * @param description a user friendly detailed description of this subsystem  
     */
    protected final void setDescription(String description) {
        myLevelObject.setDescription(description);
    }
    
    /**
     * Get the name of the package that this subsystem is part of
     * @return the name of the package that this subsystem is part of
     */
    public final String getPackageName() {
        return myLevelObject.getPackageName();
    }
    
    /**
     * Set the name of the package that this subsystem is part of
     * @param packageName the name of the package that this subsystem is part of
     */
    protected final void setPackageName(String packageName) {
        myLevelObject.setPackageName(packageName);
    }
    
    /**
     * Get the information object that holds the state of the debug information for this
     * subsystem.
     * @return a DebugLevelState instance that is the container for the state of this subsystem
     */
    protected final DebugLevelState getLevelState()
    {
        return myLevelObject;
    }
    
    /**
     * Set the state of this debug subsystem
     * @param levelObj the instance of DebugLevelState that holds the data we want to use
     */
    protected final void setLevelState(DebugLevelState levelObj) {
        myLevelObject = levelObj;
    }
    
    /**
     * get the level that this subsystem is currently running at
     * @return an integer that is one of our debug level constants
     */
    public final int getLevel() {
        return myLevelObject.getLevel();
    }

    /**
     * set the level that this subsystem is allowed to run at
     * @param newLevel one of the debug levels specified in this object
     */
    public final void setLevel(int newLevel) {
        myLevelObject.setLevel(newLevel);
    }
    
    /**
     * determine if this debug subsystem has been enabled
     * @return true if enabled, else false
     */
    public final boolean getEnabled() {
        return myLevelObject.getEnabledState();
    }

    /**
     * set the enabled state of this debug subsystem
     * @param enabled the value you would like this subsystem set to.
     */
    public final void setEnabled(boolean enabled) {
        myLevelObject.setEnabledState(enabled);
    }   
    
    /**
     * Determine if the supplied object matches this object for the purpose of containment
     * in collection classes.<br>
     * <i>Note that the getIdentifier method is used to do this comparison.</i>
     * @see com.hp.mx.utilities.DebugSubsystem#getIdentifier()
     */
    public boolean equals(Object obj) {
        if (obj instanceof DebugSubsystem) {
            DebugSubsystem ds = (DebugSubsystem)obj; 
            // Equality follows getIdentifier, so two subsystems with different names but the same
            // package are equal and will collapse into one entry in a set or map key.
            return ds.getIdentifier().equals(this.getIdentifier());
        } else {
            return false;
        }
    }
    
    /**
     * Returns the unique identifier (package) for this coarse module.<br>
     * <i>Note that this is not necessarily a unique identifier in a JVM that contains all the code
     * that runs in a given coarse module. See {@link #hashCode()}).</i>
     * @return the name of the coarse module containing this debug subsystem.
     */
    public String getIdentifier() {
        // Falls back to the name when the package is null or empty, so subsystems built with only
        // a name are distinguished by name.
        if ((myLevelObject.getPackageName() != null) && (myLevelObject.getPackageName().length() > 0)) {
            return myLevelObject.getPackageName();
        } else {
            return myName;
        }
    }
    
    /** 
     * Returns a hash code value for the object. This method is 
     * supported for the benefit of hashtables such as those provided by 
     * <code>java.util.Hashtable</code>.<p>
     * <i>Note that the hashcode of this object is the hashcode of the
     * result of calling getIdentifier on this object, so that it is
     * consistent with equals. Subsystems sharing an identifier 
     * therefore share a hash code.</i><p>  
     * @return  a hash code value for this object. 
     */
    public int hashCode() {
        // Must stay based on getIdentifier so it agrees with equals.
        return getIdentifier().hashCode();
    }
    
    /** 
     * this method performs 'fine' level logging. Use this for internal trace information
     * @param msg the string you want to be logged
     */
    public void fine(String msg) {
        log(DEBUG_LEVEL_FINE, msg);
    }
    
    /**
     * same as fine ..
     * @param msg a message to be logged
     */
    public void log(String msg) {
        log(DEBUG_LEVEL_FINE, msg);
    }
    
    /**
     * this function makes it simpler to build log entries in this dubug subsystem
     * @param level one of the debug levels recognized by HP Virtual Connect
     * @param msg a message to be logged
     */
    public void log(int level, String msg) {
        // No check here; filtering of the plain-string calls is left to DebugOutput.log.
        DebugOutput.log(this, level, msg);
    }
    
    /** 
     * this method performs logging that is protected by the subsystem check.   
     * @param messageFormatStr a string that contains data placeholders, as per java.text.MessageFormat
     * @param dataValues array of strings that hold the data values
     */
    public void log(int level, String messageFormatStr, Object... dataValues) {
        // Checking before formatting avoids the MessageFormat cost when the message would be
        // dropped.
        if (check(level)) DebugOutput.log(this, level, MessageFormat.format(messageFormatStr, dataValues));
    }
    
    /**
     * this method 'severe' level logging. Use this for anything that looks like it
     * might cause trouble later on
     * @param msg the string you want to be logged
     */
    public void severe(String msg) {
        log(DEBUG_LEVEL_SEVERE, msg);
    }
    
    /**
     * this method performs logging that is protected by the subsystem check.   
     * @param messageFormatStr a string that contains data placeholders, as per java.text.MessageFormat
     * @param dataValues array of strings that hold the data values
     */
    public void severe(String messageFormatStr, Object... dataValues) {
        if (check(DebugSubsystem.DEBUG_LEVEL_SEVERE)) DebugOutput.log(this, DebugSubsystem.DEBUG_LEVEL_SEVERE, 
            MessageFormat.format(messageFormatStr, dataValues));
    }
    
    /**
     * this method performs 'panic' level logging of an exception or error that forced a reset 
     * of the HP Virtual Connect processor.
     * @param t a throwable object that has been caught.
     */
    public void panic(Throwable t) {
        
        // Don't check this level, regardless of whether or not the subsystem is enabled, ALWAYS
        // show this.
        StringWriter err = new StringWriter();
        PrintWriter out = new PrintWriter(err);
        // Always logged through panicLogger at level PANIC, whichever subsystem panic was called
        // on, so panic output does not depend on this subsystem's settings.
        t.printStackTrace(out);
        DebugOutput.log(panicLogger, DebugSubsystem.DEBUG_LEVEL_PANIC, err.toString());
        
        if (t instanceof MxException) {
            MxException mxex = (MxException)t;
            // Root cause and corrective action are logged as separate entries after the stack
            // trace, and each is skipped when null.
            if (mxex.getRootCauseText(Locale.ENGLISH) != null) {
                DebugOutput.log(panicLogger, DebugSubsystem.DEBUG_LEVEL_PANIC, mxex.getRootCauseText(Locale.ENGLISH));                
            }
            
            if (mxex.getCorrectiveAction(Locale.ENGLISH) != null) {
                DebugOutput.log(panicLogger, DebugSubsystem.DEBUG_LEVEL_PANIC, mxex.getCorrectiveAction(Locale.ENGLISH));                
            }
        }
         
    }
    
    /**
     * this method performs 'panic' level logging of arbitrary strings that represent
     * an event that cripples HP Virtual Connect.
     * @param msg the string you want to be logged
     */
    public void panic(String msg) {
        // Routed through panicLogger, not this subsystem, so the calling subsystem's level and
        // enabled state never hide it.
        DebugOutput.log(panicLogger, DebugSubsystem.DEBUG_LEVEL_PANIC, msg);
    }
    
    /**
     * this method performs 'panic' level logging without any subsystem check.   
     * @param messageFormatStr a string that contains data placeholders, as per java.text.MessageFormat
     * @param dataValues array of strings that hold the data values
     */
    public void panic(String messageFormatStr, Object... dataValues) {
        // No check: the format is applied on every call, as panic output is always wanted.
        DebugOutput.log(panicLogger, DebugSubsystem.DEBUG_LEVEL_PANIC, 
            MessageFormat.format(messageFormatStr, dataValues));
    }
    
    /**
     * this method performs 'error' level logging of arbitrary strings that represent
     * an event that is usually the result of a command line entry or a response, element
     * address or content error. 
     * @param msg the string you want to be logged
     */
    public void error(String msg) {
        log(DEBUG_LEVEL_ERROR, msg);
    }
    
    /**
     * this method performs logging that is protected by the subsystem check.   
     * @param messageFormatStr a string that contains data placeholders, as per java.text.MessageFormat
     * @param dataValues array of strings that hold the data values
     */
    public void error(String messageFormatStr, Object... dataValues) {
        if (check(DebugSubsystem.DEBUG_LEVEL_ERROR)) DebugOutput.log(this, DebugSubsystem.DEBUG_LEVEL_ERROR, 
            MessageFormat.format(messageFormatStr, dataValues));
    }
    
    /**
     * this method performs 'warning' level logging of arbitrary strings that represent
     * an event that didn't cause any trouble this time but might cause trouble the next
     * time it happens.
     * @param msg the string you want to be logged
     */
    public void warning(String msg) {
        log(DEBUG_LEVEL_WARNING, msg);
    }
    
    /**
     * this method performs logging that is protected by the subsystem check.   
     * @param messageFormatStr a string that contains data placeholders, as per java.text.MessageFormat
     * @param dataValues array of strings that hold the data values
     */
    public void warning(String messageFormatStr, Object... dataValues) {
        if (check(DebugSubsystem.DEBUG_LEVEL_WARNING)) DebugOutput.log(this, DebugSubsystem.DEBUG_LEVEL_WARNING, 
            MessageFormat.format(messageFormatStr, dataValues));
    }
    
    /** 
     * this method 'finer' level logging. Use this for more finely
     * grained trace information than our fine level logging
     * @param msg the string you want to be logged
     */
    public void finer(String msg) {
        log(DEBUG_LEVEL_FINER, msg);
    }
    
    /** 
     * this method performs 'finest' logging. This is even more finely
     * grained trace information than our finer level logging
     * @param msg the string you want to be logged
     */
    public void finest(String msg) {
        log(DEBUG_LEVEL_FINEST, msg);
    }
    
    /**
     * This method is used for DEBUG_METHOD_ENTRY_LOGGING level tracing at method entry points
     * @param methodName the name of the method or construct that is being entered
     */
    public void enter(String methodName) {
        // Checked before concatenating so disabled tracing does not build the message string.
        // DEBUG_METHOD_ENTRY_LOGGING equals DEBUG_LEVEL_FINER, so entry and exit traces appear
        // whenever finer output does.
        if (check(DEBUG_METHOD_ENTRY_LOGGING)) {
            log(DEBUG_METHOD_ENTRY_LOGGING, ENTERING + methodName);
        }
    }
    
    /**
     * This method is used for DEBUG_METHOD_ENTRY_LOGGING level tracing at method exit points
     * @param methodName the name of the method or construct that is being exited
     */
    public void exit(String methodName) {
        if (check(DEBUG_METHOD_ENTRY_LOGGING)) {
            log(DEBUG_METHOD_ENTRY_LOGGING, LEAVING + methodName);
        }
    }

    /**
     * 'exception' level logging. This is normally reserved for an exception that did not
     * cause any trouble for HP Virtual Connect because it was caught and handled
     * @param ex an exception object to be logged
     */
    public void exception(Throwable ex)
    {
    	// The stack trace is rendered only when the message will be accepted, since printing it to
    	// a string is costly.
    	if (check(DebugSubsystem.DEBUG_EXCEPTION)) {
    	        StringWriter err = new StringWriter();
    	        PrintWriter out = new PrintWriter(err);
    	        ex.printStackTrace(out);
    			log(DebugSubsystem.DEBUG_EXCEPTION, err.toString());
    			if (ex instanceof MxException) {
    				MxException mxex = (MxException)ex;
    				// Unlike panic, this tests length rather than null, so the root cause and
    				// corrective action text are expected to be non-null here; empty text is
    				// skipped.
    				if (mxex.getRootCauseText(Locale.ENGLISH).length() > 0) {
    					log(DebugSubsystem.DEBUG_EXCEPTION, mxex.getRootCauseText(Locale.ENGLISH));
    				}
    				if (mxex.getCorrectiveAction(Locale.ENGLISH).length() > 0) {
    					log(DebugSubsystem.DEBUG_EXCEPTION, mxex.getCorrectiveAction(Locale.ENGLISH));		
    				}
    			}
    			
    		}
    }
    
    /**
     * this method performs 'exception' level logging of arbitrary strings that represent
     * an exceptional event that did not cause an immediate problem but might next time.
     * @param msg the string you want to be logged
     */
    public void exception(String msg) {
    	if (check(DebugSubsystem.DEBUG_EXCEPTION)) {
    		log(DEBUG_EXCEPTION, msg);           
    	}   	      
    }
    
    /**
     * this method performs logging that is protected by the subsystem check.   
     * @param messageFormatStr a string that contains data placeholders, as per java.text.MessageFormat
     * @param dataValues array of strings that hold the data values
     */
    public void important(String messageFormatStr, Object... dataValues) {
        if (check(DebugSubsystem.DEBUG_LEVEL_IMPORTANT)) DebugOutput.log(this, 
            DebugSubsystem.DEBUG_LEVEL_IMPORTANT, MessageFormat.format(messageFormatStr, dataValues));
    }
    
    /**
     * this method performs logging that is protected by the subsystem check.   
     * @param messageFormatStr a string that contains data placeholders, as per java.text.MessageFormat
     * @param dataValues array of strings that hold the data values
     */
    public void fine(String messageFormatStr, Object... dataValues) {
        if (check(DebugSubsystem.DEBUG_LEVEL_FINE)) DebugOutput.log(this, 
                DebugSubsystem.DEBUG_LEVEL_FINE, MessageFormat.format(messageFormatStr, dataValues));
    }
    
    /**
     * this method 'finer' level logging of method entry and data. Use this for more finely
     * grained trace information than our fine level logging.   
     * @param messageFormatStr a string that contains data placeholders, as per java.text.MessageFormat
     * @param dataValues array of strings that hold the data values
     */
    public void finer(String messageFormatStr, Object... dataValues) {
        if (check(DebugSubsystem.DEBUG_LEVEL_FINER)) DebugOutput.log(this, 
            DebugSubsystem.DEBUG_LEVEL_FINER, MessageFormat.format(messageFormatStr, dataValues));
    }
    
    /**
     * this method 'finest' level logging of method entry and data. Use this 
     * for method entry and trace information.   
     * @param messageFormatStr a string that contains data placeholders, as per java.text.MessageFormat
     * @param dataValues array of strings that hold the data values
     */
    public void finest(String messageFormatStr, Object... dataValues) {
        if (check(DebugSubsystem.DEBUG_LEVEL_FINEST)) DebugOutput.log(this, 
            DebugSubsystem.DEBUG_LEVEL_FINEST, MessageFormat.format(messageFormatStr, dataValues));
    }
}
