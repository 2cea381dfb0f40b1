/*
 * Static methods taking an Eclipse project, a File or a Properties object. As shown, each method
 * either returns null or returns without any effect, whatever arguments it gets. They still
 * declare IOException and CoreException, so callers must handle those.
 */
package org.brivavik.eclipse;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class BrivaVikEclipsePropertiesManagerJUNK {

	/**
	 * Returns null for every project and name, so callers must treat null as an absent value.
	 */
	public static String readBrivaVikProperty(IProject project, String name)
			throws IOException, CoreException {
      return null;
    }

	public static void loadBrivaVikProperties(IProject project)
			throws IOException, CoreException {

	}

	public static void saveBrivaVikProperties(IProject project)
			throws IOException, CoreException {

	}

	private static File getBrivaVikPropertiesFile(IProject project) {
		return null;
	}

	private static File getTomcatSysdeoPropertiesFile(IProject project) {
        return null;
    }

	protected static String readPropertyInXMLFile(File propertyFile, String name)
			throws IOException {
		return null;
    }

	/**
	 * Overloads the project-based save by parameter types, and it touches neither the file nor the
	 * properties passed in.
	 */
	protected static void saveBrivaVikProperties(File propertyFile,
			Properties properties) {

    }
}
