/*
 * Holds layout settings for one portal window: id, title, size, URL, module, grid column and row,
 * and a table of named string properties.
 */
package com.ssm.common.data;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

public class PortalSetting {
	private String id;
	private String title;
	private int height;
	private int width;
	private String url;
	private String module;
	private int column;
	private int row;
	/**
	 * Hashtable rejects null keys and values, which is why addProperty turns a null value into an
	 * empty string. A null property name still throws NullPointerException.
	 */
	private Hashtable properties = new Hashtable();
	
	public PortalSetting() {}

	public int getHeight() {
		return height;
	}

	public String getId() {
		return id;
	}

	public Map getProperties() {
		return properties;
	}

	public String getTitle() {
		return title;
	}

	public int getWidth() {
		return width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Replaces the table with the caller's Hashtable by reference, and getProperties returns the
	 * live table, so edits made through either are seen by getProperty.
	 */
	public void setProperties(Hashtable properties) {
		this.properties = properties;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void addProperty(String propertyName, String propertyValue) {
		if (propertyValue == null) {
			propertyValue = "";
		}
		properties.put(propertyName, propertyValue);
	}
	
	/**
	 * Casts to String, so a non-string value put in through the map from getProperties throws
	 * ClassCastException here.
	 */
	public String getProperty(String propertyName) {
		return (String) properties.get(propertyName);
	}
	
	public Enumeration getPropertyNames() {
		return properties.keys();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer("");
		return buf.toString();
	}
	
	public String getModule() {
		return module;
	}
	
	public void setModule(String module) {
		this.module = module;
	}
	
	public int getColumn() {
		return column;
	}
	
	public void setColumn(int column) {
		this.column = column;
	}
	
	public int getRow() {
		return row;
	}
	
	public void setRow(int row) {
		this.row = row;
	}
}
