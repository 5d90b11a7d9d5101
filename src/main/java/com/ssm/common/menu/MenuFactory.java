/*
 * Loads menu definitions from one or more XML files into the inherited menu repository and keeps a
 * flat index of every menu item by name. Spring sets pathnames and then calls afterPropertiesSet,
 * which runs load; each listed file is opened through IOUtil and parsed by a fresh Digester whose
 * rules build MenuItem trees and displayer mappings and hand them to addMenu and
 * addMenuDisplayerMapping. After all files parse, the maps switch to fast mode and the index is
 * filled by walking each top menu recursively. reload empties all three maps and loads again.
 */
package com.ssm.common.menu;

import com.ssm.common.io.util.IOUtil;
import com.ssm.common.util.DtdResolver;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import net.sf.navigator.displayer.MenuDisplayerMapping;
import net.sf.navigator.menu.MenuRepository;
import net.sf.navigator.util.LoadableResourceException;

import org.apache.commons.collections.FastHashMap;
import org.apache.commons.digester.Digester;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;

public class MenuFactory extends MenuRepository implements InitializingBean {

	private static Log log = LogFactory.getLog(MenuFactory.class);

	/**
	 * Index from item name to MenuItem covering every level, filled by load, emptied by clear, and
	 * read by findMenuItem.
	 */
	private FastHashMap flatMenus = new FastHashMap();

	private String pathnames;

	protected Digester initDigester() {

		Digester digester = new Digester();
		digester.setClassLoader(Thread.currentThread().getContextClassLoader());
		digester.setEntityResolver(new DtdResolver());
		digester.setValidating(true);
		// This object is the root of the stack, so each top-level Menu is passed to its addMenu.
		digester.push(this);

		//menu
		digester.addObjectCreate("MenuConfig/Menus/Menu", MenuItem.class);
		digester.addSetProperties("MenuConfig/Menus/Menu");
		digester.addSetNext("MenuConfig/Menus/Menu", "addMenu");

		// level1
		digester.addObjectCreate("MenuConfig/Menus/Menu/Item", MenuItem.class);
		digester.addSetProperties("MenuConfig/Menus/Menu/Item");
		// Each nested Item is added as a component of the item above it; these patterns reach six
		// Item levels below Menu, and deeper Item elements match no pattern.
		digester.addSetNext("MenuConfig/Menus/Menu/Item", "addMenuComponent");

		// level2
		digester.addObjectCreate("MenuConfig/Menus/Menu/Item/Item",
				MenuItem.class);
		digester.addSetProperties("MenuConfig/Menus/Menu/Item/Item");
		digester.addSetNext("MenuConfig/Menus/Menu/Item/Item",
				"addMenuComponent");

		// level3
		digester.addObjectCreate("MenuConfig/Menus/Menu/Item/Item/Item",
				MenuItem.class);
		digester.addSetProperties("MenuConfig/Menus/Menu/Item/Item/Item");
		digester.addSetNext("MenuConfig/Menus/Menu/Item/Item/Item",
				"addMenuComponent");

		// level4
		digester.addObjectCreate("MenuConfig/Menus/Menu/Item/Item/Item/Item",
				MenuItem.class);
		digester
				.addSetProperties("MenuConfig/Menus/Menu/Item/Item/Item/Item");
		digester.addSetNext("MenuConfig/Menus/Menu/Item/Item/Item/Item",
				"addMenuComponent");

		// level5
		digester.addObjectCreate(
				"MenuConfig/Menus/Menu/Item/Item/Item/Item/Item",
				MenuItem.class);
		digester
				.addSetProperties("MenuConfig/Menus/Menu/Item/Item/Item/Item/Item");
		digester.addSetNext("MenuConfig/Menus/Menu/Item/Item/Item/Item/Item",
				"addMenuComponent");

		// level6
		digester.addObjectCreate(
				"MenuConfig/Menus/Menu/Item/Item/Item/Item/Item/Item",
				MenuItem.class);
		digester
				.addSetProperties("MenuConfig/Menus/Menu/Item/Item/Item/Item/Item/Item");
		digester.addSetNext("MenuConfig/Menus/Menu/Item/Item/Item/Item/Item/Item",
				"addMenuComponent");

		// The optional mapping attribute names a class to create in place of MenuDisplayerMapping.
		digester.addObjectCreate("MenuConfig/Displayers/Displayer",
				"mapping",
				MenuDisplayerMapping.class);
		digester.addSetProperties("MenuConfig/Displayers/Displayer");
		digester.addSetNext("MenuConfig/Displayers/Displayer",
				"addMenuDisplayerMapping",
				MenuDisplayerMapping.class.getName());

		// A SetProperty child sets the property named by its property attribute, to its value
		// attribute, on the mapping being built.
		digester.addSetProperty("MenuConfig/Displayers/Displayer/SetProperty",
				"property", "value");

		return digester;
	}

