/*
 * Stand-in for the maker's plug-in base class (com.privavik.eclipse.core.PrivavikPlugin), which
 * is not to be had. Eclipse 3 style: built through an IPluginDescriptor; keeps a JFace preference
 * store in the plug-in's state location and an image registry.
 */
package com.privavik.eclipse.core;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

public class PrivavikPlugin {

	private IPluginDescriptor descriptor;

	private PreferenceStore preferenceStore;

	private ImageRegistry imageRegistry;

	public PrivavikPlugin(IPluginDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	public IPluginDescriptor getDescriptor() {
		return descriptor;
	}

	public void startup() throws CoreException {
	}

	public void initializeDefaultPreferences(IPreferenceStore store) {
	}

	protected void initializeImageRegistry(ImageRegistry reg) {
	}

	public ImageRegistry getImageRegistry() {
		if (imageRegistry == null) {
			imageRegistry = new ImageRegistry(Display.getDefault());
			initializeImageRegistry(imageRegistry);
		}
		return imageRegistry;
	}

	/**
	 * The store is read from "pref_store.ini" in the state location, gets its defaults from
	 * initializeDefaultPreferences and is saved on every change.
	 */
	public IPreferenceStore getPreferenceStore() {
		if (preferenceStore == null) {
			File file = Platform.getStateLocation(getBundle()).append("pref_store.ini").toFile(); //$NON-NLS-1$
			preferenceStore = new PreferenceStore(file.getPath());
			try {
				if (file.exists())
					preferenceStore.load();
			} catch (IOException e) {
				getLog().log(new Status(IStatus.ERROR, getBundle().getSymbolicName(), e.getMessage(), e));
			}
			initializeDefaultPreferences(preferenceStore);
			preferenceStore.addPropertyChangeListener(new IPropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent event) {
					try {
						preferenceStore.save();
					} catch (IOException e) {
						getLog().log(new Status(IStatus.ERROR, getBundle().getSymbolicName(), e.getMessage(), e));
					}
				}
			});
		}
		return preferenceStore;
	}

	public IWorkbench getWorkbench() {
		return PlatformUI.getWorkbench();
	}

	public ILog getLog() {
		return Platform.getLog(getBundle());
	}

	/**
	 * The plug-in's install folder.
	 */
	public IPath getPluginOSPath() {
		try {
			URL url = FileLocator.toFileURL(descriptor.getInstallURL());
			return new Path(new File(url.getPath()).getAbsolutePath());
		} catch (IOException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	private Bundle getBundle() {
		return Platform.getBundle(descriptor.getUniqueIdentifier());
	}
}
