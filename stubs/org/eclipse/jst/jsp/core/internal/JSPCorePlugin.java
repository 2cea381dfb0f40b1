/*
 * Stand-in for Web Tools' org.eclipse.jst.jsp.core.internal.JSPCorePlugin: its plug-in
 * preferences, outputCodeset unset unless a caller sets it.
 */
package org.eclipse.jst.jsp.core.internal;

import org.eclipse.core.runtime.Preferences;

public class JSPCorePlugin {

	private static JSPCorePlugin plugin = new JSPCorePlugin();

	private Preferences preferences = new Preferences();

	public static JSPCorePlugin getDefault() {
		return plugin;
	}

	public Preferences getPluginPreferences() {
		return preferences;
	}
}
