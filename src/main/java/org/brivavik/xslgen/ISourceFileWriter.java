package org.brivavik.xslgen;

/**
 * Writes a {@link JavaClass} out, as Java source or as another file made from it.
 */
public interface ISourceFileWriter {

	/**
	 * Sets the path of the next file written, for writers that do not compute it.
	 */
	public void setResourcePath(String resourcePath);

	public void write(JavaClass javaClass) throws Exception;
}
