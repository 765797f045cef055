/*
 * Groups one page manager, one sync bean and one tab model for a single property-page instance.
 * initPropertyPageInstance must run first, because until then the getters return null.
 */
package com.hp.mx.propertypages.mxManager;

import com.hp.mx.propertypages.Presentation.MxPropertyTabModel;

public class MxPropertyPageInstance {

    private mxPageManager 		m_pageManager;
    private SyncBean 				m_syncBean;
    private MxPropertyTabModel	m_tabModel;

 public boolean initPropertyPageInstance()
 	{
 	boolean		successful;
 	
 	m_pageManager = new mxPageManager();
 	m_syncBean = new SyncBean();
 	m_tabModel = new MxPropertyTabModel();
 	
 	// new never yields null, so this check always passes and the method returns true.
 	if (null != m_pageManager
 		&& null != m_syncBean
 		&& null != m_tabModel)
 		successful = true;		//done successfully
 	else
 		successful = false;
 		
 	return successful;
 		
 }
 
  public mxPageManager getPageManagerBean() {
        return m_pageManager;
    }
 
 public SyncBean getSyncBean() {
        return m_syncBean;
    }

      public MxPropertyTabModel getTabModel()
    	{
     	return m_tabModel;
     }

 }
