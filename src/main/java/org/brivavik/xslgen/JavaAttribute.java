package org.brivavik.xslgen;

/**
 * A private field of a generated class.
 */
public class JavaAttribute {

	private String type;

	private String name;

	private String initializer;

	private String comment;

	/**
	 * Adds the field to the parent class, which imports its type.
	 */
	public JavaAttribute(JavaClass parent, String type, String name) {
		this.type = parent.addType(type);
		this.name = name;
		parent.addAttribute(this);
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the Java expression the field starts with, or null for none
	 */
	public String getInitializer() {
		return initializer;
	}

	public void setInitializer(String initializer) {
		this.initializer = initializer;
	}

	public String getComment() {
		return comment;
	}

	public void setCommentFromProvider(String comment) {
		this.comment = comment;
	}
}