	public void load() throws LoadableResourceException {

		// Null or empty pathnames leaves the repository unchanged.
		if (pathnames == null || pathnames.length() <= 0)
			return;

		// Names are comma separated and trimmed, so "menu.xml, /etc/extra.xml" yields two files,
		// each looked up on the classpath before the file system.
		StringTokenizer st = new StringTokenizer(pathnames, ",");
		List menuFiles = new ArrayList();
		while (st.hasMoreTokens())
			menuFiles.add(st.nextToken().trim());

	    String menuFile;
	    InputStream input;
	    Digester digester;
		for (Iterator i = menuFiles.iterator(); i.hasNext(); ) {
			menuFile = (String) i.next();

			if (log.isInfoEnabled())
				log.info("Loading menu file from '" + menuFile + "'");

			input = null;
			try {
				input = IOUtil.getInputStream(menuFile);

				if (input == null) {
					throw new LoadableResourceException("Skipping menu file from '"
									+ menuFile
									+ "'.  No stream could be opened.");
				}

				if (log.isInfoEnabled())
					log.info("Loaded successfully file from '" + menuFile + "'");

				digester = initDigester();
				digester.parse(input);

			} catch (Exception e) {
				// Any failure stops the load: later files aren't parsed, and the fast-mode and
				// index steps below don't run.
				throw new LoadableResourceException(e.getMessage());

			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						log.debug(e);
					}
				}
			}
		}

		// The maps switch to fast mode once every file is added; clear switches them back before
		// emptying them.
		menus.setFast(true);
		displayers.setFast(true);

		flatMenus.putAll(getAllSubMenu());
		flatMenus.setFast(true);
	}

	/**
	 * 获得所有菜单列表，包括子列表
	 */
	private Map getAllSubMenu() {
		// For duplicate names the item put last wins, and children are added after their top menu,
		// so a child named like its top menu replaces it.
		Map map = new HashMap();
		List topMenuList = getTopMenus();
		if (topMenuList == null || topMenuList.isEmpty())
			return map;

		Iterator iter = topMenuList.iterator();
		MenuItem menuItem;
		while (iter.hasNext()) {
			menuItem = (MenuItem) iter.next();

			map.put(menuItem.getName(), menuItem);

			// 查找所有子节点，包括菜单项的子菜单部分
			map.putAll(findAllSubMenuItem(menuItem));
		}
		return map;
	}

	/**
	 * 递归调用，查找所有子菜单项，包括子菜单模块
	 *
	 * @param menuItem
	 *            顶级菜单项
	 * @return 菜单项Map
	 */
	@SuppressWarnings("unchecked")
	private Map findAllSubMenuItem(MenuItem menuItem) {
		Map map = new HashMap();
		if (menuItem == null)
			return map;
		// 菜单项名称作为key，菜单项对象作为value
		List subMenuList = menuItem.getComponents();
		if (subMenuList == null || subMenuList.isEmpty())
			return map;

		Iterator iter = subMenuList.iterator();
		MenuItem subMenu;
		while (iter.hasNext()) {
			subMenu = (MenuItem) iter.next();
			map.put(subMenu.getName(), subMenu);
			// Depth first: each child is put before its own descendants, so a descendant sharing
			// an ancestor's name replaces it.
			map.putAll(findAllSubMenuItem(subMenu));
		}

		return map;
	}

	public void reload() throws LoadableResourceException {
		// From clear until load finishes, findMenuItem returns null; if load throws, the maps stay
		// partly filled.
		this.clear();
		this.load();
	}

	public void clear() {
		this.menus.setFast(false);
		this.menus.clear();
		this.displayers.setFast(false);
		this.displayers.clear();

		flatMenus.setFast(false);
		flatMenus.clear();
	}

	public void afterPropertiesSet() throws Exception {

		load();

	}

	/**
	 * Returns null for an unknown name, or before load has run.
	 */
	public MenuItem findMenuItem(String menuName) {
		return (MenuItem) flatMenus.get(menuName);
	}

	public void setPathnames(String path) {

		pathnames = path;

	}

}
