/*
 * Stand-in for the workbench's org.eclipse.ui.IWorkbench.
 */
package org.eclipse.ui;

public interface IWorkbench {

	public IWorkbenchWindow getActiveWorkbenchWindow();

	public IDecoratorManager getDecoratorManager();

	public ISharedImages getSharedImages();
}
