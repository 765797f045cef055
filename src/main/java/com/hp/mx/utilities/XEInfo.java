package com.hp.mx.utilities;

/**
 * Facts about the process this code runs in.
 */
public class XEInfo
{
    private XEInfo()
    {
    }

    /**
     * @return true in a server process, i.e. one that set up the server side
     *         debug output (see {@link MxManagerInitialization#initDebugServer}),
     *         false in a client such as an applet or a GUI tool.
     */
    public static boolean isOnServer()
    {
        // The answer comes from DebugOutput, so it tracks whether the server-side debug output was
        // set up in this process.
        return DebugOutput.onServer();
    }
}
