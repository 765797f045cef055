package com.hp.mx.core.foldermanager;

import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Enumeration;
import java.util.Hashtable;

 /*
 *
 * (1)  keeps a hashtable to store the status for each query
 *
 *
 *	(2) methods to store info:
 *				addQueryStatus
 *				deleteQueryStatus
 *				retrieveQueryStatus
 *
 *	(3) the status for all queries is stored inside a Hashtable with the key being
 *			(view id, user id) info (in AView)
 */

public class FolderStatusModule
{
	/**
	 * All status entries live in the static hStat, shared by every instance of this class.
	 */
	public static DebugSubsystem debugSubsystem = new DebugSubsystem(FolderStatusModule.class, "Folders");
  int success                          = 0 ;

	/**
	 * Keys are AView, values SaveStatus. Lookups match on view and user id only, so polling rate
	 * and policy type do not separate entries.
	 */
	public static Hashtable  hStat            =  new Hashtable();

	public class AView
	{
		private int viewId;
		private int userId;
		private int pollingRate;
		private int policyType;

		public AView(int viewId, int userId, int pollingRate, int policyType)
		{
			this.viewId = viewId;
			this.userId = userId;
			this.pollingRate = pollingRate;
			this.policyType = policyType;
		}

		public int getViewId()
		{
			return viewId;
		}

		public int getUserId()
		{
			return userId;
		}

		public int getPollingRate()
		{
			return pollingRate;
		}

		public int getPolicyType()
		{
			return policyType;
		}

		/**
		 * @see Object#equals(Object)
		 */
		public boolean equals(Object obj)
		{

			// A non-AView argument throws ClassCastException, and a null argument throws
			// NullPointerException, instead of returning false.
			AView aView = (AView) obj;
			DebugOutput.log(debugSubsystem, 30, "FoldersStatusModule.equals " + viewId);
			if ((aView.getViewId() == this.getViewId()) &&(aView.getUserId() ==  this.getUserId()))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
    public int hashCode() {
      // The hash uses only viewId, which stays consistent with equals; all users of one view share
      // a bucket.
      return viewId;
    }
	} // class Aview

	public class SaveStatus
	{
		private int status;
		private int critStatus;
		private int cnt;

		public SaveStatus(int status, int critStatus, int cnt)
		{
			this.status = status;
			this.critStatus = critStatus;
			this.cnt = cnt;
		}

		public int getStatus()
		{
			return status;
		}

		public int getCriticalStatus()
		{
			return critStatus;
		}

		public int getCnt()
		{
			return cnt;
		}

		public void setCnt(int cnt)
		{

			this.cnt = cnt;
		}

		public void setStatus(int status)
		{
			this.status = status;
		}

		public void setCritStatus(int critStatus)
		{
			this.critStatus = critStatus;
		}

	} // class SaveStatus


  /* This method is used to store query status for a specific user with polling rate and policy type.
   *
   * param init is true if the stored status is to be kept and the count increased. Else this stores the status sent in.
   * param newCnt the number of view status to be added in init path.
   *
   **/
  public int addQueryStatus(int viewId, int userId, int pollingRate, int policyType, int deviceStatus, int criticalStatus,
                            int newCnt, boolean init)
  {

    success = 0;
		SaveStatus svStatus = null;
		int knt = 0;
		AView aView = new AView(viewId, userId, pollingRate, policyType);

		SaveStatus svStat1 = null;
		DebugOutput.log(debugSubsystem, 30,
				"FolderStatusModule.addQueryStatus viewId, userid, deviceStatus, init =" + viewId + ", " + userId + ", "
						+ deviceStatus + "," + init);
		synchronized (hStat)
		{
		try
		{
			// A missing key returns null, and reading its count then throws; the catch below
			// treats that as count 0.
			svStat1 = (SaveStatus) hStat.get(aView);
			knt = svStat1.getCnt();

			if (init)
			{
				// With init true the stored status wins over the values passed in, and only the
				// count is raised.
				deviceStatus = svStat1.getStatus();
				criticalStatus = svStat1.getCriticalStatus();
				DebugOutput.log(debugSubsystem, 30,
						"FolderStatusModule.addQueryStatus init  deviceStatus, crit =" + deviceStatus + ", "
								+ criticalStatus);

			} // else pass in the new status values
			// pollingRate and policy type are already passed in as params
		}
		catch (Exception e)
		{
			knt = 0;
			// if view is not in table, the count starts at 0
      DebugOutput.log(debugSubsystem, 35, "FoldersStatusModule.addQueryStatus exception at get "
					+ viewId);
		}


    // Example: stored count 2, init true, newCnt 3 gives 5. With init false the count stays 2.
    if (init)
      knt += newCnt;
		try
		{
			DebugOutput.log(debugSubsystem, 30,
					"FoldersStatusModule.addQueryStatus update cnt, status = " + knt + " " +
          deviceStatus + " " + criticalStatus);
      // A new SaveStatus always replaces the old one, even when only the count changes.
      svStatus = new SaveStatus(deviceStatus, criticalStatus, knt);
			hStat.put(aView, svStatus);
		}
		catch (Exception e)
		{
			DebugOutput.log(debugSubsystem, 35, "FoldersStatusModule.addQueryStatus " +
					"Got exception at put " +
					viewId);
		}
		} // synchronized (hStat)

    Enumeration keys = hStat.keys();
    while (keys.hasMoreElements())
    {
      AView viewo = (AView) keys.nextElement();
      SaveStatus sso = (SaveStatus)hStat.get(viewo);
      if (sso != null)
        DebugOutput.log(debugSubsystem, 30, "In addQueryStatus, hStat = viewid=:" +
                          Integer.toString(viewo.getViewId()) +
                          " user=" + Integer.toString(viewo.getUserId()) +
                          " overallstatus = " + Integer.toString(sso.getStatus()) +
                          " critical status = " + Integer.toString(sso.getCriticalStatus()));
    }

    // success is reset to 0 at the start and never changed here, so this always returns 0.
    return success;
   }

