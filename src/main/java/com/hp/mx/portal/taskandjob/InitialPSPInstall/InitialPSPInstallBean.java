package com.hp.mx.portal.taskandjob.InitialPSPInstall;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.controllers.VCRepositoryController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.querymanager.criteria.SWComponentObject;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * This class encapsulates the Initial PSP Install task
 */
public class InitialPSPInstallBean
{
	private static final DebugSubsystem myDebug = new DebugSubsystem(InitialPSPInstallBean.class, "This debug level is for Software Deployment");

	/**
	 * This is the Virtual Connect Repository Controller instance
	 */
	private VCRepositoryController 	myVCRepositoryController;

	private MxLoginBean myUser = null;

	private String userInfoMsg = "";

	/**
	 * Flag set when we are prompting the user for the first time
	 */
	private boolean firstTime = true;

	// parameters from the add Support Pack window
	InitialPSPInstallCommandToolParameters ctp = null;

	/**
	 * Default constructor, nothing special is done here
	 */
	public InitialPSPInstallBean() {}

	/**
	 * Perform any initialization of an InitialPSPInstallBean
	 * @param user the MX login attributes associated with the logged in user/session
	 * @param ctp a <code>InitialPSPInstallCommandToolParameters</code> object that was retrieved from the database
	 * 	for edit or a <code>InitialPSPInstallCommandToolParameters</code> objects that was cloned from an existing task.
	 * 	A null value indicates that an instance should be created (AKA - a new task is being created).
	 */
	public void initialize(MxLoginBean user, InitialPSPInstallCommandToolParameters ctp)
	{
		this.myUser = user;

		try
		{
			// The controller is fetched only once per bean; later calls to initialize keep the
			// existing one.
			if (myVCRepositoryController == null)
				myVCRepositoryController = VCRepositoryController.getDefaultController();

			// A null ctp means a new task, so a fresh parameter object is made; otherwise the
			// given one is edited in place.
			if (ctp == null) {
				this.ctp = new InitialPSPInstallCommandToolParameters();
			}
			else {
				this.ctp = ctp;
			}
		}
		catch (Throwable e)
		{
			System.out.println("Failed to get all Controllers/Clients: " + e);
			e.printStackTrace();
		}

		// Cleared even when initialization failed, so isFirstTime reports false after any call to
		// initialize.
		firstTime = false;
	}

	public boolean isFirstTime() {
		return firstTime;
	}

	public String getLocation() {
		return ctp.getLocation();
	}

	public void setLocation(String location) {
		ctp.setLocation(location);
		// Setting the location overwrites any unique id set earlier, so setUniqueId must come
		// after setLocation to take effect.
		ctp.setUniqueId(location);  // the location also serves as the unique id of the install
	}

	public Integer getRepository() {
		return ctp.getRepository();
	}

	public void setRepository(Integer repository) {
		ctp.setRepository(repository);
	}

	public String getUniqueId() {
		return ctp.getUniqueId();
	}

	public void setUniqueId(String uniqueId) {
		ctp.setUniqueId(uniqueId);
	}

	public String getUsername() {
		return ctp.getUsername();
	}

	public void setUsername(String username) {
		ctp.setUsername(username);
	}

	public String getPassword() {
		return ctp.getPassword();
	}

	public void setPassword(String password) {
		ctp.setPassword(password);
	}

	public String getDomain() {
		return ctp.getDomain();
	}

	public void setDomain(String domain) {
		ctp.setDomain(domain);
	}

	public String getSupportPackName() {
		return ctp.getSupportPackName();
	}

	public void setSupportPackName(String supportPackName) {
		// Changing the pack clears the controller's download progress, so percent and status
		// restart for the new pack.
		ctp.setSupportPackName(supportPackName);

		// a different support pack may need to be downloaded,
		// so reset the download variables
		 myVCRepositoryController.resetSupportPackDownloadStatus();

	}
	/**
	 * Returns "checked" or "" so the value can be written straight into an HTML checkbox
	 * attribute.
	 */
	public String getForceDowngrade() {

		String forceDowngrade = "";

		if (ctp.getForce())
			forceDowngrade = "checked";

		return forceDowngrade;
	}

	public void setForceDowngrade(String force) {

		// Only the exact lowercase string "true" turns the flag on; null, "on" or "TRUE" all clear
		// it.
		if (force != null && force.equals("true"))
			ctp.setForce(true);
		else
			ctp.setForce(false);

	}

