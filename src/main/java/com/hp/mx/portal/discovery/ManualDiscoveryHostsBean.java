/*
 * Backs the JSP pages that manage hosts-format discovery files kept in the "hosts" directory under
 * the DISCOVERY path. It lists those files in a one-column table model and shows a file's text
 * escaped into the page. The text can also come from a blank template, a listing built from the
 * node database, or an uploaded file. It saves new or edited files after validating them, deletes
 * selected files, and submits each host in a selected file for discovery. initialize must run
 * first because it stores the selection model and builds the table model that every
 * selection-based method reads. A details POST goes through processMultiPartFormData, which copies
 * form fields and uploaded text into request attributes that the later steps read.
 */
package com.hp.mx.portal.discovery;

import com.hp.mx.cli.utilities.MxIdentifyUtility;
import com.hp.mx.core.client.DiscoveryClient;
import com.hp.mx.core.client.MxAuthClient;
import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.client.MxToolClient;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.tools.discovery.components.HostsFormattedFile;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.html.table.MxDefaultTableSelectionModel;
import com.hp.mx.nodesecurity.MxNodeSecurityHandler;
import com.hp.mx.portal.ui.MxBean;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;

public class ManualDiscoveryHostsBean extends MxBean {
	private static final DebugSubsystem myDebug = new DebugSubsystem(ManualDiscoveryHostsBean.class);
	
	/**
	 * Resource name handed to the inherited initialize together with the login bean; the
	 * getResourceString keys below are looked up through the base bean set up that way.
	 */
	public static final String RES_FILE = "ManualDiscovery";

	/**
	 * Filled from the login bean in initialize only while still null, so once set they are kept
	 * across later initialize calls.
	 */
	private MxToolClient myToolClient;
	private MxNodeClient myNodeClient;
	private MxAuthClient myAuthClient;
	
	/**
	 * Built once in initialize and null before that. It holds one row per hosts file, and column 0
	 * is the file name that readFileData, deleteFile and addSystemsFromHostsFile append to
	 * "hosts/" to rebuild the path.
	 */
	private ManaulDiscoveryHostsFilesTableModel myTableModel = null;
	/**
	 * Replaced on every initialize call. Its selected indices are row positions in myTableModel,
	 * so they only point at the right files while the rows match the list the user selected from.
	 */
	private MxDefaultTableSelectionModel mySelModel = null;

	public AbstractTableModel getTableModel() {
		return myTableModel;
	}

	/**
	 * Sets up the base bean first, then fetches any client that is still null and stores the
	 * selection model. Any Throwable raised here is logged and not rethrown, so a failing getter
	 * leaves its field null for the later methods.
	 */
	public boolean initialize(MxLoginBean loginBean, MxDefaultTableSelectionModel selModel) {
		final String METHOD_NAME = new StringBuilder("[ManualDiscoveryHostsBean] ").append("initialize()").toString();
		myDebug.enter(METHOD_NAME);

		boolean retval = false;

		initialize(loginBean, RES_FILE);

		try {
			if (myToolClient == null) {
				myToolClient = myLoginBean.getToolClient();
			}
			if (myNodeClient == null) {
				myNodeClient = myLoginBean.getNodeClient();
			}
			if (myAuthClient == null) {
				myAuthClient = myLoginBean.getAuthClient();
			}

			mySelModel = selModel;

			// Column headers are set only when the model is first created; setColumnNames clears
			// the column list before adding, so a repeat call would also leave exactly one header.
			if (myTableModel == null) {
				myTableModel = new ManaulDiscoveryHostsFilesTableModel();
				setColumnNames();
			}
		}
		catch(Throwable e) {
			myDebug.log(10, "Failed to get all Controllers/Clients: "+e);
			myDebug.exception(e);
		}

		myDebug.exit(METHOD_NAME);
		return (retval);
	}
	
	/**
	 * Writes a bold heading, using the single or multiple label according to the message count,
	 * and then the inherited message list. An IOException from the heading is ignored and the list
	 * is still written.
	 */
	public void displayErrorMessages(JspWriter out)
	{
		if (hasErrorMessages())
		{
			try 
			{
				out.print("<div class=\"errorTextBold\">");
				if (errorMessageList.size() == 1)
					out.print(getResourceString("mdHosts.error.label.single"));
				else
					out.println(getResourceString("mdHosts.error.label.multiple") + ":<BR>");

				out.println(":</div>");
			}
			catch (IOException ex) {}
			
			displayErrorMessagesInHtml(out);
		}
	}


	public void setColumnNames() {
		myTableModel.getCols().clear();
	    myTableModel.addCol(getResourceString("mdHosts.list.hfName"));
	}

	/**
	 * Rebuilds the rows from the directory listing: clearData, one single-cell row per name from
	 * loadIdentifiers, then fireTableDataChanged so the page's view of the model picks up the new
	 * rows.
	 */
	public void setFileList() {
		myTableModel.clearData();

		List curFileList = loadIdentifiers();

		for(Iterator iter = curFileList.iterator(); iter.hasNext(); ) {
			String fileName = (String)iter.next();

			List curRow = new ArrayList();
			curRow.add(fileName);
			myTableModel.addRow(curRow);
		}

		myTableModel.fireTableDataChanged();
	}

