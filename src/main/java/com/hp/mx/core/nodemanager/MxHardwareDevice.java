package com.hp.mx.core.nodemanager;

import com.hp.mx.core.objectmodel.MxNameValuePair;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
  * MxHardwareDevice class
  *
  * This internal class contains the data and operations for the
  * HW device information of a node.
  */
public class MxHardwareDevice implements Serializable, Cloneable {

   // internal debug object
   private static final DebugSubsystem DEBUG =
      new DebugSubsystem (MxHardwareDevice.class);

   // maximum number of device subtypes
   public static final int MAX_SUBTYPES = 8;

   // attribute names for HW device information
   public static final String DEVICE_TYPE_ATTR = "DeviceType";
   /**
    * Besides this exact name, names with a numeric suffix address one position in the subtype
    * list: "DeviceSubType2" is index 2.
    */
   public static final String DEVICE_SUBTYPE_ATTR = "DeviceSubType";
   public static final String MODEL_ATTR = "Model";
   private static final String SERIAL_NUMBER_ATTR = "SerialNumber";
   private static final String PRODUCT_ID_ATTR = "ProductID";


   // node's serial number
   private String mySerialNumber = "";
   
   //product id
   private String myProductId = "";

   /**
    * Keep this value fixed so serialized instances stay readable across builds.
    */
   static final long serialVersionUID = 4949106175915578699L;

   // node's device type
   private String myDeviceType;

   // node's device sub types
   private List myDeviceSubTypes;

   // node's model
   private String myModel;

   /**
     * MxHardwareDevice( )
     *
     * Constructor
     *
     * Input: none
     *
     * Returns: none
     */
   public MxHardwareDevice()
   {
   	// A new device reports "Unmanaged" until a type is set; null setters leave the current value.
   	myDeviceType = "Unmanaged";
      myDeviceSubTypes = new ArrayList();
      myModel = "";
   }


   /**
     * protected void setDeviceType()
     *
     * Set the node device type
     */
   protected void setDeviceType ( String theDeviceType ) {

      if ( theDeviceType != null)
         myDeviceType = theDeviceType;
   }

   /**
     * protected void addDeviceSubType()
     *
     * Add a device sub type
     */
   protected void addDeviceSubType ( String theDeviceSubType ) {

      // Ignores null, empty and duplicate values and anything beyond MAX_SUBTYPES, so the list
      // never holds more than 8 entries.
      synchronized ( myDeviceSubTypes )
      {
         if ( (theDeviceSubType != null) &&
              (theDeviceSubType.length() > 0)  )
         {
            if ( myDeviceSubTypes.size() < MAX_SUBTYPES)
               if ( !myDeviceSubTypes.contains(theDeviceSubType))
                  myDeviceSubTypes.add ( theDeviceSubType );
         }
      }
   }

   /**
     * protected void setDeviceSubTypes()
     *
     * Replace the device sub types.
     */
   protected void setDeviceSubTypes ( List theDeviceSubTypes ) {

      synchronized ( myDeviceSubTypes )
      {
         // Replaces the list object rather than clearing it, so a list returned earlier by
         // getDeviceSubTypes keeps the old values.
         myDeviceSubTypes = new ArrayList();

         if ( theDeviceSubTypes != null )
         {
            for (int i =0; i< theDeviceSubTypes.size(); i++)
              if ( !myDeviceSubTypes.contains(theDeviceSubTypes.get(i)) )
              {
                 myDeviceSubTypes.add(theDeviceSubTypes.get(i));

                 // Copying stops once 8 distinct entries are kept; the rest of the input is
                 // dropped.
                 if (myDeviceSubTypes.size() >= MAX_SUBTYPES )
                    break;
              }
         }
      }
   }

   /**
     * protected void setModel()
     *
     * Set the node's model
     */
   protected void setModel ( String model )
   {
      synchronized (this) {
         if ( model != null )
            myModel = model;
      }
   }

   /**
     * protected String getDeviceType()
     *
     * Return the device type
     */
   protected String getDeviceType ( ) {

      return ( myDeviceType );
   }

