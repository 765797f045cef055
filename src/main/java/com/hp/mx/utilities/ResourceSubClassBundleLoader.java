/*
 * Loads, for a cache key naming a resource class, subclass and language, every string resource of
 * that class and subclass from the database into a UIBundle. The get method parses the key and
 * runs an English query whose rows fill a Hashtable. For any other language it runs a second query
 * whose rows replace the English values under the same keys. It returns null when nothing was
 * found or a SQLException occurred, and in every case releases the connection in its finally
 * block.
 */
package com.hp.mx.utilities;

import com.hp.mx.core.utilities.ErrorLogger;
import com.hp.mx.core.utilities.cache.CachedItemLoader;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.portal.applet.utilities.resources.UIBundle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

//-----------------------------------------------------------------------------
// ResourceSubClassBundleLoader class
//-----------------------------------------------------------------------------
/**
* This class is used to load all resources for a given ResourceClass
* and SubClass. The key used to find the item in the cache will be a combination
* of the ResourceClass, SubClass, and the "language" (en, bg, es...). So two
* of these keys may look like:  "class_subclass_en" or "class_subclass_ko"
*/
class ResourceSubClassBundleLoader implements CachedItemLoader 
{
    //-----------------------------------------------------------------------------
    // ResourceSubClassBundleLoader constructor
    //-----------------------------------------------------------------------------
    public ResourceSubClassBundleLoader() 
    {
    }