	/**
	 * Chooses the name shown on the details page. On a POST it returns the "fileName" attribute
	 * that processMultiPartFormData set, which is null if the form had no such field. A GET with
	 * newTemplate gives an empty name. Otherwise exactly one selected row gives that row's name,
	 * while zero or several selected rows return the literal "setFileName".
	 */
	public String getFileName(HttpServletRequest request) {
		if (request.getMethod().equals("POST"))
		{
			return (String)request.getAttribute("fileName");
		}

		if (request.getParameter("newTemplate") != null)
			return "";

		int[] selRows = mySelModel.getSelectedIndices();

		if (selRows.length != 1)
			return "setFileName";

		int rowPos = selRows[0];
		return (String)myTableModel.getValueAt(rowPos, 0);
	}

	/**
	 * Chooses the content source by the first request parameter present, in the order newTemplate,
	 * loadFromCMS, uploadFile, saveIt. When none of them is present, the selected file is read
	 * from disk. Each branch writes its text straight into out.
	 */
	public void getFileContents(HttpServletRequest request, HttpServletResponse reply, JspWriter out) {

		if (request.getParameter("newTemplate") != null) {
			try {
				// Every template line starts with '#', so the template only shows the expected
				// layout: title and author headers, type directives, and address, DNS name, alias
				// rows.
				out.println("# Title:\t[title here]");
				out.println("# Author:\t[author here]");
				out.println("");
				out.println("# Example:");
				out.println("##$IMXE_DEFAULT: Type = server");
				out.println("# 1.1.1.1    myServer1.mysite.com     myServer1");
				out.println("# 1.1.1.2    myServer2.mysite.com     myServer2");
				out.println("#");
				out.println("##$IMXE_DEFAULT: Type = desktop");
				out.println("# 1.1.1.3    myClient1.mysite.com     myClient1");
				out.println("# 1.1.1.4    myClient2.mysite.com     myClient2");
			} 
			catch (IOException ex) {
				addErrorMessage(getResourceString("mdHosts.error.loadNew"));
				myDebug.log(10, "[ManualDiscoveryHostsBean] " + getResourceString("mdHosts.error.loadNew") + "\n" + ex);
				myDebug.exception(ex);
			}
		}
		else if (request.getParameter("loadFromCMS") != null) {
			//load from the CMS database
			generateHostsContentFromCms(request, out);
		}
		else if (request.getParameter("uploadFile") != null) {
			//load from client
			generateHostsContentFromClient(request, out);
		}
		else if (request.getParameter("saveIt") != null) {
			//contains the contents of the file prepared for saving
			GetFileContentsFromRequest(request, out);
		}
		else {
			//load the selection
			readFileData(request, reply, out);
		}
	}

	/**
	 * Streams the single selected file into out in chunks of 4096 chars, escaping each chunk.
	 * Escaping per chunk is sound because escapeHtml maps each character on its own, so a chunk
	 * boundary cannot split an entity. With zero or several selected rows, the message text is
	 * written into the page instead of being added to the error list.
	 */
	public void readFileData(HttpServletRequest request, HttpServletResponse reply, JspWriter out) {
		try {
			int[] selRows = mySelModel.getSelectedIndices();

			if (selRows.length != 1) {
				out.print(getResourceString("mdHosts.error.noFileSelection"));
				return;
			}

			int rowPos = selRows[0];

			out.flush();

			BufferedReader inreader = null;

			try {
				// Same path construction as the other file methods: DISCOVERY path plus "hosts/"
				// plus the name from column 0 of the selected row.
				File mdHostsFile = MxPathProperty.getExpandedFilePath("DISCOVERY", "hosts/" + myTableModel.getValueAt(rowPos, 0));

				inreader = new BufferedReader(new FileReader(mdHostsFile));

				char[] buf = new char[4096];
				int bytesRead;
				while ((bytesRead = inreader.read(buf)) != -1) {
					out.write(escapeHtml(new String(buf, 0, bytesRead)));
				}
			} 
			catch (Exception ex) {
				myDebug.exception(ex);
			} 
			finally {
				if (inreader != null)
				{
					inreader.close();
				}
			}
		}
		catch (IOException ex) {
			addErrorMessage(getResourceString("mdHosts.error.readFileData"));
			myDebug.log(10, "[ManualDiscoveryHostsBean] " + getResourceString("mdHosts.error.readFileData") + "\n" + ex);
			myDebug.exception(ex);
		}
	}

	/**
	 * Handles the details form POST. The multipart parse must come first, because the save path
	 * reads the fileName and fileContents attributes it sets. loadNow and newOrEdit are read as
	 * request parameters, not as those attributes.
	 */
	public void processDetailsPost(HttpServletRequest request, JspWriter out) {
		processMultiPartFormData(request, out);
		
		// With loadNow the method returns before saving and before the redirect script, so the
		// page can render the freshly loaded content.
		if(request.getParameter("loadNow") != null) {
			return;
		}
		else if (hasErrorMessages()) {
			return;
		}
		else {
			// "edit" saves over an existing file, and any other non-null value is saved as a new
			// file. A null value saves nothing, but the redirect below is still written when there
			// are no errors.
			String newOrEdit = request.getParameter("newOrEdit");
			
			if (newOrEdit != null) {
				if (newOrEdit.equals("edit"))
				{
					processSaveFile(request, out, false);	
				}
				else
				{
					processSaveFile(request, out, true);
				}
			}
		}

		// With no errors, a script sets the parent frame to manualDiscoveryHost.jsp so the list
		// page reloads. With errors nothing is written, so the current page can show them through
		// displayErrorMessages.
		if (!hasErrorMessages()) {
			try {
				out.print("<script language=\"JavaScript\" type=\"text/javascript\">");
				out.print("parent.location.href=\"manualDiscoveryHost.jsp\"");
				out.print("</script> ");
			}
			catch (IOException ex) {
				addErrorMessage(getResourceString("mdHosts.error.postProcessing"));
				myDebug.log(10, "[ManualDiscoveryHostsBean] " + getResourceString("mdHosts.error.postProcessing") + "\n" + ex);
				myDebug.exception(ex);
			}
		}
	}

