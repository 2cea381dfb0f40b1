/*
 * Models a generated Struts form bean class, built from a form bean config and the path of the
 * action that uses it. The constructor sets the name and superclass and attaches an inner provider
 * whose class and field comments carry XDoclet form tags. Callers add validate and reset methods
 * with plain-servlet or HTTP types. Reset can get a body that assigns each configured property its
 * initial value, with resolveString escaping string literals. addExtraInfo adds the form name and
 * action path to the element the parent class writes.
 */
package org.brivavik.xslgen.struts;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.config.FormPropertyConfig;
import org.brivavik.struts.config.FormBeanConfig;
import org.brivavik.xslgen.ICommentProvider;
import org.brivavik.xslgen.JavaAttribute;
import org.brivavik.xslgen.JavaClass;
import org.brivavik.xslgen.JavaMethod;
import org.jdom.Element;

public class FormBeanClass extends JavaClass {

    /**
     * Supplies type names for the validate and reset signatures and the default superclass.
     */
    private IStrutsContentProvider contentProvider;
    private FormBeanConfig config;
    /**
     * Path of the action using this form; when it is null, addExtraInfo writes a placeholder.
     */
    private String actionPath;

    class XDocletCommentProvider implements ICommentProvider {
        @Override
        public String getClassComment(JavaClass javaClass) {
            StringBuffer sb = new StringBuffer();
            sb.append(
                "\nMyEclipse Struts" +
                "\nCreation date: " + (new SimpleDateFormat("MM-dd-yyyy")).format(new Date()) +
                "\n"
            );
            sb.append("\n \nXDoclet definition:\n");
            // The class comment ends with the form name tag; no per-property tags are added here.
            sb.append("@struts.form name=\"" + config.getName() + "\"");
            return sb.toString();
        }

        @Override
        public String getMethodComment(JavaMethod method) {
            // Builds a Method line, one @param per parameter, @return unless the return is "void",
            // and one @throws per exception.
            StringBuffer cmt = new StringBuffer("Method " + method.getName() + "\n");
            String[] parts = null;
            String part = null;
            for (Iterator ij = method.getParameters().iterator(); ij.hasNext(); ) {
                part = ij.next().toString();
                // get the type and the parameter name
                parts = StringUtils.split(part, " ", 2);
                // A parameter string with no space leaves parts with one element, and parts[1]
                // then throws.
                cmt.append("@param " + parts[1].toString() + "\n");
            }
            if (!"void".equals(method.getReturn())) {
                cmt.append("@return " + method.getReturn() + "\n");
            }
            Object exception = null;
            for (Iterator ij = method.getExceptions().iterator(); ij.hasNext(); ) {
                exception = ij.next();
                cmt.append("@throws " + exception + "\n");
            }
            return cmt.toString();
        }

        @Override
        public String getAttributeComment(JavaAttribute field) {
            StringBuffer sb = new StringBuffer();
            // The form name is written without quotes, unlike the class-level tag.
            sb.append("@struts.form-field form-name=" + config.getName());
            return sb.toString();
        }

    }

    /**
     * config must be non-null: its type becomes the class name, and its superclass wins over the
     * provider's ActionForm class when hasSuperclass is true. These setters are not overridden
     * here, so the inherited ones run.
     */
    public FormBeanClass(IStrutsContentProvider contentProvider, FormBeanConfig config, String actionPath) {
        super();

        this.config = config;
        this.contentProvider = contentProvider;
        this.actionPath = actionPath;
        this.setName(config.getType());
        this.setSuperclass(
                config.hasSuperclass() ? config.getSuperclass() : contentProvider.getActionFormClass());

        this.setCommentProvider(new XDocletCommentProvider());
    }

    public void addHttpValidateMethod() {
        // validate returns the provider's ActionErrors class and takes the HTTP request type; no
        // body is set.
        JavaMethod meth = new JavaMethod(this, contentProvider.getActionErrorsClass(), "validate");
        meth.addParameter(contentProvider.getActionMappingClass(), "mapping");
        meth.addParameter("javax.servlet.http.HttpServletRequest", "request");
        invalidateMethod(meth);
    }

