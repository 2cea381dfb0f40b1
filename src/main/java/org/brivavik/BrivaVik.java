package org.brivavik;

import com.privavik.struts.brivavik.core.Messages;

import org.brivavik.eclipse.BrivaVikPlugin;

/**
 * Entry point of the BrivaVik core: holds the preferences object built from the class that the
 * plugin hands in, and logs through the plugin.
 */
public class BrivaVik {

	private static Class preferencesClass;

	private static IBrivaVikPreferences preferences;

	/**
	 * Sets the IBrivaVikPreferences implementation; init() creates it. The class can not change
	 * once init() has run.
	 */
	public static void setPreferencesClassName(Class clazz) {
		if (preferences != null)
			throw new IllegalStateException(Messages.BrivaVik_common_error_configuration_frozen);
		preferencesClass = clazz;
	}

	/**
	 * Creates the preferences object from the class given to setPreferencesClassName.
	 */
	public static void init() throws Exception {
		if (preferencesClass == null)
			throw new IllegalStateException(Messages.BrivaVik_common_error_factory_not_initialized);
		preferences = (IBrivaVikPreferences) preferencesClass.newInstance();
	}

	public static IBrivaVikPreferences getPref() {
		if (preferences == null)
			throw new IllegalStateException(Messages.BrivaVik_common_error_factory_not_initialized);
		return preferences;
	}

	public static void log(Throwable t) {
		BrivaVikPlugin.getDefault().log(t.getMessage() == null ? "" : t.getMessage(), //$NON-NLS-1$
				t instanceof Exception ? (Exception) t : new Exception(t));
	}

	public static void log(String message) {
		BrivaVikPlugin.getDefault().log(message);
	}
}
