/*
 * Base class for binders that turn the direct children of an XML document's root into report and
 * category objects, one unmarshalObject call per child, and that write such objects back out as
 * XML. unmarshal keeps going past elements that fail and records their messages in failureList,
 * which each call replaces, so getFailureList reflects only the most recent call. The remaining
 * helpers fall into four groups: parse text with a fallback value, write values as an attribute or
 * as element text, look up group names and locales by numeric id through the default managers, and
 * build messages from the DEFAULT_MESSAGE_LIST and MESSAGE_KEY_LIST arrays that come from
 * reportConstant.
 */
package com.hp.mx.utilities.xml;

import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.reportmanager.MxCategoryGroup;
import com.hp.mx.core.reportmanager.MxCategoryGroupManager;
import com.hp.mx.core.reportmanager.MxReportGroup;
import com.hp.mx.core.reportmanager.MxReportGroupManager;
import com.hp.mx.core.reportmanager.MxUndefinedCategoryGroupException;
import com.hp.mx.core.reportmanager.MxUndefinedReportGroupException;
import com.hp.mx.core.reportmanager.reportConstant;
import com.hp.mx.core.tools.reporting.MxReportException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugSubsystem;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/*
reportCategoryBinder abstract class provides general functions to 
     derived classes by reading a xml stream and put information to 
     report or/and category object. It also provides general functions
     to write formatted xml stream.
*/
abstract public class reportCategoryBinder extends MxXMLObjectBinder implements reportConstant {

   /**
    * Logger shared by this class and all its subclasses; it is public, static and not final, so
    * any code can replace it.
    */
   public static DebugSubsystem DEBUG = new DebugSubsystem(reportCategoryBinder.class);
   //used by reportGroup
   public static final String REPORTGROUP_ELEMENT_NAME = "reportGroup";
   /**
    * The name attribute and the name attribute of the replace element share the string
    * "reportGroupName", so one attribute name carries a different meaning in each of the two
    * elements.
    */
   public static final String REPORTGROUP_ATTRIBUTE_NAME = "reportGroupName";
   public static final String REPORTGROUP_ATTRIBUTE_DISPLAYFLAG = "displayFlag";
   public static final String REPORTGROUP_ATTRIBUTE_CREATORID = "creatorId";
   public static final String REPORTGROUP_ATTRIBUTE_EDITFLAG = "editFlag";
   public static final String REPORTGROUP_ATTRIBUTE_PLUGIN = "plugin";
   public static final String REPORTGROUP_ATTRIBUTE_ACTION = "action";
   public static final String REPORTGROUP_ATTRIBUTE_DISPLAYORDER = "displayOrder";
   public static final String REPORTGROUP_ELEMENT_REPLACEREPORTGROUP = "replaceReportGroup";
   public static final String REPORTGROUP_ATTRIBUTE_REPLACEREPORTGROUP_NAME = "reportGroupName";
   public static final String REPORTGROUP_ELEMENT_DISPLAYNAME = "displayName";
   public static final String REPORTGROUP_ATTRIBUTE_DISPLAYLOCALE = "displayLocale";
   public static final String REPORTGROUP_ELEMENT_PRIVILEGE = "privilege";
   /**
    * Generic names with no report or category prefix, so both kinds of binder can use them.
    */
   public static final String ELEMENT_REPLACEGROUP = "replaceGroup";
   public static final String ATTRIBUTE_INSERT = "insert";

