package com.hp.mx.portal.list;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.portal.core.MxObjSelections;
import com.hp.mx.portal.ui.MxLoginBean;

import java.util.List;

//============================================================================
//	public class MxDeleteDevicesAction
//
//	This is a portal layer bean designed to deal with the functionality of
//	deleting a list of devices - nodes.
//	It uses the login bean of the session to retrieve the selected
//	devices and the node client.
//
//	Purpose:	Delete one or more selected devices.
//----------------------------------------------------------------------------
public class MxDeleteDevicesAction {
    //--------------------------------------------------------------------
// MxLoginBean:  Provides info about the currently logged in user
    //--------------------------------------------------------------------
    private MxLoginBean m_LoginBean = null;

    //--------------------------------------------------------------------
// MxObjSelections:  Provides info about the currently selected devices
    //--------------------------------------------------------------------
    private MxObjSelections m_SelectionBean = null;

    /**
     * Set only for the length of deleteListOfNodes, so other threads can poll it through
     * isDeleteInProgress.
     */
    private boolean m_bDeleteInProgress = false;

    //--------------------------------------------------------------------
// Constructor
    //--------------------------------------------------------------------
    public MxDeleteDevicesAction() {
        super();
    }

    //--------------------------------------------------------------------
// initialize:  A user of this class should call it after construction
    //  and before this class is used to perform its function
    //--------------------------------------------------------------------
    public void initialize(MxLoginBean loginBean) {
        // Must be called before deleteListOfNodes; otherwise the login and selection beans are
        // null.
        m_bDeleteInProgress = false;
        m_LoginBean = loginBean;

        // Retrieve the selection bean, which provides the devices to delete
        m_SelectionBean = m_LoginBean.getSelectionBean();
    }

    /**
     * synchronized keeps two deletes on the same instance from overlapping.
     */
    public synchronized List deleteListOfNodes() {
        m_bDeleteInProgress = true;
        List deleteIssues = null;

        try {
            // The false flag is passed through to the node client as is; the nodes come from the
            // current selection.
            deleteIssues = m_LoginBean.getNodeClient().deleteListOfNodes(
                    m_SelectionBean.getNodes().toListOfNodeKeys(), false);

        } catch (MxFailedAuthenticationException ex) {
            m_LoginBean.getSessionLog().log(ex);
        } catch (MxInvalidTransactionException ex) {
            // On a caught failure deleteIssues stays null, so callers must allow a null return.
            m_LoginBean.getSessionLog().log(ex);
        }

        // Not reached if an uncaught exception escapes, leaving the flag stuck at true.
        m_bDeleteInProgress = false;
        return deleteIssues;
    }

    /**
     * Not synchronized, so it can be read while a delete is running.
     */
    public boolean isDeleteInProgress() {
        return m_bDeleteInProgress;
    }
}
