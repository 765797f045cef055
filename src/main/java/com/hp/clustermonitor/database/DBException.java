package com.hp.clustermonitor.database;

/**
 * A cluster monitor table operation that was refused. It carries the global symbol (status code)
 * that the profiles return to the console for it, e.g. 104 when the row to update does not exist,
 * 119 when a key column was changed, 120 when a column was changed by someone else since it was
 * read, 121 when the key is not set.
 */
public class DBException extends Exception
{
    private int myGlobalSymbol;

    public DBException(int globalSymbol)
    {
        // describe is static because it runs before the field is set. The message keeps the
        // number, e.g. "row not found (104)".
        super(describe(globalSymbol));
        myGlobalSymbol = globalSymbol;
    }

    public int getGlobalSymbol()
    {
        return myGlobalSymbol;
    }

    private static String describe(int globalSymbol)
    {
        switch (globalSymbol)
        {
        case 104: return "row not found (" + globalSymbol + ")";
        case 119: return "key columns cannot be updated (" + globalSymbol + ")";
        case 120: return "row changed since it was read (" + globalSymbol + ")";
        case 121: return "key column not set (" + globalSymbol + ")";
        // Any other code gets the generic text, e.g. "cluster monitor database error 105".
        default:  return "cluster monitor database error " + globalSymbol;
        }
    }
}
