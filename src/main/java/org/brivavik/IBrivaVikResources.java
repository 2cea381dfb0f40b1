package org.brivavik;

/**
 * Marks the classes that hold BrivaVik resources.
 */
public interface IBrivaVikResources {
}