  /* This method decrements the count for a specific view and removes its
   * query (status,...) info once the count is no longer positive.
   *
   * param newCnt the number to subtract from the count
   *
   **/
  public int deleteQueryStatus(int viewId, int userId, int pollingRate, int policyType, int newCnt)
  {

		SaveStatus svStat1 = null;
    int knt            = 0;
		AView aView        = new AView(viewId, userId, pollingRate, policyType);
		synchronized (hStat)
		{

		try
		{
			svStat1 = (SaveStatus) hStat.get(aView);
			knt = svStat1.getCnt();
		}
		catch (Exception e)
		{
			// With no stored entry, knt starts at newCnt and drops to 0 below, so the remove
			// branch runs.
			knt = newCnt;
      DebugOutput.log(debugSubsystem, 35, "FoldersStatusModule.deleteQueryStatus " +
                      "Got array ex at " +
					viewId);
		}

    DebugOutput.log(debugSubsystem, 30, "FolderStatusModule.deleteQueryStatus knt " + knt);
		knt -= newCnt; // reduce the number of folders being viewed
		// Example: stored count 5, newCnt 2 leaves 3, which is kept. Stored count 2, newCnt 2
		// leaves 0, and the entry is removed.
		if (knt > 0)
		{
      // success is set only on this branch and persists in the field; the method itself returns
      // knt.
      success = FolderSessionModule.moreItems;

			try
			{
        svStat1.setCnt(knt);
				hStat.put(aView, svStat1);
				DebugOutput.log(debugSubsystem, 30, "FolderStatusModule.deleteQueryStatus " +
						"decrement no of users for viewId " + viewId + " by " +
                        newCnt);
			}
			catch (Exception e)
			{
				DebugOutput.log(debugSubsystem, 35, "FoldersStatusModule.deleteQueryStatus " +
						"Got exception at put viewId =" + viewId);
			}
		} // if reduced number is still >0
		else
		// count is no longer positive: drop the entry
		{
			try
			{
				DebugOutput.log(debugSubsystem, 30, "FolderStatusModule.deleteQueryStatus remove " +
						viewId);
				hStat.remove(aView);
			}
			catch (Exception e)
			{
				DebugOutput.log(debugSubsystem, 35, "FoldersStatusModule.deleteQueryStatus " +
						"Got exception at remove " + viewId);
      }
    }
		} // synchronized (hStat)

    Enumeration keys = hStat.keys();
    while (keys.hasMoreElements())
    {
      AView viewo = (AView) keys.nextElement();
      SaveStatus sso = (SaveStatus)hStat.get(viewo);
      if (sso != null)
        DebugOutput.log(debugSubsystem, 30, "In deleteQueryStatus, hStat = viewid=:" +
                          Integer.toString(viewo.getViewId()) +
                          " user=" + Integer.toString(viewo.getUserId()) +
                          " overallstatus = " + Integer.toString(sso.getStatus()) +
                          " critical status = " + Integer.toString(sso.getCriticalStatus()));
    }
		// The remaining count is returned, and can be 0 or negative when the entry was removed.
		return knt;
	}

  // this method is used to retrieve query status.  Receive query ID;
  // if found, retrieve status info for this queryID, package and return.
  // else return null.

  public QueryStatus retrieveQueryStatus(int viewId, int userId, int pollingRate, int policyType)
  {

		AView aView = new AView(viewId, userId, pollingRate, policyType);
    SaveStatus svStat1 = null;

    Enumeration keys = hStat.keys();
    while (keys.hasMoreElements())
    {
      AView viewo = (AView) keys.nextElement();
      SaveStatus sso = (SaveStatus)hStat.get(viewo);
      if (sso != null)
        DebugOutput.log(debugSubsystem, 30, "Beginning of retriveQueryStatus(), hStat = viewid=:"
                       + Integer.toString(viewo.getViewId())+
                       " user="+Integer.toString(viewo.getUserId())+
                       " overallstatus = "+Integer.toString(sso.getStatus())+
                       " critical status = " + Integer.toString(sso.getCriticalStatus()));
    }

		try
		{
			// A missing key returns null rather than throwing, so the null check below is the path
			// that actually applies.
			svStat1 = (SaveStatus) hStat.get(aView);
		} catch (ArrayIndexOutOfBoundsException ex)
		{
		  DebugOutput.log(debugSubsystem, 5, "FoldersStatusModule.retrieveQueryStatus Got array ex at " + viewId);
			return null;
		}
    if (svStat1 == null)
      return null;
    int iStatus        =  svStat1.getStatus();
		int iCritical      =  svStat1.getCriticalStatus();
    QueryStatus qStatus = null;

		// The QueryStatus gets the polling rate and policy type passed in, not stored ones, since
		// the key does not keep them.
		qStatus = new QueryStatus(viewId, pollingRate, policyType, iStatus, iCritical);

		DebugOutput.log(debugSubsystem, 30, "FolderStatusModule.retrieveQueryStatus(), viewId=" + viewId +
				" " + "qStatus=" + iStatus);
		return qStatus;
	}

	public static Hashtable getHstat() {
		Hashtable ht = null;
		try {
			// This is a shallow copy: callers can add or remove keys freely, but the AView and
			// SaveStatus objects are shared with hStat.
			ht = (Hashtable) hStat.clone();
		} catch (Exception e) {
			ht = null;
		}
		return ht;
	}

}
