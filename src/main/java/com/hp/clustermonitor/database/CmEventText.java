package com.hp.clustermonitor.database;

import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

  /**
   * cmEventText table representation.
   */

  public class CmEventText implements CMTable, Serializable, Cloneable {

    /** The name CmDB is used as a tag to determine if CmDB logging is needed */
    public static DebugSubsystem dbg = DebugOutput.getDebugSubsystem("CmDB");

    /** Key Column NoticeId member variable */
    Integer NoticeId = null;
    /** Key Column TextIndex member variable */
    Integer TextIndex = null;
    /** PropertyLabel member variable */
    String  PropertyLabel = " ";
    /** NumOfParams member variable */
    Integer NumOfParams = null;
    /** Param1 member variable */
    String  Param1 = " ";
    /** Param2 member variable */
    String  Param2 = " ";
    /** Param3 member variable */
    String  Param3 = " ";
    /** Param4 member variable */
    String  Param4 = " ";
    /** Param5 member variable */
    String  Param5 = " ";


    /** NoticeId previous value. */
    Integer NoticeIdPrev = null;
    /** TextIndex previous value. */
    Integer TextIndexPrev = null;
    /** PropertyLabel previous value. */
    String  PropertyLabelPrev = null;
    /** NumOfParams previous value. */
    Integer NumOfParamsPrev = null;
    /** Param1 previous value. */
    String  Param1Prev = null;
    /** Param2 previous value. */
    String  Param2Prev = null;
    /** Param3 previous value. */
    String  Param3Prev = null;
    /** Param4 previous value. */
    String  Param4Prev = null;
    /** Param5 previous value. */
    String  Param5Prev = null;


    /**
     * Simple no-columns constructor
     */
    public CmEventText() {}

    /**
     * Constructor with values of the columns
     *
     * @param   iNoticeId       primary key value
     * @param   iTextIndex      primary key value
     * @param   sPropertyLabel
     * @param   iNumOfParams
     * @param   sParam1
     * @param   sParam2
     * @param   sParam3
     * @param   sParam4
     * @param   sParam5
     */
    public CmEventText(int iNoticeId, int iTextIndex, String sPropertyLabel,
                         int iNumOfParams, String sParam1, String sParam2, String sParam3,
                         String sParam4, String sParam5) {
      // Each value goes through its setter. Fields that start null get no previous value. A string
      // that differs from the initial " " records " " in its Prev field.
      setNoticeId(iNoticeId);
      setTextIndex(iTextIndex);
      setPropertyLabel(sPropertyLabel);
      setNumOfParams(iNumOfParams);
      setParam1(sParam1);
      setParam2(sParam2);
      setParam3(sParam3);
      setParam4(sParam4);
      setParam5(sParam5);
    }

    /**
     * Constructor reading the current row of a result set.
     *
     * @param   rSet associated result set to use for retrieving from
     * @exception   java.sql.SQLException   when access fails
     *
     */
    protected CmEventText(ResultSet rSet)
      throws java.sql.SQLException
    {
      // getInt yields 0 for SQL NULL. The string setters map null to " ", so an instance built
      // from a row never holds null strings.
      setNoticeId(rSet.getInt("NoticeId"));
      setTextIndex(rSet.getInt("TextIndex"));
      setPropertyLabel(rSet.getString("PropertyLabel"));
      setNumOfParams(rSet.getInt("NumOfParams"));
      setParam1(rSet.getString("Param1"));
      setParam2(rSet.getString("Param2"));
      setParam3(rSet.getString("Param3"));
      setParam4(rSet.getString("Param4"));
      setParam5(rSet.getString("Param5"));
    }


/**
 * Method getAttributesWithKeys loads the attributes of the row with the given keys
 *
 * @param  nID  NoticeId key value
 * @param  tIx  TextIndex key value
 */
public void getAttributesWithKeys(int nID, int tIx) throws SQLException{

 Connection con = null;
 try {
   if (DebugOutput.debugEnabled)
   DebugOutput.log(dbg, 10, "cmEventText.getCommentsOfID(int)");

   // Any failure, including a failure to get the connection, reaches the caller as an SQLException.
   // The connection is released in the finally block on every path.
   con = DatabaseManager.getDefaultDatabase().getConnection("clustermonitor.database.cmEventText:151");
   getAttributesWithKeys(con, nID, tIx);
 }
 catch(Throwable e) {
   if (e instanceof SQLException)
     throw (SQLException) e;
   throw new SQLException(e.toString());
 }
 finally {
 DatabaseManager.getDefaultDatabase().releaseConnection(con);
 }
}

public void getAttributesWithKeys(Connection con, int nID, int tIx) throws SQLException {

 String queryRequest;
 StringBuffer sb;
 String val = null;
 Statement queryStmt = null;
 ResultSet rs = null;

 try {
   if (DebugOutput.debugEnabled)
     DebugOutput.log(dbg, 10, "cmEventText.getCommentsOfID(Connection, int)");

   // The keys go through the setters before the query is built. The query reads NoticeId and
   // TextIndex from the fields, and a key that differs from the loaded one is recorded in its Prev
   // field.
   setNoticeId(nID);
   setTextIndex(tIx);
   queryStmt = con.createStatement();
   queryRequest = "SELECT * from cmEventText WHERE NoticeId = " + NoticeId + " and TextIndex = " + TextIndex;
   rs = queryStmt.executeQuery(queryRequest);
   // If no row matches, every non-key attribute keeps its earlier value. If several rows match,
   // the last row read wins.
   while (rs.next()) {
     sb = new StringBuffer(rs.getString("PropertyLabel"));
     setPropertyLabel((sb.toString().trim()));
     // JDBC getInt returns 0 for an SQL NULL, so a missing count arrives here as 0, not null.
     setNumOfParams(new Integer(rs.getInt("NumOfParams")));
     val = rs.getString("Param1");
     if (null == val){
       setParam1(" ");
     } else {
       setParam1(val.trim());
     }
     val = rs.getString("Param2");
     if (null == val){
       setParam2(" ");
     } else {
       setParam2(val.trim());
     }
     val = rs.getString("Param3");
     if (null == val){
       setParam3(" ");
     } else {
       setParam3(val.trim());
     }
     val = rs.getString("Param4");
     if (null == val){
       setParam4(" ");
     } else {
       setParam4(val.trim());
     }
     val = rs.getString("Param5");
     if (null == val){
       setParam5(" ");
     } else {
       setParam5(val.trim());
     }
   }
   // The result set and statement are closed and nulled on success, so the finally block closes
   // them only on the error path.
   rs.close(); rs = null;
   queryStmt.close(); queryStmt = null;
 } catch (SQLException e) {
   // SQLExceptions from the query are printed and then rethrown to the caller.
   e.printStackTrace();
   throw e;
 } finally {
   try {
     if (rs != null)
       rs.close();
     if (queryStmt != null)
       queryStmt.close();
   } catch (java.sql.SQLException e2) {
     // A failure while closing also reaches the caller as an SQLException.
     throw e2;
   }
 }
}

    /**
     * Static method retrieves all entries for the given NoticeId
     */
    public static Vector getAllForId(int nID)
      throws java.sql.SQLException
    {

      Vector  problemList = new Vector();
      Connection con = null;
      try {
        if (DebugOutput.debugEnabled)
          DebugOutput.log(dbg, 10, "cmEventText.getAllForId("+nID+")");

        // get a connection to the default database
        con = DatabaseManager.getDefaultDatabase().getConnection("clustermonitor.database.cmEventText:178");
        problemList = getAllForId(con, nID);
      }
      catch(Throwable e) {
        if (e instanceof SQLException)
          throw (SQLException) e;
        throw new SQLException(e.toString());
      }
      finally {
        DatabaseManager.getDefaultDatabase().releaseConnection(con);
      }

      return problemList;
    }

    /**
     * Static method retrieves all entries for the given NoticeId
     */
    public static Vector getAllForId(java.sql.Connection con, int nID)
      throws java.sql.SQLException
    {
      // On an SQLException from the query this returns null rather than an empty Vector. Callers
      // must handle both cases.
      Vector  problemList = new Vector();
      Statement s = null;
      ResultSet rSet = null;
      try {
        if (DebugOutput.debugEnabled)
          DebugOutput.log(dbg, 10, "cmEventText.getAllForId(Connection, "+nID+")");

        s = con.createStatement();
        rSet = s.executeQuery("select * from cmEventText WHERE NoticeId = " + nID);
        while (rSet.next()) {
          // Each row becomes a new instance through the ResultSet constructor. Its Prev fields
          // stay null, because every field starts either null or as " ".
          problemList.addElement(new CmEventText(rSet));
        }
        // Set to null after closing so that the finally block does not close them a second time.
        rSet.close(); rSet=null;
        s.close(); s=null;
      } catch (SQLException e) {
        if (DebugOutput.debugEnabled)
          DebugOutput.log(dbg, 0,
                          "cmEventText.getAll(Connection): query exception " + e);
        problemList = null;
      } finally {
        try {
          if (rSet!=null)
            rSet.close();
          if (s!=null)
            s.close();
        } catch (java.sql.SQLException e2) {
          throw e2;
        }
      }
      return problemList;
    }

    /**
     * Instance method retrieves all entries from the table
     */
    public Vector getAll()
      throws java.sql.SQLException
    {

      Vector  problemList = new Vector();
      Connection con = null;
      try {
        if (DebugOutput.debugEnabled)
          DebugOutput.log(dbg, 10, "cmEventText.getAll()");

        // get a connection to the default database
        con = DatabaseManager.getDefaultDatabase().getConnection("clustermonitor.database.cmEventText:248");
        problemList = getAll(con);
      }
      catch(Throwable e) {
        if (e instanceof SQLException)
          throw (SQLException) e;
        throw new SQLException(e.toString());
      }
      finally {
        DatabaseManager.getDefaultDatabase().releaseConnection(con);
      }

      return problemList;
    }

    /**
     * Instance method retrieves all entries from the table
     */
    public Vector getAll(java.sql.Connection con)
      throws java.sql.SQLException
    {
      // Returns every row in the table. On an SQLException from the query this returns null.
      Vector  problemList = new Vector();
      Statement s = null;
      ResultSet rSet = null;
      try {
        if (DebugOutput.debugEnabled)
          DebugOutput.log(dbg, 10, "cmEventText.getAll(Connection)");

        s = con.createStatement();
        rSet = s.executeQuery("select * from cmEventText ");
        while (rSet.next()) {
          problemList.addElement(new CmEventText(rSet));
        }
        rSet.close(); rSet=null;
        s.close(); s=null;
      } catch (SQLException e) {
        if (DebugOutput.debugEnabled)
          DebugOutput.log(dbg, 0,
                          "cmEventText.getAll(Connection): query exception " + e);
        problemList = null;
      } finally {
        try {
          if (rSet!=null)
            rSet.close();
          if (s!=null)
            s.close();
        } catch (java.sql.SQLException e2) {
          throw e2;
        }
      }
      return problemList;
    }


    /**
     * Instance method executes processed Data Base update. <p>
     *
     * @exception Exception
     * @exception SQLException
     * @see #update(java.sql.Connection)
     */
    public void update()
      throws java.lang.Exception, java.sql.SQLException
    {
      Connection con = null;
      try {
        if (DebugOutput.debugEnabled)
          DebugOutput.log(dbg, 10, "cmEventText.update()");

        // get a connection to the default database
        con = DatabaseManager.getDefaultDatabase().getConnection("clustermonitor.database.cmEventText:339");
        // clearPreviousValues runs only if update(con) returns normally. After an exception the
        // recorded previous values survive. The connection is released in the finally block either
        // way.
        update(con);
        clearPreviousValues();
      } finally {
        DatabaseManager.getDefaultDatabase().releaseConnection(con);
      }
    }

    /**
     * Instance method for the database update (which is called by update()). <p>
     *
     * Currently does nothing.
     *
     * @param con Database connection to update against
     * @exception Exception
     * @exception SQLException
     * @see #update()
     */
    public void update(java.sql.Connection con)
      throws java.lang.Exception, java.sql.SQLException
    {
    }

    /**
     * Instance method - inserts this new row in table. <p>
     *
     * If the key or unique value already exists,
     *   a SQL exception occurs.
     * @exception SQLException
     * @exception Exception
     * @see #insert(java.sql.Connection)
     *
     */
    public void insert()
      throws java.sql.SQLException, java.lang.Exception
    {
      Connection con = null;
      try {
        if(DebugOutput.debugEnabled)
          DebugOutput.log(dbg, 10, "cmEventText.insert()");

        // get a connection to the default database
        con = DatabaseManager.getDefaultDatabase().getConnection("clustermonitor.database.cmEventText:389");
        // Previous values are cleared only after a successful insert. A failed insert leaves them
        // in place.
        insert(con);
        clearPreviousValues();
      } finally {
        DatabaseManager.getDefaultDatabase().releaseConnection(con);
      }
    }

  /**
   * Insert this instance into the database. <p>
   *
   * @param con Database connection to insert into
   * @exception SQLException
   * @exception Exception
   * @see #insert()
   */

    public void insert(java.sql.Connection con)
      throws java.sql.SQLException, java.lang.Exception
    {
      PreparedStatement p = null;
      try {
        if(DebugOutput.debugEnabled)
          DebugOutput.log(dbg, 10, "cmEventText.insert(con)");

        // Only NoticeId is checked here. The other Integer columns are unboxed below, so TextIndex
        // and NumOfParams must also be set before calling.
        if( null == NoticeId )
          throw new Exception("missing key value");

        Integer tmpVal;
        // The statement gives no column list, so the nine parameters must follow the table's
        // column order: NoticeId, TextIndex, PropertyLabel, NumOfParams, Param1 to Param5.
        String insertStr = "insert into cmEventText VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)";
        p = con.prepareStatement(insertStr);
        tmpVal=NoticeId;        p.setInt(1,tmpVal.intValue());
        tmpVal=TextIndex;       p.setInt(2,tmpVal.intValue());
        p.setString(3,PropertyLabel);
        tmpVal=NumOfParams;     p.setInt(4,tmpVal.intValue());
        // The ParamN fields are written as stored, untrimmed unless a getter has already trimmed
        // them.
        p.setString(5,Param1);
        p.setString(6,Param2);
        p.setString(7,Param3);
        p.setString(8,Param4);
        p.setString(9,Param5);
        p.execute();
        p.clearParameters();
        p.close();
        p  = null;
      } catch (SQLException e) {
        if(DebugOutput.debugEnabled)
          DebugOutput.log(dbg, 0,
                          "cmEventText.insert(con): exception " + e);
        // The SQLException is logged and then rethrown. The finally block still closes the
        // statement when execute failed and p was not yet set to null.
        throw e;
      } finally {
        if (p!=null) {
          p.clearParameters();
          p.close();
        }
      }
    }

    /**
     * Delete the current row from the database. <p>
     *
     * @exception SQLException
     * @exception Exception
     * @see #delete(java.sql.Connection)
     *
     */
    public void delete()
      throws java.lang.Exception, java.sql.SQLException {
      Connection con = null;
      try {
        if (DebugOutput.debugEnabled)
        DebugOutput.log(dbg, 10, "cmEventText.delete()");

        // get a connection to the default database
        con = DatabaseManager.getDefaultDatabase().getConnection("clustermonitor.database.cmEventText:475");
        // Previous values are cleared only after delete(con) returns normally.
        delete(con);
        clearPreviousValues();
      }
      finally {
        DatabaseManager.getDefaultDatabase().releaseConnection(con);
      }
    }

    /**
     * Instance method to actually perform database deletion (is called by delete()). <p>
     *
     * Deletes all rows with this NoticeId.
     *
     * @param con Database connection to delete from
     * @exception SQLException
     * @exception Exception
     * @see #delete()
     */
    public void delete(Connection con)
      throws java.lang.Exception, java.sql.SQLException
    {
      Statement s = null;
      try {
        if(DebugOutput.debugEnabled)
          DebugOutput.log(dbg, 10, "cmEventText.delete(con)");

        // Only NoticeId is needed. TextIndex is not used, so this instance is not the only row
        // affected.
        if( NoticeId == null)
          throw new Exception ("missing key value");

        s = con.createStatement();
        // Removes every text row for this NoticeId, whatever the TextIndex.
        s.execute("delete from cmEventText where NoticeId = " + NoticeId);
      } catch (SQLException e) {
        if(DebugOutput.debugEnabled)
          DebugOutput.log(dbg, 0,
                          "cmEventText.delete(con): exception "+e);
        throw e;
      } finally {
        if (s!=null)
          s.close();
      }
    }

    /** Clear the Columns' previous values.<p>
     *
     * Previous values get automatically set if an attribute is modified.
     */
    public void clearPreviousValues() {
      // Called after a successful insert, update or delete. From then on the current values count
      // as the stored state, and the next setter change starts a new record.
      NoticeIdPrev = null;
      TextIndexPrev = null;
      PropertyLabelPrev = null;
      NumOfParamsPrev = null;
      Param1Prev = null;
      Param2Prev = null;
      Param3Prev = null;
      Param4Prev = null;
      Param5Prev = null;
    }



    /**
     * NoticeId member attribute key getter.
     */
    public Integer getNoticeId() {
      return NoticeId;
    }

    /**
     * NoticeId member attribute key setter. <p>
     *
     * Setter methods are called numerous time <b>during retrieving</b> data from
     * data base. Though only changed data is stored in <i>previous value</i> class
     * attribute.
     *
     * @param noticeid   Integer    Primary Key Value
     */
    public void setNoticeId(Integer noticeid) {
      // A previous value is recorded only when the current key is non-null, no earlier change is
      // pending and the new value differs. Only the first change since the last clear is kept, so
      // NoticeIdPrev still holds the value the row had when it was loaded or last written. Passing
      // null counts as a change, because equals(null) is false.
      if (NoticeId!=null && NoticeIdPrev==null && !(NoticeId.equals(noticeid))) {
        NoticeIdPrev = NoticeId;
      }
          NoticeId = noticeid;
    }

    /**
     * NoticeId member attribute key setter. <p>
     *
     * Setter methods are called numerous time <b>during retrieving</b> data from
     * data base. Though only changed data is stored in <i>previous value</i> class
     * attribute.
     *
     * @param noticeid   int    Primary Key Value
     */
    public void setNoticeId(int noticeid) {
      // Boxes the value and delegates, so the change tracking above applies to int callers too.
      setNoticeId(new Integer(noticeid));
    }

    /**
     * TextIndex member attribute key getter.
     */
    public Integer getTextIndex() {
      return TextIndex;
    }

    /**
     * TextIndex member attribute key setter. <p>
     *
     * Setter methods are called numerous time <b>during retrieving</b> data from
     * data base. Though only changed data is stored in <i>previous value</i> class
     * attribute.
     *
     * @param textindex   Integer    Primary Key Value
     */
    public void setTextIndex(Integer textindex) {
      if (TextIndex!=null && TextIndexPrev==null && !(TextIndex.equals(textindex))) {
        TextIndexPrev = TextIndex;
      }
          TextIndex = textindex;
    }

    /**
     * TextIndex member attribute key setter. <p>
     *
     * Setter methods are called numerous time <b>during retrieving</b> data from
     * data base. Though only changed data is stored in <i>previous value</i> class
     * attribute.
     *
     * @param textindex   int    Primary Key Value
     */
    public void setTextIndex(int textindex) {
      setTextIndex(new Integer(textindex));
    }

    /**
     * PropertyLabel member attribute getter. <p>
     *
     * Note: Getter trims the value.
     */
    public String getPropertyLabel() {
      // The trimmed or defaulted value is written back to the field directly and bypasses the
      // setter. Reading the value therefore never records a previous value.
      if (null == PropertyLabel) {
        PropertyLabel = " ";
      } else {
        PropertyLabel = PropertyLabel.trim();
      }
      return PropertyLabel;
    }

    /**
     * PropertyLabel member attribute setter. <p>
     *
     * Setter methods are called numerous time <b>during retrieving</b> data from
     * data base. Though only changed data is stored in <i>previous value</i> class
     * attribute.
     *
     * @param propertylabel   String
     */
    public void setPropertyLabel(String propertylabel) {
      // Unlike the ParamN setters, this one trims before comparing. A value that differs from the
      // current one only by surrounding blanks is therefore not treated as a change.
      if (null == propertylabel) {
        propertylabel = " ";
      } else {
        propertylabel = propertylabel.trim();
      }
      // This compares against the field directly, so PropertyLabel must never be null. The field
      // starts as " " and this setter maps null to " ", which keeps that rule.
      if (!(PropertyLabel.equals(propertylabel))) {
        if (PropertyLabelPrev==null)
          PropertyLabelPrev = PropertyLabel;
          PropertyLabel = propertylabel;
      }
    }

    /**
     * NumOfParams member attribute getter.
     */
    public Integer getNumOfParams() {
      return NumOfParams;
    }

    /**
     * NumOfParams member attribute setter. <p>
     *
     * Setter methods are called numerous time <b>during retrieving</b> data from
     * data base. Though only changed data is stored in <i>previous value</i> class
     * attribute.
     *
     * @param paramcount   Integer
     */
    public void setNumOfParams(Integer paramcount) {
      // Same rule as the key setters: only the first differing change since the last clear is
      // kept, and null counts as a change.
      if (NumOfParams!=null && NumOfParamsPrev==null && !(NumOfParams.equals(paramcount))) {
        NumOfParamsPrev = NumOfParams;
      }
          NumOfParams = paramcount;
    }

    /**
     * NumOfParams member attribute setter. <p>
     *
     * Setter methods are called numerous time <b>during retrieving</b> data from
     * data base. Though only changed data is stored in <i>previous value</i> class
     * attribute.
     *
     * @param paramcount   int
     */
    public void setNumOfParams(int paramcount) {
      setNumOfParams(new Integer(paramcount));
    }

    /**
     * Param1 member attribute getter. <p>
     *
     * Note: Getter trims the value.
     */
    public String getParam1() {
      if (null == Param1) {
        Param1 = " ";
      } else {
        Param1 = Param1.trim();
      }
      return Param1;
    }

    /**
     * Param1 member attribute setter. <p>
     *
     * Setter methods are called numerous time <b>during retrieving</b> data from
     * data base. Though only changed data is stored in <i>previous value</i> class
     * attribute.
     *
     * @param param1   String
     */
    public void setParam1(String param1) {
      // Null becomes " ", but the value is not trimmed here. Trimming happens later in getParam1,
      // so " a " and "a" count as different values at this point.
      if (null == param1) {
        param1 = " ";
      }
      if (!(Param1.equals(param1))) {
        if (Param1Prev==null)
          Param1Prev = Param1;
          Param1 = param1;
      }
    }

    /**
     * Param2 member attribute getter. <p>
     *
     * Note: Getter trims the value.
     */
    public String getParam2() {
      if (null == Param2) {
        Param2 = " ";
      } else {
        Param2 = Param2.trim();
      }
      return Param2;
    }

    /**
     * Param2 member attribute setter. <p>
     *
     * Setter methods are called numerous time <b>during retrieving</b> data from
     * data base. Though only changed data is stored in <i>previous value</i> class
     * attribute.
     *
     * @param param2   String
     */
    public void setParam2(String param2) {
      if (null == param2) {
        param2 = " ";
      }
      if (!(Param2.equals(param2))) {
        if (Param2Prev==null)
          Param2Prev = Param2;
          Param2 = param2;
      }
    }

    /**
     * Param3 member attribute getter. <p>
     *
     * Note: Getter trims the value.
     */
    public String getParam3() {
      if (null == Param3) {
        Param3 = " ";
      } else {
        Param3 = Param3.trim();
      }
      return Param3;
    }

    /**
     * Param3 member attribute setter. <p>
     *
     * Setter methods are called numerous time <b>during retrieving</b> data from
     * data base. Though only changed data is stored in <i>previous value</i> class
     * attribute.
     *
     * @param param3   String
     */
    public void setParam3(String param3) {
      if (null == param3) {
        param3 = " ";
      }
      if (!(Param3.equals(param3))) {
        if (Param3Prev==null)
          Param3Prev = Param3;
          Param3 = param3;
      }
    }

    /**
     * Param4 member attribute getter. <p>
     *
     * Note: Getter trims the value.
     */
    public String getParam4() {
      if (null == Param4) {
        Param4 = " ";
      } else {
        Param4 = Param4.trim();
      }
      return Param4;
    }

    /**
     * Param4 member attribute setter. <p>
     *
     * Setter methods are called numerous time <b>during retrieving</b> data from
     * data base. Though only changed data is stored in <i>previous value</i> class
     * attribute.
     *
     * @param param4   String
     */
    public void setParam4(String param4) {
      if (null == param4) {
        param4 = " ";
      }
      if (!(Param4.equals(param4))) {
        if (Param4Prev==null)
          Param4Prev = Param4;
          Param4 = param4;
      }
    }

    /**
     * Param5 member attribute getter. <p>
     *
     * Note: Getter trims the value.
     */
    public String getParam5() {
      if (null == Param5) {
        Param5 = " ";
      } else {
        Param5 = Param5.trim();
      }
      return Param5;
    }

    /**
     * Param5 member attribute setter. <p>
     *
     * Setter methods are called numerous time <b>during retrieving</b> data from
     * data base. Though only changed data is stored in <i>previous value</i> class
     * attribute.
     *
     * @param param5   String
     */
    public void setParam5(String param5) {
      if (null == param5) {
        param5 = " ";
      }
      if (!(Param5.equals(param5))) {
        if (Param5Prev==null)
          Param5Prev = Param5;
          Param5 = param5;
      }
    }

  }
