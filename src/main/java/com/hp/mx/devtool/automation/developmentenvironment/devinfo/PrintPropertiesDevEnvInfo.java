/*
 * Lets a component of type PrintProperties be placed, and numbers each property connected into it
 * from a counter stored on that component. Outgoing connections from it are refused.
 */
package com.hp.mx.devtool.automation.developmentenvironment.devinfo;

import com.hp.mx.core.automation.ManagementAutomatable;
import com.hp.mx.core.automation.PropertyConnection;
import com.hp.mx.core.automation.components.PrintProperties;
import com.hp.mx.devtool.automation.developmentenvironment.DevEnvInfo;

public class PrintPropertiesDevEnvInfo implements DevEnvInfo {
    
    public PrintPropertiesDevEnvInfo() {
    }
    
    public boolean placingComponent(ManagementAutomatable component) {
        
        return true;
    }
    
    public boolean connectingToProperty(PropertyConnection propertyConnection, ManagementAutomatable component, String propertyName) {
        
        // The cast throws ClassCastException for any other component type. Example: if the stored
        // last index is 3, the connection targets index 4, is named "3", and the component's
        // counter is saved as 4.
        PrintProperties p = (PrintProperties)component;
        int index = p.retrieveLastIndex();
        propertyConnection.setIsToIndexed(true);
        propertyConnection.setToIndex(index+1);
        propertyConnection.setName("" + index);
        p.changeLastIndex(index+1);
        
        return true;
     
    }
    
    public boolean connectingFromProperty(PropertyConnection propertyConnection, ManagementAutomatable component, String propertyName) {
        
        // Returning false rejects every connection drawn out of this component.
        return false;
        
    }
    
}
