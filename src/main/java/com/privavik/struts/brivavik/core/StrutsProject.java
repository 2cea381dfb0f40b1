package com.privavik.struts.brivavik.core;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EECore;

import org.brivavik.eclipse.BrivaVikPlugin;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Represents an Struts Project.
 * 
 * @see StrutsProjectRegistry
 */
public class StrutsProject {

	public static final String BRIVAVIK_PROPERTIES_FILENAME = ".mystrutsdata";

	private static final String[] MAPPING_PATTERNS = { "*.do", "/do/*"}; 

	private IWebProject webProject;

	// Name of the Struts action servlet
	private String servletName = "action";

	// Struts Version
	private int strutsVersion = 1;

	// Location of struts config file
	private IPath strutsConfigPath;

	// Default java package to use for new struts artifacts
	private String baseJavaPackage = "";

	// app resources
	private String appResources = "";

	// which style of struts pattern: *.do vs /do/*
	private int actionPattern;

	/**
	 * When false, getters return the in-memory fields without reading .mystrutsdata.
	 */
	private boolean enableLoadPolicy = true;
	/**
	 * Set after the first load attempt, even a failed one, so loading is not repeated unless
	 * setLoaded(false) is called.
	 */
	private boolean isLoaded;
	private boolean isDirty;
	
	
	public StrutsProject(IProject project)
	{
		this(J2EECore.getDefault().getWebProject(project));
	}
	
	/**
	 * initialize() runs inside the constructor, so a subclass override runs before the subclass's
	 * own field initializers.
	 */
	public StrutsProject(IWebProject webProject)
	{
		this.webProject = webProject;
		initialize();
	}

	//------------------------------------------------------------------------//
	// Core Information
	//------------------------------------------------------------------------//
	public IWebProject getWebProject()
	{
		return webProject;
	}

	public IProject getProject()
	{
		return getWebProject().getProject();
	}

	public String getName()
	{
		return getProject().getName();
	}
	//------------------------------------------------------------------------//

	//------------------------------------------------------------------------//
	// Paths Handling
	//------------------------------------------------------------------------//
	/**
	 * Converts and Action Path into a WebApp Path pointing to the Struts Servlet
	 *   Example (pattern *.do): actionPath2WebAppPath("/some-path") --> "/some-path.do"
	 */
	public String actionPath2WebAppPath(String actionPath)
	{
		if (Util.isNullOrEmpty(actionPath))
			return "";
		
		// Pattern 0 appends the suffix: "/login" gives "/login.do". Pattern 1 adds the servlet
		// folder and ensures a leading slash: "login" gives "/do/login". Other values return the
		// path unchanged.
		int actionPattern = getActionPattern();
		if (actionPattern == 0) {
			return actionPath + ".do";
		} else if (actionPattern == 1) {
			if (!actionPath.startsWith("/"))
				actionPath = "/" + actionPath;
			return "/do" + actionPath;
		}
		return actionPath;
	}

	/**
	 * Converts a WebApp Path pointing to the Struts Servlet into an Action Path
	 *   Example (pattern *.do): webAppPath2ActionPath("/some-path.do") --> "/some-path"
	 */
	public String webAppPath2ActionPath(String webAppPath)
	{
		if (Util.isNullOrEmpty(webAppPath))
			return "";
		
		IPath webAppFullPath = new Path(webAppPath);
		IPath actionRelativePath = null;
		
		int actionPattern = getActionPattern();
		// Pattern 0 strips the extension: "/login.do" gives "/login". Pattern 1 drops the first
		// segment and keeps the leading slash: "/do/login" gives "/login".
		if (actionPattern == 0) {
			actionRelativePath = webAppFullPath.removeFileExtension();
		} else if (actionPattern == 1) {
			actionRelativePath = webAppFullPath.removeFirstSegments(1).makeAbsolute();
		}
		if (actionRelativePath != null)
			return actionRelativePath.toString();
		return webAppPath;
	}

	public int getActionPattern()
	{
		loadPropertiesIfNeeded();
		return basicGetActionPattern();
	}

	/**
	 * The basicGet methods read the field without triggering a load. saveProperties uses them so
	 * that writing does not reload from disk.
	 */
	protected int basicGetActionPattern()
	{
		return actionPattern;
	}

	public String getActionPatternString()
	{
		return MAPPING_PATTERNS[getActionPattern()];
	}

	// Location of root subfolder e.g. "www" or "webapp"
	public IPath getWebRootPath()
	{
		return getWebProject().getWebRootPath();
	}
	
	// Location of root subfolder e.g. "www" or "webapp"
	public IPath getFullWebRootFolder()
	{
		return getWebProject().getFullWebRootPath();
	}

