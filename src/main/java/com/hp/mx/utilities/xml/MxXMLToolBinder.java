/*
 * Converts tool definitions between XML elements and MxTool objects in both directions, with the
 * inherited binder driving file-level reading and writing and calling the two object hooks here
 * for each tool element. On reading, the type attribute picks the concrete tool class, then common
 * attributes, text children, toolboxes, parameters and include-filters are applied, followed by
 * the part specific to the tool's class and the client attributes. Writing walks the same sections
 * in the same order, so a written tool reads back with the same settings. Include-filter
 * conversion is shared by tool reading and by the public filter-list entry point.
 */
package com.hp.mx.utilities.xml;

import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectName;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.toolboxmanager.MxToolBoxName;
import com.hp.mx.core.toolmanager.MxAppLaunchTool;
import com.hp.mx.core.toolmanager.MxAutomationTool;
import com.hp.mx.core.toolmanager.MxCommandTool;
import com.hp.mx.core.toolmanager.MxEnvironmentVariable;
import com.hp.mx.core.toolmanager.MxFileCopyPair;
import com.hp.mx.core.toolmanager.MxMSACommandTool;
import com.hp.mx.core.toolmanager.MxParameter;
import com.hp.mx.core.toolmanager.MxSSACommandTool;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxWebLaunchTool;
import com.hp.mx.core.toolmanager.filter.MxFilterOperator_t;
import com.hp.mx.core.toolmanager.filter.MxFilterType_t;
import com.hp.mx.core.toolmanager.filter.MxNameValueOperator;
import com.hp.mx.core.toolmanager.filter.MxToolFilter;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * Converts tools between XML and MxTool objects (the tool types SSA, MSA,
 * WEB, APPLAUNCH and AUTOMATION).  The format is defined in the DTD file
 * "toollist.dtd": a tool-list of tool elements, e.g.
 * <pre>
 * &lt;tool name="Ping" type="SSA" category="Diagnostics" revision="1.0"&gt;
 *   &lt;description&gt;Pings the systems&lt;/description&gt;
 *   &lt;toolbox name="All Tools"/&gt;
 *   &lt;command type="stdout" log-output="true"&gt;ping -c 3 %n&lt;/command&gt;
 *   &lt;include-filter type="os"&gt;
 *     &lt;expression&gt;&lt;condition name="os-name" operator="eq" value="Linux"/&gt;&lt;/expression&gt;
 *   &lt;/include-filter&gt;
 *   &lt;attribute name="menu-path"&gt;@MENU_PATH_DIAGNOSE&lt;/attribute&gt;
 * &lt;/tool&gt;
 * </pre>
 * An include-filter passes when any of its expressions passes, an
 * expression when all of its conditions pass; the operators are those of
 * MxFilterOperator_t (eq, neq, lt, ge, in, ct, nct).
 */
public class MxXMLToolBinder extends MxXMLObjectBinder
{
    /**
     * Each public or protected method brackets its work with enter and exit calls on this tracer,
     * including on the exception paths.
     */
    private static final MxTracer DEBUG = new MxTracer(MxXMLToolBinder.class);

    /**
     * Passed to the inherited binder constructor together with the root tag, which ties this
     * binder to the tool-list format.
     */
    final static String DTD_FILE_NAME = "toollist.dtd";
    final static String ROOT_ELEMENT_TAG = "tool-list";
    final static String TOOL_ELEMENT_TAG = "tool";

    /**
     * Tags of the child elements of a tool element; each is used both when reading and when
     * writing, so a renamed tag must change in one place only.
     */
    final static String TOOLBOX_ELEMENT_TAG = "toolbox";
    final static String COMMENT_ELEMENT_TAG = "comment";
    final static String PARAMETER_ELEMENT_TAG = "parameter";
    final static String FILTER_ELEMENT_TAG = "include-filter";
    final static String EXPRESSION_ELEMENT_TAG = "expression";
    final static String CONDITION_ELEMENT_TAG = "condition";
    final static String COMMAND_ELEMENT_TAG = "command";
    final static String ENV_VAR_ELEMENT_TAG = "environment-variable";
    final static String FILE_ELEMENT_TAG = "file";
    final static String WEB_LAUNCH_ELEMENT_TAG = "web-launch";
    final static String APP_LAUNCH_ELEMENT_TAG = "app-launch";
    final static String AUTOMATION_ELEMENT_TAG = "automation";

