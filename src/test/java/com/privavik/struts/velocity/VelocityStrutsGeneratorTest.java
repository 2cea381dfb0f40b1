/*
 * Drives the Velocity Struts generator in two ways. The first and last tests write through the JDT
 * and resource writers into one Java project made once in startHost. They then parse each
 * generated source with the JDT parser and look for expected lines in it and in the JSP. The other
 * tests give the generator a recording writer that only collects the JavaClass models it is handed
 * into the static written list, and they inspect the returned class models directly. The tests
 * share both the project and that list, so a check on the list's size clears it first.
 */
package com.privavik.struts.velocity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import host.TestProjects;
import host.ThreadRunnableContext;

import org.brivavik.eclipse.utils.ProjectEclipseUtils;
import org.brivavik.struts.config.ActionConfig;
import org.brivavik.struts.config.ExceptionConfig;
import org.brivavik.struts.config.FormBeanConfig;
import org.brivavik.struts.config.FormPropertyConfig;
import org.brivavik.struts.config.PlugInConfig;
import org.brivavik.xslgen.ISourceFileWriter;
import org.brivavik.xslgen.JavaAttribute;
import org.brivavik.xslgen.JavaClass;
import org.brivavik.xslgen.JavaMethod;
import org.brivavik.xslgen.struts.ActionClass;
import org.brivavik.xslgen.struts.DefaultStrutsDictionaryProvider;
import org.brivavik.xslgen.struts.FormBeanClass;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Code and JSP generation into a real Java project.
 */
public class VelocityStrutsGeneratorTest {

	/**
	 * The "generated" Java project, made once for the whole class; the writing tests read their
	 * output files back from it.
	 */
	private static IProject project;

	@BeforeClass
	public static void startHost() throws Exception {
		TestProjects.start();
		project = TestProjects.javaProject("generated");
		// Made the selected project before any test runs; the writing tests then look for their
		// output under this project.
		ProjectEclipseUtils.setSelectedProject(project);
	}

	/**
	 * Builds a fresh form config on each call, so no test sees another's changes. Its three
	 * properties cover a String initial holding quotes and a backslash, a String whose initial is
	 * the text null, and an int.
	 */
	private static FormBeanConfig form() {
		FormBeanConfig form = new FormBeanConfig();
		form.setName("loginForm");
		form.setType("com.example.web.LoginForm");
		form.addFormPropertyConfig(property("user", "java.lang.String", "say \"hi\" \\o/"));
		form.addFormPropertyConfig(property("nick", "String", "null"));
		form.addFormPropertyConfig(property("age", "int", "18"));
		return form;
	}

	private static FormPropertyConfig property(String name, String type, String initial) {
		FormPropertyConfig property = new FormPropertyConfig();
		property.setName(name);
		property.setType(type);
		property.setInitial(initial);
		return property;
	}

	/**
	 * Every action maps /login to LoginAction; passing null as the name gives an action with no
	 * form, which the cast test relies on.
	 */
	private static ActionConfig action(String name) {
		ActionConfig action = new ActionConfig();
		action.setPath("/login");
		action.setType("com.example.web.LoginAction");
		action.setName(name);
		return action;
	}

	/**
	 * Parses the file's current source without bindings and fails on any syntax problem, with the
	 * whole source as the message; it returns the source for the text checks.
	 */
	private static String parse(IFile file) throws Exception {
		ICompilationUnit unit = JavaCore.createCompilationUnitFrom(file);
		ASTParser parser = ASTParser.newParser(AST.JLS8);
		parser.setSource(unit.getSource().toCharArray());
		CompilationUnit ast = (CompilationUnit) parser.createAST(null);
		assertEquals(unit.getSource(), 0, ast.getProblems().length);
		return unit.getSource();
	}

