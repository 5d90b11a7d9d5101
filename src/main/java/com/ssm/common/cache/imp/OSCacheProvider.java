/*
 * Extends OSCache's Hibernate provider and keeps a static, synchronized record of every region
 * name passed to buildCache, so regions can be listed and flushed as groups. start creates the
 * shared GeneralCacheAdministrator, either from a named configuration resource or with defaults.
 * buildCache needs that administrator and reads a refresh period and cron expression for each
 * region. stop destroys the administrator and sets it to null. Both the administrator and the
 * region list are static, so every instance shares them. Regions whose names begin with "hbm"
 * count as Hibernate regions, and all others as minor ones.
 */
package com.ssm.common.cache.imp;

import com.opensymphony.oscache.base.Config;
import com.opensymphony.oscache.general.GeneralCacheAdministrator;
import com.opensymphony.oscache.hibernate.OSCache;
import com.opensymphony.oscache.util.StringUtil;
import com.ssm.common.cache.CacheProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.cache.Cache;
import org.hibernate.cache.CacheException;

/**
 * CacheProvider implementation based on OSCache that keeps track of the
 * built regions so they can be listed and cleared.
 */

public class OSCacheProvider extends
		com.opensymphony.oscache.hibernate.OSCacheProvider implements CacheProvider {

	private static final Log LOG = LogFactory.getLog(OSCacheProvider.class);
	private static GeneralCacheAdministrator cacheAdministrator;
	private static List regionList = Collections.synchronizedList(new ArrayList());

	public Cache buildCache(String regionName) {
		return buildCache(regionName, null);
	}

	public Cache buildCache(String region, Properties properties)
			throws CacheException {
		// buildCache only works after start or setCacheAdministrator; before that, or after stop,
		// it throws CacheException.
		if(cacheAdministrator!=null) {
			// The check and the add run under the list's lock, so two threads building the same
			// region record it once. Names are never removed, not even by stop.
			synchronized(regionList) {
				if(!regionList.contains(region)) {
					regionList.add(region);
					LOG.debug(new StringBuffer("Cache Region Add: ")
							.append(region).toString());
				}
			}
			LOG.debug("building cache in OSCacheProvider...");
			// The key is qualified with the region and a dot, so region "hbm.User" reads
			// "hbm.User.refresh.period". A value of "  300 " parses to 300, and a non-numeric
			// value throws NumberFormatException.
			String refreshPeriodString = cacheAdministrator
					.getProperty(org.hibernate.util.StringHelper.qualify(
							region, "refresh.period"));
			// -1 when no refresh period is configured for the region
			int refreshPeriod = refreshPeriodString == null ? -1
					: Integer.parseInt(refreshPeriodString.trim());
			// The cron expression is looked up the same way and stays null when it is absent.
			String cron = cacheAdministrator.getProperty(org.hibernate.util.StringHelper
					.qualify(region, "cron"));
			return new OSCache(cacheAdministrator, refreshPeriod, cron, region);
			} else {
				throw new CacheException(
				"OSCache was stopped or wasn't configured "
						+ "via method start.");
			}
		}

	/**
	 * Returns the shared list itself, not a copy, so callers iterating it should synchronize on it
	 * as the filtered variant does.
	 */
	public List getRegionsList() {
		return regionList;
	}
	/**
	 * With true keeps regions starting with the prefix, with false keeps the rest. The iteration
	 * holds the list's lock, so a concurrent buildCache waits for it.
	 */
	public List getRegionsList(boolean isHibernate) {
		List list = new ArrayList();
		synchronized(regionList) {
			for(Iterator iter =regionList.iterator(); iter.hasNext();) {
				String region = (String)iter.next();
				if(isHibernate) {
					if(region.startsWith(CacheProvider.HIBERNATE_CACHE_PREFIX))
						list.add(region);
				}
				else if(!region.startsWith(CacheProvider.HIBERNATE_CACHE_PREFIX))
					list.add(region);
			}
		}
		return list;
	}
	public void stop() {
		if(cacheAdministrator!=null) {
			LOG.debug("Stopping OSCacheProvider...");
			cacheAdministrator.destroy();
			cacheAdministrator = null;
			LOG.debug("OSCacheProvider stopped.");
			}
		}

	/**
	 * A null or empty configuration resource name selects the default administrator. A second
	 * start without stop only logs a warning.
	 */
	public void start(Properties hibernateSystemProperties) throws CacheException {
		if(cacheAdministrator==null) {
			LOG.debug("Starting OSCacheProvider...");
			String configResourceName = null;
				if(hibernateSystemProperties != null)
					configResourceName = (String)hibernateSystemProperties.get("com.opensymphony.oscache.configurationResourceName");
				if(StringUtil.isEmpty(configResourceName))
					cacheAdministrator = new GeneralCacheAdministrator();
				else {
					Properties propertiesOSCache = Config.loadProperties(
							configResourceName, getClass().getName());
					cacheAdministrator = new GeneralCacheAdministrator(propertiesOSCache);
				}
				LOG.debug("OSCacheProvider started.");
			} else {LOG.warn("Tried to restart OSCacheProvider, which is already running.");}
	}
	/**
	 * Replaces the administrator for all instances and bypasses start.
	 */
	public void setCacheAdministrator(GeneralCacheAdministrator cache) {
		cacheAdministrator = cache;
	}
	public GeneralCacheAdministrator getCacheAdministrator() {
		return cacheAdministrator;
	}
	/**
	 * Flushes the whole OSCache cache, including entries outside any recorded region.
	 */
	public void clearAll() {
		LOG.debug("clearAll");
		cacheAdministrator.flushAll();
	}
	public void clearByRegion(String region) {
		LOG.debug(new StringBuffer("clearByRegion: ").append(region).toString());
		cacheAdministrator.flushGroup(region);
	}
	/**
	 * Flushes from a copy, so the list's lock is not held while flushing. With true, regions
	 * "hbm.User" and "menu" flush only "hbm.User". Any name beginning with "hbm", such as
	 * "hbmData", also counts as Hibernate.
	 */
	public void clearAll(boolean isHibernate) {
		List list = getRegionsList(isHibernate);
		for(Iterator iter = list.iterator(); iter.hasNext();) {
			String region = (String)iter.next();
			cacheAdministrator.flushGroup(region);
		}
	}

}
