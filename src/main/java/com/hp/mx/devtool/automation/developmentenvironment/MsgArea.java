/*
 * Read-only two-field status bar: a wide field in the centre for messages and a narrow one on the
 * right, chosen by index in printString.
 */
package com.hp.mx.devtool.automation.developmentenvironment;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class MsgArea extends JPanel
{

	private JTextField box1 = new JTextField( 300 );
	private JTextField box2 = new JTextField( 3 );

	public MsgArea()
	{
		this.setBackground(Color.lightGray);
		
		setLayout( new BorderLayout() );
		box1.setEditable(false);
		box2.setEditable(false);
		add("Center", box1);
		add("East", box2);
	}

	public void printString(int boxIndex, String message)
	{
		// Index 1 selects the wide field; any other value, such as 0 or 2, writes to the narrow
		// one.
		if (boxIndex == 1)
			box1.setText( message);
		else
			box2.setText(message);
	}
	
	public void clear()
	{
		box1.setText( "" );
		box2.setText( "" );
	}

	/**
	 * Returns a fixed height of 24 and a nominal width of 1.
	 */
	public Dimension preferredSize()
	{
		Dimension d = new Dimension();
		d.height = 24;
		d.width = 1;
		return d;
	}
}