   //used by categoryGroup, same as report group
   public static final String CATEGORYGROUP_ELEMENT_NAME = "categoryGroup";
   /**
    * Category groups use the same tag and attribute strings as report groups; only the name
    * attribute differs.
    */
   public static final String CATEGORYGROUP_ATTRIBUTE_NAME = "categoryGroupName";
   public static final String CATEGORYGROUP_ATTRIBUTE_DISPLAYFLAG = "displayFlag";
   public static final String CATEGORYGROUP_ATTRIBUTE_CREATORID = "creatorId";
   public static final String CATEGORYGROUP_ATTRIBUTE_EDITFLAG = "editFlag";
   public static final String CATEGORYGROUP_ATTRIBUTE_PLUGIN = "plugin";
   public static final String CATEGORYGROUP_ATTRIBUTE_ACTION = "action";
   public static final String CATEGORYGROUP_ELEMENT_REPLACECATGROUP = "replaceCategoryGroup";
   public static final String CATEGORYGROUP_ATTRIBUTE_REPLACECATGROUP_NAME = "categoryGroupName";
   public static final String CATEGORYGROUP_ATTRIBUTE_DISPLAYORDER = "displayOrder";
   public static final String CATEGORYGROUP_ELEMENT_DISPLAYNAME = "displayName";
   public static final String CATEGORYGROUP_ATTRIBUTE_DISPLAYLOCALE = "displayLocale";
   public static final String CATEGORYGROUP_ELEMENT_PRIVILEGE = "privilege";

   //used by report
   public static final String REPORT_ELEMENT_NAME = "report";
   public static final String REPORT_ATTRIBUTE_REPORTNAME = "reportName";
   public static final String REPORT_ATTRIBUTE_REPORTID = "reportId";
   public static final String REPORT_ATTRIBUTE_DISPLAYFLAG = "displayFlag";
   public static final String REPORT_ATTRIBUTE_CREATORID = "creatorId";
   public static final String REPORT_ATTRIBUTE_EDITFLAG = "editFlag";
   public static final String REPORT_ATTRIBUTE_PLUGIN = "plugin";
   public static final String REPORT_ATTRIBUTE_ACTION = "action";
   public static final String REPORT_ATTRIBUTE_DISPLAYORDER = "displayOrder";
   public static final String REPORT_ELEMENT_REPLACEREPORT = "replaceReport";
   /**
    * Same string as REPORT_ATTRIBUTE_REPORTNAME, read here inside the replaceReport element.
    */
   public static final String REPORT_ATTRIBUTE_REPLACEREPORT_NAME = "reportName";
   public static final String REPORT_ELEMENT_GROUP = "group";
   public static final String REPORT_ATTRIBUTE_GROUP_GROUPLOCALE = "groupLocale";
   public static final String REPORT_ATTRIBUTE_GROUP_PARENT = "parent";
   public static final String REPORT_ATTRIBUTE_GROUP_CHILD = "child";
   public static final String REPORT_ELEMENT_DISPLAYNAME = "displayName";
   public static final String REPORT_ATTRIBUTE_DISPLAYLOCALE = "displayLocale";
   public static final String REPORT_ELEMENT_QUERY = "query";
   public static final String REPORT_ATTRIBUTE_QUERYTYPE = "queryType";
   public static final String REPORT_ATTRIBUTE_QUERY_DISPLAYLOCALE = "queryLocale";
   public static final String REPORT_ELEMENT_EVENTQUERY = "eventQuery";
   /**
    * eventQuery reuses the "queryType" and "queryLocale" attribute names of query.
    */
   public static final String REPORT_ATTRIBUTE_EVENTQUERYTYPE = "queryType";
   public static final String REPORT_ATTRIBUTE_EVENTQUERY_DISPLAYLOCALE = "queryLocale";   
   public static final String REPORT_ELEMENT_ITEMLIST = "itemList";
   public static final String REPORT_ELEMENT_ITEM = "item";
   public static final String REPORT_ATTRIBUTE_ITEM_VIEWCOLNAME = "viewColName";
   public static final String REPORT_ATTRIBUTE_ITEM_VIEWNAME = "viewName";
   public static final String REPORT_ATTRIBUTE_ITEM_MODIFY = "modify";
   public static final String REPORT_ATTRIBUTE_ITEM_ACTION = "action";
   public static final String REPORT_ATTRIBUTE_ITEM_DISPLAYORDER = "displayOrder";
   public static final String REPORT_ELEMENT_VIEWOPTION = "viewOption";
   public static final String REPORT_ELEMENT_VIEWFORMAT = "viewFormat";
   public static final String REPORT_ELEMENT_PRIVILEGE = "privilege";
   /**
    * The replace-name attributes for reports, categories and items each have their own string.
    */
   public static final String REPORT_ATTRIBUTE_REPLACENAME = "reportReplaceName";
   public static final String CATEGORY_ATTRIBUTE_REPLACENAME = "categoryReplaceName";
   public static final String ITEM_ATTRIBUTE_REPLACENAME = "itemReplaceName";
    
