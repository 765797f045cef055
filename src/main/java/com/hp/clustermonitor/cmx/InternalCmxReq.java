/*
 * Copies a CmxRequest's fields so its equals can be matched against stored view objects, which is
 * how CmxResourceInst.getResourceView finds a view with Vector.indexOf.
 */
package com.hp.clustermonitor.cmx;

	class InternalCmxReq extends CmxRequest
	{
		public InternalCmxReq(CmxRequest req)
		{
			super(req.getRequest(),req.getScopeId(),req.getUserName(),
				req.getClusterName(),req.getClusterAddress(),
				req.getNodeName(), req.getNodeAddress(),
				req.getInitStatus());
		}

		public boolean equals(Object obj)
		{
			if(obj instanceof CmxClusterResView)
			{
				CmxClusterResView view = (CmxClusterResView)obj;
				if(view.getUserName().equals(getUserName()) && view.getScopeId().equals(getScopeId()))
					return true;
			}

			if(obj instanceof CmxNodeResView)
			{
				CmxNodeResView view = (CmxNodeResView) obj;

				// A node view must also match cluster name and address; node name and address are
				// not compared.
				if(view.getUserName().equals(getUserName()) && view.getScopeId().equals(getScopeId()))
				  if(view.getClusterName().equals(getClusterName()))
				   if(view.getClusterAddress().equals(getClusterAddress()))
					return true;

			}
			return false;
		}
	}
