package com.hp.mx.core.objectmodel;

import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.repository.MxPersistentObjectIfc;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * MxObject defines the root class from which all Mx classes must extend.
 * It defines and implements the default behavior of MxObjects including:
 * <ul>
 * <li> Identity Management:  An MxObjectID is assigned to each object to uniquely identify the object within an MxCore.
 * <li> Client Attributes:  Client Attributes allow users of the object to associate attributes with the object that are not pre-defined as part of the class.
 * <li> Persistence: MxObject defines several default attributes that are used to identify and describe the object as well as several abstract methods which provide default data type to name mapping.  This mapping is used by Object Managers to read/write MxObjects to persistent storage (i.e. the database).
 * </ul>
 */

public class MxObject
    implements
    Serializable,
    MxPersistentObjectIfc,
    Comparable,
    Cloneable,
    MxIdentifiable{

    //
    // * * * * * * * * * * * *
    // * Private Constants *
    // * * * * * * * * * * * *
    //
    /**
     * Constant used by serialization utilities to track versioning.
     */
    static final long serialVersionUID = -7406325122496165474L;

    private static final String TRACER_NAME = "MxObject";
    // The next line instantiates an instance of the cross-platform tracing utility class.
    private static final MxTracer DEBUG = new MxTracer(MxObject.class);

    private static final String  KEY_NAME = "LUID";
    /**
     * The object used to generate a resource bundle based upon the common
     * MxException root class for generating message Strings.
     */
    protected static MxObjectResourceBundle ourResourceBundle = new MxObjectResourceBundle();

    // Defines the persistent category name
    private static String CATEGORY_NAME= "hpmxObject";
    // Defines the persistent application name
    private static String APPLICATION_NAME = "mxcoredb";
    // Defines the attributes which are to be Persisted for an MxObject
    private static String[] PERSISTENT_ATTRIBUTES = {"GUID", "CreatedBy",
                                              "CreatedTime", "ModifiedBy",
                                              "ModifiedTime", "ClientAttributes",
                                              "ClassType"};

    //
    // * * * * * * * * * * * * * * *
    // * Private Class Attributes *
    // * * * * * * * * * * * * * * *
    //
    // The object that provides a unique GUID for this object
    private MxObjectID myObjectID = new MxObjectID();

    // The name of the user/object that created this object
    private String myCreatedBy;

    // The date/time at which this object was created
    private long myCreatedTime = System.currentTimeMillis();

    // The name of the user/object that last modified this object
    private String myModifiedBy;

    // The date/time at which this object was last modified
    private long myModifiedTime = myCreatedTime;

    // The map of name-value pairs of extra attributes to be associated with this object
    private MxClientAttributesMap myClientAttributes = new MxClientAttributesMap();

    private MxTransaction myTransaction;

    /**
     * This method sets the ObjectID of the object. This must be unique within MxCore.
     * @param   theObjectID The Object ID to be assigned to the object
     */
    public void setObjectID( MxObjectID theObjectID)
    {
        // The ID is replaced, not copied, so the caller's MxObjectID is shared with this object
        // and later name or GUID changes through either reference affect both.
        myObjectID = theObjectID;
    }

    public void setDescription(String description) throws MxObjectException {
    }


    /**
     * This method gets the ObjectID of the object.
     */
    public MxObjectID getObjectID()
    {
        return myObjectID;
    }


    public void setGUID(MxGUID theGUID) {
      // Writes into the current MxObjectID, which a clone shares with its source, because clone
      // copies the myObjectID reference and not the ID itself.
      myObjectID.setGUID(theGUID);
    }

    /**
     * This method returns a unique Mx ObjectID for the object.  The ObjectID can be used to
     * identify an object within an MxCore.
     */
    public MxGUID getGUID() {
        return myObjectID.getGUID();
    }

    /**
     * The LUID is derived from the GUID, so this setter does nothing.
     */
    public void setLUID(long theLUID)
    {
    }

    /**
     * This method returns a unique ClientID which has been assigned to the object.  This ID is
     * unique only within a single MxCore.
     */
    public long getLUID()
    {
        // Returns 0 when no GUID has been assigned yet, so 0 cannot be told apart from a real LUID
        // of 0.
        long luid = 0;

        if ( myObjectID != null) {
            MxGUID guid = myObjectID.getGUID();
            if ( guid != null) {
                luid = guid.getLUID();
            }
        }

        return luid;
    }

    /**
     * This method returns the key value of the object.
     */
    public final int getKey()
    {
        // Returns -1 when the ID is null; when the ID exists but has no GUID, MxObjectID.getKey
        // also returns its NULL_GUID_KEY_VALUE of -1.
        if ( myObjectID != null) {
            return myObjectID.getKey();
        }
        else {
            return -1;
        }
    }

    /**
     * The class type is derived from the Java class, so this setter does nothing.
     * @param   classType       The MxClass/Type name of the object
     */
    public void setClassType(String classType)
    {
    }

    /**
     * This method gets the MxClass or MxInterface of the object.
     */
    public String getClassType()
    {
        // Always the runtime class name, so a subclass reports its own name here and setClassType
        // has no effect on it.
        return this.getClass().getName();
    }


    public int getClassID() {
        // Should never be called
        assert false;
        // With assertions disabled this returns 0, so callers can't rely on the assert to catch a
        // call.
        return 0;
    }

    public String getClassIndexId() {
        // Should never be called
        assert false;
        // With assertions disabled this quietly returns the runtime class name.
        return this.getClass().getName();
    }

    /**
     * This method sets the name of the user or entity that created the object.
     */
    public void setCreatedBy(String creator) {
        myCreatedBy = creator;
    }

    /**
     * This method returns the name of the user or entity that created the object.
     */
    public String getCreatedBy()
    {
        return myCreatedBy;
    }

    /**
     * This method sets the date/time when the object was created.
     */
    public void setCreatedTime(long milliseconds) {
        myCreatedTime = milliseconds;
    }

    /**
     * This method returns the date/time when the object was created.
     */
    public long getCreatedTime()
    {
        return myCreatedTime;
    }

    /**
     * This method sets the name of the user or entity that modified the object.
     */
    public void setModifiedBy(String modifier) {
        myModifiedBy = modifier;
    }

    /**
     * This method retrieves the name of the user or entity that modified the object.
     */
    public String getModifiedBy()
    {
        return myModifiedBy;
    }

    /**
     * This method sets the date/time when the object was updated/modified.
     */
    public void setModifiedTime(long milliseconds) {
        myModifiedTime = milliseconds;
    }


    /**
    * This method returns the date/time when the object was modified.
    */
    public long getModifiedTime()
    {
        return myModifiedTime;
    }

    /**
     * This method handles the process of storing name/value attributes that
     * are related to the object.  This allows an extensible mechanism for an
     * MxCore client to provide custom attributes.  These attributes can be
     * searched for certain name values and processed accordingly. Allows the
     * setting of a set of ClientAttributes for an MxObject.
     */
    public synchronized void setClientAttributes( MxNameValuePair[] nameVals) {
        // The map is replaced rather than cleared, so a map obtained earlier from
        // getClientAttributesMap keeps its old contents.
        myClientAttributes = new MxClientAttributesMap();
        myClientAttributes.fromArray(nameVals);
    }

    public synchronized void setClientAttributesMap( MxClientAttributesMap map) {
        // Clone the ClientAttributes map
        myClientAttributes = (MxClientAttributesMap) map.clone();
    }

    /**
     * This method handles the process of storing name/value attributes that
     * are related to the object.  This allows an extensible mechanism for an
     * MxCore client to provide custom attributes.  These attributes can be
     * searched for certain name values and processed accordingly. Returns the
     * client attributes in a NameValuePair array.
     */
    public MxNameValuePair[] getClientAttributes() {
        return myClientAttributes.toArray();
    }

    public MxClientAttributesMap getClientAttributesMap() {
        // Return a copy so callers cannot modify this object's attributes
        return (MxClientAttributesMap) myClientAttributes.clone();
    }


    public void setClientAttribute(String name, String value) {
        // The single-value setters below are not synchronized, unlike the two bulk setters, and
        // work on whichever map is current.
        myClientAttributes.put(name, value);
    }

    public void addClientAttribute(String name, String value) {
        myClientAttributes.add(name, value);
    }

    public String getClientAttribute(String name) {
        return myClientAttributes.get(name);
    }

    public void setClientAttributeList(String name, List list) {
        myClientAttributes.putList(name, list);
    }

    public List getClientAttributeList(String name) {
        return myClientAttributes.getList(name);
    }

    public void removeClientAttribute(String name) {
        myClientAttributes.remove(name);
    }

    public boolean removeClientAttributeValue(String name, String value) {
        return myClientAttributes.removeValue(name, value);
    }

    public void removeClientAttributeList(String name) {
        myClientAttributes.removeList(name);
    }


    // These are the methods necessary to support MxPersistentObjectIfc
    /**
     *  Getter method that returns name of application that this class belongs
     *  to to MxCoreNG.
     * @return String   Name of application this class belongs to.
     * @see     com.hp.mx.core.repository.MxPersistentObjectIfc
     */
    public String getApplicationName()
    {
        // The three names below are shared by every subclass that doesn't override these getters.
        return APPLICATION_NAME;
    }

    /**
     *  Getter method that returns the key name for the bean.
     * @return  String Name of key
     * @see     com.hp.mx.core.repository.MxPersistentObjectIfc
     */
    public String getKeyName(){
        return KEY_NAME;
    }

    /**
     *  Getter method that returns the category name for the bean.
     * @return  String Name of category
     * @see     com.hp.mx.core.repository.MxPersistentObjectIfc
     */
    public String getCategoryName()
    {
        return CATEGORY_NAME;
    }

    /**
     *  Getter method that returns an array of attributes that can be made
     *  persistent.  The array provides the unqualified Java attribute name.
     * @return String[]    Array of persistent attributes
     * @see     com.hp.mx.core.repository.MxPersistentObjectIfc
     */
    public String[] getPersistentAttrs()
    {
        // Returns the static array itself; a caller that writes into it changes the attribute list
        // for every MxObject.
        return PERSISTENT_ATTRIBUTES;
    }



    public Object clone()
    {
        // If super.clone ever failed, this object itself would be returned, not a copy.
        MxObject copy = this;

        try {
            copy = (MxObject) super.clone();
            // Only the attribute map is deep-copied; the copy shares myObjectID and myTransaction
            // with the original.
            copy.myClientAttributes = (MxClientAttributesMap) myClientAttributes.clone();
        }
        catch ( CloneNotSupportedException e) {
            // will not occur
        }
        return copy;
    }

    public boolean equals(Object obj)
    {
        boolean result = false;

        final String METHOD_NAME = "equals(Object)";

        DEBUG.enter(METHOD_NAME);

        // Objects of different classes are never equal, even when they have the same GUID.
        if (null != obj && getClass() == obj.getClass()) {

          MxObject specifiedObject = (MxObject)obj;

          // A GUID match decides equality; if either GUID is null, or the GUIDs differ, the
          // flattened names decide it. This return skips DEBUG.exit.
          if( getGUID() != null && specifiedObject.getGUID() != null && getGUID().equals(specifiedObject.getGUID())) {
            return true;
          } else {

            // Throws NullPointerException if this object has no MxObjectName.
            String thisString = getNameString();

            result = thisString.equals( specifiedObject.getNameString());
          }
        }

        DEBUG.exit(METHOD_NAME);
        return result;
    }

    public int hashCode()
    {
        // equals can match on either the GUID or the name, so only the class, which equals
        // always requires to match, gives equal objects the same hash code.
        return getClass().hashCode();
    }

    public int compareTo(Object obj)
    {
        final String METHOD_NAME = "compareTo(Object)";

        DEBUG.enter(METHOD_NAME);

        int result = 0;

        // Uses isInstance, so a subclass instance can be compared from a superclass object, while
        // equals requires the exact same class.
        if (getClass().isInstance(obj)) {

          MxObject specifiedObject = (MxObject)obj;

          String thisString = getNameString();

          // Ordering goes by name string only, so two different GUIDs with the same name compare
          // as 0.
          result = thisString.compareTo( specifiedObject.getNameString());

          DEBUG.exit(METHOD_NAME);
          return result;
        }
        else if (null == obj)  {
          DEBUG.exit(METHOD_NAME);
          // A null argument is checked after isInstance, because isInstance(null) is false.
          throw new NullPointerException("null");
        }
        else  {
          DEBUG.exit(METHOD_NAME);
          throw new ClassCastException(getClass().getName());
        }
    }

    protected void setObjectName (MxObjectName objectName) {
        //
        // Base classes can create new objectName classes and assign them to subclassed MxObjects.
        // Here we test if the new object name is different but otherwise compatible with the old object name.

        if (null != myObjectID.getObjectName() && !myObjectID.getObjectName().equals(objectName))
        {
            // this session has a new MxObjectID
            myObjectID = new MxObjectID(myObjectID);
        }
        // A name of a different MxObjectName class is reported by MxObjectID.setObjectName, but it
        // is still stored.
        myObjectID.setObjectName(objectName);
    }

    /**
     * Returns the MxObjectName for the MxObject.
     */
    protected MxObjectName getObjectName () {
        return myObjectID.getObjectName();
    }

    /**
     * Returns the name of the MxObject as a localized, flattened string.
     */
    public String getNameString () {
        // Get the name of the MxObject
        return myObjectID.getObjectName().toString();
    }

    /**
    * Set the name of the MxObject.  The tokens used in the newName input parameter are
    * taken literally.  If a tokenization process is necessary, use setPersistedname instead.
    */
    public void setName(String newName) throws MxInvalidObjectNameException {
        // Subclasses must override this method
        throw new UnsupportedOperationException(
            "An MxObject subclass must implement the setName method"
            );
    }

    /*
     * The getPersistedName and setPersistedName methods round trip the MxObject name,
     * to and from the underlying persistence, specifically i18n tokens.
    * */
    public String getPersistedName()
    {
        String result = null;
        // Returns null when no name has been set, and the non-localized token otherwise.
        MxObjectName name = getObjectName();

        if (null != name)
        {
            // return non-localized token
            return name.getNonlocalizedName();
        }
        return result;
    }

    /**
     * Set the name of the MxObject and recognize any i18n tokens stored in the database.
     * */
    public void setPersistedName(String newName) throws MxInvalidObjectNameException {

        // If newName maps to a resource key, the localized text becomes the display name and the
        // raw token is kept for persistence; for example, a stored token that resolves to
        // "Servers" is shown as "Servers", while getPersistedName still returns the token.
        String localizedName = ourResourceBundle.getString(MxObjectResourceBundle.stringToKey(newName), null, Locale.getDefault());

        if (null != localizedName)
        {
            // calling set name does incorrect token setting
            setName(localizedName);
            getObjectName().setNonlocalizedName(newName);
        }
        else
        {
            // No resource entry, so the text is used as given; the base setName always throws
            // UnsupportedOperationException, so this only works in subclasses that override it.
            setName(newName);
        }

    }

    /**
     * This method returns true if the specified MxObject is of the same class and
     * has the same state as this object.  It is designed to track state that needs
     * to be updated in the database.  For most classes, this is a good approximation
     * for the equals method.
     */
    public boolean isEquivalent( MxObject obj) {
        final String METHOD_NAME = "isEquivalent(MxObject)";
        DEBUG.enter(METHOD_NAME);

        boolean results = true;

        // Reflexive shortcut. Otherwise both GUIDs must be non-null, or getGUID().equals throws,
        // and only the GUID and client attributes are compared.
        if ( this != obj) {
            // Compare the objects
            if ( ! getGUID().equals( obj.getGUID())) {
                results = false;
            }

            if ( ! myClientAttributes.equals( obj.myClientAttributes)) {
                results = false;
            }
        }
        DEBUG.exit(METHOD_NAME);
        return results;
    }
    public MxTransaction getTransaction() {
        return myTransaction;
    }

    public void setTransaction(MxTransaction transaction) {
        // Stored by reference; clones share the same transaction.
        myTransaction = transaction;
    }
}
