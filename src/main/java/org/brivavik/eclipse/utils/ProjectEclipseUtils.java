/*
 * Tracks the project the user last selected and manages BrivaVik project natures. The selection
 * lives in a static field shared by all callers. setSelectedProject records it, the getSelected
 * methods derive the IProject, web, Struts and Java project views from it, and resourceChanged
 * clears it when that project is about to be deleted, which only happens if an instance is
 * registered as a workspace resource listener. An optional IStrutsEditContextFinder, also static,
 * supplies the active module name. Nature changes rewrite the project description, and
 * upgradePropertiesIfNeeded carries an older settings file over to the current name.
 */
package org.brivavik.eclipse.utils;

import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.j2eedt.core.J2EEProjectUtil;
import com.privavik.struts.brivavik.core.StrutsProject;
import com.privavik.struts.brivavik.core.StrutsProjectRegistry;

import org.brivavik.eclipse.BrivaVikPlugin;
import org.brivavik.eclipse.project.Properties;
import org.brivavik.util.IProjectUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

public class ProjectEclipseUtils implements IProjectUtils, IResourceChangeListener {

	/**
	 * This field is static so the selection is visible to every caller, including the no-argument
	 * helpers in Properties, and null means nothing is selected.
	 */
	private static IProject lastSelected;
    /**
     * It stays null until setStrutsEditContextFinder is called, and until then getActiveModuleName
     * returns null.
     */
    private static IStrutsEditContextFinder strutsEditContextFinder;
    
	public static void setStrutsEditContextFinder(IStrutsEditContextFinder strutsEditContextFinder) {
        ProjectEclipseUtils.strutsEditContextFinder = strutsEditContextFinder;
    }

    public void resourceChanged(IResourceChangeEvent event) {
        if(event.getType() == IResourceChangeEvent.PRE_DELETE) {
			// For PRE_DELETE the event carries the project being deleted, and comparing by
			// identity drops the selection so later lookups do not see a deleted project.
			if (event.getResource() == lastSelected)
				lastSelected = null;
        }
    }

    public static void setSelectedProject(IProject project) {
        lastSelected = project;
    }

    public static IProject getSelectedProject() {
        return lastSelected;
    }

    public static IWebProject getSelectedWebProject() {
        IProject selectedProject = getSelectedProject();
        // The web project is looked up by the project's name, not by the IProject itself.
        return (selectedProject == null) ? null : J2EECore.getDefault().getWebProject(selectedProject.getName());
    }
    
    public static StrutsProject getSelectedStrutsProject() {
        IWebProject selectedProject = getSelectedWebProject();
        return StrutsProjectRegistry.getSingleton().getStrutsProject(selectedProject);
    }
    
    public static String getActiveModuleName() {
        if(null == strutsEditContextFinder) return null;
        return strutsEditContextFinder.getActiveStrutsModuleName();
    }

	/**
	 * Returns <code>true</code> if the given project is accessible and it
	 * has the BrivaVik nature configured;  returns <code>false</code> otherwise.
	 *
	 * @param project the project to test
	 * @return	returns <code>true</code> if this is an accessible project with the
	 *			BrivaVik nature configured
	 */
	public static boolean hasBrivaVikNature(IProject project) {
		boolean result;

        try {
			result = (project != null ? project.hasNature(BrivaVikPlugin.BRIVAVIK_NATURE) : false);
		} catch (CoreException e) {
			// the nature does not exist or the project is not open
			result = false;
		}
		return result;
	}

    public static void addBrivaVikNature(IProject proj) throws CoreException {
		// Assert.isNotNull fails fast on a null project before the description is read.
		Assert.isNotNull(proj);
		addNatureToProject(proj, BrivaVikPlugin.BRIVAVIK_NATURE);
	}

	public static void removeBrivaVikNature(IProject proj) throws CoreException {
		Assert.isNotNull(proj);
		removeNatureToProject(proj, BrivaVikPlugin.BRIVAVIK_NATURE);
	}

    public static void addNatureToProject(IProject proj, String natureId) throws CoreException {
		IProject project = proj.getProject();
		IProjectDescription description = project.getDescription();
		String[] prevNatures = description.getNatureIds();

		int idx = -1;
		// Setting i to the array length ends the loop at the first match, so idx is the first
		// index holding natureId, or -1 if there is none.
		for (int i = 0; i < prevNatures.length; i++) {
			if (prevNatures[i].equals(natureId)) {
				idx = i;
				i = prevNatures.length;
			}
		}

		// The new nature is appended after the existing ones, so ["a"] plus "b" gives ["a","b"];
		// if the nature is already present the description is left unchanged and repeated calls do
		// nothing.
		if (idx == -1) {
			String[] newNatures = new String[prevNatures.length + 1];
			System.arraycopy(prevNatures, 0, newNatures, 0, prevNatures.length);
			newNatures[prevNatures.length] = natureId;
			description.setNatureIds(newNatures);
			// Any CoreException from setDescription propagates to the caller.
			project.setDescription(description, null);
		}
	}

	public static void removeNatureToProject(IProject proj, String natureId) throws CoreException {
		IProject project = proj.getProject();
		IProjectDescription description = project.getDescription();
		String[] prevNatures = description.getNatureIds();

		int idx = -1;
		for (int i = 0; i < prevNatures.length; i++) {
			if (prevNatures[i].equals(natureId)) {
				idx = i;
				i = prevNatures.length;
			}
		}

		if (idx != -1) {
			// The entry at idx is cut out by copying the parts before and after it: removing "b"
			// from ["a","b","c"] copies "a" to index 0 and "c" to index 1. Only the first
			// occurrence is removed, and a missing nature leaves the project untouched.
			String natures[] = new String[prevNatures.length - 1];
			System.arraycopy(prevNatures, 0, natures, 0, idx);
			System.arraycopy(prevNatures, idx+1, natures, idx, prevNatures.length - (idx+1));
			description.setNatureIds(natures);
			project.setDescription(description, null);
		}
	}

	public static IJavaProject getSelectedJavaProject() {
		return JavaCore.create(getSelectedProject());
	}

	public static String getActionPathForJSP(int servletMappingType, String servletName) {
		String path = Properties.getStrutsPatternAsString(servletMappingType, "do");
		return J2EEProjectUtil.replaceFirst(path, "*", servletName);
	}

	public static void upgradePropertiesIfNeeded(StrutsProject sp) {
    IFile file = sp.getProject().getFile(".mystrutsdata");
    // An existing .mystrutsdata means the upgrade is already done or not needed, so nothing is
    // overwritten.
    if (file.exists()) return;

    file = sp.getProject().getFile(".easystrutsplugin");

    if (file.exists()) {
      try {
        // Without the old nature the legacy file is moved; with it the file is copied, so
        // .easystrutsplugin is kept while the old nature is configured. The relative destination
        // is resolved against the file's parent, which places the new file next to the original.
        if(!sp.getProject().hasNature(BrivaVikPlugin.OLD_BRIVAVIK_NATURE))
          file.move(new Path(".mystrutsdata"), true, null);
        else
          file.copy(new Path(".mystrutsdata"),true, null);
      }catch (CoreException e) {
        // Errors from the move or copy are logged, not thrown, so callers get no signal of
        // failure.
        BrivaVikPlugin.getDefault().log(e);
      }
    }
	}

    public String getPersistentProperty(Object ownerObj, Object keyObj) throws Exception {
        return null;
    }
    public void setPersistentProperty(Object ownerObj, Object keyObj, String valueObj) throws Exception {
    }
}
