/*
 * Registers Commons Digester rules that turn a struts-config XML file into this package's
 * configuration objects. For each element type one rule creates the object, one copies the
 * element's XML attributes onto same-named bean properties, and one hands the finished object to
 * its enclosing object. Top-level elements go to whatever object the caller pushed on the digester
 * stack before parsing, so that object must offer addDataSourceConfig, addActionConfig,
 * setControllerConfig, addFormBeanConfig, addExceptionConfig, addForwardConfig,
 * addMessageResourcesConfig and addPlugInConfig. Every nested set-property element is attached
 * through addSetPropertyConfig to its nearest enclosing object.
 */
package org.brivavik.struts.config;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

/**
 * Digester rules that build the configuration model from a
 * struts-config file.
 */

public class ConfigRuleSet
    extends RuleSetBase
{
    /**
     * Patterns are absolute paths from the struts-config root, so an element matches only at
     * exactly that nesting. The rules for each pattern stay in create, set-properties, set-next
     * order because Digester runs their end steps in reverse, so set-next hands the object over
     * before the create rule pops it off the stack.
     */
    public void addRuleInstances( Digester digester )
    {
        // -- Data-Sources --
        digester.addObjectCreate(
            "struts-config/data-sources/data-source", //$NON-NLS-1$
            "org.brivavik.struts.config.DataSourceConfig", //$NON-NLS-1$
            "className" ); //$NON-NLS-1$
        // The third argument of the create rule lets a className attribute name another
        // implementation class in place of DataSourceConfig.
        digester.addSetProperties( "struts-config/data-sources/data-source" ); //$NON-NLS-1$
        // Fires at the data-source end tag, after any nested set-property elements have been
        // attached, and passes the DataSourceConfig to addDataSourceConfig on the object below it
        // on the stack.
        digester.addSetNext(
            "struts-config/data-sources/data-source", //$NON-NLS-1$
            "addDataSourceConfig", //$NON-NLS-1$
            "org.brivavik.struts.config.DataSourceConfig" ); //$NON-NLS-1$
        // Each set-property inside a data-source becomes a SetPropertyConfig whose attributes are
        // copied before it is added to the DataSourceConfig.
        digester.addObjectCreate(
            "struts-config/data-sources/data-source/set-property", //$NON-NLS-1$
            "org.brivavik.struts.config.SetPropertyConfig", //$NON-NLS-1$
            "className" ); //$NON-NLS-1$
        digester.addSetProperties( "struts-config/data-sources/data-source/set-property" ); //$NON-NLS-1$
        digester.addSetNext(
            "struts-config/data-sources/data-source/set-property", //$NON-NLS-1$
            "addSetPropertyConfig", //$NON-NLS-1$
            "org.brivavik.struts.config.SetPropertyConfig" ); //$NON-NLS-1$

        // -- Action-Mappings --
        // Support configurable ActionMapping implementation.
        digester.addRule(
            "struts-config/action-mappings", //$NON-NLS-1$
            new SetActionMappingClassRule( digester ) );
        // Action elements are built by ActionMappingFactory rather than by a fixed class name; the
        // rule on action-mappings has already had its start step by then, since that element
        // encloses every action.
        digester.addFactoryCreate(
            "struts-config/action-mappings/action", //$NON-NLS-1$
            new ActionMappingFactory( ) );

        digester
            .addSetProperties( "struts-config/action-mappings/action" ); //$NON-NLS-1$
        // The parameter type is ActionConfig, so the factory's product must be an ActionConfig,
        // which ActionMapping is.
        digester.addSetNext(
            "struts-config/action-mappings/action", //$NON-NLS-1$
            "addActionConfig", //$NON-NLS-1$
            "org.brivavik.struts.config.ActionConfig" ); //$NON-NLS-1$
        // An action's set-property goes to ActionConfig.addSetPropertyConfig, which sets the
        // action as parent, throws IllegalStateException on a frozen action and keys the entry by
        // property name. As this runs at the end tag, the property attribute is already set; a
        // second set-property with the same property replaces the first.
        digester.addObjectCreate(
            "struts-config/action-mappings/action/set-property", //$NON-NLS-1$
            "org.brivavik.struts.config.SetPropertyConfig", //$NON-NLS-1$
            "className" ); //$NON-NLS-1$
        digester.addSetProperties( "struts-config/action-mappings/action/set-property" ); //$NON-NLS-1$
        digester.addSetNext(
            "struts-config/action-mappings/action/set-property", //$NON-NLS-1$
            "addSetPropertyConfig", //$NON-NLS-1$
            "org.brivavik.struts.config.SetPropertyConfig" ); //$NON-NLS-1$
        // Action-level exceptions go to ActionConfig.addExceptionConfig, which records the action
        // as parent before the superclass stores the exception.
        digester.addObjectCreate(
            "struts-config/action-mappings/action/exception", //$NON-NLS-1$
            "org.brivavik.struts.config.ExceptionConfig", //$NON-NLS-1$
            "className" ); //$NON-NLS-1$
        digester.addSetProperties( "struts-config/action-mappings/action/exception" ); //$NON-NLS-1$
        digester.addSetNext(
            "struts-config/action-mappings/action/exception", //$NON-NLS-1$
            "addExceptionConfig", //$NON-NLS-1$
            "org.brivavik.struts.config.ExceptionConfig" ); //$NON-NLS-1$
        // One level deeper, this set-property attaches to the enclosing ExceptionConfig rather
        // than to the action.
        digester.addObjectCreate(
            "struts-config/action-mappings/action/exception/set-property", //$NON-NLS-1$
            "org.brivavik.struts.config.SetPropertyConfig", //$NON-NLS-1$
            "className" ); //$NON-NLS-1$
        digester
            .addSetProperties( "struts-config/action-mappings/action/exception/set-property" ); //$NON-NLS-1$
        digester
            .addSetNext(
                "struts-config/action-mappings/action/exception/set-property", //$NON-NLS-1$
                "addSetPropertyConfig", //$NON-NLS-1$
                "org.brivavik.struts.config.SetPropertyConfig" ); //$NON-NLS-1$

        // Forwards are created as ActionForward, whose no-argument constructor starts with null
        // name and path and redirect false until set-properties copies the attributes. Creating
        // this subclass is what lets ActionMapping.findForward cast its results to ActionForward.
        digester.addObjectCreate(
            "struts-config/action-mappings/action/forward", //$NON-NLS-1$
            "org.brivavik.struts.config.ActionForward", //$NON-NLS-1$
            "className" ); //$NON-NLS-1$
        digester
            .addSetProperties( "struts-config/action-mappings/action/forward" ); //$NON-NLS-1$
        // ForwardConfig as parameter type matches ActionConfig.addForwardConfig, which sets the
        // action as the forward's parent; ActionForward extends ForwardConfig.
        digester.addSetNext(
            "struts-config/action-mappings/action/forward", //$NON-NLS-1$
            "addForwardConfig", //$NON-NLS-1$
            "org.brivavik.struts.config.ForwardConfig" ); //$NON-NLS-1$
        // Attaches to the enclosing ActionForward, not to the action.
        digester.addObjectCreate(
            "struts-config/action-mappings/action/forward/set-property", //$NON-NLS-1$
            "org.brivavik.struts.config.SetPropertyConfig", //$NON-NLS-1$
            "className" ); //$NON-NLS-1$

        digester
            .addSetProperties( "struts-config/action-mappings/action/forward/set-property" ); //$NON-NLS-1$
        digester.addSetNext(
            "struts-config/action-mappings/action/forward/set-property", //$NON-NLS-1$
            "addSetPropertyConfig", //$NON-NLS-1$
            "org.brivavik.struts.config.SetPropertyConfig" ); //$NON-NLS-1$

        // --Controller--
        digester.addObjectCreate(
            "struts-config/controller", //$NON-NLS-1$
            "org.brivavik.struts.config.ControllerConfig", //$NON-NLS-1$
            "className" ); //$NON-NLS-1$
        // The copied attributes are those ControllerConfig.updateElement later writes back, each
        // compared against its defaults.
        digester.addSetProperties( "struts-config/controller" ); //$NON-NLS-1$
        // Unlike the other top-level elements, the controller is passed to a setter, so the root
        // holds it through setControllerConfig rather than an add method.
        digester.addSetNext(
            "struts-config/controller", //$NON-NLS-1$
            "setControllerConfig", //$NON-NLS-1$
            "org.brivavik.struts.config.ControllerConfig" ); //$NON-NLS-1$
        digester.addObjectCreate(
            "struts-config/controller/set-property", //$NON-NLS-1$
            "org.brivavik.struts.config.SetPropertyConfig", //$NON-NLS-1$
            "className" ); //$NON-NLS-1$
        // Controller set-properties land in ControllerConfig's own map keyed by property name, and
        // a frozen controller throws IllegalStateException.
        digester.addSetProperties( "struts-config/controller/set-property" ); //$NON-NLS-1$
        digester.addSetNext(
            "struts-config/controller/set-property", //$NON-NLS-1$
            "addSetPropertyConfig", //$NON-NLS-1$
            "org.brivavik.struts.config.SetPropertyConfig" ); //$NON-NLS-1$

        // -- Form-Beans --
        digester.addObjectCreate(
            "struts-config/form-beans/form-bean", //$NON-NLS-1$
            "org.brivavik.struts.config.FormBeanConfig", //$NON-NLS-1$
            "className" ); //$NON-NLS-1$
        digester.addSetProperties( "struts-config/form-beans/form-bean" ); //$NON-NLS-1$
        digester.addSetNext(
            "struts-config/form-beans/form-bean", //$NON-NLS-1$
            "addFormBeanConfig", //$NON-NLS-1$
            "org.brivavik.struts.config.FormBeanConfig" ); //$NON-NLS-1$
        // Form-property elements become FormPropertyConfig objects added to the enclosing
        // FormBeanConfig through addFormPropertyConfig.
        digester.addObjectCreate(
            "struts-config/form-beans/form-bean/form-property", //$NON-NLS-1$
            "org.brivavik.struts.config.FormPropertyConfig", //$NON-NLS-1$
            "className" ); //$NON-NLS-1$
        digester
            .addSetProperties( "struts-config/form-beans/form-bean/form-property" ); //$NON-NLS-1$
        digester
            .addSetNext(
                "struts-config/form-beans/form-bean/form-property", //$NON-NLS-1$
                "addFormPropertyConfig", //$NON-NLS-1$
                "org.brivavik.struts.config.FormPropertyConfig" ); //$NON-NLS-1$

        // A set-property inside a form-property attaches to that FormPropertyConfig, while the
        // next pattern catches set-property directly under form-bean and attaches it to the
        // FormBeanConfig.
        digester
            .addObjectCreate(
                "struts-config/form-beans/form-bean/form-property/set-property", //$NON-NLS-1$
                "org.brivavik.struts.config.SetPropertyConfig", //$NON-NLS-1$
                "className" ); //$NON-NLS-1$
        digester
            .addSetProperties( "struts-config/form-beans/form-bean/form-property/set-property" ); //$NON-NLS-1$
        digester
            .addSetNext(
                "struts-config/form-beans/form-bean/form-property/set-property", //$NON-NLS-1$
                "addSetPropertyConfig", //$NON-NLS-1$
                "org.brivavik.struts.config.SetPropertyConfig" ); //$NON-NLS-1$

        digester.addObjectCreate(
            "struts-config/form-beans/form-bean/set-property", //$NON-NLS-1$
            "org.brivavik.struts.config.SetPropertyConfig", //$NON-NLS-1$
            "className" ); //$NON-NLS-1$
        digester.addSetProperties( "struts-config/form-beans/form-bean/set-property" ); //$NON-NLS-1$
        digester.addSetNext(
            "struts-config/form-beans/form-bean/set-property", //$NON-NLS-1$
            "addSetPropertyConfig", //$NON-NLS-1$
            "org.brivavik.struts.config.SetPropertyConfig" ); //$NON-NLS-1$

        //-- Global-Exceptions --
        digester.addObjectCreate(
            "struts-config/global-exceptions/exception", //$NON-NLS-1$
            "org.brivavik.struts.config.ExceptionConfig", //$NON-NLS-1$
            "className" ); //$NON-NLS-1$
        // Global exceptions use the same ExceptionConfig class as action-level ones; only the
        // receiver differs.
        digester
            .addSetProperties( "struts-config/global-exceptions/exception" ); //$NON-NLS-1$
        // addExceptionConfig is called here on the root object, whereas the action-level rule
        // calls it on the enclosing ActionConfig.
        digester.addSetNext(
            "struts-config/global-exceptions/exception", //$NON-NLS-1$
            "addExceptionConfig", //$NON-NLS-1$
            "org.brivavik.struts.config.ExceptionConfig" ); //$NON-NLS-1$
        digester.addObjectCreate(
            "struts-config/global-exceptions/exception/set-property", //$NON-NLS-1$
            "org.brivavik.struts.config.SetPropertyConfig", //$NON-NLS-1$
            "className" ); //$NON-NLS-1$
        digester
            .addSetProperties( "struts-config/global-exceptions/exception/set-property" ); //$NON-NLS-1$
        digester
            .addSetNext(
                "struts-config/global-exceptions/exception/set-property", //$NON-NLS-1$
                "addSetPropertyConfig", //$NON-NLS-1$
                "org.brivavik.struts.config.SetPropertyConfig" ); //$NON-NLS-1$

        // -- Global Forwards --
        digester.addObjectCreate(
            "struts-config/global-forwards/forward", //$NON-NLS-1$
            "org.brivavik.struts.config.ActionForward", //$NON-NLS-1$
            "className" ); //$NON-NLS-1$
        // Global forwards are also created as ActionForward, so forwards found through the
        // application-level fallback in ActionMapping.findForward can be cast to ActionForward as
        // well.
        digester
            .addSetProperties( "struts-config/global-forwards/forward" ); //$NON-NLS-1$
        // Handed to addForwardConfig on the root, not on an action.
        digester.addSetNext(
            "struts-config/global-forwards/forward", //$NON-NLS-1$
            "addForwardConfig", //$NON-NLS-1$
            "org.brivavik.struts.config.ForwardConfig" ); //$NON-NLS-1$
        digester.addObjectCreate(
            "struts-config/global-forwards/forward/set-property", //$NON-NLS-1$
            "org.brivavik.struts.config.SetPropertyConfig", //$NON-NLS-1$
            "className" ); //$NON-NLS-1$
        digester
            .addSetProperties( "struts-config/global-forwards/forward/set-property" ); //$NON-NLS-1$
        digester
            .addSetNext(
                "struts-config/global-forwards/forward/set-property", //$NON-NLS-1$
                "addSetPropertyConfig", //$NON-NLS-1$
                "org.brivavik.struts.config.SetPropertyConfig" ); //$NON-NLS-1$

        // -- Message Resources --
        digester.addObjectCreate(
            "struts-config/message-resources", //$NON-NLS-1$
            "org.brivavik.struts.config.MessageResourcesConfig", //$NON-NLS-1$
            "className" ); //$NON-NLS-1$
        // Message-resources attributes are copied onto MessageResourcesConfig properties of the
        // same names.
        digester
            .addSetProperties( "struts-config/message-resources" ); //$NON-NLS-1$
        // Each message-resources element is added separately through addMessageResourcesConfig.
        digester.addSetNext(
            "struts-config/message-resources", //$NON-NLS-1$
            "addMessageResourcesConfig", //$NON-NLS-1$
            "org.brivavik.struts.config.MessageResourcesConfig" ); //$NON-NLS-1$
        digester.addObjectCreate(
            "struts-config/message-resources/set-property", //$NON-NLS-1$
            "org.brivavik.struts.config.SetPropertyConfig", //$NON-NLS-1$
            "className" ); //$NON-NLS-1$
        digester
            .addSetProperties( "struts-config/message-resources/set-property" ); //$NON-NLS-1$
        digester
            .addSetNext(
                "struts-config/message-resources/set-property", //$NON-NLS-1$
                "addSetPropertyConfig", //$NON-NLS-1$
                "org.brivavik.struts.config.SetPropertyConfig" ); //$NON-NLS-1$

        // -- Plugin --
        digester.addObjectCreate(
            "struts-config/plug-in", //$NON-NLS-1$
            "org.brivavik.struts.config.PlugInConfig", //$NON-NLS-1$
            "className_" ); //$NON-NLS-1$
        // Plug-in attributes are copied onto PlugInConfig properties before it is handed over.
        digester.addSetProperties( "struts-config/plug-in" ); //$NON-NLS-1$
        digester.addSetNext(
            "struts-config/plug-in", //$NON-NLS-1$
            "addPlugInConfig", //$NON-NLS-1$
            "org.brivavik.struts.config.PlugInConfig" ); //$NON-NLS-1$
        // A plug-in's set-property children attach to that PlugInConfig through
        // addSetPropertyConfig, fired at each set-property end tag before the plug-in itself is
        // added to the root.
        digester.addObjectCreate(
            "struts-config/plug-in/set-property", //$NON-NLS-1$
            "org.brivavik.struts.config.SetPropertyConfig", //$NON-NLS-1$
            "className" ); //$NON-NLS-1$
        digester.addSetProperties( "struts-config/plug-in/set-property" ); //$NON-NLS-1$
        digester.addSetNext(
            "struts-config/plug-in/set-property", //$NON-NLS-1$
            "addSetPropertyConfig", //$NON-NLS-1$
            "org.brivavik.struts.config.SetPropertyConfig" ); //$NON-NLS-1$

    }

}
