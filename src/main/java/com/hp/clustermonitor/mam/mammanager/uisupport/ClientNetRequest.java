package com.hp.clustermonitor.mam.mammanager.uisupport;

import java.io.Serializable;

/** Class to represent a message from an MAM UI Client to the MAM Server
*/
public class ClientNetRequest  
	implements Serializable {	
	int nRequest;
	int UUID = 0;

	public String params[];											// params passed with request
	public Object data = null;									// holds transaction data

	/**
	 * An empty array is stored as null, so callers of getParams must handle null as well as a
	 * filled array; a null argument throws on the length check.
	 */
	public void setParams (String in_params[]) {
		if (in_params.length > 0) {
			params = null;
			params = in_params;
			} 
		else {
			params = null;
			}
		}	
	public String[] getParams () {
		return params;
		}	


	public Object getData () {
		return data;
		}

	public void setData (Object obj) {
		data = obj;
		}

	public String toString () {
		return "ClientNetRequest";
		}
	public int getRequest (){
		return nRequest;
		}

	public void setRequest (int req) {
		nRequest = req;
		}

	public int getUUID () {
		return UUID;
		}

	public void setUUID (int uuid) {
		UUID = uuid;
		}
	}
