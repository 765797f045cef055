package com.hp.mx.portal.security;

import com.hp.mx.dtf.MxDTFIfc;
import com.hp.mx.dtf.sshClient.MxSshClientUtils;
import com.hp.mx.html.table.MxDefaultTableSelectionModel;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.MxServerProperty;
import com.hp.mx.utilities.rmi.MxRMIUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;

/**
 * Web bean behind the SSH host key page. The table model and table width are static, so every
 * instance and every session share them; the selection model and resource bundle belong to each
 * instance and are set by initBean.
 */
public class SshKeysBean {
	/**
	 * Constants for returning and handling error codes.
	 */
	 
	public static final int NO_ERROR = 0; 
	/**
	 * Error codes returned to the page. processDetailsPost returns a count of added keys or 21
	 * rather than one of these, and delete and export report any failure as LOAD_ERROR.
	 */
	public static final int LOAD_ERROR = 1;
	public static final int DELETE_ERROR = 2;
	public static final int WRONG_PASSWORD = 3;
	public static final int STORE_PASSWORD_ERROR = 4;
	public static final int STORE_PASS_ERROR = 5;
	public static final int ERROR_COMMAND_LINE = 6;
	public static final int CHANGE_ERROR = 7;
	public static final int EXPORT_ERROR = 8;
	public static final int IMPORT_ERROR = 9;
	public static final int CSR_ERROR = 10;
	public static final int UNKNOWN_ERROR = 15;

	/**
	 * Name of the resource file that contains the strings shown by this bean
	 */
	
	private static final String TRUSTED_RES_FILE = "com/hp/mx/portal/res/TrustedCertificate";
	
	private static MxServerProperty ourMxProps = null;
	
	/**
	 * selection model of the table where the SSH keys are shown
	 */
	private MxDefaultTableSelectionModel mySelModel = null;
	/**
	 * table model of the table where the SSH keys are shown
	 */
	private static SshKeysTableModel myTableModel = null;
	/**
	 * Used for debug purpouses
	 */
	private static DebugSubsystem DebugSetting = null;
	/**
	 * Used for UI strings
	 */
	private ResourceBundle resBundle = null;
	/**
	 * width of the table with information about the SSH keys
	 */
	private static int tableWidth = 700; 
	/**
	 * Stream to print information in the JSP that is using this bean
	 */
	
	private JspWriter out = null;

	/**
	 * The locale information to get de UI strings
	 */
	
	private MxLoginBean loginBean = null;
	
	/**
	 * Initializes the debug subsystem and the server properties.
	 */
	static {
		DebugSetting = new DebugSubsystem(SshKeysBean.class, "Truststore");
		ourMxProps = new MxServerProperty();
	}

	/**
	 * Returns the unknown hosts behavior as "0" (always), "1" (firstuse) or "2" (never)
	 */
	public String getSshKeysBehavior() {
		// Used when reading the property throws, so a failed read acts like "always".
		String sshBehavior = "always";
		
		try {
			sshBehavior = ourMxProps.getProperty("MX_SSH_ADD_UNKNOWN_HOSTS", "always");
		} catch (Exception ex) {
			DebugOutput.log(DebugSetting, 10, "Exception in read of mxproperties file:" + ex);
		}
		DebugOutput.log(DebugSetting, 10, "get SSH add to known hosts: "+sshBehavior);
		if(sshBehavior.equalsIgnoreCase("always")) {
			sshBehavior="0";
		} else if(sshBehavior.equalsIgnoreCase("firstuse")) {
			sshBehavior="1";
		} else  if(sshBehavior.equalsIgnoreCase("never")) {
			sshBehavior="2";
		} else {
			// Any value that is not one of the three names falls back to "0", the same as
			// "always".
			sshBehavior="0";
		}
		return sshBehavior;
	}