	public void setInstallSSH(String installSSH) {
		// Unlike force and reboot, this accepts "true" in any letter case.
		ctp.setInstallSSH((installSSH != null && installSSH.equalsIgnoreCase("true")));
	}

	public String getInstallSSH() {

		String installSSH = "";

		if (ctp.getInstallSSH())
			installSSH = "checked";

		return installSSH;
	}

	public String getReboot() {

		String reboot = "";

		if (ctp.getReboot())
			reboot = "checked";

		return reboot;
	}

	public void setReboot(String reboot) {

		if (reboot != null && reboot.equals("true"))
			ctp.setReboot(true);
		else
			ctp.setReboot(false);

	}

	public boolean isUserInfoValid() {

		boolean retval = false;

		// Both username and password must be non-null and non-empty; the domain is not checked.
		if (ctp.getUsername() != null && ctp.getPassword() != null && !ctp.getUsername().equals("") && !ctp.getPassword().equals(""))
			retval = true;

		// Reading validity also clears any message set earlier through setUserInfoMsg.
		userInfoMsg = "";

		return retval;
	}

	public boolean isSupportPackInfoValid() {

		boolean retval = false;

		// The repository is an Integer, so comparing it with "" is never equal and only its null
		// check has effect.
		if (ctp.getSupportPackName() != null && ctp.getRepository() != null && !ctp.getSupportPackName().equals("") && !ctp.getRepository().equals(""))
			retval = true;

		return retval;
	}

	public void setUserInfoMsg(String msg) {
		userInfoMsg = msg;
	}

	public String getUserInfoMsg() {
		return userInfoMsg;
	}

	public String getSupportPackConfigureURL(String component) {

		String retval = null;
		String vcaComponent = null;
		// The same transaction is used for the tree lookup and the URL lookup below.
		MxCoreTransaction coreTransaction = new MxCoreTransaction(myUser.getMxUser().getObjectID());

		try {

			// The repository key is unboxed here, so a null repository throws and is caught below,
			// leaving the result null.
			SWComponentObject.WeightedVersion wVer = myVCRepositoryController.getComponentFromTree(coreTransaction,
					MxNodeController.getDefaultController().getNodeByKey(coreTransaction, ctp.getRepository().intValue(), false),
					ctp.getSupportPackName(), true);

			if (wVer != null) {
				SWComponentObject.BundlePkgObject bundlePkgObj = wVer.getBundlePkgObjectFromKeyName(component);
				if (bundlePkgObj != null)
					vcaComponent = bundlePkgObj.getPkgName();
			}
		}
		catch (Exception e) {
			System.out.println("in InstallPSPInstallBean.getSupportPackConfigureURL() - error retrieving Support Pack component from tree: " + e);
			e.printStackTrace();
		}

		// The URL is only asked for when a package name was found; otherwise null is returned.
		try {
			if (vcaComponent != null && !vcaComponent.equals(""))
				retval = myVCRepositoryController.getConfigureComponentURL(coreTransaction, ctp.getRepository(),vcaComponent);
		}
		catch (MxInvalidTransactionException e) {
			System.out.println("in InstallPSPInstallBean.getSupportPackConfigureURL() - invalid transaction exception: " + e);
			e.printStackTrace();
		}

		return retval;
	}

	public int getSupportPackComponents() {

		// Returned unchanged when the transaction is invalid, so callers see 1 rather than an
		// error value.
		int retval = 1;

		try {
			MxCoreTransaction coreTransaction = new MxCoreTransaction(myUser.getMxUser().getObjectID());
			retval = myVCRepositoryController.getSupportPackComponents(coreTransaction, ctp.getLocation(), ctp.getRepository(), ctp.getSupportPackName());
		}
		catch (MxInvalidTransactionException e) {
			System.out.println("in InstallPSPInstallBean.getSupportPackConfigureURL() - invalid transaction exception: " + e);
			e.printStackTrace();
		}

		return retval;
	}

	public int getPercentDownloadComplete() {
		return myVCRepositoryController.getPercentPSPDownloadComplete();
	}

	public int getSupportPackDownloadStatus() {
		return myVCRepositoryController.getSupportPackDownloadStatus();
	}

	public InitialPSPInstallCommandToolParameters getTaskUserParameters() {
		return ctp;
	}

	/**
	 * Without the password server the password cannot be encoded, so nothing is written and false
	 * is returned.
	 */
	public boolean setArgumentValues() {

		// if the password server could not be reached,
		// just return from here
		if (ctp.getSshClientIfc() == null)
		   return false;

		ctp.writeXeXmlDataString();
		return true;
	}
}
