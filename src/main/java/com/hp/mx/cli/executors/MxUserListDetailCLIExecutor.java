/*
 * Prints a detailed block for each user. The block has labeled lines for name, rights, full name,
 * phone, email and description, then creation and modification time and author. Pager settings
 * follow only when the user has them, then the IP login ranges, then a blank line. Every label and
 * value word comes from the CLI message bundle, with the English constants below as fallbacks. The
 * method overrides the formatter of MxUserListCLIExecutor, so the list built by the inherited
 * execute ends up here.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxPagerInfo;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class MxUserListDetailCLIExecutor extends MxUserListCLIExecutor {

	private static final String TRACER_NAME = "MxUserListDetailCLIExecutor";

    private static final MxTracer DEBUG =
        new MxTracer(MxUserListDetailCLIExecutor.class);

    /**
     * Each fallback label is padded with spaces to 20 characters, so values start at the same
     * column; "User name:" is 10 characters plus 10 spaces. Localized labels from the bundle keep
     * whatever width they have.
     */
    private static final String NAME_LABEL = "User name:          ";
    private static final String DESCRIPTION_LABEL = "Description:        ";

    private static final String RIGHTS_LABEL = "Config Rights:      ";

    private static final String FULL_NAME_LABEL = "Full name:          ";
    private static final String PHONE_NUMBER_LABEL = "Phone number:       ";
    private static final String EMAIL_ADDRESS_LABEL = "Email address:      ";

    private static final String CREATEDTIME_LABEL = "Creation time:      ";
    private static final String CREATEDBY_LABEL = "Created by:         ";
    private static final String MODIFIEDTIME_LABEL = "Modification time:  ";
    private static final String MODIFIEDBY_LABEL = "Modified by:        ";

    private static final String PAGER_DATABIT_LABEL = "Pager data bits:    ";
    private static final String PAGER_STOPBIT_LABEL = "Pager stop bits:    ";
    private static final String PAGER_PARITYBIT_LABEL = "Pager parity bit:   ";
    private static final String PAGER_PHONENUM_LABEL = "Pager phone number: ";
    private static final String PAGER_PIN_LABEL = "Pager PIN:          ";
    private static final String PAGER_MSGLEN_LABEL = "Pager msg length:   ";
    private static final String PAGER_BAUDRT_LABEL = "Pager baud rate:    ";
    private static final String IPRANGE_INCL_LABEL = "IP Ranges Included: ";
    private static final String IPRANGE_EXCL_LABEL = "IP Ranges Excluded: ";

    /**
     * Words for the pager parity codes. Only "E" and "O" map to even and odd; any other code shows
     * the no-parity word.
     */
    protected static final String EVEN_PARITY_VALUE_LABEL = "even";
    protected static final String ODD_PARITY_VALUE_LABEL = "odd";
    protected static final String NO_PARITY_VALUE_LABEL = "none";

    /**
     * Every label and value word is resolved once, before the loop, so the bundle is read a fixed
     * number of times however many users are printed.
     */
    protected void formatAndOutputList(List userList)  {
        final String METHOD_NAME = "formatAndOutputList(List)";

        DEBUG.enter(METHOD_NAME);
        
        MxResourceBean myResBean = new MxResourceBean(myLocale,"com.hp.mx.cli.MxCLIMsgBundle");
        
        // The assert runs only when assertions are enabled. Otherwise a null list fails at the
        // iterator call below.
        assert (userList != null);

        String nameLabel  = myResBean.getString("MXUSER_NAME_LABEL",
                			 NAME_LABEL);
        String descriptionLabel = myResBean.getString("MXUSER_DESCRIPTION_LABEL",
        				DESCRIPTION_LABEL); 
        String rightsLabel = myResBean.getString("MXUSER_RIGHTS_LABEL",
				RIGHTS_LABEL);
        String fullNameLabel  = myResBean.getString("MXUSER_FULL_NAME_LABEL",
        			FULL_NAME_LABEL);
        String phoneNumberLabel  = myResBean.getString("MXUSER_PHONE_NUMBER_LABEL",
        			PHONE_NUMBER_LABEL);
        String emailAddressLabel  = myResBean.getString("MXUSER_EMAIL_ADDRESS_LABEL",
        			EMAIL_ADDRESS_LABEL);
        String createdTimeLabel  = myResBean.getString("MXUSER_CREATEDTIME_LABEL",
				CREATEDTIME_LABEL);
		String createdByLabel  = myResBean.getString("MXUSER_CREATEDBY_LABEL",
			CREATEDBY_LABEL);
		String modifiedTimeLabel  = myResBean.getString("MXUSER_MODIFIEDTIME_LABEL",
				MODIFIEDTIME_LABEL);
		String modifiedByLabel  = myResBean.getString("MXUSER_MODIFIEDBY_LABEL",
			MODIFIEDBY_LABEL);


        // Rights fallbacks reuse the constants inherited from MxUserListCLIExecutor, so they match
        // the labels used by other user listings.
        String debugValue = myResBean.getString("MXUSER_DEBUG_RIGHTS_VALUE_LABEL",
                DEBUG_RIGHTS_VALUE_LABEL);
        String fullValue = myResBean.getString("MXUSER_FULL_RIGHTS_VALUE_LABEL",
                FULL_RIGHTS_VALUE_LABEL);
        String limitedValue = myResBean.getString("MXUSER_LIMITED_RIGHTS_VALUE_LABEL",
                LIMITED_RIGHTS_VALUE_LABEL);
        String noneValue = myResBean.getString("MXUSER_NO_RIGHTS_VALUE_LABEL",
                NO_RIGHTS_VALUE_LABEL);
        
        String pagerDatabitLabel  = myResBean.getString("MXUSER_PAGER_DATABIT_LABEL",
        			 PAGER_DATABIT_LABEL);
        String pagerStopbitLabel  = myResBean.getString("MXUSER_PAGER_STOPBIT_LABEL",
        			 PAGER_STOPBIT_LABEL);
        String pagerParityLabel  = myResBean.getString("MXUSER_PAGER_PARITYBIT_LABEL",
        			 PAGER_PARITYBIT_LABEL);
        String pagerPhoneNumLabel  = myResBean.getString("MXUSER_PAGER_PHONENUM_LABEL",
        			 PAGER_PHONENUM_LABEL);
        String pagerPINLabel  = myResBean.getString("MXUSER_PAGER_PIN_LABEL",
        			 PAGER_PIN_LABEL);
        String pagerMsgLenLabel  = myResBean.getString("MXUSER_PAGER_MSGLEN_LABEL",
        			 PAGER_MSGLEN_LABEL);
        String pagerBaudRateLabel  = myResBean.getString("MXUSER_PAGER_BAUDRT_LABEL",
        			 PAGER_BAUDRT_LABEL);
        String ipRangeInclLabel    = myResBean.getString("MXUSER_IPRANGE_INCL_LABEL",
        				IPRANGE_INCL_LABEL);
        String ipRangeExclLabel    = myResBean.getString("MXUSER_IPRANGE_EXCL_LABEL",
				IPRANGE_EXCL_LABEL);
        String evenParityValue     = myResBean.getString("MXUSER_EVEN_PARITY_VALUE_LABEL",
				    EVEN_PARITY_VALUE_LABEL);
        String oddParityValue     = myResBean.getString("MXUSER_ODD_PARITY_VALUE_LABEL",
					 ODD_PARITY_VALUE_LABEL);
        String noParityValue   	= myResBean.getString("MXUSER_NO_PARITY_VALUE_LABEL",
				      NO_PARITY_VALUE_LABEL);            

        // DateFormat.getDateTimeInstance() uses the JVM default locale and default style, not
        // myLocale used for the labels above.
        DateFormat dateFormat = DateFormat.getDateTimeInstance();

        Iterator iter = userList.iterator();
        while (iter.hasNext()) {
            MxUser nextUser = (MxUser)iter.next();

            myOutPrintWriter.print(nameLabel);
            // println(Object) prints the name's string form; a null value from any getter in this
            // block prints as "null".
            myOutPrintWriter.println(nextUser.getName());

            myOutPrintWriter.print(rightsLabel);
            MxSubjectPrivilege privilege = nextUser.getPrivilege();
            // Rights are matched against the four known privilege constants in turn, with equals,
            // so the first match wins.
            if (privilege.equals(MxSubjectPrivilege.DEBUG_RIGHTS)) {
                myOutPrintWriter.println(debugValue);
            } else if (privilege.equals(MxSubjectPrivilege.FULL_RIGHTS)) {
                myOutPrintWriter.println(fullValue);
            } else if (privilege.equals(MxSubjectPrivilege.LIMITED_RIGHTS)) {
                myOutPrintWriter.println(limitedValue);
            } else if (privilege.equals(MxSubjectPrivilege.NO_RIGHTS)) {
                myOutPrintWriter.println(noneValue);
            } else {
                // An unrecognized privilege prints this fixed English text with the raw code. The
                // tabular group listing takes its text from the bundle instead.
                myOutPrintWriter.println("Unknown privilege: "
                        + privilege.getPrivilegeCode());
            }

            myOutPrintWriter.print(fullNameLabel);
            myOutPrintWriter.println(nextUser.getFullName());

            myOutPrintWriter.print(phoneNumberLabel);
            myOutPrintWriter.println(nextUser.getTelephoneNumber());

            myOutPrintWriter.print(emailAddressLabel);
            myOutPrintWriter.println(nextUser.getEmailAddress());

            myOutPrintWriter.print(descriptionLabel);
            myOutPrintWriter.println(nextUser.getDescription());

            myOutPrintWriter.print(createdTimeLabel);
            long createdTime = nextUser.getCreatedTime();
            // The stored value is passed to Date as milliseconds since the epoch. A value of 0
            // prints the epoch start in the default time zone.
            myOutPrintWriter.println(dateFormat.format(new Date(createdTime)));

            myOutPrintWriter.print(createdByLabel);
            String createdByName = nextUser.getCreatedBy();
            myOutPrintWriter.println(createdByName);

            myOutPrintWriter.print(modifiedTimeLabel);
            long modifiedTime = nextUser.getModifiedTime();
            myOutPrintWriter.println(dateFormat.format(new Date(modifiedTime)));

            myOutPrintWriter.print(modifiedByLabel);
            String modifiedByName = nextUser.getModifiedBy();
            myOutPrintWriter.println(modifiedByName);
            
            MxPagerInfo pagerInfo = nextUser.getPagerInfo();
         
            // Pager lines appear only when pager info exists, so a user without it has seven fewer
            // lines than one with it. All other lines are always printed.
            if (pagerInfo != null) {
            	 myOutPrintWriter.print(pagerDatabitLabel);
	             String pagerDatabit  =  pagerInfo.getDataBit();
	             myOutPrintWriter.println(pagerDatabit);
	                
	             myOutPrintWriter.print(pagerStopbitLabel);
	             String pagerStopbit  =  pagerInfo.getStopBit();
	             myOutPrintWriter.println(pagerStopbit);
	                
	             myOutPrintWriter.print(pagerParityLabel);
	             String pagerParityValue;
	             String pagerParity  =  pagerInfo.getParityBit();
	             // The match is exact and case-sensitive, so "e" or "o" falls through to the
	             // no-parity word.
	             if ( pagerParity.equals("E") )
	             	 pagerParityValue = evenParityValue;
	             else if (pagerParity.equals("O") )
	             	pagerParityValue = oddParityValue;
	             else pagerParityValue = noParityValue;
	             myOutPrintWriter.println(pagerParityValue);
	                
	             myOutPrintWriter.print(pagerPhoneNumLabel);
	             String pagerPhoneNum =  pagerInfo.getPhoneNumber();
	             myOutPrintWriter.println(pagerPhoneNum);
	                
	             myOutPrintWriter.print(pagerPINLabel);
	             String pagerPIN   =  pagerInfo.getPinNumber();
	             myOutPrintWriter.println(pagerPIN);
	                
	             myOutPrintWriter.print(pagerMsgLenLabel);
	             String pagerMsgLen   =  pagerInfo.getMsgLength();
	             myOutPrintWriter.println(pagerMsgLen);
	                
	             myOutPrintWriter.print(pagerBaudRateLabel);
	             String pagerBaudRate   =  pagerInfo.getBaudRate();
	             myOutPrintWriter.println(pagerBaudRate);
             }
             
             // IP ranges print exactly as the user object returns them, with no parsing or
             // reformatting.
             myOutPrintWriter.print(ipRangeInclLabel);
             String ipRangeIncl = nextUser.getIPLoginInclusionRanges();
             myOutPrintWriter.println(ipRangeIncl);
                
             myOutPrintWriter.print(ipRangeExclLabel);
             String ipRangeExcl = nextUser.getIPLoginExclusionRanges();
             myOutPrintWriter.println(ipRangeExcl);

            // A blank line separates users. Flushing after each user makes every block appear as
            // soon as it is complete, even if a later user fails.
            myOutPrintWriter.println();
            myOutPrintWriter.flush();
        }
        DEBUG.exit(METHOD_NAME);
        
    }

}