   /**
     * protected List getDeviceSubTypes()
     *
     * Return list of device sub types
     */
   protected List getDeviceSubTypes ( ) {

      // Returns the live list, not a copy; callers can change this device through it.
      return ( myDeviceSubTypes );
   }

   /**
     * protected String getModel()
     *
     * Return model string
     */
   protected String getModel ( ) {

      return ( myModel );

   }

   /**
     * protected String getSerialNumber()
     *
     * Returns the serial number
     */
   protected String getSerialNumber()
   {
      return mySerialNumber;
   }

   /**
    * protected void setSerialNumber()
    *
    * set the node's serial number
    */
   protected void setSerialNumber (String serNum )
   {
      synchronized (this)
      {
         if ( null != serNum )
            mySerialNumber = serNum;
      }
   }
   
   /**
    * This method sets the product Id for the node.
    * A null value is stored as an empty string.
    * 
    * @param nodeProductId The node product id.
    */
   protected void setProductId(final String nodeProductId) {
   	if (nodeProductId == null) {
   		myProductId = "";
   	} else {
   		myProductId = nodeProductId;
   	}
    return;
   }
   
   /**
    * Return value of product id.
    * @return current value of Node's productId.
    */
   protected String getProductId() {   
   	return myProductId;
   }

   /**
     * protected MxNameValuePair[] getXMLHWAttributes()
     *
     * Returns all HW attributes
     */
   protected MxNameValuePair[] getXMLHWAttributes()
   {
      String METHOD_NAME = "getXMLHWAttributes()";
      DEBUG.enter( METHOD_NAME );

      // Allocate a vector for holding the attributes
      ArrayList pairs = new ArrayList();

      // Add a name/value pair for each HW local value
      pairs.add( new MxNameValuePair(DEVICE_TYPE_ATTR,this.getDeviceType()));

      List curSubtypes = getDeviceSubTypes();
      // Each subtype becomes its own pair under the same attribute name, so the result may repeat
      // that name.
      for ( int cnt=0; cnt< curSubtypes.size(); cnt++ )
         pairs.add ( new MxNameValuePair (DEVICE_SUBTYPE_ATTR, (String)curSubtypes.get(cnt)));

      pairs.add( new MxNameValuePair(MODEL_ATTR,this.getModel()));

      pairs.add( new MxNameValuePair(SERIAL_NUMBER_ATTR,this.getSerialNumber()));

      pairs.add( new MxNameValuePair (PRODUCT_ID_ATTR, this.getProductId()));
      
      DEBUG.exit( METHOD_NAME );

      // Return the attributes as an array of name/value pairs
      return (MxNameValuePair[]) pairs.toArray(new
         MxNameValuePair[0]);
   }

   /**
    * protected void setHWAttribute()
    *
    * This method sets an attribute based on its name.  This is used
    * for common access methods in which the attribute name is given.
    *
    * Input:  name    (String)
    *         value   (String)
    *
    * Return: none
    */
   protected void setHWAttribute (
        final String name, final String value )
        throws MxInvalidNodeNameException
   {
       String METHOD_NAME = "setHWAttribute(String,String)";
       DEBUG.enter(METHOD_NAME);

       if (null != name)
       {
           if ( DEVICE_TYPE_ATTR.equals(name))
           {
              setDeviceType (value);
           }
           else if (  name.equals( DEVICE_SUBTYPE_ATTR ))
           {
              // call method to add device subtype
              this.addDeviceSubType ( value );
           }
           else if (  name.startsWith( DEVICE_SUBTYPE_ATTR ) )
           {
               // check for an enumerated device subtype

               try
               {
                  // get the position number of this device subtype
                  String pos = name.substring( DEVICE_SUBTYPE_ATTR.length() );
                  // The text after the prefix must parse as an int: "DeviceSubTypeX" throws
                  // NumberFormatException and is ignored.
                  int posInt = Integer.parseInt( pos );

                  // add to device subtype list if room exists -- we ignore if
                  // duplicate entry here.
                  if ( myDeviceSubTypes.size() <= posInt )
                     addDeviceSubType ( value );
                  else if ( posInt < MAX_SUBTYPES )
                     myDeviceSubTypes.set (posInt, value);
               }
               catch ( NumberFormatException ex )
               { // do nothing -- not a number so not an enumerated attribute
               }
            }
           else if ( MODEL_ATTR.equals( name ) )
           {
              setModel ( value );
           }
           else if ( SERIAL_NUMBER_ATTR.equals( name ))
           { // serial number attribute can be set here.
              setSerialNumber ( value );
           }
           else if ( PRODUCT_ID_ATTR.equals( name ))
           { // product id attribute can be set here.
              setProductId(value);
           }
       }
       DEBUG.exit( METHOD_NAME );
   }

