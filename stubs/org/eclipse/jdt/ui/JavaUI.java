/*
 * Stand-in for JDT UI's org.eclipse.jdt.ui.JavaUI: its shared images are the workbench
 * stand-in's.
 */
package org.eclipse.jdt.ui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

public class JavaUI {

	public static ISharedImages getSharedImages() {
		return new ISharedImages() {
			public Image getImage(String key) {
				return PlatformUI.getWorkbench().getSharedImages().getImage(key);
			}
		};
	}
}
