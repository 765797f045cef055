/*
 * Base for executors that need a core session. On the first execute it obtains a session client,
 * the current user, the user name and the CLI properties through a CLI service facade. Subclasses
 * call execute before they use getSessionClient() or those user fields.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.utilities.MxCLIServiceFacade;
import com.hp.mx.core.client.MxSessionClient;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

public abstract class MxCoreCLIExecutor extends MxCLIExecutor
    {
    private static final String TRACER_NAME = "MxCoreCLIExecutor";
    private static final MxTracer DEBUG = new MxTracer( MxCoreCLIExecutor.class );

    private MxSessionClient mySessionClient;


    protected MxCoreCLIExecutor()
        {
        }

    // Interface: MxCLIExecutor
    public void execute()
        throws MxException
        {
        final String METHOD_NAME = "MxCoreCLIExecutor()";
        DEBUG.enter( METHOD_NAME );
        // Only the first execute creates a facade, and later calls keep the client already set.
        if ( mySessionClient == null )
            {
            MxCLIServiceFacade serviceFacade = new MxCLIServiceFacade();
            setSessionClient( serviceFacade );
            }
        DEBUG.exit( METHOD_NAME );
        }

    /**
     * Returns null until execute or setSessionClient has run.
     */
    public MxSessionClient getSessionClient()
        {
        return mySessionClient;
        }

    public void setSessionClient( MxCLIServiceFacade aServiceFacade )
         throws MxException
        {
        final String METHOD_NAME = "setSessionClient()";
        DEBUG.enter( METHOD_NAME );
        mySessionClient = aServiceFacade.fetchSessionClient();
        myCurrentUser = aServiceFacade.getCurrentUser();
        myCurrentUserName = myCurrentUser.getName().toString();
        myCLIFProperties = aServiceFacade.getCLIFProperties();
        DEBUG.exit( METHOD_NAME );
        }
    }
