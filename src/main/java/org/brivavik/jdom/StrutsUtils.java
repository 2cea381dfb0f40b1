package org.brivavik.jdom;

import com.privavik.eclipse.core.util.Util;

public class StrutsUtils {

    /**
     * This static method validates a path string which will be used in the struts-config. At this time there is no rule to validate the
     * path except for any null object or empty string. This method can be enhanced to allow for more constraints for validation.
     * 
     * @param path the path string to validate
     * @return whether the string is a valid path string
     */
    public static boolean validatePath(String path) {

        // Null and empty fail, and nothing else about the path is checked.
        return !Util.isNullOrEmpty(path);
    }

    /**
     * This static method validates a string being a <code>.jsp</code> path in the framework
     * Rules: - should not be null - length >=5 - start with a <code>/</code> - end with <code>.jsp</code> - no space in between
     * 
     * @param path the path string to validate
     * @return whether the string is a valid path string
     */

    public static boolean validateInputJspExt(String path) {
        if (path == null)
            return false;

        int len = path.length();

        // The shortest accepted value is "/.jsp", whose length is 5.
        if (len < 5)
            return false;

        if (!path.startsWith("/"))//$NON-NLS-1$
            return false;

        if (!path.endsWith(".jsp"))//$NON-NLS-1$
            return false;

        // Only the space character is rejected; tabs and other whitespace pass.
        if (path.indexOf(' ') != -1)//$NON-NLS-1$
            return false;

        return true;
    }

    /**
     * This static method generates a message tag with the key as provided
     * 
     * @param key the key of the message value for the message tag.
     * @return the string of a message tag including the key
     */
    public static String getMessageTag(String key) {
        // For example, key "app.title" gives <bean:message key="app.title"/>.
        return new StringBuffer("<bean:message key=\"").append( //$NON-NLS-1$
                key).append("\"/>").toString(); //$NON-NLS-1$
    }

    /**
     * This static method adds a new-line into a string buffer. This is only a util method with no any actual meaning.
     * 
     * @param sb the string buffer which the new-line will be added to.
     * @param s useless placeholder
     */
    public static void addNewLine(StringBuffer sb, String s) {
        if (sb == null)
            sb = new StringBuffer();
        // s is not read.
        sb.append("\n");//$NON-NLS-1$
    }

    /**
     * This method adds a comment to a string buffer to generate the properties. This method adds a new line in the string buffer. The
     * new line is: # - space - text
     * 
     * @param sb the string buffer which the new line will be added to.
     * @param text of the comment.
     */
    public static void addComment(StringBuffer sb, String text) {
        if (sb == null)
            sb = new StringBuffer();
        // For example, text "Errors" appends "\n# Errors\n", which starts the comment on a new
        // line.
        sb.append("\n# " + text + "\n");//$NON-NLS-1$
    }

    /**
     * This method adds a key = message value pair to a string buffer for a properties message file. This method adds a new line in the
     * string buffer. The new line is: key=key. Calling this method is equivalent to calling
     * addMessage(sb,key,key).
     * 
     * @param sb the string buffer which the new line will be added to.
     * @param key the key of the message pair
     */
    public static void addMessage(StringBuffer sb, String key) {
        addMessage(sb, key, key);
    }

    /**
     * This method adds a key = message value pair to a string buffer for a properties message file. This method adds a new line in the
     * string buffer. The new line is: key=message
     * 
     * @param sb the string buffer which the new line will be added to.
     * @param key the key of the message pair
     * @param message The message text of the key pair
     */
    public static void addMessage(StringBuffer sb, String key, String message) {
        if (sb == null)
            sb = new StringBuffer();
        // For example, key "a.b" and message "Hi" append "a.b=Hi\n".
        sb.append(key + "=" + message + "\n");//$NON-NLS-1$
    }

    public static boolean validateConfigPath(String s) {
        return validatePath(s);
    }

    public static boolean validateName(String s) {
        // A null s throws NullPointerException, unlike validatePath, which returns false.
        return (s.indexOf(" ") == -1) ? true : false; //$NON-NLS-1$
    }

}
