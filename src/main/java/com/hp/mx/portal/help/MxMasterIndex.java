/*
 * Builds a systems.xml master index for each recognized locale directory under the web app's
 * mxhelp/mxportal folder, then runs MxCreateMasterHelp for that locale and by default deletes the
 * intermediate files. The index lists fixed help systems plus every tool whose help attributes
 * point at reachable content. main reads all tools under an administrative transaction, initialize
 * stores them, and createMasterIndexFiles calls createMasterIndexFile once per matching locale.
 * That method opens the shared PrintWriter out and writes a header; loadData checks each tool over
 * HTTP or on local disk and appends a system element through createSystemsElement, and printEnd
 * closes the root. Every print helper writes through out, so they work only after
 * createMasterIndexFile assigns it, and initialize must run first to set the tool list and
 * mxCreate.
 */
package com.hp.mx.portal.help;

import com.hp.mx.core.controllers.MxToolController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.usermanager.MxUserManager;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.MxFile;
import com.hp.mx.utilities.MxPathProperty;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

/**
 * One instance holds one tool list, and its writer and output file are replaced for each locale in
 * turn, so it builds locales one after another, never at the same time.
 */
public class MxMasterIndex {

	private String locale                      = "";
	
    /**
     * Holds the tools passed to initialize; loadData casts each element to MxObject and reads its
     * help-* client attributes, so an element of any other type ends the loop through loadData's
     * catch.
     */
    private List    toolsForCat                = new ArrayList();

    /**
     * The systems.xml of the locale being built; createMasterIndexFile reassigns it for each
     * locale and deletes it there when temporary files are removed.
     */
    private File    myXMLFile                  = null;
    
    /**
     * Shared writer for all print helpers, opened with autoflush, so println output reaches the
     * file at once while print output waits for the next println.
     */
    private PrintWriter out                    = null;
    
    /**
     * Created in initialize and re-initialized with each locale before that locale's merged HTML
     * is created, so one object serves every locale.
     */
    private MxCreateMasterHelp mxCreate        = null;
    
    /**
     * Reset to 0 by initialize and set to 1 by addOrRemoveAction the first time it sees more than
     * three root children, so the actions copy runs at most once per initialize and later calls
     * take the deleting branch.
     */
    private int actionsBit                     = 0;

    /**
     * Static so that the static removeTempDirectory can log through it too.
     */
    public static DebugSubsystem myDebug       = new DebugSubsystem(MxMasterIndex.class);
    
    /**
     * 
     * initialize()
     * 
     * @param mxToolList
     */
    public void initialize(List mxToolList) {

        String METHOD_NAME = "initialize()";
        myDebug.enter(METHOD_NAME);
        
        // The reference is stored, not copied, so later changes the caller makes to the list are
        // seen by loadData.
        toolsForCat      = mxToolList;

        // A fresh MxCreateMasterHelp is made on every initialize, so state from an earlier run is
        // not reused.
        mxCreate         = new MxCreateMasterHelp();
        
        actionsBit = 0;
        
        myDebug.exit(METHOD_NAME);
        
    } 
     
