package com.hp.mx.portal.device;

import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.client.MxToolClient;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.taskmanager.MxRunnableWebLaunchTask;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.core.toolmanager.MxWebLaunchTool;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.portal.device.conditions.SystemPageConditionIF;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.MxSuffixFilter;
import com.hp.mx.utilities.xml.MxXMLi18nTranslator;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jdom.input.DOMBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/*<flow>
 *       1. parse all the system page config XML file for this device
 *       2. get all the tabs need to show on this device
 *       3. calculate the click url and set at view time
 * 
 */
 
public class MxXmlParsingBean { 
   
   private static  final DebugSubsystem myDebug = new DebugSubsystem(MxXmlParsingBean.class, "This debug is for Device Page xml parsing");

   // Store Tabs that can be shown on one System Page.   
   public List finalTabList = new ArrayList();
   List originalTabList = new ArrayList();

   
   // Store groups on one Tab that can be shown.  
   List originalGroupList = new ArrayList();
   public List finalGroupList = new ArrayList();

   private MxNode node;          // node
   private String sNodeId = " ";     // nodeId 
   private String sysType = null;    // system type
   private List sysSubtype = null;   // system subtype
   private MxLoginBean myLoginBean;
   private Locale myLocale;
   private MxGUID myNodeId;
   private List toolList;
   private MxToolClient myToolClient; 
   private File[] listFile;       // store all xml file under one directory
   private DocumentBuilder documentBuilder = null;
   private DOMBuilder domBuilder = null;
   
   protected File integrationDir;
   
   // Set the wildcard character for types and subtypes as All
   private static final String TYPE_ALL = "all";
   
   // Set the generic device type string 
   public static final String GENERIC = "generic";
      
   // Marks removeList entries that do not point at a tab or group to be removed
   private final int DO_NOT_REMOVE = Integer.MIN_VALUE; 
   
   // distinguish different errors so that give specific hints.
   public static final int TAB_NO_ID_ERROR     = 1;
   public static final int TAB_NO_TYPE_ERROR   = 2;
   public static final int TAB_NO_SUBTYPE_ERROR= 3;
   public static final int TAB_NO_URL_ERROR= 4;
   public static final int TAB_NO_NAME_ERROR = 5;
   public static final int GROUP_NO_ID_ERROR = 6;
   public static final int GROUP_NO_URL_ERROR = 7;
   public static final int GROUP_NO_NAME_ERROR = 8;
   public static final int CAN_NOT_BE_PARSED = 9;
   public static final int ALL_SUCCESS = 0;   // all XML files are correct. 
   
   // initial entrance
   public void init( String nodeId, MxLoginBean loginBean, String sysPageType) throws ParserConfigurationException, SAXException {    
    
    //Initialize variables. 
    this.myLoginBean = loginBean; 
    this.listFile = null; 

    try{
	  	 this.sNodeId = nodeId; 
	  	 this.myNodeId = new MxGUID(nodeId); 	  	 
	  	 MxNodeClient myNodeClient = loginBean.getNodeClient(); 
	  	 this.myLocale = loginBean.getLocale(); 
	  	 MxObjectID nodeObject = new MxObjectID(myNodeId);  	
	  	 
	  	 this.node = myNodeClient.getNode(nodeObject, false);   
	     this.sysType = node.getDeviceType(); 
	     this.sysSubtype =  node.getDeviceSubTypes(); 	     
	     
	     Vector nodeCollection = new Vector(1); 
	     nodeCollection.add(node.getObjectID()); 
	     this.myToolClient = loginBean.getToolClient(); 
	     this.toolList = myToolClient.getToolsForSessionUserAndNodes(nodeCollection);  
	     MxObjectID myToolID = new MxObjectID(new MxToolName("System Page")); 
	     MxTool tempTool = myToolClient.getTool(myToolID);   
	     // The node counts as restricted when the System Page tool is not among the tools the
	     // session user may run on it.
	     if(!toolList.contains(tempTool)) /*If the node is restricted, throw exception. */
	     {
	  	   throw new MxFailedAuthenticationException();  	         	  	   
	     }

    }
    catch(MxUndefinedNodeException e)
    {
        myDebug.exception( e );
        myDebug.error("xmlParsingBean::MxUndefinedNodeException");
        return;
    }
    catch (MxFailedAuthenticationException e)
    {
     	myDebug.exception( e );
      	myDebug.error("xmlParsingBean::MxFailedAuthenticationException");
      	return;
    }          
    catch(Exception e) 
    {
    	myDebug.exception( e );
    	myDebug.error("xmlParsingBean::general exception");
    	return ;
    }
    
    // Any sysPageType other than "single" reads from the MultiSystemPage directory; a null
    // sysPageType throws here after the node was loaded.
    if(sysPageType.equals("single"))
    {
    	integrationDir = MxPathProperty.getExpandedFilePath("CONFIG", "SystemPage");     
    }
    else
    {          
        integrationDir = MxPathProperty.getExpandedFilePath("CONFIG", "MultiSystemPage");     
    }
    
    listFile = integrationDir.listFiles(MxSuffixFilter.XMLFILEFILTER);
    
	domBuilder = new DOMBuilder();

    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // Do not resolve external entities while parsing the page definitions
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
 	documentBuilder = factory.newDocumentBuilder();  
 	
 	   
   }
   
