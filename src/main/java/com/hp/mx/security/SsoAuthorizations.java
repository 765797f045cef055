package com.hp.mx.security;

import com.hp.mx.utilities.DebugOutput;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Class used to remember the global auth level and the per-webapp auth levels.
 */
class SsoAuthorizations {
     public static final String PARAM_SEPARATE = ";";
     
     /**
      * Maps webapp name to its highest access level as an Integer; the global label is kept out of
      * it and held in allAccessLevel instead.
      */
     private HashMap authList = new HashMap(10);
     
     private int allAccessLevel = 0;
     private boolean isDirty = false;
     private String webappAuths = null; 
     private int globalAuth = 0;
     private String globalAuthLabel = null;
     private boolean toolBased = false;
     
     SsoAuthorizations(String gLabel) {
     	 authList = new HashMap(10);
     	 allAccessLevel = 0;
     	 webappAuths = null;
     	 globalAuth = 0;
     	 globalAuthLabel = gLabel;
     }     

     /**
      * Adds string to the authorization access list, but does NOT calculate the actual
      * string values for the sso auth params that will be used.  Calculation is done
      * on-demand via the "calculate" method.
      * @param access
      */
     synchronized void addAccess(String access) {
     	 // Entries may be split by ';' or ':', for example "app1=admin;app2=user" gives two
     	 // entries.
     	 String[] accesses = access.split("[;:]");
     	 if (accesses != null) {
     	 	 for (int index = 0; index < accesses.length; index++) {
     	 	 	 if (accesses[index] == null || accesses[index].length() <= 0) {
     	 	 	 	 continue;
     	 	 	 }
     	 	 	 DebugOutput.log(SsoManager.ssoDebug, 30, "[SsoAuth] access #" + index + ": " + accesses[index]);
     	 	 	 // An entry without '=' makes indexOf return -1 and substring throw
     	 	 	 // StringIndexOutOfBoundsException.
     	 	 	 String webappName = accesses[index].substring(0, accesses[index].indexOf("="));
     	 	 	 String webappAccessName = accesses[index].substring(accesses[index].indexOf("=") + 1).toLowerCase();
     	 	 	 int webappAccess = 0;
     	 	 	 // Levels: admin 4, oper 3, user 2, anything else 0; only prefixes are compared,
     	 	 	 // so "operator" counts as 3.
     	 	 	 if (webappAccessName.startsWith("admin")) {
     	 	 	 	 webappAccess = 4;
     	 	 	 } else if (webappAccessName.startsWith("oper")) {
     	 	 	 	 webappAccess = 3;
     	 	 	 } else if (webappAccessName.startsWith("user")) {
     	 	 	 	 webappAccess = 2;
     	 	 	 }
     	 	 	 // Levels only ever rise: a lower value for a known webapp or the global label is
     	 	 	 // ignored.
     	 	 	 if (webappName.equalsIgnoreCase(globalAuthLabel)) {
     	 	 	 	 if (allAccessLevel < webappAccess) {
     	 	 	 	 	 DebugOutput.log(SsoManager.ssoDebug, 30, "[SsoAuth] updating global access: " + webappAccess);
     	 	 	 	 	 allAccessLevel = webappAccess;
     	 	 	 	 	 isDirty = true;
     	 	 	 	 }
     	 	 	 } else {
     	 	 	 	 Integer accessObj = (Integer)authList.get(webappName);
     	 	 	 	 if ((accessObj == null ) || (accessObj.intValue() < webappAccess)) {
     	 	 	 	 	 DebugOutput.log(SsoManager.ssoDebug, 30, "[SsoAuth] updating webapp access list for " + webappName + ":" + webappAccess);
     	 	 	 	 	 authList.put(webappName, new Integer(webappAccess));
     	 	 	 	 	 isDirty = true;
     	 	 	 	 }
     	 	 	 }
     	 	 }
     	 }
     }  
     
