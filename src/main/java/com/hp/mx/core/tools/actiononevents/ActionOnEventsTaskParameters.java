package com.hp.mx.core.tools.actiononevents;

import com.hp.mx.core.taskmanager.TaskUserParameters;
import com.hp.mx.core.utilities.xmlserialize.XeXmlException;
import com.hp.mx.core.utilities.xmlserialize.XeXmlHelper;

import java.util.List;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Holds parameters specific to action on events task type.<br>
 */
public class ActionOnEventsTaskParameters extends TaskUserParameters
{
    /**
     * Fixed stream id for Java serialization; changing it makes instances serialized with the old
     * value unreadable.
     */
    static final long              serialVersionUID          = 6135115105027910070L;
    private boolean                sendPage                  = false;
    private boolean                sendMail                  = false;
    private boolean                launchApp                 = false;
    private boolean                clearEvent                = false;
    private boolean                assignEvent               = false;
    private boolean                forwardTrap               = false;
    private boolean                logEvent                  = false;
    private boolean                forwardWbem               = false;
    /**
     * Pager mode values stored in pagerMode and written to the XML as plain ints, so the numbers
     * must not change once tasks are saved.
     */
    public static final int        PAGER_ALPHA_NUMERIC_MODE  = 1;
    public static final int        PAGER_NUMERIC_MODE        = 0;
    private String                 pagerMessage              = "";
    private List                   pagingUsers               = new Vector();
    /**
     * New parameters default to alphanumeric paging until a setter or readXeXmlData replaces it.
     */
    private int                    pagerMode                 = PAGER_ALPHA_NUMERIC_MODE;
    
    /**
     * Mail format codes are persisted as ints in the task XML; keep the existing numbers stable
     * and add new formats with fresh values.
     */
    public static final int        EMAIL_FORMAT_STD          = 1;
    public static final int        EMAIL_FORMAT_PAGER        = 2;
    public static final int        EMAIL_FORMAT_HTML         = 3;
    public static final int        EMAIL_FORMAT_ENHANCED     = 4;
    
    private String                 mailTo                    = "";
    private String                 mailCC                    = "";
    private String                 mailSubject               = "";
    /**
     * Also the fallback used by readXeXmlData when a saved task has no readable mailEncoding
     * property.
     */
    private String                 mailEncoding              = "UTF-8";      // set default
    private int                    mailFormat                = EMAIL_FORMAT_STD;

    private String                 appLaunchTool             = "";
    private String                 assignee                  = "";
    private List                   trapRecepients            = new Vector();
    
    /**
     * This is the name of the task to be launched if the client chooses to
     * launch a task. The name will be saved for use at a later time but the
     * named task will be launched at the time of an event.
     */ 
    private String                 appLaunchTaskName;
    
    /**
     * Unlike the other fields this one keeps its capitalised name because the same spelling is the
     * XML property key used on write and read.
     */
    private String WbemURL                                   ="";
    /**
     * Wizard mode codes are saved as ints under "wizardMode"; tasks written at class version "1.0"
     * carry no such property.
     */
    public static final int        WIZARD_MODE_SELECT_EVENT_LIST = 0;
    public static final int        WIZARD_MODE_SPECIFY_EVENT_AND_SYSTEM_CRITERIA = 1;

    /**
     * Default matches what readXeXmlData assumes for old tasks that predate wizardMode.
     */
    private int                    wizardMode                 = WIZARD_MODE_SPECIFY_EVENT_AND_SYSTEM_CRITERIA;
    
    
    
    
    public void setSendPage( boolean pageFlag)
    {
        sendPage = pageFlag;
    }

    public void setSendMail( boolean mailFlag)
    {
        sendMail = mailFlag;
    }

    public void setLaunchApp( boolean appFlag)
    {
        launchApp = appFlag;
    }

    public void setClearEvent( boolean clearFlag)
    {
        clearEvent = clearFlag;
    }

    public boolean isAssignEvent() {
        return assignEvent;
    }

    public void setAssignEvent(boolean assignEvent) {
        this.assignEvent = assignEvent;
    }

