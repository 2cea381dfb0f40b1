package com.privavik.struts.brivavik.core;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.j2eedt.core.IJ2EEProjectListener;
import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.j2eedt.core.J2EEProjectEvent;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.brivavik.eclipse.BrivaVikPlugin;
import org.brivavik.eclipse.project.Properties;
import org.brivavik.eclipse.utils.ProjectEclipseUtils;
import org.brivavik.jdom.JDomStruts;
import org.eclipse.core.internal.resources.ResourceException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Central point for all cached struts projects.
 */
public class StrutsProjectRegistry implements IJ2EEProjectListener, IResourceChangeListener {

    /**
     * Logical name of the primary struts-config module.
     */
    public static final String DEFAULT_MODULE_NAME = Messages.StrutsProjectRegistry_text_default;
    /**
     * This string is prefixed to each item of a concatenated
     * struts-config file list.
     */
    public static final String CONCAT_MODULELIST_ITEM_PREFIX = "struts-config-"; //$NON-NLS-1$
    /**
     * Use this empty singleton to avoid reallocating empty lists.
     */
    private static final List EMPTY_LIST = new ArrayList(0);
    /**
     * Singleton instance
     */
    private static StrutsProjectRegistry singleton;
    /**
     * Returns the <code>StrutsProjectRegistry<code> singleton.
     * 
     * @return
     */
    public static StrutsProjectRegistry getSingleton() {
        // Created on first call; construction registers this object as a project listener and as a
        // workspace listener.
        if (singleton == null)
            singleton = new StrutsProjectRegistry();
        return singleton;
    }

    /**
     * Map with StrutsProject values; projects are keyed by name.
     */
    private HashMap projectMap = new HashMap();

    /**
     * Map of List values; lists are keyed by Project name.
     */
    private HashMap moduleMap = new HashMap();

    /**
     * Cache of deployment descriptor timestamps, keyed by project name.
     */
    private HashMap timeStampMap = new HashMap();

    /**
     * Create the registry.
     */
    private StrutsProjectRegistry() {
        initialize();
    }

    /**
     * Setup listeners and perform necessary pre-run actions.
     */
    protected void initialize() {
        J2EECore.getDefault().addProjectEventListener(this);
        Util.getWorkspace().addResourceChangeListener(this,
                IResourceChangeEvent.POST_CHANGE | IResourceChangeEvent.PRE_DELETE);
    }

    /**
     * Locate or create and return the StrutsProject of the project.
     *
     * @return The StrutsProject, or <code>null</code> if the project has no Struts nature.
     * @param project IProject - The project resource.
     */
    public StrutsProject getStrutsProject(IProject project)
    {
        // Null when there is no web project or the project lacks the Struts nature.
        return getStrutsProject(J2EECore.getDefault().getWebProject(project));
    }

    public StrutsProject getStrutsProject(IWebProject project)
    {
    	if (project == null || !ProjectEclipseUtils.hasBrivaVikNature(project.getProject()))
            return null;

        // StrutsProject instances are cached by project name. They are rebuilt whenever
        // isReloadNeeded reports a changed descriptor or no cached timestamp.
        StrutsProject strutsProject = (StrutsProject) projectMap.get(project.getName());

        if (strutsProject == null) {
        	strutsProject = new StrutsProject(project);
            projectMap.put(strutsProject.getName(), strutsProject);
        } else if (isReloadNeeded(project)) {
            projectMap.remove(project.getName());
            // The entry was just removed, so this call takes the creation branch and the recursion
            // ends after one level.
            strutsProject = getStrutsProject(project);
        }

        return strutsProject;
    }

    public StrutsModuleRef getModuleRef(String path)
    {
        return getModuleRef(new Path(path));
    }

