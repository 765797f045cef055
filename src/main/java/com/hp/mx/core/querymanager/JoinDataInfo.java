/*
 * Holds the two tables and the fields of a join as four strings, each empty by default, and is
 * Serializable.
 */
package com.hp.mx.core.querymanager;

import java.io.Serializable;

public class JoinDataInfo implements Serializable
{
    String primaryTable = "";
    String primaryTableField = "";
    String secondaryTableField = "";
    String secondaryTable = "";

    public JoinDataInfo(){

    }

    /**
     * sTable is stored in secondaryTableField and read back by getSecondaryTable, and sTableField
     * likewise goes through secondaryTable, so each getter returns the argument with the matching
     * name.
     */
    public JoinDataInfo(String pTable, String pTableField, String sTable, String sTableField){
       primaryTable = pTable;
       primaryTableField = pTableField;
       secondaryTableField = sTable;
       secondaryTable = sTableField;
    }

    public String getPrimaryTable(){ return primaryTable; }
    public String getPrimaryTableField(){ return primaryTableField; }
    public String getSecondaryTable(){ return secondaryTableField; }
    public String getSecondaryTableField(){ return secondaryTable; }

}
