/*
 * Integration tests of StrutsProjectRegistry on real workspace projects made by TestProjects,
 * whose webProject takes a project name, extra files, and servlet init-param name/value pairs. All
 * tests share the registry singleton, so each one uses its own project name. The tests cover
 * modules derived from config init-params, explicit modules that reloads, clears and events keep
 * or drop, and the dialog shown for a broken web.xml.
 */
package com.privavik.struts.brivavik.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import host.TestProjects;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.widgets.Display;
import org.junit.BeforeClass;
import org.junit.Test;

import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.j2eedt.core.J2EEProjectEvent;

/**
 * The module registry read from web.xml, on real workspace projects.
 */
public class StrutsProjectRegistryTest {

	private static final String[] NONE = new String[0];

	private static StrutsProjectRegistry registry;

	@BeforeClass
	public static void startHost() throws Exception {
		TestProjects.start();
		registry = StrutsProjectRegistry.getSingleton();
	}

	@Test
	public void readsTheModulesOfTheStrutsServlet() throws Exception {
		// The config value lists two files and config/shop adds one more, while debug and
		// configFactory are other init-params that the test expects to add no module.
		IProject project = TestProjects.webProject("modules", NONE, new String[] { "config",
				"/WEB-INF/struts-config.xml, /WEB-INF/struts-config-admin.xml", "config/shop", "/WEB-INF/shop.xml",
				"debug", "2", "configFactory", "org.example.ConfigFactory" });
		TestProjects.write(project.getFile("WebRoot/WEB-INF/struts-config.xml"), "");

		StrutsModuleRef[] refs = registry.getModuleRefs(project);
		// The default and admin modules come from the list, plus shop.
		assertEquals(3, refs.length);
		StrutsModuleRef main = registry.getModuleRef(project, StrutsProjectRegistry.DEFAULT_MODULE_NAME);
		assertEquals(new Path("/modules/WebRoot/WEB-INF/struts-config.xml"), main.configPath);
		// Modules read from web.xml are expected to be marked derived.
		assertTrue(main.isDerived);
		assertEquals("admin", registry.getModuleRef(project, new Path("/modules/WebRoot/WEB-INF/struts-config-admin.xml")).moduleName);
		assertEquals(new Path("/modules/WebRoot/WEB-INF/shop.xml"), registry.getModuleRef(project, "shop").configPath);
		// A lookup by the path string alone, without the project, finds the same ref.
		assertEquals(main, registry.getModuleRef("/modules/WebRoot/WEB-INF/struts-config.xml"));

		assertTrue(registry.hasModule(project, StrutsProjectRegistry.DEFAULT_MODULE_NAME));
		// hasModule also needs the config file to exist: admin is registered, but the answer stays
		// false until its file is written two lines below.
		assertFalse(registry.hasModule(project, "admin"));
		// With true, only one ref is expected: the one whose config file exists at this point.
		assertEquals(1, registry.getModuleRefs(J2EECore.getDefault().getWebProject(project), true).length);
		TestProjects.write(project.getFile("WebRoot/WEB-INF/struts-config-admin.xml"), "");
		assertTrue(registry.hasModule(project, "admin"));
	}

	@Test
	public void aBlankConfigRegistersNothingAndANewWebXmlStampReloads() throws Exception {
		// A blank config gives no default module, so old is the first ref.
		IProject project = TestProjects.webProject("blank", NONE, new String[] { "config", "  ", "config/old", "/WEB-INF/old.xml" });
		assertEquals("old", registry.getModuleRefs(project)[0].moduleName);
		// This is an explicit module, which the reload below must keep.
		registry.registerModule(project, "extra", new Path("/blank/WebRoot/extra.xml"));

		TestProjects.webProject("other", NONE, new String[0]);
		// Rewriting web.xml gives it a new stamp, so the next lookup reloads: old is gone and news
		// is read.
		TestProjects.write(project.getFile("WebRoot/WEB-INF/web.xml"), TestProjects.WEB_XML_HEAD
				+ "<servlet><servlet-name>action</servlet-name><servlet-class>A</servlet-class>"
				+ "<init-param><param-name>config/news</param-name><param-value>/WEB-INF/news.xml</param-value>"
				+ "</init-param></servlet></web-app>");
		assertNull(registry.getModuleRef(project, "old"));
		assertNotNull(registry.getModuleRef(project, "news"));
		assertNotNull(registry.getModuleRef(project, "extra"));
	}