	@Test
	public void writesClassesAndJspFormsThatParse() throws Exception {
		ThreadRunnableContext context = new ThreadRunnableContext();
		VelocityStrutsGenerator generator = new VelocityStrutsGenerator(new VelocityJdtWriter(context),
				new VelocityResourceWriter(context));
		int[] both = { VelocityStrutsGenerator.HTTPX, VelocityStrutsGenerator.X };
		// Creating the action with its named form writes LoginAction.java into src, and its body
		// casts the form to the form's own class, as the first check shows.
		generator.createAction(action("loginForm"), form(), both, 1);
		String action = parse(project.getFile("src/com/example/web/LoginAction.java"));
		assertTrue(action, action.indexOf("LoginForm loginForm = (LoginForm) form;") > 0);
		assertTrue(action, action.indexOf("@struts.action path=\"/login\" name=\"loginForm\"") > 0);
		assertTrue(action, action.indexOf("// TODO Auto-generated method stub") > 0);

		// With the first two filter entries set to HTTPX, this call also writes the JSP at the
		// given workspace path, which the JSP checks below read.
		generator.createActionForm(form(), new int[] { VelocityStrutsGenerator.HTTPX, VelocityStrutsGenerator.HTTPX, 0, 0 },
				"/generated/WebRoot/forms/login.jsp", "/login", true, true);
		String form = parse(project.getFile("src/com/example/web/LoginForm.java"));
		// The initial value say "hi" \o/ must come out as a legal Java literal: each quote and the
		// backslash get a backslash, giving "say \"hi\" \\o/".
		assertTrue(form, form.indexOf("private String user = \"say \\\"hi\\\" \\\\o/\";") > 0);
		assertTrue(form, form.indexOf("public String getUser()") > 0);
		// The JSP is read from its file on disk as UTF-8 text, not through a compilation unit,
		// since it is not Java.
		String jsp = TestProjects.read(project.getFile("WebRoot/forms/login.jsp").getLocation().toFile());
		assertTrue(jsp, jsp.indexOf("<html:form action=\"/login\">") > 0);
		assertTrue(jsp, jsp.indexOf("<bean:message key=\"loginForm.user\"/> : <html:text property=\"user\"/>") > 0);
		assertTrue(jsp, jsp.indexOf("pageEncoding=\"UTF-8\"") > 0);

		// One ExceptionConfig is reused: after the app exception is created its type is changed,
		// so the plain exception lands in a different file.
		ExceptionConfig exception = new ExceptionConfig();
		exception.setType("com.example.web.LoginFailed");
		generator.createAppException(exception);
		assertTrue(parse(project.getFile("src/com/example/web/LoginFailed.java")).indexOf("extends AppException") > 0);
		exception.setType("com.example.Plain");
		generator.createException(exception);
		assertTrue(parse(project.getFile("src/com/example/Plain.java")).indexOf("extends Exception") > 0);
		PlugInConfig plugIn = new PlugInConfig();
		plugIn.setClassName("com.example.Boot");
		generator.createPlugIn(plugIn);
		assertTrue(parse(project.getFile("src/com/example/Boot.java")).indexOf("implements PlugIn") > 0);
	}

	/**
	 * Holds the classes handed to the recording writer and is shared by every recording generator;
	 * nothing clears it on its own, so tests that count it clear it first.
	 */
	private static final List written = new ArrayList();

	/**
	 * The same anonymous writer serves as both source and resource writer; it ignores the resource
	 * path and only records each class, so nothing reaches the workspace.
	 */
	private static VelocityStrutsGenerator recording() {
		ISourceFileWriter writer = new ISourceFileWriter() {
			public void setResourcePath(String resourcePath) {
			}

			public void write(JavaClass javaClass) {
				written.add(javaClass);
			}
		};
		return new VelocityStrutsGenerator(writer, writer);
	}

	/**
	 * Lists each method, in declaration order, as its name followed by its parameter text, for
	 * example perform[ActionMapping mapping, ActionForm form, HttpServletRequest request,
	 * HttpServletResponse response].
	 */
	private static String[] methods(JavaClass javaClass) {
		String[] names = new String[javaClass.getMethods().size()];
		for (int i = 0; i < names.length; i++) {
			JavaMethod method = (JavaMethod) javaClass.getMethods().get(i);
			names[i] = method.getName() + method.getParameters();
		}
		return names;
	}

