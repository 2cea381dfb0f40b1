package org.brivavik.jdom;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.j2eedt.xml.WebXMLUtil;
import com.privavik.eclipse.jdom.XMLOutputController;
import com.privavik.eclipse.jdom.XMLOutputterFactory;
import com.privavik.struts.brivavik.core.Messages;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.brivavik.struts.config.FormBeanConfig;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.wst.xml.core.internal.XMLCorePlugin;
import org.jdom.Attribute;
import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;

/**
 * This class is a utility class to assist in manipulating XML documents. It has many methods which
 * take DOM objects as arguments and manipulates them as needed.
 */
public class JDomStruts {
    
    // versions of struts config to generate
    public static final int STRUTS_1_0 = 0;
    /**
     * Methods taking a version read these values differently. The web.xml methods and
     * WebDTDResolver read 2 as WEBAPP_2_2. loadStrutsDocument, StrutsResolver and
     * createEmptyStrutsConfig read 2 as the Struts 1.2 DTD and the third row of Resources.DTD_IDS.
     */
    public static final int STRUTS_1_1 = 1;
    public static final int WEBAPP_2_2 = 2;
    public static final int WEBAPP_2_3 = 3;    
    public static final int TILES_1_1 = 4;    

    /**
     * Take a struts config JDom Document and get a a list of the form beans named in it.
     * 
     * @param document The JDom Struts Config document
     * @return A List of Strings of the form bean names
     */
    public static List getDeclaredFormBean(Document document) {
        List formBeanList = new ArrayList();

        Element formBeansElement = document.getRootElement().getChild("form-beans"); //$NON-NLS-1$

        // An absent form-beans section gives an empty list, never null.
        if (formBeansElement == null)
            return formBeanList;

        List children = null;

        children = formBeansElement.getChildren("form-bean"); //$NON-NLS-1$
        Iterator iterator = children.iterator();
        while (iterator.hasNext()) {
            Element formBeanElement = (Element) iterator.next();
            // A form-bean without a name attribute adds null to the list, since getAttributeValue
            // returns null for a missing attribute.
            formBeanList.add(formBeanElement.getAttributeValue("name")); //$NON-NLS-1$
        }

        return formBeanList;
    }

    /**
     * Take a struts config JDom Document and get a list of the action mapping paths named in it.
     * 
     * @param document The JDom Struts Config document
     * @return A List of Strings of the action mappings path
     */
    public static List getDeclaredActionMappings(Document document) {
        List actionMappingList = new ArrayList();

        Element actionMappingsElement = document.getRootElement().getChild("action-mappings"); //$NON-NLS-1$

        // An absent action-mappings section gives an empty list, never null.
        if (actionMappingsElement == null)
            return actionMappingList;

        List children = null;

        children = actionMappingsElement.getChildren("action"); //$NON-NLS-1$
        Iterator iterator = children.iterator();

        while (iterator.hasNext()) {
            Element actionMappingElement = (Element) iterator.next();
            // An action without a path attribute contributes null.
            actionMappingList.add(actionMappingElement.getAttributeValue("path")); //$NON-NLS-1$
        }

        return actionMappingList;

    }

