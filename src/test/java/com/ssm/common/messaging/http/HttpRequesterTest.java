package com.ssm.common.messaging.http;

import static org.junit.Assert.assertEquals;

import com.ssm.common.messaging.RequestData;
import com.ssm.common.messaging.Responder;
import com.ssm.common.messaging.ResponseData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Hashtable;
import java.util.TreeMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class HttpRequesterTest {

    private static HttpServer server;
    /**
     * http URL of the server with the port it actually bound, set once the server starts.
     */
    private static String base;
    /**
     * Kept so the HTTPS test can serve exactly the same echo logic.
     */
    private static HttpHandler echo;

    /** The receiving end: unwraps the serialized RequestData, asks a Responder, writes the ResponseData back. */
    private static final Responder RESPONDER = new Responder() {
        // Builds name.method(data); for customerBoc, find and 7 this gives "customerBoc.find(7)".
        public ResponseData respondMsg(RequestData request) {
            ResponseData response = new ResponseData();
            response.setObjectData(request.getBocName() + "." + request.getMethod() + "(" + request.getDataObject() + ")");
            return response;
        }
    };

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system choose a free port, and backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo = server.createContext("/echo", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                // A Basic header reads "Basic " plus base64. substring(6) drops those six
                // characters, and the rest decodes as UTF-8 to user:password.
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                // GET parameters come from the raw query and POST parameters from the body. A GET
                // carries no Content-Type, so it prints null.
                String text = ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Content-Type")
                        + " params=" + decode(ex.getRequestMethod().equals("GET") ? ex.getRequestURI().getRawQuery()
                                : IOUtils.toString(ex.getRequestBody(), "UTF-8"))
                        + " cookie=" + ex.getRequestHeaders().getFirst("Cookie")
                        + " trace=" + ex.getRequestHeaders().getFirst("X-Trace")
                        + " auth=" + (auth == null ? null : new String(Base64.getDecoder().decode(auth.substring(6)), "UTF-8"));
                reply(ex, text.getBytes("UTF-8"));
            }
        }).getHandler();
        server.createContext("/responder", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    // The request body is a Java-serialized RequestData, and the reply is the
                    // serialized ResponseData.
                    RequestData request = (RequestData) new ObjectInputStream(ex.getRequestBody()).readObject();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    ObjectOutputStream out = new ObjectOutputStream(bytes);
                    out.writeObject(RESPONDER.respondMsg(request));
                    out.close();
                    reply(ex, bytes.toByteArray());
                } catch (ClassNotFoundException e) {
                    // handle may throw only IOException, so a ClassNotFoundException is rethrown
                    // as one carrying its message.
                    throw new IOException(e.getMessage());
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /**
     * Splits on "&" and then on the first "=" only, URL-decodes both parts, and sorts by key for a
     * stable order. For example, "q=a+b%26c%3Dd&name=Zo%C3%AB" gives "{name=Zoë, q=a b&c=d}".
     * Every pair must contain "="; the tests always send two such pairs.
     */
    private static String decode(String query) throws IOException {
        TreeMap params = new TreeMap();
        String[] pairs = query.split("&");
        for (int i = 0; i < pairs.length; i++) {
            String[] kv = pairs[i].split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        return params.toString();
    }

    private static void reply(HttpExchange ex, byte[] body) throws IOException {
        // Sending the exact length fixes Content-Length. Closing the body stream ends the
        // exchange.
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * Closes the response stream even if reading fails.
     */
    private static String read(InputStream in) throws IOException {
        try {
            return IOUtils.toString(in, "UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * The value "a b&c=d" holds a space, "&" and "=", which must be encoded to survive, and "Zoë"
     * checks UTF-8 for non-ASCII text.
     */
    private static Hashtable params() {
        Hashtable params = new Hashtable();
        params.put("q", "a b&c=d");
        params.put("name", "Zoë");
        return params;
    }

    @Test
    public void sendMsgPostsTheRequestObjectAndReadsTheResponderAnswer() throws IOException {
        RequestData request = new RequestData();
        request.setBocName("customerBoc");
        request.setMethod("find");
        request.setDataObject(Integer.valueOf(7));
        // sendMsg sends the serialized request to /responder and deserializes the answer.
        ResponseData response = new HttpRequester(base + "/responder").sendMsg(request);
        assertEquals("customerBoc.find(7)", response.getObjectData());
    }

    @Test
    public void getSendsEncodedParametersHeadersCookiesAndBasicAuthorization() throws IOException {
        HttpRequester requester = new HttpRequester(base + "/echo");
        requester.setHeader("X-Trace", "t1");
        requester.setCookie("a", "1");
        requester.setCookie("b", "2");
        // The password holds ":" and "ä". The echo prints "ann:pä:ss" only if the credentials are
        // base64-encoded from UTF-8.
        requester.setAuthorization("ann", "pä:ss");
        // Cookies are joined as "a=1; b=2" in the order they were set.
        assertEquals("GET null params={name=Zoë, q=a b&c=d} cookie=a=1; b=2 trace=t1 auth=ann:pä:ss",
                read(requester.sendGetMessage(params())));
    }

    @Test
    public void formPostSendsEncodedBody() throws IOException {
        // A fresh requester has no header, cookie or credentials, so those print null. POST sends
        // the form content type and the parameters in the body.
        assertEquals("POST application/x-www-form-urlencoded params={name=Zoë, q=a b&c=d} cookie=null trace=null auth=null",
                read(new HttpRequester(base + "/echo").sendPostMessage(params())));
    }

    @Test
    public void httpsUrlGivenAsStringReachesTheServer() throws Exception {
        // The same PKCS12 store serves as key store and trust store, so the client trusts the
        // server's own certificate.
        char[] pass = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(getClass().getResourceAsStream("/messaging/localhost.p12"), pass);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        // This changes the JVM-wide default for HttpsURLConnection, so later HTTPS connections in
        // the same JVM use this context too.
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/echo", echo);
        https.start();
        try {
            assertEquals("GET null params={name=Zoë, q=a b&c=d} cookie=null trace=null auth=null", read(new HttpRequester(
                    "https://127.0.0.1:" + https.getAddress().getPort() + "/echo").sendGetMessage(params())));
        } finally {
            // Stopped in finally so the port is freed even when the assertion fails.
            https.stop(0);
        }
    }
}
