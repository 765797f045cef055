package com.hp.mx.portal.taskandjob.InitialPSPInstall;

import com.hp.mx.core.taskmanager.CommandToolParameters;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.tools.swmaintenance.SWDeploymentComponent;
import com.hp.mx.core.utilities.xmlserialize.XeXmlException;
import com.hp.mx.core.utilities.xmlserialize.XeXmlHelper;
import com.hp.mx.dtf.MxDTFIfc;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.nodesecurity.MxCredential;
import com.hp.mx.nodesecurity.MxNodeAccessController;
import com.hp.mx.nodesecurity.MxNodeAccessControllerFactory;
import com.hp.mx.portal.taskandjob.OpenSSHInstall.MxOpenSSHInstallCommandToolParameters;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxNonexistentFileException;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.rmi.MxRMIUtil;
import com.hp.mx.utilities.xml.MxXMLFileProcessingException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.w3c.dom.Node;

/**
 * This class contains the parameters that form a command tool invocation.
 * When on command line:
 *   Argument 0 is the command tool, to aid in command line checking such as drive/path.
 *   Arguments 1..N are the actual command tool arguments.
 */
public class InitialPSPInstallCommandToolParameters extends CommandToolParameters {

	/**
	 * Position zero is a placeholder, so the list holds NUM_ARGS + 1 = 10 entries.
	 */
	private static final int NUM_ARGS = 9;	// number of arguments to command tool, starts at 1

	/* These index values start at 1 because the command has the full path to the command.
	 * So posiiton zero is not used.
	 */
	private static final int DRIVE_ARG = 1;
	private static final int LOCATION_ARG = 2;
	private static final int PSP_ARG = 3;
	private static final int KEY_ARG = 4;
	private static final int PASS_ARG = 5;
	private static final int DOMAIN_ARG = 6;
	private static final int FORCE_ARG = 7;
	private static final int REBOOT_ARG = 8;
	private static final int SSH_ARG = 9;

	// argument positions used by older saved data
	private static final int OLD_FORCE_ARG = 6;
	private static final int OLD_REBOOT_ARG = 7;

	private String uniqueId = null;				// This is unique instance ID for this job instance, used to save the credentials
    private Integer repository = null;          // The repository node key to perform the node configuration from
    private String location = "";
    private String username = "";
    private String password = "";
    private String domain = "";
    private String supportPackName = "";
    private boolean force = false;
    private boolean reboot = true;
    private boolean myInstallOpenSSH = false;

    public static String swMaintDir = null;
	public static final String dirName = "Install PSP";   // directory where we deploy the PSP executable.
    private static DebugSubsystem debugLogger = new DebugSubsystem(InitialPSPInstallCommandToolParameters.class);

	static {

		String baseDir = MxPathProperty.getExpandedPath("MX_BASE_DIR").toString();
		// The substring spans the whole string, so this is baseDir + "\Install PSP\"; the first
		// two characters are later used as the drive.
		swMaintDir = baseDir.substring(0, baseDir.length()) + "\\" + InitialPSPInstallCommandToolParameters.dirName + "\\";

	}

    /**
     * Default constructor that does not do anything.
     */
    public InitialPSPInstallCommandToolParameters() {
    }


    public void setUniqueId(String uniqueId) {
    	this.uniqueId = uniqueId;
    }

    public String getUniqueId() {
    	return uniqueId;
    }

	public void setRepository(Integer repository) {
    	this.repository = repository;
    }

    public Integer getRepository() {
    	return repository;
    }

    public void setLocation(String location) {
    	this.location = location;
    }

    public String getLocation() {
    	return location;
    }

    public void setUsername(String username) {
    	this.username = username;
    }

    public String getUsername() {
    	return username;
    }

    public void setPassword(String password) {
    	this.password = password;
    }

    public String getPassword() {
    	return password;
    }

    public void setDomain(String domain) {
    	this.domain = domain;
    }

    public String getDomain() {
    	return domain;
    }

    public void setSupportPackName(String supportPackName) {
    	this.supportPackName = supportPackName;
    }

    public String getSupportPackName() {
    	return supportPackName;
    }

    public void setForce(boolean force) {
    	this.force = force;
    }