    /**
     * 
     * verifyHttpHelp()
     * 
     * @param locale
     * @param baseUrl
     * @param structureSource
     * @param proxyName
     * @param portNumber
     * @return true if both the base URL and the structure file can be read
     */
    private boolean verifyHttpHelp(String locale, String baseUrl, String structureSource, String proxyName, String portNumber) {
    	
        String METHOD_NAME = "verifyHttpHelp()";
        myDebug.enter(METHOD_NAME);
        
        HttpURLConnection connection           = null; 
        HttpURLConnection connection2          = null;
        InputStream in                         = null;
        InputStream in2                        = null;
        URL baseVerifyURL                      = null;
        URL structureVerifyURL                 = null;
        Properties systemProperties            = null;
        

        try {
        	
        	if (baseUrl != null) {
        		baseUrl.trim();
        	}
        	        	
        	String url                  = baseUrl;
        	String structure            = "";
       	
        	if (structureSource.equals("")) {
        		structure = url + "/" + locale + "/" + "structure.xml";
        	} else {
        		structure = url + "/" + locale + "/" + structureSource;
        	}
        	String proxy = proxyName;
            String port = portNumber;
            String base;
            String struct;

            // A null or unparsable base, or a structure string that is not a valid URL, throws
            // MalformedURLException, and the method returns false before any connection is tried.
            baseVerifyURL = new URL(url);
            structureVerifyURL = new URL(structure);
            base = baseVerifyURL.toString();
            struct = structureVerifyURL.toString();
           
        	myDebug.log(10, "BaseUrl to be verified in " + METHOD_NAME + " =  " + base); 
            myDebug.log(10, "Structure.xml file to be verified in "+ METHOD_NAME + " = " + struct);         

        	// Proxy settings go into the JVM-wide system properties, so once set they stay in
        	// effect for later connections in this process, including for tools that give no
        	// proxy; they are set only when both name and port are present.
        	systemProperties = System.getProperties();
            if (proxy != null && port != null) {
                systemProperties.setProperty("http.proxyHost", proxy);
                systemProperties.setProperty("http.proxyPort", port);
            }

             myDebug.log(10, "baseUrl in " + METHOD_NAME + " =  " + url);
             myDebug.log(10, "structure.xml file in " + METHOD_NAME + " =  " + structureVerifyURL);
             myDebug.log(10, "proxyName in " + METHOD_NAME + " = " + proxy);
             myDebug.log(10, "portnumber in "+ METHOD_NAME + " = " + port);
            
        } catch (MalformedURLException ex) {
             myDebug.log(10, "MalformedURLException in "+ METHOD_NAME + " " + ex);
             return false;
        }
        
    	
        // The connections are opened in order and the first failure returns false, so the
        // structure file is never contacted when the base URL cannot be reached.
        try {
            connection = (HttpURLConnection) baseVerifyURL.openConnection();
            connection.connect();
            connection2 = (HttpURLConnection) structureVerifyURL.openConnection();
            connection2.connect();
        } catch (IOException ex) {
             myDebug.log(10, "IOException in "+ METHOD_NAME + " "+ ex);
             return false;
        }

        // HttpURLConnection reports an error status from the server as an IOException from
        // getInputStream, so a missing page fails here rather than at connect.
        try {
            in = connection.getInputStream();
            in2 = connection2.getInputStream();
        } catch (IOException ex) {
            myDebug.log(10, "Unable to get input stream in "+ METHOD_NAME + " "+ ex);
            return false;
        }

        // Reading one byte from each stream shows that content is returned; an empty response
        // reads -1 without an exception and still counts as success.
        try {
            in.read();
            in2.read();
            in.close();
            in2.close();
            myDebug.log(10,"Will return true in "+ METHOD_NAME);
            myDebug.exit(METHOD_NAME);
            
        } catch (IOException ex) {
            myDebug.log(10, "Unable to read input stream in "+ METHOD_NAME + " "+ ex);
            return false;
        }
             
        return true;
        
    }
    
    /**
     * Verifies the help system is installed on the machine by checking if the directory is there
     * 
     * @param locale
     * @param baseUrl
     * @param structureSource
     * @return 
     */
    private boolean verifyLocalHelp(String locale, String baseUrl, String structureSource) {
    	
        String METHOD_NAME = "verifyLocalHelp()";
        myDebug.enter(METHOD_NAME);

        File myXMLFile2                 = null;
    	File myXMLFile3                 = null;
        
        String testBase                 = "";
        String testBase2                = "";
        String testBase3                = "";
        String tempUrl                  = "";
        
        boolean testBaseDir             = false;
        boolean testBaseDir2            = false;
               
        baseUrl.trim();
        // The first nine characters of the base are dropped before it is resolved under
        // WEBAPP/mxhelp. This runs before the try, so a base shorter than nine characters throws
        // StringIndexOutOfBoundsException up to loadData, whose catch then ends processing of the
        // remaining tools for this locale.
        tempUrl = baseUrl.substring(9);
        baseUrl = tempUrl;
        
       
        try {

        	// The base path may name a directory or a file; the final test below accepts both.
        	myXMLFile2 = MxPathProperty.getExpandedFilePath("WEBAPP", File.separator + "mxhelp" + File.separator + baseUrl);
        	testBase = myXMLFile2.getCanonicalPath();
        	testBaseDir = myXMLFile2.isDirectory();
           	myDebug.log(10,"Will test LOCAL base file " + testBase + " in " + METHOD_NAME);
           	myDebug.log(10,"Test for Directory of base returns " + testBaseDir + " in " + METHOD_NAME);
        	
           	

        	// The structure path is mxhelp, the trimmed base, the locale, then structureSource or
        	// structure.xml when it is empty, the same layout verifyHttpHelp uses for URLs.
        	if (structureSource.equals("")) {
        		
            	myXMLFile3 = MxPathProperty.getExpandedFilePath("WEBAPP", File.separator + "mxhelp" + File.separator + baseUrl + File.separator + locale + File.separator + "structure.xml");
            	testBase2 = myXMLFile3.getCanonicalPath();
                testBaseDir2 = myXMLFile3.canRead();
               	myDebug.log(10,"Will test for Structure.xml file " + testBase2 + " in " + METHOD_NAME);
               	myDebug.log(10,"Test for structure.xml file returns " + testBaseDir2 + " in " + METHOD_NAME);
            	
        		
        	} else {
        		
           		myXMLFile3 = MxPathProperty.getExpandedFilePath("WEBAPP", File.separator + "mxhelp" + File.separator + baseUrl + File.separator + locale + File.separator + structureSource);
            	testBase3 = myXMLFile3.getCanonicalPath();
                testBaseDir2 = myXMLFile3.canRead();
               	myDebug.log(10,"Will test Structure.xml if null or has value " + testBase3 + " in " + METHOD_NAME);
               	myDebug.log(10,"Test for structure.xml file if structure is null returns " + testBase3 + " in " + METHOD_NAME);
        		
        	}
        	
            // Existence alone decides: the base must exist as a directory or file and the
            // structure path must be a regular file; the canRead results above are only logged.
            if ((myXMLFile2.isDirectory() || myXMLFile2.isFile()) && myXMLFile3.isFile()) {
               	myDebug.log(10,METHOD_NAME + " will return true ");
            	return true;
            } else {
            	myDebug.log(10,METHOD_NAME + " will return false, ");
            	return false;
            }
        	
        } catch (Exception e) {
        	
        	myDebug.log(10,"Exception " + e + " in " + METHOD_NAME + " return false");
        	
        	return false;
        }
        
    }		  
    
