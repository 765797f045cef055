/*
 * Holds one poll's environment result: a timestamp, the error code kept by the base class, the
 * revision numbers and the raw CIM status code. The code is mapped both to a localized label and
 * to a cluster-monitor status.
 */
package com.hp.clustermonitor.cmx.envcmx;

import com.hp.clustermonitor.cmx.CmxData;
import com.hp.mx.core.nodemanager.DeviceStatusType;

import java.io.Serializable;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;

public class EnvData extends CmxData implements Serializable{

	/**
	 * Loaded when the class is initialized; a missing bundle or key makes class initialization
	 * fail.
	 */
	static ResourceBundle formLabels = 
	  ResourceBundle.getBundle("com.hp.clustermonitor.cmx.envcmx.EnvcmxLabels");
	  
	public final static String CIM_OK = formLabels.getString(
	"CIM_OK");
	
	public final static String CIM_DEGRADED = formLabels.getString(
	"CIM_DEGRADED");
	
	public final static String CIM_FAILED = formLabels.getString(
	"CIM_FAILED");
	
	public final static String CIM_OTHER = formLabels.getString(
	"CIM_OTHER");

	private int revMajor;
	private int revMinor;
	private int status;
	
	

	public EnvData() {
        dateStamp = new GregorianCalendar();
	}
    
	public void setStatus(int status){
		this.status = status;
	}
	
	public int getIntStatus(){
		return status;
	}
	
	/**
	 * Maps code 2 to OK, 3 to degraded and 4 to failed; any other code, including the default 0,
	 * gets the "other" label.
	 */
	public String getStatus() {
		String res;
		switch (status){
			case 2:
				res = CIM_OK;
				break;
			case 3:
				res = CIM_DEGRADED;
				break;
			case 4:
				res = CIM_FAILED;
				break;
			default:
				res = CIM_OTHER;
		}
		
		return res;
	}
	
	/**
	 * Maps code 2 to NORMAL, 3 to MINOR and 4 to MAJOR, and anything else, such as 0 or 5, to
	 * UNKNOWN. EnvCmx raises a problem for any result other than NORMAL.
	 */
	public int getClusterMonitorStatus(){
		int res;
		switch (status){
			case 2:
				res = DeviceStatusType.NORMAL.getStatusNumValue();
				break;
			case 3:	
				res = DeviceStatusType.MINOR.getStatusNumValue();
				break;
			case 4:
				res = DeviceStatusType.MAJOR.getStatusNumValue();
				break;
			default:
				res = DeviceStatusType.UNKNOWN.getStatusNumValue();
		}
		return res;
	}
	/**
	 * The CIM status is not included in this text.
	 */
	public String toString() {

        String str = "TimeStamp = " + getTimeStamp() + "\nError = " + error + "\n" +
					"revMajor = " + revMajor + " revMinor = "  +revMinor + "\n" ;

		return str;
	}
	public void setRevMajor(int value) {
		revMajor = value;
	}
	public void setRevMinor(int value) {
		revMinor = value;
	}

	
}
