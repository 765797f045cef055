package com.hp.mx.core.querymanager.components;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.controllers.VCRepositoryController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.DeviceUrlType;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeUrlManager;
import com.hp.mx.core.nodemanager.NodeUrlTypeManager;
import com.hp.mx.core.querymanager.criteria.SWComponentObject;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.tools.discovery.DiscoverTheCMSLocalHost;
import com.hp.mx.core.tools.swmaintenance.SWMgrXMLHelper;
import com.hp.mx.core.tools.swmaintenance.SWVerWeightTable;
import com.hp.mx.core.tools.swmaintenance.VersionWeightListObject;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds the software tree and the software list of a version control repository's catalog for
 * a user, and hands them out as a SWTreeEventData.
 * <p>
 * The tree: the root (the repository name), then one level each for the division (system type),
 * the operating system, the category (software/firmware type) and the software component; the
 * division, OS and category nodes hold their display names, a component node is a
 * SWDeploymentTreeNode holding its SWComponentObject. The versions of a component are kept in
 * its version vector, newest first; VCRepositoryController adds them as leaves when asked to.
 * The list (the leaf hash) holds every component node, keyed by the component's key name,
 * languages, category, OS and division keys; the repository list holds the names of the
 * repositories the user can reach.
 * <p>
 * Built from the repository ({@code fromRepository} true, what VCRepositoryController does to
 * fill its cache), the catalog is asked of the repository's "vcrepository" agent through
 * SWMgrXMLHelper with a "SRGetCatalog" call; the reply lists the packages as
 * <pre>
 * &lt;package fileName="cp001234.exe" key="cpqnic" version="7.1.0" id="1234" langs="en" type="1" hdOnly="false"&gt;
 *   &lt;name&gt;..&lt;/name&gt; &lt;description&gt;..&lt;/description&gt;
 *   &lt;category key="2"&gt;..&lt;/category&gt; &lt;division key="6"&gt;Server&lt;/division&gt;
 *   &lt;operating_system key="WIN2K"&gt;Microsoft Windows 2000&lt;/operating_system&gt;   (one or more)
 *   &lt;extra_key name=".."/&gt;            (none or more: other key names of the component)
 *   &lt;component fileName=".."/&gt;        (type 2, a bundle: its packages)
 * &lt;/package&gt;
 * </pre>
 * Packages of the same key, languages, category, OS and division are versions of one component.
 * Versions the weight table (SWVerWeightTable) does not know yet are ordered by the repository's
 * "SRVersionCompare" call (SWMgrXMLHelper.getSWSortRequest), whose reply repeats the sw_key
 * elements of the request with their version elements newest first, and are weighted from that.
 * <p>
 * Otherwise ({@code fromRepository} false, the task data models) the tree is the copy of the
 * repository's tree that VCRepositoryController keeps cached, which fetches it when it has none.
 */
public class SWTreeGenerator
{
    private static final MxTracer DEBUG = new MxTracer(SWTreeGenerator.class);
    private static DebugSubsystem swDeploymentDebug = new DebugSubsystem(SWTreeGenerator.class, "SoftwareDeployment");

    /** The url type registered by the repository systems. */
    private static final String VCRM_URL_TYPE = "compaq.hmmo.vcrepository";
    /** Local failure codes, as SWMgrXMLHelper's: no repository system, unreadable reply, no user. */
    private static final int OPSTAT_NO_REPOSITORY = 1000;
    private static final int OPSTAT_BAD_REPLY = 1001;
    private static final int OPSTAT_NO_USER = 1003;

    /** The repository used when buildTreeAndList is given none. */
    private String myRepository = null;
    /**
     * Replaced by every build; null until the first.
     */
    private SWTreeEventData mySWEventData = null;

    /**
     * Sets the repository to build from when buildTreeAndList or buildList is given an empty
     * name.
     * @param repository the repository's name
     */
    public void setEventData(String repository)
    {
        myRepository = repository;
    }

    /**
     * @return the data of the last build
     */
    public SWTreeEventData getSWEventData()
    {
        return mySWEventData;
    }

