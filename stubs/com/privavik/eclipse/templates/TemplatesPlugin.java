/*
 * Stand-in for the maker's template plug-in (com.privavik.eclipse.templates.TemplatesPlugin): a
 * registry of the template libraries that plug-ins ship. A library file lists its templates as
 * <template path="..."/> elements; paths are relative to the plug-in's root.
 */
package com.privavik.eclipse.templates;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class TemplatesPlugin {

	private static TemplatesPlugin plugin;

	/**
	 * Template paths of each plug-in id.
	 */
	private Map libraries = new HashMap();

	public static TemplatesPlugin getDefault() {
		if (plugin == null)
			plugin = new TemplatesPlugin();
		return plugin;
	}

	/**
	 * Reads the library file from the plug-in's root; a library that can not be read registers
	 * nothing and is logged.
	 */
	public void registerTemplateLibrary(String file, String pluginId) {
		Set paths = new HashSet();
		try {
			URL url = Platform.getBundle(pluginId).getEntry(file);
			InputStream in = url.openStream();
			try {
				Document library = new SAXBuilder().build(in);
				for (Iterator iter = library.getRootElement().getChildren("template").iterator(); iter.hasNext();) { //$NON-NLS-1$
					paths.add(((Element) iter.next()).getAttributeValue("path")); //$NON-NLS-1$
				}
			} finally {
				in.close();
			}
			libraries.put(pluginId, paths);
		} catch (Exception e) {
			Platform.getLog(Platform.getBundle("org.eclipse.core.runtime")).log( //$NON-NLS-1$
					new Status(IStatus.ERROR, pluginId, "Template library " + file, e)); //$NON-NLS-1$
		}
	}

	/**
	 * The URL of a registered template, or null.
	 */
	URL getTemplate(String templatePath, String pluginId) {
		Set paths = (Set) libraries.get(pluginId);
		if (paths == null || !paths.contains(templatePath))
			return null;
		return Platform.getBundle(pluginId).getEntry(templatePath);
	}
}