	/**
	 * Stores the unknown hosts behavior and asks the DTF server to reload it
	 */
	public void setSshKeysBehavior(String value) {
		// Maps the codes back to property names; anything other than "0", "1" or "2" is stored as
		// "always". A null value throws here, before anything is written.
		if(value.equalsIgnoreCase("0")) {
			value = "always";
		} else if(value.equalsIgnoreCase("1")) {
			value = "firstuse";
		} else if(value.equalsIgnoreCase("2")) {
			value = "never";
		} else {
			value = "always";
		}

		try {
			ourMxProps.setProperty("MX_SSH_ADD_UNKNOWN_HOSTS", value);
		} catch (Exception ex) {
			DebugOutput.log(DebugSetting, 10, "Exception in write to mxproperties file:" + ex);
		}
		DebugOutput.log(DebugSetting, 10, "set SSH add to known hosts value to: "+value);
		MxDTFIfc dtfClient = null;
		// May return null when the lookup fails; the call below then throws a
		// NullPointerException, which the catch logs, so the property stays written but the server
		// is not told to reload it.
		dtfClient = getSshClientIfc();
		try {
			dtfClient.refreshSshProperty();
		} catch (Exception ex) {
			DebugOutput.log(DebugSetting, 10, "Exception in refresh of SSH keys behavior property: " + ex);
		}
	}

	/**
	  * Load the resource bundles used by SSH Keys file import UI.
	  */
	
	public void getResBundles (MxLoginBean loginBean) {
		if (resBundle == null) {
			resBundle = ResourceBundle.getBundle(TRUSTED_RES_FILE, loginBean.getLocale());
			}
		}

	/**
	 * Get a String from the resource bundle
	 */
	public String getResString(String strID) {
		String str = null;
		try {
			str = resBundle.getString(strID);
		}
		catch (MissingResourceException e) {
			// A missing key is shown with its id instead of failing the page; this also covers a
			// bundle that was never loaded only if getResBundles ran first, otherwise resBundle is
			// null and this throws.
			str = "string not found: " + strID;
		}
		return str;
	}

	/**
	 * Print a String through a JspWriter
	 */
	public void printResString (String strID, JspWriter out) {
		String str = getResString(strID);
		try {
			out.print(str);
		}
		catch (Throwable e) {
			DebugOutput.log(DebugSetting, 0, getClass().getName() + ".printResString error: " + e);
		}
	}

	/**
	 * Initialize the variables necessary for the bean.
	 */
	
	public void initBean(JspWriter out, MxLoginBean loginBean, MxDefaultTableSelectionModel selModel) {
		this.loginBean = loginBean;
		this.out = out;
		// Sets the selection model of this instance.
		mySelModel = selModel;
		getResBundles(loginBean);
		if (myTableModel == null) {
			myTableModel = new SshKeysTableModel();
		}
	}

	/**
	 * access the table model to pass through to JSP
	 */
	
	public SshKeysTableModel getTableModel(){
		return myTableModel;
	}

	/**
	 * Read SSH keys from the file input
	 */
	public int processDetailsPost(HttpServletRequest request, JspWriter out){
	    DiskFileUpload upload = new DiskFileUpload();
	    int status = 0;
	    try {
	        List items = upload.parseRequest(request);
	        Iterator i = items.iterator();
	        while (i.hasNext()){
	            FileItem item = (FileItem)i.next();
	            if( item.isFormField() ){
	            	 String name = item.getFieldName();
	                 String value = item.getString();
	                 DebugOutput.log(DebugSetting, 10, "MULTI-PART FORM DATA ( FORM ): name=" + name);
	                 request.setAttribute(name, value);
	            } else {
	                 String fieldName = item.getFieldName();
	                 String fileContents = item.getString();
	                 String fileName = item.getName();
	                 DebugOutput.log(DebugSetting, 10, "MULTI-PART FORM DATA (UPLOAD): fieldName=" + fieldName
	                                 + "\tfileName=" + fileName);
	                 // Each uploaded line is expected as "host key". Splitting on "\n" leaves a
	                 // trailing '\r' on lines from files with CRLF endings, and that character
	                 // stays at the end of the key.
	                 String[] lines = fileContents.split("\n");
	                 int firstSpace = 0;
	                 int linelen = 0;
	                 for (int j=0 ; j < lines.length; j++ ) {
	                	firstSpace = lines[j].indexOf(" "); 
	                	linelen = lines[j].length();
	                	// A line is accepted only if the host name is non-empty and more than 550
	                	// characters follow the first space. For example, a line of 600 characters
	                	// with its first space at index 20 passes (20 < 50), while one of 500
	                	// characters never does. Shorter lines are skipped silently.
	                	if (firstSpace > 0 && firstSpace < linelen - 550) {
	                		// addSshKey returns 1 or 0, so status counts the keys added across all
	                		// uploaded files.
	                		status += addSshKey(lines[j].substring(0, firstSpace),lines[j].substring(firstSpace+1));
	                	} 
	                 }
	            	} 
	            } return status;
	    } catch (Exception ex) {
	        DebugOutput.log(DebugSetting, 0, "[SshKeysBean] Error uploading file\n" + ex);
	        // 21 is the upload failure code; any exception, including one from parsing the
	        // request, ends up here.
	        return 21;
	    }
	}

	
	/** delete the selected SSH keys */
	public int delete(HttpServletRequest request, JspWriter out) {
		// Indices refer to rows of the shared table model, so it must reflect what the user saw
		// when selecting.
		int [] selRows = mySelModel.getSelectedIndices();
		try {
			for(int i=0; i < selRows.length; i++) {
				// Column 0 is visible column 0, which is the host name, since the model hides the
				// DSS column.
				DebugOutput.log(DebugSetting, 10, "deleting ssh key = "+(String)myTableModel.getValueAt(selRows[i],0));
				MxSshClientUtils.removeHostKey((String)myTableModel.getValueAt(selRows[i],0));	
			}
		} catch (Exception ex) {
			DebugOutput.log(DebugSetting, 0, "[sshKeysBean] Error removing host key \n" + ex);
			// Keys removed before the failing one stay removed; the loop does not roll back.
			return LOAD_ERROR;
		}
		return NO_ERROR;
	}

