/*
 * Identifies a status query by view id, polling rate and policy type, all -1 until set. Setters
 * return whether the value was accepted, and equals and hashCode use the same three fields.
 */
package com.hp.mx.core.foldermanager;

public class QueryId {

  private int viewId    = -1;
  private int pollingRate = -1;
  private int policyType  = -1;

  public QueryId() {
  }

  public int getViewId() {
    return this.viewId;
  }

  public int getPollingRate() {
    return this.pollingRate;
  }

  public int getPolicyType() {
    return this.policyType;
  }

  /**
   * Negative ids are refused and the old value is kept; zero is accepted.
   */
  public boolean setViewId(int id) {
    if( id < 0 ) return false;
    this.viewId = id;
    return true;
  }

  /**
   * Rates of zero or below are refused.
   */
  public boolean setPollingRates(int rate) {
    if( rate <= 0 ) return false;
    this.pollingRate = rate;
    return true;
  }

  public boolean setPolicyType(int type) {
    this.policyType = type;
    return true;
  }

  /**
   * see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals(Object obj) {
    QueryId queryid = (QueryId)obj;
    if( viewId == queryid.getViewId() &&
        pollingRate == queryid.getPollingRate() &&
        policyType == queryid.getPolicyType() ) {
      return true;
    }
    return false;
  }

  /**
   * see java.lang.Object#hashCode()
   */
  public int hashCode() {
    // Shifts and ORs the fields: viewId 2, pollingRate 3, policyType 1 give 131072 | 48 | 1 =
    // 131121.
    int pt = (policyType);
    int pr = (pollingRate << 4);
    int view = (viewId << 16);
    return pt | pr | view;
  }
}
