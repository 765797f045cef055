/*
 * Builds a device's system-page link groups and writes them as HTML table cells to a JSP writer.
 * init gathers links from the tools open to the session user on one node and from the action
 * manager's actions. It keeps the distinct group titles and a flat list of links, each tagged with
 * its group title. getLinkGroupSize and dumpActionToolLinks read those lists, so init must run
 * first. The three dump methods share topRow, which decides whether a cell starts with a
 * horizontal rule.
 */
package com.hp.mx.portal.device;

import com.hp.mx.core.client.MxToolClient;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.portal.core.MxAction;
import com.hp.mx.portal.core.MxActionMgr;
import com.hp.mx.portal.core.MxTool_i18n;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.ui.MxLoginBean;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspWriter;

public class MxSysLinkBean
{
	/**
	 * titleList holds distinct group titles in first-seen order; finalLinkList holds String[4]
	 * entries of group title, link text, URL with devId, and target frame.
	 */
	private List 		titleList, finalLinkList;

	/**
	 * Counts cells drawn since init: the first two get no rule, and every later cell starts with
	 * an hr row.
	 */
	private int 		topRow = 0;

	public MxSysLinkBean()
	{

	}

	public void init(MxLoginBean loginBean, String nodeId, 
							MxDeviceBean deviceBean, MxActionMgr aMgr)
	{

		// Reset here so a reused bean starts its rule counting and lists afresh.
		topRow = 0;
		MxObjectID 	tmpObjectId;
		MxGUID 		myNodeId;
		String 		szTitle = null;

		titleList = new ArrayList();
		finalLinkList = new ArrayList();
		ArrayList nodeList = new ArrayList();

		myNodeId = new MxGUID(nodeId);
		tmpObjectId = new MxObjectID(myNodeId);
		nodeList.add(tmpObjectId);

		List sessionToolList;
		MxToolClient myToolClient = loginBean.getToolClient();

		try		
		{
			sessionToolList = myToolClient.getToolsForSessionUserAndNodes(nodeList);

			for (int i=0;i<sessionToolList.size();i++)
			{				
				MxTool oneTool = (MxTool)sessionToolList.get(i);
				szTitle = oneTool.getClientAttribute("system-page-link-group-title");

				MxTool_i18n oneTool_i18n = new MxTool_i18n(oneTool, loginBean.getLocale());
				szTitle = oneTool_i18n.getSystemPageLinkGroupTitle();
				// Tools with no localized group title are skipped entirely.
				if (szTitle != null)
				{
					// The title is recorded before the tool type is checked, so a non-WEB tool can
					// add a group heading that has no links.
					if (!titleList.contains(szTitle))
						titleList.add(szTitle);

					String drillDownURL = null;

					if (oneTool.getToolType().equals("WEB"))
					{
						drillDownURL = "/mxportal/DevicePage/LaunchLinks.jsp?toolGUID="+oneTool.getGUID().toString();
					}

					if (drillDownURL != null)
					{
						String[] tempLink = new String[4];
						tempLink[0] = szTitle;
						tempLink[1] = oneTool_i18n.getTitle();
						// Falls back to the tool name when there is no localized title.
						if (tempLink[1]==null)
							tempLink[1] = oneTool_i18n.getName();

						// Example: "/x.jsp?a=1" becomes "/x.jsp?a=1&devId=K" and "/x.jsp" becomes
						// "/x.jsp?devId=K". A "?" at index 0 does not count, so "?" is appended
						// again.
						if (drillDownURL.indexOf("?")>0)
							tempLink[2] = drillDownURL + "&devId=" + deviceBean.getDeviceKey();
						else
							tempLink[2] = drillDownURL + "?devId=" + deviceBean.getDeviceKey();

						tempLink[3] = oneTool.getClientAttribute("target-frame");

						finalLinkList.add(tempLink);
					}
				}
			}
		}
		catch (Throwable e)
		{
			// Any failure while reading tools ends init here, keeping the entries gathered so far
			// and adding no action links.
			return;
		}

		List aList = aMgr.getActionList();
		for (int j=0;j<aList.size();j++)
		{
			MxAction oneAction = (MxAction)aList.get(j);
			szTitle = oneAction.getSystemPageLinkGroupTitle();
			if (szTitle != null)
			{
				// An action is listed only if some tool for this user and node has a tool-id equal
				// to the action id.
				if (checkToolAuth(loginBean, nodeId, oneAction.getId()))
				{
					if (oneAction.getId().equals("SUSPEND_RESUME_PROPERTIES"))
					{
						MxNode node = deviceBean.getMxNode();
						// Suspend/resume is hidden for nodes whose snooze state is never-poll or
						// undeployed.
						if ((node.getSnoozeTimeLeft()==MxNode.SNOOZE_NEVER_POLL)
							||(node.getSnoozeTimeLeft()==MxNode.SNOOZE_UNDEPLOYED))
							continue;
					}

					if (!titleList.contains(szTitle))
						titleList.add(szTitle);

					String[] tempLink = new String[4];
					tempLink[0] = szTitle;
					tempLink[1] = oneAction.getName();
					String szUrl = oneAction.getUrlMain(loginBean);
					if (szUrl.indexOf("?")>0)
						tempLink[2] = szUrl + "&devId=" + deviceBean.getDeviceKey();
					else
						tempLink[2] = szUrl + "?devId=" + deviceBean.getDeviceKey();
					tempLink[3] = oneAction.getTargetFrame();
					finalLinkList.add(tempLink);
				}
			}
		}
	}

