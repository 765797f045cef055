package com.hp.mx.utilities;

import com.hp.mx.exceptions.MxFileNotFoundException;
import com.hp.mx.exceptions.MxFileUnreadableException;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/** Property file utility class.
	This class provides methods to read and write to the property file.
*/
public abstract class MxPropertyFile extends Properties
{
	/**  The name of the tracer associated with this class: MxPropertyFile.TRACER_NAME. */
	public static final String TRACER_NAME   = "MxPropertyFile";
	private static final MxTracer DEBUG = new MxTracer(MxPropertyFile.class);

	/** The default title string to be placed at the head of the property file: "--- Product Property Definitions ---" */
	public static final String PROPERTY_HEADER = "--- Product Property Definitions ---";

	/** The default property delimiter string: "%". */
	public static final String DELIMITER = "%";

	/** The default property delimiter string: "%". */
	public static final String DEFAULT_DELIMITER = DELIMITER;


	/** Property file object.
		Derived classes must create and specify a File object
		that represents the property file.
	*/
	protected File	myFile;

	/** Cached properties file's last modified time to force update only when there are changes */
	protected long	myCachedModTime;

	/** Cached properties file's last file size to force update only when there are changes */
	protected long	myCachedFileSize;

	/** String to be placed at the head of the property file */
	protected String myHeader = PROPERTY_HEADER;

////////////////////////////////////////
// Constructors
////////////////////////////////////////

	/**
	 * Protected constructor.  Derived classes must initialize myFile to ensure that
	 * the correct property file is used.
     */
	protected MxPropertyFile() {
		super();
	}

	/**
	 * Protected constructor.  Created a read-only property file object, associated with an existing
	 * Properties object.
	 * @param curProps a Properties hashmap.
	 */
	protected MxPropertyFile( Properties curProps) {
		super( curProps );
	}


	/**
	 * Protected constructor.  Derived classes can pass in the file specification
	 * from their constructors so the correct property file is read and written.
	 * @param filespec a File handle.
	 */
	protected MxPropertyFile( File filespec ) {
		super();

		setFile( filespec );
	}

	/**
	 * Protected method.  Derived classes can set this value to force files that are written
	 * to Windows operating systems to be created with root-only privs. on Windows.  This has
	 * no effect on other operating systems (such as Linux/Unix).  This value is false by default.
	 * @param secure    If true, store files with root-only privileges.
	 */
	protected void setSecureWindows( boolean secure ) {
		mySecureWindows = secure;
	}

	/**
	 * Protected method.  Derived classes can set this value to make sure the property file is cached
	 * but not reloaded on every read. This value is true by default.
	 * @param useCache  If true, use a cached version of the file (default behavior).
	 */
	protected void setUseCachedFile( boolean useCache ) {
		myUseCachedFile = useCache;
	}

	/**
	 * Protected method.  Derived classes can set their tracer level from this method.
	 * @param debugLevel A number between 0 and 100:  the greater the number, the more verbose
	 *					<code>DEBUG.log</code> messages will be.
	 */
	protected void setDebugLevel( int debugLevel ) {
		DEBUG.setLevel( debugLevel );
	}

	/**
	 * Protected method.  Derived classes can set the property file handle using this method after something
	 * about the file has changed.
	 * @param filespec  The property file.
	 */
	protected void setFile( File filespec ) {
		myFile = filespec;
	}

	/**
	 * Method.  This returns the file defined by this property file.
	 */
	public File getFile() {
		return myFile;
	}

	/**
	 * Protected method.  Derived classes can set the property file's header string.
	 * @param header    The header string to be placed at the front of the property file.
	 */
	protected void setHeader( String header ) {
		myHeader = header;
	}

	/**
	 * Protected method.  This returns the file's header string.
	 * @return header    The header string that is at the front of the property file.
	 */
	protected String getHeader() {
		return myHeader;
	}