	/**
	 * Returns "checked" when the attribute equals test ignoring case, for example attribute
	 * "Client" with test "client"; a missing attribute gives "". getSelectedStateFromAttributes
	 * below does the same for "selected".
	 */
	public String getCheckStateFromAttributes(HttpServletRequest request, String param, String test) {
		final String val = (String)request.getAttribute(param);

		if ((val != null) && (val.equalsIgnoreCase(test)))
		{
			return "checked";
		}
		return "";
	}

	public String getSelectedStateFromAttributes(HttpServletRequest request, String param, String test) {
		final String val = (String)request.getAttribute(param);

		if ((val != null) && (val.equalsIgnoreCase(test)))
		{
			return "selected";
		}
		return "";
	}
	
	/**
	 * Checks run in order, and each one runs only if the earlier ones passed. First a name that is
	 * not blank after trimming ("   " fails), then non-empty contents, then validateFile for the
	 * name pattern and existence. Last comes the parse check in isValidHostFile. Because of the &&
	 * short-circuit, isValidHostFile, and with it the temporary file write, is skipped when any
	 * error message is already present.
	 */
	private void processSaveFile(HttpServletRequest request, JspWriter out, boolean isNewFile) {
		final String fileName = (String)request.getAttribute("fileName");
		final String contents = (String)request.getAttribute("fileContents");
		
		String err = null;

		if (fileName == null || fileName.length() == 0 || fileName.trim().length() == 0) {
			addErrorMessage(getResourceString("mdHosts.error.noFileName"));
		}
		else if (contents == null || contents.length() == 0) {
			addErrorMessage(getResourceString("mdHosts.error.noContents"));
		}
		else {
			validateFile(fileName, isNewFile);
			
			if (!hasErrorMessages() && isValidHostFile(contents))
			{
				saveFileData(request, out, isNewFile, fileName, contents);
			}
		}
	}

	/**
	 * Deletes the file for each selected row if it still exists. With nothing selected it adds a
	 * message and the loop runs zero times. The rows are not removed here; setFileList has to run
	 * again before the table matches the directory.
	 */
	public void deleteFile(HttpServletRequest request, JspWriter out) {
		final int[] selRows = mySelModel.getSelectedIndices();

		if (selRows.length < 1) {
			addErrorMessage(getResourceString("mdHosts.error.noFileSelection"));
		}

		try {
			for (int i = 0; i < selRows.length; i ++) {
				File mdHostsFile = MxPathProperty.getExpandedFilePath("DISCOVERY", "hosts/" + myTableModel.getValueAt(selRows[i], 0));
				if(mdHostsFile.exists()) {
					mdHostsFile.delete();
				}
			}
		}
		catch(Exception ex) {
			addErrorMessage(getResourceString("mdHosts.error.cannotDelete"));
		}
	}

	/**
	 * Writes the contents to hosts/curFileName. The existence checks repeat validateFile's tests
	 * against the file as it is now. The messages they add do not prevent the write that follows.
	 */
	private void saveFileData(HttpServletRequest request, JspWriter out, boolean newFile, String curFileName, String contents) {
		try
		{
			BufferedWriter outwriter = null;
			try
			{
				File mdHostsFile = MxPathProperty.getExpandedFilePath("DISCOVERY", "hosts/" + curFileName);
				try
				{
					if(mdHostsFile.exists())
					{
						if(newFile)
						{
							addErrorMessage(getResourceString("mdHosts.error.alreadyExists"));
						}
					}
					else
					{
						if(!newFile)
						{
							addErrorMessage(getResourceString("mdHosts.error.fileRemoved"));
						}
						else
						{
							mdHostsFile.createNewFile();						
						}
					}
				}
				catch(Exception ex)
				{
					myDebug.exception(ex);
				}
				
				// Opening the FileWriter creates the file if it is absent and truncates it
				// otherwise, so the saved text fully replaces the old text.
				outwriter = new BufferedWriter(new FileWriter(mdHostsFile));

				outwriter.write(contents);
			}
			catch(Exception ex)
			{
				addErrorMessage(getResourceString("mdHosts.error.saveFileData"));
				myDebug.exception(ex);
			}
			finally
			{
				// Closing flushes the buffered text; an IOException from close is caught by the
				// outer handler and reported as a save failure.
				if(outwriter != null)
					outwriter.close();
			}
		}
		catch(IOException ex)
		{
			addErrorMessage(getResourceString("mdHosts.error.saveFileData"));
			myDebug.log(10, "[ManualDiscoveryHostsBean] "+ getResourceString("mdHosts.error.saveFileData") + "\n" + ex);
			myDebug.exception(ex);
		}
	}
	