	/** 
	 * export the selected SSH keys
	 */
	
	public int export(HttpServletRequest request, JspWriter out) {
		int [] selRows = mySelModel.getSelectedIndices();
		try {
			StringBuffer outputPath = new StringBuffer(300); 
			outputPath.append(MxPathProperty.getExpandedPath("WEBAPP").toString());
			outputPath.append(File.separator);
			outputPath.append("ROOT");
			outputPath.append(File.separator);
			outputPath.append("mxportal");
			outputPath.append(File.separator);
			outputPath.append("security");
			outputPath.append(File.separator);
			outputPath.append("sshkeys.txt");
			// Always writes to the same file under the web application, so concurrent exports
			// overwrite each other. The writer is never closed, so buffered text may not reach the
			// file.
			PrintWriter exportfile = new PrintWriter(new BufferedWriter(new FileWriter(outputPath.toString())));
			for(int i=0; i < selRows.length; i++) {
				DebugOutput.log(DebugSetting, 10, "exporting ssh key = "+(String)myTableModel.getValueAt(selRows[i],0));
				// Hidden columns are read here so the DSS field is exported even though the table
				// hides it: host, type, key.
				exportfile.print((String)myTableModel.getHiddenValueAt(selRows[i],0));
				exportfile.print(" ");
				exportfile.print((String)myTableModel.getHiddenValueAt(selRows[i],1));
				exportfile.print(" ");
				exportfile.print((String)myTableModel.getHiddenValueAt(selRows[i],2));
				exportfile.println("  ");
			}
			// The result is ignored, so write errors are not reported.
			exportfile.checkError();
		} catch (Exception ex) {
			DebugOutput.log(DebugSetting, 0, "[sshKeysBean] Error exporting SSH keys \n" + ex);
			return LOAD_ERROR;
		}
		return NO_ERROR;
	}


	/**
	 * get the names for the columns of the SSH keys table
	 */
	
	public void getColumnNames(SshKeysTableModel tableModel){
	// Column order must match the row data built in refreshTableModel: host, DSS, key. The second
	// header is fixed text and sits in the column the model hides.
	tableModel.myCols.clear();
	tableModel.myCols.add(getResString("ssh.table.column1"));
	tableModel.myCols.add("DSS");
	tableModel.myCols.add(getResString("ssh.table.column2"));
    }


	/**
	 * Width for the SSH keys table in the JSP.
	 */
	
	public static int getTableWidth() {
		return tableWidth;
	}

	/**
	 * Refresh the data in the table shown to the user with the SSH 
	 * host key list
	 */
	
