/*
 * Shared base for both command dispatchers: each implements dispatchCommand to return an exit code
 * and reuses printUsageMessage to print a parser's usage lines.
 */
package com.hp.mx.cli;

import com.hp.mx.cli.parsers.MxCLIParser;
import com.hp.mx.utilities.MxManagerInitialization;

import java.io.PrintWriter;

/**
 * Base class for the MxCommand.  Enables code sharing of MxCommandDispatcher
 * and MxAuxillaryDispatcher.
 *
 */

public abstract class MxCommand
{
    protected static void initDispatcherDebug(String command)
    {
        MxManagerInitialization.initDebug(command);
    }

    protected void printUsageMessage(MxCLIParser p, PrintWriter ps)
    {
        // These preconditions are checked only when assertions are enabled; otherwise a null
        // parser or usage array throws NullPointerException.
        assert(null != p);

        String[] usageMsgArray = p.getUsage();
        assert(null != usageMsgArray);

        int len = usageMsgArray.length;
        assert(0 != len);

        for (int i = 0; i < len; i++)
        {
            ps.println(usageMsgArray[i]);
        }
    }

    public abstract int dispatchCommand(String[] argv);
}
