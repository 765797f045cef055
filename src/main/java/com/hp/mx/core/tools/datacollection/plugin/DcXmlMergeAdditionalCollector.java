package com.hp.mx.core.tools.datacollection.plugin;

import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Provides methods that support the merging of AdditionalCollectors.xml
 * data collection add-ins.
 *
 */
public class DcXmlMergeAdditionalCollector extends DcXmlMerger
{
    /** A true status means all merge operations succeeded. */
    private boolean mergeStatus = true;
    
    private static final String ADDITIONALCOLLECTORS_XML
    = "AdditionalCollectors.xml"; // Name of file that this class supports
    
    /**
     * Initialize this AdditionalCollectors.xml merge instance.
     *
     * @param doc The Document assocated with the addin file.
     */
    public DcXmlMergeAdditionalCollector(Document doc)
    {
        super(doc);
        workingName = fullPath(ADDITIONALCOLLECTORS_XML);
        workingDoc = loadXmlFile(workingName);
    }
    
    /**
     * Merges the addin document into the working document.
     */
    
    public boolean merge()
    {
        dbg.enter( "DcXmlMergeAdditionalCollector.merge()");
        Element wRoot = workingDoc.getRootElement();
        Element root = addinDoc.getRootElement();
        
        if (!checkVersions())
            throw new IllegalArgumentException(
            "Incompatible AdditionalCollectors file versions");
        // Collectors are matched by trimmed ClassName: new ones are copied in whole, while for
        // existing ones only the Description is taken from the add-in.
        List children = root.getChildren("AdditionalCollector");
        Iterator iter = children.iterator();
        while (iter.hasNext())
        {
            Element child = (Element) iter.next();
            String nameValue = child.getChildTextTrim("ClassName");
            Element found =
            findElement(wRoot, "AdditionalCollector", "ClassName", nameValue);
            if (found != null)
            {
                mergeAdditionalCollector(child, found);
            }
            else
            {
                // The element is cloned so the working document does not take a node still
                // attached to the add-in document.
                Element newOne = (Element) child.clone();
                wRoot.addContent(newOne);
            }
        }
        
        dbg.exit("DcXmlMergeAdditionalCollector.merge()");
        return mergeStatus;
    }
    
    /**
     * Perform a merge of the AdditionalCollector of "addin" with the
     * AdditionalCollector of "current"; only the Description is updated.
     */
    private void mergeAdditionalCollector(Element addin, Element current)
    {
        Element description = addin.getChild("Description");
        if (description != null)
        {
            Element currentDesc = current.getChild("Description");
            if (currentDesc != null)
            {
                currentDesc.setText(description.getText());
            }
            else
            {
                current.addContent((Element) description.clone());
            }
        }
    }
}
