package com.hp.mx.config;

import com.hp.mx.core.controllers.MxToolController;
import com.hp.mx.core.controllers.MxUserController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.subjects.usermanager.MxInvalidUserOperationException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxFile;
import com.hp.mx.utilities.MxFileUtil;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.MxSuffixFilter;
import com.hp.mx.utilities.xml.MxXMLToolBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * <code>MerchandisingCoreComponent</code> handles all the backend logic of
 * managing merchandising files.
 * <p>
 * <b>Design and Use:</b><br>
 * Incoming merchandising content is placed in the <b>MERCHANDISING_STAGED</b>
 * directory.  This component unzips any zip files found there, reads the incoming
 * essential XML files, and moves the files of newer essentials into the
 * <b>MERCHANDISING</b> directory (images go into the <b>IMAGES</b> directory).
 * The <b>MERCHANDISING</b> directory houses installed Merchandising files.
 * <p>
 * Merchandising files are identified as belonging to a particular Essential product
 * by their i18n prefix, which each Essential's XML file declares in its
 * <code>localizationBase</code> node.
 * <p>
 * @see com.hp.mx.config.EssentialProductManager
 */
public class MerchandisingCoreComponent {

	// All the debug for this class goes to the myDebug object
	private static final DebugSubsystem myDebug =  new DebugSubsystem(
	    MerchandisingCoreComponent.class, "Debug level for the Merchandising Core Component");

	// constants for user preferences and various nodes
	public static final String DB_SETTING_PREFIX = "IS_NEW_ESSENTIAL_";
	public static final String XML_HIGHLIGHT_NODE = "highlight";

	// lists to hold the current and newly installed essentials.
	public ArrayList currentXmlFileData = new ArrayList(); //currently installed EssentialProducts
	public ArrayList incomingXmlFileData = new ArrayList(); // EssentialProducts to install this time

	/**
	 * Creates a new instance of MerchandisingCoreComponent.
	 */
	public MerchandisingCoreComponent () {
		myDebug.finest("A new MerchandisingCoreComponent is being "+
			"instantiated.");
	}



	/**
	 * Unzips all the zip files located in the staging directory into
	 * that same directory.
	 */
	private void preprocessMerchandisingFiles()	{

		myDebug.enter("MerchandisingCoreComponent.preprocessMerchandisingFiles()");

		File[] zipFiles = MxFile.getFilesByExt(MxPathProperty.getExpandedPath("MERCHANDISING_STAGED"), MxSuffixFilter.ZIPFILEFILTER);
		if (zipFiles != null) {
			for (int i=0; i<zipFiles.length; i++)	{
				myDebug.finer("\tProcessing file: {0}", zipFiles[i].getName());
				ZipFile zipFile = null;
				try	{
				    myDebug.finest("\tTrying to create ZipFile object...");
					zipFile = new ZipFile(zipFiles[i]);
					myDebug.finer("\tGet the zip file contents and unzip...");
					Enumeration merchFiles = zipFile.entries();
					while (merchFiles.hasMoreElements()) {
						ZipEntry entry = (ZipEntry) merchFiles.nextElement();
						myDebug.finer("\t\tProcessing zip file entry: {0}", entry.getName());

                        // Directory entries are skipped and entries are written flat under the
                        // staging directory, so the entry name decides the target path.
                        if(!entry.isDirectory()) {
							// Copy the file into MERCHANDISING_STAGED directory.
							File dirMerchStaged = MxPathProperty.getExpandedPath("MERCHANDISING_STAGED");
							File targetFile = new File(dirMerchStaged, entry.getName());
							// Skip entries that would be written outside the staging directory
							if (!targetFile.getCanonicalPath().startsWith(dirMerchStaged.getCanonicalPath() + File.separator)) {
								myDebug.error("preprocessMerchandisingFiles() skipping entry outside staging directory: {0}", entry.getName());
								continue;
							}

							FileOutputStream os = new FileOutputStream(targetFile);
							InputStream is = zipFile.getInputStream(entry);
							int n = 0;
							// Copies in chunks. An exception while copying is only logged, so a
							// partly written file can stay behind and be read later.
							byte[] b = new byte[8092];

							try	{
								while ((n = is.read(b)) > 0)
									os.write(b, 0, n);
							} catch (Exception ex){
								myDebug.error("preprocessMerchandisingFiles() error unzipping: {0}",ex);
							} finally {
									// If the input stream fails to close, the output stream is
									// never closed.
									is.close();
									os.close();
							}
						}
					}
 				} catch (ZipException ex) {
                    myDebug.error("preprocessMerchandisingFiles() error: {0}",ex);
                } catch (IOException ex) {
                    myDebug.error("preprocessMerchandisingFiles() error: {0}",ex);
                } finally {
					try	{
						if (zipFile != null)	{
							zipFile.close();
						}
					} catch (IOException ex) {
						myDebug.error("preprocessMerchandisingFiles() error closing zip file: {0}",ex);
					}
				}
			}
		}


		myDebug.exit("MerchandisingCoreComponent.preprocessMerchandisingFiles()");
	}





