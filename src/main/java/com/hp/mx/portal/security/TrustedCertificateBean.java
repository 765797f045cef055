package com.hp.mx.portal.security;

import com.hp.mx.exceptions.MxTrustManagerException;
import com.hp.mx.html.table.MxDefaultTableSelectionModel;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.security.certificate.CertInfo;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxKeystore;
import com.hp.mx.utilities.MxPathProperty;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;

/**
 * This class contains the functionalities of the keystore query and options
 * in the JSP that shows them. 
 */
 
public class TrustedCertificateBean {

	/**
	 * Name of the resource file that contains the strings shown by this bean
	 */
	
	private static final String TRUSTED_RES_FILE = "com/hp/mx/portal/res/TrustedCertificate";
	/**
	 * selection model of the table where the certificates are shown
	 */
	private MxDefaultTableSelectionModel mySelModel = null;
	/**
	 * table model of the table where the certificates are shown
	 */
	private static TrustedCertificateTableModel myTableModel = null;
	/**
	 * Used for debug purpouses
	 */
	private static DebugSubsystem DebugSetting = null;
	/**
	 * Used for UI strings
	 */
	private ResourceBundle resBundle = null;
	/**
	 * width of the table with information about the certificates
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
	 * Initializes the debug subsystem.
	 */
	static {
		// Shares its resource bundle file with SshKeysBean, but the two classes hold separate
		// copies of it.
		DebugSetting = new DebugSubsystem(TrustedCertificateBean.class, "Keystore");
	}

	protected List trustedList = new Vector();
	
	
	/**
	  * Load the resource bundles used by certificate import UI.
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
		mySelModel = selModel;
		getResBundles(loginBean);
		
		if (myTableModel == null) {
			myTableModel = new TrustedCertificateTableModel();
		}
	}

	/**
	 * access the table model to pass through to JSP
	 */
	
	public TrustedCertificateTableModel getTableModel(){
		return myTableModel;
	}
	

	/**
	 * Read an uploaded certificate, save it and import it into the truststore
	 */
	public int processDetailsPost(HttpServletRequest request, JspWriter out)
	throws MxTrustManagerException {
			DiskFileUpload upload = new DiskFileUpload();
			int status = 0;
			try {
			List items = upload.parseRequest(request);
			Iterator i = items.iterator();
			while (i.hasNext()) {
			FileItem item = (FileItem)i.next();
			if( item.isFormField() ){
			String name = item.getFieldName();
			String value = item.getString();
			DebugOutput.log(DebugSetting, 10, "MULTI-PART FORM DATA ( FORM ): name=" +
			name);
			request.setAttribute(name, value);
			} else {
			String fieldName = item.getFieldName();
			String fileContents = item.getString();
			String fileName = item.getName();
			DebugOutput.log(DebugSetting, 10, "MULTI-PART FORM DATA (UPLOAD): fieldName=" +
			fieldName
			+ "\tfileName=" + fileName);
			// Only the result for the last uploaded file is kept; earlier files are still saved,
			// but a failure in one of them is overwritten by a later success.
			status = processSaveFile(fileContents);
			} }
			} catch (FileUploadException ex) {
				DebugOutput.log(DebugSetting, 0, "[TrustedCertificateBean] Error uploading file\n" +
				ex);
				// A failure to parse the upload returns 21; every other failure after this point
				// is thrown.
				return 21;
			}
			if(status == 0){
				// Imports whatever processSaveFile last wrote to the fixed file.
				int retstat = MxKeystore.xeKey.importCert();
				if(retstat == 0)
					return retstat;
				else
					throw new MxTrustManagerException("Error Importing Cert", "tcert.error.invalidcertformat", status, 
					"filetoimport");
			}
			else
				throw new MxTrustManagerException("Error Importing Cert", "tcert.error.invalidcertformat", status, 
				"filetoimport");
			}

	private int processSaveFile(String fileContents){
		if(fileContents== null){
			DebugOutput.log(DebugSetting, 10, "Imported Certificate does not contain data.");
			// Codes 29, 22, 23 and 24 reach the caller only as the status inside the thrown
			// exception.
			return 29; //no certificate data to import
		}
		try{
			final CertificateFactory cf = CertificateFactory.getInstance("X.509");
			// Uses the platform default charset, so PEM text works while binary DER content may
			// not survive the String round trip.
			ByteArrayInputStream bais = new ByteArrayInputStream(fileContents.getBytes());
			BufferedInputStream bis = new BufferedInputStream(bais, 8192);
			final Certificate iCert = cf.generateCertificate(bis);
			if(iCert == null){
				DebugOutput.log(DebugSetting, 10, "Invalid Certificate format.");
				return 22;//invalid certificate
			}

		}
		catch (Exception e) 
		{
		    DebugOutput.log(DebugSetting, 10,"save file failed." + e);
		    return 23; //unable to verify cert imported
		}
		// The certificate is parsed only to validate it; the original text is what gets saved.
		return saveFileData(fileContents);  
	}

