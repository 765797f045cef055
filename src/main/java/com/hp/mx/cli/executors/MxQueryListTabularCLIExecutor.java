/*
 * Prints the query list as a plain-text table with ID, NAME, TYPE and OWNER columns: a heading
 * line followed by one line per query. formatAndOutputList first loads localized headings through
 * initializeLocalizedStrings. It then copies each query's fields into four parallel column arrays
 * whose row 0 is the heading, tracking the widest entry in the first three columns. Each line is
 * built by appending a cell, then enough spaces from a shared blank array to reach that column's
 * width plus one separator space. The headings live in static fields, so every instance shares the
 * values set by the latest call.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.core.querymanager.Query;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.Collection;
import java.util.Iterator;

/**
 * By default, the mxquery list returns a space padded ASCII table that is filled with requested
 * information
 * 
 */
public class MxQueryListTabularCLIExecutor extends MxQueryListCLIExecutor {
    /** Calls tracer Debug utility. */
    private static final MxTracer DEBUG = new MxTracer(MxQueryListTabularCLIExecutor.class);
    /**
     * Created anew for the caller's locale on each formatAndOutputList call.
     * initializeLocalizedStrings reads through it, so it must be set before that method runs.
     */
    private MxResourceBean myResBean = null;
    /*
     * Following are default headings in the Table.
     */
    private static final String DEFAULT_ID_HEADING = "ID"; //$NON-NLS-1$

    private static final String DEFAULT_NAME_HEADING = "NAME"; //$NON-NLS-1$

    private static final String DEFAULT_TYPE_HEADING = "TYPE"; //$NON-NLS-1$

    private static final String DEFAULT_OWNER_HEADING = "OWNER"; //$NON-NLS-1$

    private static final String DEFAULT_PUBLIC_LABEL = "public"; //$NON-NLS-1$

    private static final String DEFAULT_PERSONAL_LABEL = "personal"; //$NON-NLS-1$

    /**
     * The four heading fields are set by initializeLocalizedStrings on each listing and stay null
     * until its first call.
     */
    private static String ID_HEADING;

    private static String NAME_HEADING;

    private static String TYPE_HEADING;

    private static String OWNER_HEADING;

    private static String PUBLIC_LABEL;

    private static String PERSONAL_LABEL;

    /**
     * Read the CLI resource bundle and initialize the header strings by the localized strings.
     */
    private void initializeLocalizedStrings() {
        // Values are gathered in locals and published to the static headings only in the finally
        // block, so all four are assigned together whether the bundle lookup succeeds or throws.
        String tmpIDHeading = null;
        String tmpNameHeading = null;
        String tmpTypeHeading = null;
        String tmpOwnerHeading = null;
        try {

            tmpIDHeading = myResBean.getString("MXQUERY_ID_HEADING", DEFAULT_ID_HEADING);
            tmpNameHeading = myResBean.getString("MXQUERY_NAME_HEADING", DEFAULT_NAME_HEADING);
            tmpTypeHeading = myResBean.getString("MXQUERY_TYPE_HEADING", DEFAULT_TYPE_HEADING);
            tmpOwnerHeading = myResBean.getString("MXQUERY_OWNER_HEADING", DEFAULT_OWNER_HEADING);
        } catch (Throwable e) {
            // Any failure while reading the bundle, including an Error, sets all four headings
            // back to the English defaults, so localized and default text are never mixed.
            tmpIDHeading = DEFAULT_ID_HEADING;
            tmpNameHeading = DEFAULT_NAME_HEADING;
            tmpTypeHeading = DEFAULT_TYPE_HEADING;
            tmpOwnerHeading = DEFAULT_OWNER_HEADING;
        } finally {
            ID_HEADING = tmpIDHeading;
            NAME_HEADING = tmpNameHeading;
            TYPE_HEADING = tmpTypeHeading;
            OWNER_HEADING = tmpOwnerHeading;
        }
    }

    /**
     * @param queryList
     * @throws MxException
     */
    @Override
    protected void formatAndOutputList(Collection queryList) throws MxException {
        final String METHOD_NAME = "formatAndOutputList(List)";
        DEBUG.enter(METHOD_NAME);
        // initialize default resource bundle
        myResBean = new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");
        // Headings must be loaded before the width setup below, because each column width starts
        // at its heading length.
        initializeLocalizedStrings();

        assert queryList != null;

        // Setup header information
        int maxIDLength = ID_HEADING.length();
        // Starting from the heading length keeps a heading that is wider than all its values
        // aligned. The owner column tracks no width because it is last and never padded.
        int maxNameLength = NAME_HEADING.length();
        int maxTypeLength = TYPE_HEADING.length();

        // Build the table columns; row 0 holds the headings
        int numQueries = queryList.size();
        // Each array is one longer than the query count to hold the heading row. With an empty
        // collection only the heading line is printed.
        String[] idColumn = new String[numQueries + 1];
        String[] nameColumn = new String[numQueries + 1];
        String[] typeColumn = new String[numQueries + 1];
        String[] ownerColumn = new String[numQueries + 1];
        idColumn[0] = ID_HEADING;
        nameColumn[0] = NAME_HEADING;
        typeColumn[0] = TYPE_HEADING;
        ownerColumn[0] = OWNER_HEADING;

        Iterator iter = queryList.iterator();
        int i = 0;
        while (iter.hasNext()) {
            Query nextQuery = (Query) iter.next();
            // Each query's name and type must be non-null, since their lengths are measured for
            // the column widths.
            idColumn[i + 1] = Integer.toString(nextQuery.getQueryId());
            maxIDLength = Math.max(maxIDLength, idColumn[i + 1].length());
            nameColumn[i + 1] = nextQuery.getName();
            maxNameLength = Math.max(maxNameLength, nameColumn[i + 1].length());
            typeColumn[i + 1] = nextQuery.getQueryType();
            maxTypeLength = Math.max(maxTypeLength, typeColumn[i + 1].length());
            ownerColumn[i + 1] = nextQuery.getCreatedBy();
            i++;
        }

        int maxCharPadArrayLength = Math.max(maxIDLength, maxNameLength);
        maxCharPadArrayLength = Math.max(maxCharPadArrayLength, maxTypeLength);
        // The array has one spare slot because a cell of exactly the column width still needs one
        // separator space, so the largest padding is width plus one. For example, IDs 7 and 123
        // under heading ID give width 3: row "7" gets 3-1+1 = 3 spaces and the heading "ID" gets
        // 2.
        char maxCharPadArray[] = new char[maxCharPadArrayLength + 1];
        for (int i1 = 0; i1 < maxCharPadArray.length; i1++) {
            maxCharPadArray[i1] = ' ';
        }

        StringBuffer outBuffer = new StringBuffer();
        for (int i1 = 0; i1 < idColumn.length; i1++) {
            // The buffer is reused across rows, so it is cleared before each line.
            outBuffer.setLength(0);
            outBuffer.append(idColumn[i1]);
            int padSize = maxIDLength - idColumn[i1].length() + 1;
            outBuffer.append(maxCharPadArray, 0, padSize);
            outBuffer.append(nameColumn[i1]);
            padSize = maxNameLength - nameColumn[i1].length() + 1;
            outBuffer.append(maxCharPadArray, 0, padSize);
            outBuffer.append(typeColumn[i1]);
            padSize = maxTypeLength - typeColumn[i1].length() + 1;
            outBuffer.append(maxCharPadArray, 0, padSize);
            outBuffer.append(ownerColumn[i1]);

            myOutPrintWriter.println(outBuffer.toString());
        }

        DEBUG.exit(METHOD_NAME);
    }

}
