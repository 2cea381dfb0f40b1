/*
 * BrivaVik.init() instantiates this settings contract from the class the plugin sets. Getters that
 * take a version use that index to return the Struts class names, library paths and descriptor
 * lists for that release. The others give package, suffix, directory, wizard, error-marking and
 * stylesheet settings.
 */
package org.brivavik;

/**
 * The BrivaVik settings. A version argument of 0, 1 or 2 stands for Struts 1.0, 1.1 or 1.2.
 */
public interface IBrivaVikPreferences {

	public String getActionClass(int version);

	public String getRequested(int version);

	public String getActionFormClass(int version);

	public String getValidate(int version);

	public String getActionServletClass(int version);

	public String[] getStrutsLibPath(int version);

	public boolean getCopyStrutsLibPath();

	public String[] getStrutsTlds(int version);

	public boolean getCopyStrutsTldPath();

	public boolean getUpdateWebXml();

	public String getFormPackage();

	public String getFormSuffix();

	public String getActionPackage();

	public String getActionSuffix();

	public String getJspDirectory();

	public boolean getUseWizard();

	public boolean getWriteDefault();

	public boolean getCheckError();

	public Object getErrorColor();

	public String getXsltAction();

	public String getXsltActionForm();

	public String getXsltException();

	public String getXsltPluIn();

	public String getXsltJsp();
}
