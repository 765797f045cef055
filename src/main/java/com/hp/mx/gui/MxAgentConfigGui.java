package com.hp.mx.gui;

import com.hp.mx.config.MxAgentConfig;
import com.hp.mx.utilities.debug.MxTracer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The window of mxagentconfig without options: configures the SSH authentication of this server
 * on a managed system (as mxagentconfig -a does), removes it (-r) or checks it (-c). The system
 * is given by name, with the administrator user and password used to log in to it; host-based
 * authentication is chosen with the check box. Each result is added to the log at the bottom.
 */
public class MxAgentConfigGui extends JDialog
{
    private static final MxTracer DEBUG = new MxTracer(MxAgentConfigGui.class);

    private static final String TITLE = "MX Agent Configuration";

    private JTextField myHost = new JTextField("localhost", 25);
    private JTextField myUser = new JTextField(25);
    private JPasswordField myPassword = new JPasswordField(25);
    private JCheckBox myHostbased = new JCheckBox("Host-based authentication");
    private JTextArea myLog = new JTextArea(10, 50);
    private MxAgentConfig myConfig = new MxAgentConfig();

    public MxAgentConfigGui()
    {
        // With no owner and modal set to true, setVisible(true) blocks until the window is closed.
        super((java.awt.Frame) null, TITLE, true);
        // Zero rows means any number of rows in two columns: each label takes the left cell and
        // its field the right one.
        JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fields.add(new JLabel("Managed system:"));
        fields.add(myHost);
        fields.add(new JLabel("Administrator user:"));
        fields.add(myUser);
        fields.add(new JLabel("Password:"));
        fields.add(myPassword);
        // This empty label keeps the check box in the right-hand column.
        fields.add(new JLabel(""));
        fields.add(myHostbased);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(button("Configure", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                configure();
            }
        }));
        buttons.add(button("Remove", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                remove();
            }
        }));
        buttons.add(button("Check", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                check();
            }
        }));
        buttons.add(button("Close", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        }));

        myLog.setEditable(false);
        JPanel top = new JPanel(new BorderLayout());
        top.add(fields, BorderLayout.CENTER);
        top.add(buttons, BorderLayout.SOUTH);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(myLog), BorderLayout.CENTER);
        // Closing the window by its frame does the same as the Close button.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
    }

    private static JButton button(String label, ActionListener action)
    {
        JButton b = new JButton(label);
        b.addActionListener(action);
        return b;
    }

    private String host()
    {
        String host = myHost.getText().trim();
        // A blank host falls back to "localhost", the field's initial text.
        return (host.length() == 0) ? "localhost" : host;
    }

    private void log(String line)
    {
        myLog.append(line + "\n");
    }

    /** Configures the authentication on the system with the user and password given. */
    private void configure()
    {
        DEBUG.enter("configure");
        String user = myUser.getText().trim();
        // Configuring needs an explicit administrator user, unlike check(), which falls back to
        // the current account.
        if (user.length() == 0)
        {
            log("An administrator user is required.");
            DEBUG.exit("configure");
            return;
        }
        try
        {
            // The password is turned from the field's char array into a String because add() takes
            // a String.
            myConfig.add(host(), user, new String(myPassword.getPassword()), myHostbased.isSelected());
            log("Configured: " + host());
        }
        catch (Exception e)
        {
            DEBUG.exception(e);
            // Every failure is only logged, and the window stays open for another attempt.
            log("Failed: " + host() + ": " + e.getLocalizedMessage());
        }
        DEBUG.exit("configure");
    }

    /** Removes the stored keys of the system. */
    private void remove()
    {
        DEBUG.enter("remove");
        try
        {
            myConfig.remove(host());
            log("Removed: " + host());
        }
        catch (Exception e)
        {
            DEBUG.exception(e);
            log("Failed: " + host() + ": " + e.getLocalizedMessage());
        }
        DEBUG.exit("remove");
    }

    /** Checks whether this server can log in to the system as the user. */
    private void check()
    {
        DEBUG.enter("check");
        String user = myUser.getText().trim();
        if (user.length() == 0)
            user = System.getProperty("user.name");
        // This call is not wrapped in a try block, unlike configure() and remove().
        boolean ok = myConfig.checkAuthentication(host(), user);
        log((ok ? "Authenticated: " : "Not authenticated: ") + host() + " (" + user + ")");
        DEBUG.exit("check");
    }

    /**
     * Shows the window and returns when the user has closed it.
     *
     * @param args not used
     */
    public static void main(String[] args)
    {
        DEBUG.enter("main");
        MxAgentConfigGui gui = new MxAgentConfigGui();
        gui.setLocationRelativeTo(null);
        // This returns only after the modal window has closed, so the exit trace comes after the
        // user is done.
        gui.setVisible(true);
        DEBUG.exit("main");
    }
}