    public void setForwardTrap( boolean ftFlag)
    {
        forwardTrap = ftFlag;
    }

    public boolean isLogEvent() {
        return logEvent;
    }

    public void setLogEvent(boolean logEvent) {
        this.logEvent = logEvent;
    }
    
    public void setForwardWbem(boolean WbemFlag)
    {
        this.forwardWbem = WbemFlag;
    }

    /**
     * @return Returns the sendPage.
     */
    public boolean isSendPage()
    {
        return sendPage;
    }
    /**
     * @return Returns the sendMail.
     */
    public boolean isSendMail()
    {
        return sendMail;
    }
    
    /**
     * @return Returns the launchApp.
     */
    public boolean isLaunchApp()
    {
        return launchApp;
    }
    /**
     * @return Returns the clearEvent.
     */
    public boolean isClearEvent()
    {
        return clearEvent;
    }
    /**
     * @return Returns the forwardTrap.
     */
    public boolean isForwardTrap()
    {
        return forwardTrap;
    }
    
    public boolean isForwardWbem()
    {
        return forwardWbem;
    }
    
    /**
     * @return Returns the appLaunchTool.
     */
    public String getAppLaunchTool()
    {
        return appLaunchTool;
    }
    /**
     * @param appLaunchTool The appLaunchTool to set.
     */
    public void setAppLaunchTool( String appLaunchTool)
    {
        this.appLaunchTool = appLaunchTool;
    }
    
    /**
     * @return Returns the assignee.
     */
    public String getAssignee()
    {
        return assignee;
    }
    
    /**
     * @param assignee The assignee to set.
     */
    public void setAssignee( String assignee)
    {
        this.assignee = assignee;
    }
    /**
     * @return Returns the mailCC.
     */
    public String getMailCC()
    {
        return mailCC;
    }
    /**
     * @return Returns the mailFormat.
     */
    public int getMailFormat()
    {
        return mailFormat;
    }
    /**
     * @return Returns the mailEncoding.
     */
    public String getMailEncoding()
    {
        return mailEncoding;
    }
    /**
     * @return Returns the mailSubject.
     */
    public String getMailSubject()
    {
        return mailSubject;
    }
    /**
     * @return Returns the mailTo.
     */
    public String getMailTo()
    {
        return mailTo;
    }
    /**
     * @return Returns the pagerMessage.
     */
    public String getPagerMessage()
    {
        return pagerMessage;
    }
    
    /**
     * @return Returns the pagerMode.
     */
    public int getPagerMode()
    {
        return pagerMode;
    }
    /**
     * @return Returns the pagingUsers.
     */
    public List getPagingUsers()
    {
        // Returns the live list rather than a copy, so callers that modify it change what gets
        // serialized.
        return pagingUsers;
    }
    /**
     * @return Returns the trapRecepients.
     */
    public List getTrapRecepients()
    {
        return trapRecepients;
    }
    /**
     * @param trapRecepients The trapRecepients to set.
     */
    public void setTrapRecepients( List trapRecepients)
    {
        // Stores the caller's list by reference; a null here reaches stringListProperty at the
        // next write.
        this.trapRecepients = trapRecepients;
    }
    /**
     * @param pagingUsers The pagingUsers to set.
     */
    public void setPagingUsers( List pagingUsers)
    {
        this.pagingUsers = pagingUsers;
    }
    /**
     * @param pagerMode The pagerMode to set.
     */
    public void setPagerMode( int pagerMode)
    {
        this.pagerMode = pagerMode;
    }
    /**
     * @param pagerMessage The pagerMessage to set.
     */
    public void setPagerMessage( String pagerMessage)
    {
        this.pagerMessage = pagerMessage;
    }
    /**
     * @param mailTo The mailTo to set.
     */
    public void setMailTo( String mailTo)
    {
        this.mailTo = mailTo;
    }
    /**
     * @param mailSubject The mailSubject to set.
     */
    public void setMailSubject( String mailSubject)
    {
        this.mailSubject = mailSubject;
    }
    /**
     * @param mailEncoding The mailEncoding to set.
     */
    public void setMailEncoding( String mailEncoding)
    {
        this.mailEncoding = mailEncoding;
    }
    /**
     * @param mailFormat The mailFormat to set.
     */
    public void setMailFormat( int mailFormat)
    {
        this.mailFormat = mailFormat;
    }
    /**
     * @param mailCC The mailCC to set.
     */
    public void setMailCC( String mailCC)
    {
        this.mailCC = mailCC;
    }
    