	/**
	 * Method to check whether the cached property file is up-to-date.
	 * @return True if the cached file is up to date (so it can be used immediately)
	 */
	public boolean isCurrent()
	{
		if (myFile != null)
		{
			long fileTime = myFile.lastModified();
			long fileSize = myFile.length();
			// The cache counts as current only when the file's timestamp is positive, no newer
			// than the last load or store, and its size is unchanged; a timestamp of 0 (file
			// missing or unreadable) always forces a reload.
			return (fileTime > 0L
				&& (fileTime <= myCachedModTime)
				&& fileSize == myCachedFileSize);
		}
		// With no file set there is nothing to reload, so the in-memory properties are treated as
		// current.
		return true;
	}

	/**
	 * Method to invalidate the file cache.  This forces the current cached
	 * data to be thrown out, and read the file again.
	 */
	public void resetCacheTime()
	{
		// Zeroing the cached time makes isCurrent() fail for any existing file, so the next load()
		// rereads it and the next store() of an existing file throws MxSynchronizationException
		// until a load() runs.
		myCachedModTime = 0;
	}

	private boolean myUseCachedFile = true;
	private boolean mySecureWindows = false;

	/**
	 * Method to read the property file and load the internal Properties
	 * object with the latest values.
	 */
	public void load() throws SecurityException
	{
		assert( myFile != null );

	    // If the file doesn't exist then just return gracefully.
		if ( !myFile.exists( ) )
				return;

		// Do we really need to read the file?
		if (myUseCachedFile && isCurrent() )
				return;

		DEBUG.enter("load()");

		FileInputStream in = null;

		try
		{
			in = new FileInputStream( myFile );
			// The file is read into a fresh table first, so keys removed from the file since the
			// last load are dropped here while the others keep a value throughout.
			Properties fresh = new Properties();
			fresh.load( in );
			keySet().retainAll( fresh.keySet() );
			putAll( fresh );
		}
		catch ( IOException e )
		{
			MxFileUnreadableException ex = new MxFileUnreadableException ( e.getMessage() );
			throw new SecurityException(ex.getLocalizedMessage());
		}
		finally
		{
			// close the file
			try
			{
				if (in != null)
					in.close();
			}
			catch (Exception e2)
			{
				DEBUG.exception(e2);
				DEBUG.log("Ignoring exception");
			}

			// save the modified time for the cache
			myCachedModTime = myFile.lastModified ();
			myCachedFileSize = myFile.length();

			DEBUG.exit("load()");
		}
	}

	/**
	 * Helper method to create the property file.  If secure Windows mode is
	 * enabled and this is Windows, the file is created with root-only access.
	 */
	protected void createFile()
	{
		DEBUG.enter("createFile()");

		if (myFile != null)
		{
			if (mySecureWindows && MxCMS.isWindows())
			{
				DEBUG.fine("creating secure property file on Windows");
				MxFileUtil.secureFile(myFile, MxFileSecurity.ROOTONLY_FILE);
			}
			else
			{
				DEBUG.fine("creating property file");
				MxFileUtil.create(myFile);
			}
		}
		else
		{
			// we should have had a file to create!
			DEBUG.error("createFile error: null file specified");
		}
		DEBUG.exit("createFile()");
	}

    /**
     * Method to dump the internal Properties object into the file.
     */
    public synchronized void store()
    {
        DEBUG.enter("store()");

        assert( myFile != null );
        if ( !myFile.exists() )
        {
            createFile();
        }
        else
        {
            // check to see if there were any file changes
            // made by another process
            if (!isCurrent()) {
                DEBUG.log("The file was modified by another process : " + myFile);
                DEBUG.exit("store()");
                throw new MxSynchronizationException (myFile.getAbsolutePath());
            }
        }

        FileOutputStream out = null;
        try
        {
            // Opening the stream truncates the file before writing, so a failure inside
            // super.store can leave it empty or partial.
            out = new FileOutputStream(myFile);
            super.store(out, myHeader);
        }
        catch ( FileNotFoundException e )
        {
            MxFileNotFoundException ex = new MxFileNotFoundException ( e.getMessage() );
            throw new SecurityException(ex.getLocalizedMessage());
        }
        catch ( IOException e )
        {
            MxFileUnreadableException ex = new MxFileUnreadableException ( e.getMessage() );
            throw new SecurityException(ex.getLocalizedMessage());
        }
        finally
        {
            // close the output stream
            try
            {
                if (out != null)
                    out.close();
            }
            catch (Exception e1)
            {
                DEBUG.exception(e1);
                DEBUG.log("Ignoring exception: " + e1.getLocalizedMessage());
            }

            // save the modified time for the cache
            myCachedModTime = myFile.lastModified();
            myCachedFileSize = myFile.length();

            // This message is logged whether or not an exception occurred.
            DEBUG.exit("store() : Ignoring exception");
        }

    }

