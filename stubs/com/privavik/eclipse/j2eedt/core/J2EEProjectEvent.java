/*
 * Stand-in for the maker's J2EE project event (com.privavik.eclipse.j2eedt.core): a change of
 * the given type to a J2EE project.
 */
package com.privavik.eclipse.j2eedt.core;

import org.eclipse.core.resources.IProject;

public class J2EEProjectEvent {

	private int type;

	private IWebProject project;

	public J2EEProjectEvent(int type, IWebProject project) {
		this.type = type;
		this.project = project;
	}

	public boolean hasProject() {
		return project != null;
	}

	public IProject getProject() {
		return project.getProject();
	}

	public int getJ2EEProjectEventType() {
		return type;
	}

	public Object getJ2EEProject() {
		return project;
	}
}