	/**
	 * Clears earlier messages, then requires exactly one selected file, which is parsed with
	 * HostsFormattedFile in the login bean's locale. Each device, stepped through with getFirst
	 * and getNext, is submitted by addSingleSystemFromHostsFile. A host that fails adds its own
	 * message, and the loop goes on to the next one.
	 */
	public void addSystemsFromHostsFile() {
		clearAllErrorMessages();
		final int[] selRows = mySelModel.getSelectedIndices();
		
		if (selRows.length == 1) 
		{
			try {
				File mdHostsFile = MxPathProperty.getExpandedFilePath("DISCOVERY", "hosts/" + myTableModel.getValueAt(selRows[0], 0));

				if (mdHostsFile.exists()) {
					HostsFormattedFile hff = new HostsFormattedFile(myLoginBean.getLocale());
					boolean validHostsFile = hff.importFile(mdHostsFile.getAbsolutePath());
					// The parsed data is dumped only when the debug check for level 20 passes.
					if (myDebug.check(20)) {
						hff.dump();
					}
					
					if (validHostsFile)
					{
						// getFirst returns false when there is no device, so a valid file that
						// holds no hosts adds nothing and reports nothing.
						for (boolean anotherDevice = hff.getFirst(); anotherDevice; anotherDevice = hff.getNext()) {
							addSingleSystemFromHostsFile(hff);
						}
					}
					else {
						addErrorMessage(getResourceString("mdHosts.error.parsing") + " [" + hff.getErrorString() + "]");
						myDebug.log(10, "[ManualDiscoveryHostsBean] "+ getResourceString("mdHosts.error.parsing"));
						myDebug.log(10, "[ManualDiscoveryHostsBean] "+ "Problem/Content: " + hff.getErrorString());
					}
					hff = null;
				}
				else {
					addErrorMessage(getResourceString("mdHosts.error.fileRemoved"));
					myDebug.log(10, "[ManualDiscoveryHostsBean] "+ getResourceString("mdHosts.error.fileRemoved"));
				}
			}
			catch(Exception ex) {
				addErrorMessage(getResourceString("mdHosts.error.fileRemoved"));
				myDebug.log(10, "[ManualDiscoveryHostsBean] "+ getResourceString("mdHosts.error.fileRemoved"));
			}
		}
		else if (selRows.length > 1)
		{
			addErrorMessage(getResourceString("mdHosts.error.addSystems.multipleFilesSelected"));
			myDebug.log(10, "[ManualDiscoveryHostsBean] "+ getResourceString("mdHosts.error.addSystems.multipleFilesSelected"));					
		}
		else if (selRows.length == 0)
		{
			addErrorMessage(getResourceString("mdHosts.error.addSystems.noFilesSelected"));
			myDebug.log(10, "[ManualDiscoveryHostsBean] "+ getResourceString("mdHosts.error.addSystems.noFilesSelected"));					
		}
	}
	
	/**
	 * Writes the contents to "tempHostsFile4" plus the user id in the hosts directory, so each
	 * user gets a separate temporary file. The File is returned whenever the path resolved, even
	 * if writing failed, since those failures are only logged. While the file exists it also shows
	 * up in loadIdentifiers' listing, which is why isValidHostFile deletes it afterwards.
	 */
	private File saveTempFileData(String contents)
	{
		File mdHostsFile = null;
		
		try
		{
			BufferedWriter outwriter = null;
			
			try
			{
				MxUser myUser = myLoginBean.getMxUser();
				mdHostsFile = MxPathProperty.getExpandedFilePath("DISCOVERY", "hosts/tempHostsFile4"+myUser.getUserId());
				try
				{
					// Whichever branch runs, the FileWriter below recreates the file with only the
					// new contents.
					if(mdHostsFile.exists())
					{
						mdHostsFile.delete();
					}
					else
					{
						mdHostsFile.createNewFile();						
					}
				}
				catch(Exception ex)
				{
					myDebug.exception(ex);
				}
				
				outwriter = new BufferedWriter(new FileWriter(mdHostsFile));
				outwriter.write(contents);
			}
			catch(Exception ex)
			{
				myDebug.exception(ex);
			}
			finally
			{
				if(outwriter != null)
					outwriter.close();
			}
		}
		catch(IOException ex)
		{
			addErrorMessage(getResourceString("mdHosts.error.saveFileData"));
			myDebug.log(10, "[ManualDiscoveryHostsBean] "+ getResourceString("mdHosts.error.saveFileData") + "\n" + ex);
			myDebug.exception(ex);
		}
		
		return (mdHostsFile);
	}
	
	/**
	 * Echoes the fileContents attribute from the multipart form back into the editor, escaped, so
	 * the user's text survives a failed save. A missing attribute makes escapeHtml return null,
	 * and JspWriter prints "null".
	 */
	private void GetFileContentsFromRequest(HttpServletRequest request, JspWriter out)
	{
		try {
			out.println(escapeHtml((String)request.getAttribute("fileContents")));
		}
		catch (IOException ex) {
			addErrorMessage(getResourceString("mdHosts.error.loadFromRequest"));
			myDebug.log(10, "[ManualDiscoveryHostsBean] " + getResourceString("mdHosts.error.loadFromRequest") + "\n" + ex);
			myDebug.exception(ex);
		}
	}

	/**
	 * Collects the names of every entry in DISCOVERY/hosts, including any subdirectories, creating
	 * the directory first if it is missing. listFiles returns null when the path is not a readable
	 * directory, and that leaves the list empty. Errors are logged and the names gathered so far
	 * are returned. The order is whatever listFiles gives.
	 */
	private List loadIdentifiers() {
		ArrayList hostsFileList = new ArrayList();

		try {
			File hostsFilesDir = MxPathProperty.getExpandedFilePath("DISCOVERY", "hosts");
			if (hostsFilesDir != null && !hostsFilesDir.exists()) {
				hostsFilesDir.mkdirs();
			}

			myDebug.log(10, "Loading hosts file list from " + hostsFilesDir.getAbsolutePath());

			File[] xmlFiles = hostsFilesDir.listFiles();
			if (xmlFiles != null) {
				for (int i = 0; i < xmlFiles.length; i++) {
					hostsFileList.add(xmlFiles[i].getName());
				}
			}
		}
		catch(Exception ioe) {
			myDebug.log(10, "Error loading hosts file list" + ioe);
			myDebug.exception(ioe);
		}
		
        return hostsFileList;
	}

