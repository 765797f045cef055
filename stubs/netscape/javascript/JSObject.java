// Stand-in for netscape.javascript.JSObject of the browser Java plug-in (LiveConnect; no registry serves it).
package netscape.javascript;

import java.applet.Applet;

/**
 * The JavaScript object of the page an applet runs in. Only a browser's Java plug-in can
 * give one: outside a browser getWindow reports that there is no page.
 */
public abstract class JSObject
{
    /** The window object of the page holding the applet. */
    public static JSObject getWindow(Applet applet)
    {
        // This always throws, even in a browser, where the plug-in's class gives the page's
        // window.
        throw new UnsupportedOperationException("no browser page: the applet does not run in a Java plug-in");
    }

    /** Calls a method of the JavaScript object with the given arguments. */
    public abstract Object call(String methodName, Object[] args);
}