   /**
    * Null type or subtype is treated as "all". Both may list several values separated by "|", e.g.
    * type "server|storage" with subtype "all" matches a node whose device type is "server" with
    * any subtypes.
    */
   private boolean typesMatch(String type, String subtype) {
       //Ensure valid values for the type and subtype fields
       if (type == null) 
    	   type = TYPE_ALL;
       
       if (subtype == null) 
    	   subtype = TYPE_ALL;
       
       //First check for wildcard "all" for both type and
       //subtype fields.
       if ((type.equalsIgnoreCase(TYPE_ALL)) && 
       (subtype.equalsIgnoreCase(TYPE_ALL))) 
       {
           return true;
       }
       //If both the type and subtype fields are not equal
       //to "all", then much match the type and subtype 
       //for the current node.
       String[] types = type.split("\\|");
       String[] subtypes = subtype.split("\\|");
      
       return typesMatch(types, subtypes);
   }

   /**
    * The first listed type equal to the node type or to "all" decides the result by its subtypes;
    * later types are not tried.
    */
   private boolean typesMatch(String[] types, String[] subtypes) {
      
       for (int i=0; i<types.length; i++) {
           if (types[i].trim().equalsIgnoreCase(sysType) || types[i].trim().equalsIgnoreCase(TYPE_ALL)) {
        	   return subtypesMatch(subtypes);
           }     
       }
       return false;
   }

   /**
    * A node with no subtypes matches only the wildcard "all"; otherwise any listed subtype equal
    * to one of the node's subtypes, or "all", matches. Comparisons ignore case, and subtypes are
    * not trimmed the way types are.
    */
   private boolean subtypesMatch(String[] subtypes) {
      
       for (int i=0; i<subtypes.length; i++) {
            // Generic device subtype handling
            if (sysSubtype.size() == 0) {
                        
                if (subtypes[i].equalsIgnoreCase(TYPE_ALL)) {
                	return true;
                }   
            }
            // Specific device subtype handling
            else {      
 	           for (int j=0; j< sysSubtype.size(); j++)  
                {
                    String oneSubtype = (String)sysSubtype.get(j);
                    if ((subtypes[i].equalsIgnoreCase(oneSubtype)) || subtypes[i].equalsIgnoreCase(TYPE_ALL)) {
                        return true;
                    }
                }//subtypeslist       
            }//Else subtypelist <> generic
       }
       return false;
   }

       
   /**
    * Returns ALL_SUCCESS or the first error code found; any file that fails to parse or translate
    * stops the whole run with CAN_NOT_BE_PARSED, leaving originalTabList partly filled. listFile
    * is null when init returned early or the directory could not be listed.
    */
   public int parseXmlFiles()
   {     
	    
	 	originalTabList = new ArrayList();
	 	List tabsForOneFile = new ArrayList(); 
	 	
	 	// 1. Parse all the XML files into system page tabs.
	 	if(listFile == null)
	 	{		 		
	        return CAN_NOT_BE_PARSED;
	 	}
	 	for(int i=0; i<listFile.length; i++) 
	    {
	 		File singleFile = listFile[i];
	 		
	 		if(singleFile.isFile()) 
	 		{
	 	  		
	 			Document origxmlfile = null;
	 			Document xmlfile = null;
                 try 
                 {
                	// Each file is parsed with the DOM builder set up in init and then localized
                	// for the session locale before it is turned into JDOM.
                	origxmlfile = this.documentBuilder.parse(singleFile); 
                  	MxXMLi18nTranslator t = MxXMLi18nTranslator.getDefaultTranslator(); 

                  	xmlfile = t.translate(origxmlfile, myLocale);                           	
                 } 
                 catch(Throwable e) 
                 {
                	 myDebug.error("MxDeviceBean::parseXmlFiles " + e.getLocalizedMessage());
                	 myDebug.exception(e);
                	 return CAN_NOT_BE_PARSED;
                 }
			 		
	 	  
	 	   		Element root = xmlfile.getDocumentElement();
	 	   		org.jdom.Element rootElement = this.domBuilder.build(root);
	 	   	
	 	   		tabsForOneFile = rootElement.getChildren();
       
	 	   		for(int j=0; j<tabsForOneFile.size(); j++)
	 	   		{
	 	   			org.jdom.Element oneTab = (org.jdom.Element)tabsForOneFile.get(j);
	 	   			originalTabList.add(oneTab); 				
	 	   		}
	 	   		tabsForOneFile = new ArrayList(); 
	 	   	}	 	
	 	  }
	 	
	 	// 2. Check all the tabs whether have the attributes and children as required. 
	 	for(int i=0; i<originalTabList.size(); i++)
	 	{		 		 		
	 		org.jdom.Element tempTab = (org.jdom.Element) originalTabList.get(i);
	 		
	 		// Checks run in this order, so a tab missing both id and url reports TAB_NO_ID_ERROR.
	 		// A name is required only for tabs that carry a group_list.
	 		if(tempTab.getAttributeValue("id") == null )
	 		{
	 			return TAB_NO_ID_ERROR;
	 		}
	 		else if(tempTab.getChild("url") == null) 
	 		{		 			
	 			return TAB_NO_URL_ERROR;		 			
	 		}
	 		else if (tempTab.getAttributeValue("type") == null) 
	 		{
	 			return TAB_NO_TYPE_ERROR;
	 		}
	 		else if (tempTab.getAttributeValue("subtype") == null)
	 		{
	 			return TAB_NO_SUBTYPE_ERROR;
	 		}
	 		else if(tempTab.getChild("group_list") != null)
	 		{
	 			if(tempTab.getChild("name")  == null)
	 			{
	 				return TAB_NO_NAME_ERROR;
	 			}	
	 			
	 			org.jdom.Element groupList = tempTab.getChild("group_list"); 	    	
	    		List childGroups = groupList.getChildren("group");
	    		for(int j=0; j<childGroups.size(); j++) 
		 		{
	      			org.jdom.Element oneGroup = (org.jdom.Element)childGroups.get(j);
	      			if(oneGroup.getAttributeValue("id") == null)
	      			{
	      			 	return GROUP_NO_ID_ERROR; 
	      			}	      			 	  		      			 	  
	      			if(oneGroup.getChild("url") == null)
	      			{	  			
	      				return GROUP_NO_URL_ERROR;
	      			}
			      		   
			     	else if(oneGroup.getChild("name") == null) 
			     	{
			     		return GROUP_NO_NAME_ERROR;
			     	}
				}
	 		}	 	
	    }	
	    	
	 	return ALL_SUCCESS; 
	}	
 
