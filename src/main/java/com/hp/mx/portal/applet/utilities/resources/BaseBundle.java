/*
 * Declares a single operation for folding another ResourceBundle's entries into a bundle.
 */
package com.hp.mx.portal.applet.utilities.resources;

import java.util.ResourceBundle;

public interface BaseBundle
{
  public void mergeBundle( ResourceBundle bundle );
}