    /**
     * @return Returns the wbemurl.
     */
    public String getWbemUrl()
    {
        return WbemURL;
    }
    /**
     * @param wURL The wbemurl to set.
     */
    public void setWbemUrl( String wURL)
    {
        this.WbemURL = wURL;
    }  

    

    
    /**
     * Writes every parameter as XML under class version "2"; each property name here must match
     * the name readXeXmlData looks up, and a new property needs a version-aware read so older
     * saved tasks still load.
     */
    public String writeXeXmlDataString() 
    {
        StringBuffer sb = new StringBuffer("");

        // Version "2" is what readXeXmlData compares against "1.0" to decide whether wizardMode,
        // forwardWbem and WbemURL can be present.
        sb.append( XeXmlHelper.classHeader( getClass().getName(), "2"));

        sb.append( XeXmlHelper.simpleIntProperty( "wizardMode", wizardMode));
                
        sb.append( XeXmlHelper.simpleBooleanProperty( "sendPage", sendPage));
        sb.append( XeXmlHelper.simpleIntProperty( "pagerMode", pagerMode));
        sb.append( XeXmlHelper.simpleStringProperty( "pagerMessage", pagerMessage)); 
        sb.append( XeXmlHelper.stringListProperty( "pagingUsers", pagingUsers));
        sb.append( XeXmlHelper.simpleBooleanProperty( "sendMail", sendMail));
        sb.append( XeXmlHelper.simpleStringProperty( "mailTo", mailTo)); 
        sb.append( XeXmlHelper.simpleStringProperty( "mailCC", mailCC));
        sb.append( XeXmlHelper.simpleStringProperty( "mailSubject", mailSubject));
        sb.append( XeXmlHelper.simpleIntProperty( "mailFormat", mailFormat));
        sb.append( XeXmlHelper.simpleStringProperty( "mailEncoding", mailEncoding));  
        sb.append( XeXmlHelper.simpleBooleanProperty( "launchApp", launchApp));
        sb.append( XeXmlHelper.simpleStringProperty( "appLaunchTool", appLaunchTool));
        sb.append( XeXmlHelper.simpleStringProperty( "appLaunchTaskName", appLaunchTaskName));
        sb.append( XeXmlHelper.simpleBooleanProperty( "forwardTrap", forwardTrap));
        sb.append( XeXmlHelper.stringListProperty( "trapRecepients", trapRecepients));
        sb.append( XeXmlHelper.simpleBooleanProperty( "assignEvent", assignEvent));
        sb.append( XeXmlHelper.simpleStringProperty( "assignee", assignee));
        sb.append( XeXmlHelper.simpleBooleanProperty( "clearEvent", clearEvent));
        sb.append( XeXmlHelper.simpleBooleanProperty( "logEvent", logEvent));
        sb.append( XeXmlHelper.simpleBooleanProperty( "forwardWbem", forwardWbem));
        sb.append( XeXmlHelper.simpleStringProperty( "WbemURL", WbemURL));
        
        sb.append( XeXmlHelper.classTrailer());

        return sb.toString();
    }


    /**
     * The writeXeXmlDataString is used to save values to the XML file that stores task parameters.
     * The readXeXmlData is used to retrieve these parameters for more processing. It is important
     * to keep these in sync.
     */
    