    /**
     * Used on three different elements: the tool (its tool type), the command (its command type)
     * and the include-filter (its filter type).
     */
    final static String TYPE_ATTRIBUTE_NAME = "type";

    public MxXMLToolBinder()
    {
        super(DTD_FILE_NAME, ROOT_ELEMENT_TAG);
    }

    /**
     * Converts include-filter elements into tool filters.
     *
     * @param filterElements the include-filter elements.
     * @return a Collection of MxToolFilter, one per element.
     * @throws MxException if a filter type, operator or condition is invalid.
     */
    public Collection unmarshalNodeFilterList(List filterElements) throws MxException
    {
        // Converts include-filter elements that are handed in directly, outside a whole tool
        // element, using the same conversion as tool reading.
        final String METHOD_NAME = "unmarshalNodeFilterList(List)";
        DEBUG.enter(METHOD_NAME);

        // The result keeps the order of the input list; an empty input gives an empty collection,
        // and the first invalid filter ends the conversion with its exception.
        List filters = new ArrayList(filterElements.size());
        for (int i = 0; i < filterElements.size(); i++)
        {
            filters.add(unmarshalFilter((Element) filterElements.get(i)));
        }

        DEBUG.exit(METHOD_NAME);
        return filters;
    }

    protected Object unmarshalObject(Element objectElement) throws MxException
    {
        final String METHOD_NAME = "unmarshalObject(Element)";
        DEBUG.enter(METHOD_NAME);

        MxTool tool;
        try
        {
            // The tool's class must be known before any setter runs; a missing or unknown type
            // ends reading at once with an exception.
            tool = createTool(objectElement.getAttributeValue(TYPE_ATTRIBUTE_NAME));

            tool.setName(objectElement.getAttributeValue(NAME_ATTRIBUTE_NAME));
            // Each optional attribute is applied only when present, so an absent attribute leaves
            // whatever default the new tool was constructed with.
            String guid = objectElement.getAttributeValue(GUID_ATTRIBUTE_NAME);
            if (guid != null)
            {
                tool.setGUID(new MxGUID(parseGUID(guid)));
            }
            String value = objectElement.getAttributeValue("revision");
            if (value != null)
            {
                tool.setRevision(value);
            }
            value = objectElement.getAttributeValue("category");
            if (value != null)
            {
                tool.setToolGroup(value);
            }
            value = objectElement.getAttributeValue("owner");
            if (value != null)
            {
                tool.setOwnedByName(new MxUserName(value));
            }
            value = objectElement.getAttributeValue("executed-by");
            if (value != null)
            {
                tool.setExecutedBy(value);
            }
            value = objectElement.getAttributeValue("display-handler");
            if (value != null)
            {
                tool.setDisplayHandler(value);
            }
            value = objectElement.getAttributeValue("max-targets");
            if (value != null)
            {
                // Surrounding spaces are allowed; a non-numeric value makes Integer.parseInt
                // throw, which the generic catch below turns into a file-processing exception.
                tool.setMaxTargets(Integer.parseInt(value.trim()));
            }
            value = objectElement.getAttributeValue("default-target");
            if (value != null)
            {
                tool.setDefaultTarget(value);
            }
            value = objectElement.getAttributeValue("visible");
            if (value != null)
            {
                // Boolean.valueOf gives true only for "true" in any case; every other value, for
                // example "yes" or "1", gives false rather than an error.
                tool.setVisible(Boolean.valueOf(value).booleanValue());
            }
            value = objectElement.getAttributeValue("schedulable");
            if (value != null)
            {
                tool.setSchedulable(Boolean.valueOf(value).booleanValue());
            }
            value = objectElement.getAttributeValue("job-log");
            if (value != null)
            {
                tool.setJobLogEnabled(Boolean.valueOf(value).booleanValue());
            }
            value = objectElement.getAttributeValue("toolboxes-enabled");
            if (value != null)
            {
                tool.setToolBoxEnabled(Boolean.valueOf(value).booleanValue());
            }
            value = objectElement.getAttributeValue("accepts-targets");
            if (value != null)
            {
                tool.setAcceptsTargets(Boolean.valueOf(value).booleanValue());
            }

            Element text = objectElement.getChild(DESCRIPTION_ELEMENT_TAG);
            if (text != null)
            {
                // getText keeps the text as written, spaces and line breaks included, unlike the
                // trimmed reads used for numbers.
                tool.setDescription(text.getText());
            }
            text = objectElement.getChild(COMMENT_ELEMENT_TAG);
            if (text != null)
            {
                tool.setComment_(text.getText());
            }

            // Each toolbox child becomes a toolbox name on the tool; the name is passed on as
            // read, without lookup.
            List children = objectElement.getChildren(TOOLBOX_ELEMENT_TAG);
            for (int i = 0; i < children.size(); i++)
            {
                Element child = (Element) children.get(i);
                tool.addToolBox(new MxToolBoxName(child.getAttributeValue(NAME_ATTRIBUTE_NAME)));
            }

            children = objectElement.getChildren(PARAMETER_ELEMENT_TAG);
            for (int i = 0; i < children.size(); i++)
            {
                Element child = (Element) children.get(i);
                // The index must be present and numeric, because a missing attribute makes trim
                // throw and a bad one makes parseInt throw, both wrapped below; required and
                // private default to false when absent.
                MxParameter parameter = new MxParameter(Integer.parseInt(child.getAttributeValue("index").trim()),
                                                        child.getAttributeValue("prefix"),
                                                        child.getAttributeValue("prompt"),
                                                        Boolean.valueOf(child.getAttributeValue("required")).booleanValue());
                parameter.setPrivate(Boolean.valueOf(child.getAttributeValue("private")).booleanValue());
                tool.addParameter(parameter);
            }

            // Each include-filter element is converted and passed to setIncludeFilter in document
            // order.
            children = objectElement.getChildren(FILTER_ELEMENT_TAG);
            for (int i = 0; i < children.size(); i++)
            {
                tool.setIncludeFilter(unmarshalFilter((Element) children.get(i)));
            }

            // Only one type-specific branch runs; the branches are checked in this order, so a
            // tool that is a command tool never has a web-launch or automation child read.
            if (tool instanceof MxCommandTool)
            {
                unmarshalCommand(objectElement, (MxCommandTool) tool);
            }
            else if (tool instanceof MxWebLaunchTool)
            {
                Element web = objectElement.getChild(WEB_LAUNCH_ELEMENT_TAG);
                if (web != null)
                {
                    MxWebLaunchTool webTool = (MxWebLaunchTool) tool;
                    webTool.setMainURL(web.getAttributeValue("main-url"));
                    webTool.setSmallURL(web.getAttributeValue("small-url"));
                    webTool.setCurrentURL(web.getAttributeValue("current-url"));
                    webTool.setStatusURL(web.getAttributeValue("status-url"));
                    webTool.setTargetFormat(web.getAttributeValue("target-format"));
                }
            }
            else if (tool instanceof MxAutomationTool)
            {
                Element automation = objectElement.getChild(AUTOMATION_ELEMENT_TAG);
                if (automation != null)
                {
                    ((MxAutomationTool) tool).setMessageID(automation.getAttributeValue("message-id"));
                }
            }

            // Client attributes are read last, after all typed settings, from the remaining
            // attribute children.
            unmarshalClientAttributeElements(objectElement, tool);
        }
        catch (MxException e)
        {
            // An MxException is rethrown as is, after closing the trace, so its message key and
            // exit code reach the caller unchanged.
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        catch (Exception e)
        {
            // a malformed number or a setter's own checked exception
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            // Any other exception, such as a NumberFormatException, is wrapped so that callers
            // only need to handle MxException.
            throw new MxXMLFileProcessingException(e);
        }

        DEBUG.exit(METHOD_NAME);
        return tool;
    }

    /**
     * Creates the tool of the given type attribute value.
     */
    private MxTool createTool(String type) throws MxException
    {
        // Matches the attribute value exactly and case-sensitively against each tool class's
        // TOOL_TYPE; a null type matches none of them.
        if (MxSSACommandTool.TOOL_TYPE.equals(type))
        {
            return new MxSSACommandTool();
        }
        else if (MxMSACommandTool.TOOL_TYPE.equals(type))
        {
            return new MxMSACommandTool();
        }
        else if (MxWebLaunchTool.TOOL_TYPE.equals(type))
        {
            return new MxWebLaunchTool();
        }
        else if (MxAppLaunchTool.TOOL_TYPE.equals(type))
        {
            return new MxAppLaunchTool();
        }
        else if (MxAutomationTool.TOOL_TYPE.equals(type))
        {
            return new MxAutomationTool();
        }
        // Reached for both a missing and an unrecognised type value, and both are reported as a
        // missing type attribute.
        throw new MxXMLFileProcessingException(MxXMLFileProcessingException.MISSING_ATTRIBUTE, TYPE_ATTRIBUTE_NAME);
    }

    /**
     * Reads the command, environment variables and files of a command tool.
     */
    private void unmarshalCommand(Element objectElement, MxCommandTool tool) throws Exception
    {
        Element command = objectElement.getChild(COMMAND_ELEMENT_TAG);
        // Without a command child the command line and its options are left at their defaults, but
        // environment variables and files below are still read.
        if (command != null)
        {
            // getText returns an empty string, not null, for an empty command element, so a tool
            // written with no command line reads back with an empty one.
            tool.setCommandLine(command.getText());
            String value = command.getAttributeValue(TYPE_ATTRIBUTE_NAME);
            if (value != null)
            {
                tool.setCommandType(value);
            }
            value = command.getAttributeValue("log-output");
            if (value != null)
            {
                tool.setSaveOutputToLog(Boolean.valueOf(value).booleanValue());
            }
            value = command.getAttributeValue("shell");
            if (value != null)
            {
                tool.setExecutedShell(value);
            }
            value = command.getAttributeValue("msa-node");
            // The msa-node attribute is ignored unless the tool is an MSA command tool.
            if ((value != null) && (tool instanceof MxMSACommandTool))
            {
                ((MxMSACommandTool) tool).setMsaManagerNode(value);
            }
        }

        List children = objectElement.getChildren(ENV_VAR_ELEMENT_TAG);
        // The tool's environment variables are replaced only when at least one child exists, so no
        // children leave the default list untouched.
        if (!children.isEmpty())
        {
            List envVars = new ArrayList(children.size());
            for (int i = 0; i < children.size(); i++)
            {
                Element child = (Element) children.get(i);
                // The position in document order is passed as the third argument, so the first
                // variable gets 0, the second 1, and so on.
                envVars.add(new MxEnvironmentVariable(child.getAttributeValue(NAME_ATTRIBUTE_NAME),
                                                      child.getAttributeValue(VALUE_ATTRIBUTE_NAME), i));
            }
            tool.setEnvVars(envVars);
        }

        // Files are read only for SSA command tools, and the app-launch child only for app-launch
        // tools reached through this command-tool path.
        if (tool instanceof MxSSACommandTool)
        {
            children = objectElement.getChildren(FILE_ELEMENT_TAG);
            for (int i = 0; i < children.size(); i++)
            {
                Element child = (Element) children.get(i);
                ((MxSSACommandTool) tool).addFile(child.getAttributeValue("source"),
                                                  child.getAttributeValue("destination"));
            }
        }
        else if (tool instanceof MxAppLaunchTool)
        {
            Element app = objectElement.getChild(APP_LAUNCH_ELEMENT_TAG);
            if (app != null)
            {
                ((MxAppLaunchTool) tool).setAlertDriven(Boolean.valueOf(app.getAttributeValue("alert-driven")).booleanValue());
                ((MxAppLaunchTool) tool).setAppParameters(app.getAttributeValue("parameters"));
            }
        }
    }

    /**
     * Converts an include-filter element into a tool filter.
     */
    private MxToolFilter unmarshalFilter(Element filterElement) throws MxException
    {
        // The type given here is replaced at once by the element's own type on the next line.
        MxToolFilter filter = new MxToolFilter(MxFilterType_t.FILTER_OTHER);
        // rejects a type other than os, hardware, protocol or other
        filter.setFilterType(MxFilterType_t.getByLabel(filterElement.getAttributeValue(TYPE_ATTRIBUTE_NAME)));
        // Each expression opens a new or-clause before its conditions are added, so the conditions
        // of one expression are and-ed and the expressions are or-ed; an expression with no
        // conditions still opens a clause.
        List expressions = filterElement.getChildren(EXPRESSION_ELEMENT_TAG);
        for (int i = 0; i < expressions.size(); i++)
        {
            filter.beginNextOrClause();
            List conditions = ((Element) expressions.get(i)).getChildren(CONDITION_ELEMENT_TAG);
            for (int j = 0; j < conditions.size(); j++)
            {
                Element condition = (Element) conditions.get(j);
                // An unknown operator label is rejected by getByLabel; name and value are passed
                // as read, null when absent.
                filter.add(new MxNameValueOperator(condition.getAttributeValue(NAME_ATTRIBUTE_NAME),
                               MxFilterOperator_t.getByLabel(condition.getAttributeValue("operator")),
                               condition.getAttributeValue(VALUE_ATTRIBUTE_NAME)));
            }
        }
        return filter;
    }

    protected Element createObjectElement(Object object)
    {
        final String METHOD_NAME = "createObjectElement(Object)";
        DEBUG.enter(METHOD_NAME);

        // Throws ClassCastException for anything that is not an MxTool, since no type check is
        // made first.
        MxTool tool = (MxTool) object;
        Element element = new Element(TOOL_ELEMENT_TAG);
        // The helper skips null values, while the primitive settings below are written directly
        // because their String.valueOf form is never null.
        setAttribute(element, NAME_ATTRIBUTE_NAME, tool.getNameString());
        if (tool.getGUID() != null)
        {
            // Written in toString form, which the reading side turns back into a GUID through
            // parseGUID.
            element.setAttribute(GUID_ATTRIBUTE_NAME, tool.getGUID().toString());
        }
        setAttribute(element, TYPE_ATTRIBUTE_NAME, tool.getToolType());
        setAttribute(element, "revision", tool.getRevision());
        setAttribute(element, "category", tool.getToolGroup());
        if (tool.getOwnedByName() != null)
        {
            element.setAttribute("owner", tool.getOwnedByName().toString());
        }
        setAttribute(element, "executed-by", tool.getExecutedBy());
        setAttribute(element, "display-handler", tool.getDisplayHandler());
        // Numeric and boolean settings are always written, so reading a written tool never falls
        // back to constructor defaults for them.
        element.setAttribute("max-targets", String.valueOf(tool.getMaxTargets()));
        setAttribute(element, "default-target", tool.getDefaultTarget());
        element.setAttribute("visible", String.valueOf(tool.getVisible()));
        element.setAttribute("schedulable", String.valueOf(tool.isSchedulable()));
        element.setAttribute("job-log", String.valueOf(tool.isJobLogEnabled()));
        element.setAttribute("toolboxes-enabled", String.valueOf(tool.getToolBoxEnabled()));
        element.setAttribute("accepts-targets", String.valueOf(tool.getAcceptsTargets()));

        addText(element, DESCRIPTION_ELEMENT_TAG, tool.getDescription());
        addText(element, COMMENT_ELEMENT_TAG, tool.getComment_());

        // Resolved toolboxes are written first, by their object names, then the unresolved names;
        // a null name from either source is skipped by addToolBox.
        MxObjectID[] toolboxes = tool.getToolBoxes();
        for (int i = 0; i < toolboxes.length; i++)
        {
            addToolBox(element, toolboxes[i].getObjectName());
        }
        List unresolved = tool.getUnresolvedToolBoxList();
        for (int i = 0; (unresolved != null) && (i < unresolved.size()); i++)
        {
            addToolBox(element, (MxObjectName) unresolved.get(i));
        }

        MxParameter[] parameters = tool.getParameters();
        // A null parameter array writes no parameter elements; each element carries all five
        // fields that the reading side passes to the constructor and setPrivate.
        for (int i = 0; (parameters != null) && (i < parameters.length); i++)
        {
            Element parameter = new Element(PARAMETER_ELEMENT_TAG);
            parameter.setAttribute("index", String.valueOf(parameters[i].getIndex()));
            setAttribute(parameter, "prefix", parameters[i].getPrefix());
            setAttribute(parameter, "prompt", parameters[i].getPrompt());
            parameter.setAttribute("required", String.valueOf(parameters[i].isRequired()));
            parameter.setAttribute("private", String.valueOf(parameters[i].isPrivate()));
            element.addContent(parameter);
        }

        // Each filter in the tool's include-filter list becomes its own include-filter element, in
        // the list's order.
        for (Iterator iter = tool.getIncludeFilterList().iterator(); iter.hasNext();)
        {
            element.addContent(createFilterElement((MxToolFilter) iter.next()));
        }

        if (tool instanceof MxCommandTool)
        {
            createCommandElements(element, (MxCommandTool) tool);
        }
        else if (tool instanceof MxWebLaunchTool)
        {
            MxWebLaunchTool webTool = (MxWebLaunchTool) tool;
            Element web = new Element(WEB_LAUNCH_ELEMENT_TAG);
            setAttribute(web, "main-url", webTool.getMainURL());
            setAttribute(web, "small-url", webTool.getSmallURL());
            setAttribute(web, "current-url", webTool.getCurrentURL());
            setAttribute(web, "status-url", webTool.getStatusURL());
            setAttribute(web, "target-format", webTool.getTargetFormat());
            element.addContent(web);
        }
        else if (tool instanceof MxAutomationTool)
        {
            Element automation = new Element(AUTOMATION_ELEMENT_TAG);
            setAttribute(automation, "message-id", ((MxAutomationTool) tool).getMessageID());
            element.addContent(automation);
        }

        // Client attributes are written last, matching the order in which they are read back.
        createClientAttributeElements(tool, element);

        DEBUG.exit(METHOD_NAME);
        return element;
    }

    /**
     * Writes the command, environment variables and files of a command tool.
     */
    private void createCommandElements(Element element, MxCommandTool tool)
    {
        // The command element is always written, even with no command line, which makes reading
        // back give an empty command line instead of none.
        Element command = new Element(COMMAND_ELEMENT_TAG);
        setAttribute(command, TYPE_ATTRIBUTE_NAME, tool.getCommandType());
        // Always written, so the output-logging flag survives a round trip even when false.
        command.setAttribute("log-output", String.valueOf(tool.getSaveOutputToLog()));
        setAttribute(command, "shell", tool.getExecutedShell());
        if (tool instanceof MxMSACommandTool)
        {
            setAttribute(command, "msa-node", ((MxMSACommandTool) tool).getMsaManagerNode());
        }
        if (tool.getCommandLine() != null)
        {
            command.setText(tool.getCommandLine());
        }
        element.addContent(command);

        MxEnvironmentVariable[] envVars = tool.getEnvVarsArray();
        // Variables are written in array order, which the reading side turns back into indices 0,
        // 1, 2 and so on.
        for (int i = 0; (envVars != null) && (i < envVars.length); i++)
        {
            Element envVar = new Element(ENV_VAR_ELEMENT_TAG);
            setAttribute(envVar, NAME_ATTRIBUTE_NAME, envVars[i].getName());
            setAttribute(envVar, VALUE_ATTRIBUTE_NAME, envVars[i].getValue());
            element.addContent(envVar);
        }

        // These branches mirror those of unmarshalCommand, so file pairs appear only for SSA tools
        // and the app-launch element only for app-launch tools.
        if (tool instanceof MxSSACommandTool)
        {
            MxFileCopyPair[] files = ((MxSSACommandTool) tool).getFiles();
            for (int i = 0; (files != null) && (i < files.length); i++)
            {
                Element file = new Element(FILE_ELEMENT_TAG);
                setAttribute(file, "source", files[i].getSourcePath());
                setAttribute(file, "destination", files[i].getDestinationPath());
                element.addContent(file);
            }
        }
        else if (tool instanceof MxAppLaunchTool)
        {
            MxAppLaunchTool appTool = (MxAppLaunchTool) tool;
            Element app = new Element(APP_LAUNCH_ELEMENT_TAG);
            app.setAttribute("alert-driven", String.valueOf(appTool.isAlertDriven()));
            setAttribute(app, "parameters", appTool.getAppParameters());
            element.addContent(app);
        }
    }

    /**
     * Writes a tool filter as an include-filter element, one expression per "or" clause.
     */
    private Element createFilterElement(MxToolFilter filter)
    {
        Element filterElement = new Element(FILTER_ELEMENT_TAG);
        filterElement.setAttribute(TYPE_ATTRIBUTE_NAME, filter.getFilterType().toString());
        // Rows 0 through getNumOrConditions() inclusive are read; for example a value of 2 visits
        // rows 0, 1 and 2.
        for (int row = 0; row <= filter.getNumOrConditions(); row++)
        {
            List conditions = filter.getOrCondition(row);
            // An empty row writes no expression element, so the output never holds an expression
            // without conditions.
            if (conditions.isEmpty())
            {
                continue;
            }
            Element expression = new Element(EXPRESSION_ELEMENT_TAG);
            for (int i = 0; i < conditions.size(); i++)
            {
                MxNameValueOperator operator = (MxNameValueOperator) conditions.get(i);
                Element condition = new Element(CONDITION_ELEMENT_TAG);
                condition.setAttribute(NAME_ATTRIBUTE_NAME, operator.getName());
                // The operator is written by its label, the same form that
                // MxFilterOperator_t.getByLabel takes back on reading.
                condition.setAttribute("operator", operator.getOperator().toString());
                condition.setAttribute(VALUE_ATTRIBUTE_NAME, operator.getValue());
                expression.addContent(condition);
            }
            filterElement.addContent(expression);
        }
        return filterElement;
    }

    private void addToolBox(Element element, MxObjectName name)
    {
        // A null name writes nothing, so no toolbox element without a name attribute is produced.
        if (name != null)
        {
            Element toolbox = new Element(TOOLBOX_ELEMENT_TAG);
            toolbox.setAttribute(NAME_ATTRIBUTE_NAME, name.toString());
            element.addContent(toolbox);
        }
    }

    private void addText(Element element, String tag, String text)
    {
        // Null and empty text both write no child, so an empty description or comment reads back
        // as unset rather than as an empty string.
        if ((text != null) && (text.length() > 0))
        {
            Element child = new Element(tag);
            child.setText(text);
            element.addContent(child);
        }
    }

    /**
     * Sets the attribute unless the value is null.
     */
    private void setAttribute(Element element, String name, String value)
    {
        if (value != null)
        {
            // Unlike addText, an empty string is still written, so an empty attribute reads back
            // as an empty string rather than as absent.
            element.setAttribute(name, value);
        }
    }
}
