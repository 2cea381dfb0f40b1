/*
 * Checks the text and image the config tree's label provider gives each kind of element: nodes of
 * a sample 1.1 config, a project without Struts support, a workspace folder, strings naming
 * classes and an unknown object. One provider and one started plug-in serve all the tests, and the
 * plug-in's own image lookup is checked as well.
 */
package org.brivavik.eclipse.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import host.TestProjects;

import org.brivavik.NoStrutsSupportFound;
import org.brivavik.eclipse.BrivaVikPlugin;
import org.brivavik.struts.config.ApplicationConfig;
import org.brivavik.struts.config.BrivaVikConfigLoader;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The labels and images of the config tree.
 */
public class StrutsConfigLabelProviderTest {

	private static BrivaVikPlugin plugin;

	private static StrutsConfigLabelProvider labels;

	@BeforeClass
	public static void startHost() throws Exception {
		plugin = TestProjects.start();
		labels = new StrutsConfigLabelProvider();
	}

	private void assertLabel(String text, boolean image, Object element) {
		assertEquals(text, labels.getText(element));
		// Checks only whether an image exists, using the expected text as the failure message.
		assertEquals(text, image, labels.getImage(element) != null);
	}

	@Test
	public void labelsEveryNodeOfAConfigTree() throws Exception {
		// Loads the sample config from the test resources with version 1; its label shows 1.1, and
		// the empty prefix shows as [].
		ApplicationConfig config = BrivaVikConfigLoader.retriveApplicationConfig(1, "", "x",
				getClass().getResourceAsStream("/org/brivavik/struts/config/struts-config-1.1.xml"));
		assertLabel("struts-config 1.1  []", true, config);
		assertLabel("data-sources", true, config.findDataSourceConfigs());
		assertLabel("db", true, config.findDataSourceConfigs()[0]);
		assertLabel("form-beans", true, config.findFormBeanConfigs());
		assertLabel("loginForm", true, config.findFormBeanConfig("loginForm"));
		assertLabel("user", true, config.findFormBeanConfig("loginForm").findFormPropertyConfig("user"));
		assertLabel("global-forwards", true, config.findForwardConfigs());
		assertLabel("home", true, config.findForwardConfig("home"));
		assertLabel("global-exceptions", true, config.findExceptionConfigs());
		assertLabel("com.example.AppError", true, config.findExceptionConfigs()[0]);
		assertLabel("action-mappings", true, config.findActionConfigs());
		assertLabel("/login", true, config.findActionConfig("/login"));
		// Repeated calls for the same element return the same image instance.
		assertSame(labels.getImage(config.findActionConfig("/login")), labels.getImage(config.findActionConfig("/login")));
		assertLabel("org.apache.struts.action.MESSAGE", true, config.findMessageResourcesConfigs()[0]);
		assertLabel("com.example.StartupPlugIn", true, config.findPlugInConfig("com.example.StartupPlugIn"));

		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("labelled");
		project.create(null);
		project.open(null);
		// A project without Struts support is labelled with the project's name.
		assertLabel("labelled", true, new NoStrutsSupportFound(project));
		IFolder folder = project.getFolder("WebRoot");
		folder.create(true, true, null);
		assertEquals("WebRoot", labels.getText(folder));

		assertNotNull(plugin.getImage("action"));
		assertNotNull(plugin.getImage("XSD"));
		assertNotNull(plugin.getImageDescriptor("xsd"));
		// An unknown image key gives null rather than an error.
		assertNull(plugin.getImage("other"));
	}

	@Test
	public void theConfigLabelShowsItsVersionAndPrefix() {
		// Version 0 shows as 1.0 and version 2 as 1.2; the second config gets its /shop prefix
		// from the constructor alone.
		ApplicationConfig config = new ApplicationConfig(0, "/admin", "x");
		config.setPrefix("/admin");
		assertEquals("struts-config 1.0  [/admin]", labels.getText(config));
		assertEquals("struts-config 1.2  [/shop]", labels.getText(new ApplicationConfig(2, "/shop", "x")));
	}

	@Test
	public void aStringEndingInJIsAJavaFile() {
		// A string ending in J drops the J and any package and gains .java, with an image; any
		// other string shows unchanged and without one.
		assertLabel("Login.java", true, "com.example.LoginJ");
		assertLabel("Login.java", true, "LoginJ");
		assertLabel("com.example.Login", false, "com.example.Login");
	}

	@Test
	public void anElementOfNoKnownKindShowsItsClassWithoutImage() {
		// An element of no known kind falls back to its class's toString, with no image.
		assertLabel("class java.lang.Object", false, new Object());
	}
}
