/*
 * Carries one HPUX_Bundle record in public fields, with a getter and setter for each, and
 * describes its keys to the persistence layer. Numbers, times and flags are held in boxed Long and
 * Boolean fields, so each can be null, which is distinct from 0 or false. The key methods build
 * new lists on every call, and getNotNullFields combines the results of the other two.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

/**
 * Data bean for class 'HPUX_Bundle'.
 */
public class HPUX_Bundle extends DataBean implements MxIdentifiable { 
    
    /**
     * Part of the primary key and also the field named by generatedKeyField.
     */
    public Long bundle_LUID; 
    
    public Long nodeID; 
    
    public Long snapshotID; 
    
    /**
     * Together with version and vendor, forms the alternate key returned by getAlternateKeys.
     */
    public String identifyingNumber; 
    
    public String name; 
    
    public String architecture; 
    
    public String location; 
    
    public String qualifierID; 
    
    public String version; 
    
    public String vendor; 
    
    public String description; 
    
    public Long createTime; 
    
    public Long modificationTime; 
    
    /**
     * Held as a String rather than a number, so no numeric range or parsing applies here.
     */
    public String size_; 
    
    public String caption; 
    
    public String copyright; 
    
    public String directory; 
    
    public String instanceIdentifier; 
    
    public String layoutVersion; 
    
    public String machineType; 
    
    public String SKUNumber; 
    
    public String operatingSystemName; 
    
    public String operatingSystemRelease; 
    
    public String operatingSystemVersion; 
    
    public String installSource; 
    
    public String dataModelRevision; 
    
    /**
     * A Boolean wrapper, so null means unset and differs from Boolean.FALSE; isLocatable works the
     * same way.
     */
    public Boolean isPatch; 
    
    public Long installDate; 
    
    public String contents; 
    
    public Boolean isLocatable;  
 
    public int getClassID() {
        // Returns a constant, the same for every HPUX_Bundle object.
        return 528;
    }

    public String getClassIndexId() {
        return "HPUX_Bundle";
    }
    
    @Override
    public ArrayList getPrimaryKeys() { 
        // nodeID, snapshotID and bundle_LUID, in that order, in a new list on each call.
        ArrayList pk = new ArrayList(3); 
        pk.add("nodeID"); 
        pk.add("snapshotID"); 
        pk.add("bundle_LUID"); 
        return pk; 
    }
    
    @Override
    public ArrayList getAlternateKeys() { 
        // Three string fields form the alternate key, listed in this order.
        ArrayList ak = new ArrayList(3); 
        ak.add("identifyingNumber"); 
        ak.add("version"); 
        ak.add("vendor"); 
        return ak;
    } 

    @Override
    public ArrayList getNotNullFields() { 
        // Primary keys come first here, the reverse of the order in HPUX_BaseKernelParameter and
        // Devices, giving nodeID, snapshotID, bundle_LUID, identifyingNumber, version, vendor;
        // code that reads this list by position sees different orders across beans.
        ArrayList ret = new ArrayList(); 
        ret.addAll(getPrimaryKeys()); 
        ret.addAll(getAlternateKeys()); 
        return ret; 
    } 

    @Override
    public String generatedKeyField() { 
        return ("bundle_LUID"); 
    } 

    public Long getBundle_LUID() {
        return bundle_LUID;
    }

    public void setBundle_LUID(Long bundleLUID) {
        // The parameter name differs from the field, so the assignment needs no this qualifier.
        bundle_LUID = bundleLUID;
    }

    public Long getNodeID() {
        return nodeID;
    }

    public void setNodeID(Long nodeID) {
        this.nodeID = nodeID;
    }

    public Long getSnapshotID() {
        return snapshotID;
    }

    public void setSnapshotID(Long snapshotID) {
        this.snapshotID = snapshotID;
    }

    public String getIdentifyingNumber() {
        return identifyingNumber;
    }

    public void setIdentifyingNumber(String identifyingNumber) {
        this.identifyingNumber = identifyingNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArchitecture() {
        return architecture;
    }

    public void setArchitecture(String architecture) {
        this.architecture = architecture;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getQualifierID() {
        return qualifierID;
    }

    public void setQualifierID(String qualifierID) {
        this.qualifierID = qualifierID;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getModificationTime() {
        return modificationTime;
    }

    public void setModificationTime(Long modificationTime) {
        this.modificationTime = modificationTime;
    }

    public String getSize_() {
        return size_;
    }

    public void setSize_(String size) {
        // Under JavaBeans naming, getSize_ and setSize_ expose a property called size_, which
        // matches the field name.
        size_ = size;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getInstanceIdentifier() {
        return instanceIdentifier;
    }

    public void setInstanceIdentifier(String instanceIdentifier) {
        this.instanceIdentifier = instanceIdentifier;
    }

    public Boolean getIsLocatable() {
        // Because this getter uses the get prefix, the JavaBeans property is isLocatable, the same
        // as the field.
        return isLocatable;
    }

    public void setIsLocatable(Boolean isLocatable) {
        this.isLocatable = isLocatable;
    }

    public String getLayoutVersion() {
        return layoutVersion;
    }

    public void setLayoutVersion(String layoutVersion) {
        this.layoutVersion = layoutVersion;
    }

    public String getMachineType() {
        return machineType;
    }

    public void setMachineType(String machineType) {
        this.machineType = machineType;
    }

    public String getSKUNumber() {
        // Under JavaBeans naming, a property whose first two letters are capitals keeps its case,
        // so this getter exposes SKUNumber, matching the field.
        return SKUNumber;
    }

    public void setSKUNumber(String sKUNumber) {
        // Parameter and field differ only in the case of their first letter, so no this qualifier
        // is needed.
        SKUNumber = sKUNumber;
    }

    public String getOperatingSystemName() {
        return operatingSystemName;
    }

    public void setOperatingSystemName(String operatingSystemName) {
        this.operatingSystemName = operatingSystemName;
    }

    public String getOperatingSystemRelease() {
        return operatingSystemRelease;
    }

    public void setOperatingSystemRelease(String operatingSystemRelease) {
        this.operatingSystemRelease = operatingSystemRelease;
    }

    public String getOperatingSystemVersion() {
        return operatingSystemVersion;
    }

    public void setOperatingSystemVersion(String operatingSystemVersion) {
        this.operatingSystemVersion = operatingSystemVersion;
    }

    public String getInstallSource() {
        return installSource;
    }

    public void setInstallSource(String installSource) {
        this.installSource = installSource;
    }

    public String getDataModelRevision() {
        return dataModelRevision;
    }

    public void setDataModelRevision(String dataModelRevision) {
        this.dataModelRevision = dataModelRevision;
    }

    public Boolean getIsPatch() {
        // Because the getter uses the get prefix, JavaBeans names the property isPatch, matching
        // the field; the is prefix is only recognised for primitive boolean.
        return isPatch;
    }

    public void setIsPatch(Boolean isPatch) {
        this.isPatch = isPatch;
    }

    public Long getInstallDate() {
        return installDate;
    }

    public void setInstallDate(Long installDate) {
        this.installDate = installDate;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

}