    /**
     * 
     * loadData()
     * 
     * @param locale
     */
    private void loadData(String locale) {           
          
        String METHOD_NAME = "loadData()";
        myDebug.enter(METHOD_NAME);
        MxObject currentTool              = null;
        String helpSystemName             = "";
        String baseURL                    = "";
        String structureSource            = "";
        String indexSource                = "";
        String inverseIndex               = "";
        String localeIndex                = "";
        String proxyName                  = "";
        String proxyPortNumber            = "";
        String tempUrl                    = "";
        
        int containsLocale                = 0;

        
        try {
            
            // Tools are visited in list order, so system elements appear in systems.xml in the
            // same order as the tool list.
            for (Iterator iter = toolsForCat.iterator(); iter.hasNext(); ) {
            	
               currentTool = (MxObject) iter.next();
               
               helpSystemName = currentTool.getClientAttribute("help-system-name");
              
               baseURL = currentTool.getClientAttribute("help-base-url");
               
               structureSource = currentTool.getClientAttribute("help-stucture-source");
               
               indexSource = currentTool.getClientAttribute("help-index-source");
                              
               inverseIndex = currentTool.getClientAttribute("help-inverse-index");
               
               localeIndex = currentTool.getClientAttribute("help-locale-index");
               
               proxyName = currentTool.getClientAttribute("help-proxy-name");
               
               proxyPortNumber = currentTool.getClientAttribute("help-port-number");

               // Reset for every tool so that a -1 left by the previous tool does not carry over
               // to a tool without help-locale-index.
               containsLocale = 0;

               if (localeIndex != null) {
            	   
            	   // indexOf is a substring test, so the locale "en" matches any help-locale-index
            	   // containing those two letters. A tool with no help-locale-index sees 0 and is
            	   // accepted.
            	   containsLocale = localeIndex.indexOf(locale);
               
               }

               // A tool with no help-base-url, or an empty one, is skipped and adds nothing to the
               // index.
               if ((baseURL != null) && !baseURL.equals("")) {
            	   
            	  if (containsLocale != -1) {
            		  
            		  	myDebug.log(10,"In " + METHOD_NAME + ".  Attempting to add help system in " + locale);

                 		myDebug.log(10,"BaseUrl = " + baseURL + " in " + locale);
                 		myDebug.log(10,"StructureSource = " + structureSource + " in " + locale);
                 		myDebug.log(10,"IndexSource = " + indexSource + " in " + locale);
                 		myDebug.log(10,"inverseIndex = " + inverseIndex + " in " + locale);
                 		myDebug.log(10,"localeIndex = " + localeIndex + " in " + locale);
                 		myDebug.log(10,"proxy Name = " + proxyName + " in " + locale);
                 		myDebug.log(10,"proxyPortNumber = " + proxyPortNumber + " in " + locale);
                 		
                 		
                     // Normalized here because verifyHttpHelp, verifyLocalHelp and
                     // createSystemsElement all call equals on it.
                     if (structureSource == null) {
                    	 structureSource = "";
                     }
  
                     // Any base that contains http anywhere, not only as a prefix, goes to the
                     // HTTP check; all others are treated as paths below the web app.
                     if (baseURL.indexOf("http") != -1) {                     
                    	 
                    	 if (verifyHttpHelp(locale, baseURL, structureSource, proxyName, proxyPortNumber)) {
                    		 createSystemsElement(helpSystemName, baseURL, structureSource, indexSource, inverseIndex, locale);
                    	 }
                     
                     } else {

                    	 if (verifyLocalHelp(locale, baseURL, structureSource)) {
 	 
                    	 	 // After the local check the first three characters are dropped, so a
                    	 	 // base of ../../../tools/x is checked as tools/x and written as
                    	 	 // ../../tools/x, the same depth the fixed header entries use.
                    	 	 tempUrl = baseURL.substring(3);
                             baseURL = tempUrl;
                    		 createSystemsElement(helpSystemName, baseURL, structureSource, indexSource, inverseIndex, locale);
                    	 }
                    	
                     }               
             	}
               }
             }                         
        } catch (Throwable e) {
             // Because Throwable is caught around the whole loop, a failure on one tool ends the
             // loop for every tool after it, but createMasterIndexFile still goes on to write the
             // closing tag.
             myDebug.log(10,"Exception " + e + " in " + METHOD_NAME + " for " + locale);	
        }
        
    } 
    
