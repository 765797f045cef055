package com.hp.clustermonitor.mam.cmxmanager.automation;

import com.hp.clustermonitor.cmx.ClusterCmx;
import com.hp.clustermonitor.cmx.CmxResponse;
import com.hp.mx.core.nodemanager.DeviceStatusType;

import java.text.MessageFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* AlertListElement contains the element of the list used for the scrolling alert box in the CM popup page.
*/
public class AlertListElement implements Cloneable {
    
    /**
     * Only cmxName, clusterName and nodeName take part in equals.
     */
    private String cmxName;
    private String scopeId;
    private String clusterName;
    private String nodeName;
    private String toolTipText;
    private int status;
    private GregorianCalendar dateStamp;
    private boolean visited;
    private String itemText;
    private Vector ProblemShot;
    private Vector newProblems;
    private int nodeStatus, clusterStatus;
    private String formatOfToolTipText;
    private Vector listOfParametersForToolTip;
    private String resourceBundleName;
    private GregorianCalendar dateLastChanged;


/**
 * Constructor. Sets up an AlertListElement with the values received.
 * @param cmxName  Actual CMX name
 * @param scopeID String
 * @param clusterName String
 * @param nodeName String
 * @param toolTipText String
 * @param status status of the Cmx
 * @param dateStamp GregorianCalendar
 * @param clusterStatus status of the cluster
 * @param nodeStatus int	from DeviceStatusType.java
 */
	public AlertListElement(String cmxName, String scopeID, String clusterName, String nodeName, 
		String toolTipText, int status, GregorianCalendar dateStamp, int clusterStatus, int nodeStatus) {
		// 1) IN
		this.cmxName = cmxName;
		this.scopeId = scopeID;
		this.clusterName = clusterName;
		this.nodeName = nodeName;
		this.toolTipText = toolTipText;
		this.status = status; // refers to the status of the Cmx
		this.dateStamp = dateStamp;
		this.nodeStatus = nodeStatus; // refers to the status of the node
		this.clusterStatus = clusterStatus; // refers to the status of the cluster

		// 2) WORK
		visited = false;
		// Item text is "cmx- cluster", plus ": node" when there is a node, e.g. "CPU- c1: n2".
		itemText = cmxName + "- " + clusterName;
		if(nodeName!=null)     {
			itemText+= ": " + nodeName;
		}
		// The first constructor leaves the problem vectors null, so getAlertBoxText would throw on
		// such an element.
		formatOfToolTipText = null;
		listOfParametersForToolTip = null;
		resourceBundleName = null;
	} // End of Constructor
	
	/**
	 * Copies everything from the response, including the localisation format, parameters and
	 * bundle name.
	 */
	public AlertListElement(CmxResponse resp, int clusterStatusR, int nodeStatusR)	{
		// 1) IN
		this.cmxName = resp.getCmxName();
		this.scopeId = resp.getScopeId();
		this.clusterName = resp.getClusterName();
		this.nodeName = resp.getNodeName();
		this.toolTipText = resp.getToolTipText();
		this.status = resp.getStatus();
		this.dateStamp = resp.getDate();
		
		// 2) WORK
		this.visited = false;
		this.dateLastChanged = resp.getLastStatusChanged();
		
		this.itemText = cmxName + "- " + clusterName;
		if (nodeName != null) {
			this.itemText += ": " + nodeName;
		}
		this.ProblemShot = resp.getProblemSnapShotVec();
		this.newProblems = resp.getNewProblemsVec();
		this.clusterStatus = clusterStatusR;
		this.nodeStatus = nodeStatusR;
		this.formatOfToolTipText = resp.getFormatStringForToolTip();
		this.listOfParametersForToolTip = resp.getListOfParametersForToolTip();
		this.resourceBundleName = resp.getResourceBundleName();
	} // End of Constructor
	
	// Copy constructor; node and cluster status are reset to 0
	public AlertListElement(AlertListElement elm) {
		this.cmxName = elm.cmxName;
		this.scopeId = elm.scopeId;
		this.clusterName = elm.clusterName;
		this.nodeName = elm.nodeName;
		this.toolTipText = elm.toolTipText;
		this.status = elm.status;
		this.dateStamp = elm.dateStamp;
		this.itemText = elm.itemText;
		this.visited = elm.visited;
		this.dateLastChanged = elm.dateLastChanged;
		this.ProblemShot = elm.ProblemShot;
		this.newProblems = elm.newProblems;

		this.nodeStatus = 0;
		this.clusterStatus = 0;
		this.formatOfToolTipText = elm.getformatStringForToolTip();
		this.listOfParametersForToolTip = elm.getListOfParametersForToolTip();
		this.resourceBundleName = elm.getResourceBundleName();
	} // End of Constructor

