/*
 * Builds a Swing table model of authorizations for a portal page, where each row links a user or
 * user group to a toolbox and to a system or system group. The public load methods fetch
 * authorizations through the login bean's clients, sometimes narrowed by a filter built from a
 * GUID string. They pass the list to loadTable, which rebuilds the shared column and row lists and
 * fires a data-changed event. All loaders except loadUserAuths first drop authorizations whose
 * user is not among the visible users and user groups. On any failure a loader empties the table,
 * stores a localized message for getErrorMessage and returns false.
 */
package com.hp.mx.portal.settings;

import com.hp.mx.core.authorizationmanager.MxAuthFilter;
import com.hp.mx.core.authorizationmanager.MxAuthNodeFilter;
import com.hp.mx.core.authorizationmanager.MxAuthNodeGroupFilter;
import com.hp.mx.core.authorizationmanager.MxAuthToolBoxFilter;
import com.hp.mx.core.authorizationmanager.MxAuthUserFilter;
import com.hp.mx.core.authorizationmanager.MxAuthorization;
import com.hp.mx.core.authorizationmanager.MxNodeAuthorization;
import com.hp.mx.core.authorizationmanager.MxNodeGroupAuthorization;
import com.hp.mx.core.client.MxAuthClient;
import com.hp.mx.core.client.MxNodeGroupClient;
import com.hp.mx.core.client.MxUserClient;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodegroupmanager.MxNodeGroup;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserGroupException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserGroup;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for the list of authorizations.  Combines info from both authorizations and
 * user lists.
 */
public class MxAuthTableModel extends AbstractTableModel  {

  public static DebugSubsystem myDebug = new DebugSubsystem(MxGroupUI.class, "Debug setting for authorization table model");
    
  /**
   * Each row holds four visible cells at indexes 0 to 3, matching the four headers from
   * resetTable. After them come the authorization's object ID at index 4 and the user-type code at
   * index 5; AUTO_INDEX names the Auto cell's position.
   */
  private static final int AUTO_INDEX       = 3 ;

  private static final int ID_INDEX       = 4 ;
  
  private static final int USERTYPE_INDEX = 5 ;


  /**
   * Header labels; getColumnCount reports only these, so the two trailing row slots are not
   * counted as columns.
   */
  protected List m_cols            = new Vector() ;

  /**
   * One List per authorization, in the order of the list given to loadTable; replaced wholesale on
   * every load.
   */
  protected List m_data            = new Vector() ;

  /**
   * When true, node group cells get a javascript url and a tooltip. loadTable reads it row by row,
   * so set it before loading.
   */
  protected boolean m_addUrlHref = true;

  /**
   * Null after a successful load or clearTable; otherwise the localized text of the last failure.
   */
  protected String m_errorMessage ;



	public boolean getAddUrlHref() {
		return m_addUrlHref;
	}

	public void setAddUrlHref(boolean addUrlHref) {
		m_addUrlHref = addUrlHref;
	}
  
  
  public String getErrorMessage() { return m_errorMessage ; }


  
  /**
   * Gathers the object IDs of the users and user groups returned by the user client into one set,
   * so an authorization can be matched by its user ID whether that names a user or a group.
   * Group-based users are skipped unless showGroupBasedUsers is true, while user groups are always
   * added.
   */
  protected Set getAllVisibleUserIDs( MxLoginBean loginBean, boolean showGroupBasedUsers ) throws MxException {

    Set visibleUserIDs = null ;

    MxUserClient userCtrlr = loginBean.getUserClient();

    List visibleUserList      = userCtrlr.getUsers(false);
    List visibleUserGroupList = userCtrlr.getUserGroups();

    visibleUserIDs = new HashSet(visibleUserList.size() +3+ visibleUserGroupList.size());
    Iterator iter = visibleUserList.iterator();
    while(iter.hasNext()) {
      MxUser user = (MxUser)iter.next();
      MxObjectID id = user.getObjectID();

      if ( user.isGroupBased() && ! showGroupBasedUsers ) {
        continue ;
      }
      visibleUserIDs.add(id);
    }
    iter = visibleUserGroupList.iterator();
    while(iter.hasNext()) {
      MxObjectID id = ((MxUserGroup)iter.next()).getObjectID();
      visibleUserIDs.add(id);
    }

    return visibleUserIDs ;

  }

