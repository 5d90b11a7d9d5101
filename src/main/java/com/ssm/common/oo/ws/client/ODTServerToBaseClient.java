/*
 * Calls a remote listener over HTTP. sendAndRetrieveData builds the listener URL from the
 * web-service caller's address, or from localhost when GENERATE_LOCAL is "Y". It posts a
 * RequestData naming a target and method, then reads back a ResponseData whose object data is a
 * two-element array: a success flag, then either the value or an error message. getCode is one
 * such call, and exists is the probe used to choose the port. Failures inside sendAndRetrieveData
 * are printed and give null.
 */
package com.ssm.common.oo.ws.client;

import com.ssm.common.messaging.RequestData;
import com.ssm.common.messaging.ResponseData;
import com.ssm.common.messaging.http.HttpRequester;
import com.ssm.common.oo.OOConvUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.axis.MessageContext;
import org.apache.axis.transport.http.HTTPConstants;

public class ODTServerToBaseClient {
			
	/**
	 * Nothing in this class assigns it; it is only printed in the connection-error message.
	 */
	public static String BASE_URL;

	private static final String[] REPLY_PACKAGES = {
		"java.lang.", "java.util.", "java.math.", "java.sql.", "com.ssm.common.code.", "com.ssm.common.messaging."
	};
		
	/**
	 * Prints whether a fixed listener URL answers with anything but 404.
	 */
	public static void main(String[] args) {
	
		boolean exist = exists("http://10.10.16.160:8080/SSMWebBase/sys/webserviceListener.do");
		System.out.println(exist);
		

	}
	
	
	/**
	 * Returns the remote list for the code type, or null when the call fails inside
	 * sendAndRetrieveData.
	 */
	public static List getCode( String codeType ){
	
		return (List) sendAndRetrieveData(
			"com.ssm.common.code.CodeProviderFactory"
			,"getCode"
			,codeType
		);
	}
	
	public static Object sendAndRetrieveData(
			String bocName 
			,String method 
			,Object dataObject
	){
		try{		
			String baseIP = null;
			if ("Y".equals(OOConvUtils.GENERATE_LOCAL)) {
				baseIP = "localhost";
			} else {
				MessageContext context = MessageContext.getCurrentContext();
				HttpServletRequest servletReq = (HttpServletRequest) context
						.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);
				baseIP = servletReq.getRemoteAddr();
			}
			String baseUrl = new StringBuffer("http://").append(baseIP)
					.append(":9080/SSMWebBase/sys/webserviceListener.do")
					.toString();

			// Port 9080 is tried first. Because exists counts any answer except 404 as present,
			// 8080 is used only after a 404 or an unreachable host.
			if (!exists(baseUrl)) {
				baseUrl = new StringBuffer("http://").append(baseIP).append(
						":8080/SSMWebBase/sys/webserviceListener.do").toString();
			}
			HttpRequester request = new HttpRequester(baseUrl);
			
			RequestData data = new RequestData();
			data.setBocName(bocName);
			data.setMethod(method);					
			// The data object is cast to String, so any other type throws ClassCastException,
			// which ends in the general catch and a null result.
			data.setDataObject((String) dataObject);
			
			InputStream in = request.sendPostMessage(data);				
			ObjectInputStream oIn = new ObjectInputStream(in) {
				// the reply is read only as codes and messages: any other class is refused
				protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					String name = desc.getName();
					// an array is read by its element type: "[I" is a primitive one, "[Lx.Y;" one of x.Y
					int dimensions = name.lastIndexOf('[') + 1;
					if (dimensions > 0 && name.length() == dimensions + 1) {
						return super.resolveClass(desc);
					}
					// For "[[Ljava.lang.String;" dimensions is 2, and the substring also drops the
					// "L", giving "java.lang.String;", which still matches its prefix.
					String element = dimensions > 0 ? name.substring(dimensions + 1) : name;
					for (int i = 0; i < REPLY_PACKAGES.length; i++) {
						if (element.startsWith(REPLY_PACKAGES[i])) {
							return super.resolveClass(desc);
						}
					}
					throw new InvalidClassException(desc.getName(), "Unsupported reply type");
				}

				protected Class resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
					throw new InvalidClassException("Proxy", "Unsupported reply type");
				}
			};
			ResponseData responseData = (ResponseData) oIn.readObject();
			Object[] reply = (Object[]) responseData.getObjectData();
			// reply[0] is unboxed, so a null flag throws. A false flag turns reply[1] into the
			// message of an exception that the catch below prints before returning null.
			if( (Boolean)reply[0]==true ){
				return reply[1];
			}else{
				throw new Exception((String) reply[1]);
			}
			
		}catch (ConnectException cE) {
			cE.printStackTrace();
			System.err.println(new StringBuffer("Problem connect to :").append(BASE_URL).toString());
			System.err.println(cE.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println(e.getMessage());
		}
		return null;
	}	
	
    /**
     * setFollowRedirects is a static switch, so it turns off redirects for every HttpURLConnection
     * created afterwards in the JVM; a redirect status then counts as existing.
     */
    public static boolean exists(String URLName){
        try {
          HttpURLConnection.setFollowRedirects(false);
          // note : you may also need
          //        HttpURLConnection.setInstanceFollowRedirects(false)
          HttpURLConnection con = (HttpURLConnection) new URL(URLName).openConnection();
          if (con.getResponseCode() != HttpURLConnection.HTTP_NOT_FOUND){
        	  return true;
          }else{
        	  return false;
          }
        } catch (Exception e) {
           e.printStackTrace();
           return false;
        }
      }	
}