	/**
	 * Queries the tool client again on each call, once per titled action. Any exception counts as
	 * not authorized.
	 */
	private boolean checkToolAuth(MxLoginBean loginBean, String nodeId, String actionId)
	{
		try
		{
			List toolList;
			MxObjectID 	tmpObjectId;
			String 		toolName = null;
			MxGUID 		myNodeId;

			myNodeId = new MxGUID(nodeId);
			tmpObjectId = new MxObjectID(myNodeId);
			MxToolClient myToolClient = loginBean.getToolClient();

			ArrayList nodeList = new ArrayList();
			nodeList.add(tmpObjectId);
			toolList = myToolClient.getToolsForSessionUserAndNodes(nodeList);

			for (int i=0;i<toolList.size();i++)
			{
				MxTool oneTool = (MxTool)toolList.get(i);

				if ((oneTool.getClientAttribute("tool-id")!=null)&&
					(oneTool.getClientAttribute("tool-id").equals(actionId)))
					return true;
			}
			return false;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Valid indexes for dumpActionToolLinks run from 0 to this size minus one.
	 */
	public int getLinkGroupSize()
	{
		return titleList.size();
	}

	/**
	 * Null stays null. Example: a<b"c becomes a&lt;b&quot;c. The buffer starts at the input length
	 * and grows when entities are added.
	 */
	private static String escapeHtml(String s)
	{
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i=0;i<s.length();i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}


	public void dumpSystemManageLinks(MxDeviceBean deviceBean, MxResourceBean deviceBundle, JspWriter out)
					throws java.io.IOException
	{
		out.println("<td valign='top'>");
		out.println("<table border=0 width='350'>");
		// Only the first two cells skip the rule; the third and later get it.
		if (topRow<2)
		{
			topRow++;
		}
		else
		{
			out.println("<tr><td valign='bottom'><hr></td></tr>");
		}

		out.println("<tr>");
		out.println("<td class='subwindow-header'>"+deviceBundle.getString("DEVICE_MANAGEMENT")+": "+deviceBean.getSystemName()+"</td>");
		out.println("</tr>");
		out.println("<tr></tr>");

		for (int i=0;i<deviceBean.getAgentLinkSize();i++)
		{

			String urlDesc = deviceBean.getDeviceUrl(i,"AGENT","description");
			String urlString = deviceBean.getDeviceUrl(i,"AGENT","url");
			// An entry missing either its description or its URL is skipped.
			if ((urlDesc != null)&&(urlString != null))
			{
				out.println("<tr>");
				out.println("<td><a href=\""+escapeHtml(urlString)+"\" target='new windows'>"+escapeHtml(urlDesc)+"</a></td>");
				out.println("</tr>");
			}

		}

		out.println("</table>");
		out.println("</td>");

	}

	public void dumpActionToolLinks(MxDeviceBean deviceBean, JspWriter out, int index)
					throws java.io.IOException
	{

		out.println("<td valign='top'>");
		out.println("<table border=0 width='350'>");

		if (topRow<2)
		{
			topRow++;
		}
		else
		{
			out.println("<tr><td valign='bottom'><hr></td></tr>");
		}

		// The index selects a group; the links shown are those whose stored title equals that
		// group's title, in the order init added them.
		out.println("<tr><td class='subwindow-header'>"  + titleList.get(index) + "</td></tr>");

		String szTitle = (String) titleList.get(index);
		for (int j=0;j<finalLinkList.size();j++)
		{
			String[] oneLink = (String[])finalLinkList.get(j);
			if (oneLink[0].equals(szTitle))
			{
				// Links with a target frame become plain anchors. The rest open through the portal
				// workspace script, which gets the link text, the script-encoded system name and
				// the URL.
				if (oneLink[3] != null)
					out.println("<tr><td><a href=" + oneLink[2] + " target='" + oneLink[3] + "'>" + oneLink[1] + "</a></td></tr>");
				else
				{
					// protocol settings are not offered for virtual nodes
					if (oneLink[1].equals("System Protocol Settings") && deviceBean.isVirtualNode())
						continue;

					out.println("<tr><td><a href='javascript:MxPortalWorkspaceCreateUrlEx(\""+oneLink[1]+"\", \""+
						MxHtmlUtil.encodeJScriptSafeEntities(deviceBean.getSystemName())+"\", \""+oneLink[2]+"\")'>" + oneLink[1] + "</a></td></tr>");
				}
			}
		}

		out.println("</table>");
		out.println("</td>");

	}

	/**
	 * Works like dumpSystemManageLinks but lists WEB device URLs under the WEB_APP heading.
	 */
	public void dumpSystemWebAppLinks(MxDeviceBean deviceBean, 
					MxResourceBean deviceBundle, JspWriter out) throws java.io.IOException
	{

		out.println("<td valign='top'>");
		out.println("<table border=0 width='350'>");
		if (topRow<2)
		{
			topRow++;
		}
		else
		{
			out.println("<tr><td valign='bottom'><hr></td></tr>");
		}
		out.println("<tr>");
		out.println("<td class='subwindow-header'>"+deviceBundle.getString("WEB_APP")+": "+deviceBean.getSystemName()+"</td>");
		out.println("</tr>");
		out.println("<tr></tr>");

		for (int i=0;i<deviceBean.getWebLinkSize();i++)
		{

			String urlDesc = deviceBean.getDeviceUrl(i,"WEB","description");
			String urlString = deviceBean.getDeviceUrl(i,"WEB","url");
			if ((urlDesc != null)&&(urlString != null))
			{
				out.println("<tr>");
				out.println("<td><a href=\""+escapeHtml(urlString)+"\" target='new windows'>"+escapeHtml(urlDesc)+"</a></td>");
				out.println("</tr>");
			}

		}
		out.println("</table>");
		out.println("</td>");
	}
}
