/*
 * Supplies the value of the MYECLIPSE_STRUTS_HOME classpath variable when JDT asks for it. The
 * path comes from the plugin singleton, which must already be constructed, and failures are logged
 * rather than thrown.
 */
package org.brivavik.eclipse;

import org.eclipse.jdt.core.ClasspathVariableInitializer;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

public class StrutsClasspathVariableInitializer
	extends ClasspathVariableInitializer {

	public StrutsClasspathVariableInitializer() {
		super();
	}

	/* 
	 * @see ClasspathVariableInitializer#initialize(String)
	 */
	public void initialize(String variable) {

		try {
			// Any other variable name is ignored.
			if (BrivaVikPlugin.MYECLIPSE_STRUTS_DATA_VAR
				.equals(variable)) {
				JavaCore.setClasspathVariable(
					variable,
					BrivaVikPlugin.getDefault().computeMyEclipseStrutsVarPath());
			}
		} catch (JavaModelException jmex) {
			BrivaVikPlugin.getDefault().log(
				"Error initializing Classpath variable " + variable,
				jmex);
		}
	}
}
