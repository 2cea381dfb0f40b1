/*
 * Stand-in for the maker's J2EE project listener (com.privavik.eclipse.j2eedt.core).
 */
package com.privavik.eclipse.j2eedt.core;

public interface IJ2EEProjectListener {

	public void projectChanged(J2EEProjectEvent event);
}
