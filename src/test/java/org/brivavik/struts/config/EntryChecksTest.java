/*
 * Pins the integer codes returned by the validate methods of the entry editors, where 0 means
 * valid and each nonzero code identifies which check failed. It also covers the StrutsUtils path
 * and name checks and its properties-text helpers. Each validate call gets the new values, a
 * ListDialogField holding all entries, and 1. The entry being edited is in that list itself, so
 * keeping its own key does not count as a duplicate.
 */
package org.brivavik.struts.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.brivavik.jdom.StrutsUtils;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ListDialogField;
import org.junit.Test;

/**
 * The validate codes of the entry editors and the StrutsUtils checks.
 */
public class EntryChecksTest {

	/**
	 * Builds the list of sibling entries that validate checks duplicates against.
	 */
	private static ListDialogField list(Object first, Object second) {
		ListDialogField list = new ListDialogField();
		list.addElement(first);
		list.addElement(second);
		return list;
	}

	@Test
	public void forwardCodes() {
		ForwardConfig a = new ForwardConfig();
		a.setName("a");
		ForwardConfig b = new ForwardConfig();
		b.setName("b");
		ListDialogField list = list(a, b);
		assertEquals(0, b.validate("c", "/c.jsp", list, 1));
		assertFalse(b.isError());
		// Keeping b's own name is not a duplicate.
		assertEquals(0, b.validate("b", "/b.jsp", list, 1));
		// A name held by another entry gives 2 even with an empty path, while the empty path alone
		// gives 1, so the duplicate check takes precedence.
		assertEquals(2, b.validate("a", "", list, 1));
		assertEquals(1, b.validate("c", "", list, 1));
		// isError follows the last validate result: false after 0 and true after 1.
		assertTrue(b.isError());
	}

	@Test
	public void exceptionCodes() {
		ExceptionConfig a = new ExceptionConfig();
		a.setType("a.A");
		ExceptionConfig b = new ExceptionConfig();
		b.setType("b.B");
		ListDialogField list = list(a, b);
		assertEquals(0, b.validate("c.C", "c.C", "/c.jsp", list, 1));
		assertEquals(2, b.validate("a.A", null, null, list, 1));
		assertEquals(1, b.validate("c.C", "c.C", "", list, 1));
		// An entry with no type in the list does not disturb the duplicate check.
		list.addElement(new ExceptionConfig());
		assertEquals(0, b.validate("c.C", "c.C", "/c.jsp", list, 1));
	}

	@Test
	public void formPropertyCodes() {
		FormPropertyConfig a = new FormPropertyConfig();
		a.setName("user");
		FormPropertyConfig b = new FormPropertyConfig();
		b.setName("age");
		ListDialogField list = list(a, b);
		assertEquals(0, b.validate("email", "java.lang.String", list, 1));
		// "URL" is accepted while "Email" gets 4, so an initial capital alone does not decide; a
		// hyphen gives 3.
		assertEquals(0, b.validate("URL", "java.lang.String", list, 1));
		assertEquals(1, b.validate("email", "", list, 1));
		assertEquals(2, b.validate("user", "int", list, 1));
		assertEquals(3, b.validate("my-name", "int", list, 1));
		assertEquals(4, b.validate("Email", "int", list, 1));
	}

	@Test
	public void setPropertyCodesAndActionError() {
		SetPropertyConfig a = new SetPropertyConfig();
		a.setProperty("url");
		SetPropertyConfig b = new SetPropertyConfig();
		b.setProperty("user");
		ListDialogField list = list(a, b);
		assertEquals(0, b.validate("password", list, 1));
		assertEquals(1, b.validate("", list, 1));
		assertEquals(2, b.validate("url", list, 1));

		ActionConfig action = new ActionConfig();
		// A fresh ActionConfig is in error until it has a path.
		assertTrue(action.isError());
		action.setPath("/login");
		assertFalse(action.isError());
	}

	@Test
	public void strutsUtilsChecksAndHelpers() {
		assertFalse(StrutsUtils.validatePath(""));
		assertTrue(StrutsUtils.validateConfigPath("/WEB-INF/struts-config.xml"));
		// "/.jsp" passes, so the name before the extension may be empty; a space, a missing
		// leading slash or another extension each fail.
		assertTrue(StrutsUtils.validateInputJspExt("/.jsp"));
		assertFalse(StrutsUtils.validateInputJspExt("/a b.jsp"));
		assertFalse(StrutsUtils.validateInputJspExt("a.jsp"));
		assertFalse(StrutsUtils.validateInputJspExt("/a.html"));
		assertTrue(StrutsUtils.validateName("loginForm"));
		assertFalse(StrutsUtils.validateName("login form"));
		assertEquals("<bean:message key=\"app.title\"/>", StrutsUtils.getMessageTag("app.title"));
		StringBuffer sb = new StringBuffer();
		StrutsUtils.addComment(sb, "Errors");
		StrutsUtils.addMessage(sb, "a.b", "Hi");
		StrutsUtils.addMessage(sb, "c");
		// The text argument is ignored; only a newline is appended.
		StrutsUtils.addNewLine(sb, "ignored");
		// Trace: addComment writes a newline then "# Errors", addMessage writes "a.b=Hi" and,
		// without a value, repeats the key as "c=c", and addNewLine adds the final blank line.
		assertEquals("\n# Errors\na.b=Hi\nc=c\n\n", sb.toString());
	}
}
