package com.hp.mx.core.reportmanager;

import java.io.Serializable;

/**
 * viewStmt is used to store the information from Report repository. It contains the items in Report table.
 */
public class viewStmt
	implements Serializable
{
    static final long serialVersionUID = 0L;
	private int level = 0;
	private int share = 0;
	private String dbType = "1";
	private String stmt = null;
	private String viewName = null;

	/**
	 * Constructor.
	 * @param type		Database type.
	 * @param sql		The sql which is used to create view.
	 */
	public viewStmt(String type, String sql)
	{
		dbType = type;
		// The constructor routes the SQL through fixSqlStmtFromXML, but setStmt stores its
		// argument as given, so the two entry points can hold differently shaped text.
		stmt = fixSqlStmtFromXML(sql);
	}

	public String getDbType()
	{
		return dbType;
	}

	public void setDbType(String type)
	{
		dbType = type;
	}

	public String getStmt()
	{
		return stmt;
	}

	public void setStmt(String sql)
	{
		stmt = sql;
	}
	
	public int getLevel()
	{
		return level;
	}
	
	public void setLevel(int lvl)
	{
		level = lvl;
	}

	public int getShare()
	{
		return share;
	}
	
	public String getViewName()
	{
		return viewName;
	}
	
	public void setShare(int shareValue)
	{
		share = shareValue;
	}
	
	public void setViewName(String viewName)
	{
		this.viewName = viewName;
	}	
	
	private String fixSqlStmtFromXML(String sql)
	{
		String str = sql;

		// A null statement is passed through unchanged.
		if (str != null)
		{
			// The result of replaceAll is discarded and Java strings are immutable, so the
			// returned string still contains any newlines from the input.
			str.replaceAll("\n", "");
		}

		return str;
	}
			
}