   //used by category
   public static final String CATEGORY_ELEMENT_NAME = "category";
   /**
    * The category name attribute is "catName", not "categoryName", and the replaceCategory name
    * attribute below uses the same string.
    */
   public static final String CATEGORY_ATTRIBUTE_CATEGORYNAME = "catName";
   public static final String CATEGORY_ATTRIBUTE_CATEGORYID = "categoryId";
   public static final String CATEGORY_ATTRIBUTE_DISPLAYFLAG = "displayFlag";
   public static final String CATEGORY_ATTRIBUTE_QUERYTYPE = "queryType";
   public static final String CATEGORY_ATTRIBUTE_EDITFLAG = "editFlag";
   public static final String CATEGORY_ATTRIBUTE_PLUGIN = "plugin";
   public static final String CATEGORY_ATTRIBUTE_ACTION = "action";
   public static final String CATEGORY_ATTRIBUTE_DISPLAYORDER = "displayOrder";
   public static final String CATEGORY_ELEMENT_REPLACECATEGORY = "replaceCategory";
   public static final String CATEGORY_ATTRIBUTE_REPLACECATEGORY_NAME = "catName";
   public static final String CATEGORY_ELEMENT_GROUP = "group";
   public static final String CATEGORY_ATTRIBUTE_GROUP_GROUPLOCALE = "groupLocale";
   public static final String CATEGORY_ATTRIBUTE_GROUP_PARENT = "parent";
   public static final String CATEGORY_ATTRIBUTE_GROUP_CHILD = "child";
   /**
    * The input element carries a sourceType attribute and nests sourceHandler and source elements;
    * source holds the dbType, level, share, action and dbViewName attributes.
    */
   public static final String CATEGORY_ELEMENT_INPUT = "input";
   public static final String CATEGORY_ATTRIBUTE_INPUT_SOURCETYPE = "sourceType";
   public static final String CATEGORY_ELEMENT_INPUT_SOURCEHANDLER = "sourceHandler";
   public static final String CATEGORY_ELEMENT_INPUT_SOURCE = "source";
   public static final String CATEGORY_ATTRIBUTE_INPUT_SOURCE_DBTYPE = "dbType";
   public static final String CATEGORY_ATTRIBUTE_INPUT_SOURCE_LEVEL = "level";
   public static final String CATEGORY_ATTRIBUTE_INPUT_SOURCE_SHARE = "share";
   public static final String CATEGORY_ATTRIBUTE_INPUT_SOURCE_ACTION = "action";
   public static final String CATEGORY_ATTRIBUTE_INPUT_SOURCE_VIEWNAME = "dbViewName";
   public static final String CATEGORY_ELEMENT_DISPLAYNAME = "displayName";
   public static final String CATEGORY_ATTRIBUTE_DISPLAYLOCALE = "displayLocale";
   public static final String CATEGORY_ELEMENT_DBVIEWNAME = "dbViewName";
   public static final String CATEGORY_ELEMENT_ITEM = "item";
   public static final String CATEGORY_ATTRIBUTE_ITEM_ITEMID = "itemId";
   public static final String CATEGORY_ATTRIBUTE_ITEM_ITEMNAME = "itemName";
   public static final String CATEGORY_ATTRIBUTE_ITEM_DISPLAYFLAG = "displayFlag";
   public static final String CATEGORY_ATTRIBUTE_ITEM_PLUGIN = "plugin";
   public static final String CATEGORY_ATTRIBUTE_ITEM_ACTION = "action";
   public static final String CATEGORY_ELEMENT_ITEM_DISPLAYNAME = "displayName";
   public static final String CATEGORY_ATTRIBUTE_ITEM_DISPLAYLOCALE = "displayLocale";
   public static final String CATEGORY_ELEMENT_REPLACEITEM = "replaceItem";
   public static final String CATEGORY_ATTRIBUTE_REPLACEITEM_NAME = "itemName";   
   public static final String CATEGORY_ELEMENT_ITEM_OPERATION = "operation";
   public static final String CATEGORY_ATTRIBUTE_ITEM_OPERATION_OP = "op";
   public static final String CATEGORY_ATTRIBUTE_ITEM_OPERATION_OPNAME = "opName";
   public static final String CATEGORY_ATTRIBUTE_ITEM_OPERATION_OPHANDLER = "opHandler";
   public static final String CATEGORY_ATTRIBUTE_ITEM_OPERATION_ACTION = "action";
   public static final String CATEGORY_ELEMENT_ITEM_DBVIEWNAME = "dbViewName";
   public static final String CATEGORY_ELEMENT_ITEM_DBVIEWCOLNAME = "dbViewColName";
   public static final String CATEGORY_ELEMENT_DISPLAYORDER = "displayOrder";
   public static final String CATEGORY_ELEMENT_ITEM_PRIVILEGE = "privilege";
   /**
    * Every privilege constant in this class, for report groups, category groups, reports,
    * categories and items, is the same string "privilege".
    */
   public static final String CATEGORY_ELEMENT_PRIVILEGE = "privilege";

