/*
 * Collects directory group DNs and their search-subtree flags from a submitted form into two
 * parallel lists, then copies them into a DirectoryGroupsDataModel as string arrays. initialize
 * must run before processDynamicGroups, because it creates the lists. setConfigObj must run before
 * updateConfigObj, because that method writes into the model without a null check. The getters and
 * HTML helpers read only from the model, never from the lists, and fall back to 0, null or ""
 * while no model is set. The lists are only recreated by initialize, so each call to
 * processDynamicGroups appends to what is already there.
 */
package com.hp.mx.portal.taskandjob;

import com.hp.mx.core.tools.directoryservice.DirectoryGroupsDataModel;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.ui.MxBean;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.Serializable;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 *  A non-generic backing bean for the directory group
 *
 */
public class MxDirectoryGroupsBean extends MxBean implements Serializable
{
    // ---------------------------------------------------------------------
    //	 Constants
    // ---------------------------------------------------------------------
    public static final int MAX_NUM_DIRECTORYGROUPS = 9 ; // also representing max # groups
    // ---------------------------------------------------------------------
    //	 Data
    // ---------------------------------------------------------------------
    private ArrayList myGroupDNList        = null ;
    private ArrayList mySearchSubtreeList  = null ;
    /**
     * Only setPostSent changes this, and only to true, so after one non-null call it stays true
     * for the rest of the bean's life.
     */
    boolean           postCalled           = false ; // Indicates whether the bean has received a HTML GET(false) or POST(true).
    /**
     * Stays null until setConfigObj is called; every getter below checks for null before using it.
     */
    DirectoryGroupsDataModel myConfigObj            = null ;

    private static final DebugSubsystem DEBUG = new DebugSubsystem( MxDirectoryGroupsBean.class, "Directory Groups tool UI" ) ;

    public void initialize(MxLoginBean loginBean, MxResourceBean resourceBean)
    {
        final String METHOD_NAME = "MxDirectoryGroupsBean.initialize()" ;
        DEBUG.enter( METHOD_NAME ) ;
        super.initialize(loginBean, resourceBean);
        myGroupDNList       = new ArrayList( MAX_NUM_DIRECTORYGROUPS ) ;
        // The capacity of 9 is only a starting size, since ArrayList grows past it.
        mySearchSubtreeList = new ArrayList( MAX_NUM_DIRECTORYGROUPS ) ;
        DEBUG.exit( METHOD_NAME ) ;
    }

    /**
     * Indicates whether the form sent to this bean was a GET(false) or POST(true)
     *
     * @return boolean Whether the form sent to this bean was a GET(false) or POST(true)
     */
    public boolean wasPost()
    {
        return postCalled ;
    }

    /**
     * Used to set postCalled
     *
     * @param postSent non-null when the form was posted
     */
    public void setPostSent( String postSent )
    {
        // Just don't call it a GET.
        if (postSent != null)
            postCalled = true ;
    }

    /**
     * Determines whether the bean has been initialized correctly.
     *
     * @return boolean whether or not the bean has been initialized correctly.
     */
    public boolean isValid()
    {
        // Always true, so the check in getPropertyStatusMsg depends on wasPost alone.
        return true ;
    }

    /**
     * Retrieve the parameters from the HttpServletRequest
     *
     * @param request HttpServletRequest to compute from.
     *
     */
    public void processDynamicGroups( HttpServletRequest request )
    {
        int    numDirectoryGroupsShown = 0 ;
        // A missing parameter gives null, which makes parseInt throw NumberFormatException, so the
        // count becomes 0 and the loop is skipped; a negative number also skips it.
        String paramDirectoryGroupsShown = request.getParameter( "numDirectoryGroupsShown" ) ;
        try
        {
            numDirectoryGroupsShown = Integer.parseInt( paramDirectoryGroupsShown ) ;
		}
		catch( NumberFormatException ex )
		{
            numDirectoryGroupsShown = 0;
		}

        // Form fields are numbered from 1; a count of 3 reads groupDN1 to groupDN3 and
        // cbSearchSubtree1 to cbSearchSubtree3.
        for ( int i=1; i<=numDirectoryGroupsShown; i++ )
        {
            // Get the attributes from the request.
            String paramGroupDN        = request.getParameter( "groupDN"        + i ) ;
            // An unchecked checkbox is normally not sent at all, so this is null, and
            // addSearchSubtree turns null into false.
            String paramSearchSubtree  = request.getParameter( "cbSearchSubtree" + i ) ;
            // If we got a group DN from the fields, continue resolving the values.
            if (null != paramGroupDN)
            {
                // Passing the current size appends at the end, and both lists grow only together,
                // so each DN stays paired with its flag; if groupDN2 is missing out of 3, the
                // lists hold 2 entries. The count is not capped at MAX_NUM_DIRECTORYGROUPS here.
                addGroupDN(        paramGroupDN,        myGroupDNList.size() );
                addSearchSubtree(  paramSearchSubtree,  mySearchSubtreeList.size() );
            }
        }
    }

    public void setConfigObj( DirectoryGroupsDataModel configObj )
    {
        myConfigObj = configObj ;
    }

