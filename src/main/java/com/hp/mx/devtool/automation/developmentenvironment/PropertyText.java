/*
 * A text field bound to a PropertyEditor that starts with the editor's text and, on each key
 * release, writes the whole field text back through setAsText.
 */
package com.hp.mx.devtool.automation.developmentenvironment;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyEditor;

import javax.swing.JTextField;

class PropertyText extends JTextField implements KeyListener { 
    private PropertyEditor editor;
    PropertyText(PropertyEditor pe) { 
        super(pe.getAsText());
        editor=pe;
        this.addKeyListener(this);
    }
    public void keyReleased(KeyEvent e) { 
        try {
            // If the editor rejects partial text with IllegalArgumentException, it keeps its last
            // accepted value.
            editor.setAsText(getText());
        }
        catch (IllegalArgumentException ex) {
        }
    }
    public void keyPressed(KeyEvent e) { 
        
    }
    public void keyTyped(KeyEvent e) { 
        
    }
}
