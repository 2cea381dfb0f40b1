package org.brivavik.struts.config;

/**
 * A forward configuration built from a path and a redirect flag.
 */
public class ActionForward
        extends ForwardConfig
{

    /**
     * Digester object-create rules instantiate this class by name through the no-argument
     * constructor.
     */
    public ActionForward( ) {
        this( null, false );
    }

    /**
     * Constructs an ActionForward with the given path.
     * 
     * <p>
     * Sets redirect to false.
     * </p>
     * 
     * @param path
     *            The path for the new forward.
     */
    public ActionForward( String path ) {
        this( path, false );
    }

    /**
     * Constructs an ActionForward with the given path and redirect.
     * 
     * @param path
     *            The path for the new forward.
     * @param redirect
     *            True if the forward should occur as an HTTP redirect.
     */
    public ActionForward( String path, boolean redirect ) {
        // The name starts out null; digester sets it afterwards from the element's name attribute.
        setName( null );
        setPath( path );
        setRedirect( redirect );
    }
}
