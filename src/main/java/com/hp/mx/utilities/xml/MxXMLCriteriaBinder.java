package com.hp.mx.utilities.xml;

import com.hp.mx.core.querymanager.ColumnDataObject;
import com.hp.mx.core.querymanager.InvalidCriteriaException;
import com.hp.mx.core.querymanager.JoinDataInfo;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObject;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugSubsystem;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.List;

import org.jdom.Element;

/**
 * Binds "criteriaitem" elements of a criteria list to CriteriaDataObject instances whose concrete
 * class is named by the item's handler element.
 */
public class MxXMLCriteriaBinder extends MxXMLObjectBinder {
    private static DebugSubsystem Debug = new DebugSubsystem(MxXMLCriteriaBinder.class);

    static final String DTD_FILE_NAME = "criteria.dtd";
    static final String ROOT_ELEMENT_TAG = "criterialist";

    static final String CRITERIA_ITEM_TAG = "criteriaitem";
    static final String CRITERIA_HANDLER_TAG = "handler";       // inside criteriaitem element
    static final String CRITERIA_SIBLING_TAG = "sibling";       // inside criteriaitem element
    static final String CRITERIA_JOIN_DATA_TAG = "joindata";    // inside criteriaitem element
    static final String CRITERIA_COLUMN_DATA_TAG = "columndata";// inside criteriaitem element
    static final String CRITERIA_TABLE_TAG = "table";           // inside criteriaitem element
    static final String CRITERIA_FIELD_TAG = "field";                   // inside criteriaitem element
    static final String CRITERIA_ATTRIBUTE_TAG = "attribute";       // inside criteriaitem element

    // Attributes of criteriaitem element
    static final String CRITERIA_ATTRIBUTE_NAME = "name";
    static final String CRITERIA_ATTRIBUTE_TYPE = "type";
    static final String CRITERIA_ATTRIBUTE_CLASS = "class";
    static final String CRITERIA_ATTRIBUTE_RENDERER = "renderer";
    static final String CRITERIA_ATTRIBUTE_LABEL = "label";
    static final String CRITERIA_ATTRIBUTE_VISIBLE = "visible";
    static final String CRITERIA_ATTRIBUTE_POSITION = "position";
    static final String CRITERIA_ATTRIBUTE_WIDTH = "width";
    static final String CRITERIA_ATTRIBUTE_CORE_FLAG = "coreflag";
    static final String CRITERIA_ATTRIBUTE_STR_MAP = "strMapInfo";

    static final String CRITERIA_VALUE_SELECTION_RENDERER = "valueselectionrenderer";
    /**
     * Constructs the XML Object Binder See super class for other methods
     */
    public MxXMLCriteriaBinder() {
        super(DTD_FILE_NAME, ROOT_ELEMENT_TAG);
    }

    // Over-ridden method
    @Override
    protected Element createObjectElement(Object object)
    {
        return new Element(CRITERIA_ITEM_TAG);
    }

