package com.hp.mx.core.persistence.dataaccess;

/**
 * Installer of a database extension: a class named by a DB extension setup file (see
 * MxDBPopulationStrategy.addDBExtensions / removeDBExtensions). It is created through its public
 * no-argument constructor and adds or removes the extension's tables, typically by adding or
 * removing its DataBean classes through DataOperations.addClasses / removeClasses.
 */
public interface DBExtensionInstallerIfc {

    /**
     * Creates the tables of the extension.
     *
     * @throws DataAccessException when the tables cannot be created
     */
    void addTables() throws DataAccessException;

    /**
     * Drops the tables of the extension.
     *
     * @throws DataAccessException when the tables cannot be dropped
     */
    void removeTables() throws DataAccessException;
}
