package com.hp.mx.core.tools.datacollection.detached;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.collectors.CollectorControls;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The DcPendingItems class contains certain methods for processing data
 * collection pending items.
 */
public class DcPendingItems {
    
    /*************************************
     *  PUBLIC FIELDS                    *
     *************************************/
    
    public static DebugSubsystem dbg             = DcGlobals.dcDebug;
    
    /*************************************
     *  PUBLIC STATIC METHODS            *
     *************************************/
    
    /**
     * appendAttrList() -- merge the destination ArrayList with the source
     * ArrayList such that the destination will contain all the unique Attribute
     * objects.
     * 
     * @param destList
     *            - ArrayList of DcAttributes
     * @param srcList
     *            - ArrayList of DcAttributes
     */
    public static void appendAttrList(ArrayList destList, ArrayList srcList) {
        
        DcAttribute attr;
        
        // A null destination is only logged and the call does nothing; a null source is treated as
        // empty.
        if (null == destList) {
            if (dbg.check(9)) {
                dbg.warning(" DcPendingItems.appendAttrList()-- destList is null!");
            }
            return;
        }
        
        int n = 0;
        if (null != srcList) {
            n = srcList.size();
        }
        
        for (int j = 0; j < n; j++) {
            attr = (DcAttribute) srcList.get(j);
            // Duplicates are detected with equals(), so each attribute appears once in destList
            // even if srcList repeats it; each check scans destList, so the merge is quadratic in
            // list size.
            if (!destList.contains(attr)) {
                destList.add(attr);
            }
        }
    }
    
    /**
     * formLeftoverAttrList() -- compute the leftover attributes of a device,
     * either from the poll ids or, if there are none, from the attribute names
     * 
     * @param pollIdList
     *            - ArrayList of Poll Ids
     * @param attrNameList
     *            - ArrayList of attribute names
     * @return loAttrList - ArrayList of Attribute objects
     */
    public static ArrayList formLeftoverAttrList(ArrayList pollIdList, ArrayList attrNameList) {
        
        int n = 0;
        ArrayList pidAttrList = null;
        DcAttribute attr;
        ArrayList loAttrList = null;
        
        // Poll ids take priority: when pollIdList is non-null, attrNameList is ignored, even if
        // pollIdList is empty, which yields an empty list rather than falling back to names.
        if (null != pollIdList) {
            n = pollIdList.size();
            loAttrList = new ArrayList(n);
            for (int j = 0; j < n; j++) {
                Integer pid = (Integer) pollIdList.get(j);
                pidAttrList = DcAllAttribCats.getAttrListByPollId(pid);
                // A poll id with no attribute list contributes nothing instead of failing.
                if (null != pidAttrList) {
                    int m = pidAttrList.size();
                    for (int i = 0; i < m; i++) {
                        attr = (DcAttribute) pidAttrList.get(i);
                        if (!loAttrList.contains(attr)) {
                            loAttrList.add(attr);
                        }
                    }
                }
            } // end of for j
        } else if (null != attrNameList) {
            n = attrNameList.size();
            loAttrList = new ArrayList(n);
            for (int j = 0; j < n; j++) {
                String attrName = (String) attrNameList.get(j);
                attr = DcAllAttribCats.getAttribute(attrName);
                // Unknown names resolve to null and are dropped, so the result can be shorter than
                // attrNameList.
                if (null != attr && !loAttrList.contains(attr)) {
                    loAttrList.add(attr);
                }
            } // end of for j
        }
        
        if (dbg.check(20)) {
            dbg.finer("  DcPendingItems.formLeftoverAttrList()-- pollIdList={0}, attrNameList={1} => loAttrList={2}", pollIdList, DcAllAttribCats.printAttrList(attrNameList), DcAllAttribCats.printAttrList(loAttrList));
        }
        
        // Returns null when both inputs are null; callers must allow for that.
        return loAttrList;
    }
    
