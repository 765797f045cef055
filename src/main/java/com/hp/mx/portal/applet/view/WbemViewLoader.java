/*
 * WbemApplet subclass whose initialize hook performs no work.
 */
package com.hp.mx.portal.applet.view;

import com.hp.mx.portal.applet.baseapplet.WbemApplet;

  public class WbemViewLoader extends WbemApplet
  {
    public void initialize()
    {
    }
  }
