/*
 * Stand-in for the maker's template operation
 * (com.privavik.eclipse.templates.VelocityEvaluationOperation): renders a template of a
 * registered library with Velocity, the properties as its context.
 */
package com.privavik.eclipse.templates;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class VelocityEvaluationOperation {

	private String templatePath;

	private String pluginId;

	private Map properties;

	private OutputStream output;

	private String encoding;

	public VelocityEvaluationOperation(String templatePath, String pluginId, Map properties,
			OutputStream output, String encoding) {
		this.templatePath = templatePath;
		this.pluginId = pluginId;
		this.properties = properties;
		this.output = output;
		this.encoding = encoding;
	}

	/**
	 * Writes the rendered template to the output in the encoding.
	 */
	public void run(IProgressMonitor monitor) throws CoreException {
		URL template = TemplatesPlugin.getDefault().getTemplate(templatePath, pluginId);
		if (template == null)
			throw new CoreException(new Status(IStatus.ERROR, pluginId, "No template " + templatePath)); //$NON-NLS-1$
		try {
			VelocityEngine engine = new VelocityEngine();
			engine.setProperty(RuntimeConstants.RUNTIME_LOG_LOGSYSTEM_CLASS,
					"org.apache.velocity.runtime.log.NullLogChute"); //$NON-NLS-1$
			engine.init();
			VelocityContext context = new VelocityContext();
			for (Iterator iter = properties.entrySet().iterator(); iter.hasNext();) {
				Map.Entry entry = (Map.Entry) iter.next();
				context.put((String) entry.getKey(), entry.getValue());
			}
			Reader in = new InputStreamReader(template.openStream(), "UTF-8"); //$NON-NLS-1$
			Writer out = new OutputStreamWriter(output, encoding);
			try {
				engine.evaluate(context, out, templatePath, in);
			} finally {
				in.close();
				out.flush();
			}
		} catch (Exception e) {
			throw new CoreException(new Status(IStatus.ERROR, pluginId, e.getMessage(), e));
		}
	}
}