    /**
     * 
     * createSystemsElement()
     * 
     * @param helpSystemName
     * @param baseURL
     * @param structureSource
     * @param indexSource
     * @param inverseIndex
     * @param locale
     */
    private void createSystemsElement(String helpSystemName, String baseURL, String structureSource, String indexSource, String inverseIndex, String locale) {
    	
        String METHOD_NAME = "createSystemElement()";
        myDebug.enter(METHOD_NAME);
   	
        myDebug.log(10,"Adding System.xml data in " + METHOD_NAME + " for " + locale);
   	
    	try {
    		
        	// The opening and closing tags use println and so flush; the elements between them use
        	// print and end up on one line.
        	out.println("<system>");
       	        	
        	if (helpSystemName != null) {
        		printHelpSystemName(helpSystemName);
                myDebug.log(10,"Help System Name Printed " + METHOD_NAME + " for " + locale);
        	}
        	
        	// The locale and a trailing slash are appended to the base, so ../../tools/x with
        	// locale de becomes ../../tools/x/de/.
        	printBaseUrl(baseURL + "/" + locale + "/");
       	
        	// An empty structureSource gives an empty structure-source element; any other value is
        	// written as given into the url attribute.
        	if (structureSource.equals("")) {
        		printEmptyStructureSource();
                myDebug.log(10,"Print Empty Structure Source " + METHOD_NAME + " for " + locale);
        	} else {
        		printStructureSource(structureSource);
                myDebug.log(10,"Print Structure Source " + METHOD_NAME + " for " + locale);
        	}
        	
        	// A null index source gives an empty index-source element, while an empty but non-null
        	// one takes the printIndexSource branch and writes url="".
        	if (indexSource != null) {
        		printIndexSource(indexSource);
                myDebug.log(10,"Print Index Source " + METHOD_NAME + " for " + locale);
        	} else {
        		printEmptyIndexSource();
                myDebug.log(10,"Print Empty Index Source " + METHOD_NAME + " for " + locale);
        	}
       	
        	if (inverseIndex != null || inverseIndex == ""){
        		printInverseIndex(baseURL, locale);
                myDebug.log(10,"Print Inverse Index " + METHOD_NAME + " for " + locale);
        	}
        	
        	out.println("</system>");
             
    	} catch (Exception e) {   		
            // A failure inside the element, such as a base shorter than five characters reaching
            // printInverseIndex, is only logged, and the closing system line is then not written.
            myDebug.log(10,"Exception " + e + " in " + METHOD_NAME + " for " + locale);	
    	}

        myDebug.exit(METHOD_NAME);
   	
       	
    }
    
    
    /**
     * 
     * createMasterIndexFiles() -- To setup the base information to create Systems.xml
     * 
     */
    public void createMasterIndexFiles() {

        String METHOD_NAME = "createMasterIndexFiles()";        
        myDebug.enter(METHOD_NAME);  
        
        File                mxHelpDirectoryName	    = null;
        
        String[] s                                  = null;
        
        try {
   	
        	// Locale codes come from the subfolder names under mxhelp/mxportal; if that path is
        	// missing or not a directory, list returns null and the loop's access to it is caught
        	// and logged below.
        	mxHelpDirectoryName = MxPathProperty.getExpandedFilePath("WEBAPP", "mxhelp" + File.separator + "mxportal");
            s = mxHelpDirectoryName.list();
            
            // Only the ten names tested below are built and any other entry is ignored; locales
            // are handled in the order list returns them, which File.list does not define.
            for (int i = 0; i < s.length; i++) {
            	
                if (s[i].equals("fr")) {
                	
                	createMasterIndexFile("fr");
                    
                }
                
                if (s[i].equals("de")) {
                	
                	createMasterIndexFile("de");
                    
                }
                
                if (s[i].equals("it")) {
                	
                	createMasterIndexFile("it");
                                      
                }
                
                if (s[i].equals("ja")) {
                	
                	createMasterIndexFile("ja");
                  
                }
                
                if (s[i].equals("ko")) {
                	
                	createMasterIndexFile("ko");
 
                }
                                
                if (s[i].equals("pt")) {
                	
                	createMasterIndexFile("pt");
                	   
                }
                
                if (s[i].equals("es")) {
                	
                	createMasterIndexFile("es");
                	   
                }
                
                if (s[i].equals("zh-cn")) {
                
                	createMasterIndexFile("zh-cn");
                	   
                }
                
                if (s[i].equals("zh-tw")) {
                	
                	createMasterIndexFile("zh-tw");
                	       
                }
                
                if (s[i].equals("en")) {
                	
                	createMasterIndexFile("en");
                	
                }
                
    
            }
            
            myDebug.exit(METHOD_NAME);
            
        } catch (Exception e) {
              myDebug.log(10,"Error creating MasterIndexFiles " + METHOD_NAME);
        }
    }   
    
