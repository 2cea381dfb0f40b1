/*
 * Fixed implementation of IStrutsContentProvider: each getter returns a constant, fully qualified
 * Struts class name. A name of this form given to JavaClass.addType is imported and then written
 * by its simple name, so "org.apache.struts.action.Action" appears in the source as Action.
 */
package org.brivavik.xslgen.struts;

/**
 * The Struts framework's own class names.
 */
public class DefaultStrutsDictionaryProvider implements IStrutsContentProvider {

	public String getActionClass() {
		return "org.apache.struts.action.Action"; //$NON-NLS-1$
	}

	public String getActionFormClass() {
		return "org.apache.struts.action.ActionForm"; //$NON-NLS-1$
	}

	public String getActionForwardClass() {
		return "org.apache.struts.action.ActionForward"; //$NON-NLS-1$
	}

	public String getActionMappingClass() {
		return "org.apache.struts.action.ActionMapping"; //$NON-NLS-1$
	}

	public String getActionErrorsClass() {
		return "org.apache.struts.action.ActionErrors"; //$NON-NLS-1$
	}

	public String getAppExceptionClass() {
		return "org.apache.struts.util.AppException"; //$NON-NLS-1$
	}

	public String getPlugInInterface() {
		return "org.apache.struts.action.PlugIn"; //$NON-NLS-1$
	}

	public String getActionServletClass() {
		return "org.apache.struts.action.ActionServlet"; //$NON-NLS-1$
	}

	public String getApplicationConfigClass() {
		return "org.apache.struts.config.ModuleConfig"; //$NON-NLS-1$
	}
}
