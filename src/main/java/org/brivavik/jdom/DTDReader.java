package org.brivavik.jdom;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.StringTokenizer;

import org.brivavik.eclipse.BrivaVikPlugin;
import org.eclipse.wst.common.uriresolver.internal.provisional.URIResolver;
import org.eclipse.wst.common.uriresolver.internal.provisional.URIResolverPlugin;

/**
 * Extracts comments from the DTDs and turns them into string.
 * 
 */
public class DTDReader
{
	/**
	 * The cached dtd.
	 */
	private static String dtd = null;

	/**
	 * The public id of the cached dtd.
	 */
	private static String dtdId = null;


    /**
     * Gets the StrutsConfig comment for the specified element.
     *
     * @param elementName The name of the element that the comment is for.
     * @return The StrutsConfig comment, or the exception returned by the attempt to extract the comment.
     */
    public static String getStrutsConfigComment(final String elementName)
	{
        return getElementComment(elementName, "-//Apache Software Foundation//DTD Struts Configuration 1.1//EN"); //$NON-NLS-1$
	}


    /**
     * Gets the TilesConfig comment for the specified element.
     *
     * @param elementName The name of the element that the comment is for.
     * @return The TilesConfig comment, or the exception returned by the attempt to extract the comment.
     */
    public static String getTilesConfigComment(final String elementName)
	{
        return getElementComment(elementName, "-//Apache Software Foundation//DTD Tiles Configuration 1.1//EN"); //$NON-NLS-1$
	}


    /**
     * Returns the element's comment up to its attribute list, joined into one line; any failure
     * logs and returns the exception text instead.
     */
    private static String getElementComment(final String elementName, final String dtdName)
    {
        try
        {
        	// read and cache the dtd
        	if (dtd == null || !dtdName.equals(dtdId))
        	{
                // Only one DTD is cached, so alternating Struts and Tiles lookups reread it each
                // time; dtdId changes only after a read succeeds.
                dtd = readDTDFromCatalog(dtdName);
                dtdId = dtdName;
        	}

        	// separate the comment part from the dtd
        	String dtdText = dtd.substring(0, dtd.indexOf("<!ELEMENT " + elementName + " ") - 5); //$NON-NLS-1$ //$NON-NLS-2$
        	// dtdText ends 5 chars before the element's declaration; an undeclared element makes
        	// that end negative and throws. With no "<!--" in dtdText, the start falls back to -1
        	// + 4 = 3.
        	String comment = dtdText.substring(dtdText.lastIndexOf("<!--") + 4); //$NON-NLS-1$

        	// lose all extra junk at end
        	try
        	{
        		// Without the marker lastIndexOf gives -1 and substring throws; the catch then
        		// keeps the whole comment, trimmed.
        		comment = comment.substring(0, comment.lastIndexOf("The following attributes are defined:")); //$NON-NLS-1$
        	}
        	catch (StringIndexOutOfBoundsException e)
        	{
        		comment = comment.trim();
        	}

            StringBuffer sb = new StringBuffer();
            boolean blankLinePrinted = false;
            // Newlines come back as tokens and no token is ever empty, so blankLinePrinted is true
            // for every line after the first. The loop ends at the first later line of only spaces
            // or tabs, or at an empty line, which shows as two newlines in a row.
            StringTokenizer st = new StringTokenizer(comment, "\n", true); //$NON-NLS-1$
            while (st.hasMoreElements())
            {
            	String line = st.nextToken();

                if ("\n".equals(line)) //$NON-NLS-1$
                {
                    if (blankLinePrinted)
                        break;
                	blankLinePrinted = true;
                    continue;
                }

                sb.append(line.trim() + "\n"); //$NON-NLS-1$

                if (("".equals(line.trim())) && (blankLinePrinted)) //$NON-NLS-1$
                {
                    break;
                }

                blankLinePrinted = false;
            }

            // Joins the kept lines with spaces into one line, e.g. "a\nb\n" becomes "a b ".
            return trimNewLines(sb.toString());
        }
        catch (Exception e)
        {
        	BrivaVikPlugin.getDefault().log(e);
            return e.toString();
        }
    }


    /**
     * Gets the StrutsConfig comment for the specified element / attribute from the specified dtd.
     *
     * @param elementName The name of the element that the comment is for.
     * @param attributeName The name of the attribute that the comment is for.
     * @return The StrutsConfig comment, or the exception returned by the attempt to extract the comment.
     */
    public static String getStrutsConfigComment(final String elementName, final String attributeName)
	{
        return getAttributeComment(elementName, attributeName, "-//Apache Software Foundation//DTD Struts Configuration 1.1//EN"); //$NON-NLS-1$
	}


    /**
     * Gets the TilesConfig comment for the specified element / attribute from the specified dtd.
     *
     * @param elementName The name of the element that the comment is for.
     * @param attributeName The name of the attribute that the comment is for.
     * @return The TilesConfig comment, or the exception returned by the attempt to extract the comment.
     */
    public static String getTilesConfigComment(final String elementName, final String attributeName)
	{
        return getAttributeComment(elementName, attributeName, "-//Apache Software Foundation//DTD Tiles Configuration 1.1//EN"); //$NON-NLS-1$
	}


