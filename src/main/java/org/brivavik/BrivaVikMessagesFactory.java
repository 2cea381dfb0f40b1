/*
 * Setup takes two steps: setFactoryClassName records an IBrivaVikMessages class, then init()
 * creates it with its no-argument constructor. Once init() has set messages, a further
 * setFactoryClassName call throws IllegalStateException, so the class cannot change after init().
 */
package org.brivavik;

import com.privavik.struts.brivavik.core.Messages;

/**
 * Holds the IBrivaVikMessages implementation that the plugin hands in.
 */
public class BrivaVikMessagesFactory {

	private static Class factoryClass;

	private static IBrivaVikMessages messages;

	public static void setFactoryClassName(Class clazz) {
		if (messages != null)
			throw new IllegalStateException(Messages.BrivaVik_common_error_configuration_frozen);
		factoryClass = clazz;
	}

	public static void init() throws Exception {
		if (factoryClass == null)
			throw new IllegalStateException(Messages.BrivaVik_common_error_factory_not_initialized);
		messages = (IBrivaVikMessages) factoryClass.newInstance();
	}
}
