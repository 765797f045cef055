package com.hp.mx.portal.taskandjob;

import com.hp.mx.core.objectmodel.MxObjectID;

public class MxTaskWizardHiddenGroupManager
{
    public boolean hiddenTarget  = false;
    public boolean hiddenFilter  = false;
	/**
	 * Each hidden flag pairs with the object ID of the same name below; the combo pair covers a
	 * selected target together with a filter.
	 */
	public boolean hiddenCombo   = false; // selected target and filter

    public MxObjectID oIDTarget  = null;
    public MxObjectID oIDFilter  = null;
    public MxObjectID oIDCombo   = null; // selected target and filter
}