	/**
	 * Method to delete the property file.
	 */
	public void deleteFile()
	{
		myFile.delete( );
	}

	/**
	 * Method to return the property hashmap.
	 * @return Map
	 */
	public Map getProperty( )
	{
		load();
		// Returns a copy taken after a fresh load, so changes to the returned map do not reach
		// this object or the file.
		return (Properties )super.clone();
	}

	/**
	 * Method to get property value.
	 * If exact key is not found, the methods searches for the system property
	 * and then for the default constant.
	 * @param property String, name of property to return
	 * @return int value of property
	 * @exception MxUndefinedPropertyException thrown if property not found
	 *            and no default constant is available
	 */
	public int getIntProperty( String property )
	{
		DEBUG.enter("getIntProperty()");
		DEBUG.log("Property = " + property);
		int intValue = 0;

		try
		{
			String value = getProperty( property );
            intValue = Integer.parseInt(value);
		}
		catch ( NumberFormatException nfex )
        {
			// cannot get an integer from the property file, try getting the default value
			intValue = Integer.parseInt( getDefaultProperty (property) );
        }
		DEBUG.exit("getIntProperty()");
		return intValue;
	}

	/**
	 * Method to get property value.
	 * If exact key is not found, the method searches for the system property
	 * and then for the default constant.
	 * @param property String, name of property to return
	 * @return String value of property
	 * @exception MxUndefinedPropertyException thrown if property not found
	 *            and no default constant is available
	 */
	public String getProperty( String property )
	{
		DEBUG.enter("getProperty()");
		DEBUG.log("Property = " + property);

		// return the value
		String value = null;

		load();

		try
		{
			// containsKey checks only this table, not any Properties defaults, so a key absent
			// here is looked up as a system property next.
			if (containsKey(property))
			{
				value = super.getProperty(property);
			}
			else
			{
			value = getSystemProperty (property);
			}
		}
		catch ( SecurityException se )
		{
			DEBUG.exit ("getProperty()");
			throw se;
		}
		catch ( MxUndefinedPropertyException ape )
		{
			DEBUG.exit ("getProperty()");
			throw ape;
		}
		DEBUG.log("Value    = " + value );
		DEBUG.exit("getProperty()");
		return value;
	}
    /**
     * Method to get system property value.
     * If system property key is not found, the method searches for the default constant.
     * @param property String, name of property to return
     * @return String value of property
     * @exception MxUndefinedPropertyException thrown if property not found
     *            and no default constant is available
     */
	public String getSystemProperty( String property )
	{
		DEBUG.enter("getSystemProperty()");
		DEBUG.log("Property = " + property);

		// return the value
		String value = null;

		try
		{
			value = System.getProperty (property);

            if (null == value)
            {
                value = getDefaultProperty (property);
            }
		}
		catch ( SecurityException se )
		{
			DEBUG.exit ("getProperty()");
			throw se;
		}
		catch ( MxUndefinedPropertyException ape )
		{
			DEBUG.exit ("getProperty()");
			throw ape;
		}
		DEBUG.log("Value    = " + value );
		DEBUG.exit("getSystemProperty()");
		return value;
	}