    public boolean getForce() {
    	return force;
    }

    public void setInstallSSH(boolean installSSH) {
    	myInstallOpenSSH = installSSH;
    }

    public boolean getInstallSSH() {
    	return myInstallOpenSSH;
    }

    public void setReboot(boolean reboot) {
    	this.reboot = reboot;
    }

    public boolean getReboot() {
    	return reboot;
    }

    public void deleteSupportPackComponents(String location, String supportPack)
    {
    	File file1 = null;
    	File file2 = null;
    	String fullPath = null;
		List contentlist = new ArrayList(1);
		StringBuffer sb = null;
		String ssoUrl = null;

		// The task location is turned into a folder name the same way it was when the files were
		// deployed.
		location = SWDeploymentComponent.createFolderNameFromTaskName(location);
		fullPath = InitialPSPInstallCommandToolParameters.swMaintDir + location;

        try {

            file1 = new File(fullPath + "/setupc.exe");
            if (file1.exists())
            	file1.delete();

            file1 = new File(fullPath + "/setupcor.dll");
            if (file1.exists())
            	file1.delete();

            sb = new StringBuffer(fullPath);
            sb.append("/");
            sb.append(supportPack);

            file1 = new File(sb.toString());
            // Only files that resolve under the task folder are read or deleted, so a pack name
            // such as "../x" cannot reach outside it.
            if (file1.exists() && isWithinDirectory(new File(fullPath), file1)) {

    			FileReader fr = new FileReader(file1);
    			// The buffer is sized from the file length, so a single read fills it; the data is
    			// used only to check the file is non-empty.
    			char[] data = new char[(int) file1.length()];
    			int bytesRead = fr.read(data);
    			fr.close();

    			Document jdomDocument = null;
    			Element elem =null;

    			// An exception will be thrown before reading of bad xml file but ensure
    			// 	that there is data read before attempting to identify root of DOM tree
    			// 	in xml file.
    			if (bytesRead>0) {
    			    try {
    			        BufferedInputStream bfi = new BufferedInputStream( new FileInputStream(file1) );
    			        SAXBuilder saxBuilder = new SAXBuilder();
    			        // do not resolve external entities or DTDs
    			        saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    			        saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    			        saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    			        try {
    			            jdomDocument = saxBuilder.build(bfi);
    			            elem = jdomDocument.getRootElement();
    			        }
    			        catch (JDOMException jex) {
    			        	MxXMLFileProcessingException e  = new MxXMLFileProcessingException(jex) ;
    			            throw e;
    			        }
    			    } catch ( IOException fnf ) {
    			        MxNonexistentFileException e = new MxNonexistentFileException(file1.getAbsolutePath() );
    			        throw e;
    			    }

        			// The manifest is expected to have a "contents" child whose element values
        			// name package files in the same folder.
        			List elements = elem.getChild("contents").getContent();
        			for (int j = 0; j < elements.size(); j++ ){

        				Object obj = elements.get(j);
        				// Step j.1: Find JDoM Elements which represents a content component
        				if (obj instanceof Element) {
        					Element	component = (Element)obj;
        					// Step j.2: Get the value of the content element
        					String pkgName = component.getValue();

        					if (pkgName != null) {
                                sb = new StringBuffer(fullPath);
                                sb.append("/");
                                sb.append(pkgName);

                                file2 = new File(sb.toString());
                                // Each listed package is checked against the task folder as well
                                // before it is deleted.
                                if (file2.exists() && isWithinDirectory(new File(fullPath), file2))
                                	file2.delete();
        					}
        				}
        			}

    			}

   				// The manifest is removed after its packages, whether or not any data was read
   				// from it.
   				file1.delete();

            }

            // File.delete removes a directory only when it is empty, so any file not listed above
            // keeps the folder in place.
            file1 = new File(fullPath);
            if (file1.exists())
            	file1.delete();

        }
		catch (IOException e) {
			debugLogger.error(
			"VCRepositoryController.getSupportPackComponents - file I/O error: " + e);
			debugLogger.exception(e);
		}
		catch (Throwable e) {
			debugLogger.error(
			"VCRepositoryController.getSupportPackComponents - error: " + e);
			debugLogger.exception(e);
		}

    }

