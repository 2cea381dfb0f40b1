/*
 * The example: starts the host on a workspace folder and runs one command.
 * Usage: Example WORKSPACE COMMAND [ARGUMENTS]
 */
package host;

import java.io.File;

import com.privavik.struts.brivavik.core.StrutsModuleRef;
import com.privavik.struts.brivavik.core.StrutsProject;
import com.privavik.struts.brivavik.core.StrutsProjectRegistry;
import com.privavik.struts.velocity.VelocityJdtWriter;
import com.privavik.struts.velocity.VelocityResourceWriter;
import com.privavik.struts.velocity.VelocityStrutsGenerator;

import org.brivavik.BrivaVik;
import org.brivavik.IBrivaVikPreferences;
import org.brivavik.eclipse.BrivaVikPlugin;
import org.brivavik.eclipse.editor.StrutsConfigLabelProvider;
import org.brivavik.eclipse.preferences.BooleanFieldEditor;
import org.brivavik.eclipse.utils.FileEclipseUtils;
import org.brivavik.eclipse.utils.ProjectEclipseUtils;
import org.brivavik.eclipse.widget.TldsFieldEditor;
import org.brivavik.struts.config.ActionConfig;
import org.brivavik.struts.config.ApplicationConfig;
import org.brivavik.struts.config.BrivaVikConfigLoader;
import org.brivavik.struts.config.ConfigWriter;
import org.brivavik.struts.config.FormBeanConfig;
import org.brivavik.struts.config.PlugInConfig;
import org.brivavik.xslgen.JavaClass;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class Example {

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: Example WORKSPACE COMMAND [ARGUMENTS]");
			System.exit(2);
		}
		try {
			run(Host.start(new File(args[0])), args);
		} catch (Throwable t) {
			t.printStackTrace();
			System.exit(1);
		}
		EclipseStarter.shutdown();
		System.exit(0);
	}

	private static void run(BrivaVikPlugin plugin, String[] args) throws Exception {
		String command = args[1];
		if (command.equals("start")) {
			System.out.println("plug-in: " + BrivaVikPlugin.getPluginId());
			System.out.println("install folder: " + plugin.getPluginOSPath());
			System.out.println("preferences: " + BrivaVik.getPref().getClass().getName());
		} else if (command.equals("prefs")) {
			prefs();
		} else if (command.equals("tlds")) {
			tlds(plugin);
		} else if (command.equals("modules")) {
			modules(project(args[2]));
		} else if (command.equals("project")) {
			project(project(args[2]), args);
		} else if (command.equals("config")) {
			config(load(project(args[2]), args.length > 3 ? args[3] : StrutsProjectRegistry.DEFAULT_MODULE_NAME));
		} else if (command.equals("generate")) {
			generate(project(args[2]), args[3], args[4]);
		} else if (command.equals("labels")) {
			labels(load(project(args[2]), args.length > 3 ? args[3] : StrutsProjectRegistry.DEFAULT_MODULE_NAME));
		} else if (command.equals("nature")) {
			IProject project = project(args[2]);
			if (args[3].equals("add"))
				ProjectEclipseUtils.addBrivaVikNature(project);
			else
				ProjectEclipseUtils.removeBrivaVikNature(project);
			System.out.println(project.getName() + " has the nature: " + ProjectEclipseUtils.hasBrivaVikNature(project));
		} else {
			System.err.println("unknown command: " + command);
			System.exit(2);
		}
	}

	private static IProject project(String name) {
		return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
	}

	/**
	 * Loads the module's struts-config through the registry and the loader.
	 */
	private static ApplicationConfig load(IProject project, String module) throws Exception {
		StrutsModuleRef ref = StrutsProjectRegistry.getSingleton().getModuleRef(project, module);
		String prefix = StrutsProjectRegistry.DEFAULT_MODULE_NAME.equals(ref.moduleName) ? "" : "/" + ref.moduleName;
		return BrivaVikConfigLoader.retriveApplicationConfig(ref.getStrutsVersion(), prefix,
				ref.configPath.toString(), ResourcesPlugin.getWorkspace().getRoot().getFile(ref.configPath).getContents());
	}

	/**
	 * Prints the model: each section with its entries and their keys.
	 */
	private static void config(ApplicationConfig config) {
		System.out.println("struts-config version " + config.getVersion() + " prefix '" + config.getPrefix() + "'");
		print("data-sources", config.findDataSourceConfigs(), "");
		org.apache.struts.config.FormBeanConfig[] forms = config.findFormBeanConfigs();
		System.out.println("form-beans:");
		for (int i = 0; i < forms.length; i++) {
			print(key(forms[i]) + " type=" + forms[i].getType(), forms[i].findFormPropertyConfigs(), "  ");
		}
		print("global-exceptions", config.findExceptionConfigs(), "");
		print("global-forwards", config.findForwardConfigs(), "");
		org.apache.struts.config.ActionConfig[] actions = config.findActionConfigs();
		System.out.println("action-mappings:");
		for (int i = 0; i < actions.length; i++) {
			System.out.println("  " + key(actions[i]) + " type=" + actions[i].getType() + " name=" + actions[i].getName());
			print("forwards", actions[i].findForwardConfigs(), "    ");
			print("exceptions", actions[i].findExceptionConfigs(), "    ");
		}
		System.out.println("controller: " + config.getControllerConfig().getProcessorClass());
		print("message-resources", config.findMessageResourcesConfigs(), "");
		print("plug-ins", config.findPlugInConfigs(), "");
		System.out.println("tiles definitions: " + config.getTilesDefs());
	}

	private static void print(String title, Object[] entries, String indent) {
		System.out.println(indent + title + ":");
		for (int i = 0; i < entries.length; i++) {
			System.out.println(indent + "  " + key(entries[i]));
		}
	}

	private static String key(Object entry) {
		return ((ConfigWriter) entry).getStrutsKeyName() + "=" + ((ConfigWriter) entry).getStrutsKeyValue();
	}

	/**
	 * Writes the classes of the module's actions, form beans (with their JSP forms), global
	 * exceptions and plug-ins into the selected project, and prints the path of each file.
	 */
	private static void generate(IProject project, String module, String jspFolder) throws Exception {
		ProjectEclipseUtils.setSelectedProject(project);
		ApplicationConfig config = load(project, module);
		ThreadRunnableContext context = new ThreadRunnableContext();
		VelocityStrutsGenerator generator = new VelocityStrutsGenerator(new VelocityJdtWriter(context),
				new VelocityResourceWriter(context));
		String src = new FileEclipseUtils().getSrcPath(project);
		int[] actionMethods = { VelocityStrutsGenerator.HTTPX, 0 };
		org.apache.struts.config.ActionConfig[] actions = config.findActionConfigs();
		for (int i = 0; i < actions.length; i++) {
			// An action without a type (a forward-only action) has no class to write.
			if (actions[i].getType() == null)
				continue;
			FormBeanConfig form = (FormBeanConfig) config.findFormBeanConfig(actions[i].getName());
			print(src, generator.createAction((ActionConfig) actions[i], form, actionMethods, config.getVersion()));
		}
		int[] formMethods = { VelocityStrutsGenerator.HTTPX, VelocityStrutsGenerator.HTTPX, 0, 0 };
		org.apache.struts.config.FormBeanConfig[] forms = config.findFormBeanConfigs();
		for (int i = 0; i < forms.length; i++) {
			String actionPath = null;
			for (int j = 0; j < actions.length; j++) {
				if (forms[i].getName().equals(actions[j].getName()))
					actionPath = actions[j].getPath();
			}
			String jsp = project.getFullPath().append(jspFolder).append(forms[i].getName() + ".jsp").toString();
			// A dynamic form bean gets its JSP form and no class.
			JavaClass form = generator.createActionForm((FormBeanConfig) forms[i], formMethods, jsp, actionPath,
					!forms[i].getDynamic(), false);
			if (!forms[i].getDynamic())
				print(src, form);
			System.out.println(jsp);
		}
		org.apache.struts.config.ExceptionConfig[] exceptions = config.findExceptionConfigs();
		for (int i = 0; i < exceptions.length; i++) {
			print(src, generator.createAppException(exceptions[i]));
		}
		PlugInConfig[] plugIns = config.findPlugInConfigs();
		for (int i = 0; i < plugIns.length; i++) {
			print(src, generator.createPlugIn(plugIns[i]));
		}
	}

	private static void print(String src, JavaClass javaClass) {
		System.out.println(src + "/" + javaClass.getName().replace('.', '/') + ".java");
	}

	/**
	 * Prints the label of the config node, of each section and of each entry, and whether it got
	 * an image.
	 */
	private static void labels(ApplicationConfig config) {
		StrutsConfigLabelProvider labels = new StrutsConfigLabelProvider();
		Object[][] sections = { { config }, config.findDataSourceConfigs(), config.findFormBeanConfigs(),
				config.findExceptionConfigs(), config.findForwardConfigs(), config.findActionConfigs(),
				{ config.getControllerConfig() }, config.findMessageResourcesConfigs(), config.findPlugInConfigs() };
		for (int i = 0; i < sections.length; i++) {
			if (i > 0 && i < 6)
				label(labels, sections[i], "");
			for (int j = 0; j < sections[i].length; j++) {
				label(labels, sections[i][j], i == 0 || i > 5 ? "" : "  ");
			}
		}
	}

	private static void label(StrutsConfigLabelProvider labels, Object element, String indent) {
		System.out.println(indent + labels.getText(element) + (labels.getImage(element) != null ? " (image)" : " (no image)"));
	}

	/**
	 * Lists the project's modules: name, config path, derived, valid.
	 */
	private static void modules(IProject project) {
		StrutsModuleRef[] refs = StrutsProjectRegistry.getSingleton().getModuleRefs(project);
		for (int i = 0; i < refs.length; i++) {
			System.out.println(refs[i].moduleName + " " + refs[i].configPath + (refs[i].isDerived ? " derived" : "")
					+ (refs[i].isValid() ? " valid" : " invalid"));
		}
	}

	/**
	 * Sets the Struts settings given as name=value, commits, and prints them.
	 */
	private static void project(IProject project, String[] args) {
		StrutsProject sp = StrutsProjectRegistry.getSingleton().getStrutsProject(project);
		if (sp == null) {
			System.out.println(project.getName() + " is no Struts project");
			return;
		}
		// Reads the settings before changing them, as a properties page shows them first.
		sp.getStrutsVersion();
		for (int i = 3; i < args.length; i++) {
			String value = args[i].substring(args[i].indexOf('=') + 1);
			if (args[i].startsWith("version="))
				sp.setStrutsVersion(Integer.parseInt(value));
			else if (args[i].startsWith("pattern="))
				sp.setActionPattern(Integer.parseInt(value));
			else if (args[i].startsWith("servlet="))
				sp.setServletName(value);
			else if (args[i].startsWith("package="))
				sp.setBaseJavaPackage(value);
		}
		sp.commitChanges();
		System.out.println("version=" + sp.getStrutsVersion() + " pattern=" + sp.getActionPatternString()
				+ " servlet=" + sp.getServletName() + " package=" + sp.getBaseJavaPackage());
		System.out.println("/login -> " + sp.actionPath2WebAppPath("/login"));
	}

	/**
	 * Prints every value the preferences give.
	 */
	private static void prefs() {
		IBrivaVikPreferences pref = BrivaVik.getPref();
		for (int v = 0; v <= 2; v++) {
			System.out.println("version " + v + ": actionClass=" + pref.getActionClass(v) + " actionFormClass="
					+ pref.getActionFormClass(v) + " actionServletClass=" + pref.getActionServletClass(v)
					+ " requested=" + pref.getRequested(v) + " validate=" + pref.getValidate(v));
			System.out.println("version " + v + ": libs=" + java.util.Arrays.asList(pref.getStrutsLibPath(v))
					+ " tlds=" + java.util.Arrays.asList(pref.getStrutsTlds(v)));
		}
		System.out.println("copyStrutsLib=" + pref.getCopyStrutsLibPath() + " copyStrutsHtmlTld="
				+ pref.getCopyStrutsTldPath() + " updateWebXml=" + pref.getUpdateWebXml() + " usewizard="
				+ pref.getUseWizard() + " writedefault=" + pref.getWriteDefault() + " checkerror="
				+ pref.getCheckError() + " errorcolor=" + pref.getErrorColor());
		System.out.println("formPackage=" + pref.getFormPackage() + " formSuffix=" + pref.getFormSuffix()
				+ " actionPackage=" + pref.getActionPackage() + " actionSuffix=" + pref.getActionSuffix()
				+ " jspDirectory=" + pref.getJspDirectory());
		System.out.println("xsltAction=" + pref.getXsltAction() + " xsltActionForm=" + pref.getXsltActionForm()
				+ " xsltException=" + pref.getXsltException() + " xsltPlugin=" + pref.getXsltPluIn()
				+ " xsltJsp=" + pref.getXsltJsp());
		System.out.println(BrivaVikPlugin.MYECLIPSE_STRUTS_DATA_VAR + "="
				+ JavaCore.getClasspathVariable(BrivaVikPlugin.MYECLIPSE_STRUTS_DATA_VAR));
	}

	/**
	 * Opens the TLD list and the HTML TLD checkbox of Struts 1.1; closing the window stores both.
	 */
	private static void tlds(BrivaVikPlugin plugin) {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		shell.setText("Struts 1.1 TLDs");
		shell.setLayout(new FillLayout());
		Composite composite = new Composite(shell, 0);
		final TldsFieldEditor tlds = new TldsFieldEditor("me.tlds11", "TLDs:", composite);
		final BooleanFieldEditor copy = new BooleanFieldEditor("me.copyStrutsHtmlTld", "Copy the HTML TLD", composite);
		tlds.setPreferenceStore(plugin.getPreferenceStore());
		copy.setPreferenceStore(plugin.getPreferenceStore());
		tlds.load();
		copy.load();
		shell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				tlds.store();
				copy.store();
			}
		});
		shell.setSize(500, 300);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		System.out.println("me.tlds11=" + plugin.getPreferenceStore().getString("me.tlds11"));
		System.out.println("me.copyStrutsHtmlTld=" + plugin.getPreferenceStore().getBoolean("me.copyStrutsHtmlTld"));
	}
}
