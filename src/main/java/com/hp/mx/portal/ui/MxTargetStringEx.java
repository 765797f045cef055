package com.hp.mx.portal.ui;

import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.portal.core.MxObj;
import com.hp.mx.portal.core.MxObjList;
import com.hp.mx.portal.taskandjob.MxCollectionExpander;
import com.hp.mx.portal.taskandjob.MxListToSystemNames;
import com.hp.mx.portal.taskandjob.MxTaskAndJobResourceBundle;
import com.hp.mx.utilities.MxStringFormatter;
import com.hp.mx.utilities.MxTargetString;

import java.util.List;
import java.util.Vector;

/**
 * <code>MxTargetStringEx</code> is an extended version of MxTargetString class that contains
 * a constructor that accepts an MxLoginBean reference.  With that, a method is added to perform
 * needed functionality to acquire required Mx objects in order to build a target string.
 * The original class, MxTargetString, expects to be given this already built.
 *
 * @see MxTargetString
 */

public class MxTargetStringEx extends MxTargetString
{
  private MxLoginBean          myLoginBean = null;
  private MxCollectionClient   myCollClient = null;
  private MxQueryClient        myQueryClient = null;
  private MxCollectionExpander myCollExpander = null;
  private MxListToSystemNames  myListToSysNames = null;
  private boolean              myTaE = false;
  private MxTaskAndJobResourceBundle myRB = null;
  private int                  myMaxLength = -1;
  private boolean              myHyperlinked = false;
  private int                  myLinkOption = 0;
  private String               myLinkParams = "";

  /**
   * Creates a new MxTargetStringEx to build a string showing a set of targets and filters.
   */
  public MxTargetStringEx(MxLoginBean loginBean)
  {
    super();
    init(loginBean);
  }

  /**
   * Creates a new MxTargetStringEx to build a string showing a set of targets and filters.
   */
  public MxTargetStringEx(MxLoginBean loginBean, int screenWidth, int screenHeight)
  {
    super(screenWidth,screenHeight);
    init(loginBean);
  }

  private void init(MxLoginBean loginBean)
  {
    myLoginBean = loginBean;
    myCollClient = myLoginBean.getCollectionClient();
    myQueryClient = myLoginBean.getQueryClient();
    myCollExpander = new MxCollectionExpander(myLoginBean);
    myListToSysNames = new MxListToSystemNames(myLoginBean);

    myRB = new MxTaskAndJobResourceBundle(myLoginBean.getLocalePreferred());
  }

  public void setTargetsAreEvents(boolean TaE)
  {
    myTaE = TaE;
  }

  private String buildFinalLine(String targets, String filteredBy, String filters)
  {
    StringBuffer buf = new StringBuffer(1000);

    buf.append(targets);
    buf.append(" <b>");
    buf.append(filteredBy);
    buf.append("</b> ");
    buf.append(filters);

    return buf.toString();
  }

  private List convertMxObjListToList(MxObjList objList)
  {
    List list = new Vector();

    // A null list gives an empty list so callers need not check.
    if ((objList == null))
      return list;

    for (int i=0; i<objList.size(); i++)
    { // embed in try so an error only results in 1 missing target
      MxObj obj = null;
      String name = null;

    // Each object is converted separately, so a failure drops only that one target.
    try
    {
      obj = objList.get(i);

      // Type codes 1, 3 and 5 map to nodes, queries and collections; other types add a null name.
      if (obj.getType() == MxObj.TYPE_NODE) // nodes
        name = obj.getMxNode().getNameString();
      else if (obj.getType() == MxObj.TYPE_QUERY) // queries
      {
        // For queries the guid holds an integer query id.
        Query q = myQueryClient.getQuery( Integer.parseInt(obj.getGuid()) );
        name = q.getDisplayName(myLoginBean.getLocalePreferred());
      }
      else if (obj.getType() == MxObj.TYPE_COLLECTION) // collections
      {
        name = obj.getMxCollection().getDisplayName(myLoginBean.getLocalePreferred());
      }

      list.add(name);
    }
    catch(Exception e)
    {
    }
    }

    return list;
  }

  /**
   * Build a targetstring based on the input parms.
   * If filters is null or empty, the string will be "target1, target2, target3...".
   * Otherwise the string will have the form "target1, target2... Filtered By filter1, filter2..."
   * - or reversed in the event of TaE.
   */
  public String buildTargetString(MxObjList targets, MxObjList filters, int maxLength, boolean hyperlinked)
  {
    List targetsList = convertMxObjListToList(targets);
    List filtersList = convertMxObjListToList(filters);

    return buildTargetString(targetsList, filtersList, maxLength, hyperlinked);
  }

  /**
   * Build a targetstring based on the input parms.
   * If filters is null or empty, the string will be "target1, target2, target3...".
   * Otherwise the string will have the form "target1, target2... Filtered By filter1, filter2..."
   * - or reversed in the event of TaE.
   */
  public String buildTargetString(List targets, List filters, int maxLength, boolean hyperlinked)
  {
    String targetLine, filterLine;

    // Without filters the base class builds a plain target list.
    if ((filters == null) || (filters.size() == 0))
      return buildTargetString(targets, maxLength, hyperlinked);
    else
    {
      StringBuffer buf = new StringBuffer(1000);

      // build onClick args

      buf.append( urlEncode(buildLine(1, targets).toString()) );
      // The link parameters carry both lists and the TaE flag so the click handler can rebuild the
      // same view.
      buf.append("&filters=");
      buf.append( urlEncode(buildLine(1, filters).toString()) );
      if (myTaE)
        buf.append("&TaE=true");

    // set options
      setValues(maxLength, hyperlinked, 2, buf.toString());

      // Lines are built after setValues so the length and link options apply to them.
      targetLine = buildLine(0, targets).toString();
      filterLine = buildLine(0, filters).toString();

      return buildTargetString(targetLine, filterLine);
    }
  }

