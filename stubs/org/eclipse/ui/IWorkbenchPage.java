/*
 * Stand-in for the workbench's org.eclipse.ui.IWorkbenchPage.
 */
package org.eclipse.ui;

public interface IWorkbenchPage {
}
