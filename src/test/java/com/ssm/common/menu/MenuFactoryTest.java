/*
 * Loads menu definitions from two classpath files into MenuFactory and checks lookups by name at
 * any depth, parent links, flags and the displayer mapping. It then checks that reload rebuilds
 * the same menus, and that a missing file makes load throw LoadableResourceException.
 */
package com.ssm.common.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import net.sf.navigator.util.LoadableResourceException;

import org.junit.Test;

public class MenuFactoryTest {

    @Test
    public void loadsFilesAndFindsItemsAtAnyDepth() throws Exception {
        MenuFactory factory = new MenuFactory();
        // One comma-separated string names both files; together they give two top menus.
        factory.setPathnames("rolesform/menu.xml, rolesform/menu-admin.xml");
        // Here afterPropertiesSet performs the load, as a Spring container would after setting the
        // properties.
        factory.afterPropertiesSet();
        MenuItem entry = factory.findMenuItem("orderEntry");
        assertEquals("Order entry", entry.getTitle());
        assertEquals("ord", entry.getNode());
        assertEquals("Y", entry.getActive());
        assertTrue(entry.getHasPath());
        assertTrue(entry.isSwingMenu());
        assertFalse(entry.isWebMenu());
        assertSame(factory.findMenuItem("orders"), entry.getParent());
        // The parent menu has no path, but its child orderEntry has one.
        assertFalse(factory.findMenuItem("orders").getHasPath());
        assertEquals(2, factory.getTopMenus().size());
        assertNotNull(factory.findMenuItem("admin"));
        assertEquals("net.sf.navigator.displayer.SimpleMenuDisplayer",
                factory.getMenuDisplayerMapping("Simple").getType());
        // An unknown name gives null rather than an exception.
        assertNull(factory.findMenuItem("missing"));

        // Reloading must replace the menus, not add to them, so the count stays at 2.
        factory.reload();
        assertEquals(2, factory.getTopMenus().size());
        assertEquals("ord", factory.findMenuItem("orderEntry").getNode());
    }

    @Test(expected = LoadableResourceException.class)
    public void missingFileStopsTheLoad() throws Exception {
        MenuFactory factory = new MenuFactory();
        factory.setPathnames("rolesform/no-such-menu.xml");
        // Calls load directly; the missing file must raise the exception here.
        factory.load();
    }
}
