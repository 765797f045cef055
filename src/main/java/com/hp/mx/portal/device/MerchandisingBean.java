/*
 * Loads the essential products offered for one node and gives a page each product's localized
 * name, description, screenshot file name and URL by index. init must run first. It sets up the
 * base bean, looks up the node, and asks the merchandising controller for that node's essentials
 * in a new session transaction. It then marks each product as seen in the user's preferences. Each
 * per-index getter builds a resource bundle path from the MERCHANDISING directory and the
 * product's i18n prefix, reads one key from it, and returns an empty string when the index is past
 * the end or the bundle is missing.
 */
package com.hp.mx.portal.device;

import com.hp.mx.config.EssentialProduct;
import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.controllers.MerchandisingController;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeIsLockedException;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.subjects.usermanager.MxInvalidUserOperationException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.ui.MxBean;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.MissingResourceException;

public class MerchandisingBean extends MxBean
{
	private static final DebugSubsystem myDebug = 
    	new DebugSubsystem(MerchandisingBean.class, "Debug setting for the MerchandisingBean Bean");
	
	/**
	 * Starts as an empty list, so if init fails before the controller returns, the count is 0 and
	 * every getter returns an empty string.
	 */
	private ArrayList myEssentialProducts = new ArrayList();

	public void init (MxLoginBean loginBean, int nodeId)
	{
		final String METHOD_NAME="MerchandisingBean.initialize()"; 
		myDebug.enter(METHOD_NAME);
		
		// The base bean is set up before the try, and the code below reads the inherited
		// myLoginBean rather than the loginBean parameter.
		initialize (loginBean, "Merchandising");
		
		try
		{
			MxNodeClient myNodeClient = myLoginBean.getNodeClient();
			
			MxNode node = myNodeClient.getNodeByKey (nodeId, true);
				
			myEssentialProducts = MerchandisingController.getDefaultController().getEssentialsForNode(myLoginBean.getMxSessionManager().getSession().getNextTransaction(), node);
			
			// The per-product dump runs only at debug level 40, so the loop is skipped at other
			// levels.
			if (myDebug.getLevel()==40) {
				Iterator iter = myEssentialProducts.iterator();
				while (iter.hasNext()) {
					EssentialProduct item = (EssentialProduct)iter.next();
					myDebug.finest("Initializing with: {0}",item.toString());
				}
			}
			
			// Reached only when the lookup and fetch both succeed; if either throws, no product is
			// marked as seen.
			resetDbFlags(node);
		}
		catch (MxNodeIsLockedException ex)
		{
			addErrorMessage(getResourceString("error.merch.page.notLocked"));
			myDebug.exception(getResourceString("error.merch.page.notLocked"));
			myDebug.exception(ex);
		}
		catch (MxUndefinedNodeException ex)
		{
			addErrorMessage(getResourceString("error.merch.page.undefined"));
			myDebug.exception(getResourceString("error.merch.page.undefined"));
			myDebug.exception(ex);
		}
		catch (MxInvalidTransactionException ex)
		{
			addErrorMessage(getResourceString("error.merch.page.invalidTrasaction"));
			myDebug.exception(getResourceString("error.merch.page.invalidTrasaction"));
			myDebug.exception(ex);
		}
		catch (MxFailedAuthenticationException ex)
		{
			addErrorMessage(getResourceString("error.merch.page.failedAuthorization"));
			myDebug.exception(getResourceString("error.merch.page.failedAuthorization"));
			myDebug.exception(ex);
		}
		catch (MxException ex)
		{
			// Catches any other MxException from the steps above. Each branch records a localized
			// message for the page and logs it, so init reports failures through error messages
			// instead of throwing.
			addErrorMessage(getResourceString("error.merch.page.init"));
			myDebug.exception(getResourceString("error.merch.page.init"));
			myDebug.exception(ex);
		}
		myDebug.exit(METHOD_NAME);
	}
	
	/**
	 * Marks each product as seen by setting the preference "IS_NEW_ESSENTIAL_" plus the product
	 * name to "false". For example, a product named Foo gives the key IS_NEW_ESSENTIAL_Foo. The
	 * user is saved once per product, and a save failure is logged or ignored so the loop moves on
	 * to the next product.
	 */
	private void resetDbFlags (MxNode node) 
			throws MxFailedAuthenticationException, 
				   MxObjectPersistenceException, 
				   MxInvalidTransactionException
	{
		
		MxUser user = myLoginBean.getMxUser();
		
		Iterator iter = myEssentialProducts.iterator();
		
		while (iter.hasNext())
		{
			EssentialProduct essentialProduct = (EssentialProduct)iter.next();
			
			StringBuffer sb = new StringBuffer("IS_NEW_ESSENTIAL_");
			sb.append(essentialProduct.getName());
			// This call sits outside the try, so a failure here ends the loop and is handled by
			// the catch blocks in init.
			user.updateUserPreference(sb.toString(),"false");
			
			try
			{
				myDebug.finest("\t\tResetting user preference to 'seen': {0}",sb.toString());
				// Saves the whole user, including every flag set so far, on each pass.
				// MxInvalidUserOperationException is dropped without logging.
				myLoginBean.getUserClient().modifyUser(user);
			} 
			catch (MxInvalidUserOperationException ex)
			{
				//ignore
			}
			catch (MxException ex)
			{
				myDebug.error("\t\tError resetting user preference: " + ex);
			}
		}
	}
	
	/**
	 * Returns the field itself rather than a copy, so a caller that changes the list changes what
	 * every getter sees.
	 */
	public ArrayList getMyEssentialProducts ()
	{
		return myEssentialProducts;
	}
	
	public int getNumEssentialProducts ()
	{
		return myEssentialProducts.size();
	}
	
