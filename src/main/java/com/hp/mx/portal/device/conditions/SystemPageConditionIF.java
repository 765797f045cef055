package com.hp.mx.portal.device.conditions;

import com.hp.mx.core.nodemanager.MxNode;

/**
 * A condition that decides whether a tab or group of the system page is shown for a system
 * (named by the page's layout). A condition that also needs the user declares
 * meetsCondition(MxNode, MxLoginBean), which the page prefers when present.
 */
public interface SystemPageConditionIF
{
    /** True when the item is shown for the system. */
    public boolean meetsCondition(MxNode node);
}
