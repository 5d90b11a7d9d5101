/*
 * Forwards OSCache cluster notifications about regions to remote servers through SOAP calls.
 * initialize reads three system properties: comma-separated server URLs, regions to include and
 * regions to exclude. Without the server property, servers stays null and nothing is sent.
 * sendNotification filters each notification and starts one thread per server. Each thread makes a
 * blocking Axis call to refreshByWS with the region name and a boolean flag. Sending does not wait
 * for these threads, and their outcome is not reported back.
 */
package com.ssm.common.cache.imp;

import com.opensymphony.oscache.base.Cache;
import com.opensymphony.oscache.base.Config;
import com.opensymphony.oscache.base.FinalizationException;
import com.opensymphony.oscache.base.InitializationException;
import com.opensymphony.oscache.plugins.clustersupport.AbstractBroadcastingListener;
import com.opensymphony.oscache.plugins.clustersupport.ClusterNotification;

import javax.xml.namespace.QName;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 集群支持
 */
public class WsBroadCastingListener extends AbstractBroadcastingListener {

	private static final Log log = LogFactory.getLog(WsBroadCastingListener.class);
	private String[] servers = null;
	private String[] regionIncluded = null;
	private String[] regionExcluded = null;

	public void initialize(Cache cache, Config config)
			throws InitializationException {
		// Lets AbstractBroadcastingListener set itself up before the cluster settings are read.
		super.initialize(cache, config);
		String clusterWsServer = System.getProperty("oscache.cluster.ws");
		String clusterRegionIncluded = System.getProperty("oscache.cluster.ws.region.include");
		String clusterRegionExcluded = System.getProperty("oscache.cluster.ws.region.exclude");
		// The include and exclude lists are only parsed when servers are configured; otherwise all
		// three arrays stay null.
		if (StringUtils.isNotBlank(clusterWsServer)) {
			// StringUtils.split drops empty tokens, so "a,,b" gives two entries, and a null input
			// gives null. Tokens are not trimmed, so " menu" never matches region "menu".
			servers = StringUtils.split(clusterWsServer, ",");
			regionIncluded = StringUtils.split(clusterRegionIncluded, ",");
			regionExcluded = StringUtils.split(clusterRegionExcluded, ",");
			if (log.isInfoEnabled()) {
				log.info(new StringBuffer(
						"Starting WS clustering (server name=").append(
						clusterWsServer).append(")").toString());
			}
		}
	}

	/**
	 * Only logs; the spawned threads are not tracked or waited for.
	 */
	public void finialize() throws FinalizationException {
		if (log.isInfoEnabled()) {
			log.info("Ws clustering shutdown complete.");
		}
	}

	protected void sendNotification(ClusterNotification message) {
		// Only notifications whose data is a region name are sent (a whole-cache flush carries a Date
		// and is not sent). The exclude list wins over the include list, and an empty include list
		// allows every region.
		if (servers == null || !(message.getData() instanceof String) ||isExcludedRegion((String)message.getData()) || !isIncludedRegion((String)message.getData())) {
			return;
		}
		// Each notification starts a separate thread for every server, so three servers mean three
		// concurrent calls.
		for (int i = 0; i < servers.length; i++) {
			(new BroadcastCacheThread(this, servers[i], (String) message
					.getData())).start();
		}
	}
	
	/**
	 * Matching is exact and case-sensitive, and an absent or empty exclude list excludes nothing.
	 */
	private boolean isExcludedRegion(String region) {
		if(regionExcluded == null || regionExcluded.length==0) {
			return false;
		}
		for (int i = 0; i < regionExcluded.length; i++) {
			if(regionExcluded[i].equals(region)) {
				return true;
			}
		}
		return false;
	}
	
	private boolean isIncludedRegion(String region) {
		if(regionIncluded == null || regionIncluded.length == 0) {
			return true;
		}
		for (int i = 0; i < regionIncluded.length; i++) {
			if(regionIncluded[i].equals(region)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each thread carries one region and one target URL and sends the isHibernateCache field as
	 * the second argument.
	 */
	static class BroadcastCacheThread extends Thread {
		String regionName;
		boolean isHibernateCache;
		String url;
		final WsBroadCastingListener listener;

		public BroadcastCacheThread(WsBroadCastingListener listener,
				String url, String regionName) {
			this.listener = listener;
			this.url = url;
			this.regionName = regionName;
		}

		public void run() {
			try {
				log.info(new StringBuffer("Sending message to ").append(url)
						.append(" to refresh cache: ").append(regionName)
						.toString());
				// A fresh Axis Service and Call are built per send. The call targets operation
				// refreshByWS in namespace OsCacheWs with a string and a boolean parameter and
				// expects no return value.
				Service service = new Service();
				Call call = (Call) service.createCall();
				call.setTargetEndpointAddress(new java.net.URL(url));
				call.setOperationName(new QName("OsCacheWs", "refreshByWS"));
				call.addParameter("arg0", org.apache.axis.encoding.XMLType.SOAP_STRING, javax.xml.rpc.ParameterMode.IN);
				call.addParameter("arg1", org.apache.axis.encoding.XMLType.SOAP_BOOLEAN, javax.xml.rpc.ParameterMode.IN);
				call.setReturnType(org.apache.axis.encoding.XMLType.AXIS_VOID);
				// Limits the wait for a reply to 5000 milliseconds.
				call.setTimeout(new java.lang.Integer(5000));
				call.invoke(new Object[] { regionName, new Boolean(isHibernateCache) });
			} catch (Exception e) {
				// No branch takes any action, so a failed call ends the thread without a log
				// entry.
				if (e.getMessage().indexOf("404") >= 0) {
					
				} else if(e.getMessage().indexOf("Connection timed out") >= 0) {
				} else {
				}
			}
		}
	}
}
