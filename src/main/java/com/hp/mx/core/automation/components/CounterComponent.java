/*
 * Lets a path pass a fixed number of times, then blocks it once and starts counting again. The
 * count goes back to startCount whenever the construction starts or completes, through the
 * construction-start listener added in start and removed in stop. Each determineOutputState call
 * uses up one count.
 */
package com.hp.mx.core.automation.components;

import com.hp.mx.core.automation.ConstructionStateEvent;
import com.hp.mx.core.automation.ConstructionStateListener;
import com.hp.mx.core.automation.ManagementAutomatableAdapter;

public class CounterComponent extends ManagementAutomatableAdapter implements ConstructionStateListener {

    static final long serialVersionUID = 8784733367576569680L;

// This Automatable Will count the number of times it has been called and return false if the path should merrit.

    int startCount;
    int count;

    public String ComponentName ()
    {
        return new String ("CounterComponent");
    }


    public int getCount()
    {
        return count;
    }

    public int getStartCount()
    {
        return startCount;
    }

    public void setStartCount( int c )
    {
        startCount = c;
    }


    public boolean determineOutputState (boolean comingFromPath)
    {
        // The count drops before it is tested. With startCount 3 the calls return true, true, then
        // false and reset to 3, and a startCount of 0 or less makes every call return false.
        count--;

        if( count > 0 )
            return true;
        else
        {
            count = startCount;
            return false;
        }
    }

    public void start()
    {
        super.start();

        // A failed registration is only printed, so the component still starts.
        try
        {
            getConstruction().addConstructionStart( this );
        }
        catch( Throwable e )
        {
            System.out.println( "Failure in CounterComponent. Attempted to add the same construction Start listener twice." ) ;
        }
        
    }

    public void stop()
    {
        getConstruction().removeConstructionStart( this );
        super.stop();
    }
    public void destroy ()
    {
    }

    public void constructionStarting( ConstructionStateEvent cse )
    {
        count = startCount;
    }

    public void constructionCompleted( ConstructionStateEvent cse )
    {
        count =  startCount;
    }
}
