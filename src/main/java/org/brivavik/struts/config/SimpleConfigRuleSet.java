/*
 * Registers Digester rules that turn a document whose root is one of data-source, action,
 * form-bean, exception, forward, message-resources or plug-in into the matching config object of
 * this package. For each element an object is created, its attributes are copied to bean
 * properties of the same name, and at the element's end it is handed to the object below it on the
 * stack: setConfig for the root, an add method for nested elements. The caller must push an object
 * with a setConfig(Object) method before parsing, since the root's rule calls it.
 */
package org.brivavik.struts.config;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

/**
 * <p>RuleSet rules for reading struts-config.xml files.
 */
public class SimpleConfigRuleSet extends RuleSetBase {
    public void addRuleInstances(Digester digester) {
        // The pattern has no wildcard, so it matches data-source only as the root element.
        digester.addObjectCreate( 
                "data-source", 
                "org.brivavik.struts.config.DataSourceConfig" );

        digester.addSetProperties("data-source");
        // SetNext fires at the element's end, after nested set-property elements have already been
        // attached to this object.
        digester.addSetNext(
                "data-source", 
                "setConfig",
                "java.lang.Object");
        
        digester.addObjectCreate(
        		"data-source/set-property",
				"org.brivavik.struts.config.SetPropertyConfig");
		// SetProperties runs at the start tag, so property is set before addSetPropertyConfig uses
		// it as the map key at the end tag.
		digester.addSetProperties("data-source/set-property");
		digester.addSetNext("data-source/set-property",
				"addSetPropertyConfig",
				"org.brivavik.struts.config.SetPropertyConfig");

		
		digester.addObjectCreate( 
                "action", 
                "org.brivavik.struts.config.ActionConfig" );

        digester.addSetProperties("action");
        digester.addSetNext(
                "action", 
                "setConfig",
                "java.lang.Object");
        
        digester.addObjectCreate(
        		"action/set-property",
				"org.brivavik.struts.config.SetPropertyConfig");
		digester.addSetProperties("action/set-property");
		digester.addSetNext("action/set-property",
				"addSetPropertyConfig",
				"org.brivavik.struts.config.SetPropertyConfig");

		
        // Exceptions nested in an action go to the action's addExceptionConfig; a root exception
        // goes to setConfig instead.
        digester.addObjectCreate(
        		"action/exception",
				"org.brivavik.struts.config.ExceptionConfig");
		digester.addSetProperties("action/exception");
		digester.addSetNext("action/exception",
				"addExceptionConfig",
				"org.brivavik.struts.config.ExceptionConfig");

        digester.addObjectCreate(
        		"action/exception/set-property",
				"org.brivavik.struts.config.SetPropertyConfig");
		digester.addSetProperties("action/exception/set-property");
		digester.addSetNext("action/exception/set-property",
				"addSetPropertyConfig",
				"org.brivavik.struts.config.SetPropertyConfig");


        // An ActionForward is created, but the method is looked up with a ForwardConfig parameter,
        // so ActionForward has to be assignable to that type.
        digester.addObjectCreate(
        		"action/forward",
				"org.brivavik.struts.config.ActionForward");
		digester.addSetProperties("action/forward");
		digester.addSetNext("action/forward",
				"addForwardConfig",
				"org.brivavik.struts.config.ForwardConfig");
        
		digester.addObjectCreate(
        		"action/forward/set-property",
				"org.brivavik.struts.config.SetPropertyConfig");
		digester.addSetProperties("action/forward/set-property");
		digester.addSetNext("action/forward/set-property",
				"addSetPropertyConfig",
				"org.brivavik.struts.config.SetPropertyConfig");

	
		digester.addObjectCreate( 
                "form-bean", 
                "org.brivavik.struts.config.FormBeanConfig" );

        digester.addSetProperties("form-bean");
        digester.addSetNext(
                "form-bean", 
                "setConfig",
                "java.lang.Object");
        
        // Form properties attach through addFormPropertyConfig and may carry their own
        // set-property children.
        digester.addObjectCreate(
        		"form-bean/form-property",
				"org.brivavik.struts.config.FormPropertyConfig");
		digester.addSetProperties("form-bean/form-property");
		digester.addSetNext("form-bean/form-property",
				"addFormPropertyConfig",
				"org.brivavik.struts.config.FormPropertyConfig");

        digester.addObjectCreate(
        		"form-bean/form-property/set-property",
				"org.brivavik.struts.config.SetPropertyConfig");
		digester.addSetProperties("form-bean/form-property/set-property");
		digester.addSetNext("form-bean/form-property/set-property",
				"addSetPropertyConfig",
				"org.brivavik.struts.config.SetPropertyConfig");

        // Set-properties directly under form-bean attach to the bean itself, not to a form
        // property.
        digester.addObjectCreate(
        		"form-bean/set-property",
				"org.brivavik.struts.config.SetPropertyConfig");
		digester.addSetProperties("form-bean/set-property");
		digester.addSetNext("form-bean/set-property",
				"addSetPropertyConfig",
				"org.brivavik.struts.config.SetPropertyConfig");

		
		digester.addObjectCreate(
        		"exception",
				"org.brivavik.struts.config.ExceptionConfig");
		digester.addSetProperties("exception");
		digester.addSetNext("exception",
				"setConfig",
				"java.lang.Object");
	
		digester.addObjectCreate(
        		"exception/set-property",
				"org.brivavik.struts.config.SetPropertyConfig");
		digester.addSetProperties("exception/set-property");
		digester.addSetNext("exception/set-property",
				"addSetPropertyConfig",
				"org.brivavik.struts.config.SetPropertyConfig");

		
		// A root forward also becomes an ActionForward, attached through setConfig rather than
		// addForwardConfig.
		digester.addObjectCreate(
        		"forward",
				"org.brivavik.struts.config.ActionForward");
		digester.addSetProperties("forward");
		digester.addSetNext("forward",
				"setConfig",
				"java.lang.Object");
	
		digester.addObjectCreate(
        		"forward/set-property",
				"org.brivavik.struts.config.SetPropertyConfig");
		digester.addSetProperties("forward/set-property");
		digester.addSetNext("forward/set-property",
				"addSetPropertyConfig",
				"org.brivavik.struts.config.SetPropertyConfig");

		
		// Message resources follow the same create, set-attributes and setConfig steps as the
		// other root elements.
		digester.addObjectCreate(
        		"message-resources",
				"org.brivavik.struts.config.MessageResourcesConfig");
		digester.addSetProperties("message-resources");
		digester.addSetNext("message-resources",
				"setConfig",
				"java.lang.Object");
	
		digester.addObjectCreate(
        		"message-resources/set-property",
				"org.brivavik.struts.config.SetPropertyConfig");
		digester.addSetProperties("message-resources/set-property");
		digester.addSetNext("message-resources/set-property",
				"addSetPropertyConfig",
				"org.brivavik.struts.config.SetPropertyConfig");
	
		
		// Plug-ins get only attribute mapping and set-property children.
		digester.addObjectCreate(
        		"plug-in",
				"org.brivavik.struts.config.PlugInConfig");
		digester.addSetProperties("plug-in");
		digester.addSetNext("plug-in",
				"setConfig",
				"java.lang.Object");
	
		digester.addObjectCreate(
        		"plug-in/set-property",
				"org.brivavik.struts.config.SetPropertyConfig");
		digester.addSetProperties("plug-in/set-property");
		digester.addSetNext("plug-in/set-property",
				"addSetPropertyConfig",
				"org.brivavik.struts.config.SetPropertyConfig");

		
    }
}
