/*
 * Stand-in for the host IDE that loads this plug-in: starts the real headless Eclipse runtime on
 * one flat class path, opens the workspace's projects, installs the plug-in's bundle (and the
 * stood-in Web Tools XML core bundle) and creates the plug-in through its descriptor, as an
 * Eclipse 3 workbench does. Its thread is the UI thread: it creates the SWT display.
 */
package host;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.brivavik.eclipse.BrivaVikPlugin;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.wiring.FrameworkWiring;

public class Host {

	/**
	 * The bundles started by hand, in this order; lazy activation never fires on one class path.
	 */
	private static final String[] START_ORDER = { "org.eclipse.equinox.common", "org.eclipse.equinox.registry",
			"org.eclipse.equinox.preferences", "org.eclipse.core.jobs", "org.eclipse.core.contenttype",
			"org.eclipse.equinox.app", "org.eclipse.core.runtime", "org.eclipse.core.filesystem",
			"org.eclipse.core.expressions", "org.eclipse.core.resources", "org.eclipse.jdt.core" };

	private static BrivaVikPlugin plugin;

	/**
	 * Starts the runtime on the workspace folder and creates the plug-in, once per JVM.
	 */
	public static synchronized BrivaVikPlugin start(File workspace) throws Exception {
		if (plugin != null)
			return plugin;
		workspace = workspace.getAbsoluteFile();
		workspace.mkdirs();
		// As the workbench does, the thread that starts the plug-in becomes the UI thread.
		Display.getDefault();

		StringBuffer bundles = new StringBuffer();
		String[] classPath = System.getProperty("java.class.path").split(File.pathSeparator);
		for (int i = 0; i < classPath.length; i++) {
			String name = new File(classPath[i]).getName();
			if ((name.startsWith("org.eclipse.") || name.startsWith("icu4j")) && name.endsWith(".jar")
					&& !name.startsWith("org.eclipse.osgi-") && !name.startsWith("org.eclipse.swt")) {
				bundles.append(bundles.length() == 0 ? "" : ",").append("reference:")
						.append(new File(classPath[i]).getAbsoluteFile().toURI());
			}
		}
		Map properties = new HashMap();
		properties.put("osgi.bundles", bundles.toString());
		properties.put("org.osgi.framework.bootdelegation", "*");
		properties.put("osgi.parentClassloader", "app");
		properties.put("org.osgi.framework.bundle.parent", "app");
		properties.put("osgi.instance.area", workspace.toURI().toString());
		properties.put("osgi.configuration.area",
				Files.createTempDirectory("brivavik-configuration").toUri().toString());
		properties.put("eclipse.ignoreApp", "true");
		properties.put("osgi.noShutdown", "true");
		properties.put("osgi.framework.useSystemProperties", "false");
		EclipseStarter.setInitialProperties(properties);
		BundleContext context = EclipseStarter.startup(new String[] { "-clean" }, null);

		Bundle[] installed = context.getBundles();
		for (int i = 0; i < START_ORDER.length; i++) {
			for (int j = 0; j < installed.length; j++) {
				if (START_ORDER[i].equals(installed[j].getSymbolicName()))
					installed[j].start();
			}
		}

		File classes = new File(BrivaVikPlugin.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		File stubBundle = new File(classes.getParentFile().getParentFile(), "stubs/org.eclipse.wst.xml.core");
		Bundle xmlCore = context.installBundle("reference:" + stubBundle.toURI());
		final Bundle bundle = context.installBundle("reference:" + classes.toURI());
		context.getBundle(0).adapt(FrameworkWiring.class).resolveBundles(Arrays.asList(new Bundle[] { xmlCore, bundle }));

		openProjects(workspace);

		IPluginDescriptor descriptor = (IPluginDescriptor) Proxy.newProxyInstance(Host.class.getClassLoader(),
				new Class[] { IPluginDescriptor.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("getUniqueIdentifier"))
							return bundle.getSymbolicName();
						if (method.getName().equals("getInstallURL"))
							return bundle.getEntry("/");
						if (method.getName().equals("getLabel"))
							return bundle.getHeaders().get("Bundle-Name");
						return null;
					}
				});
		plugin = new BrivaVikPlugin(descriptor);
		plugin.startup();
		plugin.earlyStartup();
		return plugin;
	}

	/**
	 * Opens each folder of the workspace folder that holds a .project file as a workspace
	 * project.
	 */
	private static void openProjects(File workspace) throws Exception {
		IWorkspace ws = ResourcesPlugin.getWorkspace();
		File[] folders = workspace.listFiles();
		for (int i = 0; i < folders.length; i++) {
			File dotProject = new File(folders[i], ".project");
			if (!dotProject.isFile())
				continue;
			IProject project = ws.getRoot().getProject(folders[i].getName());
			if (!project.exists()) {
				IProjectDescription description = ws.loadProjectDescription(new Path(dotProject.getPath()));
				description.setLocation(null);
				project.create(description, null);
			}
			project.open(null);
			project.refreshLocal(IResource.DEPTH_INFINITE, null);
		}
	}
}