  /**
   * Fetches all authorizations when filter is null, otherwise only those matching the filter, and
   * keeps those whose user ID is in the visible set. It asks for that set with showGroupBasedUsers
   * false, so authorizations held by group-based users are dropped here. The client's order is
   * kept.
   */
  protected List getAllVisibleAuths(MxLoginBean loginBean, MxAuthFilter filter) 
    throws MxException
  {
		String METHOD_NAME = "MxAuthTableModel::getAllVisibleAuths()";
		myDebug.enter(METHOD_NAME);

    MxAuthClient authCtrlr = loginBean.getAuthClient();


    List visibleAuths           = null ;

    Set visibleUserIDs = getAllVisibleUserIDs(loginBean,false);
    if ( null != visibleUserIDs ) {
      List authList ;
      if (null == filter) {
				myDebug.finest("Filter is null (OK)");
        authList = authCtrlr.getAuthorizations();
      }
      else {
				myDebug.finest("Filter is not null (OK)");
        authList = authCtrlr.getAuthorizations(filter);
      }
      visibleAuths = new ArrayList(authList.size());
      Iterator iter = authList.iterator();
      while(iter.hasNext()) {
        MxAuthorization auth = (MxAuthorization)iter.next();
        if (visibleUserIDs.contains(auth.getUserID())) {
					myDebug.finest("    Getting Authorization \"{0}\"", auth.toString());
          visibleAuths.add(auth);
        }
      }
    }

		myDebug.exit(METHOD_NAME);
    return visibleAuths ;

  }
 

  /**
   * Loads every visible authorization; returns true on success.
   */
  public boolean loadAllAuths(MxLoginBean loginBean, MxResourceBean rb) {
		String METHOD_NAME = "MxAuthTableModel::loadAllAuths()";
		myDebug.enter(METHOD_NAME);

    m_errorMessage = null ;

    try {

      List authsList            = null ;

      authsList = getAllVisibleAuths(loginBean,null);

      loadTable( loginBean, authsList, rb, null );

    }
    catch( MxException e ) {
      // clearTable sets m_errorMessage to null, so the message has to be stored after it or it
      // would be wiped; the same order holds in every loader below.
      clearTable(rb);
      // The MxException gets the session's locale first so getLocalizedMessage uses it; other
      // throwables keep their own default text.
      e.setLocale( loginBean.getLocale() );
      m_errorMessage = e.getLocalizedMessage() ;
      return false ;
    }
    catch( Throwable e ) {
      clearTable(rb);
      m_errorMessage = e.getLocalizedMessage() ;
      return false ;
    }

		myDebug.exit(METHOD_NAME);
    return true ;

  }

  /**
   * Uses the same source as loadAllAuths but keeps only node group authorizations, chosen by
   * runtime type.
   */
  public boolean loadAllNodeGroupAuths(MxLoginBean loginBean, MxResourceBean rb) {
    m_errorMessage = null ;

    try {

      List authsList            = null ;
      List nodeGroupAuths       = null ;

      authsList = getAllVisibleAuths(loginBean,null);

      nodeGroupAuths = new ArrayList(authsList.size());
      Iterator iter = authsList.iterator();
      while (iter.hasNext()) {
        MxAuthorization auth = (MxAuthorization)iter.next();
        if ( auth instanceof MxNodeGroupAuthorization ) {
          nodeGroupAuths.add(auth);
        }
      }

      loadTable( loginBean, nodeGroupAuths, rb, null );

    }
    catch( MxException e ) {
      clearTable(rb);
      e.setLocale( loginBean.getLocale() );
      m_errorMessage = e.getLocalizedMessage() ;
      return false ;
    }
    catch( Throwable e ) {
      clearTable(rb);
      m_errorMessage = e.getLocalizedMessage() ;
      return false ;
    }
    return true ;
  }

  /**
   * Counterpart of loadAllNodeGroupAuths that keeps only node authorizations.
   */
  public boolean loadAllNodeAuths(MxLoginBean loginBean, MxResourceBean rb) {
    m_errorMessage = null ;

    try {

      List authsList      = null ;
      List nodeAuths      = null ;

      authsList = getAllVisibleAuths(loginBean,null);

      nodeAuths = new ArrayList(authsList.size());
      Iterator iter = authsList.iterator();
      while (iter.hasNext()) {
        MxAuthorization auth = (MxAuthorization)iter.next();
        if ( auth instanceof MxNodeAuthorization ) {
          nodeAuths.add(auth);
        }
      }

      loadTable( loginBean, nodeAuths, rb, null );

    }
    catch( MxException e ) {
      clearTable(rb);
      e.setLocale( loginBean.getLocale() );
      m_errorMessage = e.getLocalizedMessage() ;
      return false ;
    }
    catch( Throwable e ) {
      clearTable(rb);
      m_errorMessage = e.getLocalizedMessage() ;
      return false ;
    }
    return true ;
  }

