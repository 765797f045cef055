/*
 * Holds one storage pool record as a persistence bean, with the same key scheme as the other beans
 * here plus a pool ID, a primordial flag and managed-space totals. Pools link to volumes through
 * SVAllocatedFromStoragePool objects and to parent and child pools through
 * SPAllocatedFromStoragePool objects. Each link kind is kept in a set that stays null until it is
 * first added to. The generic getAssociations, createAssociation, addAssociation and
 * clearAssociations methods pick one of these sets by substring matches on the association and
 * child class names and, for pool-to-pool links, on the role.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;
import com.hp.mx.core.persistence.dataaccess.DataAccessException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.sf.hibernate.LazyInitializationException;

public class CIM_StoragePool extends DataBean implements MxIdentifiable 
{
	/**
	 * Shared by all instances and filled on the first getPrimaryKeys call.
	 */
	private static ArrayList pk = new ArrayList(5);
	private static ArrayList ak = new ArrayList(5);
	private static ArrayList fk = new ArrayList(5);
	static
	{	ak.add("instanceID");
	}

	private Long storagePool_LUID;
	private Long nodeID;
	private Long snapshotID;

	public int getClassID()
	{ return 589;
	}
	
	public String getClassIndexId()
	{	return "CIM_StoragePool";
	}

	public ArrayList getPrimaryKeys()
	{	if(pk.isEmpty())
		{
			pk.add("nodeID");
			pk.add("snapshotID");
			pk.add("storagePool_LUID");
		}
		return pk;
	}
	
	public ArrayList getAlternateKeys()
	{
		return ak;
	}

	public ArrayList getForeignKeys()
	{
		return fk;
	}
	
	public String generatedKeyField()
	{
		return "storagePool_LUID";
	}	
	
	/**
	 * Returns a new list of instanceID, nodeID, snapshotID and storagePool_LUID, in that order.
	 */
	public ArrayList getNotNullFields()
	{
		ArrayList ret = new ArrayList();
		ret.addAll(getAlternateKeys());
		ret.addAll(getPrimaryKeys());
		return ret;
	}

	public Long getStoragePool_LUID()
	{
		return storagePool_LUID;
	}

	public void setStoragePool_LUID(Long value)
	{
		storagePool_LUID = value;
	}

	public Long getNodeID()
	{
		return nodeID;
	}
	
	public void setNodeID(Long nodeID)
	{
		this.nodeID = nodeID;
	}
	
	public Long getSnapshotID()
	{
		return snapshotID;
	}
	
	public void setSnapshotID(Long snapshotID)
	{
		this.snapshotID = snapshotID;
	}
	
	
	/**
	 * Child pools of this one; null until addSubPool or setSubPools gives it a set, so getSubPools
	 * may return null.
	 */
	private Set subPools;
	public Set getSubPools()
	{
		return subPools;
	}

	public void setSubPools(Set svallocs)
	{
		subPools = svallocs;
	}

	/**
	 * Creates the set on first use, so adding to a bean that holds no sub pools still works.
	 */
	public void addSubPool(SPAllocatedFromStoragePool allocation)
	{
		if (getSubPools() == null)
			subPools = new HashSet();

		getSubPools().add(allocation);
	}
	/**
	 * Empties the existing set rather than dropping it; a null set is left null.
	 */
	public void clearSubPools()
	{
		if(getSubPools() != null)
			getSubPools().clear();
	}
	
	
	/**
	 * Pools this one is allocated from, handled the same way as subPools.
	 */
	private Set parentPools;
	public Set getParentPools()
	{
		return parentPools;
	}

	public void setParentPools(Set svallocs)
	{
		parentPools = svallocs;
	}

	public void addParentStoragePool(SPAllocatedFromStoragePool allocation)
	{
		if (getParentPools() == null)
			parentPools = new HashSet();

		getParentPools().add(allocation);
	}
	
	public void clearParentStoragePools()
	{
		if(getParentPools() != null)
			getParentPools().clear();
	}
	
	
	/**
	 * Volume allocations from this pool; also null until first use.
	 */
	private Set storageVolumes;
	public Set getStorageVolumes()
	{
		return storageVolumes;
	}
	public void setStorageVolumes(Set svallocs)
	{
		storageVolumes = svallocs;
	}

	public void clearStorageVolumes()
	{
		if(getStorageVolumes() != null)
			getStorageVolumes().clear();
	}
	public void addStorageVolume(SVAllocatedFromStoragePool allocation)
	{
		if (getStorageVolumes() == null)
			storageVolumes = new HashSet();

		getStorageVolumes().add(allocation);
	}
	public void removeStorageVolume(SVAllocatedFromStoragePool allocation)
	{
		if (getStorageVolumes() != null)
			getStorageVolumes().remove(allocation);
	}
	
	/**
	 * Never returns null: an unmatched name, or a set that is still null, yields a new empty
	 * HashSet that is not stored, so adding to it does not change the bean. Example:
	 * ("SPAllocatedFromStoragePool", "CIM_StoragePool", "antecedent") returns the parent pools,
	 * and any other role returns the sub pools.
	 */
	public Set getAssociations(String associationName, String child, String role) throws DataAccessException
	{
		Set col = new HashSet();

		
			try
			{
				if (associationName != null && associationName.indexOf("AllocatedFromStoragePool") > -1)
				{
					// StorageVolume is tested before StoragePool; a child name that matches
					// neither leaves col empty.
					if (child != null && child.indexOf("StorageVolume") > -1)
						col = getStorageVolumes();
					else
					if (child != null && child.indexOf("StoragePool") > -1)
					{
						if ("antecedent".equals(role))
							col = getParentPools();

						else
							col = getSubPools();
					}
				
				}
			}

				catch (LazyInitializationException lie)
				{
					throw new DataAccessException("Cannot open association: " + associationName + " to "+ child , lie);
				}
			if (col == null)
				col = new HashSet();
		

		return col;
	}


	/**
	 * Returns null when the names match neither allocation kind; otherwise returns a new, unfilled
	 * association object of the matching class.
	 */
	public DataBean createAssociation(String associationName, String child, String role)
	{
		DataBean assoc = null;

		if (associationName != null && associationName.indexOf("AllocatedFromStoragePool") > -1)
		{
			if (child != null && child.indexOf("StorageVolume") > -1)
				assoc = new SVAllocatedFromStoragePool();

			else
			if (child != null && child.indexOf("StoragePool") > -1)
				assoc = new SPAllocatedFromStoragePool();
		}

		return assoc;
	}
	public void addAssociation(DataBean association) throws DataAccessException
	{
		// The association and child class names come from the association object and from its
		// "dependent" attribute, and they drive the same substring tests as the other association
		// methods.
		String associationName = getClassName(association);
		DataBean dependent = (DataBean) association.getObjectByAttributeName("dependent");
		String child = getClassName(dependent);

		try
				{
					if (associationName != null && associationName.indexOf("AllocatedFromStoragePool") > -1)
					{
						
											// The volume branch adds through addStorageVolume,
											// which creates the set on first use.
											if (child != null && child.indexOf("StorageVolume") > -1)
											{
												SVAllocatedFromStoragePool svasp = (SVAllocatedFromStoragePool) association;
						
												CIM_StorageVolume sv = svasp.getDependent();
						
												if (sv != null)
												{
												// The volume is told of the association as well, so
												// both sides hold it.
												sv.addAssociation(association);
												}
												addStorageVolume(svasp);
											}
						
											// Registers the link on both ends: the antecedent
											// gains a sub pool and the dependent gains a parent
											// pool, whichever pool this one is. Nothing is added
											// if either end is null.
											if (child != null && child.indexOf("StoragePool") > -1)
											{
												SPAllocatedFromStoragePool svasp = (SPAllocatedFromStoragePool) association;
												CIM_StoragePool spChild = svasp.getDependent();
												CIM_StoragePool spParent = svasp.getAntecedent();
		
												if (spParent != null && spChild != null)
												{
													spParent.addSubPool(svasp);
													spChild.addParentStoragePool(svasp);
												}
											}
						
						
					}
				}
				catch (LazyInitializationException lie)
				{
					throw new DataAccessException("Cannot open association: " + associationName + " to "+ child , lie);
				}
				
			


	}

	/**
	 * Matches names as getAssociations does and empties the chosen set in place; an unknown name
	 * does nothing.
	 */
	public void clearAssociations(String associationName, String child, String role) throws DataAccessException
	{
		try
						{
							if (associationName != null && associationName.indexOf("AllocatedFromStoragePool") > -1)
							{
								if (child != null && child.indexOf("StorageVolume") > -1)
								{
									clearStorageVolumes();
								}
								else
								if (child != null && child.indexOf("StoragePool") > -1)
								{
									if("antecedent".equals(role))
									{
										this.clearParentStoragePools();
									}
									else
									{
										this.clearSubPools();
									}
								}
							}
						}
							catch (LazyInitializationException lie)
							{
								throw new DataAccessException("Cannot open association: " + associationName + " to "+ child , lie);
							}
	}
	
	

	private String elementName;
	private String instanceID;
	private String poolID;
	private Boolean primordial;
	private Long totalManagedSpace;
	private Long remainingManagedSpace;



	public void setElementName(String elementName)
	{
		this.elementName = elementName;
	}
	public String getElementName()
	{
		return elementName;
	}
	
	public void setInstanceID(String instanceID)
	{
		this.instanceID = instanceID;
	}
	public String getInstanceID()
	{
		return instanceID;
	}
	
	

	public void setPoolID(String poolID)
	{
		this.poolID = poolID;
	}
	public String getPoolID()
	{
		return poolID;
	}
	

	public void setPrimordial(Boolean primordial)
	{
		this.primordial	= primordial;
	}
	public Boolean getPrimordial()
	{
		return primordial;
	}
	
	

	public void setTotalManagedSpace(Long totalManagedSpace)
	{
		this.totalManagedSpace = totalManagedSpace;
	}
	public Long getTotalManagedSpace()
	{
		return totalManagedSpace;
	}
	
	

	public void setRemainingManagedSpace(Long remainingManagedSpace)
	{
		this.remainingManagedSpace = remainingManagedSpace;
	}
	public Long getRemainingManagedSpace()
	{
		return remainingManagedSpace;
	}

}
