/*
 * Stand-in for the maker's XML outputter (com.privavik.eclipse.jdom.XMLOutputController), over
 * JDOM's XMLOutputter; pretty format unless set otherwise.
 */
package com.privavik.eclipse.jdom;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class XMLOutputController {

	private XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());

	public void setFormat(Format format) {
		outputter.setFormat(format);
	}

	public void output(Document document, OutputStream out) throws IOException {
		outputter.output(document, out);
	}

	public void output(Document document, Writer out) throws IOException {
		outputter.output(document, out);
	}
}
