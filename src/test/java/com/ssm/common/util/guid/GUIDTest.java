/*
 * Checks that a GUID's hex and UUID forms carry the same 32 digits, that fromHexString restores an
 * equal GUID, and that a byte array maps to the UUID in byte order.
 */
package com.ssm.common.util.guid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GUIDTest {

	@Test
	public void hexGuidAndUuidRoundTrip() throws Exception {
		GUID guid = new GUID();
		String hex = guid.getGUID();
		assertTrue(hex, hex.matches("[0-9A-F]{32}"));
		assertTrue(guid.getUUID(), guid.getUUID().matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
		assertEquals(hex.toLowerCase(), guid.getUUID().replaceAll("-", ""));
		GUID copy = new GUID(true);
		copy.fromHexString(hex);
		assertTrue(copy.equals(guid));
		assertEquals(guid.getHashCode(), copy.getHashCode());
		byte[] bytes = new byte[16];
		bytes[0] = -1;
		bytes[15] = 10;
		// Byte 0 gives the first pair of digits and byte 15 the last: -1 gives ff and 10 gives 0a.
		assertEquals("ff000000-0000-0000-0000-00000000000a", new GUID(bytes).getUUID());
	}
}
