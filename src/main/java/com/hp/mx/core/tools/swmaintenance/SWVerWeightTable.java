/*
 * Keeps an in-memory table of version weights for software components and keeps it in step with
 * the swVersionWeights database table. When the class loads, a static block reads every row and
 * passes it to add without writing back. One hashtable maps a component key (file name, OS,
 * division) to an SWComponentObject listing its versions. The other maps a per-version key to a
 * VersionWeightListObject with that version's weight. addWeightsFromVersionList fills in missing
 * weights along an ordered version list by interpolation, and stores each new weight in memory and
 * in the database through add.
 */
package com.hp.mx.core.tools.swmaintenance;

import com.hp.mx.core.querymanager.criteria.SWComponentObject;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

// =======================================================================================
public class SWVerWeightTable
{
    // hash of version weight objects (VersionWeightListObject)
    static Hashtable verWeightHash = new Hashtable();
    // hash of version weight component (SWComponentObject) objects
    static Hashtable swObjHash = new Hashtable();

    /**
     * Declared null but set by the static block, because static initializers run in textual order
     * and the block comes after this declaration.
     */
    public static DebugSubsystem swDeploymentDebug = null;

    /**
     * -1 marks a version whose weight is unknown. Weights are spaced in steps of 10000 from 10000
     * when no neighbouring weights exist.
     */
    public static final int NO_WEIGHT = -1;
    public static final int INITIAL_WEIGHT = 10000;
    public static final int WEIGHT_INCREMENT = 10000;

    // ---------------------------------------------------------------------------------------
    static
    {
        ResultSet rs = null;
        java.sql.Connection myConnection = null;
        Statement stmt = null;
        String sReturn = "";
        // Created before anything else in the block so the initialization can log.
        swDeploymentDebug = new DebugSubsystem(SWVerWeightTable.class);

        // Read the version weight data from the database into in-memory hash tables
        try
        {
            DebugOutput.log(swDeploymentDebug,30,"SWVerWeightTable initialization starting");

            myConnection = DatabaseManager.getDefaultDatabase().getConnection("compaq.Devices.SWDeployment.SWVerWeightTable:60");

            stmt = myConnection.createStatement();
            // Columns are read by position in this order: file name, division, OS, version,
            // weight. The insert in add writes them in the same order.
            rs = stmt.executeQuery("SELECT RTRIM(keyFileName), RTRIM(divisionKey), RTRIM(osKey), RTRIM(version), weight From swVersionWeights");
            while (rs.next())
            {
                String keyFileName = rs.getString(1);
                String divisionKey = rs.getString(2);
                String osKey = rs.getString(3);
                String version = rs.getString(4);
                int weight = rs.getInt(5);

                // trim also strips leading whitespace, which RTRIM in the query leaves.
                if (keyFileName != null)
                    keyFileName = keyFileName.trim();
                if (divisionKey != null)
                    divisionKey = divisionKey.trim();
                if (osKey != null)
                    osKey = osKey.trim();
                if (version != null)
                    version = version.trim();

                // createDBEntry is false because these rows already exist in the table.
                add(keyFileName, osKey, divisionKey, version, weight, false);
            }
            DebugOutput.log(swDeploymentDebug,30,"SWVerWeightTable initialization finishing");
        }
        catch (Exception e)
        {
            // A failure leaves the hashtables with whatever rows were loaded before it, and the
            // class still loads.
            DebugOutput.log(swDeploymentDebug,5,"SWVerWeightTable initialization error: " + e);
            e.printStackTrace();
        }
        finally
        {
            closeConnection(myConnection, stmt, rs);
        }
    }

    // ---------------------------------------------------------------------------------------
    public static Hashtable getVerWeightHash()
    {
        // Returns the shared table itself, so changes made by a caller affect every later lookup.
        return verWeightHash;
    }

    // ---------------------------------------------------------------------------------------
    public static Hashtable getSWObjHash()
    {
        return swObjHash;
    }


    // ---------------------------------------------------------------------------------------
    public static SWComponentObject getSWObjFromHash(String hashKey)
    {
        return (SWComponentObject)swObjHash.get(hashKey);
    }

