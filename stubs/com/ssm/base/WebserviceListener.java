/*
 * Stand-in for the base application's web service listener (SSMWebBase/sys/webserviceListener.do),
 * which is another program: oo.ws.client.ODTServerToBaseClient posts it a serialized RequestData and
 * reads back a ResponseData holding Object[]{Boolean, result or message}. This one calls the named
 * one-argument method on the object registered under the request's bocName.
 */
package com.ssm.base;

import com.ssm.common.messaging.RequestData;
import com.ssm.common.messaging.Responder;
import com.ssm.common.messaging.ResponseData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.Map;

public class WebserviceListener implements Responder, HttpHandler {

    public static final String PATH = "/SSMWebBase/sys/webserviceListener.do";

    private Map bocs;

    private HttpServer server;

    /**
     * @param bocs objects by the bocName requests give, e.g. "com.ssm.common.code.CodeProviderFactory"
     */
    public WebserviceListener(Map bocs) {
        this.bocs = bocs;
    }

    public void start(String host, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext(PATH, this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public ResponseData respondMsg(RequestData request) {
        ResponseData response = new ResponseData();
        try {
            Object boc = bocs.get(request.getBocName());
            Method method = boc.getClass().getMethod(request.getMethod(), new Class[] {request.getDataObject().getClass()});
            response.setObjectData(new Object[] {Boolean.TRUE, method.invoke(boc, new Object[] {request.getDataObject()})});
        } catch (Exception e) {
            response.setObjectData(new Object[] {Boolean.FALSE, String.valueOf(e)});
        }
        return response;
    }

    /** A GET (the client's check that the listener exists) gets an empty answer. */
    public void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        ResponseData response;
        try {
            response = respondMsg((RequestData) new ObjectInputStream(exchange.getRequestBody()).readObject());
        } catch (ClassNotFoundException e) {
            throw new IOException(e.toString());
        }
        exchange.sendResponseHeaders(200, 0);
        ObjectOutputStream out = new ObjectOutputStream(exchange.getResponseBody());
        out.writeObject(response);
        out.close();
    }
}