    public DirectoryGroupsDataModel getConfigObj()
    {
        return myConfigObj ;
    }

    /**
     *  Gets the status message that should be shown at the top of the page.
     */
    public String getPropertyStatusMsg()
    {
        final String METHOD_NAME = "DirectoryGroupsBean.getPropertyStatusMsg()" ;
        DEBUG.enter( METHOD_NAME ) ;

        // Once a model is set, no status message is shown.
        if (null != myConfigObj )
            return "" ;

        // With no model and a POST, the page gets a script that sends the browser back one page in
        // history.
        if (wasPost() && isValid())
            return "<script language='javascript'>history.go( -1 );</script>" ;

        DEBUG.exit( METHOD_NAME ) ;
        return "" ;
    }

    public boolean updateConfigObj()
    {
        final String METHOD_NAME = "DirectoryGroupsBean.updateConfigObj()";
        DEBUG.enter( METHOD_NAME );

        boolean success = false;
        clearAllErrorMessages();
        if ( !hasErrorMessages() )
        {
            // processDynamicGroups always keeps the sizes equal, but direct calls to the add
            // methods can unbalance them.
            if ( myGroupDNList.size() == mySearchSubtreeList.size() )
            {
                // Throws NullPointerException if setConfigObj has not been called.
                myConfigObj.setGroupDNList((String[])myGroupDNList.toArray( new String[0] ) );
                // need to convert Boolean list to Strings
                Boolean[] booleanList = (Boolean[]) mySearchSubtreeList.toArray( new Boolean[0] );
                String[] stringList = new String[ booleanList.length ];
                for ( int i=0; i < booleanList.length; i++ )
                {
                    // Each flag becomes "true" or "false", which is the form
                    // getSearchSubtreeForHTML parses back.
                    stringList[i] = booleanList[i].toString();
                }
                myConfigObj.setSearchSubtreeList(stringList );
                success = true ;
            }
            else
            {
                success = false ;
                // Logs the two sizes, for example "3 != 2", and leaves the model unchanged.
                DEBUG.error( "DirectoryGroupsBean.updateConfigObj(): " + myGroupDNList.size() + " != " + mySearchSubtreeList.size() ) ;
            }
        }
        else
            success = false ;

        DEBUG.exit( METHOD_NAME ) ;
        return success ;
    }

    //---------------------------------------------------------------------
    //  add<XXX>
    //---------------------------------------------------------------------
    public void addGroupDN( String value, int n )
    {
        // n must lie between 0 and the current size, or ArrayList throws
        // IndexOutOfBoundsException; later elements shift up by one.
        myGroupDNList.add( n, value ) ;
    }

    public void addSearchSubtree( String value, int n )
    {
        // null, "unchecked", "false" and "off", in any case, mean false; every other value, such
        // as "on", means true.
        if (    ( value == null )
            ||  value.equalsIgnoreCase( "unchecked" )
            ||  value.equalsIgnoreCase( "false" )
            ||  value.equalsIgnoreCase( "off" )
        ) {
            mySearchSubtreeList.add( n, new Boolean(false) ) ;
        }
        else
        {
            mySearchSubtreeList.add( n, new Boolean(true) ) ;
        }
    }

    //---------------------------------------------------------------------
    //  get<XXX>
    //---------------------------------------------------------------------
    public int getGroupCount()
    {
        int groupCount = 0 ;
        if ( myConfigObj != null )
        {
            groupCount = myConfigObj.getGroupCount() ;
        }

        return groupCount ;
    }

    public String[] getGroupDNList()
    {
        String[] groupDNList = null ;
        if ( myConfigObj != null )
        {
            groupDNList = myConfigObj.getGroupDNList() ;
        }

        return groupDNList ;
    }

    public String[] getSearchSubtreeList()
    {
        String[] searchSubtreeList = null ;
        if ( myConfigObj != null )
        {
            searchSubtreeList = myConfigObj.getSearchSubtreeList();
        }

        return searchSubtreeList ;
    }

    // HTML Helpers
    public String getGroupDNForHTML( int index )
    {
        String groupDN = "" ;

        // The index is 1-based and must be between 1 and 9 and no more than the model's group
        // count; index 2 reads array element 1, and anything out of range gives "".
        if ((null != myConfigObj ) && (index >= 1 && index <= MAX_NUM_DIRECTORYGROUPS) && (index <= getGroupCount()))
        {
            groupDN = myConfigObj.getGroupDNList()[index-1] ;
        }
        return groupDN ;
    }

    public String getSearchSubtreeForHTML( int index )
    {
        String cbSearchSubtree = "" ;

        if ((null != myConfigObj ) && (index >= 1 && index <= MAX_NUM_DIRECTORYGROUPS) && (index <= getGroupCount()))
        {
            // new Boolean(String) is true only for "true" in any case, so any other stored text
            // leaves the checkbox unchecked; the next line unboxes it.
            Boolean b = new Boolean(myConfigObj.getSearchSubtreeList()[index-1]) ;
            if (b)
                cbSearchSubtree = "checked" ;
        }
        return cbSearchSubtree ;
    }

}
