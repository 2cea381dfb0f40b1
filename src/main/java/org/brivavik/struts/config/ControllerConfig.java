package org.brivavik.struts.config;

import java.util.HashMap;

import org.jdom.Element;

/**
 * Represents the ActionServlet initialization parameters.
 */

public class ControllerConfig
    extends org.apache.struts.config.ControllerConfig
    implements ConfigWriter
{

    // --------------------------------------------------------- Static Fields

    // Holds the default attribute values
    protected final static ControllerConfig defaultConfig = new ControllerConfig( );

    // --------------------------------------------------------- Instance Fields

    // this value was added to indicate invalid configuration.
    private boolean error;

    /**
     * The stored flag is returned as is; isError below does not recompute it.
     */
    public void setError( boolean error ) {
        this.error = error;
    }

    /**
     * Unlike ActionConfig, nothing here validates the configuration, so the flag is only what
     * setError last stored.
     */
    public boolean isError() {
        return error;
    }

    /**
     * Constructor.
     */
    public ControllerConfig( )
    {
        super( );
    }

    // Getter/Setters
    protected HashMap setproperties = new HashMap( );

    /**
     * Looks up by property name; returns null when no set-property has that name.
     */
    public SetPropertyConfig findSetPropertyConfig( String name )
    {
        return (SetPropertyConfig) this.setproperties.get( name );
    }

    public SetPropertyConfig[] findSetPropertyConfigs( )
    {
        // The result follows HashMap iteration order, not the order in the file.
        SetPropertyConfig[] results = new SetPropertyConfig[this.setproperties
            .size( )];
        return (SetPropertyConfig[]) this.setproperties.values( ).toArray(
            results );

    }

    /**
     * Refused once the Struts configured flag is set; removal is by property name.
     */
    public void removeSetPropertyConfig( SetPropertyConfig setproperty )
    {
        if ( this.configured )
        {
            throw new IllegalStateException( "Configuration is frozen" ); //$NON-NLS-1$
        }
        this.setproperties.remove( setproperty.getProperty( ) );
    }

    /**
     * Add a new set-property as a shortcut to its associated bean
     * properties.
     * 
     * @param setproperty
     *            SetPropertyConfig to be added
     */
    public void addSetPropertyConfig( SetPropertyConfig setproperty )
    {
        // Set the parent of the set-property to the
        // current object
        setproperty.setParent( this );

        // Make sure the configuration is not frozen
        if ( this.configured )
        {
            // setParent has already run, so a rejected set-property still names this controller as
            // its parent.
            throw new IllegalStateException( "Configuration is frozen" ); //$NON-NLS-1$
        }

        // Add the new set-property to this configuration,
        // using its property name as the lookup key
        this.setproperties.put( setproperty.getProperty( ), setproperty );
    }

    public String toString( )
    {
        return new StringBuffer( "com.cross.brivavik.struts.config." ).append( super
            .toString( ) ).toString( );
    }

    // --------------------------------------------------------- Public Methods

    /**
     * Creates a JDOM "controller" element for this configuration.
     */
    public Element toElement( int version )
    {
        Element element = new Element( "controller" ); //$NON-NLS-1$
        updateElement( version, element );
        // Unlike ActionConfig.toElement, no ordering step runs here; children keep the order
        // updateElement writes them in.
        return element;
    }

    /**
     * Update the configuration according to the version requested.
     * 
     * @param version
     * @param element
     */
    public void updateElement( int version, Element element )
    {
        ApplicationConfig.updateAttribute( element, "bufferSize", //$NON-NLS-1$
            this.getBufferSize( ), defaultConfig.getBufferSize( ) );
        ApplicationConfig.updateAttribute( element, "contentType", //$NON-NLS-1$
            this.getContentType( ), defaultConfig.getContentType( ) );
        ApplicationConfig.updateAttribute( element, "debug", //$NON-NLS-1$
            this.getDebug( ), defaultConfig.getDebug( ) );
        ApplicationConfig.updateAttribute( element, "locale", //$NON-NLS-1$
            this.getLocale( ), defaultConfig.getLocale( ) );
        ApplicationConfig.updateAttribute( element, "maxFileSize", //$NON-NLS-1$
            this.getMaxFileSize( ), defaultConfig.getMaxFileSize( ) );
        ApplicationConfig.updateAttribute( element, "multipartClass", //$NON-NLS-1$
            this.getMultipartClass( ), defaultConfig.getMultipartClass( ) );
        ApplicationConfig.updateAttribute( element, "nocache", //$NON-NLS-1$
            this.getNocache( ), defaultConfig.getNocache( ) );
        ApplicationConfig.updateAttribute( element, "processorClass", //$NON-NLS-1$
            this.getProcessorClass( ), defaultConfig.getProcessorClass( ) );
        ApplicationConfig.updateAttribute( element, "tempDir", //$NON-NLS-1$
            this.getTempDir( ), defaultConfig.getTempDir( ) );
        ApplicationConfig.updateAttribute( element, "forwardPattern", //$NON-NLS-1$
            this.getForwardPattern( ), defaultConfig.getForwardPattern( ) );
        ApplicationConfig.updateAttribute( element, "inputForward", //$NON-NLS-1$
            this.getInputForward( ), defaultConfig.getInputForward( ) );
        ApplicationConfig.updateAttribute( element, "pagePattern", //$NON-NLS-1$
            this.getPagePattern( ), defaultConfig.getPagePattern( ) );
        // Set-properties are written whatever the version; every other value is an attribute compared
        // against defaultConfig.
        ApplicationConfig.update( version, element, this.findSetPropertyConfigs( ),
            null, "set-property" ); //$NON-NLS-1$
    }

    public String getStrutsKeyDefaultValue( )
    {
        // Always "controller", because the key value below is a constant.
        return defaultConfig.getStrutsKeyValue( );
    }

    public String getStrutsKeyValue( )
    {
        // There is only one controller element, so a fixed value serves as its key.
        return "controller"; //$NON-NLS-1$
    }

    public String getStrutsKeyName( )
    {
        // With a null key name, a key-exists message built from this object would show the name as
        // "null".
        return null;
    }

    public SetPropertyConfig changeSetProperyName( String originalName )
        throws ApplicationConfigException
    {
        SetPropertyConfig setproperty = (SetPropertyConfig) this.setproperties
            .get( originalName );

        // This throws when another entry is stored under the current property name; an unchanged
        // name finds this set-property itself. An unknown originalName ends in a
        // NullPointerException.
        if ( this.findSetPropertyConfig( setproperty.getProperty( ) ) != null
            && this.findSetPropertyConfig( setproperty.getProperty( ) ) != setproperty )
            throw new ApplicationConfigException(
                ApplicationConfigException.EXIST, setproperty );

        setproperties.remove( originalName );
        setproperties.put( setproperty.getProperty( ), setproperty );
        return setproperty;
    }
}
