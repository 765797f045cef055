/*
 * Converts query-manager objects (queries, their criteria and query categories) to JDOM elements
 * of a query-list document and back. createObjectElement picks a builder by the object's runtime
 * type, and unmarshalObject picks a reader by the element's tag name. Each constructor loads a
 * criteria factory and an operation mode map, from a query client or from a query controller, and
 * later conversions rely on both. Operators are translated between attribute strings and numeric
 * operation mode ids by createOperationMode and createOperator. Software component values are
 * matched against a selection tree that is fetched on first need and then kept on the binder.
 */
package com.hp.mx.utilities.xml;

import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxUndefinedCollectionException;
import com.hp.mx.core.collectionmanager.MxUndefinedCollectionMemberException;
import com.hp.mx.core.controllers.MxCollectionController;
import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.CategoryValue;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.QueryAccess;
import com.hp.mx.core.querymanager.QueryType;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObject;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObjectFactory;
import com.hp.mx.core.querymanager.criteria.CriteriaValue;
import com.hp.mx.core.querymanager.criteria.InvalidCriteriaValueException;
import com.hp.mx.core.querymanager.criteria.OperationMode;
import com.hp.mx.core.querymanager.criteria.SWComponentDataObject;
import com.hp.mx.core.querymanager.criteria.SWComponentObject;
import com.hp.mx.core.querymanager.criteria.UndefinedCriteriaException;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.portal.applet.querywizard.criteria.BaseComparisonDataModel;
import com.hp.mx.portal.applet.querywizard.criteria.BaseSRDataModel;
import com.hp.mx.portal.applet.querywizard.criteria.ScheduleRange;
import com.hp.mx.portal.applet.utilities.IndexedCheckDataObject;
import com.hp.mx.portal.ui.MxDateAndTime;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.jdom.Element;

/**
 * A binder for XML query and query category objects. XML queries and query
 * categories are represented using XML elements containing the query and query
 * category properties. The binder will instantiate binary queries and query
 * categories using XML queries and query categories, and vice-versa.
 */

public class MxXMLQueryBinder extends MxXMLObjectBinder {
   // ============================ CONSTANTS =================================
   private static final MxTracer DEBUG = new MxTracer(MxXMLQueryBinder.class);
   /**
    * Criteria name passed to the criteria factory to obtain the software component criteria whose
    * selection tree is cached. It is also the criteria name reported when a software component
    * value cannot be matched.
    */
   public static final String SW_FW_CRITERIA_NAME = "CriteriaBySWComponent";
   static final String DTD_FILE_NAME = "querylist.dtd";
   static final String ROOT_ELEMENT_TAG = "query-list";
   /**
    * unmarshalObject dispatches on these tags: "query" and "criteria" get their own readers, and
    * any other tag is read as a category.
    */
   static final String QUERY_ELEMENT_TAG = "query", CATEGORY_ELEMENT_TAG = "category", CRITERIA_ELEMENT_TAG = "criteria";
   static final String SW_FW_VALUE_ELEMENT_TAG = "sw-fw-value";
   static final String DIVISION_ATTRIBUTE_NAME = "division";
   static final String PACKAGE_ATTRIBUTE_NAME = "package";
   static final String OS_NAME_ATTRIBUTE_NAME = "operating-system";
   static final String VERSION_ATTRIBUTE_NAME = "version";
   static final String CRITERIA_VALUE_ELEMENT_TAG = "value";
   static final String IP_RANGE_CRITERIA_ELEMENT_TAG = "ip-range-criteria", IP_RANGE_VALUE_ELEMENT_TAG = "ip-range-value";
   static final String OPERATOR_ATTRIBUTE_NAME = "operator";
   /**
    * Attribute names shared by the writers and readers below; a name changed on one side must
    * change on the other, or the value is silently dropped on read.
    */
   static final String QUERY_ID_ATTRIBUTE_NAME = "id", QUERY_TYPE_ATTRIBUTE_NAME = "type", QUERY_CATEGORY_NAME_ATTRIBUTE_NAME = "category-name", QUERY_CATEGORY_TYPE_ATTRIBUTE_NAME = "category-type", CRITERIA_SENSE_ATTRIBUTE_NAME = "sense";
   /**
    * On read, only the exact string EXCLUDE marks a criteria as exclude; a missing or any other
    * sense value gives an include criteria.
    */
   static final String CRITERIA_SENSE_INCLUDE_VALUE = "INCLUDE";
   static final String CRITERIA_SENSE_EXCLUDE_VALUE = "EXCLUDE";
   /**
    * Operator strings for the operator attribute. createOperationMode maps each to a mode id, and
    * createOperator maps the ids back, so every string here needs a case in both methods.
    */
   static final String IS_ATTRIBUTE_VALUE = "is";
   static final String IS_NOT_ATTRIBUTE_VALUE = "is-not";
   static final String CONTAINS_ATTRIBUTE_VALUE = "contains";
   static final String NOT_CONTAINS_ATTRIBUTE_VALUE = "not-contains";
   static final String STARTS_WITH_ATTRIBUTE_VALUE = "starts-with";
   static final String NOT_STARTS_WITH_ATTRIBUTE_VALUE = "not-starts-with";
   static final String ENDS_WITH_ATTRIBUTE_VALUE = "ends-with";
   static final String NOT_ENDS_WITH_ATTRIBUTE_VALUE = "not-ends-with";
   static final String EQUAL_TO_ATTRIBUTE_VALUE = "equal-to";
   static final String NOT_EQUAL_TO_ATTRIBUTE_VALUE = "not-equal-to";
   /**
    * The short forms map to ids as eq=10, ne=11, gt=12, lt=13, ge=14, le=15; note that lt takes 13
    * and ge takes 14, not the order they are listed in.
    */
   static final String EQUALS_ATTRIBUTE_VALUE = "eq";
   static final String NOT_EQUALS_ATTRIBUTE_VALUE = "ne";
   static final String GREATER_THAN_ATTRIBUTE_VALUE = "gt";
   static final String GREATER_THAN_OR_EQUALS_ATTRIBUTE_VALUE = "ge";
   static final String LESS_THAN_ATTRIBUTE_VALUE = "lt";
   static final String LESS_THAN_OR_EQUALS_ATTRIBUTE_VALUE = "le";
   static final String OLDER_THAN_ATTRIBUTE_VALUE = "older-than";
   static final String NEWER_THAN_ATTRIBUTE_VALUE = "newer-than";
   /**
    * Used only for software component values, meaning no version comparison; createOperationMode
    * has no branch for it, so it is handled before that method is called.
    */
   static final String ANY_ATTRIBUTE_VALUE = "any"; 
   static final String BETWEEN_ATTRIBUTE_VALUE="between";


