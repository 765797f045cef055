package com.hp.mx.core.tools.swmaintenance;

import com.hp.mx.core.querymanager.criteria.SWComponentObject;

import java.io.Serializable;

/**
 * The weight of one version of a software component (key file name, OS key, division key) in
 * the version weight table swVersionWeights. Newer versions weigh more, so comparing weights
 * compares versions.
 */
public class VersionWeightListObject implements Serializable
{
    private String myKeyFileName;
    private String myOSKey;
    private String myDivisionKey;
    private String myVersion;
    private int myWeight;

    public VersionWeightListObject(String keyFileName, String osKey, String divisionKey, String version, int weight)
    {
        myKeyFileName = keyFileName;
        myOSKey = osKey;
        myDivisionKey = divisionKey;
        myVersion = version;
        myWeight = weight;
    }

    /**
     * The key of a version in the weight table: the component's weight table key (see
     * SWComponentObject.makeWeightTableHashKey), "^" and the version, all lower case. For example
     * "agent", "W2K", null and "7.1.0" give "agent^w2k^^7.1.0".
     */
    public static String makeHashKey(String keyFileName, String osKey, String divisionKey, String version)
    {
        // A null version gives an empty last part, so the key ends in "^".
        if (version == null)
        {
            version = "";
        }
        // The version is lower-cased, so "7.1.0A" and "7.1.0a" share one table entry.
        return SWComponentObject.makeWeightTableHashKey(keyFileName, osKey, divisionKey) + "^" + version.toLowerCase();
    }

    public String getHashKey()
    {
        // The key is rebuilt from the fields on each call. setWeight never changes it.
        return makeHashKey(myKeyFileName, myOSKey, myDivisionKey, myVersion);
    }

    public String getKeyFileName()
    {
        return myKeyFileName;
    }

    public String getOSKey()
    {
        return myOSKey;
    }

    public String getDivisionKey()
    {
        return myDivisionKey;
    }

    public String getVersion()
    {
        return myVersion;
    }

    /**
     * @return the weight, SWVerWeightTable.NO_WEIGHT when it is not known yet
     */
    public int getWeight()
    {
        return myWeight;
    }

    public void setWeight(int weight)
    {
        myWeight = weight;
    }

    public String toString()
    {
        // Prints the key and the weight, for example "agent^w2k^^7.1.0=12".
        return getHashKey() + "=" + myWeight;
    }
}
