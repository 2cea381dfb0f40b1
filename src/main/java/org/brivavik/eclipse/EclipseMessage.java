package org.brivavik.eclipse;

import org.brivavik.IBrivaVikMessages;

/**
 * Eclipse implementation of IBrivaVikMessages, resolving strings through the plugin.
 */
public class EclipseMessage implements IBrivaVikMessages {

    /**
     * Resolves through the plugin singleton, so this works only after the BrivaVikPlugin
     * constructor has set it.
     */
    public String getResourceString(String key) {
        return BrivaVikPlugin.getDefault().getResourceString(key);
    }
    

}