    /**
     * Find the action with the given name in the Struts Config document, creating it if needed, and set the
     * non-empty attributes on it.
     * 
     * @param document
     * @param name
     * @param type
     * @param input
     * @param path
     * @param scope
     * @param validate
     * @param unknown
     * @param forward
     * @param include
     * @param parameter
     * @return the action element
     */
    public static Element getAction(Document document, String name, String type, String input, String path,
            String scope, String validate, String unknown, String forward, String include, String parameter) {

        Element actionMappingsElement = null;

        // A missing action-mappings is created and appended as the last child of the root. Its
        // place among the other sections is only corrected if the document is later reconstructed.
        actionMappingsElement = document.getRootElement().getChild("action-mappings"); //$NON-NLS-1$

        if (actionMappingsElement == null) {
            actionMappingsElement = new Element("action-mappings"); //$NON-NLS-1$
            document.getRootElement().addContent(actionMappingsElement);
        }

        List children = actionMappingsElement.getChildren("action"); //$NON-NLS-1$

        Element actionElement = null;
        Element currentElement = null;
        Attribute attribute = null;
        Iterator iterator = children.iterator();
        String pathValue = null;

        // An action without a name attribute is passed over. A null name throws, which ends the
        // search; the method then goes on to append a new action.
        try {

            // There is no break, so when several actions share the name, the last one wins.
            while (iterator.hasNext()) {
                currentElement = (Element) iterator.next();
                attribute = currentElement.getAttribute("name"); //$NON-NLS-1$
                pathValue = attribute == null ? null : attribute.getValue();
                if (name.equals(pathValue))
                    actionElement = currentElement;
            }

        } catch (Exception ex) {
        }

        // A new action is appended after the existing ones. A blank name leaves it without a name
        // attribute.
        if (actionElement == null) {
            actionElement = new Element("action"); //$NON-NLS-1$

            if (!(name == null || "".equals(name.trim()))) {//$NON-NLS-1$
                actionElement.setAttribute("name", name); //$NON-NLS-1$
            }

            actionMappingsElement.addContent(actionElement);
        }

        // Blank or null arguments are never written, so they leave an existing attribute as it was
        // rather than clearing it. Non-blank ones overwrite.
        if (!(type == null || "".equals(type.trim()))) { //$NON-NLS-1$
            actionElement.setAttribute("type", type); //$NON-NLS-1$
        }

        if (!(forward == null || "".equals(forward.trim()))) { //$NON-NLS-1$
            actionElement.setAttribute("forward", forward); //$NON-NLS-1$
        }

        if (!(include == null || "".equals(include.trim()))) { //$NON-NLS-1$
            actionElement.setAttribute("include", include); //$NON-NLS-1$
        }

        if (!(path == null || "".equals(path.trim()))) { //$NON-NLS-1$
            actionElement.setAttribute("path", path); //$NON-NLS-1$
        }

        if (!(input == null || "".equals(input.trim()))) { //$NON-NLS-1$
            actionElement.setAttribute("input", input); //$NON-NLS-1$
        }

        if (!(scope == null || "".equals(scope.trim()))) { //$NON-NLS-1$
            actionElement.setAttribute("scope", scope); //$NON-NLS-1$
        }

        if (!(validate == null || "".equals(validate.trim()))) { //$NON-NLS-1$
            actionElement.setAttribute("validate", validate); //$NON-NLS-1$
        }

        if (!(unknown == null || "".equals(unknown.trim()))) { //$NON-NLS-1$
            actionElement.setAttribute("unknown", unknown); //$NON-NLS-1$
        }

        if (!(parameter == null || "".equals(parameter.trim()))) { //$NON-NLS-1$
            actionElement.setAttribute("parameter", parameter); //$NON-NLS-1$
        }

        return actionElement;
    }

    /**
     * Get the action mapping in the Struts Config document.
     * 
     * @param document The Struts Config document
     * @param path The path of the action
     * @return The action element
     */
    public static Element getAction(Document document, String path) {

        Element actionMappingsElement = null;

        actionMappingsElement = document.getRootElement().getChild("action-mappings"); //$NON-NLS-1$

        // Unlike the other overload, this one never creates action-mappings and returns null
        // instead.
        if (actionMappingsElement == null) {
            return null;
        }

        List children = actionMappingsElement.getChildren("action"); //$NON-NLS-1$

        Element actionElement = null;
        Attribute attribute = null;
        Iterator iterator = children.iterator();
        String pathValue = null;

        // The first action whose path matches is returned; actions without a path attribute are
        // passed over.
        try {

            while (iterator.hasNext()) {
                actionElement = (Element) iterator.next();
                attribute = actionElement.getAttribute("path"); //$NON-NLS-1$
                pathValue = attribute == null ? null : attribute.getValue();
                if (path.equals(pathValue))
                    return actionElement;
            }

        } catch (Exception ex) {
            return null;
        }

        return null;
    }

    /**
     * Check if the web.xml in the document already defines the given servlet. <br>
     * 
     * @param document The web.xml document
     * @param servlet The servlet name
     * @return true if the servlet is already defined.
     */
    public static boolean hasServlet(Document document, String servlet) {

        if (WebXMLUtil.findServletElement(document, servlet)==null) {
            return false;
        }

        return true;
    }

