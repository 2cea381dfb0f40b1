package com.privavik.struts.velocity;

import com.privavik.eclipse.core.portability.IDEWorkbenchMessages;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.templates.VelocityEvaluationOperation;
import com.privavik.struts.brivavik.core.Messages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.Properties;

import org.brivavik.eclipse.BrivaVikPlugin;
import org.brivavik.xslgen.ISourceFileWriter;
import org.brivavik.xslgen.JavaClass;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceStatus;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jst.jsp.core.internal.JSPCorePlugin;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.dialogs.ContainerGenerator;
import org.eclipse.ui.internal.WorkbenchPlugin;

/**
 * Velocity resource writer for {@link org.brivavik.xslgen.JavaClass}.
 * This is a simpler case of Velocity writer, suitable for writing the JSP forms (for BrivaVik the
 * form is the action form) as resource files. 
 * 
 */
public class VelocityResourceWriter implements ISourceFileWriter {
	
	/** 
	 * Full path of the file being written, except the filename. 
	 */
	private String path; 
	
	/**
	 * Filename being written. 
	 */
	private String file;

	private IRunnableContext container;

	/**
	 * Creates the velocity resource writer using given {@link IRunnableContext} as the operation
	 * writer.
	 * @param container an instance of {@link IRunnableContext} to be used as the operation writer.
	 */
	public VelocityResourceWriter(IRunnableContext container) {
		this.container = container;
	}

	public void setResourcePath(String resourcePath) {
		// resourcePath must have a parent directory. For example, "/p/web/form.jsp" splits into
		// path "/p/web" and file "form.jsp".
		path=new File(resourcePath).getParentFile().getPath();
		file = new File(resourcePath).getName();
	}

	/**
	 * setResourcePath() must precede every call. The finally block clears path and file, so each
	 * path serves a single write.
	 */
	public void write(final JavaClass javaClass) throws Exception {
		try {
			final IPath containerPath=new Path(path);
			final IFile newFileHandle = createFileHandle(containerPath.append(file));

			WorkspaceModifyOperation operation = new WorkspaceModifyOperation() {
				protected void execute(IProgressMonitor monitor)
						throws CoreException, InterruptedException {

					try {
						// The task totals 2000 units: 1000 for creating missing folders, 1 for
						// template evaluation and 1000 for writing the file.
						monitor.beginTask(MessageFormat.format(Messages.VelocityResourceWriter_taskname_creating_file,containerPath.append(file)), 2000);
						new ContainerGenerator(containerPath).generateContainer(new SubProgressMonitor(monitor, 1000));

						ByteArrayOutputStream output=new ByteArrayOutputStream();
						String templatePath = "templates/jsp/JspForm.vtl"; //$NON-NLS-1$
						Properties properties = new Properties();
						properties.put("templatePath", templatePath); //$NON-NLS-1$
						properties.put("bean", javaClass);
				    	// Uses the JSP output codeset preference, falling back to UTF-8 when it is
				    	// null or empty. The template receives the same value as "encoding".
				    	String encoding=JSPCorePlugin.getDefault().getPluginPreferences().getString("outputCodeset"); //$NON-NLS-1$
				    	if (Util.isNullOrEmpty(encoding)) encoding="UTF-8";
				    	properties.put("encoding",encoding);
						VelocityEvaluationOperation eval = new VelocityEvaluationOperation(
								templatePath, 
								"com.privavik.eclipse.cross.brivavik.eclipse", //$NON-NLS-1$
								properties, 
								output,
								encoding);
						eval.run(new SubProgressMonitor(monitor,1));
						ByteArrayInputStream input=new ByteArrayInputStream(output.toByteArray());
						createFile(newFileHandle, input, new SubProgressMonitor(monitor, 1000));
					} finally {
						monitor.done();
					}
				}
			};
			
			try {
				// Runs forked and can be cancelled. Cancellation is swallowed. Other failures are
				// logged and shown in a dialog rather than rethrown, so the caller sees no
				// exception for them.
				container.run(true, true, operation);
			} catch (InterruptedException e) {
			} catch (InvocationTargetException e) {
				BrivaVikPlugin.getDefault().log(e);
				if (e.getTargetException() instanceof CoreException) {
					ErrorDialog
							.openError(
									PlatformUI.getWorkbench()
											.getActiveWorkbenchWindow()
											.getShell(),
									IDEWorkbenchMessages.WizardNewFileCreationPage_errorTitle, null,
									((CoreException) e.getTargetException())
											.getStatus());
				} else {							
					// CoreExceptions are handled above but unexpected runtime exceptions
					// and errors may still occur.
					WorkbenchPlugin
							.log(MessageFormat
									.format("Exception in {0}.getNewFile(): {1}", getClass().getName(), e.getTargetException())); //$NON-NLS-1$
					MessageDialog
							.openError(
									PlatformUI.getWorkbench()
											.getActiveWorkbenchWindow()
											.getShell(),
									IDEWorkbenchMessages.WizardNewFileCreationPage_internalErrorTitle,
									IDEWorkbenchMessages.WizardNewFileCreationPage_internalErrorMessage);
				}							
			}
		} catch (Exception e) {
			throw e;
		} finally {
			path=null;
			file=null;
		}
	}
		
	/**
	 * Returns a handle to the new file. By default this method just gets a
	 * handle. It does not create the file resource or modify the workspace.
	 */
	protected IFile createFileHandle(IPath filePath) {
		IWorkspaceRoot workspaceRoot = Util.getWorkspace().getRoot();
		return workspaceRoot.getFile(filePath);
	}

	/**
	 * Creates the file resource, replacing an existing file with the same
	 * handle. If the file already exists locally, it is refreshed instead.
	 * <p>
	 * This method is called from {@link #write(JavaClass)} within a
	 * workspace modify operation.
	 * </p>
	 * 
	 * @param newFileHandle
	 *            the file handle
	 * @param initialContents
	 *            the initial contents of the new file resource
	 * @param monitor
	 *            a progress monitor
	 * @see IFile#create
	 */
	protected void createFile(IFile newFileHandle, InputStream initialContents,
			IProgressMonitor monitor) throws CoreException {
		// Any earlier file is deleted first and delete failures are ignored, so regeneration
		// replaces previous output.
		try {
			try {
				// delete the existing file if the newFileHandle has been generated it.
				newFileHandle.delete(true, monitor);
			} catch (Exception e) {
				//ignore
			}
			newFileHandle.create(initialContents, false, monitor);
		} catch (CoreException e) {
			// If the file already existed locally, just refresh to get contents
			if (e.getStatus().getCode() == IResourceStatus.PATH_OCCUPIED)
				newFileHandle.refreshLocal(IResource.DEPTH_ZERO, null);
			else
				throw e;
		}

		// Cancellation is checked only after the file is written, so a cancelled run can still
		// leave the file in place.
		if (monitor.isCanceled()) {
			throw new OperationCanceledException();
		}
	}
	
}
