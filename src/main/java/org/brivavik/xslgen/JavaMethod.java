package org.brivavik.xslgen;

import java.util.ArrayList;
import java.util.List;

/**
 * A public method of a generated class. Each parameter prints as "type name".
 */
public class JavaMethod {

	private JavaClass parent;

	private String returnType;

	private String name;

	private List parameters = new ArrayList();

	private List exceptions = new ArrayList();

	private String body = ""; //$NON-NLS-1$

	private String comment;

	/**
	 * True when the body is left for the user to finish.
	 */
	private boolean invalid;

	/**
	 * Adds the method to the parent class, which imports its return type.
	 */
	public JavaMethod(JavaClass parent, String returnType, String name) {
		this.parent = parent;
		this.returnType = parent.addType(returnType);
		this.name = name;
		parent.addMethod(this);
	}

	/**
	 * A void method.
	 */
	public JavaMethod(JavaClass parent, String name) {
		this(parent, "void", name); //$NON-NLS-1$
	}

	public void addParameter(String type, String name) {
		parameters.add(parent.addType(type) + " " + name); //$NON-NLS-1$
	}

	public void addExceptions(String exception) {
		exceptions.add(parent.addType(exception));
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getBody() {
		return body;
	}

	public String getName() {
		return name;
	}

	public List getParameters() {
		return parameters;
	}

	public String getReturn() {
		return returnType;
	}

	public List getExceptions() {
		return exceptions;
	}

	public String getComment() {
		return comment;
	}

	public void setCommentFromProvider(String comment) {
		this.comment = comment;
	}

	public boolean isInvalid() {
		return invalid;
	}

	void setInvalid(boolean invalid) {
		this.invalid = invalid;
	}

	/**
	 * The statement that lets an unfinished body compile: none for void, the zero value of a
	 * primitive, else null.
	 */
	public String getDefaultReturn() {
		if ("void".equals(returnType)) //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		if ("boolean".equals(returnType)) //$NON-NLS-1$
			return "return false;"; //$NON-NLS-1$
		if (returnType.indexOf('.') < 0 && Character.isLowerCase(returnType.charAt(0)))
			return "return 0;"; //$NON-NLS-1$
		return "return null;"; //$NON-NLS-1$
	}
}
