/*
 * Holds a source string through its setter and getter, and overrides render to write nothing and
 * return 0.
 */
package com.hp.mx.propertypages.Presentation;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

public class OptionalButtonPresentation extends ButtonPresentation{
    public String sSrc;
    
    public void setSrc(String src){
        sSrc = src;
    }
    
    public String getSrc(){
        return sSrc;
    }
    
    @Override
    public int render(JspWriter out) throws IOException{
        return 0;
    }
}
