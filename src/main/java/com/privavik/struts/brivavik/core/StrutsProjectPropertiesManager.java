package com.privavik.struts.brivavik.core;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.brivavik.BrivaVik;
import org.brivavik.eclipse.utils.ProjectEclipseUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;

/**
 * Loads and saves BrivaVikProperties used by StrutsProject
 */
public class StrutsProjectPropertiesManager extends BrivaVik{
    
    /* BrivaVik tag names. BRIVAVIK_NAME - top level name for the project data */

	public static String BRIVAVIK_NAME = "MyEclipseStrutsProperties";
	/**
	 * These constants are the XML tag names in .mystrutsdata. BRIVAVIK_NAME, above, is also the
	 * qualifier under which readBrivaVikProperty caches values.
	 */
	public static String BRIVAVIK_NAME_RC1 = "brivaVikProperties";
    public static String BRIVAVIK_STRUTSCONFIG_NAME = "strutsConfig";
    public static String BRIVAVIK_STRUTSVERSION_NAME = "strutsVersion";
    public static String BRIVAVIK_BASEPACKAGE_NAME = "basePackage";
	public static String BRIVAVIK_APPLICATIONRESOURCES_NAME = "strutsApplicationResources";
	public static String BRIVAVIK_STRUTSROOTDIR_NAME = "strutsRootDir";
	public static String BRIVAVIK_STRUTSPATTERN_ID = "strutsPattern";
	public static String BRIVAVIK_STRUTSPATTERN_TEXT = "strutsPatternText";
	public static String BRIVAVIK_WEBROOT_TAG = "webRootTag";
	public static String BRIVAVIK_STRUTS_WEBVERSION_NAME = "webVersion";
	public static String BRIVAVIK_STRUTS_SERVLETNAME_NAME = "servletName";
	public static String BRIVAVIK_DISABLEDESIGNER = "disableDesigner";
	public static String BRIVAVIK_USEWORKSPACESETTINGS = "useWorkspaceSettings";
    
    /**
     * Reads a single Eclipse project-specific BrivaVik property, caches it in resource's
     *    persistent properties, then returns it
     */
	public static String readBrivaVikProperty(IProject project, String propertyName)
		throws IOException, CoreException
		
	{
		File propertyFile = getBrivaVikPropertiesFile(project);
		String result = readPropertyInXMLFile(propertyFile, propertyName);
		// Caches the value, even "", as a persistent property of the project.
		project.setPersistentProperty(new QualifiedName(BRIVAVIK_NAME, propertyName), result);
		return result;
	}

	public static void loadProperties(StrutsProject project)
		throws IOException, CoreException
	{
		// makes sure that the properties are up to date
		ProjectEclipseUtils.upgradePropertiesIfNeeded(project);
			
		String propertiesFileContent = readTextFile(project.getStrutsMetaDataPath().toFile());
		
		// A missing tag yields "", and parseInt then throws NumberFormatException. That exception
		// leaves the later fields unset.
		int strutsVersion = Integer.parseInt(readPropertyInXMLContent(propertiesFileContent, BRIVAVIK_STRUTSVERSION_NAME));
		project.setStrutsVersion(strutsVersion);
		
		int actionPattern = Integer.parseInt(readPropertyInXMLContent(propertiesFileContent, BRIVAVIK_STRUTSPATTERN_ID));
		project.setActionPattern(actionPattern);
		
		String strutsServletName = readPropertyInXMLContent(propertiesFileContent, BRIVAVIK_STRUTS_SERVLETNAME_NAME);
		project.setServletName(strutsServletName);
		
		String baseJavaPackage = readPropertyInXMLContent(propertiesFileContent, BRIVAVIK_BASEPACKAGE_NAME);
		project.setBaseJavaPackage(baseJavaPackage);
	
		// The setters above mark the project dirty. Clearing the flag keeps freshly loaded values
		// from being written back on commit.
		project.markClean();
	}

