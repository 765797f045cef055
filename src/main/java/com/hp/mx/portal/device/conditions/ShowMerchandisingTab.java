package com.hp.mx.portal.device.conditions;

import com.hp.mx.core.controllers.MerchandisingController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * Decides whether the merchandising tab is shown and whether it is highlighted on the system page.
 */
public class ShowMerchandisingTab implements SystemPageConditionIF
{
    /** The debugging subsystem for this class */
    private static final DebugSubsystem myDebug = new DebugSubsystem(ShowMerchandisingTab.class, "Debug level for the ShowMerchandisingTab class");


    /**
    * Boolean to see if tab should be show on system page
    */
	public boolean meetsCondition(MxNode node)
	{
	    // return false by default
	    return false;
	}
 
    /**
    * Boolean to see if tab should be show on system page
    */
	public boolean meetsCondition(MxNode node, MxLoginBean loginBean)
	{
	    boolean conditionMet = false;

	    // Only users with full or limited rights can see the tab. For everyone else it stays
	    // hidden.
	    if(loginBean.getMxUser().hasPrivilege(MxSubjectPrivilege.FULL_RIGHTS)
	        ||
	        loginBean.getMxUser().hasPrivilege(MxSubjectPrivilege.LIMITED_RIGHTS)
	        )
	    {
            try{
    	        // An MxException leaves conditionMet false, so the tab is hidden.
    	        conditionMet = loginBean.getMerchandisingClient().nodeHasEssentials(node);}catch (MxException ex)
{    
    //Nothing is known about this exception other than that we do not wish to handle it
	            }
	    }
	    return conditionMet;
	}
    
    
    

    /**
    * Boolean to see if tab should be highlighted on system page
    */
	public boolean isTabToBeHighlighted(MxNode node, MxUser user)
	{
	    
	    boolean highlightTab = false;
	    
	    try{
    	    // An MxException leaves the tab unhighlighted.
    	    highlightTab = MerchandisingController.getDefaultController().
    	        hasNewEssentialsForUser(user.getTransaction(), node, user);}catch (MxException ex)
{    
    //Nothing is known about this exception other than that we do not wish to handle it
	    }
	    return highlightTab;
	}

}
