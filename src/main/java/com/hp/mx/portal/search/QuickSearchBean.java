package com.hp.mx.portal.search;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.dataaccess.DataAccessException;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import net.sf.hibernate.HibernateException;

/**
 * <p>
 * Returns all records in the Devices table <br>
 * that begin with a specified subsequence (the "prefix"). <br>
 * An option is provided to treat the prefix <br>
 * as though it contains the wildcards <code>*</code> and <code>?</code>.
 * </p>
 * 
 * <p>
 * In the returned XML format, the unmatched tail-end of a record matching the prefix can <br>
 * be simply obtained by comparing the length of the record to the prefixLength attribute.
 * </p>
 * 
 * <p>
 * Examples of prefix, record, unmatchedTail<br>
 * <code>"abc", "AbCdef", "def"</code><br>
 * <code>"abcd", "AbCdef", "ef"</code><br>
 * </p>
 */
public class QuickSearchBean {
	/**
	 * Used by the overloads that take no useWildcards argument, so by default a prefix is matched
	 * literally.
	 */
	public static final boolean USE_WILDCARDS_DEFAULT=false;
	private static final DebugSubsystem dbg = new DebugSubsystem(QuickSearchBean.class,"Quick Search Bean");
	/** prefix converted to a regular expression */
	private Pattern REpattern;
	/** first part of the select statement */ 
	private static final String STMT_1 = "select Name,DeviceKey,OverallStatus from devices where lower(Name) like ?";
	private static final String STMT_2 = " order by lower(Name)";
	/** column number in select statement */
	private static final int NAME=1;
	/** column number in select statement */
	private static final int DEVICE_KEY=2;
	/** column number in select statement */
	private static final int STATUS=3;
	
	public QuickSearchBean() {}
		
	/**
	 * Returns an XML representation of all nodes in the Devices table <br>
	 * that begin with the specified prefix.
	 * The prefix is not regarded as including wildcards.
	 *  <p>
	 * Valid NodeKey values are not considered.
	 */
	public String getSearchResultsForPrefix(String prefix, int maxRecords) {
		return getSearchResultsForPrefix(prefix, maxRecords, USE_WILDCARDS_DEFAULT, null);
	}
	
	/**
	 * Returns an XML representation of all nodes in the Devices table <br>
	 * that begin with the specified prefix.
	 * The prefix is treated differently depending on the useWildcards setting. <br>
	 * <p>
	 * If useWildcards is false, the prefix is not regarded as including wildcards.<br>
	 * But if useWildcards is true, the prefix is treated a regular expression, with<br>
	 * the wildcards * and ? treated as regular expression wildcards (.* and .).<br>
	 * When useWildcards is true, the prefix must be valid regular expression syntax. 
	 * <p>
	 * Valid NodeKey values are not considered.
	 */
	public String getSearchResultsForPrefix(String prefix, int maxRecords, boolean useWildcards) {
		return getSearchResultsForPrefix(prefix, maxRecords, useWildcards, null);
	}

	/**
	 * Returns an XML representation of nodes in the nodesForSessionUser List which <br>
	 * begin with the specified prefix. 
	 * The prefix is not regarded as including wildcards.
	 */
	public String getSearchResultsForPrefix(String prefix, int maxRecords, List nodesForSessionUser) {
		return getSearchResultsForPrefix(prefix, maxRecords, USE_WILDCARDS_DEFAULT, nodesForSessionUser);
	}
	
	/**
	 * Total version of method getSearchResultsForPrefix
	 */	
	public String getSearchResultsForPrefix(String prefix, int maxRecords, 
											boolean useWildcards, List nodesForSessionUser) 
	{
		dbg.enter("getSearchResultsForPrefix(String,int,List)");	
		
		// Stays null when no node list is given, which turns off the key filter in getMatches; an
		// empty list instead filters out every row.
		HashSet validNodes = null;
		
		// Load the set of valid keys if nodesForSessionUser is not null
		if (nodesForSessionUser != null) {
			validNodes = new HashSet();
			for (Iterator it=nodesForSessionUser.iterator(); it.hasNext();) {
				MxNode node = (MxNode)it.next();
				// Keys are boxed as Integer so they compare equal to the values from
				// SystemMatch.getDeviceKey().
				validNodes.add(new Integer(node.getDeviceKey()));
			}
		}
		
		if (prefix == null)
			prefix = "";
		prefix = prefix.trim(); // remove leading or trailing spaces
		StringBuffer sb = new StringBuffer("<systemList>");
		// A null or all-space prefix runs no query, yet the reply still carries an empty prefix
		// element.
		if (prefix.length()>0) { // only search if the prefix is not blank
			for (Iterator i=getMatches(prefix,maxRecords,useWildcards,validNodes).iterator(); i.hasNext();) {
				sb.append(((SystemMatch)i.next()).toXmlString());
			}
		}
		sb.append("<prefix p=\"").append(escapeXmlAttribute(prefix)).append("\" />");		
		sb.append("</systemList>");
		dbg.exit("getSearchResultsForPrefix(String,int,List)");
		return sb.toString();
	}

