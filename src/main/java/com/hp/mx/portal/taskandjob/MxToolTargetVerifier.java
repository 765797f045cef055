package com.hp.mx.portal.taskandjob;

import java.util.Locale;

/**
 * A tool's own check of the systems it may run on, named by the tool (its target verifier
 * class) and applied by the task wizard to each target that passed the usual checks.
 */
public interface MxToolTargetVerifier
{
    /**
     * Checks one target system.
     *
     * @param locale the user's locale, for the text returned
     * @param szToolID the id of the tool
     * @param szNodeName the name of the target system
     * @param validationObject what the wizard was given to validate with (by default the
     *        user's login bean)
     * @return null when the tool may run on the system, otherwise the reason it may not
     */
    public String validateTargetNode(Locale locale, String szToolID, String szNodeName, Object validationObject);
}