	private int saveFileData(String contents){
		try{
			StringBuffer outputPath = new StringBuffer(300); 
			outputPath.append(MxPathProperty.getExpandedPath("WEBAPP").toString());
			outputPath.append("/ROOT");
			outputPath.append("/mxportal");
			outputPath.append("/");
			// This produces a double slash, which file paths accept.
			outputPath.append("/security");
			outputPath.append("/imptrst.der");
		
			File file = new File(outputPath.toString());
			MxKeystore.xeKey.saveCert(contents, file);
			return 0;
		}
		catch (Exception ex) 
		{
		    DebugOutput.log(DebugSetting, 0,"Error saving certificate file" + ex);
		    return 24; //import failed
		}
	}
	
	/**
	 * delete the selected certificates from the truststore
	 */
	public int delete(HttpServletRequest request, JspWriter out) {
		int [] selRows = mySelModel.getSelectedIndices();
		try {
			for(int i=0; i < selRows.length; i++) {
				DebugOutput.log(DebugSetting, 10, "deleting trusted cert with alias = "+(String)myTableModel.getHiddenValueAt(selRows[i],0));
				MxKeystore.xeKey.deleteCert((String)myTableModel.getHiddenValueAt(selRows[i],0));
			}
		} catch (Exception ex) {
			return 1;
		}

		return 0;
	}

	/** 
	 * export the selected certificate
	 */
	
	public int export(HttpServletRequest request, JspWriter out) {
		int [] selRows = mySelModel.getSelectedIndices();
		try {
			// Exports exactly one certificate. When nothing is selected, selRows[0] throws and the
			// method returns 1 as well.
			if(selRows.length > 1 ){
				return 1;
			}
			DebugOutput.log(DebugSetting, 10, "exporting trusted cert with alias = "+(String)myTableModel.getHiddenValueAt(selRows[0],0));
			MxKeystore.xeKey.exportCert((String)myTableModel.getHiddenValueAt(selRows[0],0));
		} catch (Exception ex) {
			return 1;
		}
		return 0;
	}


	/**
	 * get the names for the columns of the trusted certificate table
	 */
	
	public void getColumnNames(TrustedCertificateTableModel tableModel){
	tableModel.myCols.clear();
	// The alias comes first and is the column the model hides, and its order must match the row
	// data in refreshTableModel.
	tableModel.myCols.add("alias");
	tableModel.myCols.add(getResString("tcert.table.column1"));
	tableModel.myCols.add(getResString("tcert.table.column2"));
	tableModel.myCols.add(getResString("tcert.table.column3"));
	tableModel.myCols.add(getResString("tcert.table.column4"));
	}


	/**
	 * Width for the trusted certificate table in the JSP.
	 */
	
	public static int getTableWidth() {
		return tableWidth;
	}

	/**
	 * Refresh the data in the table shown to the user with the trusted 
	 * certificate list
	 */
	
	public void refreshTableModel(TrustedCertificateTableModel tableModel) {
		tableModel.clearData();
		tableModel.fireTableDataChanged();
		Vector v=null;
		try {
			// A failure here leaves the table empty with no log entry.
			v = MxKeystore.xeKey.getTrustedCertList();
		} catch(Exception e) {
		}
		if(v!=null) {
			Enumeration e = v.elements();
			int tempWidth=0;
			int i = 0;
			while (e.hasMoreElements()) {
				Vector rowData = new Vector();
				CertInfo curCert = (CertInfo) e.nextElement();
				rowData.add(curCert.getAlias());
				rowData.add(curCert.getIssuedTo());
				rowData.add(curCert.getIssuedBy());
				rowData.add(curCert.getValidStartDate());
				rowData.add(curCert.getExpirationDate());
				tableModel.addRow(rowData);
				// i++ runs after i is passed as the first argument, so both arguments get the same
				// index.
				tableModel.fireTableRowsInserted(i, i++);
				// Every field must be non-null, or this throws and ends the refresh partway
				// through.
				tempWidth = curCert.getAlias().length() + curCert.getIssuedTo().length() +  curCert.getIssuedBy().length() + curCert.getValidStartDate().length() +  curCert.getExpirationDate().length();
				if( tempWidth > tableWidth){
					tableWidth = tempWidth;
				}
			}
		}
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
   	String[] rp = request.getParameterValues(param);
   	if (rp == null) return false;
   	for (int i=0; i<rp.length; i++)
   		if (test.equals(rp[i]))
   			return true;
   	return false;
   }

}
