package com.hp.mx.portal.help;

import com.hp.mx.core.client.MxToolClient;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.html.table.MxTableController;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.ui.MxDateAndTime;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.MxFile;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.MxSuffixFilter;
import com.hp.mx.utilities.version.MxVersion;

import java.io.File;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * The MxAboutBox bean is the backing store for the About Box.
 * <p>
 * Its purpose is the provide information like the Build Version, Build Date,
 * CMS Product name, Plug-in Information and patch information
 */
public class MxAboutBox
{

    private MxTableController myTableController = null;
    private MxToolClient myToolClient     = null; 
    private MxLoginBean myUser = null;
    private MxAboutBoxModel myAboutBoxModel = null;
       
    private String szUserName = "";
    private String szBuildVersion = "";
    private String szDisplayVersion = "";
    private String szBuildDate = "";
    private String szProduct = "";
    private String szDistribution = "";
    private String szTitle = "";
    private String szCopyright = "";
    private String szRights = "";
    private String szHostname = "";
    private String szOsname = "";
    private String szOsversion = "";
    private String szProductName = "";
    private String szVersionNumber = "";
    private String szPatches = "";
    private String szOK = "OK";

	public AbstractTableModel getMxAboutBoxModel() 
	{
		return myAboutBoxModel;
	}

	public MxTableController getTableController() 
	{
		return myTableController;
	}

	/**
	 * Returns the Logged in Username
 	 * @return String formatted user name.
	 */
	public String getUserName()
	{
		szUserName = myUser.getUser();
		return szUserName;
	}
	
	/**
	 * Returns the Build Version Number.
 	 * @return String formatted BuildVersion number.
	 */
	public String getBuildVersion()
	{
		return szBuildVersion;
	}

	/**
	 * Returns the Build Version formatted for display.
 	 * @return String formatted BuildVersion number.
	 */
	public String getDisplayVersion()
	{
		return szDisplayVersion;
	}

	/**
	 * Returns the Build Date Number.
 	 * @return String formatted BuildDate.
	 */
	public String getBuildDate()
	{
		return szBuildDate;
	}

	/**
	 * Returns the installed patch jars.
 	 * @return String HTML table of patch file names and dates.
	 */
	public String getPatches () 
	{
		return szPatches;
	}


	/**
	 * Returns the Host Name.
 	 * @return String formatted host name.
	 */
	public String getHostname()
	{
		return szHostname;
	}
	
	/**
	 * Returns the OS name.
 	 * @return String formatted os name.
	 */
	public String getOSname()
	{
		return szOsname;
	}
	
	/**
	 * Returns the OS Version.
 	 * @return String formatted os version.
	 */
	public String getOsversion()
	{
		return szOsversion;
	}
	
	/**
	 * Returns the Product Name.
 	 * @return String formatted product name.
	 */
	public String getProduct()
	{
		return szProduct;
	}
	
	/**
	 * Returns the Distribution Number.
 	 * @return String formatted Distribution number.
	 */
	public String getDistribution()
	{
		return szDistribution;
	}
	
	/**
	 * Returns the Title.
 	 * @return String formatted title.
	 */
	public String getTitle()
	{
		return szTitle;
	}

	/**
	 * Returns the Copyright.
 	 * @return String formatted copyright.
	 */
	public String getCopyright()
	{
		return szCopyright;
	}

	/**
	 * Returns the Rights.
 	 * @return String formatted rights.
	 */
	public String getRights()
	{
		return szRights;
	}

	/**
	 * Returns the OK button string.
 	 * @return String formatted OK.
	 */
	public String getOK()
	{
		return szOK;
	}
	

	/**
	 * Returns the productname string.
 	 * @return String formatted Product Name.
	 */
	public String getProductName()
	{
		return szProductName;
	}
	

	
	/**
	 * Returns the version number string.
 	 * @return String formatted version number.
	 */
	public String getVersionNumber()
	{
		return szVersionNumber;
	}
	

	
	/**
	 * Clear the Table data model.
	 */
	public void clearTable()
	{
        myAboutBoxModel.clearData();
	}

	/**
	 * Check if the table data model is empty.
	 */
	public boolean isEmpty()
	{
		// True both before any plug-in row is added and after clearTable.
		if (myAboutBoxModel.getRowCount() == 0)
			return true;
		return false;
	}
	
