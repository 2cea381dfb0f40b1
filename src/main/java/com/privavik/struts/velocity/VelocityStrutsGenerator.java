package com.privavik.struts.velocity;

import org.apache.struts.config.ExceptionConfig;
import org.apache.struts.config.FormPropertyConfig;
import org.apache.struts.config.PlugInConfig;
import org.brivavik.struts.config.ActionConfig;
import org.brivavik.struts.config.FormBeanConfig;
import org.brivavik.xslgen.ISourceFileWriter;
import org.brivavik.xslgen.JavaClass;
import org.brivavik.xslgen.struts.ActionClass;
import org.brivavik.xslgen.struts.AppExceptionClass;
import org.brivavik.xslgen.struts.DefaultStrutsDictionaryProvider;
import org.brivavik.xslgen.struts.FormBeanClass;
import org.brivavik.xslgen.struts.IStrutsContentProvider;
import org.brivavik.xslgen.struts.PlugInClass;
import org.brivavik.xslgen.struts.StrutsProperty;

/**
 * <p>
 * This generator is the front control class of the structs wizard library.
 * </p>
 * <p>
 * The basic idea is that the user provides the following items:
 * </p>
 * <ul>
 * <li> Struts configuration classes instances; </li>
 * <li> A source file writer to generate all the java code, typically for JDT.;</li>
 * <li> A ressource file writer, typically used to generate JSP files;</li>
 * </ul>
 * <p>
 * The user doesn't need neither to provide the java source nor the jsp forms,
 * everythings is taken care by this front control and thus can be seen as a
 * facade that has all the logic to generate the source files.
 * </p>
 * <p>
 * The source file writer must be a class that implements the interface
 * {@link ISourceFileWriter}. The ressource file writer must be an inheritant
 * of the {@link ISourceFileWriter} interface, too.
 * </p>
 * 
 * @see ISourceFileWriter
 * @see JavaClass
 * @see ActionClass
 * @see FormBeanClass
 */
public class VelocityStrutsGenerator {

	/**
	 * Defaults to DefaultStrutsDictionaryProvider. Replacing it only affects classes created
	 * afterwards.
	 */
	private IStrutsContentProvider strutsContentProvider;

	private ISourceFileWriter sourceFileWriter;

	private ISourceFileWriter resourceFileWriter;

	/**
	 * Marker value placed in a methodValidationFilter slot to request that slot's method. Any
	 * other value leaves the method out.
	 */
	public final static int HTTPX = 5534;

	public final static int X = 7654;

	/**
	 * Constructs a new generator instance by passing the two required
	 * arguments to the constructor.
	 * 
	 * @param sourceFileWriter
	 *            An instance of source file writer used to produce all the java
	 *            source.
	 * @param resourceFileWriter
	 *            An instance of resource file writer used to produce all the
	 *            files that are not Java source.
	 */
	public VelocityStrutsGenerator(ISourceFileWriter sourceFileWriter,
			ISourceFileWriter resourceFileWriter) {
		this.strutsContentProvider = new DefaultStrutsDictionaryProvider();
		this.sourceFileWriter = sourceFileWriter;
		this.resourceFileWriter = resourceFileWriter;
	}

	/**
	 * Sets the content provider to use by the source and file writers. This
	 * method is usually called right away after the construction of the object
	 * but before any invocation of a create method.
	 * 
	 * @param strutsContentProvider
	 *            An instance of class that implements the
	 *            IStrutsContentProvider interface.
	 */
	public void setStrutsContentProvider(
			IStrutsContentProvider strutsContentProvider) {
		this.strutsContentProvider = strutsContentProvider;
	}

	/**
	 * Creates and writes a new action class given the action config and the
	 * form bean config.
	 * <p>
	 * NOTE: It's also possible to specify on a per method basis wheter it will
	 * have a HTTPX and/or X argument.
	 * 
	 * @param actionConfig
	 *            An instance of action config containing meta information for
	 *            this action.
	 * @param formBeanConfig
	 *            An instance of the form bean config containing meta
	 *            information (i.e. fields).
	 * @param methodValidationFilter
	 *            methodValidationFilter[0] must be HTTPX to add the HTTP
	 *            method, [1] must be X to add the plain method.
	 * @param strutsVersion
	 *            Passed to the added methods: 0 adds perform, 1 or 2 execute.
	 * @throws Exception
	 *             Indicates that an error occured while creating the source
	 *             file.
	 */
	public ActionClass createAction(ActionConfig actionConfig,
			FormBeanConfig formBeanConfig, int[] methodValidationFilter,
			int strutsVersion) throws Exception {
		if (methodValidationFilter == null || methodValidationFilter.length != 2) {
			throw new IllegalArgumentException(
					"methods[] must contain 2 elements."); //$NON-NLS-1$
		}
		ActionClass a = new ActionClass(strutsContentProvider, actionConfig,
				formBeanConfig);
		if (methodValidationFilter[0] == HTTPX) {
			a.addHttpMethod(strutsVersion);
		}
		if (methodValidationFilter[1] == X) {
			a.addMethod(strutsVersion);
		}
		a.setSourceFileWriter(this.sourceFileWriter);
		a.write();
		return a;
	}

