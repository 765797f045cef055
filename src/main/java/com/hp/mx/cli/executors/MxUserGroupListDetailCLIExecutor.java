/*
 * Prints a detailed block for each user group. The parent class still decides which groups are
 * fetched; only formatAndOutputList is overridden. For each group it prints labelled lines for
 * name, privilege, full name, description, creation and modification time and author, and included
 * and excluded IP ranges, then a blank line, then a flush. Labels and privilege words are read
 * from the message bundle for myLocale once per call, with these constants passed as default text.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUserGroup;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class MxUserGroupListDetailCLIExecutor extends MxUserGroupListCLIExecutor
{
    private static final String TRACER_NAME = "MxUserGroupListDetailCLIExecutor";
    private static final MxTracer DEBUG = new MxTracer(MxUserGroupListDetailCLIExecutor.class);

    /**
     * Each English label is padded to 20 characters so the values line up in one column, e.g.
     * "User name:" is 10 characters followed by 10 spaces.
     */
    private static final String NAME_LABEL = "User name:          ";
    private static final String DESCRIPTION_LABEL = "Description:        ";
    private static final String RIGHTS_LABEL = "Config Rights:      ";
    private static final String FULL_NAME_LABEL = "Full name:          ";

    private static final String CREATEDTIME_LABEL = "Creation time:      ";
    private static final String CREATEDBY_LABEL = "Created by:         ";
    private static final String MODIFIEDTIME_LABEL = "Modification time:  ";
    private static final String MODIFIEDBY_LABEL = "Modified by:        ";
    private static final String IPRANGE_INCL_LABEL = "IP Ranges Included: ";
    private static final String IPRANGE_EXCL_LABEL = "IP Ranges Excluded: ";

    protected static final String EVEN_PARITY_VALUE_LABEL = "even";
    protected static final String ODD_PARITY_VALUE_LABEL = "odd";
    protected static final String NO_PARITY_VALUE_LABEL = "none";

	// Protected methods ----------------------------------------

    // Format and output the list of user objects
    protected void formatAndOutputList(List userList)
    {
        final String METHOD_NAME = "formatAndOutputList(List)";

        DEBUG.enter(METHOD_NAME);
        // Checked only when assertions are enabled; otherwise a null list fails at the iterator
        // call below.
        assert userList != null;

        // Created on each call and built for myLocale, so translated labels follow the executor's
        // locale.
        MxResourceBean myResBean = new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");

        String nameLabel = myResBean.getString("MXUSER_NAME_LABEL",NAME_LABEL);
        String descriptionLabel = myResBean.getString("MXUSER_DESCRIPTION_LABEL",DESCRIPTION_LABEL);
        String rightsLabel = myResBean.getString("MXUSER_RIGHTS_LABEL",RIGHTS_LABEL);
        String fullNameLabel = myResBean.getString("MXUSER_FULL_NAME_LABEL",FULL_NAME_LABEL);
        String createdTimeLabel = myResBean.getString("MXUSER_CREATEDTIME_LABEL",CREATEDTIME_LABEL);
        String createdByLabel = myResBean.getString("MXUSER_CREATEDBY_LABEL",CREATEDBY_LABEL);
        String modifiedTimeLabel = myResBean.getString("MXUSER_MODIFIEDTIME_LABEL",MODIFIEDTIME_LABEL);
        String modifiedByLabel = myResBean.getString("MXUSER_MODIFIEDBY_LABEL",MODIFIEDBY_LABEL);
        
        // Privilege words printed in place of the privilege objects; each defaults to the parent's
        // English constant.
        String debugValue = myResBean.getString("MXUSER_DEBUG_RIGHTS_VALUE_LABEL",DEBUG_RIGHTS_VALUE_LABEL);
        String fullValue = myResBean.getString("MXUSER_FULL_RIGHTS_VALUE_LABEL",FULL_RIGHTS_VALUE_LABEL);
        String limitedValue = myResBean.getString("MXUSER_LIMITED_RIGHTS_VALUE_LABEL",LIMITED_RIGHTS_VALUE_LABEL);
        String noneValue = myResBean.getString("MXUSER_NO_RIGHTS_VALUE_LABEL",NO_RIGHTS_VALUE_LABEL);
        String ipRangeInclLabel = myResBean.getString("MXUSER_IPRANGE_INCL_LABEL",IPRANGE_INCL_LABEL);
        String ipRangeExclLabel = myResBean.getString("MXUSER_IPRANGE_EXCL_LABEL",IPRANGE_EXCL_LABEL);

        String evenParityValue = myResBean.getString("MXUSER_EVEN_PARITY_VALUE_LABEL",EVEN_PARITY_VALUE_LABEL);
        String oddParityValue = myResBean.getString("MXUSER_ODD_PARITY_VALUE_LABEL",ODD_PARITY_VALUE_LABEL);
        String noParityValue = myResBean.getString("MXUSER_NO_PARITY_VALUE_LABEL",NO_PARITY_VALUE_LABEL);

        String createdByName;
        String modifiedByName;
        
        // Uses the JVM's default locale and time zone, not myLocale, so dates can be formatted in
        // a different language from the labels.
        DateFormat dateFormat = DateFormat.getDateTimeInstance();

        Iterator iter = userList.iterator();
        while ( iter.hasNext() )
        {
            MxUserGroup nextUser = (MxUserGroup)iter.next();

            myOutPrintWriter.print(nameLabel);
            myOutPrintWriter.println(nextUser.getName());

            myOutPrintWriter.print(rightsLabel);
            MxSubjectPrivilege privilege = nextUser.getPrivilege();
            // The four known privileges print their localized word. Any other value prints the
            // MXUSERGROUPLISTDETAIL_16 bundle message, looked up with no default text, followed by
            // the raw privilege code.
            if (privilege.equals(MxSubjectPrivilege.DEBUG_RIGHTS)) 
            {
                myOutPrintWriter.println(debugValue);
            }
            else if (privilege.equals(MxSubjectPrivilege.FULL_RIGHTS)) 
            {
                myOutPrintWriter.println(fullValue);
            }
            else if (privilege.equals(MxSubjectPrivilege.LIMITED_RIGHTS)) 
            {
                myOutPrintWriter.println(limitedValue);
            }            
            else if (privilege.equals(MxSubjectPrivilege.NO_RIGHTS)) 
            {
                myOutPrintWriter.println(noneValue);
            }            
            else
            {
                // what to do here? put out a message and the official privilege code
                myOutPrintWriter.println(
                    myResBean.getString("MXUSERGROUPLISTDETAIL_16" )+ //unrecognized privilege value
                    privilege.getPrivilegeCode());
            }

            myOutPrintWriter.print(fullNameLabel);
            myOutPrintWriter.println(nextUser.getFullName());

            myOutPrintWriter.print(descriptionLabel);
            myOutPrintWriter.println(nextUser.getDescription());

            myOutPrintWriter.print(createdTimeLabel);
            // Creation time in milliseconds since the epoch, converted to a Date for formatting;
            // for example 0 prints the epoch start in the local time zone.
            long createdTime = nextUser.getCreatedTime();
            myOutPrintWriter.println(dateFormat.format(new Date(createdTime)));

            myOutPrintWriter.print(createdByLabel);
            createdByName = nextUser.getCreatedBy();
            myOutPrintWriter.println(createdByName);

            myOutPrintWriter.print(modifiedTimeLabel);
            long modifiedTime = nextUser.getModifiedTime();
            myOutPrintWriter.println(dateFormat.format(new Date(modifiedTime)));

            myOutPrintWriter.print(modifiedByLabel);
            modifiedByName = nextUser.getModifiedBy();
            myOutPrintWriter.println(modifiedByName);
            
            myOutPrintWriter.print(ipRangeInclLabel);
            // IP range strings are printed as returned; a null range prints as the text "null"
            // because PrintWriter.println prints null that way.
            String ipRangeIncl = nextUser.getIPLoginInclusionRanges();
            myOutPrintWriter.println(ipRangeIncl);
	    myOutPrintWriter.print(ipRangeExclLabel);
            String ipRangeExcl = nextUser.getIPLoginExclusionRanges();
            myOutPrintWriter.println(ipRangeExcl);

            // The blank line separates groups, and the flush pushes each group's block out before
            // the next one is built.
            myOutPrintWriter.println();
            myOutPrintWriter.flush();
        }

        DEBUG.exit(METHOD_NAME);
    }

}