    /**
     * sievePreferredProtoclAttrs() -- filters out attributes in tcAttrList and
     * loAttrList for which their preferred protocol has been tried (successfully
     * or otherwise)
     * 
     * @param triedSnmpInterfaces
     *            - boolean, true if SNMP interfaces has been tried
     * @param triedSnmpProliant
     *            - boolean, true if SNMP proliant has been tried
     * @param triedSnmp
     *            - boolean, true if SNMP has been tried
     * @param triedWinDmi
     *            - boolean, true if Windows DMI has been tried
     * @param getOther
     *            - boolean, true if WBEM or HPUX DMI still needs to be tried
     * @param otherIsWbem
     *            - boolean, if true, other = WBEM, if false, other = HPUX DMI
     * @param tc
     *            - DcAttribTopCat object
     * @param profile
     *            - string name of CIMOM profile
     * @param tcAttrList
     *            - List of DcAttributes that don't belong to any top-top
     *            categories
     * @param loAttrList
     *            - List of leftover DcAttributes
     */
    public static void sievePreferredProtoclAttrs(boolean    triedSnmpInterfaces,
                                                  boolean    triedSnmpProliant, 
                                                  boolean    triedSnmp,
                                                  boolean    triedWinDmi,  
                                                  boolean    getOther, 
                                                  boolean    otherIsWbem, 
                                                  DcAttribTopCat tc, 
                                                  String     profile, 
                                                  ArrayList  tcAttrList,
                                                  ArrayList  loAttrList) {
        
        ArrayList overridingProfileAttrList;
        ArrayList ppAttrList;
        boolean trFinest = dbg.check(40);
        StringBuffer sb0 = null;
        StringBuffer sb1 = null;
        
        // Without a leftover list there is nothing to sieve, so tcAttrList is left untouched too.
        if (null == loAttrList) {
            if (trFinest) {
                dbg.finest(" DcPendingItems.sievePreferredProtoclAttrs()-- loAttrList is null!");
            }
            return;
        }
        
        // Attributes in the profile's own preferred list survive trimming for the SNMP and WINDMI
        // protocols below, but not the WBEM or HPUX DMI branch.
        overridingProfileAttrList = tc.getPreferredProtocolAttrList(profile);
        // overridingProfileAttrList can be null
        
        // create debug strings
        if (trFinest) {
            sb0 = new StringBuffer("  DcPendingItems.sievePreferredProtoclAttrs():tc=");
            sb0.append(tc.getName());
            sb0.append(", profile=" + profile);
            // sb1 is copied before the format tail is added, so both messages share the tc/profile
            // prefix but differ in placeholders; sb1 has no {0} because the HPUXDMI label is
            // written into its text.
            sb1 = new StringBuffer(sb0.toString());
            // Placeholders {0}-{4} line up with the argument order passed to dbg.finest in the
            // trim helper: label, ppAttrList, tcAttrList, loAttrList, overriding list.
            sb0.append("-- after removed {0} ppAttrList={1} entries \n(but excluding those in overridingProfileAttrList={4}), \ntcAttrList={2}, \nloAttrList={3}");
            sb1.append("-- after removed HPUXDMI ppAttrList={1} entries \n(but excluding those in overridingProfileAttrList={4}), \ntcAttrList={2}, \nafter added those HPUXDMI ppAttrList entries, loAttrList={3}");
        }
        
        // PROCESS SNMP interfaces
        if (triedSnmpInterfaces) {
            ppAttrList = tc.getPreferredProtocolAttrList("snmpInterfaces");
            trimNonOverriddenPrefProtocolAttrsFromLists(ppAttrList, overridingProfileAttrList, tcAttrList, loAttrList, sb0, "SNMP-INTERFACES");
        }
        
        // PROCESS SNMP PROLIANT
        if (triedSnmpProliant) {
            ppAttrList = tc.getPreferredProtocolAttrList("snmpProliant");
            trimNonOverriddenPrefProtocolAttrsFromLists(ppAttrList, overridingProfileAttrList, tcAttrList, loAttrList, sb0, "SNMP-PROLIANT");
        }
        
        // PROCESS SNMP
        if (triedSnmp) {
            ppAttrList = tc.getPreferredProtocolAttrList("snmp");
            trimNonOverriddenPrefProtocolAttrsFromLists(ppAttrList, overridingProfileAttrList, tcAttrList, loAttrList, sb0,"SNMP");
        }
        
        // PROCESS WINDMI
        if (triedWinDmi) {
            ppAttrList = tc.getPreferredProtocolAttrList("windmi");
            trimNonOverriddenPrefProtocolAttrsFromLists(ppAttrList, overridingProfileAttrList, tcAttrList, loAttrList, sb0,"WINDMI");
        }
        
        // PROCESS WBEM / HPUXDMI
        if (getOther) {
            if (otherIsWbem) {
                ppAttrList = tc.getPreferredProtocolAttrList("hpuxwbem");
                if (null != ppAttrList) {
                    if (!ppAttrList.isEmpty()) {
                        if (!loAttrList.isEmpty()) {
                            // For WBEM the preferred attributes leave only loAttrList; tcAttrList
                            // is kept and no profile override applies.
                            loAttrList.removeAll(ppAttrList);
                        }
                        
                        // debug msg
                        if (trFinest) {
                            // Only four arguments are passed, so the {4} placeholder in sb0 has no
                            // value here.
                            dbg.finest(sb0.toString(), "HPUXWBEM", DcAllAttribCats.printAttrList(ppAttrList), 
                                       DcAllAttribCats.printAttrList(tcAttrList), DcAllAttribCats.printAttrList(loAttrList));
                        }
                    }
                }
            } else { // hpuxdmi
                // Unlike the other protocols, HPUX DMI moves preferred attributes out of
                // tcAttrList and into loAttrList instead of dropping them.
                ppAttrList = tc.getPreferredProtocolAttrList("hpuxdmi");
                if (null != ppAttrList) {
                    if (!ppAttrList.isEmpty()) {
                        Object o;
                        int n = ppAttrList.size();
                        for (int i = 0; i < n; i++) {
                            o = ppAttrList.get(i);
                            
                            // move from tcAttrList to loAttrList
                            tcAttrList.remove(o);
                            
                            // add to loAttrList
                            if (loAttrList.isEmpty() || !loAttrList.contains(o)) {
                                loAttrList.add(o);
                            }
                        }
                        
                        // debug msg
                        if (trFinest) {
                            dbg.finest(sb1.toString(), DcAllAttribCats.printAttrList(ppAttrList), 
                                       DcAllAttribCats.printAttrList(tcAttrList), DcAllAttribCats.printAttrList(loAttrList));
                        }
                    }
                }
            }
        }
        
    }
    
