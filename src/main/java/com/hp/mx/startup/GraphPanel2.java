/*
 * Plots three JVM memory series (allocated total, free and in use) on a LineGraph2 and shows each
 * in kilobytes beside a colored caption. As in GraphPanel, the constructor registers with
 * IntervalTimer and timerTriggered passes run to Runnable2. run samples Runtime once and feeds all
 * three values to the graph before repainting. The two checkboxes toggle the free and in-use lines
 * through the graph's hide setters.
 */
package com.hp.mx.startup;

import com.hp.mx.core.utilities.Runnable2;
import com.hp.mx.core.utilities.TimerEvent;
import com.hp.mx.core.utilities.TimerListener;
import com.hp.mx.utilities.IntervalTimer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class GraphPanel2 extends JPanel implements Runnable, TimerListener
{
	private Thread graphingThread;
	private LineGraph2 usageLineGraph;

	private JLabel totalLabel;
	private JLabel freeLabel;
	private JLabel inUseLabel;
	private JLabel usageLabel;
	private JLabel changeLabel;

	public GraphPanel2()
	{
		// init the layout
		setLayout(new BorderLayout());
		setBackground(Color.lightGray);

		// Build the informational panel
		JPanel bottomPanel = new JPanel();
		JPanel total       = new JPanel();
		JPanel free        = new JPanel();
		JPanel inUse       = new JPanel();
		
		FlowLayout flowLeft = new FlowLayout();
		free.setLayout(flowLeft);
		total.setLayout(new FlowLayout());
		bottomPanel.setLayout(new FlowLayout());
		inUse.setLayout(new FlowLayout());

		totalLabel = new JLabel("getting values", JLabel.LEFT);
		total.add(new JLabel("Total Allocated", JLabel.RIGHT));
		total.add(totalLabel);
		
		freeLabel = new JLabel("getting values", JLabel.LEFT);
		JLabel freeTxt = new JLabel("Free JVM Memory", JLabel.RIGHT);
		freeTxt.setForeground(Color.cyan);
		final JCheckBox cb1 = new JCheckBox();
		// Clicking before the listener is attached leaves the box checked without calling
		// setHideFree, which matches the graph's default of showing the line.
		cb1.doClick();
		// A ChangeListener also fires on press and rollover, so this may run several times per
		// click; each run only reasserts the flag from the current selection.
		cb1.addChangeListener(new ChangeListener(){public void stateChanged(ChangeEvent ce)
			{if (cb1.isSelected()) {usageLineGraph.setHideFree(false);} else {usageLineGraph.setHideFree(true);}}});
		free.add(cb1);
		free.add(freeTxt);
		free.add(freeLabel);
		
		
		inUseLabel = new JLabel("getting values", JLabel.LEFT);
		JLabel inUseTxt = new JLabel("In Use JVM Memory", JLabel.RIGHT);
		inUseTxt.setForeground(Color.red);
		final JCheckBox cb = new JCheckBox();
		cb.doClick();
		cb.addChangeListener(new ChangeListener(){public void stateChanged(ChangeEvent ce)
			{if (cb.isSelected()) {usageLineGraph.setHideInUse(false);} else {usageLineGraph.setHideInUse(true);}}});
		inUse.add(cb);
		inUse.add(inUseTxt);
		inUse.add(inUseLabel);
		
		bottomPanel.add(total);
		bottomPanel.add(inUse);
		bottomPanel.add(free);

		// now create the top panel header
		usageLabel = new JLabel("Total / Free Memory Used updated every 5 seconds", JLabel.CENTER);
		usageLineGraph = new LineGraph2();

		add(usageLabel, BorderLayout.NORTH);
		add(bottomPanel, BorderLayout.SOUTH);
		add(usageLineGraph, BorderLayout.CENTER);
		
		IntervalTimer.addTimerListener(this);
	}

	public int getInterval()
	{
		return 5;
	}

	public void destroy()
	{
		IntervalTimer.removeTimerListener(this);
    	removeAll();
	}

	public void timerTriggered(TimerEvent e)
	{
		Runnable2.runThis(this);
	}
	
	public void run()
	{
		// calculate it fresh every few seconds
		Runtime runtime = Runtime.getRuntime();
		float freeMem   = (float) runtime.freeMemory();
		float totalMem  = (float) runtime.totalMemory();
		
		// All three values are pushed on every tick so the graph's lists grow together, which its
		// paint loops need because they bound every series by the total series' size.
		usageLineGraph.setData(totalMem);
		usageLineGraph.setFree(freeMem);
		usageLineGraph.setInUse(totalMem - freeMem);
		usageLineGraph.repaint();

		// Kilobytes truncated toward zero: 1536000 bytes prints as (1500 K).
		totalLabel.setText("(" + (int)(totalMem/1024) + " K)  ");
		freeLabel.setText("(" + (int)(freeMem/1024) + " K)  ");
		inUseLabel.setText("(" + (int)((totalMem - freeMem)/1024) + " K)");
	}
}
