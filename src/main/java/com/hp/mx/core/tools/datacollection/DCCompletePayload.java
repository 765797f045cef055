package com.hp.mx.core.tools.datacollection;

import com.hp.mx.core.objectmodel.MxGUID;

import java.io.Serializable;

/**
 * Payload describing a completed data collection operation
 *
 */
public class DCCompletePayload implements Serializable {

   /**
    * Identifies the completed data collection operation.
    */
   private MxGUID guid;
   private String jobID;
   
   /**
    * Fixed so serialized payloads stay compatible while the fields are unchanged.
    */
   static final long serialVersionUID = 1L;

   /**
    * constructor
    *
    */
   public DCCompletePayload() {
      
   }
   /**
    * constructor
    *
    * @param guid
    * @param jobID
    */
   public DCCompletePayload(MxGUID guid, String jobID) {
      this.setGUID(guid);
      this.setJobID(jobID);
   }

   /**
    * set unique GUID
    *
    * @param guid
    */
   public void setGUID(MxGUID guid) {
      this.guid = guid;
   }
   
   /**
    * set task/user specified job id
    * 
    * @param jobID
    */
   public void setJobID(String jobID) {
      this.jobID = jobID;
   }

   /**
    * get guid of operation that is complete
    * 
    * @return MxGUID
    * 
    */
   public MxGUID getGUID() {
      return guid;
   }

   /** 
    * Get client specified job id
    *
    * @return  String containing job id
    */
   public String getJobID() {
      return this.jobID;
   }
   
}