    /**
     * This method figures out which new Merchandising files (essential+xml)
     * can be installed.  It installs all the files and settings in the DB
     * (including images), for all the newer essentials that can be installed.
     * It also removes all installed obsolete essentials.
     */
	public void processMerchandisingFiles() {

		myDebug.enter("MerchandisingCoreComponent.processMerchandisingFiles()");

        // unzip the merchandising files
        preprocessMerchandisingFiles();

		// read all the CURRENT essential XML files to figure out the currently installed essential info.
		File dirMerch = MxPathProperty.getExpandedPath("MERCHANDISING");
		myDebug.fine("\tAbout to read CURRENT Essential Info from {0}", dirMerch.getAbsolutePath());
		// The clear is followed by reassignment, so it only empties the list that was held before;
		// if the shared manager holds that list, it is emptied too.
		currentXmlFileData.clear();
		currentXmlFileData = readXmlFileData (dirMerch);
		myDebug.finest("\t\tcurrentXmlFileData= {0}", currentXmlFileData.toString()); 

		// read all the INCOMING essential XML files to figure out whats new.
		File dirMerchStaged = MxPathProperty.getExpandedPath("MERCHANDISING_STAGED");
		myDebug.fine("\tAbout to read INCOMING Essential Info from {0}", dirMerchStaged.getAbsolutePath());
		    
		// When nothing is staged, no cleanup or install happens and the current list is published
		// as read from disk.
		if (!isDirectoryEmptyofXmlFiles(dirMerchStaged)) {
		incomingXmlFileData = readXmlFileData(dirMerchStaged);
		myDebug.finest("\t\tincomingXmlFileData= {0}", incomingXmlFileData.toString()); 


			if (!incomingXmlFileData.isEmpty()) {
				// clean out obsolete Essentials not seen on disk or installed.
				cleanMerchandisingDirectory();

				//loop through all the newly read, incoming Essentials and figure out if any aren't already installed,
				//or if an installed essential needs to by updated.
				Iterator iter = incomingXmlFileData.iterator();
				while (iter.hasNext())	{
					EssentialProduct essentialProduct = (EssentialProduct) iter.next();
					// Products that are new or have a higher version are installed. For example,
					// incoming version 3 against installed version 2 is installed, while 2 against
					// 2 is not.
					if (isUpdated(essentialProduct)) {
					    myDebug.fine("\t\tFound NEWER Essential: "+essentialProduct.getName());
					    if (moveMerchandisingFiles(essentialProduct)) {
					    setDbFlags(essentialProduct);
					    // Add it to the essential list, we have processed this essential
					    updateEssentialList( currentXmlFileData,essentialProduct);
					    } else {
					        currentXmlFileData.remove(essentialProduct);
					    }
					} else // delete the merchandising files from staged so we don't process this
					// essential in future upgrades/updates.
					{
						myDebug.fine("\t\tFound SAME/OLDER Essential...deleting files: " +
						"{0}* from MERCHANDISING_STAGED_EXP",essentialProduct.getI18nPrefix());
						// Same or older versions have their staged files removed by prefix, so
						// they are not considered again on the next run.
						deleteMerchandisingFiles(MxPathProperty.getExpandedPath("MERCHANDISING_STAGED"),essentialProduct);
					}
				}
			}
		}
		// Pass the list out to the rest of the system
		EssentialProductManager.getDefaultManager().setEssentialList(currentXmlFileData);

		myDebug.exit("MerchandisingCoreComponent.processMerchandisingFiles()");
	}
	
	
	
