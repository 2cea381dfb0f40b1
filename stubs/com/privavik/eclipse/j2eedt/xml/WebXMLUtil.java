/*
 * Stand-in for the maker's web.xml helper (com.privavik.eclipse.j2eedt.xml.WebXMLUtil), over
 * JDOM.
 */
package com.privavik.eclipse.j2eedt.xml;

import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

public class WebXMLUtil {

	/**
	 * @return the servlet element of that servlet-name, or null
	 */
	public static Element findServletElement(Document document, String servletName) {
		Namespace ns = document.getRootElement().getNamespace();
		for (Iterator iter = document.getRootElement().getChildren("servlet", ns).iterator(); iter.hasNext();) { //$NON-NLS-1$
			Element servlet = (Element) iter.next();
			if (servletName.equals(servlet.getChildTextTrim("servlet-name", ns))) //$NON-NLS-1$
				return servlet;
		}
		return null;
	}

	/**
	 * Adds the init-param after the servlet's last init-param, servlet-class or jsp-file, where
	 * the web.xml DTD wants it.
	 */
	public static void addServletInitParam(Element servlet, String name, String value) {
		Namespace ns = servlet.getNamespace();
		Element param = new Element("init-param", ns); //$NON-NLS-1$
		param.addContent(new Element("param-name", ns).setText(name)); //$NON-NLS-1$
		param.addContent(new Element("param-value", ns).setText(value)); //$NON-NLS-1$
		List children = servlet.getChildren();
		int index = 0;
		for (int i = 0; i < children.size(); i++) {
			String child = ((Element) children.get(i)).getName();
			if ("init-param".equals(child) || "servlet-class".equals(child) || "jsp-file".equals(child)) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				index = servlet.indexOf((Element) children.get(i)) + 1;
		}
		servlet.addContent(index, param);
	}
}
