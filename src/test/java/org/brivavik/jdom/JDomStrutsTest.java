/*
 * Checks JDomStruts, the JDOM helpers that create, load, edit, print and save struts-config,
 * web.xml and tiles documents, and DTDReader, which returns documentation text for elements and
 * attributes. Version numbers pick rows of Resources.DTD_IDS: struts-config versions 0 and 2 map
 * to rows 0 and 2, web-app versions 2 and 3 to rows 3 and 4, and the tiles document to row 5. The
 * getAction, getForward and getFormBean style helpers return a matching entry if one exists and
 * otherwise create it, so they serve both lookup and insertion.
 */
package org.brivavik.jdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.TestProjects;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.wst.xml.core.internal.XMLCorePlugin;
import org.jdom.Document;
import org.jdom.Element;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The XML helpers of JDomStruts and the DTD help of DTDReader.
 */
public class JDomStrutsTest {

	@BeforeClass
	public static void startHost() throws Exception {
		TestProjects.start();
	}

	/**
	 * Lists the names of root's direct children in order, so tests can compare child order as a
	 * plain list.
	 */
	private static List names(Element root) {
		List names = new ArrayList();
		for (int i = 0; i < root.getChildren().size(); i++)
			names.add(((Element) root.getChildren().get(i)).getName());
		return names;
	}

