/*
 * Wraps one ManagementAutomatable class for the development environment. The constructor records
 * the class name and creates an instance by reflection, and later calls read that instance's name
 * or create fresh copies into an XMLConstruction. The placement and property-connection checks
 * share a one-time lookup of per-class environment info, guarded by loadedDevInfo. When no info is
 * present, each check allows the action. The panel, the info and its loaded flag are transient, so
 * after deserialization the lookup runs again on the first check, while class name, category,
 * instance and theX are kept.
 */
package com.hp.mx.devtool.automation.developmentenvironment;

import com.hp.mx.core.automation.ManagementAutomatable;
import com.hp.mx.core.automation.PropertyConnection;
import com.hp.mx.core.automation.XMLConstruction;

public class AutomationComponent implements java.io.Serializable
{
    /**
     * A fixed serialVersionUID lets serialized objects be read back after recompiling, as long as
     * the fields stay compatible.
     */
    static final long serialVersionUID = -281869641108138457L;
    /**
     * The fully qualified class name is used both to create instances and to derive the short name
     * for the environment info lookup.
     */
    String theComponentClass;
    /**
     * Set by ComponentList to a "|"-joined path such as "Network|Tools|", which is matched there
     * by exact string equality.
     */
    String category;
    /**
     * Null when creation failed; getComponentName guards against that, but the check methods pass
     * it on as it is.
     */
    ManagementAutomatable component;
    
    transient java.awt.Component wPC = null;
    transient DevEnvInfo         devInfo = null;
    transient boolean            loadedDevInfo = false;
    int theX;
    
    public AutomationComponent( String comp ) throws ClassNotFoundException,InstantiationException,
                                       ClassCastException
    {
        theComponentClass = comp;
        // A creation failure does not reach the caller, because createInstance catches every
        // Throwable; the object is still built with component left null.
        component = createInstance();
    }
    
    public void setX( int x )
    {
        theX = x;
    }
    
    public int getX()
    {
        return theX;
    }
    
    public java.awt.Component getWorkPanelComponent() 
	{
		return wPC;
	}
	
	public void setWorkPanelComponent( java.awt.Component w )
	{
		wPC = w;
	}
	
    public ManagementAutomatable getComponent()
    {
        return component;
    }
    
    public String getClassName()
    {
        return theComponentClass;
    }
    
    public void setCategory( String s )
    {
        category = s;
    }
    
    public String getCategory()
    {
        return category;
    }
    
    public String getComponentName()
    {
        // Returning a readable error text instead of null keeps the tree and lists able to show
        // entries that failed to load.
        if( component == null )
        {
            return "error loading component " + theComponentClass;
        }
        else
        {
            return component.ComponentName();
        }
    }
    
    public ManagementAutomatable createInstance() throws ClassNotFoundException,InstantiationException,
                                        ClassCastException
    {
        try
        {
            Class ca = Class.forName( theComponentClass );
                
            // The type is checked before instantiating so unrelated classes are never constructed;
            // the ClassCastException below is caught by this method's own Throwable handler, so a
            // wrong type yields null like any other failure.
            if( ManagementAutomatable.class.isAssignableFrom( ca ) )
            {
                try
                {
                    // Needs an accessible no-argument constructor; if there is none, the resulting
                    // exception also ends in the Throwable handler and null.
                    return (ManagementAutomatable)(ca.newInstance());
                }
                catch( IllegalAccessException iae )
                {
                    System.out.println( "This class or its constructor are not public. "
                                           + theComponentClass );
                    return null;
                }
            }
            else
            {
                throw new ClassCastException( "The class is not a ManagementAutomatable class");
            }
        }
        catch(Throwable ex )
        {
            System.out.println("error creating " + theComponentClass + " " + ex );
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * This is different from createInstance in that it creates a new component
     * of the same class and adds it to the construction at the given level.
     */
    public AutomationComponent newInstance( int level, XMLConstruction construction )
    {
        try {
            // A whole new wrapper is built so the copy gets its own component instance rather than
            // sharing this one.
            AutomationComponent comp =  new AutomationComponent( theComponentClass );
            // The copy is added to the construction only after creation succeeds; on an exception
            // nothing is added and null is returned.
            construction.addComponent( level, comp );
            return comp;
        } catch( ClassNotFoundException cnfe )
        {
            System.out.println("error creating " + theComponentClass + " " + cnfe );
        } catch( InstantiationException ie )
        {
            System.out.println("error createing " + theComponentClass + " " + ie );
        } catch( ClassCastException cce )
        {
            System.out.println("error createing " + theComponentClass + " " + cce );
        }
        return null;
    }
    
    /** 
     * Marks the dev environment info as looked up.  No info is loaded here,
     * so devInfo stays as it is.
     */
    public void getDevEnvInfo( String name )
    {
        // The name argument is not used, and devInfo is not assigned anywhere in this class, so
        // unless other code sets it the three checks below return true.
        loadedDevInfo = true;
    }
    
    /**
     * Asking the environment info if the PropertyConnection is valid or not.
     * If no environment info exists, assume its always ok.
     */
    public boolean connectToProperty( String propertyName, PropertyConnection pc )
    {
        // The flag makes the lookup run once per object, not on every check.
        if( !loadedDevInfo )
        {
            String name;
            // For "com.a.Ping", lastIndexOf finds the final dot and substring yields "Ping"; a
            // name with no dot is used whole.
            int lastPeriod = theComponentClass.lastIndexOf('.');
            if( lastPeriod == -1 )
            {
                name = theComponentClass;
            }
            else
            {
                name = theComponentClass.substring(lastPeriod+1);
            }
            getDevEnvInfo( name );
        }
            
        if( devInfo != null )
        {
            return devInfo.connectingToProperty( pc, component, propertyName );
        }
        else 
        {
            return true;
        }
    }
    
    /**
     * Asking the environment info if the PropertyConnection is valid or not.
     * If no environment info exists, assume its always ok.
     */
    public boolean connectFromProperty( String propertyName, PropertyConnection pc )
    {
        if( !loadedDevInfo )
        {
            String name;
            int lastPeriod = theComponentClass.lastIndexOf('.');
            if( lastPeriod == -1 )
            {
                name = theComponentClass;
            }
            else
            {
                name = theComponentClass.substring(lastPeriod+1);
            }
            getDevEnvInfo( name );
        }
            
        if( devInfo != null )
        {
            return devInfo.connectingFromProperty( pc, component, propertyName );
        }
        else 
        {
            return true;
        }
    }
    
    /**
     * Asking the environment info if this component is placable or not in the 
     * component graph.
     * If no environment info exists, assume its always ok.
     * @return boolean
     */
    public boolean placingComponent()
    {
        if( !loadedDevInfo )
        {
            // Same short-name derivation as in connectToProperty.
            String name;
            int lastPeriod = theComponentClass.lastIndexOf('.');
            if( lastPeriod == -1 )
            {
                name = theComponentClass;
            }
            else
            {
                name = theComponentClass.substring(lastPeriod+1);
            }
            getDevEnvInfo( name );
        }
            
        if( devInfo != null )
        {
            return devInfo.placingComponent( component );
        }
        else 
        {
            return true;
        }
    }
}
