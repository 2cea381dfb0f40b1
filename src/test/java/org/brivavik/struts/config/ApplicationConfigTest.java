package org.brivavik.struts.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;

import host.TestProjects;

import org.brivavik.eclipse.BrivaVikPlugin;
import org.brivavik.jdom.JDomStruts;
import org.jdom.Comment;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Parent;
import org.jdom.filter.ElementFilter;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Editing the model, which keeps its document in step, and writing it back.
 */
public class ApplicationConfigTest {

	/**
	 * Kept so a test can switch the "me.writedefault" preference.
	 */
	private static BrivaVikPlugin plugin;

	@BeforeClass
	public static void startHost() throws Exception {
		plugin = TestProjects.start();
	}

	/**
	 * The first descendant of that name whose attribute has the value.
	 */
	private static Element find(Parent parent, String name, String attribute, String value) {
		// Walks every descendant, not just direct children; value must be non-null because equals
		// is called on it.
		for (Iterator iter = parent.getDescendants(new ElementFilter(name)); iter.hasNext();) {
			Element element = (Element) iter.next();
			if (value.equals(element.getAttributeValue(attribute)))
				return element;
		}
		return null;
	}

	/**
	 * Searches the config's current document, so it reflects the edits made by the change methods.
	 */
	private static Element find(ApplicationConfig config, String name, String attribute, String value) {
		return find(config.getStrutsconfigDocument(), name, attribute, value);
	}

	@Test
	public void renamesChangeTheModelAndTheDocument() throws Exception {
		ApplicationConfig config = BrivaVikConfigLoaderTest.load("struts-config-1.1.xml", 1);
		ActionConfig login = (ActionConfig) config.findActionConfig("/login");
		// At this point only the object has changed; the index and the document still use "/login"
		// until changeActionPath is called with the old key.
		login.setPath("/signin");
		config.changeActionPath("/login");
		assertSame(login, config.findActionConfig("/signin"));
		assertEquals("com.example.LoginAction", find(config, "action", "path", "/signin").getAttributeValue("type"));

		// Passing the owning action targets its local forward; passing null, as further down,
		// targets a global forward.
		login.findForwardConfig("success").setName("done");
		config.changeForwardName(login, "success");
		assertEquals("/welcome.jsp", login.findForwardConfig("done").getPath());
		// The forward under "/signin" now named "done" keeps path "/welcome.jsp", so only its name
		// changed.
		assertEquals("/welcome.jsp", find(find(config, "action", "path", "/signin"), "forward", "name", "done").getAttributeValue("path"));

		login.findExceptionConfig("com.example.LoginError").setType("com.example.SignInError");
		config.changeExceptionType(login, "com.example.LoginError");
		assertEquals("error.login", find(config, "exception", "type", "com.example.SignInError").getAttributeValue("key"));

		config.findForwardConfig("home").setName("start");
		config.changeForwardName(null, "home");
		assertEquals("/index.jsp", config.findForwardConfig("start").getPath());
		assertEquals("/index.jsp", find(config, "forward", "name", "start").getAttributeValue("path"));

		config.findExceptionConfig("com.example.AppError").setType("com.example.Failure");
		config.changeExceptionType(null, "com.example.AppError");
		assertEquals("/error.jsp", find(config, "exception", "type", "com.example.Failure").getAttributeValue("path"));

		FormBeanConfig form = (FormBeanConfig) config.findFormBeanConfig("loginForm");
		form.setName("signinForm");
		config.changeFormBeanName("loginForm");
		assertSame(form, config.findFormBeanConfig("signinForm"));
		// The property is renamed through its owning form with the old name "user", and its
		// initial value "guest" is kept.
		form.findFormPropertyConfig("user").setName("login");
		config.changeFormPropertyName(form, "user");
		assertEquals("guest", find(find(config, "form-bean", "name", "signinForm"), "form-property", "name", "login").getAttributeValue("initial"));

		DataSourceConfig ds = (DataSourceConfig) config.findDataSourceConfig("db");
		ds.setKey("database");
		config.changeDataSourceKey("db");
		assertSame(ds, config.findDataSourceConfig("database"));
		// Renaming "url" to "address" keeps the value "jdbc:x" in the document.
		ds.findSetPropertyConfig("url").setProperty("address");
		config.changeSetPropertyName(ds, "url");
		assertEquals("jdbc:x", find(find(config, "data-source", "key", "database"), "set-property", "property", "address").getAttributeValue("value"));
		// Only the value changes here, and the call passes the unchanged name "address"; a rename
		// onto the entry's own current key is accepted.
		ds.findSetPropertyConfig("address").setValue("jdbc:y");
		config.changeSetPropertyName(ds, "address");

		// This property exists only in the model, with no matching set-property element, and the
		// change call must still complete without an exception.
		SetPropertyConfig processor = new SetPropertyConfig();
		processor.setProperty("debug");
		((ControllerConfig) config.getControllerConfig()).addSetPropertyConfig(processor);
		config.changeSetPropertyName((ControllerConfig) config.getControllerConfig(), "debug");

		MessageResourcesConfig resources = (MessageResourcesConfig) config.findMessageResourcesConfigs()[0];
		// The property is added as "null" and renamed to "nullText" before the call, so the lookup
		// under the new name succeeds only after re-indexing.
		SetPropertyConfig nullText = new SetPropertyConfig();
		nullText.setProperty("null");
		resources.addSetPropertyConfig(nullText);
		nullText.setProperty("nullText");
		config.changeSetPropertyName(resources, "null");
		assertSame(nullText, resources.findSetPropertyConfig("nullText"));
		// The old key is read before setKey overwrites it, because changeMessageResourcesKey needs
		// the old one.
		String oldKey = resources.getKey();
		resources.setKey("texts");
		config.changeMessageResourcesKey(oldKey);
		assertEquals("texts", config.getStrutsconfigDocument().getRootElement().getChild("message-resources").getAttributeValue("key"));

		PlugInConfig startup = config.findPlugInConfig("com.example.StartupPlugIn");
		startup.setClassName("com.example.Boot");
		config.changePlugInClassName("com.example.StartupPlugIn");
		assertSame(startup, config.findPlugInConfig("com.example.Boot"));
		assertTrue(find(config, "plug-in", "className", "com.example.Boot") != null);
	}