  /**
   * Loads authorizations for one user or user group named by its GUID string.
   */
  public boolean loadUserAuths(String guid, MxLoginBean loginBean, MxResourceBean rb) {
    m_errorMessage = null ;
    // Null, empty, "null" and "none" mean nothing is selected. The table is emptied and the call
    // counts as a success, leaving no error message.
    if (null == guid || guid.length() == 0 || guid.equals("null") || guid.equals("none")) {
      clearTable(rb);
      return true ;
    }

    try {

      MxAuthClient authCtrlr = loginBean.getAuthClient();

      MxObjectID objectid = new MxObjectID(new MxGUID(guid));
      MxAuthUserFilter filter = new MxAuthUserFilter(objectid);
      // Taken straight from the client with the user filter; unlike the other loaders, this list
      // does not pass through getAllVisibleAuths.
      List authsList = authCtrlr.getAuthorizations(filter);
			String altUserName = null;
			// On Windows, when the GUID matches one of the three template IDs from the user
			// client, every row shows that template's local user name in square brackets instead
			// of each authorization's own name. For example, a local name Operators is shown as
			// [Operators].
			if (MxCMS.isWindows())
			{
				//Determine if we're one of the hardcoded templates
				MxUserClient userCtrlr = loginBean.getUserClient();
				if (userCtrlr.getAdministratorTemplateID().equals(objectid) ||
					userCtrlr.getOperatorTemplateID().equals(objectid) ||
					userCtrlr.getUserTemplateID().equals(objectid))
				{
					MxUser user = userCtrlr.getUser(objectid);
					altUserName = "[" + user.getLocalUserNameOnly() + "]";
				}
			}
      loadTable( loginBean, authsList, rb, altUserName);

    }
    catch( MxException e ) {
      clearTable(rb);
      e.setLocale( loginBean.getLocale() );
      m_errorMessage = e.getLocalizedMessage() ;
      return false ;
    }
    catch( Throwable e ) {
      clearTable(rb);
      m_errorMessage = e.getLocalizedMessage() ;
      return false ;
    }

    return true ;

  }

  /**
   * Same shape as the node group and toolbox loaders below, differing only in the filter class
   * built from the GUID.
   */
  public boolean loadNodeAuths(String guid, MxLoginBean loginBean, MxResourceBean rb) {

    m_errorMessage = null ;
    // Same empty-selection rule as loadUserAuths.
    if (null == guid || guid.length() == 0 || guid.equals("null") || guid.equals("none")) {
      clearTable(rb);
      return true ;
    }

    try {

      MxObjectID objectid = new MxObjectID(new MxGUID(guid));
      MxAuthNodeFilter filter = new MxAuthNodeFilter(objectid);
      List authsList      = getAllVisibleAuths(loginBean,filter) ;
      loadTable( loginBean, authsList, rb, null );

    }
    catch( MxException e ) {
      clearTable(rb);
      e.setLocale( loginBean.getLocale() );
      m_errorMessage = e.getLocalizedMessage() ;
      return false ;
    }
    catch( Throwable e ) {
      clearTable(rb);
      m_errorMessage = e.getLocalizedMessage() ;
      return false ;
    }

    return true ;

  }

  public boolean loadNodeGroupAuths(String guid, MxLoginBean loginBean, MxResourceBean rb) {
    m_errorMessage = null ;
    if (null == guid || guid.length() == 0 || guid.equals("null") || guid.equals("none")) {
      clearTable(rb);
      return true ;
    }

    try {

      MxObjectID objectid = new MxObjectID(new MxGUID(guid));
      MxAuthNodeGroupFilter filter = new MxAuthNodeGroupFilter(objectid);
      List authsList      = getAllVisibleAuths(loginBean,filter) ;
      loadTable( loginBean, authsList, rb, null );

    }
    catch( MxException e ) {
      clearTable(rb);
      e.setLocale( loginBean.getLocale() );
      m_errorMessage = e.getLocalizedMessage() ;
      return false ;
    }
    catch( Throwable e ) {
      clearTable(rb);
      m_errorMessage = e.getLocalizedMessage() ;
      return false ;
    }

    return true ;

  }

