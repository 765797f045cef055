package com.hp.mx.devtool.automation.developmentenvironment;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Disposes of a window (a property sheet of the construction editor) when the user closes it.
 */
public class WindowCloser extends WindowAdapter
{
    /**
     * Registers itself on the window at construction, so callers need not keep the instance.
     */
    public WindowCloser(Window window)
    {
        window.addWindowListener(this);
    }

    public void windowClosing(WindowEvent e)
    {
        e.getWindow().dispose();
    }
}
