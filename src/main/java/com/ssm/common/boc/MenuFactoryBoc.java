package com.ssm.common.boc;

import com.ssm.common.menu.MenuItem;

import java.util.List;
import java.util.Set;

import net.sf.navigator.displayer.MenuDisplayerMapping;
import net.sf.navigator.menu.MenuComponent;
import net.sf.navigator.util.LoadableResourceException;

import org.apache.commons.collections.FastHashMap;

/**
 * Combines menu definitions, keyed by name, with displayer mappings held in a FastHashMap.
 */
public interface MenuFactoryBoc {

    public Set getMenuNames();

    public List getTopMenus();

    public MenuComponent getMenu(String name);

    public MenuDisplayerMapping getMenuDisplayerMapping(String string);

    public void addMenu(MenuComponent child);

    public void addMenuDisplayerMapping(MenuDisplayerMapping displayer);

    public FastHashMap getDisplayers();

    public void setDisplayers(FastHashMap displayers);

    /**
     * Loading uses the value from setLoadParam when the constructor did not set one.
     */
    public void load() throws LoadableResourceException;

    public void reload() throws LoadableResourceException;

    /**
     * Set load param. If it is not initialized in the constructor.
     * @param loadParam  loading path
     */
    public void setLoadParam(String loadParam);

    public String getLoadParam();

    public void setName(String name);

    public String getName();
    
    /**
     * Find Menu item by the menu name.
     * @param optName operation name
     * @return MenuItem MenuItem
     */
    public MenuItem findMenuItem(String optName);
    
    /**
     * Load menu from database.
     * @param mainMenuItems List<MMainMenuItem>
     */
    public void loadFromDB(List mainMenuItems);
    
    /**
     * clear all menu items.
     */
    public void clear();
}
