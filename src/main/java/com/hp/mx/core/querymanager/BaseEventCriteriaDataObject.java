package com.hp.mx.core.querymanager;

import com.hp.mx.core.querymanager.criteria.CriteriaDataObject;

import java.util.Locale;
import java.util.Vector;

/**
 * Base criteria data object for event queries; only supplies the notices join.
 */
public class BaseEventCriteriaDataObject extends CriteriaDataObject
{

    /**
     * Constructor
     */
    public BaseEventCriteriaDataObject()
    {
        // Left outer join keeps devices that have no notices at all.
        addJoinDataObject( new JoinDataObject("LEFT OUTER JOIN", "notices", "devices.deviceKey = notices.deviceKey ") );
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
        // Always empty: no criteria values are held, only the notices join.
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
