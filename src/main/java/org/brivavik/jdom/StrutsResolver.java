/*
 * Supplies the SAX parser with a DTD stored next to this class, picked only by the version number
 * given at construction. The public and system IDs of the requested entity are ignored.
 */
package org.brivavik.jdom;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class StrutsResolver implements EntityResolver {

    private int version;

    public StrutsResolver(int version) {
        this.version = version;
    }

    public InputSource resolveEntity(String pubId, String sysId) {
        String name = null;
        if (version == 0) {
            name = "struts-config_1_0.dtd"; //$NON-NLS-1$
        }

        if (version == 1) {
            name = "struts-config_1_1.dtd"; //$NON-NLS-1$
        }
        if (version == 2) {
            name = "struts-config_1_2.dtd"; //$NON-NLS-1$
        }
        if (version == 4) {
            name = "tiles-config_1_1.dtd"; //$NON-NLS-1$
        }

        InputSource is = null;
        // Any other version or a missing resource lands in the catch, and returning null lets the
        // parser resolve the entity by its system ID as usual.
        try {
            is = new InputSource(getClass().getResource(name).openStream());
            return is;
        } catch (Exception e) {
        }

        return null;
    }

}