  public boolean loadToolBoxAuths(String guid, MxLoginBean loginBean, MxResourceBean rb) {
    m_errorMessage = null ;
    if (null == guid || guid.length() == 0 || guid.equals("null") || guid.equals("none")) {
      clearTable(rb);
      return true ;
    }

    try {

      MxObjectID objectid = new MxObjectID(new MxGUID(guid));
      MxAuthToolBoxFilter filter = new MxAuthToolBoxFilter(objectid);
      List authsList      = getAllVisibleAuths(loginBean,filter) ;
      loadTable( loginBean, authsList, rb, null );

    }
    catch( MxException e ) {
      clearTable(rb);
      e.setLocale( loginBean.getLocale() );
      m_errorMessage = e.getLocalizedMessage() ;
      return false ;
    }
    catch( Throwable e ) {
      clearTable(rb);
      m_errorMessage = e.getLocalizedMessage() ;
      return false ;
    }

    return true ;

  }


  /**
   * Empties the rows, restores the headers and notifies listeners. It also resets the error
   * message, which catch blocks then set afterwards.
   */
  public void clearTable(MxResourceBean rb) {
    m_errorMessage = null ;
    resetTable(rb);
    fireTableDataChanged();
  }

  /**
   * Rebuilds the four localized headers, with English fallbacks, and drops all rows without firing
   * an event; callers fire it once their rows are in place.
   */
  protected void resetTable(MxResourceBean rb) {

    m_cols.clear();
    m_cols.add(rb.getString("auth.col.user",          "User")) ;
    m_cols.add(rb.getString("auth.col.toolbox",       "Toolbox")) ;
    m_cols.add(rb.getString("auth.col.nodeornodegroup", "System/System Group")) ;
    m_cols.add(rb.getString("auth.col.header.autoupdate", "Auto")) ;

    m_data.clear();
  }


  /**
   * Turns each authorization into a six-slot row and rebuilds from scratch, so rows from earlier
   * loads never remain; a null or empty list leaves only headers. The node group client is fetched
   * only when there is at least one row. Each node group authorization costs one extra node group
   * lookup for its Auto cell.
   */
  protected void loadTable( MxLoginBean loginBean, List authsList, MxResourceBean rb, String altUserName ) throws MxException {

		String METHOD_NAME = "MxAuthTableModel::loadTable()";
		myDebug.enter(METHOD_NAME);

    myDebug.finest("    Resetting (clearing) table");
    resetTable(rb);

    MxNodeGroupClient nodeGroupClient = null ;

    if ( null != authsList && authsList.size()>0 ) {

			myDebug.fine("    Getting nodeGroupClient...");
      nodeGroupClient = loginBean.getNodeGroupClient();

      Iterator authsIter = authsList.iterator();
      while( authsIter.hasNext() ) {

        MxAuthorization currentAuth = (MxAuthorization)authsIter.next();

				myDebug.finest("    Loading Authorization \"{0}\"", currentAuth.toString());

        List row = new Vector();


        // Also a lookup per row. If determineUserType throws, the whole load aborts into the
        // caller's catch and the table is cleared.
        String userType = determineUserType(loginBean,currentAuth.getUserID());
        StringBuffer sbName = new StringBuffer("");
        String userName = null;
		// When altUserName is given, it replaces the name on every row.
		if (altUserName != null)
			userName = altUserName;
		else
        	userName = currentAuth.getUserName().toString();
        // Swing renders a cell value that starts with <html> as HTML, so the name is
        // entity-encoded before wrapping. Group-based users (code 1) are shown in italics, user
        // groups (code 2) in bold and plain users (code 0) unstyled.
        if (userType.equals("1") ) {
          sbName.append("<html><i>");
          sbName.append(MxHtmlUtil.encodeHtmlEntities(userName));
          sbName.append("</i></html>");
        }
        else
        if (userType.equals("2") ) {
          sbName.append("<html><strong>");
          sbName.append(MxHtmlUtil.encodeHtmlEntities(userName));
          sbName.append("</strong></html>");
        }
        else {
          sbName.append("<html>");
          sbName.append(MxHtmlUtil.encodeHtmlEntities(userName));
          sbName.append("</html>");
        }

        row.add(sbName.toString());
        row.add(currentAuth.getToolBoxName().toString());

        // Node authorizations show the node name as plain text. Every other authorization is read
        // as a node group authorization and shown as an MxTag holding the encoded group name in
        // bold, with the html attribute set.
        if ( currentAuth instanceof MxNodeAuthorization ) {
          row.add(((MxNodeAuthorization)currentAuth).getNodeName().toString());
        }
        else {
          String nodeGroupName = ((MxNodeGroupAuthorization)currentAuth).getNodeGroupName().toString();
          String nodeGroupGUID = ((MxNodeGroupAuthorization)currentAuth).getNodeGroupID().getGUID().toString();
          MxTag tag = new MxDefaultTag("<b>"+MxHtmlUtil.encodeHtmlEntities(nodeGroupName)+"</b>");
					tag.setAttr("html","true");
          if(m_addUrlHref) {
            // The group GUID is placed inside a javascript call so the page can list that group's
            // members.
            tag.setAttr("url","javascript:showGroupMembers('"+nodeGroupGUID+"')");
            tag.setAttr("title",rb.getString("auth.group.showmembers.tooltip"));
          }
          row.add(tag);
        }

        // The Auto cell starts from the resource bean's lookup with a null key and an empty
        // default. It becomes the localized auto-update text only for node groups whose
        // auto-update flag equals 1.
        String columnAutoText = rb.getString(null, "");
        if ( currentAuth instanceof MxNodeGroupAuthorization ) {

					myDebug.fine("    Getting nodeGroupID...");
          MxObjectID nodeGroupID = ((MxNodeGroupAuthorization)currentAuth).getNodeGroupID();

					myDebug.fine("    Getting nodeGroup...");
          MxNodeGroup nodeGroup = nodeGroupClient.getNodeGroup(nodeGroupID);
          if ( nodeGroup.getAutoUpdate() == 1 ) {
            columnAutoText = rb.getString("auth.col.text.autoupdate", "Auto");
          }
        }
        row.add(columnAutoText);

        // Hidden slots 4 and 5, read back by getObjectID, getIsUserGroup and getIsGroupBased.
        row.add(currentAuth.getObjectID());
        row.add(userType);

        m_data.add(row);
      }
    }

    // Fired even for an empty list, so a view drops rows it showed before.
    fireTableDataChanged();

		myDebug.exit(METHOD_NAME);
  }


