// Stand-in for the licence manager, whose key format is not in this tree: it always refuses; no licence is ever granted.
package com.hp.mx.portal.lm;

import java.util.List;
import java.util.Vector;

/**
 * "Manage licenses" page bean, the parent of LmAssignLicense and LmDeployKeys.
 * <p>
 * In this stand-in no licence key is ever stored, so the key lists stay empty and there is never a
 * key list to deploy.
 */
public class LmManageLicenses {

    /** LmCertRow per licence key of the selected product: always empty here. */
    public List keysList = new Vector();

    /** Paid licence key strings of the selected product: always empty here. */
    public List paidKeyList = new Vector();

    /** 1 once the assign page has filled its display list, 0 before. */
    private int myRunAssign = 0;

    public int getRunAssign() {
        return myRunAssign;
    }

    public void setRunAssign() {
        myRunAssign = 1;
    }

    /**
     * @return null: no key is ever selected for deployment, which LmDeployKeys reports as
     *         STATUS_DEPLOYKEY_01_NOKEYS
     */
    public List getDeployKeyList() {
        return null;
    }
}
