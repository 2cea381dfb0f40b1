/*
 * Helpers for the plug-in tests. start boots the host on a fresh temporary workspace folder, and
 * webProject and javaProject make workspace projects. write and read move file contents, and
 * closeNextDialog, with text, captures and closes a dialog from the UI thread. webProject builds
 * its web.xml from WEB_XML_HEAD plus a servlet element made from the given parameters.
 */
package host;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.brivavik.eclipse.BrivaVikPlugin;
import org.brivavik.eclipse.utils.ProjectEclipseUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Starts the host once per test JVM and makes workspace projects for the tests.
 */
public class TestProjects {

	/**
	 * The XML prolog, the 2.3 web-app DOCTYPE and the opening web-app tag; webProject appends the
	 * servlet and the closing tag.
	 */
	public static final String WEB_XML_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<!DOCTYPE web-app PUBLIC \"-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN\" "
			+ "\"http://java.sun.com/dtd/web-app_2_3.dtd\">\n<web-app>\n";

	public static BrivaVikPlugin start() throws Exception {
		// Each call makes a new temporary folder to serve as the workspace.
		return Host.start(Files.createTempDirectory("workspace").toFile());
	}

	/**
	 * A web project with the Struts nature and these files first, given as path, contents pairs;
	 * web.xml holds the servlet "action" with these init-params, given as name, value pairs.
	 */
	public static IProject webProject(String name, String[] files, String[] initParams) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		// Both arrays are read in pairs, so an odd length fails with an index out of bounds at the
		// last pair.
		for (int i = 0; i < files.length; i += 2)
			write(project.getFile(files[i]), files[i + 1]);
		StringBuffer params = new StringBuffer();
		for (int i = 0; i < initParams.length; i += 2) {
			params.append("<init-param><param-name>").append(initParams[i]).append("</param-name><param-value>")
					.append(initParams[i + 1]).append("</param-value></init-param>\n");
		}
		// web.xml is written after the given files, so it replaces any web.xml passed among them.
		write(project.getFile("WebRoot/WEB-INF/web.xml"), WEB_XML_HEAD + "<servlet><servlet-name>action</servlet-name>"
				+ "<servlet-class>org.apache.struts.action.ActionServlet</servlet-class>\n" + params
				+ "</servlet>\n</web-app>\n");
		ProjectEclipseUtils.addBrivaVikNature(project);
		return project;
	}

	/**
	 * A Java project whose classpath is its "src" folder.
	 */
	public static IProject javaProject(String name) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		// Replaces any natures with the Java nature alone, so JavaCore.create on the project
		// yields a Java project.
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, null);
		project.getFolder("src").create(true, true, null);
		// The raw classpath holds just the src entry, with output going to bin.
		JavaCore.create(project).setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(
				project.getFullPath().append("src")) }, project.getFullPath().append("bin"), null);
		return project;
	}

	/**
	 * Writes the file, making its folders.
	 */
	public static IFile write(IFile file, String contents) throws CoreException {
		// Creates missing parent folders from the top down. For a/b/c/F.txt the segment count is 4
		// and i runs 3, 2, 1, giving a, a/b and a/b/c.
		for (int i = file.getProjectRelativePath().segmentCount() - 1; i > 0; i--) {
			IFolder folder = file.getProject().getFolder(file.getProjectRelativePath().uptoSegment(
					file.getProjectRelativePath().segmentCount() - i));
			if (!folder.exists())
				folder.create(true, true, null);
		}
		ByteArrayInputStream in = new ByteArrayInputStream(contents.getBytes());
		// An existing file is overwritten without keeping history; otherwise a new one is created,
		// forcing past an out-of-sync state.
		if (file.exists())
			file.setContents(in, true, false, null);
		else
			file.create(in, true, null);
		return file;
	}

	public static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/**
	 * Closes the next dialog that opens and returns its message holder: [title, text].
	 */
	public static String[] closeNextDialog() {
		// The array is returned at once and filled later on the UI thread, so the caller must run
		// the display's event loop and read it after the dialog closes; both entries stay null
		// until then.
		final String[] seen = new String[2];
		final Display display = Display.getDefault();
		// Polls every 300 ms: the first visible shell found is recorded and closed, and otherwise
		// the runnable schedules itself again, with no limit.
		display.timerExec(300, new Runnable() {
			public void run() {
				Shell[] shells = display.getShells();
				for (int i = 0; i < shells.length; i++) {
					if (shells[i].isVisible()) {
						seen[0] = shells[i].getText();
						seen[1] = text(shells[i]);
						shells[i].close();
						return;
					}
				}
				display.timerExec(300, this);
			}
		});
		return seen;
	}

	/**
	 * Concatenates the text of every Label under parent, depth first and with no separator.
	 */
	private static String text(org.eclipse.swt.widgets.Composite parent) {
		StringBuffer text = new StringBuffer();
		org.eclipse.swt.widgets.Control[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof org.eclipse.swt.widgets.Label)
				text.append(((org.eclipse.swt.widgets.Label) children[i]).getText());
			if (children[i] instanceof org.eclipse.swt.widgets.Composite)
				text.append(text((org.eclipse.swt.widgets.Composite) children[i]));
		}
		return text.toString();
	}
}