    /**
     * A separator is appended so that "C:\a\b" does not count as inside "C:\a\bc".
     */
    private static boolean isWithinDirectory(File dir, File file) throws IOException {
    	String base = dir.getCanonicalPath();
    	if (!base.endsWith(File.separator))
    		base = base + File.separator;
    	return file.getCanonicalPath().startsWith(base);
    }

    @Override
    public void cleanupForDeleteTask(TaskObject task)
    {
		try {
			// The files are deleted first; a failure there is caught by the outer handler and the
			// credential is then left in place.
			deleteSupportPackComponents(location, supportPackName);

			try {

				// remove credential from database
				MxNodeAccessControllerFactory nacFactory = new MxNodeAccessControllerFactory();
				MxNodeAccessController nac = nacFactory.getNodeAccessController();
				MxCredential cred = new MxCredential();
				cred.setTargetNode(uniqueId);
				// The unique id and this protocol name together identify the credential; they must
				// match what writeXeXmlDataString stored.
				cred.setProtocol("InitialPSPInstall");
				cred.setUsername(username);
				cred.setPassword(password);
				nac.deleteNodeCredential(cred);
			}
			catch (MxException e) {
				debugLogger.error(
				"in InitialPSPInstallCommandToolParameters.writeXeXmlDataString - error creating credential: " + e);
				debugLogger.exception(e);
			}

		}
		catch (Exception e) {
			debugLogger.error(
			"in InitialPSPInstallCommandToolParameters.cleanupForDeleteTask - error deleting task parameters: " + e);
			debugLogger.exception(e);
		}

    }

	@Override
	public String writeXeXmlDataString() {

		// May be null when the password server cannot be reached; the encoded password argument
		// below is then skipped.
		MxDTFIfc mxpw = getSshClientIfc();

        // Set up the argument array
		setArgumentValues(new ArrayList(1));

		// Indexes match the *_ARG constants: 1 drive, 2 full location, 3 pack, 4 user, 5 password,
		// 6 domain, 7 force, 8 reboot, 9 SSH.
		List myArgumentValues = new ArrayList(NUM_ARGS + 1);

		myArgumentValues.add(" ");  // placeholder for position zero
		// For example "C:\...\Install PSP\" gives the drive "C:".
		myArgumentValues.add(swMaintDir.substring(0, 2));
		myArgumentValues.add(swMaintDir + location);
		myArgumentValues.add(supportPackName);

		myArgumentValues.add(username);
		myArgumentValues.add(password);
		myArgumentValues.add(domain);
		if (force)
			myArgumentValues.add("/f");
		else
			myArgumentValues.add(" ");

		if (reboot)
			myArgumentValues.add("/r");
		else
			myArgumentValues.add(" ");

		if(myInstallOpenSSH)
		{
			// we need to store the ssh component name
			MxOpenSSHInstallCommandToolParameters p = new MxOpenSSHInstallCommandToolParameters();
			myArgumentValues.add(p.getOpenSSHSmartComponentName());
		}
		else
			myArgumentValues.add(" ");

		// Generate the XML data string
		StringBuffer sb = new StringBuffer(250);
		sb.append(XeXmlHelper.classHeader(this.getClass().getName(), "1.0"));

		// Now generate the property entries (in sorte order)
		for (int i = 1; i <= 3; i++) {
				sb.append( XeXmlHelper.simpleStringProperty("myArgumentValue" + (new Integer(i)).toString(), (String)myArgumentValues.get(i)));
				this.addArgumentValue(myArgumentValues.get(i).toString());
		}

		try
		{
			// save the username/password to the credential manager
			MxNodeAccessControllerFactory nacFactory = new MxNodeAccessControllerFactory();
			MxNodeAccessController nac = nacFactory.getNodeAccessController();
			MxCredential cred = new MxCredential();
			cred.setTargetNode(uniqueId);
			cred.setProtocol("InitialPSPInstall");
			cred.setUsername(username);
			cred.setPassword(password);
			nac.setNodeCredential(cred);
		}
		catch (MxException e) {
			debugLogger.error(
			"in InitialPSPInstallCommandToolParameters.writeXeXmlDataString - error creating credential: " + e);
			debugLogger.exception(e);
		}

		// Position 4 in the XML holds the unique id, not the username, so the credential can be
		// found again on read.
		sb.append( XeXmlHelper.simpleStringProperty("myArgumentValue" + (new Integer(4)).toString(), uniqueId));
		this.addArgumentValue(username);
	    try{
	    	// The command line gets the encoded password; if encoding fails remotely this argument
	    	// is skipped and later ones move down a position.
	    	if (mxpw != null)
	    		this.addArgumentValue(mxpw.encodePW(password));
	    } catch (RemoteException e){}
		this.addArgumentValue(domain);

		// Positions 7 to 9 are written, so saved data always has the SSH entry that marks the new
		// layout.
		for (int i = 7; i <= 9; i++) {
				String argValue = (String)myArgumentValues.get(i);
				sb.append( XeXmlHelper.simpleStringProperty("myArgumentValue" + (new Integer(i)).toString(), (String)myArgumentValues.get(i)));
				this.addArgumentValue(myArgumentValues.get(i).toString());
		}

		sb.append(XeXmlHelper.simpleIntegerProperty("VCRepository", repository));

		// Null is replaced only after the domain was already added as argument 6, so that argument
		// can still be null.
		if (domain == null)
			domain = "";
		sb.append( XeXmlHelper.simpleStringProperty("Domain", domain));

		sb.append(XeXmlHelper.classTrailer());
		return sb.toString();
	}