   /**
    * Only this exact access value is read as PUBLIC; a missing or different value is read as
    * PUBLIC_PRIVATE.
    */
   static final String PUBLIC_ACCESS_ATTRIBUTE_VALUE = "public";
   static final String ACCESS_ATTRIBUTE_NAME = "access";
   static final String OWNER_ATTRIBUTE_NAME = "owner";
   /**
    * Client mode state: set only by the client constructor, and null otherwise.
    * unmarshalSWFWValueObjectList uses the client whenever it is non-null, and falls back to the
    * controller otherwise.
    */
   private MxQueryClient myQueryClient = null;
   /**
    * May be null even in client mode; createQueryElement then writes an empty category name.
    */
   private MxCollectionClient myCollectionClient;
   private MxQueryController myQueryController;
   /**
    * Set only by the no-argument constructor, so only binders built that way look up category
    * names through the controller.
    */
   private MxCollectionController myCollectionController;
   /**
    * User for the controller transactions; null when built by the no-argument constructor.
    */
   private MxObjectID myUserID;
   /**
    * Locale used when criteria are added to a query on read. The date formatting and the selection
    * tree fetch use Locale.getDefault() instead.
    */
   private Locale myLocale;
   private CriteriaDataObjectFactory myCriteriaFactory;
   /**
    * Only the values of this map are used: they are scanned linearly for an operation mode whose
    * id matches; the keys are never read here.
    */
   private Map myOperationMap;
   /**
    * Software component criteria holding the selection tree. It is filled by the first read that
    * meets a sw-fw-value element and is then kept for the life of the binder without refresh.
    */
   private CriteriaDataObject myCachedSWComponentDataObject;

   /**
    * Controller mode with the default controllers and the default locale. A failure while loading
    * the factory or the operation map is passed to the tracer's panic and is not rethrown to the
    * caller.
    */
   public MxXMLQueryBinder() {
      super(DTD_FILE_NAME, ROOT_ELEMENT_TAG);
      try {
         myQueryController = MxQueryController.getDefaultController();
         myCollectionController = MxCollectionController
               .getDefaultCollectionController();
         myLocale = Locale.getDefault();
         // A transaction built without a user, reused for both controller calls.
         MxCoreTransaction transaction = new MxCoreTransaction();
         myCriteriaFactory = myQueryController.getCriteriaFactory(transaction);
         myOperationMap = myQueryController.getOperationModeMap(transaction,
               myLocale);
      } catch (MxException ex) {
         DEBUG.panic(ex);
      }

      // Client fields and user are cleared after the try block; they are cleared even when loading
      // failed.
      myQueryClient = null;
      myCollectionClient = null;
      myUserID = null;
   }

   /**
    * Client mode: the factory and operation map come from the client for the given locale. The
    * assertion only runs when assertions are enabled, so a null client fails at the next line
    * instead. Any MxException from the client propagates to the caller.
    */
   public MxXMLQueryBinder(MxQueryClient queryClient,
         MxCollectionClient collectionClient, Locale locale)
         throws MxException {
      super(DTD_FILE_NAME, ROOT_ELEMENT_TAG);
      assert queryClient != null;
      myQueryClient = queryClient;
      myCollectionClient = collectionClient;
      myCriteriaFactory = queryClient.getCriteriaFactory();
      myOperationMap = queryClient.getOperationModeMap(locale);
      myQueryController = null;
      myCollectionController = null;
      myUserID = null;
      myLocale = locale;
   }

   /**
    * Controller mode for a given user. No collection source is set, so queries written by this
    * binder always carry an empty category-name attribute.
    */
   public MxXMLQueryBinder(MxQueryController queryController,
         MxObjectID userID, Locale locale) throws MxException {
      super(DTD_FILE_NAME, ROOT_ELEMENT_TAG);
      assert queryController != null;
      myQueryController = queryController;
      myUserID = userID;
      // A fresh transaction is built for each controller call, both for the same user.
      MxCoreTransaction transaction = new MxCoreTransaction(myUserID);
      myCriteriaFactory = myQueryController.getCriteriaFactory(transaction);
      transaction = new MxCoreTransaction(myUserID);
      myOperationMap = myQueryController.getOperationModeMap(transaction,
            locale);

      myQueryClient = null;
      myCollectionClient = null;
      myCollectionController = null;
      myLocale = locale;
   }