	/**
	 * Same as the overload above, except that the action class gets no form bean config (null).
	 */
	public ActionClass createAction(ActionConfig action,
			int[] methodValidationFilter, int strutsVersion) throws Exception {
		if (methodValidationFilter == null || methodValidationFilter.length != 2) {
			throw new IllegalArgumentException(
					"methods[] must contain 2 elements."); //$NON-NLS-1$
		}
		ActionClass a = new ActionClass(this.strutsContentProvider, action, null);
		if (methodValidationFilter[0] == HTTPX) {
			a.addHttpMethod(strutsVersion);
		}
		if (methodValidationFilter[1] == X) {
			a.addMethod(strutsVersion);
		}
		a.setSourceFileWriter(this.sourceFileWriter);
		a.write();
		return a;
	}

	/**
	 * Creates a new form bean class from the given form bean config and,
	 * if a JSP path is given, the matching JSP form.
	 * 
	 * @param actionFbc
	 *            The form bean config containing all information about the
	 *            form bean to generate.
	 * @param methodValidationFilter
	 *            methodValidationFilter[0] must be HTTPX. methodValidationFilter[1] must
	 *            be ResetHTTPX. methodValidationFilter[2] must be X.
	 *            methodValidationFilter[3] must be ResetX.
	 * @param jspPath
	 *            Path of the JSP form to generate, or <code>null</code> for none.
	 * @param actionPath
	 *            Passed to the form bean class.
	 * @param resetFromClass
	 *            Passed to the reset methods; the java source is only written
	 *            when <code>true</code>.
	 * @param i18n
	 *            Passed to each generated property.
	 * @throws Exception
	 *             In case an error occurs while saving the java source file.
	 */
	public FormBeanClass createActionForm(FormBeanConfig actionFbc,
			int[] methodValidationFilter, String jspPath, String actionPath,
			boolean resetFromClass, boolean i18n) throws Exception {
		FormBeanClass fbc = new FormBeanClass(strutsContentProvider, actionFbc,
				actionPath);
		if (methodValidationFilter == null || methodValidationFilter.length != 4) {
			throw new IllegalArgumentException(
					"methods[] must contain 4 element."); //$NON-NLS-1$
		}
		if (methodValidationFilter[0] == HTTPX) {
			fbc.addHttpValidateMethod();
		}

		// Slot 1 is compared with HTTPX and slot 3 with X, so the same two markers select both the
		// validate and the reset methods.
		if (methodValidationFilter[1] == HTTPX) {
			fbc.addHttpResetMethod(resetFromClass);
		}
		if (methodValidationFilter[2] == X) {
			fbc.addValidateMethod();
		}

		if (methodValidationFilter[3] == X) {
			fbc.addResetMethod(resetFromClass);
		}

		// A null property list means the form bean gets no properties.
		if (actionFbc.findFormPropertyConfigs() != null) {
			FormPropertyConfig fps[] = actionFbc.findFormPropertyConfigs();
			for (int i = 0; i < fps.length; i++) {
				// String-typed properties get double quotes around the escaped initial value,
				// except for the literal "null", which stays bare. Other types are inserted as
				// written, e.g. 0 for an int.
				String isString = ""; //$NON-NLS-1$
				org.brivavik.struts.config.FormPropertyConfig fp = (org.brivavik.struts.config.FormPropertyConfig) fps[i];
				if ("java.lang.String".equals(fp.getType())
						|| "String".equals(fp.getType())) {
					isString = "\""; //$NON-NLS-1$

					if ("null".equals(fp.getInitial())) {
						isString = ""; //$NON-NLS-1$
					}
				}

				StrutsProperty sp = new StrutsProperty(fbc, fp.getType(), fp
						.getName(), fp.getInput(), i18n);

				// A missing or blank initial value leaves the property without an initializer.
				if (fp.getInitial() != null
						&& !fp.getInitial().trim().equals("")) { //$NON-NLS-1$
					sp.setInitializer(isString + resolveString(fp.getInitial())
							+ isString);
				}
			}
		}

		// The JSP form below is still generated when jspPath is given, even if the Java source is
		// skipped.
		if (resetFromClass) {
			fbc.setSourceFileWriter(this.sourceFileWriter);
			fbc.write();
		}

		if (jspPath != null) {
			createJspForm(fbc, jspPath);
		}

		return fbc;
	}

