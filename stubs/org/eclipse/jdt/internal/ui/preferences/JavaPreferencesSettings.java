/*
 * Stand-in for JDT UI's org.eclipse.jdt.internal.ui.preferences.JavaPreferencesSettings: the
 * import order and on-demand threshold, read from JDT UI's instance preferences.
 */
package org.eclipse.jdt.internal.ui.preferences;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jdt.core.IJavaProject;

public class JavaPreferencesSettings {

	private static final String NODE = "org.eclipse.jdt.ui"; //$NON-NLS-1$

	public static String[] getImportOrderPreference(IJavaProject project) {
		return InstanceScope.INSTANCE.getNode(NODE).get("org.eclipse.jdt.ui.importorder", "java;javax;org;com").split(";"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public static int getImportNumberThreshold(IJavaProject project) {
		return InstanceScope.INSTANCE.getNode(NODE).getInt("org.eclipse.jdt.ui.ondemandthreshold", 99); //$NON-NLS-1$
	}
}