	/**
	 * Only the upper bound is checked, so index must be non-negative. Inside that range the bundle
	 * path is the expanded MERCHANDISING directory, a separator and the product's i18n prefix, and
	 * "product.name" is read from it. A missing bundle adds an error message and leaves the result
	 * as "".
	 */
	public String getEssentialName (int index)
	{
		String essentialName = "";
		
		if (index<myEssentialProducts.size())
		{
			//get the essential product
			try
			{
				EssentialProduct prod = (EssentialProduct)myEssentialProducts.get(index);
				
				// use this with the i18n prefix/file name
				File dirMerch = MxPathProperty.getExpandedPath("MERCHANDISING");
				StringBuffer bundleName = new StringBuffer(dirMerch.toString());
				bundleName.append(File.separator);
				bundleName.append(prod.getI18nPrefix());
				myDebug.finest("\t\tBundle Name = {0}",bundleName.toString());
				// A new resource bean is built on each call; nothing is cached between getters or
				// between indexes.
				MxResourceBean merchResourceBean = new MxResourceBean(myLoginBean.getLocale(), bundleName.toString());
				
				essentialName = merchResourceBean.get("product.name");
			}
			catch (MissingResourceException ex)
			{
				addErrorMessage ("MxBean cannot find resource file.");
				System.out.println("[MxBean] initialize() cannot find the MxBean resource file" + ex);
			}
		}
		
		myDebug.finest("\tMerchandisingBean.getEssentialName({0}) returning {1}",index,essentialName);
		return essentialName;
	}
	
	/**
	 * Works the same way as getEssentialName but reads "product.description", with the same index
	 * rule and the same empty-string result on a miss.
	 */
	public String getEssentialDescription (int index)
	{
		String essentialDescription = "";
		
		if (index<myEssentialProducts.size())
		{
			//get the essential product
			try
			{
				EssentialProduct prod = (EssentialProduct)myEssentialProducts.get(index);
				
				// use this with the i18n prefix/file name
				File dirMerch = MxPathProperty.getExpandedPath("MERCHANDISING");
				StringBuffer bundleName = new StringBuffer(dirMerch.toString());
				bundleName.append(File.separator);
				bundleName.append(prod.getI18nPrefix());
				myDebug.finest("\t\tBundle Name = {0}",bundleName.toString());
				MxResourceBean merchResourceBean = new MxResourceBean(myLoginBean.getLocale(), bundleName.toString());
				
				essentialDescription = merchResourceBean.get("product.description");
			}
			catch (MissingResourceException ex)
			{
				addErrorMessage ("MxBean cannot find resource file.");
				System.out.println("[MxBean] initialize() cannot find the MxBean resource file" + ex);
			}
		}
		
		myDebug.finest("\tMerchandisingBean.getEssentialDescription({0}) returning {1}",index,essentialDescription);
		return essentialDescription;
	}
	
	/**
	 * Works the same way as getEssentialName but reads "screenshot.filename"; this is only a file
	 * name, and getMerchandisingDir gives the directory to pair it with.
	 */
	public String getEssentialImageName (int index)
	{
		String essentialImageName = "";
		
		if (index<myEssentialProducts.size())
		{
			//get the essential product
			try
			{
				EssentialProduct prod = (EssentialProduct)myEssentialProducts.get(index);
				
				// use this with the i18n prefix/file name
				File dirMerch = MxPathProperty.getExpandedPath("MERCHANDISING");
				StringBuffer bundleName = new StringBuffer(dirMerch.toString());
				bundleName.append(File.separator);
				bundleName.append(prod.getI18nPrefix());
				myDebug.finest("\t\tBundle Name = {0}",bundleName.toString());
				MxResourceBean merchResourceBean = new MxResourceBean(myLoginBean.getLocale(), bundleName.toString());
				
				essentialImageName = merchResourceBean.get("screenshot.filename");
			}
			catch (MissingResourceException ex)
			{
				addErrorMessage ("MxBean cannot find resource file.");
				System.out.println("[MxBean] initialize() cannot find the MxBean resource file" + ex);
			}
		}
		
		myDebug.finest("\tMerchandisingBean.MerchandisingBean.getEssentialImageName({0}) returning {1}",index,essentialImageName);
		return essentialImageName;
	}
	
	/**
	 * Works the same way as getEssentialName but reads "product.url" from the product's bundle.
	 */
	public String getEssentialURL (int index)
	{
		String essentialUrl = "";
		
		if (index<myEssentialProducts.size())
		{
			//get the essential product
			try
			{
				EssentialProduct prod = (EssentialProduct)myEssentialProducts.get(index);
				
				// use this with the i18n prefix/file name
				File dirMerch = MxPathProperty.getExpandedPath("MERCHANDISING");
				StringBuffer bundleName = new StringBuffer(dirMerch.toString());
				bundleName.append(File.separator);
				bundleName.append(prod.getI18nPrefix());
				myDebug.finest("\t\tBundle Name = {0}",bundleName.toString());
				MxResourceBean merchResourceBean = new MxResourceBean(myLoginBean.getLocale(), bundleName.toString());
				
				essentialUrl = merchResourceBean.get("product.url");
			}
			catch (MissingResourceException ex)
			{
				addErrorMessage ("MxBean cannot find resource file.");
				System.out.println("[MxBean] initialize() cannot find the MxBean resource file" + ex);
			}
		}
		
		myDebug.finest("\tMerchandisingBean.getEssentialURL({0}) returning {1}",index,essentialUrl);
		return essentialUrl;
	}
	
	/**
	 * Expands the same MERCHANDISING path the getters use as the base of their bundle paths.
	 */
	public String getMerchandisingDir ()
	{
		return MxPathProperty.getExpandedPath("MERCHANDISING").toString();
	}
	
}