    /**
     * Locate a module based on the Eclipse resource path.
     * @param path IPath The workspace relative Eclipse resource path.
     */
    public StrutsModuleRef getModuleRef(IPath path)
    {
    	// Returns null for a path that names no existing workspace resource or no existing file.
    	if (!Util.getWorkspace().getRoot().exists(path))
            return null;

    	IFile file = Util.getWorkspace().getRoot().getFile(path);
    	if (!file.exists())
            return null;

        return getModuleRef(J2EECore.getDefault().getWebProject(file.getProject()), path);
    }

    /**
     * Locate a module based on the project and config file path.
     *
     * @param project IProject The associated Project object.
     * @param path IPath The full workspace path of the config file.
     * @return StrutsModuleRef describing the configuration; may be <code>null</code>.
     */
    public StrutsModuleRef getModuleRef(IProject project, IPath path)
    {
        return getModuleRef(J2EECore.getDefault().getWebProject(project), path);
    }

    /**
     * Locate a module based on the project and config file path.
     *
     * @param project IProject The associated Project object.
     * @param path IPath The full workspace path of the config file.
     * @return StrutsModuleRef describing the configuration; may be <code>null</code>.
     */
    public StrutsModuleRef getModuleRef(IWebProject project, IPath path)
    {
        StrutsModuleRef retval = null;
        // getModuleRefs may first reload the modules when web.xml changed, so a lookup can rebuild
        // the registry. The first ref whose config path equals the given full workspace path wins;
        // null when none does.
        StrutsModuleRef[] refs = getModuleRefs(project);
        StrutsModuleRef ref;
        for(int i = 0; i < refs.length; i++)
        {
            ref = refs[i];
            if (path.equals(ref.configPath)) {
                retval = ref;
                break;
            }
        }
        return retval;
    }

    /**
     * Locate a module based on the project and module name.
     *
     * @param project IProject The associated Project object.
     * @param name String The logical module name. Note: These are usually
     * the last segment of the path without the file extension. For instance
     * "/WEB-INF/struts-config-test.xml" would map to "test". The special
     * value DEFAULT_MODULE_NAME is used internally for the primary
     * struts-config file which is usually "/WEB-INF/struts-config.xml".
     * @return StrutsModuleRef describing the configuration; may be <code>null</code>.
     */
    public StrutsModuleRef getModuleRef(IProject project, String name)
    {
        return getModuleRef(J2EECore.getDefault().getWebProject(project), name);
    }

    /**
     * Locate a module based on the project and module name.
     *
     * @param project IProject The associated Project object.
     * @param name String The logical module name. Note: These are usually
     * the last segment of the path without the file extension. For instance
     * "/WEB-INF/struts-config-test.xml" would map to "test". The special
     * value DEFAULT_MODULE_NAME is used internally for the primary
     * struts-config file which is usually "/WEB-INF/struts-config.xml".
     * @return StrutsModuleRef describing the configuration; may be <code>null</code>.
     */
    public StrutsModuleRef getModuleRef(IWebProject project, String name)
    {
        StrutsModuleRef retval = null;
        StrutsModuleRef[] refs = getModuleRefs(project);
        StrutsModuleRef ref;
        for(int i = 0; i < refs.length; i++)
        {
            ref = refs[i];
            // name must not be null. Module names are compared exactly, case included.
            if (name.equals(ref.moduleName)) {
                retval = ref;
                break;
            }
        }
        return retval;
    }

    /**
     * Checks if the project has the module.
     * @param project IProject The associated Project object.
     * @param path IPath The full workspace path of the config file.
     * @return <code>true</code> if the project contains the module.
     */
    public boolean hasModule(IProject project, IPath path)
    {
    	return hasModule(J2EECore.getDefault().getWebProject(project), path);
    }

    /**
     * Checks if the project has the module.
     * @param project IProject The associated Project object.
     * @param path IPath The full workspace path of the config file.
     * @return <code>true</code> if the project contains the module.
     */
    public boolean hasModule(IWebProject project, IPath path)
    {
        StrutsModuleRef ref = getModuleRef(project, path);
        // A ref that exists but is not valid counts as absent.
        if (ref != null && ref.isValid())
            return true;
        return false;
    }

