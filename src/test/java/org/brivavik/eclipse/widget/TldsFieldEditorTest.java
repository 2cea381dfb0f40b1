/*
 * Drives the TLD list editor and a checkbox editor inside a real SWT shell, both bound to the
 * plug-in's preference store, and checks what they write back. An override of getNewTld replaces
 * the TLD editor's dialog, so the Add button inserts two fixed paths without user input. Controls
 * are located by walking the widget tree with find and pressed by sending SWT.Selection events.
 * After storing, the values are read both raw from the store and through BrivaVik.getPref(), which
 * expands the MYECLIPSE_STRUTS_HOME prefix.
 */
package org.brivavik.eclipse.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import host.Host;

import org.brivavik.BrivaVik;
import org.brivavik.eclipse.BrivaVikPlugin;
import org.brivavik.eclipse.preferences.BooleanFieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The TLD list editor and the checkbox editor in a window, over the plug-in's store.
 */
public class TldsFieldEditorTest {

	@Test
	public void listsRemovesAddsAfterTheSelectionAndStoresForPreferences() throws Exception {
		BrivaVikPlugin plugin = Host.start(Files.createTempDirectory("workspace").toFile());
		IPreferenceStore store = plugin.getPreferenceStore();
		// Entries are separated by ';', and the first one uses the MYECLIPSE_STRUTS_HOME prefix
		// that getStrutsTlds later expands.
		store.setValue("me.tlds11", "MYECLIPSE_STRUTS_HOME/1.1/tld/a.tld;/x/b.tld;/x/c.tld");
		store.setValue("me.copyStrutsHtmlTld", true);
		Shell shell = new Shell(Display.getDefault());
		Composite composite = new Composite(shell, 0);
		// The override returns d.tld then e.tld in display form instead of opening a file dialog.
		TldsFieldEditor editor = new TldsFieldEditor("me.tlds11", "TLDs", composite) {
			protected String[] getNewTld() {
				return new String[] { makeDisplayPathString("/y/d.tld"), makeDisplayPathString("/y/e.tld") };
			}
		};
		BooleanFieldEditor copy = new BooleanFieldEditor("me.copyStrutsHtmlTld", "Copy", composite);
		editor.setPreferenceStore(store);
		copy.setPreferenceStore(store);
		// load must come after setPreferenceStore, because it fills the widgets from that store.
		editor.load();
		copy.load();
		List list = (List) find(composite, List.class, null);
		Button remove = (Button) find(composite, Button.class, "Remove");
		assertArrayEquals(new String[] { "MYECLIPSE_STRUTS_HOME/1.1/tld/a.tld", "/x/b.tld", "/x/c.tld" },
				list.getItems());
		assertTrue(copy.getButtonControl(composite).getSelection());

		// Selecting index 1 and pressing Remove drops "/x/b.tld".
		list.select(1);
		remove.notifyListeners(SWT.Selection, new Event());
		// With a.tld selected, Add inserts the new entries right after it; the stored result has
		// e.tld before d.tld, the reverse of getNewTld's order.
		list.select(0);
		find(composite, Button.class, "Add TLDs...").notifyListeners(SWT.Selection, new Event());
		copy.getButtonControl(composite).setSelection(false);
		editor.store();
		copy.store();
		shell.dispose();

		// Trace: a;b;c, then removing b gives a;c, then adding after a gives a;e;d;c.
		assertEquals("MYECLIPSE_STRUTS_HOME/1.1/tld/a.tld;/y/e.tld;/y/d.tld;/x/c.tld", store.getString("me.tlds11"));
		String data = plugin.getSystemDataLocation().toString();
		// getStrutsTlds(1) replaces the MYECLIPSE_STRUTS_HOME prefix with the plug-in's system
		// data location and keeps the rest, "/1.1/tld/a.tld".
		assertEquals(data + "/1.1/tld/a.tld", BrivaVik.getPref().getStrutsTlds(1)[0]);
		assertFalse(BrivaVik.getPref().getCopyStrutsTldPath());
	}

	/**
	 * Depth-first search for the first control of the given type, optionally also matching its
	 * text, returning null when nothing matches. A non-null text must only be used with
	 * Button.class or a subclass, because the match casts the control to Button.
	 */
	private static Control find(Composite parent, Class type, String text) {
		Control[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i]) && (text == null || text.equals(((Button) children[i]).getText())))
				return children[i];
			if (children[i] instanceof Composite) {
				Control found = find((Composite) children[i], type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
