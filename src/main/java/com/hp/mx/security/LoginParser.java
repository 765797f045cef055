package com.hp.mx.security;

import com.hp.mx.utilities.DebugSubsystem;

/**
 * Holds the shared debug channel used by the login classes in this package.
 */
public class LoginParser
{
  ////////////////////////////////////////////////////////////////////
  // Static Variables. These define the package-wide defaults.
  ////////////////////////////////////////////////////////////////////
  
  /** Debug routing for the login process */
  public static DebugSubsystem processDebug = new DebugSubsystem(LoginParser.class,"LoginProcess");

}
