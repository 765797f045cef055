/*
 * Holds the name of a post-process class and runs query results through an instance of it. The
 * instance is created by reflection on first use and cached in m_ppClass. If the class cannot be
 * found or created, the query result is returned unchanged.
 */
package com.hp.mx.core.tools.identification;

import com.hp.mx.utilities.debug.MxTracer;

public class MxCollectorQuery {

    // -------------------------------------------------------------------------
    // Debug
    // -------------------------------------------------------------------------
    private static final String TRACER_NAME = "MxCollectorQuery";

    private static final MxTracer DEBUG = new MxTracer(MxCollectorQuery.class);

    // -------------------------------------------------------------------------

    /*
     * Null unless a post-process class has been set.
     */
    protected String m_ppClassName = null;

    /**
     * Once set, the instance is reused, so calling setPostProcessClassName later does not replace
     * an instance that is already loaded.
     */
    protected MxCollectorPostProcess m_ppClass = null;

    public MxCollectorQuery() {
    }

    public String getPostProcessClassName() {
        return m_ppClassName;
    }

    public void setPostProcessClassName(String ppjavaclass) {
        m_ppClassName = ppjavaclass;
    }

    public String postProcessQueryResult(String queryrslt, String optionaldata) {
        final String METHOD_NAME = "postProcessQueryResult()";
        DEBUG.enter(METHOD_NAME);
        // After any of the three caught failures m_ppClass stays null, so the next call tries to
        // load the class again.
        if (m_ppClass == null) {
            try {
                // Needs an accessible no-argument constructor, and the class must implement
                // MxCollectorPostProcess.
                m_ppClass = (MxCollectorPostProcess) Class.forName(m_ppClassName).newInstance();
            } catch (ClassNotFoundException e) {
                DEBUG.exception(e);
                DEBUG.exit(METHOD_NAME);
                return queryrslt;
            } catch (IllegalAccessException e) {
                DEBUG.exception(e);
                DEBUG.exit(METHOD_NAME);
                return queryrslt;
            } catch (InstantiationException e) {
                DEBUG.exception(e);
                DEBUG.exit(METHOD_NAME);
                return queryrslt;
            }
        }

        // The optional data is passed unchanged to the post-process implementation.
        String postdata = m_ppClass.postProcessQueryResult(queryrslt, optionaldata);
        DEBUG.exit(METHOD_NAME);
        return postdata;
    }

    public void dump() {
        DEBUG.fine("\tpostprocess java classname=" + m_ppClassName);
    }
}