  /**
   * Returns a type code as a string: "0" for a plain user, "1" for a group-based user, "2" for a
   * user group. It first tries the ID as a user, and only MxUndefinedUserException moves it on to
   * the user group lookup. If that lookup also fails, its exception reaches the caller; an ID
   * unknown as a user but known as a group yields "2".
   */
  public String determineUserType( MxLoginBean loginBean, MxObjectID userID ) throws MxInvalidTransactionException, MxFailedAuthenticationException, MxUndefinedUserException, MxUndefinedUserGroupException {

    String userType = "0";
    boolean validUserType = false;
    MxUserClient userCtrlr = loginBean.getUserClient();

    try {
      // Check to see it is a user
      MxUser user = userCtrlr.getUser(userID);
      if ( user.isGroupBased() ) {
        userType = "1";
      }
      else {
        userType = "0";
      }
      validUserType = true ;
    }
    catch( MxUndefinedUserException ex ) {
      validUserType = false ;
    }

    if (! validUserType) {
      // It's not a user, so we shouldn't get an exception when looking for a user group
      userCtrlr.getUserGroup(userID);
      userType = "2";
    }

    return userType ;
  }

  /**
   * True when the row's code is "2"; rowIndex must be below getRowCount or the list access throws.
   */
  public boolean getIsUserGroup( int rowIndex ) {
    List row = (List)m_data.get(rowIndex);

    String userGroupFlag = (String)row.get(USERTYPE_INDEX);
    return ( userGroupFlag.equals("2") );
  }

  /**
   * True when the row's code is "1", meaning a group-based user.
   */
  public boolean getIsGroupBased( int rowIndex ) {
    List row = (List)m_data.get(rowIndex);

    String userGroupFlag = (String)row.get(USERTYPE_INDEX);
    return ( userGroupFlag.equals("1") );
  }

  /**
   * Parses a decimal row index, so "3" selects the fourth row; non-numeric text throws
   * NumberFormatException.
   */
  public MxObjectID getObjectID(String rowIndexStr) {
    int row = Integer.parseInt(rowIndexStr);
    return getObjectID(row);
  }

  public MxObjectID getObjectID(int rowIndex) {
    List row = (List)m_data.get(rowIndex);
    return (MxObjectID)row.get(ID_INDEX);
  }

  /**
   * Counts headers only, so slots 4 and 5 are not shown as columns, though getValueAt can still
   * read them.
   */
  public int getColumnCount() { return m_cols.size(); }
  @Override
  public String getColumnName( int columnIndex ) { return (String)m_cols.get(columnIndex); } 
  public int getRowCount() { return m_data.size(); }
  /**
   * Returns the cell as stored: a String, or an MxTag for node group cells in column 2.
   */
  public Object getValueAt( int rowIndex, int columnIndex ) {
    List row = (List)m_data.get(rowIndex);
    return row.get(columnIndex);
  }
}
