/*
 * Models a generated Struts Action class built from an action mapping and its optional form bean.
 * The constructor fixes the name and superclass and attaches an inner comment provider that turns
 * the mapping into XDoclet tags. Callers then add one request handler through addMethod or
 * addHttpMethod: execute or perform, with plain-servlet or HTTP types. Each handler gets a body
 * that casts the generic form argument to the concrete form bean when the mapping names one, and
 * is then handed to invalidateMethod. The comment provider reads the same config field the
 * constructor stores.
 */
package org.brivavik.xslgen.struts;

import com.privavik.eclipse.core.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.config.ExceptionConfig;
import org.apache.struts.config.FormBeanConfig;
import org.apache.struts.config.ForwardConfig;
import org.brivavik.struts.config.ActionConfig;
import org.brivavik.xslgen.ICommentProvider;
import org.brivavik.xslgen.JavaAttribute;
import org.brivavik.xslgen.JavaClass;
import org.brivavik.xslgen.JavaMethod;

public class ActionClass extends JavaClass {

    /**
     * Action mapping given to the constructor. It is read for the class comment tags, and its name
     * decides whether addFormCast writes a body.
     */
    private ActionConfig config;
    /**
     * Form bean whose type and name build the cast statement; addFormCast reads it only when
     * config has a name.
     */
    private FormBeanConfig form;
    /**
     * Supplies the type names for every handler signature. It is the default provider created
     * here, not the one passed to the constructor, which is only used to pick the superclass.
     */
    private IStrutsContentProvider contentProvider = new DefaultStrutsDictionaryProvider();

    /**
     * Produces the class, method and field comments. As an inner class, it reads the enclosing
     * instance's config rather than the JavaClass argument it is given.
     */
    class XDocletCommentProvider implements ICommentProvider {

        @Override
        public String getClassComment(JavaClass javaClass) {
            // The header holds the current date as month-day-year, so output generated on
            // different days differs.
            StringBuffer cmt = new StringBuffer();
            cmt.append(
                    "\nMyEclipse Struts" +
                    "\nCreation date: " + (new SimpleDateFormat("MM-dd-yyyy")).format(new Date()) +
                    "\n"
            );
            cmt.append("\n \nXDoclet definition:\n");

            // Tags come out in a fixed order: one action tag, then one tag per exception config,
            // then one per forward config.
            appendXDocletAction(cmt, config);

            ExceptionConfig[] exceptions = config.findExceptionConfigs();
            for (int i = 0; i < exceptions.length; i++) {
                appendXDocletException(cmt, exceptions[i]);
            }
            ForwardConfig[] forwards = config.findForwardConfigs();
            for (int i = 0; i < forwards.length; i++) {
                appendXDocletForward(cmt, forwards[i]);
            }
            return cmt.toString();
        }

        protected void appendXDocletAction(StringBuffer sb, ActionConfig action) {
            //@struts.action path="/login" name="loginForm" validate="true" scope="request" input="_input" roles="" parameter="_parameter" attribute="_attribute" scope="session" prefix="_prefix" suffix="_suffix" unknown="true"

            String path = "";
            if (action.getPath() != null) {
                path = " path=\"" + action.getPath() + "\"";
            }
            String name = "";
            if (action.getName() != null) {
                name = " name=\"" + action.getName() + "\"";
            }
            String attribute = "";
            // attribute is written only when it differs from name, since equal values add nothing.
            if (action.getAttribute() != null && !action.getAttribute().equals(action.getName())) {
                attribute = " attribute=\"" + action.getAttribute() + "\"";
            }
            String input = "";
            if (action.getInput() != null) {
                input = " input=\"" + action.getInput() + "\"";
            }
            String parameter = "";
            if (action.getParameter() != null) {
                parameter = " parameter=\"" + action.getParameter() + "\"";
            }

            String scope = "";
            // scope is left out when it is "session" or when Util.isNullOrEmpty accepts it, so
            // only other scopes appear.
            if (!Util.isNullOrEmpty(action.getScope()) && !"session".equals(action.getScope())) {
                scope = " scope=\"" + action.getScope() + "\"";
            }
            String prefix = "";
            if (action.getPrefix() != null) {
                prefix = " prefix=\"" + action.getPrefix() + "\"";
            }
            String suffix = "";
            if (action.getSuffix() != null) {
                suffix = " suffix=\"" + action.getSuffix() + "\"";
            }
            String unknown = "";
            // The two booleans are written only when true, so false never appears as a value.
            if (action.getUnknown()) {
                unknown = " unknown=\"" + action.getUnknown() + "\"";
            }
            String validate = "";
            if (action.getValidate()) {
                validate = " validate=\"" + action.getValidate() + "\"";
            }

            String roles = "";
            if (action.getRoles() != null) {
                roles = " roles=\"" + action.getRoles() + "\"";
            }

            // Each fragment starts with a space when set and is empty otherwise, so plain
            // concatenation needs no separators and fixes the attribute order.
            sb.append("@struts.action" + path + name + attribute + input + parameter + scope + prefix + suffix + unknown + validate + roles + "\n");
        }

