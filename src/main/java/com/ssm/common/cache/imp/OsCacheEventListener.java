package com.ssm.common.cache.imp;

import com.opensymphony.oscache.base.events.CacheEntryEvent;
import com.opensymphony.oscache.base.events.CacheGroupEvent;
import com.opensymphony.oscache.base.events.CachePatternEvent;
import com.opensymphony.oscache.base.events.CachewideEvent;
import com.opensymphony.oscache.extra.CacheEntryEventListenerImpl;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Entry event listener that logs the collected statistics after every event, for all regions.
 */
public class OsCacheEventListener extends CacheEntryEventListenerImpl {
	private static final Log log = LogFactory.getLog(OsCacheEventListener.class);

	/**
	 * Process cache entry added event.
	 *
	 * @param event The CacheEntryEvent object.
	 */
	public void cacheEntryAdded(CacheEntryEvent event) {
		// Call super first so the logged statistics already count this event.
		super.cacheEntryAdded(event);
		log.debug(this.toString());

	}

	/**
	 * Process cache entry flushed event.
	 *
	 * @param event The CacheEntryEvent object.
	 */
	public void cacheEntryFlushed(CacheEntryEvent event) {
		super.cacheEntryFlushed(event);
		log.debug(this.toString());

	}

	/**
	 * Process cache entry removed via removeEntry method.
	 *
	 * @param event The CacheEntryEvent object.
	 */
	public void cacheEntryRemoved(CacheEntryEvent event) {
		super.cacheEntryRemoved(event);
		log.debug(this.toString());

	}

	/**
	 * Process cache entry updated event.
	 *
	 * @param event The CacheEntryEvent object.
	 */
	public void cacheEntryUpdated(CacheEntryEvent event) {
		super.cacheEntryUpdated(event);
		log.debug(this.toString());

	}
	/**
	 * Process cache group flush event.
	 *
	 * @param event The CacheGroupEvent object.
	 */
	public void cacheGroupFlushed(CacheGroupEvent event) {
		// Counts the group flush as a single event, whatever number of entries the group held.
		super.cacheGroupFlushed(event);
		log.debug(this.toString());

	}

	/**
	 * Process cache pattern flush event.
	 *
	 * @param event The CachePatternEvent object.
	 */
	public void cachePatternFlushed(CachePatternEvent event) {
		super.cachePatternFlushed(event);
		log.debug(this.toString());

	}
	/**
	 * Called after the whole cache was completely flushed.
	 *
	 * @param event The CachewideEvent object.
	 */
	public void cacheFlushed(CachewideEvent event) {
		// Runs once per cache-wide flush, not once for each entry.
		super.cacheFlushed(event);
		log.debug(this.toString());

	}

}