    /**
     * Checks if the project has the module.
     * @param project IProject The associated Project object.
     * @param name String The logical module name. Note: These are usually
     * the last segment of the path without the file extension. For instance
     * "/WEB-INF/struts-config-test.xml" would map to "test". The special
     * value DEFAULT_MODULE_NAME is used internally for the primary
     * struts-config file which is usually "/WEB-INF/struts-config.xml".
     * @return <code>true</code> if the project contains the module.
     */
    public boolean hasModule(IProject project, String name)
    {
    	return hasModule(J2EECore.getDefault().getWebProject(project), name);
    }

    /**
     * Checks if the project has the module.
     * @param project IProject The associated Project object.
     * @param name String The logical module name. Note: These are usually
     * the last segment of the path without the file extension. For instance
     * "/WEB-INF/struts-config-test.xml" would map to "test". The special
     * value DEFAULT_MODULE_NAME is used internally for the primary
     * struts-config file which is usually "/WEB-INF/struts-config.xml".
     * @return <code>true</code> if the project contains the module.
     */
    public boolean hasModule(IWebProject project, String name)
    {
        StrutsModuleRef ref = getModuleRef(project, name);
        if (ref != null && ref.isValid())
            return true;
        return false;
    }

    /**
     * Checks if the project has the module.
     * @param project IProject The associated Project object.
     * @param name String The logical module name. Note: These are usually
     * the last segment of the path without the file extension. For instance
     * "/WEB-INF/struts-config-test.xml" would map to "test". The special
     * value DEFAULT_MODULE_NAME is used internally for the primary
     * struts-config file which is usually "/WEB-INF/struts-config.xml".
     * @return <code>true</code> if the project contains the module.
     */
    protected boolean basicHasModule(IWebProject project, String name)
    {
        // Unlike hasModule, a ref counts here even when it is not valid.
        if (getModuleRef(project, name) != null)
            return true;
        return false;
    }

    /**
     * Returns an array of modules associated with the specified project.
     * @param project IProject The associated Project object.
     * @return An array of module references for the project.
     */
    public StrutsModuleRef[] getModuleRefs(IProject project)
    {
        return getModuleRefs(J2EECore.getDefault().getWebProject(project));
    }

    /**
     * Returns an array of modules associated with the specified project.
     * @param project IProject The associated Project object.
     * @return An array of StrutsModuleRef objects.
     */
    public StrutsModuleRef[] getModuleRefs(IWebProject project)
    {
        return getModuleRefs(project, false);
    }

    /**
     * Returns an array of modules associated with the specified project.
     * @param project IProject The associated Project object.
     * @param validOnly boolean <code>true</code> to drop invalid
     * module refs, otherwise <code>false</code>
     * @return An array of StrutsModuleRef objects.
     */
    public StrutsModuleRef[] getModuleRefs(IWebProject project, boolean validOnly)
    {
        List list = getModuleRefList(project, validOnly);
        // The array is a copy, so callers cannot change the registered list through it.
        StrutsModuleRef[] refs = (StrutsModuleRef[]) list.toArray(new StrutsModuleRef[list.size()]);
        return refs;
    }

    /**
     * Clear all module references associated with the specified
     * project.
     *
     * @param project IProject The associated Project object.
     * @param includeDerived boolean <code>true</code> to clear every
     * module ref, otherwise <code>false</code> to clear the derived ones only
     */
    public void clearModuleRefs(IWebProject project, boolean includeDerived)
    {
        if (project == null)
            return;

        List refList = (List) moduleMap.get(project.getName());
        if (refList == null)
            return;

        StrutsModuleRef ref;
        for (Iterator it = refList.iterator(); it.hasNext();) {
            ref = (StrutsModuleRef) it.next();
            // With includeDerived false, only refs registered from web.xml are removed and
            // explicitly registered ones are kept.
            if (!includeDerived && !ref.isDerived)
                continue;
            it.remove();
        }

        // forget the last-loaded timestamp so the next access reloads
        timeStampMap.remove(project.getName());
    }

