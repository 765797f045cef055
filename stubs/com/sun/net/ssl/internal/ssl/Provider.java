// Stand-in for com.sun.net.ssl.internal.ssl.Provider, the old JSSE provider class that later JDKs
// dropped: it is a provider named "SunJSSE" whose services hand on to the JDK's own SunJSSE.
package com.sun.net.ssl.internal.ssl;

import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The JSSE provider under its old class name. Like the class it replaces it is named "SunJSSE",
 * so <code>Security.addProvider(new Provider())</code> changes nothing where the JDK has already
 * installed SunJSSE; installed on its own it offers the same services (SSLContext,
 * KeyManagerFactory, TrustManagerFactory, ...) with the same aliases and attributes, each
 * creating its objects through the JDK's SunJSSE.
 */
public final class Provider extends java.security.Provider
{
    private static final String NAME = "SunJSSE";

    public Provider()
    {
        super(NAME, 1.8d, "Stand-in for com.sun.net.ssl.internal.ssl.Provider (hands on to SunJSSE)");
        java.security.Provider jsse = Security.getProvider(NAME);
        // When SunJSSE is not installed, or the installed one is this class, the provider is left
        // with no services at all, while the JDK class it replaces always carries them.
        if (jsse == null || jsse instanceof Provider)
        {
            return;
        }
        for (Iterator it = jsse.getServices().iterator(); it.hasNext();)
        {
            putService(new DelegatingService(this, (Service) it.next(), jsse));
        }
    }

    /**
     * A service of this provider that creates its objects through the same service of SunJSSE.
     */
    private static final class DelegatingService extends Service
    {
        private final Service myTarget;

        DelegatingService(Provider provider, Service target, java.security.Provider jsse)
        {
            super(provider, target.getType(), target.getAlgorithm(), target.getClassName(),
                  aliasesOf(target, jsse), attributesOf(target, jsse));
            myTarget = target;
        }

        public Object newInstance(Object constructorParameter) throws NoSuchAlgorithmException
        {
            return myTarget.newInstance(constructorParameter);
        }

        public boolean supportsParameter(Object parameter)
        {
            return myTarget.supportsParameter(parameter);
        }

        /** The aliases SunJSSE lists for the service ("Alg.Alias.type.alias" = algorithm). */
        private static List aliasesOf(Service target, java.security.Provider jsse)
        {
            String prefix = "Alg.Alias." + target.getType() + ".";
            List aliases = new ArrayList();
            for (Iterator it = jsse.keySet().iterator(); it.hasNext();)
            {
                Object key = it.next();
                if (key instanceof String && ((String) key).startsWith(prefix)
                    && target.getAlgorithm().equals(jsse.getProperty((String) key)))
                {
                    aliases.add(((String) key).substring(prefix.length()));
                }
            }
            return aliases;
        }

        /** The attributes SunJSSE lists for the service ("type.algorithm name" = value). */
        private static Map attributesOf(Service target, java.security.Provider jsse)
        {
            String prefix = target.getType() + "." + target.getAlgorithm() + " ";
            Map attributes = new HashMap();
            for (Iterator it = jsse.keySet().iterator(); it.hasNext();)
            {
                Object key = it.next();
                if (key instanceof String && ((String) key).startsWith(prefix))
                {
                    attributes.put(((String) key).substring(prefix.length()),
                                   jsse.getProperty((String) key));
                }
            }
            return attributes;
        }
    }
}