	/**
	 * Returns true if given directory DOES NOT have any XML files in it.
	 */
	private boolean isDirectoryEmptyofXmlFiles(File xmlDir) {

       boolean isEmpty = true;

       // The match is case-insensitive and checks only that the name ends in "xml". A null result,
       // meaning the directory is missing or unreadable, counts as empty.
       File[] files = xmlDir.listFiles(new XmlFileFilter());

       if (null != files && files.length > 0) {
       		isEmpty = false;	
        }

		return(isEmpty);
    }
		
		


	/**
	 * Reads the essential configuration files (XML) to retrieve prefix information for Essentials.  
	 * Returns a collection of essential information objects.  Files that fail to load
	 * are skipped.
	 * @param xmlDir location of the Essential XML files
	 * @return essential product list
	 */
	private ArrayList readXmlFileData (File xmlDir)
	{

		myDebug.enter("MerchandisingCoreComponent.readXmlFileData() [dir = "+xmlDir+"]");

		// Get XML files.
		File[] xmlFiles = MxFile.getFilesByExt(xmlDir, MxSuffixFilter.XMLFILEFILTER);

		// Read the file data and create objects.
		ArrayList essentialProductList = new ArrayList();
		if (xmlFiles != null) {
			myDebug.fine("\tNumber of Essential files found: {0}", Integer.valueOf(xmlFiles.length));
			for (int i=0; i<xmlFiles.length; i++) {
				File xmlFile = xmlFiles[i];
				EssentialProduct fileInfo;
				// A missing localizationBase node throws NullPointerException, which the generic
				// catch turns into a skip of this file.
				String i18nPrefix = "";
				String name = "";
				int version;
				int priority;

				try	{
					SAXBuilder builder = new SAXBuilder();
					// Disable loading of external DTDs and external entities.
					builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",false);
					builder.setFeature("http://xml.org/sax/features/external-general-entities",false);
					builder.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
					Document doc = builder.build(xmlFile);
					Element root = doc.getRootElement();

					// localizationBase contains the I18N prefix of all the
					// merchandising files of this Essential.
					Element xmlI18nPrefix = root.getChild("localizationBase");
					i18nPrefix = (xmlI18nPrefix.getText());

					Element xmlName = root.getChild("essentialProductId");
					// When essentialProductId is absent, the name is derived from the prefix: for
					// prefix "foo" it is "com.hp.plugin.foo".
					name = ("com.hp.plugin." + i18nPrefix);
					if (xmlName != null) {
						name = xmlName.getText();
					}

					Element xmlVersion = root.getChild("merchandisingVersion");
					// merchandisingVersion is required. A missing node or a non-integer value skips
					// this file.
					version = (new Integer(xmlVersion.getText())).intValue();

					Element xmlPriority = root.getChild("priority");
					// A missing priority defaults to 1000, which sorts after any smaller number.
					priority = (new Integer(1000)).intValue();
					if (xmlPriority != null)
						priority = (new Integer(xmlPriority.getText())).intValue();

					MxXMLToolBinder binder = new MxXMLToolBinder();

					List xmlFilters = root.getChildren("include-filter");
					Collection toolFilters = binder.unmarshalNodeFilterList(xmlFilters);
					fileInfo = new EssentialProduct(name,version,priority,i18nPrefix,toolFilters);
					essentialProductList.add(fileInfo);
					myDebug.finer("\tAdded Essential Info: "+fileInfo);

				} catch (JDOMException e) {
				    myDebug.error("\tAdditionalCollectorFactory: JDOM error loading "+xmlFile.getName()+": "+ e);
                        // A bad file is skipped, so files after it are still read.
                        continue;
				} catch (Exception e) {
				    myDebug.error("\tAdditionalCollectorFactory: error loading "+ xmlFile.getName()+ ": " +e);
				    continue;
				}
			}
		}

		myDebug.exit("MerchandisingCoreComponent.readXmlFileData()");
		return essentialProductList;
	}




