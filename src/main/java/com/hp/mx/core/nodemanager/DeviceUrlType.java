/*
 * Describes one kind of device link: its name, application type, required privilege, type-level
 * info string, optional status source and the class name of the builder that renders it. The
 * builder is created by reflection from that class name, both in the constructor and in
 * setUrlBuilder. getUrl and getTarget hand off to that builder and pass UrlInfo as the type info.
 * Localized link text is read from and written to ApiUtility resource bundles, keyed by
 * "DeviceUrl", the type name and the property name. Setters raise dataChanged only when the value
 * really changes. Equality and hashing use the name, ignoring case.
 */
package com.hp.mx.core.nodemanager;

import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.portal.applet.utilities.resources.UIBundle;
import com.hp.mx.utilities.ApiUtility;

public class DeviceUrlType implements DeviceUrlNamesIfc
{

    public static final int DEVICE_URL_VIEW = 2;
    public static final int DEVICE_URL_HIDDEN = 3;
    String UrlName;
    
    String UrlBuilder = "";
    String UrlInfo = "";
    String UrlDescStr = "";
    DeviceStatusSource UrlDeviceStatusSource = null;
    int UrlAppType = 0;
    MxSubjectPrivilege myPriv = null;
    
    /**
     * Stays null when the named builder class cannot be loaded or instantiated, because those
     * exceptions are swallowed.
     */
    DeviceUrlBuilder uBuilder = null;
	
    /**
     * Set to true by setUserClass, setType, setUrlBuilder, setUrlInfo and setStatusSource whenever
     * the value differs from the stored one.
     */
    boolean dataChanged = false;

    /**
     * Stores the text under this type's name and the given property and language, and returns what
     * ApiUtility reports.
     */
    private boolean setUrlProperty(String PropertyName, String language, String val)
    {
        boolean ret;
        ret = ApiUtility.addResourceString("DeviceUrl", getUrlName(), PropertyName, language, val, null);
        return ret;
    }

    private UIBundle getDeviceUrlsUIBundle(String lang) {
	return(ApiUtility.getResourceBundle("DeviceUrl",lang));
    }


    /**
     * A null language, or "en", reads the English bundle with the flat key
     * "DeviceUrl_<name>_<property>". Any other language uses the four-part lookup and falls back
     * to English when that gives null. So for "de" with no German entry, the English text is
     * returned, and the result can still be null if English has none either.
     */
    private String getUrlProperty(String PropertyName, String uibunLang)
    {
        UIBundle uibun = null;
        
        if (uibunLang == null) {
          uibun = getDeviceUrlsUIBundle("en");
        }	
        else {

          uibun = getDeviceUrlsUIBundle(uibunLang);

          if (!uibunLang.equals("en")) {
            String retVal = null;
            retVal = uibun.getString("DeviceUrl", getUrlName(), PropertyName, null);	
            if (retVal == null) {
              // fall back to English
              uibun = getDeviceUrlsUIBundle("en");
              retVal = uibun.getString("DeviceUrl", getUrlName(), PropertyName, null);	
            }
            return(retVal);	
          }
        }	
        return  uibun.getString("DeviceUrl_"+getUrlName()+"_"+PropertyName);
    }

    /**
     * A leading "compaq " in any case is removed (7 characters), so "Compaq Insight" becomes
     * "Insight". If the result equals the cached description, it returns true and nothing is
     * written.
     */
    public boolean setUrlLinkDisplay(String language, String val)
    {
        if (val != null && val.toLowerCase().startsWith("compaq ")) {
            val = val.substring(7);
        }
        if (UrlDescStr != null && UrlDescStr.equals(val)) {
            UrlDescStr = val;
            return true;
        }
        UrlDescStr = val;
        return setUrlProperty("LinkString",language,UrlDescStr);
    }

    public String getUrlDescription(String lang)
    {
        // Caches the looked-up text in UrlDescStr, which setUrlLinkDisplay compares against.
        UrlDescStr = getUrlProperty("LinkString",lang);
        return UrlDescStr;
    }

    public DeviceUrlType(String name, 
                         int type, 
                         MxSubjectPrivilege priv, 
                         String info,
                         String urlBuilder,
                         String statusSrc)
    {
        // Only checked when assertions are enabled.
        assert name != null;
        UrlName = name;
        UrlAppType = type;
        myPriv = priv;

        // A null info is stored as "". setUrlInfo, by contrast, stores null as it is.
        if (info == null) {
          UrlInfo = "";
        } else {
          UrlInfo = info;
        }
        UrlBuilder = urlBuilder;

        // The status source is resolved by name through the shared NodeStatusSourceManager.
        if (statusSrc != null) {
          UrlDeviceStatusSource = NodeStatusSourceManager.getDefaultManager().getDeviceStatusSource(statusSrc);
        } else {
          UrlDeviceStatusSource = null;
        }

        try {
          // The builder class needs a public no-argument constructor for newInstance to succeed.
          uBuilder = (DeviceUrlBuilder) Class.forName(UrlBuilder).newInstance();
        } catch (ClassNotFoundException e) {
        } catch (IllegalAccessException e) {
        } catch (InstantiationException e) {
        }
    }

