/*
 * Maps Struts configuration objects to icon descriptors for the editor tree, and caches
 * descriptors by file name. create(Object) picks a .gif file name from the object's type and
 * passes it to create(String). create(String) loads the file relative to BrivaVik. create(String,
 * Class) holds the shared static cache and the fallback used when loading fails.
 */
package org.brivavik.eclipse.editor;

import java.util.Hashtable;

import org.apache.struts.config.ActionConfig;
import org.apache.struts.config.ApplicationConfig;
import org.apache.struts.config.DataSourceConfig;
import org.apache.struts.config.ExceptionConfig;
import org.apache.struts.config.FormBeanConfig;
import org.apache.struts.config.ForwardConfig;
import org.apache.struts.config.MessageResourcesConfig;
import org.brivavik.BrivaVik;
import org.brivavik.eclipse.BrivaVikPlugin;
import org.brivavik.struts.config.ActionConfigView;
import org.brivavik.struts.config.ControllerConfig;
import org.brivavik.struts.config.FormPropertyConfig;
import org.brivavik.struts.config.PlugInConfig;
import org.eclipse.jdt.internal.ui.JavaPluginImages;
import org.eclipse.jface.resource.ImageDescriptor;

public class ImageProvider {
	/**
	 * Keyed on the relative path alone, so a later call with the same path but another anchor
	 * class gets the descriptor that was cached first.
	 */
	private static Hashtable imagesCache = new Hashtable();

	public static ImageDescriptor create(String relativePath) {
		return create(relativePath, BrivaVik.class);
	}

	public static ImageDescriptor create(String relativePath, Class clazz) {
		try {
			if (imagesCache.get(relativePath) != null) {
				return (ImageDescriptor) imagesCache.get(relativePath);
			} else {
				ImageDescriptor icon = ImageDescriptor.createFromFile(clazz,
						relativePath);
				imagesCache.put(relativePath, icon);
				return icon;
			}
		} catch (Exception e) {
			// A failure is logged and the placeholder descriptor is returned without being cached,
			// so the next call for the same path tries to load it again.
			BrivaVikPlugin.getDefault().log(
					"Missing image '" + relativePath + "'");
			BrivaVikPlugin.getDefault().log(e);
			return ImageDescriptor.getMissingImageDescriptor();
		}
	}

	/**
	 * Checks run in order and the first match wins. An array stands for a grouping node, such as
	 * the whole data-sources list, and a single config stands for one entry. ApplicationConfig and
	 * ActionConfig[] share one icon, as do ActionConfig and ControllerConfig.
	 */
	public static ImageDescriptor create(Object obj) {
		String extension = ".gif";

		if (obj instanceof ActionConfigView) {
			return ImageProvider
					.create("action-view" + extension);
		}
		if (obj instanceof ApplicationConfig) {
			return ImageProvider.create("new-action-small"
					+ extension);
		}
		if (obj instanceof DataSourceConfig[]) {
			return ImageProvider.create("new-ds-small" + extension);
		}
		if (obj instanceof DataSourceConfig) {
			return ImageProvider.create("ds-editor" + extension);
		}
		if (obj instanceof FormBeanConfig[]) {
			return ImageProvider.create("new-form-small"
					+ extension);
		}
		if (obj instanceof FormBeanConfig) {
			return ImageProvider.create("form-editor" + extension);
		}
		if (obj instanceof ForwardConfig[]) {
			return ImageProvider.create("new-forward-small"
					+ extension);
		}
		if (obj instanceof ForwardConfig) {
			return ImageProvider.create("forward-editor" + extension);
		}
		if (obj instanceof ExceptionConfig[]) {
			return ImageProvider.create("new-exception-small"
					+ extension);
		}
		if (obj instanceof ExceptionConfig) {
			return ImageProvider.create("exception-editor"
					+ extension);
		}
		if (obj instanceof ActionConfig[]) {
			return ImageProvider.create("new-action-small"
					+ extension);
		}
		if (obj instanceof ActionConfig) {
			return ImageProvider.create("action-editor" + extension);
		}
		if (obj instanceof ControllerConfig) {
			return ImageProvider.create("action-editor" + extension);
		}
		if (obj instanceof MessageResourcesConfig) {
			return ImageProvider.create("resources-editor"
					+ extension);
		}
		if (obj instanceof PlugInConfig) {
			return ImageProvider.create("plugin-editor" + extension);
		}
		if (obj instanceof FormPropertyConfig) {
			// Taken from JDT's shared descriptors, so it does not go through the cache.
			return JavaPluginImages.DESC_FIELD_PRIVATE;
		}
		// Any other type, and null, gives null, so callers must handle a missing descriptor.
		return null;
	}
}
