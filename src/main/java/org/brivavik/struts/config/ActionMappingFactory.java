package org.brivavik.struts.config;

import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;

/**
 * Digester factory for action elements. It always creates this package's ActionMapping; the
 * className attribute is kept as data of the model.
 */
final class ActionMappingFactory extends AbstractObjectCreationFactory {

    public Object createObject(Attributes attributes) {
        return new ActionMapping();
    }
}