	public void refreshTableModel(SshKeysTableModel tableModel) {
		// Old rows are cleared first, so if listing fails the table is left empty.
		tableModel.clearData();
		tableModel.fireTableDataChanged();
		String ht  = null;
		String nodeName = null;
		String key = null;
		String dss = null;

		try {
			ht = MxSshClientUtils.listHostKey();
		} catch (Exception e) {
			DebugOutput.log(DebugSetting, 0, "[sshKeysBean] Error getting key list\n" + e);
		}
		// Output of 50 characters or fewer is treated as holding no keys.
		if(ht!=null && ht.length() > 50) {
			String[] lines = ht.split("\\n");
			int tempWidth=0;
			int i=0;
			for (i=0; i < lines.length; i++) {
				// Tokens are host, type, then the rest of the key; a key split by whitespace is
				// rejoined below with single spaces and a trailing space.
				String[] tokens=lines[i].trim().split("\\s+");
				// skip lines without 3 tokens
				if (tokens.length < 3) continue;
				Vector rowData = new Vector();
				nodeName = tokens[0];
				rowData.add(nodeName);
				dss = tokens[1];
				rowData.add(dss);
				key = "";
				for (int j=2; j < tokens.length; j++) {
					key = key+tokens[j];
					key = key+" ";
				}
				rowData.add(key);
				tableModel.addRow(rowData);
				// i counts input lines, including skipped ones, so after a skipped line the
				// reported index is ahead of the real row index.
				tableModel.fireTableRowsInserted(i, i);
				// The static width only grows: a host of 30 characters plus a key of 800 gives
				// 830, which replaces 700 and stays for all later pages.
				tempWidth = nodeName.length() + key.length();
				if (tempWidth > tableWidth){
					tableWidth = tempWidth;
				}
			}
		}

	}
	
   /** add a single SSH key */
   public int addSshKey(String hostName, String hostKey) {
       try {
    	   MxSshClientUtils.addHostKey(hostName, hostKey);
       } catch (Exception e) {
    	   DebugOutput.log(DebugSetting, 0, "[sshKeysBean] Error adding host key \n" + e);
           // Returns 1 for an added key and 0 for a failure, so callers can sum the results.
           return 0;
       }
       return 1;
   }
	
   /** obtain reference to the MX_DTF_Server */
   protected MxDTFIfc getSshClientIfc()
   {
       MxDTFIfc sshKeysServer = null;
	       
		   try {
		           // Lookup errors are swallowed, so callers must handle a null result.
		           sshKeysServer = (MxDTFIfc) MxRMIUtil.getIfc("MX_DTFServer", null, 5);
		   } catch (NotBoundException e) {
		   } catch (RemoteException e) {
		   }
	       
	       return sshKeysServer;
   }

   
   
   private static String jsString(String s)
   {
   	if (s == null) return "null";
   	StringBuffer sb = new StringBuffer(s.length() + 16);
   	for (int i = 0; i < s.length(); i++) {
   		char c = s.charAt(i);
   		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
   				|| " .,-_/:?=&%#+;@!*()~".indexOf(c) >= 0) {
   			sb.append(c);
   		} else {
   			String hex = Integer.toHexString(c);
   			sb.append("\\u");
   			for (int p = hex.length(); p < 4; p++) sb.append('0');
   			sb.append(hex);
   		}
   	}
   	return sb.toString();
   }

   public boolean showDoc(JspWriter out, String url)
   {
   	try
   	{
   		// The script is written straight to the page; false means the write threw.
   		out.print("<script>window.navigate('" + jsString(url) + "');</script>");
   		return true;
   	}
   	catch (Exception e)
   	{
   	}
   	return false;
   }
   public boolean replaceLocation(JspWriter out, String url)
   {
   	try
   	{
   		out.print("<script>location.replace('" + jsString(url) + "');</script>");
   		return true;
   	}
   	catch (Exception e)
   	{
   	}
   	return false;
   }
   public boolean showParentLocation(JspWriter out, String url)
   {
   	try
   	{
   		out.print("<script>parent.document.location='" + jsString(url) + "';</script>");
   		return true;
   	}
   	catch (Exception e)
   	{
   	}
   	return false;
   }
   public boolean alert(JspWriter out, String message)
   {
   	try
   	{
   		out.print("<script>alert('" + jsString(message) + "');</script>");
   		return true;
   	}
   	catch (Exception e)
   	{
   	}
   	return false;
   }
   public boolean requestContains (HttpServletRequest request, String param, String test)
   {
   	// Matches any of the values sent for a repeated parameter; test must be non-null.
   	String[] rp = request.getParameterValues(param);
   	if (rp == null) return false;
   	for (int i=0; i<rp.length; i++)
   		if (test.equals(rp[i]))
   			return true;
   	return false;
   }
}
