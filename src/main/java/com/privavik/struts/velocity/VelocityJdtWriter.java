/*
 * Writes a JavaClass model into the Eclipse workspace as a formatted Java compilation unit. write
 * stores the class, wraps the runnable from getRunnable in a workspace-modify operation and runs
 * it in the given context. The runnable calls createType, which creates an empty unit in the first
 * source root of the selected project, fills comments from the class's provider, lets an imports
 * structure settle the import list, renders a Velocity template into the file, then reformats it.
 * The javaClass field carries the class from write to createType and is cleared after each run, so
 * every run needs a fresh write.
 */
package com.privavik.struts.velocity;

import com.privavik.eclipse.templates.VelocityEvaluationOperation;
import com.privavik.struts.brivavik.core.Messages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.brivavik.eclipse.utils.ProjectEclipseUtils;
import org.brivavik.xslgen.ICommentProvider;
import org.brivavik.xslgen.ISourceFileWriter;
import org.brivavik.xslgen.JavaAttribute;
import org.brivavik.xslgen.JavaClass;
import org.brivavik.xslgen.JavaMethod;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.ToolFactory;
import org.eclipse.jdt.core.formatter.CodeFormatter;
import org.eclipse.jdt.internal.ui.preferences.JavaPreferencesSettings;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.TextEdit;
import org.eclipse.ui.actions.WorkspaceModifyDelegatingOperation;

/**
 * Velocity JDT source writer for {@link org.brivavik.xslgen.JavaClass}.
 * This is the more complex & advanced architecture of Easy Struts wizards, suitable for
 * writing the Struts module Java classes.
 * 
 */
public class VelocityJdtWriter implements ISourceFileWriter {

	/**
	 * Set by write, read by createType and its helpers, and reset to null in createType's finally
	 * block.
	 */
	private JavaClass javaClass;
	private IRunnableContext container;

	public VelocityJdtWriter(IRunnableContext container) {
		this.container = container;
	}
	