	/**
	 * Removes obsolete essentials: their files are deleted from the MERCHANDISING and
	 * IMAGES directories, their DB flags are cleared and they are dropped from the
	 * current list.
	 */
	private void cleanMerchandisingDirectory()	{
		
		myDebug.enter("MerchandisingCoreComponent.cleanMerchandisingDirectory()");

		Iterator iter = currentXmlFileData.iterator();
		while (iter.hasNext())	{
			EssentialProduct currentEssentialInfo = (EssentialProduct) iter.next();
			// Removing through the iterator keeps iteration valid; removing from the list directly
			// here would throw ConcurrentModificationException.
			if (isObsolete(currentEssentialInfo))	{
			    myDebug.finer("\tcleanMerchandisingDirectory() [{0}] " +
			    "is OBSOLETE: Deleting current files from Merchandising directory",
			    currentEssentialInfo.getName());
				deleteMerchandisingFiles(MxPathProperty.getExpandedPath("MERCHANDISING"),currentEssentialInfo);
				deleteMerchandisingFiles(MxPathProperty.getExpandedPath("IMAGES"),currentEssentialInfo);
				// must delete DB settings that these plugins have
				clearDbFlags(currentEssentialInfo);
			    // the essential is obsolete, so drop it from the current list.
				iter.remove();
			}
		}

		myDebug.exit("MerchandisingCoreComponent.cleanMerchandisingDirectory()");
	}



	/**
	 * Create the DB setting expected for this essential so that in the UI the setting can be checked.
	 * This one represents a set to true.
	 */
	private void setDbFlags(EssentialProduct essentialProduct) {
		MxUserController userController = null;

		try	{
			// Create setting to be set for each user
		    StringBuffer sb = new StringBuffer(DB_SETTING_PREFIX);
		    sb.append(essentialProduct.getName());

			myDebug.finer("\tMerchandisingCoreComponent.setDbFlags() - SETTING these flags "+
			"from the DB for all users: "+sb.toString());

			userController = MxUserController.getDefaultController();

			// Get all the users and flip the switch...
			List users = userController.getUsers();
			for (Iterator iter2 = users.iterator(); iter2.hasNext();)	{

				MxUser user = (MxUser) iter2.next();

				user.updateUserPreference(sb.toString(), "true");

				try	{
					myDebug.finest("\t\tSetting user preference: {0}",sb.toString());
					// Each user is saved in a separate transaction, so a failure for one user does
					// not stop the others.
					userController.modifyUser(new MxCoreTransaction(), user);
				} catch (MxInvalidUserOperationException ex) {
					// do nothing, ignore this exception, we just can't do invalid operations
				} catch (MxException ex) {
				    myDebug.error("\t\tError setting user preference: "+ex);
				}
			}
		} catch (MxObjectPersistenceException ex) {
			myDebug.error("\tError Clearing DB settings for "+essentialProduct.getName()+": " + ex);
		}
	}




    /**
     * This deletes the DB setting for this essential for all users.
     */
	private void clearDbFlags(EssentialProduct essentialProduct) {

		MxUserController userController = null;

		try	{
			// Create setting to be cleared for each user
			StringBuffer sb = new StringBuffer(DB_SETTING_PREFIX);
			sb.append(essentialProduct.getName());

			myDebug.finest("\tMerchandisingCoreComponent.clearDbFlags() - CLEARING these flags from the DB "+
			"for all users: "+sb.toString());

			userController = MxUserController.getDefaultController();

			// Get all the users and flip the switch...
			List users = userController.getUsers();
			// Reads the user list again on every call; the key matches setDbFlags.
			for (Iterator iter2 = users.iterator(); iter2.hasNext();)	{

				MxUser user = (MxUser) iter2.next();

				// This setting is set by this component on a per user basis.
				user.deleteUserPreference(sb.toString());
				
				try	{
					myDebug.finest("\t\tClearing user preference: {0}",sb.toString());
					userController.modifyUser(new MxCoreTransaction(), user);
				} catch (MxInvalidUserOperationException ex) {
					// do nothing, ignore this exception, we just can't do invalid operations
				} catch (MxException ex) {
				    myDebug.error("\t\tError deleting user preference:{0} {1} ",sb.toString(),ex);
				}
			}
		} catch (MxObjectPersistenceException ex) {
			myDebug.error("Error Clearing DB settings for " + essentialProduct.getName()+": " + ex);
		}
	}

	
	
