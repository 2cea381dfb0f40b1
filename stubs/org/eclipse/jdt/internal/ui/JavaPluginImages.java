/*
 * Stand-in for JDT UI's org.eclipse.jdt.internal.ui.JavaPluginImages.
 */
package org.eclipse.jdt.internal.ui;

import org.eclipse.jface.resource.ImageDescriptor;

public class JavaPluginImages {

	/**
	 * The missing-image descriptor, not JDT's own private-field icon.
	 */
	public static final ImageDescriptor DESC_FIELD_PRIVATE = ImageDescriptor.getMissingImageDescriptor();
}
