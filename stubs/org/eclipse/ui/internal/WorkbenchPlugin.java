/*
 * Stand-in for the workbench's org.eclipse.ui.internal.WorkbenchPlugin: logs to the runtime's
 * log.
 */
package org.eclipse.ui.internal;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public class WorkbenchPlugin {

	public static void log(String message) {
		Platform.getLog(Platform.getBundle(Platform.PI_RUNTIME)).log(
				new Status(IStatus.ERROR, "org.eclipse.ui", message)); //$NON-NLS-1$
	}
}
