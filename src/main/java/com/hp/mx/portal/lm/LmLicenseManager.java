/*
 * Builds a per-product license summary from the certificate rows that lmBean supplies, and records
 * which product the user picked from it. refreshLicenseManager reads every certificate row and
 * drops registration, hidden and undecodable keys. It merges the rest into one ViewRow per
 * product-code/version pair, then fills both productTable and a Swing table model, each led by an
 * "add new product" row. getLMProductID later reads productTable by row index, so a refresh must
 * come first, and setLmBean must be called before any method that uses lm.
 */
package com.hp.mx.portal.lm;

import com.hp.mx.utilities.DebugSubsystem;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class LmLicenseManager {

    /**
     * Stays null until setLmBean is called; every method that builds or decodes data calls through
     * it.
     */
    private lmBean lm = null;


      public void setLmBean(lmBean l) {
          lm = l;
      }

      public lmBean getLmBean() {
          return lm;
      }

/**
 * Static, so every LmLicenseManager instance logs through this one subsystem.
 */
public static DebugSubsystem LmLMdebugSubsystem = new DebugSubsystem(lmBean.class, "LmLicenseManager");

 /**
  * ViewRow entries rebuilt by each non-empty refresh: index 0 is the placeholder row with product
  * code "0", and the rest are the aggregated products.
  */
 public Vector  productTable = new Vector();

 /**
  * One entry per table-model row: newProduct for the placeholder row, otherwise the isILO result
  * for that row's product code.
  */
 public    int[] pCodeArray    = null;
 /**
  * One entry per table-model row: 3 for the placeholder row, otherwise lm's management code for
  * that row's product code.
  */
 public    int[] pKDispArray   = null;

    /**
     * isILO returns yesILO (0) or notILO (1); newProduct (9) marks the placeholder row in
     * pCodeArray.
     */
    public static int yesILO   = 0;
    public static int notILO   = 1;
    public static int newProduct   = 9;

    /**
     * Exact, untrimmed string match against five product codes: "24" gives yesILO (0), while " 24"
     * or "19" give notILO (1); a null argument throws NullPointerException.
     */
    public int isILO( String succCode  ) {
       int rtn = 1;

       if(  succCode.equals( "1" )   ||
            succCode.equals( "900" ) ||
            succCode.equals( "24" )  ||
            succCode.equals( "29" )  ||
            succCode.equals( "30" )   ) {
          rtn = yesILO;
       }
       else rtn = notILO;
       return rtn;
    }

    public Vector keyList      = new Vector();

  public Vector productList   = new Vector(); //hold productname product code version
  public Vector statusList = new Vector(); //hold product expiry status

  /**
   * Selection state, overwritten as a whole by getLMProductID and read back through the getters
   * below.
   */
  private String pCodeSelected = "0";
  private String vCodeSelected = "0";
  private String pNameSelected = "";
  private String pVersionSelected = "1";
  /* pDisp values
   * 0-  hide
   * 1-  grey
   * 2-  display read only
   * 3-  display modify
   */
  private String pDisp = Integer.toString( 3 );
  /**
   * Per-selection settings, each set back to "1" whenever a new row is selected.
   */
  private String rSeats = "1";
  private String pAccept = "1";
  private String pLock = "1";

    /**
     * Copies the codes, name and version of productTable row selectedRowID into the selection
     * state; Vector.get throws for an index outside the table. Row 0, the placeholder with code
     * "0", gets pDisp "0" (hide) without asking lm; any other row takes lm.getProductMgmtCode of
     * its product code.
     */
    public void getLMProductID(int selectedRowID)
    {
        ViewRow view = (ViewRow) productTable.get( selectedRowID );
        pCodeSelected   = view.productPCode;
        vCodeSelected   = view.productVCode;
        pNameSelected = view.productName;
        pVersionSelected = view.productVersion;
        if( pCodeSelected.equals( "0" ) ) {
            pDisp = "0";
        } else {
           pDisp = Integer.toString( lm.getProductMgmtCode( pCodeSelected ) );
        }
        // Cleared here so seat, accept and lock values chosen for an earlier product do not carry
        // over to the new one.
        rSeats         = "1";
        pLock          = "1";
        pAccept        = "1";
        LmLMdebugSubsystem.fine("lmLM getLMProductID: ID= " + pCodeSelected );
    }

    public String getPCode()
    { return pCodeSelected; }

      public String getVCode()
    { return vCodeSelected; }

      public String getProductName()
      { return pNameSelected; }

      public String getProductVersion()
      { return pVersionSelected; }

  public void setPDisp( String p)
  { pDisp = p; }

  public String getPDisp()
  { return pDisp; }

  public void setRSeats( String p)
  { rSeats = p; }

  public String getRSeats()
  { return rSeats; }

  public void setPAccept( String p )
  { pAccept = p; }

  public String getPAccept()
  { return pAccept; }

  public void setPLock( String p )
  { pLock = p; }

  public String getPLock()
  { return pLock; }

   public int pCount = 0;

  public void setPCount(int p)
  {
    pCount = p;
  }

  public int getPCount()
  {
    return pCount;
  }

  public Vector keyTableRows = new Vector();

  /**
   * One aggregated line per code/version pair: systemsLicensed counts unexpired certificates with
   * positive seat use, seatsused sums their seats, and licensePermit sums seatMax across distinct
   * keys, with 0 meaning no limit. As a non-static inner class it needs an enclosing
   * LmLicenseManager.
   */
  public class ViewRow {
    public String productName = " ";
    public String productVersion = " ";
    public String productPCode = " ";
    public String productVCode = " ";
    public int systemsLicensed = 0;
    public int seatsused = 0;
    public int licensePermit = 0;
 }

  /**
   * Picks a label for a key after lm.decodeKey fills a fresh LmFullKey, where 0 means decoded. It
   * uses feature bits 1 and 2 of the decoded featuremask and the license type code, and a key that
   * cannot be decoded is labelled purchased.
   */
  public String getKeySource( String currentKey )
  {
      LmFullKey  keydetail = new LmFullKey();

      String keysource = "";
      keydetail.licenseKey = currentKey;
      if ( 0 == lm.decodeKey( keydetail ) ) {
          /* key is valid */
          if( lm.getFeature( keydetail.featuremask, 1 ).equalsIgnoreCase( "0" )  ) {
              // Bit 1 is "0" here; when bit 2 is also "1" the result is the free-trial text for
              // every license type.
              if( lm.getFeature( keydetail.featuremask, 2 ).equalsIgnoreCase( "1" )  ) {
                  if(    !keydetail.licenseTypeCode.equalsIgnoreCase( "5" )
                      && !keydetail.licenseTypeCode.equalsIgnoreCase( "1" )
                      && !keydetail.licenseTypeCode.equalsIgnoreCase( "8" ) ) {
                      keysource = lm.getResString( "MSG_FREE_TRIAL", "_Free trial" );
                  }
                  else {
                          if( lm.getFeature( keydetail.featuremask, 2 ).equalsIgnoreCase( "1" ) ) keysource = lm.getResString( "MSG_FREE_TRIAL", "_Free trial" );
                          else keysource = lm.decodePName( keydetail.productCode3 );
                  }
              }
              else {
                  // Bit 2 is not "1": license types 5, 1 and 8 count as purchased and any other
                  // type as a free trial.
                  if(    keydetail.licenseTypeCode.equalsIgnoreCase( "5" )
                      || keydetail.licenseTypeCode.equalsIgnoreCase( "1" )
                      || keydetail.licenseTypeCode.equalsIgnoreCase( "8" ) ) {
                          keysource =  lm.getResString( "MSG_PURCHASED", "_Purchased" );
                  }
                  else {
                          keysource =  lm.getResString( "MSG_FREE_TRIAL", "_Free trial" );
                  }
              }
          }
          else {
              // Bit 1 is not "0": the label is the product name carried in the key, falling back
              // to a name decoded from productCode3 when that is null or empty.
              String sPname = keydetail.productName3;    //look for name in key
              if( null == sPname || 0 == sPname.length() ) sPname = lm.decodePName( keydetail.productCode3 );
              keysource = sPname;
          }
      }
      else {
          /* key could not be decoded */
          keysource = lm.getResString( "MSG_PURCHASED", "_Purchased" );
      }
      return keysource;
  }

  /**
   * Rebuilds the column headers as product name, systems licensed and license count; zeroing both
   * counts first means repeated calls never stack duplicate columns or leave stale rows.
   */
  public void getLicenseManagerColumnNames( DefaultTableModel columnModel )
  {
      LmLMdebugSubsystem.enter("LmLM getLicenseManagerColumnNames");
      columnModel.setColumnCount(0);
      columnModel.setRowCount(0);
      // Create columns names
      columnModel.addColumn( lm.getResString("HEADER_LABEL_PRODUCT_NAME",
                                             "_Product" ));
      columnModel.addColumn( lm.getResString("HEADER_LABEL_PRODUCT_LICENSED_SYSTEMS",
                                             "_Licenses Used" ));
      columnModel.addColumn( lm.getResString("HEADER_LABEL_PRODUCT_LICENSES",
                                             "_Licenses (Select 'Manage Licenses' for detail)" ));
  }

  /**
   * Only license types 4, 8, 2 and 3 can be judged expired; every other type returns false at
   * once.
   */
  public boolean testExpired( LmCertRow  vu ) {
      LmLMdebugSubsystem.enter("LmLM testExpired");

      if(   vu.licenseTypeCode.equalsIgnoreCase( "4" )
         || vu.licenseTypeCode.equalsIgnoreCase( "8" )
         || vu.licenseTypeCode.equalsIgnoreCase( "2" )
         || vu.licenseTypeCode.equalsIgnoreCase( "3" ) ) {

             // A failed parse of daysMax or seatsUsed zeroes rtr and daysusedmax and leaves rtru
             // at 0, so a row with unparsable numbers is treated as unused; daysMax is parsed
             // untrimmed while seatsUsed is trimmed.
             int rtr = 0, rtru = 0, daysusedmax = 0;
             try {
                 rtr = Integer.parseInt(  vu.daysMax );
                 daysusedmax = lm.SIMdatedif( vu );
                 rtru  = Integer.parseInt( vu.seatsUsed.trim() );
             }
             catch (NumberFormatException e) {
                 rtr = 0;
                 daysusedmax = 0;
                 LmLMdebugSubsystem.fine("LmLM processRecords: rtr, rtru, non-integer");
             }
             // With seats in use, the license is expired when the day count from lm.SIMdatedif
             // exceeds daysMax or is negative. For example, type "2" with daysMax "60", 75 days
             // and seatsUsed "1" returns true.
             if( rtru > 0 ) {
                 if( daysusedmax > rtr ) {
                     if( vu.licenseTypeCode.equalsIgnoreCase( "8" ) ) {
                         return true;
                     } else return true;
                 } else {
                     if( 0 > daysusedmax )  return true;
                 }
             } else {
                 // With no seats in use, only type "3" is still checked against the day limit;
                 // type "2" with 75 days of 60 and seatsUsed "0" returns false.
                 if( vu.licenseTypeCode.equalsIgnoreCase( "3" ) ) {
                     if( daysusedmax > rtr ) return true;
                     if( 0 > daysusedmax )  return true;
                 }
             }
      }
      return false;
  }

  /**
   * Rebuilds productTable, pCodeArray, pKDispArray and the given model from lm's current
   * certificate rows.
   */
  public void refreshLicenseManager( DefaultTableModel dtm ) {

      LmLMdebugSubsystem.enter( "LmLM refreshLicenseManager" );

      // A failed key-table rebuild is only logged, so the rows read below may predate it.
      if( false == lm.updateKeyListTable() ) {
          LmLMdebugSubsystem.finest("lm updateKeyListTable: Failed to build new key table."  );
      }

      // Clean up the model in case it has old values.
      dtm.setRowCount( 0 );
      dtm.fireTableDataChanged();

      LmCertRow cert = new LmCertRow();
      List keysList = new Vector();

      keysList = lm.readCertListRow( cert, 0);

      // When there are no rows, the model stays empty and pCount becomes 0, while productTable and
      // both arrays keep whatever the previous refresh left.
      if( null == keysList || 0 == keysList.size() ) {
          setPCount(0);
          return;
      }
      LmLMdebugSubsystem.finest( "LmLM refreshLicenseManager: record count=" + keysList.size() );

        int i = 0;
        String hashKey = "";
        // table maps "pcode|vcode" to its ViewRow; table2 records "licenseKey|pcode|vcode" so each
        // key adds to a product's permit count only once.
        Hashtable table  =  new Hashtable( 200 );
        String hashKey2 = "";
        Hashtable table2 =  new Hashtable( 200 );
        ListIterator li = keysList.listIterator();
        // Reused on every pass; for the five built-in codes the || test below is true before
        // decodeKey is reached, so those rows are accepted without decoding.
        LmFullKey keydecode         = new LmFullKey();
        int featuremask    = 0;
        String hide        = "";
        ViewRow  view = null;

        while( li.hasNext() )  {
            LmCertRow certrow = ( LmCertRow ) li.next();

            // Registration rows (code "19") are dropped before any decoding or counting.
            if( certrow.productCode.equals( "19" ) ) {   // HP SIM REGISTRATION
                LmLMdebugSubsystem.fine("LmLM refreshLicenseManager: HP SIM REGISTRATION key discarded");
                continue;
            }

            keydecode.licenseKey = certrow.licenseKey;

            if( certrow.productCode.equals( "900" ) || certrow.productCode.equals( "1" ) ||
                certrow.productCode.equals( "24" )  || certrow.productCode.equals( "29" ) ||
                certrow.productCode.equals( "30" )  || ( 0 == lm.decodeKey( keydecode ) ) ) {
                /* key is valid */

                 hide = lm.getFeature( keydecode.featuremask, 0 );

                 // Feature bit 0 set to "1" marks a key that must not appear in the summary.
                 if( hide.equalsIgnoreCase( "1" ) ) {
                      LmLMdebugSubsystem.fine("LmLM refreshLicenseManager: keys with hide property discarded");
                      continue;
                 }

                      // Codes "900" and "1" are both rewritten to code 1 version 1, so both fall
                      // under key "1|1" and merge into one row.
                      if( certrow.productCode.equals("900") || certrow.productCode.equals("1") ) {
                          certrow.productCode    = "1";            /* change the pcode for ilo */
                          certrow.productVcode   = "1";
                      }
                                 //----------table and control values code begin
                      hashKey = certrow.productCode.trim() + "|" + certrow.productVcode.trim();
                      // Adding the license key lets a product count several different keys while
                      // ignoring repeats of the same key.
                      hashKey2 = certrow.licenseKey.trim() + "|" + hashKey;
                      int permit = 0;

                      int k = 0;
                      if( table.containsKey( hashKey ) ) {
                          view = ( ViewRow ) table.get( hashKey );

                          try {

                              // Only unexpired certificates with a positive seat count add a
                              // system and their seats: seatsUsed "2" on an unexpired row adds 1
                              // to systemsLicensed and 2 to seatsused.
                              if( false == testExpired(certrow) ) {
                                  k = Integer.parseInt( certrow.seatsUsed );
                                  if( k > 0 ) {
                                        view.systemsLicensed = view.systemsLicensed + 1;
                                        view.seatsused = view.seatsused + k;
                                  }
                              }
                              permit = Integer.parseInt( certrow.seatMax );
                          }
                          catch ( NumberFormatException e ) {
                              LmLMdebugSubsystem.fine("LmLM refreshLicenseManager: invalid seats used" );
                              // A bad number skips the rest of this row, including the permit
                              // update and updateDeviceLicenseInfo, but seat counts already added
                              // to the shared view stay.
                              continue;
                          }
                        // count each license key only once per product
                        if( !table2.containsKey( hashKey2 ) ) {
                           // A zero permit means unlimited and sticks: once licensePermit is 0,
                           // later permits are not added, so seatMax 5, 0, 3 yields 5, then 0,
                           // then 0, while 5 then 3 yields 8.
                           if( 0 == permit )  view.licensePermit = 0;
                           else
                            if( 0 != view.licensePermit ) view.licensePermit = view.licensePermit + permit;
                          table.remove( hashKey );
                          table.put( hashKey, view );
                          table2.put( hashKey2, hashKey2 );
                       }
                    }
                    else {
                        // The first certificate seen for a pair supplies the row's name and
                        // version.
                        view = new ViewRow();
                        view.productPCode = certrow.productCode;
                        view.productVCode = certrow.productVcode;
                        view.productName = certrow.productName;
                        view.productVersion = certrow.productVersion;
                        view.licensePermit  = 0;
                        view.systemsLicensed  = 0;
                        view.seatsused  = 0;
                        k = 0;
                        try {
                            if( false == testExpired(certrow) ) {
                                k = Integer.parseInt( certrow.seatsUsed );
                                if( k > 0 ) {
                                      view.systemsLicensed =  view.systemsLicensed + 1;
                                      view.seatsused = view.seatsused + k;
                                }
                            }

                             view.licensePermit = Integer.parseInt( certrow.seatMax );
                        }
                        catch ( NumberFormatException e ) {
                              LmLMdebugSubsystem.fine("LmLM refreshLicenseManager: invalid seatsUsed,Paid " );
                              // A bad number here keeps the new view out of the table, so a later
                              // row for the same pair starts a fresh one.
                              continue;
                        }
                        table.put( hashKey, view );
                        table2.put( hashKey2, hashKey2 );
                    }
                 //----------table and control values code end

                 if( !certrow.productCode.equals( "900" ) && !certrow.productCode.equals( "1" ) &&
                     !certrow.productCode.equals( "24" )  &&
                     !certrow.productCode.equals( "29" )  &&
                     !certrow.productCode.equals( "30" )  ) {

                     // Only products outside the five built-in codes have their device license
                     // information updated.
                     lm.updateDeviceLicenseInfo(certrow);
                 }
            }
            else
                LmLMdebugSubsystem.fine("LmLM refreshLicenseManager: invalid key " +
                              keydecode.licenseKey );
        }

        // Both loops enumerate the same unchanged Hashtable, so productTable index n and model row
        // n describe the same product.
        Enumeration e = table.elements();
        productTable.clear();
        // The placeholder row uses code "0", which getLMProductID turns into pDisp "0".
        ViewRow newvu = new ViewRow();
        newvu.productPCode = "0";
        newvu.productVCode = "0";
        newvu.productName = lm.getResString("TXT_NO_PRODUCTS", "_Add New Product");
        newvu.productVersion = "0";
        newvu.licensePermit = 0;
        newvu.systemsLicensed = 0;
        newvu.seatsused = 0;
        productTable.add( newvu );

        while( e.hasMoreElements() ) {
             ViewRow vu = new ViewRow();
             vu = ( ViewRow ) e.nextElement();
             productTable.add( vu );
        }

       e = table.elements();
       Vector npRowData = new Vector();
       npRowData.add( lm.getResString("TXT_NO_PRODUCTS", "_Add New Product") );
       npRowData.add( "" );
       npRowData.add( "" );
       // The model's own placeholder row, left blank in its count columns, keeps model row 0 lined
       // up with productTable index 0.
       dtm.addRow( npRowData );

       // productTable.size() already counts the placeholder, so these arrays have one slot more
       // than there are model rows.
       pCodeArray    = new int[ productTable.size()+1 ];
       pKDispArray   = new int[ productTable.size()+1 ];
       int i1=0;
       // Slot 0 marks the placeholder as a new product with display code 3, display modify.
       pCodeArray[i1]    = newProduct;
       pKDispArray[i1++]   = 3;

       while( e.hasMoreElements() ) {

            ViewRow vu = new ViewRow();
            vu = ( ViewRow ) e.nextElement();

            Vector rowData = new Vector();
            rowData.add( vu.productName );
            rowData.add( Integer.toString( vu.systemsLicensed ) );
            // A zero permit is shown as the no-system-limit text rather than as "0".
            if( 0 == vu.licensePermit ) rowData.add(lm.getResString("TXT_NO_SYSTEM_LIMIT","_No system limit" ) );
            else rowData.add( Integer.toString( vu.licensePermit ) );
            rowData.add( vu.productPCode );
            dtm.addRow( rowData );

            // Codes "900" and "1" were rewritten to "1" above, so they report yesILO here.
            pCodeArray[i1]    = isILO( vu.productPCode );
            pKDispArray[i1++]   = lm.getProductMgmtCode( vu.productPCode );
       }
  }

}
