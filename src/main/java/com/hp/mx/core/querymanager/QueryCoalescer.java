package com.hp.mx.core.querymanager;

import com.hp.mx.core.querymanager.criteria.CriteriaDataObject;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObjectFactory;
import com.hp.mx.core.querymanager.criteria.CriteriaValue;
import com.hp.mx.core.querymanager.criteria.OperationMode;
import com.hp.mx.portal.applet.querywizard.criteria.InstanceDefinitionObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Merges criteria that share a name into at most one include object and one exclude object.
 */
public class QueryCoalescer
{
    /**
     * Coalesces a list of criteria data objects into a list that contains
     * only include and/or exclude criteria data objects for a particular
     * criteria name.
     * 
     * @param criteriaList List of CriteriaDataObjects or
     *            InstanceDefinitionObjects to coalesce.
     * @param operationModeMap Map<Integer,OperationMode> of operation modes
     *            used to decide whether a value is included or excluded.
     * @param criteriaFactory Instance of CriteriaDataObjectFactory used to
     *            create CriteriaDataObjects.
     * @return List<CriteriaDataObject> that contains at most two criteria data
     *         objects for any particular criteria name, or the given list if
     *         it is null or empty.
     */

    public static List coalesce (List criteriaList,
            Map operationModeMap,
            CriteriaDataObjectFactory criteriaFactory)
    {

        // A null or empty list is returned as given; otherwise the caller gets a new Vector.
        if (null != criteriaList && !criteriaList.isEmpty())
        {

            // Create and populate a map of criteria names and the list of
            // criteria data objects for that name.
            Map criteriaMap = new LinkedHashMap();
            int criteriaListSize = criteriaList.size();

            for (int i = 0; i < criteriaListSize; i++)
            {
                CriteriaDataObject criteria = null;

                Object obj = criteriaList.get(i);
                if (obj instanceof InstanceDefinitionObject)
                {
                    // Only the wrapped data object is used; the wrapper's own inclusion flag is
                    // not read here.
                    InstanceDefinitionObject instObj = (InstanceDefinitionObject) criteriaList.get(i);

                    criteria = instObj.getData();
                }
                else
                {
                    criteria = (CriteriaDataObject) criteriaList.get(i);
                }

                // The name of the criteria is the name of the criteria object
                // for the criteria id, if the factory knows that id.
                String criteriaName = criteria.getName();
                // The factory's name for the criteria id takes precedence, so objects with
                // different own names but the same id are merged.
                CriteriaDataObject critObj = criteriaFactory.getObject(criteria.getCriteriaId());

                if (critObj != null)
                {
                    criteriaName = critObj.getName();
                }

                List dupCriteriaList = (List) criteriaMap.get(criteriaName);

                if (null == dupCriteriaList)
                {
                    dupCriteriaList = new ArrayList();
                }

                dupCriteriaList.add(criteria);
                criteriaMap.put(criteriaName, dupCriteriaList);
            }

            // Iterate through the map of criteria and coalesce the multiple
            // criteria data objects for a particular criteria name into a list
            // of one or two criteria data objects, one that contains all of
            // the included values and one that contains all of the excluded
            // values.
            List coalescedCriteria = new Vector();
            Collection dupListCollection = criteriaMap.keySet();
            Iterator dupListIterator = dupListCollection.iterator();

            while (dupListIterator.hasNext())
            {
                String criteriaName = (String) dupListIterator.next();

                List dupCriteriaList = (List) criteriaMap.get(criteriaName);
                List coalescedDupCriteriaList = coalesceCriteria(criteriaName,
                        dupCriteriaList,
                        operationModeMap,
                        criteriaFactory);

                coalescedCriteria.addAll(coalescedDupCriteriaList);
            }

            criteriaList = coalescedCriteria;
        }

        return criteriaList;
    }