    /**
     * trimNonOverriddenPrefProtocolAttrsFromLists() -- helper routine called by
     * sievePreferredProtoclAttrs().It removes any preferred protocol attributes
     * from the tcAttrList and loAttrList for which their preferred protocol has
     * been tried (successfully or otherwise) AND if it is not part of the
     * overridingProfileAttrList
     * 
     * @param ppAttrList
     *            - List of attributes for a preferred protocol
     * @param ovProfAttrList
     *            - List of attributes that are overriding this particular
     *            profile
     * @param tcAttrList
     *            - List of DcAttributes that don't belong to any top-top
     *            categories
     * @param loAttrList
     *            - List of leftover DcAttributes
     * @param dbgStr
     *            - StringBuffer containing debug info the preferred protocol
     *            attr
     * @param ppLabel
     *            - String preferred protocol label (for example, WINDMI)
     */
    public static void trimNonOverriddenPrefProtocolAttrsFromLists(ArrayList    ppAttrList,
                                                                   ArrayList    ovProfAttrList, 
                                                                   ArrayList    tcAttrList, 
                                                                   ArrayList    loAttrList, 
                                                                   StringBuffer dbgStr, 
                                                                   String       ppLabel) {
        
        if (null != ppAttrList) {
            
            if (!ppAttrList.isEmpty()) {
                Object o;
                int n = ppAttrList.size();
                for (int i = 0; i < n; i++) {
                    // Once both lists are empty no further removal can change anything, so the
                    // loop stops early.
                    if (tcAttrList.isEmpty() && loAttrList.isEmpty()) {
                        break;
                    }
                    
                    o = ppAttrList.get(i);
                    
                    // if 'o' not in ovProfAttrList then remove
                    if (null == ovProfAttrList || ovProfAttrList.isEmpty() || !ovProfAttrList.contains(o)) {
                        // remove(Object) drops only the first equal element, so a list holding the
                        // same attribute twice keeps one copy.
                        tcAttrList.remove(o);
                        loAttrList.remove(o);
                    }
                }
                
                // debug msg
                if (dbg.check(40)) {
                    // dbgStr is only built by the caller when finest tracing is on; this relies on
                    // the same level 40 check to avoid using it when null.
                    dbg.finest(dbgStr.toString(), ppLabel, DcAllAttribCats.printAttrList(ppAttrList), 
                               DcAllAttribCats.printAttrList(tcAttrList), DcAllAttribCats.printAttrList(loAttrList), 
                               DcAllAttribCats.printAttrList(ovProfAttrList));
                }
            }
        }
    }
    