	/**
	 * Delete the files in this essential's merchandising collection from the directory
	 * @param dir the location to look for any merchandising files
	 * @param essentialProduct the product whose I18N prefix selects the files
	 */
	private void deleteMerchandisingFiles(File dir, EssentialProduct essentialProduct)	{
	    myDebug.enter("MerchandisingCoreComponent.deleteMerchandisingFiles() [dir = "+dir+"]");

		// Matches every file whose name starts with the prefix, so prefix "ab" also deletes the
		// files of a product with prefix "abc". An empty prefix matches everything. A missing
		// directory gives a null array and a NullPointerException.
		File[] filesToDelete = dir.listFiles(new MccFileFilter(essentialProduct.getI18nPrefix()));
		for (int i=0; i<filesToDelete.length; i++) {
			File f = filesToDelete[i];
			myDebug.fine("\tDeleting file: "+f.getAbsolutePath());
			f.delete();
		}

		myDebug.exit("MerchandisingCoreComponent.deleteMerchandisingFiles()");
	}




    /**
     * Returns a list of all the installed plugin names that are in the DB,
     * or null if the tools cannot be listed.
     */
	private List getInstalledPluginNames()	{
		
		myDebug.enter("MerchandisingCoreComponent.getInstalledPluginNames()");

		List allPlugins = new ArrayList();
		try	{

			// the tool id is the plugin name.
			MxToolController toolcontroller = MxToolController.getDefaultController();
			List allTools = toolcontroller.getTools(new MxCoreTransaction());
			for (Iterator iter = allTools.iterator(); iter.hasNext();)	{
				MxObject currentTool = (MxObject) iter.next();

				// Determine if this is a plugin.
				boolean isPlugin = currentTool.getClientAttribute("product-name") != null &&
				currentTool.getClientAttribute("product-version") != null;
				if (isPlugin)	{
					String toolID = currentTool.getClientAttribute("tool-id");
					if (toolID != null) //careful, can't add nulls
						allPlugins.add(toolID);
				}
			}
		} catch (Throwable e) {
			myDebug.error("\tMerchandisingCoreComponent.getInstalledPluginNames() failed listing tools/plugins.");
			allPlugins = null;
		}

		myDebug.exit("MerchandisingCoreComponent.getInstalledPluginNames()");
		return allPlugins;
	}


    /**
     * Determines if the incoming essential is a newer version
     * @return true if incoming essential is newer or not installed, false if same or older.
     */
	private boolean isUpdated (EssentialProduct incomingEssentialInfo)	{

	   	myDebug.enter("MerchandisingCoreComponent.isUpdated()");

		boolean isNewer = true;
		Iterator iter = currentXmlFileData.iterator();
		while (iter.hasNext()) {

			EssentialProduct currentEssentialInfo = (EssentialProduct) iter.next();
			// Products are matched by name only; the first match decides the result.
			if (currentEssentialInfo.equals(incomingEssentialInfo)) {
				// Equal versions count as not newer, so reinstalling the same version is skipped.
				if (incomingEssentialInfo.getVersion() <= currentEssentialInfo.getVersion()) {
					isNewer = false;
				}
				break;
			}
		}

		myDebug.finer("\tMerchandisingCoreComponent.isUpdated() returning {0} for {1}",
		new Boolean(isNewer),incomingEssentialInfo.getName());
		myDebug.exit("MerchandisingCoreComponent.isUpdated()");
		return isNewer;
    }
    
    
    
    
    

    /**
     * Determines if the essential is obsolete, which means both of the
     * following are true for the current essential: <br>
     * -> no longer installed <br>
     * -> not found in the staged merch files.. <br>
     */
	private boolean isObsolete(EssentialProduct currentEssentialInfo) {
	    
	   	myDebug.enter("MerchandisingCoreComponent.isObsolete()");

		// Asks the tool controller again for every product checked.
		List installedPlugins = getInstalledPluginNames();
		boolean isInstalled = installedPlugins == null || installedPlugins.contains(currentEssentialInfo.getName());
		// Uses name equality, so an incoming product of any version keeps the current one from
		// being deleted.
		boolean isIncoming = incomingXmlFileData.contains(currentEssentialInfo);

		boolean isObsolete = !isInstalled && !isIncoming;

		myDebug.finest("\tMerchandisingCoreComponent.isObsolete({0}) returning {1} [isInstalled = {2}, " +
		"isIncoming = {3}]",currentEssentialInfo.getName(),new Boolean(isObsolete),
		new Boolean(isInstalled),new Boolean(isIncoming));

		myDebug.exit("MerchandisingCoreComponent.isObsolete()");

		return isObsolete;
	}





