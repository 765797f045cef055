package com.hp.mx.config;

import com.hp.mx.core.toolmanager.filter.MxVersionComparator;
import com.hp.mx.utilities.MxFileUtil;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.MxPropertyFile;
import com.hp.mx.utilities.MxSynchronizationException;
import com.hp.mx.utilities.MxUndefinedPropertyException;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.version.MxVersion;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Properties;

/**
 * Class representing database property files.
 * The <code>update</code> methods of this class is invoked by the constructor.
 * If the stored version is older than the current version, properties from the
 * [Add] section are added when not yet defined and properties from the
 * [Replace] section overwrite the existing values.
 *
 *
 */
public class
	MxDatabaseProps extends MxPropertyFile
{
	private static final MxTracer DEBUG = new MxTracer(MxDatabaseProps.class);

    public static final String DBPROPERTY_FILE = "database.props";
    public static final String DBADMINPROPERTY_FILE = "database.admin";
    public static final String GLOBALSETTINGS_FILE = "globalsettings.props";
    public static final String SSOPROPERTY_FILE = "sso.props";
    public static final String HTTPEVENTHNDLRPROPERTY_FILE = "httpEventHandlers.props";
    public static final String ADDWSDISCPROPERTY_FILE = "additionalWsDisc.props";
    public static final String RPM_SAVE = ".rpmsave";
    public static final String DBPROPERTY_TEMPLATE = "database.tpl";
    public static final String DBADMINPROPERTY_TEMPLATE = "databaseadmin.tpl";
    public static final String GLOBALSETTINGS_TEMPLATE = "globalsettings.tpl";
    public static final String SSOPROPERTY_TEMPLATE = "sso.tpl";
    public static final String HTTPEVENTHNDLRPROPERTY_TEMPLATE = "httpEventHandlers.tpl";
    public static final String ADDWSDISCPROPERTY_TEMPLATE = "additionalWsDisc.tpl";
    public static final String DBPROPERTY_UPDATE = "databaseupdate.tpl";
    public static final String DBADMINPROPERTY_UPDATE = "databaseadminupd.tpl";
    public static final String GLOBALSETTINGS_UPDATE = "globalsettingsupd.tpl";
    public static final String SSOPROPERTY_UPDATE = "ssoupd.tpl";
    public static final String HTTPEVENTHNDLRPROPERTY_UPDATE = "httpEventHandlersupd.tpl";
    public static final String ADDWSDISCPROPERTY_UPDATE = "additionalWsDiscupd.tpl";
    private static final String PROPERTY_PATH = "CONFIG";
	public final static String DEFAULT_MX_CONFIGURED_VERSION = "Unknown";
	public final static String MX_CONFIGURED_VERSION = "MX_CONFIGURED_VERSION";
	public final static String MX_CURRENT_VERSION = "MxVersionNumber";
	private static final String MX_REPLACE_TAG = "[Replace]";
	private static final String MX_ADD_TAG = "[Add]";
	
	private Properties replaceProps; // properties that will replace a current version's properties
	private Properties addProps; // properties to be added to the MxServer property file
	
	private static File path =
		MxPathProperty.getExpandedPath( PROPERTY_PATH );

	private File propsFile;
	private File saveFile;
	private File tplFile;
	private File updateFile;

/**
 * Instantiates a Properties object.  The file associated with this
 * object is created,  if needed, from the template files.
 * update() is then called to processes the update template.
 * @param propName the name of the property file on disk to update.
 * @param tplName the template used to create the property file if it does not exist
 * @param updName the file containing the updated property names/values
 */
	public
		MxDatabaseProps( String propName, String tplName, String updName )
	{
		try {
			BufferedReader readIn = null;
			BufferedWriter writeReplace = null;
			BufferedWriter writeAdd = null;
			DEBUG.enter( "MxDatabaseProps(propName,tplName,updName)" );
			// checkProps must run first, because it creates and loads the property file that
			// update later changes.
			setSecureWindows( true );
			checkProps( propName, tplName );
			
			updateFile = new File( path, updName );
			File replaceFile = new File(path, updName + ".rep");
			File addFile = new File(path,updName + ".add");
			boolean isReplace = true ;

			// create buffers and open file streams
			readIn = new BufferedReader( new FileReader( updateFile ) );
			// Files are opened in append mode, so content left by an earlier run that stopped
			// before deleting them would be read in again.
			writeReplace = new BufferedWriter( new FileWriter( replaceFile,true)) ;
			writeAdd = new BufferedWriter( new FileWriter( addFile, true) );
			//  while not end
			// 		remove tags
			// 		if replace add to replace buffer
			// 		if add add to add buffer
			for (String line = readIn.readLine(); null != line; line = readIn.readLine()  ){
				
				int tagLen = 0;
				line = line.trim();
				int index = line.indexOf(MX_REPLACE_TAG);
				// A line holding "[Replace]" anywhere but the start is not checked for "[Add]" and
				// goes to the current section as it is.
				if ( -1 == index) {
					index = line.indexOf(MX_ADD_TAG);
					if( 0 == index ){
						tagLen = MX_ADD_TAG.length();
						isReplace = false;						
					}
				} else if ( 0 == index ){
					tagLen = MX_REPLACE_TAG.length();
					isReplace = true;
				}
				if ( tagLen > 0 ) {
					line = line.substring( tagLen ).trim();
				}
				if ( isReplace ) {
					writeReplace.write( line );
					writeReplace.newLine();
				} else {
					writeAdd.write( line );
					writeAdd.newLine();
				}
			}
			
			//    close files
			readIn.close();
			writeReplace.flush();
			writeReplace.close();
			writeAdd.flush();
			writeAdd.close();
			
			// The temporary files are loaded as standard Properties, so blank lines and comments
			// in the update template are dropped here.
			FileInputStream in = new FileInputStream(replaceFile);
      replaceProps = new Properties();
      replaceProps.load(in);
      in.close();
      if (replaceFile.exists())
      	replaceFile.delete();
      
			in = new FileInputStream(addFile);
      addProps = new Properties();
      addProps.load(in);
      in.close();
      if (addFile.exists())
      	addFile.delete();
      update();
		} catch ( Exception e ){
			DEBUG.enter( "MxDatabaseProps(), no file permission, not installer cannot update props.  SecurityException: " + e.getMessage() );
		}
	}
  
	private void
		checkProps( String propName, String tplName )
	{
		DEBUG.enter( "MxDatabaseProps.checkProps()" );

		setUseCachedFile( false );
		propsFile = new File(path, propName);
		saveFile = new File(path, propName.concat(RPM_SAVE));
		tplFile = new File(path, tplName);
		try {
			setFile( propsFile );
			// When the file is missing, a saved .rpmsave copy is preferred to the template so
			// earlier settings are kept.
			if ( !propsFile.exists() )
			{
				// didn't exist, so create it if we have permission
				createFile();
				if (saveFile.exists())
				{
					MxFileUtil.copy( saveFile, propsFile, true );
				}
				else
				{
					MxFileUtil.copy( tplFile, propsFile, true );
				}
			}
			load();
		} catch ( SecurityException e ){
			throw e;
		}
    //Copy oracle tpl file to tpl directory
    try {
            String dbJDBCDriver = super.getProperty ("hp.Database.jdbcDriver");
            // The match ignores case, so a driver class containing "oracle" anywhere triggers
            // this.
            if (dbJDBCDriver != null && dbJDBCDriver.toLowerCase().indexOf("oracle") >= 0) {
                // The Oracle update templates overwrite the generic ones in CONFIG. Because the
                // constructor reads updateFile only after checkProps, the Oracle version is the
                // one applied.
                MxOracleConfig.copyFile( new  File( MxPathProperty.getExpandedFilePath( "CONFIG", "/oracle/databaseupdate.tpl_oracle").getAbsolutePath()) ,
                						 new  File( MxPathProperty.getExpandedFilePath( "CONFIG", "databaseupdate.tpl").getAbsolutePath()));
                MxOracleConfig.copyFile( new  File( MxPathProperty.getExpandedFilePath( "CONFIG", "/oracle/databaseadminupd.tpl_oracle").getAbsolutePath()) ,
						                 new  File( MxPathProperty.getExpandedFilePath( "CONFIG", "databaseadminupd.tpl").getAbsolutePath()));

                File oraclecfgdir      = new  File( MxPathProperty.getExpandedFilePath( "CONFIG", "/oracle").getAbsolutePath());
                MxOracleConfig.copySQLSchemaFiles(oraclecfgdir);
            }
    } catch (MxUndefinedPropertyException ex) {
    } catch (Exception ex) {
				DEBUG.panic(new StringBuffer("Cannot copy Oracle properties or SQL file").append(ex.toString()).toString());
    }
		DEBUG.exit( "MxDatabaseProps.checkProps()" );
	}
	
	/*
	 * 	Update current version's property file by adding properties not defined in old version and
	 * 	replacing properties that were changed in later versions.
	 * 
	 */
	private boolean update() {
		boolean ret = true;
		// Stored versions are compared with this revision. When MxVersion has no
		// SimInternalRevision, the default given here is used.
		String currentVersion = MxVersion.getProperty("SimInternalRevision", "C.05.01.00.01.13");
		int isCurrentVersion = -1;
		
		DEBUG.enter( "MxDatabaseProps.update()" );
		try {
			load();
			String value;
			try {
			value = getProperty(MxDatabaseProps.MX_CURRENT_VERSION);
			} catch ( MxUndefinedPropertyException e ) {
			    value = null;
			}
			// A missing MxVersionNumber keeps the result at -1, so it is treated as older and gets
			// all updates.
			if ( null != value ) {
		    MxVersionComparator versionComparator = new MxVersionComparator();
			    isCurrentVersion = versionComparator.compare(value, currentVersion);
			}
			// Nothing is written when the stored version is equal or newer, so running this again
			// after an upgrade changes nothing.
			if ( isCurrentVersion < 0 )
			{
				// add properties to file
				if ( addProps != null ) {
	        Enumeration theEnum = addProps.propertyNames();
	     		while (theEnum.hasMoreElements())
	        {
	        	String property = (String) theEnum.nextElement();
	        	value = addProps.getProperty(property);
	        	String oldValue = null;
	        	try {
	            oldValue = super.getProperty(property);
	        	} catch ( MxUndefinedPropertyException e ) {
	          	oldValue = null;
	          }
	          // Add entries never overwrite an existing value; only Replace entries do.
	          if ( null == oldValue ){
	          	super.setProperty(property, value);
	          }
	        }
        }
        // now do the replacements
        if ( null != replaceProps)
        {
        	Enumeration theEnum = replaceProps.propertyNames();
	     		while (theEnum.hasMoreElements())
	        {
	        	String property = (String) theEnum.nextElement();
	        	value = replaceProps.getProperty(property);
	          super.setProperty(property, value);
	        }
	      }
			// now make sure the MxVersionNumber is up to date
				super.setProperty( MxDatabaseProps.MX_CURRENT_VERSION, currentVersion );
				setHeader( "--- Product Property Definitions ---" );
				store();
				resetCacheTime();
		    } 
		} catch ( SecurityException e )
		{
			DEBUG.enter( "MxDatabaseProps.update(), SecurityException: " + e.toString() );
			ret = false;
			// Setting ret before rethrowing has no effect on any caller.
			throw e;
		} catch ( MxSynchronizationException e )
		{
			DEBUG.enter( "MxDatabaseProps.update(), MxSynchronizationException: " + e.toString() );
			ret = false;
			throw e;
		} catch ( NoSuchElementException e )
		{
		}
		if( ret && updateFile.exists() ){
		}
		
		return ret;
	}
}
