/*
 * Integration tests of StrutsProject, which keeps a project's Struts settings in .mystrutsdata,
 * and of the static Properties accessors. Each test makes a web project through TestProjects,
 * mostly with a settings file built by data. The tests check reading on first use, saving only
 * after a change, a failed save, fallbacks for plain projects, migration of an older settings
 * file, and action path conversion.
 */
package com.privavik.struts.brivavik.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import host.TestProjects;

import org.brivavik.eclipse.project.Properties;
import org.brivavik.eclipse.utils.ProjectEclipseUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The project settings in .mystrutsdata and the static Properties accessors.
 */
public class StrutsProjectTest {

	private static final String[] NONE = new String[0];

	@BeforeClass
	public static void startHost() throws Exception {
		TestProjects.start();
	}

	/**
	 * A null version or pattern leaves its tag out of the text, which
	 * missingTagLeavesTheLaterSettingsUnset relies on.
	 */
	private static String data(String version, String pattern, String servlet, String pkg) {
		return "<MyEclipseStrutsProperties>\n" + (version == null ? "" : "<strutsVersion>" + version + "</strutsVersion>\n")
				+ (pattern == null ? "" : "<strutsPattern>" + pattern + "</strutsPattern>\n") + "<servletName>" + servlet
				+ "</servletName>\n<basePackage>" + pkg + "</basePackage>\n</MyEclipseStrutsProperties>\n";
	}

	@Test
	public void readsSettingsOnFirstUseAndWritesThemOnlyWhenChanged() throws Exception {
		IProject project = TestProjects.webProject("settings", new String[] { ".mystrutsdata", data("2", "1", "ctl", "a.b") },
				new String[] { "config", "/WEB-INF/struts-config.xml" });
		StrutsProject sp = StrutsProjectRegistry.getSingleton().getStrutsProject(project);
		assertEquals(2, sp.getStrutsVersion());
		assertEquals("/do/*", sp.getActionPatternString());
		assertEquals("ctl", sp.getServletName());
		assertEquals("a.b", sp.getBaseJavaPackage());

		// The file is deleted and the project refreshed to show that commitChanges writes only
		// after a change: nothing was set yet, so the file stays missing.
		File file = project.getLocation().append(".mystrutsdata").toFile();
		file.delete();
		project.refreshLocal(IResource.DEPTH_ONE, null);
		sp.commitChanges();
		assertFalse(file.exists());

		sp.setBaseJavaPackage("c.d");
		sp.commitChanges();
		// Once something has changed, all settings are written, so the untouched version appears
		// in the file too.
		assertTrue(TestProjects.read(file).indexOf("<basePackage>c.d</basePackage>") > 0);
		assertTrue(TestProjects.read(file).indexOf("<strutsVersion>2</strutsVersion>") > 0);

		// The no-argument Properties accessors read the project selected here.
		ProjectEclipseUtils.setSelectedProject(project);
		assertEquals("c.d", Properties.getBasePackage());
		assertEquals(2, Properties.getStrutsVersion());
		assertEquals("ctl", Properties.getServletName());
		assertEquals("/WebRoot", Properties.getWebAppPath());
		assertEquals("", Properties.getStrutsConfig(project));
	}

	@Test
	public void servletNameSetAloneIsCommitted() throws Exception {
		IProject project = TestProjects.webProject("servlet", new String[] { ".mystrutsdata", data("2", "0", "action", "a.b") }, new String[0]);
		// This is a new instance rather than the registry's, so the values come from the file.
		StrutsProject sp = new StrutsProject(project);
		sp.getServletName();
		sp.setServletName("struts");
		sp.commitChanges();
		// Reading again shows the servlet name saved and the base package kept.
		StrutsProject fresh = new StrutsProject(project);
		assertEquals("struts", fresh.getServletName());
		assertEquals("a.b", fresh.getBaseJavaPackage());
		assertTrue(fresh.getStrutsMetaDataFile().exists());
	}