    // ---------------------------------------------------------------------------------------
    public static int getWeightFromHash(String hashKey)
    {
        // The key must match VersionWeightListObject.getHashKey. An unknown key yields NO_WEIGHT.
        int retWeight = NO_WEIGHT;
        VersionWeightListObject versionObj = (VersionWeightListObject)verWeightHash.get(hashKey);
        if (versionObj != null)
            retWeight = versionObj.getWeight();
        return retWeight;
    }

    // ---------------------------------------------------------------------------------------
    public static void add(String keyFileName, String osKey, String divisionKey, String version, int weight, boolean createDBEntry)
    {
        java.sql.Connection myConnection = null;
        PreparedStatement pStmt = null;
        boolean addToVersionHash = false;

        // Rows with any null field are ignored entirely, both in memory and in the database.
        if (keyFileName == null || osKey == null || divisionKey == null || version == null)
            return;

        SWComponentObject swObj = (SWComponentObject)swObjHash.get(SWComponentObject.makeWeightTableHashKey(keyFileName, osKey, divisionKey));
        if (swObj == null)
        {
            // NO_WEIGHT becomes INITIAL_WEIGHT only for the first version stored for a component.
            // Later versions keep the weight passed in, even -1.
            if (weight == NO_WEIGHT)
                weight = INITIAL_WEIGHT;
            
            swObj = new SWComponentObject(keyFileName, osKey, divisionKey, version, weight);
            swObjHash.put(swObj.getWeightTableHashKey(), swObj);
            addToVersionHash = true;
        }
        else
        {
            // A version already present is logged and nothing is stored or inserted, so duplicates
            // are dropped.
            if (!swObj.findVersion(version))
            {
                swObj.addVersion(version, null, false);
                swObj.getVersion(version).setWeight(weight);
                addToVersionHash = true;
            }
            else
                DebugOutput.log(swDeploymentDebug,10,"SWVerWeightTable.add - already exists.");
        }

        if (addToVersionHash)
        {
            // The version hash receives the same weight used for the component object, including
            // the INITIAL_WEIGHT substitution.
            VersionWeightListObject verWeightObj = new VersionWeightListObject(keyFileName, osKey, divisionKey, version, weight);
            verWeightHash.put(verWeightObj.getHashKey(), verWeightObj);
            if (createDBEntry)
            {
                try
                {
                    myConnection = DatabaseManager.getDefaultDatabase().getConnection("SWVerWeightTable.add.196");

                    // columns: keyFileName, divisionKey, osKey, version, weight
                    pStmt = myConnection.prepareStatement("insert into swVersionWeights values (?, ?, ?, ?, ?)");
                    // Parameters follow the table's column order (division before OS), not the
                    // order of this method's arguments.
                    pStmt.setString(1, keyFileName);
                    pStmt.setString(2, divisionKey);
                    pStmt.setString(3, osKey);
                    pStmt.setString(4, version);
                    pStmt.setInt(5, weight);

                    pStmt.executeUpdate();
                }
                catch (Exception e)
                {
                    DebugOutput.log(swDeploymentDebug,5,"SWVerWeightTable database Error " + e);
                    e.printStackTrace();
                }
                finally
                {
                    // Closed in finally so a failed insert still returns the connection. The
                    // in-memory entries stay even if the insert fails.
                    closeConnection(myConnection, pStmt, null);
                }
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Adds versions in a list (ordered by version) into the weight table
    // Uses any existing weights in the list and interpolates the rest
    // Call this with descending chronological list of versions (VersionWeightListObects)
    public static void addWeightsFromVersionList(Vector versionList)
    {
        int lastWeight = 0;
        int curVersionWeight = 0;
        int newWeight = 0;
        int newItemCount = 0;
        int increment = 0;
        VersionWeightListObject verWeightObj = null;
        boolean foundCount = false;

        // foundCount records whether any entry has a known weight, which decides between
        // interpolating and assigning plain default steps.
        for (int i = 0; i < versionList.size(); i++)
        {
            verWeightObj = (VersionWeightListObject)versionList.get(i);
            if (verWeightObj.getWeight() != NO_WEIGHT)
            {
                foundCount = true;
                break;
            }
        }

        try
        {
            //process list in chronological order
            for (int i = versionList.size() - 1; i >= 0; i--)
            {
                verWeightObj = (VersionWeightListObject)versionList.get(i);
                String verString = verWeightObj.getVersion();

                // Entries with a null or empty version are skipped and leave lastWeight unchanged.
                if (verString != null && !verString.equals(""))
                {
                    if (verWeightObj.getWeight() == NO_WEIGHT)
                    {
                        // Weight isn't set in version list
                        //version weight hasn't been set - either compute it or incrementally set it
                        if (newItemCount > 0)
                        {
                            //keep setting weights based on previously calculated increment
                            newWeight = lastWeight + increment;
                            // Continues a run already measured, adding the same increment to the
                            // previous weight.
                            newItemCount--;
                        }
                        else
                        {
                            //reset the increment value for the next series of missing weights
                            increment = 0;

                            // Counts entries toward the front of the list up to and including the
                            // next known weight, then splits the gap evenly. Example: with weights
                            // [-1, 30000, -1, 10000] (newest first), index 2 sees 30000 one step
                            // ahead, so newItemCount is 1 and the increment is (30000-10000)/2,
                            // which gives it 20000.
                            if (foundCount)
                            {
                                //count the number of missing weights up to the next found weight
                                //  and interpolate weight for each missing version
                                boolean found = false;
                                newItemCount = 0;
                                for (int j = i - 1; j >= 0 && !found; j--)
                                {
                                    VersionWeightListObject tmpVerWeight = (VersionWeightListObject)versionList.get(j);
                                    if (tmpVerWeight.getWeight() != NO_WEIGHT)
                                    {
                                        curVersionWeight = tmpVerWeight.getWeight();
                                        found = true;
                                    }
                                    newItemCount++;
                                }

                                // No subsequent (older) versions have weights
                                if (!found)
                                {
                                    // default actual version weight
                                    curVersionWeight = lastWeight + ((newItemCount+1) * WEIGHT_INCREMENT);
                                }

                                // compute weight increment and set the first weight
                                increment = (curVersionWeight - lastWeight) / (newItemCount+1);
                                // Integer division truncates, so a gap of 10000 over 3 steps gives
                                // 3333 per step.
                                newWeight = lastWeight + increment;
                                newItemCount--;
                            }
                            else
                            {
                                // no weights were present for any version
                                // give all a default weight (latest version gets highest weight)
                                newWeight = INITIAL_WEIGHT;
                                // With no known weights at all, the oldest entry gets 10000, and
                                // the remaining i newer entries follow at 20000, 30000 and so on,
                                // so the newest entry gets size*10000.
                                curVersionWeight = (versionList.size() + 1) * WEIGHT_INCREMENT;
                                increment = WEIGHT_INCREMENT;
                                newItemCount = i;
                            }
                        }
                        DebugOutput.log(swDeploymentDebug,30,"In SWVerWeightTable.addWeightsFromVersionList - " + verWeightObj.getKeyFileName() + " v." + verWeightObj.getVersion() + " - " + newWeight);
                        // Writes the new weight into the caller's list object, then adds it to the
                        // tables and inserts a database row.
                        verWeightObj.setWeight(newWeight);
                        add(verWeightObj.getKeyFileName(), verWeightObj.getOSKey(), verWeightObj.getDivisionKey(), verWeightObj.getVersion(), verWeightObj.getWeight(), true);
                        lastWeight = newWeight;
                    }
                    else
                    {
                        // A known weight is kept as is and becomes the base for the next missing
                        // run.
                        lastWeight = verWeightObj.getWeight();
                    }
                }
            }

        } catch (Exception e)
        {
            // An exception stops processing, but weights already set and stored stay in place.
            e.printStackTrace();
        }

    }
    
    // ---------------------------------------------------------------------------------------
    public static void closeConnection(
        java.sql.Connection myConnection,
        Statement stmt,
        ResultSet rSet)
    {
        try
        {
            // The result set is closed before its statement. A failure logs and skips the
            // remaining closes.
            if (rSet != null)
            {
                rSet.close();
                rSet = null;
            }
            if (stmt != null)
            {
                stmt.close();
                stmt = null;
            }
        }
        catch (SQLException sqle)
        {
            DebugOutput.log(swDeploymentDebug,5,"SWDeploymentDcComp.Close connection error " + sqle);
        }

        try
        {
            // Runs in its own try so the connection is returned to the default database even if
            // closing failed.
            DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
        } catch (SQLException sqle)
        {
            sqle.printStackTrace();
        }
    }
}