	@Test
	public void renamingOntoAKeyInUseIsRefused() throws Exception {
		ApplicationConfig config = BrivaVikConfigLoaderTest.load("struts-config-1.1.xml", 1);
		// "/logout" already belongs to another action, so this rename collides.
		config.findActionConfig("/login").setPath("/logout");
		try {
			config.changeActionPath("/login");
			fail();
		} catch (ApplicationConfigException e) {
			// The message quotes the new path, and the document still holds "/login", so a refused
			// rename leaves the document unchanged.
			assertEquals("An entry with path \"/logout\" already exists.", e.getMessage());
		}
		assertTrue(find(config, "action", "path", "/login") != null);
	}

	@Test
	public void removesChangeTheModelAndTheDocument() throws Exception {
		ApplicationConfig config = BrivaVikConfigLoaderTest.load("struts-config-1.1.xml", 1);
		config.removeXMLActionConfig((ActionConfig) config.findActionConfig("/logout"));
		config.removeXMLFormBeanConfig((FormBeanConfig) config.findFormBeanConfig("loginForm"));
		config.removeXMLDataSourceConfig((DataSourceConfig) config.findDataSourceConfig("db"));
		config.removeXMLForwardConfig((ForwardConfig) config.findForwardConfig("home"));
		config.removeXMLExceptionConfig((ExceptionConfig) config.findExceptionConfig("com.example.AppError"));
		config.removeXMLMessageResourcesConfig((MessageResourcesConfig) config.findMessageResourcesConfigs()[0]);
		config.removeXMLPlugInConfig(config.findPlugInConfig("com.example.StartupPlugIn"));
		ActionConfig login = (ActionConfig) config.findActionConfig("/login");
		// A forward local to an action is removed through the same method as global ones.
		config.removeXMLForwardConfig((ForwardConfig) login.findForwardConfig("success"));

		assertNull(config.findActionConfig("/logout"));
		assertEquals(0, config.findFormBeanConfigs().length + config.findDataSourceConfigs().length
				+ config.findForwardConfigs().length + config.findExceptionConfigs().length
				+ config.findMessageResourcesConfigs().length + login.findForwardConfigs().length);
		// The resource has two plug-ins, so removing one leaves one.
		assertEquals(1, config.findPlugInConfigs().length);
		String text = JDomStruts.printDocument(config.getStrutsconfigDocument(), 1, false);
		// None of the removed keys may remain in the printed text, while "/login" must still be
		// there.
		assertFalse(text, text.indexOf("/logout") >= 0 || text.indexOf("<form-bean ") >= 0 || text.indexOf("\"db\"") >= 0
				|| text.indexOf("home") >= 0 || text.indexOf("AppError") >= 0 || text.indexOf("<message-resources") >= 0
				|| text.indexOf("StartupPlugIn") >= 0 || text.indexOf("success") >= 0);
		assertTrue(text.indexOf("/login") >= 0);
	}

