package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxNoNodesException;
import com.hp.mx.cli.utilities.MxCLIMsgBundleKeys;
import com.hp.mx.core.jigsaw.IndicationSubscriptionUtil;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.Iterator;

/**
 * Creates WBEM indication subscriptions on each listed node that send to the chosen CMS host.
 */
public class MxWbemSubAddCLIExecutor extends MxWbemSubCLIExecutor implements MxCLIMsgBundleKeys
{
  private static final String TRACER_NAME = "MxWbemSubAddCLIExecutor";
  private static final MxTracer DEBUG = new MxTracer(MxWbemSubAddCLIExecutor.class);
  private MxResourceBean myResBean = null;
  

  public MxWbemSubAddCLIExecutor()
  {
    super();
  }

  /*
   * Execute the WBEMSubcreate utility given the command line arguments
   */
  public void execute() throws MxException
  {
    final String METHOD_NAME = "execute()";
    DEBUG.enter(METHOD_NAME);
    
    String cmsHostName = m_destCms;		// use ip address or FQDN

    myResBean = new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");
    
    // make sure we have an ArrayList of nodes
    if (myNodeList == null)
    {
      MxNoNodesException e = new MxNoNodesException();
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw e;
    }

    setupCim();
      
    // use the short form of hostname
    cmsHostName = m_destCms;
    // A host name is cut to its first label (for example "cms.example.org" becomes "cms"). A value
    // starting with a digit is taken as an IP address and kept whole. An empty value is also kept
    // as it is.
    if (m_destCms!=null && !m_destCms.equals("") && 
        !Character.isDigit(m_destCms.charAt(0))) {
      int firstdot = m_destCms.indexOf('.');
      if (firstdot > 0)
        cmsHostName = m_destCms.substring(0,firstdot);
    }

    // Add the indication subscriptions
    myOutPrintWriter.println("");
    myOutPrintWriter.println(myResBean.getString("MXWBEMSUB_ADD", "Create Subscriptions for: "));
      
    Iterator iter = myNodeList.iterator();
    while (iter.hasNext())
    {
      myNodeName = (String)iter.next();

      myOutPrintWriter.println(myNodeName);

      // A new utility is made for each node, with the same output and error writers.
      IndicationSubscriptionUtil isu = new IndicationSubscriptionUtil();
      isu.setOutWriter(myOutPrintWriter);
      isu.setErrWriter(myErrPrintWriter);
      try
      {
        if(isu.create(getIndicationTypeConstant(),myNodeName,cmsHostName) == true)
          myOutPrintWriter.println(myResBean.getString("MXWBEMSUBADD_5"));
        else
          myOutPrintWriter.println(myResBean.getString("MXWBEMSUBADD_6"));
      }
      catch(Exception e)
      {
         myOutPrintWriter.println(myResBean.getString("MXWBEMSUBADD_7") + e);
	 e.printStackTrace();
      }
    }
    
    DEBUG.exit(METHOD_NAME);
  }
  
  /**
   * Given the option variable and value we need to assign the value to the instance
   * variable of this object.
   * 
   * @param option char which represents which variable we are going to set
   * @param value is the String value which is to be assigned
   * @exception MxInvalidOptionException is thrown if there is an invalid option
   */
  public void assignArgumentValue(int option, String value)
    throws MxException
  {
    final String METHOD_NAME = "assignArgumentValue(int,String)";
    DEBUG.enter(METHOD_NAME);
    
    switch (option)
    {
      case 'a':
        setCmsName(value,option);
        break;
          
      case 'n':
        setNodeName(value);
        break;

      case 'f':
        setFileValue(translateFileName(value));
        break;

      case 't':
        // -t is accepted only when validateTypeValue approves it; otherwise the error names the
        // rejected value.
        if (validateTypeValue(value) == true)
          setIndicationType(value);
        else
        {
          MxInvalidOptionException e = new MxInvalidOptionException("-t "+value);
          DEBUG.exception(e);
          DEBUG.exit(METHOD_NAME);
          throw e;
        }
        break;
        
      default:
      {
        MxInvalidOptionException e = new MxInvalidOptionException((char)option);
        DEBUG.exception(e);
        DEBUG.exit(METHOD_NAME);
        throw e;
      }
    }
    
    DEBUG.exit(METHOD_NAME);
  }

}
