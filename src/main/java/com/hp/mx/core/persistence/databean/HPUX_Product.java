/*
 * Holds one installed-product inventory record as a mutable bean with public fields, getter and
 * setter pairs for each field, and fixed metadata naming its key fields. The record is keyed by
 * the node and snapshot pair plus a LUID, and it also names four descriptive fields as alternate
 * keys. Every key method builds a new ArrayList of field-name strings per call, and
 * getNotNullFields joins the primary and alternate lists in that order. The remaining fields are
 * plain values with no checks, so any of them, including the Boolean flags, may be null.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

/**
 * Abstraction of the table product. The product class represents computed inventory data on a managed system.
 *
 */
public class HPUX_Product
    extends DataBean
    implements MxIdentifiable

{

    /**
     * Listed as the third primary key and returned by generatedKeyField, so the same name string
     * appears in both methods and must be kept the same in both.
     */
    public Long product_LUID;

    public Long nodeID;

    public Long snapshotID;

    public String identifyingNumber;

    public String name;

    public String architecture;

    public String location;

    public String qualifierID;

    public String version;

    public String vendor;

    public String description;

    /**
     * createTime, modificationTime and installDate are bare Long values; no unit or conversion is
     * applied anywhere in this class.
     */
    public Long createTime;

    public Long modificationTime;

    /**
     * The trailing underscore is part of the field name, and the accessors getSize_ and setSize_
     * carry it too.
     */
    public String size_;

    public String caption;

    public String allFilesets;

    public String controlDirectory;

    public String copyright;

    public String directory;

    public String instanceIdentifier;

    /**
     * Boxed Boolean, so three states are possible: true, false or null. Unboxing a null from
     * getIsLocatable into a primitive boolean throws NullPointerException.
     */
    public Boolean isLocatable;

    public String postKernelPath;

    public String layoutVersion;

    public String machineType;

    /**
     * Upper-case field name; its accessors are getSKUNumber and setSKUNumber, keeping the capitals
     * as they are.
     */
    public String SKUNumber;

    public String operatingSystemName;

    public String operatingSystemRelease;

    public String operatingSystemVersion;

    /**
     * Boxed like isLocatable, so callers must handle null before testing it as a condition.
     */
    public Boolean isPatch;

    public String installSource;

    public String dataModelRevision;

    public Long installDate;

    /**
     * Fixed identifier constant, unrelated to any field value.
     */
    public int getClassID() 
    {
        return 537;
    }

    public String getClassIndexId() 
    {
        return "HPUX_Product";
    }

    /**
     * Order is nodeID, snapshotID, product_LUID. The capacity of 3 is only a sizing hint and does
     * not limit the list.
     */
    public ArrayList getPrimaryKeys() {
        ArrayList pk = new ArrayList(3);

        pk.add("nodeID");
        pk.add("snapshotID");
        pk.add("product_LUID");
        return pk;
    }

    /**
     * Four names in the order identifyingNumber, name, version, vendor. They are plain strings, so
     * each must match a field name exactly.
     */
    public ArrayList getAlternateKeys() {
        ArrayList ak = new ArrayList(4);
        ak.add("identifyingNumber");
        ak.add("name");
        ak.add("version");
        ak.add("vendor");
        return ak;
    }
    
    /**
     * Returns primary keys then alternate keys, seven names in all: nodeID, snapshotID,
     * product_LUID, identifyingNumber, name, version, vendor. Adding a key to either method adds
     * it here with no further edit.
     */
    public ArrayList getNotNullFields() {
        ArrayList ret = new ArrayList();
        ret.addAll(getPrimaryKeys());
        ret.addAll(getAlternateKeys());
        return ret;
    }

    @Override
    public String generatedKeyField()
    {
        return "product_LUID";
    }

    public Long getProduct_LUID()
    {
        return product_LUID;
    }

    public void setProduct_LUID(Long product_LUID)
    {
        this.product_LUID = product_LUID;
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

    public String getIdentifyingNumber()
    {
        return identifyingNumber;
    }

    public void setIdentifyingNumber(String identifyingNumber)
    {
        this.identifyingNumber = identifyingNumber;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getArchitecture()
    {
        return architecture;
    }

    public void setArchitecture(String architecture)
    {
        this.architecture = architecture;
    }

    public String getLocation()
    {
        return location;
    }

    public void setLocation(String location)
    {
        this.location = location;
    }

    public String getQualifierID()
    {
        return qualifierID;
    }

    public void setQualifierID(String qualifierID)
    {
        this.qualifierID = qualifierID;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getVendor()
    {
        return vendor;
    }

    public void setVendor(String vendor)
    {
        this.vendor = vendor;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public Long getCreateTime()
    {
        return createTime;
    }

    public void setCreateTime(Long createTime)
    {
        this.createTime = createTime;
    }

    public Long getModificationTime()
    {
        return modificationTime;
    }

    public void setModificationTime(Long modificationTime)
    {
        this.modificationTime = modificationTime;
    }

    public String getSize_()
    {
        return size_;
    }

    public void setSize_(String size_)
    {
        this.size_ = size_;
    }

    public String getCaption()
    {
        return caption;
    }

    public void setCaption(String caption)
    {
        this.caption = caption;
    }

    public String getAllFilesets()
    {
        return allFilesets;
    }

    public void setAllFilesets(String allFilesets)
    {
        this.allFilesets = allFilesets;
    }

    public String getControlDirectory()
    {
        return controlDirectory;
    }

    public void setControlDirectory(String controlDirectory)
    {
        this.controlDirectory = controlDirectory;
    }

    public String getCopyright()
    {
        return copyright;
    }

    public void setCopyright(String copyright)
    {
        this.copyright = copyright;
    }

    public String getDirectory()
    {
        return directory;
    }

    public void setDirectory(String directory)
    {
        this.directory = directory;
    }

    public String getInstanceIdentifier()
    {
        return instanceIdentifier;
    }

    public void setInstanceIdentifier(String instanceIdentifier)
    {
        this.instanceIdentifier = instanceIdentifier;
    }

    /**
     * Returns the boxed value unchanged, so null passes straight through to the caller.
     */
    public Boolean getIsLocatable()
    {
        return isLocatable;
    }

    public void setIsLocatable(Boolean isLocatable)
    {
        this.isLocatable = isLocatable;
    }

    public String getPostKernelPath()
    {
        return postKernelPath;
    }

    public void setPostKernelPath(String postKernelPath)
    {
        this.postKernelPath = postKernelPath;
    }

    public String getLayoutVersion()
    {
        return layoutVersion;
    }

    public void setLayoutVersion(String layoutVersion)
    {
        this.layoutVersion = layoutVersion;
    }

    public String getMachineType()
    {
        return machineType;
    }

    public void setMachineType(String machineType)
    {
        this.machineType = machineType;
    }

    public String getSKUNumber()
    {
        return SKUNumber;
    }

    public void setSKUNumber(String SKUNumber)
    {
        this.SKUNumber = SKUNumber;
    }

    public String getOperatingSystemName()
    {
        return operatingSystemName;
    }

    public void setOperatingSystemName(String operatingSystemName)
    {
        this.operatingSystemName = operatingSystemName;
    }

    public String getOperatingSystemRelease()
    {
        return operatingSystemRelease;
    }

    public void setOperatingSystemRelease(String operatingSystemRelease)
    {
        this.operatingSystemRelease = operatingSystemRelease;
    }

    public String getOperatingSystemVersion()
    {
        return operatingSystemVersion;
    }

    public void setOperatingSystemVersion(String operatingSystemVersion)
    {
        this.operatingSystemVersion = operatingSystemVersion;
    }

    /**
     * Returns the boxed value unchanged, so null passes straight through to the caller.
     */
    public Boolean getIsPatch()
    {
        return isPatch;
    }

    public void setIsPatch(Boolean isPatch)
    {
        this.isPatch = isPatch;
    }

    public String getInstallSource()
    {
        return installSource;
    }

    public void setInstallSource(String installSource)
    {
        this.installSource = installSource;
    }

    public String getDataModelRevision()
    {
        return dataModelRevision;
    }

    public void setDataModelRevision(String dataModelRevision)
    {
        this.dataModelRevision = dataModelRevision;
    }

    public Long getInstallDate()
    {
        return installDate;
    }

    public void setInstallDate(Long installDate)
    {
        this.installDate = installDate;
    }
    
    
}
