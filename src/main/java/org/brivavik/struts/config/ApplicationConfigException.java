/*
 * Signals that a configuration key is already in use, with a message built from the clashing
 * object's key name and value.
 */
package org.brivavik.struts.config;

import com.privavik.struts.brivavik.core.Messages;

import java.text.MessageFormat;

public class ApplicationConfigException 
    extends Exception
{

    /** Exist message id */
    public static final int EXIST = 0;

    /**
     * @param id
     * @param writer
     */
    public ApplicationConfigException( int id, ConfigWriter writer )
    {
        // The pattern receives the key name as argument 0 and the key value as argument 1; for an
        // ActionConfig these are "path" and its path.
        super(
            MessageFormat.format(Messages.ApplicationConfigException_error_key_exists,
                new Object[]
                    { writer.getStrutsKeyName( ), 
                        writer.getStrutsKeyValue( )} ) );
    }

    /**
     * @param id
     * @param config
     */
    public ApplicationConfigException( int id, SetPropertyConfig config )
    {
        super(
            MessageFormat.format(Messages.ApplicationConfigException_error_key_exists,
                new Object[]
                    { config.getStrutsKeyName( ), 
                        config.getStrutsKeyValue( )} ) );
    }
}
