package org.brivavik.struts.config;

import com.privavik.struts.brivavik.core.Messages;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.text.MessageFormat;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;
import org.apache.commons.logging.Log;
import org.brivavik.BrivaVik;
import org.brivavik.jdom.JDomStruts;
import org.jdom.Document;

/**
 * BrivaVik ConfigLoader and RuleSet factory classes
 *
 */
public class BrivaVikConfigLoader {

    /**
     * Most recently created Digester instance
     */
    private static Digester configDigester = null;
    /**
     * The set of public identifiers, and corresponding resource names, for
     * the versions of the configuration file DTDs that we know about.  There
     * <strong>MUST</strong> be an even number of Strings in this list!
     */
    private static String registrations[] = {
    "-//Apache Software Foundation//DTD Struts Configuration 1.0//EN",
    "/org/brivavik/jdom/struts-config_1_0.dtd",
    "-//Apache Software Foundation//DTD Struts Configuration 1.1//EN",
    "/org/brivavik/jdom/struts-config_1_1.dtd",
    "-//Apache Software Foundation//DTD Struts Configuration 1.2//EN",
    "/org/brivavik/jdom/struts-config_1_2.dtd",
    "-//Sun Microsystems, Inc.//DTD Web Application 2.2//EN",
    "/org/brivavik/jdom/web-app_2_2.dtd",
    "-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN",
    "/org/brivavik/jdom/web-app_2_3.dtd",
    "-//Apache Software Foundation//DTD Tiles Configuration 1.1//EN",
    "/org/brivavik/jdom/tiles-config_1_1.dtd"};

   /**
    * Loads the Struts-Config.xml using JDom-Struts and returns
    * the ApplicationConfig object
    * 
    * @param type
    * @param contents
    * @param location
    * @param stream
    * @return ApplicationConfig
    * @throws Exception
    */
    public static ApplicationConfig retriveApplicationConfig(
                                                    int type, 
                                                    String contents, 
                                                    String location,
                                                    InputStream stream)
        throws Exception {
        InputStream input = null;
        ApplicationConfig config = null;
        try {
            
            // Create and execute our Digester
            config = new ApplicationConfig(type,contents, location);
            // A fresh Digester with ConfigRuleSet. The config pushed below becomes the root object
            // the rules fill.
            Digester digester = getDigesterInstance(new ConfigRuleSet());
            // This class's loader is this bundle's, which Digester then uses to load classes.
    		digester.setClassLoader(BrivaVikConfigLoader.class.getClassLoader());
            digester.push(config);
            // The stream is first read into a JDOM document, which is kept on the config. That
            // document is printed back out and parsed again, so the Digester sees the JDomStruts
            // rendering of the file, not the raw stream.
            Document struts = JDomStruts.loadStrutsDocument(stream,true,config.getVersion(),false);
            stream.close();
            config.setStrutsconfigDocument(struts);
            String strutsString = JDomStruts.printDocument(struts,config.getVersion(),false);
            // Encoded as UTF-8 so the printed text can be fed to the Digester as a byte stream.
            byte[] strutsBytes = strutsString.getBytes("UTF-8");
            input = new ByteArrayInputStream(strutsBytes);
            // Validating parse; the DTDs registered in getDigesterInstance come from local
            // resources.
            digester.setValidating(true);
            digester.parse(input);
            input.close();
            
            
        } catch (Exception e) {
            // Exceptions propagate unchanged. Only non-Exception throwables are logged, then
            // wrapped into an Exception with a formatted message.
            throw e;
        } catch (Throwable t){
            BrivaVik.log(t);
            throw new Exception(MessageFormat.format(Messages.BrivaVikConfigLoader_error_cause, t, t.getMessage()));
        } finally{
            // Closes the caller's stream even when loading fails; an IOException on close is
            // ignored.
            if(stream != null){
                try{
                    stream.close();
                }catch(IOException e){}
            }
            
        }
        
        return config;
    }
    
    /**
     * Parses the given configuration contents with a simple rule set and
     * returns the resulting ConfigHolder object.
     * 
     * @param type
     * @param contents
     * @return ConfigHolder
     * @throws Exception
     */
     public static ConfigHolder retriveBasicConfig(
                                                     int type, 
                                                     String contents)
         throws Exception {
         
         
         // Create and execute our Digester
         ConfigHolder holder = new ConfigHolder();
         try{
         Digester digester = getDigesterInstance(new SimpleConfigRuleSet());
       	digester.setClassLoader(BrivaVikConfigLoader.class.getClassLoader());
        // This lighter SimpleConfigRuleSet pass runs without DTD validation.
        digester.setValidating(false);
         digester.push(holder);
         
         // contents is parsed as the XML text itself, not opened as a file.
         digester.parse(new StringReader(contents));
         
         } catch (Exception e) {
             throw e;
         } catch (Throwable t){
             BrivaVik.log(t);
             throw new Exception(MessageFormat.format(Messages.BrivaVikConfigLoader_error_cause, t, t.getMessage()));
         } 
         
         return holder;
     }

