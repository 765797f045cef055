package com.hp.mx.core.persistence.dataaccess;

import java.sql.Types;

import net.sf.hibernate.dialect.Oracle9Dialect;

/**
 * Hibernate dialect for a repository on Oracle 9 or later. Unlike Oracle9Dialect it keeps the
 * time of day with its fractions (timestamp instead of date) and stores strings longer than a
 * varchar2 can hold as clob instead of long, since Oracle allows only one long column per table.
 */
public class ProductOracleDialect extends Oracle9Dialect {

    public ProductOracleDialect() {
        super();
        // Registered after super() so these replace Oracle9Dialect's mappings for TIMESTAMP and
        // for VARCHAR without a length.
        registerColumnType(Types.TIMESTAMP, "timestamp");
        registerColumnType(Types.VARCHAR, "clob");
    }
}
