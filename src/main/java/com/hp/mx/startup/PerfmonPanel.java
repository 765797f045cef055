package com.hp.mx.startup;

import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * The performance monitor: the heap usage graph (percent in use) above the memory graph (total,
 * free and in-use bytes), both refreshed from the interval timer.
 */
class PerfmonPanel extends JPanel
{
	private GraphPanel myUsagePanel;
	private GraphPanel2 myMemoryPanel;

	public PerfmonPanel()
	{
		// The layout is two rows and one column. The usage graph is added first, so it sits on
		// top.
		setLayout(new GridLayout(2, 1));
		myUsagePanel = new GraphPanel();
		myMemoryPanel = new GraphPanel2();
		add(myUsagePanel);
		add(myMemoryPanel);
	}

	/**
	 * Must be called when the monitor is discarded: it takes both graphs off the interval timer.
	 */
	public void destroy()
	{
		myUsagePanel.destroy();
		myMemoryPanel.destroy();
		// Both graphs leave the panel only after they are off the timer.
		removeAll();
	}
}