    protected static Digester getDigesterInstance(RuleSetBase ruleset) {
    	// Each call replaces configDigester with a new instance, so the static field only holds
    	// the latest one.
    	configDigester= new Digester();
		configDigester.setClassLoader(BrivaVikConfigLoader.class.getClassLoader());
    	configDigester.setLogger(new Log(){
    		// Fixed switches: debug is false, so trace, debug, info and warn output is dropped.
    		// Only error and fatal reach BrivaVik.log.
    		private boolean debug=false;
    		private boolean error=true;

			/* (non-Javadoc)
			 * @see org.apache.commons.logging.Log#isDebugEnabled()
			 */
			public boolean isDebugEnabled() {				
				return debug;
			}

			/* (non-Javadoc)
			 * @see org.apache.commons.logging.Log#isErrorEnabled()
			 */
			public boolean isErrorEnabled() {
				return error;
			}

			/* (non-Javadoc)
			 * @see org.apache.commons.logging.Log#isFatalEnabled()
			 */
			public boolean isFatalEnabled() {
				return error;
			}

			/* (non-Javadoc)
			 * @see org.apache.commons.logging.Log#isInfoEnabled()
			 */
			public boolean isInfoEnabled() {
				return debug;
			}

			/* (non-Javadoc)
			 * @see org.apache.commons.logging.Log#isTraceEnabled()
			 */
			public boolean isTraceEnabled() {
				return debug;
			}

			/* (non-Javadoc)
			 * @see org.apache.commons.logging.Log#isWarnEnabled()
			 */
			public boolean isWarnEnabled() {
				// Warnings follow the debug switch, not the error switch, so they are off.
				return debug;
			}

			/* (non-Javadoc)
			 * @see org.apache.commons.logging.Log#trace(java.lang.Object)
			 */
			public void trace(Object message) {
				if(debug)
					BrivaVik.log("trace: " + message); //$NON-NLS-1$
			}

			/* (non-Javadoc)
			 * @see org.apache.commons.logging.Log#trace(java.lang.Object, java.lang.Throwable)
			 */
			public void trace(Object message, Throwable t) {
				if(debug) {
					BrivaVik.log("trace: " + message); //$NON-NLS-1$
					BrivaVik.log(t);
				}
			}

			/* (non-Javadoc)
			 * @see org.apache.commons.logging.Log#debug(java.lang.Object)
			 */
			public void debug(Object message) {
				if(debug)
					BrivaVik.log("debug: " + message); //$NON-NLS-1$
			}

			/* (non-Javadoc)
			 * @see org.apache.commons.logging.Log#debug(java.lang.Object, java.lang.Throwable)
			 */
			public void debug(Object message, Throwable t) {
				if(debug) {
					BrivaVik.log("debug: " + message); //$NON-NLS-1$
					BrivaVik.log(t);
				}
			}

			/* (non-Javadoc)
			 * @see org.apache.commons.logging.Log#info(java.lang.Object)
			 */
			public void info(Object message) {
				if(debug)
					BrivaVik.log("info: " + message); //$NON-NLS-1$
			}

			/* (non-Javadoc)
			 * @see org.apache.commons.logging.Log#info(java.lang.Object, java.lang.Throwable)
			 */
			public void info(Object message, Throwable t) {
				if(debug) {
					BrivaVik.log("info: " + message); //$NON-NLS-1$
					BrivaVik.log(t);
				}
			}

			/* (non-Javadoc)
			 * @see org.apache.commons.logging.Log#warn(java.lang.Object)
			 */
			public void warn(Object message) {
				if(debug)
					BrivaVik.log("warn: " + message); //$NON-NLS-1$
			}

			/* (non-Javadoc)
			 * @see org.apache.commons.logging.Log#warn(java.lang.Object, java.lang.Throwable)
			 */
			public void warn(Object message, Throwable t) {
				if(debug) {
					BrivaVik.log("warn: " + message); //$NON-NLS-1$
					BrivaVik.log(t);
				}
			}

			/* (non-Javadoc)
			 * @see org.apache.commons.logging.Log#error(java.lang.Object)
			 */
			public void error(Object message) {
				if(error)
					BrivaVik.log("error: " + message); //$NON-NLS-1$
			}

			/* (non-Javadoc)
			 * @see org.apache.commons.logging.Log#error(java.lang.Object, java.lang.Throwable)
			 */
			public void error(Object message, Throwable t) {
				if(error) {
					BrivaVik.log("error: " + message); //$NON-NLS-1$
					BrivaVik.log(t);
				}
			}

			/* (non-Javadoc)
			 * @see org.apache.commons.logging.Log#fatal(java.lang.Object)
			 */
			public void fatal(Object message) {
				if(error)
					BrivaVik.log("fatal: " + message); //$NON-NLS-1$
			}

			/* (non-Javadoc)
			 * @see org.apache.commons.logging.Log#fatal(java.lang.Object, java.lang.Throwable)
			 */
			public void fatal(Object message, Throwable t) {
				if(error) {
					BrivaVik.log("fatal: " + message); //$NON-NLS-1$
					BrivaVik.log(t);
				}
			}   		
    	});
    	// The rules and the DTD registrations must both be in place before parse is called.
    	configDigester.addRuleSet(ruleset);
    		// Register the local copies of the known DTDs
    		for (int i = 0; i < registrations.length; i += 2) {
                    // registrations holds public ID / resource path pairs. The loop steps by two
                    // and needs an even length.
    			// The leading slash makes the path absolute on the JDomStruts classpath. A pair
    			// whose resource is not found is skipped, not registered.
    			URL url = JDomStruts.class.getResource(registrations[i + 1]);
    			if (url != null)
    				configDigester.register(registrations[i], url.toString());
    		}
    		return configDigester;
        }
    	

}