     /**
      * Calculates the actual list of auth params, including the global auth value, based
      * on the current set of accesses by webapps.  This method is called on-demand.
      */
     synchronized void calculate() {
     	 // With no entries at all the previous webappAuths and globalAuth are kept as they are,
     	 // and only the dirty flag is cleared.
     	 if (!authList.isEmpty() || allAccessLevel > 0) {
     	 	 DebugOutput.log(SsoManager.ssoDebug, 30, "[SsoAuth] Calculating auth list");
     	 	 StringBuffer sb = new StringBuffer();
     	 	 // HashMap order is not fixed, so the order of entries in the result can vary, e.g.
     	 	 // "app1=4;app2=2".
     	 	 for (Iterator keysIt = authList.keySet().iterator(); keysIt.hasNext();) {
     	 	 	 String webapp = (String)keysIt.next();
     	 	 	 int access = ((Integer)authList.get(webapp)).intValue();
     	 	 	 sb.append(webapp).append("=").append(access).append(PARAM_SEPARATE);
     	 	 	 if (SsoManager.ssoDebug.check(30)) {
     	 	 	 	 DebugOutput.log(SsoManager.ssoDebug, 30, "[SsoAuth] So far, auth list is: " + sb.toString());
     	 	 	 }
     	 	 }
     	 	 webappAuths = sb.toString();
     	 	 // Removes the single trailing separator added after the last entry.
     	 	 if (webappAuths.endsWith(PARAM_SEPARATE)) {
     	 	 	 webappAuths = webappAuths.substring(0, webappAuths.length() - PARAM_SEPARATE.length());
     	 	 }
     	 	 globalAuth = allAccessLevel;
     	 }
     	 isDirty = false;
     }
     
     /**
      * Returns whether or not this object contains any auth entries.
      */
     boolean hasAuths() {
     	 // Passes true so a set global level counts even when webapp levels would hide it.
     	 return (getGlobalAuth(true) > 0 || getWebappAuths() != null);
     }
     
     /**
      * Returns the SSO auth param values string, or null if there are none or the
      * auths are not tool based.  This is *not* the global auth value.
      */
     String getWebappAuths() {
     	 if (isDirty) {
     	 	 calculate();
     	 }
     	 if (this.webappAuths == null || this.webappAuths.length() <= 0) {
     	 	 return null;
     	 }
     	 // Webapp levels are reported only when toolBased is set; otherwise the caller sees only
     	 // the global level.
     	 if (toolBased) {
     	 	 return webappAuths;
     	 }
	 	 return null;
     }
     
     int getGlobalAuth() {
     	 return getGlobalAuth(false);
     }
     
     /**
      * Returns the global auth value.
      * @param agCachedOk whether or not global auth value should be returned even
      *        when webapp auth values are set. If true, global auth value is
      *        returned, otherwise 0 is returned in that case.
      */
     int getGlobalAuth(boolean agCachedOk) {
     	 if (isDirty) {
     	 	 calculate();
     	 }
     	 // if global auth is not forced and webappauths are set, don't return
     	 // the global auth
     	 if (!agCachedOk && getWebappAuths() != null) {
     	 	 return 0;
     	 }
     	 return globalAuth;
     }
     
     void setToolBased(boolean tb) {
     	 toolBased = tb;
     }
     
     boolean getToolBased() {
     	 return toolBased;
     }
     
     public String toString() {
     	 // Shows both the effective global level and, in brackets, the cached one; [T] means tool
     	 // based, [G] not.
     	 StringBuffer sb = new StringBuffer(globalAuthLabel+"="+getGlobalAuth() + "[" + getGlobalAuth(true) + "]");
     	 String waAuths = getWebappAuths();
     	 if (waAuths != null) {
     	 	 sb.append(PARAM_SEPARATE + waAuths);
     	 }
     	 if (toolBased) {
     	 	 sb.append("[T]");
     	 } else {
     	 	 sb.append("[G]");
     	 }
     	 return sb.toString();
     }
     
}
