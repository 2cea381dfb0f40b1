/*
 * Stand-in for Web Tools' org.eclipse.wst.common.uriresolver.internal.provisional.URIResolver.
 */
package org.eclipse.wst.common.uriresolver.internal.provisional;

public interface URIResolver {

	/**
	 * @return the URL of the resource, or null when it is not known
	 */
	public String resolve(String baseLocation, String publicId, String systemId);
}
