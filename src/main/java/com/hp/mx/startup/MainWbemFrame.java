/*
 * Developer window with buttons to open a DevEnvironment editor or exit the JVM, plus a
 * PerfmonPanel added by init. The constructor records itself in static fields that getIsShowing
 * and getMainFrame read. Closing the window disposes it, destroys the panel and clears those
 * fields without exiting. init must run before the window is closed, since the close handler uses
 * the panel it creates.
 */
package com.hp.mx.startup;

import com.hp.mx.devtool.automation.developmentenvironment.DevEnvironment;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class MainWbemFrame extends JFrame 
{
    private static boolean isShowing = false;
	private static MainWbemFrame curDisplay = null;

    PerfmonPanel pm;

    // Create a new MainWbemFrame with a title bar.
    public MainWbemFrame (String title) 
	{
        super(title);
		curDisplay = this;
		isShowing = true;

		JPanel top = new JPanel();
		top.setLayout(new FlowLayout());
		JButton b = new JButton("Launch Construction Editor");
		b.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent ae){new DevEnvironment(false);}});
		top.add(b);
		b.setMaximumSize(new Dimension(80,40));
		b = new JButton("Shutdown");
		// Exits with status 0, which still runs JVM shutdown hooks such as the one InsightXE
		// registers.
		b.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent ae){MainWbemFrame.this.dispose();System.exit(0);}});
		top.add(b);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(top, BorderLayout.NORTH);

		addWindowListener (new WindowAdapter() 
		{
			public void windowClosing (WindowEvent e) 
			{
				MainWbemFrame.this.dispose();
				pm.destroy();
				curDisplay = null;
				isShowing = false;
			}
		} );

    }

	public static boolean getIsShowing()
	{
		return isShowing;
	}

	public static MainWbemFrame getMainFrame()
	{
		return curDisplay;
	}
	
    public void init() 
	{
		Dimension d = new Dimension (500,400);
		setSize (d);

        JPanel myPanel = new JPanel();
        this.getContentPane().add(myPanel);

        myPanel.setLayout(new BorderLayout());

		myPanel.add(pm = new PerfmonPanel());
    }
}