   // Calculate all the tabs that need to be shown on the System Page.     
   public void  calculateTabs()
   {
	   finalTabList = new ArrayList(); 	
	   
	   removeUnfitTabs();     

       removeUnauthorizedTabs(); 
      
       handleDuplicatedTabs();
       
       putTabsInOrder(); 
   }
   
   private void removeUnfitTabs()
   {
	  
	   // One slot per tab is enough because each tab index is recorded at most once; unused slots
	   // keep DO_NOT_REMOVE and are skipped when removing.
	   int[] removeList = new int[originalTabList.size()];
       int  i;      
       int  j = 0; 

        // Initialize the removeList array 
        for(j=0; j<originalTabList.size(); j++)
        {
          removeList[j]= DO_NOT_REMOVE; 
        }
                
        j=0; 
        for(i=0; i<originalTabList.size(); i++)
        {
        	// Get type and subtype of each single tab.
          	org.jdom.Element tempNode = (org.jdom.Element)originalTabList.get(i);
          	String tempType    = tempNode.getAttributeValue("type"); 
          	String tempSubtype = tempNode.getAttributeValue("subtype"); 
                		   
 		    boolean displayable = meetsDisplayCondition(tempNode); 
 		    String szST = null; 
 		    for(int k=0; k<sysSubtype.size(); k++)
         	{ 
 		    	szST += "," + (String)sysSubtype.get(k); 
         	} 
 		    
 		    // A tab is kept only when its type and subtype match this node and its display
 		    // condition holds; both checks run for every tab, so a condition may add a highlight
 		    // child even to a tab that is then removed.
 		    if(!(typesMatch(tempType, tempSubtype) && displayable))
 		    {
 		    	removeList[j] = i; 
         		j++; 	    
 		    }      		                  
        }

        for(j=originalTabList.size()-1; j>=0; j--)
        {
           if (removeList[j] == DO_NOT_REMOVE)
           {
             continue;
           }
           // removeList holds ascending indices in its first j slots and DO_NOT_REMOVE after them,
           // so walking it from the end removes the highest index first and the lower indices stay
           // valid while earlier entries are removed.
           originalTabList.remove(removeList[j]);
        }
   }
   
   /**
    * Returns true when there is no displayCondition. The class is first looked up in the
    * conditions package, then by the name as given; if neither exists the result is false. Other
    * failures while loading or calling it leave the result true.
    */
   private boolean meetsDisplayCondition(org.jdom.Element tempNode)
   {
	   boolean meetsCondition = true; 

       // Determine whether there is a condition attached to the
       // node.  If there is, then we'll build the classname of the 
       // 'condition', instantiate it and call its meetsCondition
       // method passing in the node.
           
       String condition = tempNode.getAttributeValue("displayCondition");
       
       if (condition != null)
       {
           myDebug.fine("MxXmlParsingBean: We have a tab group with a condition.  [id = " + tempNode.getAttributeValue("id") + ", condition=" + condition + "]");
               
           // Names can be just the class name or the complete class name
           String className = "com.hp.mx.portal.device.conditions." + condition; 
          	   
    	   boolean done = false; 
    	   boolean simpleClassNameUsed = false; 
    	   while(done == false)
    	   {
    	       // See if the class exists
    		   myDebug.fine("    MxXmlParsingBean: See if class exists: "+ className);
    	       try
    	       {
    	           Class tempClass = Class.forName(className);
    	
    	           // Does the class have a meetsCondition(MxNode, MxLoginBean) method?  if so,
    			   // call the method
    			   Object objSysPageCondition = tempClass.newInstance();
    			   boolean sigMatch = false;
    			   
    			   Method mcMethod=null;
    			   try
    			   {
    				   Class[] argTypes ={MxNode.class,MxLoginBean.class};
    				   // A meetsCondition(MxNode, MxLoginBean) method is preferred; without it the
    				   // object must implement SystemPageConditionIF, otherwise the cast fails and
    				   // the general handler keeps the item shown.
    				   mcMethod = tempClass.getMethod("meetsCondition", argTypes);
    				   sigMatch = true;
    			   }
    			   catch(Exception ex) {}
    			   
    			   if(sigMatch)
    			   {
    				   Object[] args = {node, myLoginBean};
    				   Object methodRetVal = mcMethod.invoke(objSysPageCondition, args);
    				   meetsCondition = ((Boolean)methodRetVal).booleanValue();
    				   
    				   // Look for a highlight method
    					boolean displayHighlight = false;
    					boolean sigMatchHighlight = false;
    					
    					Method mcMethodHighlight=null;
    					try
    					{
    						Class[] argTypes ={MxNode.class,MxUser.class};
    						mcMethodHighlight= tempClass.getMethod("isTabToBeHighlighted", argTypes);
    						sigMatchHighlight = true;
    					}
    					catch(Exception ex) {}
    					
    					if(sigMatchHighlight)
    					{
    						Object[] argsHighlight = {node, myLoginBean.getMxUser()};
    						Object methodRetValHighlight = mcMethodHighlight.invoke(objSysPageCondition, argsHighlight);
    						displayHighlight = ((Boolean)methodRetValHighlight).booleanValue();
    					}
    					
    					// The highlight marker is added as an empty child to the element itself,
    					// so later steps and the view see it on the tab or group.
    					if(displayHighlight)
    					{
    						org.jdom.Element elHighlight = new org.jdom.Element("highlight");
    						tempNode.addContent(elHighlight);
    					}
    			   }
    			   else
    			   {  			
    		               // If it doesn't (e.g. it is SystemPageConditionIF), just cast it to it and call meetsCondition.
    				   meetsCondition = ((SystemPageConditionIF)objSysPageCondition).meetsCondition(node);
                   }
    			   done = true;  				
    	       }
    	       catch (ClassNotFoundException ex)
    	       {
    	           myDebug.error("MxXmlParsingBean::Class does not exist " + ex.getLocalizedMessage());
    	           myDebug.exception(ex);
    	           if(simpleClassNameUsed)
    	           {
    	             done = true;
    	             meetsCondition = false;  // didn't meet condition b/c class not found
    	           }
    	           else
    	           {
    	                  className = condition; // Try just the pure classname (e.g. com.hp.mx.portal.device.conditions does not get included)
    	                  simpleClassNameUsed = true;
    	           }
    	       }
    	       catch (Exception ex) 
    	       {
    	           myDebug.error("MxXmlParsingBean::removeConditionalGroups " + ex.getLocalizedMessage());
    	           myDebug.exception(ex);
    	           done = true;
    	       }
    	   }// while
    } 
       
    myDebug.log("MxXmlParsingBean: Device meetsDisplayCondition? = " + meetsCondition);
    
    return meetsCondition;
   }
  