	@Test
	public void methodFiltersChooseExecuteOrPerformHttpOrPlain() throws Exception {
		VelocityStrutsGenerator generator = recording();
		int[] both = { VelocityStrutsGenerator.HTTPX, VelocityStrutsGenerator.X };
		// With both entries set and a last argument of 0, two perform methods come out, the HTTP
		// one first. With only the second entry set and 2, a single execute comes out. With only X
		// in the first entry and 1, there are none at all.
		assertArrayEquals(new String[] {
				"perform[ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response]",
				"perform[ActionMapping mapping, ActionForm form, ServletRequest request, ServletResponse response]" },
				methods(generator.createAction(action(null), both, 0)));
		assertArrayEquals(new String[] {
				"execute[ActionMapping mapping, ActionForm form, ServletRequest request, ServletResponse response]" },
				methods(generator.createAction(action(null), new int[] { 0, VelocityStrutsGenerator.X }, 2)));
		assertEquals(0, methods(generator.createAction(action(null), new int[] { VelocityStrutsGenerator.X, 0 }, 1)).length);

		// Here the last two filter entries pick the form methods: validate on ServletRequest comes
		// first among seven, and the user getter is present as well.
		FormBeanClass form = generator.createActionForm(form(), new int[] { 0, 0, VelocityStrutsGenerator.X,
				VelocityStrutsGenerator.HTTPX }, null, null, true, false);
		assertEquals("validate[ActionMapping mapping, ServletRequest request]", methods(form)[0]);
		assertEquals(7, methods(form).length);
		assertTrue(java.util.Arrays.asList(methods(form)).contains("getUser[]"));
	}

	@Test
	public void aPlugInTakesTheGeneratorsProvider() throws Exception {
		VelocityStrutsGenerator generator = recording();
		// The provider set on the generator decides the class of init's second parameter, so
		// overriding it makes createPlugIn declare ApplicationConfig.
		generator.setStrutsContentProvider(new DefaultStrutsDictionaryProvider() {
			public String getApplicationConfigClass() {
				return "org.apache.struts.config.ApplicationConfig";
			}
		});
		PlugInConfig plugIn = new PlugInConfig();
		plugIn.setClassName("com.example.Old");
		assertEquals("init[ActionServlet servlet, ApplicationConfig application]", methods(generator.createPlugIn(plugIn))[0]);
	}

	@Test
	public void theFormCastNeedsANamedForm() throws Exception {
		VelocityStrutsGenerator generator = recording();
		int[] http = { VelocityStrutsGenerator.HTTPX, 0 };
		// With a named form, the first method's body is exactly the cast line and the form's class
		// is imported; without one, the body is empty and the method is flagged invalid.
		ActionClass named = generator.createAction(action("loginForm"), form(), http, 1);
		assertEquals("LoginForm loginForm = (LoginForm) form;", ((JavaMethod) named.getMethods().get(0)).getBody());
		assertTrue(named.getImports().contains("com.example.web.LoginForm"));
		ActionClass unnamed = generator.createAction(action(null), http, 1);
		assertEquals("", ((JavaMethod) unnamed.getMethods().get(0)).getBody());
		assertTrue(((JavaMethod) unnamed.getMethods().get(0)).isInvalid());
	}

	/**
	 * Finds an attribute by exact name with a linear scan and returns null when none matches.
	 */
	private static String initializer(JavaClass javaClass, String name) {
		for (int i = 0; i < javaClass.getAttributes().size(); i++) {
			JavaAttribute attribute = (JavaAttribute) javaClass.getAttributes().get(i);
			if (attribute.getName().equals(name))
				return attribute.getInitializer();
		}
		return null;
	}

