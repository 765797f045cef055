package com.hp.mx.core.persistence.dataaccess;

import java.sql.Types;

import net.sf.hibernate.dialect.SQLServerDialect;

/**
 * Hibernate dialect for a repository on Microsoft SQL Server. Unlike SQLServerDialect it stores
 * character data as Unicode (nchar, nvarchar, ntext), since the collected data and names may be in
 * any language; strings longer than an nvarchar can hold go to ntext.
 */
public class ProductSQLServerDialect extends SQLServerDialect {

    public ProductSQLServerDialect() {
        super();
        registerColumnType(Types.CHAR, "nchar(1)");
        registerColumnType(Types.VARCHAR, "ntext");
        // Strings up to 4000 characters keep their length, e.g. length 255 gives nvarchar(255);
        // longer ones fall back to the ntext registered above.
        registerColumnType(Types.VARCHAR, 4000, "nvarchar($l)");
        registerColumnType(Types.CLOB, "ntext");
    }
}
