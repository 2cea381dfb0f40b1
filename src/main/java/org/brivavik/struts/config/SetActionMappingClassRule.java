/*
 * Digester rule that, at an element's start, passes its "type" attribute, when present, to
 * setActionMappingClass on the ApplicationConfig at the top of the digester stack.
 */
package org.brivavik.struts.config;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

final class SetActionMappingClassRule extends Rule {

    public SetActionMappingClassRule(Digester digester) {
        super(digester);
    }

    public void begin(Attributes attributes) throws Exception {
        String s = attributes.getValue("type");
        if (s != null)
            ((ApplicationConfig) digester.peek()).setActionMappingClass(s);
    }
    
}