    public void readXeXmlData( Node parent) throws XeXmlException
    {
        String classVer;

        // Read first because several later properties depend on the stored version; a missing
        // attribute would make the equals calls below throw.
        classVer = XeXmlHelper.getAttribute( "classVersion", parent);

        sendPage = XeXmlHelper.getSimplebooleanPropertyByName( "sendPage", parent);
        pagerMode = XeXmlHelper.getSimpleIntPropertyByName( "pagerMode", parent);
        pagerMessage = XeXmlHelper.getSimplePropertyByName( "pagerMessage", parent);
        
        pagingUsers = XeXmlHelper.getStringListByName( "pagingUsers", parent);
        sendMail = XeXmlHelper.getSimplebooleanPropertyByName( "sendMail", parent);
        mailTo = XeXmlHelper.getSimplePropertyByName( "mailTo", parent);
        mailCC = XeXmlHelper.getSimplePropertyByName( "mailCC", parent);
        mailSubject = XeXmlHelper.getSimplePropertyByName( "mailSubject", parent);
        mailFormat = XeXmlHelper.getSimpleIntPropertyByName( "mailFormat", parent);
        // mailEncoding may be absent in older task files, so any failure falls back to UTF-8
        // instead of aborting the whole read.
        try {
            mailEncoding = XeXmlHelper.getSimplePropertyByName( "mailEncoding", parent);
        } catch( Exception ex) {
            mailEncoding = "UTF-8"; // set default
        }

        // Version "1.0" files never stored wizardMode, so they take the event-and-system-criteria
        // mode without attempting a lookup.
        if (classVer.equals( "1.0")) {
            wizardMode = WIZARD_MODE_SPECIFY_EVENT_AND_SYSTEM_CRITERIA;
        } else {
		    // Newer versions may still lack the property; a failed lookup uses the same default
		    // instead of failing the task load.
		    try { 
		        wizardMode = XeXmlHelper.getSimpleIntPropertyByName( "wizardMode", parent);
		    } catch( Exception ex) {
		        wizardMode = WIZARD_MODE_SPECIFY_EVENT_AND_SYSTEM_CRITERIA;
		        // set default
		    }   
        }  

        launchApp = XeXmlHelper.getSimplebooleanPropertyByName( "launchApp", parent);
        appLaunchTool = XeXmlHelper.getSimplePropertyByName( "appLaunchTool", parent);
        appLaunchTaskName = XeXmlHelper.getSimplePropertyByName( "appLaunchTaskName", parent);
        
        forwardTrap = XeXmlHelper.getSimplebooleanPropertyByName( "forwardTrap", parent);
        trapRecepients = XeXmlHelper.getStringListByName( "trapRecepients", parent);
        assignEvent = XeXmlHelper.getSimplebooleanPropertyByName( "assignEvent", parent);
        assignee = XeXmlHelper.getSimplePropertyByName( "assignee", parent);
        clearEvent = XeXmlHelper.getSimplebooleanPropertyByName( "clearEvent", parent);
        logEvent = XeXmlHelper.getSimplebooleanPropertyByName( "logEvent", parent);
        
        // forwardWbem and WbemURL were added after version "1.0"; both are set together, so if
        // either lookup fails both are reset to their defaults.
        if (!classVer.equals( "1.0")){
           
           try{
               forwardWbem=XeXmlHelper.getSimplebooleanPropertyByName("forwardWbem",parent);
        	   WbemURL=XeXmlHelper.getSimplePropertyByName("WbemURL",parent);
          
           }catch(Exception ex){
        	   
        	   forwardWbem = false; //set default
        	   WbemURL ="";
        	   
           }
           
        }else{
        	forwardWbem = false; //set default
    	   WbemURL ="";
        }
        
        
    }

	/**
	 * @return Returns the appLaunchTaskName.
	 */
	public String getAppLaunchTaskName() {
		return appLaunchTaskName;
	}
	/**
	 * @param appLaunchTaskName The appLaunchTaskName to set.
	 */
	public void setAppLaunchTaskName(String appLaunchTaskName) {
		this.appLaunchTaskName = appLaunchTaskName;
	}
	/**
	 * @return Returns the wizardMode.
	 */
	public int getWizardMode() {
		return wizardMode;
	}
	/**
	 * @param wizardMode The wizardMode to set.
	 */
	public void setWizardMode(int wizardMode) {
		this.wizardMode = wizardMode;
	}
	


}