    //-----------------------------------------------------------------------------
    // get
    //-----------------------------------------------------------------------------
    public Object get( Object obj )
    {
        // The key is split at its last two "_" into class, subclass and language, each
        // lowercased, so the class name may itself contain "_"; a key with fewer parts leaves all
        // three null because the substring exception is swallowed.
        String Strkey = (String) obj;
        String resourceClass = null;
        String subClass = null;
        String language = null;

        try
        {
            // Example: "my_class_sub_ko" gives langPos 12 and subPos 8, so resourceClass
            // "my_class", subClass "sub" and language "ko".
            int langPos = Strkey.lastIndexOf( "_" );
            int subPos = Strkey.lastIndexOf( "_", langPos - 1 );
            resourceClass = Strkey.substring( 0, subPos ).toLowerCase();
            subClass = Strkey.substring( subPos + 1, langPos ).toLowerCase();
            language = Strkey.substring( langPos + 1 ).toLowerCase();
        }
        catch( Exception e )
        {
        }

        Connection c = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try
        {
            // The connection comes from the default database and must go back through
            // releaseConnection, which the finally block does on every exit path.
            c = DatabaseManager.getDefaultDatabase().getConnection( "api.ApiUtility:785" );
            Hashtable data = new Hashtable();

            String ValueTranslation = null;

            StringBuffer sb1 = new StringBuffer( 150 );
            sb1.append( "select LOWER(RTRIM(resourceName)), RTRIM(LargeValue), stringTableLarge.id, LOWER(RTRIM(language)) " );
            sb1.append( "from stringResource, stringTableLarge where LOWER(subClass)=?" );

            // The class-name comparison is built differently for Microsoft SQL Server than for
            // other databases, so this clause must match in both query builders below.
            if( MxCMS.isMsSQL() )
              sb1.append( " and ResourceClassName= ?" );
            else
              sb1.append( " and LOWER(ResourceClassName)= ?" );
            // Language is fixed to English here, so this pass always loads the defaults regardless
            // of the requested language.
            sb1.append( " and ( language='en' ) and stringResource.id = stringTableLarge.id" );
            stmt = c.prepareStatement( sb1.toString() );
            stmt.setString( 1, subClass );
            stmt.setString( 2, resourceClass );
            rs =  stmt.executeQuery();

            //First get the default translations.
            StringBuffer sb = new StringBuffer( 64 );
            sb.append( resourceClass );
            sb.append( "_" );
            sb.append( subClass );
            sb.append( "_" );
            // Each map key is this "class_subclass_" prefix plus the lowercased resource name, for
            // example "my_class_sub_title", matching the form of the incoming cache key.
            String keyPart1 = sb.toString();

            while (rs.next())
            {
                // The buffer is reset and refilled with the prefix for every row so only one
                // resource name is ever appended.
                sb.setLength( 0 );
                sb.append( keyPart1 );

                // A SQL NULL in either text column makes trim throw a NullPointerException, which
                // is not caught below and leaves the method after the finally block runs.
                String resourceName = rs.getString(1).trim();
                String value = rs.getString(2).trim();
                String id = "" + rs.getInt(3);
                String language1 = rs.getString(4);

                sb.append( resourceName );
                data.put( sb.toString(), value );
            }

            // Setting rs and stmt to null after closing keeps the finally block from closing the
            // first query's objects a second time.
            rs.close();
            rs = null;

            stmt.close();
            stmt = null;


            // Any language other than "en" runs a second pass; this includes a null language from
            // an unparsable key.
            if( !"en".equals(language) )
            {
                sb1 = new StringBuffer( 150 );
                sb1.append( "select LOWER(RTRIM(resourceName)), RTRIM(LargeValue), stringTableLarge.id, LOWER(RTRIM(language)) " );
                sb1.append( "from stringResource, stringTableLarge where LOWER(subClass)=?" );
                if( MxCMS.isMsSQL() )
                  sb1.append( " and ResourceClassName= ?" );
                else
                  sb1.append( " and LOWER(ResourceClassName)= ?" );
                sb1.append( " and ( LOWER(language)=?" );
                sb1.append( " ) and stringResource.id = stringTableLarge.id" );

                stmt = c.prepareStatement( sb1.toString() );
                stmt.setString( 1, subClass );
                stmt.setString( 2, resourceClass );
                stmt.setString( 3, language );
                rs =  stmt.executeQuery();


                sb = new StringBuffer( 64 );
                sb.append( resourceClass );
                sb.append( "_" );
                sb.append( subClass );
                sb.append( "_" );
                keyPart1 = sb.toString();

                // Translations for the requested language override the defaults
                while (rs.next())
                {
                    sb.setLength( 0 );
                    sb.append( keyPart1 );

                    String resourceName = rs.getString(1).trim();
                    String value = rs.getString(2).trim();
                    String id = "" + rs.getInt(3);
                    String language1 = rs.getString(4);

                    sb.append( resourceName );
                    // Hashtable.put replaces the English value stored under the same key, so a
                    // resource missing in the requested language keeps its English text.
                    data.put( sb.toString(), value );
                }
            }

            UIBundle bundle = null;

            // An empty map yields a null bundle rather than an empty one, after a debug note
            // naming the key.
            if( data.size() > 0 )
            {
                bundle = new UIBundle( data, language );
            }
            else
            {
                DebugOutput.log( ApiUtility.myDebug, 10, "NOTE Bundle empty for " + Strkey );
            }

            return bundle;

        }
        catch( SQLException e )
        {
            // On a database error null is returned, the same result as an empty bundle, so callers
            // cannot tell the two apart.
            ApiUtility.myDebug.log( 5, "ResourceSubClassBundleLoader" + e.toString() );
            ErrorLogger.logError( "APIUTILITY", "ResourceSubClassBundleLoader", "could not get it, db error" );
            return null;
        }
        finally
        {
            // Result set and statement are closed in one try, while the connection is released in
            // its own try so a close failure cannot skip the release.
            try
            {
                if( rs!=null )
                    rs.close();
                if( stmt!=null )
                    stmt.close();
            }
            catch( SQLException s )
            {
            }

            try
            {
                if( c!=null )
                    DatabaseManager.getDefaultDatabase().releaseConnection( c );
            }
            catch( SQLException s )
            {
            }
        }
    }
}