   private void removeUnauthorizedTabs()
   {

	// unauthorized = the tool linked to the tab is not available to the session user on this node
    int i,j;
    int[] removeList = new int[originalTabList.size()];
    String finalUrl = null;
    String toolName = null;

    /* Initialize the removeList array */
    for(j=0; j<originalTabList.size(); j++)
    	{
    		removeList[j]= DO_NOT_REMOVE;
    	}
    	    
    j= 0;
    try
    {	    	
    for(i=0; i<originalTabList.size(); i++)
    {
    	org.jdom.Element tempTab = (org.jdom.Element)originalTabList.get(i);     
    		
    	if(tempTab.getChild("tool_id") == null && tempTab.getChild("tool_name") == null)
    	{
    		// The tab has nothing to do with tools.
    		continue;
    	}
    	             
    	MxObjectID myToolID = null;
    	
    	if(tempTab.getChild("tool_id") != null)
        {
        	String toolID = tempTab.getChild("tool_id").getTextTrim();
        	MxGUID toolGuid = new MxGUID(toolID);            	
        	myToolID = new MxObjectID(toolGuid);
        }
        
       	if(tempTab.getChild("tool_name") != null)
        {
        	toolName = tempTab.getChild("tool_name").getTextTrim();
         	myToolID = new MxObjectID(new MxToolName(toolName));
        }
            
        MxTool tempTool = myToolClient.getTool(myToolID);
            
        if(!toolList.contains(tempTool))
        {
        	removeList[j] = i; 
        	j++;
        	// The tool associated with tab is not on the list---remove it        
        }
       		            
        // If the tool is a WebLaunch tool, get its Url that is configured on the server.
       else
       {               
            // Get the real URL to connect to the tool: Add Tool name and its URL as a child
            // to original tab.
    	   org.jdom.Element urlChild = null; 
            try
            {
            	// The tab is taken out and put back at the same index, so the loop index and the
            	// indices already in removeList stay in step with the list.
            	org.jdom.Element nameChild = new org.jdom.Element("name"); 
            	// toolName keeps the value from the last tab that had a tool_name; for a tab with
            	// only tool_id the name child gets that earlier value or null.
            	nameChild.addContent(toolName); 
            	tempTab.addContent(nameChild);            		
            		
            	urlChild = new org.jdom.Element("url");
            	MxRunnableWebLaunchTask runnableTask = new MxRunnableWebLaunchTask((MxWebLaunchTool)tempTool); 
            	runnableTask.addRawTarget(new MxObjectID(myNodeId));
            	
            	// Preview the task on the server for this node
            	runnableTask = (MxRunnableWebLaunchTask) myLoginBean.getTaskClient().previewTool(runnableTask);            	            		
            		
            	// Get the main Url of the Web tool
            	finalUrl = runnableTask.getMainURL(2);
            	urlChild.addContent(finalUrl); 
            		
            	tempTab.addContent(urlChild);
            	// Need to remove the toolID and tool_name child if we find a primary URL.
            	tempTab.removeChild("tool_name");
            	tempTab.removeChild("tool_id");
            	// If building the URL throws before this point, the tab stays in the list at its index.
            	originalTabList.remove(i); 
            	originalTabList.add(i,tempTab);
            }
            catch (Throwable e)
            {
            	myDebug.error("MxDeviceBean::Exception with finding a URL " + e.getLocalizedMessage());
            	myDebug.exception(e);	            		
            }		                		
       }//Else
      }//for    
     }
     catch(Throwable e)
     {
     	myDebug.exception(e);
    	myDebug.error("MxXmlParsingBean::removeUnauthorizedTabs " + e.getLocalizedMessage());
     }

     for(j=originalTabList.size()-1; j>=0; j--)
     	{            
            if (removeList[j] == DO_NOT_REMOVE)
            {
              continue;
            }
       	    originalTabList.remove(removeList[j]);	                    
    }     
   }   
   