    /**
     * Only looks up the form-beans element of the Struts Config document; no form bean is created.
     * 
     * @param document The Struts Config document
     * @param formBean The FormBeanConfig of the form bean
     */
    public static void createFormBean(Document document, FormBeanConfig formBean) {

        document.getRootElement().getChild("form-beans"); //$NON-NLS-1$
    }

    /**
     * Retrieve the fully qualified name of the class of a form bean from the Struts Config document
     * 
     * @param document The Struts Config document
     * @param name The form bean name
     * @return The name class of the form bean
     */
    public static String getFormBeanClass(Document document, String name) {
        // Returns null when there is no form-beans section or no bean with that name.
        Element formBeansElement = document.getRootElement().getChild("form-beans"); //$NON-NLS-1$

        if (formBeansElement == null)
            return null;

        List children = null;

        children = formBeansElement.getChildren("form-bean"); //$NON-NLS-1$

        Attribute attribute = null;
        Iterator iterator = children.iterator();
        String nameValue = null;
        Element formBeanElement = null;

        while (iterator.hasNext()) {
            formBeanElement = (Element) iterator.next();

            // Every form-bean examined must carry a name attribute. The matching one must carry a
            // type attribute too, or getValue throws NullPointerException.
            attribute = formBeanElement.getAttribute("name"); //$NON-NLS-1$
            nameValue = attribute.getValue();

            if (name.equals(nameValue)) {
                attribute = formBeanElement.getAttribute("type"); //$NON-NLS-1$
                return attribute.getValue();
            }
        }

        return null;
    }

    /**
     * Add a new class element to a form-bean of a Struts Config document.
     * 
     * @param document The Struts Config document
     * @param name The name of the form bean
     * @param type The fully qualified path of the form bean
     * @return The element of the form bean
     */
    public static Element getFormBean(Document document, String name, String type) {

        Element formBeansElement = null;

        formBeansElement = document.getRootElement().getChild("form-beans"); //$NON-NLS-1$

        // A missing form-beans section is created as the last child of the root.
        if (formBeansElement == null) {
            formBeansElement = new Element("form-beans"); //$NON-NLS-1$
            document.getRootElement().addContent(formBeansElement);
        }

        List children = null;

        children = formBeansElement.getChildren("form-bean"); //$NON-NLS-1$

        Element formBeanElement = null;
        Element currentElement = null;
        Attribute attribute = null;
        Iterator iterator = children.iterator();
        String nameValue = null;

        while (iterator.hasNext()) {
            currentElement = (Element) iterator.next();

            attribute = currentElement.getAttribute("name"); //$NON-NLS-1$
            nameValue = attribute.getValue();

            // There is no break, so the last form-bean with that name wins.
            if (name.equals(nameValue))
                formBeanElement = currentElement;
        }

        // A new bean gets only its name here. The type below is set on new and existing beans
        // alike and replaces any earlier type.
        if (formBeanElement == null) {
            formBeanElement = new Element("form-bean"); //$NON-NLS-1$
            formBeanElement.setAttribute("name", name); //$NON-NLS-1$
            formBeansElement.addContent(formBeanElement);
        }

        formBeanElement.setAttribute("type", type); //$NON-NLS-1$

        return formBeanElement;
    }