    /**
     * Produce a list with at most one include and one exclude criteria data
     * object for a particular criteria name. The objects are created by the
     * criteria factory.
     * 
     * The include/exclude mode of a value is taken from the operation mode
     * map when its mode is found there; otherwise the include flag of the
     * criteria data object holding the value is used.
     * 
     * @param criteriaName String name of criteria for uncoalesced criteria list
     *            items.
     * @param uncoalescedCriteriaList List<CriteriaDataObject> to coalesce
     * @param operationModeMap Map<Integer,OperationMode> of operation modes.
     * @param criteriaFactory Instance of CriteriaDataObjectFactory used to
     *            create CriteriaDataObjects.
     * @return List<CriteriaDataObject> that contains at most one include and
     *         one exclude criteria data objects for a particular criteria name.
     */

    private static List coalesceCriteria (String criteriaName,
            List uncoalescedCriteriaList,
            Map operationModeMap,
            CriteriaDataObjectFactory criteriaFactory)
    {
        List coalescedCriteriaList = new ArrayList();
        List includeValueList = new Vector();
        List excludeValueList = new Vector();

        // Build an include and an exclude selected values list for the same
        // criteria name.
        int uncoalescedCriteriaListSize = uncoalescedCriteriaList.size();

        for (int i = 0; i < uncoalescedCriteriaListSize; i++)
        {
            CriteriaDataObject uncoalescedCriteria = (CriteriaDataObject) uncoalescedCriteriaList.get(i);
            List valueList = uncoalescedCriteria.getCriteriaDataValueList();

            int valueListSize = valueList.size();

            for (int j = 0; j < valueListSize; j++)
            {
                OperationMode mode = null;
                Object value = valueList.get(j);

                // only CriteriaValues carry an operation mode
                if (value instanceof CriteriaValue)
                {
                    CriteriaValue valueObject = (CriteriaValue) value;
                    Integer modeID = new Integer(valueObject.getMode());

                    // The mode is looked up by boxed Integer, so the map keys must be Integers and
                    // not other numeric types.
                    mode = (OperationMode) operationModeMap.get(modeID);
                }

                if (mode != null)
                {
                    // Add the value to the appropriate list
                    if (mode.isInclude())
                    {
                        includeValueList.add(value);
                    }
                    else
                    {
                        excludeValueList.add(value);
                    }
                }
                else
                {
                    // Use the include flag of the uncoalesced criteria.
                    if (uncoalescedCriteria.getIsIncludeCriteria())
                    {
                        // For example, two criteria named "A", one include holding x and one
                        // exclude holding y, with no modes found, give one include of [x] and one
                        // exclude of [y].
                        includeValueList.add(value);
                    }
                    else
                    {
                        excludeValueList.add(value);
                    }
                }
            }
        }

        // Create an include criteria data object if the include value list is
        // not empty.
        if (!includeValueList.isEmpty())
        {
            // The factory must return a new object for each call; the include and exclude objects
            // are made by separate calls and flagged differently.
            CriteriaDataObject coalescedCriteria = criteriaFactory.getObject(criteriaName);

            // The cast works because both value lists are created as Vectors above.
            coalescedCriteria.setCriteriaDataValueList((Vector) includeValueList);
            coalescedCriteria.setIncludeCriteriaFlag();

            // Add the new object to the list.
            coalescedCriteriaList.add(coalescedCriteria);
        }

        // Create an exclude criteria data object if the exclude value list is
        // not empty.
        if (!excludeValueList.isEmpty())
        {
            CriteriaDataObject coalescedCriteria = criteriaFactory.getObject(criteriaName);

            coalescedCriteria.setCriteriaDataValueList((Vector) excludeValueList);
            coalescedCriteria.setExcludeCriteriaFlag();

            // Add the new object to the list.
            coalescedCriteriaList.add(coalescedCriteria);
        }

        // If both lists are empty, return a single include criteria data
        // object without values.
        if (includeValueList.isEmpty() && excludeValueList.isEmpty())
        {
            CriteriaDataObject coalescedCriteria = criteriaFactory.getObject(criteriaName);

            coalescedCriteria.setIncludeCriteriaFlag();
            coalescedCriteriaList.add(coalescedCriteria);
        }
        return coalescedCriteriaList;
    }
}
