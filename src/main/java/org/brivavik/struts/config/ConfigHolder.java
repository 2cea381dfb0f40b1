/*
 * Pairs a configuration object with an offset and length into its source, plus a flag telling
 * whether that location can be relied on.
 */
package org.brivavik.struts.config;

public class ConfigHolder {

    private Object config;
    private boolean isLocationValid;

    private int srcOffset;
    private int srcLength;

    public ConfigHolder() {
    }

    /**
     * Offset and length both start at 0, and isLocationValid stays false until setLocationValid is
     * called, since no constructor sets it.
     */
    public ConfigHolder(Object config) {
        this(config, 0, 0);
    }

    public ConfigHolder(Object config, int srcOffset, int srcLength) {
        this.setConfig(config);
        this.setSrcOffset(srcOffset);
        this.setSrcLength(srcLength);
    }

    public Object getConfig() {
        return config;
    }

    public void setConfig(Object config) {
        this.config = config;
    }

    /**
     * True only for a non-null config.
     */
    public boolean hasConfig() {
        if (getConfig() != null){
            return true;
        }
        return false;
    }

    public boolean isLocationValid() {
        return isLocationValid;
    }

    public int getSrcLength() {
        return srcLength;
    }

    public int getSrcOffset() {
        return srcOffset;
    }

    public void setLocationValid(boolean isLocationValid) {
        this.isLocationValid = isLocationValid;
    }

    public void setSrcLength(int srcLength) {
        this.srcLength = srcLength;
    }

    public void setSrcOffset(int srcOffset) {
        this.srcOffset = srcOffset;
    }


}