   /**
    * Null until the first unmarshal call, which replaces it with a new list holding one message
    * per child element that failed.
    */
   public List failureList = null;

   /**
    * Passes the DTD and root element name unchanged to MxXMLObjectBinder.
    */
   public reportCategoryBinder(String dtd, String root) {
      super(dtd, root);
   }

   /**
    * Unmarshals each direct child of the root in document order and returns the objects that
    * succeeded; an MxException on one child is logged and recorded, and the loop moves on to the
    * next child.
    */
   @Override
   public List unmarshal (Document xmlDoc) throws MxException {
		List listRet = null;
		// getChildren returns only the root's immediate child elements, so deeper elements are
		// left to unmarshalObject.
		List children = xmlDoc.getRootElement().getChildren();
		int size = children.size();
		// A fresh list on every call, so failures from an earlier document do not carry over.
		failureList = new ArrayList();
		listRet = new ArrayList(size);

		for (int i = 0; i < size; ++i) {
			try {
				Element elem = (Element) children.get(i);
				// A failed element adds nothing to listRet, so positions stop matching the
				// children. For example, with three children where the second throws, listRet
				// holds two objects and failureList holds one message.
				Object obj = unmarshalObject(elem);
				listRet.add(obj);
			} catch (MxException me) {
				// The log gets the localized text, while failureList gets the unlocalized
				// getMessage text.
				DEBUG.error(me.getLocalizedMessage());
				me.getLocalizedMessage();
				failureList.add(me.getMessage());
			}
		}

		return listRet;
	}

	/**
	 * Returns the list itself, not a copy, and returns null if unmarshal has not run yet.
	 */
	public List getFailureList() {
		return failureList;
	}

   /**
    * Parses nStr as a decimal int and falls back to nDefault for null, empty or unparseable input.
    * For example, "42" gives 42, while "", "4x", " 42" with a leading space, and "3000000000"
    * (beyond int range) all give nDefault. Failures are not logged.
    */
   public int getInteger (String nStr, int nDefault) {
      //sanity check
      int nRet = nDefault;
      try {
         if (nStr != null && nStr.length() > 0) 
            nRet = Integer.parseInt(nStr);
      } catch (NumberFormatException nfe) {
         ;
      }
      //done
      return nRet;
   }

   /**
    * Returns str unless it is null or empty, in which case it returns pStr. A string of only
    * spaces counts as present and is returned as is.
    */
   public String getString (String str, String pStr) {
      //sanity check
      String rStr = pStr;
      if (str != null && str.length() > 0) 
         rStr = str;
      //done
      return rStr;
   }