	/**
	 * Shallow copy: the vectors and calendars are shared with the original. Returns null only if
	 * cloning is refused.
	 */
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		}
		catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
	/**
	* This method returns whether two AlertListElement are equal or not.
	* Two elements are equal if they have the same cluster name, node name and cmx name.
	* The names are compared ignoring case.
	* @param elt AlertListElement which has to be compared
	* @return boolean status
	*/
	public boolean equals(Object elt) {
		if(elt==null)  return false;
		if(!(elt instanceof AlertListElement)) return false;
		
		AlertListElement temp = (AlertListElement) elt;
		if(areStringsEqual(clusterName,temp.clusterName)&&
			areStringsEqual(nodeName,temp.nodeName)&&
			areStringsEqual(cmxName,temp.cmxName)) {

			return true;
		}
		return false;
	} // end of equals method

	/**
	 * Hash code consistent with equals: built from the trimmed names, ignoring case.
	 */
	public int hashCode() {
		return 31 * (31 * nameHash(cmxName) + nameHash(clusterName)) + nameHash(nodeName);
	}

	private static int nameHash(String s) {
		if (s == null) return 0;
		s = s.trim();
		int h = 0;
		for (int i = 0; i < s.length(); i++) {
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
		}
		return h;
	}


/**
* Utility Method for AlertListElement.equals Method
* @param String str1
* @param String str2
* @return boolean value
**/

	private boolean areStringsEqual(String str1, String str2) {
		if(str1==null) {
			if(str2==null) return true;
			else return false;
		}

		if(str2==null) {
			return false;
		}

		// Names are compared after trimming, so " A" equals "a".
		str1=str1.trim();
		str2=str2.trim();

		if(str1.equalsIgnoreCase(str2))
			return true;
		else
			return false;
	} // end of areStringsEqual method

/**
* This returns the string representation of AlertListElement
* @return String representation
*/

	public String toString() {
		return " status = "+status+ " toolTipText = " + toolTipText + "cmxName = " + cmxName + " clusterName = "+clusterName + " nodeName = " + nodeName  ;
	}

/**
* Return the name of the cluster associated with this alert
* @return name of relevant cluster
*/
	public String getClusterName() {
	return clusterName;
	}

/**
* Return the name of the node associated with this alert
* @return name of relevant node, or null if it is a cluster alert
*/
	public String getNodeName() {
	return nodeName;
	}

/**
* Return the name of the Cmx associated with this alert
* @return name of Cmx
*/
	public String getCmxName() {
	return cmxName;
	}

/**
* Returns the associated scopeId for this alert
*/
	public String getScopeId() {
	return scopeId;
	}

/**
* getToolTip
* @return toolTipText
*/
	public String getToolTipText() {
	return toolTipText;
	}

/**
* Methods for Internationalization Sake
*/
	public String getformatStringForToolTip() {
		return formatOfToolTipText;
    }

	public Vector getListOfParametersForToolTip() {
		return listOfParametersForToolTip;
	}
    
	public String getResourceBundleName() {
		return resourceBundleName;
	}
    
