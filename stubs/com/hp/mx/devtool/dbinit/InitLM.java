// Stand-in for the licence manager's upgrade steps (its product name, licence type and certificate lists), which belong to the licence manager that is not in this tree (see the portal/lm/lmBean stand-in): no list is kept, so each step changes nothing.
package com.hp.mx.devtool.dbinit;

import com.hp.mx.utilities.debug.MxTracer;

import java.sql.Connection;

/**
 * Release upgrade steps of the licence manager's lists, run by Init. The licence manager
 * stand-in keeps no product name, licence type or certificate list, so each step only logs that
 * there is nothing to update.
 */
public class InitLM
{
    private static final MxTracer DEBUG = new MxTracer(InitLM.class);

    public static void updateProductNameList42(Connection c)
    {
        skip("product name list 4.2");
    }

    public static void updateProductNameList50(Connection c)
    {
        skip("product name list 5.0");
    }

    public static void updateProductNameList51(Connection c)
    {
        skip("product name list 5.1");
    }

    public static void updateLicenseTypeList42(Connection c)
    {
        skip("licence type list 4.2");
    }

    public static void updateLicenseTypeList50(Connection c)
    {
        skip("licence type list 5.0");
    }

    public static void updateLicenseCertificateList42(Connection c)
    {
        skip("licence certificate list 4.2");
    }

    private static void skip(String step)
    {
        DEBUG.log("Licence manager " + step + ": no licence manager lists in this stand-in, nothing to update");
    }
}