	private void validateFile(String fileName, boolean isNewFile)
	{
		// String.matches needs the whole name to match, so despite the lazy quantifier every
		// character must be in the class. For example "lab_hosts 2" passes, while "hosts.txt" and
		// "../x" fail. A new file must not exist yet, and an edited file must still exist.
		if (fileName != null && fileName.matches("[A-Za-z0-9-_ ]+?"))
		{
			try 
			{
				File hostsFile = MxPathProperty.getExpandedFilePath("DISCOVERY", "hosts/" + fileName);
				if (hostsFile.exists()) {
					if (isNewFile)
					{
						addErrorMessage(getResourceString("mdHosts.error.alreadyExists"));
					}
				}
				else {
					if (!isNewFile)
					{
						addErrorMessage(getResourceString("mdHosts.error.fileRemoved"));
					}
				}
			}
			catch (Exception ex)
			{
				myDebug.exception(ex);
			}
		}
		else
		{
			addErrorMessage(getResourceString("mdHosts.error.invFileName"));
		}
	}
	
	/**
	 * Builds hosts-format text from the nodes visible to the session user, sorted by sortNodeList.
	 * A header carries the title, sort label, current date and user name. Then each IP address of
	 * each node gets a directive line, an SNMP line for SNMP-enabled nodes, and an address row. A
	 * node with two addresses therefore yields two blocks with the same flags. If the nodes cannot
	 * be retrieved or sorted, a message is added and nothing is written.
	 */
	private void generateHostsContentFromCms(HttpServletRequest request, JspWriter out)
	{
		List cmsSystems = null;
		MxUser myUser = myLoginBean.getMxUser();
		
		String sortOrder = "";
		
		try {
			cmsSystems = myNodeClient.getNodesForSessionUser();
			sortOrder = sortNodeList(request, cmsSystems);
		}
		catch (Throwable e) {
			addErrorMessage(getResourceString("mdHosts.error.loadFromCms.retrieve"));
			myDebug.log(10, "[ManualDiscoveryHostsBean] Error!  Failed to get the list of systems from CMS\n" + e);
			e.printStackTrace();
			
			return;
		}
		
		StringBuffer hostsFileText = new StringBuffer();
		
		hostsFileText.append("# Title:\tDevices in database\r\n");
		hostsFileText.append("# Sorted by:\t");
		hostsFileText.append(sortOrder);
		hostsFileText.append("\r\n");
		hostsFileText.append("# Date:\t\t");
		hostsFileText.append(new Date());
		hostsFileText.append("\r\n");
		hostsFileText.append("# Author:\t");
		hostsFileText.append(myUser.getName().toString());
		hostsFileText.append("\r\n\r\n");
		
		for (Iterator i = cmsSystems.iterator(); i.hasNext(); ) {
			MxNode nodeInList = (MxNode)i.next();

			MxNode deviceInList = null;
			try {
				// Each node is fetched again by its GUID key from the default controller to read
				// its device details. If any lookup throws, the whole listing is abandoned and
				// nothing reaches out.
				deviceInList = MxNodeController.getDefaultControllerNoEx().getNodeByKey(nodeInList.getGUID().getKey());	
			}
			catch (Exception ex1) {
				addErrorMessage(getResourceString("mdHosts.error.loadFromCms.conversion"));
				myDebug.log(10, getResourceString("mdHosts.error.loadFromCms.conversion") + nodeInList.getNameString());
				return;
			}
			
			String aliasName = deviceInList.getDeviceName();
			// Protocol support becomes 0 or 1 in the directive; a node that supports only SNMP
			// gives "DMI=0 HTTP=0 SNMP=1".
			int nSnmpEnabled = 0;
			if (deviceInList.getIsProtocolSupported(MgmtProtoType_t.SNMP_PROTO)) {
				nSnmpEnabled = 1;
			}
			int nDmiEnabled = 0;
			if (deviceInList.getIsProtocolSupported(MgmtProtoType_t.DMI_PROTO)) {
				nDmiEnabled = 1;
			}
			
			int nHttpEnabled = 0;
			if (deviceInList.getIsProtocolSupported(MgmtProtoType_t.HTTP_PROTO)) {
				nHttpEnabled = 1;
			}
			
			String prodType = deviceInList.getDeviceType();
			String dnsName = deviceInList.getHostName();
			
			final int numIps = deviceInList.getIPAddressCount();
			
			for (int ipIndex = 0; ipIndex < numIps; ipIndex ++) {
				String address = deviceInList.getIPAddress(ipIndex);
			
				hostsFileText.append("#$IMXE: TYPE=\"");
				hostsFileText.append(prodType);
				hostsFileText.append("\" DMI=");
				hostsFileText.append(nDmiEnabled);
				hostsFileText.append(" HTTP=");
				hostsFileText.append(nHttpEnabled);
				hostsFileText.append(" SNMP=");
				hostsFileText.append(nSnmpEnabled);
				hostsFileText.append("\r\n");
			
				// The second directive line, written only for SNMP-enabled nodes, carries the
				// timeout, retry count and the monitor and control community strings.
				if (nSnmpEnabled == 1) {
					int nSnmpTimeout = deviceInList.getSnmpTimeOut();
					int nSnmpRetries = deviceInList.getSnmpRetry();
					String monitor = MxNodeSecurityHandler.getSnmpMonitorCommunityString(deviceInList);
					String control = MxNodeSecurityHandler.getSnmpControlCommunityString(deviceInList);
				
					hostsFileText.append("#$IMXE: SNMP_TIM=");
					hostsFileText.append(nSnmpTimeout);
					hostsFileText.append(" SNMP_RET=");
					hostsFileText.append(nSnmpRetries);
					hostsFileText.append(" SNMP_MON=");
					hostsFileText.append(monitor);
					hostsFileText.append(" SNMP_CON=");
					hostsFileText.append(control);
					hostsFileText.append("\r\n");
				}
			
				//Lastly, print out the actual hosts file info
				hostsFileText.append(address);
				// Address, DNS name and alias are separated by four spaces, and a blank line
				// follows each block.
				hostsFileText.append("    ");
				hostsFileText.append(dnsName);
				hostsFileText.append("    ");
				hostsFileText.append(aliasName);
				hostsFileText.append("\r\n\r\n");
			}
		}
		
		try {
			out.println(escapeHtml(hostsFileText.toString()));
		} 
		catch (IOException ex) {
			addErrorMessage(getResourceString("mdHosts.error.loadFromCms.generate"));
			myDebug.log(10, "[ManualDiscoveryHostsBean] " + getResourceString("mdHosts.error.loadFromCms.generate") + "\n" + ex);
			myDebug.exception(ex);
		}
	}
	
