package org.brivavik.struts.config;

import com.privavik.eclipse.core.util.Util;

import java.util.HashMap;

import org.jdom.Element;

/**
 * Represents the association between a request URI and an action class.
 */
public class ActionConfig
        extends org.apache.struts.config.ActionConfig
        implements ConfigWriter
{

    // --------------------------------------------------------- Static Fields

    // Holds the default attribute values
    protected final static ActionConfig defaultConfig = new ActionConfig();

    // --------------------------------------------------------- Instance Fields

    private static int ID = 0;
    /**
     * Ids come from one static counter shared by every instance, including defaultConfig, and it
     * is incremented once per construction.
     */
    private String     id = String.valueOf( ID++ );

    private String modulePrefix;
    private String superClass;
    /**
     * Holds the first non-null path passed to setPath; later calls leave it unchanged.
     */
    private String origPath;

    // this value was added to indicate invalid configuration. This is
    // computed in isError
    private boolean error;

    public void setError( boolean error )
    {
        this.error = error;
    }

    /**
     * The flag is recomputed from the path on every call, so a value stored through setError lasts
     * only until the next isError.
     */
    public boolean isError()
    {
        validate();
        return error;
    }

    protected void validate()
    {
        // A null or empty path is the only condition that marks this action as invalid.
        this.error = Util.isNullOrEmpty( this.getPath() );
    }

    /**
     * Constructor.
     */
    public ActionConfig( )
    {
        super( );
    }

    protected String clazzName;

    // Getter/Setters
    public String getClassName( )
    {
        return clazzName;
    }

    public void setClassName( String className )
    {
        // The configured flag comes from the Struts base class and is set when the configuration
        // is frozen; after that every mutator here throws.
        if ( this.configured )
        {
            throw new IllegalStateException( "Configuration is frozen" );
        }
        this.clazzName = className;
    }

    /**
     * Set-properties are keyed by property name, so adding a second one with the same name
     * replaces the first.
     */
    protected HashMap setproperties = new HashMap( );

    public SetPropertyConfig findSetPropertyConfig( String name )
    {
        return (SetPropertyConfig) setproperties.get( name );

    }

    public SetPropertyConfig[] findSetPropertyConfigs( )
    {
        // The result follows HashMap iteration order, not the order the set-properties were added
        // or read from the file.
        SetPropertyConfig[] results = new SetPropertyConfig[setproperties
                .size( )];
        return (SetPropertyConfig[]) setproperties.values( ).toArray( results );

    }

    public void removeSetPropertyConfig( SetPropertyConfig setproperty )
    {
        if ( this.configured )
        {
            throw new IllegalStateException( "Configuration is frozen" );
        }
        // Removal goes by property name, so whichever entry is stored under that name is removed,
        // even if it is a different object.
        setproperties.remove( setproperty.getProperty( ) );

    }

    /**
     * Add a new set-property as a shortcut to its associated bean properties.
     * @param setproperty SetPropertyConfig to be added
     */
    public void addSetPropertyConfig( SetPropertyConfig setproperty )
    {

        // Set the parent of the set-property to the
        // current object
        setproperty.setParent( this );

        // Make sure the configuration is not frozen
        if ( this.configured )
        {
            // setParent has already run at this point, so a rejected set-property still names this
            // action as its parent.
            throw new IllegalStateException( "Configuration is frozen" );
        }

        // Add the new set-property to this configuration,
        // using its property name as the lookup key
        this.setproperties.put( setproperty.getProperty( ), setproperty );
    }

    public String getId( )
    {
        return id;
    }

    public String toString( )
    {
        // The package-name prefix is prepended to the Struts description of this action.
        return new StringBuffer( "com.cross.brivavik.struts.config." ).append( super
                .toString( ) ).toString( );
    }

    public void addExceptionConfig( ExceptionConfig exception )
    {
        // Set the parent of the exception to the
        // current object
        exception.setParent( this );
        super.addExceptionConfig( exception );
    }

    /**
     *
     * @param forward
     */
    public void addForwardConfig( ForwardConfig forward )
    {
        // Set the parent of the forward to the
        // current object
        forward.setParent( this );
        super.addForwardConfig( forward );
    }


    // --------------------------------------------------------- Public Methods

    /**
     * Creates a JDOM "action" element for this configuration.
     */
    public Element toElement( int version )
    {
        Element element = new Element( "action" );
        updateElement( version, element );
        // Ordering runs last so that it sees every attribute and child element written by
        // updateElement.
        ApplicationConfig.order( element );
        return element;
    }

    /**
     * Writes the attributes and child elements of this configuration
     * into the given element.
     */
    public void updateElement( int version, Element element )
    {
        ApplicationConfig.updateAttribute( element, "attribute", this
                .getAttribute( ), defaultConfig.getAttribute( ) );
        ApplicationConfig.updateAttribute( element, "className", this
                .getClassName( ), defaultConfig.getAttribute( ) );
        ApplicationConfig.updateAttribute( element, "forward", this
                .getForward( ), defaultConfig.getForward( ) );
        ApplicationConfig.updateAttribute( element, "include", this
                .getInclude( ), defaultConfig.getInclude( ) );
        ApplicationConfig.updateAttribute( element, "input", this.getInput( ),
                defaultConfig.getInput( ) );
        ApplicationConfig.updateAttribute( element, "name", this.getName( ),
                defaultConfig.getName( ) );
        ApplicationConfig.updateAttribute( element, "parameter", this
                .getParameter( ), defaultConfig.getParameter( ) );
        // Unlike the other attributes, path is passed without a default value to compare against.
        ApplicationConfig.updateAttribute( element, "path", this.getPath( ) );
        ApplicationConfig.updateAttribute( element, "prefix",
                this.getPrefix( ), defaultConfig.getPrefix( ) );

        ApplicationConfig.updateAttribute( element, "scope", this.getScope( ),
                defaultConfig.getScope( ) );

        // Roles are only written at version 1.
        if ( version == 1 )
            ApplicationConfig.updateAttribute( element, "roles", this
                    .getRoles( ), defaultConfig.getRoles( ) );

        ApplicationConfig.updateAttribute( element, "suffix", this.getSuffix( ),
                defaultConfig.getSuffix( ) );
        ApplicationConfig.updateAttribute( element, "type", this.getType( ),
                defaultConfig.getType( ) );
        ApplicationConfig.updateAttribute( element, "unknown", this
                .getUnknown( ), defaultConfig.getUnknown( ) );
        ApplicationConfig.updateAttribute( element, "validate", this
                .getValidate( ), defaultConfig.getValidate( ) );

        // Action Level Config elements
        ApplicationConfig.update( version, element, findSetPropertyConfigs( ),
                null, "set-property" );

        // Exceptions and forwards are written only when version is above 0; set-properties are
        // written at every version.
        if ( version > 0 )
        {
            ApplicationConfig.update( version, element, findExceptionConfigs( ),
                    null, "exception" );
            ApplicationConfig.update( version, element, findForwardConfigs( ),
                    null, "forward" );
        }
    }

    public String getStrutsKeyDefaultValue( )
    {
        return defaultConfig.getStrutsKeyValue( );
    }

    public String getStrutsKeyValue( )
    {
        return getPath( );
    }

    public String getStrutsKeyName( )
    {
        return "path";
    }

    /**
     * The forward is expected to be renamed already while still stored under originalName. It is
     * re-keyed under its current name, and any other forward already under that name is replaced.
     * An unknown originalName ends in a NullPointerException.
     */
    public ForwardConfig changeForwardName( String originalName )
    {
        ForwardConfig forward = (ForwardConfig) forwards.get( originalName );
        forwards.remove( originalName );
        forwards.put( forward.getName( ), forward );
        return forward;
    }

    /**
     * Exceptions are keyed by type, not by name. An unknown originalName ends in a
     * NullPointerException, and an entry already stored under the new type is replaced.
     */
    public ExceptionConfig changeExceptionName( String originalName )
    {
        ExceptionConfig exception = (ExceptionConfig) exceptions
                .get( originalName );
        exceptions.remove( originalName );
        exceptions.put( exception.getType( ), exception );

        return exception;
    }

    public SetPropertyConfig changeSetProperyName( String originalName )
            throws ApplicationConfigException
    {
        SetPropertyConfig setproperty = (SetPropertyConfig) setproperties
                .get( originalName );

        // This throws when another entry is stored under the current property name; an unchanged
        // name finds this set-property itself.
        if ( this.findSetPropertyConfig( setproperty.getProperty( ) ) != null
                && this.findSetPropertyConfig( setproperty.getProperty( ) ) != setproperty )
            throw new ApplicationConfigException(
                    ApplicationConfigException.EXIST, setproperty );

        setproperties.remove( originalName );
        setproperties.put( setproperty.getProperty( ), setproperty );
        return setproperty;
    }

    public String getModulePrefix( )
    {
        return modulePrefix;
    }

    public void setModulePrefix( String modulePrefix )
    {
        // After any call to the setter, the prefix is "" rather than null; it stays null only if
        // the setter was never called.
        if ( modulePrefix == null )
        {
            modulePrefix = "";
        }
        this.modulePrefix = modulePrefix;
    }

    public void setPath( String path )
    {
        // origPath stays null until the first non-null path arrives.
        if ( origPath == null )
            this.origPath = path;
        super.setPath( path );
    }

    public String getSuperClass( )
    {
        return superClass;
    }

    public void setSuperClass( String superClass )
    {
        this.superClass = superClass;
    }

    public boolean hasSuperClass( )
    {
        return !Util.isNullOrEmpty( getSuperClass( ) );
    }

    public void removeForwardConfigs( )
    {
        this.forwards.clear( );
    }

    public void removeExceptionConfigs( )
    {
        this.exceptions.clear( );
    }

    public String getOrigPath( )
    {
        return origPath;
    }

    public boolean hasOrigPath( )
    {
        return !Util.isNullOrEmpty( getOrigPath( ) );
    }
}
