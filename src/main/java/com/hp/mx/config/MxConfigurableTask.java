package com.hp.mx.config;

import com.hp.mx.utilities.debug.MxTracer;

import java.util.ResourceBundle;

/**
 * Base class from which all configurable tasks must
 * be extended from.  Configurable tasks are used
 * to individually configure portions of an MxConfigurable object.
 *
 *
 */
public abstract class MxConfigurableTask{

	private static final MxTracer DEBUG = new MxTracer(MxConfigurableTask.class);

	/**
	 * Default value for the task level.
	 */
	public static final int DEFAULT_LEVEL = 4;

	/**
	 * Minimum value for the task level.
	 */
	public static final int MIN_LEVEL = 1;

	/**
	 * Maximum value for the task level.
	 */
	public static final int MAX_LEVEL = 9;

	/**
	 * Always stays within MIN_LEVEL to MAX_LEVEL (1 to 9), because setLevel clamps it.
	 */
	private int myLevel = DEFAULT_LEVEL;

  /**
   * Starts and controls logging
   */
	protected static MxLogger myLogger;
  /**
   * Warnings and errors are recorded only while this shared status reports init or init-config.
   */
  protected static final MxInitStatus ourStatus = MxInitStatus.getInstance();
  protected static ResourceBundle rb =
  	    ResourceBundle.getBundle( "com.hp.mx.config.configText" );

  /**
   * Used to determine if the current state of the corresponding configurable object
   * needs to be updated in that the corresponding file systems has changed.
   *
   * This will occur in a number of ways:
   *
   * a) The config object has not been initialized and the corresponding files do not exist.
   * b) The config object has been initialized and some of the corresponding files do not exist.
	 * @return boolean true if some part of the corresponding configurable object has not been properly initialized. (See <code>isConfigured()</code> in <code>MxConfigurable</code>)
	 */
	public abstract boolean checkConfig() throws MxConfigException;

	/**
   * Used to configure the corresponding configurable object.
   * @return boolean true if the configurable object has been completely configured.
	 * @throws MxConfigException if no configurations was performed.
	 */
	public abstract boolean configure() throws MxConfigException;

	/**
	 * Reverts configurable item into its state prior to the install (for the
	 * corresponding configuration item).
	 *
   */
	public abstract boolean unconfigure() throws MxConfigException;

  /**
   * Used to update the corresponding configurable object.  For example, the password for the key may change.
   * @return boolean true if the configurable object was correctly updated.
	 * @throws MxConfigException if the change could not be performed
   */
	public abstract boolean update() throws MxConfigException;

	/**
	 * Retrieve a short description of the object.  This is mainly used for GUIs.
	 * @return String a description
	 */
	public abstract String getDescription();

	/**
	 * Returns, true if the object has been configured. For example, for files
	 * true is returned if the corresponding files exist and no exception is thrown.
	 *
	 * @return boolean true if the corresponding configurable object has been correctly initialized.
	 */
	public abstract boolean isConfigured();

	/**
	 * Sets the <code>MxLogger</code> to be used by the tasks. A null value
	 * is ignored and the current logger is kept.
	 */
	final void setLog( MxLogger log ){
		if ( null != log ){
			// The logger is static, so setting it on one task changes it for every task.
			myLogger = log;
			DEBUG.log( "Task log file set to : " + myLogger.toString() );
		}
	}
	/**
	 * Retrieve the task level.
	 * @return int the task level
	 */
	public final int getLevel(){
		return myLevel;
	}

	/**
	 * The level is used to designate a &quot;taskweight&quot; for each configuration
	 * task.  That is, some tasks may take a considerable amount of time.  As a
	 * progress object is created for each <code>MxConfigurable</code> object, the GUI
	 * may present a progress bar decribing how far along a particular object has been
	 * configured.  This level can be used to define how much &quot;time&quot; a particular
	 * task described by the corresponding object configuration task.
	 * @param level the level to set for this object
	 */
	final void setLevel( int level ){
		// Out-of-range values are clamped, for example 0 becomes 1 and 12 becomes 9.
		if ( level < MIN_LEVEL )
			myLevel = MIN_LEVEL;
		else if ( level > MAX_LEVEL )
			myLevel = MAX_LEVEL;
		else
			myLevel = level;

		// Logs the requested value, which can differ from the stored value after clamping.
		DEBUG.log( "Task level set to : " + level );
	}

	/**
	 * Retrieve the string description.
	 * @return the description
	 */
	public String toString(){
		return getDescription();
	}

  /**
   * Log information as warning
   */
  public static void sendWarning( String warnMsg ) {

    // Outside initialization this call does nothing, not even write to the warning log.
    if(ourStatus.isInitConfig() || ourStatus.isInit()){
	    String prefix = rb.getString( "prefixWarning" );

	    if(myLogger != null){
	    	myLogger.warn( prefix + " " + warnMsg );
	    }

			// record the warning in the initialization warning log
			MxInitWarningLog.setWarning( warnMsg );
    }
  }

	public static void sendError( String errMsg ) {
	  if(ourStatus.isInitConfig() || ourStatus.isInit()){
	    String prefix = rb.getString( "prefixError" );

	    if(myLogger  != null){
	    	myLogger.error( prefix + " " + errMsg );
	    }

			// record the error in the initialization warning log
			MxInitWarningLog.setError( errMsg );
	  }
	}



}