  // builds full string from targetLine and filterLine.
  private String buildTargetString(String targetLine, String filterLine)
  {
    String filteredBy;

    filteredBy = myRB.getString("FILTERED_BY");

    // A max length of -1 means no truncation and no link wrapping.
    if (myMaxLength == -1)
    {
      return buildFinalLine(targetLine, filteredBy, filterLine);
    }
    else
    {
      boolean ellipse = false;
      int qLength, cLength, remainder;

      // The query side is kept whole and only the collection side is cut; with TaE the roles of
      // targets and filters swap.
      qLength = ( myTaE ? targetLine.length() : filterLine.length() );
      cLength = ( myTaE ? filterLine.length() : targetLine.length() );

      // For example max 60, query 20 and label 11 leave 29 characters for the other line.
      remainder = myMaxLength - (qLength + filteredBy.length());
      if ( cLength > remainder )
        ellipse = true;

      if (ellipse)
      {
        if (myTaE)
        {
          // A negative remainder means the kept parts already exceed the limit, so only an
          // ellipsis is shown.
          if (remainder >= 0)
            filterLine = filterLine.substring(0, remainder) + "...";
          else
            filterLine = "...";
        }
        else
        {
          if (remainder >= 0)
            targetLine = targetLine.substring(0, remainder) + "...";
          else
            targetLine = "...";
        }

        // A linked line is HTML, so its names are escaped.
        if (myHyperlinked)
        {
          targetLine = MxStringFormatter.htmlSafe(targetLine);
          filterLine = MxStringFormatter.htmlSafe(filterLine);
        }
        targetLine = buildFinalLine(targetLine, filteredBy, filterLine);

        // Only a truncated string is wrapped in a link, so the full text stays reachable by click.
        if (myHyperlinked)
        {
          StringBuffer temp = new StringBuffer(1000);

          temp.append("<a href='javascript:void(0)' onClick='");
          temp.append(buildFunction(myLinkOption, myLinkParams));
          temp.append("'>");
          temp.append(targetLine);
          temp.append("</a>");

          targetLine = temp.toString();
        }

        return targetLine;
      }
      else
        return buildFinalLine(targetLine, filteredBy, filterLine);
    }
  }

  private void setValues(int maxLength, boolean hyperlinked, int linkOption, String linkParams)
  {
    myMaxLength = maxLength;
    myHyperlinked = hyperlinked;
    myLinkOption = linkOption;
    myLinkParams = linkParams;
  }

  /**
   * Build a targetstring based on the associated MxObjectID.  It actually takes in a ComboCollection
   * OID and builds a string according to the InputTargetsList and FilterList properties of a Recurring
   * Task.
   *
   * @param maxLength length at which string will be cut with ellipsis, or -1 for no limitation
   * @param hyperlinked if hyperlinked, a string cut with ellipsis will be wrapped
   *                      in an &lt;a&gt; tag
   */
  public String buildTargetString(MxObjectID oID, int maxLength, boolean hyperlinked)
  {
    // The object id becomes the link parameter, with link option 0.
    setValues(maxLength, hyperlinked, 0, oID.toString());

    String targetLine = null;
    String filterLine = null;

    // Each check returns a message string in place of a target string, so callers get text either
    // way.
    if ( !myCollExpander.setCollection(oID) )
      return "MxObjectID is not an MxCollection object";

    if ( !myCollExpander.isComboCollection() )
      return "MxObjectID is not an MxComboCollection object";

    MxObject sysObj = null, evtObj = null;
    try
    {
      sysObj = myCollClient.getSysCollFromCombo(oID);
      evtObj = myCollClient.getEventCollFromCombo(oID);
    }
    catch(Exception e)
    {
      return "Failed to get Combo Components";
    }

    // With TaE the event collection is shown as targets and the system collection as filters.
    if ( myTaE )
    {
      targetLine = buildLine(evtObj);
      filterLine = buildLine(sysObj);
    }
    else
    {
      targetLine = buildLine(sysObj);
      filterLine = buildLine(evtObj);
    }

    return buildTargetString(targetLine, filterLine);
  }

  private String buildLine(MxObject obj)
  {
    MxObjectID oID = obj.getObjectID();
    List list = new Vector();

    // A query object is tried first; if it is not one, the id is tried as a collection.
    if ( myListToSysNames.setQueryOID(oID) )
    {
      // Task wizard queries list their target names; other queries show only their name.
      if ( myListToSysNames.isTaskWizardQuery() )  // this will get the targetlist
        list = myListToSysNames.executeQuery();
      else  // just display query name
        list.add( myListToSysNames.getQuery().getDisplayName(myLoginBean.getLocalePreferred()) );
    }
    else
    {  // if not query, should be collection
      if ( myCollExpander.setCollection(oID) )
      {
        // Tools collections list their members; other collections show only their name.
        if ( myCollExpander.isToolsCollection() )  // this will get the tools
          list = myCollExpander.getCollectionMembersNames();
        else  // just display collection name
          list.add( myCollExpander.getCollection().getDisplayName(myLoginBean.getLocalePreferred()) );
      }
    }

    // An id that is neither query nor collection gives a line built from an empty list.
    return buildLine(0, list).toString();
  }
}