    private static String getAttributeComment(final String elementName, final String attributeName, final String dtdName)
    {
        try
        {
        	// read and cache the dtd
        	if (dtd == null || !dtdName.equals(dtdId))
        	{
                dtd = readDTDFromCatalog(dtdName);
                dtdId = dtdName;
        	}

        	// separate the comment part from the dtd
        	String dtdText = dtd.substring(0, dtd.indexOf("<!ELEMENT " + elementName + " ") - 5); //$NON-NLS-1$ //$NON-NLS-2$
        	String comment = dtdText.substring(dtdText.lastIndexOf("<!--") + 4); //$NON-NLS-1$
        	// The attribute is found by four spaces, its name and two spaces; an attribute that the
        	// comment does not describe has no text.
        	if (comment.indexOf("    " + attributeName + "  ") < 0) //$NON-NLS-1$ //$NON-NLS-2$
        		return ""; //$NON-NLS-1$
        	comment = comment.substring(comment.indexOf("    " + attributeName + "  ") + ("    " + attributeName + "  ").length()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

            StringBuffer sb = new StringBuffer();
            boolean blankLinePrinted = false;
            StringTokenizer st = new StringTokenizer(comment, "\n", true); //$NON-NLS-1$
            while (st.hasMoreElements())
            {
            	String line = st.nextToken();

                if ("\n".equals(line)) //$NON-NLS-1$
                {
                    if (blankLinePrinted)
                        break;
                    blankLinePrinted = true;
                    continue;
                }

                sb.append(line.trim() + "\n"); //$NON-NLS-1$

                if (("".equals(line.trim())) && (blankLinePrinted)) //$NON-NLS-1$
                {
                    break;
                }

                blankLinePrinted = false;
            }

            // Lines keep "\n" between them and wrap splits only on spaces, so those line breaks
            // survive inside tokens.
            return wrap(trimNewLines(sb.toString(), "\n"), 60); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            // Unlike getElementComment, the exception is not logged here.
            return e.toString();
        }
    }


    /**
     * Reads the specified dtd from the catalog.
     *
     * @param dtdName The name of the dtd to read.
     * @return The dtd file, or an empty string if it could not be resolved.
     * @throws IOException
     */
    private static String readDTDFromCatalog(final String dtdName)
        throws IOException
    {
        final URIResolver uriResolver = URIResolverPlugin.createResolver();
        final String dtdUrlStr =
            uriResolver.resolve("", dtdName, null); //$NON-NLS-1$
        // An unresolved DTD yields "", which is cached like a real one; the caller's indexOf then
        // fails and the exception text is returned.
        if (dtdUrlStr != null)
        {
            final URL dtdUrl = new URL(dtdUrlStr);
            final InputStream is = dtdUrl.openStream();

            StringBuffer sb = new StringBuffer();
            final byte[] buffer = new byte[1];
            try
            {
                while (is.read(buffer) != -1)
                {
                	// Each byte becomes the char of the same value, 0 to 255.
                	sb.append((char)(buffer[0] & 0xff));
                }
            }
            finally
            {
                is.close();
            }

            return sb.toString();
        }
        else
        {
        	return ""; //$NON-NLS-1$
        }
   }


    /**
     * Joins the words of the input with spaces, ending a line after a word
     * once the current line has grown beyond <code>max</code> characters.
     */
    private static String wrap(final String input, final int max)
    {
        StringBuffer sb = new StringBuffer();
        int pos = 0;

        StringTokenizer st = new StringTokenizer(input, " "); //$NON-NLS-1$
        while (st.hasMoreElements())
        {
            // pos is the buffer length before the word that ended the previous line, so that word
            // and its newline count toward the next line. Once more than max chars lie past pos
            // (61 for 60), the next word gets "\n" instead of " ".
            if (sb.length() - pos > max)
            {
            	pos = sb.length();
                sb.append(st.nextToken().trim() + "\n"); //$NON-NLS-1$
            }
            else
            {
                sb.append(st.nextToken().trim() + " "); //$NON-NLS-1$
            }
        }

        return sb.toString();
    }



    /**
     * Trims each non-empty line of the input and appends a space after it.
     *
     * @param input the input to modify.
     * @return the trimmed lines, each followed by a space.
     */
    private static String trimNewLines(final String input)
    {
        return trimNewLines(input, " "); //$NON-NLS-1$
    }

    /**
     * Trims each non-empty line of the input and appends the specified
     * String after it.
     *
     * @param input the input to modify.
     * @param replacement the String appended after each line.
     * @return the trimmed lines, each followed by <code>replacement</code>.
     */
    private static String trimNewLines(final String input, final String replacement)
    {
        StringBuffer sb = new StringBuffer();
        final StringTokenizer st = new StringTokenizer(input, "\n"); //$NON-NLS-1$
        while (st.hasMoreElements())
        {
        	// Empty lines yield no token and vanish, and each kept line, including the last, is
        	// followed by replacement.
        	sb.append(st.nextToken().trim() + replacement);
        }
        return sb.toString();
    }
}
