/*
 * Stand-in for the maker's list field editor
 * (com.privavik.eclipse.core.ui.preference.ListFieldEditor): a label, a list and a box of buttons
 * that the subclass makes. The items are stored in one preference string, joined with ';'.
 */
package com.privavik.eclipse.core.ui.preference;

import java.util.StringTokenizer;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;

public abstract class ListFieldEditor extends FieldEditor {

	protected List list;

	protected Button removeButton;

	protected SelectionListener selectionListener;

	protected ListFieldEditor() {
	}

	/**
	 * Makes the buttons of the box; each one is made with createPushButton.
	 */
	protected abstract void createButtons(Composite box);

	/**
	 * Sets selectionListener, which serves the buttons and the list.
	 */
	protected abstract void createSelectionListener();

	protected Button createPushButton(Composite parent, String label) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(label);
		button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		button.addSelectionListener(selectionListener);
		return button;
	}

	protected void adjustForNumColumns(int numColumns) {
		((GridData) list.getLayoutData()).horizontalSpan = numColumns - 1;
	}

	protected void doFillIntoGrid(Composite parent, int numColumns) {
		createSelectionListener();
		Control label = getLabelControl(parent);
		GridData gd = new GridData();
		gd.horizontalSpan = numColumns;
		label.setLayoutData(gd);

		list = new List(parent, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL);
		list.addSelectionListener(selectionListener);
		gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = numColumns - 1;
		list.setLayoutData(gd);

		Composite box = new Composite(parent, SWT.NULL);
		box.setLayout(new GridLayout());
		box.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		createButtons(box);
		selectionChanged();
	}

	public int getNumberOfControls() {
		return 2;
	}

	protected void doLoad() {
		setItems(getPreferenceStore().getString(getPreferenceName()));
	}

	protected void doLoadDefault() {
		setItems(getPreferenceStore().getDefaultString(getPreferenceName()));
	}

	protected void doStore() {
		String[] items = list.getItems();
		StringBuffer value = new StringBuffer();
		for (int i = 0; i < items.length; i++) {
			if (i > 0)
				value.append(';');
			value.append(items[i]);
		}
		getPreferenceStore().setValue(getPreferenceName(), value.toString());
	}

	private void setItems(String value) {
		list.removeAll();
		StringTokenizer items = new StringTokenizer(value, ";"); //$NON-NLS-1$
		while (items.hasMoreTokens()) {
			list.add(items.nextToken());
		}
		selectionChanged();
	}

	/**
	 * Removes the selected item.
	 */
	protected void removePressed() {
		setPresentsDefaultValue(false);
		int index = list.getSelectionIndex();
		if (index >= 0) {
			list.remove(index);
			selectionChanged();
		}
	}

	/**
	 * Enables the remove button while an item is selected.
	 */
	protected void selectionChanged() {
		removeButton.setEnabled(list.getSelectionIndex() >= 0);
	}

	/**
	 * The form in which a chosen file is listed: its portable path.
	 */
	protected String makeDisplayPathString(String path) {
		return new Path(path).toString();
	}
}
