package com.ssm.common.cache;

import java.util.List;

import org.hibernate.cache.Cache;

/**
 * Interface that declares methods to acess regions
 */


public interface CacheProvider extends org.hibernate.cache.CacheProvider {
	/**
	 * Region names starting with this prefix count as hibernate regions; getRegionsList(boolean)
	 * and clearAll(boolean) split regions on a plain startsWith test, so "hbmx" also matches.
	 */
	public static final String HIBERNATE_CACHE_PREFIX = "hbm";

	/**
	 * Build a cache.
	 *
	 * @param regionName the name of the cache region
	 * @return Cache cache instance
	 */
	public Cache buildCache(String regionName);

	/**
	 * Return all regions, including hibernate caches.
	 * @return  List such list
	 */
	public List getRegionsList();

	/**
	 * Get major(hibernate caches) regions.
	 * When boolean 'true' used, under the regions list will appear only hibernate
	 * regionNames.
	 * @param isHibernate when 'true' passed, only hibernate regionNames will be included in list
	 * @return List such list
	 * @see  com.opensymphony.oscache.hibernate.OSCacheProvider
	 */
	public List getRegionsList(boolean isHibernate);

	/**
	 * Method to clear all regions._ Major(hibernate) caches included.
	 */
	public void clearAll();

	/**
	 * Method to clear all major or minor regions .<br>
	 * When parameter 'true' used, only major(hibernate caches) will be cleared.<br>
	 * @param isHibernate when 'true' passed, only hibernate caches will be cleared
	 */
	public void clearAll(boolean isHibernate);

	/**
	 * Method to clear particular region.
	 * @param region the name of the region to clear
	 */
	public void clearByRegion(String region);
}
