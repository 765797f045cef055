package com.hp.mx.portal.taskandjob;

import com.hp.mx.portal.ui.MxInstanceRepository;
import com.hp.mx.portal.ui.MxLoginBean;

// use by Task Wizard to store time filter cache that is remembered during a session
public class MxTimeFilters extends MxInstanceRepository {
  /**
   * Synchronized so concurrent requests in one session do not interleave creating and registering
   * an instance; the new instance is stored under FramePanelID and also returned.
   */
  public synchronized MxTimeFiltersInstance initializeNewInstance(
      MxLoginBean loginBean, 
      String FramePanelID) {
        MxTimeFiltersInstance inst = new MxTimeFiltersInstance(loginBean);
        putInstance(inst, FramePanelID);
        return inst;
  }

}
