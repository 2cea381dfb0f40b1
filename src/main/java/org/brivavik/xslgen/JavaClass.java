package org.brivavik.xslgen;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * Model of a generated Java class: its name, superclass, interfaces, imports, attributes and
 * methods. Types of other packages are imported and used by their simple name. A source file
 * writer writes it out.
 */
public class JavaClass {

	private String name;

	private String superclass;

	private List interfaces = new ArrayList();

	private List imports = new ArrayList();

	private List attributes = new ArrayList();

	private List methods = new ArrayList();

	private String comment;

	private ICommentProvider commentProvider = new ICommentProvider() {
		public String getClassComment(JavaClass javaClass) {
			return null;
		}

		public String getMethodComment(JavaMethod method) {
			return null;
		}

		public String getAttributeComment(JavaAttribute field) {
			return null;
		}
	};

	private ISourceFileWriter sourceFileWriter;

	/**
	 * @return the full class name, e.g. "a.b.Foo"
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the package of the name, "" for none
	 */
	public String getPackage() {
		int lastDot = name.lastIndexOf('.');
		return lastDot < 0 ? "" : name.substring(0, lastDot); //$NON-NLS-1$
	}

	public String getShortName() {
		return name.substring(name.lastIndexOf('.') + 1);
	}

	public String getSuperclass() {
		return superclass;
	}

	public void setSuperclass(String superclass) {
		this.superclass = addType(superclass);
	}

	public void addInterfaces(String type) {
		interfaces.add(addType(type));
	}

	public List getInterfaces() {
		return interfaces;
	}

	public void addImports(String type) {
		imports.add(type);
	}

	public List getImports() {
		return imports;
	}

	public void removeAllImports() {
		imports.clear();
	}

	/**
	 * Imports a type of another package and returns the name to use for it in the source.
	 */
	String addType(String type) {
		if (type == null)
			return null;
		int lastDot = type.lastIndexOf('.');
		if (lastDot < 0)
			return type;
		String pkg = type.substring(0, lastDot);
		if (!"java.lang".equals(pkg) && !pkg.equals(getPackage())) //$NON-NLS-1$
			addImports(type);
		return type.substring(lastDot + 1);
	}

	void addAttribute(JavaAttribute attribute) {
		attributes.add(attribute);
	}

	public List getAttributes() {
		return attributes;
	}

	void addMethod(JavaMethod method) {
		methods.add(method);
	}

	public List getMethods() {
		return methods;
	}

	/**
	 * Leaves the method's body for the user to finish.
	 */
	public void invalidateMethod(JavaMethod method) {
		method.setInvalid(true);
	}

	public ICommentProvider getCommentProvider() {
		return commentProvider;
	}

	public void setCommentProvider(ICommentProvider commentProvider) {
		this.commentProvider = commentProvider;
	}

	public String getComment() {
		return comment;
	}

	public void setCommentFromProvider(String comment) {
		this.comment = comment;
	}

	public void setSourceFileWriter(ISourceFileWriter sourceFileWriter) {
		this.sourceFileWriter = sourceFileWriter;
	}

	public void write() throws Exception {
		sourceFileWriter.write(this);
	}

	/**
	 * The class as an element for resource templates: its name, the extra info and a "property"
	 * element for each property.
	 */
	public Element toElement() {
		Element e = new Element("class"); //$NON-NLS-1$
		e.addContent(new Element("name").setText(getName())); //$NON-NLS-1$
		addExtraInfo(e);
		return e;
	}

	/**
	 * Put additional class info: the properties.
	 */
	protected void addExtraInfo(Element e) {
		for (Iterator iter = attributes.iterator(); iter.hasNext();) {
			Object attribute = iter.next();
			if (attribute instanceof JavaProperty)
				e.addContent(((JavaProperty) attribute).toElement());
		}
	}
}