    protected MxDTFIfc getSshClientIfc(){
    	MxDTFIfc passwordServer = null;
        try {
			passwordServer = (MxDTFIfc) MxRMIUtil.getIfc("MX_DTFServer");
		} catch (NotBoundException e) {
			debugLogger.exception(e);
		} catch (RemoteException e) {
			debugLogger.exception(e);
		}
	    return passwordServer;
    }


	@Override
	public void readXeXmlData(Node parent) throws XeXmlException {

		MxDTFIfc mxpw = getSshClientIfc();

        // Set up the argument array for parsing.
        setArgumentValues(new ArrayList(1));

        // Get the class version
		String classVersion = XeXmlHelper.getAttribute("classVersion", parent);
		// Get the argument values in the right order
		for (int i = 1; i < 4; i++) {
			// Reads arguments 1 to 3 in order so they land at their constant positions after the
			// empty list set above.
			this.addArgumentValue(XeXmlHelper.getSimplePropertyByName("myArgumentValue" + (new Integer(i)).toString(), parent));
		}

		// The stored location is the full path; the deploy directory prefix is removed, which
		// assumes it was written with the same swMaintDir.
		location = getArgumentValue(LOCATION_ARG).substring(InitialPSPInstallCommandToolParameters.swMaintDir.length());
		supportPackName = getArgumentValue(PSP_ARG);

		domain = XeXmlHelper.getSimplePropertyByName("Domain", parent);

		// retrieve the username/password from the credential scheme
		this.uniqueId= XeXmlHelper.getSimplePropertyByName("myArgumentValue" + (new Integer(4)).toString(), parent);

		try
		{
			MxNodeAccessControllerFactory nacFactory = new MxNodeAccessControllerFactory();
			MxNodeAccessController nac = nacFactory.getNodeAccessController();
			// If no credential is found, arguments 4 to 6 are not added and later arguments shift
			// down.
			MxCredential cred = nac.getNodeCredential(uniqueId, "InitialPSPInstall");

			if (cred != null) {

				this.addArgumentValue(cred.getUsername());
			    try{
			    	if (mxpw != null)
			    		this.addArgumentValue(mxpw.encodePW(cred.getPassword()));
			    } catch (RemoteException e){}
			    this.addArgumentValue(domain);

				username = cred.getUsername();
				password = cred.getPassword();
			}
		}
		catch (MxException e) {
			debugLogger.error(
			"in InitialPSPInstallCommandToolParameters.readXeXmlDataString - error retrieving credential: " + e);
			debugLogger.exception(e);
			// The read fails here, so the rewrite below cannot store a blank credential over the saved one.
			throw new XeXmlException("error retrieving credential: " + e);
		}

	    // The remaining arguments may be stored in older positions. Data without
	    // the SSH argument uses the old force/reboot positions and has no SSH flag.


	    // Check for old or new layout of the data
	    boolean oldSIM = true;
	    String property = null;
	    try
	    {
	    	// The old layout has no argument 9, so its absence, signalled by an exception, marks
	    	// old data.
	    	property = XeXmlHelper.getSimplePropertyByName("myArgumentValue" + (new Integer(SSH_ARG)).toString(),
				parent);
	    	// If there was a SSH property then must be the new layout
	    	oldSIM = false;
	    }
	    catch (XeXmlException e) {
	    	oldSIM = true;  // not really needed but illustrates logic
	    }

        // If SSH wasn't present in the XE tool XML data, the
        // argument positions are the old ones.
	    if (oldSIM) {
	    	property = XeXmlHelper.getSimplePropertyByName("myArgumentValue" + (new Integer(OLD_FORCE_ARG)).toString(), parent);
	    }
	    else {
	    	property = XeXmlHelper.getSimplePropertyByName("myArgumentValue" + (new Integer(FORCE_ARG)).toString(), parent);
	    }

	    // Any non-blank stored value means the flag was set, since false was written as a single
	    // space.
	    if ( property != null && !property.trim().equals("")) {
			force = true;
			this.addArgumentValue(property);
	    }
		else {
			force = false;
			this.addArgumentValue(" ");
		}

	    if (oldSIM) {
	    	property = XeXmlHelper.getSimplePropertyByName("myArgumentValue" + (new Integer(OLD_REBOOT_ARG)).toString(), parent);
	    }
	    else {
	    	property = XeXmlHelper.getSimplePropertyByName("myArgumentValue" + (new Integer(REBOOT_ARG)).toString(), parent);
	    }

	    if ( property != null && !property.trim().equals("")) {
			reboot = true;
			this.addArgumentValue(property);
	    }
		else {
			reboot = false;
			this.addArgumentValue(" ");
		}
	    property = null;

	    if(!oldSIM)
	    {	    	property = XeXmlHelper.getSimplePropertyByName("myArgumentValue" + (new Integer(SSH_ARG)).toString(), parent);
	    }

	    // For old data property stays null here, so SSH install is off.
	    if ( property != null && !property.trim().equals(""))
	    {
	    	myInstallOpenSSH = true;
        	// The current component name is used rather than the stored value.
        	MxOpenSSHInstallCommandToolParameters p = new MxOpenSSHInstallCommandToolParameters();
	    	this.addArgumentValue(p.getOpenSSHSmartComponentName());
	    }
	    else
	    {
	    	myInstallOpenSSH = false;
	    	this.addArgumentValue(" ");
	    }

		// Read before regeneration so the rewrite below includes the repository.
		repository = XeXmlHelper.getSimpleIntegerPropertyByName("VCRepository", parent);

        // Regenerate the argument values and data string
        writeXeXmlDataString();

	}

    /**
	 * Return this command tool parameters object with all elements of the argument
	 * list also copied.
	 * @return this command tool parameters object with all elements of the argument
	 * list also copied.
	 */
	@Override
	public Object clone() {

	    // Make a copy of the command tool parameters
		InitialPSPInstallCommandToolParameters copy = new InitialPSPInstallCommandToolParameters();

		// An empty argument list is built first so the copy gets a full list.
		if (this.getArgumentValues() == null ||
		    this.getArgumentValues().size() == 0)
		{
			this.writeXeXmlDataString();
		}

        if (this.getArgumentValues() != null)
		{
			// Make a copy of the argument list
			ArrayList listCpy = new ArrayList(this.getArgumentValues());
			// Set the copy's argument list to the new list
			copy.setArgumentValues(listCpy);
		}

		copy.setDomain(this.domain);
		copy.setForce(this.force);
		copy.setLocation(this.location);
		copy.setPassword(this.password);
		copy.setReboot(this.reboot);
		copy.setRepository(this.repository);
		copy.setSupportPackName(this.supportPackName);
		copy.setUniqueId(this.uniqueId);
		copy.setUsername(this.username);
		copy.setInstallSSH(this.myInstallOpenSSH);

        return copy;
	}

}