/**
 * This routine returns the first new problem text, i.e. the text added
 * since the last visit by the user, on one line with its date reformatted.
 * @return the alert box text, or null if there are no new problems.
 */
	public String getAlertBoxText() {
		// Only the first new problem is shown. Line breaks become spaces, and a month number just
		// before the first "/" is replaced.
		if(newProblems.size()==0) return null;
		String text = (String)newProblems.elementAt(0);
		String str="";
// Change a line separated string to a space separated string          
                StringTokenizer sToken = new StringTokenizer(text,"\n");
                while(sToken.hasMoreTokens())
                {
                    str =  str + sToken.nextToken()+" ";
                }
                // Worked example: "x 03/15/99 y" becomes "x 15-Mar-99 y". The guards require two
                // characters before the slash and three after it.
                int iSlash = str.indexOf("/");
// Reformat the date for readability
                if(1<iSlash && iSlash+4<=str.length()) 
                {
                   int iDate = iSlash - 2; 
                   String sMonNum = str.substring(iDate,iSlash);
                   String sDay = str.substring(iSlash+1,iSlash+3);
                   if(null!=sMonNum) 
                   {
                      String sMonsN[] = {"01","02","03","04","05","06",
                                      "07","08","09","10","11","12"};
                      String sMonsA[] = {"-Jan-","-Feb-","-Mar-","-Apr-",
                                      "-May-","-Jun-","-Jul-","-Aug-",
                                      "-Sep-","-Oct-","-Nov-","-Dec-"};
                      int iMon;
                      for(iMon = 0; iMon<12; iMon++)
                      {
                         if(sMonsN[iMon].equals(sMonNum))
                            break;
                      }
                      // A month number outside 01 to 12 leaves the text unchanged.
                      if(iMon==12)
                         return str;
                      return (str.substring(0,iDate) + sDay + 
                                 sMonsA[iMon] + str.substring(iSlash+4));
                   }else {
                      return str;
                   }
                } else {
		   return str;
                }
	}


/**
 * This routine returns CmxToUIStatus Object for the AlertListElement.
 * @return CmxToUIStatus Object.
 */
	public CmxToUIStatus getCmxToUIStatus() {
		CmxResponse resp = new CmxResponse(cmxName, scopeId, clusterName,
			nodeName, null, status, toolTipText, ProblemShot, newProblems, dateStamp,
			dateLastChanged);
		return new CmxToUIStatus(resp, clusterStatus, nodeStatus);
	}
	/**
	 * Builds the tooltip from the bundle pattern when both a format key and a bundle name are set;
	 * otherwise the stored text is used.
	 */
	public CmxToUIStatus getCmxToUIStatusForLocale(Locale guiLocale) {
		MessageFormat formatter=new MessageFormat("");
	    Object[] messageArguments ={ null,null,null,null,null,null,null};
	    
	     
	    String toolTipForLocale;
	    
	    if(formatOfToolTipText != null &&  resourceBundleName != null) {
			
			
			
			// MessageFormat receives at most 7 arguments; extra parameters are dropped and missing
			// ones stay null.
			int size = listOfParametersForToolTip.size();
			if(size>7) size=7; // to make sure not going out of array bounds.
			if (size > 0) { // the first parameter is the current time/date
				// Parameter 0 must be a Date; it is reformatted for the locale, and the rest are
				// passed as they are.
				Date timeStamp =
					(Date) listOfParametersForToolTip.elementAt(0);
				messageArguments[0] =
					ClusterCmx.getCurrentTimeDate(
						timeStamp,
						guiLocale);
			}
			// get all other parameters
			for(int i=1; i<size; i++) {
				messageArguments[i]=listOfParametersForToolTip.elementAt(i);
			}
			ResourceBundle formLabels
				=ResourceBundle.getBundle(this.getResourceBundleName().toString(),guiLocale);
			formatter.setLocale(guiLocale);
			formatter.applyPattern(formLabels.getString(formatOfToolTipText.toString()));
			toolTipForLocale = new String(formatter.format(messageArguments));
		} else {
			toolTipForLocale = this.toolTipText;
		}
		
		CmxResponse resp = new CmxResponse(cmxName, scopeId, clusterName,
			nodeName, null, status, toolTipForLocale, ProblemShot, newProblems, dateStamp,
			dateLastChanged);
		return new CmxToUIStatus(resp, clusterStatus, nodeStatus);
	}
/**
* Return the status of the alert
* @return the status
*/
	public int getStatus() {
	return status;
	}

/**
* Return the time stamp associated with the alert
* @return the timestamp
*/
	public GregorianCalendar getDate() {
	return dateStamp;
	}

/**
* Return the time stamp associated with the alert
* @return the time at which the status of the device changed last
*/
	public GregorianCalendar getDateLastChanged() {
	return dateLastChanged;
	}

/**
* Returns the itemText for the Swing JList
* @return the itemText
*/	
	public String getItemText() {
	return itemText;
	}

/**
* Sets the item Text.
* @param text String
*/	
	public void setItemText(String text) {
	itemText=text;
	}

