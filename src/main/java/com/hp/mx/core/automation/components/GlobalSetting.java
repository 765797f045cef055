/*
 * Exposes one global setting, chosen by key, as a read/write property of a construction component.
 * getSetting reads it with defaultValue as the fallback, and setSetting writes straight through to
 * GlobalSettings. The path always passes, and the component stays subscribed to event id 34 from
 * setConstruction until destroy, though eventOccurred does nothing.
 */
package com.hp.mx.core.automation.components;

import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.AutomationListener;
import com.hp.mx.core.automation.Construction;
import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.database.GlobalSettings;

/**

 Reads and writes a value in the global settings under the configured key.<P>
 The default value is returned when the setting is not present.<P>
 
 <P>
*/

public class GlobalSetting extends ManagementAutomatableAdapter implements AutomationListener 
{
  static final long serialVersionUID = 6205495638786921038L;
  String key;
  String defaultValue;

  public GlobalSetting()
  {
  }
  
  public String ComponentName()
  {
    return new String( "GlobalSetting" );
  }
  public void setSettingKey( String key )
  {
    this.key = key;
  }
  public String getSettingKey()
  {
    return key;
  }
  public void setSetting( String value )
  {
    // Uses whatever key is set at call time, so setSettingKey must be called first.
    GlobalSettings.setProperty(key,value);
  }
  public String getSetting()
  {
    return GlobalSettings.getProperty(key,defaultValue);
  }
  public void setDefaultValue( String value )
  {
    defaultValue = value;
  }
  public String getDefaultValue()
  {
    return defaultValue;
  }
  public void eventOccurred(AutomationEvent e) {}

  public void setConstruction( Construction construction )
  {
    super.setConstruction( construction );
    getConstruction().addEventSink( this,34 );
  }

  public void destroy()
  {
    // Must use the same id, 34, as setConstruction so the sink added there is removed.
    getConstruction().removeEventSink( this , 34 );
  }

  public boolean determineOutputState( boolean bComingFromPath )
  {
    return true;
  }
}