	// Find the main config module i.e. the default
	public boolean hasConfigModuleRef() {
		StrutsModuleRef moduleRef = getConfigModuleRef();
		if (moduleRef == null) return false;
		return true;
	}
	
	public StrutsModuleRef getConfigModuleRef() {
		return StrutsProjectRegistry.getSingleton().getModuleRef(getWebProject(), StrutsProjectRegistry.DEFAULT_MODULE_NAME);
	}

	public String getAppResources() {
		loadPropertiesIfNeeded();
		return basicGetAppResources();
	}
	
	protected String basicGetAppResources() {
		return appResources;
	}

	public String getBaseJavaPackage()
	{
		loadPropertiesIfNeeded();
		return basicGetBaseJavaPackage();
	}

	protected String basicGetBaseJavaPackage()
	{
		return baseJavaPackage;
	}

	public boolean isDirty()
	{
		return isDirty;
	}

	protected boolean isLoaded()
	{
		return isLoaded;
	}

	public IPath getStrutsConfigPath() {
		return strutsConfigPath;
	}

	public int getStrutsVersion()
	{
		loadPropertiesIfNeeded();
		return basicGetStrutsVersion();
	}

	protected int basicGetStrutsVersion()
	{
		return strutsVersion;
	}

	public void setActionPattern(int actionPattern)
	{
		this.actionPattern = actionPattern;
		markDirty();
	}

	public void setAppResources(String appResources) {
		this.appResources = appResources;
		markDirty();
	}

	public void setBaseJavaPackage(String baseJavaPackage)
	{
		this.baseJavaPackage = baseJavaPackage;
		markDirty();
	}

	public String getServletName() {
		loadPropertiesIfNeeded();
		return servletName;
	}

	public void setServletName(String servletName) {
		this.servletName = servletName;
		markDirty();
	}

	public void setStrutsConfigPath(IPath strutsConfigPath) {
		this.strutsConfigPath = strutsConfigPath;
		markDirty();
	}

	
	public void setStrutsVersion(int strutsVersion)
	{
		this.strutsVersion = strutsVersion;
		markDirty();
	}

	//------------------------------------------------------------------------//
	// Load Policy
	//------------------------------------------------------------------------//
	public void enableLoadPolicy()
	{
		this.enableLoadPolicy = true;
	}

	public void disableLoadPolicy()
	{
		this.enableLoadPolicy = false;
	}

	protected void markDirty()
	{
		this.isDirty = true;
	}

	protected void markClean()
	{
		this.isDirty = false;
	}
	
	//------------------------------------------------------------------------//
	// Save Changes
	//------------------------------------------------------------------------//	
	public void commitChanges()
	{
		// Nothing is written unless a setter has marked the project dirty since the last load or
		// commit. A failed save leaves the project dirty.
		if (!this.isDirty())
			return;
		
		if (saveProperties())
			markClean();
	}
	
	//------------------------------------------------------------------------//
	// Load && Save Properties
	//------------------------------------------------------------------------//
	protected void setLoaded(boolean isLoaded)
	{
		this.isLoaded = isLoaded;
	}

	protected void loadPropertiesIfNeeded()
	{
		if (!this.enableLoadPolicy)
			return;
		
		// The setters called during loading mark the project dirty. It is marked clean afterwards
		// to match the on-disk state.
		if (this.isLoaded())
			return;
		basicLoadProperties();
		setLoaded(true);
		markClean();
	}

	protected void basicLoadProperties()
	{
		// Any failure, such as a missing file or a non-numeric value, is logged and leaves the
		// remaining fields at their current values.
		try {
			StrutsProjectPropertiesManager.loadProperties(this);
			initializeServletDetails();
		} catch (Exception e) {
			BrivaVikPlugin.getDefault().log("Unable to load StrutsProject" + this.webProject.getName(), e);
		}
	}

	/**
	 * Hook for subclasses; empty here. It runs only after the properties were read without an
	 * exception.
	 */
	protected void initializeServletDetails() {
	}

	protected boolean saveProperties()
	{
		boolean isPropertiesSaved = true;
		try {
			StrutsProjectPropertiesManager.saveProperties(this);
		} catch (Exception e) {
			BrivaVikPlugin.getDefault().log("Unable to save StrutsProject" + this.webProject.getName(), e);
			isPropertiesSaved = false;
		}
		return isPropertiesSaved;
	}

	protected IPath getStrutsMetaDataPath()
	{
		// Struts metadata is stored at the top of the project
		return getProject().getLocation().append(BRIVAVIK_PROPERTIES_FILENAME);
	}

	protected IFile getStrutsMetaDataFile()
	{
		return getProject().getFile(BRIVAVIK_PROPERTIES_FILENAME);
	}
	//------------------------------------------------------------------------//

	protected void initialize()
	{}
	
}
