package com.hp.mx.core.foldermanager;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Describes one view to poll: its rate in minutes, its policy instance and the sessions that asked
 * for it.
 */
public class ViewIdInfo implements Cloneable{
  private int pollingRate = 0; // in minutes
  private int policyType = 0;
  private Vector sessionIds = null;
  private int viewId = -1;
  private QueryStatusPolicy QSP = null;
  private boolean immediateFlag = false; // indicate should be run Immediately

  public ViewIdInfo(){
  }

  public ViewIdInfo(int pollingTime, int statusPolicyType, Vector sessionIDS){
    pollingRate = pollingTime;
    policyType = statusPolicyType;
    // Copies the caller's Vector, so later changes to the argument are not seen here; a null
    // argument throws.
    sessionIds = (Vector)sessionIDS.clone();
  }

  // set polling rate
  public boolean setPollingRate(int pollRate){
    // Zero and negative rates are rejected and the old rate is kept; the constructor does not
    // check its argument.
    if(pollRate <= 0)
      return false;
    else
      pollingRate = pollRate;
    return true;
  }

  // set policy type
  public void setPolicyType(int PT){
    policyType = PT;
  }

  // set new session id
  public boolean setSessionIds(Integer id){
    if(sessionIds == null){
      sessionIds = new Vector();
      sessionIds.addElement(id);
    } else {
      // Keeps session ids unique; a repeated id returns false and changes nothing.
      if(sessionIds.contains(id)){
        return false; // the session id is already present
      }else
        sessionIds.addElement(id);
    }
    return true;
  }

  /* set immediate flag*/
  public void setImmediateFlag(){
    immediateFlag = true;
  }

  /* get immediate flag*/
  public boolean getImmediateFlag(){
    return immediateFlag;    
  }
  
  /* clear immediate flag*/
  public void clearImmediateFlag(){
    immediateFlag = false;
  }

  /* delete session id */
  public boolean deleteSessionIds(Integer id){
    if(isSessionIdsEmpty() == false){
      Enumeration enumr = sessionIds.elements();
      Integer session = new Integer(-1);
      boolean done = false;
      while(enumr.hasMoreElements() && done == false){
        try{
          session = (Integer)enumr.nextElement();
          if(session.equals(id)){
            // Returns at once after removing, so the enumeration is not read again after the
            // Vector has changed.
            sessionIds.remove(session);
            return true;
          }
        }catch(Exception e){}
      }      
    } else 
      return true; // it's empty, return success
    return false;
  }

  /* return true if sessionIds is empty*/
  public boolean isSessionIdsEmpty(){
    if(sessionIds == null)
      return true;
    if(sessionIds.size()==0)
      return true;
    return false;
  }

  /* get polling rate */
  public int getPollingRate(){
    return pollingRate;
  }

  /* get policy type */
  public int getPolicyType(){
    return policyType;
  }

  /* get sessionIdsd */
  public Vector getSessionIds(){
    // Returns a copy, so callers cannot change this view's sessions; throws if no session was ever
    // set.
    return (Vector)sessionIds.clone();
  }

  /* get view Id */
  public int getViewId(){
    return viewId;
  }

  /* set viewId */
  public void setViewId(int viewID){
    viewId = viewID;
  }

  /* get policy instance */
  public QueryStatusPolicy getPolicyInstance(){
    return QSP;
  }

  /* set policy instance */
  public void setPolicyInstance(QueryStatusPolicy instance){
    QSP = instance;
  }

  /**
   * Clones this ViewIdInfo object.
   *
   * @return A clone of this ViewIdInfo object.
   */
  public Object clone(){
    Object o = null;
    
    try
    {
      // Shallow copy: the clone shares sessionIds and the policy instance with this object.
      o = super.clone();      
    }
    catch(CloneNotSupportedException e)
    {
      e.printStackTrace();
    }
    return o;
  }
}
