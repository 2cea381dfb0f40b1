/*
 * Checks that BrivaVikConfigLoader parses struts-config files for versions 0, 1 and 2 into this
 * package's model classes and keeps the parsed JDOM document. It also checks that a single element
 * parses into a ConfigHolder. The static load helper reads a resource placed beside this class and
 * is shared with ApplicationConfigTest. Content that breaks the declared DTD makes the loader
 * throw JDOM's parse exception.
 */
package org.brivavik.struts.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import host.TestProjects;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Loading struts-config files of each version into the model.
 */
public class BrivaVikConfigLoaderTest {

	@BeforeClass
	public static void startHost() throws Exception {
		TestProjects.start();
	}

	/**
	 * Reads the named file from the class path relative to this package, with "" as the second
	 * argument.
	 */
	static ApplicationConfig load(String file, int version) throws Exception {
		return BrivaVikConfigLoader.retriveApplicationConfig(version, "", file,
				BrivaVikConfigLoaderTest.class.getResourceAsStream(file));
	}

	@Test
	public void loadsAStruts11ConfigIntoThisPackagesModel() throws Exception {
		ApplicationConfig config = load("struts-config-1.1.xml", 1);
		DataSourceConfig ds = (DataSourceConfig) config.findDataSourceConfig("db");
		assertEquals("jdbc:x", ds.findSetPropertyConfig("url").getValue());
		FormBeanConfig form = (FormBeanConfig) config.findFormBeanConfig("loginForm");
		assertEquals("guest", ((FormPropertyConfig) form.findFormPropertyConfig("user")).getInitial());
		assertEquals("int", form.findFormPropertyConfig("age").getType());
		assertEquals("/error.jsp", config.findExceptionConfig("com.example.AppError").getPath());
		// Global forwards are built as ActionForward, and actions as ActionMapping even when
		// className names another class; className is kept only as a string.
		assertTrue(config.findForwardConfig("home") instanceof ActionForward);

		ActionConfig login = (ActionConfig) config.findActionConfig("/login");
		assertTrue(login instanceof ActionMapping);
		assertEquals("com.example.MyMapping", login.getClassName());
		assertEquals("/welcome.jsp", login.findForwardConfig("success").getPath());
		assertEquals("error.login", login.findExceptionConfig("com.example.LoginError").getKey());
		assertEquals("on", ((ActionConfig) config.findActionConfig("/logout")).findSetPropertyConfig("flag").getValue());

		assertEquals("org.apache.struts.action.RequestProcessor", config.getControllerConfig().getProcessorClass());
		assertEquals("com.example.ApplicationResources", config.findMessageResourcesConfigs()[0].getParameter());
		assertEquals(2, config.findPlugInConfigs().length);
		// getTilesDefs returns both definition paths, in this order.
		assertEquals(Arrays.asList(new String[] { "/WEB-INF/tiles-defs.xml", "/WEB-INF/more.xml" }), config.getTilesDefs());
		assertEquals("struts-config", config.getStrutsconfigDocument().getRootElement().getName());
	}

	@Test
	public void loadsStruts10And12ConfigsAgainstThePluginsDtds() throws Exception {
		ApplicationConfig config12 = load("struts-config-1.2.xml", 2);
		assertEquals("/admin", ((ForwardConfig) config12.findForwardConfig("admin")).getModule());
		assertEquals("com.example.ListAction", config12.findActionConfig("/list").getType());
		// A 1.0 file is loaded with version 0 and still yields its actions.
		ApplicationConfig config10 = load("struts-config-1.0.xml", 0);
		assertEquals("searchForm", config10.findActionConfig("/search").getName());
	}

	@Test
	public void aConfigBreakingItsDtdFailsWithTheParserException() throws Exception {
		// The DOCTYPE names the 1.1 DTD, which does not allow a bogus element, so the parse fails.
		String broken = "<?xml version=\"1.0\"?>\n<!DOCTYPE struts-config PUBLIC \"-//Apache Software Foundation//DTD "
				+ "Struts Configuration 1.1//EN\" \"http://jakarta.apache.org/struts/dtds/struts-config_1_1.dtd\">\n"
				+ "<struts-config><bogus/></struts-config>";
		try {
			BrivaVikConfigLoader.retriveApplicationConfig(1, "", "x", new ByteArrayInputStream(broken.getBytes()));
			fail();
		} catch (org.jdom.input.JDOMParseException e) {
			// The parser's message names the offending element.
			assertTrue(e.getMessage(), e.getMessage().indexOf("bogus") >= 0);
		}
	}

	@Test
	public void readsASingleElementIntoAHolder() throws Exception {
		// Pairs of an XML snippet and the simple name of the model class it must produce; each
		// snippet is parsed with version 0.
		String[][] elements = { { "<data-source key=\"k\"/>", "DataSourceConfig" },
				{ "<action path=\"/a\"/>", "ActionConfig" }, { "<form-bean name=\"f\" type=\"T\"/>", "FormBeanConfig" },
				{ "<exception type=\"T\" key=\"k\"/>", "ExceptionConfig" },
				{ "<forward name=\"n\" path=\"/p\"/>", "ForwardConfig" },
				{ "<message-resources parameter=\"p\"/>", "MessageResourcesConfig" },
				{ "<plug-in className=\"C\"/>", "PlugInConfig" } };
		for (int i = 0; i < elements.length; i++) {
			ConfigHolder holder = BrivaVikConfigLoader.retriveBasicConfig(0, elements[i][0]);
			assertTrue(elements[i][0], holder.hasConfig());
			assertTrue(elements[i][0] + " " + holder.getConfig(),
					Class.forName("org.brivavik.struts.config." + elements[i][1]).isInstance(holder.getConfig()));
		}
		// An unrecognised element gives a holder whose config is null rather than an exception.
		assertSame(null, BrivaVikConfigLoader.retriveBasicConfig(0, "<unknown/>").getConfig());
	}
}