    public String getUrl(MxNode d, String deviceInfo, boolean ssl, boolean sso)
    {
        return uBuilder.getUrlString(d, UrlInfo, deviceInfo, ssl, sso);
    }
    
    /**
     * The secure flag sets SSL, and SSO is always requested here.
     */
    public String getUrl(MxNode d, String deviceInfo, boolean secure)
    {
        return uBuilder.getUrlString(d, UrlInfo, deviceInfo, secure, true);
    }

    /**
     * Not secure, but SSO is still requested through the overload above.
     */
    public String getUrl(MxNode d, String deviceInfo)
    {
        return getUrl(d, deviceInfo, false);
    }

    public String getTarget()
    {
        return uBuilder.getUrlTarget();
    }


    public void setUserClass(MxSubjectPrivilege priv)
    {
        if (myPriv == null || !myPriv.equals(priv)) {
            dataChanged = true;
            myPriv = priv;
        }
    }

    public MxSubjectPrivilege getPriv()
    {
        return myPriv;
    }


    public void setType(int type)
    {
        if (UrlAppType != type) {
            dataChanged = true;
            UrlAppType = type;
        }
    }


    public int getType()
    {
        return UrlAppType;
    }


    public String getUrlName()
    {
        return UrlName;
    }

    private void setUrlName(String urlName)
    {
        assert urlName != null;
        UrlName = urlName;
    }

    public String getUrlBuilder()
    {
        return UrlBuilder;
    }

    public void setUrlBuilder(String urlBuilder)
    {
        // The builder is reloaded whenever either name is null or the names differ. If loading
        // fails, uBuilder keeps the previous instance while UrlBuilder already holds the new name.
        if (UrlBuilder == null || urlBuilder == null || !UrlBuilder.equals(urlBuilder)) {
            UrlBuilder = urlBuilder;
            try {
              uBuilder = (DeviceUrlBuilder) Class.forName(UrlBuilder).newInstance();
            } catch (ClassNotFoundException e) {
            } catch (IllegalAccessException e) {
            } catch (InstantiationException e) {
            }
            dataChanged = true;
        }
    }

    public String getUrlInfo()
    {
        return UrlInfo;
    }

    public void setUrlInfo(String info)
    {
        if (info == null || UrlInfo == null || !info.equals(UrlInfo)) {
            dataChanged = true;
            UrlInfo = info;
        }
    }

    public String toString()
    {
        return UrlName;
    }

    public DeviceStatusSource getStatusSource()
    {
        return UrlDeviceStatusSource;
    }

    public String getStatusSourceName()
    {
        if (UrlDeviceStatusSource == null) {
            return "";
        } else {
            return UrlDeviceStatusSource.getName();
        }
    }

    public void setStatusSource(String statusSrc)
    {
        DeviceStatusSource oldSS = UrlDeviceStatusSource;
        if (statusSrc != null) {
            UrlDeviceStatusSource = NodeStatusSourceManager.getDefaultManager().getDeviceStatusSource(statusSrc);
        } else {
            UrlDeviceStatusSource = null;
        }
        // This compares references, so a lookup that returns the same source instance does not
        // count as a change.
        if (UrlDeviceStatusSource != oldSS) {
            dataChanged = true;
        }
    }

    public void setStatusSource(DeviceStatusSource statusSrc)
    {
        DeviceStatusSource oldSS = UrlDeviceStatusSource;

        UrlDeviceStatusSource = statusSrc;
        if (UrlDeviceStatusSource != oldSS) {
            dataChanged = true;
        }
    }

    public int hashCode()
    {
        // The name is lowercased so that names which equals treats as equal because they differ
        // only in case get the same hash.
        return getUrlName().toLowerCase().hashCode();
    }

    /**
     * two DeviceUrlTypes equal each other if their names are equal, ignoring case
     */
    public boolean equals(Object obj)
    {
        if(!(obj instanceof DeviceUrlType)) {
            return false;
        }

        DeviceUrlType compObj = (DeviceUrlType)obj;
        return getUrlName().equalsIgnoreCase(compObj.getUrlName());
    }
}