   //===========================================================================
   @Override
   public Element createObjectElement(Object object) {
      final String METHOD_NAME = "createObjectElement(Object)";
      DEBUG.enter(METHOD_NAME);
      Element element = null;
      if (object instanceof Query) {
         element = createQueryElement((Query)object);
      } else if (object instanceof CriteriaDataObject) {
         element = createCriteriaElement((CriteriaDataObject)object);
      } else if (object instanceof CategoryValue) {
         element = createCategoryElement((CategoryValue)object);
      }
      DEBUG.exit(METHOD_NAME);
      return element;
   } // method createObjectElement(Object)
   //===========================================================================
   @Override
   public Object unmarshalObject(Element objectElement) throws MxException {
      final String METHOD_NAME = "unmarshalObject(Element)";
      DEBUG.enter(METHOD_NAME);
      Object object;
      DEBUG.exit(METHOD_NAME);
      if (objectElement.getName().equals(QUERY_ELEMENT_TAG)) {
         object = unmarshalQueryObject(objectElement);
      } else if (objectElement.getName().equals(CRITERIA_ELEMENT_TAG)) {
         object = unmarshalCriteriaObject(objectElement);
      } else{
         object = unmarshalCategoryObject(objectElement);
      }

      return (object);
   } // method unmarshalObject(Element)
   //===========================================================================
   /**
    * Converts the passed binary query into an XML query element and returns the
    * element. A binary query has a list of query objects corresponding to the
    * criteria objects that characterize the query. These will be created as XML
    * criteria elements within the query element.
    */
   private Element createQueryElement(Query query) {
      // The query id is always written, because getQueryId yields an int; name and type attributes
      // are written only when non-null.
      Element element = new Element(QUERY_ELEMENT_TAG);
      String queryID = Integer.toString(query.getQueryId());
      element.setAttribute(QUERY_ID_ATTRIBUTE_NAME, queryID);
      String queryName = query.getName();
      if (queryName != null)
         element.setAttribute("name", queryName.toString());
      String queryType = query.getQueryType();
      if (queryType != null) {
         element.setAttribute(QUERY_TYPE_ATTRIBUTE_NAME, queryType);
      }
      String categoryType = query.getCategoryType();
      // category-type is omitted when it equals the query type. For example, type "X" with
      // category type "X" writes only type="X", while category type "Y" writes both attributes.
      if (categoryType != null && ! categoryType.equals(queryType)) {
         element.setAttribute(QUERY_CATEGORY_TYPE_ATTRIBUTE_NAME, categoryType.toString());
      }
      // Defaulting to an empty string means the category-name attribute is always written, even
      // when no collection source is set, no collection holds the query, or the lookup fails.
      String categoryName = new String("");
      try {
         if (myCollectionController != null) {
            Set collectionsSet = myCollectionController
            .getCollectionsForObject(new MxCoreTransaction(), query
                  .getObjectID());
            // Only the first collection is used. With the controller, the set is copied to a list,
            // so "first" follows the set's iteration order.
            if (collectionsSet != null && !collectionsSet.isEmpty()) {
               List collections = new ArrayList(collectionsSet);
               MxCollection collection = (MxCollection) collections.get(0);
               categoryName = collection.getName();
            }
         } else if (myCollectionClient != null) {
            List collections = myCollectionClient.getCollectionsForObject(query
                  .getObjectID());
            if (collections != null && collections.size() > 0) {
               MxCollection collection = (MxCollection) collections.get(0);
               categoryName = collection.getName();
            }
         }
      } catch (MxFailedAuthenticationException e) {
         DEBUG.exception(e);
      } catch (MxInvalidTransactionException e) {
         DEBUG.exception(e);
      } catch (MxUndefinedCollectionException e) {
         DEBUG.exception(e);
      } catch (MxUndefinedCollectionMemberException e) {
         DEBUG.exception(e);
      }
      element.setAttribute(QUERY_CATEGORY_NAME_ATTRIBUTE_NAME, categoryName);
      String ownerName = query.getCreatedBy();
      if (ownerName != null) {
         element.setAttribute(OWNER_ATTRIBUTE_NAME, ownerName);
      }
      // Criteria children are appended after all attributes are set; the same element is returned.
      element = createCriteriaElementList(query, element);
      return element;
   } // method createQueryElement(Query)
   //===========================================================================
   /**
    * Returns the supplied XML element with the binary criteria data objects
    * associated with the passed binary query added as child elements of the
    * passed DOM Element and returns the element.
    */
   private Element createCriteriaElementList(Query query, Element element) {
      // A null criteria list leaves the query element with no criteria children. The list order is
      // kept in the XML and again when it is read back.
      List criteriaList = query.getCriteriaList();
      if (criteriaList != null) {
         for (int i = 0; i < criteriaList.size(); i++) {
            CriteriaDataObject criteriaObject = (CriteriaDataObject) criteriaList
                  .get(i);
            Element criteriaElement = createCriteriaElement(criteriaObject);
            element.addContent(criteriaElement);
         }
      }
      return element;
   } // method createCriteriaElementList(Query, Element)
   //===========================================================================
   /**
    * Converts the passed binary criteria data object into an XML criteria
    * element and returns the element. A criteria object has a list of criteria
    * value objects that define its selection values. These will be created as
    * XML criteria value elements within the criteria element.
    */
   private Element createCriteriaElement(CriteriaDataObject criteriaObject) {
      Element criteriaElement = new Element(CRITERIA_ELEMENT_TAG);
      criteriaElement.setAttribute("name", criteriaObject
            .getName());
      // The sense attribute is always written, so on read the include or exclude flag survives a
      // round trip.
      if (criteriaObject.getIsIncludeCriteria()) {
         criteriaElement.setAttribute(CRITERIA_SENSE_ATTRIBUTE_NAME,
               CRITERIA_SENSE_INCLUDE_VALUE);
      } else {
         criteriaElement.setAttribute(CRITERIA_SENSE_ATTRIBUTE_NAME,
               CRITERIA_SENSE_EXCLUDE_VALUE);
      }
      // The value list must not be null, because its size is read directly.
      List valueList = criteriaObject.getCriteriaDataValueList();
      int valueListSize = valueList.size();
      for (int j = 0; j < valueListSize; j++) {
         Object valueObject = valueList.get(j);
         Element valueElement;
         // Software component values become sw-fw-value elements and all others become value
         // elements. unmarshalCriteriaObject rejects a criteria that carries the wrong kind for
         // its type.
         if (valueObject instanceof SWComponentObject) {
            valueElement = createSWFWValueElement((SWComponentObject) valueObject);
         } else {
            valueElement = createCriteriaValueElement(valueObject,
                  criteriaObject.isHierarchical());
         }
         criteriaElement.addContent(valueElement);
      }
      return criteriaElement;
   } // method createCriteriaElement(CriteriaDataObject)
   //===========================================================================
   /**
    * Converts the passed binary criteria data value object into an XML criteria
    * value element and returns the element. A criteria value has an operator,
    * which is specified as an attribute on the XML element, and a value, whose
    * value is specified as content of the XML element.
    */
   private Element createCriteriaValueElement(Object valueObject,
         boolean isHierarchical) {
      Element valueElement = new Element(CRITERIA_VALUE_ELEMENT_TAG);

      // The instanceof branches are tried in order and the first match wins. Only the comparison,
      // schedule and SR models get an operator attribute; a value element written without one is
      // read back as "is".
      if (valueObject instanceof BaseComparisonDataModel) {
         BaseComparisonDataModel model = (BaseComparisonDataModel) valueObject;
         int mode = model.getMode();
         String operator = createOperator(mode);
         valueElement.setAttribute(OPERATOR_ATTRIBUTE_NAME, operator);
         valueElement.setText(model.getValueString());

      } else if (valueObject instanceof ScheduleRange) {
         ScheduleRange model = (ScheduleRange) valueObject;
         int mode = model.getMode();
         String operator = createOperator(mode);
         valueElement.setAttribute(OPERATOR_ATTRIBUTE_NAME, operator);
         // Modes: 16 = between, 17 = older than, 18 = newer than
         if (model.getMode() == 16) {
            Date fromDate = model.getFromDate();
            Date toDate = model.getToDate();
            MxDateAndTime fromDateObj = new MxDateAndTime(Locale.getDefault(),
                  fromDate);
            MxDateAndTime toDateObj = new MxDateAndTime(Locale.getDefault(),
                  toDate);
            // A between range becomes two date-and-time strings, each formatted in the default
            // locale and joined by "-". On read, the whole text is passed unchanged to
            // addCriteriaValue with mode 16.
            StringBuffer buffer = new StringBuffer(fromDateObj
                  .getDateAndTimeString());
            buffer.append("-");
            buffer.append(toDateObj.getDateAndTimeString());
            valueElement.setText(buffer.toString());
         } else if(model.getMode() == 17 || model.getMode() == 18){   
            valueElement.setText(model.getValueString());
         }  else {   
            // Any other schedule mode expects a value string holding a decimal long; a non-numeric
            // string makes Long.parseLong throw NumberFormatException.
            MxDateAndTime dateAndTime = new MxDateAndTime(Locale.getDefault(),
                  Long.parseLong(model.getValueString()));
            valueElement.setText(dateAndTime.getDateAndTimeString());
         }
      } else if (valueObject instanceof BaseSRDataModel) {
         BaseSRDataModel model = (BaseSRDataModel) valueObject;
         int mode = model.getMode();
         String operator = createOperator(mode);
         valueElement.setAttribute(OPERATOR_ATTRIBUTE_NAME, operator);
         valueElement.setText(model.getValueString());
      } else if (valueObject instanceof IndexedCheckDataObject) {
         // Index check values carry no operator, only their index string.
         IndexedCheckDataObject indexObj = (IndexedCheckDataObject) valueObject;
         valueElement.setText(indexObj.getIndexStr());
      } else if (valueObject instanceof DeviceStatusType) {
         DeviceStatusType devStatObj = (DeviceStatusType) valueObject;
         valueElement.setText(devStatObj.toString());
      } else if (isHierarchical) {
         if (valueObject instanceof CriteriaValue) {
            CriteriaValue dataObject = (CriteriaValue) valueObject;
            valueElement.setText(dataObject.getValueString());
         } else {
            valueElement.setText(valueObject.toString());
         }
      } else {
         valueElement.setText(valueObject.toString());
      }
      return valueElement;
   } // method createCriteriaValueElement(Object, boolean)
   //===========================================================================
   /**
    * Converts the passed software component into an XML software/firmware
    * value element with its division, operating system, package, description
    * and, unless any version is selected, its operator and version.
    */
   private Element createSWFWValueElement(SWComponentObject valueObject) {
      // Division, operating system and package are copied to attributes;
      // unmarshalSWFWValueObjectList matches on only the operating system and package.
      Element valueElement = new Element(SW_FW_VALUE_ELEMENT_TAG);
      valueElement.setAttribute(DIVISION_ATTRIBUTE_NAME, valueObject
            .getDivision());
      valueElement.setAttribute(OS_NAME_ATTRIBUTE_NAME, valueObject.getOSName());
      valueElement.setAttribute(PACKAGE_ATTRIBUTE_NAME, valueObject
            .getKeyName());
      Element descriptionElement = new Element("description");
      descriptionElement.setText(valueObject.getSWName());
      valueElement.addContent(descriptionElement);

      // With ANY_VALUE_SELECTED the element gets operator "any" and no version attribute;
      // otherwise it gets the matching operator and the selected version.
      int valueMode = valueObject.getSelectedComparison();
      if (valueMode != CriteriaDataObject.ANY_VALUE_SELECTED) {
         // The map values are scanned for the mode whose id equals the selected comparison. If
         // none matches, no operator attribute is written, and the reader then treats the value as
         // "any" and ignores the version.
         Collection opModeList = myOperationMap.values();
         Iterator iter = opModeList.iterator();
         while (iter.hasNext()) {
            OperationMode opMode = (OperationMode) iter.next();
            if (valueMode == opMode.getID()) {
               // The matched mode's id equals valueMode, so this gives the same result as
               // createOperator(valueMode); for example, id 14 writes "ge".
               String operator = createOperator(opMode.getID());
               valueElement.setAttribute(OPERATOR_ATTRIBUTE_NAME, operator);
               break;
            }
         }
         // The version string is taken from the weighted version at the selected index.
         int selectedVersion = valueObject.getSelectedVersion();
         SWComponentObject.WeightedVersion version = valueObject
               .getVersion(selectedVersion);
         valueElement.setAttribute(VERSION_ATTRIBUTE_NAME, version.getVersion());
         return valueElement;
      }
      valueElement.setAttribute(OPERATOR_ATTRIBUTE_NAME, ANY_ATTRIBUTE_VALUE);
      return valueElement;
   } // method createSWFWValueElement(SWComponentObject)
   //===========================================================================
   /**
    * Converts the passed binary query category into an XML query category
    * element and returns the element.
    */
   private Element createCategoryElement(CategoryValue category) {
      Element element = new Element(CATEGORY_ELEMENT_TAG);
      element.setAttribute("name", category.getName());
      // The type is written through toString and read back through QueryType.getByLabel, so that
      // lookup receives exactly the string written here.
      element.setAttribute(QUERY_TYPE_ATTRIBUTE_NAME, category.getType().toString());

      QueryAccess qa = category.getAccess();
      // Only PUBLIC categories get an access attribute; any other access is omitted and read back
      // as PUBLIC_PRIVATE.
      if (qa != null && qa.equals(QueryAccess.PUBLIC)) {
         element.setAttribute(ACCESS_ATTRIBUTE_NAME,
               PUBLIC_ACCESS_ATTRIBUTE_VALUE);
      }
      MxUserName userName = category.getUserName();
      // The owner is written only when a user name is present; on read, a missing owner gives a
      // category with a null user name.
      if (userName != null) {
         element.setAttribute(OWNER_ATTRIBUTE_NAME, category.getUserName()
               .toString());
      }
      return element;
   } // method createCategoryElement(CategoryValue)
   //===========================================================================
   public Object unmarshalQueryObject(Element element) throws MxException {
      // Name and type may be null when their attributes are absent; they are passed to the Query
      // constructor as they are.
      String name = element.getAttributeValue("name");
      String type = element.getAttributeValue(QUERY_TYPE_ATTRIBUTE_NAME);
      Query query = new Query(name, type);
      String id = element.getAttributeValue(QUERY_ID_ATTRIBUTE_NAME);
      if (id != null) {
         // A non-numeric id makes Integer.parseInt throw NumberFormatException; a missing id
         // leaves the id that the constructor set.
         query.setQueryId(Integer.parseInt(id));
      }
      String categoryTypeString = element.getAttributeValue(QUERY_CATEGORY_TYPE_ATTRIBUTE_NAME);
      if (categoryTypeString != null) {
         query.setCategoryType(categoryTypeString);
      }
      String queryAccessString = element.getAttributeValue(ACCESS_ATTRIBUTE_NAME);
      // createQueryElement never writes an access attribute, so a query written by this binder and
      // read back always gets PUBLIC_PRIVATE.
      if (queryAccessString != null && queryAccessString.equals(
            PUBLIC_ACCESS_ATTRIBUTE_VALUE)) {
         query.setQueryAccess(QueryAccess.PUBLIC);
      } else {
         query.setQueryAccess(QueryAccess.PUBLIC_PRIVATE);
      }
      String categoryNameString = element
            .getAttributeValue(QUERY_CATEGORY_NAME_ATTRIBUTE_NAME);
      // The category name is set even when the attribute is missing, in which case it is null.
      query.setCategoryName(categoryNameString);
      String ownerNameString = element.getAttributeValue(OWNER_ATTRIBUTE_NAME);
      if (ownerNameString != null) {
         // The owner name is wrapped as a user name and then as an object id.
         MxObjectID owner = new MxObjectID(new MxUserName(ownerNameString));
         query.setOwner(owner);
      }
      // Criteria are read after all attributes; any criteria error propagates as an MxException
      // and no query is returned.
      query = unmarshalCriteriaList(element, query);
      return query;
   }
   //===========================================================================
   public Object unmarshalCategoryObject(Element element) throws MxException {
      String name = element.getAttributeValue("name");
      String owner = element.getAttributeValue(OWNER_ATTRIBUTE_NAME);
      String type = element.getAttributeValue(QUERY_TYPE_ATTRIBUTE_NAME);
      String access = element.getAttributeValue(ACCESS_ATTRIBUTE_NAME);
      QueryAccess accessObject ;
      // Same rule as for queries: only "public" gives PUBLIC access, and anything else, including
      // no attribute, gives PUBLIC_PRIVATE.
      if(access != null && access.equals(PUBLIC_ACCESS_ATTRIBUTE_VALUE)){
         accessObject = QueryAccess.PUBLIC;
      } else{
         accessObject = QueryAccess.PUBLIC_PRIVATE;
      }
      
      CategoryValue category;
      if (owner != null) {
         category = new CategoryValue(name, QueryType.getByLabel(type),accessObject, 
               new MxUserName(owner));
      } else {
         category = new CategoryValue(name, QueryType.getByLabel(type),accessObject, null);
      }
      return category;
   }