	@Test
	public void createsDocumentsOfEachVersion() {
		assertEquals(Resources.DTD_IDS[0][0], JDomStruts.createStrutsConfigDocument(0).getDocType().getPublicID());
		assertEquals(Resources.DTD_IDS[2][1], JDomStruts.createStrutsConfigDocument(2).getDocType().getSystemID());
		assertEquals(Resources.DTD_IDS[3][0], JDomStruts.createWebAppDocument(2).getDocType().getPublicID());
		assertEquals(Resources.DTD_IDS[4][0], JDomStruts.createWebAppDocument(3).getDocType().getPublicID());
		assertEquals(Resources.DTD_IDS[5][0], JDomStruts.createTilesConfigDocument().getDocType().getPublicID());
		// TILES_1_1 is not a web-app version, so createWebAppDocument rejects it with
		// IllegalArgumentException.
		try {
			JDomStruts.createWebAppDocument(JDomStruts.TILES_1_1);
			fail();
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void loadsWithAndWithoutReconstructionIntoTheDtdOrder() throws Exception {
		// The two children are in the reverse of the DTD order and most sections are absent, which
		// makes the effect of reconstruction visible.
		byte[] xml = "<struts-config><action-mappings/><form-beans/></struts-config>".getBytes();
		// With the last argument false, the children stay exactly as written.
		assertEquals(Arrays.asList(new String[] { "action-mappings", "form-beans" }),
				names(JDomStruts.loadStrutsDocument(new ByteArrayInputStream(xml), false, 1, false).getRootElement()));
		// Reconstruction for version 1 reorders the children into the 1.1 order and adds the
		// missing data-sources, global-exceptions, global-forwards and controller sections.
		assertEquals(Arrays.asList(new String[] { "data-sources", "form-beans", "global-exceptions", "global-forwards",
				"action-mappings", "controller" }), names(JDomStruts.loadStrutsDocument(new ByteArrayInputStream(xml), false, 1, true).getRootElement()));
		// Version 0 reconstructs to the 1.0 order, which has no global-exceptions or controller.
		assertEquals(Arrays.asList(new String[] { "data-sources", "form-beans", "global-forwards", "action-mappings" }),
				names(JDomStruts.loadStrutsDocument(new ByteArrayInputStream(xml), false, 0, true).getRootElement()));
	}

	@Test
	public void findsOrAddsEntries() throws Exception {
		Document document = JDomStruts.loadStrutsDocument(getClass().getResourceAsStream(
				"/org/brivavik/struts/config/struts-config-1.1.xml"), true, 1, false);
		Document fresh = JDomStruts.createStrutsConfigDocument(1);
		// No action named "newForm" exists yet, so one is created with type "a.New", input
		// "/new.jsp", path "/new" and parameter "p".
		Element created = JDomStruts.getAction(fresh, "newForm", "a.New", "/new.jsp", "/new", "request", "true",
				null, null, null, "p");
		assertEquals("/new.jsp", JDomStruts.getAction(fresh, "/new").getAttributeValue("input"));
		assertEquals("p", created.getAttributeValue("parameter"));
		// A second call with the same name returns the same element and overwrites its type with
		// "a.Other".
		assertSame(created, JDomStruts.getAction(fresh, "newForm", "a.Other", "", null, null, null, null, null, null, null));
		assertEquals("a.Other", created.getAttributeValue("type"));
		// An action with no attributes is placed ahead of it; the lookup still returns the created
		// element, so entries without a matching name are skipped.
		fresh.getRootElement().getChild("action-mappings").addContent(0, new Element("action"));
		assertSame(created, JDomStruts.getAction(fresh, "newForm", null, null, null, null, null, null, null, null, null));
		assertNull(JDomStruts.getAction(fresh, "/none"));
		assertEquals(Arrays.asList(new String[] { "/logout", "/login" }), JDomStruts.getDeclaredActionMappings(document));

		// With an action path, the forward is created inside that action, and redirect true is
		// written as "true".
		Element forward = JDomStruts.getForward(fresh, "next", "/next.jsp", true, "/new");
		assertSame(created, forward.getParentElement());
		assertEquals("true", forward.getAttributeValue("redirect"));
		// Naming an action path that does not exist yet ("/later") creates that action as the
		// forward's parent.
		assertEquals("/later", JDomStruts.getForward(fresh, "back", "/back.jsp", false, "/later").getParentElement().getAttributeValue("path"));
		// A null action path targets global forwards. "home" already exists there, so it is reused
		// with its path set to "/home.jsp", and global-forwards keeps one child.
		assertEquals("/home.jsp", JDomStruts.getForward(document, "home", "/home.jsp", false, null).getAttributeValue("path"));
		assertEquals(1, document.getRootElement().getChild("global-forwards").getChildren().size());

		assertEquals("a.LoginForm", JDomStruts.getFormBean(document, "loginForm", "a.LoginForm").getAttributeValue("type"));
		List properties = new ArrayList();
		// Each property is {name, type, initial}: "Integer" is written as "java.lang.Integer", and
		// the empty initial value leads to no initial attribute.
		properties.add(new Object[] { "age", "Integer", "18" });
		properties.add(new Object[] { "name", "String", "" });
		Element dyna = JDomStruts.getDynaFormBean(document, "dynaForm", "org.apache.struts.action.DynaActionForm", properties);
		assertEquals("true", dyna.getAttributeValue("dynamic"));
		assertEquals("java.lang.Integer", ((Element) dyna.getChildren().get(0)).getAttributeValue("type"));
		assertEquals("18", ((Element) dyna.getChildren().get(0)).getAttributeValue("initial"));
		assertNull(((Element) dyna.getChildren().get(1)).getAttribute("initial"));
		// dynaForm is listed after the existing loginForm.
		assertEquals(Arrays.asList(new String[] { "loginForm", "dynaForm" }), JDomStruts.getDeclaredFormBean(document));
		assertEquals("a.LoginForm", JDomStruts.getFormBeanClass(document, "loginForm"));

		Map parameters = new HashMap();
		parameters.put("url", "jdbc:y");
		Element ds = JDomStruts.getDatasource(document, "db", "a.Pool", parameters);
		assertEquals(2, ds.getChildren("set-property").size());
		assertEquals("a.Pool", ds.getAttributeValue("type"));

		// True when a message-resources with that parameter already exists. A new parameter with
		// version 1 returns false and adds an element, so the count rises from 1 to 2.
		assertTrue(JDomStruts.getApplicationResources(document, "com.example.ApplicationResources", 1));
		assertFalse(JDomStruts.getApplicationResources(document, "other.Resources", 1));
		assertEquals(2, document.getRootElement().getChildren("message-resources").size());
		// With version 0 nothing is added, so the count stays at 2.
		assertFalse(JDomStruts.getApplicationResources(document, "third.Resources", 0));
		assertEquals(2, document.getRootElement().getChildren("message-resources").size());
	}

	@Test
	public void declaresAModuleInTheStrutsServlet() throws Exception {
		// The servlet named "action" has servlet-class followed by load-on-startup, leaving a slot
		// between them for init-params.
		Document web = JDomStruts.loadWebAppDocument(new ByteArrayInputStream((TestProjects.WEB_XML_HEAD
				+ "<servlet><servlet-name>action</servlet-name><servlet-class>A</servlet-class>"
				+ "<load-on-startup>1</load-on-startup></servlet></web-app>").getBytes()), true, 3);
		assertTrue(JDomStruts.hasServlet(web, "action"));
		assertFalse(JDomStruts.hasServlet(web, "other"));
		// declareModule adds the init-param config/admin to the named servlet and returns the
		// document's text. The param must land between servlet-class and load-on-startup, the
		// order the web-app DTD requires.
		String text = JDomStruts.declareModule(web, "admin", "/WEB-INF/struts-config-admin.xml", "action", "UTF-8");
		assertTrue(text, text.indexOf("<servlet-class>") < text.indexOf("<param-name>config/admin</param-name>")
				&& text.indexOf("<param-name>config/admin</param-name>") < text.indexOf("<load-on-startup>"));
		// Reparsing the returned text with the same flags must not throw.
		JDomStruts.loadWebAppDocument(new ByteArrayInputStream(text.getBytes("UTF-8")), true, 3);
		StringWriter saved = new StringWriter();
		JDomStruts.saveDocument(web, new PrintWriter(saved), JDomStruts.WEBAPP_2_3, true);
		assertTrue(saved.toString(), saved.toString().indexOf("<servlet-name>action</servlet-name>") > 0);
	}

	@Test
	public void aFilesXmlEncodingIsItsCharsetElseThePreferenceElseUtf8() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("encodings");
		project.create(null);
		project.open(null);
		IFile file = TestProjects.write(project.getFile("a.xml"), "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><a/>");
		assertEquals("ISO-8859-1", JDomStruts.getXMLEncoding(file));
		assertEquals("UTF-8", JDomStruts.getXMLEncoding(project.getFile("missing.xml")));
		XMLCorePlugin.getDefault().getPluginPreferences().setValue("outputCodeset", "UTF-16");
		try {
			assertEquals("UTF-16", JDomStruts.getXMLEncoding(null));
		} finally {
			XMLCorePlugin.getDefault().getPluginPreferences().setToDefault("outputCodeset");
		}
	}

	@Test
	public void readsCommentsFromTheCatalogsDtds() {
		// Element comments are read from the struts-config DTD; the text for "action" mentions
		// ActionMapping.
		assertTrue(DTDReader.getStrutsConfigComment("action"), DTDReader.getStrutsConfigComment("action").indexOf("ActionMapping") >= 0);
		String attribute = DTDReader.getStrutsConfigComment("action", "path");
		// An attribute comment must be non-empty and must not contain "Exception".
		assertTrue(attribute, attribute.length() > 0 && attribute.indexOf("Exception") < 0);
		assertTrue(DTDReader.getTilesConfigComment("definition").length() > 0);
		assertTrue(DTDReader.getTilesConfigComment("definition", "extends").length() > 0);
	}
}
