package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.appletsupport.client.NetClientListener;
import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.portal.applet.browsersidedatabase.BrowserResultSet;
import com.hp.mx.portal.applet.querywizard.criteria.ListCriteriaDataObject;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.InvalidCharCheck;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Locale;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Used as a parameter in QueryParams objects.
 * Stores the event
 * assigned to list to be used in a query.  
 */
public class EventByAssignedToCriteriaDataObject extends com.hp.mx.core.querymanager.criteria.CriteriaDataObject implements ListCriteriaDataObject,NetClientListener
{
    
    /** 
* Serialization version id for the object
    */
    static final long serialVersionUID = -3528194564547417763L;
	
    /** 
* Debug Subsystem for tracking the view criteria
    */
    static DebugSubsystem viewDebug = new DebugSubsystem(EventByAssignedToCriteriaDataObject.class, "for details on the queries that are created ");	

    public String toString()
    {
        String toStringText = "";
        // Values are joined with ", " and assumed to be Strings; a non-String element fails the
        // cast.
        for (int i=0; i <myCriteriaDataValueList.size(); i++)
        {
            if (i > 0)
                toStringText+= ", ";

            toStringText+= (String)myCriteriaDataValueList.elementAt(i);
        }

        return toStringText;
    }
	
    /**
     * @return  the include where string for the event assigned to criteria.
     */
    public String getIncludeWhereString(Locale localeToUse)
    {
        StringBuffer sb = new StringBuffer(256);		
        sb.append(" ( ");		
        // Blank or null entries are skipped, and hasCondition places OR only between real terms.
        // With all blank the result is " (  ) ".
        boolean hasCondition = false;
		
        for (int i=0; i<myCriteriaDataValueList.size(); i++)
        {
            String tempStr = (String)myCriteriaDataValueList.elementAt(i);
            if (tempStr != null) tempStr = tempStr.trim();
            if (tempStr == null || tempStr.equals(""))
            {
                // skip blank entries
                continue;
            }
			
            if (hasCondition)
                sb.append(" OR "); 
            hasCondition = true;
            // Both sides are lowered, so the match ignores case on any database; the value goes
            // through sqlSafeThis first.
            sb.append("lower(notices.AssignedTo) = lower('")
                .append(InvalidCharCheck.sqlSafeThis(tempStr))
                .append("') ");
        }
		
        sb.append(" ) ");
        return sb.toString();		
    }


    /**
     * @return  the exclude where string for the event assigned to criteria.
     */
    public String	getExcludeWhereString(Locale localeToUse)
    {
        StringBuffer sb = new StringBuffer(256);		

        sb.append(" ( ");

        // Unlike the include string, blanks are not skipped here, so an empty entry still yields a
        // != '' term.
        for (int i=0; i<myCriteriaDataValueList.size(); i++)
        {
            if (i > 0)
                sb.append(" AND ");

            String tempStr = (String)myCriteriaDataValueList.elementAt(i);
            sb.append("lower(notices.AssignedTo)")
                .append(" != lower('")
                .append(InvalidCharCheck.sqlSafeThis(tempStr))
                .append("') ");
        }

        sb.append(" ) ");

        return sb.toString();
    }


    public void	getData()
    {
    }
	
	
    /**
     * This method overrides the super's version and populates the criteriaValueSelectionTree variable
     * with the distinct assigned to values of the events.
     */
    public void setCriteriaValueSelectionTree(Locale locale)
    {
        super.setCriteriaValueSelectionTree(locale);
		
        // The selection lists each distinct AssignedTo value of the events once.
        String queryString = "SELECT DISTINCT AssignedTo FROM notices";
		
        BrowserResultSet rs = null;
        try {
            rs = DatabaseQueryExecutor.execute(queryString);
            // A null result set is logged and the tree is left as the parent call set it.
            if (rs == null) {
                viewDebug.error("EventByAssignedToCriteriaDataObject.setCriteriaValueSelectionTree: result set = null.");
                return;
            }
            buildRoot(rs);
            return;
        } catch (SQLException ex) {
            viewDebug.exception("EventByAssignedToCriteriaDataObject.setCriteriaValueSelectionTree exception: " + ex.getMessage());
        }
		
    }
	
    /**
     * Null and whitespace-only values are dropped; others are trimmed before being added as
     * leaves.
     */
    public void buildRoot(BrowserResultSet rs) {
        String AssignedTo = null; 
        DefaultMutableTreeNode AssignedToNode = null;
        myCriteriaValueSelectionTree = new DefaultMutableTreeNode("AsignedTo");
        while (rs.next()) 
	    {
            AssignedTo = (String) rs.getObject(1);
			
            if (AssignedTo == null) {	 
                // skip blank items
                continue;
            }
            AssignedTo = AssignedTo.trim();
            if (AssignedTo.equals(""))
            {
                // skip blank items
                continue;
            }
			
            AssignedToNode = new DefaultMutableTreeNode(AssignedTo);
            myCriteriaValueSelectionTree.add(AssignedToNode);

	    }
    }


    /**
     * Sign up for pertinent events.
     */
    public void setEvents()
    {
        // Registers for the AssignedToResponse event; eventOccurred ignores every event it
        // receives.
        InterconnectEngine.maEngine.addEventSink(this, "compaq.Filter.criteria.AssignedToResponse");
    }
	
    public void eventOccurred(AutomationEvent theEvent)
    {
    }	

	/**
     * Get the assigned to value that represents the \a name passed.
     * This just goes through the leaf nodes of the CriteriaValueSelectionTree
     * and checks whether any of them are equal to name.
     * If so, its returned.
     * 
     * @param name of object to find.
     * @param force - if we don't find the object, should we force it into existence?
     * @return The assigned to value that matches the name passed.
     * @throws InvalidQueryException if new values aren't forced.
     */
    protected Object findObjectInTree(String name, boolean force) throws InvalidQueryException
    {
        Enumeration enumr = myCriteriaValueSelectionTree.postorderEnumeration();
        while (enumr.hasMoreElements())
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)enumr.nextElement();
            if (node.isLeaf())
            {
                if (node.getParent() != null)
                {
                    Object obj = node.getUserObject();
                    // Unlike device names, the match here is exact and case-sensitive. When
                    // forced, the raw name itself becomes the value.
                    if (name.equals(obj.toString()))
                        return obj;
                }
			}
        }

        // It didn't exist.
        if (force)
            return name;
        else
            throw new InvalidQueryException(2, name);
    }
	
}
