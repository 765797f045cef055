/*
 * On init, sets a flag that isInit reports and calls the page's JavaScript showLogonScreen with no
 * arguments.
 */
package com.hp.mx.portal.applet.baseapplet;

import java.applet.Applet;

import netscape.javascript.JSObject;

public class testApplet extends Applet {
    boolean myInit = false;

    @Override
    public void init() {
        myInit = true;

        JSObject jso = JSObject.getWindow(this);
        jso.call("showLogonScreen",null);
    }

    public boolean isInit() {
        return myInit;
    }
}
