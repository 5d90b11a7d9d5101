/*
 * Connects to an office process already listening on a socket. A local UNO context creates a URL
 * resolver, which resolves a URL built from host and port to the remote component context.
 */
package com.ssm.common.openoffice;

import com.sun.star.bridge.XUnoUrlResolver;
import com.sun.star.comp.helper.BootstrapException;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

/**
 * Connects to a running office (started with -accept=socket,host=...,port=...;urp;) and returns
 * its component context.
 */
public class Bootstrap {

	private static String host = "localhost";

	private static int port = 2002;

	public static XComponentContext bootstrap() throws BootstrapException {
		try {
			XComponentContext localContext = com.sun.star.comp.helper.Bootstrap.createInitialComponentContext(null);
			Object resolver = localContext.getServiceManager().createInstanceWithContext(
					"com.sun.star.bridge.UnoUrlResolver", localContext);
			XUnoUrlResolver urlResolver = (XUnoUrlResolver) UnoRuntime.queryInterface(XUnoUrlResolver.class, resolver);
			// With the defaults the URL is
			// uno:socket,host=localhost,port=2002;urp;StarOffice.ComponentContext.
			Object context = urlResolver.resolve(new StringBuffer("uno:socket,host=").append(host)
					.append(",port=").append(port).append(";urp;StarOffice.ComponentContext").toString());
			return (XComponentContext) UnoRuntime.queryInterface(XComponentContext.class, context);
		} catch (Exception e) {
			// Any failure, such as nothing listening on the port, is rethrown as
			// BootstrapException.
			throw new BootstrapException(e);
		}
	}
}