    /**
     * removeCollectedAttrsFromList() -- remove the attributes (associated w/
     * the category that has been collected) from the tcAttrList
     * 
     * @param tcAttrList
     *            - List of attribute
     * @param acAttrList
     *            - List of attribute
     */
    public static void removeCollectedAttrsFromList(ArrayList tcAttrList, ArrayList acAttrList) {
        Object o;
        
        // A null target is only logged; a null acAttrList removes nothing.
        if (null == tcAttrList) {
            if (dbg.check(9)) {
                dbg.warning(" DcPendingItems.removeCollectedAttrsFromList()-- tcAttrList is null!");
            }
            return;
        }
        
        int n = 0;
        if (null != acAttrList) {
            n = acAttrList.size();
        }
        
        for (int i = 0; i < n; i++) {
            o = acAttrList.get(i);
            // Only the first matching occurrence is removed per entry in acAttrList.
            if (tcAttrList.contains(o)) {
                tcAttrList.remove(o);
            }
        }
    }
    
    /**
     * updateLeftoverAttrList() -- update the loAttrList by moving the
     * attributes named in preLoAttrNameList (and their duplicates) from
     * preAttrList onto loAttrList. Then add each remaining preAttrList
     * attribute, or its duplicates if it has any, onto the acAttrList.
     * 
     * @param preAttrList
     *            - ArrayList of attribute
     * @param preLoAttrNameList
     *            - Collection of attribute names (String)
     * @param loAttrList
     *            - ArrayList of attribute
     * @param acAttrList
     *            - ArrayList of attribute
     */
    public static void updateLeftoverAttrList(ArrayList preAttrList, 
                                              Collection preLoAttrNameList, 
                                              ArrayList loAttrList, 
                                              ArrayList acAttrList) {
        
        ArrayList dupAttrNameList;
        DcAttribute attr;
        DcAttribute dupAttr;
        String attrName;
        boolean trFinest = dbg.check(40);
        StringBuffer sb = null;
        Object[] preLoAttrNames;
        
        if (trFinest) {
            sb = new StringBuffer("  DcPendingItems.updateLeftoverAttrList()--");
        }
        
        if (trFinest) {
            dbg.finest("{0} preAttrList={1}, \npreLoAttrNameList={2}, \nloAttrList={3}, \nacAttrList={4}", sb, 
                DcAllAttribCats.printAttrList(preAttrList), 
                preLoAttrNameList, 
                DcAllAttribCats.printAttrList(loAttrList), 
                DcAllAttribCats.printAttrList(acAttrList));
        }
        
        // process preLoAttrNameList
        if (null != preLoAttrNameList) {
            // The collection is copied to an array so any Collection type can be indexed.
            preLoAttrNames = preLoAttrNameList.toArray();
            int n = preLoAttrNames.length;
            for (int i = 0; i < n; i++) {
                attrName = (String) preLoAttrNames[i];
                // getAttribute may return null for an unknown name; the later getDupAttrNames call
                // would then throw, so every name here must resolve.
                attr = DcAllAttribCats.getAttribute(attrName);
                
                // add to loAttrList if not already there
                if (!loAttrList.contains(attr)) {
                    loAttrList.add(attr);
                }
                
                // remove from preAttrList
                preAttrList.remove(attr);
                
                // add duplicates if any onto loAttrList
                dupAttrNameList = attr.getDupAttrNames();
                if (null != dupAttrNameList) {
                    int m = dupAttrNameList.size();
                    for (int j = 0; j < m; j++) {
                        attrName = (String) dupAttrNameList.get(j);
                        dupAttr = DcAllAttribCats.getAttribute(attrName);
                        
                        // add to loAttrList
                        if (!loAttrList.contains(dupAttr)) {
                            loAttrList.add(dupAttr);
                        }
                    }
                }
                
            } // end for
        } // end preLoAttrNameList
        
        // process preAttrList
        int n = preAttrList.size();
        for (int i = 0; i < n; i++) {
            attr = (DcAttribute) preAttrList.get(i);
            
            // add duplicates of attributes in preAttrList onto acAttrList
            dupAttrNameList = attr.getDupAttrNames();
            // An attribute with duplicates is represented on acAttrList only by its duplicates,
            // not by itself.
            if (null != dupAttrNameList) {
                int m = dupAttrNameList.size();
                for (int j = 0; j < m; j++) {
                    attrName = (String) dupAttrNameList.get(j);
                    dupAttr = DcAllAttribCats.getAttribute(attrName);
                    
                    // add to acAttrList
                    if (!acAttrList.contains(dupAttr)) {
                        acAttrList.add(dupAttr);
                    }
                }
                
            } else {
                // add to acAttrList
                if (!acAttrList.contains(attr)) {
                    acAttrList.add(attr);
                }
            }
        } // end processing preAttrList
        
        if (trFinest) {
            dbg.finest("{0} preAttrList={1}, \nloAttrList={2}, \nacAttrList={3}", sb, 
                DcAllAttribCats.printAttrList(preAttrList), 
                DcAllAttribCats.printAttrList(loAttrList), 
                DcAllAttribCats.printAttrList(acAttrList));
        }
    }
    
