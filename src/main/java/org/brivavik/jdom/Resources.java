package org.brivavik.jdom;

/**
 * This class just contains DTDs for struts and web
 */
public class Resources {
    
    /**
     * Absolute classpath paths of the bundled DTDs, each listed twice in a row. The resolvers load
     * the same files by bare name, relative to this package.
     */
    public static final String[] DTDS = {
    		   "/org/brivavik/jdom/struts-config_1_0.dtd", //$NON-NLS-1$
    	   "/org/brivavik/jdom/struts-config_1_0.dtd", //$NON-NLS-1$
    	   "/org/brivavik/jdom/struts-config_1_1.dtd", //$NON-NLS-1$
    	   "/org/brivavik/jdom/struts-config_1_1.dtd", //$NON-NLS-1$
    	   "/org/brivavik/jdom/struts-config_1_2.dtd", //$NON-NLS-1$
     	   "/org/brivavik/jdom/struts-config_1_2.dtd", //$NON-NLS-1$
    	   "/org/brivavik/jdom/web-app_2_2.dtd", //$NON-NLS-1$
    	   "/org/brivavik/jdom/web-app_2_2.dtd", //$NON-NLS-1$
    	   "/org/brivavik/jdom/web-app_2_3.dtd", //$NON-NLS-1$
    	   "/org/brivavik/jdom/web-app_2_3.dtd", //$NON-NLS-1$
    	   "/org/brivavik/jdom/tiles-config_1_1.dtd", //$NON-NLS-1$
    	   "/org/brivavik/jdom/tiles-config_1_1.dtd", //$NON-NLS-1$
       };

    /**
     * DTD ref for struts-config, web.xml and tiles. The first column is the public ID, the second column is the DTD system URL and the third column is string ID of version.
     */
    public static final String[][] DTD_IDS = 
    	{
    		{"-//Apache Software Foundation//DTD Struts Configuration 1.0//EN", "http://jakarta.apache.org/struts/dtds/struts-config_1_0.dtd", "1.0"},  //$NON-NLS-1$//$NON-NLS-2$
    		{"-//Apache Software Foundation//DTD Struts Configuration 1.1//EN", "http://jakarta.apache.org/struts/dtds/struts-config_1_1.dtd", "1.1"},  //$NON-NLS-1$//$NON-NLS-2$
    		{"-//Apache Software Foundation//DTD Struts Configuration 1.2//EN", "http://struts.apache.org/dtds/struts-config_1_2.dtd", "1.2"},  //$NON-NLS-1$//$NON-NLS-2$
    		{"-//Sun Microsystems, Inc.//DTD Web Application 2.2//EN", "http://java.sun.com/j2ee/dtds/web-app_2_2.dtd", "2.2"},  //$NON-NLS-1$//$NON-NLS-2$
    		{"-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN", "http://java.sun.com/dtd/web-app_2_3.dtd", "2.3"},  //$NON-NLS-1$//$NON-NLS-2$
    		{"-//Apache Software Foundation//DTD Tiles Configuration 1.1//EN", "http://jakarta.apache.org/struts/dtds/tiles-config_1_1.dtd", "1.1"},  //$NON-NLS-1$//$NON-NLS-2$
    	};   
}
