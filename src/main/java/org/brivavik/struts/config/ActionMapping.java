/*
 * Adds lookups that try this action's own forwards and exception handlers first and fall back to
 * those of the object returned by getApplicationConfig.
 */
package org.brivavik.struts.config;

import java.util.ArrayList;

public class ActionMapping extends ActionConfig {

    /**
     * Walks from clazz up each superclass until null; at every level the local entry keyed by that
     * class name beats the global one, so a handler for a subclass wins over one for its parent.
     * Returns null when no level matches.
     */
    public ExceptionConfig findException(Class clazz) {
        Class actionClass = clazz;
        Object sClass = null;
        do {
            String name = actionClass.getName();

            // Check the local ActionConfig
            ExceptionConfig eConfig = (ExceptionConfig) findExceptionConfig(name);
            if (eConfig != null) {
                return eConfig;
            }
            // Check the global ApplicationConfig
            eConfig = (ExceptionConfig) getApplicationConfig()
                    .findExceptionConfig(name);


            if (eConfig != null) {
                return eConfig;
            }
            actionClass = actionClass.getSuperclass();
        } while (actionClass != null);

        return null;

    }

    public void removeExceptionConfigs() {
        this.exceptions.clear();
    }

    /**
     * Looks up a forward locally, then in the application configuration.
     * @param name
     */
    public ActionForward findForward(String name) {
        ForwardConfig forward = (ForwardConfig) findForwardConfig(name);
        if (forward == null) {
            forward = (ForwardConfig) getApplicationConfig().findForwardConfig(name);
        }
        // Forwards created by ConfigRuleSet are ActionForward instances, which this cast relies
        // on; a miss in both lookups returns null.
        return (ActionForward) forward;
    }

    /**
     * Collects only this action's own forward names, not global ones.
     */
    public String[] findForwards() {
        ArrayList forwards = new ArrayList();
        ForwardConfig[] configs = (ForwardConfig[]) findForwardConfigs();
        for (int i = 0; i < configs.length; i++)
            forwards.add(configs[i].getName());
        return (String[]) forwards.toArray(new String[forwards.size()]);
    }

    public void removeForwardConfigs() {
        this.forwards.clear();
    }
}