    // Over-ridden method
    @Override
    protected Object unmarshalObject(Element objectElement) throws
            MxException {
        // Builds one CriteriaDataObject from a criteriaitem. Order matters: join data, column data
        // and attributes are applied before the sibling, because the sibling is a clone of the
        // object as it stands at that point.
        final String METHOD_NAME = "unmarshalObject(Element)";
        Debug.enter(METHOD_NAME);
        CriteriaDataObject criteriaObject = null;

        // First retrieve the handler
        // i.e. get the element and then get the attribute
        Element handlerElement = objectElement.getChild(CRITERIA_HANDLER_TAG);
        // A criteriaitem without a handler element cannot be bound, so parsing stops here.
        if (handlerElement == null) {
          MxXMLFileProcessingException e = new MxXMLFileProcessingException(
            1,
            CRITERIA_HANDLER_TAG);
          throw e;
        }
        String handler = handlerElement.getAttributeValue(
          CRITERIA_ATTRIBUTE_CLASS);
        Class handlerClass = null;
        try {
            // The handler class must be loadable and have a public no-argument constructor. Any
            // failure, including a class that is not a CriteriaDataObject, is reported as an
            // invalid handler.
            handlerClass = Class.forName(handler);
            criteriaObject = (CriteriaDataObject)handlerClass.newInstance();
        }
        catch(Exception e) {
            Debug.exception(
              "In MxXMLCriteriaBinder.getHandlerFromString - " + e);
            InvalidCriteriaException ex =
              new InvalidCriteriaException(4, handler);
            String exceptionMessage = ex.getMessage();
            Debug.error(exceptionMessage);
            throw ex;

        }
        String criteriaName = objectElement.getAttributeValue(
          CRITERIA_ATTRIBUTE_NAME);
        String criteriaType = objectElement.getAttributeValue(
          CRITERIA_ATTRIBUTE_TYPE);
        String coreFlag = objectElement.getAttributeValue(CRITERIA_ATTRIBUTE_CORE_FLAG);

        // A missing type attribute falls back to 1; an unknown type throws before the name is
        // checked.
        int criteriaTypeInt = getCriteriaType(criteriaType);
        // validate the name
        try {
            CriteriaDataObject.validateName(criteriaName);
        } catch (Exception e) {
            throw e;
        }
        criteriaObject.setName(criteriaName);
        criteriaObject.setQueryType(criteriaTypeInt);
        // Only the exact lowercase string "true" marks core criteria; "TRUE" or any other value
        // gives user criteria.
        if(coreFlag != null && coreFlag.equals("true"))
            criteriaObject.setCoreFlag(CriteriaDataObject.CORE_CRITERIA);
        else
            criteriaObject.setCoreFlag(CriteriaDataObject.USER_CRITERIA);
        // look for join data
        List joinData = objectElement.getChildren(CRITERIA_JOIN_DATA_TAG);
        // setJoinData and setColumnDataObject both throw on bad input here, because they pass true
        // to setAttribute.
        criteriaObject = setJoinData(criteriaObject, joinData, handlerClass);

        // Look for column data
        List columnData = objectElement.getChildren(CRITERIA_COLUMN_DATA_TAG);
        criteriaObject = setColumnDataObject(criteriaObject, columnData, handlerClass);

        // Get the sibling
        Element siblingElement = objectElement.getChild(
          CRITERIA_SIBLING_TAG);
        String siblingName = null;
        if (siblingElement != null) {
          siblingName = siblingElement.getAttributeValue(
            CRITERIA_ATTRIBUTE_NAME);
        }
        else
          Debug.finest("Value of sibling is null");

        // get the attributes
        Debug.finest("Setting attributes if any");
        List attributes = objectElement.getChildren(CRITERIA_ATTRIBUTE_TAG);
        criteriaObject = setAttributes(criteriaObject, attributes, handlerClass);
        // This runs after setAttributes so the cloned sibling carries the same attributes, joins
        // and columns, differing only in name.
        criteriaObject = setSibling(criteriaObject, siblingName, handlerClass);

        //now validate the criteria data object
        Debug.fine("Validating Criteria Data Object: "+criteriaObject.getName());
        try {
          // Final consistency check over the whole object, after every setter has run.
          criteriaObject.validate();
        }
        catch (InvalidCriteriaException e) {
          throw e;
        }

        Debug.fine(
          "Returning Criteria Data Object: " + criteriaObject.getName());
        Debug.finest(criteriaObject.getDebugString());
        return criteriaObject;
    }

