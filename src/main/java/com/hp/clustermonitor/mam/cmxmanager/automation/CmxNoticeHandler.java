/*
 * Renders cluster-monitor notices for the alert portal on top of the generic notice handler.
 * findCmxText turns the CmEventText rows stored for a notice id into localized text, formatting
 * each row's five parameters with the pattern the CMNoticeLabels bundle holds under the row's
 * property label. CmxDisplayObject feeds the e-mail text and getCmxDetails feeds the HTML table;
 * both outputs write the superclass's part first and append the details after it. deleteNotices
 * removes the rows stored for a notice id.
 */
package com.hp.clustermonitor.mam.cmxmanager.automation;

import com.hp.clustermonitor.database.CmEventText;
import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.portal.alerts.handlers.GenericNoticeHandler;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.IOException;
import java.io.Writer;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.Vector;

public final class CmxNoticeHandler extends GenericNoticeHandler {

	static DebugSubsystem myDebug = DebugOutput.getDebugSubsystem("CmCmxManager");
	/**
	 * The formatter and the argument array are instance fields reused by every findCmxText call,
	 * so each row overwrites the previous row's pattern and arguments.
	 */
	MessageFormat formatter = new MessageFormat("");
    Object[] msgArguments = {null,null,null,null,null};	


	public String findCmxText(int notice_id,Locale curLocale) throws SQLException  {
		CmEventText cet;
		StringBuffer cmxText = new StringBuffer("");
		String text;
		Vector v = null;		   
		ResourceBundle noticeLabels =
		  ResourceBundle.getBundle(
			  "com.hp.clustermonitor.mam.cmxmanager.automation.CMNoticeLabels",curLocale);
 
		try  {
		 	v = CmEventText.getAllForId(notice_id);  
			if ((null != v) && (!v.isEmpty())) {
				Iterator iter = v.iterator();
		 		while (iter.hasNext()){
					cet = (CmEventText)iter.next();	
					// For a pattern such as "{0} on {1}" with params "disk" and "node1", the row
					// adds "disk on node1" followed by two spaces. Parameters that the pattern
					// does not reference are ignored.
					msgArguments[0] = cet.getParam1(); 
					msgArguments[1] = cet.getParam2(); 
					msgArguments[2] = cet.getParam3(); 
					msgArguments[3] = cet.getParam4(); 
					msgArguments[4] = cet.getParam5(); 
					formatter.setLocale(curLocale);
					// A property label missing from the bundle makes getString throw
					// MissingResourceException.
					formatter.applyPattern(noticeLabels.getString(cet.getPropertyLabel()));
					text = formatter.format(msgArguments) + "  "; 
					cmxText.append(text); 
		 		}	
			}
		
		} catch (SQLException e)  {
			e.printStackTrace();
			throw e;
		} finally {
		 	if (null == cmxText)  {
		 		return ((String)null);
		 	}
			// Because this return sits in the finally block, the method returns the text gathered
			// so far, or an empty string when no rows exist, even when reading or formatting
			// fails.
			return cmxText.toString();
		}
    }
	
  //===========================================================================
  // Get Text
  //===========================================================================
	String  CmxDisplayObject( AlertObject notice,Locale locale) {
		String cmxText = null;
    
		try {
		int notice_id = notice.getId();
		myDebug.log(10,"CmxNoticeHandler.CmxDisplayObject: noticeid "+notice_id+"read");
		try {
		  cmxText = findCmxText(notice_id,locale);
		} catch (SQLException se1) {
		se1.printStackTrace();
		}catch (Exception e2 ) {
		  myDebug.log(0,"CmxNoticeHandler.CmxDisplayObject: noticeid"+e2.getMessage()); }

		} finally {
		// cmxText stays null if an exception interrupts the lookup, and getEmailText then prints
		// it as "null" after "CMX TEXT:".
		return cmxText;
		}
    }

	public String	getCmxDetails(AlertObject notice,Locale locale) {
		StringBuffer cmxDetails = new StringBuffer();
		try {
			// Eight spaces indent the text inside the HTML cell. On SQLException nothing is
			// appended, and an empty string is returned.
			cmxDetails.append("        "+ findCmxText(notice.getId(),locale));
		} catch (SQLException sqle) {
			myDebug.log(10, "CmxNoticeHandler.getCmxDetails: "+sqle.getMessage()); 
		}
		return cmxDetails.toString();
    }

  	public String getSource(AlertObject notice,String language) {
		return "Cluster Monitor";
  	}

	public void getHTML(AlertObject notice,Writer output,Locale locale,TimeZone tz,MxUser user,int msgType) {
		// The superclass writes to the same writer first, and the event-details table follows it.
		super.getHTML(notice,output,locale,tz,user,msgType);
		myDebug.log(20,"CmxNoticeHandler.generateHTML");

		ResourceBundle rb = ResourceBundle.getBundle(
			  "com.hp.clustermonitor.mam.cmxmanager.automation.CMNoticeLabels",locale);

		StringBuffer sCmxText = new StringBuffer();
		sCmxText.append("<br><br>\n");
		sCmxText.append("<b>" + rb.getString("EventDetailsLabel") + "</b>\n");
		sCmxText.append("<br><br>\n");
		sCmxText.append("<table class=\"dataTable\">\n");
		sCmxText.append("       <tbody>\n");
		sCmxText.append("           <tr class=\"altRowColor\">\n");
		sCmxText.append("               <td class=\"propertyValue\">" +
				getCmxDetails(notice,locale) + "</td>\n");
		sCmxText.append("           </tr>\n");
		sCmxText.append("       </tbody>\n");
		sCmxText.append("</table>\n");
		try {
			output.write(sCmxText.toString()); 
		} catch (IOException ioe1) {
			ioe1.printStackTrace();
		}
	}
    public void getEmailText(AlertObject notice,Writer output,Locale locale,MxUser user) {
		String cmxText = null;
		super.getEmailText(notice,output,locale,user);
		String sEventText = "\nEvent Details:\n";  
		cmxText = CmxDisplayObject(notice,locale);
		sEventText = sEventText + "\n CMX TEXT: " + cmxText + "\n";
		try {
			output.write(sEventText); 
		} catch (IOException ioe1) {
			ioe1.printStackTrace();
		}
	}

    //override the paging text
    public void getPagingText(AlertObject notice,Writer output,int maxLength,Locale locale,MxUser user) {
        // The trap event text is set before the superclass call.
        setTrapEventText("Device Event");  
        super.getPagingText(notice,output,maxLength,locale,user);
    }


	public void deleteNotices(int noticeId) 
	{
		CmEventText cmText = null;
		try {
			// Only the notice id is set before delete. Failures are printed and not rethrown.
			cmText = new CmEventText();
			cmText.setNoticeId(noticeId);
			cmText.delete();	
	 	} catch (SQLException e)  {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
			
	}
}
