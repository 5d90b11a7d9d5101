package com.ssm.common.data;

import java.io.Serializable;

/**
 * User display preferences: layout, main page and theme.
 */
public interface Preference extends Serializable {
    
    /**
     * Gets the custom layout
     * 
     * @return the custom layout
     *
     */
	public String getLayout();
    
    
    /**
     * Gets the main page URL, this can be relative to the context
     * 
     * @return the main page
     *
     */
	public String getMainPageUrl();
	
    
	/**
     * Gets the theme name
     * 
     * @return the theme name
     *
     */
	public String getTheme(); 
}