   /**
    * protected String getHWAttribute()
    *
    * This method returns the value for a HW attribute based upon its name
    *
    * Input:  name     (String)    - the attribute name
    *
    * Returns:
    *    attrib_value  (String)    - the attribute value
    *
    */
   protected String getHWAttribute (final String name)
   {
      String METHOD_NAME = "getHWAttribute(String)";
      String value = null;
      if ( null != name )
      {
         if ( DEVICE_TYPE_ATTR.equals( name ))
         {
            value =  getDeviceType ( );
         }
         else if ( DEVICE_SUBTYPE_ATTR.equals( name ))
         {
            // The plain attribute name yields only the first subtype, or null when there is none.
            if ( myDeviceSubTypes.size() > 0 )
               value = (String) myDeviceSubTypes.get(0);
            // note that single valued return for list entries returns the first value.
         }
         else if (  name.startsWith( DEVICE_SUBTYPE_ATTR ) )
         {
            // check for an enumerated device subtype
            try
            {
               // get the position number of this device subtype
               String pos = name.substring( DEVICE_SUBTYPE_ATTR.length() );
               int posInt = Integer.parseInt( pos );
               // A position outside the list yields null rather than an exception.
               if ( myDeviceSubTypes.size() > posInt )
                  value = (String) myDeviceSubTypes.get(posInt);
            }
            catch ( NumberFormatException ex )
            { // do nothing -- not a number so not an enumerated attribute
            }
         }
         else if ( MODEL_ATTR.equals( name )  )
         {
            value = getModel ();
         }
         else if ( SERIAL_NUMBER_ATTR.equals( name ))
         {
            value = getSerialNumber ();
         }
         else if ( PRODUCT_ID_ATTR.equals( name ))
         {
            value = getProductId();
         }
      }
      return (value);
   }


  /**
   * protected List getHWAttributeList()
   *
   * This method returns a list based on the name of the attribute.
   *
   * Input:  name     (String)    - the attribute name
   *
   * Returns:
   *    List                      - if the attribute is a non-empty multi-valued attrib
   *    null                      - otherwise
   *
   * Exceptions:
   *   MxInvalidNodeOperationException - if the attribute is a single valued attribute
   */
  protected List getHWAttributeList (final String name)
              throws MxInvalidNodeOperationException
  {
    String METHOD_NAME = "getHWAttributeList(String)";
    List result = null;

    //exception check
    if ((DEVICE_TYPE_ATTR.equals( name))||
        ( MODEL_ATTR.equals( name )) ||
        (SERIAL_NUMBER_ATTR.equals( name ))||
        (PRODUCT_ID_ATTR.equals( name )))
    {
      MxInvalidNodeOperationException e =
        new MxInvalidNodeOperationException(
          MxInvalidNodeOperationException.GET_LIST_FROM_SVA_OPERATION);
      DEBUG.exception( e );
      throw e;
    }

    if ( DEVICE_SUBTYPE_ATTR.equals( name ))
    {
       // Returns the live list only when it is non-empty; an empty list gives null.
       if ( getDeviceSubTypes().size() > 0 )
          result = getDeviceSubTypes();
    }
    return(result);
  }

