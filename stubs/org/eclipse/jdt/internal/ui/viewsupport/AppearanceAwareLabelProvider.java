/*
 * Stand-in for JDT UI's org.eclipse.jdt.internal.ui.viewsupport.AppearanceAwareLabelProvider:
 * labels a workspace resource by its name, with no image.
 */
package org.eclipse.jdt.internal.ui.viewsupport;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.LabelProvider;

public class AppearanceAwareLabelProvider extends LabelProvider {

	public String getText(Object element) {
		return (element instanceof IResource) ? ((IResource) element).getName() : super.getText(element);
	}
}
