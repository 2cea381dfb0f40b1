/*
 * Answers the plug-in's preference queries by reading the plug-in's preference store afresh on
 * each call; nothing is cached here. A setting that differs by Struts version keeps one key per
 * version, and version 0, 1 and 2 select the key suffixes 10, 11 and 12. Path lists are stored as
 * single strings and handed to the plug-in, which returns them as arrays. The other settings are
 * plain strings, booleans and a colour.
 */
package org.brivavik.eclipse.preferences;

import org.brivavik.IBrivaVikPreferences;
import org.brivavik.eclipse.BrivaVikPlugin;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.graphics.Color;

public class Preferences implements IBrivaVikPreferences {

	/**
	 * For example, version 1 reads me.actionClass11. Any version outside 0 to 2 throws
	 * IllegalArgumentException instead of returning a value.
	 */
	public String getActionClass(int version) {
		IPreferenceStore store = BrivaVikPlugin.getDefault()
				.getPreferenceStore();
		switch (version) {
		case 0:
			return store.getString("me.actionClass10");
		case 1:
			return store.getString("me.actionClass11");
		case 2:
			return store.getString("me.actionClass12");
		default:
			throw new IllegalArgumentException("version must be [0-2].");
		}
	}
	
	/**
	 * Same version mapping and exception as getActionClass, over the me.requested keys.
	 */
	public String getRequested(int version) {
		IPreferenceStore store = BrivaVikPlugin.getDefault()
				.getPreferenceStore();
		switch (version) {
		case 0:
			return store.getString("me.requested10");
		case 1:
			return store.getString("me.requested11");
		case 2:
			return store.getString("me.requested12");
		default:
			throw new IllegalArgumentException("version must be [0-2].");
		}		
	}

	/**
	 * Same version mapping over the me.actionFormClass keys.
	 */
	public String getActionFormClass(int version) {
		IPreferenceStore store = BrivaVikPlugin.getDefault()
				.getPreferenceStore();
		switch (version) {
		case 0:
			return store.getString("me.actionFormClass10");
		case 1:
			return store.getString("me.actionFormClass11");
		case 2:
			return store.getString("me.actionFormClass12");
		default:
			throw new IllegalArgumentException("version must be [0-2].");
		}
	}

	/**
	 * The validate setting is returned as a string, not a boolean, with the same version mapping.
	 */
	public String getValidate(int version) {
		IPreferenceStore store = BrivaVikPlugin.getDefault()
				.getPreferenceStore();
		switch (version) {
		case 0:
			return store.getString("me.validate10");
		case 1:
			return store.getString("me.validate11");
		case 2:
			return store.getString("me.validate12");
		default:
			throw new IllegalArgumentException("version must be [0-2].");
		}
	}

	/**
	 * Same version mapping over the me.actionServletClass keys.
	 */
	public String getActionServletClass(int version) {
		IPreferenceStore store = BrivaVikPlugin.getDefault()
				.getPreferenceStore();
		switch (version) {
		case 0:
			return store.getString("me.actionServletClass10");
		case 1:
			return store.getString("me.actionServletClass11");
		case 2:
			return store.getString("me.actionServletClass12");
		default:
			throw new IllegalArgumentException("version must be [0-2].");
		}
	}

	/* (non-Javadoc)
	 * @see org.brivavik.IBrivaVikPreferences#getStrutsLibPath(int)
	 */
	public String[] getStrutsLibPath(int version) {
		// Unlike the getters above, an unknown version does not throw here: path stays null, and
		// null is what goes on to getExpandedSystemDataStrings.
		IPreferenceStore store = BrivaVikPlugin.getDefault()
				.getPreferenceStore();
		String path = null;
		switch (version) {
		case 0:
			path = store.getString("me.jars10");
			break;
		case 1:
			path = store.getString("me.jars11");
			break;
		case 2:
			path = store.getString("me.jars12");
			break;
		}
		// The single stored string is converted by the plug-in into the returned array.
		return BrivaVikPlugin.getDefault().getExpandedSystemDataStrings(path);
	}
	
	/* (non-Javadoc)
	 * @see org.brivavik.IBrivaVikPreferences#getCopyStrutsLibPath()
	 */
	public boolean getCopyStrutsLibPath() {
		IPreferenceStore store = BrivaVikPlugin.getDefault()
				.getPreferenceStore();
		// An unset boolean key reads as false, the store's default.
		return store.getBoolean("me.copyStrutsLib");
	}

	/* (non-Javadoc)
	 * @see org.brivavik.IBrivaVikPreferences#getStrutsTlds(int)
	 */
	public String[] getStrutsTlds(int version){
		IPreferenceStore store = BrivaVikPlugin.getDefault()
				.getPreferenceStore();
		// Same version handling as getStrutsLibPath, over the me.tlds keys, including passing null
		// on for an unknown version.
		String path = null;
		switch (version) {
		case 0:
			path = store.getString("me.tlds10");
			break;
		case 1:
			path = store.getString("me.tlds11");
			break;
		case 2:
			path = store.getString("me.tlds12");
			break;
		}
		return BrivaVikPlugin.getDefault().getExpandedSystemDataStrings(path);
	}
	