    /**
     * 
     * createMasterIndexFile()
     * 
     * @param locale
     */
    private void createMasterIndexFile(String locale) {
    	
        String METHOD_NAME               = "createMasterIndexFile()";        
        myDebug.enter(METHOD_NAME);
       
        String removeHelp                 = "";
        
        File                baseDirectory = null;
        MxFile baseDirTmp                 = null;
        MxFile baseDirIndex               = null;
       
        // The per-locale output folder is mxhelp/index/<locale>; mkdirs on its index subfolder
        // also creates this folder and its parents, so the writer below can create systems.xml.
        baseDirectory = MxPathProperty.getExpandedFilePath("WEBAPP", File.separator + "mxhelp" + File.separator + "index" + File.separator + locale + File.separator);
        baseDirIndex = new MxFile(baseDirectory, "index");
        baseDirIndex.mkdirs();

        myXMLFile = MxPathProperty.getExpandedFilePath("WEBAPP", File.separator + "mxhelp" + File.separator + "index" + File.separator + locale + File.separator + "systems.xml");
        
        try {
        	
        	 // Opening the FileWriter truncates any systems.xml left by an earlier run for this
        	 // locale.
        	 out = new PrintWriter(new FileWriter(myXMLFile), true);

        	 // On HP-UX printHeader is used for every locale, Japanese included; on other systems
        	 // ja gets printJapaneseHeader.
        	 if (MxCMS.isHPUX()) {
            	
             	 printHeader(locale);               
             	
           	 } else {
            	 
        		if (locale.equals("ja")) {
                 	
                  	printJapaneseHeader(locale);
                    
        		} else {
                	 
         			printHeader(locale);

        		}

        	 }
        	
        	 // loadData appends one system element per verified tool between the header and the
        	 // closing tag.
        	 loadData(locale);
             
        	 // The closing tag is written with println, which flushes it, before mxCreate runs.
        	 printEnd();

        	 // mxCreate gets the locale before createMergedHtml; if initialize was never called it
        	 // is null, and the exception is caught and logged below.
        	 mxCreate.initialize(locale);
        	 
             mxCreate.createMergedHtml();
             
             // Any value other than the exact string true, including TRUE, keeps systems.xml and
             // the other intermediate files.
             removeHelp =  GlobalSettings.getProperty("MergeHelpTempRemove", "true");
             
             if (removeHelp.equals("true")) {
                 myDebug.log(10, "Removing temp directory in " + METHOD_NAME);             
            	 // systems.xml is deleted first, then removeTempDirectory clears the rest of the
            	 // locale folder apart from HTML files.
            	 myXMLFile.delete();
            	 removeTempDirectory(locale);
                 
             } else {
                 myDebug.log(10, "Leaving temp directory in " + METHOD_NAME);             
             }
           
             myDebug.exit(METHOD_NAME);
             
        } catch(Exception e) {
        	
        	 myDebug.log(10,"Exception error " + e + " in " + METHOD_NAME);
              
             myDebug.exit(METHOD_NAME);
        }
        
    } 
    
