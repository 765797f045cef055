package com.hp.mx.soap.v4_2.server.extendedAttribute;

/**
 * Where an extended attribute is kept: its name (the attribute id), and the table and column
 * that hold its value per device.
 */
public class AttributeDefinition
{
    private String myAttributeID;
    private String myTableName;
    private String myColumnName;

    /**
     * Nothing is checked here. A null table name is stored as given and then never matches in
     * DataRetriever.getColumnNamesForTableName.
     */
    public AttributeDefinition(String attributeID, String tableName, String columnName)
    {
        myAttributeID = attributeID;
        myTableName = tableName;
        myColumnName = columnName;
    }

    public String getAttributeID()
    {
        return myAttributeID;
    }

    public String getTableName()
    {
        return myTableName;
    }

    public String getColumnName()
    {
        return myColumnName;
    }
}
