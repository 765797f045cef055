package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.querymanager.JoinDataObject;
import com.hp.mx.portal.applet.querywizard.criteria.ComparisonDataModel;
import com.hp.mx.portal.applet.querywizard.criteria.ComparisonModel;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.InvalidCharCheck;
import com.hp.mx.utilities.MxCMS;

import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

/**
 * <p>
 * EventCategoryCriteria
 * </p>
 * <p>
 * The EventCategoryCriteria extends the CriteriaDataObject to neatly encapsulate a string comparison
 * context. The string comparison data structure (NOT the gui rep hierarchy) is as follows:
 * <p>
 * <ul>
 * <li>The comparison is a logical NOT | NOT (Tilde operator)</li>
 * <li>The comparison is by Contains | Begins | Ends | (Equal | Not Equal)</li>
 * <li>The comparison is casesensitive | Caseinsensitive</li>
 * <li>The datavalue is a string</li>
 * </ul>
 * <p>
 * Title: EventCategoryCriteria
 * </p>
 * <p>
 * Description: encapsulates the EventCategory criteria for the Event Pane
 * </p>
 */

public class EventCategoryCriteria extends CriteriaDataObject
{
	/** The debugs sub sytem. */
	static DebugSubsystem viewDebug=new DebugSubsystem(EventCategoryCriteria.class, "for details on the queries that are created ");

	/** The scm data. */
	protected ComparisonModel      scmData;
	/** SerialVersionUID */
	static final long              serialVersionUID      = 8675880879141728974L;


	/**
	 * Sets the server side query data.
	 */
	@Override
	public void setServerSideQueryData()
	{
		// The LEFT OUTER JOIN brings in NoticeType so the where strings can test
		// noticeType.category; notices with no matching type are still joined in.
		addJoinDataObject(new JoinDataObject("LEFT OUTER JOIN", "NoticeType",
				"notices.noticeType = NoticeType.noticeType"));
	}

	/**
	 * Does nothing.
	 */
	public void getData()
	{
		;
	}

	/**
	 * String representing this criteria.
	 */
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer(250);
		if (!myCriteriaDataValueList.isEmpty())
		{
			int count = myCriteriaDataValueList.size();
			for (int i = 0; i < count; i++)
			{
				// Each entry must be a ComparisonDataModel; any other type fails the cast.
				ComparisonDataModel sc = (ComparisonDataModel) myCriteriaDataValueList.elementAt(i);

				sb.append(sc.toString());

				if (i < count - 1)
				{
					sb.append("; ");
				}
			}
		}

