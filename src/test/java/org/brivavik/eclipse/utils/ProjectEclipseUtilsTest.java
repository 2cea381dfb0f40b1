/*
 * Exercises the plug-in's project helpers against a workspace started once for the class by
 * TestProjects.start. The helpers covered are adding and removing the project nature, resolving
 * the selected Java project and its source folder, checking whether a class or file exists,
 * building JSP action paths, and validating Java identifiers. In the lookup test, FileEclipseUtils
 * calls given a null project resolve against the project passed to setSelectedProject, as the
 * asserted "/java/src" shows, so the selection must be set first.
 */
package org.brivavik.eclipse.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import host.TestProjects;

import org.brivavik.eclipse.BrivaVikPlugin;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Natures, the selected project and the file, Java and project utilities.
 */
public class ProjectEclipseUtilsTest {

	/**
	 * Runs once before any test, because each test reaches the workspace through ResourcesPlugin,
	 * which needs the host running.
	 */
	@BeforeClass
	public static void startHost() throws Exception {
		TestProjects.start();
	}

	@Test
	public void addsTheNatureOnceAndRemovesIt() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("natures");
		project.create(null);
		project.open(null);
		ProjectEclipseUtils.addBrivaVikNature(project);
		// The second add must not duplicate the id, so the next assertion compares the whole
		// nature list against exactly one entry.
		ProjectEclipseUtils.addBrivaVikNature(project);
		assertEquals(Arrays.asList(new String[] { BrivaVikPlugin.BRIVAVIK_NATURE }),
				Arrays.asList(project.getDescription().getNatureIds()));
		ProjectEclipseUtils.removeBrivaVikNature(project);
		assertFalse(ProjectEclipseUtils.hasBrivaVikNature(project));
		// The project was created with no natures, so removal must leave the list empty.
		assertEquals(0, project.getDescription().getNatureIds().length);
	}

	@Test
	public void looksUpSourcesClassesAndFilesOfTheSelectedJavaProject() throws Exception {
		IProject project = TestProjects.javaProject("java");
		TestProjects.write(project.getFile("src/a/b/Some.java"), "package a.b; public class Some {}");

		ProjectEclipseUtils.setSelectedProject(project);
		assertEquals(project, ProjectEclipseUtils.getSelectedJavaProject().getProject());
		FileEclipseUtils files = new FileEclipseUtils();
		assertEquals("/java/src", files.getSrcPath(null));
		assertTrue(files.classExist(null, "a.b.Some"));
		assertFalse(files.classExist(null, "a.b.Other"));
		// A null class name gives false rather than an exception.
		assertFalse(files.classExist(null, null));
		assertTrue(files.fileExist(project, new Path("/src/a/b/Some.java")));
		// A path to a file that was never written gives false.
		assertFalse(files.fileExist(project, new Path("src/a/Other.java")));
		// A first argument that is not a project yields false, even with a null path.
		assertFalse(files.fileExist("not a project", null));

		// The first argument picks the mapping style: 0 gives the extension form "login.do", and 1
		// gives the prefix form "/do/login".
		assertEquals("login.do", ProjectEclipseUtils.getActionPathForJSP(0, "login"));
		assertEquals("/do/login", ProjectEclipseUtils.getActionPathForJSP(1, "login"));
	}

	@Test
	public void checksJavaNames() {
		JavaEclipseUtils java = new JavaEclipseUtils();
		assertTrue(java.validateJavaTypeName("LoginAction"));
		assertFalse(java.validateJavaTypeName("Login Action"));
		assertTrue(java.validatePackageName("com.example"));
		assertFalse(java.validatePackageName("com..example"));
		assertTrue(java.validateMethodName("execute"));
		assertFalse(java.validateFieldName("1field"));
	}
}
