package com.hp.mx.core.nodemanager;

import com.hp.mx.portal.res.MxResourceBean;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class NetworkProtocolType_t {
    private final String myNetworkProtocolIdStr;

    private final int myNetworkProtocolId;

    // The lookup maps must be declared before the constant instances below,
    // since each instance registers itself in them.
    private static HashMap ourProtosById = new HashMap();

    private static HashMap ourProtosByName = new HashMap();

    private static Map ourResourceBeans =
        Collections.synchronizedMap(new HashMap());

    private NetworkProtocolType_t(String anID, int intId) {
        myNetworkProtocolIdStr = anID;
        myNetworkProtocolId = intId;

        ourProtosById.put(new Integer(intId), this);
        ourProtosByName.put( anID.toUpperCase(), this );
    }

    public String toString() {
        return getNetworkProtoTypeStr( Locale.getDefault() );
    }

    /**
     * Returns the live values view of the map, in no defined order; callers should not modify it.
     */
    public static Collection getAllEntries() {
        return ourProtosById.values();
    }

    /**
     * Lookup by numeric id; returns null for an id that no constant registered.
     */
    public static NetworkProtocolType_t getSeverity(int value) {
        return (NetworkProtocolType_t) ourProtosById.get(new Integer(value));
    }

    /**
     * Case-insensitive lookup by code, e.g. "ipx" finds IPX_PROTO; unknown codes return null.
     */
    public static NetworkProtocolType_t getSeverity(String value) {
        assert value != null;
        return (NetworkProtocolType_t) ourProtosByName.get(value.toUpperCase());
    }

    public String getNetworkProtoTypeStr( Locale locale ) {
        // Bean cache per locale is synchronized; the first call for a locale creates and stores
        // the bean.
        MxResourceBean theResourceBean = (MxResourceBean) ourResourceBeans.get(locale);

        if ( theResourceBean == null )
        {
            // This is the first request for the table for this locale.
            // Create the bean.
            //
            theResourceBean = new MxResourceBean( locale, "NetworkProtocolType" );
            ourResourceBeans.put( locale, theResourceBean );
        }

        return theResourceBean.getString(myNetworkProtocolIdStr, myNetworkProtocolIdStr);
    }

    public int getEventStateId() {
        return myNetworkProtocolId;
    }

    public String getEventStateIdStr() {
        return myNetworkProtocolIdStr;
    }

    /**
     * Each constant registers itself in both lookup maps at class initialization, so these must
     * come after the map fields.
     */
    public static final NetworkProtocolType_t IP_PROTO = new NetworkProtocolType_t( "IP", 1);
    public static final NetworkProtocolType_t IPX_PROTO = new NetworkProtocolType_t( "IPX", 2);
    
}
