package com.hp.mx.core.querymanager;

import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObject;

import java.util.Locale;
import java.util.Vector;

/**
 * Base criteria data object for device queries; only supplies the notices join.
 */
public class BaseDeviceCriteriaDataObject extends CriteriaDataObject
{

    // key of the discovered-device alert type, resolved once
    private static int   discoveredDeviceNotice = -1;

    /**
     * Constructor
     */
    public BaseDeviceCriteriaDataObject()
    {
        // The static key is resolved once per JVM; later constructions reuse the cached value.
        if ( discoveredDeviceNotice == -1 ) { // first time init
            try {
                // Any failure here, including a null alert type, falls back to notice type 1.
                AlertTypeObject atObj = AlertController.getDefaultController().getAlertType("Insight.DiscoveredDevice");
                discoveredDeviceNotice = atObj.getKey();
            } catch ( Exception ex ) {
                // fall back to notice type 1
                discoveredDeviceNotice = 1;
            }
        }
        // Inner join, so only devices carrying a discovered-device notice are returned.
        addJoinDataObject( new JoinDataObject("JOIN", "notices", "devices.deviceKey = notices.deviceKey and notices.NoticeType = " + discoveredDeviceNotice ) );
    }

    /**
     *  Used to determine any slider data on the server side.
     **/
    @Override
    public void setServerSideQueryData(){}

    /** 
     * Overridden from super class.
     */
    @Override
    public String getIncludeWhereString( Locale discard ) { 
        return null;
    }

    /**
     * Overridden from super class.
     */
    @Override
    public String getExcludeWhereString( Locale discard ) {
        return null;
    }

    /**
     * Overridden from super class.
     */
    @Override
    public void setCriteriaDataValues(CriteriaDataObject criteriaData) { }

    /**
     * Overridden from super class.
     */
    @Override
    public void setCriteriaDataValues(Object criteriaData) { }

    /**
     * Overridden from super class.
     */
    @Override
    public Object getCriteriaDataValues( ) {
        return null;
    }

    /**
     * Overridden from super class.
     */
    @Override
    public String toString() {
        return "basecdo";
    }

    /**
     * Overridden from super class.
     */
    @Override
    public boolean isEmpty() {
        return true;
    }

    /**
     * Overridden from super class.
     */
    @Override
    public void setSavedObjects( Vector savedObjs ) { }

    /**
     * Overridden from super class.
     */
    @Override
    public Vector getSavedObjects() { 
        return null;
    }

    private void checkSavedObjects( Vector savedObjs ) { }

    public void getData() {}

    /**
     * Overridden from super class.
     */
    @Override
    public void reset() {}
}
