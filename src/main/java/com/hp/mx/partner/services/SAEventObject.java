/*
 * Carries one device notice (trap ids, host details, service and provider settings and a varbind
 * list) and renders it as XML. Other components fill it through the setters. setDeviceInfo loads
 * the host hardware, serial and OS fields from DB_DeviceInfoEx. XMLString then writes every field
 * in a fixed order, escaping string values through xmlEscape. VarBList must be set before
 * XMLString is called, because its size is read without a null check.
 */
package com.hp.mx.partner.services;

import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.database.DatabaseManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class SAEventObject extends AutomationEvent {
	
String Q = "\"";
private int NoticeState;
private int NoticeSeverity;	
private int NoticeID;	
private String DeviceName;
private String DeviceIpAddress;
private String SpecificTrapId="";
private String GenericTrapId="";
private String EnterpriseTrapId="";
private int ServiceStatus = 0;
/**
 * Defaults to "0", so a notice with no service assigned still carries an id.
 */
private String ServiceID="0";
private String EventDataTime;
private String HostOSType="";
private String HostOSVersion="";
private String HostHardwareType="";
private String SnmpOID="";
private String HostSerialNumber="";
private String ProviderName="";
private String ProviderURL="";
/**
 * Defaults to "no" until a setter changes it.
 */
private String ServiceEnable="no";
/**
 * Elements are cast to VarBindObject when XMLString renders them.
 */
Vector	VarBList;
int eventId;

public SAEventObject(Object source)
{
super(source);

}


@Override
public int getEventId()
{
// Returns the value from setEventId, or 0 if it was never set.
return eventId;
}

public void setEventId(int nID)
{
eventId = nID ;
}

public String getProviderName()
{
	return ProviderName;
}

public void setProviderName(String Str)
{
	ProviderName = Str;
}

public String getProviderURL()
{
	return ProviderURL;
}

public void setProviderURL(String Str)
{
	ProviderURL = Str;
}

public String getServiceEnable()
{
	return ServiceEnable;
}

public void setServiceEnable(String Str)
{
	ServiceEnable = Str;
}

public int getNoticeID()
{
	return NoticeID;
}

public void setNoticeID(int nID)
{
	NoticeID = nID;
}

public int getNoticeSeverity()
{
return NoticeSeverity;
}

public void setNoticeSeverity(int Severity)
{
	NoticeSeverity = Severity;
}

public String getDeviceName()
{
	return DeviceName;
}

public void setDeviceName(String DevName)
{
	DeviceName = DevName;
}

public String getIpAddress()
{
	return DeviceIpAddress;
}

public void setIpAddress(String IpAddress)
{
	DeviceIpAddress = IpAddress;
}

public String getSpecificTrapId()
{
	return SpecificTrapId;
}

public void setSpecificTrapId(String Str)
{
	SpecificTrapId = Str;
}
public String getEnterpriseTrapId()
{
	return EnterpriseTrapId;
}

public void setEnterpriseTrapId(String Str)
{
	EnterpriseTrapId = Str;
}

public String getGenericTrapId()
{
	return GenericTrapId;
}

public void setGenericTrapId(String Str)
{
	GenericTrapId = Str;
}

public int getServiceStatus()
{
	return ServiceStatus;
}

public void setServiceStatus(int nStatus)
{
	ServiceStatus=nStatus;
}

public String getEventDataTime()
{
return EventDataTime;
}

public void setEventDataTime(String temp)
{
EventDataTime = temp;
}

public String getHostOSType()
{
return HostOSType;
}

public void setHostOSType(String str)
{
HostOSType = str;
}

public String getHostOSVersion()
{
return HostOSVersion;
}

public void setHostOSVersion(String str)
{
HostOSVersion = str;
}

public String getHostHardwareType()
{
return HostHardwareType;
}

public void setHostHardwareType(String str)
{
HostHardwareType = str;
}


public String getSnmpOID()
{
return SnmpOID;
}

public void setSnmpOID(String str)
{
SnmpOID = str;
}

public String getHostSerialNumber()
{
return HostSerialNumber;
}

public void setHostSerialNumber(String str)
{
HostSerialNumber = str;
}

public Vector getVarBList()
{
	return VarBList;
}

public void setVarBList(Vector VBList)
{
    VarBList = VBList;
}

public String getServiceID()
{
	return ServiceID;
}

public void setServiceID(String nID)
{
	ServiceID = nID;
}

/**
 * Fills the four host fields from the DB_DeviceInfoEx row whose DeviceKey equals Key, borrowing a
 * default-database connection that the finally block releases.
 */
public void setDeviceInfo(int Key)
{
	
	String Str = "";
	ResultSet rs = null;
	Statement Stmt = null;
    Connection con = null;

    // Cleared first, so that if no row exists or the query fails, values from an earlier call do
    // not remain.
    setHostHardwareType("");
	setHostSerialNumber("");
	setHostOSType("");
	setHostOSVersion("");

	try {
        con = DatabaseManager.getDefaultDatabase().getConnection("protocol.Operation.Services.SAEventObject:96");
        Stmt = con.createStatement();
	    rs = Stmt.executeQuery("select "+
			     "ProductName, SerialNumber, OSName, OSVersion from DB_DeviceInfoEx where DeviceKey = '"+ Key + 
				 "' ;");
	    // Only the first matching row is read.
	    if (rs.next()) {

		     Str = rs.getString("ProductName");
		     // A value is kept only if it is longer than one character before trimming: "X" is
		     // dropped, while two spaces pass the check and are stored as the empty string.
		     if (Str != null && Str.length() > 1) {
		     	Str = Str.trim();
		     	setHostHardwareType(Str);
		     }
		     
		     Str = rs.getString("SerialNumber");
		     if (Str != null && Str.length() > 1) {
		     	Str = Str.trim();
		     	setHostSerialNumber(Str);
		     }
		     Str = rs.getString("OSName");
		     if (Str != null && Str.length() > 1) {
		     	Str = Str.trim();
		     	setHostOSType(Str);
		     }
		     Str = rs.getString("OSVersion");
		     if (Str != null && Str.length() > 1) {
		    	Str = Str.trim();
		     	setHostOSVersion(Str);
		     }
		 }
		 rs.close();
		 rs = null;
    	 Stmt.close();
    	 Stmt = null;			
		
	 } catch (SQLException e) {
	 } finally {	
		try {	if (rs != null) 
	         	  	rs.close();
	  		if (Stmt !=null)
	    	  	Stmt.close();
	      } catch (Exception e) {}
	      try {	if (con != null)
	 	  		DatabaseManager.getDefaultDatabase().releaseConnection(con);
	      } catch (Exception e) {}
	 }
}


/**
 * Ampersand must be replaced first; otherwise the entities added by the later replacements would
 * be escaped a second time. Example: a<b&c becomes a&lt;b&amp;c.
 */
private static String xmlEscape(String s)
{
	if (s == null)
		return null;
	return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
			.replace("\"", "&quot;").replace("'", "&apos;");
}

/**
 * Builds sibling elements, each followed by a newline, with no enclosing root; SATransmitter adds
 * the document header and tail around the result.
 */
public String XMLString()
{
		 String temp="";
	     String Str = "<TrapEnterpriseID>";
	     temp = xmlEscape(getEnterpriseTrapId());
	     // A null or empty field still produces its element, left empty: a null IP address gives
	     // <SystemIP></SystemIP>.
	     if (temp != null && temp.length() > 0) 
	    	 Str = Str+ temp;
	     Str = Str + "</TrapEnterpriseID>\n";
	     
	     Str = Str + "<TrapGenericID>";
	     temp = xmlEscape(getGenericTrapId());
	     if (temp != null && temp.length() > 0) 
	    	 Str = Str+ temp;
	     Str = Str + "</TrapGenericID>\n";

	     Str = Str + "<TrapSpecificID>";
	     temp = xmlEscape(getSpecificTrapId());
	     if (temp != null && temp.length() > 0) 
	    	 Str = Str+ temp;
	     Str = Str + "</TrapSpecificID>\n";

	     Str = Str + "<SystemIP>";
	     temp = xmlEscape(getIpAddress());
	     if (temp != null && temp.length() > 0) 
	    	 Str = Str+ temp;
	     Str = Str + "</SystemIP>\n";

	     Str = Str + "<SystemName>";
	     temp = xmlEscape(getDeviceName());
	     if (temp != null && temp.length() > 0) 
	    	 Str = Str+ temp;
	     Str = Str + "</SystemName>\n";

	     Str = Str + "<EventTimeStamp>";
	     temp = xmlEscape(getEventDataTime());
	     if (temp != null && temp.length() > 0) 
	    	 Str = Str+ temp;
	     Str = Str + "</EventTimeStamp>\n";

	     Str = Str + "<SNMPOids>";
	     int nCount = VarBList.size();
	     int i=0;
	     // Post-increment with elementAt(i-1) visits indices 0 to nCount-1; with nCount 0 the
	     // output is just <SNMPOids></SNMPOids>.
	     while (i++ < nCount) {
	    	 VarBindObject VarBObject = (VarBindObject)VarBList.elementAt(i-1);
		     // Each varbind's text is appended exactly as XMLVarBString returns it, with no
		     // xmlEscape step here.
		     Str = Str+ VarBObject.XMLVarBString();
	     }
	     Str = Str + "</SNMPOids>\n";

	     Str = Str + "<SystemNumber>";
	     temp = xmlEscape(getHostSerialNumber());
	     if (temp != null && temp.length() > 0) 
	    	 Str = Str+ temp;
	     Str = Str + "</SystemNumber>\n";

	     Str = Str + "<HostOsType>";
	     temp = xmlEscape(getHostOSType());
	     if (temp != null && temp.length() > 0) 
	    	 Str = Str+ temp;
	     Str = Str + "</HostOsType>\n";

	     Str = Str + "<ProblemSeverity>";
	     // Numeric fields are always written, so a severity that was never set appears as 0.
	     Str = Str+ Integer.toString(getNoticeSeverity());
	     Str = Str + "</ProblemSeverity>\n";

	     Str = Str + "<HostHardwareType>";
	     temp = xmlEscape(getHostHardwareType());
	     if (temp != null && temp.length() > 0) 
	    	 Str = Str+ temp;
	     Str = Str + "</HostHardwareType>\n";

	     Str = Str + "<NoticeID>";
	     Str = Str+ Integer.toString(getNoticeID());
	     Str = Str + "</NoticeID>\n";
	    
	    return Str;
} 
	
}
