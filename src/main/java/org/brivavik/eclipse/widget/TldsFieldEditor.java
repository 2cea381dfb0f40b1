package org.brivavik.eclipse.widget;

import com.privavik.eclipse.core.ui.preference.ListFieldEditor;
import com.privavik.struts.brivavik.core.Messages;

import java.io.File;
import java.util.ArrayList;

import org.brivavik.IBrivaVikResources;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Widget;

/**
 * Implementation of a {@link ListFieldEditor} specific to the configuration of
 * the list of TLDs associated with a Web Project.
 * 
 */
public class TldsFieldEditor extends ListFieldEditor implements
		IBrivaVikResources
{
	/**
	 * The "Add" button widget for this {@link ListFieldEditor}.
	 */
	protected Button addTldButton;

	/**
	 * Most recently selected path.
	 */
	private String lastPath;

	/**
	 * Constructor for the TldsFieldEditor.
	 */
	protected TldsFieldEditor()
	{
	}


    /**
     * @param name
     * @param labelText
     * @param composite
     */
    public TldsFieldEditor(String name, String labelText, Composite composite)
	{
		// init runs before createControl, so name and label are already set when the controls are
		// built.
		init(name, labelText);
		createControl(composite);
	}


    /**
     * Opens a file dialog for selecting TLD files and returns their display
     * paths, or null if the dialog was cancelled.
     */
    protected String[] getNewTld()
	{
		FileDialog fileDialog = new FileDialog(this.addTldButton.getShell(),
				SWT.MULTI);
		fileDialog.setFilterExtensions(new String[] { "*.tld", "*.*" }); //$NON-NLS-1$ //$NON-NLS-2$
		fileDialog.setFilterNames(new String[] { "*.tld", Messages.TldsFieldEditor_filtername_all_files }); //$NON-NLS-1$

		// A remembered directory that no longer exists is ignored, leaving the dialog at its
		// default location.
		if ((this.lastPath != null) && (new File(this.lastPath).exists()))
		{
			fileDialog.setFilterPath(this.lastPath);
		}

		String selectedFileMain = fileDialog.open();
		// Null, not an empty array, signals a cancelled dialog; addTldPressed relies on that
		// check.
		if (selectedFileMain == null)
		{
			return null;
		}

		String[] selectedFiles = fileDialog.getFileNames();
		ArrayList result = new ArrayList(selectedFiles.length);
		// getFileNames gives bare names, so the directory is taken from the first full path:
		// "/a/b/x.tld" yields "/a/b".
		IPath filterPath = new Path(selectedFileMain).removeLastSegments(1);

		for (int i = 0; i < selectedFiles.length; i++)
		{
            String selectedFile = selectedFiles[i].trim();
            // Blank names are skipped, so the result can be shorter than the selection, or empty.
            if (selectedFile.length() == 0)
            {
                continue;
            }

            // Only a non-blank first entry updates lastPath.
            if (i == 0)
            {
            	// remember the directory the files were chosen from
            	this.lastPath = filterPath.toOSString();
            }

			String selectedPath = filterPath.append(selectedFile).toOSString();

			result.add(this.makeDisplayPathString(selectedPath));
		}

		return (String[]) result.toArray(new String[result.size()]);
	}




    /*
     * @see ListEditor#createButtons
     */
	protected void createButtons(Composite box)
	{
		this.addTldButton = createPushButton(box, Messages.TldsFieldEditor_button_add_tlds);
		this.removeButton = createPushButton(box, Messages.TldsFieldEditor_button_remove);
	}


    /*
     * @see ListEditor#createSelectionListener
     */
	public void createSelectionListener()
	{
		selectionListener = new SelectionAdapter()
		{
			/**
			 * @see SelectionAdapter#widgetSelected(SelectionEvent)
			 */
            @Override
			public void widgetSelected(SelectionEvent event)
			{
				Widget widget = event.widget;
				// One listener serves both buttons and the list, so it dispatches by widget
				// identity.
				if (widget == TldsFieldEditor.this.addTldButton)
                {
                    addTldPressed();
                }
				else if (widget == TldsFieldEditor.this.removeButton)
                {
                    removePressed();
                }
				else if (widget == TldsFieldEditor.this.list)
                {
                    selectionChanged();
                }
			}
		};
	}


    /**
	 * Invoked when the user presses the "add" button.
	 */
	protected void addTldPressed()
	{
		// This runs before the dialog opens, so even a cancelled add marks the value as no longer
		// the default.
		setPresentsDefaultValue(false);
		String[] fileNames = getNewTld();
		if (fileNames != null)
		{
            for (int ii = 0; ii < fileNames.length; ii++)
            {
                String fileName = fileNames[ii];
                // Each file goes right after the selected item, or at the top when nothing is
                // selected; if the selection stays put, later files land before earlier ones.
                int selectionIndex = list.getSelectionIndex();
                if (selectionIndex >= 0)
                {
                    list.add(fileName, selectionIndex + 1);
                }
                else
                {
                    list.add(fileName, 0);
                }
                selectionChanged();
            }
		}
	}

}
