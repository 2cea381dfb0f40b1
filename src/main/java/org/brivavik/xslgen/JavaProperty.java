package org.brivavik.xslgen;

import org.jdom.Element;

/**
 * A bean property: a private field with its getter and setter, all added to the parent class.
 */
public class JavaProperty extends JavaAttribute {

	protected JavaClass parent;

	public JavaProperty(JavaClass parent, String type, String name) {
		super(parent, type, name);
		this.parent = parent;
		String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		JavaMethod getter = new JavaMethod(parent, type, "get" + suffix); //$NON-NLS-1$
		getter.setBody("return " + name + ";"); //$NON-NLS-1$ //$NON-NLS-2$
		JavaMethod setter = new JavaMethod(parent, "set" + suffix); //$NON-NLS-1$
		setter.addParameter(type, name);
		setter.setBody("this." + name + " = " + name + ";"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * The "property" element of {@link JavaClass#toElement()}: name, type and extra info.
	 */
	public Element toElement() {
		Element e = new Element("property"); //$NON-NLS-1$
		e.addContent(new Element("name").setText(getName())); //$NON-NLS-1$
		e.addContent(new Element("type").setText(getType())); //$NON-NLS-1$
		addExtraInfo(e);
		return e;
	}

	/**
	 * Put additional field info; none here.
	 */
	protected void addExtraInfo(Element e) {
	}
}