    /**
     * Builds the tree and list in the language of the default locale.
     * @see #buildTreeAndList(String, MxUser, boolean, String)
     */
    public void buildTreeAndList(String repository, MxUser user, boolean fromRepository)
    {
        buildTreeAndList(repository, user, fromRepository, null);
    }

    /**
     * Builds the software tree and list of a repository for the user. Failures give data without
     * a root whose op status tells the cause (an HTTP status, or 1000 no repository system, 1001
     * unreadable reply, 1002 request error, 1003 no user).
     * @param repository the repository's name; empty for the one set by setEventData or, failing
     *        that, the user's default repository (cached tree only)
     * @param user the user the catalog is read for
     * @param fromRepository true to read the catalog from the repository, false to take the tree
     *        the repository controller keeps cached
     * @param language the language whose packages the tree holds; null for the default locale's
     */
    public void buildTreeAndList(String repository, MxUser user, boolean fromRepository, String language)
    {
        final String METHOD_NAME = "buildTreeAndList(String, MxUser, boolean, String)";
        DEBUG.enter(METHOD_NAME);
        // The default locale's language, such as "en", is later compared case-insensitively with
        // each package's language codes.
        if (language == null || language.equals(""))
            language = Locale.getDefault().getLanguage();
        // The fallback is "" rather than null, because the readers test the name with equals("").
        if (repository == null || repository.equals(""))
            repository = (myRepository == null) ? "" : myRepository;

        // Checked first because both readers build a transaction from the user's object ID.
        if (user == null)
            mySWEventData = new SWTreeEventData(null, new Vector(0), repository, null, OPSTAT_NO_USER);
        else if (fromRepository)
        {
            mySWEventData = readRepository(repository, user, language);
            // kept with the data, so that a refresh of the cache reads the same language
            mySWEventData.setLanguage(language);
        }
        else
            mySWEventData = readCache(repository, user);
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Builds the list only: the repository list, the default repository and the leaf hash of the
     * cached tree, without the tree itself.
     * @param repository the repository's name; empty as for buildTreeAndList
     * @param user the user the catalog is read for
     */
    public void buildList(String repository, MxUser user)
    {
        // Always read from the cache; building the list never asks the repository.
        buildTreeAndList(repository, user, false);
        // The root is dropped after the build, so the data keeps only the repository list, the
        // default repository and the leaf hash.
        mySWEventData.setRoot(null);
    }

    /**
     * The copy of the tree VCRepositoryController keeps for the repository (or the user's default
     * one).
     */
    private SWTreeEventData readCache(String repository, MxUser user)
    {
        SWTreeEventData data = null;
        MxCoreTransaction transaction = new MxCoreTransaction(user.getObjectID());
        try
        {
            VCRepositoryController controller = VCRepositoryController.getDefaultController();
            // An empty name lets the controller pick the user's default repository.
            if (repository.equals(""))
            {
                data = controller.getDefaultRepositoryDataForUser(transaction, true, VCRepositoryController.SWTREE_NORMAL, null);
            }
            else
            {
                // An unknown name leaves data null and falls through to the OPSTAT_NO_REPOSITORY
                // result below.
                MxNode node = MxNodeController.getDefaultControllerNoEx().getDeviceByName(repository);
                if (node != null)
                    data = controller.getRepositoryDataForUser(transaction, node, true, VCRepositoryController.SWTREE_NORMAL, null);
            }
        }
        catch (Exception e)
        {
            // A failure ends the same way as an unknown name: data without a root and
            // OPSTAT_NO_REPOSITORY.
            DebugOutput.log(swDeploymentDebug, 5, "SWTreeGenerator.readCache - error getting the tree of " + repository + ": " + e);
        }
        if (data == null)
            data = new SWTreeEventData(null, listRepositories(user), repository, null, OPSTAT_NO_REPOSITORY);
        return data;
    }

    /**
     * Reads the catalog from the repository and builds the tree and list of the language's
     * packages from it.
     */
    private SWTreeEventData readRepository(String repository, MxUser user, String language)
    {
        Vector repositories = listRepositories(user);
        // No default here: reading from the repository needs a named repository system.
        MxNode device = repository.equals("") ? null : MxNodeController.getDefaultControllerNoEx().getDeviceByName(repository);
        if (device == null)
        {
            DebugOutput.log(swDeploymentDebug, 5, "SWTreeGenerator - no repository system named '" + repository + "'");
            return new SWTreeEventData(null, repositories, repository, null, OPSTAT_NO_REPOSITORY);
        }

        SWMgrXMLHelper xmlHelper = new SWMgrXMLHelper();
        String request = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<method version=\"1.0\" name=\"SRGetCatalog\" type=\"call\">"
            + "\n  <caller name=\"" + DiscoverTheCMSLocalHost.getTheXeLocalHostName() + "\" taskid=\"GetCatalogReq\"/>\n</method>";
        SWMgrXMLHelper.HTTPResponseData respData = xmlHelper.newPostSWDRequest("POST", device, "vcrepository", request, user);
        int opStat = respData.getOpStatus();
        // Only a 2xx reply is parsed; any other HTTP status is returned as the op status.
        Document doc = (opStat >= 200 && opStat < 300) ? parse(respData) : null;
        if (doc == null)
        {
            DebugOutput.log(swDeploymentDebug, 5, "SWTreeGenerator - no catalog from " + repository + ", status " + opStat);
            // A 2xx reply that cannot be parsed reports OPSTAT_BAD_REPLY, since its HTTP status
            // would read as success.
            return new SWTreeEventData(null, repositories, repository, null, (opStat >= 200 && opStat < 300) ? OPSTAT_BAD_REPLY : opStat);
        }

        Hashtable leafHash = buildComponents(doc.getDocumentElement(), language);
        // The versions are weighted and sorted before the data is handed out, because the version
        // vectors must be newest first.
        weightVersions(xmlHelper, device, user, leafHash);

        DefaultMutableTreeNode root = new DefaultMutableTreeNode(repository);
        for (Enumeration e = leafHash.elements(); e.hasMoreElements();)
        {
            SWDeploymentTreeNode leaf = (SWDeploymentTreeNode) e.nextElement();
            SWComponentObject swObj = (SWComponentObject) leaf.getUserObject();
            // Branches go by display name, while components are told apart by keys, so components
            // whose keys differ but whose names match share a branch. Each level is created on
            // first use and kept in name order.
            DefaultMutableTreeNode parent = branch(branch(branch(root, swObj.getDivision()), swObj.getOSName()), swObj.getSWCategory());
            insertSorted(parent, leaf);
        }
        DebugOutput.log(swDeploymentDebug, 20, "SWTreeGenerator - " + leafHash.size() + " components in " + repository);
        return new SWTreeEventData(root, repositories, repository, leafHash, opStat);
    }

    /**
     * Makes the components of the catalog's packages in the language, one tree node each, keyed
     * by component.
     */
    private Hashtable buildComponents(Element catalog, String language)
    {
        NodeList packages = catalog.getElementsByTagName("package");
        // Every package is indexed, including those left out below for their language, so a bundle
        // can find its parts wherever they appear in the catalog. A repeated fileName keeps the
        // last package.
        Map byFileName = new HashMap();
        for (int i = 0; i < packages.getLength(); i++)
        {
            Element pkg = (Element) packages.item(i);
            byFileName.put(pkg.getAttribute("fileName"), pkg);
        }

        Hashtable leafHash = new Hashtable();
        for (int i = 0; i < packages.getLength(); i++)
        {
            Element pkg = (Element) packages.item(i);
            String fileName = pkg.getAttribute("fileName");
            String key = pkg.getAttribute("key");
            String langs = pkg.getAttribute("langs");
            // Packages without a file name or key, or not in the language, get no tree node.
            if (fileName.equals("") || key.equals("") || !hasLanguage(langs, language))
                continue;
            String version = pkg.getAttribute("version");
            boolean hdOnly = "true".equalsIgnoreCase(pkg.getAttribute("hdOnly"));
            int type = "2".equals(pkg.getAttribute("type")) ? SWComponentObject.BUNDLE : SWComponentObject.PACKAGE;
            Element category = child(pkg, "category");
            Element division = child(pkg, "division");
            List oses = children(pkg, "operating_system");

            // A package becomes a version of one component per operating system it lists; a
            // package with none adds nothing.
            for (int j = 0; j < oses.size(); j++)
            {
                Element os = (Element) oses.get(j);
                // For key cpqnic, OS WIN2K, division 6, category 2 and langs "en" this is
                // makeWeightTableHashKey("cpqnic", "WIN2K", "6") + "^2^en". Category and langs are
                // lowercased, but "en,fr" and "fr,en" still give different components.
                String hashKey = SWComponentObject.makeWeightTableHashKey(key, os.getAttribute("key"), keyOf(division))
                    + "^" + keyOf(category).toLowerCase() + "^" + langs.toLowerCase();
                SWDeploymentTreeNode leaf = (SWDeploymentTreeNode) leafHash.get(hashKey);
                SWComponentObject swObj;
                // The first package of a component supplies its name, description and display
                // names; later packages only add a version.
                if (leaf == null)
                {
                    swObj = new SWComponentObject(fileName, key, text(child(pkg, "name"), key), text(child(pkg, "description"), ""),
                        pkg.getAttribute("id"), version, hdOnly, text(category, keyOf(category)), keyOf(category),
                        text(os, os.getAttribute("key")), os.getAttribute("key"), text(division, keyOf(division)), keyOf(division),
                        type, langs, new Vector(1));
                    leafHash.put(hashKey, new SWDeploymentTreeNode(swObj));
                }
                else
                {
                    swObj = (SWComponentObject) leaf.getUserObject();
                    swObj.addVersion(version, fileName, hdOnly);
                }
                List extraKeys = children(pkg, "extra_key");
                for (int k = 0; k < extraKeys.size(); k++)
                {
                    String extraKey = ((Element) extraKeys.get(k)).getAttribute("name");
                    // Extra key names are gathered from every version, each name once.
                    if (!extraKey.equals("") && !swObj.getExtraKeynames().contains(extraKey))
                        swObj.getExtraKeynames().add(extraKey);
                }
                // Each OS copy of a bundle is a separate component object, so each one gets its
                // parts.
                if (type == SWComponentObject.BUNDLE)
                    addBundle(swObj, version, children(pkg, "component"), byFileName);
            }
        }
        return leafHash;
    }

    /**
     * Gives a bundle version its packages, with the key, version and description each has in the
     * catalog.
     */
    private void addBundle(SWComponentObject swObj, String version, List components, Map byFileName)
    {
        Vector fileNames = new Vector(components.size());
        for (int i = 0; i < components.size(); i++)
            fileNames.add(((Element) components.get(i)).getAttribute("fileName"));
        swObj.addBundleComponents(fileNames, version);

        SWComponentObject.WeightedVersion wVer = swObj.getVersion(version);
        Vector bundlePkgs = (wVer == null) ? null : wVer.getBundleComponents();
        for (int i = 0; bundlePkgs != null && i < bundlePkgs.size(); i++)
        {
            SWComponentObject.BundlePkgObject bundlePkg = (SWComponentObject.BundlePkgObject) bundlePkgs.get(i);
            Element pkg = (Element) byFileName.get(bundlePkg.getPkgName());
            // A part missing from the catalog keeps no key, version or description from here.
            if (pkg != null)
            {
                bundlePkg.setPkgKeyName(pkg.getAttribute("key"));
                bundlePkg.setPkgVersion(pkg.getAttribute("version"));
                bundlePkg.setPkgDescription(text(child(pkg, "name"), ""));
            }
        }
    }

    /**
     * Weights the components' versions from the weight table, first having the repository order
     * the versions the table lacks, then sorts each component's versions newest first.
     */
    private void weightVersions(SWMgrXMLHelper xmlHelper, MxNode device, MxUser user, Hashtable leafHash)
    {
        Vector unweighted = new Vector();
        for (Enumeration e = leafHash.elements(); e.hasMoreElements();)
        {
            SWDeploymentTreeNode leaf = (SWDeploymentTreeNode) e.nextElement();
            SWComponentObject swObj = (SWComponentObject) leaf.getUserObject();
            // First pass uses the weight table as it stands. A single unknown version puts the
            // whole component in the sort request.
            swObj.weightVersions();
            for (int i = 0; i < swObj.getVersions().size(); i++)
            {
                if (swObj.getVersion(i).getWeight() == SWVerWeightTable.NO_WEIGHT)
                {
                    unweighted.add(leaf);
                    // Added once, however many of its versions lack a weight.
                    break;
                }
            }
        }

        if (unweighted.size() > 0)
        {
            String request = SWMgrXMLHelper.getSWSortRequest(unweighted.elements(), SWMgrXMLHelper.SWOBJ_TREE_NODES);
            SWMgrXMLHelper.HTTPResponseData respData = xmlHelper.newPostSWDRequest("POST", device, "vcrepository", request, user);
            int opStat = respData.getOpStatus();
            Document doc = (opStat >= 200 && opStat < 300) ? parse(respData) : null;
            // Without a usable reply the unknown versions keep NO_WEIGHT and are sorted with that
            // weight below.
            if (doc == null)
            {
                DebugOutput.log(swDeploymentDebug, 5, "SWTreeGenerator - versions of " + device.getDeviceName() + " not ordered, status " + opStat);
            }
            else
            {
                NodeList swKeys = doc.getDocumentElement().getElementsByTagName("sw_key");
                for (int i = 0; i < swKeys.getLength(); i++)
                {
                    Element swKey = (Element) swKeys.item(i);
                    // The reply's attributes must form the same key that buildComponents made,
                    // otherwise the sw_key is skipped.
                    String hashKey = SWComponentObject.makeWeightTableHashKey(swKey.getAttribute("name"), swKey.getAttribute("operating_system"), swKey.getAttribute("division"))
                        + "^" + swKey.getAttribute("category").toLowerCase() + "^" + swKey.getAttribute("langs").toLowerCase();
                    SWDeploymentTreeNode leaf = (SWDeploymentTreeNode) leafHash.get(hashKey);
                    if (leaf == null)
                        continue;
                    SWComponentObject swObj = (SWComponentObject) leaf.getUserObject();
                    Vector versionList = new Vector();
                    List versions = children(swKey, "version");
                    for (int j = 0; j < versions.size(); j++)
                    {
                        String version = ((Element) versions.get(j)).getAttribute("value");
                        // The list follows the reply's order, newest first, and carries each
                        // version's current table weight; addWeightsFromVersionList works the new
                        // weights out from it.
                        versionList.add(new VersionWeightListObject(swObj.getKeyName(), swObj.getOsKey(), swObj.getDivisionKey(), version,
                            SWVerWeightTable.getWeightFromHash(VersionWeightListObject.makeHashKey(swObj.getKeyName(), swObj.getOsKey(), swObj.getDivisionKey(), version))));
                    }
                    SWVerWeightTable.addWeightsFromVersionList(versionList);
                    // Weighted again now that the table knows the versions.
                    swObj.weightVersions();
                }
            }
        }

        Comparator newestFirst = new Comparator() {
            public int compare(Object o1, Object o2)
            {
                int w1 = ((SWComponentObject.WeightedVersion) o1).getWeight();
                int w2 = ((SWComponentObject.WeightedVersion) o2).getWeight();
                // Compares instead of returning w2 - w1, which would overflow for extreme weights,
                // for example 1 - Integer.MIN_VALUE.
                return (w1 > w2) ? -1 : ((w1 < w2) ? 1 : 0);
            }
        };
        for (Enumeration e = leafHash.elements(); e.hasMoreElements();)
        {
            SWComponentObject swObj = (SWComponentObject) ((SWDeploymentTreeNode) e.nextElement()).getUserObject();
            // Sorted on a copy that replaces the vector. Collections.sort is stable, so versions
            // of equal weight keep their catalog order.
            Vector sorted = new Vector(swObj.getVersions());
            Collections.sort(sorted, newestFirst);
            swObj.replaceVersionVector(sorted);
        }
    }

    /**
     * The names of the repository systems the user can reach, sorted.
     */
    private static Vector listRepositories(MxUser user)
    {
        // Never null: an error leaves the names gathered before it, possibly unsorted.
        Vector names = new Vector(1);
        try
        {
            DeviceUrlType urlType = NodeUrlTypeManager.getDefaultManager().getUrlTypeByName(VCRM_URL_TYPE);
            List nodes = NodeUrlManager.getDefaultManager().getNodesWithUrl(new MxCoreTransaction(user.getObjectID()), urlType);
            for (int i = 0; nodes != null && i < nodes.size(); i++)
                names.add(((MxNode) nodes.get(i)).getNameString());
            Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        }
        catch (Exception e)
        {
            DebugOutput.log(swDeploymentDebug, 5, "SWTreeGenerator - error listing the repositories: " + e);
        }
        return names;
    }

    /**
     * The reply as a document, without resolving external entities; null if it cannot be read.
     */
    private static Document parse(SWMgrXMLHelper.HTTPResponseData respData)
    {
        try
        {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            // do not resolve external entities of the repository response
            docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            docFactory.setExpandEntityReferences(false);
            // Parsed from the raw bytes, so the reply's XML declaration decides its character
            // encoding.
            return docFactory.newDocumentBuilder().parse(new ByteArrayInputStream(respData.getRespBuffer()));
        }
        catch (Exception e)
        {
            DebugOutput.log(swDeploymentDebug, 5, "SWTreeGenerator - unreadable repository reply: " + e);
            return null;
        }
    }

    /** True if the package's languages (comma or blank separated, none for any) hold the language. */
    private static boolean hasLanguage(String langs, String language)
    {
        // For example, " en, fr;de " gives the codes en, fr and de.
        String[] codes = langs.trim().split("[,;\\s]+");
        // An empty list means any language. Splitting "" would give a single empty code that
        // matches no language.
        boolean found = langs.trim().equals("");
        for (int i = 0; !found && i < codes.length; i++)
            found = codes[i].equalsIgnoreCase(language);
        return found;
    }

    /** The child node holding the name, added in name order if there is none. */
    private static DefaultMutableTreeNode branch(DefaultMutableTreeNode parent, String name)
    {
        for (int i = 0; i < parent.getChildCount(); i++)
        {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);
            // The match is exact, while insertSorted ignores case, so "Linux" and "LINUX" become
            // two branches next to each other.
            if (name.equals(child.getUserObject()))
                return child;
        }
        DefaultMutableTreeNode child = new DefaultMutableTreeNode(name);
        insertSorted(parent, child);
        return child;
    }

