/*
 * Sends HTTP GET and POST requests to one fixed URL, and implements Requester by posting a
 * Java-serialized RequestData and reading the reply back as a serialized ResponseData. Headers and
 * cookies set on an instance build up in one shared table that sendHeaders copies onto every later
 * connection, so they must be set before the request that needs them. A POST body is either a
 * serialized object with a java-internal Content-Type or a form-encoded Hashtable built by
 * toEncodedURL. When the URL is given as a string its protocol is checked first, and https
 * triggers a per-instance, one-time attempt to register a JSSE provider and protocol handler
 * package in JVM-wide settings.
 */
package com.ssm.common.messaging.http;

import com.ssm.common.cypto.imp.Base64;
import com.ssm.common.messaging.RequestData;
import com.ssm.common.messaging.Requester;
import com.ssm.common.messaging.ResponseData;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.Provider;
import java.security.Security;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class HttpRequester implements Requester{
    /**
     * Base address for every request: GET appends a query string to a copy of it, and POST sends
     * to it unchanged.
     */
    URL url = null;
    /**
     * Maps header name to value, all Strings; the Cookie entry is built up by setCookie.
     */
    Hashtable headers = new Hashtable();
    /**
     * Set after the https check succeeds, so later validateHttpsProtocolSupport calls on this
     * instance skip it.
     */
    private boolean httpsProtocolSupportEnabled;
    private static final String PROTOCOL_HANDLER_PKGS = "java.protocol.handler.pkgs";
    private static final String SUN_JSSE_PROVIDER_CLASS = "com.sun.net.ssl.internal.ssl.Provider";
    private static final String SSL_PROTOCOL_HANDLER = "com.sun.net.ssl.internal.www.protocol" ;

    public HttpRequester(URL targetURL) {
            url = targetURL;
    }

    /**
     * Parses through getURL, so an https string may change JVM-wide security settings during
     * construction, and a string with no protocol throws RuntimeException.
     */
    public HttpRequester(String targetURL) throws MalformedURLException {
            url = getURL(targetURL);
    }

    public InputStream sendGetMessage() throws IOException {
            return sendGetMessage(null);
    }

    public URL getURL( String targetUrl ) throws MalformedURLException {
        validateProtocol(targetUrl);

        return new URL(targetUrl);
    }

    public InputStream sendGetMessage(Hashtable parameters) throws IOException {
            String query = "";
            // Null means no query string at all, while an empty table still appends a bare '?',
            // because toEncodedURL returns an empty string.
            if (parameters != null) {
                    query = new StringBuffer("?").append(toEncodedURL(parameters)).toString();
            }
            URL fullUrl = new URL(new StringBuffer(String.valueOf(url.toExternalForm())).append(query).toString());
            URLConnection connection = fullUrl.openConnection();
            connection.setUseCaches(false);
            // Headers are applied before getInputStream, because request properties can no longer
            // be set once the connection is made.
            sendHeaders(connection);
            return connection.getInputStream();
    }

    private void sendHeaders(URLConnection connection) {
        if( headers != null ) {
            for( Enumeration enumeration = headers.keys(); enumeration.hasMoreElements(); ) {
                String name = (String) enumeration.nextElement();
                String value = (String) headers.get(name);
                connection.setRequestProperty(name, value);
            }
        }	
    }

    public InputStream sendPostMessage() throws IOException {
            // With null, Java picks the Hashtable overload as the more specific one, so this sends
            // an empty form-encoded body rather than a serialized object.
            return sendPostMessage(null);
    }

    public InputStream sendPostMessage(Serializable message) throws IOException {

        URLConnection connection = url.openConnection();
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        // The Content-Type names the payload's runtime class, e.g.
        // java-internal/com.ssm.common.messaging.RequestData for sendMsg; a null message fails
        // here at getClass.
        connection.setRequestProperty(
             "Content-Type", 
             new StringBuffer("java-internal/")
                     .append(message.getClass().getName())
                     .toString());
        sendHeaders( connection );

        // All headers are set before getOutputStream, because opening the output connects, and
        // later setRequestProperty calls throw IllegalStateException.
        ObjectOutputStream objectOut = new ObjectOutputStream(connection.getOutputStream());
        objectOut.writeObject( message);
        objectOut.flush();
        // Closing ends the body; the reply is read only when getInputStream is called.
        objectOut.close();

        return connection.getInputStream();
}

    public InputStream sendPostMessage(Hashtable properties) throws IOException {
		    String body = "";

        if (properties != null) {
              body = toEncodedURL(properties);
        }

        URLConnection connection = url.openConnection();
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded");
        sendHeaders( connection);

        DataOutputStream dataOut = new DataOutputStream(connection.getOutputStream());
        // writeBytes keeps only the low byte of each char, which is enough because URLEncoder
        // output is ASCII.
        dataOut.writeBytes(body);
        dataOut.flush();
        dataOut.close();

        return connection.getInputStream();
    }

    public void setCookie(String key, String value) {
        // Each call appends to the one Cookie header: setCookie("a","1") then setCookie("b","2")
        // gives a=1; b=2. A repeated key is appended again, not replaced.
        String cookie = (String) headers.get("Cookie");
        if(cookie == null) {
                setHeader("Cookie", new StringBuffer(String.valueOf(key)).append("=").append(value).toString());
        }
        else {
                setHeader("Cookie", new StringBuffer(String.valueOf(cookie)).append("; ").append(key).append("=").append(value).toString());
        }
    }

    public void setHeader(String key, String value) {
        // Hashtable rejects a null key or value with NullPointerException; a repeated key
        // overwrites the earlier value.
        headers.put(key, value);
    }

    public void setHeader(Hashtable hash) {

        // Copies every entry and overwrites same-named headers; a value that is not a String fails
        // the cast with ClassCastException.
        Enumeration enu = hash.keys();
        while( enu.hasMoreElements() ) {
            String key = (String) enu.nextElement();
            headers.put( key, (String) hash.get(key) );
        }
    }

    public void setAuthorization(String userName, String password) {
        // Builds "Basic " followed by Base64.encode of user:password; for user a and password b
        // the encoded string is a:b.
        setHeader("Authorization", new StringBuffer("Basic ").append(Base64.encode(new StringBuffer(String.valueOf(userName)).append(':').append(password).toString())).toString());
    }

    private void validateProtocol(String urlString) {
        // Rejects a string with no colon or with a colon at the start, so both "host/path" and
        // ":x" throw RuntimeException.
        if(urlString.indexOf(':') <= 0) {
                throw new RuntimeException(new StringBuffer("No protocol specified in URL '").append(urlString).append("'").toString());
        }
        String protocol = urlString.substring(0, urlString.indexOf(':'));
        // Only http and https are examined; any other protocol passes here and is left for new URL
        // to accept or reject.
        if(protocol.equalsIgnoreCase("http")) {
            return;
        }
        if(protocol.equalsIgnoreCase("https")) {
            validateHttpsProtocolSupport();
        }
    }

    void validateHttpsProtocolSupport() {
        // The flag is per instance, so each new HttpRequester runs the check again; the
        // registration steps skip work already done.
        if(!httpsProtocolSupportEnabled) {
                verifyHttpsSupport();
                httpsProtocolSupportEnabled = true;
        }
    }

    private static void listProviders() {
        Provider list[] = Security.getProviders();
        for(int i = 0; i < list.length; i++) {
            System.out.println(new StringBuffer("provider").append(i).append("=").append(list[i]).toString());
        }
    }

    private static boolean hasProvider(Class providerClass) {
        Provider list[] = Security.getProviders();
        for(int i = 0; i < list.length; i++) {
            // Matches the exact runtime class only, not subclasses.
            if(list[i].getClass().equals(providerClass)) {
                    return true;
            }
        }

        return false;
    }

    private static void verifyHttpsSupport() {
        // A runtime whose version starts with 1.1 is refused before any provider lookup.
        if(System.getProperty("java.version").startsWith("1.1")) {
                throw new RuntimeException("https support requires Java 2");
        }

        try {
                Class providerClass = Class.forName(SUN_JSSE_PROVIDER_CLASS);
                // The provider is added only when no instance of that exact class is registered,
                // so repeated calls do not register it twice.
                if(!hasProvider(providerClass)) {
                    Security.addProvider((Provider)providerClass.newInstance());
                }

                registerSSLProtocolHandler();
        }
        catch(ClassNotFoundException e) {
                // JSSE is part of the JDK, whose own https handler needs nothing registered.
        }
        catch(Throwable e) {
            // Any other failure, such as an instantiation or reflection error, is printed and then
            // rethrown as an unchecked RuntimeException that carries only the cause's text.
            System.out.println(new StringBuffer("Unable to enable https support. Make sure that you have installed JSSE as described in http://java.sun.com/products/jsse/install.html: ")
                    .append(e).toString());
            throw new RuntimeException(new StringBuffer("Unable to enable https support. Make sure that you have installed JSSE as described in http://java.sun.com/products/jsse/install.html: ")
                    .append(e).toString());
        }
    }

    // Adds the SSL protocol handler package to java.protocol.handler.pkgs via a reflective System.setProperty call.
    private static void registerSSLProtocolHandler()
        throws NoSuchMethodException, InvocationTargetException, IllegalAccessException
    {
        System.out.println("registerSSLProtocolHandler");
        // The property may already list other handler packages, and these must be kept.
        String handlerPackages = System.getProperty(PROTOCOL_HANDLER_PKGS);
        Class parameterTypes[] = new Class[2];
        parameterTypes[0] = String.class;
        parameterTypes[1] = String.class;
        // System.setProperty is found by reflection; the String[] given to invoke serves directly
        // as its argument array.
        Method setMethod = System.class.getMethod("setProperty", parameterTypes);
        if(handlerPackages != null && handlerPackages.length() != 0) {
            // With an existing list, the handler is put first with " | ", so "a.b" becomes
            // SSL_PROTOCOL_HANDLER + " | a.b". If it is already present nothing changes, so
            // repeated calls never grow the list.
            if(handlerPackages.indexOf(SSL_PROTOCOL_HANDLER) < 0) {
                setMethod.invoke(null,
                    new String[] {
                        PROTOCOL_HANDLER_PKGS,
                        new StringBuffer(SSL_PROTOCOL_HANDLER).append(" | ")
                                .append(handlerPackages).toString()
                    }
                );
            }
        } else {
            // A null or empty property becomes just the handler package.
            setMethod.invoke(null,
                new String[] {
                    PROTOCOL_HANDLER_PKGS,
                    SSL_PROTOCOL_HANDLER
                }
            );
        }
    }

    public void setCookie( Properties props) {
        // A null Properties is ignored; each entry is appended through setCookie(key, value), and
        // keys() lists only entries stored directly, not defaults.
        if (props == null) {
            return;
        }

        Enumeration enu = props.keys();

        while( enu.hasMoreElements() ) {
            String key = (String) enu.nextElement();
            String value = props.getProperty(key);
            setCookie(key, value);
        }
    }

    public void setCookie(String value) {
            // Replaces the whole Cookie header and drops any pairs built up by the other setCookie
            // methods.
            setHeader("Cookie", value);
    }

    public static String toEncodedURL(Hashtable properties)
        throws UnsupportedEncodingException
    {
        // Joins URL-encoded key=value pairs with & in Hashtable enumeration order, not insertion
        // order; {q="a b"} gives q=a+b, and an empty table gives "".
        StringBuffer buffer = new StringBuffer();
        Enumeration enumeration = properties.keys();
        do
        {
            if(!enumeration.hasMoreElements())
            {
                break;
            }
            String key = (String)enumeration.nextElement();
            String value = (String)properties.get(key);
            buffer.append(URLEncoder.encode(key, "UTF-8"));
            buffer.append(new StringBuffer("=").append(URLEncoder.encode(value, "UTF-8")).toString());
            // The & goes only between pairs, so none follows the last one.
            if(enumeration.hasMoreElements())
            {
                buffer.append("&");
            }
        } while(true);
        
        return buffer.toString();
    }

    public ResponseData sendMsg(RequestData request) throws IOException{	
            // RequestData is not a Hashtable, so this call picks the serialized-object overload.
            InputStream in= sendPostMessage(request);
            try
            {return (ResponseData)readOject(in);}
            catch(ClassNotFoundException e){throw new IOException(e.getMessage());}
        
    }

    protected Object readOject(InputStream in)throws IOException,ClassNotFoundException {
        try {
            // The finally block closes the stream whether or not deserialization succeeds.
            ObjectInputStream oIn = new ObjectInputStream(in);
            return oIn.readObject();
        } finally {
            in.close();
        }
    }

}