   /**
    * The first tab with a given id wins its slot; a later tab with the same id either merges into
    * it, replaces it, or is dropped, and keeps the slot position. Only the first id match in
    * finalTabList is handled because of the break.
    */
   private void handleDuplicatedTabs()
   {
      int i,j;
      for(i=0; i< originalTabList.size(); i++)
      {     	  
    	org.jdom.Element tempNode = (org.jdom.Element)originalTabList.get(i);
    	String tempNodeAttributeIDValue = tempNode.getAttributeValue("id");

        // The first tab is added right away (do not consider duplication.)
        if(i == 0)
        {
          finalTabList.add(tempNode);          
        }
        else
        {   boolean foundDuplicatedTab = false; 
          	for(j = 0; j < finalTabList.size(); j++)
          	{              	
          		org.jdom.Element tempTab = (org.jdom.Element) finalTabList.get(j);
          		String tempTabAttributeIDValue = tempTab.getAttributeValue("id");
          		
            	// If tab has the same attribute ID, that means they are duplicated.
            	if ((tempNodeAttributeIDValue == null && tempTabAttributeIDValue == null)
            	        || tempNodeAttributeIDValue.equals(tempTabAttributeIDValue))
            	{
            	   foundDuplicatedTab = true; 
            		
            	   // If tab has the same URL, it means they are really the same tab. Remove one of them.
            	   if(tempTab.getChild("url").getText().equals(tempNode.getChild("url").getText()))
            	   {
            	     int nWeight1, nWeight2; 
            		                 		    
            	     if(tempNode.getChild("weight") == null)
            		 { 
            		   nWeight1 = 0; 
            	     }
            	     else 
            	     {
            		   // Weight defaults to 0 when absent; a non-numeric weight throws
            		   // NumberFormatException and ends calculateTabs.
            		   nWeight1 = Integer.parseInt(tempNode.getChild("weight").getTextTrim()); 
            	     }
            		            	
            	     if(tempTab.getChild("weight") == null)
                     {  
            		   nWeight2 = 0; 
            	     } 
            	     else
            	     {
            		   nWeight2 = Integer.parseInt(tempTab.getChild("weight").getTextTrim()); 
            	     }  	 
            		
            		// If weights are same, merge the groups of the current tab into the earlier tab
            		if(nWeight1 == nWeight2)
            		{
                	  
            		  if(!tempNode.getChildren("group_list").isEmpty() && !tempTab.getChildren("group_list").isEmpty()) 
                	  {
            		    finalTabList.remove(j);
                	    org.jdom.Element tempGroupList = (org.jdom.Element)tempTab.getChildren("group_list").get(0); 
            		    tempTab.removeChildren("group_list"); 
            		    org.jdom.Element onlyGroupList = (org.jdom.Element)tempNode.getChildren("group_list").get(0); 
            		    List onlyGroups = onlyGroupList.getChildren("group"); 
            		 
            		    for(int k=0; k< onlyGroupList.getChildren("group").size(); k++) 
            		    {
            		      org.jdom.Element childGroup = (org.jdom.Element)onlyGroups.get(k);
            			  tempGroupList.addContent((org.jdom.Element)childGroup.clone()); 
            		     }
            			                        	   
            	         tempTab.addContent(tempGroupList); 
                		
                	     // if there is just one value of order (perhaps in the duplicated tab) exist, get that value.
                	     // if no order value is configured, nothing needs be added.
                	     if(tempTab.getChild("order") != null)
                	     {
                		   finalTabList.add(j,tempTab); 
                	     } 
                	     else if(tempNode.getChild("order") == null)
                	     {
                		   finalTabList.add(j,tempTab); 
                	     }
                	   
                	     else 
                	     {
                	       // Only the current tab has an order: copy it to the earlier tab.
                	       String szOrder = tempNode.getChild("order").getText();
            		    
            		       org.jdom.Element orderChild = new org.jdom.Element("order");
            		       orderChild.addContent(szOrder); 	    
            		       tempTab.addContent(orderChild);
                		    
                		   finalTabList.add(j,tempTab); 
                	     } 	
                	  }
                	}
            		// keep the tab that has higher weight					
            		else if(nWeight1> nWeight2)
            		{
            		  finalTabList.remove(j);
            		  finalTabList.add(j, tempNode);
            		}            		
            	}//if url is same                    	
            	else 
            	{
            		// With the same id but different URLs the current tab replaces the earlier one
            		// only if its type equals the node type and its subtype equals the node's
            		// subtype or "all"; otherwise it is dropped.
            		String nodeType    = tempNode.getAttributeValue("type"); 

            		if(nodeType.compareToIgnoreCase(node.getDeviceType()) == 0)
            		{
           		       String nodeSubtype = tempNode.getAttributeValue("subtype"); 
            		   // the current tab fits this device's type and subtype, so it replaces the earlier one
            		   if(nodeSubtype.compareToIgnoreCase(node.getDeviceSubType()) == 0 || nodeSubtype.equals(TYPE_ALL))
            		   {
            		    finalTabList.remove(j); 
            		    finalTabList.add(j,tempNode); 
                       }
            		}
            	}
            	break;
             }
            } 
            // There is no duplication in final tab list, add current tab, go to outloop
            if(!foundDuplicatedTab)
            {
            	finalTabList.add(tempNode); 
            }
         }//for
      }//for
     }
   
