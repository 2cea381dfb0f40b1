/*
 * Resolves every entity the SAX parser requests to the stored web.xml DTD for version 2 or 3,
 * matching WEBAPP_2_2 and WEBAPP_2_3, ignoring the IDs passed in.
 */
package org.brivavik.jdom;

import org.brivavik.eclipse.BrivaVikPlugin;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class WebDTDResolver implements EntityResolver {

    private final int version;

    public WebDTDResolver(int version) {
        this.version = version;
    }

    public InputSource resolveEntity(String pubId, String sysId) {
        String name = null;
        if (version == 2) {
            name = "web-app_2_2.dtd"; //$NON-NLS-1$
        }
        if (version == 3) {
            name = "web-app_2_3.dtd"; //$NON-NLS-1$
        }

        // A failure is logged through the plugin, and the null return leaves resolution to the
        // parser.
        try {
            return new InputSource(getClass().getResource(name).openStream());
        } catch (Exception e) {
            BrivaVikPlugin.getDefault().log(e);
        }
        return null;
    }

}
