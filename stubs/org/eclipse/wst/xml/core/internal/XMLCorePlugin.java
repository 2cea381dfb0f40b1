/*
 * Stand-in for Web Tools' org.eclipse.wst.xml.core.internal.XMLCorePlugin: its plug-in
 * preferences, outputCodeset unset unless a caller sets it.
 */
package org.eclipse.wst.xml.core.internal;

import org.eclipse.core.runtime.Preferences;

public class XMLCorePlugin {

	private static XMLCorePlugin plugin = new XMLCorePlugin();

	private Preferences preferences = new Preferences();

	public static XMLCorePlugin getDefault() {
		return plugin;
	}

	public Preferences getPluginPreferences() {
		return preferences;
	}
}