    /**
     * finalizeDcCtls() -- finalize the data collection controls for this device
     * (cimom profile, attrList, etc)
     * 
     * @param dcCtls
     *            - CollectorControls object to update
     * @param doWbem
     *            - boolean, if true, do WBEM, if false, do HPUX DMI
     * @param mroProfile
     *            - String, WBEM MRO profile
     * @param mpAttrList
     *            - ArrayList of attributes (all DcAttributes assoc w/
     *            mroProfile)
     * @param loAttrList
     *            - ArrayList of attributes (leftover attributes)
     * @param acAttrList
     *            - ArrayList of attributes (attributes that are to be
     *            collected)
     * @return boolean - returns true if data collection is pending for a device
     */
    public static boolean finalizeDcCtls(CollectorControls dcCtls, 
                                         boolean doWbem, 
                                         String mroProfile, 
                                         ArrayList mpAttrList, 
                                         ArrayList loAttrList, 
                                         ArrayList acAttrList) {
        ArrayList tmpAttrList;
        DcAttribute attr;
        int n;
        boolean dcPending = true;
        DcAttribCat cat = null;
        boolean trFinest = dbg.check(40);
        Collection attrNameList;
        
        // remove any attributes that are part of the acAttrList
        if (mroProfile.equals("FC HBA")) {
            // skip trimming Collected Attr From mpAttrList
            // since stgMroProfile=HBA
            if (trFinest) {
                dbg.finest("   DcPendingItems.finalizeDcCtls()-- skip trimming Collected Attr From mpAttrList since stgMroProfile=HBA");
            }
        } else if (null == acAttrList) {
            if (trFinest) {
                dbg.finest("   DcPendingItems.finalizeDcCtls()-- acAttrList=null");
            }
        } else {
            n = acAttrList.size();
            if (trFinest) {
                dbg.finest("   DcPendingItems.finalizeDcCtls()-- acAttrList={0}", DcAllAttribCats.printAttrList(acAttrList));
            }
            for (int i = 0; i < n; i++) {
                attr = (DcAttribute) acAttrList.get(i);
                // Each collected attribute is dropped once from mpAttrList so it is not requested
                // again.
                if (mpAttrList.contains(attr)) {
                    mpAttrList.remove(attr);
                    if (trFinest) {
                        dbg.finest("   DcPendingItems.finalizeDcCtls()-- removed acAttrList entry {0} from mpAttrList", 
                                   attr.getName());
                    }
                }
            } // end for
            if (trFinest) {
                dbg.finest("   DcPendingItems.finalizeDcCtls()-- after triming off relevant acAttrList entries, mpAttrList={0}", 
                           DcAllAttribCats.printAttrList(mpAttrList));
            }
        }
        
        // check loAttrList
        if (null == loAttrList) {
            n = 0;
            tmpAttrList = null;
            if (trFinest) {
                dbg.finest("   DcPendingItems.finalizeDcCtls()-- loAttrList=null");
            }
        } else {
            n = loAttrList.size();
            tmpAttrList = new ArrayList(n);
        }
        
        // LOOP: all leftover attributes
        for (int i = 0; i < n; i++) {
            attr = (DcAttribute) loAttrList.get(i);
            // A null entry is reported and skipped; tmpAttrList is non-null here because
            // loAttrList was non-null.
            if (null == attr) {
                dbg.warning("** DcPendingItems.finalizeDcCtls()-- null attr from loAttrList ** PLS FIX!!!");
                continue;
            } else {
                
                // is this attr in the same MRO profile ?
                if (doWbem) {
                    ArrayList mroProfList = attr.getCimomProfiles();
                    // In WBEM mode an attribute with no CIMOM profiles is left on loAttrList for
                    // HPUX DMI.
                    if (null == mroProfList) {
                        // if no cimomProfiles, attr cannot be collected
                        // via WBEM
                        // and there should be a HPUX DMI data point
                        if (!attr.getCollectHpuxDmi()) {
                            dbg.warning("** DcPendingItems.finalizeDcCtls()-- attr {0} from loAttrList has null cimomProfiles & hpuxdmi=false ** PLS FIX!!!", attr.getName());
                        }
                        // skip since it cannot be collected via WBEM
                        continue;
                    } else {
                        // Attributes of other MRO profiles stay leftover for a later profile.
                        if (!mroProfList.contains(mroProfile)) {
                            continue;
                        }
                    }
                }
                
                // add to tmpAttrList
                if (!tmpAttrList.contains(attr)) {
                    tmpAttrList.add(attr);
                }
                
                // add only once to mpAttrList !!
                if (!mpAttrList.contains(attr)) {
                    mpAttrList.add(attr);
                    if (trFinest) {
                        dbg.finest("   DcPendingItems.finalizeDcCtls()-- added {0} to mpAttrList, size={1}", 
                                   attr.getName(), new Integer(mpAttrList.size()));
                    }
                    
                    // verify and add KEY attributes (that are in the same
                    // MRO profile) if this attribute belongs to a new category
                    DcAttribCat newCat = attr.getCat();
                    // cat tracks only the last category seen, so key attributes are added each
                    // time the category changes; an unsorted list may re-check a category, but the
                    // contains checks prevent duplicates.
                    if (null == cat || !(cat.equals(newCat))) {
                        cat = newCat;
                        ArrayList keyAttrList = cat.getKeyDataAttrList();
                        if (null != keyAttrList) {
                            // p1 and p2 count key attributes newly added to mpAttrList and
                            // tmpAttrList, for the trace only.
                            if (!keyAttrList.isEmpty()) {
                                int m = keyAttrList.size();
                                int p1 = 0;
                                int p2 = 0;
                                for (int j = 0; j < m; j++) {
                                    DcAttribute o = (DcAttribute) keyAttrList.get(j);
                                    if (null == o) {
                                        dbg.warning("** DcPendingItems.finalizeDcCtls()-- null keyAttr for cat={0} ** PLS FIX!!!", cat.getName());
                                    } else {
                                        
                                        // is this keyAttr in the same MRO
                                        // profile ?
                                        if (doWbem) {
                                            ArrayList keyAttrMroProfList = o.getCimomProfiles();
                                            if (null == keyAttrMroProfList) {
                                                // if no cimomProfiles, key
                                                // cannot be
                                                // collected via WBEM
                                                // and there should be a HPUX
                                                // DMI data point
                                                if (!o.getCollectHpuxDmi()) {
                                                    dbg.warning("** DcPendingItems.finalizeDcCtls()-- keyAttr {0} has null cimomProfiles & hpuxdmi=false ** PLS FIX!!!", o.getName());
                                                }
                                                // skip since it cannot be
                                                // collected via WBEM
                                                continue;
                                            } else {
                                                // Key attributes from other MRO profiles are skipped
                                                // just as ordinary attributes are.
                                                if (!keyAttrMroProfList.contains(mroProfile)) {
                                                    continue;
                                                }
                                            }
                                        }
                                        
                                        // add KeyAttr to mpAttrList
                                        if (!mpAttrList.contains(o)) {
                                            mpAttrList.add(o);
                                            p1++;
                                        }
                                        
                                        // add to tmpAttrList
                                        if (!tmpAttrList.contains(o)) {
                                            tmpAttrList.add(o);
                                            p2++;
                                        }
                                    }
                                }
                                
                                if (trFinest) {
                                    dbg.finest("   DcPendingItems.finalizeDcCtls()-- added {0} keyAttrs to mpAttrList={1}, and {2} keyAttrs to tmpAttrList={3}", 
                                               new Integer(p1), DcAllAttribCats.printAttrList(mpAttrList), new Integer(p2), DcAllAttribCats.printAttrList(tmpAttrList));
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // remove tmpAttrList from loAttrList
        if (null != loAttrList) {
            // Everything now scheduled under this profile, including key attributes, leaves the
            // leftover list so later passes do not collect it twice.
            loAttrList.removeAll(tmpAttrList);
        }
        
        if (trFinest) {
            dbg.finest("   DcPendingItems.finalizeDcCtls()-- removed tmpAttrList={0} attrs from loAttrList={1}", 
                       DcAllAttribCats.printAttrList(tmpAttrList), DcAllAttribCats.printAttrList(loAttrList));
        }
        
        // check mpAttrList
        if (mpAttrList.isEmpty()) { // nothing left to collect
            // False means nothing is pending, and dcCtls is left unchanged.
            dcPending = false;
            
        } else {            
            // set the CIMOM profile to this MRO profile
            dcCtls.setCimomProfile(mroProfile);
            
            // replace any duplicate attrs w/ their representative attr
            DcDuplicateAttribs.replaceDupAttrsWithRepAttrInList(mpAttrList);
            
            // set the DC item list
            if (doWbem && true == checkStorageMroProfile(mroProfile)) {
                
                // store the attribute NAMEs for storage MRO profiles
                n = mpAttrList.size();
                attrNameList = new ArrayList(n);
                for (int i = 0; i < n; i++) {
                    attrNameList.add(((DcAttribute) mpAttrList.get(i)).getAttribName());
                }
                
                // set the attr
                dcCtls.setDcItemList(attrNameList);
                
            } else {// store the attribute in list
                dcCtls.setDcItemList(mpAttrList);
            }
        }
        
        return dcPending;
    }
    
    /**
     * setHpuxDmiLoAttrNameList() -- set the loAttrNameList by converting each
     * Attribute object in loAttrList into the Attribute name and store in
     * loAttrNameList
     * 
     * @param loAttrNameList
     *            - List of attribute names
     * @param loAttrList
     *            - List of attributes
     */
    public static void setHpuxDmiLoAttrNameList(Collection loAttrNameList, ArrayList loAttrList) {
        
        // A null target is only logged; a null loAttrList adds nothing.
        if (null == loAttrNameList) {
            if (dbg.check(9)) {
                dbg.warning(" DcPendingItems.setHpuxDmiLoAttrNameList()-- loAttrNameList is null!");
            }
            return;
        }
        
        int n = 0;
        if (null != loAttrList) {
            n = loAttrList.size();
        }
        
        for (int i = 0; i < n; i++) {
            // Every entry must be a non-null DcAttribute or this cast and call fail.
            String attrName = ((DcAttribute) loAttrList.get(i)).getAttribName();
            // add name only if not in the loAttrNameList
            if (!loAttrNameList.contains(attrName)) {
                loAttrNameList.add(attrName);
            }
        }
    }
    
    /**
     * setHpuxDmiScAttrNameList() -- set the HPUX DMI CollectorControls'
     * attrNameList by converting any attributes in the ncAttrList to attribute
     * names and store in the scAttrNameList.
     * 
     * @param scAttrNameList
     *            - List of attribute names
     * @param loAttrNameList
     *            - List of leftover attribute names
     * @param ncAttrList
     *            - List of attributes
     * @param acAttrList
     *            - List of attributes
     */
    public static void setHpuxDmiScAttrNameList(ArrayList scAttrNameList, 
                                                Collection loAttrNameList, 
                                                ArrayList ncAttrList, 
                                                ArrayList acAttrList) {
        
        String attrName;
        
        // Without ncAttrList nothing is added; scAttrNameList must be non-null whenever an entry
        // matches.
        if (null == ncAttrList) {
            if (dbg.check(9)) {
                dbg.warning(" DcPendingItems.setHpuxDmiScAttrNameList()-- ncAttrList is null!");
            }
            return;
        }
        
        int n = 0;
        if (null != acAttrList) {
            n = acAttrList.size();
        }
        
        for (int i = 0; i < n; i++) {
            Object o = acAttrList.get(i);
            if (ncAttrList.contains(o)) {
                attrName = ((DcAttribute) o).getAttribName();
                // add name only if not in the loAttrNameList
                if (null == loAttrNameList || !loAttrNameList.contains(attrName)) {
                    scAttrNameList.add(attrName);
                }
            }
        }
    }
    
    /**
     * checkStorageMroProfile() -- check the MRO profile and return whether it
     * is a profile used for Storage or not
     * 
     * @return true if storage MRO profile
     */
    public static boolean checkStorageMroProfile(String mroProfile) {
        boolean mroProfileForStorage = false;
        int stgCimomProfileCount = DcGlobals.STORAGE_CIMOM_PROFILES.length;
        for (int k = 0; k < stgCimomProfileCount; k++) {
            // mroProfile must be non-null; matching is exact and case-sensitive.
            if (mroProfile.equals(DcGlobals.STORAGE_CIMOM_PROFILES[k])) {
                mroProfileForStorage = true;
                break;
            }
        }
        return mroProfileForStorage;
    }
    
}
// end DcPendingItems class
