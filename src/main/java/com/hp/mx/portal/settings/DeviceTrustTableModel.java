/*
 * Swing table model whose column titles come from a localized bundle and whose rows are lists held
 * as given, one cell per element. initTable fixes the columns at construction: four titles, plus a
 * fifth when showWebAgents is true. Rows are added, replaced or removed by index, and getValueAt
 * reads a cell from the stored row list.
 */
package com.hp.mx.portal.settings;

import com.hp.mx.utilities.DebugSubsystem;

import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class DeviceTrustTableModel extends AbstractTableModel {

	
    private static DebugSubsystem myDebug = new DebugSubsystem(DeviceTrustTableModel.class, "Debug setting for device trust table model");
	
	protected List myCols = new Vector();
	protected List myData = new Vector();
    /**
     * Static, so all models share it; each initTable call reloads it for that model's locale.
     */
    private static ResourceBundle rbTranslatedText = null;

    private boolean showWebAgents = true;

    private Locale myLocale = Locale.getDefault();
	
	public DeviceTrustTableModel( boolean showWebAgents ) {
		this.showWebAgents = showWebAgents;
		initTable();
	}
	public DeviceTrustTableModel( boolean showWebAgents, Locale locale ) {
		this.showWebAgents = showWebAgents;
		myLocale = locale;
		initTable();
	}

	/**
	 * Rebuilds the titles and empties the rows, so calling it again resets the model to no data.
	 */
	public void initTable()
	{
        try
        {
            rbTranslatedText = ResourceBundle.getBundle("com.hp.mx.portal.res.UpdateSystemSoftware", myLocale);
        } catch (MissingResourceException mre)
        {
            myDebug.exception("\nERROR In DeviceTrustTableModel.initTable - Could not get ResourceBundle containing translated text!");
            myDebug.exception(mre);
        }
		
        myCols.clear();
		myCols.add(rbTranslatedText.getString("devTrustTable.col1"));
		myCols.add(rbTranslatedText.getString("devTrustTable.col2"));
		myCols.add(rbTranslatedText.getString("devTrustTable.col3"));
		myCols.add(rbTranslatedText.getString("devTrustTable.col4"));
		if (showWebAgents)
		{
			myCols.add(rbTranslatedText.getString("devTrustTable.col5"));
		}
		clearData();
	}
	
	/**
	 * add new row of data to the vector (myData) - 
	 * NOTE: "addRow" call must follow these rules :
	 * List taskInfo - is a vector containing the contents of the row (one item per column) as displayed
 	 * @param taskInfo
	 */
	public void addRow( List taskInfo ) {
		// Stores the list itself, not a copy, so later changes to it show in the table; none of
		// the row mutators fire table-change events.
		myData.add(taskInfo);}

	public void clearData() { myData.clear(); }

	public void deleteRow( int rowNum ) { myData.remove(rowNum); }
	public void updateRow( int rowNum, List taskInfo) { myData.set(rowNum,taskInfo); }
	
	
	public int getColumnCount() { return myCols.size(); }
	@Override
	public String getColumnName(int columnIndex) {
        return (String)myCols.get(columnIndex);
    }
	public int getRowCount() { return myData.size(); }
	public Object getValueAt( int rowIndex, int columnIndex )
	{
        Object retValue = null;

		// A null row yields null; a column index past the row's size throws from List.get.
		List row = (List)myData.get(rowIndex);
		if( row != null ) {

            retValue = row.get(columnIndex);

		}

        return retValue;
	}
}