    /**
     * Explictly add the specified module to the module list.
     * This will overwrite an existing module declaration listed
     * with a matching config path or name.
     *
     * @param project IProject The associated Project.
     * @param name String The logical module name. Note: These are usually
     * the last segment of the path without the file extension. For instance
     * "/WEB-INF/struts-config-test.xml" would map to "test". The special
     * value DEFAULT_MODULE_NAME is used internally for the primary
     * struts-config file which is usually "/WEB-INF/struts-config.xml".
     * @param path IPath The path to the registered module.
     * @return A StrutsModuleRef representing the new registered
     * module configuration.
     */
    public StrutsModuleRef registerModule(IProject project, String name, IPath path)
    {
        return registerModule(project, name, path, false);
    }

    /**
     * Explictly add the specified module to the module list.
     * This will overwrite an existing module declaration listed
     * with a matching config path or name.
     *
     * @param project IProject The associated Project.
     * @param name String The logical module name. Note: These are usually
     * the last segment of the path without the file extension. For instance
     * "/WEB-INF/struts-config-test.xml" would map to "test". The special
     * value DEFAULT_MODULE_NAME is used internally for the primary
     * struts-config file which is usually "/WEB-INF/struts-config.xml".
     * @param path IPath The path to the registered module.
     * @param derived The module is derived from an existing
     * configuration; this is set by the module loading operation.
     * @return A StrutsModuleRef representing the new registered
     * module configuration.
     */
    public StrutsModuleRef registerModule(IProject project, String name, IPath path, boolean derived)
    {
        return registerModule(J2EECore.getDefault().getWebProject(project), name, path, derived);
    }

    /**
     * Explictly add the specified module to the module list.
     * This will overwrite an existing module declaration listed
     * with a matching config path or name.
     *
     * @param project IProject The associated Project.
     * @param name String The logical module name. Note: These are usually
     * the last segment of the path without the file extension. For instance
     * "/WEB-INF/struts-config-test.xml" would map to "test". The special
     * value DEFAULT_MODULE_NAME is used internally for the primary
     * struts-config file which is usually "/WEB-INF/struts-config.xml".
     * @param path IPath The path to the registered module.
     * @return A StrutsModuleRef representing the new registered
     * module configuration.
     */
    public StrutsModuleRef registerModule(IWebProject project, String name, IPath path)
    {
        return registerModule(project, name, path, false);
    }

    /**
     * Explictly add the specified module to the module list.
     * This will overwrite an existing module declaration listed
     * with a matching config path or name.
     *
     * @param project IProject The associated Project.
     * @param name String The logical module name. Note: These are usually
     * the last segment of the path without the file extension. For instance
     * "/WEB-INF/struts-config-test.xml" would map to "test". The special
     * value DEFAULT_MODULE_NAME is used internally for the primary
     * struts-config file which is usually "/WEB-INF/struts-config.xml".
     * @param path IPath The path to the registered module.
     * @param derived The module is derived from an existing
     * configuration; this is set by the module loading operation.
     * @return A StrutsModuleRef representing the new registered
     * module configuration.
     */
    protected StrutsModuleRef registerModule(IWebProject project, String name, IPath path, boolean derived)
    {
        StrutsModuleRef moduleRef = new StrutsModuleRef(project, name, path, derived);
        List modList = basicGetModuleRefList(project, false); // N.B. we don't call getModuleRefList since that may reload the modules
        // EMPTY_LIST is shared by every project and must never be changed, so a fresh list is
        // stored instead.
        if (modList == null || modList == EMPTY_LIST)
            modList = new ArrayList();

        StrutsModuleRef modRef;

        // remove any conflicting refs
        if (getModuleRef(project, path) != null || basicHasModule(project, name)) {
            int count = modList.size();
            for (int i = 0; i < count; i++) {
                modRef = (StrutsModuleRef) modList.get(i);
                if (modRef.configPath.equals(path) || modRef.moduleName.equals(name)) {
                    // Removing by index is sound only because the loop exits straight afterwards.
                    modList.remove(i);
                    break;
                }
            }
        }

        modList.add(moduleRef);
        moduleMap.put(project.getName(), modList);
        return moduleRef;
    }