    /**
     * Add a new DynaBeanForm to a form-bean element of a Struts Config document
     * 
     * @param document The Struts Config document
     * @param name The name of the DynaBeanForm
     * @param type The fully qualified name of the DynaBeanForm
     * @param elements A list of fields of the DynaBeanForm
     * @return The element of the DynaBeanForm added
     */
    public static Element getDynaFormBean(Document document, String name, String type, List elements) {

        Element docFormBeans = null;

        docFormBeans = document.getRootElement().getChild("form-beans"); //$NON-NLS-1$

        if (docFormBeans == null) {
            docFormBeans = new Element("form-beans"); //$NON-NLS-1$
            document.getRootElement().addContent(docFormBeans);
        }

        List children = null;

        children = docFormBeans.getChildren("form-bean"); //$NON-NLS-1$

        Element docFormBean = null;
        Element currentElement = null;
        Attribute attribute = null;
        Iterator iterator = children.iterator();
        String nameValue = null;

        while (iterator.hasNext()) {
            currentElement = (Element) iterator.next();
            attribute = currentElement.getAttribute("name"); //$NON-NLS-1$

            nameValue = attribute.getValue();

            if (name.equals(nameValue)) {
                docFormBean = currentElement;
            }

        }

        if (docFormBean == null) {
            docFormBean = new Element("form-bean"); //$NON-NLS-1$
            docFormBean.setAttribute("name", name); //$NON-NLS-1$
            docFormBeans.addContent(docFormBean);
        }

        docFormBean.setAttribute("type", type); //$NON-NLS-1$

        // dynamic="true" is set even when an existing plain bean is reused.
        docFormBean.setAttribute("dynamic", "true"); //$NON-NLS-1$ //$NON-NLS-2$

        Element propertyElement = null;

        // Each item of elements is an Object[] holding Strings. [0] is the property name and [1] a
        // simple class name prefixed with "java.lang.". For example {"age", "Integer"} gives type
        // "java.lang.Integer".
        Iterator formIterator = elements.iterator();
        Object[] f = null;
        while (formIterator.hasNext()) {
            f = (Object[]) formIterator.next();

            propertyElement = new Element("form-property"); //$NON-NLS-1$
            propertyElement.setAttribute("name", (String) f[0]); //$NON-NLS-1$
            propertyElement.setAttribute("type", new StringBuffer("java.lang.").append((String) f[1]).toString()); //$NON-NLS-1$ //$NON-NLS-2$

            if (f[2] != null && !"".equals(((String) f[2]).trim())) { //$NON-NLS-1$
                propertyElement.setAttribute("initial", (String) f[2]); //$NON-NLS-1$
            }

            // Properties are appended to an existing bean without removing old ones. Calling again
            // with the same list therefore repeats each form-property.
            docFormBean.addContent(propertyElement);
        }

        return docFormBean;
    }

    /**
     * Add an <forward/> element to the <global-forwards/> or an <action/> if actionPath is given.
     * 
     * @param document The Struts Config document
     * @param name The forward name
     * @param path The forward path (in general <code>.jsp</code> page)
     * @param redirect The forward "redirect" attribute
     * @param actionPath If this forward is local to an action, the path of that action
     * @return The element of the forward added
     */
    public static Element getForward(Document document, String name, String path, boolean redirect, String actionPath) {

        Element forwardContainer = null;

        // A null actionPath puts the forward in global-forwards, created if missing. Otherwise it
        // goes under the action found by path.
        if (actionPath == null) {

            forwardContainer = document.getRootElement().getChild("global-forwards"); //$NON-NLS-1$

            if (forwardContainer == null) {
                forwardContainer = new Element("global-forwards"); //$NON-NLS-1$
                document.getRootElement().addContent(forwardContainer);
            }
        } else {

            // An action with this path is created when there is none.
            forwardContainer = getAction(document, actionPath);
            if (forwardContainer == null)
                forwardContainer = getAction(document, null, null, null, actionPath, null, null, null, null, null, null);
        }

        Element forwardElement = null;
        Element currentElement = null;

        List children = null;
        children = forwardContainer.getChildren("forward"); //$NON-NLS-1$

        Attribute attribute = null;
        String nameValue = null;
        Iterator iterator = children.iterator();

        while (iterator.hasNext()) {
            currentElement = (Element) iterator.next();
            attribute = currentElement.getAttribute("name"); //$NON-NLS-1$
            nameValue = attribute.getValue();

            if (name.equals(nameValue))
                forwardElement = currentElement;
        }

        if (forwardElement == null) {
            forwardElement = new Element("forward"); //$NON-NLS-1$
            forwardElement.setAttribute("name", name); //$NON-NLS-1$
            forwardContainer.addContent(forwardElement);
        }
        // path and redirect are rewritten on an existing forward. redirect is stored as "true" or
        // "false".
        forwardElement.setAttribute("path", path); //$NON-NLS-1$
        forwardElement.setAttribute("redirect", String.valueOf(redirect)); //$NON-NLS-1$

        return forwardElement;
    }

