package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.querymanager.JoinDataObject;
import com.hp.mx.portal.applet.browsersidedatabase.BrowserResultSet;
import com.hp.mx.portal.applet.querywizard.criteria.ListCriteriaDataObject;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public class EventTypeCriteriaWrapped extends CriteriaDataObject implements ListCriteriaDataObject
{
	static DebugSubsystem viewDebug =
		new DebugSubsystem(EventTypeCriteriaWrapped.class, "for details on the event category selection queries that are created ");
	/**
	 * Generate the tree portion of the class. 
	 */
	public void setCriteriaValueSelectionTree(Locale locale)
	{

		super.setCriteriaValueSelectionTree(locale);
		String queryString= "SELECT distinct noticeType.Category FROM noticeType";
    BrowserResultSet rs = null;
    try{
			rs=	DatabaseQueryExecutor.execute(queryString);

      if (null == rs)
      {
		DebugOutput.log(viewDebug, 5, "EventTypeCriteriaWrapped.setCriteriaValueSelectionTree: result set = null.");
      }else{
        myCriteriaValueSelectionTree = new DefaultMutableTreeNode("root");
          // Null categories are skipped; the value assigned to s before continue is never used.
          while (rs != null && rs.next()){
						String s = (String)rs.getObject(1);
						if(s == null){
							s = "Event Category";
							continue;
						}
						if (s.trim().equals(""))
							continue;
					myCriteriaValueSelectionTree.add(new DefaultMutableTreeNode(s.trim()));
			}
      }
			// now check for saved items not in result set and add to top of the tree
			checkSavedObjects(getCriteriaDataValueList());
    } catch (SQLException ex) {
        // A failed query leaves the tree as built by the superclass, or partly filled.
        DebugOutput.log(viewDebug, 5, "EventTypeCriteriaWrapped.setCriteriaValueSelectionTree exception: " + ex.getMessage());
    }

	}

	public void setServerSideQueryData() 
	{
		addJoinDataObject(new JoinDataObject("LEFT OUTER JOIN", "NoticeType", "notices.noticeType = NoticeType.noticeType"));
	}

  public String getIncludeWhereString(Locale localeToUse)
	{
			StringBuffer sb = new StringBuffer(256);
    for (int x=0; x< this.myCriteriaDataValueList.size(); x++)
    {
		if (x > 0)
				sb.append(" OR ");
			String o = (String)this.myCriteriaDataValueList.elementAt(x);
			sb.append(" noticeType.Category = '");
				sb.append(escapeSqlLiteral(o));
				sb.append("'");
		}
	 return sb.toString();
	}

  /**
   * For each category selected, find the matching value in the table. But an event category
   * value of null will not be "included" in the not part of the constraint and therefore
   * events with a null category would also be excluded. To account for this, all values are
   * put in an and constraint and then a null value is also added for the category.
   */
  public String getExcludeWhereString(Locale localeToUse)
	{
			StringBuffer sb = new StringBuffer(256);
    for (int x=0; x< this.myCriteriaDataValueList.size(); x++)
    {
		if (x > 0)
				sb.append(" AND ");
			String o = (String)this.myCriteriaDataValueList.elementAt(x);
			// Each test is in parentheses, but the trailing OR binds to the whole AND chain, so
			// with no selections the result starts with " OR".
			sb.append(" (noticeType.Category != '");
				sb.append(escapeSqlLiteral(o));
				sb.append("')");
		}
    // SQL's != is never true for NULL, so uncategorised events would be dropped without this term.
    sb.append(" OR noticeType.Category is null");
		return sb.toString();
	}

	// Doubles single quotes so the value stays inside its SQL string literal.
	private static String escapeSqlLiteral(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * check saved units list and verify that all the objects are in the
	 * tree. If not, then add to top of tree since they've previously been set.
	 */
	private void checkSavedObjects(Vector savedObjs)
	{

		for (int i=0; i < savedObjs.size(); i++)
		{
			String savedPN = (String) savedObjs.elementAt(i);
			boolean found = false;
			// Only direct children of the root are searched, which is where categories are held.
			Enumeration treeNodes = this.myCriteriaValueSelectionTree.children();
			while (treeNodes.hasMoreElements())
			{
				DefaultMutableTreeNode curNode = (DefaultMutableTreeNode)treeNodes.nextElement();
				if (curNode.toString().equals(savedPN))
				{
					found = true;
					break;
				}
			 }
			if (!found)
			{
				this.myCriteriaValueSelectionTree.add(new DefaultMutableTreeNode(savedPN));
			}

		}
	}
	
  public Class getSibling()
  {
  	return EventCategoryCriteria.class;
  }

  public CriteriaWrapper getWrapper()
  {
  	return new EventCategoryCriteriaWrapper(this);
  }
}
