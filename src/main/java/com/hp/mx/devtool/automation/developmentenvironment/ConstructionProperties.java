/*
 * Panel that edits the priority and build flag of one XMLConstruction. setActiveConstruction loads
 * the stored values into a 1-to-10 slider and a checkbox. Change listeners built in jbInit write
 * each change straight back to the construction, and they do nothing until a construction has been
 * set.
 */
package com.hp.mx.devtool.automation.developmentenvironment;

import com.hp.mx.core.automation.XMLConstruction;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Properties panel for the active construction: a priority slider and a
 * build checkbox.
 */
public class ConstructionProperties extends JPanel
{
	JPanel jPanel1 = new JPanel();
	JSlider jSlider1 = new JSlider();
	JPanel jPanel2 = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	JCheckBox jCheckBox1 = new JCheckBox();
	/**
	 * The target of both listeners; null until setActiveConstruction is called.
	 */
	XMLConstruction construction = null;
	
	public ConstructionProperties() 
	{
		try 
		{
			jbInit();
		} catch ( Exception e ) 
		{
			e.printStackTrace();
		}
	}
	
	public void setActiveConstruction( XMLConstruction uic )
	{
		// The field is assigned before the controls are updated because setValue and setSelected
		// fire the listeners; in the other order the previous construction would receive the new
		// values.
		construction = uic;
		int priority = uic.getPriority();
		boolean build = uic.getShouldBuild();
		jSlider1.setValue(priority);
		jCheckBox1.getModel().setSelected(build);
	}
	
	public void jbInit() throws Exception 
	{
		// Five grid rows are laid out but only two are filled, so each control takes one fifth of
		// the height.
		this.setLayout( new GridLayout( 5, 1 ));
		this.setDoubleBuffered(false);
		this.add(jPanel1 );
		this.add( jPanel2);
		jPanel2.setLayout( new BorderLayout() );
		jPanel2.add("Center", jCheckBox1 );
		jCheckBox1.setText("Build");
		
		jPanel1.setBorder( BorderFactory.createTitledBorder("Construction Priority") );
		jPanel1.setLayout( borderLayout2);
		jPanel1.add(jSlider1, "Center");
		// The range 1 to 10 with labels at 1, 5 and 10 matches the MIN, NORM and MAX marks; 5 is
		// the starting value.
		jSlider1.setMinimum(1);
		jSlider1.setMaximum(10);
		jSlider1.setSnapToTicks(true);
		jSlider1.setPaintTicks(true);
		jSlider1.setMajorTickSpacing(1);
		Hashtable labels = new Hashtable();
		Font boldFont = new Font("TimesRoman", Font.BOLD, 8 );
		JLabel l = new JLabel( "MIN", SwingConstants.LEFT );
		l.setFont(boldFont);
		labels.put(new Integer(1), l);
		l = new JLabel( "MAX", SwingConstants.RIGHT );
		l.setFont(boldFont);
		labels.put(new Integer(10), l );
		l = new JLabel( "NORM", SwingConstants.CENTER );
		l.setFont(boldFont);
		labels.put( new Integer(5), l );
		jSlider1.setLabelTable(labels);
		jSlider1.setPaintLabels(true);
		jSlider1.setValue(5);
		jSlider1.addChangeListener(
			new ChangeListener() 
			{
				public void stateChanged(ChangeEvent e) 
				{
					int value = jSlider1.getValue();
					if( construction != null )
					{
						construction.setPriority(value);
					}
				}
			}
		);
		// A ChangeListener on a checkbox also fires on rollover and press, so it may write the
		// same flag several times.
		jCheckBox1.addChangeListener(
			new ChangeListener()
			{
				public void stateChanged( ChangeEvent e )
				{
					boolean build = jCheckBox1.getModel().isSelected();
					if( construction != null )
					{
						construction.setShouldBuild( build );
					}
				}
			} );
	}
}
