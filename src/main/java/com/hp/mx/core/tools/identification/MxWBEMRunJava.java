package com.hp.mx.core.tools.identification;

import com.hp.mx.utilities.DebugSubsystem;

/*
 * MxWBEMRunJava is a place holder that holds wbem java post process classname, it has a method postProcessQueryResult to
 * actually run the user defined java class' post process method, if postprocess classname exists
 */
public class MxWBEMRunJava{
	private static final DebugSubsystem DEBUG = new DebugSubsystem(MxWBEMRunJava.class);
	protected String m_ppClassName = null; // this is the classname for the post process java class, which must implement 
	protected MxCollectorPostProcess m_ppClass = null;  // MxCollectorPostProcess.

	public MxWBEMRunJava(){
		m_ppClassName = null;
		m_ppClass = null;
	}
	
	/*
	 * get/set java class that runs the job after wbem query is done.
	 */
	public String getPostProcessClassName(){ return m_ppClassName; }
	public void setPostProcessClassName(String ppjavaclass){ m_ppClassName = ppjavaclass; }
	
	/*
	 * postProcessQueryResult is a method calls the m_ppClassName class's postProcessQueryResult method to let the java class to run its own computation
	 * returns aString, constructed by java class's post process result
	 */
	public String postProcessQueryResult(String queryrslt, String optionaldata){
		final String METHOD_NAME = "postProcessQueryResult()";
		DEBUG.enter( METHOD_NAME );
		String postdata;
		// The post-process instance is created once on first use and then reused for every later
		// call on this object.
		if(m_ppClass == null){
			try {
				// The class must have an accessible no-argument constructor and implement
				// MxCollectorPostProcess, or the cast throws ClassCastException, which is not
				// caught here.
				m_ppClass = (MxCollectorPostProcess)Class.forName(m_ppClassName).newInstance();
				DEBUG.fine( "create a class new instance for class="+m_ppClassName);
			} catch (ClassNotFoundException e) {
				DEBUG.exception( e );
				DEBUG.exit( METHOD_NAME );
				return queryrslt;
			} catch (IllegalAccessException e) {
				DEBUG.exception( e );
				DEBUG.exit( METHOD_NAME );
				return queryrslt;
			} catch (InstantiationException e) {
				DEBUG.exception( e );
				DEBUG.exit( METHOD_NAME );
				return queryrslt;
			}
		}
		DEBUG.fine(" before postprocess, queryStr" + queryrslt + ", optionaldata=" + optionaldata);
		postdata = m_ppClass.postProcessQueryResult(queryrslt, optionaldata);
		DEBUG.fine(" post data returned="+postdata);
		DEBUG.exit( METHOD_NAME );
		return postdata;
	}
	
	/*
	 * dump itself
	 */
	public void dump(){
		DEBUG.fine( ", postprocess java classname='" + m_ppClassName + "'");
	}
	
}
