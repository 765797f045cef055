package com.hp.mx.devtool.dbinit;
import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.querymanager.FilterApi;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.criteria.ClusterIPRangeListDataObject;
import com.hp.mx.core.querymanager.criteria.ClusterStatusValueCriteria;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObjectFactory;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObjectManager;
import com.hp.mx.core.querymanager.criteria.EventCategoryCriteria;
import com.hp.mx.core.querymanager.criteria.ProductNameComparisonCriteria;
import com.hp.mx.core.querymanager.criteria.ProductSubTypeCriteria;
import com.hp.mx.core.querymanager.criteria.ProductTypeCriteria;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.applet.querywizard.criteria.InstanceDefinitionObject;
import com.hp.mx.portal.session.UserSession;
import com.hp.mx.utilities.MxCMS;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

/**     
*   Load the default query information into the database.
*/
public class InitQueryInfo
{
    /**
     * Message texts for the init console output are looked up by key from this bundle.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.hp.mx.core.res.InitMessages");
    /**
     * Shared by all instances; both fields must be set before either method runs, since they are
     * used without a null check.
     */
    private static MxQueryController queryController = null;
    private static MxCoreTransaction coreTran = null;
    /**
     * Set from the singleton manager inside each method, not in a constructor.
     */
    CriteriaDataObjectManager myCriteriaDataObjectManager;
    CriteriaDataObjectFactory myCriteriaDataObjectFactory;
    
