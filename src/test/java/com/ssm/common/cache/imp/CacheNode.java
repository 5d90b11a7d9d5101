package com.ssm.common.cache.imp;

import com.ssm.common.cache.CacheProvider;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.Properties;

import org.apache.axis.transport.http.AxisServlet;
import org.apache.commons.lang.StringUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.hibernate.cache.Cache;
import org.springframework.web.context.ContextLoaderListener;

/**
 * Test host of one cache node: Jetty on 127.0.0.1 with Axis' servlet (server-config.wsdd) and the
 * Spring context cache/node.xml.
 */
public class CacheNode {

	static Server start() throws Exception {
		// Port 0 lets the OS pick a free port, so nodes A and B can both run on one host. endpoint
		// reads the real port back.
		Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler();
		context.setInitParameter("contextConfigLocation", "classpath:cache/node.xml");
		context.addEventListener(new ContextLoaderListener());
		context.addServlet(AxisServlet.class, "/services/*");
		server.setHandler(context);
		server.start();
		return server;
	}

	static String endpoint(Server server) {
		// Only valid after start. The one connector read here is the one the constructor created.
		return "http://127.0.0.1:" + server.getConnectors()[0].getLocalPort() + "/services/OsCacheWs";
	}

	static Properties config() {
		Properties properties = new Properties();
		properties.setProperty("com.opensymphony.oscache.configurationResourceName", "cache/oscache.properties");
		return properties;
	}

	/**
	 * Node B in a child JVM: prints its endpoint, then answers each stdin line "region key [value]"
	 * with the cached value (after putting the value when given); ends when stdin closes.
	 */
	public static void main(String[] args) throws Exception {
		Server server = start();
		CacheProvider provider = new OSCacheProvider();
		provider.start(config());
		// This must be the first line on stdout. The parent reads it as B's endpoint before
		// sending any command.
		System.out.println(endpoint(server));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			// Every line needs at least a region and a key. A blank line gives no words and fails
			// here.
			String[] words = StringUtils.split(line);
			Cache cache = provider.buildCache(words[0]);
			if (words.length > 2)
				cache.put(words[1], words[2]);
			// Exactly one reply line per command, "null" when absent, which keeps the parent's
			// reads in step.
			System.out.println(cache.get(words[1]));
		}
		System.exit(0);
	}
}