    /**
     * Register module configurations for the specified project.
     * The last segment of each configuration filename is used
     * as the logical module name with the exception of the
     * default module "struts-config.xml", which is always
     * mapped to DEFAULT_MODULE_NAME.
     * @param project IProject The associated project.
     * @see #DEFAULT_MODULE_NAME
     */
    public void registerModules(IProject project)
    {
        registerModules(J2EECore.getDefault().getWebProject(project));
    }
    /**
     * Register module configurations for the specified project.
     * The last segment of each configuration filename is used
     * as the logical module name with the exception of the
     * default module "struts-config.xml", which is always
     * mapped to DEFAULT_MODULE_NAME.
     * @param project IProject The associated project.
     * @see #DEFAULT_MODULE_NAME
     */
    public void registerModules(IWebProject project)
    {
        registerModules(project, true);
    }

    /**
     * Register module configurations for the specified project.
     * The last segment of each configuration filename is used
     * as the logical module name with the exception of the
     * default module "struts-config.xml", which is always
     * mapped to DEFAULT_MODULE_NAME.
     *
     * @param project IProject The associated project.
     * @param force boolean <code>true</code> to reload modules in
     * place of existing module registrations; otherwise <code>false</code>
     * to perform the reload only when the registry is empty/uninitialized.
     * @see #DEFAULT_MODULE_NAME
     */
    public void registerModules(IWebProject project, boolean force)
    {
    	// project must not be null.
    	if (!ProjectEclipseUtils.hasBrivaVikNature(project.getProject()))
            return;

        if (!force) {
            List rootModList = basicGetModuleRefList(project, false);
            // EMPTY_LIST means nothing is stored. A stored list that is empty after
            // clearModuleRefs still counts as registered, so nothing is reloaded without force.
            if (rootModList != null && rootModList != EMPTY_LIST) {
                return; // registered modules already exist
            }
        }

        timeStampMap.remove(project.getName());

        // clear the list first
        clearModuleRefs(project, false);

        loadModules(project);
    }

