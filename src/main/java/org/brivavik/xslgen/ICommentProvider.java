package org.brivavik.xslgen;

/**
 * Gives the comments of a generated class, of its methods and of its attributes. A null comment
 * writes none.
 */
public interface ICommentProvider {

	public String getClassComment(JavaClass javaClass);

	public String getMethodComment(JavaMethod method);

	public String getAttributeComment(JavaAttribute field);
}
