package com.hp.mx.devtool.automation.developmentenvironment;

import com.hp.mx.utilities.debug.MxTracer;

import java.awt.GridLayout;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.lang.reflect.Method;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Property sheet of a component of the construction editor: one row per property of the target
 * bean that can be read, written and edited as text (a PropertyEditor exists for its type). Each
 * edit is written to the target at once.
 */
public class PropertySheetPanel extends JPanel
{
    private static final MxTracer DEBUG = new MxTracer(PropertySheetPanel.class);

    private Object myTarget;

    public PropertySheetPanel()
    {
        // Zero rows means as many rows as needed; each property fills a label cell and an editor
        // cell.
        setLayout(new GridLayout(0, 2, 5, 2));
    }

    /** Shows the properties of target, replacing those shown before. */
    public void setTarget(Object target)
    {
        DEBUG.enter("setTarget");
        myTarget = target;
        removeAll();
        try
        {
            // Stopping at Object leaves out getClass, so only the target's own properties are
            // listed.
            BeanInfo info = Introspector.getBeanInfo(target.getClass(), Object.class);
            PropertyDescriptor[] properties = info.getPropertyDescriptors();
            for (int i = 0; i < properties.length; i++)
                addProperty(properties[i]);
        }
        catch (Exception e)
        {
            // A failing property stops the loop and keeps the rows added before it; a null target
            // leaves the sheet empty.
            DEBUG.exception(e);
        }
        // Rows were replaced, so the panel must be laid out again.
        revalidate();
        DEBUG.exit("setTarget");
    }

    private void addProperty(PropertyDescriptor property) throws Exception
    {
        final Method read = property.getReadMethod();
        final Method write = property.getWriteMethod();
        if (read == null || write == null || property.isHidden())
            return;
        PropertyEditor editor = PropertyEditorManager.findEditor(property.getPropertyType());
        if (editor == null)
            return;
        editor.setValue(read.invoke(myTarget, new Object[0]));
        // A value the editor cannot show as text gets no row.
        if (editor.getAsText() == null)
            return;
        final PropertyEditor theEditor = editor;
        editor.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                try
                {
                    // Every change in the editor is written to the target at once; a failing
                    // setter is only logged.
                    write.invoke(myTarget, new Object[] { theEditor.getValue() });
                }
                catch (Exception e)
                {
                    DEBUG.exception(e);
                }
            }
        });
        add(new JLabel(property.getDisplayName()));
        add(new PropertyText(editor));
    }
}
