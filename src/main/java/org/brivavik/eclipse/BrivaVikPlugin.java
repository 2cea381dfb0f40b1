package org.brivavik.eclipse;

import com.privavik.eclipse.core.PrivavikPlugin;
import com.privavik.eclipse.core.util.ClasspathUtil;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.templates.TemplatesPlugin;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.brivavik.BrivaVik;
import org.brivavik.BrivaVikMessagesFactory;
import org.brivavik.IBrivaVikResources;
import org.brivavik.eclipse.preferences.Preferences;
import org.brivavik.eclipse.utils.FileEclipseUtils;
import org.brivavik.eclipse.utils.JavaEclipseUtils;
import org.brivavik.eclipse.utils.ProjectEclipseUtils;
import org.brivavik.util.BrivaVikUtilsFactory;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Singleton plugin. Its constructor hands the Eclipse implementation classes to the BrivaVik
 * factories before anything uses them.
 */
public class BrivaVikPlugin extends PrivavikPlugin implements
		IBrivaVikResources, IStartup {

	// the package of the plugin class
	public static final String PLUGIN_PACKAGE = "org.brivavik.eclipse"; 
	
	// the plugin id
	public static final String PLUGIN_ID = "com.privavik.eclipse.cross.brivavik.eclipse"; //$NON-NLS-1$

	// the project nature identifier
	public static final String BRIVAVIK_NATURE = "com.privavik.eclipse.cross.brivavik.eclipse.easystrutsnature"; //$NON-NLS-1$

	// old project nature identifier
	public static final String OLD_BRIVAVIK_NATURE = "com.cross.brivavik.eclipse.easystrutsnature"; //$NON-NLS-1$

	// the classpath variable pointing at the Struts system data folder
	public static final String MYECLIPSE_STRUTS_DATA_VAR = "MYECLIPSE_STRUTS_HOME";

	public static final String STRUTS_PREF_RC2_UPGRADED = "me.rc2.upgraded";

	private Hashtable editors = null;

	// singleton of the plugin
	private static BrivaVikPlugin plugin;

	private ResourceBundle resourceBundle;

	/**
	 * constructor of the plugin note: this is a singleton class ... only one
	 * instance will be created during the application life time
	 */
	public BrivaVikPlugin(IPluginDescriptor descriptor) {
		super(descriptor);

		// Push the required class names to BrivaVik

		try {
			// Preferences
			// The class must be set before init() so that init() sees it. The same set-then-init
			// order applies to each factory below.
			BrivaVik.setPreferencesClassName(Preferences.class);
			BrivaVik.init();
			
			BrivaVikMessagesFactory.setFactoryClassName(EclipseMessage.class);
			BrivaVikMessagesFactory.init();
			
			// Files, Java, and Project Utils
			BrivaVikUtilsFactory.setFileUtilsClass(FileEclipseUtils.class);
			BrivaVikUtilsFactory.setJavaUtilsClass(JavaEclipseUtils.class);
			BrivaVikUtilsFactory.setProjectUtilsClass(ProjectEclipseUtils.class);
			BrivaVikUtilsFactory.init();
		} catch (Exception e) {
			log("Error", e); //$NON-NLS-1$
		}

		// From here on getDefault() returns this instance. EclipseMessage and
		// StrutsClasspathVariableInitializer depend on it.
		plugin = this;

		try {
			resourceBundle = ResourceBundle
					.getBundle("org.brivavik.strings"); //$NON-NLS-1$
		} catch (MissingResourceException x) {
			// A missing bundle is not fatal; getResourceBundle() then returns null.
			resourceBundle = null;
		}

		// listen to resource changes on the workspace
		getWorkspace().addResourceChangeListener(new ProjectEclipseUtils());
		
		TemplatesPlugin.getDefault().registerTemplateLibrary("templates.xml", PLUGIN_ID); //$NON-NLS-1$
	}

	/**
	 * Returns the shell for this workspace.
	 * 
	 * @return
	 */
	public static Shell getActiveWorkbenchShell() {
		IWorkbenchWindow workBenchWindow = getActiveWorkbenchWindow();

		if (workBenchWindow != null) {
			return workBenchWindow.getShell();
		}
		return null;
	}

	/**
	 * Returns the active workbench window.
	 * 
	 * @return the active workbench window
	 */
	public static IWorkbenchWindow getActiveWorkbenchWindow() {
		return getDefault().getWorkbench().getActiveWorkbenchWindow();
	}

	/**
	 * Initializes the plugin
	 */
	public void startup() throws CoreException {
		super.startup();
		// The RC2 upgrade runs once; the flag keeps it from running again.
		IPreferenceStore store = getPreferenceStore();
		if (!store.getBoolean(STRUTS_PREF_RC2_UPGRADED)) {
			performRC2PrefUpgrade(store);
			store.setValue(STRUTS_PREF_RC2_UPGRADED, true);
		}
	}

	/**
	 * Initializes the default preferences.
	 */
	public void initializeDefaultPreferences(IPreferenceStore store) {
		super.initializeDefaultPreferences(store);
		
		
		// The suffix passed in selects the versioned data folder, e.g. "1" reads the "1.1" folder
		// for the me.jars11 and me.tlds11 defaults.
		store.setDefault("me.jars10", getSystemLibraryDataString("0"));
		store.setDefault("me.tlds10", getSystemTLDDataString("0"));
		store.setDefault("me.jars11", getSystemLibraryDataString("1"));
		store.setDefault("me.tlds11", getSystemTLDDataString("1"));
		store.setDefault("me.jars12", getSystemLibraryDataString("2"));
		store.setDefault("me.tlds12", getSystemTLDDataString("2"));

		// The variable is set only when it is undefined, so an existing value is never
		// overwritten.
		if (JavaCore.getClasspathVariable(MYECLIPSE_STRUTS_DATA_VAR) == null) {
			try {
				JavaCore.setClasspathVariable(MYECLIPSE_STRUTS_DATA_VAR,
						computeMyEclipseStrutsVarPath());
			} catch (JavaModelException e) {
				log("Error initializing MyECLIPSE_DATA classpath variable.", e);
			}
		}

	}

	/**
	 * Creates an image registry containing common images shared across various
	 * views.
	 */
	@Override
	protected void initializeImageRegistry(ImageRegistry reg) {

		// A malformed URL skips the rest silently; getImage then returns null for any key not yet
		// registered.
		try {

			URL url = null;

			url = new URL(getDescriptor().getInstallURL(),
					"icons/action.gif");

			reg.put("action", ImageDescriptor.createFromURL(url));

			url = new URL(getDescriptor().getInstallURL(),
					"icons/XSDSchema.gif");

			reg.put("xsd", ImageDescriptor.createFromURL(url));

		} catch (MalformedURLException e) {
		}

	}

	/**
	 * Get Image by icon Name.
	 * 
	 * @param icon
	 * @return Image
	 */
	public Image getImage(String icon) {
		// The lookup key is lower-cased, so registry keys must be stored in lower case ("xsd", not
		// "XSD").
		return getImageRegistry().get(icon.toLowerCase());
	}

	/**
	 * Get ImageDescriptor by icon Name.
	 * 
	 * @param icon
	 * @return ImageDescriptor
	 */
	public ImageDescriptor getImageDescriptor(String icon) {
		return getImageRegistry().getDescriptor(icon.toLowerCase());
	}

	/**
	 * Returns the default instance of this plugin
	 * 
	 * @return the default instance of this plugin
	 */
	public static BrivaVikPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the workspace instance.
	 */
	public static IWorkspace getWorkspace() {
		return Util.getWorkspace();
	}

	/**
	 * Returns the plugin's resource bundle, or null if it could not be loaded.
	 */
	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	/**
	 * Returns the string of the plugin's resource bundle under the key, or the key itself when
	 * there is no bundle or no such entry.
	 */
	public String getResourceString(String key) {
		try {
			return (resourceBundle != null) ? resourceBundle.getString(key) : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}

	public static String getPluginId() {
		return getDefault().getDescriptor().getUniqueIdentifier();
	}

	/**
	 * Get the active page.
	 * 
	 * @return the active page
	 */
	public static IWorkbenchPage getActivePage() {
		return getDefault().internalGetActivePage();
	}

	/**
	 * Get the active page.
	 * 
	 * @return the active page
	 */
	private IWorkbenchPage internalGetActivePage() {
		// Requires an active workbench window. Unlike getActiveWorkbenchShell, this does not check
		// for null.
		return getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	public void closeEditor(IProject project, String fileName) {
		if (editors == null)
			editors = new Hashtable();
		if (project == null)
			throw new IllegalArgumentException("project cannot be null.");
		// The editor key is the project's string form followed directly by the file name.
		editors.remove(project + fileName);
	}

	/**
	 * Computes the value of the "MYECLIPSE_STRUTS_HOME" variable: the "data"
	 * folder below the plugin location. On Windows any drive letter is upper
	 * cased, e.g., if the location is "d:\foo\bar", it becomes "D:\foo\bar".
	 */
	public IPath computeMyEclipseStrutsVarPath() {
		IPath osPath = getPluginOSPath();
		String device = osPath.getDevice();
		// Only drive-letter paths carry a device, and it is upper-cased only on Windows.
		if (device != null) { // windows drive spec
			if (Util.isWindowsPlatform()) {
				osPath = osPath.setDevice(device.toUpperCase());
			}
		}
		osPath = osPath.append("data");
		return osPath;

	}

	/**
	 * Gets the location of the system libraries/tld data.
	 * 
	 * @return location of the system libraries/tld data
	 */
	public IPath getSystemDataLocation() {
		// Returns null while the classpath variable is unset.
		IPath result = JavaCore.getClasspathVariable(MYECLIPSE_STRUTS_DATA_VAR);
		return result;

	}

	/**
	 * Constructs a classpath with the system libraries variable substituted in for
	 * easier persistence.
	 * 
	 * @return the String form of the paths for the system libraries
	 */
	public String getSystemLibraryDataString(String version) {
		// The stored string has the data location replaced by the variable name, so it does not
		// depend on where the data folder lies.
		return ClasspathUtil.createPathString(getSystemLibraryData(version),
				getSystemDataLocation().toString(), MYECLIPSE_STRUTS_DATA_VAR);
	}

	/**
	 * This method is used to get the system library paths that will be included
	 * in the new project classpath.
	 * 
	 * @param version
	 * @return String[] The list of system library files
	 */
	protected String[] getSystemLibraryData(String version) {
		// Version "1" resolves to <data>/1.1/lib.
		IPath basePath = getSystemDataLocation().append("1." + version);
		IPath resolvedPath = basePath.append("lib");
		String libLoc = resolvedPath.toString();
		File groupFolder = null;

		if ((libLoc != null) && (libLoc.trim().length() > 0)) {
			File dir = new File(libLoc);
			// A missing lib folder yields an empty array, not an error.
			if (!dir.isDirectory()) {
				return new String[0];
			} else {
				groupFolder = dir.getAbsoluteFile();
			}
		}

		// list only the files in the folder that ends with jar or zip.  
		String[] groupContents = groupFolder.list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// The case-insensitive suffix test has no dot, so "a.JAR" matches and so does any
				// name ending in "jar" or "zip".
				if (!name.toLowerCase().endsWith("jar")
						&& !name.toLowerCase().endsWith("zip")) {
					return false;
				}
				return true;
			}
		});

		ArrayList groupList = new ArrayList(groupContents.length);

		for (int i = 0; i < groupContents.length; i++) {
			groupList
					.add(resolvedPath.append(groupContents[i]).toString());
		}

		String[] result = (String[]) groupList.toArray(new String[groupContents.length]);

		return result;

	}

	/**
	 * Constructs a path string of the system TLD files with the system data
	 * variable substituted in for easier persistence.
	 * 
	 * @return the String form of the paths for the system TLD files
	 */
	public String getSystemTLDDataString(String version) {
		return ClasspathUtil.createPathString(getSystemTLDData(version),
				getSystemDataLocation().toString(), MYECLIPSE_STRUTS_DATA_VAR);
	}

	/**
	 * Reverses the variable substitution: splits on ';' and puts the current data location back
	 * in. Null input gives an empty array.
	 */
	public String[] getExpandedSystemDataStrings(String dataStrings) {
		if (dataStrings == null) {
			return new String[0];
		}
		IPath base = getSystemDataLocation();
		return ClasspathUtil.parseClasspathString(dataStrings,
				MYECLIPSE_STRUTS_DATA_VAR, base.toString(), ';');
	}

	/**
	 * This method is used to get the system TLD file paths for the given
	 * Struts version.
	 * 
	 * @param version
	 * @return String[] The list of system TLD and XML files
	 */
	protected String[] getSystemTLDData(String version) {
		// Version "0" resolves to <data>/1.0/tld.
		IPath basePath = getSystemDataLocation().append("1." + version);

		IPath resolvedPath = basePath.append("tld");
		String tldLoc = resolvedPath.toString();
		File groupFolder = null;

		if ((tldLoc != null) && (tldLoc.trim().length() > 0)) {
			File dir = new File(tldLoc);
			if (!dir.isDirectory()) {
				return new String[0];
			} else {
				groupFolder = dir.getAbsoluteFile();
			}
		}

		String[] groupContents = groupFolder.list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// As with jars, the test has no dot: any name ending in "tld" or "xml" in any case
				// is listed.
				String lowerName = name.toLowerCase();
				if (!lowerName.endsWith("tld")
						&& !lowerName.endsWith("xml")) {
					return false;
				}
				return true;
			}
		});

		ArrayList groupList = new ArrayList(groupContents.length);

		for (int i = 0; i < groupContents.length; i++) {
			groupList
					.add(resolvedPath.append(groupContents[i]).toString());
		}

		String[] result = (String[]) groupList
				.toArray(new String[groupContents.length]);

		return result;

	}

	public static void println(Object source, Object message) {
	}

	public static void print(Object source, Object message) {
	}

	public static void println(Class source, Object message) {
	}

	public static void print(Class source, Object message) {
	}

	/**
	 * Unlike the rc1.x versions, this method will be exclusively responsible for
	 * setting "me.*" preference items to the new, udpated values.
	 * 
	 * 
	 */
	protected void performRC2PrefUpgrade(IPreferenceStore store) {
		// Copies each legacy unprefixed preference to its "me."-prefixed key.
		StringTokenizer listProperties = new StringTokenizer(
				"copyStrutsLib"
						+ " "
						+ "updateWebXml"
						+ " "
						+ "copyStrutsHtmlTld"
						+ " "
						+ "formPackage"
						+ " "
						+ "formSuffix"
						+ " "
						+ "actionPackage"
						+ " "
						+ "actionSuffix"
						+ " "
						+ "jspDirectory"
						+ " "
						+ "jars10"
						+ " "
						+ "tlds10"
						+ " "
						+ "jars11"
						+ " "
						+ "tlds11"
						+ " "
						+ "actionClass10"
						+ " "
						+ "actionFormClass10"
						+ " "
						+ "actionServletClass10"
						+ " "
						+ "validate10"
						+ " "
						+ "requested10"
						+ " "
						+ "actionClass11"
						+ " "
						+ "actionFormClass11"
						+ " "
						+ "actionServletClass11"
						+ " "
						+ "validate11"
						+ " "
						+ "requested11"
						+ " "
						+ "usewizard"
						+ " "
						+ "writedefault"
						+ " "
						+ "checkerror"
						+ " "
						+ "errorcolor"
						+ " "
						+ "xsltAction"
						+ " "
						+ "xsltActionForm"
						+ " "
						+ "xsltException"
						+ " "
						+ "xsltPlugin"
						+ " "
						+ "xsltJsp"
				);

		while (listProperties.hasMoreTokens()) {
			String preferenceName = listProperties.nextToken();
			String preferenceValue = store.getString(preferenceName);
			// Only non-empty values are copied, so an unset legacy key never overwrites a "me."
			// default. putValue sends no property change events.
			if ((preferenceValue != null) && (preferenceValue.length() > 0)) {
				store.putValue("me." + preferenceName, preferenceValue);
			}
		}
		
		// Only the 1.0 and 1.1 jar and TLD lists are rewritten; the 1.2 keys are left as they are.
		String tldsVersion10 = store.getString("me.tlds10");

		if ((tldsVersion10 != null) &&(tldsVersion10.trim().length() > 0)) {
			tldsVersion10 = performRC2LibTldPrefUpgrade(tldsVersion10);
			store.setValue("me.tlds10", tldsVersion10);
		}

		String tldsVersion11 = store.getString("me.tlds11");

		if ((tldsVersion11 != null) &&(tldsVersion11.trim().length() > 0)) {
			tldsVersion11 = performRC2LibTldPrefUpgrade(tldsVersion11);
			store.setValue("me.tlds11", tldsVersion11);
		}

		String jarsVersion10 = store.getString("me.jars10");

		if ((jarsVersion10 != null) && (jarsVersion10.trim().length() > 0)) {
			jarsVersion10 = performRC2LibTldPrefUpgrade(jarsVersion10);
			store.setValue("me.jars10", jarsVersion10);
		}

		String jarsVersion11 = store.getString("me.jars11");

		if ((jarsVersion11 != null) && (jarsVersion11.trim().length() > 0)) {
			jarsVersion11 = performRC2LibTldPrefUpgrade(jarsVersion11);
			store.setValue("me.jars11", jarsVersion11);
		}

	}

	/**
	 * Called by performRC2PrefUpgrade(). Will be responsible for stripping
	 * "opt" and "required" info from these Jar and TLD strings
	 * 
	 * @param value
	 *                String
	 * @return String
	 */
	protected String performRC2LibTldPrefUpgrade(String value) {
		// Items are split on the platform path separator or on line breaks. StringTokenizer drops
		// empty items.
		StringTokenizer items = new StringTokenizer(value, File.pathSeparator
				+ "\n\r");

		ArrayList itemList = new ArrayList();

		while (items.hasMoreElements()) {
			itemList.add(items.nextToken());
		}

		int x = 0;
		int y;
		String item;
		String wrk;
		StringBuffer result = new StringBuffer();

		for (y = itemList.size(); x < y; ++x) {
			item = (String) itemList.get(x);

			// Keeps the text after the first " - ", e.g. "opt - struts.jar" becomes "struts.jar".
			// Items without " - " are kept whole.
			int i = item.indexOf(" - ");
			wrk = i < 0 ? item : item.substring(i + 3);

			result.append(wrk);

			// Items are always joined with ';' whatever the platform separator, with no trailing
			// separator: "a.jar;b.jar".
			if (x < (y - 1)) {
				result.append(';');
			}
		}

		value = result.toString();

		return value;

	}

	public void earlyStartup() {

		try {
			// A failed early startup is ignored here.
			startup();
		} catch (CoreException e) {
		}

		
	}
	private static final boolean out = false;
	
	 

	/**
	 * Logs with an empty message.
	 */
	public void log(Exception x) {
	    log("", x);
	}

	  
	public void log(IStatus status) {
	    getLog().log(status);
	}

	  
	public void log(String message) {
	    // All log methods here use INFO severity, even when an exception is attached.
	    getLog().log(
	        new Status(IStatus.INFO, getDescriptor().getUniqueIdentifier(),
	            IStatus.INFO, message, null));
	}

	  
	public void log(String message, Exception x) {
	    getLog().log(
	        new Status(IStatus.INFO, getDescriptor().getUniqueIdentifier(),
	            IStatus.INFO, message, x));
	}
	
}
