package com.hp.mx.portal.taskandjob.MpTools.MpPowerControl;

import com.hp.mx.core.taskmanager.CommandToolParameters;
import com.hp.mx.core.utilities.xmlserialize.XeXmlException;
import com.hp.mx.core.utilities.xmlserialize.XeXmlHelper;

import java.util.ArrayList;

import org.w3c.dom.Node;

/**
 * <p>Title: MxMpPowerControlCommandToolParameters</p>
 * <p>Description: Task command parameters for a MpPowerControlCommandTool</p>
 */

public class MxMpPowerControlCommandToolParameters extends CommandToolParameters {

    private final static int NUM_ARGS = 1;
    /**
     *  One parameter: the power control method
     */
    private final static int POWERCTRL_ARG = 1;


    //Local vars for arguments
    private String myPowerCtrl = "";


    //Initializers for arguments
    public void setPowerControl(String PowerCtrl) {
        this.myPowerCtrl = PowerCtrl;
    }


    //Accessors for Arguments
    public String getPowerControl() {
        return myPowerCtrl;
    }

    /**
     * Returns a serialization of the parameters in the class. This String
     * is suitable for consumption via the readXeXmlData method.
     */
    public String writeXeXmlDataString() {
            // Rebuilds the argument list from scratch on every call, so callers see exactly
            // NUM_ARGS entries, in argument order, matching the XML just written.
            setArgumentValues(new ArrayList(NUM_ARGS));

            StringBuffer sb = new StringBuffer(250);

            //Write class heading, etc.
            sb.append(XeXmlHelper.classHeader(this.getClass().getName(), "1.0"));

            // Arguments are numbered from 1, so the loop runs 1..NUM_ARGS, and each case constant
            // must fall in that range to be emitted.
            for(int i=1; i <= NUM_ARGS; i++)
            {
                    switch(i)
                    {

                      //Add the powerControl argument
                      case POWERCTRL_ARG:
                          addArgumentValue(myPowerCtrl);
                          sb.append(XeXmlHelper.simpleStringProperty("powerCtrl", myPowerCtrl));
                          break;

                      default:
                          break;
                  }

            }

            sb.append( XeXmlHelper.classTrailer() );

            return sb.toString();
    }

    /**
     * Reads in a xml serialized list of parameters.
     *
     * @param parent A {@link Node} containing the parameters for the command
     */
    public void readXeXmlData(Node parent)
        throws XeXmlException {
            // Clears any previous arguments so that reading twice does not append duplicates.
            setArgumentValues(new ArrayList(NUM_ARGS) );

            //Get our class specific attribute information
            XeXmlHelper.getAttribute("classVersion", parent);

            for(int i=1; i <= NUM_ARGS; i++)
            {
                switch (i) {

                    //Parse the powerControl argument out of the XML
                    case POWERCTRL_ARG:
                        // The property name must match the one used in writeXeXmlDataString, or
                        // the value reads back differently.
                        myPowerCtrl = XeXmlHelper.getSimplePropertyByName("powerCtrl", parent);
                        addArgumentValue(myPowerCtrl);
                        break;

                    default:
                        break;
                }


            }
    }

    /**
     * Used to get a copy of the parameters stored in this class.
     */
    public Object clone() {

        MxMpPowerControlCommandToolParameters copy = new MxMpPowerControlCommandToolParameters();

        // An empty or missing argument list is filled by serializing first, so the copy gets the
        // same arguments as this object.
        if (this.getArgumentValues() == null || this.getArgumentValues().size() == 0) {
            writeXeXmlDataString();
        }

        if (this.getArgumentValues() != null) {
            // The copy gets its own list, so changes to one object's argument list do not show in
            // the other.
            ArrayList listCpy = new ArrayList(this.getArgumentValues());
            copy.setArgumentValues(listCpy);
        }

        //Copy local parameters
        copy.setPowerControl(this.myPowerCtrl);

        return (Object) copy;
    }
}