    /**
     * Add a JDom Element of Struts ApplicationResources in the JDom Struts Config document.
     * 
     * @param document The JDom Struts Confgi document to add to
     * @param value This is the value for the parameter name in message-resources element
     * @param version The version of the JDom Struts Config document
     * @return true if the document already had an message-resources element with the same name
     */
    public static boolean getApplicationResources(Document document, String value, int version) {

        // Only STRUTS_1_1 documents receive message-resources. Any other version returns false and
        // leaves the document untouched.
        if (version == STRUTS_1_1) {

            List children = document.getRootElement().getChildren("message-resources"); //$NON-NLS-1$
            Iterator iterator = children.iterator();

            boolean alreadyExits = false;
            Element element = null;

            while (iterator.hasNext()) {
                element = (Element) iterator.next();

                // Every message-resources examined must have a parameter attribute, or this throws
                // NullPointerException.
                if (element.getAttribute("parameter").getValue().equals(value)) { //$NON-NLS-1$
                    alreadyExits = true;
                    break;
                }
            }

            if (!alreadyExits) {
                element = new Element("message-resources"); //$NON-NLS-1$
                element.setAttribute("parameter", value); //$NON-NLS-1$

                // message-resources may repeat, so a new one is appended to the root rather than
                // nested.
                document.getRootElement().addContent(element);
            }
            return alreadyExits;
        } else {
            return false;
        }

    }

    /**
     * Add a data source to a datasources element of a Struts Config document
     * 
     * @param document The Struts Config document
     * @param key The key of the datasource
     * @param type The fully qualify type of the datasource
     * @param parameters The datasource parameters
     * @return The element of the DataSource
     */
    public static Element getDatasource(Document document, String key, String type, Map parameters) {

        Element dataSourcesElement = document.getRootElement().getChild("data-sources"); //$NON-NLS-1$

        if (dataSourcesElement == null) {
            dataSourcesElement = new Element("data-sources"); //$NON-NLS-1$
            document.getRootElement().addContent(dataSourcesElement);
        }

        List children = null;
        children = dataSourcesElement.getChildren("data-source"); //$NON-NLS-1$

        Element dataSource = null;
        Element currentElement = null;
        String nameValue = null;
        Iterator iterator = children.iterator();
        Attribute attribute = null;

        while (iterator.hasNext()) {
            currentElement = (Element) iterator.next();
            attribute = currentElement.getAttribute("key"); //$NON-NLS-1$
            nameValue = attribute.getValue();

            if (key.equals(nameValue))
                dataSource = currentElement;
        }

        if (dataSource == null) {
            dataSource = new Element("data-source"); //$NON-NLS-1$
            dataSource.setAttribute("key", key); //$NON-NLS-1$
            dataSourcesElement.addContent(dataSource);
        }

        dataSource.setAttribute("type", type); //$NON-NLS-1$

        String property = null;
        String value = null;

        // Every map entry adds a set-property child, and keys and values must be Strings. Old
        // set-property children stay, so repeating a key writes it twice. The order follows the
        // map's key iteration.
        Set set = parameters.keySet();
        Iterator parameterIterator = set.iterator();

        Element element = null;
        while (parameterIterator.hasNext()) {

            property = (String) parameterIterator.next();
            value = (String) parameters.get(property);

            element = new Element("set-property"); //$NON-NLS-1$
            element.setAttribute("property", property); //$NON-NLS-1$
            element.setAttribute("value", value); //$NON-NLS-1$

            dataSource.addContent(element);

        }

        return dataSource;
    }

    public static Document loadStrutsDocument(InputStream is, boolean validate, int version, boolean reconstruct)
            throws Exception {

        Document document = null;
        // Only 0 to 2 are accepted, the values that select a Struts DTD.
        if (version < 0 || version > 2)
            throw new IllegalArgumentException(Messages.JDomStruts_error_version_0_1_2);

        // A null stream yields a new skeleton document of that version instead of parsing.
        if (is == null) {
            return createStrutsConfigDocument(version);
        }
        SAXBuilder builder = new SAXBuilder();
        // DTDs are served from classpath resources. When StrutsResolver returns null, the parser
        // resolves the declared system ID itself.
        builder.setEntityResolver(new StrutsResolver(version));
        builder.setValidation(validate);
        Document doc_ = builder.build(is);

        // reconstruct the root element using the defined order of
        // sub-elements per the DTD

        Element docElement = doc_.getRootElement();

        // With reconstruct, the parsed sections are moved into a new document in DTD order, and
        // sections the parse lacks are added empty.
        if (reconstruct) {
            document = reconstructDocument(version, docElement);
        } else {
            document = doc_;
        }

        return document;
    }

