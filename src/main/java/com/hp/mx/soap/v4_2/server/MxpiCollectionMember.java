package com.hp.mx.soap.v4_2.server;

import java.io.Serializable;

/**
 * One member of a collection as sent over SOAP: the name and type ("NODE", "QUERY" or
 * "COLLECTION") of the member object, its position in the collection, whether it is hidden,
 * whether its status is displayed, and its edit flags.
 */
public class MxpiCollectionMember implements Serializable
{
    /**
     * Declares no serialVersionUID, so changing the fields changes the computed serialization
     * version.
     */
    private String m_memberObjectName;
    private String m_objectType;
    /**
     * Position, hidden, display status and edit flags default to 0 or false, so an unset member is
     * shown at position 0 with no flags.
     */
    private int m_position = 0;
    private boolean m_isHidden = false;
    private boolean m_displayStatusFlag = false;
    /**
     * The edit flags are stored as given; this class gives no meaning to their values.
     */
    private int m_editFlags = 0;

    public MxpiCollectionMember()
    {
    }

    public String getMemberObjectName()
    {
        return m_memberObjectName;
    }

    public void setMemberObjectName(String objectName)
    {
        m_memberObjectName = objectName;
    }

    public String getObjectType()
    {
        return m_objectType;
    }

    public void setObjectType(String objectType)
    {
        m_objectType = objectType;
    }

    public int getPosition()
    {
        return m_position;
    }

    public void setPosition(int position)
    {
        m_position = position;
    }

    /**
     * Named getIsHidden, not isHidden, so the bean property is "isHidden"; renaming the method
     * changes that property name.
     */
    public boolean getIsHidden()
    {
        return m_isHidden;
    }

    public void setIsHidden(boolean hidden)
    {
        m_isHidden = hidden;
    }

    public boolean isDisplayStatusFlag()
    {
        return m_displayStatusFlag;
    }

    public void setDisplayStatusFlag(boolean displayStatusFlag)
    {
        m_displayStatusFlag = displayStatusFlag;
    }

    public int getEditFlags()
    {
        return m_editFlags;
    }

    public void setEditFlags(int editFlags)
    {
        m_editFlags = editFlags;
    }
}
