/*
 * Holds the plugin's localized UI labels and error texts, loaded through Eclipse NLS. The static
 * block passes the bundle base name and this class to NLS.initializeMessages, which fills each
 * public static String field with the bundle entry whose key equals the field name. The fields
 * stay unset until that initializer runs, and it runs when the class is first used. Callers read
 * the fields directly, and no instance is ever made.
 */
package com.privavik.struts.brivavik.core;

import org.eclipse.osgi.util.NLS;

public class Messages 
	extends NLS 
{
	/**
	 * Base name of the properties bundle, resolved on the class path as messages.properties in
	 * this package; NLS looks for locale-specific variants of the same name first.
	 */
	private static final String BUNDLE_NAME = "com.privavik.struts.brivavik.core.messages";//$NON-NLS-1$

	/**
	 * Each field name must match a bundle key exactly. A field with no matching key is not left
	 * null: NLS fills it with a missing-message placeholder and logs a warning, so renaming a
	 * field without renaming its key changes the shown text.
	 */
	public static String ApplicationConfigException_error_key_exists;
	
	public static String BrivaVik_common_error_configuration_frozen;
	public static String BrivaVik_common_error_factory_not_initialized;
	
	public static String BrivaVikConfigLoader_error_cause;
	
	public static String FormBeanConfig_error_property_already_defined;
	
	public static String JDomStruts_error_version_0_1;
	public static String JDomStruts_error_version_0_1_2;
	public static String JDomStruts_error_version_2_3;
	
	public static String DynaActionForm_error_invalid_property_name;
	public static String DynaActionForm_error_non_mapped_property;
	public static String DynaActionForm_error_non_indexed_property;
	public static String DynaActionForm_error_type_for_property_invalid;
	public static String DynaActionForm_error_no_indexed_value;
	public static String DynaActionForm_error_primitive_value;
	public static String DynaActionForm_error_no_mapped_value;
	public static String DynaActionForm_error_cannot_assign_type_to_property;
	
	public static String StrutsPreferencePage_tab_struts_1_0;
	public static String StrutsPreferencePage_tab_struts_1_1;
	public static String StrutsPreferencePage_tab_struts_1_2;
	public static String StrutsPreferencePage_tab_code_generation;

	public static String StrutsPreferencePage_label_libraries_required_struts_1_0;
	public static String StrutsPreferencePage_label_tlds_required_struts_1_0;
	public static String StrutsPreferencePage_label_base_action_class;
	public static String StrutsPreferencePage_label_base_actionform_class;
	public static String StrutsPreferencePage_label_requested_method;
	public static String StrutsPreferencePage_label_validate_method;
	public static String StrutsPreferencePage_label_libraries_required_struts_1_1;
	public static String StrutsPreferencePage_label_tlds_required_struts_1_1;
	public static String StrutsPreferencePage_label_base_action_form_class;
	public static String StrutsPreferencePage_label_request_method;
	public static String StrutsPreferencePage_label_libraries_required_struts_1_2;
	public static String StrutsPreferencePage_label_tlds_required_struts_1_2;
	public static String StrutsPreferencePage_label_copy_tlds_to_web_inf;
	public static String StrutsPreferencePage_label_copy_libs_to_web_inf;
	public static String StrutsPreferencePage_label_leave_blank_default_stylesheet;
	public static String StrutsPreferencePage_label_action_class_stylesheet;
	public static String StrutsPreferencePage_label_form_class_suffix;
	public static String StrutsPreferencePage_label_action_class_pkg;
	public static String StrutsPreferencePage_label_action_class_suffix;
	public static String StrutsPreferencePage_label_action_servlet_class;
	public static String StrutsPreferencePage_label_add_action_servlet_to_web_xml;
	public static String StrutsPreferencePage_label_exception_class_stylesheet;
	public static String StrutsPreferencePage_label_action_form_class_stylesheet;
	public static String StrutsPreferencePage_label_action_form_class_pkg;
	public static String StrutsPreferencePage_label_plugin_class_stylesheet;
	public static String StrutsPreferencePage_label_jsp_file_stylesheet;
	public static String StrutsPreferencePage_label_jsp_form_location;
	
	public static String StrutsPreferencePage_error_action_class_invalid;
	public static String StrutsPreferencePage_error_action_form_class_invalid;
	public static String StrutsPreferencePage_error_requested_method_name_invalid;
	public static String StrutsPreferencePage_error_validate_method_name_invalid;
	public static String StrutsPreferencePage_error_action_servlet_class_invalid;
	
	public static String StrutsProjectRegistry_text_default;
	public static String StrutsProjectRegistry_warning_unable_load_modules;
	
	public static String StrutsConfigLabelProvider_text_web_descriptors;
	public static String StrutsConfigLabelProvider_text_web_root;
	
	public static String TldsFieldEditor_button_add_tlds;
	public static String TldsFieldEditor_button_add_jars;
	public static String TldsFieldEditor_button_remove;
	public static String TldsFieldEditor_filtername_all_files;
	
	public static String VelocityJdtWriter_taskname_creating_type;
	public static String VelocityResourceWriter_taskname_creating_file;
	
	static {
		// This call has to be in the static initializer so the fields are filled before any code
		// reads them. NLS assigns the fields reflectively, so they must stay public, static and
		// non-final.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so that Messages is never instantiated; every string is reached through the static
	 * fields.
	 */
	private Messages() {
	}
}
