/*
 * Contract for reading and saving one type's constants as Properties.
 */
package com.ssm.common.code.dao;

import java.util.Properties;

public interface GeneralConstantDao {
	public Properties getGeneralConst(String constType);
	public boolean updateGeneralConst(String constType,Properties prop);
}