    /**
     * Inserts the cluster criteria and updates the default cluster status
     * queries to use them (Oracle only).
     */
    private void update_50_ClusterCriteria()
    {
        // Oracle specific references
        if(MxCMS.isOracle() == true)
        {
            // Everything below runs only on Oracle; on other databases the cluster criteria and
            // queries are left as they are.
            System.out.println(res.getString("INIT_1396"));
            
            // insert Cluster IP address comparison criteria
            FilterApi.insertCriteria("CriteriaByClusterIPAddress", "", ClusterIPRangeListDataObject.class.getName(), 3);
                        
            // insert English string of Cluster IP Address
            FilterApi.insertStrings("en", "CriteriaByClusterIPAddress", "ip address");
            
                  
            // insert Cluster status criteria
            FilterApi.insertCriteria("CriteriaByStatusValue", "com.hp.mx.portal.applet.querywizard.criteria.devicebyname.DeviceByNameDisplayer", com.hp.mx.core.querymanager.criteria.ClusterStatusValueCriteria.class.getName(), 3);
                        
            // insert English string of Cluster status
            FilterApi.insertStrings("en", "CriteriaByStatusValue", "status type");
            
            // change in the database all default queries
            // which filter by Cluster status
            try
            {
                // refresh the criteria manager and get its factory
                myCriteriaDataObjectManager = CriteriaDataObjectManager.getInstance();
                // update() reloads the criteria manager so the two criteria inserted just above
                // can be served by the factory; without it getObject could miss them.
                myCriteriaDataObjectManager.update();
                myCriteriaDataObjectFactory = myCriteriaDataObjectManager.getObjectFactory();
                
                Query query = null ;
                
                 // Critical Clusters
                query = (Query)queryController.getQuery(coreTran, "Critical Clusters");
                // A null result means that default query is absent in this database, so nothing is
                // changed for it.
                if( query != null )
                {  
                    // A fresh criteria object is fetched for each query, so the status value added
                    // for one cluster query is not shared with another.
                    ClusterStatusValueCriteria statusCriteria = (ClusterStatusValueCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByStatusValue");
                    List newCriteriaList = new ArrayList();
                        
                    // Each status query ends up with a single criterion holding just one status
                    // value, which replaces the whole previous criteria list.
                    FilterApi.addClusterStatusValue(DeviceStatusType.CRITICAL, statusCriteria);
                    newCriteriaList.add(statusCriteria);
                    // setCriteriaList replaces the query's criteria, so any criteria it held
                    // before are dropped, not merged.
                    query.setCriteriaList(newCriteriaList);
                    // The change is written back only when the query already exists; a missing
                    // query is skipped silently.
                    queryController.modifyQuery(coreTran, query, coreTran.getLocale());
                }
                
                // Major Clusters
                query = (Query)queryController.getQuery( coreTran, "Major Clusters");
                if( query != null )
                {  
                    ClusterStatusValueCriteria statusCriteria = (ClusterStatusValueCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByStatusValue");
                    statusCriteria.setName("CriteriaByStatusValue");
                    List newCriteriaList = new ArrayList();
                    FilterApi.addClusterStatusValue(DeviceStatusType.MAJOR, statusCriteria);
                    newCriteriaList.add(statusCriteria);
                    query.setCriteriaList(newCriteriaList);
                    queryController.modifyQuery(coreTran, query, coreTran.getLocale());
                }

                // Minor Clusters
                query = (Query)queryController.getQuery( coreTran, "Minor Clusters");
                if( query != null )
                {  
                    ClusterStatusValueCriteria statusCriteria = (ClusterStatusValueCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByStatusValue");
                    statusCriteria.setName("CriteriaByStatusValue");
                    List newCriteriaList = new ArrayList();
                    FilterApi.addClusterStatusValue(DeviceStatusType.MINOR, statusCriteria);
                    newCriteriaList.add(statusCriteria);
                    query.setCriteriaList(newCriteriaList);
                    queryController.modifyQuery(coreTran, query, coreTran.getLocale());
                }
                
                 // Normal Clusters
                query = (Query)queryController.getQuery(coreTran, "Normal Clusters");
                if( query != null )
                {  
                    ClusterStatusValueCriteria statusCriteria = (ClusterStatusValueCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByStatusValue");
                    statusCriteria.setName("CriteriaByStatusValue");
                    List newCriteriaList = new ArrayList();
                    FilterApi.addClusterStatusValue(DeviceStatusType.NORMAL, statusCriteria);
                    newCriteriaList.add(statusCriteria);
                    query.setCriteriaList(newCriteriaList);
                    queryController.modifyQuery(coreTran, query, coreTran.getLocale());
                }
                 
                 // Unknown Clusters
                query = (Query)queryController.getQuery(coreTran, "Unknown Clusters");
                if( query != null )
                {  
                    ClusterStatusValueCriteria statusCriteria = (ClusterStatusValueCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByStatusValue");
                    statusCriteria.setName("CriteriaByStatusValue");
                    List newCriteriaList = new ArrayList();
                    FilterApi.addClusterStatusValue(DeviceStatusType.UNKNOWN, statusCriteria);
                    newCriteriaList.add(statusCriteria);
                    query.setCriteriaList(newCriteriaList);
                    queryController.modifyQuery(coreTran, query, coreTran.getLocale());
                }
            } 
            catch (MxException e)
            {
                // A failure here is printed and swallowed, so the remaining cluster queries after
                // the failing one are left unchanged and the caller sees no error.
                System.out.println(res.getString("INIT_1416") + e);
            }
        }
    }
    
    /**
     * Adds ten standard queries, one event query and nine device queries, each stored both through
     * FilterApi and through the query controller.
     */
    private void add_50_other_queries()
    {
        /* "All HP Service Events" Standard Query  */
        /* "All nPartition Servers" Standard Query  */
        /* "All HP Integrity Virtual Machines" Standard Query */
        /* "All Virtual Partition Servers" Standard Query */
        /* "All Resource Partitions" Standard Query */
        /* "All Shared Resource Domains" Standard Query */
        /* "All HP Serviceguard Clusters" Standard Query */
        /* "All Standalone Servers" Standard Query */
        /* "All p-Class Racks" Standard Query */
        /* "All e-Class Enclosures" Standard Query */
        
        MxUser adminuser = InitUsers.getAdminUser();
        Query query = null;
        
        // public device and event categories
        String devByTypeCat = new String("DeviceViews|"+ adminuser.getKey() + "|" + "PublicViews|"+ adminuser.getKey() + "|" + "DevicesByType");
        // Category path for event views, built from the admin user's key, as the device category
        // path above is.
        String evCat = new String("EventViews|"+ adminuser.getKey() + "|" + "PublicViews|"+ adminuser.getKey() + "|" + "EventsBySeverity");
        // A temporary English admin session under which the public queries are created; it is not
        // tied to a live login.
        UserSession tmpAdminSession = new UserSession(adminuser, null, null);
        tmpAdminSession.setLanguage("en");
        
        // The capacity of 10 is only a starting size; the standalone query adds seven entries.
        Vector critVector = new Vector(10);
        
        myCriteriaDataObjectManager = CriteriaDataObjectManager.getInstance();
        // Refreshed before any getObject call so the factory reflects criteria already stored in
        // the database.
        myCriteriaDataObjectManager.update();
        myCriteriaDataObjectFactory = myCriteriaDataObjectManager.getObjectFactory();
        
        // A single try covers every query, so they are added in order and stop at the first
        // failure.
        try
        {
        
            String catName = "HP Service Events";

            EventCategoryCriteria hpServiceEvCritObj = (EventCategoryCriteria) myCriteriaDataObjectFactory.getObject("EventByCategoryComp");
            // The criteria id, in string form, links each instance definition to its criteria
            // type.
            Integer hpServiceEvCriteria = new Integer(hpServiceEvCritObj.getCriteriaId());
            FilterApi.addEventCategory(catName, hpServiceEvCritObj);
            // The boolean true makes this criterion an inclusion in the query.
            critVector.addElement(new InstanceDefinitionObject(catName, hpServiceEvCriteria.toString(), true, hpServiceEvCritObj));
            // Each standard query is written twice: once through FilterApi under the admin's
            // public category, and once as a Query through the controller in the core transaction.
            FilterApi.addNewQuery(tmpAdminSession, "All HP Service Events", evCat, critVector, "EventViews");
            // The same critVector is handed to both the filter store and the Query object, so it
            // is cleared only after both have taken it.
            query = new Query("All HP Service Events", "EventViews", critVector);
            // Only queries flagged as standard are marked here; every query this method adds gets
            // the flag.
            query.setIsStandardQuery(true);
            queryController.addQuery(coreTran, query, coreTran.getLocale());
            // critVector is reused for every query, so it must be emptied after each one is
            // stored, or the next query would inherit the previous query's criteria.
            critVector.removeAllElements();
            
            // A fresh product type criteria object is fetched per query so each keeps its own
            // product type value.
            ProductTypeCriteria complexCritObj = (ProductTypeCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByProductType");
            Integer complexCriteria = new Integer(complexCritObj.getCriteriaId());
            FilterApi.addProdType("Complex", complexCritObj );
            critVector.addElement(new InstanceDefinitionObject("All nPartition Servers", complexCriteria.toString(),true, complexCritObj));
            FilterApi.addNewQuery(tmpAdminSession, "All nPartition Servers", devByTypeCat, critVector, "DeviceViews");
            query = new Query("All nPartition Servers", "DeviceViews", critVector);
            query.setIsStandardQuery(true);            
            queryController.addQuery(coreTran, query, coreTran.getLocale());
            critVector.removeAllElements();
            
            ProductTypeCriteria serverTypeCritObj = (ProductTypeCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByProductType");
            Integer serverTypeCriteria = new Integer(serverTypeCritObj.getCriteriaId());
            // This product type is given as a number, not a name like "Complex" or "RESPAR"; the
            // criterion object is shared by the VM, virtual partition and standalone server
            // queries below.
            FilterApi.addProdType(1, serverTypeCritObj );
            
            ProductSubTypeCriteria hpVMHostSubtypeCritObj = (ProductSubTypeCriteria) myCriteriaDataObjectFactory.getObject("SubType");
            Integer hpVMHostSubtypeCriteria = new Integer(hpVMHostSubtypeCritObj.getCriteriaId());
            // Together with the server product type, this subtype limits the query to HP VM hosts.
            FilterApi.addNodeSubType(NodeSubTypeMapper.HPVMHOST_SUBTYPE.toString(), hpVMHostSubtypeCritObj, adminuser);
            
            // Both criteria go into the same list, so a device must match the product type and the
            // subtype.
            critVector.addElement(new InstanceDefinitionObject("All HP Integrity Virtual Machines", serverTypeCriteria.toString(),true, serverTypeCritObj));
            critVector.addElement(new InstanceDefinitionObject("All HP Integrity Virtual Machines", hpVMHostSubtypeCriteria.toString(),true,hpVMHostSubtypeCritObj));
            FilterApi.addNewQuery(tmpAdminSession, "All HP Integrity Virtual Machines", devByTypeCat, critVector, "DeviceViews");
            query = new Query("All HP Integrity Virtual Machines", "DeviceViews", critVector);
            query.setIsStandardQuery( true );            
            queryController.addQuery(coreTran, query, coreTran.getLocale());
            critVector.removeAllElements();
            
            ProductSubTypeCriteria hpVParMonSubtypeCritObj = (ProductSubTypeCriteria) myCriteriaDataObjectFactory.getObject("SubType");
            Integer hpVParMonSubtypeCriteria = new Integer(hpVParMonSubtypeCritObj.getCriteriaId());
            FilterApi.addNodeSubType(com.hp.mx.core.nodemanager.NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString(), hpVParMonSubtypeCritObj, adminuser);
            
            // The server product type criterion is shared with the VM query; only the subtype
            // differs.
            critVector.addElement(new InstanceDefinitionObject("All Virtual Partition Servers", serverTypeCriteria.toString(),true, serverTypeCritObj));
            critVector.addElement(new InstanceDefinitionObject("All Virtual Partition Servers", hpVParMonSubtypeCriteria.toString(),true,hpVParMonSubtypeCritObj));
            FilterApi.addNewQuery(tmpAdminSession, "All Virtual Partition Servers", devByTypeCat, critVector, "DeviceViews");
            query = new Query("All Virtual Partition Servers", "DeviceViews", critVector);
            query.setIsStandardQuery(true);
            queryController.addQuery(coreTran, query, coreTran.getLocale());
            critVector.removeAllElements();
            
            ProductTypeCriteria resparCritObj = (ProductTypeCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByProductType");
            Integer resparCriteria = new Integer(resparCritObj.getCriteriaId());
            FilterApi.addProdType("RESPAR", resparCritObj );
            critVector.addElement(new InstanceDefinitionObject("All Resource Partitions", resparCriteria.toString(),true, resparCritObj));
            FilterApi.addNewQuery(tmpAdminSession, "All Resource Partitions", devByTypeCat, critVector, "DeviceViews");
            query = new Query("All Resource Partitions", "DeviceViews", critVector);
            query.setIsStandardQuery(true);
            queryController.addQuery(coreTran, query, coreTran.getLocale());
            critVector.removeAllElements();
            
            ProductTypeCriteria sharedResparCritObj = (ProductTypeCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByProductType");
            Integer sharedResparCriteria = new Integer(sharedResparCritObj.getCriteriaId());
            FilterApi.addProdType("SRD", sharedResparCritObj );
            critVector.addElement(new InstanceDefinitionObject("All Shared Resource Domains",sharedResparCriteria.toString(),true, sharedResparCritObj));
            FilterApi.addNewQuery(tmpAdminSession, "All Shared Resource Domains", devByTypeCat, critVector, "DeviceViews");
            query = new Query("All Shared Resource Domains", "DeviceViews", critVector);
            query.setIsStandardQuery( true );            
            queryController.addQuery(coreTran, query, coreTran.getLocale());
            critVector.removeAllElements();
            
            // A Serviceguard cluster query needs both the cluster product type and the
            // Serviceguard subtype.
            ProductTypeCriteria clusterTypeCritObj = (ProductTypeCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByProductType");
            Integer clusterTypeCriteria = new Integer(clusterTypeCritObj.getCriteriaId());
            FilterApi.addProdType("Cluster", clusterTypeCritObj );
            critVector.addElement(new InstanceDefinitionObject("All HP Serviceguard Clusters", clusterTypeCriteria.toString(),true, clusterTypeCritObj));
    
            ProductSubTypeCriteria serviceguardSubtypeCritObj = (ProductSubTypeCriteria) myCriteriaDataObjectFactory.getObject("SubType");
            Integer serviceguardSubtypeCriteria = new Integer(serviceguardSubtypeCritObj.getCriteriaId());
            FilterApi.addNodeSubType(com.hp.mx.core.nodemanager.NodeSubTypeMapper.SVCGRD_SUBTYPE.toString(), serviceguardSubtypeCritObj, adminuser);
            critVector.addElement(new InstanceDefinitionObject("All HP Serviceguard Clusters", serviceguardSubtypeCriteria.toString(), true, serviceguardSubtypeCritObj));
                
            FilterApi.addNewQuery(tmpAdminSession, "All HP Serviceguard Clusters", devByTypeCat, critVector, "DeviceViews");
            query = new Query("All HP Serviceguard Clusters", "DeviceViews", critVector);
            query.setIsStandardQuery( true );            
            queryController.addQuery(coreTran, query, coreTran.getLocale());
            critVector.removeAllElements();
            
            ProductNameComparisonCriteria productNameCritObj = (ProductNameComparisonCriteria) myCriteriaDataObjectFactory.getObject("ProductNameComparison");
            Integer productNameCriteria = new Integer(productNameCritObj.getCriteriaId());
            // Product names the standalone server query filters on.
            Vector productNameVect = new Vector();
            productNameVect.addElement("9000");
            productNameVect.addElement("ia64");
            // Both product name strings go into one comparison criterion; the 4 passed with them
            // is kept as given and must stay in step with what addProductNameComparison expects.
            FilterApi.addProductNameComparison(productNameVect, productNameCritObj, 4);
            critVector.addElement(new InstanceDefinitionObject("All Standalone Servers", productNameCriteria.toString(),true, productNameCritObj ));
            // serverTypeCritObj was built once for the Integrity VM query and is reused here by id
            // and by object, so changing its product type changes every query that shares it.
            critVector.addElement(new InstanceDefinitionObject("All Standalone Servers", serverTypeCriteria.toString(),true, serverTypeCritObj));
            
            ProductSubTypeCriteria notHPVMHostSubtypeCritObj = (ProductSubTypeCriteria) myCriteriaDataObjectFactory.getObject("SubType");
            Integer notHPVMHostSubtypeCriteria = new Integer(notHPVMHostSubtypeCritObj.getCriteriaId());
            FilterApi.addNodeSubType(NodeSubTypeMapper.HPVMHOST_SUBTYPE.toString(), notHPVMHostSubtypeCritObj, adminuser);
            // The false flag marks this subtype criterion as an exclusion, so standalone servers
            // drop HP VM hosts instead of requiring them; the same criteria object type is used
            // here with the opposite sense from the VM query above.
            critVector.addElement(new InstanceDefinitionObject("All Standalone Servers", notHPVMHostSubtypeCriteria.toString(), false, notHPVMHostSubtypeCritObj));
            
            // The standalone query excludes VPAR monitor, nPartition, vPartition and HP VM guest
            // subtypes as well, each with its own criteria object marked false.
            ProductSubTypeCriteria notVParMonSubtypeCritObj = (ProductSubTypeCriteria) myCriteriaDataObjectFactory.getObject("SubType");
            Integer notVParMonSubtypeCriteria = new Integer(notVParMonSubtypeCritObj.getCriteriaId());
            FilterApi.addNodeSubType(com.hp.mx.core.nodemanager.NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString(), notVParMonSubtypeCritObj, adminuser);
            critVector.addElement(new InstanceDefinitionObject("All Standalone Servers", notVParMonSubtypeCriteria.toString(), false, notVParMonSubtypeCritObj));
            
            ProductSubTypeCriteria nParSubtypeCritObj = (ProductSubTypeCriteria) myCriteriaDataObjectFactory.getObject("SubType");
            Integer nParSubtypeCriteria = new Integer(nParSubtypeCritObj.getCriteriaId());
            FilterApi.addNodeSubType(com.hp.mx.core.nodemanager.NodeSubTypeMapper.NPAR_SUBTYPE.toString(), nParSubtypeCritObj, adminuser);
            critVector.addElement(new InstanceDefinitionObject("All Standalone Servers", nParSubtypeCriteria.toString(), false, nParSubtypeCritObj));
            
            ProductSubTypeCriteria vParSubtypeCritObj = (ProductSubTypeCriteria) myCriteriaDataObjectFactory.getObject("SubType");
            Integer vParSubtypeCriteria = new Integer(vParSubtypeCritObj.getCriteriaId());
            FilterApi.addNodeSubType(com.hp.mx.core.nodemanager.NodeSubTypeMapper.VPAR_SUBTYPE.toString(), vParSubtypeCritObj, adminuser);
            critVector.addElement(new InstanceDefinitionObject("All Standalone Servers", vParSubtypeCriteria.toString(), false, vParSubtypeCritObj));
            
            ProductSubTypeCriteria hpVMGuestSubtypeCritObj = (ProductSubTypeCriteria) myCriteriaDataObjectFactory.getObject("SubType");
            Integer hpVMGuestSubtypeCriteria = new Integer(hpVMGuestSubtypeCritObj.getCriteriaId());
            FilterApi.addNodeSubType(NodeSubTypeMapper.HPVMGUEST_SUBTYPE.toString(), hpVMGuestSubtypeCritObj, adminuser);
            critVector.addElement(new InstanceDefinitionObject("All Standalone Servers", hpVMGuestSubtypeCriteria.toString(), false, hpVMGuestSubtypeCritObj));
            
            FilterApi.addNewQuery( tmpAdminSession, "All Standalone Servers", devByTypeCat, critVector, "DeviceViews" );
            query = new Query("All Standalone Servers", "DeviceViews", critVector);
            query.setIsStandardQuery(true);
            queryController.addQuery(coreTran, query, coreTran.getLocale());
            critVector.removeAllElements();
            
            // This blade system subtype criterion is built but not added to any query's list
            // below.
            ProductSubTypeCriteria bladeSysSubtypeCritObj = (ProductSubTypeCriteria) myCriteriaDataObjectFactory.getObject("SubType");
            Integer bladeSysSubtypeCriteria = new Integer(bladeSysSubtypeCritObj.getCriteriaId());
            FilterApi.addNodeSubType(NodeSubTypeMapper.BLADE_SYS_SUBTYPE.toString(), bladeSysSubtypeCritObj, adminuser);

            ProductTypeCriteria rackTypeCritObj = (ProductTypeCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByProductType");
            Integer rackTypeCriteria = new Integer(rackTypeCritObj.getCriteriaId());
            // Product types 13 and 14 are numeric values passed straight through; the racks query
            // pairs 13 with the p-Class subtype.
            FilterApi.addProdType(13, rackTypeCritObj);
            
            ProductSubTypeCriteria pclassSubtypeCritObj = (ProductSubTypeCriteria) myCriteriaDataObjectFactory.getObject("SubType");
            Integer pclassSubtypeCriteria = new Integer(pclassSubtypeCritObj.getCriteriaId());
            FilterApi.addNodeSubType(NodeSubTypeMapper.PCLASS_SUBTYPE.toString(), pclassSubtypeCritObj, adminuser);
            
            // A p-Class rack must match both the rack product type and the p-Class subtype.
            critVector.addElement(new InstanceDefinitionObject("All p-Class Racks", rackTypeCriteria.toString(),true, rackTypeCritObj));
            critVector.addElement(new InstanceDefinitionObject("All p-Class Racks", pclassSubtypeCriteria.toString(),true, pclassSubtypeCritObj));
                
            FilterApi.addNewQuery(tmpAdminSession, "All p-Class Racks", devByTypeCat, critVector, "DeviceViews");
            query = new Query("All p-Class Racks", "DeviceViews", critVector);
            query.setIsStandardQuery( true );            
            queryController.addQuery(coreTran, query, coreTran.getLocale());
            critVector.removeAllElements();
            
            ProductTypeCriteria enclosureTypeCritObj = (ProductTypeCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByProductType");
            Integer enclosureTypeCriteria = new Integer(rackTypeCritObj.getCriteriaId());
            // The enclosure query pairs product type 14 with the e-Class subtype.
            FilterApi.addProdType(14, enclosureTypeCritObj);
            
            ProductSubTypeCriteria eclassSubtypeCritObj = (ProductSubTypeCriteria) myCriteriaDataObjectFactory.getObject("SubType");
            Integer eclassSubtypeCriteria = new Integer(eclassSubtypeCritObj.getCriteriaId());
            FilterApi.addNodeSubType(com.hp.mx.core.nodemanager.NodeSubTypeMapper.ECLASS_SUBTYPE.toString(), eclassSubtypeCritObj, adminuser);

            // Both entries must match for a device to appear in the e-Class enclosure query.
            critVector.addElement(new InstanceDefinitionObject("All e-Class Enclosures", enclosureTypeCriteria.toString(), true, enclosureTypeCritObj));
            critVector.addElement(new InstanceDefinitionObject("All e-Class Enclosures", eclassSubtypeCriteria.toString(), true, eclassSubtypeCritObj));
          
            FilterApi.addNewQuery(tmpAdminSession, "All e-Class Enclosures", devByTypeCat, critVector, "DeviceViews");
            query = new Query("All e-Class Enclosures", "DeviceViews", critVector);
            query.setIsStandardQuery( true );        
            queryController.addQuery(coreTran, query, coreTran.getLocale());
            // Cleared last for consistency, though no further query uses the vector.
            critVector.removeAllElements();
            
        }
        catch (MxException E)
        {
            // Any MxException ends the whole method: queries after the failing one are not added,
            // the ones before stay added, and the error is only printed.
            System.out.println(res.getString("INIT_1429")+ E);
        }
    }
}