	@Test
	public void toDocumentBuildsTheVersionsDocumentThenMergesKeepingUnknownContent() throws Exception {
		// A model built without a loaded document; version 2 gives the Struts 1.2 DOCTYPE.
		ApplicationConfig fresh = new ApplicationConfig(2, "", "x");
		ActionConfig action = new ActionConfig();
		action.setPath("/new");
		action.setType("a.New");
		fresh.addActionConfig(action);
		Document document = fresh.toDocument();
		assertEquals("-//Apache Software Foundation//DTD Struts Configuration 1.2//EN", document.getDocType().getPublicID());
		assertEquals("a.New", find(document, "action", "path", "/new").getAttributeValue("type"));

		ApplicationConfig config = BrivaVikConfigLoaderTest.load("struts-config-1.1.xml", 1);
		// A comment the model does not represent is added to the loaded document and must survive
		// the merge, alongside a forward that was added only to the model.
		config.getStrutsconfigDocument().getRootElement().addContent(new Comment("kept"));
		ForwardConfig forward = new ActionForward();
		forward.setName("extra");
		forward.setPath("/extra.jsp");
		config.addForwardConfig(forward);
		String text = JDomStruts.printDocument(config.toDocument(), 1, false);
		assertTrue(text.indexOf("<!--kept-->") >= 0);
		assertTrue(text.indexOf("<forward name=\"extra\" path=\"/extra.jsp\"") >= 0);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// saveDocument with the same version and flag must write byte for byte what printDocument
		// returned, decoded as UTF-8.
		JDomStruts.saveDocument(config.toDocument(), out, 1, false);
		assertEquals(text, out.toString("UTF-8"));
	}

	@Test
	public void aMissingContainerIsPutBeforeTheChildren() {
		Element action = new Element("action");
		action.addContent(new Element("forward"));
		action.addContent(new Element("forward"));
		// With no items, update still creates the container and inserts it at the front. Trace:
		// exceptions, forward, forward; then the second call puts properties first, giving four
		// children.
		ApplicationConfig.update(1, action, new Object[0], "exceptions", "exception");
		assertEquals("exceptions", ((Element) action.getChildren().get(0)).getName());
		assertEquals(2, action.getChildren("forward").size());
		ApplicationConfig.update(1, action, new Object[0], "properties", "set-property");
		assertEquals("properties", ((Element) action.getChildren().get(0)).getName());
		assertEquals(4, action.getChildren().size());
	}

	@Test
	public void aStruts10DocumentLosesThe11OnlySections() throws Exception {
		ApplicationConfig config = new ApplicationConfig(0, "", "x");
		config.setStrutsconfigDocument(BrivaVikConfigLoaderTest.load("struts-config-1.1.xml", 1).getStrutsconfigDocument());
		Element root = config.toDocument().getRootElement();
		assertNull(root.getChild("global-exceptions"));
		assertNull(root.getChild("controller"));
		assertNull(root.getChild("message-resources"));
		assertNull(root.getChild("plug-in"));
		assertTrue(root.getChild("global-forwards") != null);
	}

	@Test
	public void defaultValuesAreLeftOutUnlessWriteDefaultIsSet() throws Exception {
		ActionConfig action = new ActionConfig();
		action.setPath("/a");
		action.setScope("session");
		action.setParameter("p");
		// Without the preference, attributes holding default values are left out: scope "session"
		// and the unset validate are missing, while parameter "p" is written.
		Element element = action.toElement(1);
		assertNull(element.getAttribute("scope"));
		assertNull(element.getAttribute("validate"));
		assertEquals("p", element.getAttributeValue("parameter"));
		// With me.writedefault true, defaults are written too, so validate appears as "true"
		// although it was never set.
		plugin.getPreferenceStore().setValue("me.writedefault", true);
		try {
			element = action.toElement(1);
			assertEquals("session", element.getAttributeValue("scope"));
			assertEquals("true", element.getAttributeValue("validate"));
			assertEquals("p", element.getAttributeValue("parameter"));
		} finally {
			// Set back to false in finally so later tests see defaults omitted.
			plugin.getPreferenceStore().setValue("me.writedefault", false);
		}
	}
}
