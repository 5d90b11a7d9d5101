/*
 * Exercises OSCacheProvider through the CacheProvider interface in two ways: one test starts it
 * directly with the properties from CacheNode.config, the other lets Hibernate start it while
 * building a session factory. Each test first calls stop, so the provider is known to be stopped,
 * and the @After method stops it again after every test.
 */
package com.ssm.common.cache.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ssm.common.cache.CacheProvider;

import java.util.Collections;

import org.hibernate.SessionFactory;
import org.hibernate.cache.Cache;
import org.hibernate.cache.CacheException;
import org.hibernate.cfg.Configuration;
import org.hibernate.cfg.Environment;
import org.hibernate.dialect.H2Dialect;
import org.junit.After;
import org.junit.Test;

public class OSCacheProviderTest {

	/**
	 * JUnit creates a new test instance for each test method, so each test gets its own provider
	 * object.
	 */
	private final CacheProvider provider = new OSCacheProvider();

	@After
	public void stop() {
		provider.stop();
	}

	@Test
	public void buildsListsAndClearsRegions() {
		// Stopping first means the next buildCache is expected to throw CacheException because the
		// provider has not been started.
		provider.stop();
		try {
			provider.buildCache("codes");
			fail("built before start");
		} catch (CacheException expected) {
		}
		provider.start(CacheNode.config());
		Cache user = provider.buildCache("hbmUser");
		Cache codes = provider.buildCache("codes");
		// Building "codes" a second time must not list the region twice, which the frequency check
		// of 1 enforces.
		provider.buildCache("codes");
		assertEquals(1, Collections.frequency(provider.getRegionsList(), "codes"));
		// The boolean splits regions into two groups: "hbmUser" is expected only under true and
		// "codes" only under false.
		assertTrue(provider.getRegionsList(true).contains("hbmUser"));
		assertFalse(provider.getRegionsList(true).contains("codes"));
		assertTrue(provider.getRegionsList(false).contains("codes"));
		assertFalse(provider.getRegionsList(false).contains("hbmUser"));

		user.put("1", "u");
		codes.put("A", "a");
		// clearAll(true) empties only the true group, so the user entry is gone while "a" stays in
		// codes.
		provider.clearAll(true);
		assertNull(user.get("1"));
		assertEquals("a", codes.get("A"));
		provider.clearByRegion("codes");
		assertNull(codes.get("A"));
		user.put("1", "u");
		codes.put("A", "a");
		// clearAll with no argument is expected to empty both groups.
		provider.clearAll();
		assertNull(user.get("1"));
		assertNull(codes.get("A"));
	}

	/**
	 * Hibernate starts the provider with its own properties, which name cache/oscache.properties
	 * (stale.refresh.period=0: an entry of that region is always stale).
	 */
	@Test
	public void hibernateStartsProviderWithConfiguredResource() {
		// Hibernate creates its own provider instance, yet the assertion below reads regions
		// through this field, so the test relies on the region list being shared between provider
		// instances.
		provider.stop();
		Configuration configuration = new Configuration()
				.setProperty(Environment.DIALECT, H2Dialect.class.getName())
				.setProperty(Environment.URL, "jdbc:h2:mem:cache")
				.setProperty(Environment.CACHE_PROVIDER, OSCacheProvider.class.getName())
				.setProperty(Environment.USE_QUERY_CACHE, "true")
				.setProperty(Environment.CACHE_REGION_PREFIX, CacheProvider.HIBERNATE_CACHE_PREFIX);
		// Hibernate passes its properties to the provider's start, so the resource name reaches
		// OSCache this way.
		configuration.setProperty("com.opensymphony.oscache.configurationResourceName", "cache/oscache.properties");
		SessionFactory factory = configuration.buildSessionFactory();
		try {
			// With the query cache on and the region prefix set, the standard query cache region
			// is expected in the true group.
			assertTrue(provider.getRegionsList(true).contains("hbm.org.hibernate.cache.StandardQueryCache"));
			Cache stale = provider.buildCache("stale");
			Cache codes = provider.buildCache("codes");
			stale.put("k", "v");
			codes.put("k", "v");
			// Because that region's refresh period is 0, the entry just put already counts as
			// stale and get returns null; "codes" keeps its value.
			assertNull(stale.get("k"));
			assertEquals("v", codes.get("k"));
		} finally {
			factory.close();
		}
	}
}