	@Test
	public void aFailedSaveKeepsTheProjectDirty() throws Exception {
		IProject project = TestProjects.webProject("readonly", new String[] { ".mystrutsdata", data("1", "0", "action", "a.b") }, NONE);
		// A read-only file makes the save fail. The project is expected to stay dirty, so the
		// commit after clearing the flag still writes the change.
		ResourceAttributes attributes = project.getFile(".mystrutsdata").getResourceAttributes();
		attributes.setReadOnly(true);
		project.getFile(".mystrutsdata").setResourceAttributes(attributes);
		StrutsProject sp = new StrutsProject(project);
		sp.getServletName();
		sp.setBaseJavaPackage("c.d");
		sp.commitChanges();
		assertTrue(sp.isDirty());

		attributes.setReadOnly(false);
		project.getFile(".mystrutsdata").setResourceAttributes(attributes);
		sp.commitChanges();
		assertEquals("c.d", new StrutsProject(project).getBaseJavaPackage());
	}

	@Test
	public void propertiesFallBackWithoutAStrutsProject() throws Exception {
		// A plain project has no Struts settings, so every accessor gives its fallback, and a null
		// project gives an empty web root.
		IProject plain = ResourcesPlugin.getWorkspace().getRoot().getProject("plain");
		plain.create(null);
		plain.open(null);
		assertEquals("", Properties.getBasePackage(plain));
		assertEquals(1, Properties.getStrutsVersion(plain));
		assertEquals("action", Properties.getServletName(plain));
		assertEquals("", Properties.getDefaultResources(plain));
		assertNull(Properties.getWebAppPath(plain));
		assertEquals("", Properties.getWebAppPath(null));
	}

	@Test
	public void missingTagLeavesTheLaterSettingsUnset() throws Exception {
		// Without the pattern tag, the later tags are not read either: the test expects pattern 0
		// and the default servlet name and package, although the file holds other values.
		IProject project = TestProjects.webProject("missing", new String[] { ".mystrutsdata", data("2", null, "ctl", "a.b") }, new String[0]);
		StrutsProject sp = StrutsProjectRegistry.getSingleton().getStrutsProject(project);
		assertEquals(2, sp.getStrutsVersion());
		assertEquals(0, sp.getActionPattern());
		assertEquals("action", sp.getServletName());
		assertEquals("", sp.getBaseJavaPackage());
	}

	@Test
	public void oldSettingsFileIsMovedOrWithTheOldNatureCopied() throws Exception {
		// An older settings file on its own is moved to .mystrutsdata.
		IProject moved = TestProjects.webProject("moved",
				new String[] { ".easystrutsplugin", data("0", "0", "action", "old.pkg") }, NONE);
		assertEquals("old.pkg", new StrutsProject(moved).getBaseJavaPackage());
		assertTrue(moved.getFile(".mystrutsdata").exists());
		assertFalse(moved.getFile(".easystrutsplugin").exists());

		// With the older nature still in the project description, the old file is kept and copied
		// instead.
		IProject copied = TestProjects.webProject("copied", new String[] { ".easystrutsplugin",
				data("1", "1", "action", "kept.pkg"), ".project", "<projectDescription><name>copied</name><natures>"
						+ "<nature>com.cross.brivavik.eclipse.easystrutsnature</nature></natures></projectDescription>" }, NONE);
		assertEquals("kept.pkg", new StrutsProject(copied).getBaseJavaPackage());
		assertTrue(copied.getFile(".mystrutsdata").exists());
		assertTrue(copied.getFile(".easystrutsplugin").exists());
	}

	@Test
	public void convertsActionPathsForBothPatterns() throws Exception {
		IProject project = TestProjects.webProject("paths", new String[] { ".mystrutsdata", data("1", "0", "action", "") }, new String[0]);
		StrutsProject sp = StrutsProjectRegistry.getSingleton().getStrutsProject(project);
		// Pattern 0 adds and strips a .do suffix.
		assertEquals("/login.do", sp.actionPath2WebAppPath("/login"));
		assertEquals("/login", sp.webAppPath2ActionPath("/login.do"));
		// Pattern 1 puts /do/ before the path and adds the missing slash, while an empty path
		// stays empty.
		sp.setActionPattern(1);
		assertEquals("/do/login", sp.actionPath2WebAppPath("login"));
		assertEquals("/login", sp.webAppPath2ActionPath("/do/login"));
		assertEquals("", sp.actionPath2WebAppPath(""));
	}
}
