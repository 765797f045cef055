package com.hp.mx.core.nodemanager.components;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.portal.applet.view.tableview.UrlObject;

/**
 * A status URL generator that a plug-in supplies for a status column of the system lists (for
 * example the virtual machine status). The class is loaded by name, so an implementation needs
 * a public constructor without arguments.
 */
public interface DeviceListUrlGeneratorIfc
{
    /**
     * Returns the link behind a node's status icon.
     *
     * @param node the node whose status link is wanted.
     * @param user the user viewing the list.
     * @return the URL and its display mode, or null when the generator has no link for the
     *         node (the caller then links to the system page).
     */
    public UrlObject getStatusUrl(MxNode node, MxUser user);
}
