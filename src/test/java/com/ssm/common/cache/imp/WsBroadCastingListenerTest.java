/*
 * Runs two cache nodes wired to each other over web services: this JVM is node A, and a child JVM
 * running CacheNode.main is node B, driven through onB. The test checks that a region flush on A
 * reaches B, that an excluded region is not broadcast, and that B does not send the flush back.
 */
package com.ssm.common.cache.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ssm.common.cache.CacheProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

import org.eclipse.jetty.server.Server;
import org.hibernate.cache.Cache;
import org.junit.Test;

public class WsBroadCastingListenerTest {

	private BufferedReader fromB;
	private PrintStream toB;

	/**
	 * Relies on B printing exactly one line per command; readLine blocks until B answers.
	 */
	private String onB(String command) throws IOException {
		toB.println(command);
		return fromB.readLine();
	}

	/** Node A is this JVM, node B a child JVM; each lists the other in oscache.cluster.ws. */
	@Test
	public void regionFlushedOnAIsClearedOnBOnceWithoutEcho() throws Exception {
		CacheProvider provider = new OSCacheProvider();
		Server server = CacheNode.start();
		Process nodeB = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-Doscache.cluster.ws=" + CacheNode.endpoint(server),
				CacheNode.class.getName()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		try {
			fromB = new BufferedReader(new InputStreamReader(nodeB.getInputStream()));
			toB = new PrintStream(nodeB.getOutputStream(), true);
			// B prints its endpoint as its first line, and it must be set before the provider
			// restarts so that start reads it.
			System.setProperty("oscache.cluster.ws", fromB.readLine());
			System.setProperty("oscache.cluster.ws.region.exclude", "local");
			provider.stop();
			provider.start(CacheNode.config());
			assertEquals("B", onB("codes k B"));
			assertEquals("B", onB("local k B"));
			Cache codes = provider.buildCache("codes");
			// "local" is excluded, so this flush must not reach B.
			provider.clearByRegion("local");
			provider.clearByRegion("codes");
			codes.put("k", "A");
			// The broadcast is asynchronous, so B is polled every 50 ms for up to 10 seconds until
			// its entry reads "null".
			for (long end = System.currentTimeMillis() + 10000; !"null".equals(onB("codes k"))
					&& System.currentTimeMillis() < end;)
				Thread.sleep(50);
			assertEquals("null", onB("codes k"));
			// The wait gives any echo from B time to arrive before the entry on A is checked.
			Thread.sleep(2000);
			// an echo from B would have flushed the entry put on A after the flush
			assertEquals("A", codes.get("k"));
			// B's entry in the excluded region must survive.
			assertEquals("B", onB("local k"));
			provider.clearAll();
			assertNull(codes.get("k"));
		} finally {
			nodeB.destroy();
			server.stop();
			provider.stop();
			System.clearProperty("oscache.cluster.ws");
			System.clearProperty("oscache.cluster.ws.region.exclude");
		}
	}
}