    /**
     * Registers the modules declared by the config init-params of the
     * Struts action servlet in the deployment descriptor.
     *
     * @param project IWebProject
     */
    protected void loadModules(IWebProject project)
    {
    	// load modules from web.xml; these are registered as derived modules
        IFile deploymentDescriptor = project.getDeploymentDescriptorFile();
        // Without a descriptor nothing is registered and no timestamp is cached, so isReloadNeeded
        // keeps returning true for this project.
        if (deploymentDescriptor != null && deploymentDescriptor.exists())
        {
            IProject eclipseProject = project.getProject();
	        // The modification stamp is cached before the descriptor is parsed. A descriptor that
	        // fails to parse is therefore not reloaded again until its stamp changes or the
	        // timestamp is cleared.
	        try {
	            // Refreshing first keeps getContents from failing on an out-of-sync file, and
	            // makes the cached stamp match the content actually read.
	            if (!deploymentDescriptor.isSynchronized(IResource.DEPTH_ZERO))
	            	deploymentDescriptor.refreshLocal(IResource.DEPTH_ZERO, null);
	            // cache the timestamp
	            timeStampMap.put(project.getName(), new Long(deploymentDescriptor.getModificationStamp()));

	            // read synchronized web.xml	            
	            Document doc = JDomStruts.loadWebAppDocument(deploymentDescriptor.getContents(), false, Properties.getWebVersion(eclipseProject));
	            // Children are looked up in the root's own namespace, so both namespaced and plain
	            // descriptors match.
	            Namespace webNamespace = doc.getRootElement().getNamespace();
	            List servletList = doc.getRootElement().getChildren("servlet", webNamespace); //$NON-NLS-1$
	            Element servlet;
	            Element servletName;
	            Element paramName;
	            Element paramValue;
	            String sn;
	            String pn;
	            String pv;
	            String reg_name;
	            for(Iterator it = servletList.iterator(); it.hasNext();) {
	                servlet = (Element) it.next();
	                servletName = servlet.getChild("servlet-name", webNamespace); //$NON-NLS-1$
	                sn = servletName.getText();
	                StrutsProject strutsProject = getStrutsProject(project);
	                // When no StrutsProject is returned, the servlet named "action" is taken as
	                // the Struts servlet. A servlet element without servlet-name ends loading
	                // through the generic catch below.
	                if ((strutsProject != null ? strutsProject.getServletName() : "action").equals(sn)) { //$NON-NLS-1$
	                	List initParamList = servlet.getChildren("init-param", webNamespace); //$NON-NLS-1$
	                    Element curParam;
	                    int modSequence = 0;
	                    for(Iterator dit = initParamList.iterator(); dit.hasNext();) {
	                        curParam = (Element) dit.next();
	                        paramName = curParam.getChild("param-name", webNamespace); //$NON-NLS-1$
	                        pn = paramName.getText().trim();
	                        if (!pn.equals("config") && !pn.startsWith("config/")) //$NON-NLS-1$ //$NON-NLS-2$
	                            continue;
	                        // "config" names the default module; "config/admin" yields the module
	                        // name "admin".
	                        reg_name = pn.equals("config") ? DEFAULT_MODULE_NAME : pn.substring("config/".length()); //$NON-NLS-1$ //$NON-NLS-2$
	                        paramValue = curParam.getChild("param-value", webNamespace); //$NON-NLS-1$
	                        pv = paramValue.getText();

	                        // handle derived subconfigs specified by a
	                        // delimited list in a single pv
	                        StringTokenizer st = null;
	                        int tokenCount = 0;
	                        String token;
	                        String[] mnameList = null;
	                        String[] fnameList = null;
	                        String fname;
	                        String cname;
	                        IPath path;

	                        // Only the default config value is split into several files; a value
	                        // for a named module is always taken as one file name. Example:
	                        // "/WEB-INF/struts-config.xml, /WEB-INF/struts-config-admin.xml" gives
	                        // the modules "struts-config" (mapped to DEFAULT_MODULE_NAME below)
	                        // and "admin". A single token falls through to the one-file case
	                        // below.
	                        if (DEFAULT_MODULE_NAME.equals(reg_name)) {
	                            // the default config may list several struts-config files
	                            st = new StringTokenizer(pv, ",\n\t\r "); //$NON-NLS-1$
	                            tokenCount = st.countTokens();
	                            if (tokenCount > 1) {
	                                // No token has been consumed yet, so countTokens() still
	                                // equals tokenCount here.
	                                mnameList = new String[st.countTokens()];
	                                fnameList = new String[st.countTokens()];
	                                for(int t = 0; t < tokenCount; t++) {
	                                    token = st.nextToken().trim();
	                                    fnameList[t] = token;
	                                    // create module from each token
	                                    fname = token;
	                                    path = new Path(fname);
	                                    // A path with no segments, such as "/", is kept as it is.
	                                    if (path.segmentCount() >= 1)
	                                        path = path.removeFirstSegments(path.segmentCount() - 1).removeFileExtension();
	                                    cname = path.toString();
	                                    if (cname.startsWith(CONCAT_MODULELIST_ITEM_PREFIX))
	                                        cname = cname.substring(CONCAT_MODULELIST_ITEM_PREFIX.length());
	                                    reg_name = cname;
	                                    mnameList[t] = reg_name;
	                                }
	                            }
	                        }

	                        // Used for a single-file default config and for every named module;
	                        // the whole trimmed value is one file name.
	                        if (fnameList == null) {
	                            fnameList = new String[] {pv.trim()};
	                            mnameList = new String[] {reg_name};
	                        }

	                        String reg_fname;
	                        for(int t = 0; t < fnameList.length; t++) {
	                            reg_name = mnameList[t];
	                            reg_fname = fnameList[t];

	                            if ("struts-config".equals(reg_name)) //$NON-NLS-1$
	                            	// replace with internal constant
	                                reg_name = StrutsProjectRegistry.DEFAULT_MODULE_NAME;

	                            // resolve the file against the web root
	                            IFile configFile = null;
	                            // A blank value, including a default config with no tokens,
	                            // registers nothing.
	                            if (!Util.isNullOrEmpty(reg_fname)) {
	                            	configFile = eclipseProject.getFile(project.getWebRootPath().append(reg_fname));
	                            }
	                            if (configFile == null)
	                                continue; // ignore blank file names

	                            // Registered as derived, so clearModuleRefs with includeDerived
	                            // false removes it before the next load.
	                            registerModule(project, reg_name, configFile.getFullPath(), true);
	                            modSequence++;
	                        }
	                    }
	                }
	            }
	        } catch (final ResourceException e) {
    		// A ResourceException gets a warning and anything else an error dialog, opened on the
    		// UI thread; both are logged. Loading stops at the failing element and keeps the
    		// modules registered so far.
    		Display.getDefault().syncExec(new Runnable() { public void run() {
    		MessageDialog.openWarning(BrivaVikPlugin.getActiveWorkbenchShell(), "MyEclipse Struts", MessageFormat.format(Messages.StrutsProjectRegistry_warning_unable_load_modules, new Object[]{e.getLocalizedMessage()})); //$NON-NLS-1$
    		}});
	            BrivaVikPlugin.getDefault().log(e);
	        } catch (final Exception e) {
    		Display.getDefault().syncExec(new Runnable() { public void run() {
    		MessageDialog.openError(BrivaVikPlugin.getActiveWorkbenchShell(), "MyEclipse Struts", MessageFormat.format(Messages.StrutsProjectRegistry_warning_unable_load_modules, new Object[]{e.getLocalizedMessage()})); //$NON-NLS-1$
    		}});
	            BrivaVikPlugin.getDefault().log(e);
	        }
        }
    }

