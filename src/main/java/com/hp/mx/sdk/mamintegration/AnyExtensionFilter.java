package com.hp.mx.sdk.mamintegration;

import java.io.File;
import java.io.FilenameFilter;

/**
 *
 * File name filter for files with a specific extension
 */
class AnyExtensionFilter implements FilenameFilter 
{
  
  ////////////////////////////////////////////////////////////////////
  // Instance Variables.
  ////////////////////////////////////////////////////////////////////
  private String AnyExtension;
  
  
  ////////////////////////////////////////////////////////////////////
  // Instance Method Definitions
  ////////////////////////////////////////////////////////////////////
  
  
  //Constructor
  AnyExtensionFilter(String ext)
  {
    super();
    // The dot is prepended here, so callers pass "xml" rather than ".xml"; the match is
    // case-sensitive and a name that is only ".xml" also passes.
    AnyExtension = "." + ext;
  }
  
  /**
   * files must end with the extension passed
   */
  public boolean accept(File dir, String name)
  {
    // The directory argument is ignored; only the file name is tested.
    return (name.endsWith(AnyExtension));
  }
}
