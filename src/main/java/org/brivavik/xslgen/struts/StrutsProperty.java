/*
 * A Java property that carries a form input tag name and an i18n flag, which addExtraInfo writes
 * as tag and label child elements.
 */
package org.brivavik.xslgen.struts;

import org.brivavik.xslgen.JavaClass;
import org.brivavik.xslgen.JavaProperty;
import org.jdom.Element;

public class StrutsProperty extends JavaProperty {
	private String m_input = "text";

	private boolean i18n = false;

	public StrutsProperty(JavaClass parent, String type, String name, String input, boolean i18n) {
		super(parent, type, name);
		// The "text" default on m_input is overwritten here by whatever input is passed, null
		// included.
		setInput(input);
		this.i18n = i18n;
	}

	/**
	 * @return the m_input
	 */
	public String getInput() {
		return m_input;
	}

	/**
	 * @param input the m_input to set
	 */
	public void setInput(String input) {
		m_input = input;
	}

    /**
     * Put additional field info
     */
    protected void addExtraInfo(Element e) {
        Element tag = new Element("tag");
        tag.addContent(getInput());
        e.addContent(tag);

        Element label = new Element("label");

		// i18n labels need a FormBeanClass parent, or the cast throws ClassCastException. Form
		// "loginForm" and property "user" give the key loginForm.user.
		if (i18n) {
			label.addContent("<bean:message key=\""
				+ ((FormBeanClass)parent).getConfig().getName()
				+ "." + getName() + "\"/>");
		} else {
			label.addContent(getName());
		}

        e.addContent(label);

        super.addExtraInfo(e);
    }


}
