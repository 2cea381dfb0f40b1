/*
 * Adapts JDT's JavaConventions checks to plain booleans: each validator returns true only when the
 * status is OK, so a warning status also counts as invalid.
 */
package org.brivavik.eclipse.utils;

import org.brivavik.util.IJavaUtils;
import org.eclipse.jdt.core.JavaConventions;

public class JavaEclipseUtils implements IJavaUtils {

  public boolean validateMethodName(String name) {
    return JavaConventions.validateMethodName(name).isOK();
  }

  public boolean validateJavaTypeName(String name) {
    return JavaConventions.validateJavaTypeName(name).isOK();
  }

  public boolean validatePackageName(String name) {
    return JavaConventions.validatePackageName(name).isOK();
  }

  public boolean validateFieldName(String name) {
    return JavaConventions.validateFieldName(name).isOK();
  }

}