	/**
	 * Loads the information regarding the version of the product.
	 * 
	 */	
	private void loadVersionInfo()
	{
		//Load current version info
        szDisplayVersion = MxVersion.getProperty("SimExternalName", "C.05.01.00.01.13");
        // Each value falls back to its built-in default when the version property is absent.
        szBuildVersion = MxVersion.getProperty("SimInternalRevision", "C.05.01.00.01.13");
        szBuildDate = MxVersion.getProperty("SimBuildDate", "2007-04-09 22:06");
		szPatches = "";

       //List the patch jars with their modification dates
      File patchDir = MxPathProperty.getExpandedPath("PATCH");
	  File[]   jarFiles = MxFile.getFilesByExt(patchDir,MxSuffixFilter.JARFILEFILTER);
      // Entries may be null and are skipped; an empty patch directory still yields an empty table
      // element.
      int fileCount = jarFiles.length;
      szPatches  = szPatches + "<table>";
      for (int i=0;i<fileCount;i++) {
          if (jarFiles[i] != null)
          {
             long  jarDateLong = jarFiles[i].lastModified();
             // Dates are formatted in the CMS locale, not the JVM default.
             MxDateAndTime dt  = new MxDateAndTime(MxCMS.getCMSLocale(), jarDateLong);
             String jarDate = dt.getDateTimeStringSIMFormat(); 
             // File names go into the HTML as they are, without escaping.
             szPatches  = szPatches  + "<tr><td>"  + jarFiles[i].getName() + "</td><td>" + jarDate + "</td></tr>"; 
          }              
      }
      szPatches = szPatches + "</table>";
      
	}	
	/**
	 * Loads the host name and the operating system name and version.
	 * 
	 */	
	private void loadHostNameAndOs()
	{
		// On failure the fields keep their previous values, initially empty strings; the OS
		// properties are read after the host lookup, so a lookup failure leaves them empty too.
		try{
		InetAddress Address = InetAddress.getLocalHost();
			szHostname = Address.getCanonicalHostName();
		    szOsname = System.getProperty("os.name");
		    szOsversion = System.getProperty("os.version");
		      
		}catch (Throwable e){ System.out.println("LoadHostNameAndOs error: " + e); }
		  

		
	}	
	
	/**
	 * Loads the information from the resource bundle.
	 * 
	 */	
	private void loadAboutFile(MxResourceBean resBean)
	{
		// The keys are read in order; the first missing one leaves it and all later fields at
		// their prior values, so szOK stays "OK" only if it fails before then.
		try{
			szProduct = resBean.getString("myAboutBox.CMS");
			szDistribution = resBean.getString("myAboutBox.Distribution");
			szTitle = resBean.getString("myAboutBox.Title");
			szCopyright = resBean.getString("myAboutBox.Copyright");
			szOK = resBean.getString("myAboutBox.Ok");
			szRights = resBean.getString("myAboutBox.Rights");
			szProductName = resBean.getString("myAboutBox.ProductName");
			szVersionNumber = resBean.getString("myAboutBox.VersionNumber");
		}catch(Throwable e){}
	}	
	
	/**
	 * Creates the table controller and the empty table model with its columns.
	 */
	public void initializeTable()
	 {		
		 // Each call replaces the controller and model, dropping any rows already added.
		 myTableController = new MxTableController();		 
         List cols = new Vector();
         cols.add(szProductName);
         cols.add(szVersionNumber);
         myAboutBoxModel = new MxAboutBoxModel(cols);
         myAboutBoxModel.clearData();
	 }	
	 
		 
	  /**
	   * This method initializes all the information needed to draw the Table.
	   **/
	  public void initialize(MxLoginBean loginBean, MxResourceBean resBean)
	  {
		  // initialize is the only place myUser is set; getUserName and the tool lookup need it
		  // first.
		  myUser = loginBean;
		  loadVersionInfo();
		  loadAboutFile(resBean);
		  // The header row is built from szProductName and szVersionNumber, so loadAboutFile must
		  // run before initializeTable or the columns get the empty defaults.
		  initializeTable();
		  loadHostNameAndOs();
		  
          // A tool client already present is kept; only the first call fetches one from the login
          // bean.
          if (myToolClient == null)
              myToolClient = myUser.getToolClient();
		  
		  try
		  {			  
			   
		        //Load the tools and list their product names and versions
		        List toolsForCat = myToolClient.getTools();
				// The resource values are attribute names looked up on each tool, not display
				// text.
				String _tdefProductName = resBean.getString("myAboutBox.tdef.ProductName");
				String _tdefProductVersion = resBean.getString("myAboutBox.tdef.ProductVersion");
		        Iterator iter = toolsForCat.iterator();
		        while (iter.hasNext()) 
		        {
		            MxObject currentTool = (MxObject) iter.next(); 				
					String _productName    = currentTool.getClientAttribute(_tdefProductName);
					String _versionName    = currentTool.getClientAttribute(_tdefProductVersion);					
		            
					List row = new Vector();
					// Tools with no product name get no row; a missing version becomes an empty
					// cell so every row has two columns to match the two header columns.
					if (_productName != null)
					{
						row.add(_productName);						
						if (_versionName != null)
							row.add(_versionName);
						else
							row.add("");

					    myAboutBoxModel.addRow(row);
					}
				}    		        
		  }catch(Throwable e){System.out.println("Plug-in List Failure : " + e); }
	  }	
    
}