   //===========================================================================
   /**
    * Modifies the passed query object with the criteria elements associated
    * with the passed DOM Element and returns the query. For each criteria
    * element in the DOM Element, a criteria object for the query will be
    * instantiated and added to the query's criteria list. Each criteria value
    * element of the criteria element is added to the criteria object as a
    * criteria value. Note: the criteria will be added according to the
    * binder's locale.
    */
   public Query unmarshalCriteriaList(Element queryElement, Query query)
         throws MxException {
      List criteriaElementList = queryElement.getChildren(CRITERIA_ELEMENT_TAG);
      int criteriaElementListSize = criteriaElementList.size();
      for (int i = 0; i < criteriaElementListSize; i++) {
         Element criteriaElement = (Element) criteriaElementList.get(i);
         CriteriaDataObject criteriaObject = unmarshalCriteriaObject(criteriaElement);
         // Each criteria is added in document order with the binder's locale. The first criteria
         // that fails to read stops the loop, and the exception propagates.
         query.addCriteriaObject(criteriaObject, myLocale);
      }
      return query;
   } // method unmarshalCriteriaList(Element, Query)
   //===========================================================================
   /**
    * Instantiates and returns criteria data object using the attributes and
    * child criteria value elements of the supplied criteria element. A new
    * criteria of the type specified by the criteria element's name attribute is
    * obtained using the current criteria factory. A criteria value is added to
    * this criteria for each value element of the criteria element.
    */
   public CriteriaDataObject unmarshalCriteriaObject(Element criteriaElement)
         throws MxException {
      String criteriaName = criteriaElement
            .getAttributeValue("name");
      String criteriaSense = criteriaElement
            .getAttributeValue(CRITERIA_SENSE_ATTRIBUTE_NAME);
      // The factory supplies a criteria for the name; a null result, including for a missing name
      // attribute, leads to UndefinedCriteriaException below.
      CriteriaDataObject criteriaObject = myCriteriaFactory
            .getObject(criteriaName);

      if (criteriaObject != null) {
         if (criteriaSense != null
               && criteriaSense.equals(CRITERIA_SENSE_EXCLUDE_VALUE))
            criteriaObject.setExcludeCriteriaFlag();
         else {
            criteriaObject.setIncludeCriteriaFlag();
         }
         List criteriaValueList = criteriaElement
               .getChildren(CRITERIA_VALUE_ELEMENT_TAG);
         int criteriaValueListSize = criteriaValueList.size();
         // Software component criteria may hold only sw-fw-value children; any value child throws
         // MxXMLFileProcessingException with code 1 and the offending tag.
         if (criteriaObject instanceof SWComponentDataObject) {
            if (criteriaValueListSize > 0) {
               MxXMLFileProcessingException e = new MxXMLFileProcessingException(
                     1,
                     CRITERIA_VALUE_ELEMENT_TAG);

               throw e;
            }
            criteriaObject = unmarshalSWFWValueObjectList(criteriaElement,
                  criteriaObject);
         } else {
            for (int j = 0; j < criteriaValueListSize; j++) {
               Element criteriaValueElement = (Element) criteriaValueList
                     .get(j);
               String rangeOperator = criteriaValueElement
                     .getAttributeValue(OPERATOR_ATTRIBUTE_NAME);
               // Each value's text is added with its operator mode. A missing operator means "is"
               // (id 0). An unrecognized operator gives id -1, and the mode is null unless the map
               // holds a mode with that id.
               OperationMode mode = createOperationMode(rangeOperator);
               criteriaObject.addCriteriaValue(criteriaValueElement.getText(),
                     mode);
            }
            // Other criteria may hold only value children. The sw-fw-value check runs after the
            // values were added, but the exception still discards the whole criteria.
            List swValueList = criteriaElement
                  .getChildren(SW_FW_VALUE_ELEMENT_TAG);
            int swValueListSize = swValueList.size();
            if (swValueListSize > 0) {
               MxXMLFileProcessingException e = new MxXMLFileProcessingException(
                     1,
                     SW_FW_VALUE_ELEMENT_TAG);

               throw e;
            }
         }
      } else {
         throw new UndefinedCriteriaException(criteriaName);
      }
      return criteriaObject;
   } // method unmarshalCriteriaObject(Element)
   //===========================================================================
   /**
    * Sets the software/firmware values described by the sw-fw-value children
    * of the supplied criteria element on the passed criteria object and
    * returns it.
    */
   public CriteriaDataObject unmarshalSWFWValueObjectList(
         Element criteriaElement, CriteriaDataObject criteriaObject)
         throws MxException {
      List valueElementList = criteriaElement
            .getChildren(SW_FW_VALUE_ELEMENT_TAG);
      int valueElementListSize = valueElementList.size();
      if (valueElementListSize > 0) {
         // The selection tree is fetched only when at least one sw-fw-value child exists and
         // nothing is cached yet. It comes from the client when one is set, otherwise from the
         // controller with a transaction for the binder's user.
         if (null == myCachedSWComponentDataObject) {
            myCachedSWComponentDataObject = myCriteriaFactory
                  .getObject(SW_FW_CRITERIA_NAME);
            if (myQueryClient != null) {
               myCachedSWComponentDataObject = myQueryClient
                     .setCriteriaValueSelectionTree(
                           myCachedSWComponentDataObject, Locale.getDefault());
            } else {
               MxCoreTransaction transaction = new MxCoreTransaction(myUserID);
               myCachedSWComponentDataObject = myQueryController
                     .setCriteriaValueSelectionTree(transaction,
                           myCachedSWComponentDataObject, Locale.getDefault());
            }
         }
      }
      Vector valueObjectList = new Vector();
      for (int i = 0; i < valueElementListSize; i++) {
         Element valueElement = (Element) valueElementList.get(i);
         String packageName = valueElement
               .getAttributeValue(PACKAGE_ATTRIBUTE_NAME);
         String osName = valueElement
               .getAttributeValue(OS_NAME_ATTRIBUTE_NAME);
         // The description is the text of the element's first content node, which for elements
         // from createSWFWValueElement is the description child.
         String description = valueElement.getContent(0).getValue();
         SWComponentObject valueObject = null;

         // Look the component up in the cached selection tree; if the tree is
         // empty, build the component from the element's attributes instead.
         List selectionList = myCachedSWComponentDataObject
               .getSelectionList();
         int selectionListSize = selectionList.size();
         if (selectionListSize != 0) {
            // Components are matched on both operating system name and package key, and the first
            // match in selection list order wins.
            for (int k = 0; k < selectionListSize; k++) {
               SWComponentObject object = (SWComponentObject) selectionList
                     .get(k);
               String objectOSName = object.getOSName();
               String objectKeyName = object.getKeyName();
               if (objectOSName.equals(osName)
                     && objectKeyName.equals(packageName)) {
                  valueObject = object;
                  break;
               }
            }
         } else {
            // This fallback component is built only when the cached selection list is empty, from
            // the element's package, description and operating system.
            valueObject = new SWComponentObject(packageName, null, description,
                  null, null, null, false, null, null, osName, null,
                  "Server", "6", 1, null, null);

         }
         // A non-empty tree with no matching component throws InvalidCriteriaValueException naming
         // the package and the software component criteria.
         if (null == valueObject) {
            InvalidCriteriaValueException ex = new InvalidCriteriaValueException(
                  packageName, SW_FW_CRITERIA_NAME);
            throw ex;
         }
         String version = valueElement
               .getAttributeValue(VERSION_ATTRIBUTE_NAME);
         String rangeOperator = valueElement
               .getAttributeValue(OPERATOR_ATTRIBUTE_NAME);
         // A missing operator is read as "any", so the selected version is reset to -1 and any
         // version attribute is ignored.
         if (null == rangeOperator) {
            rangeOperator = ANY_ATTRIBUTE_VALUE;
         }
         if (rangeOperator.equals(ANY_ATTRIBUTE_VALUE)) {
            valueObject.setSelectedVersion(-1);
            valueObject
                  .setSelectedComparison(CriteriaDataObject.ANY_VALUE_SELECTED);
         } else {
            // Otherwise the comparison id comes from the operator and the version is selected by
            // its string; for example, operator "ge" with version "2.1" gives comparison 14.
            OperationMode mode = createOperationMode(rangeOperator);
            valueObject.setSelectedComparison(mode.getID());
            valueObject.setSelectedVersionFromVersionString(version);
         }
         valueObjectList.add(valueObject);

      }
      // The criteria's value list is replaced by the collected components in element order. With
      // no sw-fw-value children it becomes an empty list, and the tree is not fetched.
      criteriaObject.setCriteriaDataValueList(valueObjectList);
      return criteriaObject;
   } // method unmarshalSWFWValueObjectList(Element, CriteriaDataObject)
   //===========================================================================
   /**
    * Maps the passed operator attribute value to its operation mode id and
    * returns the matching operation mode from the operation map, or null.
    */
   private OperationMode createOperationMode(String operator)
         throws MxException {
      // The option stays -1 for unrecognized strings, which matches no mode unless the map holds
      // id -1. For example, "not-contains" gives 3 and then the map is searched for id 3.
      int operationOption = -1;
      if (null == operator) {
         // A missing operator is treated as "is".
         operationOption = 0;
      } else if (operator.equals(IS_ATTRIBUTE_VALUE)) {
         operationOption = 0;
      } else if (operator.equals(IS_NOT_ATTRIBUTE_VALUE)) {
         operationOption = 1;
      } else if (operator.equals(CONTAINS_ATTRIBUTE_VALUE)) {
         operationOption = 2;
      } else if (operator.equals(NOT_CONTAINS_ATTRIBUTE_VALUE)) {
         operationOption = 3;
      } else if (operator.equals(STARTS_WITH_ATTRIBUTE_VALUE)) {
         operationOption = 4;
      } else if (operator.equals(NOT_STARTS_WITH_ATTRIBUTE_VALUE)) {
         operationOption = 5;
      } else if (operator.equals(ENDS_WITH_ATTRIBUTE_VALUE)) {
         operationOption = 6;
      } else if (operator.equals(NOT_ENDS_WITH_ATTRIBUTE_VALUE)) {
         operationOption = 7;
      } else if (operator.equals(EQUAL_TO_ATTRIBUTE_VALUE)) {
         operationOption = 8;
      } else if (operator.equals(NOT_EQUAL_TO_ATTRIBUTE_VALUE)) {
         operationOption = 9;
      } else if (operator.equals(BETWEEN_ATTRIBUTE_VALUE)){
         operationOption = 16;
      } else if (operator.equals(EQUALS_ATTRIBUTE_VALUE)) {
         operationOption = 10;
      } else if (operator.equals(NOT_EQUALS_ATTRIBUTE_VALUE)) {
         operationOption = 11;
      } else if (operator.equals(GREATER_THAN_ATTRIBUTE_VALUE)) {
         operationOption = 12;
      } else if (operator.equals(GREATER_THAN_OR_EQUALS_ATTRIBUTE_VALUE)) {
         operationOption = 14;
      } else if (operator.equals(LESS_THAN_ATTRIBUTE_VALUE)) {
         operationOption = 13;
      } else if (operator.equals(LESS_THAN_OR_EQUALS_ATTRIBUTE_VALUE)) {
         operationOption = 15;
      } else if (operator.equals(NEWER_THAN_ATTRIBUTE_VALUE)) {
         operationOption = 18;
      } else if (operator.equals(OLDER_THAN_ATTRIBUTE_VALUE)) {
         operationOption = 17;
      }
      // Linear scan of the map values; the first mode whose id equals the option is returned, or
      // null when none does.
      Collection valueList = myOperationMap.values();
      Iterator valueIter = valueList.iterator();
      OperationMode mode = null;
      OperationMode foundMode = null;
      while (valueIter.hasNext()) {
         mode = (OperationMode) valueIter.next();
         if (operationOption == mode.getID()) {
            foundMode = mode;
            break;
         }
      }
      return foundMode;
   }