    /**
     * 
     * removeTempDirectory()
     * 
     */
    private static void removeTempDirectory(String locale) {
    	
        String METHOD_NAME = "removeTempDirectory()";        
        myDebug.enter(METHOD_NAME);
        
        File newFile                     = null;
        
        File[] tempFiles                 = null;
        
        String fileName                  = "";
        
        int xmlInt                       = 0;             
        
        try {
        	
        	// This is the same mxhelp/index/<locale> folder that createMasterIndexFile wrote into.
        	newFile = MxPathProperty.getExpandedFilePath("WEBAPP", File.separator + "mxhelp" + File.separator + "index" + File.separator + locale + File.separator);  
            tempFiles = newFile.listFiles();
            
            for (int i = 0; i < tempFiles.length; i++) {
        	 
            	fileName = tempFiles[i].getName();
        	 
            	// The test is a substring search, so an entry whose name contains .html anywhere
            	// is kept and every other entry is deleted; File.delete does nothing to a folder
            	// that still has entries.
            	xmlInt = fileName.indexOf(".html");
        	 
            	if (xmlInt == -1) {
            		tempFiles[i].delete();
            	}
        	 
            }

        	myDebug.log(10,"Temp Directory Removed in " + METHOD_NAME + " for " + locale);
            myDebug.exit(METHOD_NAME);
        	 
        } catch (Exception e) {

        	myDebug.log(10,"Exception " + e + " in " + METHOD_NAME);

        }
        
        
    }  

    /**
     * 
     * main()
     * 
     * @param args
     */
    public static void main(String[] args) {
    	
        MxUserName adminUserName = null;      // the user name of the administrative user
        MxTransaction adminTransaction = null;   // the privileged transaction used to read the tools
        
        MxMasterIndex mxMasterIndex = new MxMasterIndex();
        
        List list = new ArrayList();               
        
        DebugOutput.initializeServerSideDebugs("MxMasterIndex");
        // The tool list comes from the default tool controller under a transaction for the
        // full-rights user name, and initialize is called with it before createMasterIndexFiles,
        // the order both methods need.
        try { 
             adminUserName = new MxUserName(MxUserManager.DEFAULT_FULL_RIGHTS_USER_NAME);
             adminTransaction = new MxCoreTransaction(new MxObjectID(adminUserName));
             MxToolController toolCtlr = MxToolController.getDefaultController();
             list = toolCtlr.getTools(adminTransaction);
             mxMasterIndex.initialize(list);
             mxMasterIndex.createMasterIndexFiles();
        } catch (Exception e) {
        	System.out.println(e);
         } finally {
        	// The process exits with status 0 in every case, including after an exception, which
        	// is only printed to standard output.
        	System.exit(0);
         }
             
    } 
    
    /**
     * Parses the given XML with JDOM and counts the root element's children. With more than three,
     * and only while actionsBit is not yet 1, it sets the flag and on HP-UX copies the merge-help
     * actions file into the ACTION folder; otherwise it deletes ACTION/MergedHelp.xml.
     */
    private void addOrRemoveAction(File myXMLFile) {

    	 String METHOD_NAME             = "addOrRemoveAction()";        
         myDebug.enter(METHOD_NAME);
        
         File path                     = null;
         File myXMLMergedHelpActions   = myXMLFile;
         
         List elements                 = null;
         
         SAXBuilder builder            = new SAXBuilder();
    	 
    	 try {
    	     Document doc = builder.build(myXMLMergedHelpActions);
    	     // JDOM's getChildren returns element children only, so in a file written by these
    	     // headers the cgi-bin/namazu text line is not counted, while cgiList, master-title
    	     // and each system are.
    	     elements = doc.getRootElement().getChildren();   

    	     int listSize = elements.size();
    	     
        	 myDebug.log(10,"There are " + listSize + " System Elements in " + METHOD_NAME);
        
    	     if (listSize > 3 && actionsBit != 1) {
     	    	 
    	    	myDebug.log(10,"Will Move Merge Help Actions to Actions Directory " + METHOD_NAME);
    	    	actionsBit = 1;
    	    	
    	        if (MxCMS.isHPUX()) {
    	            	
    	         	createMasterActions();               
    	         	
    	       	}
    	        
    	     } else {
    	    	 
    	    	path = MxPathProperty.getExpandedFilePath("ACTION", File.separator + "MergedHelp.xml");
    	    	path.delete();
    	    	myDebug.log(10,"Actions File Deleted for " + METHOD_NAME);
    	    	  	 
    	     }
          
    	     myDebug.exit(METHOD_NAME);		
    		 
    	  } catch (Exception e) {
    		  myDebug.log(10,"Exception " + e + " in " + METHOD_NAME);
 	 	  	  myDebug.exit(METHOD_NAME);
    	  }
    	  	 
    }