	/**
	 * Sorts the list in place according to the "cmsSort" attribute, compared ignoring case, and
	 * returns the label used in the header. An unrecognised value leaves the order unchanged and
	 * returns "". A missing attribute throws NullPointerException, which the caller catches as a
	 * retrieval failure.
	 */
	private String sortNodeList(HttpServletRequest request, List cmsSystems) {
		String sortOrder = "";
		
		if (((String)request.getAttribute("cmsSort")).equalsIgnoreCase("sortByName")) {
			Collections.sort(cmsSystems, new nodeNameComparator());
			sortOrder = "Name";
		}
		else if (((String)request.getAttribute("cmsSort")).equalsIgnoreCase("sortByIp")) {
			Collections.sort(cmsSystems, new nodeIpComparator());
			sortOrder = "IP address";
		}
		else if (((String)request.getAttribute("cmsSort")).equalsIgnoreCase("sortByTypeAndName")) {
			Collections.sort(cmsSystems, new nodeTypeNameComparator());
			sortOrder = "System type then name";
		}
		else if (((String)request.getAttribute("cmsSort")).equalsIgnoreCase("sortByTypeAndIp")) {
			Collections.sort(cmsSystems, new nodeTypeIpComparator());
			sortOrder = "System type then IP address";
		}
		
		return sortOrder;
	}
	
	/**
	 * Shows the text stored under "uploadContents" by processMultiPartFormData. When that is
	 * absent, the resource message is shown in the editor instead.
	 */
	private void generateHostsContentFromClient(HttpServletRequest request, JspWriter out) {
		try {
			String contents = (String)request.getAttribute("uploadContents");

			if (contents == null)
			{
				contents = getResourceString("mdHosts.error.unknownFileData");
			}
			
			out.println(escapeHtml(contents));
		} 
		catch (IOException ex) {
			addErrorMessage(getResourceString("mdHosts.error.displayFileData"));
			myDebug.log(10, "[ManualDiscoveryHostsBean] " + getResourceString("mdHosts.error.displayFileData") + "\n" + ex);
			myDebug.exception(ex);
		}
	}
	
	/**
	 * Escapes the five HTML-special characters so file content can be written into the page as
	 * text. For example a<b&"c" becomes a&lt;b&amp;&quot;c&quot;. Returns null for null.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Parses the multipart body with commons-fileupload and stores each form field as a request
	 * attribute under its field name. The text of an uploaded file is stored as "uploadContents"
	 * only when the isChecked test of radioSource against "client" yields "checked". A later item
	 * with the same name overwrites an earlier attribute.
	 */
	private void processMultiPartFormData(HttpServletRequest request, JspWriter out) {
		DiskFileUpload upload = new DiskFileUpload();

		try {
			List items = upload.parseRequest(request);

			for (Iterator i = items.iterator(); i.hasNext(); ) {
				FileItem item = (FileItem)i.next();

				if (item.isFormField()) {
					String name = item.getFieldName();
					String value = item.getString();
					
					// values may hold SNMP community strings, so only their length is logged
					myDebug.log(10, "MULTI-PART FORM DATA ( FORM ): name=" + name
							+ "\tvalueLength=" + (value == null ? 0 : value.length()));

					//process the form fields
					request.setAttribute(name, value);
				}
				else {
					if (isChecked(request, "radioSource", "client").equals("checked")) {
						String fieldName = item.getFieldName();
						String fileContents = item.getString();
						String fileName = item.getName();

						myDebug.log(10, "MULTI-PART FORM DATA (UPLOAD): fieldName="
								+ fieldName + "\tfileName=" + fileName + "\nfileContentsLength="
								+ (fileContents == null ? 0 : fileContents.length()));

						//process the file
						request.setAttribute("uploadContents", fileContents);
					}
				}
			}
		}
		catch (FileUploadException ex) {
			// On a parse failure a message is added; attributes already set from earlier items
			// remain in the request.
			addErrorMessage(getResourceString("mdHosts.error.loadFromclient.getError"));
			myDebug.log(10, "[ManualDiscoveryHostsBean] Error uploading file\n" + ex);
		}
	}
	
