/*
 * Stand-in for JDT UI's org.eclipse.jdt.ui.ISharedImages.
 */
package org.eclipse.jdt.ui;

import org.eclipse.swt.graphics.Image;

public interface ISharedImages {

	public static final String IMG_OBJS_CUNIT = "IMG_OBJS_CUNIT"; //$NON-NLS-1$

	public Image getImage(String key);
}
