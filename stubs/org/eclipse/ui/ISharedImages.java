/*
 * Stand-in for the workbench's org.eclipse.ui.ISharedImages.
 */
package org.eclipse.ui;

import org.eclipse.swt.graphics.Image;

public interface ISharedImages {

	public static final String IMG_OBJ_PROJECT = "IMG_OBJ_PROJECT"; //$NON-NLS-1$

	public Image getImage(String symbolicName);
}
