/*
 * Modal Swing dialog for editing the password store held by an MxPassword object. The constructor
 * builds a single-selection key list and four buttons, then calls refresh to fill the list. Each
 * button handler does the same kind of work: it reads the selected key, or asks for a key and
 * password through askPassword, calls MxPassword, and shows any exception in an error box through
 * error. After add and remove the list is reloaded, so it keeps matching the store.
 */
package com.hp.mx.gui;

import com.hp.mx.cli.executors.MxPasswordListCLIExecutor;
import com.hp.mx.utilities.MxPassword;
import com.hp.mx.utilities.debug.MxTracer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * The window of mxpassword -g: lists the password keys of the password store (the keys mxpassword
 * -l shows, never the values) and adds, changes or removes passwords. A password left empty is
 * generated.
 */
public class MxPasswordGui extends JDialog
{
    private static final MxTracer DEBUG = new MxTracer(MxPasswordGui.class);

    private static final String TITLE = "MX Password Utility";

    /** Database vendor whose database passwords may be shown (as mxpassword -l does). */
    private static final String SHOWN_DB_VENDOR = "postgres";

    /**
     * The store every action reads and changes; refresh reads its current key/value map through
     * getProperty.
     */
    private MxPassword myPasswords = new MxPassword();
    /**
     * Holds only keys, never values; refresh clears and refills it, so it shows the store as of
     * the last refresh.
     */
    private DefaultListModel myKeys = new DefaultListModel();
    private JList myKeyList = new JList(myKeys);

    public MxPasswordGui()
    {
        super((java.awt.Frame) null, TITLE, true);
        // modify and remove act on the one key that getSelectedValue returns, or do nothing when
        // none is selected.
        myKeyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        myKeyList.setVisibleRowCount(12);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(button("Add...", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                add();
            }
        }));
        buttons.add(button("Modify...", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                modify();
            }
        }));
        buttons.add(button("Remove", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                remove();
            }
        }));
        buttons.add(button("Close", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        }));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JLabel("Password keys:"), BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(myKeyList), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Fills the list before pack, so the window is sized with the keys already in it.
        refresh();
        pack();
    }

    private static JButton button(String label, ActionListener action)
    {
        JButton b = new JButton(label);
        b.addActionListener(action);
        return b;
    }

    /** Reloads the list of the keys that may be shown, sorted. */
    private void refresh()
    {
        Map map = myPasswords.getProperty();
        // Passes the map to this call with the vendor "postgres" before its keys are read, so only
        // the keys still in the map afterwards are listed.
        MxPasswordListCLIExecutor.trimKnownHiddenKVPairs(SHOWN_DB_VENDOR, map);
        myKeys.clear();
        // TreeSet sorts the keys in String order, which puts capitals first: keys "db.b", "Zeta"
        // and "db.a" are listed as "Zeta", "db.a", "db.b".
        Object[] keys = new TreeSet(map.keySet()).toArray();
        for (int i = 0; i < keys.length; i++)
            myKeys.addElement(keys[i]);
    }

    private void error(Exception e)
    {
        DEBUG.exception(e);
        JOptionPane.showMessageDialog(this, e.getLocalizedMessage(), TITLE, JOptionPane.ERROR_MESSAGE);
    }

    /** @return the password entered, a generated one if it was left empty, or null if cancelled */
    private String askPassword(JTextField keyField, String prompt)
    {
        JPasswordField password = new JPasswordField(20);
        JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
        if (keyField != null)
        {
            panel.add(new JLabel("Password key:"));
            panel.add(keyField);
        }
        panel.add(new JLabel("Password (empty: generate):"));
        panel.add(password);
        // Cancel, or closing the dialog, returns null, and every caller then leaves the store
        // unchanged.
        if (JOptionPane.showConfirmDialog(this, panel, prompt, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
            return null;
        String value = new String(password.getPassword());
        // An empty field means the user wants a password made for them, so the store's generate
        // method supplies one.
        return (value.length() == 0) ? myPasswords.generate() : value;
    }

    private void add()
    {
        DEBUG.enter("add");
        JTextField key = new JTextField(20);
        String value = askPassword(key, "Add password");
        // Nothing is stored when the dialog was cancelled or the key is blank; the key is trimmed,
        // so "  db.user " is stored as "db.user".
        if (value != null && key.getText().trim().length() > 0)
        {
            try
            {
                myPasswords.addProperty(key.getText().trim(), value);
            }
            catch (Exception e)
            {
                error(e);
            }
            // Reloads even after a failed add, so the list shows whatever the store now holds.
            refresh();
        }
        DEBUG.exit("add");
    }

    private void modify()
    {
        DEBUG.enter("modify");
        String key = (String) myKeyList.getSelectedValue();
        if (key != null)
        {
            // With a null key field the dialog shows only the password field; the key that changes
            // is the selected one.
            String value = askPassword(null, "Change password of " + key);
            if (value != null)
            {
                try
                {
                    // No refresh follows, because only the value of a key that is already listed
                    // changes, and the list shows keys only.
                    myPasswords.modifyProperty(key, value);
                }
                catch (Exception e)
                {
                    error(e);
                }
            }
        }
        DEBUG.exit("modify");
    }

    private void remove()
    {
        DEBUG.enter("remove");
        String key = (String) myKeyList.getSelectedValue();
        // The && skips the confirmation dialog when no key is selected.
        if (key != null && JOptionPane.showConfirmDialog(this, "Remove password key " + key + "?", TITLE,
                JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
        {
            try
            {
                myPasswords.removeProperty(key);
            }
            catch (Exception e)
            {
                error(e);
            }
            refresh();
        }
        DEBUG.exit("remove");
    }

    /**
     * Shows the window and returns when the user has closed it.
     *
     * @param args not used
     */
    public static void main(String[] args)
    {
        DEBUG.enter("main");
        MxPasswordGui gui = new MxPasswordGui();
        gui.setLocationRelativeTo(null);
        gui.setVisible(true);
        DEBUG.exit("main");
    }
}
