/*
 * Keeps one keyed table holding both data models and UI components, plus a second table of
 * resource bundles keyed by a data model id string. removeSession and close walk the first table
 * and pass the call on only to entries that are a PartialSendDataModel, so stored components and
 * other values are skipped.
 */
package com.hp.mx.core.querymanager.datamodel;

import com.hp.mx.portal.applet.utilities.resources.UIBundle;
import com.hp.mx.portal.session.UserSession;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Hashtable;

public class WbemViewModel  {

    private int dataModelId;
    private Hashtable viewModelTable = new Hashtable(1);
    private Hashtable resourceBundles = new Hashtable(1);

    public WbemViewModel()  {
    }

    public void setModelId(int id)  {
        dataModelId = id;
    }

    public int getModelId()  {
        return dataModelId;
    }

    public void setResourceBundles( Object resource )  {
        // Replaces the whole bundle table; the object must be a Hashtable or the cast throws, and
        // later addResourceBundle calls write into it.
        resourceBundles = (Hashtable)resource;
    }

    public UIBundle getResourceBundle( String dmId )  {
        return (UIBundle)(resourceBundles.get(dmId));
    }

    public void addResourceBundle( String dmId, UIBundle bundle )  {
        resourceBundles.put(dmId, bundle);
    }

    public void addDataModel( String key, Object value )  {
        viewModelTable.put(key, value);
    }

    public Object getDataModel( String key )  {
        return viewModelTable.get(key);
    }

    public void removeDataModel( String key )  {
        viewModelTable.remove(key);
    }

    public void setViewerUI( String key, Component uiElement )  {
        // UI components share the data model table, so reusing a key replaces whatever was stored
        // there.
        addDataModel(key, uiElement);
    }

    public Component getViewerUI( String key )  {
        // Gives null both for a missing key and for a value that is not a Component.
        Object o = viewModelTable.get(key);
        if( o instanceof Component )  {
            return (Component)o;
            }
        return null;
        }

    public void removeSession( UserSession session )  {
        Enumeration e = viewModelTable.elements();
        while( e.hasMoreElements() )  {
            Object o = e.nextElement();
            if( o instanceof PartialSendDataModel )  {
                PartialSendDataModel m = (PartialSendDataModel)o;
                m.removeSession(session);
                }
            }
        }

    public void close()  {
        Enumeration e = viewModelTable.elements();
        while( e.hasMoreElements() )  {
            Object o = e.nextElement();
            if( o instanceof PartialSendDataModel )  {
                PartialSendDataModel m = (PartialSendDataModel)o;
                // Entries stay in the table after being closed.
                m.close();
                }
            }
        }

    }