    /**
     * Move all the merchandising files from the staging directory over to the active
     * MERCHANDISING directory.  When doing this, all image files will be placed in another
     * directory for images.
     */
	private boolean moveMerchandisingFiles(EssentialProduct incomingEssentialInfo) {

		myDebug.enter("MerchandisingCoreComponent.moveMerchandisingFiles()");

		boolean success = true;

		// Deleting current files from Merchandising directory before we move the newer files in.
		deleteMerchandisingFiles(MxPathProperty.getExpandedPath("MERCHANDISING"), incomingEssentialInfo);
		deleteMerchandisingFiles(MxPathProperty.getExpandedPath("IMAGES"),incomingEssentialInfo);

		File dir = MxPathProperty.getExpandedPath("MERCHANDISING_STAGED");
		File[] filesToMove = dir.listFiles(new MccFileFilter(incomingEssentialInfo.getI18nPrefix()));
		for (int i=0; i<filesToMove.length; i++) {
			File file = filesToMove[i];
			try	{
				// Do special moving if this is an image file.
				if (file.getName().toLowerCase().endsWith(".jpg")) {
				   File imgDestinationDir = MxPathProperty.getExpandedPath("IMAGES");
				   myDebug.finer("\tTrying to move {0} to {1}",file.getName(),imgDestinationDir.toString());
				   // Image files go to IMAGES and keep their name. The staged copy is deleted only
				   // after the copy call returns without error.
				   File destFile = new File(imgDestinationDir + File.separator + file.getName());
				   MxFileUtil.copy(file,destFile,true);
				   file.delete();
				} else if (file.getName().toLowerCase().endsWith(".zip")) {
				   // zip files are not moved, just deleted.
				    boolean fileDeleted = file.delete();
				    myDebug.finer("\tDeleting zip file {0}: success = {1}",file.getName(),new Boolean(fileDeleted));
				   
				} else {
					// All other files go into the merchandising directory
					File destinationDir = MxPathProperty.getExpandedPath("MERCHANDISING");
					myDebug.finer("\tTrying to move {0} to {1}",file.getName(),destinationDir.toString());
					File destFile = new File(destinationDir + File.separator + file.getName());
					MxFileUtil.copy(file,destFile,true);
					file.delete();
				}

			} catch (Exception ex) {
				success = false;
			}
			if (!success) {
		  		myDebug.error("MerchandisingCoreComponent.moveMerchandisingFiles() " +
		  		"failed to move Merchandising file: {0}", file.getName());
				// The first failure stops the move, leaving the remaining staged files in place.
				break;
		    }
		}

		myDebug.finer("\tMerchandisingCoreComponent.moveMerchandisingFiles() returning "+success);

		myDebug.exit("MerchandisingCoreComponent.moveMerchandisingFiles()");
		return success;
	}



    /**
     * This method adds a new essential product to the essential list that is 
     * passed in.  If the essential has already been installed, then the existing
     * one is removed first.
     * 
     */
     public void updateEssentialList(ArrayList prodList, EssentialProduct newProd){
     	// Remove any existing one, then add the new one
     	if (prodList != null) {
				Iterator iter = prodList.iterator();
				while (iter.hasNext()) {
					EssentialProduct nextProd = 
								(EssentialProduct) iter.next();
					// Removing directly from the list is safe only because the loop breaks right
					// after.
					if (nextProd.equals(newProd)){
						prodList.remove(nextProd);
						break;
					}
				}
				// The product is appended even when no older entry existed, so an unsorted list
				// grows at its end.
				prodList.add(newProd);
		}

     }
	 
	 

	/**
	 * Filter for MERCH files
	 */
	class MccFileFilter implements FilenameFilter {
		protected String prefix = "";
		MccFileFilter(String thePrefix) {
			prefix = thePrefix;
		}
		public boolean accept(File dir, String s) {
			// Matching is by prefix and is case-sensitive.
			return (s.startsWith(prefix));
		}
	}
	
	
	
	/* 
	 * Utility class used to filter on XML files.
	 */
	class XmlFileFilter implements FilenameFilter {
		public boolean accept (File dir, String s){
			return (s.toLowerCase().endsWith("xml"));
			}
	}
	

}
