/*
 * Carries the status of one service notice as an automation event: system and event identifiers,
 * event time and URL, notice and service IDs, service and database status, provider details and a
 * sequence number. Most members only store and return their field. The two provider-ID lookups do
 * not read the providerID field; they query the database through Service.getProviderID.
 */
package com.hp.mx.partner.services;

import com.hp.mx.core.automation.AutomationEvent;

public class ServStatusObject extends AutomationEvent {

	private String SystemName="";
	/**
	 * Package-private with no setter in this class, so only code in the same package can assign
	 * it; getEventId and getXEEventID both return it.
	 */
	int XEeventId;
	private String EventID="";
	private String EventDateTime;
	private String EventURL="";
	private String ServiceID;
	private int NoticeID;
	private int ServiceStatus;
	private int ServiceDBStatus;
	private  String ServiceEnable="";
    private String ProviderName="";
    private String ProviderURL="";
    private int providerID;
    private long seqNum;




	public ServStatusObject(Object source) {
		super(source);

	}

	/**
	 * Reports the int XEeventId to the AutomationEvent side, not the String EventID field.
	 */
	@Override
	public int getEventId(){
		return this.XEeventId;
	}

	public int getServiceDBStatus(){
			 return ServiceDBStatus;
	}

	public void setServiceDBStatus(int nStatus){
			  ServiceDBStatus = nStatus;
	}

	public String getProviderName(){
			 return ProviderName;
	}

	public void setProviderName(String Str){
			  ProviderName= Str;
	}

	public String getProviderURL(){
			 return ProviderURL;
	}

	public void setProviderURL(String Str){
			  ProviderURL= Str;
	}


	public String getServiceEnable(){
			 return ServiceEnable;
	}

	public void setServiceEnable(String Str){
			  ServiceEnable= Str;
	}

	public String getEventDateTime(){
		 return EventDateTime;
	}

	public void setEventDateTime(String str){
		  EventDateTime= str;
	}

	public String getSystemName(){
		 return SystemName;
	}

	public void setSystemName(String str){
		  SystemName= str;
	}

	public String getEventID(){
		 return EventID;
	}

	public void setEventID(String str){
		  EventID= str;
	}

	public int getNoticeID(){
		 return NoticeID;
	}

	public void setNoticeID(int nID){
			  NoticeID= nID;
		}

	public String getServiceID(){
		 return ServiceID;
	}

	public void setServiceID(String nID){
			  ServiceID= nID;
	}

	public int getServiceStatus(){
		 return ServiceStatus;
	}

	public void setServiceStatus(int nStatus){
		  ServiceStatus= nStatus;
	}

	public String getEventURL(){
		 return EventURL;
	}

	public void setEventURL(String str){
		  EventURL= str;
	}

    /**
     * Resolves the provider by name through Service.getProviderID and returns the result as
     * decimal text. For example, an ID of 7 gives "7", and an unknown name or a failed lookup
     * gives "0".
     */
    public String getProviderID(String Str)
	{
		int id;


		id= Service.getProviderID(Str);

		Integer nID = new Integer(id);

		Str=nID.toString();


		return Str;

	}

     /**
      * Same lookup as getProviderID(String) but returns the int unchanged, so 0 means not found or
      * the lookup failed.
      */
     public int getnProviderID(String Str) {
				int nRet=0;

				nRet= Service.getProviderID(Str);

				return nRet;
	}

    public long getSeqNumber()
    {
        return this.seqNum;
    }
    public void setSeqNumber(long nSeq)
    {
        this.seqNum=nSeq;
    }
    public int getXEEventID()
    {
        return XEeventId;
    }




}
