/*
 * Stand-in for the maker's copy of the IDE workbench texts
 * (com.privavik.eclipse.core.portability.IDEWorkbenchMessages).
 */
package com.privavik.eclipse.core.portability;

public class IDEWorkbenchMessages {

	public static String WizardNewFileCreationPage_errorTitle = "Creation Problems"; //$NON-NLS-1$

	public static String WizardNewFileCreationPage_internalErrorTitle = "Creation problems"; //$NON-NLS-1$

	public static String WizardNewFileCreationPage_internalErrorMessage = "Internal error: {0}"; //$NON-NLS-1$
}
