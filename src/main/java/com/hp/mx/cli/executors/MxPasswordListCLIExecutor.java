/*
 * Prints password keys and their values from the MxPassword store for the list form of the
 * command. execute first settles two questions. Does the database URL prefix in the CONFIG
 * template name PostgreSQL? Does the shared secret key equal the encoded local host name? With no
 * pairs, every stored key is listed, minus the hidden ones unless the secret key matched. With
 * pairs, only the named keys are listed, each filtered the same way and, when a value was given,
 * kept only if it equals the stored one. formatAndOutputList prints the collected map, and the
 * static helpers decide which keys count as hidden.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.utilities.MxServiceFacade;
import com.hp.mx.core.utilities.PasswordString;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.MxUndefinedPropertyException;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * This class is responsible for handling the mxpassword -list call
 */

public class MxPasswordListCLIExecutor extends MxPasswordCLIExecutor {

	private static final String TRACER_NAME = "MxPasswordListCLIExecutor";
	private static final MxTracer DEBUG = new MxTracer(MxPasswordGUICLIExecutor.class);
	private MxResourceBean myResBean  = null;

    /**
     * The method executes the mxpassword -list call
     */
	public void execute() throws MxException
	{
		final String METHOD_NAME = "execute()";
		DEBUG.enter(METHOD_NAME);
		myResBean = new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");
		MxServiceFacade serviceFacade = new MxServiceFacade();
		DEBUG.log("Get the output print writer");
		myOutPrintWriter = serviceFacade.getOutPrintWriter();

		String[] pair = (String[]) myKVPair.toArray(new String[0]);
		int len = pair.length;

		String key;
		String value;
		// checkForDatabase returns false when the template cannot be read, and the database
		// passwords are then treated as hidden.
		boolean isPostgreSQL = checkForDatabase("postgres");
		boolean magicKey = false;
		// Without a secret key, the hidden-key filtering always applies.
		if ( secretKey != null )
		{		
		  magicKey = checkKeyStringWithHost(secretKey );                
		}	
		try
		{
			Map map;
            if (len < 1) {				
				map = myPassWord.getProperty();
				DEBUG.finest("isPostgres: " + isPostgreSQL + " hasKey:" + magicKey + " hasDbPass" + map.keySet().contains("MxDBUserPassword"));
				// A matching secret key skips trimming, so service, directory, database and
				// underscore-prefixed keys are all shown.
				if ( !magicKey )
				{
				  trimKnownHiddenKVPairs( !isPostgreSQL, map );
				}	
            } else {
				map = new HashMap();

				for(int i = 0; i < len; i++)
				{
					try{
						key = getKey(pair[i]);
						// The lookup comes before the hidden check, so an undefined key fails here
						// even if it would be hidden, and that ends the whole listing.
						String propVal = myPassWord.getProperty(key);
						DEBUG.finest("isPostgres: " + isPostgreSQL + " hasKey:" + magicKey);
						if ( magicKey || !checkKnownHiddenKey( !isPostgreSQL, key ) )
						{
						value = getValue(pair[i]);
		
						if(null == value){
							map.put(key, propVal);
						}
						else {
							// A given value acts as a check: "db=pw" lists db only if its stored
							// value is pw, and otherwise the key is silently left out.
							if(value.equals(propVal)){
								map.put(key, propVal);
							}
						}
						}
					}catch(MxUndefinedPropertyException e)
					 {
						// The message is reworded by replacing the first match of the "Property"
						// resource text with the "Password Key" text; if replaceFirst throws, the
						// message is printed unchanged. Returning here prints nothing on standard
						// output, not even keys collected before the failing one.
						e.setLocale(myLocale);
						String s = e.getLocalizedMessage();
						String s1;
						try {
							s1 = s.replaceFirst(myResBean.getString("MXPASSWORD_MSG_PROPERTY", "Property"), myResBean.getString("MXPASSWORD_MSG_PWKEY", "Password Key"));
						}catch(Exception ee) {
							s1 = s;
						}
						myErrPrintWriter.println(s1);
    						DEBUG.exit(METHOD_NAME);
						return;
					}	
				}
            }
                // Reached only when every requested key was defined, or when no keys were
                // requested.
                formatAndOutputList(map);
		}
		catch(Exception e)
		{
			// Other failures are printed to the error writer instead of thrown, so execute still
			// returns normally.
			if (e instanceof MxException) {
				((MxException) e).setLocale(myLocale);
			}
			myErrPrintWriter.println(e.getLocalizedMessage());
		}
		DEBUG.exit(METHOD_NAME);
	}

    /**
     * Encodes the lower-cased local host name with PasswordString and compares it exactly with the
     * given key; the return inside finally yields false for any exception from the host lookup or
     * the encoding.
     */
    private boolean checkKeyStringWithHost( String secretKey )
    {
      boolean magicKey = false;
      try{
        try
	  {
	      InetAddress inetAddr = InetAddress.getLocalHost();
	      String local = inetAddr.getHostName();
	      String encodedHostname = PasswordString.toEncodedString(local.toLowerCase());	
	      magicKey = (encodedHostname.compareTo(secretKey) == 0);              
	  }catch (Exception e) {
	      e.printStackTrace();
	  }
	  }finally {
	  return magicKey;
	  }
	  }
	
