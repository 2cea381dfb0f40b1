/*
 * Checks that BrivaVik.getPref() reads the values stored in the started plug-in's preference
 * store, mapping a version argument to a key suffix. It also checks that the single-value getters
 * reject a version outside 0 to 2.
 */
package org.brivavik.eclipse.preferences;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Files;

import host.Host;

import org.brivavik.BrivaVik;
import org.brivavik.IBrivaVikPreferences;
import org.brivavik.eclipse.BrivaVikPlugin;
import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Reads of the stored preferences.
 */
public class PreferencesTest {

	private static BrivaVikPlugin plugin;

	@BeforeClass
	public static void startHost() throws Exception {
		plugin = Host.start(Files.createTempDirectory("workspace").toFile());
	}

	@Test
	public void gettersReturnTheStoredValuesAndExpandTheVariable() {
		IPreferenceStore store = plugin.getPreferenceStore();
		// The version argument picks the key suffix: 1 reads me.actionClass11 and 2 reads
		// me.validate12.
		store.setValue("me.actionClass11", "a.BaseAction");
		store.setValue("me.validate12", "check");
		store.setValue("me.copyStrutsLib", true);
		store.setValue("me.xsltPlugin", "plugin.xsl");
		store.setValue("me.jars11", "MYECLIPSE_STRUTS_HOME/1.1/lib/struts.jar;/other/extra.jar");
		IBrivaVikPreferences pref = BrivaVik.getPref();
		assertEquals("a.BaseAction", pref.getActionClass(1));
		assertEquals("check", pref.getValidate(2));
		assertTrue(pref.getCopyStrutsLibPath());
		assertEquals("plugin.xsl", pref.getXsltPluIn());
		String data = plugin.getSystemDataLocation().toString();
		// The jars value is split on semicolons and its leading variable name becomes the system
		// data location, so the first entry ends in /1.1/lib/struts.jar while /other/extra.jar
		// passes unchanged.
		assertArrayEquals(new String[] { data + "/1.1/lib/struts.jar", "/other/extra.jar" }, pref.getStrutsLibPath(1));
		// Unlike the single-value getters, the TLD list returns an empty array for version 7
		// instead of throwing.
		assertEquals(0, pref.getStrutsTlds(7).length);
	}

	@Test
	public void singleValueGettersRefuseAVersionOutsideZeroToTwo() {
		try {
			BrivaVik.getPref().getActionFormClass(3);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("version must be [0-2].", e.getMessage());
		}
	}
}
