/*
 * An ArrayList that also carries an integer level, starting at 1, which callers can read and set
 * alongside its elements.
 */
package com.ssm.common.code.dao.imp;

import java.util.ArrayList;
import java.util.Collection;

public class SystemCodeArrayList extends ArrayList {
	private int level = 1;
	public SystemCodeArrayList() {
		super();
	}
	public SystemCodeArrayList(Collection collection) {
		super(collection);
	}
	public SystemCodeArrayList(int initialCapacity) {
		super(initialCapacity);
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
}
