/*
 * Stand-in for the workbench's org.eclipse.ui.IDecoratorManager.
 */
package org.eclipse.ui;

import org.eclipse.jface.viewers.ILabelDecorator;

public interface IDecoratorManager {

	public ILabelDecorator getLabelDecorator();
}