   /**
    * Insertion sort by order: a tab goes before the first placed tab that has no order or a larger
    * order, e.g. orders 3, none, 1 end as 1, 3, none. Tabs without order keep their arrival order
    * at the end; equal orders keep arrival order.
    */
   public void putTabsInOrder()
   {
      int i, j; 
      List tempTabList = new ArrayList(); 
      
      // Copy finalTabList to the temp tab list and then clear finalTablist. 
      for(j=0; j<finalTabList.size(); j++)
      {
    	org.jdom.Element oneTab = (org.jdom.Element)finalTabList.get(j);
        tempTabList.add(oneTab);         
      }
     
      finalTabList.clear(); 
    		  
      //put tabs in order 
      for(i=0; i<tempTabList.size(); i++)
      {
		 org.jdom.Element oneTab = (org.jdom.Element)tempTabList.get(i);
		
		 // Add the first node as the first part of the final list
		 if(i== 0)
		 {
			finalTabList.add(oneTab); 
		 }		   
		
		 else
		 { 
			// check whether current tab is behind which tab in final tab list 
			boolean bInsert = false; 
			String sOrder = null; 
			
			 // Insert to list based on order parameter
			 if(oneTab.getChild("order") != null)
			 {
			    sOrder = oneTab.getChild("order").getText(); 
			    int nTempOrder;
			    int nOrder = Integer.parseInt(sOrder);
			
				for(j=0; j<finalTabList.size(); j++)
				{
					org.jdom.Element tempTab = (org.jdom.Element)finalTabList.get(j); 
				    
					if(tempTab.getChild("order") == null)
					{
				      nTempOrder = -1;
					}
					else
					{
					  String tempOrder = tempTab.getChild("order").getText();
					  nTempOrder = Integer.parseInt(tempOrder);
					} 
					
			        if(nTempOrder == (-1) || (nOrder < nTempOrder))
					{
					   finalTabList.add(j, oneTab);
					   bInsert = true; 
					   break; 					
				    }					
				 }//for 
			   
				if(!bInsert)
				{
				   finalTabList.add(oneTab);					
				}							
		     }// if order is not null
			 // Tabs without order parameter, just go to the end of the list
			 else 
			 {			    
				finalTabList.add(oneTab); 
			 } 
		 }// else
       }// for
   }
   
   public String getFirstTabID()
   {
	   org.jdom.Element firstTab = (org.jdom.Element)finalTabList.get(0); 
	   return firstTab.getAttributeValue("id"); 	   
   }
   
   
   /**
    * Appends nodeId, devId, the URL-encoded node name and the tab index to the tab URL, using "&"
    * when the URL already has a query.
    */
   public String getTabURL(int index)
   {   
	   org.jdom.Element tempTab = (org.jdom.Element)finalTabList.get(index); 
	   String sURL = tempTab.getChild("url").getTextTrim(); 
       if(sURL == null) 
       { 
	    sURL = "xmlerror.jsp?errorType=url";
       }
        
       String systemName   = null; 
       try {
           systemName   = URLEncoder.encode(node.getNameString(), "utf-8");
       } catch (Exception e) {
           systemName = node.getNameString();
       }
       
       if(sURL.indexOf("?") == -1)
       {
	     sURL = sURL + "?" + "nodeId="+sNodeId + "&devId=" + node.getDeviceKey() + "&nodeName=" + systemName +"&index=" + index;       
       }
   
       else
       {
	     sURL = sURL + "&" + "nodeId="+sNodeId + "&devId=" + node.getDeviceKey() + "&nodeName=" + systemName + "&index=" + index; 
       }
       
       return sURL; 
   }
   
   public void  calculateGroups(MxDeviceBean deviceBean, int index)
   {	 
      this.calculateGroups(deviceBean,null, index,null);
   }   

   /**
    * index selects a tab from finalTabList, so calculateTabs must have run. Empty groups are
    * filtered only when calculationType is null.
    */
   public void calculateGroups(MxDeviceBean deviceBean, DeviceAttributesBean daBean, int index, String calculationType) 
   {
      // 1. Get all the groups of this tab.
      org.jdom.Element tempTab = (org.jdom.Element)finalTabList.get(index); 
      originalGroupList = new ArrayList(); 
      int i,j; 
      List tempGLL = tempTab.getChildren("group_list"); 
 
      // group_list 
      for(j=0; j<tempGLL.size(); j++)
      {
      	org.jdom.Element tempGL = (org.jdom.Element)tempGLL.get(j);  
      	List childGroups = tempGL.getChildren("group");

      	for(i=0; i<childGroups.size(); i++)
      	{
      	  org.jdom.Element tempGroup = (org.jdom.Element)childGroups.get(i);
       	  originalGroupList.add(tempGroup);
      	}//childGroups      
      }//GroupListList 	      

      // 2. Remove unfit groups.                  
      removeUnfitGroups();    
        
      // 3. Remove unauthorized groups.
      removeUnauthorizedGroups(); 
   
      // 3b. Remove conditional groups.  
      removeConditionalGroups();

      // 4. Handle duplicated groups.      
      handleDuplicatedGroups();           

      // Empty groups are only removed when no calculation type is given
      if ( calculationType == null )
      {
          // 5. Remove empty groups.    
          removeEmptyGroups(deviceBean,daBean); 
      }

      // 6. Put groups in order. 
      putGroupsInOrder();         
   }

   
   private void removeUnfitGroups()
   {
  
	   int  i, j; 
	   
       int[] removeList = new int[originalGroupList.size()];

       j = 0; 
       // Initialize the remove lists.
       for(j=0; j< originalGroupList.size(); j++)
       {
         removeList[j]= DO_NOT_REMOVE; 
       }
       
       j = 0; 
       for(i=0; i<originalGroupList.size(); i++)
       {
      		org.jdom.Element tempElement = (org.jdom.Element)originalGroupList.get(i);
       		String type = tempElement.getAttributeValue("type"); 
       		String subtype = tempElement.getAttributeValue("subtype"); 
        			
       		if (!typesMatch(type, subtype))
       		{
       			removeList[j] = i; 
       			j++; 	    
       		}      		                     
       }

       for(j=originalGroupList.size()-1; j>=0; j--)
       {
            if (removeList[j] == DO_NOT_REMOVE) 
            {
              continue;
            }
            originalGroupList.remove(removeList[j]);	                    
       }        	     
   }
   