    /**
     * Return the module list of the project, reloading it if needed.
     *
     * @param project IProject
     * @param validOnly boolean
     * @return List
     */
    protected List getModuleRefList(IWebProject project, boolean validOnly)
    {
        return getModuleRefList(project, true, validOnly);
    }

    /**
     * Return the module list of the project, reloading it if allowed
     * and the deployment descriptor changed.
     *
     * @param project IProject
     * @param allowReload boolean
     * @param validOnly boolean
     * @return List
     */
    protected List getModuleRefList(IWebProject project, boolean allowReload, boolean validOnly)
    {
        List retval = basicGetModuleRefList(project, validOnly);

        // try to reload, if necessary
        if (allowReload && isReloadNeeded(project)) {
            // timestamp mismatch - clear old ref list and timestamp
            projectMap.remove(project.getName());
            timeStampMap.remove(project.getName());
            // retry
            registerModules(project, true);
            // Called with reload disabled, so a descriptor that still leaves no cached timestamp
            // (for example a missing web.xml) causes at most one reload per call instead of
            // endless recursion.
            retval = getModuleRefList(project, false, validOnly);
        }

        if (retval == null)
            retval = EMPTY_LIST;

        return retval;
    }

    /**
     * Return the module list without attempting to reload.
     *
     * @param project IProject
     * @param validOnly boolean
     * @return List
     */
    protected List basicGetModuleRefList(IWebProject project, boolean validOnly)
    {
        List retval = (List) moduleMap.get(project.getName());

        // remove invalid refs if requested
        if (retval != null && !retval.isEmpty()) {
            // With validOnly the invalid refs are removed from a copy, so the cached list keeps
            // them; otherwise callers that add or remove through the returned list change the
            // cached list too.
            if (validOnly)
                retval = new ArrayList(retval);
            Iterator it = retval.iterator();
            StrutsModuleRef moduleRef;
            while (it.hasNext()) {
                moduleRef = (StrutsModuleRef) it.next();
                if (validOnly && !moduleRef.isValid())
                    it.remove();
            }
        }

        if (retval == null)
            retval = EMPTY_LIST;

        return retval;
    }

