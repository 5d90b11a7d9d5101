/*
 * A menu item that adds type, node and active strings to the inherited menu component, and reports
 * which kind of menu it belongs to and whether it has a target.
 */
package com.ssm.common.menu;

import net.sf.navigator.menu.MenuComponent;

import org.apache.commons.lang.StringUtils;

public class MenuItem extends MenuComponent {

	public static final String TYPE_WEB = "web";

	public static final String TYPE_SWING = "swing";

	private String type;

	private String node;

	private String active;

	/**
	 * 是否为WEB 菜单
	 */
	public boolean isWebMenu() {
		// This is a substring test: a blank type counts as both web and swing, and a type such as
		// "web,swing" passes both checks.
		return StringUtils.isBlank(type) ? true : (type.indexOf(TYPE_WEB) >= 0);
	}

	/**
	 * 是否为桌面菜单
	 */
	public boolean isSwingMenu() {
		return StringUtils.isBlank(type) ? true : (type.indexOf(TYPE_SWING) >= 0);
	}

	/**
	 * @return Returns the type.
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param string
	 *            The type to set.
	 */
	public void setType(String string) {
		type = string;
	}

	public String getNode() {
		return node;
	}

	public void setNode(String node) {
		this.node = node;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public boolean getHasPath() {
		// True when any one of page, location or url is non-blank.
		if (StringUtils.isNotBlank(getPage())) {
			return true;
		} else if (StringUtils.isNotBlank(getLocation())) {
			return true;
		} else if (StringUtils.isNotBlank(getUrl())) {
			return true;
		}

		return false;
	}

}