	public static void saveProperties(StrutsProject project) 
		throws IOException, CoreException
	{
		try
		{
			StringBuffer buffer = new StringBuffer();
			// Values are written unescaped, one element per line. readPropertyInXMLContent depends
			// on this exact tag form.
			buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			buffer.append("<" + BRIVAVIK_NAME + ">\n");
			buffer.append("    <" + BRIVAVIK_STRUTSVERSION_NAME + ">" + project.basicGetStrutsVersion() + "</" + BRIVAVIK_STRUTSVERSION_NAME + ">\n");
			buffer.append("    <" + BRIVAVIK_BASEPACKAGE_NAME + ">" + project.basicGetBaseJavaPackage() + "</" + BRIVAVIK_BASEPACKAGE_NAME + ">\n");
			buffer.append("    <" + BRIVAVIK_STRUTSPATTERN_ID + ">" + project.basicGetActionPattern() + "</" + BRIVAVIK_STRUTSPATTERN_ID + ">\n");
			buffer.append("    <" + BRIVAVIK_STRUTS_SERVLETNAME_NAME + ">" + project.getServletName() + "</" + BRIVAVIK_STRUTS_SERVLETNAME_NAME + ">\n");
			buffer.append("</" + BRIVAVIK_NAME + ">\n");
	
			// Same file as StrutsProject.getStrutsMetaDataPath: .mystrutsdata in the project root.
			IFile propertyFile = project.getProject().getFile(StrutsProject.BRIVAVIK_PROPERTIES_FILENAME);
			ByteArrayInputStream source;
			source = new ByteArrayInputStream(buffer.toString().getBytes("UTF-8"));
			
			// create needs an absent file and setContents needs an existing one. force=true writes
			// even when the workspace is out of sync with the file system.
			if (!propertyFile.exists()) {
				propertyFile.create(source, true, null);
			} else {
				propertyFile.setContents(source, true, false, null);
			}

		}catch (Exception e){
			// Failures go to the caller; StrutsProject.saveProperties logs them.
			throw e;
		}
	}

	private static File getBrivaVikPropertiesFile(IProject project) {
		return project.getLocation().append(StrutsProject.BRIVAVIK_PROPERTIES_FILENAME).toFile();
	}
	
	/**
	 * Returns the value of an XML property
	 */
	protected static String readPropertyInXMLFile(File xmlFile, String propertyName)
		throws IOException
	{
		String xmlContent = readTextFile(xmlFile);
		return readPropertyInXMLContent(xmlContent, propertyName);
	}

	/**
	 * Returns the first match only and does not match tags with attributes. Example: for content
	 * "<strutsVersion>2</strutsVersion>" and name "strutsVersion" (13 chars), start is 0 and the
	 * text begins at 0+13+2=15, so the result is "2".
	 */
	protected static String readPropertyInXMLContent(String xmlContent, String propertyName)
	{
		// Naive text-parsing: returns the text between <propertyName> and </propertyName>,
		// or "" when either tag is missing
		int start = xmlContent.indexOf("<" + propertyName + ">");
		int end = xmlContent.indexOf("</" + propertyName + ">");
		String result = "";
		if (start >= 0 && end >= 0)
			result = xmlContent.substring(start + propertyName.length()+2, end);

		return result;	
	}
	
	
	/**
	 * Returns the content of the text file as a single String
	 */
	protected static String readTextFile(File textFile) 
		throws IOException
	{
		// Line endings become '\n', and a '\n' follows the last line too.
		String text = "";
		StringBuffer fileContents = new StringBuffer();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(textFile), "UTF-8"));
		try {
			while ((text = reader.readLine()) != null) {
				fileContents.append(text);
				fileContents.append('\n');
			}
		} finally {
			if (reader != null)
				reader.close();
		}
		return fileContents.toString();
	}
	
	
	/** Writes the content of the String to the text file.
	 */
	protected static void toTextFile(File textFile,String content) 
		throws IOException
	{
		// Written in UTF-8, the charset readTextFile reads.
		Writer writer = new OutputStreamWriter(new FileOutputStream(textFile), "UTF-8");
		try {
			writer.write(content);
		} finally {
			if (writer != null)		
				writer.close();
		}
	}
}