    /**
     * Method to set Column Data attributes for the Criteria handler
     * @param criteriaObject
     * @param handlerClass
     * @throws MxException
     * @return
     */
    public CriteriaDataObject setColumnDataObject(CriteriaDataObject criteriaObject,
                                                  List columnData, Class handlerClass) throws MxException {

        Method writeMethod = null;
        if (columnData == null) { // later we can raise an exception
          Debug.finest("No column Data specified");
          return criteriaObject;
        }

        // Each columndata element becomes one ColumnDataObject, passed through the handler's
        // "ColumnDataInfo" property in document order.
        for (int i = 0; i < columnData.size(); i++) {
          // there is only one table element for a column data object
          List tableElements = ((Element) columnData.get(i)).getChildren(
            CRITERIA_TABLE_TAG);
          if (tableElements == null || tableElements.isEmpty()) {
            MxXMLFileProcessingException e = new MxXMLFileProcessingException(1, CRITERIA_COLUMN_DATA_TAG);
            throw e;
          }
          // Only the first table element is read; any further table elements are ignored.
          Element aTableElement = (Element)(tableElements.get(0));
          // Get the column name
          String columnTableName = aTableElement.getAttributeValue(CRITERIA_ATTRIBUTE_NAME);
          // get the field element
          Element pFieldElement = aTableElement.getChild(CRITERIA_FIELD_TAG);
          // A table element without a field child leads to a NullPointerException here, not a
          // processing exception.
          String columnFieldName = pFieldElement.getAttributeValue(CRITERIA_ATTRIBUTE_NAME);
          String columnFieldType = pFieldElement.getAttributeValue(CRITERIA_ATTRIBUTE_TYPE);
          String valueselectionRenderer = pFieldElement.getAttributeValue(CRITERIA_VALUE_SELECTION_RENDERER);
          String columnDataLabel = pFieldElement.getAttributeValue(CRITERIA_ATTRIBUTE_LABEL);
          String cellRenderer = pFieldElement.getAttributeValue(CRITERIA_ATTRIBUTE_RENDERER);
          String colVisibleStr = pFieldElement.getAttributeValue(CRITERIA_ATTRIBUTE_VISIBLE);
          String colPositionStr = pFieldElement.getAttributeValue(CRITERIA_ATTRIBUTE_POSITION);
          String colWidthStr = pFieldElement.getAttributeValue(CRITERIA_ATTRIBUTE_WIDTH);
          String strMapInfo = pFieldElement.getAttributeValue(CRITERIA_ATTRIBUTE_STR_MAP);
          // The table name and the field name are mandatory
          if(columnTableName == null || columnFieldName == null) {
            MxXMLFileProcessingException e = new MxXMLFileProcessingException(
              1,
              CRITERIA_COLUMN_DATA_TAG);
            throw e;
          }
          // get the field Type
          int columnType = 1;

          if(columnFieldType != null) {
            if(columnFieldType.equalsIgnoreCase("String")) {
                columnType = 1;
            }
            else {
                if(columnFieldType.equalsIgnoreCase("Number")) {
                    columnType = 2;
                }
                else {
                    Debug.fine("COLUMN FIELD TYPE SPECIFIED IS " + columnFieldType);
                    Debug.fine("NOT SUPPORTED, WILL use default type string");
                }
            }
          }
          // first get the attributes or set them to the defaults
          boolean colVisible = true;
          if(colVisibleStr != null) {
              // Any value other than "true" (case-insensitive) hides the column.
              colVisible = Boolean.parseBoolean(colVisibleStr);
          }
          int colPosition = ColumnDataObject.COL_POSITION_LAST;
          if(colPositionStr != null) {
            try {
                // A non-numeric position is logged and the column is placed last rather than
                // failing the whole file.
                colPosition = Integer.parseInt(colPositionStr);
            }
            catch (Exception e){
                Debug.error("Error in position, will position the column as last");
            }
          }
          int colWidth = ColumnDataObject.COL_PREF_SELECTION_COL_WIDTH;
          if(colWidthStr != null) {
            try {
                colWidth = Integer.parseInt(colWidthStr);
            }
            catch (Exception e){
                Debug.error("Error in width, will uset the default width");
            }
          }
          if(valueselectionRenderer != null) {
              try {
                  // The renderer class is only loaded to prove it exists; it is still passed on by
                  // name.
                  Class.forName(valueselectionRenderer);
              }
              catch (Exception e) {
                  InvalidCriteriaException ex =
                    new InvalidCriteriaException(7, valueselectionRenderer);
                  String exceptionMessage = ex.getMessage();
                  Debug.error(exceptionMessage);
                  throw ex;
              }
          }
          if(cellRenderer != null) {
              try {
                  Class.forName(cellRenderer);
              }
              catch (Exception e) {
                  InvalidCriteriaException ex =
                    new InvalidCriteriaException(6, cellRenderer);
                  String exceptionMessage = ex.getMessage();
                  Debug.error(exceptionMessage);
                  throw ex;
              }
          }
          // Now finalized all attributes and now let's create a Column Data Object
          String columnName = columnTableName.trim() + "." + columnFieldName.trim();
          ColumnDataObject co = new ColumnDataObject(columnName, cellRenderer, valueselectionRenderer, colPosition, colWidth, colVisible,
                                                     strMapInfo, columnDataLabel, columnType);
          Debug.finest("Created Column Data Object" + co.toString());
          criteriaObject = setAttribute(criteriaObject, "ColumnDataInfo", co, handlerClass,true);
        }
        return criteriaObject;
    }
    /**
     * Method to set JoinInfo in CriteriaDataObject
     * @param criteriaObject
     * @param joinData
     * @param handlerClass
     * @throws MxException
     * @return
     */    
    public CriteriaDataObject setJoinData(CriteriaDataObject criteriaObject, List joinData, Class handlerClass) throws MxException {

        Method writeMethod = null;
        if (joinData == null) { // later we can raise an exception
          Debug.finest("No join data specified");
          return criteriaObject;
        }

        // Each joindata element needs at least two table elements, primary first and secondary
        // second; any beyond two are ignored.
        for (int i = 0; i < joinData.size(); i++) {
          List tableElements = ((Element) joinData.get(i)).getChildren(CRITERIA_TABLE_TAG);
          if (tableElements == null || tableElements.size() < 2) {
            InvalidCriteriaException e = new InvalidCriteriaException(8);
            throw e;
          }
          String primaryTableName, primaryFieldName;
          String secondaryTableName = null;
          String secondaryFieldName = null;
          Element aTableElement = (Element)(tableElements.get(0));
          primaryTableName = aTableElement.getAttributeValue(CRITERIA_ATTRIBUTE_NAME);
          // get the field element
          Element pFieldElement = aTableElement.getChild(CRITERIA_FIELD_TAG);
          primaryFieldName = pFieldElement.getAttributeValue(CRITERIA_ATTRIBUTE_NAME);
          // Now get the second table
             Element sTableElement = (Element)(tableElements.get(1));
          // get(1) never returns null once size is at least 2, so this branch always runs.
          if(sTableElement != null) {
              secondaryTableName = sTableElement.getAttributeValue(CRITERIA_ATTRIBUTE_NAME);
              Element sFieldElement = sTableElement.getChild(CRITERIA_FIELD_TAG);
              secondaryFieldName = sFieldElement.getAttributeValue(CRITERIA_ATTRIBUTE_NAME);
          }
          JoinDataInfo jInfo = new JoinDataInfo(primaryTableName, primaryFieldName, secondaryTableName, secondaryFieldName);
          criteriaObject = setAttribute(criteriaObject, "JoinDataInfo", jInfo, handlerClass, true);
        }
        return criteriaObject;
    }
    /**
     * Method to set the Sibling in CriteriaDataObject
     * @param criteriaObject
     * @param siblingName
     * @param handlerClass
     * @throws MxException
     * @return
     */
    public CriteriaDataObject setSibling(CriteriaDataObject criteriaObject, String siblingName, Class handlerClass) throws MxException {
        // now set the sibling
        Method writeMethod = null;
        // Having no sibling is normal; the object is returned unchanged.
        if (siblingName == null) { // later we can raise an exception
          Debug.finer("No sibling is specified");
          return criteriaObject;
        }
        // Validate sibling name
        CriteriaDataObject.validateName(siblingName);
        try {
          CriteriaDataObject siblingCriteria = null;
          Debug.finer("siblingName= "+siblingName);
          // The sibling is a copy of the current object with only its name changed.
          siblingCriteria = (CriteriaDataObject)criteriaObject.clone();
          siblingCriteria.setName(siblingName);
          // The setter is found by method name rather than by bean property, and the name match
          // ignores case.
          writeMethod = getMethodInfo(handlerClass, "setSibling");

          if (writeMethod != null) {
              Debug.fine("Write Method Name for sibling "+ writeMethod);
              writeMethod.invoke(criteriaObject,siblingCriteria);
          }
          else {
              Debug.warning("Sibling "+" does not have a setter method in handler class" + handlerClass);
          }
        } catch (Exception e) {
          Debug.exception(
            "setSibling():MxXMLCriteriaException.unmarshallObject - " + e);
        }
        return criteriaObject;
    }
    /**
     * Method to set attributes for the Criteria handler
     * @param criteriaObject
     * @param handlerClass
     * @return
     */
    public CriteriaDataObject setAttributes(CriteriaDataObject criteriaObject, List attributes, Class handlerClass){
        Method writeMethod = null;
        if (attributes == null) { // later we can raise an exception
          Debug.finest("There are no attribute elements");
          return criteriaObject;
        }

        // Attribute text is passed as a String. Names with no matching setter are logged but not
        // thrown, because throwException is false here.
        for (int i = 0; i < attributes.size(); i++) {
          Element attribute = (Element) attributes.get(i);
          String name = attribute.getAttributeValue(CRITERIA_ATTRIBUTE_NAME);
          String value = attribute.getText();
          criteriaObject = setAttribute(criteriaObject, name, value, handlerClass,false);

        }
        return criteriaObject;
    }