	@Test
	public void initialValuesAndResetBodies() throws Exception {
		VelocityStrutsGenerator generator = recording();
		FormBeanClass form = generator.createActionForm(form(), new int[] { 0, 0, 0, 0 }, null, null, false, false);
		// Initializers keep Java syntax: the String gets quotes and escapes, while the String
		// initial null stays the bare null literal and the int stays 18.
		assertEquals("\"say \\\"hi\\\" \\\\o/\"", initializer(form, "user"));
		assertEquals("null", initializer(form, "nick"));
		assertEquals("18", initializer(form, "age"));

		// Cleared so that the counts below see only this test's calls.
		written.clear();
		// With the fifth argument false, nothing reaches the writer, and the first method, reset
		// here, assigns every property its initial, one statement per line.
		form = generator.createActionForm(form(), new int[] { 0, 0, 0, VelocityStrutsGenerator.X }, null, null, false, false);
		assertEquals(0, written.size());
		JavaMethod reset = (JavaMethod) form.getMethods().get(0);
		assertTrue(reset.getBody(), reset.getBody().indexOf("user = \"say \\\"hi\\\" \\\\o/\";\n") >= 0
				&& reset.getBody().indexOf("nick = null;\n") >= 0 && reset.getBody().indexOf("age = 18;\n") >= 0);
		// With the fifth argument true, the class is written once, and the first method has an
		// empty body.
		form = generator.createActionForm(form(), new int[] { 0, VelocityStrutsGenerator.HTTPX, 0, 0 }, null, null, true, false);
		assertEquals("", ((JavaMethod) form.getMethods().get(0)).getBody());
		assertEquals(1, written.size());
	}

	@Test
	public void importsAreSortedByTheImportOrderPreference() throws Exception {
		// A handle for Some.java in com.example.web under the project's first source root; the
		// file need not exist for the import structure.
		ICompilationUnit unit = JavaCore.create(project).getPackageFragmentRoots()[0].getPackageFragment("com.example.web")
				.getCompilationUnit("Some.java");
		// Worked through with a threshold of 3: org.apache.struts.action gets Action twice,
		// ActionForm and ActionForward, which are three distinct names, so it becomes
		// org.apache.struts.action.*. com.example.web.Other is left out, as it shares the unit's
		// package. The org groups come before javax as given, and java.util.List, matching no
		// group, comes last.
		ImportsStructure imports = new ImportsStructure(unit, new String[] { "org", "javax" }, 3, false);
		String[] added = { "javax.servlet.ServletRequest", "com.example.web.Other", "org.apache.struts.action.Action",
				"java.util.List", "org.apache.struts.action.Action", "org.apache.struts.action.ActionForm",
				"org.apache.struts.action.ActionForward", "org.apache.struts.config.ModuleConfig" };
		for (int i = 0; i < added.length; i++)
			imports.addImport(added[i]);
		imports.create(true, null);
		assertArrayEquals(new String[] { "org.apache.struts.action.*", "org.apache.struts.config.ModuleConfig",
				"javax.servlet.ServletRequest", "java.util.List" }, imports.getCreatedImports());

		// Sets the JDT UI import order to org then javax in instance scope so the JDT writer
		// follows it; the finally block removes it so later tests get the default order.
		InstanceScope.INSTANCE.getNode("org.eclipse.jdt.ui").put("org.eclipse.jdt.ui.importorder", "org;javax");
		try {
			ThreadRunnableContext context = new ThreadRunnableContext();
			ActionConfig order = action(null);
			order.setType("com.example.web.OrderAction");
			// Only a source writer is given here, and the action is still written, so the import
			// order can be checked in its file.
			new VelocityStrutsGenerator(new VelocityJdtWriter(context), null).createAction(order,
					new int[] { VelocityStrutsGenerator.HTTPX, 0 }, 1);
			String source = parse(project.getFile("src/com/example/web/OrderAction.java"));
			// The org import must come before the javax one, as the preference set above asks.
			assertTrue(source, source.indexOf("import org.apache.struts.action.ActionMapping;") < source
					.indexOf("import javax.servlet.http.HttpServletRequest;"));
		} finally {
			InstanceScope.INSTANCE.getNode("org.eclipse.jdt.ui").remove("org.eclipse.jdt.ui.importorder");
		}
	}
}
