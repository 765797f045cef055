/*
 * Starts the Swing tool that shows and switches the debug tracers of three daemons (agent/log
 * manager, domain manager, DTF). main runs the steps in a fixed order: debug setup, SSL setup,
 * parsing of the -l option into the static ourLookAndFeel, applying the look and feel, and only
 * then building the frame. The constructor fills one tab per daemon, and debugPane gives each tab
 * its own MxDebugTableModel wired to that tab's buttons and status label. Each model contacts its
 * daemon while it is being constructed, so building the window is also when the program connects,
 * and a daemon that cannot be reached ends the program there.
 */
package com.hp.mx.gui.debug_gui;

import com.hp.mx.utilities.MxKeystore;
import com.hp.mx.utilities.MxManagerInitialization;
import com.hp.mx.utilities.debug.MxTracer;

import gnu.getopt.Getopt;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

public class
MxDebugMain
{

  /* ==========================================  *
   *                 constants                   *
   * ==========================================  */
  private static  MxTracer DEBUG = new MxTracer(com.hp.mx.gui.debug_gui.MxDebugMain.class);

  /**
   * These keys are passed to each MxDebugTableModel, which compares them against the same
   * constants to pick the remote interface to open, so a change here changes both the tab title
   * and the connection.
   */
  public static final String  DAEMON_DTF     =    "DTF";
  public static final String  DAEMON_DOMAIN  =    "DOMAIN";
  public static final String  DAEMON_AGENT   =    "AGENT";

  private static final String TITLE_WINDOW   = "MX Daemon Debug Utility";
  private static final String TITLE_DTF      = "DTF Tracers";
  private static final String TITLE_AGENT    = "Agent and Log Manager Tracers";
  private static final String TITLE_DOMAIN    = "Domain Manager Tracers";

  /* ==========================================  *
   *                 variables                   *
   * ==========================================  */
  private static String            ourLookAndFeel =   null;

  /**
   * Printed line by line to standard error by printUsage when the -l value is not recognised.
   */
  private static final String[]    USAGE =
                         {"usage: mxdbgui -l lookAndFeel", 
                          "",
                          "where lookAndFeel is: ",
                          " m - Motif",
                          " w - Windows",
                          " j - Java Metal",
                          ""
                         }; 

  /**
   * The only values -l accepts; setCmdLineOptions rejects anything else and setGUILookAndFeel maps
   * each one to a look-and-feel class name.
   */
  private static final String LF_MOTIF   = "m";
  private static final String LF_WINDOWS = "w";
  private static final String LF_JAVA_METAL = "j";

  /**
   * Instance fields are created with the object, before the constructor body runs, so the frame
   * and tab pane exist once the look and feel has already been set by main.
   */
  private JTabbedPane             myTabbedPane =  new JTabbedPane(JTabbedPane.TOP);
  private JFrame                  myFrame      =  new JFrame(TITLE_WINDOW);


  /**
   * Builds the whole window: the tab pane fills the frame's centre and gets one tab per daemon,
   * then the frame is sized and shown.
   */
  public
  MxDebugMain()
  {
    // Closing the window ends the whole process rather than just hiding the frame.
    myFrame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    myFrame.addWindowListener( new WindowAdapter() {
          public void windowClosing (WindowEvent e) {
            // EXIT
            System.exit(0);
          }

    });


     Container  contentPane = myFrame.getContentPane();

     contentPane.add(myTabbedPane, BorderLayout.CENTER);

     // Tabs appear in the order Agent, Domain, DTF, and each debugPane call connects to its daemon
     // before the next one starts, so a failure in an earlier tab stops the later ones from being
     // built.
     myTabbedPane.add(debugPane(DAEMON_AGENT), getTitle(DAEMON_AGENT));
     myTabbedPane.add(debugPane(DAEMON_DOMAIN), getTitle(DAEMON_DOMAIN));
     myTabbedPane.add(debugPane(DAEMON_DTF), getTitle(DAEMON_DTF));
     // pack sizes the frame from the preferred sizes, including the 500 by 200 viewport set for
     // each table.
     myFrame.pack();

     // Show the window
     myFrame.show();
  }


  /**
   * Creates a tab shown in the program.
   *
   * @param daemonName - A String representing the name of the daemon we will be
   *                     communicating with.
   * @return a JPanel pre-configured to meter the daemon.
   */
  private JPanel
  debugPane(String daemonName)
  {
    JPanel  jp = new JPanel();

    jp.setLayout(new BorderLayout());


    // Create Feedback label
    JLabel               msgLabel = new JLabel("Status messages appear here.", SwingConstants.LEFT);

		// The model gets the same label that sits in this tab's bottom panel, so its status text
		// and error dialogs stay tied to this tab.
		MxDebugTableModel    debugTableModel = new MxDebugTableModel(daemonName, msgLabel);

    JTable table = new JTable(debugTableModel);
    table.setPreferredScrollableViewportSize(new Dimension(500, 200));

    // Set a wider size for column one.
    TableColumn column = null;
    // Column 0 holds tracer names and column 1 the on/off checkbox, so the name column is given
    // 150 as its preferred width and the checkbox column 10.
    column = table.getColumnModel().getColumn(0);
    column.setPreferredWidth(150);
    column = table.getColumnModel().getColumn(1);
    column.setPreferredWidth(10);


    // Bump up the table header font size
    JTableHeader tHdr = table.getTableHeader();
    Font fnt = tHdr.getFont();
    // Keeps the header's font family but makes it bold and 4 points larger, for example 12 becomes
    // 16.
    tHdr.setFont( new Font(fnt.getName(), Font.BOLD, fnt.getSize() + 4));

    JScrollPane  scrollPane = new JScrollPane(table);

    jp.add(scrollPane, BorderLayout.CENTER);

    // Two rows with the column count worked out from the number of children: the button row on top
    // and the status label below.
    JPanel   bottomPanel = new  JPanel (new GridLayout(2, 0));
    JPanel   buttonPanel = new  JPanel();


    buttonPanel.setLayout   (new BoxLayout(buttonPanel, BoxLayout.X_AXIS)); 

    bottomPanel.add(buttonPanel);

    // Give the status label a border
    msgLabel.setBorder(BorderFactory.createCompoundBorder(
                   BorderFactory.createEmptyBorder(5, 5, 5, 5),
                   BorderFactory.createLoweredBevelBorder()
                   )
                   );

    bottomPanel.add(msgLabel);

    JButton    closeButton   = new JButton("Close");
    JButton    refreshButton = new JButton("Refresh");
    JButton    shutdownButton= new JButton("Shutdown");
    JButton    clearAllButton= new JButton("Clear All");
    JButton    enableAllButton= new JButton("Enable All");

    // Some nice mnemonic Keys
    closeButton.setMnemonic    (KeyEvent.VK_C); 
    refreshButton.setMnemonic  (KeyEvent.VK_R); 
    shutdownButton.setMnemonic (KeyEvent.VK_S); 
    // Clear All uses L because C is already Close's mnemonic.
    clearAllButton.setMnemonic (KeyEvent.VK_L); 
    enableAllButton.setMnemonic (KeyEvent.VK_E); 

    // Add callbacks
    closeButton.addActionListener   (new ActionListener(){
                           public void actionPerformed(ActionEvent e) {
                                        // EXIT
                                        System.exit(0);
                           }
                        }
                      );
    refreshButton.addActionListener (new ActionListener(){
                           public void actionPerformed(ActionEvent e) {
                                        // Refresh discards all rows and asks the daemon for its
                                        // tracer list again.
                                        debugTableModel.updateTracers();
                           }
                        }
                      );
    shutdownButton.addActionListener(new ActionListener(){
                           public void actionPerformed(ActionEvent e) {
                                        JOptionPane.showMessageDialog(msgLabel, "Shutdown is currently an unimplemented feature", "Sorry!", JOptionPane.INFORMATION_MESSAGE);
                           }
                        }
                      );
    clearAllButton.addActionListener (new ActionListener(){
                           public void actionPerformed(ActionEvent e) {
                                        // Clear All and Enable All go through the model's
                                        // setValueAt for every row, so each tracer is changed on
                                        // the daemon one call at a time.
                                        debugTableModel.setAllTracers(new Boolean(false));
                           }
                        }
                      );
    enableAllButton.addActionListener(new ActionListener(){
                           public void actionPerformed(ActionEvent e) {
                                        debugTableModel.setAllTracers(new Boolean(true));
                           }
                        }
                      );

    // Add to panel
    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.add(closeButton);
    buttonPanel.add(Box.createRigidArea(new Dimension(10,10)));
    buttonPanel.add(refreshButton);
    buttonPanel.add(Box.createRigidArea(new Dimension(10,10)));
    buttonPanel.add(shutdownButton);
    buttonPanel.add(Box.createRigidArea(new Dimension(10,10)));
    buttonPanel.add(clearAllButton);
    buttonPanel.add(Box.createRigidArea(new Dimension(10,10)));
    buttonPanel.add(enableAllButton);
    buttonPanel.add(Box.createRigidArea(new Dimension(10,10)));

    // Add to panel
 
    jp.add(bottomPanel, BorderLayout.SOUTH);

    return jp;
  }


  private static void
  printUsage()
  {
    // Writes each usage line to standard error.
    for (int  k = 0; k < USAGE.length; k++)
      System.err.println(USAGE[k]);
  }

  /**
   * Processes and handles any command line options.
   *
   * @param  args - command line arguments
   */
  private static void
  setCmdLineOptions(String[] args)
  {
    DEBUG.enter("setCmdLineOptions");

    Getopt   getOptsParser   =  null;

    int      c               =  0;

    // In the option string "l:" the colon means -l must be followed by a value, which getOptarg
    // returns.
    getOptsParser = new Getopt("mxdbgui", args, "l:" );

    // With Getopt's own messages turned off, an unknown option quietly comes back as a separate
    // code that the default branch ignores.
    getOptsParser.setOpterr(false);   // suppress error messages from Getopt

    while ((c = getOptsParser.getopt()) != -1) {
    	DEBUG.log("c: '"+(char)c+"'");

      switch (c)
      {
      case 'l' :
                 ourLookAndFeel =  getOptsParser.getOptarg();
                 break;
      // Options other than -l are skipped without an error.
      default :  break;
      }
    }

    // A missing -l leaves ourLookAndFeel null and is accepted; any other value than m, w or j,
    // such as "-l x", prints the usage and exits with status 1.
    if (ourLookAndFeel != null && 
        ourLookAndFeel.compareTo(LF_MOTIF) != 0 &&
        ourLookAndFeel.compareTo(LF_WINDOWS) != 0 && 
        ourLookAndFeel.compareTo(LF_JAVA_METAL) != 0)
    {
           printUsage();
           System.exit(1);
    }

    DEBUG.exit("setCmdLineOptions");
  }


  /**
   * set's the look and feel of the GUI.
   */
  private static void
  setGUILookAndFeel()
  {
    DEBUG.enter("setGUILookAndFeel");

    // No -l option means the platform's own look and feel.
    String lookAndFeel = UIManager.getSystemLookAndFeelClassName(); 

    if (null == ourLookAndFeel)
    {
        lookAndFeel = UIManager.getSystemLookAndFeelClassName();
    }
    else if (0 == ourLookAndFeel.compareTo(LF_MOTIF))
    {
        lookAndFeel = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
    }
    else if (0 == ourLookAndFeel.compareTo(LF_WINDOWS))
    {
        lookAndFeel = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
    }
    else if (0 == ourLookAndFeel.compareTo(LF_JAVA_METAL))
    {
        lookAndFeel = "javax.swing.plaf.metal.MetalLookAndFeel";
    }
    else
    {
        
      // setCmdLineOptions has already exited for any other value, so when main runs in order this
      // branch is not reached.
      assert false;
    }

    try  {
          DEBUG.log("lookAndFeel: " + lookAndFeel);
          // UIManager loads the look and feel by class name; Motif and Windows are only there when
          // the running JDK provides those classes.
          UIManager.setLookAndFeel(lookAndFeel);
    } 
    catch ( Exception e)
    {
        e.getMessage();
    }

    DEBUG.exit("setGUILookAndFeel");
  }



  /**
   * Given the name of an MxDaemon, returns the title for its tab.
   *
   * @param daemonName - A String representing the daemon.
   *
   * @return a String representing the title of the tab.
   *
   */
  private static String
  getTitle(String  daemonName)
  {
    DEBUG.enter("getFrameTitle");

    // Any name other than the three daemon keys gets this title.
    String   retTitle = "Unknown Daemon";

    if (daemonName.equals(DAEMON_DTF))
    {
      retTitle = TITLE_DTF;
    }
    else if ( daemonName.equals(DAEMON_AGENT))
    {
      retTitle = TITLE_AGENT;
    }
    else if ( daemonName.equals(DAEMON_DOMAIN))
    {
      retTitle = TITLE_DOMAIN;
    }

    DEBUG.exit("getFrameTitle");

    return retTitle;
  }



  /**
   * Main method of the program
   *
   * @param args - An array of Strings of command line arguments
   */
  public static void
  main(String[]    args)
  {
        
    // Debug setup runs first, before option parsing writes anything through the tracers.
    MxManagerInitialization.initDebug("mxdbgui");

    // The daemons are reached over SSL with the server keystore, as in the CLI.
    MxKeystore.setupSSL();

    // Options are read first because setGUILookAndFeel takes its choice from the ourLookAndFeel
    // field filled here.
    setCmdLineOptions (args);

    // Set the Look and Feel before the window is built.
    setGUILookAndFeel(); 

    // Set up the Tabs
    new MxDebugMain();

  }

}
