package org.brivavik.eclipse.view;

import org.eclipse.core.runtime.QualifiedName;

/**
 * Constants used by Easy Struts view and by associated
 * wizard pages and dialogs.
 * 
 */
public class BrivaVikViewConstants
{
    /**
     * Id of Easy Struts view.
     */
    public static final String VIEW_ID =
        "org.brivavik.eclipse.view.BrivaVikView"; //$NON-NLS-1$

    /**
     * Qualified name of the Struts web root tag; not set.
     */
    public static final QualifiedName STRUTS_WEBROOT_TAG = null;

    /*
     * Constants controlling menubar buttons on Easy Struts view toolbar.
     */
    private final int NEW_WIZARD = 0;
    private final int NEW_SIMPLE = 1;
    /**
     * Values are zero-based positions in display order, and a separator takes a position like a
     * button, so inserting an entry shifts every later value.
     */
    private final int SEPARATOR_1 = 2;
    private final int REFRESH = 3;
    private final int SEPARATOR_2 = 4;
    private final int REMOVE = 5;

    /*
     * Constants controlling push-button controls in Easy Struts
     * project element creation dialog.
     */
    private final int MODULE = 0;
    private final int SEPARATOR_3 = 1;
    private final int DATASOURCE = 2;
    private final int FORMBEAN = 3;
    private final int FORWARD = 4;
    private final int EXCEPTION = 5;
    private final int ACTION = 6;
    private final int ACTION_FORM = 7;
    private final int MESSAGERESOURCES = 8;
    private final int PLUGIN = 9;

    /*
     * Constants controlling menubar items in Easy Struts view context menu
     * and main Struts menu.
     */
    private final int DATASOURCE_SIMPLE = 0;
    /**
     * Numbering restarts at 0 in each group, so values repeat across groups and only mean
     * something within their own group.
     */
    private final int FORMBEAN_SIMPLE = 1;
    private final int FORWARD_SIMPLE = 2;
    private final int EXCEPTION_SIMPLE = 3;
    private final int ACTION_SIMPLE = 4;
    private final int MESSAGERESOURCES_SIMPLE = 5;
    private final int PLUGIN_SIMPLE = 6;
}
