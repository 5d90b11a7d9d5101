/*
 * Server side counterpart: turns a RequestData into a ResponseData without declaring checked
 * exceptions.
 */
package com.ssm.common.messaging;

public interface Responder {
    ResponseData respondMsg(RequestData request);
}
