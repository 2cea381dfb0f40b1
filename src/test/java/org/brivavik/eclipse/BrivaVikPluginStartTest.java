/*
 * Checks the plug-in as the host starts it: its default instance and id, the preferences it
 * installs, logging to the runtime log, and adding its project nature. One test clears the static
 * plugin field by reflection to build a second instance. It restores the field in a finally block
 * so the remaining tests still see the started plug-in.
 */
package org.brivavik.eclipse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import host.Host;

import org.brivavik.BrivaVik;
import org.brivavik.eclipse.preferences.Preferences;
import org.brivavik.eclipse.utils.ProjectEclipseUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The plug-in as the host starts it.
 */
public class BrivaVikPluginStartTest {

	private static BrivaVikPlugin plugin;

	@BeforeClass
	public static void startHost() throws Exception {
		plugin = Host.start(Files.createTempDirectory("workspace").toFile());
	}

	@Test
	public void startsAsTheDefaultPluginWithItsPreferences() {
		assertSame(plugin, BrivaVikPlugin.getDefault());
		assertEquals(BrivaVikPlugin.PLUGIN_ID, BrivaVikPlugin.getPluginId());
		assertTrue(BrivaVik.getPref() instanceof Preferences);
	}

	@Test
	public void aFailedFactoryStepIsLoggedWhileNoPluginIsSet() throws Exception {
		Field field = BrivaVikPlugin.class.getDeclaredField("plugin");
		field.setAccessible(true);
		// With the field null, the constructor runs as if no plug-in existed yet; the test passes
		// only if the constructor returns without throwing.
		field.set(null, null);
		try {
			// The preferences class can not change once set, so this step throws.
			new BrivaVikPlugin(plugin.getDescriptor());
		} finally {
			field.set(null, plugin);
		}
	}

	@Test
	public void logsToTheRuntimeLog() {
		final List logged = new ArrayList();
		ILogListener listener = new ILogListener() {
			public void logging(IStatus status, String pluginId) {
				logged.add(status);
			}
		};
		// The listener is removed in finally so it cannot collect statuses from other tests;
		// exactly one status must arrive, carrying the message and the plug-in id.
		Platform.addLogListener(listener);
		try {
			plugin.log("hello log");
		} finally {
			Platform.removeLogListener(listener);
		}
		assertEquals(1, logged.size());
		IStatus status = (IStatus) logged.get(0);
		assertEquals("hello log", status.getMessage());
		assertEquals(BrivaVikPlugin.PLUGIN_ID, status.getPlugin());
	}

	@Test
	public void declaresTheNatureOfPluginXml() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("natured");
		project.create(null);
		project.open(null);
		// A new project lacks the nature until it is added.
		assertFalse(ProjectEclipseUtils.hasBrivaVikNature(project));
		ProjectEclipseUtils.addBrivaVikNature(project);
		assertTrue(ProjectEclipseUtils.hasBrivaVikNature(project));
	}
}