   /**
    * Writes val in decimal form as the attribute attrName, or as the element's whole text when
    * attrName is null. For example, val -5 with "displayOrder" sets displayOrder="-5".
    */
   public void setInteger (Element eElem, String attrName, int val) {
      //init
      String valStr = "";
      try {
         valStr = Integer.toString(val);
      } catch (Exception e) {
         ;
      }

      if (attrName != null)
         eElem.setAttribute(attrName, valStr);
      else eElem.setText(valStr);
   }

   /**
    * Same as setInteger for a long value, with the same rule on a null attrName, but it logs any
    * exception it catches.
    */
   public void setLong (Element eElem, String attrName, long val) {
      //init
      String valStr = "";
      try {
         valStr = Long.toString(val);
      } catch (Exception e) {
         DEBUG.error(e.getLocalizedMessage());
      }

      if (attrName != null)
         eElem.setAttribute(attrName, valStr);
      else eElem.setText(valStr);
   }

   /**
    * A null val is written as the empty string, so the attribute or text is still present, only
    * empty.
    */
   public void setString(Element eElem, String attrName, String val) {
      //init
      String valStr = "";
      if (val != null)
         valStr = val;

      if (attrName != null)
         eElem.setAttribute(attrName, valStr);
      else eElem.setText(valStr);
   }

   /**
    * Reads the report group with id gLuid through the default manager and returns its name. The
    * result is null if the group is undefined, if the read fails on persistence, or if read
    * returns null; those two exceptions are only logged.
    */
   public String findReportGroupName(long gLuid) {
      //init
      String bStr = null;

      try {
         MxReportGroupManager rGrpMgr = MxReportGroupManager.getDefaultManager();
         MxReportGroup grpObj = rGrpMgr.read(gLuid);

         if (grpObj != null)
            bStr = grpObj.getNameString();
      } catch (MxObjectPersistenceException pe) {
         DEBUG.error(pe.getLocalizedMessage());
      } catch (MxUndefinedReportGroupException ue) {
         DEBUG.error(ue.getLocalizedMessage());
      }

      return bStr;
   }

   /**
    * Same lookup as findReportGroupName, but it returns the group's display locale; null follows
    * the same rules.
    */
   public String findReportGroupLocale(long gLuid) {
      //init
      String bStr = null;

      try {
         MxReportGroupManager rGrpMgr = MxReportGroupManager.getDefaultManager();
         MxReportGroup grpObj = rGrpMgr.read(gLuid);

         if (grpObj != null)
            bStr = grpObj.getDisplayLocale();
      } catch (MxObjectPersistenceException pe) {
         DEBUG.error(pe.getLocalizedMessage());
      } catch (MxUndefinedReportGroupException ue) {
         DEBUG.error(ue.getLocalizedMessage());
      }

      return bStr;
   }

   /**
    * Category-group version of findReportGroupName: it returns the group's name, or null if the
    * group is undefined, the read fails on persistence, or read returns null.
    */
   public String findCategoryGroupName(long gLuid) {
      //init
      String bStr = null;

      try {
         MxCategoryGroupManager rGrpMgr = MxCategoryGroupManager.getDefaultManager();
         MxCategoryGroup grpObj = rGrpMgr.read(gLuid);

         if (grpObj != null)
            bStr = grpObj.getNameString();
      } catch (MxObjectPersistenceException pe) {
         DEBUG.error(pe.getLocalizedMessage());
      } catch (MxUndefinedCategoryGroupException ue) {
         DEBUG.error(ue.getLocalizedMessage());
      }

      return bStr;
   }

   /**
    * Category-group version of findReportGroupLocale, with the same null rules.
    */
   public String findCategoryGroupLocale(long gLuid) {
      //init
      String bStr = null;

      try {
         MxCategoryGroupManager rGrpMgr = MxCategoryGroupManager.getDefaultManager();
         MxCategoryGroup grpObj = rGrpMgr.read(gLuid);

         if (grpObj != null)
            bStr = grpObj.getDisplayLocale();
      } catch (MxObjectPersistenceException pe) {
         DEBUG.error(pe.getLocalizedMessage());
      } catch (MxUndefinedCategoryGroupException ue) {
         DEBUG.error(ue.getLocalizedMessage());
      }

      return bStr;
   }    