	/* (non-Javadoc)
	 * @see org.brivavik.IBrivaVikPreferences#getCopyStrutsTldPath()
	 */
	public boolean getCopyStrutsTldPath() {
		IPreferenceStore store = BrivaVikPlugin.getDefault()
				.getPreferenceStore();
		// Stored under me.copyStrutsHtmlTld, a key whose name differs from the method's.
		return store.getBoolean("me.copyStrutsHtmlTld");
	}
	
	/* (non-Javadoc)
	 * @see org.brivavik.IBrivaVikPreferences#getUpdateWebXml()
	 */
	public boolean getUpdateWebXml(){
		IPreferenceStore store = BrivaVikPlugin.getDefault()
		.getPreferenceStore();
		return store.getBoolean("me.updateWebXml");		
	}
	
	
	/* (non-Javadoc)
	 * @see org.brivavik.IBrivaVikPreferences#getFormPackage()
	 */
	public String getFormPackage() {
		// An unset string key reads as the empty string, so callers get "" rather than null.
		return BrivaVikPlugin.getDefault()
			.getPreferenceStore().getString(
					"me.formPackage");
	}
	
	/* (non-Javadoc)
	 * @see org.brivavik.IBrivaVikPreferences#getFormSuffix()
	 */
	public String getFormSuffix() {
		return BrivaVikPlugin.getDefault()
			.getPreferenceStore().getString(
					"me.formSuffix");
	}
	
	/* (non-Javadoc)
	 * @see org.brivavik.IBrivaVikPreferences#getActionPackage()
	 */
	public String getActionPackage() {
		return BrivaVikPlugin.getDefault()
			.getPreferenceStore().getString(
					"me.actionPackage");
	}
	
	/* (non-Javadoc)
	 * @see org.brivavik.IBrivaVikPreferences#getActionSuffix()
	 */
	public String getActionSuffix() {
		return BrivaVikPlugin.getDefault()
			.getPreferenceStore().getString(
					"me.actionSuffix");
	}	
	
	/* (non-Javadoc)
	 * @see org.brivavik.IBrivaVikPreferences#getJspDirectory()
	 */
	public String getJspDirectory() {
		return BrivaVikPlugin.getDefault().getPreferenceStore().getString("me.jspDirectory");
	}
	
	/* (non-Javadoc)
	 * @see org.brivavik.IBrivaVikPreferences#getUseWizard()
	 */
	public boolean getUseWizard() {
		return BrivaVikPlugin.getDefault().getPreferenceStore().getBoolean(
				"me.usewizard");
	}

	/* (non-Javadoc)
	 * @see org.brivavik.IBrivaVikPreferences#getWriteDefault()
	 */
	public boolean getWriteDefault() {
		// A NullPointerException on the way to the store, for example when getDefault returns
		// null, is swallowed, and the setting then reads as false.
		try {
			return BrivaVikPlugin.getDefault().getPreferenceStore().getBoolean(
					"me.writedefault");
		} catch (NullPointerException e) {}
		return false;
	}

	/* (non-Javadoc)
	 * @see org.brivavik.IBrivaVikPreferences#getCheckError()
	 */
	public boolean getCheckError() {
		return BrivaVikPlugin.getDefault().getPreferenceStore().getBoolean(
				"me.checkerror");
	}

	/* (non-Javadoc)
	 * @see org.brivavik.IBrivaVikPreferences#getErrorColor()
	 */
	public Object getErrorColor() {
		IPreferenceStore store = BrivaVikPlugin.getDefault()
				.getPreferenceStore();
		// Builds a new SWT Color from the stored RGB on every call. The caller owns it and must
		// dispose it, and must cast the Object return value.
		return new Color(null,PreferenceConverter.getColor(store,"me.errorcolor"));
	}
	
	/* (non-Javadoc)
	 * @see org.brivavik.IBrivaVikPreferences#getXsltAction()
	 */
	public String getXsltAction() {
		return BrivaVikPlugin.getDefault()
			.getPreferenceStore().getString(
					"me.xsltAction");
	}
	
	/* (non-Javadoc)
	 * @see org.brivavik.IBrivaVikPreferences#getXsltActionForm()
	 */
	public String getXsltActionForm() {
		return BrivaVikPlugin.getDefault()
			.getPreferenceStore().getString(
					"me.xsltActionForm");
	}
	
	/* (non-Javadoc)
	 * @see org.brivavik.IBrivaVikPreferences#getXsltException()
	 */
	public String getXsltException() {
		return BrivaVikPlugin.getDefault()
			.getPreferenceStore().getString(
					"me.xsltException");
	}
	
	/* (non-Javadoc)
	 * @see org.brivavik.IBrivaVikPreferences#getXsltPluIn()
	 */
	public String getXsltPluIn() {
		// Reads the me.xsltPlugin key.
		return BrivaVikPlugin.getDefault()
			.getPreferenceStore().getString(
					"me.xsltPlugin");
	}
	
	/* (non-Javadoc)
	 * @see org.brivavik.IBrivaVikPreferences#getXsltJsp()
	 */
	public String getXsltJsp() {
		// Reads me.xsltJsp, with the same empty-string result as the other XSLT getters when it is
		// unset.
		return BrivaVikPlugin.getDefault()
			.getPreferenceStore().getString(
					"me.xsltJsp");
	}
	


}
