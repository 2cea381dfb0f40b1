/*
 * Stand-in for JDT UI's org.eclipse.jdt.internal.ui.wizards.dialogfields.ListDialogField: the
 * list of elements, without its widgets.
 */
package org.eclipse.jdt.internal.ui.wizards.dialogfields;

import java.util.ArrayList;
import java.util.List;

public class ListDialogField {

	private List elements = new ArrayList();

	public void addElement(Object element) {
		elements.add(element);
	}

	public int getSize() {
		return elements.size();
	}

	public Object getElement(int index) {
		return elements.get(index);
	}
}