    /**
     * SAXBuilder.build(String) treats the String as a system ID (a URI), not as XML text.
     */
    public static Document loadStrutsDocument(String is, boolean validate, int version, boolean reconstruct)
            throws Exception {

        Document document = null;
        if (version < 0 && version > 1)
            throw new IllegalArgumentException(Messages.JDomStruts_error_version_0_1);

        // A null or blank string yields a new skeleton document instead of parsing.
        if (is == null || is.trim().length() == 0) {
            return createStrutsConfigDocument(version);
        }
        SAXBuilder builder = new SAXBuilder();
        builder.setEntityResolver(new StrutsResolver(version));
        builder.setValidation(validate);
        Document doc_ = builder.build(is);

        // reconstruct the root element using the defined order of
        // sub-elements per the DTD

        Element docElement = doc_.getRootElement();

        if (reconstruct) {
            document = reconstructDocument(version, docElement);
        } else {
            document = doc_;
        }

        return document;
    }

    /**
     * Tiles documents are never reconstructed. A null stream gives an empty tiles-definitions
     * document.
     */
    public static Document loadTilesDocument(InputStream is, boolean validate) throws Exception {

        if (is == null) {
            return createTilesConfigDocument();
        }
        SAXBuilder builder = new SAXBuilder();
        builder.setEntityResolver(new StrutsResolver(TILES_1_1));
        builder.setValidation(validate);
        return builder.build(is);
    }

    /**
     * Builds a new struts-config document and moves sections into it in a fixed order. Moved
     * sections are detached, so docElement loses them. Top-level children not listed here stay
     * behind and are absent from the result.
     */
    protected static Document reconstructDocument(int version, Element docElement) {

        Element newRoot = new Element("struts-config"); //$NON-NLS-1$    	

        Document newDoc = createEmptyStrutsConfig(version, newRoot);

        // create a structured document from the unstructured one
        if (version > JDomStruts.STRUTS_1_0) {

            // Above STRUTS_1_0 there are also global-exceptions, controller, message-resources and
            // plug-in. The last two may repeat, so every occurrence is moved.
            reconstructElement(docElement, newRoot, "data-sources"); //$NON-NLS-1$
            reconstructElement(docElement, newRoot, "form-beans"); //$NON-NLS-1$
            reconstructElement(docElement, newRoot, "global-exceptions"); //$NON-NLS-1$
            reconstructElement(docElement, newRoot, "global-forwards"); //$NON-NLS-1$
            reconstructElement(docElement, newRoot, "action-mappings"); //$NON-NLS-1$
            reconstructElement(docElement, newRoot, "controller"); //$NON-NLS-1$	
            reconstructElements(docElement, newRoot, "message-resources"); //$NON-NLS-1$
            reconstructElements(docElement, newRoot, "plug-in"); //$NON-NLS-1$ 
        } else {

            reconstructElement(docElement, newRoot, "data-sources"); //$NON-NLS-1$
            reconstructElement(docElement, newRoot, "form-beans"); //$NON-NLS-1$
            reconstructElement(docElement, newRoot, "global-forwards"); //$NON-NLS-1$
            reconstructElement(docElement, newRoot, "action-mappings"); //$NON-NLS-1$
        }

        return newDoc;
    }

    /**
     * Only the first child with that name is moved. detach is needed because a JDOM element can
     * have one parent, and addContent rejects an attached element.
     */
    protected static void reconstructElement(Element oldRoot, Element newRoot, String elementName) {
        Element newElement = oldRoot.getChild(elementName);

        // A missing section is added empty, so the result always holds every section in order.
        if (newElement == null) {
            newElement = new Element(elementName);
        } else {
            newElement.detach();
        }

        newRoot.addContent(newElement);
    }

    /**
     * Move all children with the given name from the old root to the new root.
     */
    protected static void reconstructElements(Element oldRoot, Element newRoot, String elementName) {
        List list = oldRoot.getChildren(elementName);

        // copy first, since detaching modifies the live children list
        Vector vector = new Vector();

        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            vector.add(iterator.next());
        }

        Enumeration enumeration = vector.elements();
        Element element = null;

