package com.hp.mx.core.persistence.dataaccess;

/**
 * Tells DataOperations which database product the repository runs on, so that it can choose the
 * Hibernate dialect when no hibernate.properties is on the classpath.
 */
public interface DatabaseImplVendor {

    /**
     * One test per database product that the dialect choice distinguishes.
     */
    boolean isOracle();

    boolean isPostgreSQL();

    boolean isMsSQL();
}