    /**
     * Method to get default property constant value.
     * @param property String, name of property to return
     * @return String value of property
     * @exception MxUndefinedPropertyException thrown if property is not found
     */
	public String getDefaultProperty(String property)
	{
		DEBUG.enter("getDefaultProperty()");
		DEBUG.log("Property = " + property);

		// return the value
		String value = null;

		try
		{
			Class clazz = getClass();
			// Defaults are public static String fields named "DEFAULT_" plus the key on the
			// concrete subclass; for key "PORT" the field DEFAULT_PORT is read. getField also
			// finds public fields inherited from superclasses, such as DEFAULT_DELIMITER here.
			Field field = clazz.getField("DEFAULT_" + property);
			// The argument is ignored for a static field; a non-String field makes this cast throw
			// ClassCastException, which is not caught.
			value = (String) field.get(clazz);
		}
		catch ( NoSuchFieldException nfe )
		{
			DEBUG.important ( "No internal default property value found for DEFAULT_" + property );
			DEBUG.exit("getDefaultProperty()");
			throw new MxUndefinedPropertyException ( property );
		}
		catch ( IllegalAccessException iae )
		{
			DEBUG.exception(iae);
			DEBUG.exit("getDefaultProperty()");
			throw new SecurityException(iae.getLocalizedMessage());
		}
		catch ( IllegalArgumentException iarge )
		{
			DEBUG.exception(iarge);
			DEBUG.exit("getDefaultProperty()");
			throw new MxUndefinedPropertyException ( property );
		}

		DEBUG.log("Value    = " + value );
		DEBUG.exit("getDefaultProperty()");
		return value;
	}
    /**
     * Method to get property value for the key specified and expand any
     * delimiter-enclosed property names in that value.
     *
     * @param property String, name of property to return
     * @return String value of property with any keys included in the property value
     *         expanded, or the property name itself if no value is found
     */
	public String getExpandedProperty(String property)
	{
		DEBUG.enter("getExpandedProperty()");

		// return the value
		String value = null;

		try
        {
            // Without a file only system properties and DEFAULT_ constants are searched.
            if (null == myFile)
            {
				value = getSystemProperty(property);
            }
            else
            {
				value = getProperty(property);
            }

        }
		catch ( Exception e )
		{
			// just using the property name for this case.
		    DEBUG.log( "Property not found : " + property );
		}
		finally
		{
			// Returning from finally discards any exception still in flight, so every lookup
			// failure ends up returning the key name unchanged.
			if (null == value)
			{
				// just using the property name for this case.
				DEBUG.exit("getExpandedProperty()");
				return property;
			}
		}

		// start with a small buffer
		final int INITBUFSIZE   =   20;
		StringBuffer buf = new StringBuffer( INITBUFSIZE );

		boolean isVariable = false;
		// The tokenizer returns each "%" as its own token, so the loop toggles between text and
		// name states. For "a%X%b" with X=1 the result is "a1b"; an unmatched "%" switches to name
		// state and the rest is expanded as a name; "%%" yields nothing.
		StringTokenizer parser = new StringTokenizer(value, DELIMITER, true);

		// careful of first token case as well as the percent test. a first token of this
		// is valid:  %fsdfs
		// but so is this:
		//   %

		// while tokens exist
		while (parser.hasMoreTokens())
		{
			// get the token
			String token = parser.nextToken();

			// if this is a delimiter character
			if (token.equals(DELIMITER))
			{
			   if (isVariable)
			   {
				// switch to the regular  text state
				isVariable = false;
			   }
			   else
			   {
				// switch to a variable state
				   isVariable = true;
			   }
			}
			// else this is the value inside a variable
			else if (isVariable)
			{
				DEBUG.log("expand " + token);
				// call get property to get the variable property
				String subprop = getExpandedProperty(token);

				// append the sub property value
				buf.append(subprop);
			}
			// else this is plain text
			  else
			{
				 DEBUG.log("add " + token);
				  buf.append(token);
			}
		}

		value = buf.toString();
		DEBUG.log("Value    = " + value );
		DEBUG.exit("getExpandedProperty()");
		return value;
	}

