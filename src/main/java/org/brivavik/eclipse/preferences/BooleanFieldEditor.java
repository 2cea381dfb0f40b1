package org.brivavik.eclipse.preferences;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Checkbox field editor
 */
public class BooleanFieldEditor extends org.eclipse.jface.preference.BooleanFieldEditor {
    /**
     * Creates a boolean field editor.
     *
     * @param name the name of the preference this field editor works on
     * @param labelText the label text of the field editor
     * @param parent the parent of the field editor's control
     */
    public BooleanFieldEditor(String name, String labelText, Composite parent) {
        super(name, labelText, parent);
    }

    /**
     * Creates a boolean field editor of the given style.
     * @param name the name of the preference this field editor works on
     * @param labelText the label text of the field editor
     * @param style the checkbox button style: <code>DEFAULT</code> or <code>SEPARATE_LABEL</code>
     * @param parent the parent of the field editor's control
     */
    public BooleanFieldEditor(String name, String labelText, int style, Composite parent) {
        super(name, labelText, style, parent);
    }

	/**
	 * @see org.eclipse.jface.preference.BooleanFieldEditor#getChangeControl(org.eclipse.swt.widgets.Composite parent)
	 */
	public Button getButtonControl(Composite parent) {
		// This makes the protected checkbox accessor public so code outside the field-editor
		// hierarchy can reach the button; the base class creates the button on the first call and
		// returns the same one after that.
		return super.getChangeControl(parent);
	}
}
