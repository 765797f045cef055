/*
 * Resolves a root container GUID to a node and sets up a Serviceguard view of it, but only when
 * the node is a Cluster of subtype "HP Serviceguard". initialize must run first. It stores the
 * container, login bean and selections that getServiceguardListViewURL reads, and it seeds the
 * selection with the cluster node when that selection is empty. getServiceguardListViewURL then
 * registers a dynamic device query on the cluster's associated components. It builds a list-view
 * URL from the returned query ID and the node key. Both methods turn any exception into a false or
 * null result.
 */
package com.hp.mx.portal.clustermonitor;

import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.QueryType;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObject;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObjectFactory;
import com.hp.mx.portal.core.MxObj;
import com.hp.mx.portal.core.MxObjSelections;
import com.hp.mx.portal.ui.MxLoginBean;

public class SvcGuard 
{
	/**
	 * Kept as the raw GUID string and parsed again on each URL request.
	 */
	private String rootContainer = null;
	private MxLoginBean loginBean = null;
	private MxObjSelections selectionsBean = null;
	private String listViewURL = "";

	public String getServiceguardListViewURL()
	{
		int queryID = 0;

		MxGUID guid = new MxGUID(rootContainer);
		
		try {
			MxNodeClient nodeClient = loginBean.getNodeClient();
			MxNode node = nodeClient.getNode(new MxObjectID(guid), false);

			MxQueryClient queryClient = loginBean.getQueryClient();
			CriteriaDataObjectFactory criteriaFactory = queryClient
					.getCriteriaFactory();
			
			// Non-Serviceguard nodes yield null and leave any earlier listViewURL unchanged.
			if (node.getDeviceType().equals("Cluster") 
					&& node.getDeviceSubType().equals("HP Serviceguard")) {

					CriteriaDataObject criteria = criteriaFactory.
						getObject("CriteriaByClusterAssocComp");
					criteria.addCriteriaValue(node.getNameString());

					// The query is named after the cluster, so a cluster named clusterA gives
					// "clusterA_svc".
					Query newQuery = new Query(node.getNameString() + "_svc",
					QueryType.DEVICE.toString());
					newQuery.setDynamic(true);
					newQuery.addCriteriaObject(criteria, loginBean.getLocale());
					queryID = queryClient.addQuery(newQuery, loginBean.getLocale());

					// Puts the new query's ID in viewid and the cluster's key in BigPictureView;
					// the result is also kept in listViewURL.
					listViewURL = "/ui/jsp/XeHdr.jsp?PageName=viewContentsDevices&viewid="
							+ Integer.toString(queryID)
							+ "&topMenuIndex=1&BigPictureView="
							+ Integer.toString(node.getKey()) + "&SvcGuardView=1&ViewType=DeviceViews&retainSelection=1";
			} else {
				return null;
			}

		} catch (Exception e) {
			// Any failure in node lookup or query registration returns null instead of a URL.
			return null;
		}

		return listViewURL;
	}

	public boolean initialize(String rootContainer, MxLoginBean loginBean, 
			MxObjSelections selectionsBean) {

		MxGUID guid = new MxGUID(rootContainer);
		this.rootContainer = rootContainer;
		this.loginBean = loginBean;
		this.selectionsBean = selectionsBean;

		try {
			MxNodeClient nodeClient = loginBean.getNodeClient();
			MxNode node = nodeClient.getNode(new MxObjectID(guid), false);

			if (!(node.getDeviceType().equals("Cluster") 
					&& node.getDeviceSubType().equals("HP Serviceguard"))) {
				return false;
			}

			MxNodeController controller = MxNodeController.getDefaultControllerNoEx();
			controller.getNodeByKey(new Integer(node.getDeviceKey()));

			// Adds the cluster only when nothing is selected, so an existing selection is kept.
			if (selectionsBean.getNodes().size() == 0) {
				selectionsBean.add(new MxObj(node));
			}

		} catch (Exception e) {
			return false;
		}
		return true;
	}	
}
