package com.hp.mx.portal.lm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The licence manager is a stand-in that always refuses: the assign page's licence check on a
 * node answers "not licensed".
 */
public class LmAssignLicenseTest {

    @Test
    public void assignPageFindsNodeNotLicensed() {
        LmAssignLicense assign = new LmAssignLicense();
        assign.setLmBean(new lmBean());
        // The licence manager refuses every check, so any node name gets the same answer.
        assign.setLM(new LmLicenseManager());

        LmAssignLicense.LicenseState state = assign.processAssignNode("node1");

        // 7 is the "not licensed" state; licensed states are 31 to 38, assigned ones 51 to 58.
        assertEquals(Certificate.STATUS_NO_LICENSE, state.stateC);
    }
}
