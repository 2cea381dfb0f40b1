/*
 * Stand-in for Web Tools' URIResolverPlugin: resolves a public id through the XML catalog that
 * plug-ins contribute with the org.eclipse.wst.xml.core.catalogContributions extension point
 * (<public publicId="..." uri="path in the plug-in"/>).
 */
package org.eclipse.wst.common.uriresolver.internal.provisional;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class URIResolverPlugin {

	public static URIResolver createResolver() {
		return new URIResolver() {
			public String resolve(String baseLocation, String publicId, String systemId) {
				IConfigurationElement[] contributions = Platform.getExtensionRegistry()
						.getConfigurationElementsFor("org.eclipse.wst.xml.core.catalogContributions"); //$NON-NLS-1$
				for (int i = 0; i < contributions.length; i++) {
					IConfigurationElement[] entries = contributions[i].getChildren("public"); //$NON-NLS-1$
					for (int j = 0; j < entries.length; j++) {
						if (entries[j].getAttribute("publicId").equals(publicId)) { //$NON-NLS-1$
							try {
								return FileLocator.toFileURL(Platform.getBundle(contributions[i].getContributor()
										.getName()).getEntry(entries[j].getAttribute("uri"))).toString(); //$NON-NLS-1$
							} catch (Exception e) {
								return null;
							}
						}
					}
				}
				return null;
			}
		};
	}
}
