package com.hp.mx.core.tools.reporting;

import java.util.ArrayList;
import java.util.List;

/**
 * An "Attribute" of ReportCategories.xml: the collected property (FromClass.FromAttrib) and the
 * report column it fills (ToClass.ToAttrib), the enumeration map table that turns the value into
 * text, and an optional dependence: a second property (DepAttrib) whose value, mapped through
 * DepMap, is used instead when it gives one.
 */
public class MxRAttrib
{
    private String myFromClass;
    private String myToClass;
    private String myFromAttrib;
    private String myToAttrib;
    private String myDepAttrib;
    /**
     * Both map tables stay null until setMapTbl or setDepMap is called. The constructor does not
     * take them.
     */
    private String myMapTbl;
    private String myDepMap;
    /**
     * Dependences keep the order in which addDependence was called, which is the order of the
     * children in the file.
     */
    private List myDependenceList = new ArrayList();

    /**
     * Only the names are set here. Map tables and dependences are added afterwards as the XML
     * children are read.
     */
    public MxRAttrib(String fromClass, String toClass, String fromAttrib, String toAttrib, String depAttrib)
    {
        myFromClass = fromClass;
        myToClass = toClass;
        myFromAttrib = fromAttrib;
        myToAttrib = toAttrib;
        myDepAttrib = depAttrib;
    }

    public String getFromClass()
    {
        return myFromClass;
    }

    public String getToClass()
    {
        return myToClass;
    }

    public String getFromAttrib()
    {
        return myFromAttrib;
    }

    public String getToAttrib()
    {
        return myToAttrib;
    }

    public String getDepAttrib()
    {
        return myDepAttrib;
    }

    public String getMapTbl()
    {
        return myMapTbl;
    }

    public void setMapTbl(String mapTbl)
    {
        myMapTbl = mapTbl;
    }

    public String getDepMap()
    {
        return myDepMap;
    }

    public void setDepMap(String depMap)
    {
        myDepMap = depMap;
    }

    /**
     * Adds a "dependence" child of the attribute.
     */
    public void addDependence(MxRDependence dependence)
    {
        myDependenceList.add(dependence);
    }
}