		return sb.toString();
	}

	/**
	 * 
	 * @param localeToUse
	 * @return The include where string.
	 */
	@Override
	public String getIncludeWhereString(Locale localeToUse)
	{
		String okText = null;
		StringBuffer sb = new StringBuffer(256);
		// Each comparison is ORed; an empty list yields an empty string, not an empty pair of
		// parentheses.
		Iterator e = myCriteriaDataValueList.iterator();

		boolean isFirst = true;

		while (e.hasNext())
		{
			if (!isFirst)
			{
				sb.append(" OR ");
			}

			isFirst = false;

			ComparisonDataModel sc = (ComparisonDataModel) e.next();

			// on Oracle, the equals mode keeps underscores unescaped
			int option = sc.getSelectedDataMode();
			// On Oracle, mode 8 (equals) passes the text unchanged, as "=" does no LIKE matching;
			// every other mode escapes underscores first.
			if (MxCMS.isOracle() && option == 8)
			{
				okText = sc.getDBInputText();
			}
			else
			{
				okText = fixUnderscoreWildcarding(sc.getDBInputText());
			}
			// Modes 2, 4 and 6 are contains, begins-with and ends-with; an unlisted mode appends
			// nothing but still leaves its OR separator.
			switch (option)
			{
				case 2:
					sb.append("(");
					sb.append("lower(noticeType.category)");
					sb.append(" LIKE lower('%");
					// Both sides are lowercased, so matching ignores case; for example "Disk" with
					// mode 2 gives lower('%Disk%').
					sb.append(InvalidCharCheck.sqlSafeThis(okText));
					sb.append("%'))");
					// LIKE terms get the escape clause so escaped underscores are taken literally;
					// the equals term needs none.
					sb.append(escapeString());
					break;
				case 4:
					sb.append("(");
					sb.append("lower(noticeType.category)");
					sb.append(" LIKE lower('");
					sb.append(InvalidCharCheck.sqlSafeThis(okText));
					sb.append("%'))");
					sb.append(escapeString());
					break;
				case 6:
					sb.append("(");
					// Trailing blanks are trimmed before the ends-with test, or padding would
					// defeat a pattern anchored at the end.
					sb.append("rtrim(lower(noticeType.category))");
					sb.append(" LIKE lower('%");
					sb.append(InvalidCharCheck.sqlSafeThis(okText));
					sb.append("'))");
					sb.append(escapeString());
					break;
				case 8:
					sb.append("(");
					sb.append("lower(noticeType.category)");
					sb.append(" = lower('");
					sb.append(InvalidCharCheck.sqlSafeThis(okText));
					sb.append("'))");
					break;

			}
		}

		return sb.toString();

	}

	/**
	 * 
	 * @param localeToUse
	 * @return The exclude where string.
	 */
	@Override
	public String getExcludeWhereString(Locale localeToUse)
	{
		String okText = null;
		StringBuffer sb = new StringBuffer(256);
		Iterator e = myCriteriaDataValueList.iterator();

		boolean isFirst = true;

		while (e.hasNext())
		{
			if (!isFirst)
			{
				// Exclusions are ANDed, so a row must fail every listed comparison.
				sb.append(" AND ");
			}

			isFirst = false;

			ComparisonDataModel sc = (ComparisonDataModel) e.next();

			// on Oracle, the not-equals mode keeps underscores unescaped
			int option = sc.getSelectedDataMode();
			// On Oracle, mode 9 (not equals) keeps the raw text for the same reason mode 8 does
			// when including.
			if (MxCMS.isOracle() && option == 9)
			{
				okText = sc.getDBInputText();
			}
			else
			{
				okText = fixUnderscoreWildcarding(sc.getDBInputText());

			}
			// Only odd modes 3, 5, 7 and 9 are handled here, pairing with 2, 4, 6 and 8 when
			// including.
			switch (option)
			{
				case 3:
					sb.append("(");
					sb.append("lower(noticeType.category)");
					sb.append(" NOT LIKE lower('%");
					sb.append(InvalidCharCheck.sqlSafeThis(okText));
					sb.append("%'))");
					sb.append(escapeString());
					break;
				case 5:
					sb.append("(");
					sb.append("lower(noticeType.category)");
					sb.append(" NOT LIKE lower('");
					sb.append(InvalidCharCheck.sqlSafeThis(okText));
					sb.append("%'))");
					sb.append(escapeString());
					break;
				case 7:
					sb.append("(");
					sb.append("rtrim(lower(noticeType.category))");
					sb.append(" NOT LIKE lower('%");
					sb.append(InvalidCharCheck.sqlSafeThis(okText));
					sb.append("'))");
					sb.append(escapeString());
					break;
				case 9:
					sb.append("(");
					sb.append("lower(noticeType.category)");
					sb.append(" != lower('");
					sb.append(InvalidCharCheck.sqlSafeThis(okText));
					sb.append("'))");
					break;
			}
		}

		return sb.toString();
	}

	/**
	 * 
	 * @param criteriaData
	 */
	@Override
	public void setCriteriaDataValues(Object criteriaData)
	{

		if (scmData == null)
		{
			scmData = new ComparisonModel();
		}
		// The given Vector is kept as the list and shared with the comparison model, so changes
		// through either show in both.
		myCriteriaDataValueList = (Vector) criteriaData;
		scmData.setSCList(myCriteriaDataValueList);

	}

	@Override
	public void setCriteriaDataValueList(Vector criteriaDataValueList)
	{
		// Goes through setCriteriaDataValues so scmData is created and kept in step with the list.
		setCriteriaDataValues(criteriaDataValueList);
	}
	/**
	 * 
	 * @param scm
	 */
	public void addData(ComparisonModel scm)
	{
		scmData = scm;
		myCriteriaDataValueList = scm.getSCList();
	}

	@Override
	public void setOperationModeMap(Locale locale)
	{
		myOperationModeMap = OperationMode.getComparisonOperationMap(locale);
	}

	/**
	 * @param value
	 *            The string to find
	 */
	@Override
	public void addCriteriaValue(String value)
	{
		// With no mode given, a value defaults to mode 2, a contains match.
		addCriteriaValue(value, 2);
	}

	@Override
	public void addCriteriaValue(String value, OperationMode dataMode)
	{
		addCriteriaValue(value, dataMode.getID());
	}

	/**
	 * 
	 * @param value
	 *            The string to find
	 * @param dataMode
	 *            How to match it
	 */
	public void addCriteriaValue(String value, int dataMode)
	{
		// A null value is ignored.
		if (value != null)
		{
			ComparisonDataModel dataModel = new ComparisonDataModel(value, dataMode);

			if (null == myUnresolvedCriteriaValueList)
			{
				myUnresolvedCriteriaValueList = new Vector<ComparisonDataModel>();
			}

			myUnresolvedCriteriaValueList.add(dataModel);

			// New values wait in the unresolved list until resolution runs.
			myResolved = false; // mark the incomplete tree
		} // if
	} // addcriteriavalue

	/**
	 * Gets the sibling criteria class.
	 */
	@Override
	public Class getSibling()
	{
		return EventTypeCriteriaWrapped.class;
	}

	/**
	 * Gets the wrapper.
	 */
	@Override
	public CriteriaWrapper getWrapper()
	{
		return new EventCategoryCriteriaWrapper(this);
	}

} // EndOfClass
