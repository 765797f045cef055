package com.hp.mx.core.repository;

/**
 * One script read from a schema file by MxSchemaFile: the SQL text of the
 * script with the name and type of the object it creates. The type is
 * "table", "view", "procedure" or "function" as written in the script, or
 * null when the script does not create such an object (index statements,
 * inserts); the name is then a generated "none_table&lt;n&gt;".
 */
class MxSchemaObj
{
    /**
     * For unnamed scripts this is a generated name such as none_table3, not a real database
     * object.
     */
    private String myObjectName;
    /**
     * Null for scripts that create no named object, so check for null before comparing the type.
     */
    private String myObjectType;
    private String myObjectSchema;

    /**
     * @param objectName name of the object the script creates
     * @param objectType type of that object, or null
     * @param objectSchema the SQL text of the script
     */
    MxSchemaObj(String objectName, String objectType, String objectSchema)
    {
        myObjectName = objectName;
        myObjectType = objectType;
        myObjectSchema = objectSchema;
    }

    String getObjectName()
    {
        return myObjectName;
    }

    String getObjectType()
    {
        return myObjectType;
    }

    String getObjectSchema()
    {
        return myObjectSchema;
    }
}
