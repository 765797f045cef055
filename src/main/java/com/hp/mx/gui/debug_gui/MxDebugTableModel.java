/*
 * Keeps a two-column Swing table of one daemon's debug tracers, each row an MxTracerInfo with a
 * name and an on/off value, and sends edits back to that daemon. The public constructor finds the
 * current user's name, then fills the rows at once through queryDaemaonForTracerList, which opens
 * the daemon's debug interface on first use. A checkbox edit comes in through setValueAt, updates
 * the row, calls the daemon and repaints the cell. updateTracers and setAllTracers rebuild or
 * change every row, and feedback goes to the shared status label or to dialogs placed on it.
 */
package com.hp.mx.gui.debug_gui;

import com.hp.mx.cli.utilities.MxCLIServiceFacade;
import com.hp.mx.core.daemon.MxDaemonDebugIfc;
import com.hp.mx.core.daemon.MxSessionManagerIfc;
import com.hp.mx.core.daemon.MxUtility;
import com.hp.mx.core.logmanager.MxLogManagerIfc;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.dtf.MxDTFIfc;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxInvalidTracerNameException;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.table.AbstractTableModel;

/**
 * Table model listing the tracers of a daemon and their values.
 */

public class
MxDebugTableModel extends AbstractTableModel
{
    private static final String     TRACER_NAME = "MxDebugTableModel";
	private static  MxTracer        DEBUG       = new MxTracer(com.hp.mx.gui.debug_gui.MxDebugTableModel.class);

    private String   columnNames[] = { "Tracer Name", 
                                       "Tracer Value" };

    /**
     * One MxTracerInfo per row, in the order the daemon lists its tracers.
     */
    private Vector   myRowData     = new Vector(64);
    private JLabel   myMsgLabel    = null;

    private String          myDaemonName       = null;

    /**
     * The user name is only needed to open the domain manager and DTF interfaces; it stays null if
     * looking up the current user failed.
     */
    private String                  myCurrentUserName = null;
    private MxSessionManagerIfc     mySessionMgrRemoteIfc = null;
    
	private MxDTFIfc                myDTFIfc          = null;
	private MxLogManagerIfc         myLogMgrIfc       = null;
	/**
	 * Lazily set by setCorrectDebugIfc and reset to null after a communication error, so the next
	 * query opens the interface again.
	 */
	private MxDaemonDebugIfc        myDBGIfc          = null;
    private JTabbedPane jTabbedPane1 = new JTabbedPane();

    private
    MxDebugTableModel()
    {
      try {
          jbInit();
      }
      catch (Exception e) {
          e.printStackTrace();
      }
    }


    /**
     * Creates a <code>MxDebugTableModel</code> object initialized with the 
     * name of the daemon to communicate with and a <code>JLabel</code> 
     * object used for status messages.
     *
     * @param daemonName - A String representing the name of the daemon we will be
     *                     communicating with.
     * @param msgLabel - A reference to a label for status message feedback.
     */
    public 
    MxDebugTableModel(   String  daemonName,
                         JLabel  msgLabel)
    {
      // The label and daemon name must be set before the query below, because the query's dialogs
      // and interface choice use them.
      myMsgLabel  =  msgLabel;
      myDaemonName = daemonName;


      MxCLIServiceFacade serviceFacade = new MxCLIServiceFacade();

      try {
             MxUser currentUser = serviceFacade.getCurrentUser();
             myCurrentUserName = currentUser.getName().toString();
      } 
      catch (MxException e)
      {
          // When the user cannot be looked up, construction goes on with a null user name.
          JOptionPane.showMessageDialog(myMsgLabel, "Can not get name of current user: " + e.getLocalizedMessage(), "Communication Error", JOptionPane.INFORMATION_MESSAGE);
      }

      queryDaemaonForTracerList();
  }


    public String
    getColumnName(int col) 
    {
      // Indexes columnNames directly, so only 0 and 1 are valid.
      return columnNames[col];
    }

    public int 
    getRowCount()
    {
      return myRowData.size();
    }

    public int
    getColumnCount()
    {
      return (columnNames.length);
    }

    public Object 
    getValueAt(int   row,
               int   col)
    {
      final String  METHOD_NAME = "getValueAt";

      DEBUG.enter(METHOD_NAME);

      // Rows are read by index from the vector, so row must be below getRowCount.
      MxTracerInfo  tracerInfo = (MxTracerInfo) myRowData.elementAt(row);
      Object        retObject;

      if (col == 0)
      {
        retObject = tracerInfo.getTracerName();
      }
      else
      {
        // Must be col == 1
        retObject = tracerInfo.getTracerValue();
      }

      DEBUG.exit(METHOD_NAME);
      return retObject;
    }

    public Class
    getColumnClass(int c)
    {
      // Return the object type of the cell: the tracer name or its on/off value, also with no rows
      return (0 == c) ? String.class : Boolean.class;
    }

    public boolean 
    isCellEditable(int row, 
                   int col)
    {
      // Only the value column can be edited, so a table edit reaches setValueAt with col 1 only.
      boolean   ans = true;

      if (0 ==  col)
        ans = false;
        
      return ans;
    }

    public void 
    setValueAt(  Object  value, 
                 int     row, 
                 int     col)
    {
      final String  METHOD_NAME = "setValueAt";

      DEBUG.enter(METHOD_NAME);
      
      DEBUG.log("New Value row: " + row + " col: " + col);
        
      switch  (col)
      {
      // Edits to the name column are ignored.
      case 0:
             break;
      case 1:
             MxTracerInfo       tracerInfo = (MxTracerInfo) myRowData.elementAt(row);
             Boolean            boolObject = (Boolean) value;

             DEBUG.log("Value: " + boolObject.toString());

             StringBuffer msg = new StringBuffer ("Changing Tracer '" +
                                              tracerInfo.getTracerName() +
                                              "' to: " +
                                              boolObject.toString());

            // The status label shows the change, for example "Changing Tracer 'x' to: true",
            // before the daemon is called.
            myMsgLabel.setText(msg.toString());

            // The row's value is set before the remote call, so the row keeps the new value
            // whether or not the daemon call succeeds.
            tracerInfo.setTracerValue(boolObject);
            
            try
            {
              // Uses the interface already opened while filling the rows.
              myDBGIfc.enableTracer(tracerInfo.getTracerName(), boolObject);
            }
            catch (RemoteException e)
            {
                // Display some feedback in the message label
                JOptionPane.showMessageDialog(myMsgLabel, "Can not communicate with daemon: " + myDaemonName, "Communication Error", JOptionPane.INFORMATION_MESSAGE);
            }
            catch (MxInvalidTracerNameException e)
            {
                assert false;
            }

            // The row is stored back and only this one cell is repainted.
            myRowData.setElementAt(tracerInfo, row);
            fireTableCellUpdated(row, col);


             break;
      }

      DEBUG.exit(METHOD_NAME);
    }



    /**
     * Retrieves information from the daemon.
     */
    public synchronized void
    updateTracers()
    {
      final String  METHOD_NAME = "updateTracers";
      DEBUG.enter(METHOD_NAME);

      // All rows are removed first, so a query that fails leaves only the rows it added before the
      // failure.
      myRowData.removeAllElements();

      queryDaemaonForTracerList();

      // Every row was replaced, so the whole table is signalled as changed.
      fireTableDataChanged();

      DEBUG.exit(METHOD_NAME);
    }


    public synchronized void
    setAllTracers(Boolean value)
    {
      String  METHOD_NAME = "setAllTracers";
      DEBUG.enter(METHOD_NAME);

      // Each row goes through setValueAt, so with 3 rows there are 3 daemon calls and 3 label
      // updates, and the label ends up showing the last tracer's change.
      int numRows = getRowCount();
      for (int i = 0; i < numRows; i++)
      {
         setValueAt(value, i, 1);
      }

      DEBUG.exit(METHOD_NAME);

    }


    /**
     * Queries the intended daemon for its tracers and adds a
     * <code>MxTracerInfo</code> object for each of them to the rows.
     */
    private 
    void
    queryDaemaonForTracerList()
    {
      final String                 METHOD_NAME = "queryDaemaonForTracerList";

      DEBUG.enter (METHOD_NAME);

      // The interface is only opened when none is held, which covers the first query and any query
      // after a communication error.
      if (null == myDBGIfc)
      {
          setCorrectDebugIfc();
      }

      // Retrieve daemaon information
      try 
      {
        // The tracers are added in the order listTracers returns them, and each one's current
        // state is read with its own isTracerOn call.
        String[]       tracerNames = myDBGIfc.listTracers();

        DEBUG.log("Retrieved: " + tracerNames.length + " tracers.");

        for (int k = 0; k < tracerNames.length; k++)
        {
          MxTracerInfo  tracerInfo = new MxTracerInfo(tracerNames[k]);
          
          tracerInfo.setTracerValue( myDBGIfc.isTracerOn(tracerNames[k]) );
          myRowData.addElement(tracerInfo);
        }
      
      }
      catch (RemoteException e)
      {
          // Display some feedback in the message label
          JOptionPane.showMessageDialog(myMsgLabel, "Can not communicate with daemon: " + myDaemonName, "Communication Error", JOptionPane.WARNING_MESSAGE);

          // Dropping the interface makes the next refresh reconnect through setCorrectDebugIfc.
          myDBGIfc = null;
      }
      catch (MxInvalidTracerNameException e)
      {
      }

      DEBUG.exit(METHOD_NAME);
    }

    /**
     * Obtains the debug interface of the daemon named by the model.
     */
    private void
    setCorrectDebugIfc()
    {
      final String  METHOD_NAME = "setCorrectDebugIfc";
      DEBUG.enter(METHOD_NAME);

      assert myDaemonName != null;

      try {

          // Each daemon is reached in its own way: the domain manager through a session with the
          // user name and the default locale, DTF with the user name, and the log manager with no
          // user.
          if (0 == myDaemonName.compareTo(MxDebugMain.DAEMON_DOMAIN))
          {
              mySessionMgrRemoteIfc  =  MxUtility.getSessionMgrIfc(myCurrentUserName, Locale.getDefault());
              myDBGIfc               =  mySessionMgrRemoteIfc.getDebugIfc();

              DEBUG.log("myDBGIfc: " + myDBGIfc);
          }
          else if (0 == myDaemonName.compareTo(MxDebugMain.DAEMON_DTF))
          {
              myDTFIfc               =  MxUtility.getDTFIfc(myCurrentUserName);
              myDBGIfc               =  myDTFIfc.getDebugIfc();
              
              DEBUG.log("myDBGIfc: " + myDBGIfc);
          }
          else if (0 == myDaemonName.compareTo(MxDebugMain.DAEMON_AGENT))
          {
              myLogMgrIfc            =  MxUtility.getLogMgrIfc();
              myDBGIfc               =  myLogMgrIfc.getDebugIfc();
          }
          else
          {
              assert false;
          }
      }
      catch (Exception e)
      {
          JOptionPane.showMessageDialog(myMsgLabel, 
                                        "Can not communicate with daemon: " + 
                                        myDaemonName +
                                        "\n It might be down.", 
                                        "Communication Error",
                                        JOptionPane.WARNING_MESSAGE);

          // Any failure to connect shows a dialog and then ends the program with status 2; because
          // the first connection happens while the window is being built, a daemon that is down
          // stops startup.
          System.exit(2);
      }

      DEBUG.exit(METHOD_NAME);
    }



  private void
  jbInit() throws Exception
  {
  }

}