	/**
	 * Validates by writing the contents to the temporary file, parsing it with HostsFormattedFile,
	 * and checking isError; the parser's error text is added to the messages. The finally block
	 * deletes the temporary file whichever way parsing went. When saveTempFileData returns null,
	 * no parse runs and the contents count as valid.
	 */
	private boolean isValidHostFile(String fileContents)
	{
		boolean fileValid = true;
		File mdHostsFile = null;
		String hostsFileName = "";
		
		try
		{
			//write the contents to a temporary file
			mdHostsFile = saveTempFileData(fileContents);
			
			//if the file was written, go ahead and parse to see if it is valid
			if ( mdHostsFile != null )
			{
				hostsFileName = mdHostsFile.getName();
				HostsFormattedFile hff = new HostsFormattedFile(myLoginBean.getLocale());
				hff.importFile(mdHostsFile.getAbsolutePath());
				if ( hff.isError() )
				{
					addErrorMessage(getResourceString("mdHosts.error.parsing") + " [" + hff.getErrorString() + "]");
					fileValid = false;
				}
				hff = null;
			}
		}
		catch (Exception ex)
		{
			addErrorMessage(getResourceString("mdHosts.error.parsing.tempFile"));
			myDebug.log(10, "[ManualDiscoveryHostsBean] " + getResourceString("mdHosts.error.parsing.tempFile") + "\n" + ex);
			myDebug.exception(ex);
			fileValid = false;
		}
		finally
		{
			//we need to get rid of the temp file
			if ( mdHostsFile != null )
				mdHostsFile.delete();
		}
		return fileValid;
	}
	
	/**
	 * Builds an MxNode for the device that hff currently points at and submits it to the discovery
	 * client with the "Manual" argument. It sets the device type, a one-element address list, the
	 * protocol list and any SNMP settings. It returns true only when discoverASystem returns
	 * normally. The four caught discovery exceptions add a specific message, and any other
	 * exception reports the cannot-create message with the host name.
	 */
	private boolean addSingleSystemFromHostsFile( HostsFormattedFile hff )
	{
		boolean systemAdded = false;
		//Create a discovery request for this single host
		try
		{
			MxNode theNewNode = new MxNode();
			boolean wasResolveNameCalled = false;
			
			//set the type and IP
			theNewNode.setDeviceType(hff.getDeviceTypeID());
			
			List ipAddresses = new ArrayList();
			ipAddresses.add(hff.getIpAddress());
			theNewNode.setIPAddressList(ipAddresses);
			
			//overall mask value
			theNewNode.setDefaultsMask(true, 511);
			//default snmp retries/timeout mask
			theNewNode.setDefaultsMask(true, 1 << 31);
			
			//set the protocol support list
			setSupportedProtocolsForNode(hff, theNewNode);
			
			//set the snmp retries/timeouts
			if ( hff.getSnmpRetries() != 0 || hff.getSnmpTimeout() != 0 )
			{
				theNewNode.setSnmpRetry(hff.getSnmpRetries());
				theNewNode.setSnmpTimeOut(hff.getSnmpTimeout());
				theNewNode.setDefaultsMask(false, 511);
			}
			
			//set the snmp monitor string if it needs to be done
			if ( hff.getSnmpMonitor() != null && hff.getSnmpMonitor().length() > 0 )
			{
				MxIdentifyUtility.normalize(theNewNode);
				wasResolveNameCalled = true;
				
				if ( ! hff.getSnmpMonitor().equals(MxNodeSecurityHandler.getDefaultSnmpReadCommunity()) )
				{
					MxNodeSecurityHandler.setSnmpMonitorCommunityString(theNewNode, hff.getSnmpMonitor());
					theNewNode.setDefaultsMask(false, 511);
				}
			}
			
			//set the snmp control string if it needs to be done
			if ( hff.getSnmpControl() != null && hff.getSnmpControl().length() > 0 )
			{
				if (! wasResolveNameCalled)
				{
					MxIdentifyUtility.normalize(theNewNode);
					wasResolveNameCalled = true;
				}
				
				if ( ! hff.getSnmpControl().equals(MxNodeSecurityHandler.getDefaultSnmpWriteCommunity()) )
				{
					MxNodeSecurityHandler.setSnmpControlCommunityString(theNewNode, hff.getSnmpControl() );
					theNewNode.setDefaultsMask(false, 511);
				}
			}
			
			//set the host name to be the ip address if it was not already set
			if (! wasResolveNameCalled)
			{
				theNewNode.setHostName(hff.getIpAddress());
			}
			
			//issue the discovery request for this system
			DiscoveryClient dc = myLoginBean.getDiscoveryClient();
			try
			{
				dc.discoverASystem(theNewNode, true, "Manual", false);
				systemAdded = true;
			}
			catch (MxInvalidNodeNameException ex1)
			{
				addErrorMessage(getResourceString("mdAdd.error.discovery.invalidNodeName"));
				myDebug.log(5, "[ManualDiscoveryHostsBean] ERROR! MxInvalidNodeNameException when attempting to discover system");
			}
			catch (MxUndefinedUserException ex1)
			{
				addErrorMessage(getResourceString("mdAdd.error.discovery.undefinedUserException"));
				myDebug.log(5, "[ManualDiscoveryHostsBean] ERROR! MxUndefinedUserException when attempting to discover system");
			}
			catch (MxInvalidTransactionException ex1)
			{
				addErrorMessage(getResourceString("mdAdd.error.discovery.invalidTransaction"));
				myDebug.log(5, "[ManualDiscoveryHostsBean] ERROR! MxInvalidTransactionException when attempting to discover system");
			}
			catch (MxFailedAuthenticationException ex1)
			{
				addErrorMessage(getResourceString("mdAdd.error.discovery.authFailed"));
				myDebug.log(5, "[ManualDiscoveryHostsBean] ERROR! MxFailedAuthenticationException when attempting to discover system");
			}
		}
		catch (Exception ex)
		{
			addErrorMessage(getResourceString("mdAdd.error.cantCreateNode") + " " + hff.getHostName());
			myDebug.log(5, "[ManualDiscoveryHostsBean] ERROR! " + getResourceString("mdAdd.error.cantCreateNode") + "\n" + ex);
		}
		
		return systemAdded;
	}
	
