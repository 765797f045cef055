/*
 * Checks three things about stored command tasks. CommandToolParameters must survive the XeXml
 * round trip with every argument in its slot. An argument that is not given must drop its %N%|
 * part when the command line is expanded. Reading a PSP task's parameters while its default
 * credential is gone must leave the task's credential in the node access controller. The class
 * setup points the CONFIG path property at an empty temporary folder and clears its MxPathProperty
 * cache, and the teardown clears both again.
 */
package com.hp.mx.core.taskmanager;

import static org.junit.Assert.assertEquals;

import com.hp.mx.core.toolmanager.MxSSACommandTool;
import com.hp.mx.core.utilities.xmlserialize.XeXmlException;
import com.hp.mx.core.utilities.xmlserialize.XeXmlHelper;
import com.hp.mx.dtf.MxDTFIfc;
import com.hp.mx.nodesecurity.MxDefaultCredential;
import com.hp.mx.nodesecurity.MxNodeAccessController;
import com.hp.mx.nodesecurity.MxNodeAccessControllerFactory;
import com.hp.mx.portal.taskandjob.InitialPSPInstall.InitialPSPInstallCommandToolParameters;
import com.hp.mx.utilities.MxPathProperty;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A stored command task keeps its arguments: the configuration XML the task repository
 * writes reads back to the same arguments at the same positions, so %N still gets argument N.
 */
public class CommandToolParametersTest
{
    @ClassRule
    public static TemporaryFolder ourConfig = new TemporaryFolder();

    @BeforeClass
    public static void pointConfigAtEmptyFolder()
    {
        System.setProperty("CONFIG", ourConfig.getRoot().getPath());
        // Removing the cached entry makes the next CONFIG lookup read the property just set rather
        // than a path cached earlier.
        MxPathProperty.removeCacheProperty("CONFIG");
    }

    @AfterClass
    public static void restoreConfig()
    {
        System.clearProperty("CONFIG");
        // Cleared again so later test classes do not resolve CONFIG to the deleted temporary
        // folder.
        MxPathProperty.removeCacheProperty("CONFIG");
    }

    @Test
    public void argumentsKeepTheirPositionsThroughTheStoredXml() throws Exception
    {
        // The five values cover a plain flag, an empty string, XML metacharacters, a null and a
        // final marker that shows whether earlier slots shifted.
        CommandToolParameters params = new CommandToolParameters();
        params.addArgumentValue("-v");
        params.addArgumentValue("");
        params.addArgumentValue("a <b> & 'c'");
        // The null at position 4 is expected back as "", so after storage a null and an empty
        // argument cannot be told apart.
        params.addArgumentValue(null);
        params.addArgumentValue("last");

        // The object goes to an XML string and back through the same helper, so the result is what
        // a stored task would read.
        Object read = XeXmlHelper.XmlTojavaObject(XeXmlHelper.javaObjectToXml(params));

        CommandToolParameters back = (CommandToolParameters) read;
        // A count of 5 shows the empty and null entries kept their slots; had either been dropped,
        // "last" would come back as argument 4 or 3 and %5 would find nothing.
        assertEquals(5, back.getArgumentValues().size());
        // getArgumentValue is 1-based, matching %1 in a command line.
        assertEquals("-v", back.getArgumentValue(1));
        assertEquals("", back.getArgumentValue(2));
        // Passing shows <, >, & and the quotes are escaped on write and restored on read.
        assertEquals("a <b> & 'c'", back.getArgumentValue(3));
        assertEquals("", back.getArgumentValue(4));
        assertEquals("last", back.getArgumentValue(5));
    }

    @Test
    public void argumentsStoredWithAnEntryLeftOutKeepTheirPositions() throws Exception
    {
        List values = new ArrayList();
        values.add("a");
        values.add(null);
        values.add("c");
        // The XML is built by hand with a null in the list, giving stored data whose second entry
        // is left out.
        String xml = XeXmlHelper.classHeader(CommandToolParameters.class.getName(), "1.0")
            + XeXmlHelper.stringListProperty("argumentValues", values) + XeXmlHelper.classTrailer();

        CommandToolParameters back = (CommandToolParameters) XeXmlHelper.XmlTojavaObject(xml);
        // A size of 3 with "c" still at 3 shows the missing entry keeps its slot instead of moving
        // "c" up to 2.
        assertEquals(3, back.getArgumentValues().size());
        assertEquals("a", back.getArgumentValue(1));
        assertEquals("c", back.getArgumentValue(3));
    }

    @Test
    public void anArgumentNotGivenDropsItsSubExpression() throws Exception
    {
        MxSSACommandTool tool = new MxSSACommandTool();
        // Only argument 1 is given below, so "run %1%|" becomes "run a" and the whole " -x %2%|"
        // part is removed, not left as " -x ".
        tool.setCommandLine("run %1%| -x %2%|");
        MxRunnableSSACommandTask task = new MxRunnableSSACommandTask(tool);
        CommandToolParameters params = new CommandToolParameters();
        params.addArgumentValue("a");
        task.setToolParameters(params);

        task.expandStrings(new MxParamStringFacade(task, "cms"));

        assertEquals("run a", task.getCommandLine());
    }

    /** The PSP task's parameters as the task repository reads them, with no DTF daemon to ask. */
    private static class PspParametersWithoutDtf extends InitialPSPInstallCommandToolParameters
    {
        /**
         * Overriding this hook keeps the read from reaching a DTF daemon; null stands for there
         * being none.
         */
        protected MxDTFIfc getSshClientIfc()
        {
            return null;
        }
    }

    @Test
    public void aPspTaskReadWhileItsCredentialCannotBeResolvedKeepsTheStoredCredential() throws Exception
    {
        // the task's credential refers to the protocol's default credential, which is then removed
        MxNodeAccessController nac = MxNodeAccessControllerFactory.getNodeAccessController();
        // This default credential exists while the parameters are written, so the "@default1"
        // references resolve at that point.
        MxDefaultCredential byDefault = new MxDefaultCredential("InitialPSPInstall", "installer", "Secret-1");
        nac.setDefaultNodeCredential(byDefault);
        InitialPSPInstallCommandToolParameters params = new PspParametersWithoutDtf();
        params.setUniqueId("psp-task-1");
        params.setUsername("@default1");
        params.setPassword("@default1");
        String xml = params.writeXeXmlDataString();
        // Deleting it after writing means the read below meets references it cannot resolve.
        nac.deleteNodeCredential(byDefault);

        try {
            // Whether the read fails or not, the test only checks its side effect on the stored
            // credential.
            new PspParametersWithoutDtf().readXeXmlData(XeXmlHelper.findFirstElementByName("XeObject", new XeXmlHelper(xml).getDocument()));
        } catch (XeXmlException e) {
            // the task's data cannot be read while the default is missing
        }

        // The default is put back so the task's credential lookup works again; "installer" shows
        // the failed read neither removed nor overwrote what is stored for psp-task-1.
        nac.setDefaultNodeCredential(byDefault);
        assertEquals("installer", nac.getNodeCredential("psp-task-1", "InitialPSPInstall").getUsername());
    }
}
