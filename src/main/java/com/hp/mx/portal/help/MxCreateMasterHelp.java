package com.hp.mx.portal.help;

import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.MxPathProperty;

import java.io.File;

import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

/**
 * <p>
 * MxCreateMasterHelp runs the Ant targets of the help build.xml
 * for a given locale.
 *
 */

public class MxCreateMasterHelp
{
	
    private Project  project =  null;
    private String   targetName = "";
    private String   locale ="";
    
	//debug subsystem logs the messages as specified
	private static final DebugSubsystem myDebug = new DebugSubsystem(MxCreateMasterHelp.class);
	
	public void initialize(String locale)
	 {
		 
		 // Any failure while loading build.xml is only logged, leaving project without targets;
		 // later execute calls then fail.
		 final String METHOD_NAME = "initialize()";
         
         myDebug.enter(METHOD_NAME);
         
         setLocale(locale);
         
         // Each call creates a fresh Project, so targets and properties from an earlier locale do
         // not carry over.
         project  =  new Project();
         project.init();
         
         project.addBuildListener( new DefaultLogger());
         
         try 
         {
             File buildFile =  
                 MxPathProperty.getExpandedFilePath("WEBAPP",
                    "mxhelp" + File.separator + "mxportal" + File.separator + "build.xml");
             
            // Properties are set before parse so build.xml sees them when it is read.
            project.setProperty("zd.lang", locale);

            //On HP-UX and Linux the path to xalan.jar is set explicitly
            if (MxCMS.isHPUX() || MxCMS.isLinux())
            	project.setProperty("xalan.path", "../../../../mx/jboss/server/hpsim/lib/xalan.jar");

            ProjectHelper helper = ProjectHelper.getProjectHelper();
            helper.parse(project, buildFile);
            
	        myDebug.exit(METHOD_NAME);
         }catch( Throwable e )
         {
        	 myDebug.log(10, "Failing in initialize() with this exception: " + e);
        	 myDebug.exit(METHOD_NAME);
          }	    
	 }
	 
    /**
     * 
     * Method's overall function is to merge the given locale HTML files
     * to create a master document file.
     */	
	 public void createMergedHtml() 
	 {
		 final String METHOD_NAME = "createMergedHtml()";
		 myDebug.enter(METHOD_NAME);
		 myDebug.log(10, "Now running createMergedHtml() for " +  getLocale());
		    
		 // The three targets run in this order: makesite, mergeindex, then xform; an exception
		 // from one stops the rest and skips the exit log.
		 executeMakesite();
		 executeMergeIndex();
	     executeXform();
		 	
		    myDebug.exit(METHOD_NAME);        
	 }
	

    /**
     * executeMakesite() runs the "makesite" Ant target of build.xml.
     */         	 
	private void executeMakesite() 
	{
		 final String METHOD_NAME = "executeMakesite()";
		 
		 myDebug.enter(METHOD_NAME);
         
         // targetName keeps only the most recent target run.
         targetName = "makesite";
         project.executeTarget(targetName);
         		 
 	     myDebug.log(10, "Successfully ran " +  METHOD_NAME + " for " +   getLocale());

 	     myDebug.exit(METHOD_NAME); 
	}


    /**
     * executeMergeIndex() runs the "mergeindex" Ant target of build.xml.
     */      	 
   private void executeMergeIndex() 
   {
		 final String METHOD_NAME = "executeMergeIndex()";
		 
		 myDebug.enter(METHOD_NAME);
         
         targetName  = "mergeindex";
         project.executeTarget(targetName);
         		 
 	     myDebug.log(10, "Successfully ran " +  METHOD_NAME + " for " +  getLocale());

 	     myDebug.exit(METHOD_NAME);        
	}


    /**
     * executeXform() runs the "xform" Ant target of build.xml.
     */    	 
	private void executeXform() 
	{
		 final String METHOD_NAME = "executeXform()";
		 
		 myDebug.enter(METHOD_NAME);
         
         targetName  = "xform";
         project.executeTarget(targetName);
		 
         myDebug.log(10, "Successfully ran " +  METHOD_NAME + " for " + getLocale());

         myDebug.exit(METHOD_NAME);                 
	}

    private String getLocale()
    {
        return this.locale;
    }
    
    private void setLocale(String szLocale)
    {
        this.locale = szLocale;   
    }
    
}
