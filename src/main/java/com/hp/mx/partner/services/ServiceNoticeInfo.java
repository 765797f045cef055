package com.hp.mx.partner.services;

/**
 * The service provider data kept for one notice (one row of the ServiceNotices table): the
 * provider, the service event status, the service ID, the sequence number and the event URL.
 * The caller sets NoticeID; {@link Service#getServiceNoticeInfo(ServiceNoticeInfo)} fills in the
 * rest. Until then the numbers are 0 and the strings empty.
 */
public class ServiceNoticeInfo
{
    /** The notice the data belongs to. */
    public int NoticeID;

    /** The service provider that handled the notice. */
    public int ProviderID;

    /** The status of the service event. */
    public int ServiceStatus;

    /** The ID the provider gave the service event. */
    public String ServiceID = "";

    /** The sequence number of the service event. */
    public String SequenceNumber = "";

    /** The URL of the service event at the provider. */
    public String ServiceURL = "";

    /**
     * Constructor.
     *
     * @param noticeId the notice whose service data is wanted
     */
    public ServiceNoticeInfo(int noticeId)
    {
        // Only the notice is set here. The provider fields keep 0 and "" until
        // SetServiceNoticeInfo is called.
        NoticeID = noticeId;
    }

    /**
     * Sets the service data read for the notice.
     *
     * @param providerId the service provider
     * @param serviceStatus the status of the service event
     * @param serviceId the ID the provider gave the service event
     * @param sequenceNumber the sequence number of the service event
     * @param serviceUrl the URL of the service event
     */
    public void SetServiceNoticeInfo(int providerId, int serviceStatus, String serviceId,
                                     String sequenceNumber, String serviceUrl)
    {
        // Each call overwrites all five provider fields, with the arguments exactly as given.
        // NoticeID keeps the value the constructor set. A null serviceId replaces the "" default,
        // so readers must allow null.
        ProviderID = providerId;
        ServiceStatus = serviceStatus;
        ServiceID = serviceId;
        SequenceNumber = sequenceNumber;
        ServiceURL = serviceUrl;
    }
}
