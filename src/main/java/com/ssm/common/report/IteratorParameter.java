package com.ssm.common.report;

import java.util.HashSet;
import java.util.Set;

/**
 * Tree node for a report iterator: its own variable name plus nested iterators and variable names,
 * each held in a set so duplicates collapse to one entry.
 */
public class IteratorParameter {

	private String varName;

	private Set nestedIterParam;

	private Set nestedVarNames;

	/**
	 * @return Returns the parameters.
	 */
	public Set getNestedIterParam() {
		return nestedIterParam;
	}

	/**
	 * @param nestedIterParam
	 *            The parameters to set.
	 */
	public void setNestedIterParam(Set nestedIterParam) {
		this.nestedIterParam = nestedIterParam;
	}

	/**
	 * @param nestedIterParam
	 *            The parameters to set.
	 */
	public void addNestedIterParam(IteratorParameter nestedIterParam) {
		// Set is created lazily, so the getter returns null until the first add or an explicit
		// set.
		if (this.nestedIterParam == null) {
			this.nestedIterParam = new HashSet();

		}
		this.nestedIterParam.add(nestedIterParam);
	}

	/**
	 * @return Returns the values.
	 */
	public Set getNestedVarNames() {
		return nestedVarNames;
	}

	/**
	 * @param nestedVarNames
	 *            The values to set.
	 */
	public void setNestedVarNames(Set nestedVarNames) {
		this.nestedVarNames = nestedVarNames;
	}

	/**
	 * @param nestedVarName
	 *            The values to set.
	 */
	public void addNestedVarName(String nestedVarName) {
		// Same lazy creation as the nested iterator set; adding the same name twice keeps one
		// entry.
		if (this.nestedVarNames == null) {
			this.nestedVarNames = new HashSet();
		}
		this.nestedVarNames.add(nestedVarName);
	}

	/**
	 * @return Returns the varName.
	 */
	public String getVarName() {
		return varName;
	}

	/**
	 * @param varName
	 *            The varName to set.
	 */
	public void setVarName(String varName) {
		this.varName = varName;
	}

}
