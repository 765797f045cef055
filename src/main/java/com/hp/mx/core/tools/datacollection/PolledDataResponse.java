package com.hp.mx.core.tools.datacollection;

/**
 * This class represents a response message got back from the polled items
 * for a node
 */

public class PolledDataResponse
{
  private DCPolledItems thePolledItem;
  private String indexStr;

  private String origRespStr;
  private String parsedString;
  /**
   * Stays null until setCategory is called; callers of getCategory must handle null.
   */
  private DCCategories theCategory  = null;

  /**
   * Defaults to 0 until set by the caller.
   */
  private int protocolType = 0;

  public PolledDataResponse(String responseString, String parsedString, String index,
      DCPolledItems polledItem)
  {
    this.thePolledItem = polledItem;
    this.origRespStr = responseString;

    // A null parsed string falls back to the raw response, so getParsedResponseString never
    // returns null unless responseString was null.
    if (parsedString == null)
    {
      this.parsedString = responseString;
    }
    else
    {
      this.parsedString = parsedString;
    }

    // A null or empty index is stored as "0", so getIndexString never returns an empty string.
    if (index == null || index.length() == 0)
    {
      index = "0";
    }

    this.indexStr = index;
    this.thePolledItem = polledItem;
  }

  /**
   * Return the parsed response string of this response.
   * Same as the original response string when no parsed string was given.
   * @return String parsed response string
   */
  public String getParsedResponseString()
  {
    return this.parsedString;
  }

  /**
   * Set the parsed response string of this polled data response.
   * @param pStr parsed response string to set
   */
  public void setParsedResponseString(String pStr)
  {
    this.parsedString = pStr;
  }

  /**
   * Read the protocol type of this polled data response.
   * @return protocol type
   */
  public int getProtocolType()
  {
    return this.protocolType;
  }

  /**
   * Set the protocol type of this polled data response.
   * @param pType protocol type
   */
  public void setProtocolType(int pType)
  {
    this.protocolType = pType;
  }

  public String getOrigResponseString()
  {
    return this.origRespStr;
  }

  public String getIndexString()
  {
    return this.indexStr;
  }

  public DCPolledItems getPolledItem()
  {
    return this.thePolledItem;
  }

  public void setCategory(DCCategories category)
  {
    this.theCategory = category;
  }

  public DCCategories getCategory()
  {
    return this.theCategory;
  }
}