   private void removeUnauthorizedGroups()
   {
	   
	   // unauthorized = the tool linked to the group is not available to the session user on this node
       int i,j;
       String finalUrl = null;
       int[] removeList = new int[originalGroupList.size()];
       String toolName = null;
        
     
       /* Initialize the removeList array */
       for(j=0; j<originalGroupList.size(); j++)
       {
           removeList[j]= DO_NOT_REMOVE;
       }
        
       j= 0;
       try
       {	    	
	       for(i=0; i<originalGroupList.size(); i++)
	       {
	          org.jdom.Element tempGroup = (org.jdom.Element)originalGroupList.get(i);     
	        
	          if(tempGroup.getChild("tool_id") == null && tempGroup.getChild("tool_name") == null)
	          {
	        	// The group member has nothing to do with tools.
	        	continue;
	          }
	             
	          MxObjectID myToolID = null;
	          
	          if(tempGroup.getChild("tool_id") != null)
	          {
	        	String toolID = tempGroup.getChild("tool_id").getTextTrim();
	        	MxGUID toolGuid = new MxGUID(toolID);            	
	        	myToolID = new MxObjectID(toolGuid);
	          }
	            
	          if(tempGroup.getChild("tool_name") != null)
	          {
	        	toolName = tempGroup.getChild("tool_name").getTextTrim();
	        	myToolID = new MxObjectID(new MxToolName(toolName));
	          }
	            
	          MxTool tempTool = myToolClient.getTool(myToolID);
	            
	          if(!toolList.contains(tempTool))
	          {
	        	removeList[j] = i; 
	        	j++;
	        	// The tool associated with group is not on the list---remove it        
	          }
	       		            
	          // If the tool is a WebLaunch tool, get its Url that is configured on the server.
	          else
	          {
	            // Get the real URL to connect to the tool: Add Tool name and its URL as a child to group item 
	            originalGroupList.remove(i); 
	            	
	            org.jdom.Element nameChild = new org.jdom.Element("name"); 
	            nameChild.addContent(toolName); 
	            tempGroup.addContent(nameChild);
	            		
	            org.jdom.Element urlChild = new org.jdom.Element("url");
	            try
	            {
	            	MxRunnableWebLaunchTask runnableTask = new MxRunnableWebLaunchTask((MxWebLaunchTool)tempTool); 
	            	runnableTask.addRawTarget(new MxObjectID(myNodeId));
	            	
	            	// Preview the task on the server for this node
	            	runnableTask = (MxRunnableWebLaunchTask) myLoginBean.getTaskClient().previewTool(runnableTask);            	            		
	            		
	            	// Get the main Url of the Web tool
	            	finalUrl = runnableTask.getMainURL(2);            		
	            }
	            catch (Throwable e)
	            {
	            	myDebug.error("MxDeviceBean::Exception with finding a URL " + e.getLocalizedMessage());
	            	myDebug.exception(e);	            		
	            }
	            
	            urlChild.addContent(finalUrl); 
	            tempGroup.addContent(urlChild);
	            	// Need to remove the toolID child if we find a primary URL.
	            tempGroup.removeChild("tool_id");
	            tempGroup.removeChild("tool_name");            	
	            originalGroupList.add(i,tempGroup);
	          
	          }
	      }//for
       }
       catch(Throwable e)
       {
    	  myDebug.exception(e);
    	  myDebug.error("MxXmlParsingBean::removeUnauthorizedGroups " + e.getLocalizedMessage());
       }
       
     
       for(j=originalGroupList.size()-1; j>=0; j--)
       {
          if (removeList[j] == DO_NOT_REMOVE)
          {
            continue;
          }
          
          // Removal runs from the end of removeList so pending indices are not shifted by earlier
          // removals.
          originalGroupList.remove(removeList[j]);
       }                      
   }  
   
   private void removeConditionalGroups() 
   {       
	   List newGroupList = new ArrayList();
       
       for (Iterator iter = originalGroupList.iterator(); iter.hasNext();)
       {
          org.jdom.Element item = (org.jdom.Element)iter.next();
          
          if (meetsDisplayCondition(item))
          {
             newGroupList.add(item);
          }
       }
       
       // Clear the original group list and add the new list of viewable group elements 
       originalGroupList.clear();
       originalGroupList.addAll(newGroupList);
   }
   
   /**
    * Every duplicate id is compared against all kept groups; the current group replaces one only
    * when its weight is strictly higher. Here weight is required: a duplicate without weight
    * throws.
    */
   private void handleDuplicatedGroups()
   {
       int i, j;
       boolean foundDupGroup = false;
       finalGroupList = new ArrayList();
       
       for(i=0; i<originalGroupList.size(); i++)
       {
    	  org.jdom.Element tempGroup = (org.jdom.Element) originalGroupList.get(i);
    	  String tempGroupIDAttribute = tempGroup.getAttributeValue("id");

        // The first is always added.
         if(i== 0)
       	{ 
          finalGroupList.add(tempGroup);
       	}
       	 
         else
         { 
           foundDupGroup = false;     	           		 
    	   
           for(j=0; j<finalGroupList.size(); j++)
           {
              org.jdom.Element singleGroup = (org.jdom.Element)finalGroupList.get(j);              
              String singleGroupIDAttribute = singleGroup.getAttributeValue("id");   
              
              // A group without id throws NullPointerException here when a kept group has an id,
              // since equals is called on the kept group's null id only in the other case.
              if((tempGroupIDAttribute == null && singleGroupIDAttribute == null)
                      || singleGroupIDAttribute.equals(tempGroupIDAttribute))
              {
                 foundDupGroup = true;
            	 Integer weight1 = new Integer(tempGroup.getChild("weight").getTextTrim());
            	 Integer weight2 = new Integer(singleGroup.getChild("weight").getTextTrim());
            	 
            	 // keep the group that has higher weight
                 if(weight1.intValue() > weight2.intValue())
                 {
                   finalGroupList.remove(j);
                   finalGroupList.add(j,tempGroup);
                 }
              }//if
           }//for
           if(!foundDupGroup) // There is no duplication. So add the current node in. 
           {
             finalGroupList.add(tempGroup);
           }      	                
         }     	               
       }//for  	
   }
   