   /**
    * Works like getInteger with a fixed default of 0, but logs a parse error. For example, "abc"
    * returns 0 and logs the NumberFormatException message, while null or "" returns 0 without
    * logging.
    */
   public int getValidCategoryId(String catStr) {
      //sanity check
      int nRet = 0;
      try {
         if (catStr != null && catStr.length() > 0) 
            nRet = Integer.parseInt(catStr);
      } catch (NumberFormatException nfe) {
         DEBUG.error(nfe.getLocalizedMessage());
      }
      //done
      return  nRet;
   }

   /**
    * Returns the element's text whenever elem exists, even when that text is empty, so sval is
    * used only when the element is missing. elemName appears only in the log message.
    */
   public String getValue(Element elem, String elemName, String sval) {
      //sanity check
      String ret = sval;
      if (elem != null) {
         ret = elem.getText();
      } else DEBUG.log(5, logMsg(72, elemName, null)); // missing element: keep the default
      //return
      return ret;
   }

   /**
    * True only for MODIFY, DELETE, FORCE_MODIFY and FORCE_DELETE, ignoring case. ADD, FORCE_ADD,
    * NONE, null and "" all give false.
    */
   public boolean isUpgrade(String aStr) { 
      //sanity check
      boolean bRet = false;
      if (aStr != null) {
         if (aStr.equalsIgnoreCase("MODIFY") 
         || aStr.equalsIgnoreCase("DELETE") 
         || aStr.equalsIgnoreCase("FORCE_MODIFY") 
         || aStr.equalsIgnoreCase("FORCE_DELETE"))  
            bRet = true;
      }
      //done
      return bRet;
   }

   /**
    * Builds an MxReportException from the default message and key at msgIndex, logs the formatted
    * text at level 5 and returns the exception without throwing it. msgIndex must be a valid index
    * into both arrays, or the array access throws. When arg2 is null, only one argument is passed.
    */
   public MxReportException newAndLogExceptionMsg(int msgIndex, String arg1, String arg2) {
      //init
      String[] objs = null;
      if (arg2 == null)
         objs = new String[]{arg1};
      else objs = new String[]{arg1, arg2};
      MxReportException rme = new MxReportException(DEFAULT_MESSAGE_LIST[msgIndex], MESSAGE_KEY_LIST[msgIndex], objs);
      DEBUG.log(5, logMsg(msgIndex, arg1, arg2));
      //done
      return rme;
   }

   /**
    * Fills the message pattern at msgIndex with arg1 and, if given, arg2 using MessageFormat. For
    * example, a pattern such as "{0} in {1}" with arg2 null keeps "{1}" as literal text.
    * MessageFormat also treats single quotes in the pattern as quoting.
    */
   public String logMsg(int msgIndex, String arg1, String arg2) {
      //log message
      String[] objs = null;
      if (arg2 == null)
         objs = new String[]{arg1};
      else objs = new String[]{arg1, arg2};
      return MessageFormat.format(DEFAULT_MESSAGE_LIST[msgIndex], (Object[])objs);
   }

   /**
    * Accepts a missing action (null or empty) and, ignoring case, MODIFY, DELETE, FORCE_MODIFY,
    * FORCE_DELETE, ADD, FORCE_ADD and NONE. Every action isUpgrade accepts is also valid here. Any
    * other word, such as "UPDATE", gives false.
    */
   public boolean validateActionStr(String aStr) {
      //sanity check
      boolean bRet = false;
      if (aStr == null || aStr.length() == 0 || aStr.equalsIgnoreCase("MODIFY") || aStr.equalsIgnoreCase("DELETE")
      || aStr.equalsIgnoreCase("FORCE_MODIFY") || aStr.equalsIgnoreCase("FORCE_DELETE") 
      || aStr.equalsIgnoreCase("ADD") || aStr.equalsIgnoreCase("FORCE_ADD") || aStr.equalsIgnoreCase("NONE"))  
        bRet = true;
            
      return bRet;
   }

}