    /**
     * Method to set an individual attriute in the CriteriaDataObject
     * @param criteriaObject
     * @param attributeName
     * @param attributeValue can be String or ColumnDataObject type
     * @param handlerClass
     * @param throwException
     * @return
     */
    public CriteriaDataObject setAttribute(CriteriaDataObject criteriaObject, String attributeName, Object attributeValue,
                                           Class handlerClass, boolean throwException) {

        Method writeMethod = null;
        // Null or empty values are skipped without looking up the setter.
        if (!(attributeValue == null || attributeValue.equals(""))){
        try {
          writeMethod = getWriteMethod(handlerClass, attributeName);
          if (writeMethod == null) {
              InvalidCriteriaException e = new InvalidCriteriaException(5, attributeName);
              Debug.error(e.toString());
              if(throwException) {
                  throw e;
              }
          }
          else {
            Debug.finest("Write Method Name" + writeMethod);
            writeMethod.invoke(criteriaObject, attributeValue);
          }
        } catch (Exception e) {
          Debug.error("Caught in MxXMLCriteriaException.unmarshallObject - " + e);
          if (throwException) {
              throw new RuntimeException(e);
          }
        }
        }
        return criteriaObject;
    }

    /**
     * Set CriteriaTypeInt based on the criteria type
     * @param criteriaType
     * @throws MxException
     * @return
     */
    public int getCriteriaType(String criteriaType) throws MxException {
        int criteriaTypeInt = 1;

        if (criteriaType != null) {
          if (criteriaType.equalsIgnoreCase("device")) {
            criteriaTypeInt = 1;
          }
          else if (criteriaType.equalsIgnoreCase("event")) {
              criteriaTypeInt = 2;
          }
          else if(criteriaType.equalsIgnoreCase("cluster")) {
              criteriaTypeInt = 3;
          }
          else {
            throw new MxInvalidAttributeException(0, CRITERIA_ATTRIBUTE_TYPE,
                                                  criteriaType);
          }
        }
        return(criteriaTypeInt);
    }


