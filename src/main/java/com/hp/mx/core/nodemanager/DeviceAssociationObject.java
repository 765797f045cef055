/*
 * Holds one row of a device association: the device key, the key of the associated device, the
 * association type, the product type, subtype and model, the handler name, a predecessor and two
 * flags. Each constructor fills either the key side or the product side and gives the rest fixed
 * defaults. Every field stays mutable through plain setters, with no validation or cross-field
 * checks.
 */
package com.hp.mx.core.nodemanager;

/**
 *  This is one row in the device association table
 */
public class DeviceAssociationObject
{

    /** the device_key of this device */
    private int myDeviceKey;

    /** the device_key of the associated (translated) device */
    private int myAssociatedDeviceKey;

    /** The type of the association*/
    private String myAssociationType;

    /** The type of product of the translated elements*/
    private String myProductType;

    /** The object's subtype (i.e. cluster, nPar, vPar, ent) */
    private String myProductSubType;

    /** The model name of this coded object */
    private String myProductModel;

    /** The name of the handler for this object */
    private String myHandlerName;

    /** the predecessor object of this object */
    private String predecessor;

    /**
     * true if this is a two-way association, false if this is a one-way association
     */
    private boolean isThisTwoWayAssociation;

    /**
     * True if all other associations should be removed while populating this
     * object
     */
    private boolean removeOtherAssociations;

    /**
     * Leaves every field at its Java default: keys 0, strings null and both flags false, so unlike
     * the keyed constructors it does not ask for other associations to be removed.
     */
    public DeviceAssociationObject()
    {
    }

    /**
     * Associated key 0 means no partner key is set; the product fields start as an empty type, the
     * None subtype, and a null model and handler, and removal of other associations defaults to
     * on.
     */
    public DeviceAssociationObject(int deviceKey, String associationType)
    {
        myDeviceKey = deviceKey;
        myAssociatedDeviceKey = 0;
        myAssociationType = associationType;
        myProductType = "";
        myProductSubType = DeviceTypesIfc.DEVICE_PRODUCTSUBTYPE_NONE_STR;
        myProductModel = null;
        myHandlerName = null;
        isThisTwoWayAssociation = false;
        removeOtherAssociations = true;
    }

    /**
     * Same defaults as the two-argument form, but the partner key and the direction come from the
     * caller; removal of other associations stays on.
     */
    public DeviceAssociationObject(int deviceKey, int associatedDeviceKey, String associationType, boolean isThisTwoWay)
    {
        myDeviceKey = deviceKey;
        myAssociatedDeviceKey = associatedDeviceKey;
        myAssociationType = associationType;
        myProductType = "";
        myProductSubType = DeviceTypesIfc.DEVICE_PRODUCTSUBTYPE_NONE_STR;
        myProductModel = null;
        myHandlerName = null;
        isThisTwoWayAssociation = isThisTwoWay;
        removeOtherAssociations = true;
    }

    /**
     * The only constructor that sets the removal flag from an argument; otherwise it matches the
     * four-argument form.
     */
    public DeviceAssociationObject(int deviceKey, int associatedDeviceKey, String associationType,
                                   boolean isThisTwoWay, boolean removeOtherAssoc)
    {
        myDeviceKey = deviceKey;
        myAssociatedDeviceKey = associatedDeviceKey;
        myAssociationType = associationType;
        myProductType = "";
        myProductSubType = DeviceTypesIfc.DEVICE_PRODUCTSUBTYPE_NONE_STR;
        myProductModel = null;
        myHandlerName = null;
        isThisTwoWayAssociation = isThisTwoWay;
        removeOtherAssociations = removeOtherAssoc;
    }

    /**
     * Describes a product rather than a device pair: both keys are 0 and the association type is
     * empty; the removal flag is never assigned, so it stays false.
     */
    public DeviceAssociationObject(String productType, String productSubType, String productName, String handlerName)
    {
        myDeviceKey = 0;
        myAssociatedDeviceKey = 0;
        myAssociationType = "";
        myProductType = productType;
        myProductSubType = productSubType;
        myProductModel = productName;
        myHandlerName = handlerName;
        isThisTwoWayAssociation = false;
    }

    public int getDeviceKey()
    {
        return myDeviceKey;
    }

    public void setDeviceKey(int deviceKey)
    {
        myDeviceKey = deviceKey;
    }

    public int getAssociatedDeviceKey()
    {
        return myAssociatedDeviceKey;
    }

    public void setAssociatedDeviceKey(int associatedDeviceKey)
    {
        myAssociatedDeviceKey = associatedDeviceKey;
    }

    public String getAssociationType()
    {
        return myAssociationType;
    }

    public void setAssociationType(String associationType)
    {
        myAssociationType = associationType;
    }

    public String getHandlerName()
    {
        return myHandlerName;
    }

    public void setHandlerName(String handlerName)
    {
        myHandlerName = handlerName;
    }

    public String getProductType()
    {
        return myProductType;
    }

    public void setProductType(String productType)
    {
        myProductType = productType;
    }

    public String getProductSubType()
    {
        return myProductSubType;
    }

    public void setProductSubType(String productSubType)
    {
        myProductSubType = productSubType;
    }

    public String getProductModel()
    {
        return myProductModel;
    }

    public void setProductModel(String productModel)
    {
        myProductModel = productModel;
    }

    public boolean isThisTwoWay()
    {
        return isThisTwoWayAssociation;
    }

    public void setThisTwoWay(boolean thisTwoWay)
    {
        isThisTwoWayAssociation = thisTwoWay;
    }

    /**
     * True after any of the three keyed constructors unless the five-argument one was given false;
     * false after the no-arg and product constructors until it is set.
     */
    public boolean shouldRemoveOtherAssociations()
    {
        return removeOtherAssociations;
    }

    public void setRemoveOtherAssociations(boolean removeOtherAssoc)
    {
        removeOtherAssociations = removeOtherAssoc;
    }

    /**
     * No constructor assigns this, so it is null until setPredecessor is called.
     */
    public String getPredecessor()
    {
        return predecessor;
    }

    public void setPredecessor( String predecessor)
    {
		this.predecessor = predecessor;
	}
}