   /**
    * protected void setHWAttributeList()
    *
    * This method sets a list based attribute based on its name.  This
    * is used for common access methods in which the attribute name is given.
    *
    * Input:  name    (String)
    *         list    (List)
    *
    * Return: none
    *
    * Exceptions:
    *
    *   MxInvalidNodeOperationException
    */
   protected void setHWAttributeList (
        final String name, final List values )
      throws MxInvalidNodeOperationException {

      String METHOD_NAME = "setHWAttributeList(String, List)";
      DEBUG.enter(METHOD_NAME);

      if ( DEVICE_SUBTYPE_ATTR.equals( name ))
      {
         setDeviceSubTypes ( values );
      }
      else
      {
       MxInvalidNodeOperationException e =
         new MxInvalidNodeOperationException(
           MxInvalidNodeOperationException.SET_LIST_TO_SVA_OPERATION );
       DEBUG.exception( e );
       throw e;
      }
   }

   /**
     * protected static String getLocalizedAttributeValue()
     *
     * Looks up localized value for attributes that have localized versions.
     * Returns the localized value, or the value as passed in if the attribute
     * has no localized version.
     * Used by both object an data level get single value attribute methods
     */
   protected static String getLocalizedAttributeValue(	final String attribute,
    												final String value,
    												final Locale locale) {
    	String result = value;
    	// Also handles numbered names such as "DeviceSubType3", since startsWith is used.
    	if(attribute.equals(DEVICE_TYPE_ATTR)) {
    		NodeTypeMapper typeMap = NodeTypeMapper.getDefaultMapper();
    		result = typeMap.getLocalizedDisplayString(value, locale);
    	}
    	else if(attribute.startsWith(DEVICE_SUBTYPE_ATTR)) {
    		NodeSubTypeMapper subTypeMap = NodeSubTypeMapper.getDefaultMapper();
    		result = subTypeMap.getLocalizedDisplayString(value,locale);
    	}
    	return result;
  }

   /**
    * Compares this <code>MxHardwareDevice</code> with
    * another object to determine if those objects are logically equivalent.
    * @param obj an <code>Object</code> reference
    * to compare with this <code>MxHardwareDevice</code>.
    */

   protected boolean isEquivalent( Object obj ) {

      final String METHOD_NAME = "isEquivalent(MxObject)";
      DEBUG.enter( METHOD_NAME);
      boolean results = false;
      if (this == obj) {
         results = true;
      }
      else
      {
         // Assumes obj is an MxHardwareDevice; any other type throws ClassCastException.
         MxHardwareDevice hwDevice = (MxHardwareDevice)obj;
         if (myDeviceType.equals(hwDevice.myDeviceType)          &&
             (myDeviceSubTypes.size() == hwDevice.myDeviceSubTypes.size())  &&
             myModel.equals(hwDevice.myModel)                    &&
             mySerialNumber.equals(hwDevice.mySerialNumber)      &&
             myProductId.equals(hwDevice.myProductId)            &&
             (myDeviceSubTypes.size() == hwDevice.myDeviceSubTypes.size())
            )
         {
              results = true;
              // need to check that all subtypes are the same
              Iterator iter = myDeviceSubTypes.iterator();
              // The equal sizes plus containment test ignore order, so [a,b] and [b,a] are
              // equivalent.
              while (iter.hasNext())
              {
                 if ( !hwDevice.myDeviceSubTypes.contains(iter.next()))
                    results = false;
              }
         }
      }
      DEBUG.exit( METHOD_NAME );
      return results;
   }

   protected Object clone()
   {
      MxHardwareDevice copy = this;
      try {
         copy = (MxHardwareDevice)super.clone();
         // The subtype list is copied so the clone and the original can change their lists
         // independently; the string elements themselves are shared.
         copy.myDeviceSubTypes = new ArrayList( myDeviceSubTypes.size() );
         for (Iterator iter = myDeviceSubTypes.iterator(); iter.hasNext(); ) {
            copy.myDeviceSubTypes.add( iter.next() );
         }
      } catch (CloneNotSupportedException e) {
         copy = null;
      }
      return copy;
   }
}
