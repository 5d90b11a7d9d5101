package com.ssm.common.cache.imp.ws;

import com.ssm.common.cache.CacheProvider;
import com.ssm.common.cache.imp.OSCacheProvider;

import javax.xml.rpc.ServiceException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.remoting.jaxrpc.ServletEndpointSupport;

/**
 * Web service endpoint that clears cache regions on request, so other nodes can be told to drop
 * stale data.
 */
public class OsCacheWsImp extends ServletEndpointSupport {

	private static Log log = LogFactory.getLog(OsCacheWsImp.class);
	
	private CacheProvider cacheProvider;
	
	/**
	 * Looks up the cache provider bean by the interface's fully qualified class name, so the bean
	 * must be registered under that id.
	 */
	protected void onInit() throws ServiceException {
		ApplicationContext applicationContext = getApplicationContext();
		cacheProvider = (CacheProvider) applicationContext.getBean(CacheProvider.class.getName());
	}
	
	/**
	 * The flag is only logged; the region is cleared the same way either way. A null flag throws
	 * before clearing. The flush is marked with OSCache's cluster origin so that this node's
	 * broadcasting listener does not send it back.
	 */
	public void refreshByWS(String regionName,Boolean isHibernateCache) {
		log.debug("Refresh region: " + regionName + ", isHibernateCache: " + isHibernateCache.booleanValue());
		((OSCacheProvider) cacheProvider).getCacheAdministrator().getCache().flushGroup(regionName, "CLUSTER");
	}
}
