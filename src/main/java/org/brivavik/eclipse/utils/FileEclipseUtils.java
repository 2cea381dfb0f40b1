/*
 * Answers file, class and source-folder questions for generators through the Eclipse workspace and
 * JDT APIs. getSrcPath and classExist work on the Java project built from ProjectEclipseUtils'
 * selected project, while fileExist checks a path inside the project passed in. Failures in the
 * JDT lookups are logged to the plugin and turned into null or false rather than propagated.
 * getInitialJavaElement finds a starting Java element for a selection through a chain of
 * fallbacks.
 */
package org.brivavik.eclipse.utils;

import java.util.Arrays;
import java.util.Iterator;

import org.brivavik.eclipse.BrivaVikPlugin;
import org.brivavik.util.IFileUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.ui.javaeditor.EditorUtility;
import org.eclipse.jface.viewers.IStructuredSelection;

public class FileEclipseUtils implements IFileUtils {

  public String getSrcPath(Object projectObj) {
    Iterator entries;
    try {
      // Only the first source entry of the raw classpath is returned, as a workspace path such as
      // "/MyProj/src"; a project without one, or any error, gives null.
      IJavaProject jproj = JavaCore.create(ProjectEclipseUtils.getSelectedProject());
      for (entries = Arrays.asList(jproj.getRawClasspath()).iterator(); entries.hasNext();) {
          IClasspathEntry cpEntry = (IClasspathEntry)entries.next();
          if (cpEntry.getEntryKind() == IClasspathEntry.CPE_SOURCE) {
            return cpEntry.getPath().toString();
          }
      }
    }catch(Exception e) {
      BrivaVikPlugin.getDefault().log("Error", e);
    }

    return null;
  }

  public boolean classExist(Object projectObj, String className) {
    boolean result = false;
    if (className != null) {
      try {
        IJavaProject javaProj = JavaCore.create(ProjectEclipseUtils.getSelectedProject());
        if (javaProj != null) {
          // findType expects a fully qualified name such as "java.util.List", and a null result
          // means the type cannot be found from the project's classpath.
          IType type = javaProj.findType(className);
          if (type != null)
            result = true;
        }
      }catch (Exception e) {
        BrivaVikPlugin.getDefault().log("Error", e);
        result = false;
      }
    }
    return result;
  }

  public boolean fileExist(Object projectObj, Object fileObj) {
    if (fileObj == null) return false;

    // A null file returns false above, but a wrong type for either argument is treated as a caller
    // error and raises IllegalArgumentException.
    if (!(projectObj instanceof IProject))
      throw new IllegalArgumentException("project must be an instance of org.eclipse.core.resources.IProjec");
    if (!(fileObj instanceof IPath))
      throw new IllegalArgumentException("file must be an instance of org.eclipse.core.runtime.IPath");

    IProject proj = (IProject)projectObj;
    IPath srcPath = (IPath)fileObj;
    // An absolute path is prefixed with "." and a separator so that IProject.exists treats it as
    // relative to the project instead of the workspace root, so "/src/A.java" is checked inside
    // the project.
    if (srcPath.isAbsolute())
      srcPath = new Path(new StringBuffer(".").append("/").append(srcPath).toString());

    return proj.exists(srcPath);
  }

  /**
   * Returns an <code>IJavaElement</code> from the given
   * <code>IStructuredSelection</code>.
   *
   * @return the first Java element of the given selection
   */
  protected IJavaElement getInitialJavaElement(IStructuredSelection selection) {
		IJavaElement jelem= null;
		if (selection != null && !selection.isEmpty()) {
			Object selectedElement= selection.getFirstElement();

			if (selectedElement instanceof IAdaptable) {
				IAdaptable adaptable= (IAdaptable) selectedElement;

				// Direct adaptation is tried first; if that fails for a plain resource, such as a
				// folder outside any source root, the code below climbs its parents.
				jelem= (IJavaElement) adaptable.getAdapter(IJavaElement.class);

				if (jelem == null) {
					IResource resource= (IResource) adaptable.getAdapter(IResource.class);
					// The workspace root is skipped because it has no parent for the loop to climb
					// to.
					if (resource != null && resource.getType() != IResource.ROOT) {
						while (jelem == null && resource.getType() != IResource.PROJECT) {
							resource= resource.getParent();
							jelem= (IJavaElement) resource.getAdapter(IJavaElement.class);
						}
						// Reaching here with no element means the loop stopped at the project, so
						// the project itself is turned into a Java project.
						if (jelem == null) {
							jelem= JavaCore.create(resource); // java project
						}
					}
				}
			}
		}
		// With no usable selection, the active editor's Java input is tried next, then the first
		// project in the workspace; null comes back only if all of these fail.
		if (jelem == null) {
			jelem= EditorUtility.getActiveEditorJavaInput();
		}
		if (jelem == null) {
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			IProject[] p = workspace.getRoot().getProjects();
			if (p.length > 0) {
				jelem= JavaCore.create(p[0]);
			}
		}

		return jelem;
  }
}
