/*
 * Models a generated Struts plug-in class. The constructor sets the name, adds the provider's
 * plug-in interface, and then adds init and destroy methods; afterwards, the overridden setters
 * reject a rename or a new superclass.
 */
package org.brivavik.xslgen.struts;

import org.brivavik.xslgen.JavaClass;
import org.brivavik.xslgen.JavaMethod;

public class PlugInClass extends JavaClass {

    private IStrutsContentProvider contentProvider = new DefaultStrutsDictionaryProvider();

    public PlugInClass(
            IStrutsContentProvider dictionaryProvider,
            String name) {
        super.setName(name);
        // Assigned before addInitMethod runs, since that method reads its parameter types from
        // this provider rather than from the default.
        contentProvider = dictionaryProvider;
        super.addInterfaces(dictionaryProvider.getPlugInInterface());
        addInitMethod();
        addDestroyMethod();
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
     * Parameter types come from the provider given to the constructor.
     */
    private void addInitMethod() {
        // init returns void and declares ServletException; destroy takes no parameters.
        JavaMethod method = new JavaMethod(this, "void", "init");
        method.addParameter(contentProvider.getActionServletClass(), "servlet");
        method.addParameter(contentProvider.getApplicationConfigClass(), "application");
        method.addExceptions("javax.servlet.ServletException");

        invalidateMethod(method);
    }

    private void addDestroyMethod() {
        JavaMethod method = new JavaMethod(this, "void", "destroy");
        invalidateMethod(method);
    }

}