    /**
     * Performs timestamp check.
     *
     * @param project IWebProject
     * @return boolean <code>true</code> if the deployment descriptor has been
     * modified since the modules were loaded.
     */
    protected boolean isReloadNeeded(IWebProject project)
    {
        Long timestamp = (Long) timeStampMap.get(project.getName());
        IFile webxml = project.getDeploymentDescriptorFile();

        // A missing stamp means the modules were never loaded, were cleared, or no descriptor was
        // found at load time; each of these forces a reload. A descriptor that no longer exists
        // does not by itself trigger one.
        if (timestamp == null
            || (webxml.exists() && webxml.getModificationStamp() != timestamp.longValue()))
        {
            return true;
        }

        return false;
    }

    /**
     * Update moduleRefs when resources change.
     *
     * @param event IResourceChangeEvent
     */
    public void resourceChanged(IResourceChangeEvent event)
    {
        IResourceDelta rootDelta = event.getDelta();
        IResourceDelta[] deltaKids;
        if (rootDelta != null)
            deltaKids = rootDelta.getAffectedChildren();
        else
            deltaKids = null;
        // PRE_DELETE events carry no delta and end here; only POST_CHANGE deltas are processed.
        if (deltaKids == null)
            return;

        IProject project;
        IWebProject jproject;
        StrutsModuleRef ref;
        List moduleRefs;
        IResourceDelta m;
        IResource res;
        Iterator it;
        for(int i = 0; i < deltaKids.length; i++) {
            res = deltaKids[i].getResource();
            if (res == null)
                continue;

            project = res.getProject();
            jproject = J2EECore.getDefault().getWebProject(project);

            // Projects without the Struts nature, or without modules, are skipped.
            if (!ProjectEclipseUtils.hasBrivaVikNature(project))
                continue;

            // Reload is allowed here, so a changed web.xml can rebuild the module list while the
            // event is being handled.
            moduleRefs = getModuleRefList(jproject, false);
            if (moduleRefs.isEmpty())
                continue;

            for(it = moduleRefs.iterator(); it.hasNext();) {
                ref = (StrutsModuleRef) it.next();
                m = rootDelta.findMember(ref.configPath);
                if (m == null)
                    continue; // not at specified path

                res = m.getResource();
                // When a config file's full workspace path is in the delta, every ref of the
                // project, derived ones included, is cleared along with its timestamp. The next
                // access then reloads from web.xml.
                if (res == null) {
                    continue;
                } else if (res.getFullPath().equals(ref.configPath)) {
                    // a struts-config file changed; remove the module refs
                	clearModuleRefs(jproject, true);
                    // clearModuleRefs removes from the same list this iterator walks, so the loop
                    // must stop here. Going on would use an iterator whose backing list was
                    // changed under it.
                    break;
                }
            }
        }
    }

    public void projectChanged(J2EEProjectEvent event) {
    	if (!event.hasProject() || !ProjectEclipseUtils.hasBrivaVikNature(event.getProject()))
    		return;
    	
        // event types that invalidate the registered modules
        switch (event.getJ2EEProjectEventType()) {
        // These event types clear every ref, derived ones included, and the cached timestamp; all
        // other types are ignored. The event's project must be an IWebProject for the cast.
        case 2:
        case 4:
        case 5:
        case 7:
        	clearModuleRefs((IWebProject) event.getJ2EEProject(), true);
            break;
        }
    }
}