	  /**
	   * Reads databaseadminupd.tpl from the CONFIG directory and checks, ignoring case, whether
	   * its hp.Database.jdbcUrlPrefix contains vendor. Because of the return in finally, an
	   * unreadable file or any other exception, such as one caused by a missing property, results
	   * in false instead of an error.
	   */
	  public static boolean checkForDatabase( String vendor )
	{
	  Properties props = new Properties();
	  boolean pg = false;
	  try {
	      File path = MxPathProperty.getExpandedPath("CONFIG");
	      File propfile = new File(path, "databaseadminupd.tpl");
	      FileInputStream fis = new FileInputStream(propfile);
	      props.load(fis);
	      fis.close();
	      String urlPrefix = props.getProperty("hp.Database.jdbcUrlPrefix");
	      pg = urlPrefix.toLowerCase().indexOf(vendor.toLowerCase()) != -1;
	  } catch (IOException e) {
	      DEBUG.error("File, databaseadminupd.tpl could not be found.");
	  }finally {
	    return pg;
	  }
	  }  


     /**
     * This method formats a Map and outputs it to myOutPrintWriter.
     * @param map - A Map object containing key/value pairs.
     */
	protected void formatAndOutputList(Map map)
	throws MxException
	{
		final String METHOD_NAME = "formatAndOutputList(List)";
		DEBUG.enter(METHOD_NAME);

		int size = map.size();
		Set set = map.entrySet();
		Iterator iter = set.iterator();

		// The layout depends on how many pairs were requested, not on the map size. Exactly one
		// requested key prints bare values with no security notice. Zero or several keys print
		// "key = value" lines followed by the notice.
		String[] pair = (String[]) myKVPair.toArray(new String[0]);
		int len = pair.length;


		if(1 == len) {
			while (iter.hasNext()){
				Map.Entry entry = (Map.Entry)iter.next();
				myOutPrintWriter.println(entry.getValue().toString());
			}
		}
		else{
			while (iter.hasNext()){
				Map.Entry entry = (Map.Entry)iter.next();
				myOutPrintWriter.println(entry.getKey().toString() + " = " + entry.getValue().toString());
			}

			myOutPrintWriter.println(myResBean.getString("MXPASSWORD_MSG_SECURITY_STATEMENT", "\n\n Please close this command window immediately to prevent any clear text passwords from being exposed to unintended eyes."));
		}
		DEBUG.exit(METHOD_NAME);
	}

  /**
   * Is this a user defined hidden key (its name starts with an underscore)?
   * @param key the key name.
   */
  public static boolean checkUserDefinedHiddenKey( String key )
  {
	// True only when the name begins with an underscore: "_x" is hidden, "a_x" is not.
	return 0 == key.indexOf("_");
  }

  /**
   * Should this key be hidden from the user?
   * @param key the key name.
   */
  public static boolean checkKnownHiddenKey( boolean dbNotPgSql, String key )
  {
	// Service and directory passwords and underscore keys are always hidden; the two database
	// passwords are hidden only when the database is not PostgreSQL.
	if ( key.equals( "MxHPSIMServicePassword" ) 
		|| key.equals( "MxDirectoryServerPassword" )
		|| checkUserDefinedHiddenKey( key ) )
	{
	  return true;
	}

	if ( dbNotPgSql && ( key.equals( "MxDBUserPassword" ) || key.equals( "DBAdminPassword" ) ) )
	{
	  return true;
	}

	return false;
  }

  /**
   * Remove certain known key/value pairs that the user should never see.
   * @param dbNotPgSql remove the MxDBUserPassword or DBAdminPassword
   * @param kvMap the map from which to remove elements.
   */
  public static void trimKnownHiddenKVPairs( boolean dbNotPgSql, Map kvMap )
  {
	if ( dbNotPgSql )
	{
	  kvMap.remove( "MxDBUserPassword" );
	  kvMap.remove( "DBAdminPassword" );
	}
	kvMap.remove( "MxHPSIMServicePassword" );
	kvMap.remove( "MxDirectoryServerPassword" );

	// Keys are copied to an array first, so removing entries does not disturb iteration over the
	// map's live key set.
	Set propsSet = kvMap.keySet();
	Object[] allProps = propsSet.toArray();
	for ( int i = 0; i < allProps.length; ++i )
	{
	  if ( checkUserDefinedHiddenKey( (String) allProps[i] ) )
	  {
		kvMap.remove( allProps[i] );
	  }
	}
  }

  /**
   * Derives the flag from a vendor string, negating the match, so vendor "postgres" on a
   * PostgreSQL installation keeps the database passwords in the map.
   */
  public static void trimKnownHiddenKVPairs( String dbVendor, Map kvMap )
  {
	boolean dbNotPgSql = !checkForDatabase( dbVendor );
	trimKnownHiddenKVPairs( dbNotPgSql, kvMap );
  }
}
