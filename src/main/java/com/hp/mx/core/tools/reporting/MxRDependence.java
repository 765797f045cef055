package com.hp.mx.core.tools.reporting;

/**
 * A "dependence" of an attribute in ReportCategories.xml: another collected property
 * (DepClass.DepAttrib) the attribute's value depends on, with the map table for its values.
 */
public class MxRDependence
{
    private String myDepClass;
    private String myDepAttrib;
    /**
     * Null until setMapTbl is called. toString then shows "map=null".
     */
    private String myMapTbl;

    public MxRDependence(String depClass, String depAttrib)
    {
        myDepClass = depClass;
        myDepAttrib = depAttrib;
    }

    public void setMapTbl(String mapTbl)
    {
        myMapTbl = mapTbl;
    }

    public String toString()
    {
        return "MxRDependence[" + myDepClass + "." + myDepAttrib + ", map=" + myMapTbl + "]";
    }
}
