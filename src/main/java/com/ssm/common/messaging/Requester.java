/*
 * Client side of the messaging contract: sends a RequestData and returns a ResponseData.
 */
package com.ssm.common.messaging;

import java.io.IOException;

public interface Requester {
	ResponseData sendMsg(RequestData request) throws IOException;
}