	/** Escapes the characters that are special inside an XML attribute value */
	private static String escapeXmlAttribute(String value) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			switch (ch) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(ch);
			}
		}
		return sb.toString();
	}
	
	/**	Converts prefix to an SQL pattern */
	private String SQLize(String prefix) {
		// Example: "Ab*c?" becomes "ab%c_", and getMatches appends a final "%" to form "ab%c_%".
		return prefix.toLowerCase().replaceAll("%","%%").replaceAll("\\*","%").replaceAll("\\?","_");
	}

	private Pattern REize(String prefix) {
		// Example: "ab*c?" becomes "^ab.*c.", matched case-insensitively. Other regular expression
		// characters in the prefix are not quoted, so an invalid expression makes compile throw
		// out of this method.
		String pattern = "^"+prefix.replaceAll("\\*",".*").replaceAll("\\?",".");
		return Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
	}
	/**
	 *  
	 * Returns a List of SystemMatch objects starting with the specified prefix.
	 * The list returned may be empty, but not null.
	 * 
	 * 
	 */	
	private List getMatches(String prefix, int maxRecords, 
							boolean useWildcards, Set validNodes) 
	{
		dbg.enter("getMatchingNodes(String,int)");

		// Without wildcards the lowercased prefix is sent to LIKE as it is.
		String SQLpattern = prefix.toLowerCase();		
		
		if (useWildcards) {
			SQLpattern = SQLize(prefix);
			// REpattern is held on the instance and replaced on every call.
			REpattern = REize(prefix);
		} else {
			// In this branch the expression only measures prefixLength; rows are not filtered by
			// it.
			REpattern = Pattern.compile("^"+Pattern.quote(prefix), Pattern.CASE_INSENSITIVE);
		}
		
		String sqlQuery = STMT_1+STMT_2;
		
		dbg.fine("SQL> " + sqlQuery + " [" + SQLpattern + "%]");

		List matches = new LinkedList();
		DataOperations dop = null; 
		Connection c = null;
		PreparedStatement s = null;
		ResultSet rs = null;
		
		try {
			// connect
			dop = new DataOperations();
			c = dop.getSession().connection();
			s = c.prepareStatement(sqlQuery);
			s.setString(1, SQLpattern + "%");
			
			rs = s.executeQuery();
			
			// Filtering happens after the fetch, so rows dropped by the key set or the expression
			// do not count toward maxRecords.
			while (rs.next() && matches.size()<maxRecords) {
				SystemMatch sm = new SystemMatch(rs, REpattern);
				if (  (validNodes == null 
						|| 
					  validNodes.contains(sm.getDeviceKey()))
					  &&
					  (!useWildcards||sm.matchedRE()) )
					matches.add(sm);
			}
			dbg.fine("Number of matches: " + matches.size());
			// A row still available after the loop adds a trailing moreRecords marker to the list.
			if (rs.next()) {
				dbg.fine("  (with more records not shown)");
				matches.add(new SystemMatch());
			}
				
		} catch (DataAccessException dae) {
			dbg.error("Failed to query devices table");
			dbg.exception(dae);
		} catch (HibernateException he) {
			dbg.error("Failed to query devices table");
			dbg.exception(he);
		} catch (SQLException sqle) {
			dbg.error("Failed to query devices table");
			dbg.exception(sqle);
		} finally {
			try {
				if (rs!=null) rs.close();
				if (s!=null) s.close();
				dop.close();
			} catch (SQLException sqle) {
				dbg.error("Error closing SQL statement");
				dbg.exception(sqle);
			} catch (DataAccessException dae) {
				dbg.error("Error closing Data Operations");
				dbg.exception(dae);
			}
		}
		dbg.exit("getMatchingNodes(String,int)");
		return matches;
	}

	/**
	 * This class stores the name, status, and number of characters that match the prefix
	 * for each of the System records retrieved.
	 */
	private class SystemMatch {
		private String name, deviceKey, status;
		private boolean moreRecords=false;
		private boolean ok = true;
		private int prefixLength;
		
		/** Constructor to represent a "More Records" record in the results */
		private SystemMatch() {
			moreRecords=true;
		}
 
 		/** To construct each record in the result set */
 		private SystemMatch(ResultSet rs, Pattern re) {
 			try {
				// Trimmed before matching, so prefixLength and the emitted name refer to the same
				// text.
				name = rs.getString(NAME).trim();
				deviceKey = rs.getString(DEVICE_KEY);
				status = rs.getString(STATUS);
				// Removes the anchored match. Example: prefix "abc" on name "AbCdef" leaves "def",
				// so prefixLength is 6 - 3 = 3; with wildcards, "a*d" lets the greedy ".*" take
				// "AbCd", giving 4. No match leaves the name whole and gives 0.
				String unmatched = re.matcher(name).replaceFirst("");
				prefixLength = name.length() - unmatched.length();
			} catch (SQLException sqle) {
				// A failed row keeps ok false and later renders as an empty string.
				ok = false;
				dbg.error("Failed to extract data from Result Set");
				dbg.exception(sqle);
			} 		
		}
		
		/** True if the regular expression matched the start of the name */
		private boolean matchedRE() {
			// A zero-length match counts as no match.
			return prefixLength>0;
		}
		
		/** This makes sure the key is the same type as those in the set of valid nodes */
		public Integer getDeviceKey() {
			return new Integer(deviceKey);
		}
		
		/** Creates the <code>system</code> element */
		private String toXmlString() {
			String xml = "";
			if (moreRecords) {
				xml = "<moreRecords/>";
			} else if(ok) {
				xml = new StringBuffer("<system name=\"").append(escapeXmlAttribute(name))
									  .append("\" deviceKey=\"").append(deviceKey)
									  .append("\" status=\"").append(status)
									  .append("\" prefixLength=\"").append(prefixLength)
									  .append("\"/>").toString();
			}
			return xml;
		}
	} // end of class SystemMatch
}
