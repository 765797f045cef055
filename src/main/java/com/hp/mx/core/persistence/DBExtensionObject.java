/*
 * Plain bean holding five strings that describe a database extension, each with a matching getter
 * and setter. No value is checked or derived here. Every field stays null until its setter runs,
 * so reading an unset field returns null.
 */
package com.hp.mx.core.persistence;

public class DBExtensionObject {
    protected String productName = null;
    protected String version = null;
    protected String archivename = null;
    protected String databeanClass = null;
    protected String initClass = null;

    public String getInitClass() {
        return initClass;
    }

    public void setInitClass(String initClass) {
        this.initClass = initClass;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getArchivename() {
        return archivename;
    }

    public void setArchivename(String archivename) {
        this.archivename = archivename;
    }

    public String getDatabeanClass() {
        return databeanClass;
    }

    public void setDatabeanClass(String databeanClass) {
        this.databeanClass = databeanClass;
    }

}