	@Test
	public void clearingKeepsExplicitRefsUnlessAskedAndEventsClearAll() throws Exception {
		IProject project = TestProjects.webProject("clearing", NONE, new String[] { "config", "/WEB-INF/struts-config.xml" });
		IWebProject web = J2EECore.getDefault().getWebProject(project);
		registry.getModuleRefs(project);
		registry.registerModule(project, "extra", new Path("/clearing/WebRoot/extra.xml"));
		assertFalse(registry.getModuleRef(project, "extra").isDerived);

		// With false, both the explicit module and the default module are expected to stay.
		registry.clearModuleRefs(web, false);
		assertNotNull(registry.getModuleRef(web, "extra"));
		assertNotNull(registry.getModuleRef(web, StrutsProjectRegistry.DEFAULT_MODULE_NAME));

		// Registering the same name again does not add a second ref, so the count stays at the
		// default module plus extra.
		registry.registerModule(project, "extra", new Path("/clearing/WebRoot/extra.xml"));
		assertEquals(2, registry.getModuleRefs(project).length);
		// An event of kind 3 is expected to keep the explicit module, and one of kind 4 to drop it
		// while the default module remains.
		registry.projectChanged(new J2EEProjectEvent(3, web));
		assertNotNull(registry.getModuleRef(web, "extra"));
		registry.projectChanged(new J2EEProjectEvent(4, web));
		assertNull(registry.getModuleRef(web, "extra"));
		assertNotNull(registry.getModuleRef(web, StrutsProjectRegistry.DEFAULT_MODULE_NAME));
	}

	@Test
	public void aChangedConfigFileClearsTheProjectsModules() throws Exception {
		final IProject project = TestProjects.webProject("changed", NONE, new String[] { "config", "/WEB-INF/struts-config.xml" });
		// The file is created first, so the write below changes an existing config file.
		TestProjects.write(project.getFile("WebRoot/WEB-INF/struts-config.xml"), "");
		registry.getModuleRefs(project);
		registry.registerModule(project, "extra", new Path("/changed/WebRoot/extra.xml"));
		assertNotNull(registry.getModuleRef(project, "extra"));

		TestProjects.write(project.getFile("WebRoot/WEB-INF/struts-config.xml"), "<changed/>");
		// A change of the config file's content drops the explicit module too.
		assertNull(registry.getModuleRef(project, "extra"));

		final IProject plain = ResourcesPlugin.getWorkspace().getRoot().getProject("aplain");
		plain.create(null);
		plain.open(null);
		registry.registerModule(project, "extra", new Path("/changed/WebRoot/extra.xml"));
		// Both writes run in one workspace operation, so their changes arrive as one batch that
		// also holds a change in the plain project.
		ResourcesPlugin.getWorkspace().run(new IWorkspaceRunnable() {
			public void run(IProgressMonitor monitor) throws CoreException {
				TestProjects.write(plain.getFile("a.txt"), "a");
				TestProjects.write(project.getFile("WebRoot/WEB-INF/struts-config.xml"), "<again/>");
			}
		}, null);
		assertNull(registry.getModuleRef(project, "extra"));
	}

	@Test
	public void aBrokenWebXmlShowsTheErrorAndKeepsTheModulesReadSoFar() throws Exception {
		final IProject project = TestProjects.webProject("broken", NONE, new String[0]);
		assertEquals(0, registry.getModuleRefs(project).length);
		// The returned array receives the texts of the next dialog; index 1 holds the message
		// checked below.
		String[] dialog = TestProjects.closeNextDialog();
		// The second init-param has no param-name, so loading is expected to fail after the first
		// module was read.
		TestProjects.write(project.getFile("WebRoot/WEB-INF/web.xml"), TestProjects.WEB_XML_HEAD
				+ "<servlet><servlet-name>action</servlet-name><servlet-class>A</servlet-class>"
				+ "<init-param><param-name>config</param-name><param-value>/WEB-INF/a.xml</param-value></init-param>"
				+ "<init-param><param-value>/WEB-INF/b.xml</param-value></init-param>"
				+ "</servlet></web-app>");
		StrutsModuleRef[] refs = registry.getModuleRefs(project);
		assertTrue(dialog[1], dialog[1].startsWith("Unable to load the Struts modules"));
		assertEquals(1, refs.length);
		assertEquals(new Path("/broken/WebRoot/WEB-INF/a.xml"), refs[0].configPath);

		// A change made on a worker thread reloads there; the dialog opens on the UI thread.
		dialog = TestProjects.closeNextDialog();
		// run cannot throw the checked CoreException, so it is wrapped.
		Thread worker = new Thread() {
			public void run() {
				try {
					TestProjects.write(project.getFile("WebRoot/WEB-INF/web.xml"), TestProjects.WEB_XML_HEAD + "<servlet");
				} catch (CoreException e) {
					throw new RuntimeException(e);
				}
			}
		};
		worker.start();
		// Runs the UI event loop while the worker lives, so the dialog sent to the UI thread can
		// open and be closed; it sleeps only when no event is waiting.
		while (worker.isAlive()) {
			if (!Display.getDefault().readAndDispatch())
				Thread.sleep(10);
		}
		assertTrue(dialog[1], dialog[1].startsWith("Unable to load the Struts modules"));
	}
}
