// Stand-in for the naming service of the application server that hosted the core daemon; it is not that
// server. Beside the JMS names of the embedded broker (ActiveMQ's own JNDI factory), it binds the homes of
// the session beans that jndi.properties names, "ejb.<JNDI name> = <home interface> <bean class>", the way
// the server's EJB container did for the code in its JVM: the home's create() gives a remote object that
// calls the method of the same name on a new instance of the bean class. The beans live in this JVM only.
package org.jboss.system.server;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.ejb.CreateException;

import org.apache.activemq.jndi.ActiveMQInitialContextFactory;
import org.apache.activemq.jndi.ReadOnlyContext;

public class NamingStandIn extends ActiveMQInitialContextFactory
{
    /** Prefix of the environment entries that name a session bean. */
    public static final String EJB_PREFIX = "ejb.";

    /** One home per entry and JVM, keyed by the entry's value. */
    private static final Map ourHomes = new HashMap();

    protected ReadOnlyContext createContext(Hashtable environment, Map data)
    {
        for (Iterator iter = environment.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = entry.getKey().toString();
            if (key.startsWith(EJB_PREFIX)) {
                data.put(key.substring(EJB_PREFIX.length()), home(entry.getValue().toString()));
            }
        }
        return super.createContext(environment, data);
    }

    private static synchronized Object home(String classNames)
    {
        Object home = ourHomes.get(classNames);
        if (home == null) {
            String[] names = classNames.trim().split("\\s+");
            try {
                ClassLoader loader = NamingStandIn.class.getClassLoader();
                Class homeClass = Class.forName(names[0], true, loader);
                Class beanClass = Class.forName(names[1], true, loader);
                home = Proxy.newProxyInstance(loader, new Class[] {homeClass},
                    new Home(beanClass, homeClass.getMethod("create").getReturnType()));
            } catch (Exception e) {
                throw new IllegalArgumentException("session bean " + classNames + ": " + e);
            }
            ourHomes.put(classNames, home);
        }
        return home;
    }

    /** The home: create() makes a bean and its remote object. */
    private static final class Home implements InvocationHandler
    {
        private final Class myBeanClass;
        private final Class myRemoteClass;

        Home(Class beanClass, Class remoteClass)
        {
            myBeanClass = beanClass;
            myRemoteClass = remoteClass;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
        {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            // A home serves only create(): the other EJBHome methods (remove, getEJBMetaData,
            // getHomeHandle) answer RemoteException here instead of acting as in an EJB container.
            if (!"create".equals(method.getName())) {
                throw new RemoteException(method.getName() + " is not served by the stand-in's homes");
            }
            Object bean;
            try {
                bean = myBeanClass.newInstance();
                // Only ejbCreate is called. An EJB container calls setSessionContext first, so a
                // bean here never receives its SessionContext.
                myBeanClass.getMethod("ejbCreate").invoke(bean);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            } catch (Exception e) {
                throw new CreateException(myBeanClass.getName() + ": " + e);
            }
            return Proxy.newProxyInstance(myRemoteClass.getClassLoader(), new Class[] {myRemoteClass}, new Remote(bean));
        }
    }

    /** The remote object: each call goes to the bean's method of the same name and parameters. */
    private static final class Remote implements InvocationHandler
    {
        private final Object myBean;

        Remote(Object bean)
        {
            myBean = bean;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
        {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            Method beanMethod;
            try {
                beanMethod = myBean.getClass().getMethod(method.getName(), method.getParameterTypes());
            } catch (NoSuchMethodException e) {
                throw new RemoteException(method.getName() + " is not served by the stand-in's beans");
            }
            try {
                return beanMethod.invoke(myBean, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }
}