	/**
	 * The runnable substitutes a NullProgressMonitor when given null and wraps any exception from
	 * createType in an InvocationTargetException, the only checked failure run may throw besides
	 * interruption.
	 */
	public IRunnableWithProgress getRunnable() {
		IRunnableWithProgress runnable=new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				if (monitor==null) monitor=new NullProgressMonitor();
				try {
					createType(monitor);
				} catch (Exception e) {
					throw new InvocationTargetException(e);
				}
			}
		};
		return runnable;
	}
	
	/**
	 * The order matters. The empty compilation unit must exist before its imports are organized,
	 * and comments and imports must be settled on javaClass before the template renders it.
	 * Formatting then reads back the file the template wrote. The task totals 11 units.
	 */
	public void createType(IProgressMonitor monitor) throws Exception {
   		String name=javaClass.getName();
    	// Reduces a qualified name to its simple name, e.g. "com.x.Foo" has lastDot 5 and gives
    	// "Foo"; a name with no dot, or one whose only dot is at index 0, is kept whole.
    	int lastDot = javaClass.getName().lastIndexOf(".");
		if (lastDot > 0) {
			name=javaClass.getName().substring(lastDot + 1);
		}
		// The 11 units are 1 + 2 from createCompilationUnit, 1 from organizeImports, 2 from
		// generateClass and 1 + 4 from format.
		monitor.beginTask(MessageFormat.format(Messages.VelocityJdtWriter_taskname_creating_type,name), 11);		
		try {
			ICompilationUnit cu=createCompilationUnit(monitor,name);
			//create comments
	        setComments(javaClass);
			
			//creating imports
		    organizeImports(monitor,cu);
		    
		    //generating JavaClass
		    Map properties=new HashMap();
		    properties.put("bean",javaClass); //$NON-NLS-1$        	
		    IFile f=(IFile)cu.getResource();
			// Resolves the file's charset, inherited if not set on the file itself; the same
			// encoding is used to write the template output and to decode it in format, so both
			// agree.
			String encoding=f.getCharset(true);
		    generateClass(monitor,name,f,encoding,properties);
		    //formatting JavaClass
		    format(monitor,cu,encoding);
		}finally
		{
			monitor.done();
			// Cleared even on failure, so a stale class is never regenerated by a later run.
			javaClass=null;
		}
	}

    /**
     * Asks the class's comment provider for the class comment, then one comment per attribute and
     * per method, and stores each on its model element.
     */
    private void setComments(JavaClass javaClass) {
        ICommentProvider commentProvider = javaClass.getCommentProvider();
        javaClass.setCommentFromProvider(commentProvider.getClassComment(javaClass));
        for (Iterator attrIter = javaClass.getAttributes().iterator(); attrIter.hasNext();) {
            JavaAttribute a = (JavaAttribute) attrIter.next();
            a.setCommentFromProvider(commentProvider.getAttributeComment(a));            
        }
        for (Iterator methodIter = javaClass.getMethods().iterator(); methodIter.hasNext();) {
            JavaMethod m = (JavaMethod) methodIter.next();
            m.setCommentFromProvider(commentProvider.getMethodComment(m));
        }
    }

    /**
     * Renders the template with the bean and templatePath properties into a growable memory
     * buffer, then writes the bytes to the file: setContents with force and history kept when the
     * file exists, as it normally does after createCompilationUnit, create otherwise.
     */
    private void generateClass(IProgressMonitor monitor, String name, IFile java, String encoding, Map properties) throws IOException, CoreException  {
		String templatePath = "templates/java/JavaClass.vtl"; //$NON-NLS-1$
		properties.put("templatePath", templatePath); //$NON-NLS-1$				
	    ByteArrayOutputStream output=new ByteArrayOutputStream(16*1024);

		VelocityEvaluationOperation eval = new VelocityEvaluationOperation(
				templatePath, 
				"com.privavik.eclipse.cross.brivavik.eclipse", //$NON-NLS-1$
				properties, 
				output,encoding);
		eval.run(monitor);
		ByteArrayInputStream input=new ByteArrayInputStream(output.toByteArray());
		if (java.exists())
		{
			java.setContents(input,true,true,new SubProgressMonitor(monitor,2));
		}
		else
		{
			java.create(input,true,new SubProgressMonitor(monitor,2));
		}
		input.close();
		output.close();
	}	
	
	/**
	 * Takes the first source root of the selected project, then the package fragment for the
	 * class's package, creating it with force when it is absent.
	 */
	private ICompilationUnit createCompilationUnit(IProgressMonitor monitor, String name) throws JavaModelException {
		IPackageFragmentRoot frgRoot = null;
		IJavaProject project = ProjectEclipseUtils.getSelectedJavaProject();
		IPackageFragmentRoot[] roots = project.getPackageFragmentRoots();
		for (int i=0;i<roots.length;i++) {
			if (roots[i].getKind() == IPackageFragmentRoot.K_SOURCE) { 
				frgRoot=roots[i]; 
				break; 
			}
		}
		
		IPackageFragment fragment = frgRoot.getPackageFragment(javaClass.getPackage());
		if (!fragment.exists()) {
			fragment = frgRoot.createPackageFragment(fragment.getElementName(), true, null);
		}
		monitor.worked(1);
		String s=""; //$NON-NLS-1$
		if (javaClass.getPackage().length()>0) s+="package "+javaClass.getPackage()+";"; //$NON-NLS-1$ //$NON-NLS-2$
		// The unit starts empty, replacing an existing one. The template supplies all of its content
		// afterwards.
		ICompilationUnit cu=fragment.createCompilationUnit(name+".java", "", true, new SubProgressMonitor(monitor,2)); //$NON-NLS-1$ //$NON-NLS-2$
		return cu;
	}
    
    /**
     * Import order and the on-demand threshold come from the user's Java preferences. The HashSet
     * drops duplicate imports, create writes the organized imports into the unit, and the
     * resulting list replaces the class's own imports so the template emits exactly those.
     */
    private void organizeImports(IProgressMonitor monitor, ICompilationUnit cu) throws CoreException {
		String[]prefOrder=JavaPreferencesSettings.getImportOrderPreference(null);
		int threshold=JavaPreferencesSettings.getImportNumberThreshold(null);
		ImportsStructure impStructure=new ImportsStructure(cu,prefOrder,threshold,false);
		Collection s=new HashSet(javaClass.getImports());
		for (Iterator iter=s.iterator();iter.hasNext();) {
			String imp=(String)iter.next();
			 impStructure.addImport(imp);
		}
		impStructure.create(true, new SubProgressMonitor(monitor,1));
		String[]imps=impStructure.getCreatedImports();
		javaClass.removeAllImports();
		for (int i=0;i<imps.length;i++) {
			javaClass.addImports(imps[i]);
		}
    }

	/**
	 * Reads the file back in 16 KB chunks, decodes it with the file's encoding and formats the
	 * whole unit with the JavaCore options and the platform line separator.
	 */
	private void format(IProgressMonitor monitor, ICompilationUnit cu, String encoding) throws CoreException,IOException, MalformedTreeException, BadLocationException {
		IFile f=(IFile)cu.getResource();
		Map customSettings = null;
		InputStream i = f.getContents();
		ByteArrayOutputStream o=new ByteArrayOutputStream();
		int l=0;
		byte[]buf=new byte[16*1024];
		while ((l=i.read(buf))>0) o.write(buf,0,l);
		i.close();
		// Trimming drops whitespace the template left at either end; the range 0 to src.length()
		// then covers the entire text.
		String src=new String(o.toByteArray(),encoding).trim();
		CodeFormatter formatter=ToolFactory.createCodeFormatter(JavaCore.getOptions());
		TextEdit edit=formatter.format(CodeFormatter.K_COMPILATION_UNIT, src, 0, src.length(), 0, System.getProperty("line.separator")); //$NON-NLS-1$
        // The formatter returns null when it cannot format the source; the file is then left as
        // the template wrote it.
        if (edit!=null) {
			IDocument doc=new Document(src);
			edit.apply(doc);
			f.setContents(new ByteArrayInputStream(doc.get().getBytes(encoding)),IResource.FORCE,new SubProgressMonitor(monitor,1));
        }
		// These 4 units are reported whether or not an edit was applied.
		monitor.worked(4);
	}	
	
	/**
	 * The location is derived from the class's package and name, so an explicit path is rejected.
	 */
	public void setResourcePath(String resourcePath) {
		throw new UnsupportedOperationException("resourcePath not supported, computed by type name."); //$NON-NLS-1$
	}


	public void write(JavaClass javaClass) throws Exception {
		this.javaClass = javaClass;
		WorkspaceModifyDelegatingOperation operation=new WorkspaceModifyDelegatingOperation(getRunnable());
		// fork false runs the operation in the calling thread; cancelable true lets the user
		// cancel it through the monitor.
		container.run(false,true,operation);
	}

}