        protected void appendXDocletForward(StringBuffer sb, ForwardConfig forward) {
            String name = "";
            if (forward.getName() != null) {
                name = " name=\"" + forward.getName() + "\"";
            }
            String path = "";
            if (forward.getPath() != null) {
                path = " path=\"" + forward.getPath() + "\"";
            }
            String redirect = "";
            if (forward.getRedirect()) {
                redirect = " redirect=\"" + forward.getRedirect() + "\"";
            }
            String contextRelative = "";
            if (forward.getContextRelative()) {
                contextRelative = " contextRelative=\"" + forward.getContextRelative() + "\"";
            }

            sb.append("@struts.action-forward" + name + path + redirect + contextRelative + "\n");
        }

        protected void appendXDocletException(StringBuffer sb, ExceptionConfig exception) {
            String key = "";
            if (exception.getKey() != null) {
                key = " key=\"" + exception.getKey() + "\"";
            }
            String type = "";
            if (exception.getType() != null) {
                type = " type=\"" + exception.getType() + "\"";
            }

            String path = "";
            if (exception.getPath() != null) {
                path = " path=\"" + exception.getPath() + "\"";
            }
            String scope = "";
            // Any scope other than "request" is written.
            if (!"request".equals(exception.getScope())) {
                scope = " scope=\"" + exception.getScope() + "\"";
            }
            String handler = "";
            // The handler is written only when it is not the standard Struts ExceptionHandler
            // class.
            if (!"org.apache.struts.action.ExceptionHandler".equals(exception.getHandler())) {
                handler = " handler=\"" + exception.getHandler() + "\"";
            }
            String bundle = "";
            if (exception.getBundle() != null) {
                bundle = " bundle=\"" + exception.getBundle() + "\"";
            }

            sb.append("@struts.action-exception" + key + type + path + scope + handler + bundle + "\n");
        }

        @Override
        public String getMethodComment(JavaMethod method) {
            StringBuffer cmt = new StringBuffer("Method " + method.getName() + "\n");
            String[] parts = null;
            String part = null;
            for (Iterator ij = method.getParameters().iterator(); ij.hasNext();) {
                part = ij.next().toString();
                // Each parameter's string form is split at its first run of spaces into at most
                // two pieces, and the second piece follows @param. A string with no space yields
                // one piece, and reading parts[1] then throws ArrayIndexOutOfBoundsException.
                parts = StringUtils.split(part, " ", 2);
                cmt.append("@param " + parts[1].toString() + "\n");
            }
            if (!"void".equals(method.getReturn())) {
                cmt.append("@return " + method.getReturn() + "\n");
            }
            Object exception = null;
            for (Iterator ij = method.getExceptions().iterator(); ij.hasNext();) {
                exception = ij.next();
                cmt.append("@throws " + exception + "\n");
            }
            return cmt.toString();
        }

        @Override
        public String getAttributeComment(JavaAttribute field) {
            // Fields get null here, so no XDoclet text is produced for them.
            return null;
        }

    }

    /**
     * Name and superclass are set through super because this class's own setters throw, which
     * locks both after construction. The superclass is the mapping's own when it declares one,
     * otherwise the dictionary provider's Action class.
     */
    public ActionClass(IStrutsContentProvider dictionaryProvider, ActionConfig actionConfig, FormBeanConfig form) {
        super.setName(actionConfig.getType());
        super.setSuperclass(
                actionConfig.hasSuperClass() ? actionConfig.getSuperClass() : dictionaryProvider.getActionClass()
        );
        this.config = actionConfig;
        this.form = form;

        this.setCommentProvider(new XDocletCommentProvider());
    }

    @Override
    public void setName(String name) {
        throw new UnsupportedOperationException("setName not supported in ActionClass.");
    }

    @Override
    public void setSuperclass(String name) {
        throw new UnsupportedOperationException("setSuperclass not supported in ActionClass.");
    }

