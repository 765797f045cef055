/*
 * Serializable carrier that pairs a CIM indication with the URL it was delivered to, so both
 * travel together inside a JMS ObjectMessage.
 */
package com.hp.mx.core.jigsaw;

import java.io.Serializable;

import org.snia.wbem.cim.CIMInstance;

public class IndicationJMSMessageBody implements Serializable {
  private CIMInstance indication;

  /**
   * The URL holds the target and query values, such as wbemip, that HealthIndicationListener
   * reads.
   */
  private String indicationURL;
  
  public IndicationJMSMessageBody(CIMInstance ind, String indURL) {
    indication = ind;
    indicationURL = indURL;
  }
  
  public CIMInstance getIndication() {
    return indication;
  }
  
  @Override
  public String toString() {
    return indication.toString();
  }
  
  public String getIndicationURL() {
    return indicationURL;
  }
}