	/**
	 * Adds a "NAME:0" entry for each enabled protocol in the order SNMP, DMI, HTTP. For example,
	 * SNMP and HTTP enabled gives ["SNMP:0", "HTTP:0"], and no protocols gives an empty list.
	 */
	private void setSupportedProtocolsForNode(HostsFormattedFile hff, MxNode theNewNode)
	{
		List supportedProtocols = new ArrayList();
		
		//snmp
		if ( hff.getSnmpEnabled() )
		{
			StringBuffer sb = new StringBuffer("SNMP");
			sb.append(":");
			sb.append("0");
			supportedProtocols.add(sb.toString());
		}
		//dmi
		if ( hff.getDmiEnabled() )
		{
			StringBuffer sb = new StringBuffer("DMI");
			sb.append(":");
			sb.append("0");
			supportedProtocols.add(sb.toString());
		}
		//http
		if ( hff.getHttpEnabled() )
		{
			StringBuffer sb = new StringBuffer("HTTP");
			sb.append(":");
			sb.append("0");
			supportedProtocols.add(sb.toString());
		}
		
		theNewNode.setProtocolSupportList(supportedProtocols);
	}
	
	/**
	 * Orders nodes by name with both sides lowercased, so "alpha" and "Alpha" compare equal. A
	 * pair where either object is not an MxNode returns -1.
	 */
	public class nodeNameComparator implements Comparator {	
		public int compare(Object object1, Object object2) {

			if (object1 instanceof MxNode && object2 instanceof MxNode) {
				String nodeName1 = ((MxNode)object1).getNameString().toLowerCase();
				String nodeName2 = ((MxNode)object2).getNameString().toLowerCase();

				return nodeName1.compareTo(nodeName2);
			}

			return -1;
		} 
	} 
	
	public class nodeIpComparator implements Comparator {	
		public int compare(Object object1, Object object2) {

			if (object1 instanceof MxNode && object2 instanceof MxNode) {
				String nodeIp1 = ((MxNode)object1).getIPAddress(0);
				String nodeIp2 = ((MxNode)object2).getIPAddress(0);
				
				if (nodeIp1 == null) {
					return -1;
				}
				
				if (nodeIp2 == null) {
					return 1;
				}
				
				String[] octets1 = nodeIp1.split("\\.");
				String[] octets2 = nodeIp2.split("\\.");
				
				for (int i = 0; i < octets1.length; i++) {
					Integer nOctet1 = new Integer(octets1[i]);
					Integer nOctet2 = new Integer(octets2[i]);
					
					if (nOctet1.compareTo(nOctet2) != 0) {
						return nOctet1.compareTo(nOctet2);
					}
				}

				return 0;
			}

			return -1;
		} 
	}
	
	/**
	 * Orders by device type ignoring case, and breaks ties by node name ignoring case; for example
	 * two "server" nodes then compare by name.
	 */
	public class nodeTypeNameComparator implements Comparator {	
		public int compare(Object object1, Object object2) {
			if (object1 instanceof MxNode && object2 instanceof MxNode) {
				String nodeType1 = ((MxNode)object1).getDeviceType().toLowerCase();
				String nodeType2 = ((MxNode)object2).getDeviceType().toLowerCase();

				if (nodeType1.compareTo(nodeType2) == 0) {
					String nodeName1 = ((MxNode)object1).getNameString().toLowerCase();
					String nodeName2 = ((MxNode)object2).getNameString().toLowerCase();
					
					return nodeName1.compareTo(nodeName2);
				}
				else {
					return nodeType1.compareTo(nodeType2);
				}
			}
			
			return -1;
		} 
	} 
	
	/**
	 * Orders by device type ignoring case, and within equal types compares first addresses
	 * numerically in the same way as nodeIpComparator.
	 */
	public class nodeTypeIpComparator implements Comparator {	
		public int compare(Object object1, Object object2) {

			if (object1 instanceof MxNode && object2 instanceof MxNode) {
				String nodeType1 = ((MxNode)object1).getDeviceType().toLowerCase();
				String nodeType2 = ((MxNode)object2).getDeviceType().toLowerCase();

				if (nodeType1.compareTo(nodeType2) == 0) {
					String nodeIp1 = ((MxNode)object1).getIPAddress(0);
					String nodeIp2 = ((MxNode)object2).getIPAddress(0);
					
					if (nodeIp1 == null) {
						return -1;
					}
					
					if (nodeIp2 == null) {
						return 1;
					}
					
					String[] octets1 = nodeIp1.split("\\.");
					String[] octets2 = nodeIp2.split("\\.");
					
					for (int i = 0; i < octets1.length; i++) {
						Integer nOctet1 = new Integer(octets1[i]);
						Integer nOctet2 = new Integer(octets2[i]);
						
						if (nOctet1.compareTo(nOctet2) != 0) {
							return nOctet1.compareTo(nOctet2);
						}
					}
					
					return 0;
				}
				else {
					return nodeType1.compareTo(nodeType2);
				}
			}

			return -1;
		} 
	}
}
