/*
 * Shows debug lines in a scrolling text area, with a clear button and a checkbox that gates
 * logging. The area and the gate are static, so addDbgLine writes into the most recently built
 * panel and does nothing before construction or after destroy.
 */
package com.hp.mx.startup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class DisplayDebugOutput extends JPanel 
{
	private static JTextArea dbgList = null;
	/**
	 * Starts true to match the initially checked box, so no lines are kept until the user unchecks
	 * it.
	 */
	private static boolean pause = true;

	public DisplayDebugOutput()
	{
		dbgList = new JTextArea();
		setLayout(new java.awt.BorderLayout());
		add(new JScrollPane(dbgList),java.awt.BorderLayout.CENTER);
		JPanel bot = new JPanel(new java.awt.FlowLayout());
		JButton b = new JButton("clear");
		b.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent ae){dbgList.setText("");}});
		bot.add(b);
		JCheckBox cb = new JCheckBox("Stop Monitoring", true); 
		cb.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent ae){pause = cb.isSelected();}});
		bot.add(cb);
		add(bot, java.awt.BorderLayout.SOUTH);
	}

	public static void addDbgLine(String line) {
		if (dbgList != null && pause == false)
			dbgList.append(line + "\n");
	}

	public void destroy()
	{
		removeAll();
		dbgList = null;
	}
}
