/*
 * Chooses a Collector implementation class from a DMI/WBEM flag and a profile string, then builds
 * it by reflection. The choice produces one of the class-name constants from CollectorConstants;
 * the class is then loaded with Class.forName and created through its no-argument constructor.
 * Every failure, from an unmatched profile to a failed load, instantiation or cast, reaches the
 * caller as a CollectorException.
 */
package com.hp.mx.core.tools.datacollection.collectors;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.utilities.DebugSubsystem;

/**
* Factory class used to create a Collector for a specific type of device
* 
*/
public final class CollectorFactory implements CollectorConstants
{
    /**
    * Private constructor so that no instances of this class can be created.
    * All methods are static so there is no reason to ever create one.
    */
    private CollectorFactory() {}
    
    /** Debug filter */
    public static DebugSubsystem dbg = DcGlobals.detDbug;

    /**
     * Returns a new Collector on each call; nothing is cached between calls.
     */
    public static Collector createCollector(Boolean wbem, String prof)
    		throws CollectorException
    {
        String classCreate = null;
    	// If DMI
        if ( wbem.equals(Boolean.FALSE) )   // it's DMI
		{
            classCreate = UX_DMI_COLLECTOR;
		}
        else  // it's WBEM
        {
            // Profiles are matched exactly and case-sensitively; for example "Linux" gives
            // LIN_WBEM_COLLECTOR, but "linux" matches nothing and leaves classCreate null.
            if (prof.equals("Server-HP"))
            {
                classCreate = DEFAULT_WBEM_COLLECTOR;
            }
			else if (prof.equals("Complex"))
            {
                classCreate = NPAR_WBEM_COLLECTOR;
            }
            else if (prof.equals("Virtual Machine"))
            {
                classCreate = DEFAULT_WBEM_COLLECTOR;
            }
            else if (prof.equals("Virtual Machine-HPVM"))
            {
                classCreate = HPVM_WBEM_COLLECTOR;
            }
            else if (prof.equals("Cluster-SG"))
            {
				classCreate = DEFAULT_WBEM_COLLECTOR;
            }
    		else if (prof.equals("Cluster-Tru64"))
            {
				classCreate = DEFAULT_WBEM_COLLECTOR;
            }
    		else if (prof.equals("Cluster-MSCS"))
            {
				classCreate = DEFAULT_WBEM_COLLECTOR;
            }
            else if (prof.equals("Cluster-OpenVMS"))
            {
                classCreate = DEFAULT_WBEM_COLLECTOR;
            }
            else if (prof.equals("Windows")) 
            {
                classCreate = WMI_COLLECTOR;
            }
            else if (prof.equals("HP-UX"))
            {
                classCreate = UX_WBEM_COLLECTOR;
            }
            else if (prof.equals("Linux")) 
            {
                classCreate = LIN_WBEM_COLLECTOR;
            }
            else if (prof.equals("NonStop"))
            {
                classCreate = NSK_WBEM_COLLECTOR;
            }
            else if (prof.equals("Array"))
            {
                // The four storage profiles share one class name from another package, so it is
                // usable only if that class implements Collector.
                classCreate = STORAGE_WBEM_COLLECTOR;
            }
            else if (prof.equals("Switch"))
            {
                classCreate = STORAGE_WBEM_COLLECTOR;
            }
			else if (prof.equals("Storage Library"))
            {
                classCreate = STORAGE_WBEM_COLLECTOR;
            }
			else if (prof.equals("FC HBA"))
            {
                classCreate = STORAGE_WBEM_COLLECTOR;
            }
        }
        dbg.finer(" CollectorFactory.createCollector() creating \"{0}\"", classCreate);

        // This check only runs when assertions are enabled. Without them, a null name is
        // reported to the caller as a CollectorException.
        assert( classCreate != null );  // debug check
        // Reached when wbem is TRUE and prof matches none of the names above.
        if (classCreate == null)
        {
            throw new CollectorException(new IllegalArgumentException("Unrecognized profile: " + prof));
        }

        Collector coll = null;
        try
        {
            // The named class needs an accessible no-argument constructor, and the cast fails if
            // it does not implement Collector.
            coll = (Collector)Class.forName(classCreate).newInstance();
        }
        catch (ClassNotFoundException cnfex)
        {
            dbg.finer(" CollectorFactory.createCollector class not found exception");
            throw new CollectorException(cnfex);
        }
        catch (InstantiationException ieex)
        {
            dbg.fine(" CollectorFactory.createCollector InstantiationException  ");
            throw new CollectorException(ieex);
        }
        catch (IllegalAccessException iaex)
        {
            dbg.fine( "CollectorFactory.createCollector illegal access exception");
            throw new CollectorException(iaex);
        }
        catch (ClassCastException ccex)
        {
            dbg.fine( " CollectorFactory.createCollector class cast exception");
            throw new CollectorException(ccex);
        }

        return coll;
    }
}
