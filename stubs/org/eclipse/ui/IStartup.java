/*
 * Stand-in for the workbench's org.eclipse.ui.IStartup: a plug-in started early.
 */
package org.eclipse.ui;

public interface IStartup {

	public void earlyStartup();
}
