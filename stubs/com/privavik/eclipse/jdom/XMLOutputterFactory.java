/*
 * Stand-in for the maker's outputter factory (com.privavik.eclipse.jdom.XMLOutputterFactory): a
 * new XMLOutputController each time.
 */
package com.privavik.eclipse.jdom;

public class XMLOutputterFactory {

	private static XMLOutputterFactory singleton = new XMLOutputterFactory();

	public static XMLOutputterFactory getSingleton() {
		return singleton;
	}

	public XMLOutputController getOutputter() {
		return new XMLOutputController();
	}
}