    public void addValidateMethod() {
        JavaMethod meth = new JavaMethod(this, contentProvider.getActionErrorsClass(), "validate");
        meth.addParameter(contentProvider.getActionMappingClass(), "mapping");
        meth.addParameter("javax.servlet.ServletRequest", "request");
        invalidateMethod(meth);
    }

    /**
     * With resetFromClass true, reset gets no body; otherwise setResetBody fills one from the
     * form's properties.
     */
    public void addResetMethod(boolean resetFromClass) {
        JavaMethod meth = new JavaMethod(this, "reset");
        meth.addParameter(contentProvider.getActionMappingClass(), "mapping");
        meth.addParameter("javax.servlet.ServletRequest", "request");
        if (!resetFromClass) {
            setResetBody(meth);
        } else {
            invalidateMethod(meth);
        }
    }

    public void addHttpResetMethod(boolean resetFromClass) {
        JavaMethod meth = new JavaMethod(this, "reset");
        meth.addParameter(contentProvider.getActionMappingClass(), "mapping");
        meth.addParameter("javax.servlet.http.HttpServletRequest", "request");
        if (!resetFromClass) {
            setResetBody(meth);
        } else {
            invalidateMethod(meth);
        }
    }

    /**
     * Produces one assignment per property, in config order. For example, a String property "user"
     * with initial He said "hi" gives user = "He said \"hi\"";, and an int "count" with initial
     * "0" gives count = 0;.
     */
    protected void setResetBody(JavaMethod method) {
        String quote = "";
        StringBuffer body = new StringBuffer("");

        if (config.findFormPropertyConfigs() != null) {
            FormPropertyConfig[] props = config.findFormPropertyConfigs();
            for (int i = 0; i < props.length; i++) {
                // Every entry must be the brivavik FormPropertyConfig subclass, or this cast
                // throws ClassCastException.
                org.brivavik.struts.config.FormPropertyConfig prop = (org.brivavik.struts.config.FormPropertyConfig) props[i];
                quote = "";
                // Quotes are added only for String types and only when the initial value is not
                // the literal "null", so that value stays a Java null. A String with no initial
                // value gives user = "";.
                if ("java.lang.String".equals(prop.getType())
                        || "String".equals(prop.getType())) {
                    if (!"null".equals(prop.getInitial())) {
                        quote = "\"";
                    }
                }
                body.append(prop.getName() + " = " +
                        quote + resolveString(prop.getInitial()) + quote +
                        ";\n");
            }
            method.setBody(body.toString());
        } else {
            // Without property configs, the method gets no body.
            invalidateMethod(method);
        }
    }

    /**
     * Adds form-name and path child elements before delegating, so they come before whatever the
     * superclass adds.
     */
    protected void addExtraInfo(Element parent) {
        Element form = new Element("form-name");
        form.addContent(config.getName());
        parent.addContent(form);
        Element path = new Element("path");

        if (actionPath != null) {
            path.addContent(actionPath);
        } else {
            // Placeholder path, written when no action path was supplied.
            path.addContent("/[ACTION_PATH]");
        }
        parent.addContent(path);

        super.addExtraInfo(parent);
    }

    public String getActionPath() {
        return actionPath;
    }

    public FormBeanConfig getConfig() {
        return config;
    }

    /**
     * Takes a string and escapes its quotes and backslashes.
     * For instance: This is a "test" -> This is a \"test\"
     * @param value
     * @return
     */
    public static String resolveString(String value) {
        int i;
        // Null becomes an empty string, and the text "null" is returned unchanged, matching
        // setResetBody leaving that value unquoted.
        if (value == null) {
            return "";
        }
        if (value.equals("null")) {
            return "null";
        }
        StringBuffer sb = new StringBuffer();

        for (i = 0; i < value.length(); i++) {
            // Each double quote and each backslash gets a preceding backslash, so a\b becomes
            // a\\b.
            if (value.charAt(i) == '"') {
                sb.append("\\");
            }
            if (value.charAt(i) == '\\') {
                sb.append("\\");
            }
            sb.append(value.charAt(i));
        }
        return sb.toString();
    }

}
