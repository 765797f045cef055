package com.hp.mx.config;

import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.MxPropertyFile;
import com.hp.mx.utilities.MxUndefinedPropertyException;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.File;

/**
 * The class used to persist properties that describe the setup of the machine
 * on which this MX instance is running.
 */
public class MxSetupProperty extends MxPropertyFile
{
  private static final MxTracer DEBUG = new MxTracer( MxSetupProperty.class );

  private static final String PROPERTY_FILE = "setup.properties";
  private static final String PROPERTY_PATH = "CONFIG";
  private static final String PROPERTY_HEADER =
    "--- Do NOT edit ---";
  
  public static final String TRUE = "1";
  public static final String FALSE = "0";
  
  public static final String DEFAULT_MX_CONFIGURED_AGENT      = "0";
  public static final String DEFAULT_MX_CONFIGURED_SERVER     = "0";
  public static final String DEFAULT_MX_START_AGENT           = "0";
  public static final String DEFAULT_MX_START_SERVER          = "0";
  public static final String DEFAULT_MX_INSTALLED_WITH_REBOOT = "0";
  public static final String DEFAULT_MX_CONFIGURED_MYSQL      = "0";
  public static final String DEFAULT_MX_CONFIGURED_TOMCAT     = "0";
  
  public static final String SERVER_START = "MX_START_SERVER";
  public static final String AGENT_START = "MX_START_AGENT"; 
  public static final String SERVER_SETUP = "MX_CONFIGURED_SERVER";
  public static final String AGENT_SETUP = "MX_CONFIGURED_AGENT"; 
  public static final String PREVIOUS_VERSION = "MX_PREVIOUS_VERSION";
  public static final String INSTALL_VERSION = "MX_INSTALL_VERSION";
  public static final String INSTALL_REBOOT = "MX_INSTALLED_WITH_REBOOT"; 
  
  public static final String MYSQL_SETUP = "MX_CONFIGURED_MYSQL";
  public static final String TOMCAT_SETUP = "MX_CONFIGURED_TOMCAT";
  
  /**
   * Constructor for the MxSetupProperty class.
   */
  public MxSetupProperty()
  {
    super();
    DEBUG.enter( "<init>MxSetupProperty()" );

    setSecureWindows( true );
    
    File path = MxPathProperty.getExpandedPath( PROPERTY_PATH );
    File file = new File( path, PROPERTY_FILE );
    setFile( file );
    DEBUG.exit( "<init>MxSetupProperty()" );
  }
  
  public boolean isTrue( String property ) {
    String retval = FALSE;

    try {
      retval = this.getProperty( property );
    } catch ( MxUndefinedPropertyException e ) {}

    return retval.equals( TRUE );
  }

}