    /**
     * Copies mxhelp/mxportal/MergeHelpActions.xml from the web app to MergedHelpActions.xml in the
     * ACTION folder.
     */
    private void createMasterActions() {
    	
        String METHOD_NAME = "createMasterActions()";        
        myDebug.enter(METHOD_NAME);
        
        File mergeHelpFile                 = null;
        File path                          = null;
        FileInputStream fis                = null;
        FileOutputStream fos               = null;
        
        int c;
        
        try {
        	// A failed lookup here or in the next block is only logged and leaves the File null,
        	// so the copy below then fails and is logged as well.
        	mergeHelpFile = MxPathProperty.getExpandedFilePath("WEBAPP", File.separator + "mxhelp" + File.separator + "mxportal" + File.separator + "MergeHelpActions.xml");
        	
        } catch (Exception e) {
        	
           	myDebug.log(10,"Not properly copying actions file with in " + METHOD_NAME + " with this exception: " + e);
    	    myDebug.exit(METHOD_NAME);

    	  }
       	
    	  try {
        	
    		 path = MxPathProperty.getExpandedFilePath("ACTION", File.separator + "MergedHelpActions.xml");
    	      
    	  } catch (Exception e) {
    		  myDebug.log(10,"Not properly copying actions file with in " + METHOD_NAME + " with this exception: " + e);
 	 	  	  myDebug.exit(METHOD_NAME);
    	  }
    	  	  
    	  
    	  try {
    		  
    		   FileReader in = new FileReader(mergeHelpFile);
    		   
    		   FileWriter out = new FileWriter(path); 
    		   
    		   // The copy goes one character at a time through FileReader and FileWriter, so both
    		   // sides use the platform default charset, and the target is overwritten rather than
    		   // appended to.
    		   while ((c = in.read()) != -1) {
    			   
    			   out.write(c);
    			   
    		   }
    		   
    		   in.close();
    		   out.close();
    		   
    	    	myDebug.exit(METHOD_NAME);

    	  } catch (Exception e) {
    		  myDebug.log(10,"Not properly copying actions file with in " + METHOD_NAME + " with this exception: " + e);
 	 	  	  myDebug.exit(METHOD_NAME);
    	  }
    	    	  
        	   
    }         
        
    /**
     * Writes the same root attributes and search form as printHeader, but with a title ending in
     * Master Index and only one system entry, for mxportal.
     */
    private void printHpuxHeader(String locale) {

    	 out.println("<?xml version='1.0' encoding='UTF-8'?>");
         out.println("<?xidi-html-JavaScriptRef /SessionReset.js?>");
         out.println("<systems");
 	     out.println("titleColor='blue01A'");
    	 out.println("stylePath='../../xidistyle/3.2/'");
    	 out.println("dateRange='2003-2004'>");
      	 out.println("<cgiList>");
      	 out.println("<cgiSearch>");
      	 out.println("<form method=\"get\" action=\"/mxhelp/cgi-bin/namazucgi\"/>");
      	 out.println("<inputText name=\"query\"/>");
      	 out.println("<hidden name=\"lang\" value=\"" + locale + "/\"/>");
      	 out.println("<hidden name=\"format\" value=\"short\"/>");
      	 out.println("</cgiSearch>");
      	 out.println("</cgiList>");
      	 out.println("cgi-bin/namazu");
      	 out.println("<master-title>");
      	 out.println("HP Systems Insight Manager Master Index");
      	 out.println("</master-title>");
      	 out.println("<system>");
      	 out.println("<base-url url=\"../../mxportal/" + locale + "/\"/>");
      	 out.println("<structure-source/>");
      	 out.println("<index-source/>");
      	 out.println(" <inverse-index directory=\"../../WEB-INF/cgi/var/" + locale + "/mxportal\"/>");
      	 out.println("</system>");
    	        	
    }
    
    /**
     * Opens the systems root element, whose attributes span three lines and whose bracket closes
     * on the dateRange line. It then adds the search form and title and writes three fixed system
     * entries, for mxportal, powermgr and bladeime, each relative to the locale.
     */
    private void printHeader(String locale) {
        
        out.println("<?xml version='1.0' encoding='UTF-8'?>");
        out.println("<?xidi-html-JavaScriptRef /SessionReset.js?>");
        out.println("<systems");
	    out.println("titleColor='blue01A'");
   	    out.println("stylePath='../../xidistyle/3.2/'");
   	    out.println("dateRange='2003-2004'>");
      	out.println("<cgiList>");
      	out.println("<cgiSearch>");
      	out.println("<form method=\"get\" action=\"/mxhelp/cgi-bin/namazucgi\"/>");
      	out.println("<inputText name=\"query\"/>");
      	// The lang value is the locale followed by a slash, for example fr/.
      	out.println("<hidden name=\"lang\" value=\"" + locale + "/\"/>");
      	out.println("<hidden name=\"format\" value=\"short\"/>");
      	out.println("</cgiSearch>");
      	out.println("</cgiList>");
      	out.println("cgi-bin/namazu");
      	out.println("<master-title>");
      	out.println("HP Systems Insight Manager");
      	out.println("</master-title>");
      	out.println("<system>");
      	out.println("<base-url url=\"../../mxportal/" + locale + "/\"/>");
      	out.println("<structure-source/>");
      	out.println("<index-source/>");
      	out.println(" <inverse-index directory=\"../../WEB-INF/cgi/var/" + locale + "/mxportal\"/>");
      	out.println("</system>");
      	out.println("<system>");
      	out.println("<base-url url=\"../../powermgr/" + locale + "/\"/>");
      	out.println("<structure-source/>");
      	out.println("<index-source/>");
      	out.println(" <inverse-index directory=\"../../WEB-INF/cgi/var/" + locale + "/powermgr\"/>");
      	out.println("</system>");
      	out.println("<system>");
      	out.println("<base-url url=\"../../bladeime/" + locale + "/\"/>");
      	out.println("<structure-source/>");
      	out.println("<index-source/>");
      	out.println(" <inverse-index directory=\"../../WEB-INF/cgi/var/" + locale + "/bladeime\"/>");
      	out.println("</system>");
    }
    
