/*
 * Reads and writes the persistent attributes of MxPersistentObjectIfc objects through reflection,
 * by calling their get, is and set accessor methods, and holds one lazily created shared manager.
 * getInstance builds an MxSQLPersistentDataManager on its first call and returns that same object
 * afterward. getObjectAttrs walks the attribute names that a fresh instance of a class reports and
 * packs each name, declared type and value into an MxAttribute. getAttrValue, getAttrType and
 * setAttrValue each resolve a single attribute, and setAttrValue relies on getAttrType to choose
 * the setter's parameter type. getKeyValue joins getKeyName and getAttrValue to render an object's
 * key as a string.
 */
package com.hp.mx.core.repository;

import com.hp.mx.core.nodemanager.MxIPAddress;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectName;
import com.hp.mx.utilities.debug.MxTracer;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 *  class MxPersistentDataManager implements methods that are used to manage 
 *  MxPersistentObjectIfc objects with a persistent data storage. This is an
 *  abstract class, concrete implementations need to specify the repository.
 *
 *  @see MxPersistentObjectIfc
 *  @see MxPersistentDataManagerIfc
 */
public abstract class MxPersistentDataManager
    implements MxPersistentDataManagerIfc
{
    /**
     * Prefix of persistent attribute accessor method.
     */
    private static final String ACCESSOR_PREFIX = "get";
    /**
     * Fallback prefix, tried only when no "get" accessor exists; for example, attribute "Enabled"
     * resolves to isEnabled().
     */
    private static final String BOOLEAN_PREFIX = "is";

    /**
     * Prefix of persistent attribute mutator method.
     */
    private static final String MUTATOR_PREFIX = "set";


    /**
     * Reference to store the ONLY one instance of PesistentDataManager.
     */
    private static MxPersistentDataManagerIfc ourPersistentDataManager = null;
    private static final MxTracer DEBUG = new MxTracer(MxPersistentDataManager.class);

    /**
     *  This method returns a single instance of MxPersistentDataManager.
     *  Class type of the return object should be one of the subclass types
     *  of MxPersistentDataManagerIfc interface.
     *
     *  @return Reference to an instance of MxPersistentDataManagerIfc.
     */
    public static synchronized MxPersistentDataManagerIfc getInstance()
    throws MxConnectionException, MxDBOperationFailedException
    {
        String METHOD_NAME = "getInstance()";
        DEBUG.enter(METHOD_NAME);

        // Because the method is synchronized on the class, the null check and the creation happen
        // together, so concurrent first calls create only one manager.
        if (null == ourPersistentDataManager ) {
            DEBUG.log("Initializing the repository manager");
            ourPersistentDataManager= new MxSQLPersistentDataManager();
        }
        DEBUG.exit(METHOD_NAME);
        return ourPersistentDataManager;
    }

    // returns a vector of MxAttribute, one per persistent attribute of
    // clsType, each holding the attribute name, its type and the value(s)
    // read from obj; array attributes contribute one value per element
    static Vector getObjectAttrs(MxPersistentObjectIfc obj, Class clsType)
    throws Exception
    {
        String METHOD_NAME = "getObjectAttrs(MxPersistentObjectIfc, Class)";
        DEBUG.enter(METHOD_NAME);

        String[] attrList = null;
        try {
            // The attribute list comes from a new instance of clsType, made with its public
            // no-argument constructor, while the values come from obj, so clsType decides which
            // attributes are read; a failure to instantiate is logged and rethrown unchanged.
            MxPersistentObjectIfc clsObj =
                (MxPersistentObjectIfc) clsType.newInstance();
            attrList = clsObj.getPersistentAttrs();
        } catch (Exception ex) {
            DEBUG.log("Get persistent attribute list from Class " + "Exception.");
            DEBUG.exit(METHOD_NAME);
            throw ex;
        }
        Vector vec = new Vector();
        try {
            Class objClass = obj.getClass();
            for (int i = 0; i < attrList.length; i++) {
                Vector attrValue= new Vector();
                String attrName = attrList[i];
                String methName = ACCESSOR_PREFIX + attrName;
                DEBUG.log("Persistent Attribute: " + attrName);

                Method theMeth = null;
                try
                {
                    // A null parameter-type array looks up a public no-argument method, inherited
                    // ones included; if neither getX nor isX exists, the second lookup's
                    // NoSuchMethodException reaches the outer catch.
                    theMeth = objClass.getMethod(methName, (java.lang.Class[]) null);
                } catch (NoSuchMethodException ex)
                {
                    //OK! Must be of boolean type, let try is get
                    DEBUG.log("Try to get IS method for boolean type.");
                    String booleanMeth = BOOLEAN_PREFIX + attrName;
                    theMeth = objClass.getMethod(booleanMeth, (java.lang.Class[]) null);
                }
                // The declared return type, not the runtime class of the value, is what gets
                // stored as the attribute type.
                Class attrType = theMeth.getReturnType();
                DEBUG.log("Invoking the accessor " + theMeth.getName());
                Object valObj =
                    theMeth.invoke(obj, (java.lang.Object[]) null);
                // Array attributes are flattened element by element; for example, an int[] of {3,
                // 5} yields a Vector of two Integers, because Array.get wraps primitives.
                if(attrType.isArray()) // array
                {
                    Class componentType = attrType.getComponentType() ;
                    String componentTypeName = componentType.getName();
                    for(int j = 0; j < Array.getLength(valObj); j++)
                    {
                        // Primitive, String and identifier component types are stored as they are;
                        // any other component type is cast to MxPersistentObjectIfc, and a
                        // ClassCastException from that cast is logged and rethrown below.
                        if (componentTypeName.equals("int") ||
                            componentTypeName.equals("long") ||
                            componentTypeName.equals("boolean") ||
                            componentTypeName.equals("java.lang.String") ||
                            MxObjectName.class.isAssignableFrom(componentType) ||
                            MxIPAddress.class.isAssignableFrom(componentType) ||
                            MxGUID.class.isAssignableFrom(componentType) ||
                            MxObjectID.class.isAssignableFrom(componentType) )
                        {
                            Object elem = Array.get(valObj, j);
                            attrValue.addElement(elem);
                        } else {
                            MxPersistentObjectIfc elem = (MxPersistentObjectIfc) Array.get(valObj, j);
                            attrValue.addElement(elem);
                        }
                    }
                } else { // single value
                    // A non-array value becomes a one-element vector, even when that value is
                    // null.
                    attrValue.addElement(valObj);
                }
                MxAttribute item = new MxAttribute(attrName, attrType, attrValue);
                vec.addElement(item);
            }
        } catch (Exception e)
        {
            // Any reflection or accessor failure is logged at panic level and rethrown as the same
            // exception, so callers see the original type.
            DEBUG.panic(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        DEBUG.exit(METHOD_NAME);
        return vec;
    }

    static String getAttrValue(String attrName,
                               MxPersistentObjectIfc obj)
    throws MxObjectOperationFailedException
    {
        String METHOD_NAME = "getAttrValue";
        DEBUG.enter(METHOD_NAME);

        String value = null;
        try
        {
            // Uses the same get-then-is lookup order as getObjectAttrs.
            String methodName = ACCESSOR_PREFIX + attrName;
            Class objClass = obj.getClass();
            Method theMethod = null;
            try
            {
                theMethod = objClass.getMethod(methodName,
                                               (java.lang.Class[]) null);
            } catch (NoSuchMethodException ex)
            {
                // it is boolean, let try is  get
                DEBUG.log("Try to get IS method for boolean type.");
                String booleanMeth = BOOLEAN_PREFIX + attrName;
                theMethod = objClass.getMethod(booleanMeth, (java.lang.Class[]) null);
            }
            Object  valObj = theMethod.invoke(obj, (java.lang.Object[]) null);
            // When assertions are disabled, a null result reaches toString and throws
            // NullPointerException, which the catch wraps like any other failure.
            assert (valObj != null);

            // This will take care of both primitive type and String type
            value = valObj.toString();
        } catch (Exception e)
        {
            DEBUG.log("getAttr Name failed: " + attrName);
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            // Every failure is wrapped in MxObjectOperationFailedException: a missing accessor, an
            // exception thrown inside the accessor (delivered as InvocationTargetException), or a
            // null value.
            throw new MxObjectOperationFailedException(e);
        }

        DEBUG.exit(METHOD_NAME);
        return value;
    }

    static Class getAttrType(String attrName,
                               MxPersistentObjectIfc obj)
    throws MxObjectOperationFailedException
    {
        String METHOD_NAME = "getAttrType";
        DEBUG.enter(METHOD_NAME);

        String getMethName = ACCESSOR_PREFIX + attrName;
        Class objClass = obj.getClass();
        Class returnType = null ;
        try {
            Method theMethod = null;
            try
            {
                theMethod = objClass.getMethod(getMethName,
                                               (java.lang.Class[]) null);
            } catch (NoSuchMethodException ex)
            {
                // it is boolean, let try is  get
                DEBUG.log("Try to get IS method for boolean type.");
                String booleanMeth = BOOLEAN_PREFIX + attrName;
                theMethod = objClass.getMethod(booleanMeth, (java.lang.Class[]) null);
            }
            // Only the accessor's signature is inspected and the method is never invoked, so this
            // works whatever the object's current values are.
            returnType = theMethod.getReturnType();
        } catch (Exception e)
        {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw new MxObjectOperationFailedException(e);
        }

        DEBUG.exit(METHOD_NAME);
        return returnType;
    }

    static void setAttrValue(String attrName,
                             Object attrValue,
                             MxPersistentObjectIfc obj)
    throws MxObjectOperationFailedException
    {
        String METHOD_NAME = "setAttrValue";
        DEBUG.enter(METHOD_NAME);

        try {
            // The setter must take exactly the accessor's return type; for example, if getPort()
            // returns int, setPort(int) is looked up and an Integer attrValue is unboxed by
            // reflection, while a setPort(Integer) alone would not be found.
            Class returnType = getAttrType(attrName, obj);
            Class[]  paramType = { returnType };
            String setMethName = MUTATOR_PREFIX + attrName;
            Class objClass = obj.getClass();
            Method setMeth = objClass.getMethod(setMethName, paramType);
            Object[] argList = new Object[1];
            argList[0] =  attrValue;
            setMeth.invoke(obj,argList);
        } catch (NoSuchMethodException e)
        {
            // A missing setter is logged at panic level and any other failure as an ordinary
            // exception, but both reach the caller as MxObjectOperationFailedException.
            DEBUG.panic(e);
            DEBUG.exit(METHOD_NAME);
            throw new MxObjectOperationFailedException(e);
        } catch (Exception e)
        {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw new MxObjectOperationFailedException(e);
        }
        DEBUG.exit(METHOD_NAME);
    }

    static boolean isPersistentAttr(String attrName, Class clsType)
    {
        String METHOD_NAME = "isPersistentAttr";
        DEBUG.enter(METHOD_NAME);

        String[] persistList = null;
        boolean persistFlag  = false;

        try {
            // A throwaway instance is built only to read its attribute list; any failure,
            // including a class with no accessible no-argument constructor, returns false instead
            // of throwing.
            MxPersistentObjectIfc clsObj =  (MxPersistentObjectIfc)
                                            clsType.newInstance();
            return isPersistentAttr(attrName,clsObj);
        } catch (Exception ex)
        {
            DEBUG.exception(ex);
            DEBUG.log("Get persistent attributes failed.");
            DEBUG.exit(METHOD_NAME);
            return persistFlag;
        }
    }

    static boolean isPersistentAttr(String attrName, MxPersistentObjectIfc obj)
    {
        String METHOD_NAME = "isPersistentAttr(obj)";
        DEBUG.enter(METHOD_NAME);

        String[] persistList = null;
        boolean persistFlag  = false;

        try {
            // If the list cannot be fetched, the method answers false rather than propagating the
            // error.
            persistList = obj.getPersistentAttrs();
        } catch (Exception ex)
        {
            DEBUG.exception(ex);
            DEBUG.log("Get persistent attributes failed.");
            DEBUG.exit(METHOD_NAME);
            return persistFlag;
        }

        // The match is exact and case-sensitive, and the loop stops at the first hit, so duplicate
        // names in the list do not change the result.
        for (int i= 0; i < persistList.length; i++) {
            if (attrName.equals(persistList[i])) {
                attrName = persistList[i];
                persistFlag = true;
                break;
            }
        }
        DEBUG.exit(METHOD_NAME);
        return persistFlag;
    }

    String getKeyName(MxPersistentObjectIfc obj)
    { 
        // Returns the name of the attribute that serves as the key, which getKeyValue then reads
        // by reflection.
        return obj.getKeyName();
    }

    String getKeyValue(MxPersistentObjectIfc obj)
    throws MxObjectOperationFailedException
    {
         String METHOD_NAME = "getKeyValue";
         DEBUG.enter(METHOD_NAME);

         String keyValue = null;
         try
         {
             // The key is read through the same get/is reflection as any other attribute, so it
             // comes back as its toString form; for example, a long key of 42 becomes "42".
             String keyName = getKeyName(obj);
             keyValue = getAttrValue(keyName, obj);
         } catch (MxObjectOperationFailedException ex)
         {
             DEBUG.exception(ex);
             DEBUG.log("Get key value failed: " + ex.toString() );
             DEBUG.exit(METHOD_NAME);
             throw ex;
         }
         DEBUG.exit(METHOD_NAME);
         return keyValue;
    }
}