   /**
    * A group is dropped when the device bean says it should not be shown; if that check throws,
    * nothing is removed.
    */
   private void removeEmptyGroups(MxDeviceBean deviceBean, DeviceAttributesBean daBean)
   {
       int j=0;	

       // If there is no grouplinks according to subtype, type, condition, no need to display tag name.
       int[] removeList = new int[finalGroupList.size()];
                
       try
       {		       
	       for(j=0; j<finalGroupList.size(); j++)
           {
	           removeList[j]= DO_NOT_REMOVE;
	       }
	        
	       j = 0; 
	       for(int i=0; i<finalGroupList.size(); i++)
	       {
	     	  org.jdom.Element oneGroup = (org.jdom.Element)finalGroupList.get(i); 
		       
		      if(!deviceBean.shouldDisplayGroup(oneGroup.getAttributeValue("id"), daBean))
		       { 
		    	 removeList[j] = i;
		   		 j++; 		   			  
		       }	      	                        
	        }//for
	       }//try
	       catch (Throwable e) 
	       {
    	      myDebug.error("MxDeviceBean::isThereHWStatusUrl " + e.getLocalizedMessage());
    	      myDebug.exception(e);
    	      return;
	       }
  
	       for(j=finalGroupList.size()-1; j>=0; j--)
	       {
	           if (removeList[j] == DO_NOT_REMOVE)
	           {
	             continue;
	           }
	           finalGroupList.remove(removeList[j]);
	       } 
   }
   
   public void putGroupsInOrder()
   {
      int i, j; 
	   
      List tempGroupList = new ArrayList(); 	      
      // copy finalGroupList to the temp group list and then clear finalGrouplist. 
      for(j=0; j<finalGroupList.size(); j++)
      {
    	org.jdom.Element oneGroup = (org.jdom.Element)finalGroupList.get(j);
        tempGroupList.add(oneGroup);         
      }
      finalGroupList.clear(); 

      
      //put groups in order 
      for(i=0; i<tempGroupList.size(); i++)
      {
        org.jdom.Element oneGroup = (org.jdom.Element)tempGroupList.get(i);
        
        // Add the first node as the first part of the final list
        if(i== 0)
        {
          finalGroupList.add(oneGroup); 
        }
       
        else
        { 
          //check whether current group is behind which group in final group list 
          boolean bInsert = false; 
          String sOrder = null; 
          // Insert to list based on order parameter
          if(oneGroup.getChild("order") != null)
          {
             sOrder = oneGroup.getChild("order").getText(); 
             int nTempOrder;
             int nOrder = Integer.parseInt(sOrder);
             
             for(j=0; j<finalGroupList.size(); j++)
             {
                org.jdom.Element tempGroup = (org.jdom.Element)finalGroupList.get(j);
                
                 // If the group in the finalGroupList has not order number assigned, then use order number -1 if comparison
                 if(tempGroup.getChild("order") == null)
                 {
                    nTempOrder = -1;
                 }
                 else
                 {
                   String tempOrder = tempGroup.getChild("order").getText();
                   nTempOrder = Integer.parseInt(tempOrder);
                 } 
                 
                 // Insert before the first group without an order number,
                 // or before a group whose order number is higher
                 if(nTempOrder == (-1) || (nOrder < nTempOrder))
                 {
                    finalGroupList.add(j, oneGroup);
                    bInsert = true; 
                    break; 					
                 }					
              }//for			
              if(!bInsert)
              {
                 finalGroupList.add(oneGroup);					
              }
           }
           // Groups without order parameter, just go to the end of the list
           else 
           {			    
              finalGroupList.add(oneGroup); 
           }   
        }
      }

   }
  
   
   /**
    * groupId is a position in finalGroupList after ordering, not the group's id attribute; a
    * non-numeric value throws NumberFormatException.
    */
   public String getGroupURL(String groupId)
   {
       Integer gId = new Integer(groupId); 
	   org.jdom.Element eGroup = (org.jdom.Element)finalGroupList.get(gId);
	   String szReturn = null;
	          
	   szReturn =  eGroup.getChild("url").getTextTrim();
	          
	   return szReturn;
   }
   /**
    * Drops nodeId, selection and index parameters, e.g. "nodeId=5&a=1&index=2" becomes "&a=1",
    * ready to append to a URL that already has a query. Any parameter whose name merely starts
    * with these words is dropped too.
    */
   public String filterURL(String reqParameter)
   {
	   
	 String retURL="";
	 String[] szURL = reqParameter.split("&"); 
	 boolean firstTime = true; 
	   
	 for(int i=0; i< szURL.length; i++)
	 {
		if( ((szURL[i].startsWith("nodeId")) || szURL[i].startsWith("selection") || szURL[i].startsWith("index")))
		{
			continue; 
		}
		if(firstTime)
		{
		  retURL = "&" + szURL[i];
		  firstTime = false; 
		}
		else
		{
		  retURL = retURL + "&" + szURL[i];
		}      	
	 }  
	 
	 System.out.println(retURL); 
	 
	 return retURL; 
   }
}