/**
* Returns a value indicating whether the element has been visited
* @return true if visited
*/	
	public boolean isVisited() {
	return visited;
	}

/**
* Sets a value indicating whether the element has been visited
* @param b boolean
*/	
	public void setVisited(boolean b) {
	visited=b;
	}

/**
* isStatusMoreCritical
* Any status other than normal, minor, major or critical is treated as unknown,
* and unknown is more critical than normal.
* @param temp	AlertListElement
* @return true if more critical
*/
	public final boolean isStatusMoreCritical(AlertListElement temp) {
		int statusThis=status;
		int statusTemp = temp.getStatus();

		if(!(statusThis==DeviceStatusType.NORMAL.getStatusNumValue() ||
			statusThis==DeviceStatusType.MINOR.getStatusNumValue() ||
			statusThis==DeviceStatusType.MAJOR.getStatusNumValue() ||
			statusThis==DeviceStatusType.CRITICAL.getStatusNumValue())) {
			statusThis=DeviceStatusType.UNKNOWN.getStatusNumValue();
		}
		if(!(statusTemp==DeviceStatusType.NORMAL.getStatusNumValue() ||
			statusTemp==DeviceStatusType.MINOR.getStatusNumValue() ||
			statusTemp==DeviceStatusType.MAJOR.getStatusNumValue() ||
			statusTemp==DeviceStatusType.CRITICAL.getStatusNumValue())) {
			statusTemp=DeviceStatusType.UNKNOWN.getStatusNumValue();
		}


		if(statusThis==DeviceStatusType.NORMAL.getStatusNumValue()) {
		    return false;
		}

		if(statusThis==statusTemp) {
			return false;
		}

		if(statusThis==DeviceStatusType.UNKNOWN.getStatusNumValue() && statusTemp==DeviceStatusType.NORMAL.getStatusNumValue()) {
			return true;
		}
		if(statusThis>statusTemp){
			return true;
		}
		return false;
	} // end of isStatusMoreCritical
/**
* statusSameCritical
* @param ele	AlertListElement
* @return true if both elements have the same status
*/
	public final boolean statusSameCritical(AlertListElement ele) {
		if(status==ele.getStatus()) {
			return true;
		} 
		return false;
	}
/**
* higherInList -- Method which returns if this AlertListElement should be listed higher in the
* Alert box than the AlertListElement passed as parameter.
* ALGORITHM :
* 1) An element with normal status is never higher. Otherwise compare the statuses,
*    treating any status other than normal, minor, major or critical as unknown.
* 2) If statuses are equal, the one with the earlier timestamp is higher in the list.
* @param temp	AlertListElement   (define higher in terms of list placement)
* @return true if this element is higher in the Alert Box 
*/
	public boolean higherInList(AlertListElement temp) {
		int statusThis=status;
		int statusTemp = temp.getStatus();

		if(statusThis==DeviceStatusType.NORMAL.getStatusNumValue()) {
			return false;
		}

		if(!(statusThis==DeviceStatusType.NORMAL.getStatusNumValue() ||
			statusThis==DeviceStatusType.MINOR.getStatusNumValue() ||
			statusThis==DeviceStatusType.MAJOR.getStatusNumValue() ||
			statusThis==DeviceStatusType.CRITICAL.getStatusNumValue())) {
			statusThis=DeviceStatusType.UNKNOWN.getStatusNumValue();
		}
		if(!(statusTemp==DeviceStatusType.NORMAL.getStatusNumValue() ||
			statusTemp==DeviceStatusType.MINOR.getStatusNumValue() ||
			statusTemp==DeviceStatusType.MAJOR.getStatusNumValue() ||
			statusTemp==DeviceStatusType.CRITICAL.getStatusNumValue())) {
			statusTemp=DeviceStatusType.UNKNOWN.getStatusNumValue();
		}


		if(statusThis==statusTemp) {

			// Requires both dates to be non-null; equal dates mean this element is not higher.
			if(this.getDate().before(temp.getDate())) {
				return true;
			} else {
				return false;
			}
		}
		if(statusThis==DeviceStatusType.UNKNOWN.getStatusNumValue() && statusTemp==DeviceStatusType.NORMAL.getStatusNumValue()) {
			return true;
		}
		if(statusThis>statusTemp){
			return true;
		}
		return false;
	} // end of higherInList

}
