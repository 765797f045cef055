package com.hp.mx.core.tools.swmaintenance;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class InitialPSPInstallDownloadComponentsThread implements Runnable
{
//////////////////////////////////////////////////////////////////////////////
// instance variables

    public static DebugSubsystem swDeploymentDebug = new DebugSubsystem(InitialPSPInstallDownloadComponentsThread.class);

    //current user
    private MxUser sessionUser;
    
    //the list of files (i.e. components) to download
    private List fileList = null;
    
    //the repository to download from
    private MxNode repository = null;

    //this is the full path to the local component repository
    private String fullPath = null;

    //this refers to the percentage of the overall task that has been completed 
    private int percentComplete = 0;

    //this represents the current download status
    private int status = 7;


//////////////////////////////////////////////////////////////////////////////
// methods
    public InitialPSPInstallDownloadComponentsThread() {
    }

    
//////////////////////////////////////////////////////////////////////////////
// getter/setter methods
    public void setSessionUser(MxUser curOwner) {
	this.sessionUser = curOwner;
    }

    public void setFileList(List inFileList) {
	this.fileList = inFileList;
    }

    public void setRepository(MxNode inRepository) {
	this.repository = inRepository;
    }

    public void setFullPath(String inFullPath) {
	this.fullPath = inFullPath;
    }

    public int getPercentComplete() {
	return percentComplete;
    }

    public int getDownloadStatus() {
	return status;
    }
    
    private void setDownloadStatus(int inStatus) {
	status = inStatus;
    }

    /**
     * A separator is appended to the base so that a sibling such as "repo2" does not match the
     * prefix "repo".
     */
    private static boolean isInsideFolder(File base, File target) throws IOException {
	String basePath = base.getCanonicalPath();
	if (!basePath.endsWith(File.separator)) {
	    basePath = basePath + File.separator;
	}
	return target.getCanonicalPath().startsWith(basePath);
    }
    
    public void clear() {
	fileList = null;
	repository = null;
	fullPath = null;
	percentComplete = 0;
	status = 0;
    }

    
////////////////////////////////////////////////////////////////////////////////
    public void run() {
	SWMgrXMLHelper myXMLHelper;
	SWMgrXMLHelper.HTTPResponseData respData = null;
	int reqStat = -1;
	int respLen = -1;

	//get the helper
	myXMLHelper = new SWMgrXMLHelper();

	FileOutputStream fileOutStream;
	File outFile = null;
	
	int i = 0;
	while(i < fileList.size())
	{
	    // The index advances only on a good response, and any failed response ends the loop.
	    String component = (String)fileList.get(i);
	
	    //retrieve the file
	    respData = myXMLHelper.newPostSWDRequest("GET", 
			    repository, "vcrepository/repository?file="+component, "", sessionUser, false);
	    //update the status
	    if (respData != null)
	    {
		reqStat = respData.getOpStatus();
		respLen = respData.getRespLen();
	    }

	    //check response
	    if((reqStat > 0) && (reqStat < 300) && (respLen > 0)) {
		try
		{
		    //this is where we write out the file
		    outFile = new File(fullPath + "/" + component);
		    // The canonical path check stops a component name containing ".." from writing outside
		    // fullPath.
		    if (!isInsideFolder(new File(fullPath + "/"), outFile)) {
			throw new IOException("component path is outside the repository folder: " + component);
		    }
		    
		    //create the new file
		    outFile.createNewFile();
		    
		    //put the component into the file
		    fileOutStream = new FileOutputStream(outFile);
		    fileOutStream.write(respData.getRespBuffer());
		    fileOutStream.close();

		    //update percent complete
		    percentComplete = (int)(((float)(i+1)/(float)fileList.size())*100);
		}
		catch(Exception e) {
		    // A write failure sets status 3 but the loop still goes on to the next file.
		    status = 3;
		    swDeploymentDebug.log(5, 
		    					"in InitialPSPInstallDownloadComponentsThread.run()" + e);
		}
		i++;
	    } else {
		// look at return code to determine if component was not found
		if(reqStat == 404)
		{
		    status = 5;
		}
		else if(reqStat >= 500)
		{
		    status = 6;
		} else
		{
		    status = 1;
		}
		swDeploymentDebug.log(5, 
                	"SwitchFWDeployment.retrieveSwitchComponent - error retrieving component" 
                	+ " - error code: " + reqStat);
		break;
	    }
	}
	
	// Status becomes 0 only when the last file was written and no earlier write
	// failure status was set.
	if( percentComplete == 100 && status != 3)
	{
	    status = 0;
	}
    }

}