    /**
     * Matches printHeader except that the bladeime inverse-index names ja directly instead of the
     * locale; since it is only called for locale ja, the two give identical text.
     */
    private void printJapaneseHeader(String locale) {
        
        out.println("<?xml version='1.0' encoding='UTF-8'?>");
        out.println("<?xidi-html-JavaScriptRef /SessionReset.js?>");
        out.println("<systems");
 	    out.println("titleColor='blue01A'");
    	out.println("stylePath='../../xidistyle/3.2/'");
    	out.println("dateRange='2003-2004'>");
      	out.println("<cgiList>");
      	out.println("<cgiSearch>");
      	out.println("<form method=\"get\" action=\"/mxhelp/cgi-bin/namazucgi\"/>");
      	out.println("<inputText name=\"query\"/>");
      	out.println("<hidden name=\"lang\" value=\"" + locale + "/\"/>");
      	out.println("<hidden name=\"format\" value=\"short\"/>");
      	out.println("</cgiSearch>");
      	out.println("</cgiList>");
      	out.println("cgi-bin/namazu");
      	out.println("<master-title>");
      	out.println("HP Systems Insight Manager");
      	out.println("</master-title>");
      	out.println("<system>");
      	out.println("<base-url url=\"../../mxportal/" + locale + "/\"/>");
      	out.println("<structure-source/>");
      	out.println("<index-source/>");
      	out.println(" <inverse-index directory=\"../../WEB-INF/cgi/var/" + locale + "/mxportal\"/>");
      	out.println("</system>");
      	out.println("<system>");
      	out.println("<base-url url=\"../../powermgr/" + locale + "/\"/>");
      	out.println("<structure-source/>");
      	out.println("<index-source/>");
      	out.println(" <inverse-index directory=\"../../WEB-INF/cgi/var/" + locale + "/powermgr\"/>");
      	out.println("</system>");
      	out.println("<system>");
      	out.println("<base-url url=\"../../bladeime/" + locale + "/\"/>");
      	out.println("<structure-source/>");
      	out.println("<index-source/>");
      	out.println(" <inverse-index directory=\"../../WEB-INF/cgi/var/ja/bladeime\"/>");
      	out.println("</system>");
    }
    
    /**
     * Closes the root element opened by the header; it must follow loadData so that every tool's
     * system element lands inside it.
     */
    private void printEnd() {        
        out.println("</systems>");
    }
    
    /**
     * Each part is written on its own line, so the name inside the element is surrounded by line
     * breaks.
     */
    private void printHelpSystemName(String helpSystemName) { 
   	    
    	out.println("<help-system-name>");
    	out.println(helpSystemName);
    	out.println("</help-system-name>");
   }   
   
    /**
     * This and the helpers below use print, so no line break follows the element until a later
     * println.
     */
    private void printBaseUrl(String baseURL) { 
   	   
   		out.print("<base-url");
   		out.print(" url=\"");
   		out.print(baseURL);
   		out.print("\"/>");
    }
   
    private void printStructureSource(String structureSource) { 
   
    	out.print("<structure-source");
    	out.print(" url=\"");
    	out.print(structureSource);
    	out.print("\"/>");
    		
    }
   
    private void printEmptyStructureSource() { 
   	   
      	out.print("<structure-source/>");
    		
    }
    
    private void printIndexSource(String indexSource) { 
   
       	out.print("<index-source");
       	out.print(" url=\"");
       	out.print(indexSource);
       	out.print("\"/>");
    		
    }
   
    private void printEmptyIndexSource() { 
   	   
      	out.print("<index-source/>");
    		
    }

    private void printInverseIndex(String baseURL, String locale) { 
    
    	String tempString = baseURL.substring(5);

    	out.print("<inverse-index");
    	out.print(" directory=\"");
    	out.print("../../WEB-INF/cgi/var/" + locale + tempString);
    	out.print("\"/>");

    }

}
