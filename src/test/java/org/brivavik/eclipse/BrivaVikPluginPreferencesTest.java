/*
 * Checks the plug-in's start on a temporary workspace, the copying of legacy preference keys into
 * me. prefixed ones, and the default preferences built from a data folder. The tests share one
 * started plug-in and its preference store. The last test points the data classpath variable at a
 * temporary folder and resets it in a finally block.
 */
package org.brivavik.eclipse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import host.Host;

import org.brivavik.eclipse.utils.ProjectEclipseUtils;
import org.brivavik.xslgen.JavaClass;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.junit.BeforeClass;
import org.junit.Test;

import com.privavik.eclipse.templates.VelocityEvaluationOperation;

/**
 * The plug-in's start, its default preferences and the RC2 upgrade.
 */
public class BrivaVikPluginPreferencesTest {

	private static BrivaVikPlugin plugin;

	@BeforeClass
	public static void startHost() throws Exception {
		plugin = Host.start(Files.createTempDirectory("workspace").toFile());
	}

	@Test
	public void startRegistersListenerTemplatesAndRunsTheUpgradeOnce() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("deleted");
		project.create(null);
		ProjectEclipseUtils.setSelectedProject(project);
		// Deleting the selected project must clear the selection.
		project.delete(true, null);
		assertNull(ProjectEclipseUtils.getSelectedProject());

		JavaClass javaClass = new JavaClass();
		javaClass.setName("a.b.Some");
		Map properties = new HashMap();
		properties.put("bean", javaClass);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Renders a plug-in template with the model under the key bean; a.b.Some must appear as
		// its simple name.
		new VelocityEvaluationOperation("templates/java/JavaClass.vtl", BrivaVikPlugin.PLUGIN_ID, properties, out,
				"UTF-8").run(null);
		assertTrue(out.toString("UTF-8").indexOf("public class Some") >= 0);

		IPreferenceStore store = plugin.getPreferenceStore();
		// Start has already run the upgrade. A legacy value set now, followed by a second startup,
		// must leave me.formSuffix empty, showing that the upgrade runs only once.
		assertTrue(store.getBoolean(BrivaVikPlugin.STRUTS_PREF_RC2_UPGRADED));
		store.setValue("formSuffix", "Legacy");
		plugin.startup();
		assertEquals("", store.getString("me.formSuffix"));
	}

	@Test
	public void rc2UpgradeCopiesNonEmptyLegacyValuesAndStripsOptPrefixes() {
		PreferenceStore store = new PreferenceStore();
		store.setValue("formSuffix", "Form");
		store.setValue("me.actionSuffix", "Action");
		store.setValue("actionSuffix", "");
		store.setValue("tlds11", "opt - /x/a.tld" + File.pathSeparator + "/x/b.tld\nrequired - /x/c.tld");
		store.setValue("me.tlds12", "opt - /x/d.tld");
		// Worked through: Form is copied because me.formSuffix is empty, and me.actionSuffix keeps
		// Action because the legacy value is empty. The tlds11 lines and path-separated items lose
		// their opt - and required - prefixes and are joined with semicolons. me.tlds12 has no
		// legacy key, so it keeps its prefix.
		plugin.performRC2PrefUpgrade(store);
		assertEquals("Form", store.getString("me.formSuffix"));
		assertEquals("Action", store.getString("me.actionSuffix"));
		assertEquals("/x/a.tld;/x/b.tld;/x/c.tld", store.getString("me.tlds11"));
		assertEquals("opt - /x/d.tld", store.getString("me.tlds12"));
	}

	@Test
	public void variableNamesTheInstallDataAndDefaultsListTheDataFolders() throws Exception {
		// Until the classpath variable is changed, the data location is the data folder under the
		// plug-in.
		IPath installData = plugin.getPluginOSPath().append("data");
		assertEquals(installData, plugin.getSystemDataLocation());

		File data = Files.createTempDirectory("data").toFile();
		new File(data, "1.0/lib").mkdirs();
		new File(data, "1.0/lib/struts.jar").createNewFile();
		new File(data, "1.0/lib/notes.txt").createNewFile();
		new File(data, "1.1/tld").mkdirs();
		new File(data, "1.1/tld/struts-html.tld").createNewFile();
		JavaCore.setClasspathVariable(BrivaVikPlugin.MYECLIPSE_STRUTS_DATA_VAR, new Path(data.getPath()), null);
		try {
			PreferenceStore store = new PreferenceStore();
			// Only .jar files are listed, so notes.txt is left out. Each path starts with the
			// variable name rather than the folder, and a version with no folder, such as 1.2,
			// gets an empty default.
			plugin.initializeDefaultPreferences(store);
			assertEquals("MYECLIPSE_STRUTS_HOME/1.0/lib/struts.jar", store.getDefaultString("me.jars10"));
			assertEquals("MYECLIPSE_STRUTS_HOME/1.1/tld/struts-html.tld", store.getDefaultString("me.tlds11"));
			assertEquals("", store.getDefaultString("me.jars12"));
			assertFalse(installData.equals(plugin.getSystemDataLocation()));
		} finally {
			// Restores the variable so other tests see the install data location again.
			JavaCore.setClasspathVariable(BrivaVikPlugin.MYECLIPSE_STRUTS_DATA_VAR, installData, null);
		}
		assertSame(plugin, BrivaVikPlugin.getDefault());
	}
}
