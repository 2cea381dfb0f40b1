/*
 * Stand-in for JDT UI's org.eclipse.jdt.internal.ui.javaeditor.EditorUtility: no editor is open.
 */
package org.eclipse.jdt.internal.ui.javaeditor;

import org.eclipse.jdt.core.IJavaElement;

public class EditorUtility {

	public static IJavaElement getActiveEditorJavaInput() {
		return null;
	}
}
