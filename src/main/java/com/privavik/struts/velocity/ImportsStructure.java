package com.privavik.struts.velocity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;

/**
 * The import list of a compilation unit: de-duplicated, without the unit's own package, grouped
 * and sorted by the import order preference, with the imports of a package folded into one
 * on-demand import once their number reaches the threshold.
 */
public class ImportsStructure {

	private ICompilationUnit compilationUnit;

	private String[] preferenceOrder;

	private int importOnDemandThreshold;

	private TreeSet imports = new TreeSet();

	private String[] createdImports = new String[0];

	/**
	 * @param cu the unit the imports are for
	 * @param preferenceOrder the package prefixes, in the order their groups are written
	 * @param importThreshold the number of imports of one package that makes an on-demand import
	 * @param restoreExistingImports whether the unit's own imports are kept; they are not read
	 */
	public ImportsStructure(ICompilationUnit cu, String[] preferenceOrder, int importThreshold,
			boolean restoreExistingImports) {
		this.compilationUnit = cu;
		this.preferenceOrder = preferenceOrder;
		this.importOnDemandThreshold = importThreshold;
	}

	public void addImport(String qualifiedTypeName) {
		imports.add(qualifiedTypeName);
	}

	/**
	 * Builds the import list; getCreatedImports then returns it.
	 */
	public void create(boolean save, IProgressMonitor monitor) {
		Map byPackage = new HashMap();
		for (Iterator iter = imports.iterator(); iter.hasNext();) {
			String imp = (String) iter.next();
			int lastDot = imp.lastIndexOf('.');
			String pkg = lastDot < 0 ? "" : imp.substring(0, lastDot); //$NON-NLS-1$
			if (pkg.equals(compilationUnit.getParent().getElementName()))
				continue;
			List types = (List) byPackage.get(pkg);
			if (types == null) {
				types = new ArrayList();
				byPackage.put(pkg, types);
			}
			types.add(imp);
		}
		List[] groups = new List[preferenceOrder.length + 1];
		for (int i = 0; i < groups.length; i++) {
			groups[i] = new ArrayList();
		}
		for (Iterator iter = byPackage.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			String pkg = (String) entry.getKey();
			List types = (List) entry.getValue();
			List group = groups[getGroupIndex(pkg)];
			if (pkg.length() > 0 && types.size() >= importOnDemandThreshold) {
				group.add(pkg + ".*"); //$NON-NLS-1$
			} else {
				group.addAll(types);
			}
		}
		List result = new ArrayList();
		for (int i = 0; i < groups.length; i++) {
			Collections.sort(groups[i]);
			result.addAll(groups[i]);
		}
		createdImports = (String[]) result.toArray(new String[result.size()]);
	}

	/**
	 * The group of the longest preference prefix that the package starts with; packages that
	 * match none come last.
	 */
	private int getGroupIndex(String pkg) {
		int index = preferenceOrder.length;
		int length = -1;
		for (int i = 0; i < preferenceOrder.length; i++) {
			String prefix = preferenceOrder[i];
			if ((pkg.equals(prefix) || pkg.startsWith(prefix + ".")) && prefix.length() > length) { //$NON-NLS-1$
				index = i;
				length = prefix.length();
			}
		}
		return index;
	}

	public String[] getCreatedImports() {
		return createdImports;
	}
}
