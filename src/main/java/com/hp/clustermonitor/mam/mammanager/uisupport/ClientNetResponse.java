/*
 * Carries one server reply back to a UI client: a response type, the request type it answers, an
 * error code and text, a payload object and an id. UINetSupport.eventOccurred reads the response
 * type and id to decide whether to forward the reply to its application.
 */
package com.hp.clustermonitor.mam.mammanager.uisupport;

import java.io.Serializable;

/** Class to represent a message from an MAM Server to an MAM UI Client
*/
public class ClientNetResponse  
	implements Serializable {	
	int ResponseType = 0;
	int RequestType = 0;
	/**
	 * A new response starts with error code 100 unless the sender sets another.
	 */
	int errorCode = 100;
	String errorString = null;
	Object data = null;
	int UUID = 0;

	public int getResponseType () {
		return ResponseType;
		}

	public void setResponseType (int restype) {
		ResponseType = restype;
		}

	public int getRequestType () {
		return RequestType;
		}

	public void setRequestType (int type) {
		RequestType = type;
		}

	public int getErrorCode () {
		return errorCode;
		}

	public void setErrorCode (int code) {
		errorCode = code;
		}

	public String getErrorString () {
		return errorString;
		}

	public void setErrorString (String s) {
		errorString = s;
		}

	public Object getData () {
		return data;
		}

	public void setData (Object obj) {
		data = obj;
		}

	public int getUUID () {
		return UUID;
		}

	public void setUUID (int id) {
		UUID = id;
		}

	public String toString () {
		return "ClientNetResponse";
		}

	public Object clone () {

		// Builds a fresh instance through the setters instead of super.clone; the payload and
		// error string are shared references, not copies.
		ClientNetResponse cnr = new ClientNetResponse ();

		cnr.setData (this.data);
		cnr.setErrorString (this.errorString);
		cnr.setErrorCode (this.errorCode);
		cnr.setRequestType (this.RequestType);
		cnr.setResponseType (this.ResponseType);
		cnr.setUUID (this.UUID);

		return cnr;
	}
}
