/*
 * Serves localized strings from a Hashtable through the standard ResourceBundle lookup. A lookup
 * tries the exact key and then its lower-case form. replaceString writes lower-case keys, so a
 * replaced entry is still found under any casing of its key. The three- and four-argument
 * getString build a key of the form resourceClass_subClass_identifier. When that key is missing
 * they fall back to the identifier or to a default. mergeBundle copies entries in from another
 * bundle without overwriting the ones already present.
 */
package com.hp.mx.portal.applet.utilities.resources;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
* This class implements a ResourceBundle that gets its resources from
* a Hashtable.
**/
public class UIBundle extends ResourceBundle implements Serializable,BaseBundle
{

  Hashtable resources; 
  String    language;


  public UIBundle ( Hashtable vals, String language )
  {
    super ();
    if ( vals != null)
    {
      // The caller's table is used directly, not copied, so later changes on either side are seen
      // by both.
      resources =  vals;
    }
    else
    {
      resources =  new Hashtable( 50 );
    }
    this.language = language;
  }
  
  protected Object handleGetObject (String key)
  {
    Object val = resources.get (key);
    if ( val == null)
    {
      // Mixed-case fallback: a key stored by replaceString as "title" is found for a lookup of
      // "Title" only through this second get.
      val = resources.get ( key.toLowerCase());
    } 
    return val ;
  }

  public void replaceString (String key, String value)
  {
    resources.put (key.toLowerCase(), value);
  }

  public Enumeration getKeys()
  {
    return resources.keys ();
  }

  public String getLanguageOfBundle()
  {
    return language;
  }

  /**
   * For ("menu","file","open") this looks up "menu_file_open". If that key is absent,
   * ResourceBundle.getString throws, and "open" itself is returned instead.
   */
  public String getString(String resourceClass, String subClass,String identifier )
  {
    String retVal = identifier;
    StringBuffer tmp = new StringBuffer(256);

    tmp.append(resourceClass );
    tmp.append("_"); 
    tmp.append( subClass) ;
    tmp.append("_"); 
    tmp.append( identifier );

    retVal = identifier;
    try {
      retVal = getString( tmp.toString() );
      if (retVal == null)
        retVal = identifier;
    }
    catch (MissingResourceException ex)
    {
      retVal = identifier;
    }
    return retVal;
  }


  /**
   * Uses the same composite key as the three-argument form, but a missing entry yields defVal,
   * which may be null.
   */
  public String getString(String resourceClass, String subClass,String identifier, String defVal )
  {
    String retVal = identifier;
    StringBuffer tmp = new StringBuffer(256);

    tmp.append(resourceClass );
    tmp.append("_"); 
    tmp.append( subClass) ;
    tmp.append("_"); 
    tmp.append( identifier );

    retVal = identifier;
    try {
      retVal = getString( tmp.toString() );
      if (retVal == null)
        retVal = defVal;
    }
    catch (MissingResourceException ex)
    {
      retVal = defVal;
    }
    return retVal;
  }


  
  /**
   * Prints every key and value to standard output, in Hashtable order.
   */
  public void dumpAll()
  {
    Enumeration e = resources.keys ();
    Object o;
    while ( e.hasMoreElements() )
    {
      o = e.nextElement();
      System.out.println("Resource Name is " + o.toString() + " val " + resources.get(o));
    }
    
  }
  
  public   Enumeration keys()
  {
    return resources.keys ();
  }
  public Enumeration elements()
  {
    return resources.elements();
  }
  
  public void mergeBundle( ResourceBundle bundle)
   {    
      Enumeration e = bundle.getKeys();
      Object keyObj;
      while( e.hasMoreElements() )
      {
         keyObj = e.nextElement();
         // Existing keys win; only keys absent here are copied.
         if ( ! resources.containsKey( keyObj ) )
         {
            try
            {
               // The value is trimmed, and a null value is stored as an empty string. Any
               // exception while reading the entry, such as a non-String value failing the cast,
               // skips that key silently.
               String val = (String)bundle.getObject( (String)keyObj );
               if( val == null ) val = "";
               resources.put( keyObj, val.trim() );
            }
            catch( Exception ex )
            {
            }
         }
      }
   }
 
   /**
   * Return size of the resources hashtable.
   */
   public int size()
   {
      return resources.size();
   }



}
