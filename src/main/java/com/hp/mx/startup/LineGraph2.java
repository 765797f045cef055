/*
 * Draws three float series in one shared vertical scale: allocated total in green, free in cyan
 * and in use in red. The total is always drawn; free and in use can each be hidden. Each setter
 * appends to its own FloatListModel and widens a shared high/low range, and paint scales every
 * series by that range. The hide setters repaint at once.
 */
package com.hp.mx.startup;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

class LineGraph2 extends JPanel
{
	private final int DATAPOINTS = 360;
	private final Color backgroundColor = Color.lightGray;
	private final Color graphColor = Color.black;
	private final Color gridColor = new Color(0,120,0);
	private final Color lineColor = Color.green;

	private FloatListModel dataPoints;
	private FloatListModel freeMemory;
	private FloatListModel inUseMemory;

	private boolean hideInUse = false;
	private boolean hideFree = false;

	/**
	 * Because low starts at infinity, the first value makes high and low equal, which resets low
	 * to 0; later non-negative memory values never lower it, so the range runs from 0 to the
	 * largest value seen.
	 */
	private float high = 0;
	private float low = Float.POSITIVE_INFINITY;

	public LineGraph2()
	{
		dataPoints = new FloatListModel(DATAPOINTS);
		freeMemory = new FloatListModel(DATAPOINTS);
		inUseMemory = new FloatListModel(DATAPOINTS);
	}

	public void paint(Graphics g)
	{	
		super.paint(g);
		
		int height = getSize().height;	
		int width = getSize().width;		

		g.setColor(backgroundColor);
		g.fillRect (       0, 0, width,      height + 2);
		g.setColor(graphColor);
		g.fillRect (1        , 1, width,      height);

		g.setColor(backgroundColor);
		g.draw3DRect(0, 0, width, height + 2, false);
		g.setColor(gridColor);

		// Leaves 10 px of headroom: height 410 and high 200 with low 0 give 2 px per unit, so a
		// value of 100 plots at y = 410 - 200 = 210.
		float factor = (height - 10) / (high - low);
		int intervalH = height / 10;
		int intervalW = width / DATAPOINTS;
		if (intervalW < 1)
			intervalW = 1;

		if (intervalH < 1)
			intervalH = 1;

		// vertical grid line every five data points
		for (int i = 0; i < width; i+=intervalW*5)
			g.drawLine(i,1,i,height);

		for (int j = height-intervalH; j > 0; j-=intervalH)
			g.drawLine(1,j,width,j);

		// draw the lines
		float data[] = dataPoints.getData();
		g.setColor(lineColor);
		int pt0 = (int) (data[0] * factor);
		int pt;
		int i  = 1;
		int xpos = 0;
		// Stops at the right edge as well as at the last sample, so points beyond the visible
		// width are not drawn.
		while (i < dataPoints.getSize() && xpos < width) 
		{
			pt = (int) (data[i]* factor);
			g.drawLine(xpos, height-pt0, xpos+intervalW, height-pt);
			pt0 = pt;
			i++;
			xpos+=intervalW;
		}

		if (hideFree == false)
		{
			data = freeMemory.getData();
			g.setColor(Color.cyan);
			int xpos1 = 0;
			pt0 = (int) (data[0] * factor);
			i  = 1;
			// Bounded by the total series' size, so this relies on each series getting one value
			// per sample.
			while (i < dataPoints.getSize() && xpos1 < width) 
			{
				pt = (int) (data[i]* factor);
				g.drawLine(xpos1, height-pt0, xpos1+intervalW, height-pt);
				pt0 = pt;
				i++;
				xpos1+=intervalW;
			}
		}

		if (hideInUse == false)
		{
			// now in use memory
			data = inUseMemory.getData();
			g.setColor(Color.red);
			int xpos1 = 0;
			pt0 = (int) (data[0] * factor);
			i  = 1;
			while (i < dataPoints.getSize() && xpos1 < width) 
			{
				pt = (int) (data[i]* factor);
				g.drawLine(xpos1, height-pt0, xpos1+intervalW, height-pt);
				pt0 = pt;
				i++;
				xpos1+=intervalW;
			}
		}
	}

	protected void setHideInUse(boolean hide)
	{
		hideInUse = hide;
		repaint();
	}

	protected void setHideFree(boolean hide)
	{
		hideFree = hide;
		repaint();
	}

	public void setData(float value)
	{
		dataPoints.add(value);
		if (value > high)
			high = value;
		if (value < low)
			low = value;
	
		if (high == low)
			low = 0;	
	}

	public void setFree(float value)
	{
		freeMemory.add(value);
		if (value > high)
			high = value;
		if (value < low)
			low = value;
	
		if (high == low)
			low = 0;	
	}

	public void setInUse(float value)
	{
		inUseMemory.add(value);
		if (value > high)
			high = value;
		if (value < low)
			low = value;
	
		if (high == low)
			low = 0;	
	}
}
