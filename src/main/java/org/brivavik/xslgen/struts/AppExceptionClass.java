/*
 * Models a generated application exception class. Its name and superclass, the provider's app
 * exception class, are set through super at construction because the overridden setters throw.
 */
package org.brivavik.xslgen.struts;

import org.brivavik.xslgen.JavaClass;

public class AppExceptionClass extends JavaClass {

    public AppExceptionClass(IStrutsContentProvider dictionaryProvider, String name) {
        super.setName(name);
        super.setSuperclass(dictionaryProvider.getAppExceptionClass());
    }

    @Override
    public void setName(String name) {
        throw new UnsupportedOperationException("setName not supported in ActionClass.");
    }

    @Override
    public void setSuperclass(String name) {
        throw new UnsupportedOperationException("setSuperclass not supported in ActionClass.");
    }

}
