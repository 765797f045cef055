package com.hp.mx.devtool.automation.developmentenvironment;

import com.hp.mx.core.automation.ManagementAutomatable;
import com.hp.mx.core.automation.PropertyConnection;

/**
 * What the construction editor asks a component type before it places the component or connects
 * one of its properties; each answer says whether the step is allowed, and may adjust the
 * connection.
 */
public interface DevEnvInfo
{
    /** @return whether the component may be placed in a construction */
    boolean placingComponent(ManagementAutomatable component);

    /** @return whether propertyConnection may connect to the named property of the component */
    boolean connectingToProperty(PropertyConnection propertyConnection, ManagementAutomatable component,
                                 String propertyName);

    /** @return whether propertyConnection may start at the named property of the component */
    boolean connectingFromProperty(PropertyConnection propertyConnection, ManagementAutomatable component,
                                   String propertyName);
}