    /**
     * Adds an execute handler that takes HTTP request and response types and declares no
     * exceptions.
     */
    public void addHttpExecuteMethod() {
        JavaMethod method = new JavaMethod(this, contentProvider.getActionForwardClass(), "execute");
        method.addParameter(contentProvider.getActionMappingClass(), "mapping");
        method.addParameter(contentProvider.getActionFormClass(), "form");
        method.addParameter("javax.servlet.http.HttpServletRequest", "request");
        method.addParameter("javax.servlet.http.HttpServletResponse", "response");

        // A failure while building the cast is caught, so the handler is still passed to
        // invalidateMethod, without a body.
        try {
            addFormCast(method);
        } catch (Exception e) {
        }

        invalidateMethod(method);
    }

    /**
     * Plain-servlet execute handler; unlike the HTTP one, it declares java.lang.Exception.
     */
    public void addExecuteMethod() {
        JavaMethod method = new JavaMethod(this, contentProvider.getActionForwardClass(), "execute");
        method.addParameter(contentProvider.getActionMappingClass(), "mapping");
        method.addParameter(contentProvider.getActionFormClass(), "form");
        method.addParameter("javax.servlet.ServletRequest", "request");
        method.addParameter("javax.servlet.ServletResponse", "response");
        method.addExceptions("java.lang.Exception");

        try {
            addFormCast(method);
        } catch (Exception e) {
        }

        invalidateMethod(method);
    }

    /**
     * HTTP perform handler, declaring IOException and ServletException.
     */
    public void addHttpPerformMethod() {
        JavaMethod method = new JavaMethod(this, contentProvider.getActionForwardClass(), "perform");
        method.addParameter(contentProvider.getActionMappingClass(), "mapping");
        method.addParameter(contentProvider.getActionFormClass(), "form");
        method.addParameter("javax.servlet.http.HttpServletRequest", "request");
        method.addParameter("javax.servlet.http.HttpServletResponse", "response");
        method.addExceptions("java.io.IOException");
        method.addExceptions("javax.servlet.ServletException");

        try {
            addFormCast(method);
        } catch (Exception e) {
        }

        invalidateMethod(method);
    }

    /**
     * Plain-servlet perform handler, with the same two exceptions as the HTTP one.
     */
    public void addPerformMethod() {
        JavaMethod method = new JavaMethod(this, contentProvider.getActionForwardClass(), "perform");
        method.addParameter(contentProvider.getActionMappingClass(), "mapping");
        method.addParameter(contentProvider.getActionFormClass(), "form");
        method.addParameter("javax.servlet.ServletRequest", "request");
        method.addParameter("javax.servlet.ServletResponse", "response");
        method.addExceptions("java.io.IOException");
        method.addExceptions("javax.servlet.ServletException");

        try {
            addFormCast(method);
        } catch (Exception e) {
        }

        invalidateMethod(method);
    }

    /**
     * Writes a one-line body that casts the generic form parameter to the concrete form bean,
     * using the simple class name and importing the full one. For example, form type
     * "app.LoginForm" named "loginForm" gives LoginForm loginForm = (LoginForm) form;. When the
     * mapping has no name, the method body is not touched.
     */
    public void addFormCast(JavaMethod method) {
        String type;

        if (config.getName() != null) {
            try {
                // A type without a dot gives lastIndexOf -1, so substring(0) keeps the whole name.
                // If this line or the import throws, the catch falls back to the full type.
                type = form.getType().substring(form.getType().lastIndexOf(".") + 1);
                addImports(form.getType());
            } catch (Exception e) {
                type = form.getType();
            }
            StringBuffer body = new StringBuffer("");
            body.append(type + " " + form.getName() + " = (" + type + ") form;");

            method.setBody(body.toString());
        }
    }

    /**
     * addExecuteMethod and addPerfromMethod
     * @param which
     */
    public void addMethod(int which) {
        // 0 selects perform, 1 and 2 both select execute, and any other value adds nothing.
        switch (which) {
            case 0:
                addPerformMethod();
                break;
            case 1:
            case 2:
                addExecuteMethod();
                break;
        }
    }

    /**
     * addHttpExecuteMethod and addHttpPerfromMethod
     *
     * @param which
     */
    public void addHttpMethod(int which) {
        // Same mapping as addMethod, but with HTTP request and response types: 0 gives perform, 1
        // and 2 give execute, and other values add nothing.
        switch (which) {
            case 0:
                addHttpPerformMethod();
                break;
            case 1:
            case 2:
                addHttpExecuteMethod();
                break;
        }
    }

}
