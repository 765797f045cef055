/*
 * Prints a list of user groups as a three-column text table of name, rights and description.
 * Headings and rights labels come from the CLI message bundle, with built-in English fallbacks.
 * The method fills one array per column, with the heading at index 0 and each group after it,
 * while tracking the widest name and rights entries. It then pads every row with spaces from one
 * shared buffer so the columns line up, and writes each row to the inherited print writer.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUserGroup;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.Iterator;
import java.util.List;

public class MxUserGroupListTabularCLIExecutor extends MxUserGroupListCLIExecutor {
    public static final String TRACER_NAME = "MxUserListTabularCLIExecutor";

    private static final MxTracer DEBUG =
        new MxTracer(MxUserGroupListTabularCLIExecutor.class);

    /**
     * Fallback headings, used when the bundle has no entry for the matching key.
     */
    private static final String NAME_HEADING = "NAME";
    private static final String RIGHTS_HEADING = "RIGHTS";
    private static final String DESCRIPTION_HEADING = "DESCRIPTION";

    /**
     * Expects a non-null list whose elements are all MxUserGroup; any other element type fails at
     * the cast. An empty list still prints the heading row.
     */
    protected void formatAndOutputList(List userList) {
        final String METHOD_NAME = "formatAndOutputList(List)";

        DEBUG.enter(METHOD_NAME);
        assert (userList != null);

        MxResourceBean myResBean = new MxResourceBean(myLocale,"com.hp.mx.cli.MxCLIMsgBundle");
        String nameHeading = myResBean.getString("MXUSER_NAME_HEADING",NAME_HEADING);
        String rightsHeading = myResBean.getString("MXUSER_RIGHTS_HEADING",RIGHTS_HEADING);
        String descriptionHeading = myResBean.getString("MXUSER_DESCRIPTION_HEADING",DESCRIPTION_HEADING);

        String debugValue = myResBean.getString("MXUSER_DEBUG_RIGHTS_VALUE_LABEL",
                "debug");
        String fullValue = myResBean.getString("MXUSER_FULL_RIGHTS_VALUE_LABEL",
                "full");
        String limitedValue = myResBean.getString("MXUSER_LIMITED_RIGHTS_VALUE_LABEL",
                "limited");
        String noneValue = myResBean.getString("MXUSER_NO_RIGHTS_VALUE_LABEL",
                "none");

        // Widths start at the heading lengths, so a column is never narrower than its heading.
        int maxNameLength = nameHeading.length();
        int maxRightsLength = rightsHeading.length();

        int numUsers = userList.size();
        // Each column gets one extra slot for its heading; the group at list position i goes to
        // index i+1.
        String[] nameColumn = new String[numUsers+1];
        String[] rightsColumn = new String[numUsers+1];
        String[] commentColumn = new String[numUsers+1];

        nameColumn[0] = nameHeading;
        rightsColumn[0] = rightsHeading;
        commentColumn[0] = descriptionHeading;

        // populate column arrays as well as the max column widths
        Iterator iter = userList.iterator();
        int i = 0;
        while (iter.hasNext()) {
            MxUserGroup nextUser = (MxUserGroup)iter.next();

            nameColumn[i+1] = nextUser.getName().toString();
            maxNameLength = Math.max(maxNameLength, nameColumn[i+1].length());
            MxSubjectPrivilege privilege = nextUser.getPrivilege();
            if (privilege.equals(MxSubjectPrivilege.DEBUG_RIGHTS)) {
                rightsColumn[i+1] = debugValue;
            } else if (privilege.equals(MxSubjectPrivilege.FULL_RIGHTS)) {
                rightsColumn[i+1] = fullValue;
            } else if (privilege.equals(MxSubjectPrivilege.LIMITED_RIGHTS)) {
                rightsColumn[i+1] = limitedValue;
            } else if (privilege.equals(MxSubjectPrivilege.NO_RIGHTS)) {
                rightsColumn[i+1] = noneValue;
            } else {
                // Any privilege other than the four known ones prints a bundle message followed by
                // the raw privilege code, and that text counts toward the rights width like any
                // other.
                rightsColumn[i+1] = myResBean.getString("MXUSERGROUPLISTTABULAR_6") + privilege.getPrivilegeCode();
            }
            maxRightsLength = Math.max(maxRightsLength, rightsColumn[i+1].length());

            commentColumn[i+1] = nextUser.getDescription();
            i++;
        }

        // The pad source holds the wider of the two padded columns plus one, so any pad computed
        // below fits. For example, with a name width of 10 and a rights width of 7, it holds 11
        // spaces.
        int maxCharPadArrayLength = Math.max(maxNameLength, maxRightsLength);
        char[] maxCharPadArray = new char[maxCharPadArrayLength+1];
        for (int padIndex=0; padIndex<maxCharPadArray.length; padIndex++) {
            maxCharPadArray[padIndex] = ' ';
        }

        StringBuffer outBuffer = new StringBuffer();
        int rowIndex;
        for (rowIndex=0; rowIndex<nameColumn.length; rowIndex++) {
            // The buffer is reused across rows, so it must be cleared before each row is built.
            outBuffer.setLength(0);
            // add name column entry w/ padding
            outBuffer.append(nameColumn[rowIndex]);
            // The extra 1 guarantees at least one space between columns. With a name width of 10,
            // "admins" (6 chars) gets 10-6+1 = 5 spaces, so every rights entry starts at column
            // 11.
            int padSize = maxNameLength - nameColumn[rowIndex].length() + 1;
            outBuffer.append(maxCharPadArray, 0, padSize);
            // add rights column entry w/ padding
            outBuffer.append(rightsColumn[rowIndex]);
            padSize = maxRightsLength - rightsColumn[rowIndex].length() + 1;
            outBuffer.append(maxCharPadArray, 0, padSize);
            // add comment column entry w/out padding
            outBuffer.append(commentColumn[rowIndex]);
            // The description is the last column, so it is not padded; StringBuffer appends a null
            // description as the text "null".
            myOutPrintWriter.println(outBuffer.toString());
        }

        DEBUG.exit(METHOD_NAME);
    }
}