  /**
   * <p>
   * Return the setter method for a given attribute name by
   * introspecting on the bean properties
   * </p>
   *
   * @param handlerClass          The Class object to introspect
   * @param name                  The attribute name
   * @return The setter method or null if not found
   * @throws Exception            Thrown if an exception is encountered
   */
    public Method getWriteMethod(Class handlerClass, String name) throws Exception {
    Debug.finest("Trying to get the write method for name=" + name +
                 " handlerClass=" + handlerClass);
    Method writeMethod = null;

    // Use beans introspection to find the specified property
    BeanInfo bi = Introspector.getBeanInfo(handlerClass);
    PropertyDescriptor[] properties = bi.getPropertyDescriptors();

    // Property names are compared ignoring case. A matching property with no setter is skipped so
    // that a later match can still be used.
    for (int j = 0; j < properties.length; j++) {
      PropertyDescriptor p = properties[j];
        if (p.getName().equalsIgnoreCase(name)) {
            writeMethod = p.getWriteMethod();
            if(writeMethod != null)
                return writeMethod;
        }
    }// end loop over properties
    return writeMethod;
    }

    /**
    * <p>
    * Return the method with a given name by
    * introspecting on the bean methods
   * </p>
   *
   * @param handlerClass          The Class object to introspect
   * @param methodName            The method name
   * @return The method or null if not found
   * @throws Exception            Thrown if an exception is encountered
    */
    public Method getMethodInfo(Class handlerClass, String methodName) throws Exception {
      Method writeMethod = null;
    // Use beans introspection to find the specified method
    BeanInfo bi = Introspector.getBeanInfo(handlerClass);
    bi.getPropertyDescriptors();
    MethodDescriptor[] methods = bi.getMethodDescriptors();

    for (int j = 0; j < methods.length; j++) {
      MethodDescriptor m = methods[j];
      if (m.getName().equalsIgnoreCase(methodName))
        return (m.getMethod());
    }
    return writeMethod;
  }
}