    /**
     * Method to expand any delimiter-enclosed property names within the text provided.
     * Each enclosed name is replaced by its expanded value, or by the name itself
     * if no value is found.
     *
     * @param orig String, the text to expand
     * @return String with any enclosed property names expanded
     */
	public String expand(String orig)
	{
		DEBUG.enter("expand()");

		// start with a small buffer
		final int INITBUFSIZE   =   20;
		StringBuffer buf = new StringBuffer( INITBUFSIZE );

		boolean isVariable = false;
		// Same state machine as getExpandedProperty, applied to caller text instead of a stored
		// value; a null orig makes the tokenizer throw NullPointerException.
		StringTokenizer parser = new StringTokenizer (orig, DELIMITER, true);

		// careful of first token case as well as the percent test. a first token of this
		// is valid:  %fsdfs
		// but so is this:
		//   %

		// while tokens exist
		while (parser.hasMoreTokens())
		{
			// get the token
			String token = parser.nextToken();

			// if this is a delimiter character
			if (token.equals(DELIMITER))
			{
			   if (isVariable)
			   {
				// switch to the regular  text state
				isVariable = false;
			   }
			   else
			   {
				// switch to a variable state
				   isVariable = true;
			   }
			}
			// else this is the value inside a variable
			else if (isVariable)
			{
				DEBUG.log("expand " + token);
				// call get property to get the variable property
				String subprop = getExpandedProperty(token);

				// append the sub property value
				buf.append(subprop);
			}
			// else this is plain text
			  else
			{
				 DEBUG.log("add " + token);
				  buf.append(token);
			}
		}

		String retval = buf.toString();
		DEBUG.log("Expanded string = " + retval );
		DEBUG.exit("expand()");
		return retval;
	}

	/**
	 * Method to verify whether the specified property is a certain value.
	 * @param property String, name of property to return
	 * @param value The expected value
	 * @return boolean value of whether the property has the value specified
	 *         false is returned if the property cannot be found
	 */
	public boolean verifyProperty( String property, String value )
	{
		DEBUG.enter("verifyProperty()");
		DEBUG.log("Property = " + property);
		DEBUG.log("Value    = " + value );

		boolean retval = false;

		load();

		if ( containsKey(property) )
		{
			String propValue = super.getProperty ( property );
			// A null expected value gives false rather than throwing.
			retval = propValue.equals(value);
		}

		DEBUG.exit("verifyProperty()");
		return retval;
	}

	/**
	 * Method to add a new property.  Throws an exception if the property already exits.
	 * To update an existing property's value, use MxPropertyFile::modifyProperty()
	 * @param property String, name of property to return
	 * @param value The value to associate with the property
	 * @exception MxDefinedPropertyException thrown if the property exists.
	 * @exception MxSynchronizationException thrown if some process (like another thread)
	 *            changed the file.
	 */
	public synchronized void addProperty( String property, String value )
		throws MxSynchronizationException
	{
		DEBUG.enter("addProperty()");
		DEBUG.log("Property = " + property);
		DEBUG.log("Value    = " + value );

		load();

		if ( !containsKey(property) )
		{
			DEBUG.log("Adding property...");
			super.setProperty ( property, value );
			// store() may throw MxSynchronizationException after the in-memory table has already
			// been changed, so memory and file can then differ.
			store();
			DEBUG.exit("addProperty()");
		}
		else
		{
			DEBUG.exit("addProperty()");
			throw new MxDefinedPropertyException ( property );

		}
	}

	/**
	 * Method to modifiy an existing property.  Throws an exception if the property does not exit.
	 * To add a property that doesn't exist already, use MxPropertyFile::addProperty()
	 * @param property String, name of property to return
	 * @param value The value to associate with the property
	 * @return Object the old value
	 * @exception MxUndefinedPropertyException thrown if the property does not exist.
	 * @exception MxSynchronizationException thrown if some process (like another thread)
	 *            changed the file.
	 */
	public synchronized Object modifyProperty( String property, String value )
		throws MxSynchronizationException
	{
		DEBUG.enter("modifyProperty()");
		DEBUG.log("Property = " + property);
		DEBUG.log("Value    = " + value );

		load();

		Object oldvalue = null;

		if ( containsKey(property) )
		{
			DEBUG.log("Changing value...");
			oldvalue = super.setProperty ( property, value );

			// Writing is skipped when the value is unchanged, which avoids touching the file's
			// timestamp.
			if ( ( oldvalue == null ) || !oldvalue.equals(value) )
				store();

			DEBUG.exit("modifyProperty()");
		}
		else
		{
			DEBUG.exit("modifyProperty()");
			throw new MxUndefinedPropertyException ( property );
		}

		return oldvalue;
	}

