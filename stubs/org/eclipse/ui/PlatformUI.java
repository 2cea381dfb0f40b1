/*
 * Stand-in for the workbench's org.eclipse.ui.PlatformUI. The workbench has no window open, its
 * decorator manager decorates nothing and its shared images are blank.
 */
package org.eclipse.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.swt.graphics.Image;

public class PlatformUI {

	private static IWorkbench workbench = new IWorkbench() {
		private Map images = new HashMap();

		public IWorkbenchWindow getActiveWorkbenchWindow() {
			return null;
		}

		public IDecoratorManager getDecoratorManager() {
			return new IDecoratorManager() {
				public ILabelDecorator getLabelDecorator() {
					return null;
				}
			};
		}

		public ISharedImages getSharedImages() {
			return new ISharedImages() {
				public Image getImage(String symbolicName) {
					if (!images.containsKey(symbolicName))
						images.put(symbolicName, ImageDescriptor.getMissingImageDescriptor().createImage());
					return (Image) images.get(symbolicName);
				}
			};
		}
	};

	public static IWorkbench getWorkbench() {
		return workbench;
	}
}
