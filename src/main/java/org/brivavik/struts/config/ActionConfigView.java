package org.brivavik.struts.config;

/**
 * Represents the association between a request URI and an action class.
 */
public class ActionConfigView
        extends org.apache.struts.config.ActionConfig
{

    // --------------------------------------------------------- Instance Variables

    // Source ActionConfig associated with View
    protected ActionConfig source = new ActionConfig( );

    /**
     * Builds the request path of the source action from the extension
     * mapping and the module prefix.
     */
    public ActionConfigView( String extensionMapping, String modulePrefix,
            ActionConfig source )
    {
        super( );

        this.source = source;
        String configPath = source.getPath( );
        // A null path throws NullPointerException and an empty path throws
        // StringIndexOutOfBoundsException; "/login" becomes "login".
        if ( configPath.charAt( 0 ) == '/' )
        {
            configPath = configPath.substring( 1 );
        }

        String trimmedExtPath;
        // "*.do" turns "login" into "login.do"; any other mapping turns it into "do/login".
        if ( extensionMapping.equals( "*.do" ) )
        {
            trimmedExtPath = configPath + ".do";
        }
        else
        {
            trimmedExtPath = "do/" + configPath;
        }
        try
        {
            // "/admin" becomes "admin". A null prefix throws here, stays null, and is skipped by
            // the check below.
            modulePrefix = modulePrefix.substring( 1 );
        }
        catch ( Exception e )
        {
            // Ignore exception ...this substring function is not safe.
        }

        if ( modulePrefix != null && !"".equals( modulePrefix ) )
        {
            // With prefix "admin", "login.do" becomes "admin/login.do".
            trimmedExtPath = modulePrefix + "/" + trimmedExtPath;
        }

        this.setPath( trimmedExtPath );
    }

    // --------------------------------------------------------- Public Methods
    public ActionConfig getSource( )
    {
        return source;
    }

}