	/**
	 * Method to set a property, adding it if it does not exist.
	 * @param property String, name of property to return
	 * @param value The value to be associated with the property
	 * @return Object the old value
	 * @exception MxSynchronizationException thrown if some process (like another thread)
	 *            changed the file.
	 */
    public synchronized Object setProperty( String property, String value )
	    throws MxSynchronizationException
	{
		DEBUG.enter("setProperty()");
	    DEBUG.fine("Property =  {0} value {1}", property, value );

		load();

		// Unlike addProperty and modifyProperty this always stores, even when the value is
		// unchanged.
		Object oldvalue = super.setProperty ( property, value );
		store();

		DEBUG.exit("setProperty()");
		return oldvalue;
	}

	/**
	 * Method to remove the specified property.
	 * @param property String, name of property to return
	 * @return Object, old value
	 */
	public synchronized Object removeProperty( String property )
		throws MxSynchronizationException
	{
		DEBUG.enter("removeProperty()");
		DEBUG.fine("Property = " + property);

		load();

		String retval = null;

		if ( containsKey( property ) )
		{
			retval = (String) super.remove( property );
			store();
			DEBUG.exit("removeProperty()");
		}
		else
		{
			DEBUG.exit("removeProperty()");
			throw new MxUndefinedPropertyException ( property );
		}

		return retval;
	}

	/**
	 * Method to remove the specified property and value.
	 * @param property String, name of property to return
	 * @param value String, name of old property value
	 * @return Object, old value
	 * @exception MxSynchronizationException thrown if some process (like another thread)
	 *            changed the file.
	 */
	public synchronized Object removeProperty( String property, String value )
		throws MxSynchronizationException
	{
		DEBUG.enter("removeProperty()");
	    DEBUG.fine("removeProperty Property = {0}, value ={1} ", property, value);

		load();

		String retval = null;

		if ( containsKey( property ) )
		{
			// Reads through getProperty, which reloads; a null value argument throws
			// NullPointerException here.
			String getValue = getProperty( property );
			if (value.equals( getValue ))
			{
				retval = (String) super.remove( property );
				store();
				DEBUG.exit("removeProperty()");
			}
			else
			{
				DEBUG.exit("removeProperty()");
				throw new MxValueMismatchException(property + "=" + value);
			}
		}
		else
		{
			DEBUG.exit("removeProperty()");
			throw new MxUndefinedPropertyException ( property );
		}

		return retval;
	}

	/**
	 * Method to check whether the named property exists in the property file.
	 * @param property String, name of property to return
	 * @return boolean,  true if the property exists.
	 */
	public synchronized boolean hasProperty(String property)
	{
		DEBUG.enter("hasProperty()");
		DEBUG.log("Property = " + property);
		load();

		return containsKey( property );
	}

	/**
	 * Return keys of the Properties hash map.  This method over-rides Hashtables::keys().
	 */
	public Enumeration keys ()
	{
		final Set					keys		=	super.keySet ();
		final ArrayList				toSort		=	new ArrayList (keys);
		// Keys come back sorted case-insensitively, which also gives a stable order to callers
		// such as Properties.store that enumerate keys.
		Collections.sort (toSort, new PropertySorter (this));
		
		final Vector		v			=	new Vector (toSort);
		return v.elements ();
	}

	/**
	 * Case-insensitive ordering of property keys, used by keys().
	 */
	class PropertySorter
		implements Comparator
	{
	    
	    MxPropertyFile      srcProp;
		
		protected PropertySorter (MxPropertyFile srcProp)
		{
		    this.srcProp    =   srcProp;
		}

		/**
		 * This two-argument equals is an overload, not Comparator.equals(Object), so it is never
		 * used by sorting.
		 */
		public boolean equals (Object o1,  Object o2)
		{
			return o1.equals (o2);
		}

		public int compare (Object o1, Object o2)
		{
			final String		s1		=	(String) o1;
			final String		s2		=	(String) o2;
			// Keys that differ only in case compare equal; the sort is stable, so their relative
			// order follows the key set's order.
			return s1.compareToIgnoreCase (s2);
		}
	}
}
