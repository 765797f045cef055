/*
 * Cache loader that builds a UIBundle of UI strings for one resource class and language from the
 * stringResource and stringTableLarge tables. get splits the cache key into class and language and
 * loads the English rows first. It then overlays rows for the requested language, so translated
 * entries replace English ones and entries with no translation keep the English text. Entries are
 * keyed class_subclass_name in lower case. A connection is taken from the default database and
 * released in the finally block whatever the outcome.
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

 class ResourceClassBundleLoader implements CachedItemLoader
    {
        public ResourceClassBundleLoader()
        {
        }
        /**
        loads the bundle given class and language. keeps the internal format of key = class _ subclass _ name
         *
         */
        public Object get(Object obj) {
            String resourceClass = null;
            String key = (String)obj;
            String language = null;

            // The key has the form class_language and is split at the last underscore, so the
            // class may itself contain underscores; e.g. "Portal_Main_ja" gives class
            // "portal_main" and language "ja". A key with no underscore makes substring throw
            // StringIndexOutOfBoundsException, which is not caught here.
            int pos = key.lastIndexOf("_");
            resourceClass = key.substring(0,pos).trim().toLowerCase();
            language = key.substring(pos+1).trim().toLowerCase();
            Connection c = null;
            PreparedStatement stmt = null;
            ResultSet rs = null;
            try {
            c = DatabaseManager.getDefaultDatabase().
                getConnection("api.ApiUtility:623");

            UIBundle bundle = null;

            StringBuffer tmpStr = null;

            StringBuffer sKey = new StringBuffer(64);
            ApiUtility.myDebug.fine("Resource Class Bundle loader load " + resourceClass + " "+ System.currentTimeMillis());
            // load base assumes English bundle
            tmpStr = new StringBuffer();
            // On MS SQL the column is compared as stored against the lower-cased class name; on
            // other databases both sides are lower-cased.
            if (MxCMS.isMsSQL()) {
                tmpStr.append("select LOWER(RTRIM(subclass)), LOWER(RTRIM(resourceName)), RTRIM(LargeValue) ");
                tmpStr.append("from stringResource, stringTableLarge where ResourceClassName=");

            }
            else {
               tmpStr.append("select LOWER(RTRIM(subclass)), LOWER(RTRIM(resourceName)), RTRIM(LargeValue) ");
               tmpStr.append("from stringResource, stringTableLarge where LOWER(ResourceClassName)=");
            }
            tmpStr.append("?");
            // The English pass runs for every language and supplies the base entries.
            tmpStr.append(" and ( language='en' ) and stringResource.id = stringTableLarge.id");
            stmt = c.prepareStatement(tmpStr.toString());
            stmt.setString(1, resourceClass);
            rs = stmt.executeQuery();

            // we always have en_US bundle data
            // so if lang is eq to en then this is it.
            // if not then we have to do merge with en_US.

            // we assume here that our tables are such
            // that we can get one + set of resources and
            // always add to sKey using class, subclass and resourceName...

            long st = System.currentTimeMillis();
            Hashtable data = new Hashtable();
            while (rs.next()) {
                String subClass = rs.getString(1);
                String resourceName = rs.getString(2);
                // One buffer is reused for every key and reset before each row.
                sKey.setLength(0);
                sKey.append(resourceClass);
                sKey.append("_");
                sKey.append(subClass);
                sKey.append("_");
                sKey.append(resourceName);
                String value = rs.getString(3);
                // Hashtable.put replaces an existing entry, so when two rows map to the same key
                // the later one wins; in the second pass, this is how a translation overrides the
                // English value.
                data.put(sKey.toString(),value);
            }
            // The first statement is closed and nulled before the second is prepared, so the
            // finally block closes only the statement still open.
            rs.close();
            rs = null;
            stmt.close();
            stmt = null;
            // For "en" the English rows are the whole bundle; the language was lower-cased above,
            // so "EN" also skips this pass.
            if (!"en".equals(language)) {
            // now do for the other language
                tmpStr = new StringBuffer();
                tmpStr.append("select LOWER(RTRIM(subclass)), LOWER(RTRIM(resourceName)), RTRIM(LargeValue) ");
                if (MxCMS.isMsSQL()) {
                    tmpStr.append("from stringResource, stringTableLarge where ResourceClassName=");
                }
                else {
                   tmpStr.append("from stringResource, stringTableLarge where LOWER(ResourceClassName)=");
                }
                tmpStr.append("?");
                tmpStr.append(" and ( language=");
                tmpStr.append("?");
                tmpStr.append(" ) and stringResource.id = stringTableLarge.id");
                stmt = c.prepareStatement(tmpStr.toString());
                stmt.setString(1, resourceClass);
                stmt.setString(2, language);
                rs = stmt.executeQuery();
                while (rs.next()) {
                    String subClass = rs.getString(1);
                    String resourceName = rs.getString(2);
                    sKey.setLength(0);
                    sKey.append(resourceClass);
                    sKey.append("_");
                    sKey.append(subClass);
                    sKey.append("_");
                    sKey.append(resourceName);
                    String value = rs.getString(3);
                    data.put(sKey.toString(),value);
                }
            }
            if (ApiUtility.myDebug.check(10)) {
                DebugOutput.log(ApiUtility.myDebug,
                    10,"got bundle data loaded "+data.size()+
                    " items for "+resourceClass+
                    " in msec " + (System.currentTimeMillis()-st));
            }
            // An empty result yields null rather than an empty bundle, the same as the SQL error
            // path.
            if (data.size() > 0)
                bundle = new UIBundle(data,language);
            else
                DebugOutput.log(ApiUtility.myDebug,
                    10,"NOTE Bundle empty for "+key);
            return bundle;
        }
        catch (SQLException e) {
            // A SQLException is logged, and the method then falls through to return null.
            ApiUtility.myDebug.error("XYZ ResourceClassBundleLoader "+e.toString());
            ErrorLogger.logError("APIUTILITY", "getResourceClassBundle", "could not get it, db error");
        }
        finally {
            try {
                if (rs != null)   rs.close();
                if (stmt != null) stmt.close();
            } catch (SQLException s) {
            }
            try {
                // The connection is handed back through releaseConnection rather than closed
                // directly.
                if (c != null) DatabaseManager.getDefaultDatabase().releaseConnection(c);
            } catch (SQLException s) {
            }

        }

            return null;
        }

    }
