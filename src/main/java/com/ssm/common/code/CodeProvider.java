/*
 * Declares the lookup that returns the list of entries for a code id.
 */
package com.ssm.common.code;

import java.util.List;

public interface CodeProvider {

	public List getCode(String codeId);

	
}