    private static void insertSorted(DefaultMutableTreeNode parent, DefaultMutableTreeNode child)
    {
        String name = String.valueOf(child.getUserObject());
        int i = 0;
        // "<= 0" places a node after the equal names already there. With children "a" and "c", a
        // new "b" goes in at index 1.
        while (i < parent.getChildCount()
               && String.valueOf(((DefaultMutableTreeNode) parent.getChildAt(i)).getUserObject()).compareToIgnoreCase(name) <= 0)
            i++;
        parent.insert(child, i);
    }

    private static List children(Element parent, String tag)
    {
        List list = new ArrayList(1);
        // Direct children only, unlike getElementsByTagName, so a name or category is never taken
        // from a nested element.
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
        {
            if (node instanceof Element && tag.equals(node.getNodeName()))
                list.add(node);
        }
        return list;
    }

    private static Element child(Element parent, String tag)
    {
        List list = children(parent, tag);
        return list.isEmpty() ? null : (Element) list.get(0);
    }

    private static String keyOf(Element element)
    {
        // A missing element gives an empty key, just as DOM getAttribute does for a missing
        // attribute.
        return (element == null) ? "" : element.getAttribute("key");
    }

    /** The element's trimmed text, or the fallback if it has none. */
    private static String text(Element element, String fallback)
    {
        // getTextContent also includes the text of nested elements.
        String text = (element == null) ? "" : element.getTextContent().trim();
        return text.equals("") ? fallback : text;
    }
}
