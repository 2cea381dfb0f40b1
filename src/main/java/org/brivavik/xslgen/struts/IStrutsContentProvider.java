package org.brivavik.xslgen.struts;

/**
 * Gives the names of the Struts classes that generated classes extend, implement or use.
 */
public interface IStrutsContentProvider {

	public String getActionClass();

	public String getActionFormClass();

	public String getActionForwardClass();

	public String getActionMappingClass();

	public String getActionErrorsClass();

	public String getAppExceptionClass();

	public String getPlugInInterface();

	public String getActionServletClass();

	public String getApplicationConfigClass();
}