   /**
    * Inverse of createOperationMode: for every id from 0 to 18,
    * createOperationMode(createOperator(id)) looks up that same id again. Unknown ids, including
    * -1, fall back to "is"; for example, 13 gives "lt" and 99 gives "is".
    */
   private String createOperator(int option) {
      String operator = null;

      switch (option) {
      case 0:
         operator = IS_ATTRIBUTE_VALUE;
         break;

      case 1:
         operator = IS_NOT_ATTRIBUTE_VALUE;
         break;

      case 2:
         operator = CONTAINS_ATTRIBUTE_VALUE;
         break;

      case 3:
         operator = NOT_CONTAINS_ATTRIBUTE_VALUE;
         break;

      case 4:
         operator = STARTS_WITH_ATTRIBUTE_VALUE;
         break;

      case 5:
         operator = NOT_STARTS_WITH_ATTRIBUTE_VALUE;
         break;

      case 6:
         operator = ENDS_WITH_ATTRIBUTE_VALUE;
         break;

      case 7:
         operator = NOT_ENDS_WITH_ATTRIBUTE_VALUE;
         break;

      case 8:
         operator = EQUAL_TO_ATTRIBUTE_VALUE;
         break;

      case 9:
         operator = NOT_EQUAL_TO_ATTRIBUTE_VALUE;
         break;

      case 10:
         operator = EQUALS_ATTRIBUTE_VALUE;
         break;

      case 11:
         operator = NOT_EQUALS_ATTRIBUTE_VALUE;
         break;

      case 12:
         operator = GREATER_THAN_ATTRIBUTE_VALUE;
         break;

      case 13:
         operator = LESS_THAN_ATTRIBUTE_VALUE;
         break;

      case 14:
         operator = GREATER_THAN_OR_EQUALS_ATTRIBUTE_VALUE;
         break;

      case 15:
         operator = LESS_THAN_OR_EQUALS_ATTRIBUTE_VALUE;
         break;
         
      case 16:
         operator = BETWEEN_ATTRIBUTE_VALUE;
         break;

      case 17:
         operator = OLDER_THAN_ATTRIBUTE_VALUE;
         break;

      case 18:
         operator = NEWER_THAN_ATTRIBUTE_VALUE;
         break;

      default:
         operator = IS_ATTRIBUTE_VALUE;
      }

      return operator;
   } // method createOperator(int)
   //===========================================================================
} // class MxXMLQueryBinder
// =========================== END OF FILE ===================================