	/**
	 * Creates a new JSP source from the JavaClass (i.e. a form bean class)
	 * object on the class path specified in the jspResource.
	 * 
	 * @param fbc
	 *            An instance of form bean class containing all information
	 *            about the form bean to generate.
	 * @param jspResource
	 *            The Jsp to generate the source.
	 * @throws Exception
	 *             In case an error occurs while saving the jsp file.
	 */
	public void createJspForm(FormBeanClass fbc, String jspResource)
			throws Exception {
		// The path must be set right before each write, because VelocityResourceWriter clears it
		// once a write finishes.
		this.resourceFileWriter.setResourcePath(jspResource);
		this.resourceFileWriter.write(fbc);
	}

	/**
	 * Creates a new JSP source from a form bean config on the path specified
	 * in the jspResource.
	 * 
	 * @param config
	 *            The form bean config containing all information about the
	 *            form bean to generate.
	 * @param jspResource
	 *            The Jsp to generate to the source.
	 * @param actionPath
	 *            Passed to the form bean class.
	 * @throws Exception
	 *             In case an error occurs while saving the jsp file.
	 */
	public void createJspForm(FormBeanConfig config, String jspResource,
			String actionPath) throws Exception {
		// The form bean class is built fresh, with no methods or properties added here.
		this.createJspForm(
				new FormBeanClass(strutsContentProvider, config, actionPath),
				jspResource);
	}

	public JavaClass createException(ExceptionConfig ex_config)
			throws Exception {
		// Unlike the other create methods, this builds a plain JavaClass without the content
		// provider, named by the config type and extending java.lang.Exception.
		JavaClass newException = new JavaClass();
		newException.setName(ex_config.getType());
		newException.setSuperclass("java.lang.Exception");
		newException.setSourceFileWriter(sourceFileWriter);
		newException.write();
		return newException;
	}

	public AppExceptionClass createAppException(ExceptionConfig ex_config)
			throws Exception {
		AppExceptionClass newAppException = new AppExceptionClass(
				strutsContentProvider, ex_config.getType());
		newAppException.setSourceFileWriter(sourceFileWriter);
		newAppException.write();
		return newAppException;
	}

	/**
	 * Returns the source file writer that this generator is currently using to
	 * output java source code.
	 * 
	 * @return sourceFileWriter The source file writer that this generator is
	 *         currently using to output java source code.
	 */
	public ISourceFileWriter getJavaSourceFileWriter() {
		return sourceFileWriter;
	}

	/**
	 * Returns the struts content provider currently used to specify the name
	 * to use for the action, form bean, and all other settings of the
	 * java source files created by the this generator.
	 * 
	 * @return The struts content provider currently used to specify the name
	 *         to use, etc.
	 */
	public IStrutsContentProvider getStrutsContentProvider() {
		return this.strutsContentProvider;
	}

	/**
	 * Changes the default source file writer with a new instance of a writer.
	 * This is useful to change the destination of the file. The new writer will
	 * be used on the next create source file call.
	 * 
	 * @param sourceFileWriter
	 *            An instance of ISourceFileWriter to write java files.
	 */
	public void setJavaFileWriter(ISourceFileWriter sourceFileWriter) {
		this.sourceFileWriter = sourceFileWriter;
	}

	/**
	 * In case we have a string coming from Struts or user with " character or
	 * even a \ character, this methods convert these special characters in a
	 * format suitable for Java source files, needed here for initialization of
	 * String types.
	 * 
	 * @param in
	 *            A string to be converted in a suitable format for Java code.
	 * @return The same string but converted in a suitable format.
	 */
	public static String resolveString(String in) {
		// null gives "", and the literal "null" is returned unchanged. Otherwise every " and \
		// gets a preceding backslash, so a\b"c becomes a\\b\"c. Other characters, including
		// newlines, pass through unchanged.
		if (in == null)
			return ""; //$NON-NLS-1$
		if (in.equals("null"))
			return "null"; //$NON-NLS-1$

		StringBuffer out = new StringBuffer();
		for (int i = 0; i < in.length(); i++) {
			if (in.charAt(i) == '"')
				out.append("\\");
			if (in.charAt(i) == '\\')
				out.append("\\");
			out.append(in.charAt(i));
		}

		return out.toString();
	}

	public PlugInClass createPlugIn(PlugInConfig plugin_config) throws Exception {
		PlugInClass newPlugIn = new PlugInClass(strutsContentProvider,
				plugin_config.getClassName());
		newPlugIn.setSourceFileWriter(sourceFileWriter);
		newPlugIn.write();
		return newPlugIn;
	}

	/**
	 * Only the createJspForm methods use this writer.
	 */
	public void setRessourceFileWriter(ISourceFileWriter resourceFileWriter) {
		this.resourceFileWriter = resourceFileWriter;
	}

}
