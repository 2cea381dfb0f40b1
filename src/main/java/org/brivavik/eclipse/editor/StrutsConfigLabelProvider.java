/*
 * Supplies text and icons for a tree that mixes workspace resources with Struts configuration
 * objects. A folder or project tagged with the web-root or web-inf session property gets its own
 * label and icon. Other resources go to the wrapped JDT label provider with workbench decorations.
 * A config object is labelled by its own key value when it implements ConfigWriter, and otherwise
 * by a fallback chosen from its type. Config icons come from ImageProvider and become images
 * through a local resource manager, which dispose releases.
 */
package org.brivavik.eclipse.editor;

import com.privavik.struts.brivavik.core.Messages;

import org.apache.struts.config.ActionConfig;
import org.apache.struts.config.DataSourceConfig;
import org.apache.struts.config.ExceptionConfig;
import org.apache.struts.config.FormBeanConfig;
import org.apache.struts.config.ForwardConfig;
import org.brivavik.BrivaVik;
import org.brivavik.NoStrutsSupportFound;
import org.brivavik.eclipse.BrivaVikPlugin;
import org.brivavik.eclipse.view.BrivaVikViewConstants;
import org.brivavik.struts.config.ActionConfigView;
import org.brivavik.struts.config.ApplicationConfig;
import org.brivavik.struts.config.ConfigWriter;
import org.brivavik.struts.config.ControllerConfig;
import org.brivavik.struts.config.MessageResourcesConfig;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.internal.ui.viewsupport.AppearanceAwareLabelProvider;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class StrutsConfigLabelProvider extends DecoratingLabelProvider {

	// Images made here, one per descriptor, released when the provider is disposed.
	private ResourceManager images = new LocalResourceManager(JFaceResources.getResources());
	
	public StrutsConfigLabelProvider() {
		// Wraps JDT's appearance-aware provider with the workbench label decorator, so resource
		// labels and icons look like those in the other Java views.
		super(new AppearanceAwareLabelProvider(), PlatformUI.getWorkbench()
				.getDecoratorManager().getLabelDecorator());
	}

	public void dispose() {
		// Only images created through images are owned here; the workbench and JDT shared images
		// returned below are not, and are left alone.
		images.dispose();
		super.dispose();
	}
	
	public String getText(Object element) {			
		if (element instanceof IFolder || element instanceof IProject) {
			try {
				// A failing property read is logged, and the element falls through to the plain
				// resource label.
				if ("web-root".equals(((IResource)element).getSessionProperty(BrivaVikViewConstants.STRUTS_WEBROOT_TAG))) {
					return Messages.StrutsConfigLabelProvider_text_web_root;
				}
				if ("web-inf".equals(((IResource)element).getSessionProperty(BrivaVikViewConstants.STRUTS_WEBROOT_TAG))) {
					return Messages.StrutsConfigLabelProvider_text_web_descriptors;
				}
			} catch (Exception ex) {				
				BrivaVikPlugin.getDefault().log(ex);
			}
		}
		if (element instanceof IResource) {
			return super.getText(element);
		}
		
		try {
			// Null gives an empty label. An element that is not a ConfigWriter fails the cast, and
			// one whose key value cannot be produced throws; both land in the type checks below.
			return element == null ? "" : ((ConfigWriter) element).getStrutsKeyValue();
		} catch (Exception e) {			
			if (element instanceof ApplicationConfig) {
				ApplicationConfig config = (ApplicationConfig) element;		
				// Version 0, 1 or 2 shows as 1.0, 1.1 or 1.2; for example, version 1 with prefix
				// "/admin" gives "struts-config 1.1 [/admin]".
				String version = " 1." + config.getVersion() + " "; //$NON-NLS-1$ //$NON-NLS-2$
		
				String prefix = ""; //$NON-NLS-1$
				if (config.getPrefix() != null)
					prefix = " [" + config.getPrefix() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
		
				return "struts-config" + version + prefix; //$NON-NLS-1$
			}
	
			if (element instanceof NoStrutsSupportFound) {
				NoStrutsSupportFound found = (NoStrutsSupportFound) element;
				String value;
				try {
					value = found.getProjectName();
				} catch (Exception e1) {
					// If the project name cannot be read, the exception's text and message are
					// used as the label.
					value = e1 + " " + e1.getMessage(); //$NON-NLS-1$
				}
				return value;
			}
	
			if (element instanceof DataSourceConfig[]) {
				return "data-sources"; //$NON-NLS-1$
			}
			if (element instanceof FormBeanConfig[]) {
				return "form-beans"; //$NON-NLS-1$
			}
			if (element instanceof ForwardConfig[]) {
				return "global-forwards"; //$NON-NLS-1$
			}
			if (element instanceof ExceptionConfig[]) {
				return "global-exceptions"; //$NON-NLS-1$
			}
			if (element instanceof ActionConfig[]) {
				return "action-mappings"; //$NON-NLS-1$
			}
			if (element instanceof ActionConfigView) {
				return ((ActionConfigView) element).getPath();
			}
			if (element instanceof ControllerConfig) {
				return "controller"; //$NON-NLS-1$
			}
			if (element instanceof MessageResourcesConfig) {
				return "message-resources"; //$NON-NLS-1$
			}
			if (element instanceof String) {
				String str = element.toString();
				// A string ending in J is shown as a Java file: the part after the last dot, minus
				// the J, plus .java. So "org.app.LoginActionJ" becomes "LoginAction.java", and
				// with no dot, lastIndexOf gives -1, so "FooJ" becomes "Foo.java".
				if (str.endsWith("J")) {
					return str.substring(str.lastIndexOf(".") + 1, str.length() - 1) + ".java"; //$NON-NLS-1$ //$NON-NLS-2$
				}
				return element.toString();
			}
			// Any other type shows its class, for example "class java.lang.Integer".
			return element.getClass().toString();
		}
	}	
	
	public Image getImage(Object element) {		
		if (element instanceof IFolder || element instanceof IProject) {
			try {
				if ("web-root".equals(((IResource)element).getSessionProperty(BrivaVikViewConstants.STRUTS_WEBROOT_TAG))) {
					ImageDescriptor iconDesc = ImageProvider.create("web-root.gif", BrivaVik.class);
					// Each createImage call registers the image with images, which frees it on
					// dispose, so callers must not dispose the returned image themselves.
					return images.createImage(iconDesc);
				}
				if ("web-inf".equals(((IResource)element).getSessionProperty(BrivaVikViewConstants.STRUTS_WEBROOT_TAG))) {
					ImageDescriptor iconDesc = ImageProvider.create("web-inf.gif", BrivaVik.class);
					return images.createImage(iconDesc);
				}
			} catch (Exception ex) {
				BrivaVikPlugin.getDefault().log(ex);
			}
		}
		if (element instanceof IResource) {
			return super.getImage(element);
		}
		
		if(element instanceof NoStrutsSupportFound){
			return BrivaVikPlugin.getDefault().getWorkbench()
					.getSharedImages().getImage(ISharedImages.IMG_OBJ_PROJECT);
		}
		
		if(element instanceof String){
			if(element.toString().endsWith("J")){ //$NON-NLS-1$
				// Strings ending in J get the JDT compilation-unit image; any other string gets no
				// image.
				return JavaUI.getSharedImages().getImage(org.eclipse.jdt.ui.ISharedImages.IMG_OBJS_CUNIT);
			}
			return null;
		}
		
		try{
			// ImageProvider.create returns null for unmapped types, so createImage throws here
			// and the element is shown without an image.
			ImageDescriptor iconDesc = ImageProvider.create(element);
			return images.createImage(iconDesc);
		}catch (Exception e) {
			return null;
		}
	}
}