        while (enumeration.hasMoreElements()) {
            element = (Element) enumeration.nextElement();

            element.detach();

            newRoot.addContent(element);
        }
    }

    public static Document loadWebAppDocument(InputStream is, boolean validate, int version) throws Exception {

        Document document = null;

        if (version < WEBAPP_2_2 || version > WEBAPP_2_3)
            throw new IllegalArgumentException(Messages.JDomStruts_error_version_2_3);

        // A null stream yields a new empty web-app document.
        if (is == null) {
            document = createWebAppDocument(version);

        } else {

            SAXBuilder builder = new SAXBuilder();
            builder.setEntityResolver(new WebDTDResolver(version));
            builder.setValidation(validate);
            document = builder.build(is);
        }
        return document;
    }

    public static void saveDocument(Document document, OutputStream stream, int version, boolean reconstruct)
            throws IOException {
        XMLOutputController outputter = XMLOutputterFactory.getSingleton().getOutputter();
        // web.xml versions are written as they are. With reconstruct, the sections are moved out
        // of the passed document, which no longer holds them afterwards.
        if (version == JDomStruts.WEBAPP_2_2 || version == JDomStruts.WEBAPP_2_3)
            outputter.output(document, stream);
        else {
            if (reconstruct)
                outputter.output(reconstructDocument(version, document.getRootElement()), stream);
            else
                outputter.output(document, stream);
        }

    }

    public static String printDocument(Document document, int version, boolean reconstruct) throws IOException {
        return printDocument(document, version, reconstruct, "UTF-8"); //$NON-NLS-1$
    }

    /**
     * @param document
     * @param version
     * @param reconstruct
     * @param encoding
     * @return
     * @throws IOException
     */
    public static String printDocument(Document document, int version, boolean reconstruct, String encoding)
            throws IOException {
        // The encoding sets the pretty format and also decodes the bytes, so the XML declaration
        // matches the returned text.
        XMLOutputController outputter = XMLOutputterFactory.getSingleton().getOutputter();
        Format format = Format.getPrettyFormat();
        format.setEncoding(encoding);
        outputter.setFormat(format);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Any version above STRUTS_1_1 skips reconstruction and prints as it is.
        if (version > JDomStruts.STRUTS_1_1)
            outputter.output(document, bos);
        else {
            if (reconstruct)
                outputter.output(reconstructDocument(version, document.getRootElement()), bos);
            else
                outputter.output(document, bos);
        }

        return bos.toString(encoding);
    }

    public static Document createStrutsConfigDocument(int version) {

        // reconstruct the root element using the defined order of
        // sub-elements per the DTD

        Element docRoot = new Element("struts-config"); //$NON-NLS-1$

        // version indexes Resources.DTD_IDS for the DOCTYPE, and only rows 0 to 2 carry Struts
        // public IDs.
        Document document = createEmptyStrutsConfig(version, docRoot);
        // Sections follow the same order as reconstructDocument. message-resources and plug-in are
        // not pre-created; getApplicationResources adds message-resources when needed.
        if (version > JDomStruts.STRUTS_1_0) {

            docRoot.addContent(new Element("data-sources")); //$NON-NLS-1$
            docRoot.addContent(new Element("form-beans")); //$NON-NLS-1$
            docRoot.addContent(new Element("global-exceptions")); //$NON-NLS-1$
            docRoot.addContent(new Element("global-forwards")); //$NON-NLS-1$
            docRoot.addContent(new Element("action-mappings")); //$NON-NLS-1$
            docRoot.addContent(new Element("controller")); //$NON-NLS-1$

        } else {

            docRoot.addContent(new Element("data-sources")); //$NON-NLS-1$
            docRoot.addContent(new Element("form-beans")); //$NON-NLS-1$
            docRoot.addContent(new Element("global-forwards")); //$NON-NLS-1$
            docRoot.addContent(new Element("action-mappings")); //$NON-NLS-1$
        }

        return document;
    }

    public static Document createTilesConfigDocument() {
        Element docRoot = new Element("tiles-definitions"); //$NON-NLS-1$
        Document document = createEmptyTilesConfig(docRoot);
        return document;
    }

    protected static Document createEmptyStrutsConfig(int version, Element docRoot) {
        DocType type = new DocType("struts-config", Resources.DTD_IDS[version][0], Resources.DTD_IDS[version][1]); //$NON-NLS-1$
        Document document = new Document(docRoot, type);
        return document;
    }

    protected static Document createEmptyTilesConfig(Element docRoot) {
        DocType type = new DocType("tiles-definitions", Resources.DTD_IDS[TILES_1_1 + 1][0], //$NON-NLS-1$
                Resources.DTD_IDS[TILES_1_1 + 1][1]);
        Document document = new Document(docRoot, type);
        return document;
    }

    /**
     * Create a new JDom web.xml document.
     * 
     * @param version Version of the document to create
     * @return JDom Document of the web.xml
     */
    public static Document createWebAppDocument(int version) {

        if (version < JDomStruts.WEBAPP_2_2 || version > JDomStruts.WEBAPP_2_3)
            throw new IllegalArgumentException(Messages.JDomStruts_error_version_2_3);

        Element docRoot = new Element("web-app"); //$NON-NLS-1$ 

        // The web.xml rows of Resources.DTD_IDS follow the three Struts rows, one after version, and
        // the root starts with no children.
        DocType type = new DocType("web-app", Resources.DTD_IDS[version + 1][0], Resources.DTD_IDS[version + 1][1]); //$NON-NLS-1$

        Document document = new Document(docRoot, type);

        return document;

    }

    public static void saveDocument(Document document, PrintWriter writer, int version, boolean reconstruct)
            throws IOException {
        XMLOutputController outputter = XMLOutputterFactory.getSingleton().getOutputter();
        // web.xml versions skip the reconstruct branch here. Reconstructing moves the sections out
        // of the passed document.
        if (version == JDomStruts.WEBAPP_2_2 || version == JDomStruts.WEBAPP_2_3)
            outputter.output(document, writer);
        else {
            if (reconstruct)
                outputter.output(reconstructDocument(version, document.getRootElement()), writer);
            else
                outputter.output(document, writer);
        }
    }

    public static void println(Document doc) throws IOException {
        XMLOutputController outputter = XMLOutputterFactory.getSingleton().getOutputter();
        outputter.output(doc, System.out); // Prints out the XML

    }

    /**
     * Adds an init-param named "config/" plus moduleName, for example "config/admin" for module
     * "admin", to the named servlet, then returns the whole document as text. A missing servlet
     * leaves the document unchanged.
     */
    public static String declareModule(Document document, String moduleName, String moduleConfigFileName,
            String servletName, String encoding) throws IOException {
        // get the existing servlet element
        Element servletElement = WebXMLUtil.findServletElement(document, servletName);

        if (servletElement != null) {
            WebXMLUtil.addServletInitParam(servletElement, new StringBuffer("config/").append(moduleName) //$NON-NLS-1$
                    .toString(), moduleConfigFileName);
        }
        // WEBAPP_2_2 is passed so that printDocument prints without reconstructing.
        return printDocument(document, JDomStruts.WEBAPP_2_2, false, encoding);
    }

    /**
     * Tries to locate an encoding defined for the file. If the resource doesn't exist or encoding is undefined try to get the
     * encoding from the XML Preferences. If nothing else found, use UTF-8.
     * 
     * @param file
     * @return the name of the preferred encoding for the file. Defaults to UTF-8.
     */
    public static String getXMLEncoding(IFile file) {
        String result = null;
        // A missing file or a failing getCharset leaves result null, so the XML preference
        // decides.
        if (file != null && file.exists()) {
            try {
                result = file.getCharset();
            } catch (CoreException e) {
                // ignore
            }
        }

        if (Util.isNullOrEmpty(result)) {
            result = getXMLEncodingPreference();
        }
        return result;
    }

    /**
     * Get the preferred encoding for XML files.
     * 
     * @return the name of the preferred encoding. Defaults to UTF-8.
     */
    public static String getXMLEncodingPreference() {
        // Reads the XML core plugin's outputCodeset preference. An unset or empty value falls back
        // to UTF-8.
        String result = XMLCorePlugin.getDefault().getPluginPreferences().getString("outputCodeset"); //$NON-NLS-1$
        if (Util.isNullOrEmpty(result)) {
            result = "UTF-8"; //$NON-NLS-1$
        }
        return result;
    }

}
